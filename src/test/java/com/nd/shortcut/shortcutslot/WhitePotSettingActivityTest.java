/*
 * Checks that the white spot settings screen resizes and fades the float service's static spot
 * view live, and stores the bar positions. The float service is started first so the static
 * imageWhitespot exists. The default height and width are read from the preferences after that, so
 * every expected size is a fraction of those stored defaults.
 */
package com.nd.shortcut.shortcutslot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.ArrayList;

import com.nd.shortcut.shortcutslot.service.ShortCutSlotFloatService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhitePotSettingActivityTest {

    private SharedPreferences prefs;
    private WhitePotSettingActivity activity;
    private SeekBar size;
    private SeekBar alpha;
    private int defaultHeight;
    private int defaultWidth;

    @Before
    public void setUp() {
        // Written before the service starts, so the value is already present while the service is
        // created.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.LOCATION_PROVIDERS_ALLOWED, "gps");
        Robolectric.buildService(ShortCutSlotFloatService.class).create().startCommand(0, 1);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ShortCutSlotPrefs", Context.MODE_PRIVATE);
        // -1 is the fallback when no default was stored.
        defaultHeight = prefs.getInt(WhitePotSettingActivity.Whitespot_DEFAULT_HEIGHT, -1);
        defaultWidth = prefs.getInt(WhitePotSettingActivity.Whitespot_DEFAULT_WIDTH, -1);
        activity = Robolectric.buildActivity(WhitePotSettingActivity.class).setup().get();
        size = activity.findViewById(R.id.settings_whitepot_size_seekbar);
        alpha = activity.findViewById(R.id.settings_whitepot_alpha_seekbar);
    }

    private ViewGroup.LayoutParams spot() {
        return ShortCutSlotFloatService.imageWhitespot.getLayoutParams();
    }

    @Test
    public void sizeBarResizesTheSpotFrom707PercentOfItsDefault() {
        // Size progress maps linearly onto a factor of the default: 0 gives 0.707 and 50 gives
        // 0.8535, a step of 0.00293 per unit, and the results are truncated to int.
        size.setProgress(0);
        assertEquals((int) (defaultHeight * 0.707), spot().height);
        assertEquals((int) (defaultWidth * 0.707), spot().width);

        size.setProgress(50);
        assertEquals((int) (defaultHeight * 0.8535), spot().height);
    }

    @Test
    public void alphaBarFadesTheSpotAndStopTrackingStoresBothBars() {
        // Progress 100 leaves the background alpha at 128 and 200 clears it to 0, so the alpha
        // falls as the bar rises.
        alpha.setProgress(100);
        assertEquals(255 - 127, ShortCutSlotFloatService.imageWhitespot.getBackground().getAlpha());
        alpha.setProgress(200);
        assertEquals(0, ShortCutSlotFloatService.imageWhitespot.getBackground().getAlpha());

        // The stored values are checked after onStopTrackingTouch, which is called directly
        // through the shadow because setProgress does not fire it.
        shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        assertEquals(200, prefs.getInt(WhitePotSettingActivity.Whitespot_Alpha, -1));
        size.setProgress(30);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(30, prefs.getInt(WhitePotSettingActivity.Whitespot_SIZE, -1));
    }

    @Test
    public void recoverButtonRestoresTheDefaults() {
        size.setProgress(0);
        alpha.setProgress(200);
        ArrayList<View> recover = new ArrayList<>();
        // The restore button is found by its label text.
        activity.getWindow().getDecorView().findViewsWithText(recover,
                activity.getString(R.string.label_restore), View.FIND_VIEWS_WITH_TEXT);

        recover.get(0).performClick();

        // Restore sets the spot to 0.866 of the defaults and the bars to 50 and 40, even after the
        // extremes set above.
        assertEquals((int) (defaultHeight * 0.866), spot().height);
        assertEquals((int) (defaultWidth * 0.866), spot().width);
        assertEquals(50, size.getProgress());
        assertEquals(40, alpha.getProgress());
    }
}
