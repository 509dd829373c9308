/*
 * Hosts a ChatAllHistoryFragment in a screen with a back button and the message-center title. It
 * has no data loading or click handling of its own.
 */
package cn.valnovia.mamhao.activity;

import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.fragment.ChatAllHistoryFragment;
import cn.valnovia.mamhao.utils.Constant;

public class ChatHistory extends BaseActivity {
	
	@Override
	protected void initView() {
		setContentView(R.layout.shopping_cart);
		initTitleBar(getString(R.string.message_center),
				Constant.DEFAULT_LEFT_BACK, null);
		//把fragment对象显示出来
		ChatAllHistoryFragment fragment = new ChatAllHistoryFragment();
		// After recreation the fragment manager has already restored the earlier fragment, and
		// this check stops a second one from being added.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
		}
		
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
	}

}
