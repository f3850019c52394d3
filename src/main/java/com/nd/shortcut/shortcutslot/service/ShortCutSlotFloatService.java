/*
 * Shows a draggable floating spot in a system-alert window and changes its background to reflect
 * device states: a received SMS, a plugged headset, a USB connection, auto-rotation, network speed
 * and storage use. State lives in the "ShortCutSlotPrefs" preferences: MODEL_1 holds the SMS mode
 * or 0, and MODEL_2 holds a sum of the other mode values. Receivers and content observers
 * registered in onCreate add or subtract values in MODEL_2 and then redraw through
 * setPointModelImage; onDestroy unregisters them. Two handler loops run beside them: tasks samples
 * network speed every 3000 ms, and storageTask checks the memory percentage about every 15 s. A
 * tap opens the panel through PanelUtils, and a drag ends with an animated snap to the nearest
 * side edge.
 */
package com.nd.shortcut.shortcutslot.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.analytics.AnalyticsHandler;
import com.nd.shortcut.shortcutslot.R;
import com.nd.shortcut.shortcutslot.WhitePotSettingActivity;
import com.nd.shortcut.shortcutslot.observer.BrightContentObserver;
import com.nd.shortcut.shortcutslot.observer.BrightModeContentObserver;
import com.nd.shortcut.shortcutslot.observer.RotationObserver;
import com.nd.shortcut.shortcutslot.observer.USBDebugObserver;
import com.nd.shortcut.shortcutslot.observer.UnreadSMSContentObserver;
import com.nd.shortcut.shortcutslot.receiver.SystemSwitchReceiver;
import com.nd.shortcut.shortcutslot.receiver.USBLargeReceiver;
import com.nd.shortcut.shortcutslot.util.NetTrafficUtil;
import com.nd.shortcut.shortcutslot.util.PanelUtils;
import com.nd.shortcut.shortcutslot.util.PointTimer;
import com.nd.shortcut.shortcutslot.util.StringUtil;
import com.nd.shortcut.shortcutslot.util.SystemMemoryUtil;
import com.nd.shortcut.shortcutslot.util.SystemUtil;
import com.nd.shortcut.shortcutslot.util.TelephoneUtil;
import com.nd.shortcut.shortcutslot.util.ToggleUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

/**
 * Several views and the timer are static, so they point at the objects assigned by the most recent
 * onCreate and can be read from outside this instance.
 */
public class ShortCutSlotFloatService extends Service {

    /**
     * Broadcast action handled by NetTrafficModeReceiver, which re-reads the "is_net_traffic_show"
     * preference and enters or leaves traffic mode.
     */
    public static final String NET_TRAFFIC_ACTION = "com.nd.shortcut.action.nettraffic";

    private static final String TAG = "ShortCutSlotFloatService";

    /**
     * Preference keys for the spot's last window position; attractEdge writes them and createView
     * reads them as the starting position.
     */
    private static final String TOUCH_LAST_X = "touchLastX";

    private static final String TOUCH_LAST_Y = "touchLastY";

    /**
     * Broadcast action handled by FirstToastReceiver, which shows a toast above the spot and then
     * stores false under FIRST_TOAST_SP.
     */
    public static final String FIRST_TOAST_ACTION = "com.nd.shortcut.action.firsttoast";

    public static final String FIRST_TOAST_SP = "first_toast_sp";

    private static final String PROC_MEMINFO = "/proc/meminfo";

    /**
     * Built in onCreate with the number, unit, storage and spot views; every touch and every
     * setWhiteSpotAlpha call restarts it, and onDestroy stops it.
     */
    public static PointTimer mTimer; // timer

    /**
     * Period in ms of the tasks loop; the speed calculation divides by the same 3000, so the two
     * must change together.
     */
    private static final int postDelayTime = 3000;

    /**
     * Notification id passed to startForegroundCompat; onStart and onStartCommand replace it with
     * 0 on SDK 18 and above.
     */
    private static int Foreground_ID = R.string.foreground_service_started;

    /**
     * Parameter lists used with getMethod in onCreate to find setForeground, startForeground and
     * stopForeground by reflection.
     */
    private static final Class<?>[] mSetForegroundSignature = new Class[] {
            boolean.class
    };

    private static final Class<?>[] mStartForegroundSignature = new Class[] {
            int.class, Notification.class
    };

    private static final Class<?>[] mStopForegroundSignature = new Class[] {
            boolean.class
    };

    /**
     * Preference key for the SMS mode: it holds MODE_SMS (2) after an SMS arrives and 0 after the
     * panel is shown or an observer sends message 5.
     */
    public static String MODEL_1 = "model1";

    /**
     * Preference key for the summed device modes, for example 1 (headset) + 10 (USB) = 11; both
     * keys are reset to 0 in onCreate and onDestroy.
     */
    public static String MODEL_2 = "model2";

    /**
     * True while the current touch stays within minOffset2 of where it started; the click,
     * long-click and touch-up handlers use it to tell a tap from a drag.
     */
    private static boolean isMainShow = false;

    /**
     * Drag threshold: the window starts following the finger only after it moves more than this;
     * onCreate converts 25 dip to pixels.
     */
    private static int minOffset = 25;

    /**
     * Tap threshold: movement beyond this (10 dip in pixels) clears isMainShow, so the gesture
     * counts as a drag.
     */
    private static int minOffset2 = 10;

    public static TextView mStorage;

    /**
     * Subtracted from every raw touch y before use; onCreate reads it from the "offset"
     * preference, default 30.
     */
    private static float offset = 30;

