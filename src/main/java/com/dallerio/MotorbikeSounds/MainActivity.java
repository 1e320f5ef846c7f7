/*
 * Fills the activity with a single Surface view and forwards onResume and onPause to it, so its
 * drawing follows the activity's lifecycle.
 */
package com.dallerio.MotorbikeSounds;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	Surface surface;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		surface = new Surface(this);
		setContentView(surface);
	}

	@Override
	protected void onResume(){
		super.onResume();
		surface.resume();
	}

	@Override
	protected void onPause(){
		super.onPause();
		surface.pause();
	}
}
