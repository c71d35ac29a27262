// Stand-in for the Baidu mobads SDK's splash listener; the SDK is served by no registry.
package com.baidu.mobads;

public interface SplashAdListener {
	void onAdDismissed();

	void onAdFailed(String errmsg);

	void onAdPresent();

	void onAdClick();
}
