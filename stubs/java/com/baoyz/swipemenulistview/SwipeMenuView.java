// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, 1.3-style API): the buttons of
// one row's menu side by side (each as wide as its item says); a tap on a button is reported with the
// row's adapter position.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

	public interface OnSwipeItemClickListener {
		void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
	}

	private final SwipeMenu mMenu;
	private SwipeMenuLayout mLayout;
	private OnSwipeItemClickListener mOnSwipeItemClickListener;
	private int mMenuWidth;

	public SwipeMenuView(SwipeMenu menu) {
		super(menu.getContext());
		mMenu = menu;
		setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			addItem(items.get(i), i);
		}
	}

	private void addItem(SwipeMenuItem item, int index) {
		Context context = getContext();
		LinearLayout button = new LinearLayout(context);
		button.setOrientation(LinearLayout.VERTICAL);
		button.setGravity(Gravity.CENTER);
		button.setId(index);
		if (item.getBackground() != null) {
			button.setBackground(item.getBackground());
		}
		button.setOnClickListener(this);
		if (item.getIcon() != null) {
			ImageView icon = new ImageView(context);
			icon.setImageDrawable(item.getIcon());
			button.addView(icon);
		}
		if (!TextUtils.isEmpty(item.getTitle())) {
			TextView title = new TextView(context);
			title.setText(item.getTitle());
			title.setGravity(Gravity.CENTER);
			if (item.getTitleSize() > 0) {
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			}
			title.setTextColor(item.getTitleColor());
			button.addView(title);
		}
		addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
		mMenuWidth += item.getWidth();
	}

	/** The sum of the items' widths, in pixels. */
	public int getMenuWidth() {
		return mMenuWidth;
	}

	public void setLayout(SwipeMenuLayout layout) {
		mLayout = layout;
	}

	/** The adapter position of the row this menu belongs to. */
	public int getPosition() {
		return mLayout == null ? -1 : mLayout.getPosition();
	}

	public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
		mOnSwipeItemClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mOnSwipeItemClickListener != null && mLayout != null && mLayout.isOpen()) {
			mOnSwipeItemClickListener.onItemClick(this, mMenu, v.getId());
		}
	}
}
