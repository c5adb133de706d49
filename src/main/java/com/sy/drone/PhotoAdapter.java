/*
 * Backs the photo grid. photos keeps the loaded images in display order, numbers holds the marked
 * positions, and getView binds each row's picture and shows its mark when the row's position is in
 * the set. Adding and deleting refresh the grid at once, while marking and unmarking only change
 * the set.
 */
package com.sy.drone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvevan.tyco.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The photo grid's items; marked positions show the selection mark. */
public class PhotoAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Positions in this list are what numbers refers to, so any change in order makes the marks
	 * point at other items.
	 */
	private final List<PhotoActivity.LoadImage> photos = new ArrayList<PhotoActivity.LoadImage>();
	/** The marked positions, as strings. */
	private final Set<String> numbers = new HashSet<String>();

	public PhotoAdapter(Context context) {
		this.context = context;
	}

	public void addPhoto(PhotoActivity.LoadImage photo) {
		photos.add(photo);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	/** The file's path. */
	@Override
	public Object getItem(int position) {
		// Returns the path string, not the LoadImage; getItemL returns the object itself.
		return photos.get(position).getFileName();
	}

	public PhotoActivity.LoadImage getItemL(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Neither this nor delNumber calls notifyDataSetChanged, so rows already drawn keep their mark
	 * until they are rebound or their image2 is changed directly.
	 */
	public void addNumber(String position) {
		numbers.add(position);
	}

	public void delNumber(String position) {
		numbers.remove(position);
	}

	/** Drops all marks. */
	public void clear() {
		numbers.clear();
		notifyDataSetChanged();
	}

	/** Removes these items; the marks go too, since the positions move. */
	public void deletePhoto(List<PhotoActivity.LoadImage> deleted) {
		// Items are matched with LoadImage's equals. Positions after a removed item shift down,
		// which is why every mark is dropped.
		photos.removeAll(deleted);
		numbers.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a row is inflated and its two views cached in a ViewHolder tag only
		// the first time, and later binds reuse the cached views.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false);
			holder = new ViewHolder();
			holder.image1 = (ImageView) convertView.findViewById(R.id.photo_image);
			holder.image2 = (ImageView) convertView.findViewById(R.id.photo_mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image1.setImageBitmap(photos.get(position).getBitmap());
		// Marks are stored as strings, so position 3 is looked up as "3".
		holder.image2.setVisibility(numbers.contains("" + position) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Public, with a public image2, so code holding a row can reach its mark through getTag().
	 */
	public static class ViewHolder {
		ImageView image1;
		/** The selection mark. */
		public ImageView image2;
	}
}
