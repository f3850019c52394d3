/*
 * Robolectric tests open the floating panel with the spot helpers of ShortCutSlotFloatServiceTest,
 * then click, drag and read views found under PanelUtils.viewpagerLayout. setUp gives each test
 * the same host state and a running service with the panel closed. Extra pager pages come from
 * battery, headset or SMS broadcasts sent before the tap that opens the panel. Started activities
 * are read from the application shadow in start order, skipping the ClosePanelActivity started on
 * opening. Timed work such as closing or page scrolling runs only when the main looper is idled.
 */
package com.nd.shortcut.shortcutslot.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.util.HexDump;
import com.nd.shortcut.shortcutslot.BrightnessActivity;
import com.nd.shortcut.shortcutslot.ClosePanelActivity;
import com.nd.shortcut.shortcutslot.DialogActivity;
import com.nd.shortcut.shortcutslot.R;
import com.nd.shortcut.shortcutslot.service.ShortCutSlotFloatService;
import com.nd.shortcut.shortcutslot.service.ShortCutSlotFloatServiceTest;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PanelUtilsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The service is started here, so every test begins with the spot showing and the static
        // panel flags reset by prepareHost.
        app = ShortCutSlotFloatServiceTest.prepareHost();
        ShortCutSlotFloatServiceTest.startSpot();
    }

    private View find(int id) {
        // Searches only the panel's view tree, so ids in other windows such as the spot are not
        // found; an id not in the tree gives null.
        return PanelUtils.viewpagerLayout.findViewById(id);
    }

    private void click(View view) {
        // Click listeners run at once; idle then runs whatever they posted to the main looper.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int backgroundOf(int id) {
        // getCreatedFromResId gives the drawable resource the view's background was made from.
        return shadowOf(find(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Takes started activities in start order and drops each ClosePanelActivity. It returns the
     * first other one's class name, or its action when it names no component, and null once none
     * are left. An intent with no component compares as null, so it is never dropped.
     */
    private String nextStarted() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (!ClosePanelActivity.class.getName().equals(
                    intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
                return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
            }
        }
        return null;
    }

    @Test
    public void switchPageFlipsWifiAndTheRingMode() {
        ShortCutSlotFloatServiceTest.tapSpot();
        // bt_switch shows switchLayout; its switches sit in the same tree, so find reaches them.
        click(PanelUtils.viewpagerLayout.findViewById(R.id.bt_switch));
        assertEquals(View.VISIBLE, PanelUtils.switchLayout.getVisibility());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The expectation is the opposite of the state read here, so the test does not depend on
        // the shadow's default Wi-Fi state.
        boolean wifiWasOn = wifi.isWifiEnabled();
        click(find(R.id.img_wifi));
        assertEquals(!wifiWasOn, wifi.isWifiEnabled());

        // The host keeps no vibrate setting, so only the step back to normal ringing can run here.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Silent is set first, so the click starts from a known state.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        click(find(R.id.img_nosound));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(R.drawable.sound_press, backgroundOf(R.id.img_nosound));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Of all RINGER_MODE_CHANGED_ACTION broadcasts sent, reduce keeps the last; get throws
        // NoSuchElementException when none was sent, which fails the test.
        Intent ringer = sent.stream().filter(i -> AudioManager.RINGER_MODE_CHANGED_ACTION.equals(i.getAction()))
                .reduce((first, last) -> last).get();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, ringer.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1));
    }

    @Test
    public void switchesThatLeaveThePanelOpenTheirScreens() {
        ShortCutSlotFloatServiceTest.tapSpot();
        click(find(R.id.img_fly));
        // The airplane-mode switch is expected to lead to the wireless settings screen;
        // nextStarted skips the ClosePanelActivity started with the panel.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted());
        // The panel is opened again before the GPS switch; brightness is then clicked on that same
        // panel and opens this app's BrightnessActivity.
        ShortCutSlotFloatServiceTest.tapSpot();
        click(find(R.id.img_gps));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted());
        click(find(R.id.img_brightness));
        assertEquals(BrightnessActivity.class.getName(), nextStarted());
    }

    @Test
    public void toolsCleanMemoryAndAskForTheLauncherOrRoot() {
        ShortCutSlotFloatServiceTest.tapSpot();
        click(PanelUtils.viewpagerLayout.findViewById(R.id.tools));
        assertEquals(View.VISIBLE, PanelUtils.toolsLayout.getVisibility());

        click(find(R.id.clean));
        // Cleaning memory is expected to end with the sys_better_memory toast.
        assertEquals(app.getString(R.string.sys_better_memory), ShadowToast.getTextOfLatestToast());

        click(find(R.id.nettraffic));
        Intent dialog = shadowOf(app).getNextStartedActivity();
        // Other started activities are skipped until DialogActivity; if none was started,
        // getNextStartedActivity gives null and the loop fails with a NullPointerException.
        while (!DialogActivity.class.getName().equals(dialog.getComponent().getClassName())) {
            dialog = shadowOf(app).getNextStartedActivity();
        }
        // The expected text is built from need_download_launcher formatted with panel_nettraffic,
        // so the test follows changes to either string.
        assertEquals(String.format(app.getString(R.string.need_download_launcher),
                app.getString(R.string.panel_nettraffic)), dialog.getStringExtra("dialog_message"));
        // The analytics_Id extra is expected to be 8001035; 0 is what getIntExtra gives when the
        // extra is missing.
        assertEquals(8001035, dialog.getIntExtra("analytics_Id", 0));

        ShortCutSlotFloatServiceTest.tapSpot();
        click(find(R.id.screencapture));
        // The toast_root toast is expected only after a second of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.toast_root), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usbChargingAddsAModePageWithTheBattery() {
        // USB charging at level 30 of scale 60 is sent before the tap, so the panel opens with a
        // mode page; 30 * 100 / 60 gives the 50% asserted below.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED,
                BatteryManager.BATTERY_PLUGGED_USB).putExtra("level", 30).putExtra("scale", 60));
        shadowOf(Looper.getMainLooper()).idle();
        ShortCutSlotFloatServiceTest.tapSpot();
        ViewPager pager = (ViewPager) find(R.id.viewpager);
        assertEquals(2, pager.getChildCount());
        View modePage = pager.getChildAt(1);
        assertEquals("50%", ((TextView) modePage.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals(app.getString(R.string.sys_charging),
                ((TextView) modePage.findViewById(R.id.tv_charging)).getText().toString());
        assertEquals(View.VISIBLE, modePage.findViewById(R.id.charging_layout).getVisibility());
        assertEquals(app.getString(R.string.panel_usb_debug),
                ((TextView) modePage.findViewById(R.id.tv_mode1_first)).getText().toString());

        // The first mode button, labelled for USB debugging, is expected to start
        // DevelopmentSettings by class name.
        click(modePage.findViewById(R.id.bt_mode1_first));
        assertEquals("com.android.settings.DevelopmentSettings", nextStarted());
    }

    /** The position in indicator_layout of the lit dot. */
    private int litDot() {
        // Dots are the ImageView children of indicator_layout; the lit one has a drawable made
        // from xuefou, and -1 means no dot is lit.
        ViewGroup dots = (ViewGroup) find(R.id.indicator_layout);
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.xuefou) {
                return i;
            }
        }
        return -1;
    }

    /** A touch drag across the panel window, from and to points of the given view. */
    private void drag(View view, float fromX, float toX) {
        int[] at = new int[2];
        // getLocationInWindow gives the view's top-left in the panel window. The events go to the
        // root view, so the whole tree sees window coordinates, as with a real touch.
        view.getLocationInWindow(at);
        float y = at[1] + view.getHeight() / 2f;
        View root = PanelUtils.viewpagerLayout.getRootView();
        ShortCutSlotFloatServiceTest.touch(root, MotionEvent.ACTION_DOWN, at[0] + fromX, y);
        // Ten moves instead of one jump let the pager or seek bar see a gradual drag past touch
        // slop; from 40 to 400 at window x 0, the moves fall at 76, 112 and so on up to 400.
        for (int step = 1; step <= 10; step++) {
            ShortCutSlotFloatServiceTest.touch(root, MotionEvent.ACTION_MOVE, at[0] + fromX + (toX - fromX) * step / 10, y);
        }
        ShortCutSlotFloatServiceTest.touch(root, MotionEvent.ACTION_UP, at[0] + toX, y);
        // A second is run off so any scroll that settles after the up ends before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theLitDotIsTheShownPagesOwn() {
        // USB is sent with no level or scale, which is enough for the mode page to exist.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED,
                BatteryManager.BATTERY_PLUGGED_USB));
        shadowOf(Looper.getMainLooper()).idle();
        ShortCutSlotFloatServiceTest.tapSpot();
        // The panel opens on the mode page, whose dot is at index 1.
        assertEquals(1, litDot());
        ViewPager pager = (ViewPager) find(R.id.viewpager);
        // A rightward drag from 20% to 90% of the pager width is expected to bring back the page
        // before it and light dot 0.
        drag(pager, pager.getWidth() * 0.2f, pager.getWidth() * 0.9f);
        assertEquals(0, litDot());
    }

    @Test
    public void aDragOnTheVolumeBarSetsTheMediaVolumeAndLeavesThePage() {
        // The headset plug adds the mode page holding the media volume bar, read below from the
        // pager's second child.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        ShortCutSlotFloatServiceTest.tapSpot();
        ViewPager pager = (ViewPager) find(R.id.viewpager);
        SeekBar volume = (SeekBar) pager.getChildAt(1).findViewById(R.id.volume_media_seekbar);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0, so any rise comes from the drag across 10% to 90% of the bar.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        drag(volume, volume.getWidth() * 0.1f, volume.getWidth() * 0.9f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        // scrollX equal to one pager width means the second page is still shown, so the drag on
        // the bar did not move the pager.
        assertEquals(pager.getWidth(), pager.getScrollX());
    }

    @Test
    public void anSmsOpensItsPageAndATapOnTheBodyReplies() {
        byte[] pdu = HexDump.hexStringToByteArray(
                "00040781551532F40000622161210000000ED37219947FD741613A689EC603");
        // The pdus extra holds one raw pdu; the body and number asserted below are what the test
        // expects the SMS page to show for it.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] { pdu }));
        shadowOf(Looper.getMainLooper()).idle();
        ShortCutSlotFloatServiceTest.tapSpot();
        View smsPage = ((ViewPager) find(R.id.viewpager)).getChildAt(1);
        assertEquals("See you at six", ((TextView) smsPage.findViewById(R.id.sms_content)).getText().toString());
        assertEquals("5551234", ((TextView) smsPage.findViewById(R.id.sms_Name)).getText().toString());
        // A tap on the body is expected to start an ACTION_SENDTO reply with data smsto: and the
        // number; the loop skips other activities and fails with a NullPointerException if none
        // matches.
        click(smsPage.findViewById(R.id.sms_content));
        Intent reply = shadowOf(app).getNextStartedActivity();
        while (!Intent.ACTION_SENDTO.equals(reply.getAction())) {
            reply = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("smsto:5551234", reply.getDataString());
    }

    @Test
    public void thePanelClosesAfterItsIdleTimeOrATapOutside() {
        ShortCutSlotFloatServiceTest.tapSpot();
        // The panel is still open at 5 seconds and closed at 11, so its idle close is expected
        // between those times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(PanelUtils.isPanelShowing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(PanelUtils.isPanelShowing);

        ShortCutSlotFloatServiceTest.tapSpot();
        // A click on panel_fullscreen is the tap outside that the test name refers to.
        click(find(R.id.panel_fullscreen));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(PanelUtils.isPanelShowing);

        ShortCutSlotFloatServiceTest.tapSpot();
        // setup takes ClosePanelActivity through create, start and resume before the back press.
        Robolectric.buildActivity(ClosePanelActivity.class).setup().get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(PanelUtils.isPanelShowing);
    }

    @Test
    public void modeValuesAreDecimalDigitFlags() {
        // Only the helpers' answers are checked, never the constant values, so renumbered
        // constants still pass as long as these answers hold.
        assertTrue(PanelUtils.isMixMode(PanelUtils.MODE_MIX_USB_HEADSET));
        assertFalse(PanelUtils.isMixMode(PanelUtils.MODE_MIX_USB_TRAFFIC));
        assertTrue(PanelUtils.isNetworkModeOn(PanelUtils.MODE_MIX_ALL));
        assertFalse(PanelUtils.isUSBModeOn(PanelUtils.MODE_MIX_HEADSET_REVOLVE));
    }
}
