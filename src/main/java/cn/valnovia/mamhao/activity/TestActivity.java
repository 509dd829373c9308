/*
 * An activity whose view setup, data loading and click handling all do nothing.
 */
package cn.valnovia.mamhao.activity;

import android.view.View;

import cn.valnovia.mamhao.base.BaseActivity;

public class TestActivity extends BaseActivity {

	@Override
	protected void initView() {
		
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void processClick(View v) {
		
	}

}
