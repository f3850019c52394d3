/*
 * Pages are children laid side by side at multiples of the pager width, and the horizontal scroll
 * offset picks the one shown; mCurScreen holds its index. onInterceptTouchEvent takes a gesture
 * from the children once it passes the touch slop. onTouchEvent drags the offset and, on release,
 * picks a page by velocity or by the nearest middle. snapToScreen animates there through the
 * Scroller, and computeScroll drives that animation frame by frame.
 */
package com.nd.shortcut.shortcutslot.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children out side by side, one page the width of the pager each. A horizontal swipe
 * snaps to the next or previous page, and every page change is reported to the listener.
 */
public class ViewPager extends ViewGroup {

	public interface OnPageChangeListener {
		void onUpdate(int id);
	}

	private static final int SNAP_VELOCITY = 600;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private OnPageChangeListener mListener;
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;
	private boolean mIsBeingDragged;

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setInitTab(int index) {
		setToScreen(index);
	}

	/**
	 * Jumps to the page without scrolling.
	 */
	public void setToScreen(int index) {
		mScroller.forceFinished(true);
		// Clamped: index 5 with three pages gives 2; with no pages min gives -1 and max lifts it
		// to 0, which is also what mCurScreen holds then.
		mCurScreen = Math.max(0, Math.min(index, getChildCount() - 1));
		scrollTo(mCurScreen * getWidth(), 0);
		notifyPage();
	}

	public void snapToScreen(int index) {
		mCurScreen = Math.max(0, Math.min(index, getChildCount() - 1));
		int delta = mCurScreen * getWidth() - getScrollX();
		// The duration in ms is twice the distance, so 480 px to go takes 960 ms. The listener
		// hears at once, before the animation ends, even when the page is unchanged.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		notifyPage();
	}

	private void notifyPage() {
		if (mListener != null && getChildCount() > 0) {
			mListener.onUpdate(mCurScreen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// While a snap is running, layout leaves the offset to the Scroller instead of jumping to
		// the target.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/**
	 * Not delayed, so that a SeekBar on a page claims its drag before the pager takes the move.
	 */
	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A touch that lands during a snap animation is taken at once, so the child never gets
			// it.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mIsBeingDragged = true;
				mLastMotionX = ev.getX();
			}
			break;
		default:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// A positive velocity means a rightward fling, which goes to the previous page. At 60
			// px per 10 ms leftward the tracker gives about -6000 px/s, past -600, so the next
			// page is chosen.
			if (velocityX > SNAP_VELOCITY) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToScreen(mCurScreen + 1);
			} else {
				// Otherwise the page whose middle is nearest. With width 480, offset 250 gives 490
				// / 480 = 1 and offset 200 gives 440 / 480 = 0; max(1, width) avoids division by
				// zero before layout.
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}
