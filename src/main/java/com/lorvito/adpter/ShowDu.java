/*
 * Static holder for one interstitial ad and a reload timer. Each showBdu call replaces the ad with
 * one bound to the given context. The handler then reloads the ad after a delay. When the ad is
 * ready, it is shown once per reload cycle, and only if its context is an Activity. Every ready
 * event queues another reload after cp_time seconds, so loading repeats indefinitely.
 */
package com.lorvito.adpter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

public class ShowDu {

    public static Activity mContext;

    public static InterstitialAd interAd ;
    /**
     * Each reload clears this flag and showing sets it, so each loaded ad is shown at most once.
     */
    public static boolean adflag = false;
    public static void showBdu(Context context){
        interAd= new InterstitialAd(context,Var.cp_id);
        interAd.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {
                if (!adflag && context instanceof Activity) {
                    interAd.showAd((Activity) context);
                    adflag = true;
                }
                // With cp_time at 30, this queues a reload 30000 ms later, even when nothing was
                // shown.
                handler.sendEmptyMessageDelayed(0, Var.cp_time * 1000);
            }

            @Override
            public void onAdPresent() {

            }

            @Override
            public void onAdFailed(String arg0) {
                // A failed load is retried at once, with no delay or retry limit.
                interAd.loadAd();
            }

            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onAdClick(InterstitialAd arg0) {

            }
        });
        // First reload runs 10 s after setup; an earlier setup's chain is dropped, so one runs.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 10 * 1000);
    }



    //二次加载
    public static Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The flag is cleared first so that onAdReady may show the freshly loaded ad.
            adflag = false;
            interAd.loadAd();
        }
    };

}
