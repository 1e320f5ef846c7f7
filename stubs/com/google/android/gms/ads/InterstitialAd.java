// Stand-in for the Google Mobile Ads SDK's InterstitialAd, which is not rebuilt here:
// only what Surface calls, with no network. loadAd delivers the ad later on the main
// thread and tells the listener; show logs that the ad of its unit id was shown and uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class InterstitialAd {

	public static final String TAG = "InterstitialAd";

	Handler handler;
	String adunitid;
	AdListener listener;
	boolean loaded = false;

	public InterstitialAd(Context context){
		handler = new Handler(context.getMainLooper());
	}

	public void setAdUnitId(String adunitid){
		this.adunitid = adunitid;
	}

	public void setAdListener(AdListener listener){
		this.listener = listener;
	}

	public boolean isLoaded(){
		return loaded;
	}

	public void loadAd(AdRequest request){
		// The request is ignored and loading never fails, unlike the real SDK, which fetches over
		// the network.
		handler.post(new Runnable(){
			@Override
			public void run() {
				loaded = true;
				if(listener != null){
					listener.onAdLoaded();
				}
			}
		});
	}

	public void show(){
		if(loaded){
			// Nothing is displayed, unlike the real SDK, which opens the ad full screen.
			Log.i(TAG, "Interstitial " + adunitid + " shown");
			loaded = false;
		}
	}
}
