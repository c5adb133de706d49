/*
 * Shows the file screen for one source, chosen through a static flag. The title names the SD card
 * or the phone, and the space line appears only for the SD card. Back finishes the screen and the
 * photos button opens PhotoActivity. The flag is read once in onCreate, so it must be set before
 * the intent is started.
 */
package com.sy.drone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvevan.tyco.R;
import com.zenvevan.utils.FileManageSys;

/** The files of the chosen source: the SD card (with its space) or the phone. */
public class FilesActivity extends BaseActivity {
	/** Set by the flight screen before it opens this one: true for the SD card. */
	public static boolean weathersdcard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.files);
		((TextView) findViewById(R.id.files_title)).setText(weathersdcard ? R.string.sdcard
				: R.string.phone);
		TextView space = (TextView) findViewById(R.id.files_space);
		// The free and total sizes are read once at creation and are not refreshed while the
		// screen stays open.
		if (weathersdcard) {
			space.setText(getString(R.string.sdspace, FileManageSys.get_available_size(),
					FileManageSys.get_total_size()));
		} else {
			space.setVisibility(View.GONE);
		}
		findViewById(R.id.files_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.files_photos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// PhotoActivity is started with no extras.
				startActivity(new Intent(FilesActivity.this, PhotoActivity.class));
			}
		});
	}
}
