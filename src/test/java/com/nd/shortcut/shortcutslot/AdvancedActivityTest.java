/*
 * Tests the page dots and the back button of AdvancedActivity through its ViewPager. To tell the
 * selected dot from the others, it reads which drawable resource each dot ImageView was made from.
 */
package com.nd.shortcut.shortcutslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nd.shortcut.shortcutslot.util.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvancedActivityTest {

    private static int dot(AdvancedActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstDotShowsOnStartAndJumpingHighlightsTheShownPage() {
        AdvancedActivity activity = Robolectric.buildActivity(AdvancedActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.advance_viewpager);
        assertEquals(3, pager.getChildCount());
        assertEquals(R.drawable.advanced_index_select, dot(activity, R.id.first_indicator));

        // setToScreen tells the listener at once, so the dots change with no scrolling and no
        // looper idle.
        pager.setToScreen(2);

        assertEquals(R.drawable.advanced_index_normal, dot(activity, R.id.first_indicator));
        assertEquals(R.drawable.advanced_index_normal, dot(activity, R.id.second_indicator));
        assertEquals(R.drawable.advanced_index_select, dot(activity, R.id.third_indicator));
    }

    @Test
    public void swipeLeftMovesToTheNextPage() {
        AdvancedActivity activity = Robolectric.buildActivity(AdvancedActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.advance_viewpager);
        // Gives the pager a real 480 px width, since the paging math divides by the width and
        // snaps to multiples of it.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 600);

        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 400, 300, 0));
        // Moves of 60 px every 10 ms; the first one passes the touch slop, so the pager takes the
        // gesture from its page.
        for (int i = 1; i <= 5; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 400 - i * 60, 300, 0));
        }
        // On release the velocity is about -6000 px/s, below -SNAP_VELOCITY, so the pager snaps to
        // page 1 and the second dot lights.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 100, 300, 0));

        assertEquals(R.drawable.advanced_index_normal, dot(activity, R.id.first_indicator));
        assertEquals(R.drawable.advanced_index_select, dot(activity, R.id.second_indicator));
    }

    @Test
    public void backClosesTheScreen() {
        AdvancedActivity activity = Robolectric.buildActivity(AdvancedActivity.class).setup().get();

        activity.findViewById(R.id.back).performClick();

        assertTrue(activity.isFinishing());
    }
}
