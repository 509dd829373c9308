/*
 * Shows the search result screen: it loads its layout and a search title bar with back and scan
 * icons, and handles no clicks.
 */
package cn.valnovia.mamhao.activity;

import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;

public class SearchResultActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_search_result);
		
		initSearchTitleBar(R.drawable.back, R.drawable.home_icon_scan);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
	}
	

}
