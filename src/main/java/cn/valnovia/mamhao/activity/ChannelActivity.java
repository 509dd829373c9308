/*
 * Shows two lists of channels, the ones the member follows and recommended ones, and lets the
 * member follow or unfollow them. The followed list starts from InterestFragment.channels, and the
 * recommended list is fetched from the server in initData. Each network call goes through
 * addRequestQueue with one of four request ids. onResponseSuccess branches on that id: a list
 * query replaces an adapter's data, and a follow or unfollow reply re-queries both lists. The
 * close button in the title bar ends the screen with RESULT_OK.
 */
package cn.valnovia.mamhao.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.interest.Channel;
import cn.valnovia.mamhao.fragment.InterestFragment;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.JsonElementRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.ViewUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends BaseActivity{

	private MyChannelAdapter mChannelAdapter;
	/**
	 * Starts as the very list object held in InterestFragment.channels, so removing the id-0
	 * channel in initView changes that shared list too. A later QUERY_MYCHANNEL reply replaces it
	 * with a freshly parsed list.
	 */
	private List<Channel> myChannels;
	ListView lv_channels_mine ;
	ListView lv_channels_more ;
	TextView bt_title_left;
	TextView bt_title_right;
	TextView title_name;

	/**
	 * Request ids passed to addRequestQueue and read back through tag.getReqId() in
	 * onResponseSuccess to tell the four replies apart, so they must stay distinct.
	 */
	private static int QUERRY_RECOMMNED_CHANNELS = 1;
	private static int QUERRY_RECOMMNED_CHECK = 2;
	private static int QUERRY_RECOMMNED_CANCEL = 3;
 	private static int QUERY_MYCHANNEL = 4;

	@Override
	protected void initView() {

		setContentView(R.layout.fragment_channel_list);
		// The view fields used below are not assigned anywhere in this class, so their use right
		// after this call depends on it filling them.
		ViewUtils.initView(this);

		bt_title_left.setVisibility(View.GONE);
		title_name.setVisibility(View.GONE);
		bt_title_right.setVisibility(View.VISIBLE);
		// The right title button carries only a dismiss icon; processClick treats a click on it as
		// closing the screen.
		bt_title_right.setCompoundDrawables(null, null,
				CommonUtils.GetDrawable(context, R.drawable.ic_goods_details_dismiss_popwin), null);

		bt_title_right.setOnClickListener(this);

		//基于上一个界面获取到的数据初始话adapter
		myChannels = InterestFragment.channels;
		// Keeps the id-0 channel out of the followed list shown here.
		myChannels = removeDefaultChannel(myChannels);

		moreChannels = new ArrayList<>();

		//为两个listview设置adapter和data
		mChannelAdapter = new MyChannelAdapter(context, myChannels, R.layout.item_channel_list);
		moreChannelAdapter = new MoreChannelAdapter(context, moreChannels, R.layout.item_channel_list);

		lv_channels_mine.setAdapter(mChannelAdapter);
		lv_channels_more.setAdapter(moreChannelAdapter);

	}

	/**
	 * Removes only the first channel whose id is 0, in place, and returns the same list. For ids
	 * [3, 0, 0] the result is [3, 0], and a list with no id 0 comes back unchanged.
	 */
	private List<Channel> removeDefaultChannel(List<Channel> channels)
	{
		int position = -1;
		for(int i=0;i<channels.size();i++)
		{
			if(channels.get(i).getChannelId()==0)
			{
				position = i;break;
			}
		}

		if(position>=0)
		{
			channels.remove(position);
		}

		return channels;
	}

	private List<Channel> moreChannels;
	private MoreChannelAdapter moreChannelAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {

		querryMoreChannel();

	}

	/**
	 * Re-fetches the followed channels for the member id kept in SharedPreference, sending start 0
	 * and count -1. The reply is handled under QUERY_MYCHANNEL.
	 */
	private void querryMyChannels()
	{
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context,Constant.QUERY_FOLLOW_CHANNEL,this);
		req.setParam("memberId",SharedPreference.getString(context,"memberId"));
		req.setParam("start", "0");
		req.setParam("count", "-1");
		addRequestQueue(req,QUERY_MYCHANNEL);
	}

	/**
	 * Fetches recommended channels from offset 0 without a count parameter. It runs on start and
	 * again after each follow or unfollow succeeds.
	 */
	private void querryMoreChannel()
	{
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context,Constant.QUERY_RECOMMNED_CHANNEL,this);
		req.setParam("memberId",SharedPreference.getString(context,"memberId"));
		req.setParam("start","0");
		addRequestQueue(req,QUERRY_RECOMMNED_CHANNELS);
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);

		if(tag.getReqId()==QUERRY_RECOMMNED_CHANNELS)
		{
			// The cast assumes a JSON array reply. If Gson cannot map it to Channel objects, the
			// exception is only printed and the adapter keeps the list object it already had.
			JsonArray ja = (JsonArray) data;
			moreChannels.clear();

			try {
				moreChannels = new Gson().fromJson(ja, new TypeToken<List<Channel>>() {
				}.getType());
				// The parsed list is a new object, so the adapter must be pointed at it; clearing
				// the old list alone would not show the new rows.
				moreChannelAdapter.setData(moreChannels);
			}catch (Exception e)
			{
				e.printStackTrace();
			}


		}
		else if(tag.getReqId() == QUERRY_RECOMMNED_CHECK)
		{
			// A follow succeeded, so both lists are queried again to match the server's new state.
			showToast("关注成功");
			querryMyChannels();
			querryMoreChannel();

		}
		else if(tag.getReqId() == QUERRY_RECOMMNED_CANCEL)
		{
			// An unfollow succeeded; the same two queries refresh both lists.
			showToast("取消关注成功");
			querryMyChannels();
			querryMoreChannel();
		}
		else if(tag.getReqId()==QUERY_MYCHANNEL)
		{
			JsonArray ja = (JsonArray) data;
			myChannels.clear();

			try {
				myChannels = new Gson().fromJson(ja, new TypeToken<List<Channel>>() {
				}.getType());
				// The fresh server list passes through the same id-0 filter as the initial one.
				myChannels = removeDefaultChannel(myChannels);
				mChannelAdapter.setData(myChannels);
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void processClick(View v) {

		switch (v.getId())
		{
			case R.id.bt_title_right:
				// Hands the launching intent back unchanged as the result.
				setResult(Activity.RESULT_OK,getIntent());
				finish();
				break;

		}

	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Rows of recommended channels, each with a follower count and a follow button.
	 */
	private class MoreChannelAdapter extends CommonAdapter<Channel> {

		public MoreChannelAdapter(Context context, List<Channel> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		public MoreChannelAdapter(Context context, List<Channel> mDatas, int itemLayoutId, int count) {
			super(context, mDatas, itemLayoutId, count);
		}

		@Override
		public void setData(List<Channel> mDatas) {
			// Takes the given list by reference and redraws at once; the activity's moreChannels
			// and this adapter then share one list.
			this.mDatas = mDatas;
			notifyDataSetChanged();
		}

		@Override
		public void convert(BaseViewHolder holder, final Channel itemData, int position, ViewGroup parent) {

			holder.setImageByUrl(R.id.iv_user_head, itemData.getThumbnail(),
					ImageOptionsConfiger.getImageOptions(R.drawable.dot_gray_40));
			holder.setText(R.id.tv_channel_title,itemData.getName());
			holder.setText(R.id.tv_channel_subtitle, itemData.getChannelDesc());

			final LinearLayout linear_channel_check = (LinearLayout) holder.getView(R.id.linear_channel_check);
			TextView tv_channel_titlemsg = (TextView) holder.getView(R.id.tv_channel_titlemsg);
			tv_channel_titlemsg.setVisibility(View.VISIBLE);
			// A follower count of 12, for example, is shown as (12人关注).
			tv_channel_titlemsg.setText("("+itemData.getFollowCount()+"人关注)");

			final TextView tv_channel_cancle = (TextView) holder.getView(R.id.tv_channel_cancle);
			tv_channel_cancle.setText("+ 关注");

			linear_channel_check.setGravity(Gravity.CENTER);
			tv_channel_cancle.setBackgroundResource(0);
			linear_channel_check.setBackgroundResource(R.drawable.bt_white_3);

			// Each bind sets a new listener capturing this row's channel, so a reused row view
			// acts on the channel it now shows. The request sends type 1, and the label turns to
			// 已关注 before any reply arrives.
			tv_channel_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(ChannelActivity.this.context, Constant.QUERY_RECOMMNED_CHECK, ChannelActivity.this);
					req.setParam("channelId", itemData.getChannelId() + "");
					req.setParam("type", "1");
					addRequestQueue(req, QUERRY_RECOMMNED_CHECK);
					tv_channel_cancle.setText("已关注");
				};
			});
		}

	}



	/**
	 * Rows of followed channels, each with a remove button.
	 */
	private class MyChannelAdapter extends CommonAdapter<Channel> {

		public MyChannelAdapter(Context context, List<Channel> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		public MyChannelAdapter(Context context, List<Channel> mDatas, int itemLayoutId, int count) {
			super(context, mDatas, itemLayoutId, count);
		}

		@Override
		public void setData(List<Channel> mDatas) {
			this.mDatas = mDatas;
			notifyDataSetChanged();
		}

		@Override
		public void convert(BaseViewHolder holder, final Channel itemData, int position, ViewGroup parent) {

			holder.setImageByUrl(R.id.iv_user_head, itemData.getThumbnail(),
					ImageOptionsConfiger.getImageOptions(R.drawable.dot_gray_40));

			holder.setText(R.id.tv_channel_title,itemData.getName());
			holder.setText(R.id.tv_channel_subtitle, itemData.getChannelDesc());

			TextView tv_channel_cancle = (TextView) holder.getView(R.id.tv_channel_cancle);

			// Official channels (isofficial 1) hide the remove button, so they cannot be
			// unfollowed from here.
			if(itemData.getIsofficial()==1){
				tv_channel_cancle.setVisibility(View.GONE);
			}
			else
			{
				tv_channel_cancle.setVisibility(View.VISIBLE);
			}
			tv_channel_cancle.setCompoundDrawables(null, null,
					CommonUtils.GetDrawable(ChannelActivity.this.context, R.drawable.icon_login_delete), null);

			tv_channel_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unfollowing calls the same endpoint as following, with type 0 instead of 1.
					// It is tagged QUERRY_RECOMMNED_CANCEL so the success branch shows the cancel
					// message.
					JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(ChannelActivity.this.context, Constant.QUERY_RECOMMNED_CHECK, ChannelActivity.this);
					req.setParam("channelId", itemData.getChannelId() + "");
					req.setParam("type", "0");
					addRequestQueue(req, QUERRY_RECOMMNED_CANCEL);
				}
			});

		}

	}

}
