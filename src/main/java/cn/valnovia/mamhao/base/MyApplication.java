/*
 * Application subclass that sets up the image loader, MamaHaoApi, chat and push once, in that
 * order, when the process starts. It also holds process-wide caches: chat users, groups, and the
 * home data waiting to be shown. getInstance exposes the one instance to code without a Context.
 */
package cn.valnovia.mamhao.base;

import android.app.Application;

import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.chatInfo.ChatUser;
import cn.valnovia.mamhao.domain.chatInfo.GroupItem;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口: 初始化会话(MamaHaoApi)、图片加载器、聊天和推送, 并缓存聊天用户、群组和首页数据。
 */
public class MyApplication extends Application {

	/**
	 * Null until onCreate runs.
	 */
	private static MyApplication instance;

	/** 聊天用户: memberId -> 用户 */
	private final Map<String, ChatUser> userInfos = new HashMap<String, ChatUser>();
	/** 群组: 环信群 id -> 群 */
	private final Map<String, GroupItem> groupInfos = new HashMap<String, GroupItem>();
	/** 首页导航有更新时暂存的首页数据 */
	private List<HomeNewBean> refreshlists;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the init calls, so anything they trigger through getInstance already
		// sees this object.
		instance = this;
		ViewFindUtils.initImageLoader(this);
		MamaHaoApi.init(this);
		DemoHXSDKHelper.getInstance().onInit(this);
		JPushInterface.init(this);
	}

	public Map<String, ChatUser> getUserInfos() {
		// Returns the live map, not a copy; callers add and remove entries in the cache directly.
		return userInfos;
	}

	public Map<String, GroupItem> getGroupInfos() {
		return groupInfos;
	}

	public List<HomeNewBean> getRefreshlists() {
		// Null until setRefreshlists has been called.
		return refreshlists;
	}

	public void setRefreshlists(List<HomeNewBean> refreshlists) {
		this.refreshlists = refreshlists;
	}
}
