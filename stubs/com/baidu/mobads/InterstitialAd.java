// Stand-in for the Baidu mobads SDK's interstitial ad; the SDK is served by no registry.
// Every load readies a blank ad on the main thread, and showing it reports it presented.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private InterstitialAdListener _listener;

	public InterstitialAd(Context context, String adPlaceId) {
	}

	public void setListener(InterstitialAdListener listener) {
		_listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				_listener.onAdReady();
			}
		});
	}

	public void showAd(Activity activity) {
		_listener.onAdPresent();
	}
}
