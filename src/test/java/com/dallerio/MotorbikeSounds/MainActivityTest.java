/*
 * Drives MainActivity under Robolectric with a holder that draws into a 330 by 480 bitmap, then
 * checks drawing, touches, sound playback, interstitial ads and ringtone saving through the
 * Surface's package-visible fields. Before each test, start() swaps in the holder between create
 * and start, then waits for two posted frames. stop() pauses only while the surface still runs.
 * Touches go straight to dispatchTouchEvent at points taken from the board geometry: a centred
 * board split into a three by three grid, with iconx and icony giving cell centres. Plays are
 * checked through the SoundPool shadow.
 */
package com.dallerio.MotorbikeSounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.android.providers.media.MediaProvider;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// The display's part, which the host would give: a holder with a valid Surface that draws into a bitmap.
	// At 330 wide the volume bar is 264 wide: there the volume of one pixel of it, scaled back, comes to just under one pixel.
	static class Display extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * Each lockCanvas wraps a new Canvas around this one bitmap, so tests read every drawn
		 * frame's pixels back from it.
		 */
		final Bitmap bitmap = Bitmap.createBitmap(330, 480, Bitmap.Config.ARGB_8888);
		/**
		 * Overrides isValid to report true, since no real window stands behind this holder.
		 */
		final android.view.Surface surface = new android.view.Surface(){
			@Override
			public boolean isValid(){
				return true;
			}
		};
		/**
		 * Incremented on the drawing thread and polled by the test thread in waitFor; volatile
		 * makes each increment visible to the poller.
		 */
		volatile int frames = 0;

		@Override
		public android.view.Surface getSurface(){
			return surface;
		}

		@Override
		public Canvas lockCanvas(){
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas){
			frames++;
		}
	}

	ActivityController<MainActivity> controller;
	Surface surface;
	Display display = new Display();
	ShadowSoundPool soundpool;

	@Before
	public void start() throws InterruptedException {
		// The holder is replaced after create, which builds the Surface, but before start and
		// resume, so the drawing thread started through onResume uses the bitmap-backed holder
		// from its first frame.
		controller = Robolectric.buildActivity(MainActivity.class).create();
		surface = controller.get().surface;
		surface.ourholder = display;
		controller.start().resume();
		// The shadow records each play call together with its left and right volumes.
		soundpool = shadowOf(surface.sp);
		// Two frames ensure at least one was drawn whole into the bitmap before any test reads it.
		waitFor(() -> display.frames >= 2);
	}

	@After
	public void stop(){
		// A test may already have paused the activity, as
		// startDrawsTheBoardsAndPauseStopsTheThread does, so it is paused here only if still
		// running.
		if(surface.isRunning){
			controller.pause();
		}
	}

	/**
	 * Polls up to 500 times at 10 ms, about five seconds, then asserts once more, so a timeout
	 * fails the test rather than passing silently.
	 */
	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for(int i = 0; i < 500 && !condition.getAsBoolean(); i++){
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	void touch(int action, int x, int y){
		// Down time, event time and meta state are all 0; the event goes to the view directly, not
		// through the activity's window.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void tap(int x, int y){
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void drag(int fromx, int tox, int y){
		touch(MotionEvent.ACTION_DOWN, fromx, y);
		touch(MotionEvent.ACTION_MOVE, tox, y);
		touch(MotionEvent.ACTION_UP, tox, y);
	}

	int boardleft(){
		return surface.screenwidth / 2 - surface.boardwidth / 2;
	}

	int iconx(int icon){
		// Column is icon % 3, so its centre is left + w/6 + column * w/3; e.g. icon 4 with
		// boardwidth 300 and left 15 gives 15 + 50 + 100 = 165.
		return boardleft() + surface.boardwidth / 6 + surface.boardwidth / 3 * (icon % 3);
	}

	int icony(int icon){
		// Row is icon / 3, and its centre is h/6 below the row's top edge.
		return surface.boardy + surface.boardheight / 3 * (icon / 3) + surface.boardheight / 6;
	}

	void tapicon(int icon){
		tap(iconx(icon), icony(icon));
	}

	void hold(int icon, long millis) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, iconx(icon), icony(icon));
		// The shadow clock is advanced rather than slept on, so the hold time is exact. Waiting
		// for two new frames lets the drawing thread make a full pass after the clock moves.
		// Idling the main looper then runs anything posted there, such as a dialog.
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		int frames = display.frames;
		waitFor(() -> display.frames >= frames + 2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean anyplayed(){
		// One row of resource ids per board; true as soon as any of them was played.
		for(int[] board : surface.sound_resid){
			for(int resid : board){
				if(soundpool.wasResourcePlayed(resid)){
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void startDrawsTheBoardsAndPauseStopsTheThread(){
		// A pixel 4 in from the board's left edge at mid height must carry the board colour, and
		// the bottom-left corner the back tile's first pixel.
		assertEquals(surface.boardcolor.getColor(), display.bitmap.getPixel(boardleft() + 4, surface.boardy + surface.boardheight / 2));
		assertEquals(surface.backtile.getPixel(0, 0), display.bitmap.getPixel(1, display.bitmap.getHeight() - 2));

		Thread thread = surface.thread;
		controller.pause();
		assertFalse(thread.isAlive());
	}

	@Test
	public void tapOnAnIconPlaysItsSound(){
		// Icon 0's centre plus w/6 is left + w/3, the edge between columns 0 and 1, so this tap
		// must play nothing.
		tap(iconx(0) + surface.boardwidth / 6, icony(0));
		assertFalse(anyplayed());

		tapicon(0);
		assertEquals(1, soundpool.getResourcePlaybacks(R.raw.gentle1).size());
		// Volume 100 plays at 1, as 25 plays at 0.25 later.
		assertEquals(1f, soundpool.getResourcePlaybacks(R.raw.gentle1).get(0).leftVolume, 0f);
	}

	@Test
	public void swipeMovesBetweenBoards() throws InterruptedException {
		int width = surface.screenwidth;
		int y = surface.boardy + surface.boardheight / 3;

		// Dragging left from 80% to 30% of the width selects board 1. The test then waits until
		// xoffset reaches one screen width before tapping.
		drag(width * 8 / 10, width * 3 / 10, y);
		assertEquals(1, surface.currentboard);
		waitFor(() -> surface.xoffset == width);
		tapicon(0);
		assertTrue(soundpool.wasResourcePlayed(R.raw.smash1));
		assertFalse(soundpool.wasResourcePlayed(R.raw.gentle1));

		drag(width * 3 / 10, width * 8 / 10, y);
		waitFor(() -> surface.xoffset == 0);
		assertEquals(0, surface.currentboard);

		// A leftward drag of a tenth of the width keeps board 0, and xoffset settles back at 0.
		drag(width * 5 / 10, width * 4 / 10, y);
		waitFor(() -> surface.xoffset == 0);
		assertEquals(0, surface.currentboard);
	}

	@Test
	public void volumeBarAndMuteIconSetTheVolume() throws InterruptedException {
		// The bar is centred and touched at y 2. With a 264 px bar, barleft is 165 - 132 = 33, and
		// the drag ends 66 px in: 66/264 of 100 gives 25.
		int barleft = surface.screenwidth / 2 - surface.volumebar.getWidth() / 2;
		drag(barleft + 10, barleft + surface.volumebar.getWidth() / 4, 2);
		assertEquals(25f, surface.volume, 0f);
		tapicon(0);
		assertEquals(0.25f, soundpool.getResourcePlaybacks(R.raw.gentle1).get(0).leftVolume, 0f);

		// The mute icon is tapped 70% of its height up from the title bar's bottom. The first tap
		// sets 0 so taps play nothing; the second restores 100, not the earlier 25.
		int mutey = surface.titlebar.getHeight() - surface.mute.getHeight() * 7 / 10;
		tap(surface.screenwidth / 2, mutey);
		assertEquals(0f, surface.volume, 0f);
		tapicon(1);
		assertFalse(soundpool.wasResourcePlayed(R.raw.gentle2));

		tap(surface.screenwidth / 2, mutey);
		assertEquals(100f, surface.volume, 0f);

		// One pixel in gives 100/264, about 0.38, which must stay above 0. Two more frames check
		// drawing still proceeds with a bar length under one pixel.
		drag(barleft + 10, barleft + 1, 2);
		assertTrue(surface.volume > 0);
		int frames = display.frames;
		waitFor(() -> display.frames >= frames + 2);
	}

	@Test
	public void interstitialShowsEveryXTaps(){
		// The first X-1 taps show nothing. The Xth tap shows the ad whose load was delivered on
		// the main looper, logging once with the unit id.
		int taps = surface.getResources().getInteger(R.integer.ad_shows_every_X_clicks);
		for(int i = 1; i < taps; i++){
			tapicon(0);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag(InterstitialAd.TAG).isEmpty());

		tapicon(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowLog.getLogsForTag(InterstitialAd.TAG).size());
		assertTrue(ShadowLog.getLogsForTag(InterstitialAd.TAG).get(0).msg.contains(surface.getResources().getString(R.string.InterstitialAd_unit_id)));
	}

	@Test
	public void holdOnAnIconSetsItsSoundAsRingtone() throws Exception {
		MediaProvider mediastore = Robolectric.setupContentProvider(MediaProvider.class, "media");

		// A 900 ms hold opens no dialog but 1001 ms does, so the threshold lies between them.
		hold(0, 900);
		touch(MotionEvent.ACTION_UP, iconx(0), icony(0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		hold(0, 1001);
		// The positive button copies gentle1 byte for byte to media/audio/ringtones under external
		// storage. It adds a media row titled gentle1 and flagged as a ringtone, and makes that
		// row the default ringtone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		File file = new File(Environment.getExternalStorageDirectory(), "media/audio/ringtones/gentle1.mp3");
		assertArrayEquals(surface.getResources().openRawResource(R.raw.gentle1).readAllBytes(), Files.readAllBytes(file.toPath()));
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(controller.get(), RingtoneManager.TYPE_RINGTONE);
		ContentValues row = mediastore.rows.get(ContentUris.parseId(ringtone));
		assertEquals("gentle1", row.getAsString(MediaStore.MediaColumns.TITLE));
		assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));

		// The neutral button saves the same file as the alarm. The store still holds one row, the
		// one the alarm points at, so the earlier row for that file was deleted first.
		hold(0, 1001);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(controller.get(), RingtoneManager.TYPE_ALARM);
		assertEquals(1, mediastore.rows.size());
		assertTrue(mediastore.rows.containsKey(ContentUris.parseId(alarm)));
	}
}
