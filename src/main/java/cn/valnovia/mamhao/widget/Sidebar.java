/*
 * Draws a column of index entries and turns touches on it into jumps in a list. entries() builds
 * the shown list, with the hot tag first and then the sections. onDraw and onTouchEvent both split
 * the padded height into equal cells of that list, so a touched cell matches the drawn entry.
 * select shows the entry in the header view and finds the first matching row in the listener's
 * per-row sections, shifted by the list's header views. The header is hidden again when the finger
 * lifts.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A-Z index bar beside a list: touching a letter shows it in the header view and scrolls the list
 * to the first row whose section (SelectedListeber.getSections, one entry per row) is that letter.
 * An optional hot tag on top (e.g. "热") scrolls back to the list's top.
 */
public class Sidebar extends View {

	public interface SelectedListeber {
		/** The section of every row of the list's adapter, in order. */
		String[] getSections();
	}

	/**
	 * Center alignment makes the x passed to drawText the middle of each entry.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] sections = new String[0];
	private String hotTag;
	private boolean hotTagClickable;
	private ListView listView;
	private TextView header;
	private SelectedListeber selectedListeber;

	public Sidebar(Context context) {
		this(context, null);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/** The view that shows the touched letter while the finger is down. */
	public void setHeader(TextView header) {
		this.header = header;
	}

	public void setSelectedListeber(SelectedListeber listener) {
		this.selectedListeber = listener;
	}

	public void setSections(String[] sections) {
		// Null becomes an empty array, so entries() and onDraw can loop without a check.
		this.sections = sections == null ? new String[0] : sections;
		invalidate();
	}

	public void setHotTag(String hotTag) {
		this.hotTag = hotTag;
		invalidate();
	}

	/** Whether touching the hot tag scrolls to the list's top. */
	public void setHotTagabclick(boolean clickable) {
		this.hotTagClickable = clickable;
	}

	/** Entries shown on the bar: the hot tag (if any), then the letters. */
	private List<String> entries() {
		List<String> all = new ArrayList<String>();
		if (hotTag != null) {
			all.add(hotTag);
		}
		for (String s : sections) {
			all.add(s);
		}
		return all;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		List<String> all = entries();
		if (all.isEmpty()) {
			return;
		}
		// Each entry gets an equal slice of the height inside the padding.
		float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) all.size();
		float x = getWidth() / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < all.size(); i++) {
			float cy = getPaddingTop() + cell * i + cell / 2;
			// Subtracting the mean of ascent and descent centers the glyphs vertically on cy.
			canvas.drawText(all.get(i), x, cy - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		List<String> all = entries();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (all.isEmpty()) {
				return true;
			}
			float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) all.size();
			// Example: 27 entries in 540px with no padding give 20px cells, so y=105 gives index
			// 5. Touches above or below the bar are clamped to the first or last entry.
			int index = (int) ((event.getY() - getPaddingTop()) / cell);
			index = Math.max(0, Math.min(all.size() - 1, index));
			// When a hot tag is set it always sits at index 0, so only that cell counts as the hot
			// tag.
			select(all.get(index), hotTag != null && index == 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (header != null) {
				// INVISIBLE rather than GONE keeps the header's place in its layout.
				header.setVisibility(View.INVISIBLE);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void select(String entry, boolean isHotTag) {
		if (header != null) {
			header.setText(entry);
			header.setVisibility(View.VISIBLE);
		}
		if (listView == null) {
			return;
		}
		if (isHotTag) {
			if (hotTagClickable) {
				// The hot tag moves the list only when hotTagClickable is set. Otherwise it just
				// shows in the header.
				listView.setSelection(0);
			}
			return;
		}
		if (selectedListeber == null) {
			return;
		}
		String[] rows = selectedListeber.getSections();
		if (rows == null) {
			return;
		}
		for (int i = 0; i < rows.length; i++) {
			// Matching ignores case and the first match wins. A letter with no rows leaves the
			// list where it is.
			if (entry.equalsIgnoreCase(rows[i])) {
				// ListView positions count header views and the sections array does not, so the
				// header count is added.
				listView.setSelection(i + listView.getHeaderViewsCount());
				return;
			}
		}
	}
}
