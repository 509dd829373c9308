package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.MessageAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.base.MyApplication;
import cn.valnovia.mamhao.domain.chatInfo.ChatInfo;
import cn.valnovia.mamhao.domain.chatInfo.ChatUser;
import cn.valnovia.mamhao.domain.chatInfo.ChatUserLists;
import cn.valnovia.mamhao.domain.chatInfo.GroupItem;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.UserPicManager;
import cn.valnovia.mamhao.utils.photos.ImagePagerActivity;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页: 单聊(在线客服或会员, chatType 1, "userId")或群聊(chatType 2, "groupId")。文字和图片消息经聊天
 * SDK 收发; 群聊时 chatUsers 是群成员资料, share 是群的分享内容(群资料页和 @ 选人页读取它们)。
 * 单聊带 "chatInfo"(商品或链接)打开时, 先把它作为一条消息发给对方(JSON 文本, 会话列表显示为"[商品信息]")。
 */
public class ChatActivity extends BaseActivity {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	/** GroupDetailsActivity 退群后的结果码 */
	private static final int RESULT_EXIT_GROUP = 71;

	private static final int REQUEST_PICK_PIC = 100;
	private static final int REQUEST_GROUP_DETAIL = 101;
	private static final int REQUEST_AT_MEMBER = 102;
	private static final int REQUEST_USER_INFOS = 0;

	/** 当前打开的聊天页 */
	public static ChatActivity activityInstance;

	/** 群成员资料(群聊时) */
	public List<ChatUser> chatUsers = new ArrayList<ChatUser>();
	/** 群分享内容(群聊时) */
	public GroupShare share;

