/*
 * Lays out the first child at vertical offset topOffset, which lies between collapsedTop() and 0,
 * and the second child directly below it. The second child is measured to the exact height left
 * when the top view is collapsed. A drag is intercepted once it passes the touch slop, either
 * upward while not collapsed or downward while not expanded with the current page's list at its
 * top. It then moves topOffset, and on release settles fully open or closed by direction. State
 * changes and a slide ratio go to the PanelListener, and a long pull that ends expanded also asks
 * it to refresh.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Two children: a top view (child 0) over a content view (child 1). Dragging up collapses the top
 * view (it moves up by the collapse offset, or out of sight), dragging down while the content's
 * list is at its top (setTouchMode) expands it again. The content fills the height left when
 * collapsed.
 */
public class DragTopLayout extends FrameLayout {

	public enum PanelState {
		COLLAPSED, EXPANDED, SLIDING
	}

	public interface PanelListener {
		void onPanelStateChanged(PanelState panelState);

		void onSliding(float ratio);

		void onRefresh();
	}

	/** Whether the top view may be dragged. */
	public boolean isTuch = true;

	private PanelState panelState = PanelState.EXPANDED;
	private PanelListener listener;
	/** Top of the top view when collapsed (<= 0); 0 means: all of the top view hides. */
	private int collapseOffset;
	/**
	 * Current top of the top view below the padding, kept within collapsedTop()..0 by moveTo.
	 */
	private int topOffset;
	private int currPage;
	private int pageCount;
	/** Per page: whether its list is scrolled to its top, so a pull down may expand. */
	private final SparseBooleanArray attached = new SparseBooleanArray();

	private final int touchSlop;
	private float downY, lastY;
	private boolean dragging;

	public DragTopLayout(Context context) {
		this(context, null);
	}

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public DragTopLayout listener(PanelListener listener) {
		this.listener = listener;
		return this;
	}

	public PanelState getState() {
		return panelState;
	}

	/** How far the top view moves up when collapsed (a negative number of px). */
	public void setCollapseOffset(int collapseOffset) {
		this.collapseOffset = collapseOffset;
		if (panelState == PanelState.COLLAPSED) {
			topOffset = collapsedTop();
		}
		requestLayout();
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}

	/** Tells whether the list of page is at its top. */
	public void setTouchMode(int page, boolean listAtTop) {
		attached.put(page, listAtTop);
	}

	private View topView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private View contentView() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private int collapsedTop() {
		View top = topView();
		// For example, a 300 px top view with collapseOffset -200 keeps 100 px in sight; with 0
		// its top goes to -300 and all of it hides.
		if (collapseOffset < 0) {
			return collapseOffset;
		}
		return top == null ? 0 : -top.getMeasuredHeight();
	}

	public void closeTopView(boolean anim) {
		moveTo(collapsedTop());
		setState(PanelState.COLLAPSED);
	}

	public void openTopView(boolean anim) {
		moveTo(0);
		setState(PanelState.EXPANDED);
	}

	public void toggleTopView() {
		if (panelState == PanelState.COLLAPSED) {
			openTopView(true);
		} else {
			closeTopView(true);
		}
	}

	private void setState(PanelState state) {
		// Only real changes are reported, so the listener hears EXPANDED or COLLAPSED again after
		// a drag, which set SLIDING directly.
		if (panelState != state) {
			panelState = state;
			if (listener != null) {
				listener.onPanelStateChanged(state);
			}
		}
	}

	private void moveTo(int top) {
		int min = collapsedTop();
		// The offset is clamped to [min, 0]. The ratio topOffset / min runs from 0 when expanded
		// to 1 when collapsed, so -100 of -200 gives 0.5. The ratio is skipped when min is 0.
		topOffset = Math.max(min, Math.min(0, top));
		requestLayout();
		if (listener != null && min != 0) {
			listener.onSliding((float) topOffset / min);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View top = topView(), content = contentView();
		if (top == null || content == null) {
			return;
		}
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		// The content height is what remains with the top view collapsed. A 1000 px layout with a
		// 300 px top view and collapsedTop -200 gives 1000 - (300 - 200) = 900. While the panel is
		// expanded, part of the content lies below the bottom edge.
		int contentHeight = Math.max(0, height - (top.getMeasuredHeight() + collapsedTop()));
		int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
				MeasureSpec.EXACTLY);
		content.measure(widthSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		View topView = topView(), content = contentView();
		if (topView == null) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		if (panelState == PanelState.COLLAPSED) {
			// A collapsed layout re-reads collapsedTop, since the top view's height or the
			// collapse offset may have changed since the collapse.
			topOffset = collapsedTop();
		}
		int l = getPaddingLeft();
		int t = getPaddingTop() + topOffset;
		topView.layout(l, t, l + topView.getMeasuredWidth(), t + topView.getMeasuredHeight());
		if (content != null) {
			int ct = t + topView.getMeasuredHeight();
			content.layout(l, ct, l + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isTuch || getChildCount() < 2) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// Moves within the slop are not taken, so taps and small moves still reach the
			// children.
			if (Math.abs(dy) > touchSlop) {
				boolean up = dy < 0;
				if (up && panelState != PanelState.COLLAPSED
						|| !up && panelState != PanelState.EXPANDED && attached.get(currPage, true)) {
					dragging = true;
					// lastY restarts here so the first move in onTouchEvent counts from the
					// interception point. downY keeps the original down point for deciding the
					// direction on release.
					lastY = ev.getY();
					return true;
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isTuch) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			dragging = true;
			// Moves by the distance since the last event; moveTo clamps the result.
			moveTo(topOffset + (int) (ev.getY() - lastY));
			lastY = ev.getY();
			// SLIDING is set directly rather than through setState, so the listener is not told of
			// it.
			panelState = PanelState.SLIDING;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// settle in the direction of the drag
				if (ev.getY() < downY) {
					closeTopView(true);
				} else {
					openTopView(true);
					// A refresh needs the release to leave the top view fully open and the pull to
					// exceed four slops; with a 24 px slop that is more than 96 px.
					if (listener != null && topOffset == 0 && ev.getY() - downY > touchSlop * 4) {
						listener.onRefresh();
					}
				}
			}
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
