/*
 * Shows the user's points as two swipeable tabs, each a MyIntegralListFragment that is given its
 * tab index. Both tab titles start with a count of "0", and a fragment calls back through
 * setTabContent to put its real count into its own tab title. The "index" intent extra picks the
 * tab that opens first. The right title button opens a WebViewActivity with the points rules page.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.PageVPAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.fragment.MyIntegralListFragment;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.pagerindicator.TabPageIndicator;

//我的积分

public class IntegralActivity extends BaseActivity implements MyIntegralListFragment.TabContent{
	
	/**  fragment容器*/
	private BaseFragment[] fragmentList;
	private ViewPager viewpager;
	private TabPageIndicator tab_integral_indicator;

	@Override
	protected void initView() {
		// initData uses viewpager and tab_integral_indicator, so the views must be looked up here
		// before initData runs.
		setContentView(R.layout.activity_myintegral);
		initTitleBar(getString(R.string.integral_title),Constant.DEFAULT_LEFT_BACK,
				getString(R.string.integral_content));
		viewpager =(ViewPager) findViewById(R.id.my_integral_viewpager);
		tab_integral_indicator =(TabPageIndicator) findViewById(R.id.tab_integral_indicator);
	}

	@Override
	protected void initData() {
		// Exactly two tabs; the loop index becomes the fragment's tab number, so fragment 0
		// reports for the first tab and fragment 1 for the second.
		fragmentList = new BaseFragment[2];
		for (int i=0; i < 2; i++) {

			MyIntegralListFragment myIntegral = new MyIntegralListFragment();
			myIntegral.putTabCurrent(i);
			fragmentList[i] = myIntegral;
		}
		// Titles are filled with "0" until each fragment reports its count through setTabContent.
		String[] titles = {String.format(getString(R.string.integraltab_gb), "0"),String.format(getString(R.string.integraltab_mc), "0")};
		PageVPAdapter adapter = new PageVPAdapter(getSupportFragmentManager(),titles,fragmentList);
		viewpager.setAdapter(adapter);
		tab_integral_indicator.setViewPager(viewpager);

		if(getIntent()!=null){
			// A missing "index" extra opens the first tab (0).
			int currPage=getIntent().getIntExtra("index", 0);
			tab_integral_indicator.setCurrentItem(currPage);
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_right://积分规则
			startActivity(new Intent(this, WebViewActivity.class)
			.putExtra("title", getString(R.string.integral_content))
			.putExtra("URI", Constant.H5_ABOUT_INTEGRAL));
			break;
		default:
			break;
		}

	}


	@Override
	public void setTabContent(int tabCount, String integralCount) {
		// Only tabCount 0 updates the first tab; any other value, not just 1, rewrites the second
		// tab.
		if(tabCount == 0){
			tab_integral_indicator.changeTabText(0,String.format(getString(R.string.integraltab_gb), integralCount));
		}else{
			tab_integral_indicator.changeTabText(1,String.format(getString(R.string.integraltab_mc), integralCount));
		}
		
	}

}