    /**
     * Static receiver: MEDIA_CHECKING sets ToggleUtil.isLargeOn to false and MEDIA_EJECT sets it
     * to true, and any action then refreshes the USB panel state.
     */
    private static USBLargeReceiver largeReceiver = new USBLargeReceiver() {

        @Override
        protected void OnSysSwitchToggleReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (Intent.ACTION_MEDIA_CHECKING.equals(intent.getAction())) {
                    ToggleUtil.isLargeOn = false;
                }
                if (Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
                    ToggleUtil.isLargeOn = true;
                }

                PanelUtils.initUsbBack(context);
            }
        }

    };

    public static LinearLayout imageWhitespot;

    private View floatView;

    public TextView mShow;

    public static LinearLayout mWhitespot_netspeed_mode;

    private float screen_height;

    private float screen_width;

    /**
     * Last raw touch position, with y already reduced by offset; attractEdge and AttractEdgeThread
     * use the x left by the final touch event as the animation's start.
     */
    private float x, y;// x and y are for current cordination

    private float mTouchStartX; // touch x in view

    private float mTouchStartY; // touch y in view

    private float mWinTouchStartX;// touch x in screen

    private float mWinTouchStartY;// touch y in screen

    /**
     * Snap target edge: 0 for the left side, otherwise a right-side coordinate; AttractEdgeThread
     * and AnimHandler compare wmParams.x against it.
     */
    private int mSide;

    private AttractEdgeThread mAThread;

    private ActivityManager am;

    /**
     * Distance moved per animation step, one fifth of the distance from the release point to the
     * chosen edge.
     */
    private float mLength;

    /**
     * Animation step counter; it is 1 whenever no snap animation is running, and the touch and
     * click handlers act only then, so gestures during a snap are ignored.
     */
    private int mTimes = 1;

    private WindowManager wm = null;

    /**
     * Layout of the floating window, shared by dragging, snapping, rotation handling, the panel
     * calls and the first-use toast.
     */
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

    private int totoalMemory = -1;

    private AnimHandler mAnimHandler;

    private Display display;

    private DeviceReceiver deviceReceiver;

    private ThemeChangedReceiver themeChangedReceiver;

    private PointShowReceiver pointReceiver;
    
    private ScreenActionReceiver screenActionReceiver;

    private Intent smsIntent;

    private TextView mUnit;

    private FirstToastReceiver firstToastReceiver;

    private NetTrafficModeReceiver netTrafficReceiver;

    /**
     * Cumulative WIFI byte count from the previous sample; 0 means no sample yet, so the next
     * reading only sets this baseline and shows 0.
     */
    private float wifiTraffic = 0; // the traffic of wifi

    /**
     * Same baseline as wifiTraffic, kept for mobile data.
     */
    private float g3Traffic = 0; // the traffic of 3GWAP

    /**
     * 正常模式，用于判断切换模式
     */
    private final float MODE_NOMAL = 0;

    /**
     * 短信模式
     */
    private final float MODE_SMS = 2;

    /**
     * 耳机模式
     */
    private final float MODE_HEADSET = 1;

    /**
     * USB模式
     */
    private final float MODE_USB = 10;

    /**
     * 自动旋转模式
     */
    private final float MODE_REVOLVE = 100;

    /**
     * 网速模式
     */
    private final float MODE_TRAFFIC = 1000;

    /**
     * 存储模式
     */
    private final float MODE_STORAGE = 1001;

    /**
     * startForeground
     */

    private Method mStartForeground;

    /**
     * Holds {id, notification} for the reflective startForeground call.
     */
    private Object[] mStartForegroundArgs = new Object[2];

    private Method mStopForeground;

    private Object[] mStopForegroundArgs = new Object[1];

    /**
     * @Title: startForegroundCompat
     * @Description: 反射调用startForeground方法
     * @param id
     * @param notification
     * @Throws
     * @Return void
     */
    void startForegroundCompat(int id, Notification notification) {
        // Uses startForeground when onCreate found it by reflection; otherwise it calls the older
        // setForeground(true). A null notification is replaced with an empty Notification.
        if (mStartForeground != null) {
            mStartForegroundArgs[0] = Integer.valueOf(id);
            if (notification == null) {
                mStartForegroundArgs[1] = new Notification();
            }
            invokeMethod(mStartForeground, mStartForegroundArgs);
        } else {
            mSetForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(mSetForeground, mSetForegroundArgs);
        }
    }

    /**
     * @Title: stopForegroundCompat
     * @Description: 反射stopForeground方法
     * @param id
     * @Throws
     * @Return void
     */
    void stopForegroundCompat(int id) {
        // Calls stopForeground(true) when it was found, otherwise setForeground(false).
        if (mStopForeground != null) {
            mStopForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(mStopForeground, mStopForegroundArgs);
        } else {
            // 兼容调用,旧API的一些用法
            mSetForegroundArgs[0] = Boolean.FALSE;
            invokeMethod(mSetForeground, mSetForegroundArgs);
        }
    }

    private Method mSetForeground;

    private Object[] mSetForegroundArgs = new Object[1];

    /**
     * @Title: invokeMethod
     * @Description: 反射调用
     * @param method
     * @param args
     * @Throws
     * @Return void
     */
    void invokeMethod(Method method, Object[] args) {
        // Invokes the method on this service. Invocation and access exceptions are printed and
        // swallowed, so the caller goes on as if the call had succeeded.
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The delay-0 post runs only after onCreate returns on the main thread, so mStorage and
        // the other views are assigned before storageTask first touches them.
        storageHand.postDelayed(storageTask, 0);
        floatView = LayoutInflater.from(this).inflate(R.layout.shortcut_slot_floating, null);
        imageWhitespot = (LinearLayout)floatView.findViewById(R.id.image_whitespot);
        imageWhitespot.setVisibility(View.VISIBLE);
        mWhitespot_netspeed_mode = (LinearLayout)floatView.findViewById(R.id.whitespot_netspeed_mode);
        mShow = (TextView)floatView.findViewById(R.id.tv_net);
        mStorage = (TextView)floatView.findViewById(R.id.whitespot_memory_mode);
        // The storage percentage stays hidden until storageTask finds usage at or above 90.
        mStorage.setVisibility(View.GONE);
        mUnit = (TextView)floatView.findViewById(R.id.tv_unit);

        // Must follow the findViewById calls, because it adds floatView to the window and attaches
        // its listeners to imageWhitespot.
        createView();
        minOffset = SystemUtil.dip2px(this, 25);
        minOffset2 = SystemUtil.dip2px(this, 10);
        // Values converted here are first read by the touch listener, so converting after
        // createView is still in time.
        offset = getPrefsKey("offset", 30);
        mAThread = new AttractEdgeThread();

        mTimer = new PointTimer(mUnit, mShow, mStorage, imageWhitespot, this);
        mTimer.begin();

        // Clears modes left from an earlier run; BATTERY_CHANGED is a sticky broadcast, so the
        // device receiver registered below re-reports USB charging at once.
        setPrefsKey(MODEL_1, 0);
        setPrefsKey(MODEL_2, 0);

        // Register Theme Change Receiver
        registerThemeChangedReceiver();
        registerDeviceReceiver();
        registerSMSReceiver();
        registerPointShowReceiver();
        registerSwitchReceiver();
        registerLargeReceiver();
        registerScreenActionReceiver();
        registerContentObservers(getApplicationContext());
        registerFirstToastReceiver();
        registerNetTrafficReceiver();

        // Looks up public startForeground and stopForeground on this class. If they are missing it
        // falls back to setForeground, and if that is missing too the IllegalStateException aborts
        // the service's creation.
        try {
            mStartForeground = getClass().getMethod("startForeground", mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground", mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            mStartForeground = mStopForeground = null;
            try {
                mSetForeground = getClass().getMethod("setForeground", mSetForegroundSignature);
            } catch (NoSuchMethodException e1) {
                throw new IllegalStateException(
                        "OS doesn't have Service.startForeground OR Service.setForeground!");
            }
            // The activity manager is fetched only on this fallback path.
            am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-snaps to the nearest side using the new display width. The right side sits at width
        // minus half the spot width, so on a 1080-wide display with an 80-pixel spot, x becomes
        // 1040.
        if (wmParams.x > (display.getWidth() / 2)) {
            wmParams.x = (display.getWidth() - imageWhitespot.getWidth() / 2);
            mSide = wmParams.x;
        } else {
            wmParams.x = 0;
            mSide = 0;

        }
        // Resets the step counter so touches work again even if a snap animation was cut short by
        // the change.
        mTimes = 1;
        wm.updateViewLayout(floatView, wmParams);
        super.onConfigurationChanged(newConfig);
        // While auto-rotation is on, each configuration change flips MODE_REVOLVE in MODEL_2: for
        // example 0 becomes 100, and the next change brings it back to 0.
        float model2 = 0;
        model2 = getPrefsKey(MODEL_2, 0);
        if (ToggleUtil.isGravityOn(this)) {
            if (!PanelUtils.isRevolveModeOn(model2)) {
                PanelUtils.isOtherModeFirstShow = true;
                model2 = model2 + MODE_REVOLVE;
            } else {
                model2 = model2 - MODE_REVOLVE;
            }
            setPrefsKey(MODEL_2, model2);
            setPointModelImage();
        }
    }

    // Create whitespot view
    private void createView() {
        // Reads the screen size once, here; the default position then puts a first-time spot at
        // the right edge, one third of the way down the screen.
        wm = (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        screen_width = display.getWidth();
        screen_height = display.getHeight();

        // 设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Not focusable, so key input keeps going to the window underneath while the spot is
        // shown.
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        wmParams.x = (int)getPrefsKey(TOUCH_LAST_X, screen_width);
        wmParams.y = (int)getPrefsKey(TOUCH_LAST_Y, screen_height * 1.0f / 3);
        // 设置悬浮窗口长宽数据

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // RGBA_8888 gives the window a translucent background.
        wmParams.format = PixelFormat.RGBA_8888;
        // The view is added before the size is set below; setLayoutParams afterwards triggers a
        // new layout.
        wm.addView(floatView, wmParams);

        SharedPreferences prefs = getSharedPreferences("ShortCutSlotPrefs",
                Activity.MODE_PRIVATE);
        // A missing value (-1) gives alpha 229. Otherwise alpha = 255 - progress*255/200 in
        // integer math, so 0 gives 255, 100 gives 128 and 200 gives 0.
        int alpha_progress = prefs.getInt(WhitePotSettingActivity.Whitespot_Alpha, -1);
        if (alpha_progress == -1) {
            imageWhitespot.getBackground().setAlpha(229);// 透明度（0~255）|默认90%
        } else {
            int alpha = 255 - alpha_progress * 255 / 200;
            Log.e(TAG, "alpha_progress:" + alpha_progress + "  alpha1:" + alpha);
            imageWhitespot.getBackground().setAlpha(alpha);// 透明度（0~255）
        }
        // 读取白点大小
        int size = prefs.getInt(WhitePotSettingActivity.Whitespot_SIZE, -1);
        Log.e(TAG, "size:" + size);
        // 读取白点默认大小
        int DEFAULT_HEIGHT = prefs.getInt(WhitePotSettingActivity.Whitespot_DEFAULT_HEIGHT, -1);
        int DEFAULT_WIDTH = prefs.getInt(WhitePotSettingActivity.Whitespot_DEFAULT_WIDTH, -1);
        Log.e(TAG, "default_height:" + DEFAULT_HEIGHT + " default_width:" + DEFAULT_WIDTH);
        // 没有保留值 存值
        if (DEFAULT_HEIGHT <= 0 && DEFAULT_WIDTH <= 0) {
            // 白点默认大小
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes the spot drawable just to learn its pixel size, which is then committed as
            // the default.
            Bitmap bm = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.shortcut_slot_whitespot, options);
            DEFAULT_HEIGHT = bm.getHeight();
            DEFAULT_WIDTH = bm.getWidth();

            prefs.edit().putInt(WhitePotSettingActivity.Whitespot_DEFAULT_HEIGHT, DEFAULT_HEIGHT)
                    .commit();
            prefs.edit().putInt(WhitePotSettingActivity.Whitespot_DEFAULT_WIDTH, DEFAULT_WIDTH)
                    .commit();
            Log.e(TAG, "DEFAULT_HEIGHT:" + DEFAULT_HEIGHT + " DEFAULT_WIDTH:" + DEFAULT_WIDTH);
        }

        if (size != -1) {
            ViewGroup.LayoutParams lp = imageWhitespot.getLayoutParams();
            // Scales from 70.7% at size 0 to 100% at size 100. For example, a default height of 60
            // with size 50 gives 42.42 + 8.79 = 51.21, which is truncated to 51.
            lp.height = (int)(DEFAULT_HEIGHT * 0.707 + 0.293 * DEFAULT_HEIGHT * size / 100);
            lp.width = (int)(DEFAULT_WIDTH * 0.707 + 0.293 * DEFAULT_WIDTH * size / 100);
            imageWhitespot.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = imageWhitespot.getLayoutParams();
            // With no saved size setting, the spot is drawn at 86.6% of its default size.
            lp.height = (int)(DEFAULT_HEIGHT * 0.866);
            lp.width = (int)(DEFAULT_WIDTH * 0.866);
            imageWhitespot.setLayoutParams(lp);
        }

        // 浮动窗口按钮

        // 处理touch事件
        imageWhitespot.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each accepted event restores alpha and text colors and restarts the timer;
                // events during a snap animation (mTimes != 1) are ignored.
                if (mTimes == 1) {
                    if (mTimer != null) {
                        setWhiteSpotAlpha();
                        mTimer.restart();
                    }

                    x = event.getRawX();
                    y = event.getRawY() - (int)offset;

                    switch (event.getAction()) {
                        // Saves the touch offset inside the view, which keeps the window under the
                        // finger while dragging, and the screen start point used by both
                        // thresholds.
                        case MotionEvent.ACTION_DOWN:
                            isMainShow = true;
                            mTouchStartX = event.getX();
                            mTouchStartY = event.getY();
                            mWinTouchStartX = x;
                            mWinTouchStartY = y;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The window follows the finger at raw position minus the in-view
                            // offset, but only once the larger threshold is exceeded, so small
                            // jitter never moves it.
                            if ((Math.abs(mWinTouchStartX - x) > minOffset)
                                    || (Math.abs(mWinTouchStartY - y) > minOffset)) {
                                updateViewPosition();
                            }

                            // Whether the gesture is a drag is decided on every move, so returning
                            // near the start point turns it back into a tap.
                            if ((Math.abs(mWinTouchStartX - x) > minOffset2)
                                    || (Math.abs(mWinTouchStartY - y) > minOffset2)) {
                                isMainShow = false;
                            } else {
                                isMainShow = true;
                            }

                            break;

                        case MotionEvent.ACTION_UP:
                            // Only a drag snaps to an edge; all four start values are zeroed after
                            // the gesture ends.
                            if (!isMainShow)
                                attractEdge();
                            mTouchStartY = mTouchStartX = mWinTouchStartY = mWinTouchStartX = 0;
                            break;
                    }
                }
                // Returning false lets the view's click and long-click handling still see the
                // events.
                return false;
            }
        });

        // 处理Click事件
        imageWhitespot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the panel only for a tap. It passes both mode values and the last SMS
                // intent, then clears the SMS mode and redraws, so the message icon goes away once
                // the panel has been shown.
                if (mTimes == 1 || isMainShow) {
                    if (isMainShow) {
                        PanelUtils.showPanel(ShortCutSlotFloatService.this, wm, wmParams,
                                getPrefsKey(MODEL_1, 0), getPrefsKey(MODEL_2, 0), smsIntent);
                        setPrefsKey(MODEL_1, 0);
                        setPointModelImage();
                    }
                }
            }
        });

        // 长按消息，隐藏
        imageWhitespot.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The analytics event is sent for every long press. Only a tap-length press hides
                // the spot, and the posted notification can bring it back.
                AnalyticsHandler.submitEvent(ShortCutSlotFloatService.this, 8001004);
                if (isMainShow) {
                    vibrateOne();
                    imageWhitespot.setVisibility(View.GONE);
                    gotoNotification();
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        PanelUtils.initPanelViews(this, wm, wmParams, floatView);
    }

    private void updateViewPosition() {
        // 更新浮动窗口位置参数
        wmParams.x = (int)(x - mTouchStartX);
        wmParams.y = (int)(y - mTouchStartY);
        wm.updateViewLayout(floatView, wmParams); // 刷新显示
    }

    private void attractEdge() {
        // Picks the side from the release x against half the display width, then measures the step
        // length against that edge. For example, x = 300 on a 1080-wide display gives side 0 and
        // mLength = 60.
        if (x < (display.getWidth() / 2)) {
            mSide = wmParams.x = 0;
        } else {
            mSide = wmParams.x = display.getWidth();
        }
        wmParams.y = (int)(y - mTouchStartY);
        mLength = (Math.abs(x - wmParams.x)) / 5;
        // The handler binds to the calling thread's looper, which is the main thread because this
        // runs from the touch listener.
        mAnimHandler = new AnimHandler();
        mAnimHandler.post(mAThread);

        // 再次记录白点位置
        setPrefsKey(TOUCH_LAST_X, wmParams.x);
        setPrefsKey(TOUCH_LAST_Y, wmParams.y);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A start request always makes a hidden spot visible again.
        imageWhitespot.setVisibility(View.VISIBLE);
        if (SystemUtil.getSDKVersionNumber() >= 18)
            Foreground_ID = 0;
        startForegroundCompat(Foreground_ID, null);
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (SystemUtil.getSDKVersionNumber() >= 18)
            Foreground_ID = 0;
        // Called again on each start command; with a null notification, startForegroundCompat
        // substitutes an empty one.
        startForegroundCompat(Foreground_ID, null);
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The timer stops and the window is removed first; the null checks cover receivers whose
        // registration never ran, while the static largeReceiver is always non-null.
        if (mTimer != null) {
            mTimer.stop();
        }
        wm.removeView(floatView);
        setPrefsKey(MODEL_1, 0);
        setPrefsKey(MODEL_2, 0);
        if (themeChangedReceiver != null) {
            unregisterReceiver(themeChangedReceiver);
        }
        if (deviceReceiver != null) {
            unregisterReceiver(deviceReceiver);
        }
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        if (pointReceiver != null) {
            unregisterReceiver(pointReceiver);
        }
        if (screenActionReceiver != null) {
            unregisterReceiver(screenActionReceiver);
        }
        if (switchReceiver != null) {
            unregisterReceiver(switchReceiver);
        }
        if (largeReceiver != null) {
            unregisterReceiver(largeReceiver);
        }

        // All five content observers are unregistered together as soon as any of the four settings
        // observers exists.
        if (brightModeContentObserver != null || brightContentObserver != null
                || rotationObserver != null || usbDebugObserver != null)
            unRegisterContentObservers(getApplicationContext());

        if (netTrafficReceiver != null) {
            unregisterReceiver(netTrafficReceiver);
        }

        if (firstToastReceiver != null) {
            unregisterReceiver(firstToastReceiver);
        }

        // Removes the pending storage and speed runnables so neither loop touches the removed
        // views.
        storageHand.removeCallbacks(storageTask);
        hand.removeCallbacks(tasks);

        stopForegroundCompat(Foreground_ID);

        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Every mode and position value in ShortCutSlotPrefs is stored as a float, so integer-like
     * modes are compared as floats.
     */
    private float getPrefsKey(String keyName, float defValue) {
        SharedPreferences prefs = getSharedPreferences("ShortCutSlotPrefs",
                Activity.MODE_PRIVATE);
        return prefs.getFloat(keyName, defValue);
    }

    /**
     * commit writes synchronously, so a getPrefsKey that follows at once sees the new value.
     */
    private void setPrefsKey(String keyName, float xPostion) {
        SharedPreferences prefs = getSharedPreferences("ShortCutSlotPrefs",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(keyName, xPostion);
        editor.commit();
    }

    @SuppressWarnings("deprecation")
    private void gotoNotification() {
        // Uses the legacy Notification constructor and setLatestEventInfo. Tapping the
        // notification sends POINT_SHOW_ACTION, which PointShowReceiver turns back into a visible
        // spot, and FLAG_AUTO_CANCEL removes it on tap.
        NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Notification notifi = new Notification(R.drawable.notification_logo,
                getString(R.string.notification_msg), System.currentTimeMillis());
        notifi.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL;

        Intent intent = new Intent(PointShowReceiver.POINT_SHOW_ACTION);
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notifi.setLatestEventInfo(this, getString(R.string.notification_title),
                getString(R.string.notification_content), pi);
        nm.notify(R.string.application_name, notifi);
    }

    private void registerThemeChangedReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Listens for a theme broadcast; the receiver only logs what it gets.
        intentFilter.addAction("com.nd.android.pandahome.THEME_INFO");
        themeChangedReceiver = new ThemeChangedReceiver();
        registerReceiver(themeChangedReceiver, intentFilter);
    }

    private void registerDeviceReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // High priority for the headset, battery and power-disconnect actions.
        intentFilter.setPriority(1000);
        deviceReceiver = new DeviceReceiver();
        registerReceiver(deviceReceiver, intentFilter);

    }

    private void registerSMSReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the platform's incoming-SMS broadcast at high priority.
        intentFilter.addAction(ShortCutSMSReceiver.SMS_RECEIVED_ACTION);
        intentFilter.setPriority(1000);
        smsReceiver = new ShortCutSMSReceiver();
        registerReceiver(smsReceiver, intentFilter);
    }

    private void registerPointShowReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PointShowReceiver.POINT_SHOW_ACTION);
        pointReceiver = new PointShowReceiver();
        registerReceiver(pointReceiver, intentFilter);
    }
    
    /**
     * 注册屏幕亮灭广播
     */
    private void registerScreenActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        screenActionReceiver = new ScreenActionReceiver();
        registerReceiver(screenActionReceiver, filter);
    }

    private void registerFirstToastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(FIRST_TOAST_ACTION);
        firstToastReceiver = new FirstToastReceiver();
        registerReceiver(firstToastReceiver, filter);
    }

    private void registerNetTrafficReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(NET_TRAFFIC_ACTION);
        netTrafficReceiver = new NetTrafficModeReceiver();
        registerReceiver(netTrafficReceiver, filter);
    }

    private class PointShowReceiver extends BroadcastReceiver {
        /**
         * Sent by the notification that gotoNotification posts; receiving it makes the spot
         * visible.
         */
        public static final String POINT_SHOW_ACTION = "shortcut.pointshow";

        @Override
        public void onReceive(Context context, Intent intent) {
            imageWhitespot.setVisibility(View.VISIBLE);

        }
    }

    private class ThemeChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs the theme id, and the skin path when present, only for a non-empty id other
            // than "0".
            String themeId = intent.getStringExtra("themeid");
            if (! TextUtils.isEmpty(themeId) && !"0".equals(themeId)) {
                Log.v(TAG, "themeID:" + themeId);
                String skinPath = intent.getStringExtra("skinPath");
                if (!TextUtils.isEmpty(skinPath)) {
                    Log.v(TAG, "skinPath:" + skinPath);
                }
            }
        }
    }

    private class DeviceReceiver extends BroadcastReceiver {

        /**
         * Set when a battery broadcast reports USB charging; POWER_DISCONNECTED is handled only
         * while it is true, so unplugging an AC charger changes nothing.
         */
        private boolean isUSB = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            float model1, model2;
            model1 = model2 = 0;
            model1 = getPrefsKey(MODEL_1, 0);
            model2 = getPrefsKey(MODEL_2, 0);

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // USB charging adds MODE_USB only once; repeated battery broadcasts see the mode
                // already on and skip it.
                if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == BatteryManager.BATTERY_PLUGGED_USB) {
                    isUSB = true;
                    if (!PanelUtils.isUSBModeOn(model2)) {
                        PanelUtils.isOtherModeFirstShow = true;
                        model2 = model2 + MODE_USB;
                        setPrefsKey(MODEL_2, model2);
                        setPointModelImage();
                    }
                }

                // Battery level and scale reach PanelUtils only when both are valid (level ≥ 0,
                // scale > 0).
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                if (level >= 0 && scale > 0) {
                    PanelUtils.power_level = level;
                    PanelUtils.power_scale = scale;
                    PanelUtils.initPowerNum(level, scale);
                }

            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action) && isUSB) {
                // Unplugging USB removes MODE_USB and redraws through
                // PanelUtils.showWhitespotStatus instead of setPointModelImage.
                isUSB = false;
                if (ToggleUtil.isLargeOn) {
                    ToggleUtil.getMountService(context);
                }
                if (PanelUtils.isUSBModeOn(model2)) {
                    model2 = model2 - MODE_USB;

                }
                setPrefsKey(MODEL_2, model2);
                PanelUtils.showWhitespotStatus(model1, model2);
                AnalyticsHandler.submitEvent(ShortCutSlotFloatService.this, 8001023);
            }

            // Checked apart from the battery branch: state 0 removes MODE_HEADSET and state 1 adds
            // it once; any other state, or a missing one, changes nothing.
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                if (intent.hasExtra("state")) {
                    // state: 0 for unplugged, 1 for plugged.
                    // microphone: 1 if headset has a microphone, 0 otherwise
                    String headphoneName = intent.getStringExtra("name");
                    int hasMicrophone = intent.getIntExtra("microphone", 1);
                    if (0 == intent.getIntExtra("state", 0)) {
                        if (PanelUtils.isHeadsetModeOn(model2)) {
                            model2 = model2 - MODE_HEADSET;
                        }
                        setPrefsKey(MODEL_2, model2);
                        PanelUtils.showWhitespotStatus(model1, model2);
                    } else if (1 == intent.getIntExtra("state", 0)) {
                        if (!PanelUtils.isHeadsetModeOn(model2)) {
                            PanelUtils.isOtherModeFirstShow = true;
                            model2 = model2 + MODE_HEADSET;
                            setPrefsKey(MODEL_2, model2);
                            setPointModelImage();
                        }
                    }
                }
            }
        }
    }

    private ShortCutSMSReceiver smsReceiver;

    private class ShortCutSMSReceiver extends BroadcastReceiver {

        public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

        @Override
        public void onReceive(Context context, Intent intent) {
            // An SMS with extras replaces MODEL_1 with MODE_SMS instead of adding to it, and keeps
            // the intent so that a later tap can pass it to the panel.
            if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
                Bundle bundle = intent.getExtras();

                if (bundle != null) {
                    PanelUtils.isSMSModeFirstShow = true;
                    setPrefsKey(MODEL_1, MODE_SMS);
                    setPointModelImage();
                    smsIntent = intent;
                }
            }
        }
    }

    private void setPointModelImage() {
        // SMS mode wins over every device mode: while MODEL_1 is 2, the message icon is shown
        // whatever MODEL_2 holds.
        if (getPrefsKey(MODEL_1, 0) == MODE_SMS) {
            AnalyticsHandler.submitEvent(ShortCutSlotFloatService.this, 8001028);
            mWhitespot_netspeed_mode.setVisibility(View.GONE);
            imageWhitespot.setBackgroundResource(R.drawable.point_message_normal);

        } else {
            float nowModel2 = getPrefsKey(MODEL_2, 0);
            // Only the listed single values and sums get their own icon here; traffic alone shows
            // the speed, as entering traffic mode does. Any other sum keeps the current background
            // unless PanelUtils.isMixMode matches below.
            switch ((int)nowModel2) {
                case (int)MODE_NOMAL:
                    invisibleNetWorkView();
                    imageWhitespot.setBackgroundResource(R.drawable.shortcut_slot_whitespot);
                    break;
                case (int)MODE_HEADSET:
                // MODE_STORAGE (1001) equals MODE_TRAFFIC plus MODE_HEADSET, so that sum also
                // shows the headset icon.
                case (int)MODE_STORAGE:
                    AnalyticsHandler.submitEvent(ShortCutSlotFloatService.this, 8001026);
                    invisibleNetWorkView();
                    imageWhitespot.setBackgroundResource(R.drawable.point_sound_normal);
                    break;
                case (int)MODE_TRAFFIC:
                    imageWhitespot.setBackgroundResource(R.drawable.point_other_normal);
                    mStorage.setVisibility(View.GONE);
                    mWhitespot_netspeed_mode.setVisibility(View.VISIBLE);
                    break;
                case (int)MODE_USB:
                case (int)PanelUtils.MODE_MIX_USB_TRAFFIC:
                    invisibleNetWorkView();
                    imageWhitespot.setBackgroundResource(R.drawable.point_usb_normal);
                    break;
                case (int)MODE_REVOLVE:
                case (int)PanelUtils.MODE_MIX_REVOLVE_TRAFFIC:
                    AnalyticsHandler.submitEvent(ShortCutSlotFloatService.this, 8001041);
                    invisibleNetWorkView();
                    imageWhitespot.setBackgroundResource(R.drawable.point_revolve_normal);
                    break;
                default:
                    break;
            }
            // Checked after the switch, so a mix recognized by PanelUtils replaces any icon the
            // switch chose with the combined icon.
            if (PanelUtils.isMixMode(nowModel2)) {
                invisibleNetWorkView();
                imageWhitespot.setBackgroundResource(R.drawable.point_zuhe_normal);
            }
        }

        // Every path above may have set a new background, so the stored alpha and the text colors
        // are reapplied here.
        setWhiteSpotAlpha();
    }

    private void invisibleNetWorkView() {
        // Hides both the speed and storage text so an icon can show alone.
        if (mWhitespot_netspeed_mode.getVisibility() == View.VISIBLE) {
            mWhitespot_netspeed_mode.setVisibility(View.GONE);
        }
        if (mStorage.getVisibility() == View.VISIBLE) {
            mStorage.setVisibility(View.GONE);
        }
    }

    public void vibrateOne() {
        Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        // 设置震动时间（陌生时间开，休眠时间关） 间隔时间
        long[] pattern = {
                50, 50
        };
        // The pattern waits 50 ms, vibrates for 50 ms, and the -1 means it does not repeat.
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Runs by being posted to AnimHandler, not through start(), so each run() executes on the main
     * thread. Each run moves one step from the release x, clamped at the edge. With x = 300,
     * mLength = 60 and a spot 40 wide, the left-side steps are 220, 160, 100, 40 and then -20,
     * which is clamped to 0.
     */
    class AttractEdgeThread extends Thread {

        @Override
        public void run() {
            try {
                if (mSide == 0) {
                    wmParams.x = (int)(x - mLength * mTimes++ - imageWhitespot.getWidth() / 2);
                    if (wmParams.x < mSide) {
                        wmParams.x = mSide;
                    }
                } else {
                    wmParams.x = (int)(x + mLength * mTimes++ - imageWhitespot.getWidth() / 2);
                    if (wmParams.x > (mSide - imageWhitespot.getWidth() / 2)) {
                        wmParams.x = mSide - imageWhitespot.getWidth() / 2;

                    }
                }

                // After the step, message 1 asks AnimHandler to apply the layout and decide
                // whether another step is needed.
                Thread.sleep(5);
                Message mg = mAnimHandler.obtainMessage();
                mg.what = 1;
                mAnimHandler.sendMessage(mg);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    class AnimHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Applies the step and reposts the runnable until the spot reaches its edge, then sets
            // mTimes back to 1, which re-enables touches and clicks.
            if (msg.what == 1) {
                wm.updateViewLayout(floatView, wmParams);
                if (mSide == 0 && wmParams.x > mSide) {
                    mAnimHandler.post(mAThread);
                } else if (mSide != 0 && wmParams.x < mSide - imageWhitespot.getWidth() / 2) {
                    mAnimHandler.post(mAThread);
                } else {
                    mTimes = 1;
                }
            }

        }
    }

    /**
     * Uses the same alpha formula as createView and restores the text colors; it also restarts the
     * timer, so each redraw counts as activity.
     */
    private void setWhiteSpotAlpha() {
        SharedPreferences prefs = getSharedPreferences("ShortCutSlotPrefs",
                Activity.MODE_PRIVATE);
        int alpha_progress = prefs.getInt(WhitePotSettingActivity.Whitespot_Alpha, -1);
        if (alpha_progress == -1) {
            imageWhitespot.getBackground().setAlpha(229);// 透明度（0~255）
        } else {
            int alpha = 255 - alpha_progress * 255 / 200;
            imageWhitespot.getBackground().setAlpha(alpha);// 透明度（0~255）
        }

        mShow.setTextColor(getResources().getColor(R.color.black));
        mShow.setShadowLayer(0, 0, 1, getResources().getColor(R.color.shadow));
        mUnit.setTextColor(getResources().getColor(R.color.black));
        mUnit.setShadowLayer(0, 0, 1, getResources().getColor(R.color.shadow));
        if (mTimer != null) {

            mTimer.restart();
        }

    }

    // Show the current network speed
    private void setText() {

        // WIFI wins when both connections are up; with neither up, the displayed text is left
        // unchanged.
        if (ToggleUtil.isWifiOn(this)) {
            caculateWIFINetTraffic();
        } else if (ToggleUtil.isMobileNetworkOn(this)) {
            caculate3GNetTraffic();

        }
    }

    private void caculateWIFINetTraffic() {
        float now = 0;
        // The first sample after a reset only records the baseline, so the display starts at 0.
        if (wifiTraffic != 0) {
          now = (NetTrafficUtil.getWIFITxBytes() + NetTrafficUtil.getWIFIRxBytes()) - wifiTraffic;
        }
        wifiTraffic = NetTrafficUtil.getWIFITxBytes() + NetTrafficUtil.getWIFIRxBytes();
        // tasks samples every postDelayTime (3000 ms), so the byte difference divided by 3000 is KB
        // per second, as trafficFormat takes it. For example, 30000 bytes gives 10.
        float n = 1.0f * now / 3000;
        // trafficFormat returns {value, unit code}; codes 1, 2 and 3 map to B/S, KB/S and M/S, and
        // any other code keeps the previous unit text.
        float[] traffic = StringUtil.trafficFormat(n);
        // The value is shown with one decimal place, for example 10.0.
        DecimalFormat format = new DecimalFormat("0.0");
        String t = format.format(traffic[0]);
        mShow.setText(t);
        int unit = (int) traffic[1];
        switch (unit) {
            case 1:
                mUnit.setText("B/S");
                break;
            case 2:
                mUnit.setText("KB/S");
                break;
            case 3:
                mUnit.setText("M/S");
                break;
            default:
                break;
        }
    }

    private void caculate3GNetTraffic() {
        float now = 0;
        // Same sampling as the WIFI path, using the mobile counters and the g3Traffic baseline.
        if (g3Traffic != 0) {
          now = (NetTrafficUtil.getMobileTxBytes() + NetTrafficUtil.getMobileRxBytes()) - g3Traffic;
        }
        g3Traffic = NetTrafficUtil.getMobileTxBytes() + NetTrafficUtil.getMobileRxBytes();
        float n = 1.0f * now / 3000;
        float[] traffic = StringUtil.trafficFormat(n);
        DecimalFormat format = new DecimalFormat("0.0");
        String t = format.format(traffic[0]);
        mShow.setText(t);
        int unit = (int) traffic[1];
        switch (unit) {
            case 1:
                mUnit.setText("B/S");
                break;
            case 2:
                mUnit.setText("KB/S");
                break;
            case 3:
                mUnit.setText("M/S");
                break;
            default:
                break;
        }

    }

    private USBDebugObserver usbDebugObserver;

    private UnreadSMSContentObserver unreadSMSObserver;

    private BrightModeContentObserver brightModeContentObserver;

    private BrightContentObserver brightContentObserver;

    private RotationObserver rotationObserver;

    /**
     * Receives the content observers' messages on the main thread. Messages 1 to 3 refresh the
     * panel backgrounds, 4 refreshes the USB debug state, and 5 clears the SMS mode; exceptions
     * from PanelUtils are printed and swallowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:// 屏幕模式
                    try {
                        PanelUtils.setBackGround(getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 2:// 屏幕亮度
                    try {
                        PanelUtils.setBackGround(getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 3:// 自动旋转
                    try {
                        PanelUtils.setBackGround(getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 4:// USB调试

                    try {
                        PanelUtils.initUsbBack(getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 5:
                    // Clearing MODEL_1 and redrawing turns the message icon back into whatever
                    // MODEL_2 calls for.
                    setPrefsKey(MODEL_1, 0);
                    setPointModelImage();
                    break;


                default:
                    break;
            }
        };
    };

    /**
     * Watches four system settings, with exact URIs only (false means no descendants), plus the
     * mms-sms provider; all five observers report through mHandler.
     */
    private void registerContentObservers(Context ctx) {
        brightModeContentObserver = new BrightModeContentObserver(mHandler);
        brightContentObserver = new BrightContentObserver(mHandler);
        rotationObserver = new RotationObserver(mHandler);
        usbDebugObserver = new USBDebugObserver(mHandler);

        Uri brightModeUri = android.provider.Settings.System
                .getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);
        ctx.getContentResolver().registerContentObserver(brightModeUri, false, brightModeContentObserver);

        Uri brightUri = android.provider.Settings.System
                .getUriFor(android.provider.Settings.System.SCREEN_BRIGHTNESS);
        ctx.getContentResolver().registerContentObserver(brightUri, false, brightContentObserver);

        Uri rotationUri = android.provider.Settings.System
                .getUriFor(android.provider.Settings.System.ACCELEROMETER_ROTATION);
        ctx.getContentResolver().registerContentObserver(rotationUri, false, rotationObserver);

        Uri usbDebugUri = android.provider.Settings.System
                .getUriFor(android.provider.Settings.System.ADB_ENABLED);
        ctx.getContentResolver().registerContentObserver(usbDebugUri, false, usbDebugObserver);

        Uri url = Uri.parse("content://mms-sms/");
        unreadSMSObserver = new UnreadSMSContentObserver(mHandler, ctx);
        ctx.getContentResolver().registerContentObserver(url, false, unreadSMSObserver);
    }

    /**
     * Unregisters all five observers, including the SMS one, which onDestroy's null check does not
     * test.
     */
    private void unRegisterContentObservers(Context ctx) {
        ctx.getContentResolver().unregisterContentObserver(brightModeContentObserver);
        ctx.getContentResolver().unregisterContentObserver(brightContentObserver);
        ctx.getContentResolver().unregisterContentObserver(rotationObserver);
        ctx.getContentResolver().unregisterContentObserver(usbDebugObserver);
        ctx.getContentResolver().unregisterContentObserver(unreadSMSObserver);
    }

    private void registerLargeReceiver() {
        // Each receiver class supplies its own IntentFilter.
        registerReceiver(largeReceiver, largeReceiver.getFilter());
    }

    private void registerSwitchReceiver() {
        registerReceiver(switchReceiver, switchReceiver.getFilter());
    }

    /**
     * Handles USB mass-storage connect and disconnect flags, orientation changes, low-storage
     * toasts and connectivity changes; every action other than the first two and the storage
     * warning ends with a panel background refresh.
     */
    private SystemSwitchReceiver switchReceiver = new SystemSwitchReceiver() {

        @Override
        protected void OnSysSwitchToggleReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                String action = intent.getAction();
                float model_2 = getPrefsKey(MODEL_2, 0);
                if (Intent.ACTION_UMS_CONNECTED.equals(action)) {
                    ToggleUtil.isLargeSetting = true;
                } else if (Intent.ACTION_UMS_DISCONNECTED.equals(action)) {
                    ToggleUtil.isLargeSetting = false;
                } else if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {// 屏幕方向重力偶感位置发生改变
                    PanelUtils.setBackGround(context);
                    // After a configuration change with auto-rotation off, revolve mode is
                    // switched off through PanelUtils.
                    if (!ToggleUtil.isGravityOn(context)) {
                        PanelUtils.closeRevolveMode(context);
                    }
                } else if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(action)) {// 设备存储空间过低
                    Toast.makeText(context, "shortcut the sotrage low", Toast.LENGTH_SHORT).show();
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) { // 网络状态改变广播
                    // Connectivity changes matter only while the traffic preference is on. WIFI,
                    // or else mobile data, enters traffic mode if it is not already on; with
                    // neither connection up, an active traffic mode is left.
                    boolean is_net_traffic_show = getSharedPreferences("ShortCutSlotPrefs",
                            Activity.MODE_PRIVATE).getBoolean("is_net_traffic_show", false);
                    if (is_net_traffic_show) {
                        if (ToggleUtil.isWifiOn(context)) {
                            // On WIFI, traffic mode is also skipped when
                            // TelephoneUtil.is5830_Movbile() is true.
                            if(!(PanelUtils.isNetworkModeOn(model_2)) && !TelephoneUtil.is5830_Movbile()){
                                Log.e("lll","do wifi open---TelephoneUtil.getMachineName()=="+TelephoneUtil.getMachineName());
                                // Adds the traffic value and draws the speed view directly without
                                // calling setPointModelImage, so the plain background replaces any
                                // other mode icon.
                                model_2 += MODE_TRAFFIC;
                                imageWhitespot.setBackgroundResource(R.drawable.point_other_normal);
                                if (mStorage.getVisibility() == View.VISIBLE) {
                                    mStorage.setVisibility(View.GONE);
                                }
                                mWhitespot_netspeed_mode.setVisibility(View.VISIBLE);
                                // Starts the sampling loop at once; its first run only records the
                                // byte baseline.
                                hand.postDelayed(tasks, 0);
                                
                                setPrefsKey(MODEL_2, model_2);
                            }
                        } else if(!ToggleUtil.isWifiOn(context) && ToggleUtil.isMobileNetworkOn(context)){
                            if(!PanelUtils.isNetworkModeOn(model_2)){
                                model_2 += MODE_TRAFFIC;
                                imageWhitespot.setBackgroundResource(R.drawable.point_other_normal);
                                if (mStorage.getVisibility() == View.VISIBLE) {
                                    mStorage.setVisibility(View.GONE);
                                }
                                mWhitespot_netspeed_mode.setVisibility(View.VISIBLE);
                                hand.postDelayed(tasks, 0);
                                setPrefsKey(MODEL_2, model_2);
                            }
                        }else if((!ToggleUtil.isMobileNetworkOn(context) || !ToggleUtil.isWifiOn(context)) && (PanelUtils.isNetworkModeOn(model_2))){
                            Log.i("lll", "do wifi close");
                            mWhitespot_netspeed_mode.setVisibility(View.GONE);
                            hand.removeCallbacks(tasks);
                            wifiTraffic = g3Traffic = 0;
                            model_2 = model_2 - MODE_TRAFFIC;
                            setPrefsKey(MODEL_2, model_2);
                            setPointModelImage();
                        }
                    }
                    PanelUtils.setBackGround(context);
                } else {
                    PanelUtils.setBackGround(context);
                }
            }
        }
    };

    private Handler hand = new Handler();

    /**
     * Samples and redraws the speed, then reschedules itself; only removeCallbacks on hand ends
     * the chain.
     */
    private Runnable tasks = new Runnable() {

        public void run() {
            setText();
            hand.postDelayed(tasks, postDelayTime);
        }

    };

    private Handler storageHand = new Handler();

    /**
     * Usage at or above 90% shows the percentage; below that the storage text is hidden and the
     * mode icon restored, but only if the text was showing. The loop repeats every 14999 ms until
     * the screen goes off or the service is destroyed.
     */
    private Runnable storageTask = new Runnable() {

        public void run() {
            if(getStorageNum() >= 90){
                setMemoryText();
            }else{
                if(mStorage.getVisibility() == View.VISIBLE){
                    Log.i("lll","do this getStorageNum()=="+getStorageNum());
                    mStorage.setVisibility(View.GONE);
                    setPointModelImage();
                }
            }
                
            storageHand.postDelayed(storageTask, 14999);

        }

    };
    
    private void setMemoryText() {
        // Storage display takes over the spot: it hides the speed view and swaps in the plain
        // background.
        if (mWhitespot_netspeed_mode.getVisibility() == View.VISIBLE) {
            mWhitespot_netspeed_mode.setVisibility(View.GONE);
        }
        imageWhitespot.setBackgroundResource(R.drawable.point_other_normal);
        mStorage.setVisibility(View.VISIBLE);
        mStorage.setText(getStorageNum() + "%");
    }
    
    private int getStorageNum(){        
        // The percentage comes from SystemMemoryUtil; both storageTask and setMemoryText call this
        // again rather than reusing one reading.
        return SystemMemoryUtil.getInstance(this).getMemoryPercentage();
    }

    private class FirstToastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(FIRST_TOAST_ACTION)) {
                View view = null;
                LayoutInflater layout = LayoutInflater.from(context);
                view = layout.inflate(R.layout.first_toast, null);
                Toast toast = new Toast(getApplicationContext());
                // Places the toast just above the spot: wmParams.y 400 with a view 80 high gives
                // 320, and a negative result is clamped to 0.
                toast.setGravity(Gravity.TOP, 0, (wmParams.y - floatView.getMeasuredHeight()) > 0 ? (wmParams.y - floatView.getMeasuredHeight()) : 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(view);
                toast.show();

                SharedPreferences sp = getSharedPreferences("ShortCutSlotPrefs",
                        Activity.MODE_PRIVATE);
                // Stores false so the rest of the app can tell the toast has been shown.
                sp.edit().putBoolean(FIRST_TOAST_SP, false).commit();
            }
        }
    }

    public class NetTrafficModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With the preference on, WIFI (unless is5830_Movbile is true) or mobile-only data
            // adds traffic mode if it is absent; with the preference off, an active traffic mode
            // is removed, sampling stops and the baselines are reset.
            if (intent.getAction().equals(NET_TRAFFIC_ACTION)) {
                boolean is_net_traffic_show = getSharedPreferences("ShortCutSlotPrefs",
                        Activity.MODE_PRIVATE).getBoolean("is_net_traffic_show", false);
                float model_2 = getPrefsKey(MODEL_2, 0);
                if (is_net_traffic_show) {
                    if (ToggleUtil.isWifiOn(context) && !PanelUtils.isNetworkModeOn(model_2) && !TelephoneUtil.is5830_Movbile()) {
                        model_2 += MODE_TRAFFIC;
                        setPrefsKey(MODEL_2, model_2);
                        imageWhitespot.setBackgroundResource(R.drawable.point_other_normal);
                        if (mStorage.getVisibility() == View.VISIBLE) {
                            mStorage.setVisibility(View.GONE);
                        }
                        mWhitespot_netspeed_mode.setVisibility(View.VISIBLE);
                        hand.postDelayed(tasks, 0);
                    }
                    // A separate if, not else-if, but it requires WIFI off, so at most one of the
                    // two branches adds MODE_TRAFFIC.
                    if(!ToggleUtil.isWifiOn(context) && ToggleUtil.isMobileNetworkOn(context)){
                        if(!PanelUtils.isNetworkModeOn(model_2)){
                            model_2 += MODE_TRAFFIC;
                            imageWhitespot.setBackgroundResource(R.drawable.point_other_normal);
                            if (mStorage.getVisibility() == View.VISIBLE) {
                                mStorage.setVisibility(View.GONE);
                            }
                            mWhitespot_netspeed_mode.setVisibility(View.VISIBLE);
                            hand.postDelayed(tasks, 0);
                            setPrefsKey(MODEL_2, model_2);
                            setPointModelImage();
                        }
                    }
                } else {
                    if (PanelUtils.isNetworkModeOn(model_2)) {
                        Log.i("lll", "receive wifi close");
                        model_2 = model_2 - MODE_TRAFFIC;
                        mWhitespot_netspeed_mode.setVisibility(View.GONE);
                        hand.removeCallbacks(tasks);
                        wifiTraffic = g3Traffic = 0;
                        setPrefsKey(MODEL_2, model_2);
                        setPointModelImage();
                    }
                }

            }
        }
    }
    
    public class ScreenActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the mode once per broadcast; both branches check the same snapshot of MODEL_2.
            String action = intent.getAction();   
            float model_2 = getPrefsKey(MODEL_2, 0);
            if(action.equals(Intent.ACTION_SCREEN_ON)){
                // Screen on restarts the storage check at once, and restarts speed sampling only
                // when traffic mode is on and its view is showing.
                storageHand.postDelayed(storageTask, 0); 
                if(PanelUtils.isNetworkModeOn(model_2)&& mWhitespot_netspeed_mode.getVisibility() == View.VISIBLE){
                    hand.postDelayed(tasks, 0);
                }
            }  
              
            if(action.equals(Intent.ACTION_SCREEN_OFF)){
                // Screen off closes the panel and pauses both loops; zeroed baselines make the
                // first sample after wake show 0 rather than the bytes counted while the screen
                // was off.
                PanelUtils.closePanel(ShortCutSlotFloatService.this, wm);
                storageHand.removeCallbacks(storageTask); 
                if(PanelUtils.isNetworkModeOn(model_2)&& mWhitespot_netspeed_mode.getVisibility() == View.VISIBLE){
                    hand.removeCallbacks(tasks);
                    wifiTraffic = g3Traffic = 0;
                }
            }
        }
    }

}
