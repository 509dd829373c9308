/*
 * Animates the layout's scroll position, and so all of its content, to a target over 300 ms with a
 * Scroller. smoothScrollTo starts the run, and computeScroll, called during each draw, moves the
 * scroll position and asks for another frame until the Scroller finishes.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * RelativeLayout whose content can be slid (smoothScrollTo), e.g. to tuck a bar away above it.
 */
public class MoveRelativeLayout extends RelativeLayout {

	private static final int DURATION_MS = 300;

	private final Scroller scroller;

	public MoveRelativeLayout(Context context) {
		this(context, null);
	}

	public MoveRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	/** Slides the content so that (x, y) is at the top left. */
	public void smoothScrollTo(int x, int y) {
		// A running animation is stopped first, so the new one starts from where the content is
		// now.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		int dx = x - getScrollX();
		int dy = y - getScrollY();
		if (dx == 0 && dy == 0) {
			return;
		}
		scroller.startScroll(getScrollX(), getScrollY(), dx, dy, DURATION_MS);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the run is done, which ends the chain of redraws.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}
}
