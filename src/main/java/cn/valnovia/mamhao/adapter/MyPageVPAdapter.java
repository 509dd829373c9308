/*
 * Feeds a fixed array of ScrollTabHolderFragment pages and their titles to a ViewPager. Whenever
 * getItem supplies a page, it records that fragment by position in a sparse array that
 * getScrollTabHolders exposes. If a listener was set through setTabHolderScrollingContent, getItem
 * also hands it to the fragment. A listener set after a page was created does not reach that page
 * through this adapter.
 */
package cn.valnovia.mamhao.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import cn.valnovia.mamhao.fragment.userhome.ScrollTabHolder;
import cn.valnovia.mamhao.fragment.userhome.ScrollTabHolderFragment;
import cn.valnovia.mamhao.utils.LogUtil;

public class MyPageVPAdapter extends FragmentPagerAdapter {

    private ScrollTabHolderFragment[] fragments;
    private String[] titles;
    private ScrollTabHolder mListener;
    private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
    public MyPageVPAdapter(FragmentManager fm, String[] titles,
                           ScrollTabHolderFragment[] fragments) {

        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
    }

    public void setTabHolderScrollingContent(ScrollTabHolder listener) {
        mListener = listener;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Null titles give an empty title for every page; otherwise titles needs an entry for each
        // fragment index.
        return titles != null ? titles[position] : "";
    }

    public void setTitles(String[] titles) {

        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public ScrollTabHolderFragment getItem(int position) {
        LogUtil.d("TEST", "----------------getItem执行");
        // Registered before returning, so the map holds every page getItem has supplied; a repeat
        // call for the same position overwrites the same key.
        mScrollTabHolders.put(position, fragments[position]);
        if (mListener != null) {
            fragments[position].setScrollTabHolder(mListener);
        }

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
    public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {

        return mScrollTabHolders;
    }
}
