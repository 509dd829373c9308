/*
 * Holds a tabbed pager with three pages for the goods in the host GoodsDetailsActivity: a web page
 * of its graphic details, its parameters and its evaluations. initView only finds the tab
 * indicator; the pager, titles and page fragments are built on first user visibility, so nothing
 * is created until the tab is first seen.
 */
package cn.valnovia.mamhao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.adapter.PageVPAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.widget.pagerindicator.TabPageIndicator;

public class GoodsDetailMoreFragment extends BaseFragment {

	private TabPageIndicator indicator;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {

		View view = inflater.inflate(R.layout.tab_page_indicator, container,
				false);

		indicator = (TabPageIndicator) view
				.findViewById(R.id.tab_page_indicator);

		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void onFirstUserVisible() {
		super.onFirstUserVisible();
		ViewPager pager = (ViewPager) rootView
				.findViewById(R.id.tag_page_viewpager);

		String[] titles = new String[] { getString(R.string.img_text_details),
				getString(R.string.goods_params),
				getString(R.string.goods_praise) };

		// The first page reads the graphic details URL from the host's goodsDeatils, so that field
		// must be set before this fragment is first visible; titles and fragments are matched by
		// index.
		Fragment[] fragments = new Fragment[] {
				new WebViewFragment().setIsSP(false).setUrl(((GoodsDetailsActivity)getActivity()).goodsDeatils.getGraphicDetails()),
				new GoodsParamsFragment(), new GoodsEvalutionFragment() };

		pager.setAdapter(new PageVPAdapter(getChildFragmentManager(), titles,
				fragments));
		indicator.setViewPager(pager);
	}

	@Override
	protected void processClick(View v) {

	}
	
	/**
	 * Switches the shown tab through the indicator, which drives the pager once onFirstUserVisible
	 * has bound them.
	 */
	public void setCurrentPage(int page) {
		indicator.setCurrentItem(page);
	}
}
