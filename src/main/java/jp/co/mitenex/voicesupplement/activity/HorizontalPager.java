/*
 * A view group that lays its children side by side, each a full page wide, and moves between them
 * by scrolling its own content. It intercepts a touch once a horizontal move passes the system
 * touch slop, scrolls with the finger while dragging, and on release picks a target page from the
 * fling velocity or the nearest page. setCurrentScreen then moves there, animating through a
 * Scroller that computeScroll advances frame by frame. currentScreen is the state each step reads,
 * and each switch is reported to the optional listener.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/** 子ビューを1画面ずつ横に並べ、ドラッグやフリックで切り替えるビュー */
public class HorizontalPager extends ViewGroup {
	/** 画面が切り替わったときの通知 */
	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	/** フリックとみなす速度(px/s) */
	private static final int SNAP_VELOCITY = 1000;

	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private OnScreenSwitchListener onScreenSwitchListener;
	private int currentScreen;
	private boolean scrollEnabled = true;
	private boolean dragging;
	private float lastX;
	private float downX;

	public HorizontalPager(Context context) {
		super(context);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
		onScreenSwitchListener = listener;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/** 画面を切り替える */
	public void setCurrentScreen(int screen, boolean animate) {
		// Clamped to valid pages: with three children, 5 becomes 2 and -1 becomes 0; with no
		// children the result is 0.
		currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int dx = currentScreen * getWidth() - getScrollX();
		if (animate) {
			// The duration in milliseconds equals the distance in pixels, e.g. 300 px takes 300
			// ms.
			scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
			invalidate();
		} else {
			scrollTo(currentScreen * getWidth(), 0);
		}
		// The listener hears of the switch at once, before an animated scroll finishes.
		if (onScreenSwitchListener != null) {
			onScreenSwitchListener.onScreenSwitched(currentScreen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is forced to exactly the pager's own measured size.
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
			// Child i spans x from i times width to (i+1) times width.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Realigns to the current page after a layout pass, but leaves a running animation alone.
		if (scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		// True while the scroller is still moving; each frame scrolls and asks for another draw.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrollEnabled) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			// A touch during a running animation is taken at once so the user can catch the moving
			// page.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once past the slop it stays true until onTouchEvent clears it at the end of the
			// gesture.
			dragging = dragging || Math.abs(ev.getX() - downX) > touchSlop;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollEnabled) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops any animation so the finger takes over from the current position.
			scroller.abortAnimation();
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int maxX = (getChildCount() - 1) * getWidth();
			// Scrolls by the finger's movement, clamped between the first and the last page.
			scrollTo((int) Math.max(0, Math.min(maxX, getScrollX() + lastX - ev.getX())), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A unit of 1000 gives the velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			// Nearest page by rounding: width 480 and scroll 700 give (700 + 240) / 480 = 1;
			// Math.max keeps a zero width from dividing by zero.
			int screen = (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
			// A fling moves one page from currentScreen and overrides the nearest page; positive
			// velocity means the finger moved right, so the previous page is shown.
			if (velocity > SNAP_VELOCITY && currentScreen > 0) {
				screen = currentScreen - 1;
			} else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				screen = currentScreen + 1;
			}
			// Recycled and cleared so the next gesture obtains a fresh tracker.
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			setCurrentScreen(screen, true);
			break;
		}
		return true;
	}
}
