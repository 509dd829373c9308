/*
 * Fragment pager over an array held as given; the titles are optional and can be swapped later.
 */
package cn.valnovia.mamhao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager over a fixed array of fragments, with an optional tab title for each.
 */
public class PageVPAdapter extends FragmentPagerAdapter {

	private final Fragment[] fragments;
	private String[] titles;

	public PageVPAdapter(FragmentManager fm, Fragment[] fragments) {
		this(fm, null, fragments);
	}

	public PageVPAdapter(FragmentManager fm, String[] titles, Fragment[] fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A missing or short title array gives empty titles. For example, three fragments with two
		// titles leave the third tab titled "".
		return titles != null && position < titles.length ? titles[position] : "";
	}

	/** Changes the tab titles (e.g. counts in them) and refreshes the pager. */
	public void setTitles(String[] titles) {
		this.titles = titles;
		// The pager is notified so that the titles are read again.
		notifyDataSetChanged();
	}
}
