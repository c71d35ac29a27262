// Stand-in for the Baidu mobads SDK's splash ad; the SDK is served by no registry.
// There is no ad network here, so every splash fails, on the main thread as the SDK answers.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
	public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, String adPlaceId,
			boolean canClick) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("no ad network");
			}
		});
	}
}
