/*
 * Lets the user resize and fade the floating white spot with two seek bars, and the changes show
 * on the service's static image view while dragging. When a bar is released, and again on pause,
 * its value is saved to "ShortCutSlotPrefs". The default width and height come from keys written
 * elsewhere. onStop reports an analytics event for each bar whose value changed since it was last
 * recorded. onRecoverClick restores preset size and alpha values and restarts the service timer.
 */
package com.nd.shortcut.shortcutslot;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nd.analytics.AnalyticsHandler;
import com.nd.shortcut.shortcutslot.service.ShortCutSlotFloatService;

public class WhitePotSettingActivity extends Activity {

	
    /**
     * These public keys are shared with other code that reads and writes the same preferences.
     */
    public static String Whitespot_SIZE = "Whitespot_SIZE";
    public static String Whitespot_Alpha = "Whitespot_Alpha";
    public static String Whitespot_DEFAULT_HEIGHT = "Whitespot_DEFAULT_HEIGHT";
    public static String Whitespot_DEFAULT_WIDTH = "Whitespot_DEFAULT_WIDTH";
    
    private String TAG = "WhitePotSettingActivity";
    private SeekBar seekBar_alpha,seekBar_size;
    private ImageView img_back;
    private int default_height,default_width,default_alpha;
    SharedPreferences prefs;
    private int last_size,last_alpha;
    /**
     * 滑动监听
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new  SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Saves the value when the finger lifts. The alpha bar also restarts the service timer
			// when one exists.
			switch (seekBar.getId()) {
			case R.id.settings_whitepot_size_seekbar:
				prefs.edit().putInt(Whitespot_SIZE, seekBar_size.getProgress()).commit();
				break;
				
			case R.id.settings_whitepot_alpha_seekbar:
				
				prefs.edit().putInt(Whitespot_Alpha, seekBar_alpha.getProgress()).commit();
				
				if(ShortCutSlotFloatService.mTimer != null){
					ShortCutSlotFloatService.mTimer.restart();
				}
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			switch (seekBar.getId()) {
			case R.id.settings_whitepot_size_seekbar:
	            ViewGroup.LayoutParams lp = ShortCutSlotFloatService.imageWhitespot.getLayoutParams();
	            // Scales from 70.7% of the default at progress 0 up to 100% at progress 100. For a
	            // default of 100 and progress 50: 70.7 + 14.65 = 85.35, which becomes 85.
	            lp.height = (int) (default_height*0.707 + default_height*0.293*progress/100);
	            lp.width = (int) (default_width*0.707 + default_width*0.293*progress/100);
	            ShortCutSlotFloatService.imageWhitespot.setLayoutParams(lp);
				break;
				
			case R.id.settings_whitepot_alpha_seekbar:
	            // Full opacity is 255 and it drops as progress rises: progress 40 gives 255 − 51 =
	            // 204, and progress 200 gives 0.
	            int alpha = default_alpha - ((progress*255)/200);
	            ShortCutSlotFloatService.imageWhitespot.getBackground().setAlpha(alpha);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcut_slot_white_pot_setting);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		prefs = getSharedPreferences("ShortCutSlotPrefs",MODE_PRIVATE);
		
		seekBar_size = (SeekBar)findViewById(R.id.settings_whitepot_size_seekbar);
		seekBar_alpha = (SeekBar)findViewById(R.id.settings_whitepot_alpha_seekbar);
		img_back = (ImageView)findViewById(R.id.back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WhitePotSettingActivity.this.finish();
			}
		});
		
		// Both values are -1 when no default size has been stored.
		default_height = prefs.getInt(Whitespot_DEFAULT_HEIGHT, -1);
		default_width = prefs.getInt(Whitespot_DEFAULT_WIDTH, -1);
		Log.e(TAG, "default_height:"+default_height + " default_width:"+default_width);
		int size = prefs.getInt(Whitespot_SIZE, -1);
		// Progress is restored only if a value was saved; otherwise last_size stays 0 for the
		// change check in onStop.
		if(size !=-1){
			seekBar_size.setProgress(size);
			last_size = size;
		}
		// The listener is attached only after restoring progress, so restoring does not resize the
		// live view.
		seekBar_size.setOnSeekBarChangeListener(seekBarChangeListener);
		
        default_alpha = 255;
        Log.e(TAG, "default_alpha:"+default_alpha);
        int alpha = prefs.getInt(Whitespot_Alpha, -1);
        if(alpha !=-1){
        	seekBar_alpha.setProgress(alpha);
        	last_alpha = alpha;
        }
		seekBar_alpha.setOnSeekBarChangeListener(seekBarChangeListener);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Saves both bars on pause, because a value changed without a touch release would not have
		// been written by the listener.
		prefs.edit().putInt(Whitespot_Alpha, seekBar_alpha.getProgress()).commit();
		prefs.edit().putInt(Whitespot_SIZE, seekBar_size.getProgress()).commit();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Reports only real changes. last_size is then updated so a later stop does not report the
		// same change again.
		if(seekBar_size.getProgress() != last_size){
			AnalyticsHandler.submitEvent(this, 8001045);
			last_size = seekBar_size.getProgress();
		}
		if(seekBar_alpha.getProgress() != last_alpha){
			AnalyticsHandler.submitEvent(this, 8001046);
			last_alpha = seekBar_alpha.getProgress();
		}
	}

	/**
	 * 恢复默认设置
	 */
	public void onRecoverClick(View v){
        // Applies the preset size and alpha to the live view, then moves the bars to matching
        // preset positions.
        ViewGroup.LayoutParams lp = ShortCutSlotFloatService.imageWhitespot.getLayoutParams();
        lp.height = (int)(default_height*0.866);
        lp.width = (int)(default_width*0.866);
        ShortCutSlotFloatService.imageWhitespot.setLayoutParams(lp);
        ShortCutSlotFloatService.imageWhitespot.getBackground().setAlpha(229);
        seekBar_size.setProgress(50);
        seekBar_alpha.setProgress(40);
        if(ShortCutSlotFloatService.mTimer != null){
			ShortCutSlotFloatService.mTimer.restart();
		}
        AnalyticsHandler.submitEvent(this, 8001047);
	}

}
