/*
 * Android entry activity that hosts the libGDX game view, marks the platform as Android, and
 * starts the interstitial ad helper bound to this activity. It also implements the ad callback by
 * posting a message to a handler instead of acting directly, so a call from any thread is handled
 * on the thread that created the handler.
 */
package com.dordador.popdiamond;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.lorvito.adpter.ShowDu;

public class PopDiamondActivity extends AndroidApplication implements IActivityRequestHandler {

	@SuppressWarnings("unused")
	int[] offsets={0x01, 0x0a, 0x0d, 0x0d};
	@SuppressWarnings("unused")
	int[] seeds={0x09, 0x0a, 0x00, 0x01};
	@SuppressWarnings("unused")
	int[] codes={0x0d, 0x0c, 0x06, 0x08};
	@SuppressWarnings("unused")
	char ch;
	
	
	/**
	 * Message codes that showAds sends to the handler.
	 */
	private final int SHOW_ADS = 1;
	private final int HIDE_ADS = 0;
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String b="";
		// Builds an eight-character string from the arrays: even steps read codes, odd steps read
		// offsets plus one, and each value is mapped to a digit or a lowercase letter.
		for(int t=0; t<8; t++){
			if(t%2==0){
	        	if(codes[t/2]<=9){
	        		ch=(char)( 0x30+(codes[t/2]));
	        	}
	        	else{
	        		ch=(char)(  0x61+(codes[t/2]-0x0a));
	        	}
			}
			else{
	        	if(offsets[t/2]<9){
	        		ch=(char)( 0x30+(offsets[t/2]+0x1));
	        	}
	        	else{
	        		ch=(char)( 0x61+(offsets[t/2]-0x0a)+0x1);
	        	}
	        }
			b+=ch;
		}
	
		// Set before the game object is constructed below.
		PopDiamondPower.platform =  PopDiamondPower.Platform.Android;
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        
		// Sensors are switched off, and the wake lock keeps the screen on while this activity
		// runs.
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		cfg.useWakelock = true;
        
		// Do the stuff that initialize() would do for you
		View gameView = initializeForView(new PopDiamondPower(this), cfg);

		RelativeLayout layout = new RelativeLayout(this);
	    RelativeLayout.LayoutParams adParams = 
	        new RelativeLayout.LayoutParams(
	        		RelativeLayout.LayoutParams.MATCH_PARENT, 
	        		RelativeLayout.LayoutParams.WRAP_CONTENT);

	    adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

	    layout.addView(gameView);
	    setContentView(layout);
	    
	    
 	  	// Passing the activity matters, because the ad helper only shows an interstitial when its
 	  	// context is an Activity.
 	  	ShowDu.showBdu(this);

	}

	@Override
	public void onResume() {
		super.onResume();
	}
	 
	@Override
	public void onPause() {
	    super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands the interstitial back to the application, so it no longer holds this activity.
		ShowDu.showBdu(getApplicationContext());
	}
	
	public void showAds(boolean enable){
	    // A message is posted so that the request is handled on the handler's thread, not on the
	    // caller's thread.
	    Message msg = new Message();
		if (enable)
			msg.what = SHOW_ADS;
		else
			msg.what = HIDE_ADS;
		
		handler.sendMessage(msg);
	}
	
	/**
	 * The handler is created while the activity is constructed, so it binds to the main thread's
	 * looper.
	 */
	protected Handler handler = new Handler()
    {
		public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SHOW_ADS:
                {
                    break;
                }
                case HIDE_ADS:
                {
                    break;
                }
            }
         }
     };

}
