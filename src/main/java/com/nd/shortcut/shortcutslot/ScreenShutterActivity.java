/*
 * Plays a shutter effect and then closes the activity. The two halves of the layout slide in from
 * opposite screen edges over 300 ms, then slide back out over 50 ms. A listener on the right
 * half's entry animation starts both exit animations. A listener on the right half's exit
 * animation calls finish(), so the activity ends once the effect is over.
 */
package com.nd.shortcut.shortcutslot;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class ScreenShutterActivity extends Activity {

	private LinearLayout leftHalf;
	private LinearLayout rightHalf;
	private Animation animationLeftIn;
	private Animation animationLeftOut;
    private Animation animationRightIn;
    private Animation animationRightOut;   
    
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
    	// Window features must be requested before setContentView adds content, which is why this
    	// comes first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(2000, 2000);
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.shortcut_slot_screen_shutter);  
        WindowManager wmManager = (WindowManager) getSystemService(WINDOW_SERVICE);  
        Display display = wmManager.getDefaultDisplay();  
        // Each half travels half the screen width; on a 720-pixel-wide display the halves start
        // 360 pixels off to the left and right.
        int width = display.getWidth();  
        
        leftHalf = (LinearLayout) findViewById(R.id.top_half);  
        rightHalf = (LinearLayout) findViewById(R.id.bottom_half);
        
        animationLeftIn = new TranslateAnimation(-width / 2, 0, 0, 0);
        animationLeftIn.setDuration(300);
        // Fill-after keeps each half at its end position, so the halves do not jump back between
        // the entry and exit stages.
        animationLeftIn.setFillAfter(true);
        leftHalf.startAnimation(animationLeftIn);
        
        animationRightIn = new TranslateAnimation(width / 2, 0, 0, 0);
        animationRightIn.setDuration(300);
        animationRightIn.setFillAfter(true);
        // Only the right half carries a listener; both entry animations last 300 ms, so its end
        // marks the end of both.
        animationRightIn.setAnimationListener(new ScreenAnimationIn());
        rightHalf.startAnimation(animationRightIn);
 
        // The exit animations are built here but only started later by ScreenAnimationIn.
        animationLeftOut = new TranslateAnimation(0, -width / 2, 0, 0);
        animationLeftOut.setDuration(50);
        animationLeftOut.setFillAfter(true);

        animationRightOut = new TranslateAnimation(0, width / 2, 0, 0);
        animationRightOut.setDuration(50);
        animationRightOut.setFillAfter(true);
        animationRightOut.setAnimationListener(new ScreenAnimationOut());
    }
    

    class ScreenAnimationIn implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Starts the exit stage as soon as the entry stage ends.
			leftHalf.startAnimation(animationLeftOut);
			rightHalf.startAnimation(animationRightOut);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
    	
    }
    
    class ScreenAnimationOut implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Closes the activity only after the right half has slid fully out.
			finish();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
    	
    }
}
