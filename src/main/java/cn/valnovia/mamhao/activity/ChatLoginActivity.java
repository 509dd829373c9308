package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.base.DemoHXSDKHelper;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.easemob.EMCallBack;

/**
 * 登录聊天(环信)的过渡页: 以会员 id 和登录令牌登录聊天, 成功后返回 RESULT_OK; 带 "contactCustomer" 启动时
 * 登录后打开在线客服会话, "chatInfo"(商品或链接)一并带过去。
 */
public class ChatLoginActivity extends BaseActivity {

	private boolean isContactCustomer;

	@Override
	protected void initView() {
		FrameLayout root = new FrameLayout(this);
		ProgressBar progress = new ProgressBar(this);
		root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);
	}

	@Override
	protected void initData() {
		isContactCustomer = getIntentExtra("contactCustomer", false);
		if (TextUtils.isEmpty(memberId)) {
			// 未登录会员时不能登录聊天
			jumpToNextActivity(LoginActivity.class, false);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		final DemoHXSDKHelper helper = DemoHXSDKHelper.getInstance();
		if (helper.isLoginedAs(memberId)) {
			onChatLogined();
			return;
		}
		// Another member may still be logged in to the chat: the chat follows the app's member.
		if (helper.isLogined()) {
			helper.logout(null);
		}
		helper.login(memberId, SharedPreference.getString(context, "token"), new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onChatLogined();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("聊天登录失败，请稍后再试");
						setResult(RESULT_CANCELED);
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void onChatLogined() {
		if (isFinishing()) {
			return;
		}
		if (isContactCustomer) {
			Intent intent = new Intent(this, ChatActivity.class)
					.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE)
					.putExtra("userId", DemoHXSDKHelper.getInstance().getCustomerServiceId(context));
			if (getIntent().getSerializableExtra("chatInfo") != null) {
				intent.putExtra("chatInfo", getIntent().getSerializableExtra("chatInfo"));
			}
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void processClick(View v) {
	}
}
