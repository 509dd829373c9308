/*
 * Owns a ViewPager it creates itself and drives it from a main-thread Handler. schedule() always
 * removes the pending step before posting a new one, so at most one step is ever queued. Each step
 * moves the pager one page on unless a finger is down, then reschedules itself. Setting the delay,
 * setting the adapter, attaching to a window and lifting a finger all restart the countdown, and
 * detaching cancels it.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Banner pager that plays by itself: every play delay it moves on one page (in a given time), and
 * a finger on it holds the play. With a LoopPagerAdapter it loops; the CallBack hears every page
 * reached (a position of the loop, beyond the real page count).
 */
public class RollPagerView extends RelativeLayout {

	public interface CallBack {
		void call(int count);
	}

	private final ViewPager viewPager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int playDelay;
	private CallBack call;
	private boolean touching;

	private final Runnable playNext = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = viewPager.getAdapter();
			if (adapter != null && adapter.getCount() > 1 && !touching) {
				int next = viewPager.getCurrentItem() + 1;
				// After the last position the pager returns to 0: with 4 pages, it goes from 3 to
				// 0.
				viewPager.setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
			}
			schedule();
		}
	};

	public RollPagerView(Context context) {
		this(context, null);
	}

	public RollPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.setId(generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Takes the pager's single page listener; a listener set later through getViewPager()
		// would replace it, and the CallBack would stop hearing pages.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (call != null) {
					call.call(position);
				}
			}
		});
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setCall(CallBack call) {
		this.call = call;
	}

	/** Time a page stays before the next one, in ms (0: no play). */
	public void setPlayDelay(int playDelay) {
		this.playDelay = playDelay;
		schedule();
	}

	/** Time the move to the next page takes, in ms. */
	public void setAnimationDurtion(final int duration) {
		try {
			// Replaces the pager's private scroller by reflection, so every page move, whether
			// played or settling after a swipe, takes the given duration.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, new Scroller(getContext(), new Interpolator() {
				@Override
				public float getInterpolation(float t) {
					t -= 1.0f;
					// Ease-out quintic: halfway through, t = 0.5 gives -0.03125 + 1 = 0.96875 of
					// the distance covered.
					return t * t * t * t * t + 1.0f;
				}
			}) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
					super.startScroll(startX, startY, dx, dy, duration);
				}

				@Override
				public void startScroll(int startX, int startY, int dx, int dy) {
					super.startScroll(startX, startY, dx, dy, duration);
				}
			});
		} catch (Exception e) {
			// the pager keeps its own speed
		}
	}

	public void setAdapter(PagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		if (adapter instanceof LoopPagerAdapter) {
			// Starts in the middle of the loop, so the banner can be swiped back from the first
			// page.
			viewPager.setCurrentItem(((LoopPagerAdapter) adapter).getStartPosition(), false);
		}
		if (call != null) {
			// Reports the starting position to the CallBack straight away, so a listener learns it
			// before any page change.
			call.call(viewPager.getCurrentItem());
		}
		schedule();
	}

	private void schedule() {
		handler.removeCallbacks(playNext);
		// Nothing is posted while detached; onAttachedToWindow schedules again.
		if (playDelay > 0 && viewPager.getAdapter() != null && isAttachedToWindow()) {
			handler.postDelayed(playNext, playDelay);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Set on the way down to the children, so a step that falls due during the touch
			// leaves the page alone.
			touching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			// Restarts the countdown on release, so the next move waits a full delay.
			schedule();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(playNext);
		super.onDetachedFromWindow();
	}
}
