/*
 * fragments drives getItem and the page count, while titles only labels the tabs. The two lists
 * are matched by index, and a missing title shows as an empty label instead of throwing.
 */
package cn.valnovia.mamhao.fragment.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.fragment.home.domain.HomeTopBean;

import java.util.List;

/**
 * Pages of the home screen's tabs: one fragment per tab. A tab's title may be "title,picture url"
 * (navigation tabs); the title is the part before the comma.
 */
public class TabPageIndicatorTestAdapter extends FragmentPagerAdapter {

	private final List<HomeTopBean> titles;
	private final List<BaseFragment> fragments;

	public TabPageIndicatorTestAdapter(FragmentManager fm, List<HomeTopBean> titles, List<BaseFragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A null list, a position past its end or a null title all give "", so titles may be
		// shorter than fragments.
		if (titles == null || position >= titles.size() || titles.get(position).getTitle() == null) {
			return "";
		}
		String title = titles.get(position).getTitle();
		int comma = title.indexOf(',');
		// e.g. "Toys,pic" gives "Toys", and a title with no comma is returned whole.
		return comma >= 0 ? title.substring(0, comma) : title;
	}

}
