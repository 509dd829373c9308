/*
 * Hosts two tabs in a ViewPager, each a ChipListFragment built with a different setCurrPage value,
 * 1 for the first tab and 0 for the second. The fragments and titles are paired by array index in
 * PageVPAdapter, and the TabPageIndicator is bound to the same pager. The page listener set
 * through the indicator does nothing, and no clicks are handled.
 */
package cn.valnovia.mamhao.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.PageVPAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.fragment.ChipListFragment;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.pagerindicator.TabPageIndicator;

public class ChipsListActivity extends BaseActivity {
	private ViewPager viewpager;
	private TabPageIndicator tab_chip_indicator;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_chiplist);
		initTitleBar(getString(R.string.chiplist_title), Constant.DEFAULT_LEFT_BACK, null);
		viewpager = (ViewPager) findViewById(R.id.my_chip_viewpager);
		tab_chip_indicator = (TabPageIndicator) findViewById(R.id.tab_chip_indicator);
	}

	private BaseFragment[] fragmentList;
	@Override
	protected void initData() {
		// The order here must match the titles array below, because the adapter pairs them by
		// index.
		fragmentList = new BaseFragment[2];
		ChipListFragment essence = new ChipListFragment().setCurrPage(1);
		ChipListFragment all = new ChipListFragment().setCurrPage(0);
		fragmentList[0] = essence;
		fragmentList[1] = all;
		String[] titles = new String[]{getString(R.string.chiplist_tabone),getString(R.string.chiplist_tabtwo)};
		viewpager.setAdapter(new PageVPAdapter(getSupportFragmentManager(), titles, fragmentList));
		tab_chip_indicator.setViewPager(viewpager);
		// Set on the indicator rather than directly on the pager; all three callbacks are empty.
		tab_chip_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				
			}
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		
	}

}
