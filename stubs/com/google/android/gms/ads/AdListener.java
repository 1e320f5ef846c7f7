// Stand-in for the Google Mobile Ads SDK's AdListener, which is not rebuilt here:
// only what Surface calls.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded(){
	}
}
