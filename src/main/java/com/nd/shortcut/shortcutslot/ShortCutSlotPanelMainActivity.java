/*
 * Main settings panel for the floating "white spot" and the net-traffic display. Switch states are
 * read from the "ShortCutSlotPrefs" preferences, shown as on/off images, and applied on start.
 * Taps on the panel all go through onClick, which toggles, persists and broadcasts settings, opens
 * the sub-settings screens, starts uninstall, or returns to a launcher package. The spin effect
 * runs through task, which sends a message to handler on the main thread; handler then starts
 * SpinAnimation on the static image view held by ShortCutSlotFloatService. That static view is
 * shared with WhitePotSettingActivity, and it may be null if the service has not created it yet.
 */
package com.nd.shortcut.shortcutslot;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.analytics.AnalyticsHandler;
import com.nd.shortcut.shortcutslot.receiver.AdminReceiver;
import com.nd.shortcut.shortcutslot.service.ShortCutSlotFloatService;
import com.nd.shortcut.shortcutslot.util.SystemUtil;

import java.util.List;

@TargetApi(8)
public class ShortCutSlotPanelMainActivity extends Activity implements View.OnClickListener{

	private static String TAG = "ShortCutSlotPanelMainActivity";
	private SpinAnimation ani;
	private Handler handler;
	private boolean is_float_window_show = false;
	private boolean is_net_traffic_show = false;
	private boolean is_First_use = true;
	private ImageView float_window_switch,net_traffic_switch;
	private RelativeLayout reLay_float_window,reLay_whitepot_setting,reLay_advance_experience,reLay_net_traffic;
	private LinearLayout reLay_uninstall;
	private ImageView img_back,img_new;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shortcut_slot_settings);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    
	    sp  = this.getSharedPreferences("ShortCutSlotPrefs",
    			Context.MODE_PRIVATE);
	    // The floating spot defaults to on and net traffic to off when nothing has been saved yet.
	    is_float_window_show = sp.getBoolean("is_float_window_show", true);
	    is_net_traffic_show = sp.getBoolean("is_net_traffic_show", false);
	    is_First_use = sp.getBoolean("is_First_use", true);
	    
		float_window_switch = (ImageView)findViewById(R.id.float_window_switch);
	    reLay_uninstall = (LinearLayout)findViewById(R.id.ReLay_uninstall);
	    reLay_float_window = (RelativeLayout)findViewById(R.id.float_window_layout);
	    img_back = (ImageView)findViewById(R.id.preference_activity_title_image);
	    
	    reLay_whitepot_setting = (RelativeLayout)findViewById(R.id.white_pot_setting);
	    reLay_advance_experience = (RelativeLayout)findViewById(R.id.advanced_setting);
	    reLay_net_traffic = (RelativeLayout)findViewById(R.id.net_traffic_layout);
	    net_traffic_switch = (ImageView)findViewById(R.id.net_traffic_switch);
	    img_new = (ImageView)findViewById(R.id.settings_advance_new);
	    // Must run after img_back is bound, because it may hide that view.
	    IsShowBack();
	    if(!is_First_use){
	    	img_new.setVisibility(View.GONE);
	    }
	    
	    float_window_switch.setImageResource(is_float_window_show?R.drawable.switch_on:R.drawable.switch_off);
	    // Reapplies the stored floating-window state every time the panel is created.
	    SystemUtil.openMagicPoint(this,is_float_window_show);
	    net_traffic_switch.setImageResource(is_net_traffic_show?R.drawable.switch_on:R.drawable.switch_off);
	    
	    // 在悬浮白点上播放旋转动画
	    this.handler = new Handler(){  
            @Override  
            public void handleMessage(Message msg) {  
            	// The service's view can be null, so the spin is skipped rather than crashing.
            	if(ShortCutSlotFloatService.imageWhitespot!=null){
                    if(ani!=null){  
                        ShortCutSlotFloatService.imageWhitespot.startAnimation(ani);  
                    }else{  
                        ani = new SpinAnimation(ShortCutSlotFloatService.imageWhitespot);  
                        ani.setDuration(1000);  
                        ShortCutSlotFloatService.imageWhitespot.startAnimation(ani);  
                    }  
            	}
            }
	    };  
        // SpinAnimation keeps the view passed in, but its transformation reads
        // ShortCutSlotFloatService.imageWhitespot directly each frame.
        ani = new SpinAnimation(ShortCutSlotFloatService.imageWhitespot);  
        ani.setDuration(1000);  
        // On the first launch the spot spins once after 100 ms. The flag is committed as false, so
        // later launches skip the spin.
        boolean is_first_install = sp.getBoolean("is_First_install", true);
		if(is_first_install){
			handler.postDelayed(task, 100);
			sp.edit().putBoolean("is_First_install", false).commit();
		}
	    
	    reLay_float_window.setOnClickListener(this);
	    reLay_uninstall.setOnClickListener(this);
	    img_back.setOnClickListener(this);
	    
	    reLay_whitepot_setting.setOnClickListener(this);
	    reLay_advance_experience.setOnClickListener(this);
	    reLay_net_traffic.setOnClickListener(this);
		
	}
	
	@Override
	protected void onDestroy() {
		// first_toast_sp defaults to true and is not cleared here, so the broadcast goes out on
		// every destroy until other code changes that flag.
		if(sp.getBoolean("first_toast_sp", true)&&is_float_window_show){
			sendBroadcast(new Intent("com.nd.shortcut.action.firsttoast"));
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.float_window_layout:
			floatWindowSwitch();
			// When the spot is turned off, the notification posted under the id
			// R.string.application_name is removed.
			if(!is_float_window_show){
				NotificationManager myNotifiManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				myNotifiManager.cancel(R.string.application_name);
			}
			break;

		case R.id.white_pot_setting:
			Intent intent_WhitespotSetting = new Intent();
			intent_WhitespotSetting.setClass(ShortCutSlotPanelMainActivity.this, WhitePotSettingActivity.class);
			startActivity(intent_WhitespotSetting);
			break;
		case R.id.net_traffic_layout:
			// Toggles the setting, updates the icon, and saves it through SystemUtil. It then
			// broadcasts the action so the receivers can pick up the new value.
			is_net_traffic_show = !is_net_traffic_show;
			net_traffic_switch.setImageResource(is_net_traffic_show?R.drawable.switch_on:R.drawable.switch_off);
		    SystemUtil.saveSharedPreferences(ShortCutSlotPanelMainActivity.this,"is_net_traffic_show", is_net_traffic_show);
		    Intent intent =new  Intent("com.nd.shortcut.action.nettraffic");  
	        sendBroadcast(intent);
	        break;
		case R.id.advanced_setting:
			// Opening advanced settings hides the "new" badge permanently by committing
			// is_First_use as false.
			img_new.setVisibility(View.GONE);
			sp.edit().putBoolean("is_First_use", false).commit();
			AnalyticsHandler.submitEvent(this, 8001032);
			Intent intent_advance_set = new Intent();
			intent_advance_set.setClass(ShortCutSlotPanelMainActivity.this, AdvancedActivity.class);
			startActivity(intent_advance_set);
			break;
			
		case R.id.ReLay_uninstall:
			AnalyticsHandler.submitEvent(this, 8001003);
			// Starts uninstall of the package named here; see uninstallAPK for the device-admin
			// step.
			uninstallAPK("com.nd.shortcut.shortcutslot");
	        break;
			
		case R.id.preference_activity_title_image:		
        	// When the launcher is not the task directly below this one, it is started explicitly.
        	// Failures to start it are only logged. In every case the panel then finishes.
        	if(!isLauncherOnTopActivy(this)){  
                ComponentName componetName = new ComponentName(   
                        "com.nd.android.pandahome2",   
                        "com.nd.hilauncherdev.launcher.Launcher");   
                Log.e(TAG,"91 luancher is not running ----...");  
                Intent intent_back2panda = new Intent();   
                intent_back2panda.setComponent(componetName);   
                intent_back2panda.setAction(Intent.ACTION_MAIN);   
                intent_back2panda.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
                try {
                	startActivity(intent_back2panda);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
                 
        	}  		
			
			finish();
			break;
		default:
			break;
		}
	}
	
    /**
     * 萌点的切换
     */
    private void floatWindowSwitch(){
    	// Order matters: flip the flag, show it, persist it, and apply it to the floating window.
    	// The spin is scheduled only when the spot has just been turned on.
    	is_float_window_show = !is_float_window_show;
    	float_window_switch.setImageResource(is_float_window_show?R.drawable.switch_on:R.drawable.switch_off);
    	SystemUtil.saveSharedPreferences(ShortCutSlotPanelMainActivity.this,"is_float_window_show", is_float_window_show);
        /**
         * 打开或关闭悬浮窗
         */
        SystemUtil.openMagicPoint(this,is_float_window_show);
        if(is_float_window_show){
        	handler.postDelayed(task, 100);
        }
    }
	
	
	
	/**
	 * An app that is an active device administrator cannot be uninstalled, so the AdminReceiver
	 * admin is removed before the system delete screen is opened.
	 */
	private void uninstallAPK(String packageName){
        Uri uri = Uri.parse("package:"+packageName);
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName componentName = new ComponentName(this, AdminReceiver.class);
        if (dpm.isAdminActive(componentName)) { // 判断设备管理器是否已经激活
            dpm.removeActiveAdmin(componentName);
        }
        Intent intent_uninstall = new Intent(Intent.ACTION_DELETE, uri);
        startActivity(intent_uninstall);
	}	
	
	
	/**
	 * Hides the back image when the launcher package is not installed, either through
	 * NameNotFoundException or a null PackageInfo.
	 */
	private void IsShowBack()
	{
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo("com.nd.android.pandahome2", 0);
			if(packInfo==null){
				img_back.setVisibility(View.GONE);
			}
		} catch (PackageManager.NameNotFoundException e) {
            img_back.setVisibility(View.GONE);
		}		        
	}
	
    /**
     * Asks for at most two running tasks. Index 0 is taken as the current task and index 1 as the
     * one beneath it. The method returns true only when that second task's top activity belongs to
     * the launcher package, and false when fewer than two tasks are reported.
     */
    public static boolean isLauncherOnTopActivy(Context context){  
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(2);  
        if(runningTaskInfos != null && runningTaskInfos.size() > 1){  
            ComponentName cmpTemp = runningTaskInfos.get(1).topActivity;  
            if(null == cmpTemp){  
                return false;  
            }  
            String pkg = cmpTemp.getPackageName();  
            Log.e(TAG, "pkg:"+pkg);  
            if(pkg!=null && !"".equals(pkg) &&  pkg.equals("com.nd.android.pandahome2")){  
                return true;  
            }  
        }  
        return false;  
    }   
    
    /**
     * Rotates the view once around its vertical axis: at interpolated time 0.5 the Camera turns
     * -180 degrees, and at 1.0 it turns -360 degrees.
     */
    private class SpinAnimation extends Animation{  
        Camera mCamera = new Camera();  
        View img;  
        public SpinAnimation(View img) {  
            this.img = img;  
        }
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {  
            Matrix matrix = t.getMatrix();  
            // save and restore keep the shared Camera's state from building up across frames.
            mCamera.save();  
            mCamera.rotateY(-360 * (interpolatedTime));  
            mCamera.getMatrix(matrix);  
            mCamera.restore();  
            // The pre and post translations move the pivot to the view's centre. For a 100×60 view
            // that is -50,-30 before the rotation and +50,+30 after; integer division means a
            // width of 101 also gives 50.
            matrix.preTranslate(-(float)(ShortCutSlotFloatService.imageWhitespot.getWidth()/2), -(float)(ShortCutSlotFloatService.imageWhitespot.getHeight()/2));  
            matrix.postTranslate((float)(ShortCutSlotFloatService.imageWhitespot.getWidth()/2), (float)(ShortCutSlotFloatService.imageWhitespot.getHeight()/2));  
        }  
          
    }  
    
    /**
     * Sends message 0 so the spin starts from the handler on the main thread; this is posted with
     * a 100 ms delay.
     */
    private Runnable task = new Runnable()  
    {  
        public void run()  
        {     
        	handler.sendEmptyMessage(0);
        }  
    };
}
