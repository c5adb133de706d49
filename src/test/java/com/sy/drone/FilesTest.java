/*
 * Drives the file screens as a user reaches them. Each test opens the new library's flight screen,
 * clicks a file button there and builds FilesActivity from the intent it started; clicking photos
 * then builds PhotoActivity the same way. The snapshot folder is emptied first so file counts
 * start at zero, and the flight screen is torn down after each test.
 */
package com.sy.drone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvevan.tyco.R;
import com.zenvevan.utils.FileManageSys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Files and the photo grid, opened from the flight screen. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
	private ActivityController<? extends Activity> flight;
	/**
	 * The folder the flight screen saves snapshots into, which the photo grid lists.
	 */
	private final File folder = new File(FileManageSys.get_snapshot_path());

	@Before
	public void startApp() throws Exception {
		folder.mkdirs();
		// Emptying it first makes later counts depend only on this test's files.
		for (File f : folder.listFiles()) {
			f.delete();
		}
		flight = FlightScreenTest.start(false);
	}

	@After
	public void closeApp() {
		flight.pause().stop().destroy();
	}

	private Activity open(int button) {
		Activity screen = flight.get();
		// The click sets FilesActivity.weathersdcard before starting the screen, and FilesActivity
		// reads it in onCreate, so the screen is built right after the click.
		screen.findViewById(button).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		return Robolectric.buildActivity(FilesActivity.class, next).setup().get();
	}

	private Activity photos(Activity files) throws Exception {
		files.findViewById(R.id.files_photos).performClick();
		Intent next = shadowOf(files).getNextStartedActivity();
		return Robolectric.buildActivity(PhotoActivity.class, next).setup().get();
	}

	@Test
	public void filesScreenNamesItsSourceAndTheCardsSpace() {
		// 2000 blocks, 1100 free and 1028 available. With Robolectric's 4096-byte blocks that is
		// about 7.8 MiB in all and 4.0 MiB available, which the expected text shows as whole
		// megabytes, 7 and 4.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 1100, 1028);
		Activity sd = open(R.id.sdbtn);
		assertEquals("SD card", ((TextView) sd.findViewById(R.id.files_title)).getText().toString());
		assertEquals("Free 4 MB of 7 MB",
				((TextView) sd.findViewById(R.id.files_space)).getText().toString());
		Activity phone = open(R.id.phonebtn);
		assertEquals("Phone", ((TextView) phone.findViewById(R.id.files_title)).getText().toString());
		assertEquals(View.GONE, phone.findViewById(R.id.files_space).getVisibility());
		phone.findViewById(R.id.files_back).performClick();
		assertTrue(phone.isFinishing());
	}

	@Test
	public void emptyFolderSaysNoPictureAndSelectStaysOff() throws Exception {
		Activity grid = photos(open(R.id.phonebtn));
		FlightScreenTest.await("toast", () -> "No Picture".equals(ShadowToast.getTextOfLatestToast()));
		// With no pictures, select must not turn on: after the click its background is still
		// selectoff.
		grid.findViewById(R.id.select).performClick();
		assertEquals(R.drawable.selectoff,
				shadowOf(grid.findViewById(R.id.select).getBackground()).getCreatedFromResId());
	}

	@Test
	public void gridListsSnapshotsOpensSelectsAndDeletes() throws Exception {
		// The photo is taken only once the video view is shown, then awaited as exactly one .jpg
		// file.
		FlightScreenTest.await("video", () -> flight.get().findViewById(R.id.glview).isShown());
		flight.get().findViewById(R.id.take_photo).performClick();
		FlightScreenTest.await("photo taken", () -> FlightScreenTest.jpegs(folder) == 1);
		Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The folder then holds three files, two of them with a lowercase .jpg ending; the grid is
		// expected to list two.
		for (String name : new String[] { "b.jpg", "c.JPG" }) {
			try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
				frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		Activity grid = photos(open(R.id.sdbtn));
		GridView view = (GridView) grid.findViewById(R.id.photo_files_grid_view);
		FlightScreenTest.await("both jpgs", () -> view.getCount() == 2);
		// Idling lays out the grid so getChildAt returns rows.
		shadowOf(Looper.getMainLooper()).idle();

		view.performItemClick(view.getChildAt(0), 0, 0);
		Intent viewer = shadowOf(grid).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("image/*", viewer.getType());
		assertEquals("file://" + view.getItemAtPosition(0), viewer.getDataString());

		View select = grid.findViewById(R.id.select), delete = grid.findViewById(R.id.delete);
		select.performClick();
		// Select on shows selectpress; delete with nothing marked only shows the "Select Picture"
		// toast.
		assertEquals(R.drawable.selectpress, shadowOf(select.getBackground()).getCreatedFromResId());
		delete.performClick();
		assertEquals("Select Picture", ShadowToast.getTextOfLatestToast());
		// The mark is reached through the row's ViewHolder. Two clicks on row 0 mark it and then
		// unmark it.
		View mark = ((PhotoAdapter.ViewHolder) view.getChildAt(0).getTag()).image2;
		view.performItemClick(view.getChildAt(0), 0, 0);
		assertEquals(View.VISIBLE, mark.getVisibility());
		view.performItemClick(view.getChildAt(0), 0, 0);
		assertEquals(View.GONE, mark.getVisibility());
		String kept = (String) view.getItemAtPosition(0);
		File deleted = new File((String) view.getItemAtPosition(1));
		// Row 1 is marked, then turning select off must clear every mark, which is checked after
		// the grid rebinds.
		view.performItemClick(view.getChildAt(1), 1, 1);
		select.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View mark1 = ((PhotoAdapter.ViewHolder) view.getChildAt(1).getTag()).image2;
		assertEquals(View.GONE, mark1.getVisibility());
		// Select is turned back on and row 1 marked again, so only that picture is deleted.
		select.performClick();
		view.performItemClick(view.getChildAt(1), 1, 1);

		delete.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming the dialog deletes the file and the item. Row 0 still holds the path noted
		// earlier, and select returns to off.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(deleted.exists());
		assertEquals(1, view.getCount());
		assertEquals(kept, view.getItemAtPosition(0));
		assertEquals(R.drawable.selectoff, shadowOf(select.getBackground()).getCreatedFromResId());

		grid.findViewById(R.id.back).performClick();
		assertTrue(grid.isFinishing());
	}
}
