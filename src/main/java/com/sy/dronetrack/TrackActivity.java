/*
 * Hosts a TrackView and a back button. All path drawing and flying happen in the view; this screen
 * only makes sure the flight is cut off when the screen stops being in front.
 */
package com.sy.dronetrack;

import android.os.Bundle;
import android.view.View;

import com.sy.drone.BaseActivity;
import com.zenvevan.tyco.R;

/** Trajectory flight: the path drawn with one finger is flown when the finger lifts. */
public class TrackActivity extends BaseActivity {
	private TrackView track;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track);
		track = (TrackView) findViewById(R.id.track_view);
		findViewById(R.id.track_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Leaving the screen, by back or otherwise, ends the flight with the sticks centred. */
	@Override
	protected void onPause() {
		super.onPause();
		// track is set in onCreate, which always runs before onPause.
		track.stop();
	}
}
