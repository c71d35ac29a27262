/*
 * At process start, sets up the interstitial with the application context, so the ad loads but is
 * never shown from here.
 */
package com.lorvito.adpter;

import android.app.Application;

public class BaiApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        ShowDu.showBdu(getApplicationContext());
    }
}
