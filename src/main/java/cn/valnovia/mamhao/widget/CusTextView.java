/*
 * Registers itself as its own long-click listener. A long press puts getCopyText on the clipboard
 * as plain text and shows a short toast.
 */
package cn.valnovia.mamhao.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * TextView whose long press copies a text to the clipboard: the one given to setCopyText (e.g.
 * the full link while the view shows it masked), else the shown text.
 */
public class CusTextView extends TextView implements View.OnLongClickListener {

	private String copyText;

	public CusTextView(Context context) {
		super(context);
		setOnLongClickListener(this);
	}

	public CusTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnLongClickListener(this);
	}

	public void setCopyText(String copyText) {
		this.copyText = copyText;
	}

	public String getCopyText() {
		// A null or empty copyText falls back to the text on screen at the moment of the press.
		return TextUtils.isEmpty(copyText) ? getText().toString() : copyText;
	}

	@Override
	public boolean onLongClick(View v) {
		ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm == null) {
			// With no clipboard service, false leaves the long press unhandled and nothing is
			// copied.
			return false;
		}
		cm.setPrimaryClip(ClipData.newPlainText("text", getCopyText()));
		Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
		// Returning true marks the long press as handled.
		return true;
	}
}
