/*
 * Builds and drives a full-screen overlay panel that opens from the floating point of
 * ShortCutSlotFloatService, almost entirely through static fields and methods. initPanelViews must
 * run first: it inflates the pager layout, wires the buttons and adds the hidden overlay to the
 * WindowManager. showPanel then fills the pager with the first page and, for an SMS or a saved
 * device mode, a mode page, and closePanel animates the panel away and restores the floating
 * point. A mode is a float whose decimal digits act as flags for traffic, revolve, USB and
 * headset; the is*ModeOn checks and judgeModeAccount decode it to choose which controls the mode
 * page shows. Several button fields are shared between the switch page and the mode page, so
 * whichever init ran last decides which buttons setBackGround repaints. An auto-close timer is
 * restarted by most taps and stopped on close.
 */
package com.nd.shortcut.shortcutslot.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.analytics.AnalyticsHandler;
import com.nd.shortcut.shortcutslot.BrightnessActivity;
import com.nd.shortcut.shortcutslot.ClosePanelActivity;
import com.nd.shortcut.shortcutslot.DialogActivity;
import com.nd.shortcut.shortcutslot.LockNowActivity;
import com.nd.shortcut.shortcutslot.R;
import com.nd.shortcut.shortcutslot.service.ShortCutSlotFloatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PanelUtils {

	/**
	 * Assigned by initPanelViews after the pages are wired; click handlers that take no
	 * WindowManager argument read it when tapped, so they rely on that assignment having happened.
	 */
	public static WindowManager wm = null;
	/**
	 * Context stored by initPanelViews and used by handlers and helpers such as getStringById and
	 * open91LauncherFeature, which therefore need initPanelViews to have run.
	 */
	public static Context mCtx;
	
	private static LayoutInflater inflater;
	private static RelativeLayout btBack, btBluetooth, btBrightness, btFly, btGps, btRevolve, btNoSound,btNetwork, btWifi,btSwitch, 
			btTools, btHome, btLock, btRunning, btClean, btQrCode, btNettraffic, btBattery, btShortcut, btFlashLight, btToolsBack;
	
	protected static final String TAG = "PanelUtils";
	private static ViewPager viewPager;
	/**
	 * Page lists handed to ViewpagerUtils; addPanel clears and refills the one it uses on every
	 * show.
	 */
	private static List<View> viewListNormal = new ArrayList<View>();
	private static List<View> viewListMode = new ArrayList<View>();
	/**
	 * Indicator images in pager order; pageChangeListener marks the entry at the shown index as
	 * selected and every other entry as unselected.
	 */
	private static List<ImageView> indicatorList = new ArrayList<ImageView>();
	/**
	 * Switch-page buttons; img_wifi, img_network, img_revolve and img_brightness can be rebound to
	 * mode-page buttons by initNetworkViews and initRevolveViews, and setBackGround paints
	 * whatever each field holds at that moment.
	 */
	private static Button img_gps, img_bluetooth, img_nosound, img_fly,
			img_wifi, img_network, img_revolve, img_brightness;

	private static View firstPage, pointView;
	
	private static LinearLayout chargingLayou, mode1FirstLayout, mode1SecondLayout
			, mode2FirstLayout, mode2SecondLayout, indicatorLayout;
	
	public static RelativeLayout toolsLayout;
	
	private static ImageView ivFirstInd, ivModeInd;
	private static RelativeLayout soundLayout, modePageLayout;
	public static RelativeLayout fullScreenLayout, panelMainLayout;
	public static TextView tvMode1First, tvMode1Second, tvMode2First, tvMode2Second, tvBattery, tvCharging, tvMode3First, tvMode3Second ;
	public static Button btMode1First, btMode1Second, btMode2First, btMode2Second, btModeUsbDebug, btModeHighCap, btModeWifi, btModeNetwork, btModeRevolve, btModeBrightness;
	public static TextView tvPercent, tvModeUsbDebug, tvModeHighCap, tvModeWifi, tvModeNetwork, tvModeRevolve, tvModeBrightness;
	public static ImageView ivPercent;
	private static final String LAUNCHER_PACKAGE_NAME = "com.nd.android.pandahome2";
	private static final String NETTRAFFIC_ACTIVITY = "com.nd.hilauncherdev.myphone.nettraffic.FlowMonitoringActivity";
	private static final String BATTERY_ACTIVITY = "com.nd.hilauncherdev.myphone.battery.mybattery.MyBatteryActivity";
	private static final String MYClEANER_ACTIVITY = "com.nd.hilauncherdev.myphone.mycleaner.MyCleanerActivity";
	private static final String THEME_ACTIVITY = "com.nd.hilauncherdev.shop.MyThemeCenterMain";
	
	public static RelativeLayout switchLayout;
	public static View viewpagerLayout;
	/**
	 * Drawable ids picked by setBackGround, initRevolveViews and initUsbBack just before they are
	 * applied to the buttons.
	 */
	private static int fly_back, wifi_back, network_back, nosound_back, gps_back, bluetooth_back
		,revolve_back, brightness_back	, usb_debug, usb_large;
	/**
	 * True while the pager holds a mode page; initModePage sets it and the end of the close
	 * animation clears it.
	 */
	public static boolean isModePage = false;
	
	/**
	 * Read by updatePower, which shows power_level*100/power_scale: level 45 of scale 100 shows
	 * 45%. The scale starts at 100, and a scale of 0 would make that division throw
	 * ArithmeticException.
	 */
	public static int power_scale = 100;
	public static int power_level = 0;
	
	private static AudioManager audioManager;		
	public static ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onUpdate(int index) {
			indicatorList.get(index).setImageResource(R.drawable.xuefou);
			for (int i = 0; i < indicatorList.size(); i++) {
				if (i != index)
					indicatorList.get(i).setImageResource(R.drawable.xue);
			}
			// The mode page and the switch page share button fields, so the page that matches this
			// index is rebuilt to rebind them: with isOtherModeFirstShow set, index 0 refreshes
			// the mode page controls and any other index the switch page; without it the roles are
			// swapped.
			if(index == 0 ){
				if(isOtherModeFirstShow){
					setModeViews();
				}else{
					initSwitchPageViews(mCtx);
				}				
			}else{				
				if(isOtherModeFirstShow){
					initSwitchPageViews(mCtx);
				}else{
					setModeViews();
				}
			}	
			// A page change counts as activity and pushes the auto close back.
			if(mTimer != null)
				mTimer.restart();
		}
	};	
	

	static RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);
	/**
	 * Mode values use decimal digits as flags: thousands for traffic, hundreds for revolve, tens
	 * for USB and ones for headset, so 1101 combines traffic, revolve and headset. MODE_SMS stands
	 * outside this scheme and is compared against the first saved mode.
	 */
	public static final float MODE_NOMAL = 0;
	public static final float MODE_MIX_ALL = 1111;
	public static final float MODE_MIX_USB_REVOLVE_TRAFFIC = 1110;
	public static final float MODE_MIX_HEADSET_REVOLVE_TRAFFIC = 1101;
	public static final float MODE_MIX_USB_HEADSET_REVOLVE = 111;
	public static final float MODE_MIX_USB_HEADSET_TRAFFIC = 1011;
	public static final float MODE_MIX_USB_REVOLVE = 110;
	public static final float MODE_MIX_REVOLVE_TRAFFIC = 1100;
	public static final float MODE_MIX_USB_TRAFFIC = 1010;
	public static final float MODE_MIX_HEADSET_TRAFFIC = 1001;
	public static final float MODE_MIX_HEADSET_REVOLVE = 101;
	public static final float MODE_MIX_USB_HEADSET = 11;
	public static final float MODE_SMS = 2;
	public static final float MODE_HEADSET = 1;
	public static final float MODE_USB = 10;
	public static final float MODE_REVOLVE = 100;
	public static final float MODE_TRAFFIC = 1000;
	
	/**
	 * Indexed by judgeModeAccount with the digit position minus one: the hundreds digit maps to
	 * MODE_REVOLVE and the tens digit to MODE_USB.
	 */
	public final static float[] MODE_MIX_ARRAY = {MODE_REVOLVE,MODE_USB};
	/**
	 * Filled by judgeModeAccount with at most two single-flag modes, revolve before USB;
	 * setModeViews binds entry i to layout pair i.
	 */
	public static ArrayList<Float> modeList = new ArrayList<Float>();		
	
	/**
	 * Each of the four flag arrays lists all eight combinations that have its flag set, so the
	 * is*ModeOn checks are plain lookups; 1011, for example, appears in the traffic, USB and
	 * headset arrays but not in the revolve one.
	 */
	public final static float[] TRAFFIC_MODE_ARRAY = {MODE_TRAFFIC,MODE_MIX_HEADSET_TRAFFIC,				 		
		MODE_MIX_USB_TRAFFIC,MODE_MIX_REVOLVE_TRAFFIC,MODE_MIX_USB_HEADSET_TRAFFIC					
		,MODE_MIX_HEADSET_REVOLVE_TRAFFIC,MODE_MIX_USB_REVOLVE_TRAFFIC,MODE_MIX_ALL};
	
	public final static float[] HEADSET_MODE_ARRAY = {MODE_HEADSET,
		MODE_MIX_USB_HEADSET,MODE_MIX_HEADSET_REVOLVE,MODE_MIX_HEADSET_TRAFFIC,
		MODE_MIX_USB_HEADSET_REVOLVE,MODE_MIX_USB_HEADSET_TRAFFIC,
		MODE_MIX_HEADSET_REVOLVE_TRAFFIC,MODE_MIX_ALL};
	
	public final static float[] USB_MODE_ARRAY  = {MODE_USB,MODE_MIX_USB_HEADSET,
		MODE_MIX_USB_REVOLVE,MODE_MIX_USB_TRAFFIC,
		MODE_MIX_USB_HEADSET_REVOLVE,MODE_MIX_USB_HEADSET_TRAFFIC,
		MODE_MIX_USB_REVOLVE_TRAFFIC,MODE_MIX_ALL};
	
	public final static float[] REVOLVE_MODE_ARRAY = {MODE_REVOLVE,MODE_MIX_USB_REVOLVE,
		MODE_MIX_HEADSET_REVOLVE,MODE_MIX_REVOLVE_TRAFFIC
		,MODE_MIX_USB_HEADSET_REVOLVE,MODE_MIX_HEADSET_REVOLVE_TRAFFIC,
		MODE_MIX_USB_REVOLVE_TRAFFIC,MODE_MIX_ALL};
	
	/**
	 * True when at least two of USB, revolve and headset are set; traffic is not counted. 1010
	 * (traffic and USB) gives false, 110 (revolve and USB) gives true, and a value in no array,
	 * such as 2, gives false.
	 */
	public static boolean isMixMode(float mode){    	
		boolean isUsb = isUSBModeOn(mode);
		boolean isRevolve = isRevolveModeOn(mode);
		boolean isHead = isHeadsetModeOn(mode);
		
		return ((isUsb && isRevolve) || (isUsb && isHead) || (isRevolve && isHead)); 
	}	
	
	/**
	 * Set by showPanel and cleared when the close animation ends.
	 */
	public static boolean isPanelShowing = false;
	/**
	 * Filled with fixed geometry by updateChargPercent.
	 */
	public static WindowManager.LayoutParams percentImgParams = new WindowManager.LayoutParams();
	/**
	 * First-show flags: addPanel uses them to pick the starting page and pageChangeListener to
	 * pick the page it refreshes; showWhitespotStatus clears the SMS one if set, otherwise the
	 * other one.
	 */
	public static boolean isSMSModeFirstShow = false;
	public static boolean isOtherModeFirstShow = false;
	/**
	 * Guards closePanel: set when the close animation starts and cleared when it ends, so a close
	 * requested during the animation does not start it a second time.
	 */
	private static boolean isClosingPanel = false;	
	/**
	 * Created by showPanel; taps call restart, and closePanel stops it and sets it to null, which
	 * is why every use checks for null first.
	 */
	private static PanelAutoCloseTimer mTimer = null;
	/**
	 * Set when the user lets go of the volume bar; closePanel reports it once and clears it.
	 */
	private static boolean isHeadSetMode_volume_changed = false;	
	int switchTextColorId;

	/**
	 * Builds every page of the panel once and adds the pager layout to wManager as a hidden
	 * overlay. Order matters: the inflater is set before the first page is inflated, and
	 * viewpagerLayout is inflated before initViewPager, initToolsPageViews and initSwitchPageViews
	 * look up their views in it. wm and mCtx are stored only afterwards, which works because the
	 * handlers read them when tapped, not when registered.
	 */
	public static void initPanelViews(final Context ctx,final WindowManager wManager,WindowManager.LayoutParams wmParams, View view){		
		pointView  = view;		
		inflater = LayoutInflater.from(ctx);
		initPageOneViews(ctx,wManager);		
		viewpagerLayout= LayoutInflater.from(ctx)
				.inflate(R.layout.shortcut_slot_viewpager, null);
		initViewPager(ctx,wManager);
		initToolsPageViews(ctx,wManager);
		initSwitchPageViews(ctx);
		wm = wManager;
		mCtx = ctx;
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
		setWmParams(mParams);
		// The overlay is added only here; later shows and closes switch its visibility instead of
		// adding or removing it.
		wm.addView(viewpagerLayout, mParams);
		viewpagerLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Inflates a new first page on each call and wires its buttons with the given context and
	 * WindowManager; addPanel calls it again on shows without a mode page, replacing firstPage and
	 * its listeners.
	 */
	private static void initPageOneViews(final Context ctx,final WindowManager wm){		
		firstPage = inflater.inflate(R.layout.panel_page_one, null);			
		// A tap on the page outside its buttons closes the panel.
		firstPage.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View view) {
				closePanel(ctx,wm);				
			}
		});	
		
		btTools = (RelativeLayout) firstPage.findViewById(R.id.tools);
		btTools.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				AnalyticsHandler.submitEvent(ctx,  8001044);
				// The tools overlay takes the pager's place; the indicator goes INVISIBLE rather
				// than GONE, so it keeps its space.
				indicatorLayout.setVisibility(View.INVISIBLE);
				viewPager.setVisibility(View.GONE);
				toolsLayout.setVisibility(View.VISIBLE);
				startToolsPageAnimations();
				if(mTimer != null)
					mTimer.restart();
			}
		});
		
		
		btLock = (RelativeLayout) firstPage.findViewById(R.id.lock);
		btLock.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				AnalyticsHandler.submitEvent(ctx,  8001005);
				Intent intent = new Intent(ctx, LockNowActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);				
				closePanel(ctx,wm);
			}
		});
		
		btHome = (RelativeLayout) firstPage.findViewById(R.id.home);
		btHome.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				AnalyticsHandler.submitEvent(ctx,  8001006);
				SystemUtil.goTo91Home(ctx);	
				closePanel(ctx,wm);
			}
		});		
		btSwitch = (RelativeLayout) firstPage.findViewById(R.id.bt_switch);
		btSwitch.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {	
				indicatorLayout.setVisibility(View.INVISIBLE);
				viewPager.setVisibility(View.GONE);
				switchLayout.setVisibility(View.VISIBLE);
				// Refreshes the switch states and rebinds the shared button fields to the switch
				// page before the page animates in.
				initSwitchPageViews(mCtx);				
				startSwitchPageAnimations();
				if(mTimer != null)
					mTimer.restart();
			}
		});
	}	
	
	/**
	 * Wires the tools page inside viewpagerLayout, so initViewPager must have assigned toolsLayout
	 * first. The handlers close the panel around starting their feature, except clean, back and a
	 * tap on the tools background, which keep the panel open and restart the timer.
	 */
	private static void initToolsPageViews(final Context ctx,final WindowManager wm){					
		
		toolsLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				closeToolsPageAnimations();
				if(mTimer != null)
					mTimer.restart();
			}
		});
		btQrCode = (RelativeLayout) viewpagerLayout.findViewById(R.id.qrcode);
		btQrCode.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {	
				AnalyticsHandler.submitEvent(ctx, 8001007);
				closePanel(ctx,wm);
				ToggleUtil.openDimensionalCode(ctx);
			}
		});
		
		btRunning = (RelativeLayout) viewpagerLayout.findViewById(R.id.running);
		btRunning.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				AnalyticsHandler.submitEvent(ctx,  8001010);
				ToggleUtil.openRunningAPP(ctx);	
				closePanel(ctx,wm);
			}
		});
		btClean = (RelativeLayout) viewpagerLayout.findViewById(R.id.clean);
		btClean.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				AnalyticsHandler.submitEvent(ctx,  8001008);
				int num = ToggleUtil.clearMemory(ctx, true);
				// The count from clearMemory is divided by 900 and rounded to two decimals: 2700
				// gives 3.0, which is above 2 and goes into the amount message, while 1350 gives
				// 1.5 and the plain message.
				float n = Math.round(num/900.0*100.0)/100.0f;
				String toastString = n>2 
						? ctx.getResources().getString(R.string.sys_clear_mount)
							+n+ctx.getResources().getString(R.string.sys_clear_mount_memory)
								: ctx.getResources().getString(R.string.sys_better_memory);
				MessageUtils.makeShortToast(mCtx, toastString);
				if(mTimer != null)
					mTimer.restart();
			}
		});	
		btFlashLight = (RelativeLayout) viewpagerLayout.findViewById(R.id.flashlight);
		btFlashLight.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				AnalyticsHandler.submitEvent(ctx,  8001009);
				ToggleUtil.openFlashlight(ctx);	
				closePanel(ctx,wm);
			}
		});
		btNettraffic = (RelativeLayout) viewpagerLayout.findViewById(R.id.nettraffic);
		btNettraffic.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				AnalyticsHandler.submitEvent(ctx,  8001035);
				closePanel(ctx,wm);
				   // Starts the launcher's traffic screen when that app exists, otherwise a
				   // download prompt that names this feature by its label.
				   open91LauncherFeature(NETTRAFFIC_ACTIVITY, getStringById(R.string.panel_nettraffic), 8001035);

			}
		});
		btBattery = (RelativeLayout) viewpagerLayout.findViewById(R.id.battery);
		tvBattery = (TextView)  viewpagerLayout.findViewById(R.id.tv_power);
		btBattery.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				AnalyticsHandler.submitEvent(ctx,  8001036);
				closePanel(ctx,wm);
				open91LauncherFeature(BATTERY_ACTIVITY, getStringById(R.string.panel_battery), 8001036);
			}
		});
		
		btShortcut =(RelativeLayout) viewpagerLayout.findViewById(R.id.screencapture);
		btShortcut.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				closePanel(ctx,wm);				
				ToggleUtil.captureScreen(ctx);
			}
		});
		
		btToolsBack = (RelativeLayout) viewpagerLayout.findViewById(R.id.tools_back);
		btToolsBack.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {	
				closeToolsPageAnimations();
				if(mTimer != null)
					mTimer.restart();
			}
		});
	}
		
	
	/**
	 * Integer math truncates: level 7 of scale 9 gives 700/9 = 77%. tvBattery comes from
	 * initToolsPageViews, and a scale of 0 throws.
	 */
	public static void initPowerNum(int level,int scale) {
		int power = level*100/scale;
		tvBattery.setText(power+"%");
	}

	/**
	 * Looks up the pager, the switch and tools overlays, the indicators and the main panel in
	 * viewpagerLayout, then wires taps: the fullscreen backdrop closes the panel and a tap on the
	 * switch overlay plays its close animation.
	 */
	private static void initViewPager(Context ctx,WindowManager wm) {		
		fullScreenLayout = (RelativeLayout) viewpagerLayout.findViewById(R.id.panel_fullscreen);
		viewPager = (ViewPager) viewpagerLayout.findViewById(R.id.viewpager);
		switchLayout = (RelativeLayout) viewpagerLayout.findViewById(R.id.switch_layout);
		toolsLayout = (RelativeLayout) viewpagerLayout.findViewById(R.id.tools_layout);
		indicatorLayout = (LinearLayout) viewpagerLayout.findViewById(R.id.indicator_layout);
		ivFirstInd = (ImageView) viewpagerLayout.findViewById(R.id.first_indicator);
		ivModeInd = (ImageView) viewpagerLayout.findViewById(R.id.add_indicator);
		panelMainLayout = (RelativeLayout) viewpagerLayout.findViewById(R.id.panel_main);
		fullScreenLayout.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				closePanel(ctx,wm);				
			}
		});
		
		switchLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				closeSwitchPageAnimations();
				if(mTimer != null)
					mTimer.restart();
			}
		});
		
		toolsLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {	
				toolsLayout.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				startFirstPageAnimations();
				if(mTimer != null)
					mTimer.restart();
			}
		});	
	}
	
	/**
	 * Plays the close animation on panelMainLayout and does the cleanup in its listener, then
	 * stops the auto-close timer and reports a volume change made on the headset page.
	 */
	public static void closePanel(final Context ctx,WindowManager wm){			
		AnimationSet animationSet = PanelAnimationUtils.getClosePanelAnimationSet(ctx);
		animationSet.setAnimationListener(new AnimationListener() {					
			@Override
			public void onAnimationStart(Animation animation) {
				// The floating point comes back as soon as the close animation starts, showing the
				// icon for the modes saved under MODEL_1 and MODEL_2, with 0 when a key is absent.
				float model_1 = getPrefsKey(ShortCutSlotFloatService.MODEL_1, 0, ctx);
				float model_2 = getPrefsKey(ShortCutSlotFloatService.MODEL_2, 0, ctx);				
				isClosingPanel = true;
				showWhitespotStatus(model_1, model_2);				
				pointView.setVisibility(View.VISIBLE);
			}					
			@Override
			public void onAnimationRepeat(Animation animation) {
			}					
			@Override
			public void onAnimationEnd(Animation animation) {	
				// The overlay is hidden and every layout reset only when the animation ends, so
				// the next show starts from the first page; the closepanel broadcast follows.
				isClosingPanel = false;
				viewpagerLayout.setVisibility(View.GONE);
				isPanelShowing = false;
				isModePage = false;
				viewPager.setVisibility(View.GONE);	
				indicatorLayout.setVisibility(View.GONE);
				switchLayout.setVisibility(View.GONE);
				toolsLayout.setVisibility(View.GONE);
				Intent intent = new Intent("nd.shortcut.shortcutslot.closepanel");	
				ctx.sendBroadcast(intent);		
			}
		});			
		// A call made while the close animation runs does not start another one, though the timer
		// below is still stopped.
		if(!isClosingPanel){
			panelMainLayout.startAnimation(animationSet);
		}
		// The volume event is sent at most once per close, and only after the user moved the media
		// volume bar.
		if(isHeadSetMode_volume_changed) {
			AnalyticsHandler.submitEvent(mCtx, 8001027);
			isHeadSetMode_volume_changed = false;
		}			
		if(mTimer != null){
			mTimer.stop();						
			mTimer = null;		
		}		
	}		
	
	/**
	 * Sets the floating point's icon for the given saved modes and clears one pending first-show
	 * flag.
	 */
	public static void showWhitespotStatus(float model_1, float model_2){
		Log.e("PanelDebug", "showWhitespotStatus");
		if(isSMSModeFirstShow){
			isSMSModeFirstShow = false;
		}else if(isOtherModeFirstShow){
			isOtherModeFirstShow = false;
		}
		
		// Branches are tried in order, so any value with the traffic digit, such as 1100, gets the
		// network icon and switches the point to its speed view even with other flags set; 110 or
		// 11 reach the combined icon, and 0 or an unlisted value the default dot.
		if(model_1 == MODE_SMS){
			ShortCutSlotFloatService.imageWhitespot.setBackgroundResource(R.drawable.point_message_normal);
		}else if(isNetworkModeOn(model_2)){
			ShortCutSlotFloatService.imageWhitespot.setBackgroundResource(R.drawable.point_other_normal);
			ShortCutSlotFloatService.mStorage.setVisibility(View.GONE);
			ShortCutSlotFloatService.mWhitespot_netspeed_mode.setVisibility(View.VISIBLE);
		}else if(model_2 == MODE_USB){
			ShortCutSlotFloatService.imageWhitespot.setBackgroundResource(R.drawable.point_usb_normal);					
		}else if(model_2 == MODE_HEADSET){
			ShortCutSlotFloatService.imageWhitespot.setBackgroundResource(R.drawable.point_sound_normal);					
		}else if(model_2 == MODE_REVOLVE){
			ShortCutSlotFloatService.imageWhitespot.setBackgroundResource(R.drawable.point_revolve_normal);					
		}else  if(isMixMode(model_2) && !isNetworkModeOn(model_2)){
			ShortCutSlotFloatService.imageWhitespot.setBackgroundResource(R.drawable.point_zuhe_normal);
		}else{
			ShortCutSlotFloatService.imageWhitespot.setBackgroundResource(R.drawable.shortcut_slot_whitespot);
		}	
	}
	
	
	
	/**
	 * Reads from the private ShortCutSlotPrefs file, the file closeRevolveMode writes; a missing
	 * key returns defValue, and a stored value of another type makes getFloat throw
	 * ClassCastException.
	 */
	public static float getPrefsKey(String keyName,float defValue, Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("ShortCutSlotPrefs", Context.MODE_PRIVATE); 
		return prefs.getFloat(keyName, defValue);
	}
	
	/**
	 * Runs at setup, from the switch button and from pageChangeListener; each call rebinds the
	 * shared img_* fields to the switch page buttons, repaints them through setBackGround and
	 * registers new listeners in place of the earlier ones.
	 */
	private static void initSwitchPageViews(final Context ctx){		
		img_fly = (Button) viewpagerLayout.findViewById(R.id.img_fly);
		img_wifi = (Button) viewpagerLayout.findViewById(R.id.img_wifi);
		img_network = (Button) viewpagerLayout.findViewById(R.id.img_network);
		img_gps = (Button) viewpagerLayout.findViewById(R.id.img_gps);
		img_nosound = (Button) viewpagerLayout.findViewById(R.id.img_nosound);
		img_bluetooth = (Button) viewpagerLayout.findViewById(R.id.img_bluetooth);
		img_revolve = (Button) viewpagerLayout.findViewById(R.id.img_revolve);
		img_brightness = (Button) viewpagerLayout.findViewById(R.id.img_brightness);
		
		setBackGround(ctx);
		
		btFly = (RelativeLayout) viewpagerLayout.findViewById(R.id.bt_fly);
		img_fly.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					AnalyticsHandler.submitEvent(ctx,  8001015);
					// Above API 16 the switch opens the wireless settings screen and closes the
					// panel; on older systems ToggleUtil flips airplane mode directly and the
					// panel stays open.
					if(android.os.Build.VERSION.SDK_INT>16){
						SystemUtil.startActivitySafely(ctx, new Intent(Settings.ACTION_WIRELESS_SETTINGS));		
						closePanel(ctx,wm);
					}else{
						ToggleUtil.toggleAirplane(ctx);
					}
					if(mTimer != null)
						mTimer.restart();
				}
			});
		
		btWifi = (RelativeLayout) viewpagerLayout.findViewById(R.id.bt_wifi);
		img_wifi.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {	
				AnalyticsHandler.submitEvent(ctx,  8001016);
				ToggleUtil.toggleWifi(ctx);
				if(mTimer != null)
					mTimer.restart();
			}
		});	
		
		btNetwork = (RelativeLayout) viewpagerLayout.findViewById(R.id.bt_network);
		img_network.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				AnalyticsHandler.submitEvent(ctx,  8001017);
				ToggleUtil.toggleMobileNetworkState(ctx);
				if(mTimer != null)
					mTimer.restart();
			}
		});
		
		btGps = (RelativeLayout) viewpagerLayout.findViewById(R.id.bt_gps);
		img_gps.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				// GPS goes through the location settings screen, and the panel closes so that
				// screen is not covered.
				SystemUtil.startActivitySafely(ctx, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));	
				closePanel(ctx,wm);
			}
		});
		
		btNoSound = (RelativeLayout) viewpagerLayout.findViewById(R.id.bt_nosound);
		img_nosound.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {	
				AnalyticsHandler.submitEvent(ctx,  8001019);
				ToggleUtil.toggleRingTriState(ctx);

				// This handler repaints right after toggling, so the three-state ring icon changes
				// at once.
				setBackGround(ctx);
				if(mTimer != null)
					mTimer.restart();
			}
		});
		
		btBluetooth = (RelativeLayout) viewpagerLayout.findViewById(R.id.bt_bluetooth);
		img_bluetooth.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {	
				AnalyticsHandler.submitEvent(ctx,  8001020);
				ToggleUtil.toggleBluetooth(ctx);
				if(mTimer != null)
					mTimer.restart();
			}
		});
		btRevolve = (RelativeLayout) viewpagerLayout.findViewById(R.id.bt_revolve);
		img_revolve.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {	
				AnalyticsHandler.submitEvent(ctx,  8001021);
				ToggleUtil.toggleGravity(ctx);
				// Toggling rotation here also removes the revolve flag from the saved mode and
				// refreshes the floating point's icon.
				closeRevolveMode(ctx);
				if(mTimer != null)
					mTimer.restart();
			}
		});
		
		btBrightness = (RelativeLayout) viewpagerLayout.findViewById(R.id.bt_brightness);
		img_brightness.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {	
				AnalyticsHandler.submitEvent(ctx,  8001022);
				// Brightness opens BrightnessActivity and leaves the panel open;
				// FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity.
				Intent intent = new Intent(ctx, BrightnessActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
				if(mTimer != null)
					mTimer.restart();				
			}
		});
		
		btBack = (RelativeLayout) viewpagerLayout.findViewById(R.id.bt_back);
		btBack.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {	
				closeSwitchPageAnimations();
				if(mTimer != null)
					mTimer.restart();
			}
		});
	}
	
	/**
	 * Fills the pager for one show: it chooses and builds a mode page if any, registers the page
	 * list and indicators with a new ViewpagerUtils, then makes the overlay visible and plays the
	 * open animation.
	 */
	private static void addPanel(Context ctx,WindowManager wm,float mode_1,float mode_2,Intent intent){			
		// The SMS page needs the received-message intent; with a null intent mode_2 decides
		// instead, and a mode of 0 or pure traffic (1000) gives no mode page.
		if(MODE_SMS == mode_1 && intent != null){
			initModePage(MODE_SMS,intent,ctx,wm);		
		}else if(mode_2 != MODE_NOMAL && MODE_TRAFFIC != mode_2){				
			initOtherModePageViews();						
			initModePage(mode_2,intent,ctx,wm);			
		}
		
		// Without a mode page the first page is inflated again; with one, the existing firstPage
		// is reused.
		if(!isModePage){
			initPageOneViews(ctx,wm);
		}
		if(isModePage){
			viewListMode.clear();
			viewListMode.add(firstPage); // 第一页
			viewListMode.add(modePageLayout);
			ivModeInd.setVisibility(View.VISIBLE);
			// On a first show item 1 starts current and ivFirstInd, at index 1 of indicatorList,
			// is drawn selected; otherwise item 0 is current and ivModeInd is selected.
			if(isSMSModeFirstShow || isOtherModeFirstShow){
				ivModeInd.setImageResource(R.drawable.xue);
				ivFirstInd.setImageResource(R.drawable.xuefou);
			}else{
				ivModeInd.setImageResource(R.drawable.xuefou);
				ivFirstInd.setImageResource(R.drawable.xue);
			}		
			
			indicatorList.clear();
			indicatorList.add(ivModeInd);
			indicatorList.add(ivFirstInd);
			ivFirstInd.setVisibility(View.VISIBLE);	
			
			ViewpagerUtils pagerUtils = new ViewpagerUtils(viewPager);
			pagerUtils.setDates(viewListMode);
			pagerUtils.setOnPageChangeListener(pageChangeListener);
			if(isSMSModeFirstShow || isOtherModeFirstShow){
				pagerUtils.setCurrentItem(1);		
			}else{
				pagerUtils.setCurrentItem(0);		
			}
			pagerUtils.initDisplay();					
		}else{
			// A single page: item 0 is current and its indicator stays hidden.
			viewListNormal.clear();
			viewListNormal.add(firstPage); // 第一页
			ivModeInd.setVisibility(View.GONE);
			ivFirstInd.setImageResource(R.drawable.xuefou);
			
			indicatorList.clear();
			indicatorList.add(ivFirstInd);
			ivFirstInd.setVisibility(View.GONE);			
			
			ViewpagerUtils pagerUtils = new ViewpagerUtils(viewPager);
			pagerUtils.setDates(viewListNormal);
			pagerUtils.setOnPageChangeListener(pageChangeListener);
			pagerUtils.setCurrentItem(0);
			pagerUtils.initDisplay();
				
		}	

		viewpagerLayout.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.VISIBLE);
		indicatorLayout.setVisibility(View.VISIBLE);
		// The open animation starts on panelMainLayout as the overlay becomes visible.
		panelMainLayout.startAnimation(PanelAnimationUtils.getOpenPanelAnimationSet(ctx));		
		panelMainLayout.setVisibility(View.VISIBLE);
	}	
	
	/**
	 * Makes the overlay a full-screen, translucent system alert window; FLAG_NOT_FOCUSABLE leaves
	 * keyboard focus with the window below it.
	 */
	private static void setWmParams(WindowManager.LayoutParams wmParams){
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;	
		wmParams.gravity = Gravity.FILL;   
		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;  
		wmParams.format = PixelFormat.TRANSLUCENT;
	}
	
	
	/**
	 * Each button gets its own index into PanelAnimationUtils, and the indicator, hidden when an
	 * overlay page opened, shows again.
	 */
	private static void startFirstPageAnimations(){
		btSwitch.startAnimation(PanelAnimationUtils.getOpenAnimationSet(2));
		btTools.startAnimation(PanelAnimationUtils.getOpenAnimationSet(1));
		btHome.startAnimation(PanelAnimationUtils.getOpenAnimationSet(4));
		btLock.startAnimation(PanelAnimationUtils.getOpenAnimationSet(3));
		indicatorLayout.setVisibility(View.VISIBLE);		
	}
	
	/**
	 * The close variant below gives each button the same index it uses here.
	 */
	private static void startSwitchPageAnimations(){
		btFly.startAnimation(PanelAnimationUtils.getOpenSwitchAnimationSet(5));
		btWifi.startAnimation(PanelAnimationUtils.getOpenSwitchAnimationSet(3));
		btNetwork.startAnimation(PanelAnimationUtils.getOpenSwitchAnimationSet(6));
		btGps.startAnimation(PanelAnimationUtils.getOpenSwitchAnimationSet(1));
		btNoSound.startAnimation(PanelAnimationUtils.getOpenSwitchAnimationSet(2));
		btBluetooth.startAnimation(PanelAnimationUtils.getOpenSwitchAnimationSet(7));
		btRevolve.startAnimation(PanelAnimationUtils.getOpenSwitchAnimationSet(4));
		btBrightness.startAnimation(PanelAnimationUtils.getOpenSwitchAnimationSet(8));
		btBack.startAnimation(PanelAnimationUtils.getOpenSwitchAnimationSet(9));
	}
	/**
	 * Only the back button's animation has a listener, so the switch overlay hides and the first
	 * page animates back in when that animation ends, regardless of the other buttons.
	 */
	private static void closeSwitchPageAnimations(){
		btFly.startAnimation(PanelAnimationUtils.getCloseSwitchAnimationSet(5));
		btWifi.startAnimation(PanelAnimationUtils.getCloseSwitchAnimationSet(3));
		btNetwork.startAnimation(PanelAnimationUtils.getCloseSwitchAnimationSet(6));
		btGps.startAnimation(PanelAnimationUtils.getCloseSwitchAnimationSet(1));
		btNoSound.startAnimation(PanelAnimationUtils.getCloseSwitchAnimationSet(2));
		btBluetooth.startAnimation(PanelAnimationUtils.getCloseSwitchAnimationSet(7));
		btRevolve.startAnimation(PanelAnimationUtils.getCloseSwitchAnimationSet(4));
		btBrightness.startAnimation(PanelAnimationUtils.getCloseSwitchAnimationSet(8));
		AnimationSet animSet = PanelAnimationUtils.getCloseSwitchAnimationSet(9);
		animSet.setAnimationListener(new AnimationListener() {					
			@Override
			public void onAnimationStart(Animation animation) {	
				
			}					
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}					
			@Override
			public void onAnimationEnd(Animation animation) {	
				switchLayout.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				startFirstPageAnimations();				
			}
		});		
		btBack.startAnimation(animSet);
	}
	
	private static void startToolsPageAnimations(){
		btFlashLight.startAnimation(PanelAnimationUtils.getOpenToolsAnimationSet(5));
		btQrCode.startAnimation(PanelAnimationUtils.getOpenToolsAnimationSet(3));
		btShortcut.startAnimation(PanelAnimationUtils.getOpenToolsAnimationSet(6));
		btRunning.startAnimation(PanelAnimationUtils.getOpenToolsAnimationSet(1));
		btClean.startAnimation(PanelAnimationUtils.getOpenToolsAnimationSet(2));
		btBattery.startAnimation(PanelAnimationUtils.getOpenToolsAnimationSet(7));
		btNettraffic.startAnimation(PanelAnimationUtils.getOpenToolsAnimationSet(4));
		btToolsBack.startAnimation(PanelAnimationUtils.getOpenToolsAnimationSet(9));
	}
	/**
	 * As with the switch page, the tools back button's animation decides when the first page
	 * returns.
	 */
	private static void closeToolsPageAnimations(){
		btFlashLight.startAnimation(PanelAnimationUtils.getCloseToolsAnimationSet(5));
		btQrCode.startAnimation(PanelAnimationUtils.getCloseToolsAnimationSet(3));
		btShortcut.startAnimation(PanelAnimationUtils.getCloseToolsAnimationSet(6));
		btRunning.startAnimation(PanelAnimationUtils.getCloseToolsAnimationSet(1));
		btClean.startAnimation(PanelAnimationUtils.getCloseToolsAnimationSet(2));
		btBattery.startAnimation(PanelAnimationUtils.getCloseToolsAnimationSet(7));
		btNettraffic.startAnimation(PanelAnimationUtils.getCloseToolsAnimationSet(4));
		AnimationSet animSet = PanelAnimationUtils.getCloseToolsAnimationSet(9);
		animSet.setAnimationListener(new AnimationListener() {					
			@Override
			public void onAnimationStart(Animation animation) {	
				
			}					
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}					
			@Override
			public void onAnimationEnd(Animation animation) {	
				toolsLayout.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				startFirstPageAnimations();				
			}
		});		
		btToolsBack.startAnimation(animSet);
	}

	/**
	 * Shows the panel: marks it showing, fills the pager through addPanel, hides the floating
	 * point, starts ClosePanelActivity and begins a new auto-close timer.
	 */
	public static void showPanel(final Context ctx,WindowManager wm,WindowManager.LayoutParams wmParams, float mode_1,float mode_2,Intent intent){
		Log.e("PanelDebug","showpanel-->" +isOtherModeFirstShow);
		isPanelShowing = true;
		addPanel(ctx,wm,mode_1,mode_2,intent);
		pointView.setVisibility(View.GONE);		
		// ClosePanelActivity is started on every show, with the new-task flag since ctx need not
		// be an Activity.
		Intent intent1 = new Intent(ctx, ClosePanelActivity.class);
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent1); 
		mTimer = new PanelAutoCloseTimer(ctx, wm);
		mTimer.begin();
	}

	/**
	 * Reads each system state through ToggleUtil and paints the pressed or normal drawable on the
	 * buttons the img_* fields currently hold, which may be switch-page or mode-page buttons.
	 */
	public static void setBackGround(Context ctx) {

		if (ToggleUtil.isAirplaneModeOn(ctx)) {
			fly_back = R.drawable.fly_press;
		} else {
			fly_back = R.drawable.panel_fly;
		}
		if (ToggleUtil.isWifiOn(ctx)) {
			wifi_back = R.drawable.wifi_press;
		} else {
			wifi_back = R.drawable.panel_wifi;
		}
		// Mobile data shows as on only when it is enabled and a SIM is present, apart from the
		// device case below.
		if (ToggleUtil.isMobileNetworkOn(ctx)) {
			if(TelephoneUtil.getMachineName().contains("EVO 4G")){
				// EVO 4G is always shown as on
				network_back = R.drawable.network_press;
			}else if(!ToggleUtil.isSimExisted(ctx)) {
				network_back = R.drawable.panel_network;
			} else {
				network_back = R.drawable.network_press;
			}
		} else {
			network_back = R.drawable.panel_network;
		}
		if (ToggleUtil.isGPSOn(ctx)) {
			gps_back = R.drawable.gps_press;
		} else {
			gps_back = R.drawable.panel_gps;
		}

		// The ringer has three states: silent, vibrate, and any other mode, which gets the sound
		// drawable.
		if (ToggleUtil.getRingMode(ctx) == AudioManager.RINGER_MODE_SILENT) {
			nosound_back = R.drawable.nosound_press;

		} else if (ToggleUtil.getRingMode(ctx) == AudioManager.RINGER_MODE_VIBRATE) {

			nosound_back = R.drawable.shake_press;
		} else {
			nosound_back = R.drawable.sound_press;
		}
		if (ToggleUtil.isBluetoothOn()) {
			bluetooth_back = R.drawable.bluetooth_press;
		} else {
			bluetooth_back = R.drawable.panel_bluetooth;
		}
		if (ToggleUtil.isGravityOn(ctx)) {
			revolve_back = R.drawable.revolve_press;
		} else {
			revolve_back = R.drawable.panel_revolve;
		}
		// Levels -1, 0, 1 and 2 each pick their own drawable and any other value the last one;
		// getBrightnessLevel is queried again for each test.
		if (ToggleUtil.getBrightnessLevel(ctx) == -1) {
			brightness_back = R.drawable.b2_press;
		} else if (ToggleUtil.getBrightnessLevel(ctx) == 0) {
			brightness_back = R.drawable.b4_press;
		} else if (ToggleUtil.getBrightnessLevel(ctx) == 1) {
			brightness_back = R.drawable.b5_press;
		} else if (ToggleUtil.getBrightnessLevel(ctx) == 2) {
			brightness_back = R.drawable.b1_press;
		} else {
			brightness_back = R.drawable.b3_press;
		}
		img_fly.setBackgroundResource(fly_back);
		img_wifi.setBackgroundResource(wifi_back);
		img_network.setBackgroundResource(network_back);
		img_gps.setBackgroundResource(gps_back);
		img_nosound.setBackgroundResource(nosound_back);
		img_bluetooth.setBackgroundResource(bluetooth_back);
		img_revolve.setBackgroundResource(revolve_back);
		img_brightness.setBackgroundResource(brightness_back);

	}
	
	/**
	 * Marks the pager as holding a mode page and builds that page. For non-SMS modes
	 * modePageLayout must already be inflated by initOtherModePageViews, as addPanel does, while
	 * initSMSModePage inflates its own layout.
	 */
	public static void initModePage(float mode,Intent intent,final Context ctx,final WindowManager wind){
		isModePage = true;
		if(MODE_SMS == mode){
			initSMSModePage(intent,ctx,wind);	
		}else{			
			initOtherModePage(ctx,  wind, mode);			
		}			
		// A tap on the mode page outside its controls closes the panel.
		modePageLayout.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View view) {
				closePanel(ctx,wind);				
			}
		});	
	}
	
	/**
	 * Order matters: the volume bar and battery views are set up first, judgeModeAccount fills
	 * modeList and layout visibility, and only then can setModeViews bind the pairs modeList
	 * names.
	 */
	private static void initOtherModePage(Context ctx, WindowManager wind,
			float mode) {
		initHeadSetPage(ctx);		
		initOtherPage(ctx);		
		judgeModeAccount(mode);		
		setModeViews();		
	}
	
	/**
	 * Inflates a fresh mode page and looks up its layouts; views from an earlier show are dropped,
	 * so this runs before each non-SMS initModePage.
	 */
	private static void initOtherModePageViews() {
		modePageLayout =   (RelativeLayout) inflater.inflate(R.layout.panel_usb_page, null);
		chargingLayou = (LinearLayout) modePageLayout.findViewById(R.id.charging_layout);
		mode1FirstLayout = (LinearLayout) modePageLayout.findViewById(R.id.mode1_first_layout);
		mode1SecondLayout = (LinearLayout) modePageLayout.findViewById(R.id.mode1_second_layout);
		mode2FirstLayout = (LinearLayout) modePageLayout.findViewById(R.id.mode2_first_layout);
		mode2SecondLayout = (LinearLayout) modePageLayout.findViewById(R.id.mode2_second_layout);
		soundLayout = (RelativeLayout) modePageLayout.findViewById(R.id.sound_layout);
	}
	/**
	 * Turns a mode value into modeList entries and shows or hides the layout pairs, the volume
	 * block and the charging block to match.
	 */
	private static void judgeModeAccount(float mode) {
		modeList.clear();		
		// Decimal digits of the mode (without the last one) select the mix pages to show
		String s = String.valueOf(mode);
		// For 1110f the text is 1110.0, the integer part 1110, and dropping the ones (headset)
		// digit leaves 111; the loop skips position 0 (traffic) and adds MODE_REVOLVE for position
		// 1 and MODE_USB for position 2. 10 becomes 1, padded to 001, adding only MODE_USB; 1
		// becomes an empty string, so nothing is added.
		s = s.substring(0,s.indexOf("."));
		s = s.substring(0,s.length()-1);
		// Padding to three characters keeps each flag at a fixed index: hundreds at 1, tens at 2.
		if(s.length() == 2){s = "0"+s;}
		if(s.length() == 1){s = "00" + s;}
		LinearLayout layout_array[] = {mode1FirstLayout,mode1SecondLayout,mode2FirstLayout,mode2SecondLayout};		
		int i=0;
		for (; i < s.length(); i++) {	
			if(s.charAt(i) != '0' && i!=0){
				modeList.add(MODE_MIX_ARRAY[i-1]);
			}
		}

		// modeList holds at most two entries, so hiddenPairs is 0, 1 or 2 and never negative. With
		// one entry the second pair is hidden, and with none both pairs are. The first layout of a
		// hidden pair is INVISIBLE, so it still keeps its space.
		int hiddenPairs = layout_array.length/2 - modeList.size();
		if(hiddenPairs == 0){
			for (LinearLayout layout : layout_array) {
				layout.setVisibility(View.VISIBLE);
			}
		}
		if(hiddenPairs > 0){
			for (i = 0; i < layout_array.length/2; i++) {
				if(i < modeList.size()){
					layout_array[i*2].setVisibility(View.VISIBLE);
					layout_array[i*2+1].setVisibility(View.VISIBLE);
				}else{
					layout_array[i*2].setVisibility(View.INVISIBLE);
					layout_array[i*2+1].setVisibility(View.GONE);
				}
			}
		}		
		// The volume bar follows the headset flag and the charging block the USB flag, independent
		// of the pairs above.
		if(isHeadsetModeOn(mode)){
			soundLayout.setVisibility(View.VISIBLE);
		}else{
			soundLayout.setVisibility(View.GONE);
		}
		if(isUSBModeOn(mode)){
			chargingLayou.setVisibility(View.VISIBLE);
		}else{
			chargingLayou.setVisibility(View.GONE);
		}
	}
	/**
	 * Binds each modeList entry to its layout pair, USB to the debug and storage buttons and
	 * revolve to rotation and brightness: for [MODE_REVOLVE, MODE_USB] pair 0 gets rotation and
	 * pair 1 gets USB.
	 */
	private static void setModeViews() {
		LinearLayout layout_array[] = {mode1FirstLayout,mode1SecondLayout,mode2FirstLayout,mode2SecondLayout};
		for (int i = 0; i < modeList.size(); i++) {
			float mode = modeList.get(i);
			if(mode == MODE_USB){
				initUsbViews(mCtx, layout_array[i*2], layout_array[i*2+1]);
			}else if(mode == MODE_REVOLVE){
				initRevolveViews(mCtx, layout_array[i*2], layout_array[i*2+1]);
			}
			
		}
		
		
	}
	
	/**
	 * Exact float equality is used; every listed value is a small whole number that a float holds
	 * exactly, so a value stored and read back through preferences still matches.
	 */
	public static boolean isHeadsetModeOn(float mode){
		boolean isHeadsetMode = false;
		for (float headsetMode: HEADSET_MODE_ARRAY) {
			if(mode == headsetMode){
				isHeadsetMode =  true;
				break;
			}
		}
		return isHeadsetMode;
	}
	
	/**
	 * Same lookup against USB_MODE_ARRAY: 110 is on, 101 is off.
	 */
	public static boolean isUSBModeOn(float mode){
		boolean isUsbMode = false;
		for (float usbMode: USB_MODE_ARRAY) {
			if(mode == usbMode){
				isUsbMode =  true;
				break;
			}
		}
		return isUsbMode;
	}
	
	/**
	 * Same lookup against TRAFFIC_MODE_ARRAY: any value from 1000 to 1111 that has the thousands
	 * flag set.
	 */
	public static boolean isNetworkModeOn(float mode){
		boolean isNetworkMode = false;
		for (float networkMode: TRAFFIC_MODE_ARRAY) {
			if(mode == networkMode){
				isNetworkMode =  true;
				break;
			}
		}
		return isNetworkMode;
	}
	/**
	 * Same lookup against REVOLVE_MODE_ARRAY: 1100 is on, 1011 is off.
	 */
	public static boolean isRevolveModeOn(float mode){
		boolean isRevolveMode = false;
		for (float revolveMode: REVOLVE_MODE_ARRAY) {
			if(mode == revolveMode){
				isRevolveMode =  true;
				break;
			}
		}
		return isRevolveMode;
	}
	
	
	/**
	 * Paints the USB debug and storage buttons through the static fields that initUsbViews sets
	 * just before calling this; the storage state is read straight from ToggleUtil.isLargeOn.
	 */
	public static void initUsbBack(Context ctx) {

		
		if (ToggleUtil.isUSBOpen(ctx)) {

			usb_debug = R.drawable.usbtest_press;
		} else {
			usb_debug = R.drawable.panel_usb_debug;
		}
		if(ToggleUtil.isLargeOn){
			usb_large = R.drawable.usb_press;
		}else{
			usb_large = R.drawable.panel_usb_high_capavity;
		}
		btModeUsbDebug.setBackgroundResource(usb_debug);
		btModeHighCap.setBackgroundResource(usb_large);		
		tvModeUsbDebug.setText(mCtx.getText(R.string.panel_usb_debug));
		tvModeHighCap.setText(mCtx.getText(R.string.panel_Mass));
	}
	
	/**
	 * A level strictly between 0 and 100 shows the charging icon and text, while 0 or 100 and
	 * above shows the full ones; the percent uses the scale, so level 50 of scale 200 shows 25%
	 * with the charging icon.
	 */
	private static void updatePower() {
		if (power_level != 0 && power_level < 100) {
			ivPercent.setBackgroundResource(R.drawable.chong);
			tvCharging.setText(R.string.sys_charging);
		} else {
			ivPercent.setBackgroundResource(R.drawable.full);
			tvCharging.setText(R.string.sys_charged);
		}
		int level = power_level * 100 / power_scale;
		tvPercent.setText(level + "%");
	}
	/**
	 * Looks up the battery and pair views in modePageLayout, so that layout must be inflated
	 * before the power values are shown.
	 */
	private static void initOtherPage(Context ctx) {
		initOtherPageViews();
		
		updatePower();
	
	}
	
	private static void initOtherPageViews() {
		ivPercent = (ImageView) modePageLayout.findViewById(R.id.iv_percent);
		tvPercent = (TextView) modePageLayout.findViewById(R.id.tv_percent);
		tvCharging = (TextView) modePageLayout.findViewById(R.id.tv_charging);
		btMode1First = (Button) modePageLayout.findViewById(R.id.bt_mode1_first);
		btMode1Second = (Button) modePageLayout.findViewById(R.id.bt_mode1_second);
		btMode2First = (Button) modePageLayout.findViewById(R.id.bt_mode2_first);
		btMode2Second = (Button) modePageLayout.findViewById(R.id.bt_mode2_second);
		tvMode1First  = (TextView) modePageLayout.findViewById(R.id.tv_mode1_first);
		tvMode1Second  = (TextView) modePageLayout.findViewById(R.id.tv_mode1_second);
		tvMode2First  = (TextView) modePageLayout.findViewById(R.id.tv_mode2_first);
		tvMode2Second  = (TextView) modePageLayout.findViewById(R.id.tv_mode2_second);
	}
	
	/**
	 * Tapping revolve drops it from the saved mode by subtracting its hundreds digit, e.g. 1110
	 * becomes 1010, whichever way the toggle went.
	 */
	public static void closeRevolveMode(Context ctx){
		Log.e("PanelDebug", "closeRevolveMode");
		float model_1 = getPrefsKey(ShortCutSlotFloatService.MODEL_1, 0, ctx);
		float model_2 = getPrefsKey(ShortCutSlotFloatService.MODEL_2, 0, ctx);
		if(isRevolveModeOn(model_2)){
			model_2 = model_2 - MODE_REVOLVE;
			// Writes through mCtx into the same file getPrefsKey read through ctx; commit writes
			// synchronously, before the icon refresh below.
			SharedPreferences prefs= mCtx.getSharedPreferences("ShortCutSlotPrefs", Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor = prefs.edit();
			editor.putFloat(ShortCutSlotFloatService.MODEL_2,model_2);
			editor.commit();			
		}
		// Runs even when revolve was not set, and like every showWhitespotStatus call it clears a
		// pending first-show flag.
		showWhitespotStatus(model_1,model_2);	
	}
	
	/**
	 * Each layout must hold a Button at child 0 and a TextView at child 1. img_revolve and
	 * img_brightness are rebound to this pair, so later setBackGround calls paint these buttons
	 * instead of the switch-page ones until initSwitchPageViews runs again.
	 */
	private static void initRevolveViews(final Context ctx, LinearLayout layout1, LinearLayout layout2) {
		
		img_revolve = (Button) layout1.getChildAt(0);
		tvModeRevolve  = (TextView) layout1.getChildAt(1);
		img_brightness = (Button) layout2.getChildAt(0);
		tvModeBrightness  = (TextView) layout2.getChildAt(1);
		tvModeRevolve.setText(mCtx.getString(R.string.panel_revolve));
		tvModeBrightness.setText(mCtx.getString(R.string.panel_brightness));
		if (ToggleUtil.isGravityOn(ctx)) {
			revolve_back = R.drawable.revolve_press;
		} else {
			revolve_back = R.drawable.panel_revolve;
		}
		
		// Same level-to-drawable choice as setBackGround.
		if (ToggleUtil.getBrightnessLevel(ctx) == -1) {
			brightness_back = R.drawable.b2_press;
		} else if (ToggleUtil.getBrightnessLevel(ctx) == 0) {
			brightness_back = R.drawable.b4_press;
		} else if (ToggleUtil.getBrightnessLevel(ctx) == 1) {
			brightness_back = R.drawable.b5_press;
		} else if (ToggleUtil.getBrightnessLevel(ctx) == 2) {
			brightness_back = R.drawable.b1_press;
		} else {
			brightness_back = R.drawable.b3_press;
		}
	
		img_revolve.setBackgroundResource(revolve_back);
		img_brightness.setBackgroundResource(brightness_back);	
		img_revolve.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {	
				AnalyticsHandler.submitEvent(ctx,  8001043);
				ToggleUtil.toggleGravity(ctx);
				closeRevolveMode(ctx);
				if(mTimer != null)
					mTimer.restart();
			}
		});
		img_brightness.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {	
				AnalyticsHandler.submitEvent(ctx,  8001042);
				Intent intent = new Intent(ctx, BrightnessActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
				if(mTimer != null)
					mTimer.restart();
			}
		});	
	}

	/**
	 * Expects a layout whose first two children are LinearLayouts, each with a Button then a
	 * TextView, and rebinds img_wifi and img_network to them. The repaint through setBackGround
	 * also touches the other switch buttons, so initSwitchPageViews must have run before.
	 */
	public static void initNetworkViews(final Context ctx, LinearLayout layout) {
		
		LinearLayout layout1 = (LinearLayout) layout.getChildAt(0);
		img_wifi = (Button) layout1.getChildAt(0);
		tvModeWifi  = (TextView) layout1.getChildAt(1);
		LinearLayout layout2 = (LinearLayout) layout.getChildAt(1);
		img_network = (Button) layout2.getChildAt(0);
		tvModeNetwork  = (TextView) layout2.getChildAt(1);		
		tvModeWifi.setText(mCtx.getString(R.string.panel_wifi));
		tvModeNetwork.setText(mCtx.getString(R.string.panel_network));
		
		setBackGround(mCtx);
		img_wifi.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {	
				AnalyticsHandler.submitEvent(ctx,  8001016);
				ToggleUtil.toggleWifi(ctx);
				if(mTimer != null)
					mTimer.restart();
			}
		});	
		
		img_network.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				AnalyticsHandler.submitEvent(ctx,  8001017);
				ToggleUtil.toggleMobileNetworkState(ctx);
				if(mTimer != null)
					mTimer.restart();
			}
		});
	}
	
	 
	
	/**
	 * Local variables take the pair's views and are then copied into the same-named static fields,
	 * which initUsbBack reads to paint them.
	 */
	private static void initUsbViews(final Context ctx, LinearLayout layout1,
			LinearLayout layout2) {
		final Button btModeUsbDebug = (Button) layout1.getChildAt(0);
		TextView tvModeUsbDebug  = (TextView) layout1.getChildAt(1);
		Button btModeHighCap = (Button) layout2.getChildAt(0);
		TextView tvModeHighCap  = (TextView) layout2.getChildAt(1);
		PanelUtils.btModeUsbDebug = btModeUsbDebug;
		PanelUtils.btModeHighCap = btModeHighCap;
		PanelUtils.tvModeUsbDebug = tvModeUsbDebug;
		PanelUtils.tvModeHighCap = tvModeHighCap;
		initUsbBack(ctx);
		btModeUsbDebug.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				AnalyticsHandler.submitEvent(ctx,  8001025);
				ToggleUtil.startUSBActivity(ctx);
				// USB debugging opens its screen and closes the panel using the static wm; the
				// storage button keeps the panel open and restarts the timer.
				closePanel(ctx,wm);
			}
		});
		btModeHighCap.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				AnalyticsHandler.submitEvent(ctx,  8001024);
				ToggleUtil.getMountService(ctx);
				if(mTimer != null)
					mTimer.restart();
			}
		});
	}
	
	/**
	 * Sets the percent text and fills percentImgParams with a fixed 8-wide, 0-high, bottom-centred
	 * geometry; tvPercent comes from initOtherPageViews.
	 */
	public static void updateChargPercent(int percent){
		tvPercent.setText(percent+"%");	
		percentImgParams.width = 8;
		percentImgParams.height = 0;
		percentImgParams.gravity = Gravity.BOTTOM |Gravity.CENTER_HORIZONTAL ;
		percentImgParams.verticalMargin  = 2.0f;
		
	}
	
	/**
	 * Sets up the media volume bar on the mode page; audioManager is kept in a static field
	 * because the progress listener uses it on every change.
	 */
	private static void initHeadSetPage(Context ctx) {
		SeekBar volumeMediaSeekBar = (SeekBar) modePageLayout.findViewById(R.id.volume_media_seekbar);
		final ImageView sound_icon =(ImageView) modePageLayout.findViewById(R.id.img_sound);
		
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

		int maxVolumeMedia = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volumeMedia = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The zero-volume icon is set only when the volume starts at 0; otherwise the layout's own
		// icon stays until the bar moves.
		if (volumeMedia == 0) {
			sound_icon.setBackgroundResource(R.drawable.volum0);
		}
		
		// Max and progress are set before the listener is attached, so this setProgress does not
		// change the stream volume.
		volumeMediaSeekBar.setMax(maxVolumeMedia);
		volumeMediaSeekBar.setProgress(volumeMedia);
		volumeMediaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				isHeadSetMode_volume_changed = true;	
				if(mTimer != null)		
					mTimer.restart();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				ToggleUtil.ringStats = false;
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Every progress change sets the media volume; the two flags are distinct bits, so
				// + works as OR and both shows the system volume UI and plays a sound.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI +AudioManager.FLAG_PLAY_SOUND);
				if (progress == 0) {
					sound_icon.setBackgroundResource(R.drawable.volum0);
				} else {
					sound_icon .setBackgroundResource(R.drawable.volum);
				}
			}
		});
		
		
	}

	

	/**
	 * Inflates the SMS page and fills it from the received message: unread count, sender, time and
	 * body. Tapping the count opens the messaging app and tapping the body starts a reply to the
	 * sender, and both close the panel.
	 */
	private static void initSMSModePage(Intent intent, final Context ctx, final WindowManager wm) {
		modePageLayout =   (RelativeLayout) inflater.inflate(R.layout.panel_sms_page, null);
		TextView tvNum = (TextView) modePageLayout.findViewById(R.id.sms_Num);
		TextView tvTime = (TextView) modePageLayout.findViewById(R.id.sms_Time);
		TextView tvContent = (TextView) modePageLayout.findViewById(R.id.sms_content);
		TextView tvCount = (TextView) modePageLayout.findViewById(R.id.sms_count);
		TextView tvName = (TextView) modePageLayout.findViewById(R.id.sms_Name);
		LinearLayout llnum = (LinearLayout) modePageLayout.findViewById(R.id.phonenum_layout);
		tvCount.setText(getUnreadSmsCount(ctx)+"");
		tvCount.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				AnalyticsHandler.submitEvent(mCtx, 8001030);
			       Intent intent = new Intent(Intent.ACTION_MAIN);
		            intent.setData(Uri.parse("content://mms-sms/"));
		            intent.setType("vnd.android-dir/mms-sms");
		            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            ctx.startActivity(intent);
		            closePanel(ctx, wm);
			}
		});
		// For an intent without extras getSMScontent returns an empty map, so the three texts are
		// set to null and show empty.
		final HashMap<String, String> holder = getSMScontent(intent);
		
		final String senderNum = holder.get("sender");	
		tvNum.setText(senderNum);
		tvTime.setText(holder.get("sendTime"));
		tvContent.setText(holder.get("content"));

		// When no contact matches, the number row is hidden and the number itself is shown as the
		// name.
		String senderName = getDisplayName(ctx,senderNum);
		if(senderName == null){
			llnum.setVisibility(View.GONE);
			tvName.setText(senderNum);
		}else{
			tvName.setText(senderName);
		}
		tvContent.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				AnalyticsHandler.submitEvent(mCtx, 8001029);
				Intent intent = new Intent();      
		      	intent.setAction(Intent.ACTION_SENDTO);
		      	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		      	// The reply is addressed to the sender through the smsto: scheme.
		      	intent.setData(Uri.parse("smsto:"+senderNum));
		      	ctx.startActivity(intent);
		      	closePanel(ctx, wm);
			}
		});
	}
	
	/**
	 * Reads the pdus extra of an SMS-received intent. A long message arrives as several PDUs, so
	 * the bodies are appended in order while sender and time are overwritten, keeping the last
	 * part's values; the time is formatted as HH:mm:ss in the default time zone.
	 */
	public static HashMap<String,String> getSMScontent(Intent intent){ 
		HashMap<String,String> holder = new HashMap<String,String>();
		
        StringBuffer contentBuffer = new StringBuffer();
        Bundle bundle = intent.getExtras();  
        if (bundle != null) {  
        	Object[] pdus = (Object[]) bundle.get("pdus");  
            final SmsMessage[] messages = new SmsMessage[pdus.length];
      
            for (int i = 0; i < messages.length; i++) {  
                byte[] pdu = (byte[]) pdus[i];  
                messages[i] = SmsMessage.createFromPdu(pdu);  
            }
            for (final SmsMessage msg : messages) {  
            	contentBuffer.append(msg.getMessageBody());
            	holder.put("sender", msg.getOriginatingAddress());
            	Date date = new Date(msg.getTimestampMillis());
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                holder.put("sendTime", format.format(date));
            }  
            holder.put("content", contentBuffer.toString());
            return holder;
        }
		return holder;
	}
	
	/**
	 * Walks every row of the SMS provider and counts those whose read column is 0; any other value
	 * counts as read, and a null cursor gives 0.
	 */
	public static int getUnreadSmsCount(Context context) {
	    int unreadSmsCount = 0;
	    Cursor smsCursor = context.getContentResolver().query(Uri.parse("content://sms"),
	               null, null, null, null);
	    if (smsCursor != null) {
	   while (smsCursor.moveToNext()) {
            int type = smsCursor.getInt(smsCursor.getColumnIndex("read"));
            if (type == 0) {
                unreadSmsCount++;
            }
        }
	    smsCursor.close();
	    }
	    return unreadSmsCount;
	}
	
	/**
	 * Returns the display name of the first phone contact whose number matches, or null when none
	 * matches, the query returns no cursor or an exception is thrown.
	 */
	public static String getDisplayName(Context context, String number) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Phone.CONTENT_URI, new String[]{
                    Phone.DISPLAY_NAME, Phone.NUMBER
            }, null, null, null);

            if (c == null) {
                return null;
            }
            // Contacts are scanned one by one, and PhoneNumberUtils.compare treats numbers written
            // with different formatting as equal.
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    if (PhoneNumberUtils.compare(number,
                            c.getString(1))) {
                        return c.getString(0);
                    }
                    c.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every exit, including the early return with a name.
            if (c != null) { 
                c.close();
            }
        }
        return null;
    }
	
	/**
	 * Starts the given activity inside the launcher package when SystemUtil.isLauncherExist
	 * reports it; otherwise opens DialogActivity with a download message built from the label, OK
	 * and cancel texts, and the analytics id and label as extras.
	 */
	private static void open91LauncherFeature(String activity, String toast, int analyticsID ) {
		ComponentName componentName = new ComponentName(LAUNCHER_PACKAGE_NAME, activity);
		
		if (SystemUtil.isLauncherExist(mCtx)) {
				Intent intent = new Intent();
				intent.setComponent(componentName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mCtx.startActivity(intent);
		} else {
			   Intent intent = new Intent(mCtx, DialogActivity.class);
	           intent.putExtra("dialog_message", String.format(mCtx.getString(R.string.need_download_launcher), toast));
	           intent.putExtra("dialog_positive", mCtx.getString(R.string.button_ok));
	           intent.putExtra("dialog_negative", mCtx.getString(R.string.button_cancel));
	           intent.putExtra("analytics_Id", analyticsID);
			   intent.putExtra("analytics_label", toast);
	           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	           mCtx.startActivity(intent);
		}
	}
	
	 
	/**
	 * Resolves the string through mCtx, so initPanelViews must have run.
	 */
	private static String getStringById(int resId){
		return mCtx.getResources().getString(resId);
	}
	
	/**
	 * Returns the memory percentage that SystemMemoryUtil reports for mCtx.
	 */
	private int getStorageNum() {
		return SystemMemoryUtil.getInstance(mCtx).getMemoryPercentage();
	}
	
}
