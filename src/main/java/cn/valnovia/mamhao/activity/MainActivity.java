package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.webview.BaseWebView;
import cn.valnovia.mamhao.base.HomeInterface;
import cn.valnovia.mamhao.fragment.MamGroupPage;
import cn.valnovia.mamhao.fragment.SetFragment;
import cn.valnovia.mamhao.fragment.ShoppingCartPage;
import cn.valnovia.mamhao.fragment.home.FragmentMonth;
import cn.valnovia.mamhao.fragment.home.HomeFragmentNew;
import cn.valnovia.mamhao.utils.ADManager;
import cn.valnovia.mamhao.utils.PushUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.VersionManager;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;

import java.util.Set;

/**
 * 主页: 底部五个标签(首页、月季、妈妈圈、购物车、我的)。
 * 第一次安装先进入引导页; 带 isSplash(默认)启动时先显示闪屏并检查闪屏广告, 同时检查版本更新、设置推送别名和标签。
 */
public class MainActivity extends BaseWebView implements HomeInterface {

	/** 打开主页时要显示的标签, 其它页面在跳回主页前设置 */
	public static int pageselection = -1;

	/** 首页的未读消息标记, 由首页设置 */
	public View unread_message;

	/** 屏幕宽高(像素) */
	public int screenWidth, screenHeight;

	private static final int[] TAB_IDS = { R.id.tab_home, R.id.tab_month, R.id.tab_group, R.id.tab_cart, R.id.tab_me };
	private final Fragment[] fragments = new Fragment[TAB_IDS.length];
	private int currentTab = -1;

	private View splashView;
	private ADManager adManager;

	private final Handler pushHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// 1001: 别名, 1002: 标签 (见 PushUtil)
			if (msg.what == 1001) {
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, null);
			} else if (msg.what == 1002) {
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, null);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 第一次安装: 先看引导页, 引导页结束后再打开主页
		if (!getSharedPreferences("isFirst", Context.MODE_PRIVATE).getBoolean("isFirstInsnall", false)) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		screenWidth = width;
		screenHeight = height;
		if (isFinishing()) {
			return;
		}
		setContentView(R.layout.activity_main);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		splashView = findViewById(R.id.main_splash);
	}

	@Override
	protected void initData() {
		if (isFinishing()) {
			return;
		}
		int index = getIntent().getIntExtra("index", pageselection >= 0 ? pageselection : 0);
		pageselection = -1;
		changeTab(index);

		if (getIntent().getBooleanExtra("isSplash", true)) {
			showSplash();
		}
		new VersionManager(this).checkVerSition();
		setPush();
	}

	/** 闪屏: 检查闪屏广告, 有则打开广告页; 回答到达后闪屏消失 */
	private void showSplash() {
		splashView.setVisibility(View.VISIBLE);
		adManager = new ADManager(this, true);
		adManager.setCallBack(new ADManager.CallBack() {
			@Override
			public void onResponse(boolean isSucces) {
				if (isSucces) {
					adManager.startAd(MainActivity.this);
				}
				splashView.setVisibility(View.GONE);
			}
		});
		adManager.checkEjectAD(SharedPreference.getString(this, "areaId"));
	}

	/** 推送: 登录后以会员 id 为别名, 以所在区域为标签 */
	private void setPush() {
		PushUtil pushUtil = new PushUtil(this);
		if (!TextUtils.isEmpty(memberId)) {
			pushUtil.setAlias(memberId, pushHandler);
		}
		String areaId = SharedPreference.getString(this, "areaId");
		if (!TextUtils.isEmpty(areaId)) {
			pushUtil.setTag(areaId, pushHandler);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		int index = intent.getIntExtra("index", pageselection);
		pageselection = -1;
		if (index >= 0) {
			changeTab(index);
		}
	}

	/** 标签页经 activity 发起的请求(如妈妈圈发帖 789、话题详情 542), 结果交给各标签页 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pageselection >= 0) {
			changeTab(pageselection);
			pageselection = -1;
		}
		updateUnreadLabel();
	}

	/** 首页的未读标记跟随聊天的未读消息数 */
	public void updateUnreadLabel() {
		if (unread_message != null) {
			boolean unread = !TextUtils.isEmpty(memberId) && EMChatManager.getInstance().getUnreadMsgsCount() > 0;
			unread_message.setVisibility(unread ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public boolean unReadMessageVisible() {
		return unread_message != null && unread_message.getVisibility() == View.VISIBLE;
	}

	public void changeTab(int index) {
		if (index < 0 || index >= TAB_IDS.length || index == currentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0 && fragments[currentTab] != null) {
			ft.hide(fragments[currentTab]);
		}
		if (fragments[index] == null) {
			fragments[index] = createTab(index);
			ft.add(R.id.main_content, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commitAllowingStateLoss();
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
		currentTab = index;
	}

	private Fragment createTab(int index) {
		switch (index) {
		case 1:
			return new FragmentMonth();
		case 2:
			return new MamGroupPage();
		case 3:
			return new ShoppingCartPage();
		case 4:
			return new SetFragment();
		default:
			return new HomeFragmentNew();
		}
	}

	@Override
	protected void processClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				changeTab(i);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (adManager != null) {
			adManager.onDestory();
		}
		super.onDestroy();
	}
}
