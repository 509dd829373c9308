/*
 * Shows a static empty-message screen with the message title and a back button. It loads nothing
 * and handles no clicks.
 */
package cn.valnovia.mamhao.activity;

import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.utils.Constant;

public class PlatformMessageEmptyActitvity extends BaseActivity{

	@Override
	protected void initView() {
		setContentView(R.layout.activity_platform_message_empty);
		initTitleBar(getString(R.string.mamahao_message), Constant.DEFAULT_LEFT_BACK, null);
	}

	@Override
	protected void initData() {
		
	}
	
	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
	}

	@Override
	protected void processClick(View v) {
		
	}
}
