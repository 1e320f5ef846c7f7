/*
 * Plays a two-board soundboard of nine icons per board on a SurfaceView. A render thread
 * repeatedly calls step and Draw. Draw calls initialise on the first frame to scale bitmaps and
 * lay out the boards from the canvas size. onTouch runs on the UI thread and writes the shared
 * fields that step and Draw read: xoffset, currentboard, volume, mousedown, mouseonbutton and
 * mousetimedown. A tap plays a sound and counts toward an interstitial ad, a drag scrolls between
 * boards, and a hold of over one second opens a dialog that copies the sound to storage and sets
 * it as a ringtone, alarm or notification. resume starts the drawing loop and pause stops it.
 */
package com.dallerio.MotorbikeSounds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Surface extends SurfaceView implements Runnable,View.OnTouchListener {

	/**
	 * Holder used by the render thread to lock and post the canvas each frame.
	 */
	SurfaceHolder ourholder;
	Thread thread = null;
	boolean isRunning = false;
	Rect bounds = new Rect();
	int boardheight;
	int boardwidth;
	int boardy;
	/**
	 * The number of titles sets how many boards exist, and every per-board array below is sized
	 * from it.
	 */
	String[] boardtitle={"Next>>>","<<<Back"};
	String instruction = "Hold an icon to set as Ringtone";
	int boards = boardtitle.length;
	Activity context;
	String title;
	Bitmap backtile;
	Bitmap rawtitlebar;
	Bitmap titlebar;
	Bitmap rawvolumebar;
	Bitmap volumebar;
	Bitmap rawmute;
	Bitmap rawunmute;
	Bitmap rawselect;
	Bitmap mute;
	Bitmap unmute;
	Bitmap select;
	/**
	 * Indexed [icon][board]; icons 0 to 8 fill a 3 by 3 grid, counted row by row as x + y * 3.
	 */
	Bitmap[][] rawsoundicon = new Bitmap[9][boards];
	Bitmap[][] soundicon = new Bitmap[9][boards];
	Paint boardcolor = new Paint();
	Paint[] boardtitlecolor = new Paint[boards];
	Paint titlecolor = new Paint();
	Paint instructioncolor = new Paint();
	boolean initialised=false;
	/**
	 * Horizontal scroll in pixels; a board i is centred when xoffset equals i * screenwidth.
	 */
	int xoffset=0;
	/**
	 * Touch x and xoffset captured at press time, so a drag sets xoffset relative to where the
	 * press began.
	 */
	int startscrollx = 0;
	int prevxoffset = 0;
	/**
	 * Pixels added to xoffset per frame while the board glides back into place after release.
	 */
	float animatespeed = 0;
	int currentboard=0;
	boolean mousedown = false;
	/**
	 * Icon index (0 to 8) under the current press, or -1; the board is taken from currentboard
	 * when it is used.
	 */
	int mouseonbutton = -1;
	/**
	 * Uptime in ms when an icon was pressed, or -1; step compares it against a one second hold.
	 */
	long mousetimedown = -1;
	int screenwidth=0;
	SoundPool sp;
	/**
	 * SoundPool ids stored [icon][board], while sound_resid is ordered [board][icon]; the load
	 * loop swaps the indices to match.
	 */
	int[][] sound = new int[9][boards];
	int[][] sound_resid;
	/**
	 * Percentage from 0 to 100, divided by 100 before it reaches SoundPool.play.
	 */
	float volume = 100;
	private InterstitialAd interstitial;
	AdRequest adRequest;
	/**
	 * Counts played taps; it resets to zero each time an ad is requested.
	 */
	int ad_counter = 0;
	
	public Surface(Activity context) {
		super(context);
		setOnTouchListener(this);
		
		ourholder = getHolder();
		thread = new Thread(this);
		thread.start();
		this.context = context;
		
		title = context.getString(R.string.app_name);
		
		//load images
		backtile = BitmapFactory.decodeResource(getResources(), R.drawable.back);
		rawtitlebar = BitmapFactory.decodeResource(getResources(), R.drawable.titlebar);
		rawvolumebar = BitmapFactory.decodeResource(getResources(), R.drawable.volumebar);
		rawmute = BitmapFactory.decodeResource(getResources(), R.drawable.mute);
		rawunmute = BitmapFactory.decodeResource(getResources(), R.drawable.unmute);
		rawselect = BitmapFactory.decodeResource(getResources(), R.drawable.select);
		
		rawsoundicon[0][0] = BitmapFactory.decodeResource(getResources(), R.drawable.gentle1);
		rawsoundicon[1][0] = BitmapFactory.decodeResource(getResources(), R.drawable.gentle2);
		rawsoundicon[2][0] = BitmapFactory.decodeResource(getResources(), R.drawable.gentle3);
		rawsoundicon[3][0] = BitmapFactory.decodeResource(getResources(), R.drawable.gentle4);
		rawsoundicon[4][0] = BitmapFactory.decodeResource(getResources(), R.drawable.gentle5);
		rawsoundicon[5][0] = BitmapFactory.decodeResource(getResources(), R.drawable.gentle6);
		rawsoundicon[6][0] = BitmapFactory.decodeResource(getResources(), R.drawable.gentle7);
		rawsoundicon[7][0] = BitmapFactory.decodeResource(getResources(), R.drawable.gentle8);
		rawsoundicon[8][0] = BitmapFactory.decodeResource(getResources(), R.drawable.gentle9);
		rawsoundicon[0][1] = BitmapFactory.decodeResource(getResources(), R.drawable.smash1);
		rawsoundicon[1][1] = BitmapFactory.decodeResource(getResources(), R.drawable.smash2);
		rawsoundicon[2][1] = BitmapFactory.decodeResource(getResources(), R.drawable.smash3);
		rawsoundicon[3][1] = BitmapFactory.decodeResource(getResources(), R.drawable.smash4);
		rawsoundicon[4][1] = BitmapFactory.decodeResource(getResources(), R.drawable.smash5);
		rawsoundicon[5][1] = BitmapFactory.decodeResource(getResources(), R.drawable.smash6);
		rawsoundicon[6][1] = BitmapFactory.decodeResource(getResources(), R.drawable.smash7);
		rawsoundicon[7][1] = BitmapFactory.decodeResource(getResources(), R.drawable.smash8);
		rawsoundicon[8][1] = BitmapFactory.decodeResource(getResources(), R.drawable.smash9);
		
		// Up to five sounds can play at once on the music stream.
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		
		sound_resid = new int[][] {
				{R.raw.gentle1,R.raw.gentle2,R.raw.gentle3,R.raw.gentle4,R.raw.gentle5,R.raw.gentle6,R.raw.gentle7,R.raw.gentle8,R.raw.gentle9},
				{R.raw.smash1,R.raw.smash2,R.raw.smash3,R.raw.smash4,R.raw.smash5,R.raw.smash6,R.raw.smash7,R.raw.smash8,R.raw.smash9}};
		for(int b = 0;b < boards; b++){
			for(int i = 0; i < 9; i++){
				sound[i][b] = sp.load(context, sound_resid[b][i] ,1);
			}
		}
		
		// Makes the hardware volume keys adjust the same stream the sounds play on.
		context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		boardcolor.setARGB(255, 100, 50, 50);
		boardcolor.setAntiAlias(true);
		titlecolor.setARGB(255, 500, 10, 100);
		Typeface ITCKRIST = Typeface.createFromAsset(context.getAssets(), "ITCKRIST.TTF");
		titlecolor.setTypeface(ITCKRIST);
		titlecolor.setAntiAlias(true);
		instructioncolor.setARGB(255, 600, 90, 12);
		instructioncolor.setAntiAlias(true);
		for(int i = 0; i < boards; i++){
			boardtitlecolor[i] = new Paint();
			boardtitlecolor[i].setAntiAlias(true);
		}
		// Only two colours are set, one per entry in boardtitle.
		boardtitlecolor[0].setARGB(255, 0, 127, 1);
		boardtitlecolor[1].setARGB(255, 217, 127, 1);

		// Ad objects are created only when the unit id string is non-empty; openAd checks the same
		// condition before touching interstitial.
		if(getResources().getString(R.string.InterstitialAd_unit_id).length() > 0){
			interstitial = new InterstitialAd(context);
			interstitial.setAdUnitId(getResources().getString(R.string.InterstitialAd_unit_id));
			adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("")
					.addTestDevice("")
					.addTestDevice("")
					.addTestDevice("")
					.addTestDevice("")
					.build();

		}
		
		
	}
	/**
	 * Ad calls are posted to the UI thread because this is reached from touch handling. A load
	 * starts only when no ad is loaded yet, and the listener shows the ad once loading finishes.
	 */
	public void openAd(){
		if(getResources().getString(R.string.InterstitialAd_unit_id).length() > 0){
			context.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if(!interstitial.isLoaded()){
			    		interstitial.loadAd(adRequest);
			    	}
			    	interstitial.setAdListener(new AdListener() {
			    		@Override
			    		public void onAdLoaded() {
				          interstitial.show();
				    	}
					});
				}
			});
		}
	}
	
	/**
	 * Runs once with the canvas size. For example, width 1000 and height 1600 give boardwidth 950,
	 * boardheight 760 and boardy 800 - 380 = 420, which centres the board vertically.
	 */
	public void initialise(int width, int height){
		for(int i = 0; i < 9; i++){
			for(int b = 0; b < boards; b++){
				soundicon[i][b] = screenscale(width, 0.2f, rawsoundicon[i][b]);
				soundicon[i][b] = screenscale(width, 0.2f, rawsoundicon[i][b]);
				soundicon[i][b] = screenscale(width, 0.2f, rawsoundicon[i][b]);
			}
		}
		select = screenscale(width, 0.2f,rawselect);
		titlebar = screenscale(width, 0.8f,rawtitlebar);
		volumebar = screenscale(width, 0.8f,rawvolumebar);
		mute = screenscale(width, 0.05f,rawmute);
		unmute = screenscale(width, 0.05f,rawunmute);
		
		for(int i = 0; i < boards; i++){
			// Text sizes scale with screen width, for example 1000 / 15 = 66 px for board titles.
			boardtitlecolor[i].setTextSize(width / 15);
		}
		titlecolor.setTextSize(width / 13);
		instructioncolor.setTextSize(width / 18);
		
		boardwidth = (int)(width*0.95f);
		boardheight = (int)(boardwidth*0.8);
		boardy = height / 2 - boardheight / 2;
		
		screenwidth = width;
		
		initialised = true;
	}
	
	/**
	 * Scales the image to a fraction of the screen width and keeps its aspect ratio. Width 1000 at
	 * 0.2 gives 200 px, and a 100 by 150 source then becomes 200 by 300.
	 */
	public Bitmap screenscale(int screenwidth, float persantage_of_screen, Bitmap image){
		return Bitmap.createScaledBitmap(image, (int)(screenwidth*persantage_of_screen), (int)((screenwidth * persantage_of_screen) / image.getWidth() * image.getHeight()), true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are ignored until initialise has run, since layout sizes are still zero before
		// then.
		int touchx = (int)event.getX();
		int touchy = (int)event.getY();
		if(initialised){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				// Scroll zone: from the board top to the board bottom plus screenwidth / 12, which
				// takes in the board title text.
				if(touchy > boardy - 0 && touchy < (boardy + boardheight + screenwidth / 12)){
					startscrollx = touchx;
					prevxoffset = xoffset;
					animatespeed = 0;
					mousedown = true;
				}
				// Icon hit test. Each cell centre is boardx + boardwidth / 6 + (boardwidth / 3) *
				// x, shifted by screenwidth * i for board i. The box is one icon wide and high
				// around that centre, using board 0's icon sizes for every board.
				if(startscrollx - touchx < 10){
					int boardx = -xoffset + screenwidth / 2 - boardwidth / 2;
					for(int i = 0;i < boards; i++){
						for(int y = 0; y < 3; y++){
							for(int x = 0; x < 3; x++){
								if(touchx > boardx + boardwidth / 6 - soundicon[x+y*3][0].getWidth()/2 + (boardwidth / 3 * x) + screenwidth * i
										&& touchy > boardy  + (boardheight / 3 * y) + boardheight / 6 - soundicon[x+y*3][0].getHeight()/2
										&& touchx < boardx + boardwidth / 6 + soundicon[x+y*3][0].getWidth()/2 + (boardwidth / 3 * x) + screenwidth * i
										&& touchy < boardy + (boardheight / 3 * y) + boardheight / 6 + soundicon[x+y*3][0].getHeight()/2){
									mouseonbutton = x+y*3;
									mousetimedown = SystemClock.uptimeMillis();
								}
							}
						}
					}
				}
			}
			// Dragging moves xoffset opposite to the finger, so a swipe left reveals the next
			// board.
			if(event.getAction() == MotionEvent.ACTION_MOVE){
				if(touchy > boardy - 0 && touchy < (boardy + boardheight + screenwidth / 12)){
					xoffset = prevxoffset - touchx + startscrollx;
					animatespeed = 0;
				}
				
				// Touches within the volume bar's height set volume linearly. With screenwidth
				// 1000 and a bar 800 wide, the left edge is 100, so a touch at x 500 gives (400 /
				// 800) * 100 = 50.
				if(touchy < volumebar.getHeight()){
					if(touchx > screenwidth/2 + volumebar.getWidth()/2){
						volume = 100;
					}else
					if(touchx < screenwidth/2 - volumebar.getWidth()/2){
						volume = 0;
					}else{
						volume = touchx - (screenwidth/2 - volumebar.getWidth()/2);
						volume /= volumebar.getWidth();
						volume *= 100;
					}
				}
				
			}
			// Release clears the press state so step stops counting a hold.
			if(event.getAction() == MotionEvent.ACTION_UP){
				mouseonbutton = -1;
				mousetimedown = -1;
				// A release less than 10 px from the press point counts as a tap rather than a
				// drag.
				if(Math.abs(startscrollx - touchx) < 10){
					int boardx = -xoffset + screenwidth / 2 - boardwidth / 2;
					for(int i = 0;i < boards; i++){
						for(int y = 0; y < 3; y++){
							for(int x = 0; x < 3; x++){
								if(touchx > boardx + boardwidth / 6 - soundicon[x+y*3][0].getWidth()/2 + (boardwidth / 3 * x) + screenwidth * i
										&& touchy > boardy  + (boardheight / 3 * y) + boardheight / 6 - soundicon[x+y*3][0].getHeight()/2
										&& touchx < boardx + boardwidth / 6 + soundicon[x+y*3][0].getWidth()/2 + (boardwidth / 3 * x) + screenwidth * i
										&& touchy < boardy + (boardheight / 3 * y) + boardheight / 6 + soundicon[x+y*3][0].getHeight()/2){
									// The sound plays only when not muted and its id is non-zero;
									// the ad counter still advances either way.
									if(volume > 0 && sound[x+y*3][i] != 0){
										sp.play(sound[x+y*3][i], volume/100, volume/100, 0, 0, 1);
									}
									ad_counter++;
									// Clicks between ads come from an integer resource; on
									// reaching it the ad is requested and counting restarts.
									if(ad_counter >= getResources().getInteger(R.integer.ad_shows_every_X_clicks)){
										openAd();
										ad_counter = 0;
									}
								}
							}
						}
					}
				}
				
				// Tapping near the mute icon below the volume bar toggles volume between 0 and
				// 100.
				if(touchy > volumebar.getHeight() - mute.getHeight() && touchy < volumebar.getHeight()+mute.getHeight()
				&& touchx > screenwidth/2 - mute.getWidth() && touchx < screenwidth/2 + mute.getWidth()*2){
					if(volume != 0){
						volume = 0;
					}else{
						volume = 100;
					}
				}
				mousedown = false;
				if(touchy > boardy - 0 && touchy < (boardy + boardheight + screenwidth / 12)){
					xoffset = prevxoffset - touchx + startscrollx;
					// A release more than a quarter screen from the press changes board within 0
					// to boards - 1. With screenwidth 1000, dragging left by 300 moves to the next
					// board; step then animates xoffset there.
					if(startscrollx - touchx > screenwidth / 4){
						if(boards - 1 > currentboard){
							currentboard++;
						}
					}else if(startscrollx - touchx < -(screenwidth / 4)){
						if(currentboard > 0){
							currentboard--;
						}
					}
				}
			}
		}
		// Thread.sleep is static, so this pauses the calling UI thread for 20 ms per touch event,
		// not the render thread.
		try {
			thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * step calls this from the render thread, so the dialog is built on the UI thread. Each button
	 * passes its RingtoneManager type to saveringtone.
	 */
	public void OpenRingtoneMenu(final int ressound){
		context.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Set as");
				builder.setMessage("Set sound as default");

		        builder.setPositiveButton("Ringtone", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                saveringtone(ressound,RingtoneManager.TYPE_RINGTONE);
		                dialog.cancel();
		            }
		        });
		        builder.setNeutralButton("Alarm", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                saveringtone(ressound,RingtoneManager.TYPE_ALARM);
		                dialog.cancel();
		            }
		        });
		        builder.setNegativeButton("Notification", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		                saveringtone(ressound,RingtoneManager.TYPE_NOTIFICATION);
		                dialog.cancel();
		            }
		        });

		        builder.show();
			}
			
		});
	}
	
	/**
	 * Copies a raw sound to external storage, registers it with MediaStore and makes it the
	 * default for type. Returns false if reading or writing the file throws, and true otherwise.
	 */
	public boolean saveringtone(int ressound,int type){
		   //extract file
	    InputStream fIn = context.getResources().openRawResource(ressound);
	    int size=0;
	    byte[] buffer;
	    try {
	    	// The buffer is sized from available() and filled by a single read.
	    	size = fIn.available();
			buffer = new byte[size];
			fIn.read(buffer);
			fIn.close();
		} catch (IOException e1) {
			return false;
		}
	    String rawname = context.getResources().getString(ressound);
	    // Drops the first 8 and last 4 characters of the string the resource id resolves to; a
	    // value such as "res/raw/smash1.mp3" would give "smash1".
	    String name = rawname.substring(8,rawname.length()-4);
	    
	    String path = Environment.getExternalStorageDirectory().getPath()+"/media/audio/ringtones/";
	    String filename = name+".mp3";
	    boolean exists = (new File(path)).exists();
	    // Creates the ringtones directory tree when it is absent, before the file is opened for
	    // writing.
	    if (!exists){new File(path).mkdirs();}

	    
	    try {
	    FileOutputStream save = new FileOutputStream(path+filename);
	    save.write(buffer); //write the file
	    save.flush();
	    save.close();

	    } 
	    catch (FileNotFoundException e) { return false; } 
	    catch (IOException e) { return false; }

	    // Asks the media scanner to index the new file.
	    this.context.sendBroadcast(new Intent(
	        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
	            + path + filename)));

	    /*Logic to create default ringtone for newly created file*/

	    
	      File file = new File(path, filename);

	      // The row is flagged as ringtone, notification and alarm at once, whichever type was
	      // chosen.
	      ContentValues values = new ContentValues();
	      values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
	      values.put(MediaStore.MediaColumns.TITLE, name);
	      values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	      values.put(MediaStore.MediaColumns.ARTIST, "samplestudio ");
	      values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	      values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
	      values.put(MediaStore.Audio.Media.IS_ALARM, true);
	      values.put(MediaStore.Audio.Media.IS_MUSIC, false);

	      //Insert it into the database
	      Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
	      // Any earlier row for the same file path is deleted first, so saving the same sound
	      // again does not add a duplicate entry.
	      context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] {file.getAbsolutePath()});
	      Uri newUri = context.getContentResolver().insert(uri, values);
	   
	        
	      // Points the chosen default, ringtone, alarm or notification, at the newly inserted row.
	      RingtoneManager.setActualDefaultRingtoneUri(this.context, type, newUri);
	      return true;
	}
	
	
	/**
	 * Render loop. Each pass with a valid surface locks the canvas, advances state with step,
	 * draws, and posts. A 20 ms sleep follows each pass, capping it near 50 frames per second.
	 * Looper.prepare gives this thread its own Looper.
	 */
	@Override
	public void run() {
		Looper.prepare();
		while(isRunning){
			if(ourholder.getSurface().isValid()){
				Canvas canvas = ourholder.lockCanvas();
				step();
				Draw(canvas);
				ourholder.unlockCanvasAndPost(canvas);
			}
			try {
				thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * While not pressed, glides xoffset toward currentboard * screenwidth. Acceleration is
	 * screenwidth * 10 / distance + 1 and speed is capped at screenwidth / 6. For screenwidth 1000
	 * and distance 1000, speed grows by 11 per frame up to 166. Once under 200 px away, xoffset
	 * snaps into place.
	 */
	public void step(){
		if(initialised){
			if(!mousedown){
				if(Math.abs(xoffset - currentboard*screenwidth) < (screenwidth / 5)){
					xoffset = currentboard*screenwidth;
					animatespeed = 0;
				}else{
					int acceleration = ((screenwidth * 10) / Math.abs(xoffset - currentboard*screenwidth))+ 1;
					if(xoffset > currentboard*screenwidth){
						if(animatespeed - acceleration > -(screenwidth / 6)){
							animatespeed -= acceleration;
						}
					}else{
						if(animatespeed + acceleration < (screenwidth / 6)){
							animatespeed += acceleration;
						}
					}
				}
				xoffset += animatespeed;
			}else{
				System.out.println("mouse");
				// A hold of over one second on an icon opens the ringtone menu for that icon on
				// the current board. Resetting mousetimedown makes it open once per press.
				if(mousetimedown != -1){
					if(SystemClock.uptimeMillis() - mousetimedown > 1000){
						System.out.println("open menu");
						OpenRingtoneMenu(sound_resid[currentboard][mouseonbutton]);
						mousetimedown = -1;
					}
				}
			}
		}
	}
	
	/**
	 * Composes each frame in a fresh offscreen bitmap, then copies it to the surface. The first
	 * frame only runs initialise, so drawing starts on the next pass.
	 */
	public void Draw(Canvas canvas){
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		if(initialised){
			Bitmap bufferimage = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
			Canvas buffer = new Canvas(bufferimage);
			
			// The + 1 adds a partial tile so the background reaches the right and bottom edges.
			for(int y = 0; y < (height/backtile.getHeight())+1; y++){
				for(int x = 0; x < (width/backtile.getWidth())+1; x++){
					buffer.drawBitmap(backtile, x*backtile.getWidth(), y*backtile.getHeight(), null);
				}
			}
			buffer.drawBitmap(titlebar, width/2-titlebar.getWidth()/2, 0, null);
			if(volume > 0){
				// The bar is cropped to the volume fraction, for example 25 on an 800 px bar shows
				// 200 px.
				Bitmap croppedvolumebar = Bitmap.createBitmap(volumebar, 0, 0, Math.round(volumebar.getWidth()*(volume/100)), volumebar.getHeight());
				buffer.drawBitmap(croppedvolumebar, width/2-volumebar.getWidth()/2, 0, null);
			}
			if(volume == 0){
				buffer.drawBitmap(mute, width/2-mute.getWidth()/2, titlebar.getHeight() - mute.getHeight()*1.2f, null);
			}else{
				buffer.drawBitmap(unmute, width/2-unmute.getWidth()/2, titlebar.getHeight() - unmute.getHeight()*1.2f, null);
			}
			titlecolor.getTextBounds(title, 0, title.length(), bounds);
			buffer.drawText(title, width/2 - bounds.width()/2, bounds.height(), titlecolor);
			
			// Board i is drawn at boardx + width * i, so xoffset = currentboard * width centres
			// the current board.
			int boardx = -xoffset + width / 2 - boardwidth / 2;
			
			instructioncolor.getTextBounds(instruction, 0, instruction.length(), bounds);
			buffer.drawText(instruction, boardwidth / 2 + boardx - bounds.width()/2, (boardy) - (bounds.height() / 1.5f), instructioncolor);
			
			for(int i = 0; i < boards; i ++){
			buffer.drawRoundRect(new RectF(width*i + boardx, boardy, boardwidth + boardx + width * i, (boardy + boardheight + width / 16)), width / 20, width / 20, boardcolor);

				for(int y = 0; y < 3; y++){
					for(int x = 0; x < 3; x++){
						buffer.drawBitmap(soundicon[x+y*3][i], boardx + boardwidth / 6 - soundicon[x+y*3][0].getWidth()/2 + (boardwidth / 3 * x) + width * i, boardy  + (boardheight / 3 * y) + boardheight / 6 - soundicon[x+y*3][0].getHeight()/2, null);
						// The selection overlay is drawn over the pressed index on every board,
						// since mouseonbutton holds no board.
						if(mouseonbutton == x+y*3){
							buffer.drawBitmap(select, boardx + boardwidth / 6 - soundicon[x+y*3][0].getWidth()/2 + (boardwidth / 3 * x) + width * i, boardy  + (boardheight / 3 * y) + boardheight / 6 - soundicon[x+y*3][0].getHeight()/2, null);
						}
					}
				}
				boardtitlecolor[i].getTextBounds(boardtitle[i], 0, boardtitle[i].length(), bounds);
				buffer.drawText(boardtitle[i], boardwidth / 2 + boardx - bounds.width()/2 + (width*i), boardy + boardheight + (bounds.height()/1.5f), boardtitlecolor[i]);
			}
			
			canvas.drawBitmap(bufferimage, 0, 0, null);
			
		}else{
			initialise(width, height);
		}
	}
	
	/**
	 * Clears the loop flag and joins the thread, so no frame is still being drawn when this
	 * returns.
	 */
	public void pause(){
		isRunning = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		thread = null;
	}

	/**
	 * Starts a new render thread; a Thread can be started only once, which is why pause discards
	 * the old one.
	 */
	public void resume(){
		isRunning = true;
		thread = new Thread(this);
		thread.start();
	}
	
	public void stop(){
		
	}
}
