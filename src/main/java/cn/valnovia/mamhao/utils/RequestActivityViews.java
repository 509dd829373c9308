/*
 * Compares the window's visible height with the root view's height on every global layout of the
 * activity's content, and tells a listener when the hidden part is large enough to be a keyboard.
 * The constructor registers the layout callback, possiblyResizeChildOfContent does the comparison,
 * and usableHeightPrevious and keyboardUp carry state from one layout to the next. assistActivity
 * keeps no reference, so the registered layout listener is what holds the instance.
 */
package cn.valnovia.mamhao.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Watches an activity's layout to tell when the soft keyboard opens or closes.
 */
public class RequestActivityViews {

	public interface OnActivityLayoutChange {
		/**
		 * @param isUpKeybord      true while the keyboard is up
		 * @param heightDifference the screen height hidden from the content: the keyboard plus the
		 *                         status bar while it is up
		 */
		void onActivityLayoutChange(boolean isUpKeybord, int heightDifference);
	}

	private final View mChildOfContent;
	private final OnActivityLayoutChange mListener;
	/**
	 * Starts at 0, so the first layout always runs the check.
	 */
	private int usableHeightPrevious;
	private boolean keyboardUp;

	/**
	 * Starts watching the activity's content view; the listener is called only when the
	 * keyboard's state or height changes.
	 */
	public static void assistActivity(Activity activity, OnActivityLayoutChange listener) {
		new RequestActivityViews(activity, listener);
	}

	private RequestActivityViews(Activity activity, OnActivityLayoutChange listener) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		// The first child is the layout given to setContentView; with no child yet, the content
		// frame itself is watched.
		mChildOfContent = content.getChildCount() > 0 ? content.getChildAt(0) : content;
		mListener = listener;
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		// Layouts that leave the visible height unchanged are ignored, so ordinary relayouts do
		// not reach the listener.
		if (usableHeightNow == usableHeightPrevious) {
			return;
		}
		usableHeightPrevious = usableHeightNow;
		int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
		// For example, a 1920 root with 1100 visible gives 820, above 480, so the keyboard is up;
		// 1920 with 1860 visible gives 60, which is only a bar.
		int heightDifference = usableHeightSansKeyboard - usableHeightNow;
		// A keyboard takes more than a quarter of the screen; smaller gaps are bars.
		boolean up = heightDifference > usableHeightSansKeyboard / 4;
		// While the keyboard is up, every height change is reported; while it is down, only the
		// change from up to down is.
		if (up || up != keyboardUp) {
			keyboardUp = up;
			if (mListener != null) {
				mListener.onActivityLayoutChange(up, heightDifference);
			}
		}
	}

	/** Height of the visible window area: below the status bar and above the keyboard. */
	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return r.bottom - r.top;
	}
}
