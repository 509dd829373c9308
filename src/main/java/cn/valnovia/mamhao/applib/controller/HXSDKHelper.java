/*
 * Wraps the chat SDK's start-up, login and logout and keeps track of the chat user id. onInit must
 * run first: it stores appContext, which the id's preference calls need, and registers the
 * listener that turns new-message events into main-thread EventBus posts. login and logout pass
 * the SDK callbacks on to the caller; on success, login first saves the id and loads the groups
 * and conversations.
 */
package cn.valnovia.mamhao.applib.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.valnovia.mamhao.base.DemoHXSDKHelper;
import cn.valnovia.mamhao.emchat.eventmessage.EmCEventMessage;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;

import de.greenrobot.event.EventBus;

/**
 * 环信(聊天)的启动与登录状态。One instance per process (a DemoHXSDKHelper); the chat user id
 * (HX id) of the last login is kept in preferences, so the per-user database (DBOpenHelper) is
 * named the same after a restart.
 * <p>
 * New chat messages are handed on through EventBus as EmCEventMessage type 3; a login that loaded
 * the groups and conversations is posted as type 1.
 */
public abstract class HXSDKHelper {

	public static final int EVENT_CHAT_LOADED = 1;
	public static final int EVENT_NEW_MESSAGE = 3;

	private static final String SP_HX_ID = "hxId";

	/**
	 * Set by the constructor, so any subclass instance becomes the shared one.
	 */
	protected static HXSDKHelper me;

	protected Context appContext;
	private String hxId;
	private boolean sdkInited;

	private final EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			// Only new-message events that carry an EMMessage are passed on; all other events are
			// ignored.
			if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage && event.getData() instanceof EMMessage) {
				final EmCEventMessage msg = new EmCEventMessage();
				msg.type = EVENT_NEW_MESSAGE;
				msg.msg = (EMMessage) event.getData();
				// The chat SDK sends this event on its own thread and the subscribers update views, so it
				// is posted on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(msg);
					}
				});
			}
		}
	};

	protected HXSDKHelper() {
		me = this;
	}

	public static synchronized HXSDKHelper getInstance() {
		if (me == null) {
			// When no instance exists, DemoHXSDKHelper.getInstance() is called and me is read
			// afterward, so the result is non-null only if that call built an instance.
			DemoHXSDKHelper.getInstance();
		}
		return me;
	}

	/** 初始化聊天 SDK, 由 Application.onCreate 调用; SDK 只初始化一次 */
	public synchronized boolean onInit(Context context) {
		// appContext is refreshed on every call, but the SDK setup below runs only once per
		// instance.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sdkInited) {
			return true;
		}
		EMChat.getInstance().init(appContext);
		// Registered together with the one-time SDK init, so each new message is posted only once.
		EMChatManager.getInstance().registerEventListener(eventListener);
		EMChat.getInstance().setAppInited();
		sdkInited = true;
		return true;
	}

	/** 聊天是否已登录 */
	public boolean isLogined() {
		return EMChat.getInstance().isLoggedIn();
	}

	/** 最后登录的聊天用户 id; 未登录过时为 null */
	public String getHXId() {
		if (hxId == null && appContext != null) {
			String saved = SharedPreference.getString(appContext, SP_HX_ID);
			// setHXId(null) saves an empty string, which is read back here as no id; the SDK's
			// current user is the fallback.
			hxId = TextUtils.isEmpty(saved) ? null : saved;
		}
		if (hxId == null) {
			hxId = EMChatManager.getInstance().getCurrentUser();
		}
		return hxId;
	}

	public void setHXId(String id) {
		hxId = id;
		if (appContext != null) {
			SharedPreference.saveToSP(appContext, SP_HX_ID, id == null ? "" : id);
		}
	}

	/**
	 * 登录聊天: on success the groups and conversations are loaded, the id is kept and an
	 * EmCEventMessage type 1 is posted before the callback is told.
	 */
	public void login(final String username, String password, final EMCallBack callBack) {
		EMChatManager.getInstance().login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				setHXId(username);
				// Groups and conversations are loaded before the type 1 event, so subscribers find
				// them ready; unlike new messages, this post is made directly on the thread of the
				// SDK callback.
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				EmCEventMessage msg = new EmCEventMessage();
				msg.type = EVENT_CHAT_LOADED;
				EventBus.getDefault().post(msg);
				if (callBack != null) {
					callBack.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callBack != null) {
					callBack.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				if (callBack != null) {
					callBack.onProgress(progress, status);
				}
			}
		});
	}

	/** 退出聊天 */
	public void logout(final EMCallBack callBack) {
		// The saved id is kept after logout, so getHXId still returns the last user.
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				if (callBack != null) {
					callBack.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callBack != null) {
					callBack.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
