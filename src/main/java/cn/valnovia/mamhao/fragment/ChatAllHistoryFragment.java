/*
 * Builds the message centre from the chat SDK's local conversations on every resume and whenever a
 * login or new-message event arrives. refresh() fills the shared conversations list (the service
 * row, then each joined group), sorts it newest first, and queues server lookups for group names
 * and icons and sender nicknames missing from MyApplication's caches. onResponseSuccess writes
 * those answers into the caches and into the rows already shown. The adapter holds the same list
 * object, so the list is cleared and refilled in place. EventBus registration happens once in
 * initData and is undone in onDestroy.
 */
package cn.valnovia.mamhao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ChatActivity;
import cn.valnovia.mamhao.activity.ChatLoginActivity;
import cn.valnovia.mamhao.activity.MamAskMessage;
import cn.valnovia.mamhao.activity.PlatformMessageActitvity;
import cn.valnovia.mamhao.activity.TopicHisMessActivity;
import cn.valnovia.mamhao.adapter.ChatAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.base.DemoHXSDKHelper;
import cn.valnovia.mamhao.base.MyApplication;
import cn.valnovia.mamhao.domain.chatInfo.ChatUser;
import cn.valnovia.mamhao.domain.chatInfo.ChatUserLists;
import cn.valnovia.mamhao.domain.chatInfo.GroupInfo;
import cn.valnovia.mamhao.domain.chatInfo.GroupItem;
import cn.valnovia.mamhao.domain.chatInfo.GroupLists;
import cn.valnovia.mamhao.emchat.EChatGroupManager;
import cn.valnovia.mamhao.emchat.eventmessage.EmCEventMessage;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.UserPicManager;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * 消息中心: 平台消息、妈妈问消息和话题消息的入口, 以及在线客服会话和已加入群的会话(最后一条消息、未读数、
 * 时间), 最新的在前。
 * 点击打开聊天页; 群名/图标和发消息人昵称不在缓存里时向服务器查询。
 */
public class ChatAllHistoryFragment extends BaseFragment {

	/**
	 * Ids passed to addRequestQueue and matched against reqTag.getReqId() in onResponseSuccess;
	 * they only need to differ from each other.
	 */
	private static final int REQUEST_GROUP_ICONS = 0;
	private static final int REQUEST_USER_INFOS = 1;
	/**
	 * The request code for the chat screen; any result returned under it triggers a refresh in
	 * onActivityResult.
	 */
	private static final int REQUEST_CHAT = 0x2322;

