/*
 * Single callback, implemented by the Android activity, for switching ads on or off.
 */
package com.dordador.popdiamond;

public interface IActivityRequestHandler {

	public void showAds(boolean show);
}
