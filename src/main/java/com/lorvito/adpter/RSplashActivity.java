/*
 * Launch screen that shows a splash ad in a full-size container and then opens the game. The ad
 * listener drives the flow: a failure jumps at once, while a dismissal jumps only if the window
 * has focus. Otherwise waitingOnRestart is set and onRestart retries. jump starts
 * PopDiamondActivity and finishes this screen.
 */
package com.lorvito.adpter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.dordador.popdiamond.PopDiamondActivity;

public class RSplashActivity extends Activity {
    /**
     * Set when a dismissal arrives without focus; once set, the next jumpWhenCanClick jumps
     * whether or not the window has focus.
     */
    public boolean waitingOnRestart = false;

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout mainview=new RelativeLayout(this);
        mainview.setBackgroundColor(Color.WHITE);

        RelativeLayout adview=new RelativeLayout(this);

        RelativeLayout.LayoutParams adparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        adparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adview.setId(1);
        mainview.addView(adview, adparams);
        setContentView(mainview);

        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                Log.i("RSplashActivity", "onAdDismissed");
                jumpWhenCanClick();
            }

            @Override
            public void onAdFailed(String errmsg) {
                Log.i("RSplashActivity", "onAdFailed");
                jump();
            }


            @Override
            public void onAdPresent() {
                Log.i("RSplashActivity", "onAdPresent");
            }


            @Override
            public void onAdClick() {
                Log.i("RSplashActivity", "onAdClick");
            }
        };
        // 创建开屏容器
        new SplashAd(RSplashActivity.this,adview, listener, Var.kp_id, true);

    }

    /**
     * 窗口没有焦点时（例如点击广告后离开了页面），先记下等待状态，
     * 等到onRestart时再跳转。
     */
    private void jumpWhenCanClick() {
        Log.d("test", "this.hasWindowFocus():" + this.hasWindowFocus());
        // The waitingOnRestart check lets the retry from onRestart jump even before focus returns.
        if (this.hasWindowFocus() || waitingOnRestart) {
            jump();
        } else {
            waitingOnRestart = true;
        }
    }

    private void jump() {
        startActivity(new Intent(this, PopDiamondActivity.class));
        // Finishing removes the splash screen from the back stack, so Back does not return to it.
        this.finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a deferred dismissal triggers a jump here; ordinary restarts leave the splash
        // screen showing.
        if (waitingOnRestart) {
            jumpWhenCanClick();
        }
    }
}