	/**
	 * Final and shared with ChatAdapter, so it must be changed in place and followed by
	 * notifyDataSetChanged; a new list could not be assigned, and the adapter would not see one.
	 */
	private final List<GroupInfo> conversations = new ArrayList<GroupInfo>();
	private ChatAdapter adapter;
	private View tv_no_conversation;
	private boolean isRegistered;
	/**
	 * Set once the login screen has been opened, so later resumes without a chat login do not open
	 * it again for this fragment instance.
	 */
	private boolean chatLoginTried;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View root = inflater.inflate(R.layout.fragment_chat_all_history, container, false);
		root.findViewById(R.id.row_platform_msg).setOnClickListener(this);
		root.findViewById(R.id.row_ask_msg).setOnClickListener(this);
		root.findViewById(R.id.row_topic_msg).setOnClickListener(this);
		tv_no_conversation = root.findViewById(R.id.tv_no_conversation);
		ListView listView = (ListView) root.findViewById(R.id.lv_conversations);
		adapter = new ChatAdapter(getActivity(), conversations, true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter draws, so the clicked row maps
				// straight to its GroupInfo.
				openChat(conversations.get(position));
			}
		});
		return root;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		if (!isRegistered) {
			EventBus.getDefault().register(this);
			isRegistered = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a member id nothing loads: refresh empties the list and shows the empty view.
		if (TextUtils.isEmpty(baseActivity.memberId)) {
			refresh();
			return;
		}
		if (!DemoHXSDKHelper.getInstance().isLogined() && !chatLoginTried) {
			// 聊天未登录时先登录(只试一次), 登录完成后 EmCEventMessage(1) 刷新列表
			chatLoginTried = true;
			startActivity(new Intent(baseActivity, ChatLoginActivity.class));
			baseActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		// Runs at once even while the login screen is opening; until the chat login completes,
		// refresh only clears the list, and the login event refills it.
		refresh();
	}

	/**
	 * The service row opens a one-to-one chat keyed by userId, and every other row opens a group
	 * chat keyed by groupId. Both read getGroupId, which on the service row holds the service
	 * account id.
	 */
	private void openChat(GroupInfo info) {
		Intent intent = new Intent(baseActivity, ChatActivity.class);
		if (isServiceRow(info)) {
			intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE).putExtra("userId", info.getGroupId());
		} else {
			intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP).putExtra("groupId", info.getGroupId());
		}
		// Started for a result so onActivityResult can reload the rows after the chat closes.
		startActivityForResult(intent, REQUEST_CHAT);
		baseActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	private boolean isServiceRow(GroupInfo info) {
		// A row is the service chat when its id equals the stored "serverId"; a null id never
		// matches.
		return info.getGroupId() != null && info.getGroupId().equals(SharedPreference.getString(getActivity(), "serverId"));
	}

	/** 重新读取聊天里的会话 */
	private void refresh() {
		// Cleared first so each call rebuilds from scratch; the empty-state view at the end
		// reflects this even when the chat is unavailable.
		conversations.clear();
		if (!TextUtils.isEmpty(baseActivity.memberId) && DemoHXSDKHelper.getInstance().isLogined()) {
			Hashtable<String, EMConversation> all = EMChatManager.getInstance().getAllConversations();
			List<String> unknownGroups = new ArrayList<String>();
			List<String> unknownUsers = new ArrayList<String>();

			// The service conversation, when getServiceInfo returns one, is added before the
			// groups and is never marked blocked, though the sort below may move it.
			GroupInfo service = EChatGroupManager.getServiceInfo(getActivity(), all);
			if (service != null) {
				service.setMsgBlocked(false);
				conversations.add(service);
			}
			List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
			// Ids of groups whose notifications are turned off; a null list counts as none
			// blocked.
			List<String> blocked = EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled();
			for (EMGroup group : groups) {
				GroupInfo info = EChatGroupManager.transformationGroup(getActivity(), group, all);
				// Groups that transformationGroup cannot turn into a row are left out.
				if (info == null) {
					continue;
				}
				info.setMsgBlocked(blocked != null && blocked.contains(group.getGroupId()));
				// The group is missing from the app-wide cache, so its name and icon are fetched
				// below in one batched request.
				if (!MyApplication.getInstance().getGroupInfos().containsKey(group.getGroupId())) {
					unknownGroups.add(group.getGroupId());
				}
				// Only rows with a last message but no sender nickname need a lookup.
				if (info.getLastMsg() != null && TextUtils.isEmpty(info.getLastMsgNick())) {
					String from = info.getLastMsg().getFrom();
					// A message from "admin" is credited to the group's host, so the host's
					// nickname is looked up instead.
					if ("admin".equals(from)) {
						from = info.getHostId();
					}
					// Duplicates are skipped, so one sender active in several groups is requested
					// once.
					if (from != null && !unknownUsers.contains(from)) {
						unknownUsers.add(from);
					}
				}
				conversations.add(info);
			}
			// 最新消息在前
			Collections.sort(conversations, new Comparator<GroupInfo>() {
				@Override
				public int compare(GroupInfo a, GroupInfo b) {
					// A row with no message counts as time 0 and sinks to the end.
					long ta = a.getLastMsg() == null ? 0 : a.getLastMsg().getMsgTime();
					long tb = b.getLastMsg() == null ? 0 : b.getLastMsg().getMsgTime();
					// Branching instead of subtracting avoids long-to-int overflow; equal times
					// keep their order because Collections.sort is stable.
					return ta == tb ? 0 : (ta > tb ? -1 : 1);
				}
			});
			// Each lookup is sent only when something is missing, as one request whose ids go as a
			// JSON array string, e.g. ["a","b"].
			if (unknownGroups.size() > 0) {
				BeanRequest<GroupLists, DefaultMamahaoServerError> req = new BeanRequest<GroupLists, DefaultMamahaoServerError>(
						getActivity(), Constant.URL_GROUP_ICONS, this, GroupLists.class);
				req.setParam("groupIds", new Gson().toJson(unknownGroups));
				baseActivity.addRequestQueue(req, REQUEST_GROUP_ICONS);
			}
			if (unknownUsers.size() > 0) {
				BeanRequest<ChatUserLists, DefaultMamahaoServerError> req = new BeanRequest<ChatUserLists, DefaultMamahaoServerError>(
						getActivity(), Constant.URL_USER_INFO, this, ChatUserLists.class);
				req.setParam("memberIds", new Gson().toJson(unknownUsers));
				baseActivity.addRequestQueue(req, REQUEST_USER_INFOS);
			}
		}
		// Runs on every path, the signed-out and not-logged-in ones included, so the adapter never
		// shows stale rows.
		adapter.notifyDataSetChanged();
		tv_no_conversation.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResponseSuccess(ReqTag reqTag, Object data) {
		super.onResponseSuccess(reqTag, data);
		switch (reqTag.getReqId()) {
		case REQUEST_GROUP_ICONS:
			// Each returned group is saved through UserPicManager and into the in-memory cache,
			// then copied into matching rows, so names and icons appear without another refresh.
			List<GroupItem> items = ((GroupLists) data).getData();
			if (items != null) {
				UserPicManager.saveGroupItems(getActivity(), items);
				for (GroupItem item : items) {
					MyApplication.getInstance().getGroupInfos().put(item.getEasemoGroupId(), item);
					for (GroupInfo info : conversations) {
						if (info.getGroupId().equals(item.getEasemoGroupId())) {
							info.setGroupName(item.getGroupName());
							info.setIcon(item.getGroupIcon());
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case REQUEST_USER_INFOS:
			// The same steps for senders: cache each user, then set the nickname on every row
			// whose last message came from them, with "admin" mapped to the host as refresh does.
			List<ChatUser> users = ((ChatUserLists) data).getMemberList();
			if (users != null) {
				UserPicManager.saveChatUsers(getActivity(), users);
				for (ChatUser user : users) {
					MyApplication.getInstance().getUserInfos().put(user.getMemberId(), user);
					for (GroupInfo info : conversations) {
						if (info.getLastMsg() == null) {
							continue;
						}
						String from = info.getLastMsg().getFrom();
						if ("admin".equals(from)) {
							from = info.getHostId();
						}
						if (user.getMemberId().equals(from)) {
							info.setLastMsgNick(user.getMemberName());
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/** 聊天登录完成(1)或来了新消息(3) */
	@Subscribe
	public void onEventChatMessage(EmCEventMessage event) {
		// Other event types are ignored, and a paused fragment skips the reload and catches up in
		// onResume.
		if (event.type == 1 || event.type == 3) {
			if (isResumed()) {
				refresh();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes are ignored, and neither the result code nor the data is checked.
		if (requestCode == REQUEST_CHAT) {
			refresh();
		}
	}

	/** 平台消息、妈妈问消息、话题消息 */
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.row_platform_msg:
			baseActivity.jumpToNextActivity(PlatformMessageActitvity.class, false);
			break;
		case R.id.row_ask_msg:
			baseActivity.jumpToNextActivity(MamAskMessage.class, false);
			break;
		case R.id.row_topic_msg:
			baseActivity.jumpToNextActivity(TopicHisMessActivity.class, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only if registered, matching the guard in initData.
		if (isRegistered) {
			EventBus.getDefault().unregister(this);
			isRegistered = false;
		}
	}
}
