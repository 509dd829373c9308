/*
 * Collects a six-digit number in an invisible 1x1 EditText and mirrors it into six TextView boxes
 * with dividers between them. Every text change goes through afterTextChanged to
 * onPasswordChanged. That method redraws the boxes, compares the new length with lastPassword to
 * spot a deletion, then reports to the listener. Clicking the view focuses the hidden field and
 * opens the keyboard, since the boxes take no input themselves.
 */
package cn.valnovia.mamhao.widget.gridPasswordView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes for a numeric payment password. The digits are typed into a hidden field; each box
 * shows its digit as a dot (or the digit when the password is made visible). The listener hears
 * every change, the deletion of a digit, and the password once all six are typed.
 */
public class GridPasswordView extends LinearLayout {

	public interface OnPasswordChangedListener {
		/** The password changed and is not complete. */
		void onChanged(String psw);

		/** All boxes are filled. */
		void onMaxLength(String psw);

		/** A digit was deleted. */
		void delete();
	}

	public static final int PASSWORD_LENGTH = 6;
	private static final String DOT = "●";

	private final TextView[] boxes = new TextView[PASSWORD_LENGTH];
	private final EditText input;
	private boolean passwordVisible;
	private OnPasswordChangedListener listener;
	/**
	 * The text as of the last change, kept to spot deletions by a shorter length.
	 */
	private String lastPassword = "";

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		int line = Color.parseColor("#CCCCCC");
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(Color.WHITE);
		frame.setStroke(dp(1), line);
		// One frame around the whole row. The dividers below draw the lines between boxes.
		setBackground(frame);

		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			// Dividers go only between boxes: five dividers for six boxes.
			if (i > 0) {
				View divider = new View(context);
				divider.setBackgroundColor(line);
				addView(divider, new LayoutParams(dp(1), LayoutParams.MATCH_PARENT));
			}
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextColor(Color.parseColor("#333333"));
			box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			box.setMinHeight(dp(44));
			// Width 0 with weight 1 gives every box the same width.
			addView(box, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			boxes[i] = box;
		}

		input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The field never holds more than six characters, so six is the largest length the
		// listener can see.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		input.setCursorVisible(false);
		input.setBackground(null);
		// Alpha 0 and a 1x1 size keep the field in the layout and able to take focus while it
		// stays unseen.
		input.setAlpha(0f);
		input.setPadding(0, 0, 0, 0);
		addView(input, new LayoutParams(1, 1));
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every change ends up here, including setText from clearPassword.
				onPasswordChanged(s.toString());
			}
		});

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				forceInputViewGetFocus();
			}
		});
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private void onPasswordChanged(String psw) {
		showBoxes(psw);
		// Example: "123" after "1234" counts as a deletion. A change that keeps the length does
		// not.
		boolean deleted = psw.length() < lastPassword.length();
		lastPassword = psw;
		if (listener == null) {
			return;
		}
		if (deleted) {
			// A deletion is followed by onChanged in the same call, since the text is then shorter
			// than six.
			listener.delete();
		}
		if (psw.length() == PASSWORD_LENGTH) {
			// Exactly six digits fire onMaxLength instead of onChanged.
			listener.onMaxLength(psw);
		} else {
			listener.onChanged(psw);
		}
	}

	private void showBoxes(String psw) {
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			if (i < psw.length()) {
				// Each box holds one character: the digit when visible, otherwise the dot.
				boxes[i].setText(passwordVisible ? String.valueOf(psw.charAt(i)) : DOT);
			} else {
				boxes[i].setText("");
			}
		}
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	/** true shows the digits, false shows dots. */
	public void setPasswordVisibility(boolean visible) {
		this.passwordVisible = visible;
		// Redraws the current text without telling the listener.
		showBoxes(getPassWord());
	}

	public String getPassWord() {
		return input.getText().toString();
	}

	public void clearPassword() {
		// Goes through the text watcher, so the listener hears delete (when there was text) and
		// then onChanged with an empty string.
		input.setText("");
	}

	/** Focuses the hidden field and opens the number keyboard. */
	public void forceInputViewGetFocus() {
		// Focusability is set again before requestFocus, so the request can succeed.
		input.setFocusable(true);
		input.setFocusableInTouchMode(true);
		input.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_IMPLICIT asks for the keyboard without forcing it open.
			imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** As forceInputViewGetFocus, once the view is laid out (e.g. as a dialog opens). */
	public void forcePostInputViewGetFocus() {
		// Runs from the view's message queue, after the current layout pass, when the field can
		// take focus.
		post(new Runnable() {
			@Override
			public void run() {
				forceInputViewGetFocus();
			}
		});
	}
}
