/*
 * Never returns null: a null text gives an empty Spannable, and no spans are added.
 */
package cn.valnovia.mamhao.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * Chat text for display. The app ships no smiley images, so smiley codes such as "[):]" are kept
 * as plain text in the returned Spannable.
 */
public class SmileUtils {

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
	}
}
