/*
 * Shows the cursor on any touch and hides it when the activity's soft keyboard closes. A close is
 * detected by watching the decor view's layouts for the visible window area to grow back. Hiding
 * on close works only after cursorManager has been called.
 */
package cn.valnovia.mamhao.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

/**
 * EditText whose cursor blinks only while the user is typing: it shows on a touch and hides when
 * the soft keyboard of the page closes (cursorManager).
 */
public class MyEditText extends EditText {

	/** The keyboard counts as open while it takes more than this share of the screen height. */
	private static final float KEYBOARD_RATIO = 0.15f;

	/**
	 * Keyboard state from the previous layout pass, so the cursor is hidden only on a change from
	 * open to closed.
	 */
	private boolean keyboardOpen;

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Hides the cursor now, and again whenever activity's soft keyboard goes away. */
	public void cursorManager(Activity activity) {
		setCursorVisible(false);
		if (activity == null || activity.getWindow() == null) {
			return;
		}
		final View root = activity.getWindow().getDecorView();
		// Each call adds a further listener to the decor view's tree.
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect visible = new Rect();
				root.getWindowVisibleDisplayFrame(visible);
				int screen = root.getRootView().getHeight();
				// Height below the visible frame is taken to be keyboard. Example: a 2000px root
				// with a visible bottom of 1200 leaves 800, which is more than 15% (300), so it
				// counts as open; a zero root height counts as closed.
				boolean open = screen > 0 && screen - visible.bottom > screen * KEYBOARD_RATIO;
				if (keyboardOpen && !open) {
					setCursorVisible(false);
				}
				keyboardOpen = open;
			}
		});
	}

	/** Limits the text to maxLength characters. */
	public void setMaxLength(int maxLength) {
		// A length of 0 or less leaves the filters unchanged; a positive one replaces all existing
		// filters with this single length filter.
		if (maxLength > 0) {
			setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The cursor is shown before the base handling, so it is visible as soon as the touch
			// places it.
			setCursorVisible(true);
		}
		return super.onTouchEvent(event);
	}
}
