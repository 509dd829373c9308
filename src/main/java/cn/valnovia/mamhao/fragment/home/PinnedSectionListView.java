/*
 * A thin subclass that only forwards the two standard view constructors, so it can be inflated
 * from XML (the AttributeSet form) or built in code; all its behavior comes from
 * PinnedSectionListViewTest.
 */
package cn.valnovia.mamhao.fragment.home;

import android.content.Context;
import android.util.AttributeSet;

import cn.valnovia.mamhao.fragment.home.customer.PinnedSectionListViewTest;

/**
 * The list with sticking section rows (PinnedSectionListViewTest) of the community home tab.
 */
public class PinnedSectionListView extends PinnedSectionListViewTest {

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
