/*
 * Boots the app as a launcher tap would and captures what appears. It fakes the device state
 * first, then resolves and sets up the app's own launcher activity. Next it drains the queue of
 * started services, creating and starting each, and idles the main looper so posted work and added
 * windows settle. Last it draws the activity window and every other visible window into PNG files;
 * native graphics mode makes draw() paint real pixels.
 */
package com.nd.shortcut.shortcutslot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The app's start under Robolectric, the host: it launches the launcher activity the way the
 * system does, starts the service that activity asks for, and saves a picture of each window it
 * shows under target/app-start. Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Device state a phone always has: half its memory free, not the host's all-zero info.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Reads the host's /proc/meminfo, so the test needs a Linux host. MemTotal is in kB:
        // 8000000 kB becomes 8192000000 bytes.
        try (Scanner meminfo = new Scanner(new File("/proc/meminfo"))) {
            memory.totalMem = meminfo.skip("MemTotal:").nextLong() * 1024;
        }
        memory.availMem = memory.totalMem / 2;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Old phones list the location providers in the System table too, and have a brightness.
        Settings.System.putString(app.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED,
                Settings.Secure.getString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Takes the first MAIN/LAUNCHER activity of this package; get(0) throws here when there is
        // none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launcher.activityInfo.name), launch)
                .setup().get();

        Intent asked;
        // A service taken from the queue may start others, which join the queue, so the loop runs
        // until nothing is left; startCommand passes flags 0 and start id 1.
        while ((asked = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService((Class<? extends Service>) Class.forName(
                    asked.getComponent().getClassName()), asked).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();

        File dir = new File("target/app-start");
        dir.mkdirs();
        save(activity.getWindow().getDecorView(), new File(dir, "settings.png"));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        for (int i = 0; i < views.size(); i++) {
            // The activity's own decor view is skipped because it is already saved as
            // settings.png. File numbers follow the window list, so skipped entries leave gaps.
            if (views.get(i).getVisibility() == View.VISIBLE
                    && views.get(i) != activity.getWindow().getDecorView()) {
                save(views.get(i), new File(dir, "window-" + i + ".png"));
            }
        }
        System.out.println("Started " + activity.getClass().getSimpleName() + "; pictures in " + dir);
    }

    private static void save(View view, File file) throws Exception {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        // A window with no layout params, or as wide as its parent, fills the screen. Others are
        // measured AT_MOST, so a wrap-content window shrinks to its content, in height as well as
        // width.
        boolean full = view.getLayoutParams() == null
                || view.getLayoutParams().width == android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        int mode = full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, mode),
                View.MeasureSpec.makeMeasureSpec(height, mode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Bitmap.createBitmap rejects a zero size, so an empty view still gives a 1 x 1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
