/*
 * Serves a fixed array of fragments and optional titles to a ViewPager. As an icon tab provider
 * for PagerSlidingTabStrip, it also picks each page's icon from a parallel list of views.
 */
package cn.valnovia.mamhao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.widget.PagerSlidingTabStrip;

import java.util.List;

public class MyPageVPAdaptertest extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

	private Fragment[] fragments;
	private String[] titles;
	List<View> lists;

	public MyPageVPAdaptertest(FragmentManager fm, String[] titles,
                               Fragment[] fragments, List<View> lists) {

		super(fm);
		this.fragments = fragments;
		this.titles = titles;
		this.lists = lists;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// A null titles array yields an empty title for every page.
		return titles != null ? titles[position] : "";
	}

	public void setTitles(String[] titles) {

		this.titles = titles;
		// Swapping titles alone changes no pages, but notifyDataSetChanged lets the pager and its
		// tab strip pick up the new text.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {

		return fragments[position];
	}

	@Override
	public int getCount() {

		return fragments.length;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public void startUpdate(ViewGroup container) {

		super.startUpdate(container);
	}

	@Override
	public int getPageIconResId(int position) {


		// A page whose entry in lists is an ImageView gets the default image icon, any other view
		// gets 0; lists needs an entry for each page index, or get throws.
		return lists.get(position) instanceof ImageView?R.drawable.default_image:0;
	}
}
