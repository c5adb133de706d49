/*
 * Shows the .jpg snapshots from the snapshot folder in a grid and either opens one in an outside
 * image viewer or lets the user pick several and delete them from storage. A background task
 * decodes each image at half size and passes it to the adapter as it goes, so the grid fills while
 * loading runs. The isSelect flag decides whether a grid tap opens or toggles an item.
 * selectFileLs holds the picked items, is shared by the tap handler, the Select button and the
 * delete dialog, and is emptied whenever select mode ends.
 */
package com.sy.drone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvevan.tyco.R;
import com.zenvevan.utils.FileManageSys;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity {

	private GridView grid;
	private Button fileback, delete, select;
	private ImageView photoicon;
	
	/**
	 * Screen size is read from MainActivity's static fields when this object is built, so those
	 * fields must be set before this screen opens; every size below is a fraction of them.
	 */
	private int X = MainActivity.width, Y = MainActivity.height;

	private boolean isSelect = false;

	public PhotoAdapter saImageItems;
	LoadImage loadimg;

	/**
	 * Filled from the background thread with each image that decodes.
	 */
	private List<LoadImage> fileNameList = new ArrayList<LoadImage>();

	/**
	 * LoadImage does not override equals, so contains and remove here match only the very object
	 * added earlier.
	 */
	private List<LoadImage> selectFileLs = new ArrayList<LoadImage>();

	RelativeLayout layout;
	/**
	 * Read once per activity object; the loader creates the folder if it is absent.
	 */
	String path = FileManageSys.get_snapshot_path();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.filesphoto);
		fileback = (Button) findViewById(R.id.back);
		delete = (Button) findViewById(R.id.delete);
		select = (Button) findViewById(R.id.select);
		photoicon = (ImageView) findViewById(R.id.photoicon);
		grid = (GridView) findViewById(R.id.photo_files_grid_view);

		// The icon is 1.4 times as wide as it is tall, and Y / 10 is integer division: for Y =
		// 1080 the icon is 151 by 108 pixels, inset 6.5% of the width from the left.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (Y / 10 * 1.4), Y / 10);
		params.setMargins((int) (X * 0.065), (int) (Y * 0.03), 0, 0);
		photoicon.setBackgroundResource(R.drawable.photoicon);
		photoicon.setLayoutParams(params);
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				(int) (Y*0.07*1.626), (int) (Y*0.07));
		// The back button's right edge sits at 93.5% of the width, mirroring the icon's 6.5%
		// inset; for Y = 1080 it is 122 by 75 pixels.
		params1.setMargins((int) (X*0.935-Y*0.07*1.626), (int)(Y*0.05), 0, 0);
		fileback.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				(int) (Y*0.07*1.51), (int)(Y*0.07));
		// Delete sits two steps left of back and select sits one step left. A step is one button
		// width plus half a button height, about 152 pixels for Y = 1080.
		params2.setMargins((int)(X*0.935-Y*0.07*1.626-(Y*0.07/2+Y*0.07*1.51)*2), (int)(Y*0.05), 0, 0);
		delete.setLayoutParams(params2);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				(int) (Y*0.07*1.51), (int)(Y*0.07));
		params3.setMargins((int)(X*0.935-Y*0.07*1.626-(Y*0.07/2+Y*0.07*1.51)), (int)(Y*0.05), 0, 0);
		select.setLayoutParams(params3);

		// The grid spans the width minus both 6.5% insets and starts below the button row, at the
		// 5% top margin plus two button heights.
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				(int)(X-X*0.065*2), (int)(Y*0.65));
		params4.setMargins((int)(X*0.065), (int)(Y*0.05+Y*0.07*2), 0, 0);
		// Both spacings equal 2% of the screen height.
		grid.setHorizontalSpacing((int)(Y*0.6/30));
	    grid.setVerticalSpacing((int) (Y*0.6/30));
		grid.setLayoutParams(params4);

		fileback.setOnClickListener(new BackListener());
		delete.setOnClickListener(new DeleteListener());
		select.setOnClickListener(new SelectListener());

		/** Action for image thread loading */
		new AsyncLoadedImage().execute();
		/** bindata */
		saImageItems = new PhotoAdapter(this);
		// The loader starts before the adapter exists. Its progress updates run on the main thread
		// only after onCreate returns, and by then saImageItems is set.
		grid.setAdapter(saImageItems);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				loadimg = saImageItems.getItemL(position);
				// The holder comes from the tapped cell's tag, so its check mark can be shown or
				// hidden at once without redrawing the grid.
				PhotoAdapter.ViewHolder holder = (PhotoAdapter.ViewHolder) view.getTag();

				if (isSelect) {
					if (selectFileLs.contains(loadimg)) {
						holder.image2.setVisibility(android.view.View.GONE);
						saImageItems.delNumber("" + position);
						selectFileLs.remove(loadimg);
					} else {
						holder.image2.setVisibility(android.view.View.VISIBLE);
						saImageItems.addNumber("" + position);
						selectFileLs.add(loadimg);
					}

				} else {
					Intent localIntent = new Intent("android.intent.action.VIEW");
					localIntent.setDataAndType(
							Uri.parse("file://"	+ saImageItems.getItem(position)), "image/*");
					startActivity(localIntent);
				}
			}
		});


	}

	class BackListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	class SelectListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Select mode can start only when the grid has items. Leaving it resets both button
			// images, clears the adapter's marks and empties the selection.
			if (!isSelect) {
				if (saImageItems.getCount() != 0) {
					isSelect = true;
					select.setBackgroundResource(R.drawable.selectpress);
				}
			} else {
				isSelect = false;
				select.setBackgroundResource(R.drawable.selectoff);
				delete.setBackgroundResource(R.drawable.deleteoff);
				if (saImageItems.getCount() != 0) {
					saImageItems.clear();
					// removeAll called with the list itself empties it.
					selectFileLs.removeAll(selectFileLs);
				}
			}
		}
	}

	class DeleteListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Delete acts only in select mode. With nothing picked it shows a toast; otherwise it
			// asks for confirmation in a dialog.
			if (isSelect) {
				delete.setBackgroundResource(R.drawable.delete_bg);
				if (selectFileLs.isEmpty()) {
					Toast.makeText(PhotoActivity.this, "Select Picture",
							Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PhotoActivity.this);
					builder = builder.setTitle("Tips");
					setPositiveButton(builder);
					setNegativeButton(builder);
					builder.create().show();
				}

			}

		}
	}

	/**
	 * On confirm, the adapter drops the picked items first. Each file is then passed to a media
	 * rescan and deleted from storage, and select mode ends the same way as in SelectListener.
	 */
	private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {

		return builder.setPositiveButton("delete",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						saImageItems.deletePhoto(selectFileLs); // 刷新界面

						for (LoadImage loadimg : selectFileLs) {
							File file = new File(loadimg.getFileName());
							updateGallery(file.getAbsolutePath());
							file.delete();
						}

						selectFileLs.removeAll(selectFileLs);
						isSelect = false;
						select.setBackgroundResource(R.drawable.selectoff);
						delete.setBackgroundResource(R.drawable.deleteoff);

					}

				});
	}

	/*
	 * 制作删除对话框
	 */
	private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {

		// Cancel only closes the dialog; the selection and select mode stay as they were.
		return builder.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
	}

	/*
	 * 更新媒体库
	 * @param filename the file path that needs to be updated
	 */
	private void updateGallery(String filename) {

		// The scan runs asynchronously, and its completion callback does nothing.
		MediaScannerConnection.scanFile(this, new String[] { filename }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {

					}
				});
	}

	/**
	 * Pairs a file path with its decoded bitmap.
	 */
	public class LoadImage {
		private String fileName;
		private Bitmap bitmap;

		public LoadImage() {

		}

		public LoadImage(String fileName, Bitmap bitmap) {
			this.fileName = fileName;
			this.bitmap = bitmap;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		/**
		 * The hash comes from the path, so fileName must be set before hashing; the no-argument
		 * constructor leaves it null.
		 */
		@Override
		public int hashCode() {

			return this.getFileName().hashCode();
		}
	}

	/**
	 * Scans the folder off the main thread and publishes each decoded image at once, so the grid
	 * grows one picture at a time. The result tells whether at least one image decoded.
	 */
	class AsyncLoadedImage extends AsyncTask<Object, LoadImage, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {

			boolean result = false;
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			File[] files = file.listFiles();
			// listFiles returns null if the folder could not be created or read
			if (files == null) {
				return result;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					// Only names ending in lower-case .jpg are loaded, so .JPG and .png files are
					// skipped.
					if (files[i].getName().endsWith(".jpg")) {
						String filePath = files[i].getAbsolutePath();
						BitmapFactory.Options options = new BitmapFactory.Options();
						// inSampleSize 2 decodes at half width and half height, a quarter of the
						// pixels; for example, 4000 by 3000 becomes 2000 by 1500.
						options.inSampleSize = 2;

						Bitmap bitmap = BitmapFactory.decodeFile(
								filePath, options);
						// A file that fails to decode gives null and is skipped without counting.
						if (bitmap != null) {

							LoadImage loadImage = new LoadImage(filePath,
									bitmap);

							fileNameList.add(loadImage);
							publishProgress(loadImage);

							result = true;

						}
					}

				}
			}
			return result;

		}

		@Override
		public void onProgressUpdate(LoadImage... value) {
			// This runs on the main thread, so the adapter can be changed here.
			for (LoadImage loadImage : value) {
				saImageItems.addPhoto(loadImage);
			}

		};

		@Override
		protected void onPostExecute(Boolean result) {

			// The toast appears when the folder is missing or unreadable or holds no decodable
			// .jpg.
			if (!result) {

				Toast.makeText(PhotoActivity.this, "No Picture",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}
