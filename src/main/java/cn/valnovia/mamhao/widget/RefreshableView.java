/*
 * Adds a header above the content that opens when the user pulls the content down.
 * onInterceptTouchEvent takes over the gesture only when the finger moves down past the touch slop
 * while the content (child index 1) cannot scroll up. onTouchEvent then sets the header height to
 * half the drag. On release it either locks the header at refreshHeight and calls the listener, or
 * closes it. The refreshing flag blocks new pulls until finishRefresh clears it.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout that refreshes its content by pull-down: pulled down while the content is at its
 * top, a header opens ("下拉刷新" / "松开刷新"); released far enough it stays open ("正在刷新")
 * and the RefreshListener is called until finishRefresh.
 */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	/** Share of the finger's travel the header follows. */
	private static final float RESISTANCE = 0.5f;

	/**
	 * Added as child 0 with height 0 in the constructor, so children added later, such as those
	 * from the layout, start at index 1.
	 */
	private final TextView header;
	/**
	 * 60dp in px. A header at or beyond this height starts a refresh on release.
	 */
	private final int refreshHeight;
	private final int touchSlop;
	private RefreshListener refreshListener;
	private boolean refreshing;
	/**
	 * Set once this view owns the gesture. Only then does release choose between refreshing and
	 * closing.
	 */
	private boolean dragging;
	private float downY;

	public RefreshableView(Context context) {
		this(context, null);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.parseColor("#999999"));
		header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		// A height of 0 keeps the header hidden until a pull opens it.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Closes the header after a refresh. */
	public void finishRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		// An upward drag gives a negative height, which becomes 0.
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
		if (refreshing) {
			header.setText("正在刷新");
		} else {
			// Example: refreshHeight 180px (60dp at density 3) and a 400px drag give height 200,
			// so the text reads 松开刷新.
			header.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
		}
	}

	/** The content (the first child after the header), or null. */
	private View content() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private boolean contentAtTop() {
		View c = content();
		// With no content the view counts as at its top, so a pull always opens the header.
		return c == null || !c.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			// While a refresh runs, every touch goes on to the content.
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move beyond the slop counts. Upward moves, or content that is
			// scrolled down, leave the gesture to the child.
			if (ev.getY() - downY > touchSlop && contentAtTop()) {
				dragging = true;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// Claiming DOWN keeps the later MOVE and UP events coming here when no child takes the
			// touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing) {
				dragging = true;
				// The height is measured from downY, not from the last move: 120px of travel opens
				// the header 60px.
				setHeaderHeight((int) ((ev.getY() - downY) * RESISTANCE));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging && !refreshing) {
				dragging = false;
				// Decides on the height the last MOVE set.
				if (header.getLayoutParams().height >= refreshHeight) {
					refreshing = true;
					setHeaderHeight(refreshHeight);
					if (refreshListener != null) {
						// Called after the header is locked open. The header stays open until
						// finishRefresh is called.
						refreshListener.onRefresh(this);
					}
				} else {
					setHeaderHeight(0);
				}
			}
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
