/*
 * Screen that only inflates the goods evaluation layout; it loads no data and handles no clicks.
 */
package cn.valnovia.mamhao.activity;

import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;

public class StoreCommentActivity extends BaseActivity {


	@Override
	protected void initView() {
		setContentView(R.layout.goods_evalution_fragment);
	}

	@Override
	protected void initData() {


	}

	@Override
	protected void processClick(View v) {

	}




}
