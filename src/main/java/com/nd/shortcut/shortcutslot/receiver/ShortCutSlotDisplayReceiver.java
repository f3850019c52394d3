/*
 * Decides from stored preferences and an intent extra whether to call SystemUtil.openMagicPoint
 * with true or false. It acts only while the is_float_window_show preference is true.
 */
package com.nd.shortcut.shortcutslot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nd.shortcut.shortcutslot.util.SystemUtil;

public class ShortCutSlotDisplayReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent!=null){
			SharedPreferences sp = context.getSharedPreferences("ShortCutSlotPrefs", context.MODE_PRIVATE);
			boolean is_float_window_show = sp.getBoolean("is_float_window_show",false);
			if(is_float_window_show){//弹出框为展开时才有效
			
			    boolean is_main_run = sp.getBoolean("is_main_run",false);
			    
			    // When is_main_run is set, the call passes false and the extra is neither read nor
			    // saved.
			    if(is_main_run){
			    	SystemUtil.openMagicPoint(context,false);
			    }else{
			    
				    boolean is_display_only_in_launcher = sp.getBoolean("is_display_only_in_launcher",true);
				    
				    // A missing extra counts as true; its value is saved under is_launcher_display
				    // before it is used.
				    boolean is_launcher_display = intent.getBooleanExtra("is_launcher_display",true);
				    
				    
				    SystemUtil.saveSharedPreferences(context, "is_launcher_display", is_launcher_display);
				    
				    // With is_display_only_in_launcher true, which is its default, the extra is
				    // passed through, e.g. false gives openMagicPoint(context,false); otherwise
				    // the call passes true.
				    if(is_display_only_in_launcher){
				    	if(is_launcher_display){
				    		SystemUtil.openMagicPoint(context,true);
				    	}else{
				    		SystemUtil.openMagicPoint(context,false);
				    	}
				    }else{
			    		//所有程序界面有效就show
			    		SystemUtil.openMagicPoint(context,true);
				    }
			    }
			}
		}
		
	}
	
	
	

}
