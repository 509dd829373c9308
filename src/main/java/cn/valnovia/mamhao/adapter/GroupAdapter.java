/*
 * Shows group chat members in group_details_item rows. Each row gets the member's avatar, name and
 * a tag label whose text comes from Constant.USER_TAG_STRS by the member's tag number.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.chatInfo.ChatUser;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.Constant;

import java.util.List;

public class GroupAdapter extends CommonAdapter<ChatUser> {

	private String memberId;

	public GroupAdapter(String memberId,Context context, List<ChatUser> datas) {
		super(context, datas, R.layout.group_details_item);

		this.memberId = memberId;
	}

	@Override
	public void convert(BaseViewHolder holder, ChatUser itemData, int position,
			ViewGroup parent) {
		holder.setImageByUrl(R.id.iv_user_head, itemData.getMemberPic(),
				ImageOptionsConfiger.imgOptionsMam);
		holder.setText(R.id.tv_user_name, itemData.getMemberName());
		TextView tv_tag = (TextView) holder.getView(R.id.tv_usertag);
		// Tag 0 hides the label. Any other value indexes USER_TAG_STRS directly, so it must be a
		// valid index of that array. For example, tag 2 shows USER_TAG_STRS[2].
		if (itemData.getMmqMemberTag() != 0) {
			tv_tag.setVisibility(View.VISIBLE);
			tv_tag.setText(Constant.USER_TAG_STRS[itemData.getMmqMemberTag()]);
		} else {
			tv_tag.setVisibility(View.GONE);
		}

	}

}
