/*
 * Provides text checks used on input fields, each an anchored regex with *, so an empty string
 * passes and null fails. It also tests whether an AbsListView is scrolled fully to its top, used
 * to decide whether a pull-down gesture belongs to the list or to the layout above it.
 */
package cn.valnovia.mamhao.utils;

import android.widget.AbsListView;

/**
 * Whether a scrolling list sits at its top (so a pull-down can go to the layout above it), and
 * character-class checks for typed text, e.g. nicknames that may hold only Chinese, English
 * letters or digits. Each check is true when every character matches, so an empty text passes
 * (a field can be cleared) and null fails.
 */
public class AttachUtil {

	/** Every character is a CJK ideograph (basic block U+4E00..U+9FA5). */
	public static boolean isChineseChar(String str) {
		// matches must cover the whole string, so a single space or letter makes this false.
		return str != null && str.matches("[\\u4e00-\\u9fa5]*");
	}

	/** Every character is an English letter. */
	public static boolean isAttachEngLish(String str) {
		return str != null && str.matches("[a-zA-Z]*");
	}

	/** Every character is a digit 0-9. */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]*");
	}

	/** True when the list shows its first row from its top edge, or shows no rows at all. */
	public static boolean isAdapterViewAttach(AbsListView listView) {
		// An empty list counts as at the top, so a pull-down is not blocked.
		if (listView == null || listView.getChildCount() == 0) {
			return true;
		}
		// The first row must be visible and its top not above the top padding. A row partly
		// scrolled up fails.
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}
}
