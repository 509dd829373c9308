/*
 * Shows a coupon's details in one of two ways, chosen by the "type" extra. Type 0 (also the
 * default) passes the "desc" HTML to WebViewActivity and closes this screen at once. Any other
 * type keeps the screen open, with a store-list title bar and a CouponsStoreListFragment built
 * from the "scope" extra.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.fragment.CouponsStoreListFragment;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.LogUtil;

/**
 * to do :卡券详情内容 <br>
 */
public class CouponsDetailContentActivity extends BaseActivity {

	@Override
	protected void initView() {
		setContentView(R.layout.activity_coupons_detailcontent);
		// These defaults apply when there is no launch intent: type 0 sends the screen down the
		// web-view branch with empty content.
		int type=0;
		String content="";
		String scope="";
		if (getIntent()!=null) {
			type=getIntent().getIntExtra("type", 0);
			content=getIntent().getStringExtra("desc");
			scope=getIntent().getStringExtra("scope");
		}
		if (type==0) {
			Intent intent = new Intent(CouponsDetailContentActivity.this, WebViewActivity.class);
			intent.putExtra("title", "卡券详情");
			intent.putExtra("htmlContent", content);
			startActivity(intent);
			// Finishing right after startActivity means pressing back from the web view skips this
			// empty screen.
			finish();
		}else{
			initTitleBar("适用门店", Constant.DEFAULT_LEFT_BACK,"");
			//准备创建fragment
			FragmentManager fmanager = getSupportFragmentManager(); // 得到fragment管理器
			FragmentTransaction fTransaction = fmanager.beginTransaction(); // 开启事务
			LogUtil.print("scope:"+scope);
			// A fragment is added only if the container is empty, so the container never holds two
			// store lists; the commit runs either way, even on an empty transaction.
			if (fmanager.findFragmentById(R.id.linear_coupons_content) == null) {
				fTransaction.add(R.id.linear_coupons_content, CouponsStoreListFragment.getInstance(scope));
			}
			fTransaction.commit(); // 提交
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a returned intent whose boolean "res" extra is true opens the system settings
		// screen. A missing intent or a false flag does nothing.
		if (data != null) {
			if (data != null) {
				if (data.getBooleanExtra("res", false)) {
					startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				}
			}
		}
	}
}
