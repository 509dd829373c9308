/*
 * Shows a chat group's details screen and runs the group actions offered there. The group id comes
 * from the intent and is used to look up the local EMGroup. The member grid is built over
 * ChatActivity.activityInstance.chatUsers, so that activity must still be alive, and a grid
 * position indexes the same list. processClick handles four actions: clearing the conversation,
 * leaving the group, muting notifications and sharing. Muting is recorded in two places, the chat
 * options' notification-disabled list and the SPDAO "blackGroups" store. Server calls run on new
 * threads and post their UI updates back with runOnUiThread.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.GroupAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.db.SPDAO;
import cn.valnovia.mamhao.dialog.ShareDialog;
import cn.valnovia.mamhao.dialog.YesOrNoDialog;
import cn.valnovia.mamhao.domain.WShare;
import cn.valnovia.mamhao.domain.YesOrNoDialogEntity;
import cn.valnovia.mamhao.domain.chatInfo.ChatUser;
import cn.valnovia.mamhao.domain.member.GetShareInfo;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.onekeyshare.ShareUtils;
import cn.valnovia.mamhao.widget.MyCheckBox;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Built over ChatActivity's chatUsers list, so a server refresh only needs
	 * notifyDataSetChanged to redraw it.
	 */
	private GroupAdapter adapter;
	/**
	 * Read from the "groupId" intent extra, and passed to every group call made by this screen.
	 */
	private String groupId;
	private EMGroup group;
	String longClickUsername = null;
	private ShareDialog shareDialog;
	/**
	 * Shows checked while groupId is in the notification-disabled list; processClick flips it by
	 * hand after changing that list.
	 */
	private MyCheckBox checkbox_close_msg;

	/**
	 * Registers the activity as the click listener for the clear, share, exit and mute views,
	 * whose ids processClick handles.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.group_details);
		findViewById(R.id.view_clear).setOnClickListener(this);
		findViewById(R.id.view_share).setOnClickListener(this);
		findViewById(R.id.bt_ok).setOnClickListener(this);
		checkbox_close_msg = (MyCheckBox) findViewById(R.id.checkbox_close_msg);

		checkbox_close_msg.setOnClickListener(this);

	}

	@Override
	protected void initData() {

		groupId = getIntent().getStringExtra("groupId");

		group = EMGroupManager.getInstance().getGroup(groupId);

		// The checkbox starts checked only when the list exists and contains this group's id; a
		// null list leaves it unchecked.
		List<String> list1 = EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled();
		if (list1 != null && list1.contains(group.getGroupId())) {
			checkbox_close_msg.setIsChecked(true);
		} else {
			checkbox_close_msg.setIsChecked(false);
		}

		// Builds the title from the group label followed by the member count in brackets, for
		// example "(12)" when chatUsers holds 12 entries.
		initTitleBar(new StringBuilder(getString(R.string.group)).append("(")
				.append((ChatActivity.activityInstance.chatUsers.size())).append(")").toString(), Constant.DEFAULT_LEFT_BACK, null);

		EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled();

		adapter = new GroupAdapter(memberId, context, ChatActivity.activityInstance.chatUsers);
		GridView gridview_group = (GridView) findViewById(R.id.gridview_group);
		gridview_group.setAdapter(adapter);
		gridview_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the grid position and indexes the same chatUsers list that the adapter
				// displays.
				ChatUser chatUser = ChatActivity.activityInstance.chatUsers.get(arg2);
				if (chatUser != null) {
					String userId = chatUser.getMemberId();
					// 专家
					if (chatUser.getMmqMemberTag() == 5) {
						// Opens the expert page at EXPERT_URL with the member's uid appended.
						Intent intent_experts = new Intent(GroupDetailsActivity.this, WebViewActivity.class);
						intent_experts.putExtra("URI", new StringBuilder(String.valueOf(Constant.EXPERT_URL)).append(chatUser.getUid()).toString());
						GroupDetailsActivity.this.startActivity(intent_experts);
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					} else if (userId.equals("admin") || CommonUtils.isNumeric(userId)) {
						Intent intent = new Intent(GroupDetailsActivity.this, UserHomeActivity.class);
						intent.putExtra("userId", userId);
						intent.putExtra("isMine", userId.equals(memberId));
						jumpToBaoMaLogin(false, intent);
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					}
				}

			}
		});

		// Runs after the adapter is set, because the refresh callback calls notifyDataSetChanged
		// on it.
		updateGroup();

	}

	/**
	 * Fetches the group from the server on a worker thread and saves it as the local copy, then
	 * redraws the grid on the UI thread. Any exception is swallowed, and the grid keeps its old
	 * data.
	 */
	protected void updateGroup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
					EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);
					runOnUiThread(new Runnable() {
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.view_clear:
			new YesOrNoDialog(context, new YesOrNoDialogEntity(getString(R.string.clear_all_records), getString(R.string.cancel), getString(R.string.delete)), new YesOrNoDialog.OnYesOrNoDialogClickListener() {

				@Override
				public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
					switch (yesOrNoType) {
					case BtnOk:
						// Runs only when the confirm button is chosen; any other dialog result
						// leaves the history intact.
						EMChatManager.getInstance().clearConversation(group.getGroupId());
						showToast(getString(R.string.clear_ok));
						break;
					default:
						break;
					}
				}
			}).show();

			break;
		case R.id.bt_ok:
			new YesOrNoDialog(context, new YesOrNoDialogEntity(getString(R.string.confirm_exit_group), getString(R.string.cancel), getString(R.string.ok)),
					new YesOrNoDialog.OnYesOrNoDialogClickListener() {

						@Override
						public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
							switch (yesOrNoType) {
							case BtnOk:

								// 退出群组
								exitGrop();

								break;
							default:
								break;
							}
						}
					}).show();

			break;
		case R.id.checkbox_close_msg:
			// EM
			List<String> list = EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled();
			// A null list is replaced with an empty one so that the add and remove calls below
			// have a list to work on.
			if (list == null) {
				list = new ArrayList<String>();
			}

			// SP
			if (checkbox_close_msg.isChecked()) {
				// A checked box means the group is currently muted, so this click unmutes it: the
				// id is removed from both stores and the title's icons are cleared.
				list.remove(groupId);
				SPDAO.getInstance().delete(context, "blackGroups", groupId);
				title_name.setCompoundDrawables(null, null, null, null);
			} else {
				// An unchecked box means this click mutes the group, adding its id to both stores.
				list.add(groupId);
				SPDAO.getInstance().insert(context, "blackGroups", groupId);
			}

			// Writes the edited list back to the chat options.
			EMChatManager.getInstance().getChatOptions().setGroupsOfNotificationDisabled(list);
			// The toggle comes last, so the isChecked calls above still read the state from before
			// the click.
			checkbox_close_msg.setIsChecked(checkbox_close_msg.isChecked() ? false : true);

			break;
		case R.id.view_share:
			// Sharing runs only when ChatActivity holds share data; the dialog is built once and
			// reused on later clicks.
			if (ChatActivity.activityInstance.share != null) {
				if (shareDialog == null) {
					List<WShare> datas = new ArrayList<WShare>();
					// 1 微信 2 朋友圈 4 qq
					datas.add(new WShare(1, 1));
					datas.add(new WShare(1, 2));
					datas.add(new WShare(1, 4));
					shareDialog = new ShareDialog(context, R.style.dialog_re, datas);

					GetShareInfo share = new GetShareInfo();
					share.shareTitle = ChatActivity.activityInstance.share.getTitle();
					share.shareDesc = ChatActivity.activityInstance.share.getDesc();
					share.shareImage = ChatActivity.activityInstance.share.getLogo();
					share.shareUrl = ChatActivity.activityInstance.share.getUrl();

					shareDialog.setShareData(share);
					shareDialog.setShareCallback(new PlatformActionListener() {

						@Override
						public void onError(Platform arg0, int arg1, final Throwable arg2) {

							// Both toasts are posted to the UI thread. If the error has a message
							// and the WeChat check also returns false, two toasts can appear.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (arg2 != null && !TextUtils.isEmpty(arg2.getMessage()))
										showToast(arg2.getMessage());

									if (!ShareUtils.showWeChatisNall(arg2))
										showToast("\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u65e0\u6cd5\u8fdb\u884c\u5206\u4eab");

								}
							});

						}

						@Override
						public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

						}

						@Override
						public void onCancel(Platform arg0, int arg1) {

						}
					});

				}

				shareDialog.show();
			}
			break;
		default:
			break;

		}

	}

	/**
	 * Leaves the group on a worker thread. On success it sets result code 71 and finishes; on
	 * failure it shows a toast and keeps the screen open.
	 */
	private void exitGrop() {
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroupManager.getInstance().exitFromGroup(groupId);
					runOnUiThread(new Runnable() {
						public void run() {
							setResult(71);
							finish();
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {

							showToast(getString(R.string.exit_group_fail));

						}
					});
				}
			}
		}).start();
	}

	/**
	 * Unblocks the group's messages on the server if the box is checked and blocks them otherwise,
	 * showing a progress bar while the call runs. The checkbox changes only after the call
	 * succeeds; a failure hides the progress bar and shows a toast.
	 */
	private void closeMsg() {
		if (checkbox_close_msg.isChecked()) {
			showProgressBar(null);
			new Thread(new Runnable() {
				public void run() {
					try {
						EMGroupManager.getInstance().unblockGroupMessage(groupId);
						runOnUiThread(new Runnable() {
							public void run() {
								checkbox_close_msg.setIsChecked(false);
								hideProgressBar(null);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								hideProgressBar(null);
								showToast(getString(R.string.remove_group_of));
							}
						});
					}
				}
			}).start();
		} else {
			showProgressBar(null);
			new Thread(new Runnable() {
				public void run() {
					try {

						EMGroupManager.getInstance().blockGroupMessage(groupId);
						runOnUiThread(new Runnable() {
							public void run() {
								checkbox_close_msg.setIsChecked(true);
								hideProgressBar(null);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								hideProgressBar(null);
								showToast(getString(R.string.group_of_shielding));
							}
						});
					}
				}
			}).start();
		}
	}

}
