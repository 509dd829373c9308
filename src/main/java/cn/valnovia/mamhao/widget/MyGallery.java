/*
 * Gallery that moves one item at a time. Both a fling and slide go through onKeyDown with a
 * directional key, which the Gallery treats as a one-item step. slide jumps back to the first item
 * when asked to go past the last.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves one item per fling, and can be moved by code (slide) for an auto-playing
 * strip; after the last item it starts again at the first.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** direction 0: to the next item (wrapping to the first); otherwise to the previous one. */
	public void slide(int direction) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (direction == 0) {
			// At the last item, the next step goes to 0 by setSelection instead of by a key step.
			if (getSelectedItemPosition() >= count - 1) {
				setSelection(0);
			} else {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		} else if (getSelectedItemPosition() > 0) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// one item per fling, in the fling's direction
		int key = e2 != null && e1 != null && e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		// A finger moving right gives DPAD_LEFT, the previous item; a missing start or end event
		// counts as a move to the next item. Returning true means the base Gallery fling, which
		// could pass several items, never runs.
		onKeyDown(key, null);
		return true;
	}
}