	private int chatType;
	/** 对方: 会员 id 或群 id */
	private String toChatUsername;
	private EMConversation conversation;
	private MessageAdapter adapter;
	private ListView listView;
	private EditText et_msg;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_chat);
		listView = (ListView) findViewById(R.id.lv_chat_messages);
		et_msg = (EditText) findViewById(R.id.et_chat_msg);
		findViewById(R.id.bt_chat_pic).setOnClickListener(this);
		findViewById(R.id.bt_chat_send).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		activityInstance = this;
		chatType = getIntentExtra("chatType", CHATTYPE_SINGLE);
		boolean isGroup = chatType == CHATTYPE_GROUP;
		toChatUsername = isGroup ? getIntentExtra("groupId") : getIntentExtra("userId");
		if (TextUtils.isEmpty(toChatUsername)) {
			finish();
			return;
		}
		if (isGroup) {
			initTitleBar(getGroupName(), Constant.DEFAULT_LEFT_BACK, getString(R.string.group_desc));
			share = buildGroupShare();
			loadGroupMembers();
			et_msg.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// 输入 "@" 时选择要提醒的群成员
					if (count == 1 && s.charAt(start) == '@') {
						startActivityForResult(new Intent(ChatActivity.this, ChooseAtMembers.class).putExtra("pos", start),
								REQUEST_AT_MEMBER);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		} else {
			initTitleBar(getUserName(toChatUsername), Constant.DEFAULT_LEFT_BACK, null);
		}

		conversation = EMChatManager.getInstance().getConversation(toChatUsername, isGroup);
		conversation.markAllMessagesAsRead();
		adapter = new MessageAdapter(this, conversation.getAllMessages());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showPicture(position);
			}
		});
		listView.setSelection(adapter.getCount() - 1);

		// 从商品详情/网页联系客服时, 把商品(或链接)先发给客服
		ChatInfo chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
		if (!isGroup && chatInfo != null && (chatInfo.getItem() != null || chatInfo.getBean() != null)) {
			sendText(new Gson().toJson(chatInfo));
		}
	}

	private String getGroupName() {
		GroupItem item = MyApplication.getInstance() == null ? null
				: MyApplication.getInstance().getGroupInfos().get(toChatUsername);
		if (item != null && !TextUtils.isEmpty(item.getGroupName())) {
			return item.getGroupName();
		}
		EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
		return group != null ? group.getGroupName() : toChatUsername;
	}

	private String getUserName(String userId) {
		if (userId.equals(SharedPreference.getString(context, "serverId"))
				&& !TextUtils.isEmpty(SharedPreference.getString(context, "serverName"))) {
			return SharedPreference.getString(context, "serverName");
		}
		if (MyApplication.getInstance() != null && MyApplication.getInstance().getUserInfos().containsKey(userId)) {
			ChatUser user = MyApplication.getInstance().getUserInfos().get(userId);
			if (!TextUtils.isEmpty(user.getMemberName())) {
				return user.getMemberName();
			}
		}
		return userId;
	}

	/**
	 * 群的分享内容: the group's name, description and icon, linking to the app's about page (the
	 * invitation to join the app and its groups).
	 */
	private GroupShare buildGroupShare() {
		GroupItem item = MyApplication.getInstance() == null ? null
				: MyApplication.getInstance().getGroupInfos().get(toChatUsername);
		EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
		if (item == null && group == null) {
			return null;
		}
		GroupShare s = new GroupShare();
		s.title = getGroupName();
		s.desc = item != null && !TextUtils.isEmpty(item.getGroupDesc()) ? item.getGroupDesc()
				: (group != null ? group.getDescription() : "");
		s.logo = item != null ? item.getGroupIcon() : UserPicManager.getUserPics(context, toChatUsername);
		s.url = Constant.H5_ABOUT_MAMHAO;
		return s;
	}

	/** 群成员资料: 已缓存的直接用, 其余向服务器查询 */
	private void loadGroupMembers() {
		chatUsers.clear();
		EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
		if (group == null) {
			return;
		}
		List<String> unknown = new ArrayList<String>();
		for (String member : group.getMembers()) {
			if (MyApplication.getInstance() != null && MyApplication.getInstance().getUserInfos().containsKey(member)) {
				chatUsers.add(MyApplication.getInstance().getUserInfos().get(member));
			} else {
				unknown.add(member);
			}
		}
		if (unknown.size() > 0) {
			BeanRequest<ChatUserLists, DefaultMamahaoServerError> req = new BeanRequest<ChatUserLists, DefaultMamahaoServerError>(
					context, Constant.URL_USER_INFO, this, ChatUserLists.class);
			req.setParam("memberIds", new Gson().toJson(unknown));
			addRequestQueue(req, REQUEST_USER_INFOS);
		}
	}

	@Override
	protected void onResponseSuccess(ReqTag reqTag, Object data) {
		super.onResponseSuccess(reqTag, data);
		if (reqTag.getReqId() == REQUEST_USER_INFOS && data instanceof ChatUserLists) {
			List<ChatUser> users = ((ChatUserLists) data).getMemberList();
			if (users != null) {
				UserPicManager.saveChatUsers(context, users);
				for (ChatUser user : users) {
					if (MyApplication.getInstance() != null) {
						MyApplication.getInstance().getUserInfos().put(user.getMemberId(), user);
					}
					chatUsers.add(user);
				}
			}
		}
	}

	private EMMessage newMessage(EMMessage.Type type) {
		EMMessage msg = EMMessage.createSendMessage(type);
		if (chatType == CHATTYPE_GROUP) {
			msg.setChatType(EMMessage.ChatType.GroupChat);
		}
		msg.setReceipt(toChatUsername);
		return msg;
	}

	private void sendText(String text) {
		EMMessage msg = newMessage(EMMessage.Type.TXT);
		msg.addBody(new TextMessageBody(text));
		send(msg);
	}

	private void sendPicture(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			showToast("图片不存在");
			return;
		}
		EMMessage msg = newMessage(EMMessage.Type.IMAGE);
		msg.addBody(new ImageMessageBody(file));
		send(msg);
	}

	private void send(EMMessage msg) {
		EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshList();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("消息发送失败");
						refreshList();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		refreshList();
	}

	private void refreshList() {
		if (adapter == null || isFinishing()) {
			return;
		}
		conversation.markAllMessagesAsRead();
		adapter.setData(conversation.getAllMessages());
		listView.setSelection(adapter.getCount() - 1);
	}

	/** 点击图片消息: 大图浏览本会话的所有图片 */
	private void showPicture(int position) {
		EMMessage clicked = adapter.getItem(position);
		if (clicked.getType() != EMMessage.Type.IMAGE || MessageAdapter.topImgUrls.isEmpty()) {
			return;
		}
		int index = 0;
		for (int i = 0; i < position; i++) {
			EMMessage m = adapter.getItem(i);
			if (m.getType() == EMMessage.Type.IMAGE && m.getBody() instanceof ImageMessageBody) {
				index++;
			}
		}
		index = Math.min(index, MessageAdapter.topImgUrls.size() - 1);
		startActivity(new Intent(this, ImagePagerActivity.class)
				.putExtra("image_urls", MessageAdapter.topImgUrls.toArray(new String[MessageAdapter.topImgUrls.size()]))
				.putExtra("image_index", index));
	}

	private final EMEventListener messageListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			if (event.getEvent() != EMNotifierEvent.Event.EventNewMessage || !(event.getData() instanceof EMMessage)) {
				return;
			}
			EMMessage msg = (EMMessage) event.getData();
			String key = msg.getChatType() == EMMessage.ChatType.GroupChat ? msg.getTo() : msg.getFrom();
			if (toChatUsername.equals(key)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshList();
					}
				});
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		if (conversation != null) {
			EMChatManager.getInstance().registerEventListener(messageListener);
			refreshList();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(messageListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PICK_PIC:
			if (data != null && data.getStringArrayListExtra("photos") != null
					&& data.getStringArrayListExtra("photos").size() > 0) {
				sendPicture(data.getStringArrayListExtra("photos").get(0));
			}
			break;
		case REQUEST_GROUP_DETAIL:
			if (resultCode == RESULT_EXIT_GROUP) {
				// 已退出群: 通知会话列表刷新
				setResult(RESULT_OK);
				finish();
			} else {
				initTitleBar(getGroupName(), Constant.DEFAULT_LEFT_BACK, getString(R.string.group_desc));
			}
			break;
		case REQUEST_AT_MEMBER:
			if (resultCode == RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra("name"))) {
				int pos = data.getIntExtra("pos", 0) + 1;
				Editable text = et_msg.getText();
				pos = Math.max(0, Math.min(pos, text.length()));
				String name = data.getStringExtra("name") + " ";
				text.insert(pos, name);
				et_msg.setSelection(Math.min(pos + name.length(), et_msg.getText().length()));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void processClick(View v) {
		if (v.getId() == R.id.bt_chat_send) {
			// 空白消息不发送
			String text = et_msg.getText().toString();
			if (!TextUtils.isEmpty(text.trim())) {
				sendText(text);
				et_msg.setText("");
			}
		} else if (v.getId() == R.id.bt_chat_pic) {
			startActivityForResult(new Intent(this, PickNativePics.class).putExtra("picsLimit", 1), REQUEST_PICK_PIC);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		} else if (v.getId() == R.id.bt_title_right && chatType == CHATTYPE_GROUP) {
			startActivityForResult(new Intent(this, GroupDetailsActivity.class).putExtra("groupId", toChatUsername),
					REQUEST_GROUP_DETAIL);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInstance == this) {
			activityInstance = null;
		}
	}

	/** 群分享内容 */
	public static class GroupShare {
		private String title;
		private String desc;
		private String logo;
		private String url;

		public String getTitle() {
			return title;
		}

		public String getDesc() {
			return desc;
		}

		public String getLogo() {
			return logo;
		}

		public String getUrl() {
			return url;
		}
	}
}
