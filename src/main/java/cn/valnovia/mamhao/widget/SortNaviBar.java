/*
 * Builds four equal-width tappable entries in a row. Each has a label, and positions 1 and 2 also
 * have an arrow image. Every tap goes through changeNavi, which keeps naviPosition and a direction
 * for each entry, redraws all entries with show(), and reports either a position change or an
 * arrow flip to the listener. The notify flag lets a caller change the bar's state without the
 * listener hearing of it.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;

/**
 * Sort bar of a goods list: 默认 (0), 销量 (1), 价格 (2), 最新 (3). Sales and price carry a
 * direction arrow (0 or 1) that a second tap on the active entry flips. The position and direction
 * are the list request's searchType and sort.
 */
public class SortNaviBar extends LinearLayout {

	public interface OnNaviBarChangeListener {
		/** Another entry was chosen. */
		void onNaviChanged(int lastNaviPostion, int currentNaviPostion);

		/** The active entry's arrow flipped. */
		void onArrowChanged(int naviPosition, int arrowDirection);
	}

	private static final String[] LABELS = { "默认", "销量", "价格", "最新" };
	private static final int COLOR_NORMAL = Color.parseColor("#383d40");
	private static final int COLOR_CHOSEN = Color.parseColor("#ff4d61");
	/** Arrow images by direction, grey and red. */
	private static final int[] ARROW_NORMAL = { R.drawable.mmh_ic_sortdown_normal, R.drawable.mmh_ic_sortup_normal };
	/**
	 * Both arrays are indexed by direction: index 0 is the sortdown drawable and 1 the sortup one.
	 */
	private static final int[] ARROW_CHOSEN = { R.drawable.mmh_ic_sortdown_checked, R.drawable.mmh_ic_sortup_checked };

	private final TextView[] texts = new TextView[LABELS.length];
	private final ImageView[] arrows = new ImageView[LABELS.length];
	/** Direction of each entry's arrow (used by 1 and 2 only). */
	private final int[] directions = new int[LABELS.length];
	/**
	 * Starts at 0 (默认) by Java default, so the first show() marks that entry as chosen.
	 */
	private int naviPosition;
	private OnNaviBarChangeListener listener;

	public SortNaviBar(Context context) {
		this(context, null);
	}

	public SortNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// A background given in the layout is kept. White is used only when none is set.
		if (getBackground() == null) {
			setBackgroundColor(Color.WHITE);
		}
		for (int i = 0; i < LABELS.length; i++) {
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(HORIZONTAL);
			item.setGravity(Gravity.CENTER);
			TextView tv = new TextView(context);
			tv.setText(LABELS[i]);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			item.addView(tv);
			texts[i] = tv;
			if (hasArrow(i)) {
				ImageView iv = new ImageView(context);
				iv.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()), 0, 0, 0);
				item.addView(iv);
				// Entries without an arrow leave arrows[i] null, and show() checks for that.
				arrows[i] = iv;
			}
			// A final copy of the index, for the click listener to capture.
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					changeNavi(position, true);
				}
			});
			// Width 0 with weight 1 splits the bar's width evenly among the four entries.
			addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Paints the first state: 默认 chosen and every direction 0.
		show();
	}

	private static boolean hasArrow(int position) {
		return position == 1 || position == 2;
	}

	public void setOnNaviBarChangeListener(OnNaviBarChangeListener listener) {
		this.listener = listener;
	}

	public int getNaviPostion() {
		return naviPosition;
	}

	/** The active entry's direction: 0 or 1 for sales and price, 0 for the others. */
	public int getArrowDirection() {
		// Entries without an arrow always report 0, even though they have a slot in directions.
		return hasArrow(naviPosition) ? directions[naviPosition] : 0;
	}

	/**
	 * Acts as a tap on position: chooses it, or flips its arrow if it is the active sales or
	 * price entry. notify: whether the listener hears of it (false when mirroring another bar).
	 */
	public void changeNavi(int position, boolean notify) {
		// Positions outside 0..3 are ignored without notice.
		if (position < 0 || position >= LABELS.length) {
			return;
		}
		if (position == naviPosition) {
			if (!hasArrow(position)) {
				// Tapping the active 默认 or 最新 changes nothing and notifies no one.
				return;
			}
			// Toggles between 0 and 1: a second tap on 价格 at direction 0 sets it to 1.
			directions[position] = (directions[position] + 1) % 2;
			show();
			if (notify && listener != null) {
				listener.onArrowChanged(position, directions[position]);
			}
		} else {
			// The new entry keeps its stored direction, so switching back to 价格 restores its last
			// arrow.
			int last = naviPosition;
			naviPosition = position;
			show();
			if (notify && listener != null) {
				listener.onNaviChanged(last, position);
			}
		}
	}

	private void show() {
		for (int i = 0; i < LABELS.length; i++) {
			boolean chosen = i == naviPosition;
			texts[i].setTextColor(chosen ? COLOR_CHOSEN : COLOR_NORMAL);
			if (arrows[i] != null) {
				// Inactive arrow entries still show their own direction, in the grey image.
				arrows[i].setImageResource(chosen ? ARROW_CHOSEN[directions[i]] : ARROW_NORMAL[directions[i]]);
			}
		}
	}
}
