// Stand-in for the Google Mobile Ads SDK's AdRequest, which is not rebuilt here:
// only what Surface calls. No ad is fetched, so the test devices are not kept.
package com.google.android.gms.ads;

public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder {

		/**
		 * Drops the id, where the real builder records it as a test device.
		 */
		public Builder addTestDevice(String deviceid){
			return this;
		}

		public AdRequest build(){
			return new AdRequest();
		}
	}
}
