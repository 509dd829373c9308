package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.chatInfo.ChatInfo;
import cn.valnovia.mamhao.domain.chatInfo.GroupInfo;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.SmileUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;

import java.util.List;

/**
 * Conversation list rows showing the group icon and name, the sender and digest of the last
 * message, the unread count, the time and a muted marker.
 */
public class ChatAdapter extends CommonAdapter<GroupInfo> {

	private boolean isShowTime;

	public ChatAdapter(Context context, List<GroupInfo> grouplist,
			boolean isShowTime) {
		super(context, grouplist, R.layout.listview_groups_item);
		this.isShowTime = isShowTime;
	}

	@Override
	public void convert(BaseViewHolder holder, GroupInfo itemData, int position,
			ViewGroup parent) {
		// The row whose group id equals the stored "serverId" loads its icon as a resource; every
		// other row loads it from a URL.
		if (itemData.getGroupId().equals(
				SharedPreference.getString(mContext, "serverId"))) {
			holder.setImageByResource(R.id.iv_group_img, itemData.getIcon(),
					ImageOptionsConfiger.imgOptionsGroup);
		} else {
			holder.setImageByUrl(R.id.iv_group_img, itemData.getIcon(),
					ImageOptionsConfiger.imgOptionsGroup);
		}
		holder.setText(R.id.tv_group_name, itemData.getGroupName());

		TextView tv_msg = (TextView) holder.getView(R.id.tv_group_msg);// 内容

		// With no last message the digest line is hidden. Message types other than IMAGE, TXT,
		// VIDEO and VOICE leave the view visible with whatever text it had before.
		if (itemData.getLastMsg() != null) {
			tv_msg.setVisibility(View.VISIBLE);
			String name = "";
			// 最后一条消息没有昵称时，使用发送者ID
			if (TextUtils.isEmpty(itemData.getLastMsgNick())) {
				name = itemData.getLastMsg().getFrom();
			} else {
				name = itemData.getLastMsgNick();
			}

			// 自己发的消息，显示自己的昵称
			try {
				// If the sender is the current member, by id or by nickname, the row shows the
				// current nickname. Any exception here is swallowed and the raw name is kept.
				if (name.equals(SharedPreference.getString(mContext, "memberId"))
						 || name.equals(SharedPreference.getString(mContext, "memberNickName"))) {
					name = SharedPreference.getString(mContext, "memberNickName");
				}
			} catch (Exception e) {
			}

			if (itemData.getLastMsg().getType() == EMMessage.Type.IMAGE) {
				((TextView) holder.getView(R.id.tv_group_msg)).setText(
						SmileUtils.getSmiledText(mContext, new StringBuilder(
								name).append(":").append("[图片]")),
						TextView.BufferType.SPANNABLE);
			} else if (itemData.getLastMsg().getType() == EMMessage.Type.TXT) {
				// 判断是否是购物车管家 获取购物车管家最后一条消息内容
				if (itemData.getGroupId().equals(
						SharedPreference.getString(mContext, "serverId"))) {
					// For the service row a text body that parses as ChatInfo is shown as a goods
					// card label instead of the raw text. A null result falls back to the plain
					// digest.
					ChatInfo chatInfo = (ChatInfo) CommonUtils.getString(""
							+ getMessageDigest(itemData.getLastMsg(), mContext),
							ChatInfo.class);
					if (chatInfo != null) {
						((TextView) holder.getView(R.id.tv_group_msg)).setText(
								name + ":[商品信息]");
					} else {
						((TextView) holder.getView(R.id.tv_group_msg))
								.setText(SmileUtils.getSmiledText(
										mContext,
										new StringBuilder(name)
												.append(":")
												.append(getMessageDigest(
														itemData.getLastMsg(),
														mContext))),
										TextView.BufferType.SPANNABLE);
					}
				} else {
					((TextView) holder.getView(R.id.tv_group_msg)).setText(
							SmileUtils.getSmiledText(mContext, new StringBuilder(
											name)
											.append(":")
											.append(getMessageDigest(
													itemData.getLastMsg(),
													mContext))),
							TextView.BufferType.SPANNABLE);
				}
			} else if (itemData.getLastMsg().getType() == EMMessage.Type.VIDEO) {
				((TextView) holder.getView(R.id.tv_group_msg)).setText(
						SmileUtils.getSmiledText(mContext, new StringBuilder(
								name).append(":").append("[视频]")),
						TextView.BufferType.SPANNABLE);
			} else if (itemData.getLastMsg().getType() == EMMessage.Type.VOICE) {
				((TextView) holder.getView(R.id.tv_group_msg)).setText(
						SmileUtils.getSmiledText(mContext, new StringBuilder(
								name).append(":").append("[语音消息]")),
						TextView.BufferType.SPANNABLE);
			}
		} else {
			tv_msg.setVisibility(View.GONE);
		}

		// 消息未读数
		TextView tv_unread_msg = (TextView) holder.getView(R.id.tv_unread_msg);
		// 显示与此用户的消息未读数
		if (itemData.getUnreadMsg() > 0) {
			tv_unread_msg.setVisibility(View.VISIBLE);
			// Counts above 99 show "..."; for example 100 shows "...", while 99 shows "99".
			tv_unread_msg
					.setText(itemData.getUnreadMsg() > 99 ? "..." : String
							.valueOf(itemData.getUnreadMsg()));
		} else {
			// INVISIBLE keeps the badge space reserved so the row layout does not shift.
			tv_unread_msg.setVisibility(View.INVISIBLE);
		}

		// When isShowTime is false, tv_time is never written and keeps the text from the layout or
		// from a recycled row.
		if (isShowTime) {
			holder.setText(R.id.tv_time, itemData.getLastTime());
		}

		// 把群组设置为“不提醒”后显示“消息已屏蔽” 图标
		View iv_block_meg = holder.getView(R.id.iv_block_meg);
		// The mute list is fetched from the chat SDK for every row bound, and a null result is
		// treated as "nothing muted".
		List<String> groups = EMChatManager.getInstance().getChatOptions()
				.getGroupsOfNotificationDisabled();
		if (groups != null && groups.contains(itemData.getGroupId())) {
			iv_block_meg.setVisibility(View.VISIBLE);
		} else {
			iv_block_meg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns "" for any type without a case, VIDEO included. A voice-call text gets the
	 * voice_call prefix in front of its body.
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = mContext.getString(R.string.picture)
					+ imageBody.getFileName();
			break;
		case TXT: // 文本消息
			if (!message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = mContext.getString(R.string.voice_call)
						+ txtBody.getMessage();
			}
			break;
		case VOICE: // 语音消息
			digest = mContext.getString(R.string.voice);
			break;
		}
		return digest;
	}

}
