/*
 * Binds follow-up comments to list rows, where each row shows a coloured speaker line and the
 * comment text. CommonAdapter calls convert for each visible position with that row's item.
 * setData swaps the backing list and redraws. When the reply target has a nickname, the speaker
 * line reads "sender, reply word, target" with spans. Otherwise it shows only the sender and a
 * colon.
 */
package cn.valnovia.mamhao.adapter.bmq;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.domain.topic.FollowComments;
import cn.valnovia.mamhao.domain.topic.MemberObject;
import cn.valnovia.mamhao.utils.ObjectIsEmpty;

import java.util.List;

public class MsgAdapter extends CommonAdapter<FollowComments> {
	/**
	 * Kept for resource lookups in convert, where the span colours are read on every bind.
	 */
	private Context context;

	public MsgAdapter(Context context, List<FollowComments> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.context = context;
	}

	public MsgAdapter(Context context, List<FollowComments> mDatas,
			int itemLayoutId, int ChoiceMode) {
		super(context, mDatas, itemLayoutId, ChoiceMode);
		this.context = context;
	}

	/**
	 * Replaces the list reference rather than copying into it, so later changes to the caller's
	 * list show up on the next redraw.
	 */
	public void setData(List<FollowComments> mDatas) {
		this.mDatas = mDatas;
		this.notifyDataSetChanged();
	}

	@Override
	public void convert(BaseViewHolder viewHolder, FollowComments itemData,
			int pos, ViewGroup parent) {
		// Each object is passed through ObjectIsEmpty.isEmpty and its result is used in place of
		// the original, so the rest of convert works on that returned value.
		itemData = (FollowComments) ObjectIsEmpty.isEmpty(itemData,FollowComments.class);
		MemberObject toMemberObject = (MemberObject)ObjectIsEmpty.isEmpty(itemData.toMemberObject,MemberObject.class); // 被回复参数
		MemberObject fromMemberObject =(MemberObject)ObjectIsEmpty.isEmpty(itemData.fromMemberObject,MemberObject.class); // 回复参数
		 
		// The reply layout is chosen only when the target has a non-empty nickname. A missing
		// target or an empty name falls through to the plain sender label.
		if (toMemberObject != null && !TextUtils.isEmpty(toMemberObject.nickName)) {
			String reply = "";
			if (fromMemberObject != null){
				reply = fromMemberObject.nickName.toString();
			} 
	
			String recoder = "";
			if (toMemberObject != null){
				recoder = toMemberObject.nickName.toString();
			} 
			
				String name = reply + "  回复" + "  " + recoder + " :";
				SpannableStringBuilder msgName = new SpannableStringBuilder(name);
				ForegroundColorSpan msgPinkColor = new ForegroundColorSpan(
					context.getResources().getColor(R.color.C5));
				ForegroundColorSpan msgWhiteColor = new ForegroundColorSpan(
					context.getResources().getColor(R.color.C4));
				// With reply "A" and target "B", name is "A  回复  B :" and indexOf gives 3. So
				// colour C5 covers 0 to 3 ("A  ") and C4 covers 3 to 5, the reply word. The target
				// name keeps the view's own colour.
				msgName.setSpan(msgPinkColor, 0, name.indexOf("回复"),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				msgName.setSpan(msgWhiteColor, name.indexOf("回复"),
					name.indexOf("回复") + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			viewHolder.setText(R.id.tv_msg_memberName, msgName);
		} else {
			String name = "";
			if (fromMemberObject != null){
			 	name = fromMemberObject.nickName.toString();
			} 
			viewHolder.setText(R.id.tv_msg_memberName,name + ": ");
		}
		// The comment body is set in both branches, after the name line.
		viewHolder.setText(R.id.tv_msg_content, itemData.comment);
	}

}
