/*
 * Hosts ChatAllHistoryFragment in the fragment_container of the shopping_cart layout, under a
 * title taken from message_center.
 */
package cn.valnovia.mamhao.activity;

import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.fragment.ChatAllHistoryFragment;
import cn.valnovia.mamhao.utils.Constant;

public class MessageListActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.shopping_cart);
		initTitleBar(getString(R.string.message_center), Constant.DEFAULT_LEFT_BACK, null);
		// The fragment is added only when the container is empty, so a recreated activity whose
		// fragment was restored does not get a second copy.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new ChatAllHistoryFragment())
					.commit();
		}
	
	}

	@Override
	protected void processClick(View v) {
	}

	@Override
	protected void initData() {
		
	}

}
