/*
 * Shows the comments on one plan, identified by planId, as a paged list and lets the user post a
 * new comment from the bottom input bar. Nothing loads until the fragment first becomes visible.
 * At that point onFirstUserVisible builds the adapter over mDatas, wires scrolling, item clicks
 * and sending, then requests page one. Requests are queued on the host activity and answered
 * through onResponseSuccess and onResponseFailure, where the GETCOMMENTS and ADDCOMMENTS ids pick
 * the branch. pageLoadUtil and isFirst carry page state from request to response. Tapping a row
 * opens ChipCommentActivity, whose result either removes that row or updates its reply count.
 */
package cn.valnovia.mamhao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ChipCommentActivity;
import cn.valnovia.mamhao.activity.ChipGoodDetails;
import cn.valnovia.mamhao.activity.LoginActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.allthechips.ChipComment;
import cn.valnovia.mamhao.domain.allthechips.GetCommentList;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.utils.PayPwdDialog;
import cn.valnovia.mamhao.widget.CommentEditMessage;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.HeadPicLableImageView;
import cn.valnovia.mamhao.widget.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ChipCommentListFragment
 * @Description: 全部晒货评论列表
 * 
 */
public class ChipCommentListFragment extends BaseFragment {
	/**
	 * Request ids passed to addRequestQueue and read back through tag.getReqId() to tell list
	 * replies from post replies, so the two values must differ.
	 */
	private final int GETCOMMENTS = 1212;
	private final int ADDCOMMENTS = 1232;
	private List<ChipComment> mDatas;
	private String planId;
	private MyListView lv;
	private CommentAdapter mAdapter;
	private LinearLayout lil_empty;
	private CommentEditMessage lil_bottoms;

	private PageLoadUtil pageLoadUtil;
	/**
	 * Page size given to PageLoadUtil and sent as the "count" parameter of each list request.
	 */
	public static final int pageCount = 10;
	/**
	 * Records whether the latest list request was a refresh from page one. The response handlers
	 * read it to decide whether an empty result means an empty page.
	 */
	private boolean isFirst = true;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_chipcomment, null);
		lv = (MyListView) view.findViewById(R.id.lv_chip_comment);
		pageLoadUtil = new PageLoadUtil(pageCount);
		lil_empty = (LinearLayout) view.findViewById(R.id.lil_empty);
		lil_bottoms = (CommentEditMessage) view.findViewById(R.id.lil_bottoms);

		// 触摸隐藏输入法
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Any finger-down on the list hides the keyboard through the host activity, which
				// must be a ChipGoodDetails or the cast fails.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ChipGoodDetails) baseActivity).hideSoftInputFromWindow();
				}
				// Returning false leaves the event unconsumed, so the list still scrolls and
				// handles clicks.
				return false;
			}
		});
		return view;
	}

	/**
	 * Returns this so it can be chained on creation. planId must be set before the fragment first
	 * becomes visible, because every list and post request sends it.
	 */
	public ChipCommentListFragment setPlanId(String planId) {
		this.planId = planId;
		return this;
	}

	@Override
	protected void onFirstUserVisible() {
		super.onFirstUserVisible();
		// Runs only on first visibility, so mDatas and mAdapter stay null until then; the mAdapter
		// null checks in the response handlers rely on this.
		mDatas = new ArrayList<>();

		mAdapter = new CommentAdapter(baseActivity, mDatas, R.layout.layout_chipcomment_items);
		lv.setAdapter(mAdapter);

		// 列表尾部滚动监听
		lv.setOnMyScrollListener(new FooterListViewUtil.FooterScrollListener() {
			@Override
			public void onSrollToBottom() {
				// Reaching the footer asks for the next page rather than a refresh.
				getCommentList(false);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Touch on the list is switched off only when it is idle and scrolled fully to the
				// top, that is, when the first row's top sits exactly at the top padding. Any
				// other scroll state switches it back on.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getChildCount() > 0 && view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() == view.getPaddingTop()) {
					lv.setTouchAble(false);
				} else {
					lv.setTouchAble(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		// 列表点击
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Request code 123 is the one onActivityResult checks. The row's position travels
				// as "index" so the result can find the same row, and the item itself is passed as
				// a Serializable.
				baseActivity.startActivityForResult(new Intent(baseActivity, ChipCommentActivity.class).putExtra("ChipComment", (Serializable) mAdapter.getItem(position)).putExtra("index", position),
						123);
			}
		});

		lil_bottoms.setInputMessageListener(new CommentEditMessage.InputMessageListener() {

			@Override
			public String sendMessage(String input) {
				// Blank input sends nothing.
				if (!TextUtils.isEmpty(input)) {
					addCommenntList(baseActivity, ChipCommentListFragment.this, input);
				}
				// The empty string is returned whether or not a request went out.
				return "";
			}
		});

		getCommentList(true);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// lil_bottoms is found in initView, so this relies on the view having been created.
		lil_bottoms.onDestory();
	}

	@Override
	protected void processClick(View v) {

	}

	/**
	 * 请求一页评论
	 * @param isRefresh 是否从第一页重新加载
	 */
	private synchronized void getCommentList(boolean isRefresh) {
		// synchronized keeps setting the isFirst flag and updating the page together for one call.
		// updataPage gets the refresh flag before the current page and page size are read for the
		// request.
		this.isFirst = isRefresh;
		pageLoadUtil.updataPage(isRefresh);
		getCommenntList(baseActivity, this, pageLoadUtil.getCurrentPage() + "", pageLoadUtil.getPageSize() + "");
	}

	/**
	 * 获取评论列表
	 * @param currentPage
	 * @param pageCount
	 */
	private void getCommenntList(Context context, AbstractRequest.ApiCallBack apiCallBack, String currentPage, String pageCount) {
		BeanRequest<GetCommentList, DefaultMamahaoServerError> req = new BeanRequest<GetCommentList, DefaultMamahaoServerError>(context, Constant.QUERY_PLAN_COMMENTLIST, apiCallBack, GetCommentList.class);
		req.setParam("planId", planId);
		req.setParam("page", currentPage);
		req.setParam("count", pageCount);
		// The GETCOMMENTS id routes the reply to the matching case in the response handlers.
		baseActivity.addRequestQueue(req, GETCOMMENTS);
	}

	/***
	 * 添加评论
	 * 
	 */
	private void addCommenntList(Context context, AbstractRequest.ApiCallBack apiCallBack, String commentContent) {
		// memberId comes from BaseFragment. When it is null or empty, the login screen opens and
		// no comment is sent.
		if (TextUtils.isEmpty(memberId)) {
			baseActivity.jumpToNextActivity(LoginActivity.class, false);
		} else {
			BeanRequest<PayPwdDialog.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PayPwdDialog.NetBean, DefaultMamahaoServerError>(context, Constant.ADD_COMMENT, apiCallBack, PayPwdDialog.NetBean.class);
			req.setParam("planId", planId);
			req.setParam("parentPlanCommentId", "");
			req.setParam("toMemberId", "");
			req.setParam("commentContent", commentContent);
			// ADDCOMMENTS routes the reply to the case that shows the success or failure toast.
			baseActivity.addRequestQueue(req, ADDCOMMENTS);
		}
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case GETCOMMENTS:
			GetCommentList bean = (GetCommentList) data;
			// The new page is handed to pageLoadUtil together with mDatas, the list the adapter
			// was built with, and notifyDataSetChanged below then redraws the rows.
			pageLoadUtil.handleDatas(mDatas, bean.data);

			// 首次加载且无数据时显示空页面
			if (isFirst && bean.data != null && bean.data.size() == 0) {
				// For example, a refresh returning an empty list shows the empty view. A later
				// page returning empty, or a reply with null data, hides it.
				lil_empty.setVisibility(View.VISIBLE);
			} else {
				lil_empty.setVisibility(View.GONE);
			}

			if (pageLoadUtil.judgeHasMoreData(bean.data)) {
				lv.setFooterState(1);
			} else {
				lv.setFooterState(3);
			}
			// mAdapter exists only after onFirstUserVisible.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		case ADDCOMMENTS:
			baseActivity.showToast(getString(R.string.chip_add_comments));
			// The list is reloaded from page one so the new comment shows at the top.
			getCommentList(true);
			// This runs as soon as the refresh is queued, before its reply arrives.
			lv.setSelection(0);
			((ChipGoodDetails) baseActivity).hideSoftInputFromWindow();
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		switch (tag.getReqId()) {
		case GETCOMMENTS:
			// Unless pageLoadUtil reports a data reset, the footer goes back to state 1 after the
			// error.
			if (!pageLoadUtil.isResetData()) {
				lv.setFooterState(1);// 异常重置状态
			}
			// On a failed refresh the empty view is shown even if earlier rows are still in
			// mDatas.
			if (isFirst)
				lil_empty.setVisibility(View.VISIBLE);
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		case ADDCOMMENTS:
			baseActivity.showToast(getString(R.string.chip_add_commentf));
			break;
		}
	}

	/**
	 * Binds one ChipComment per row, filling avatar, name, stage, time, reply count and text from
	 * the comment and its fromMember.
	 */
	private class CommentAdapter extends CommonAdapter<ChipComment> {

		public CommentAdapter(Context context, List<ChipComment> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(final BaseViewHolder holder, ChipComment itemData, int position, ViewGroup parent) {
			// When fromMember is null, no avatar URL is set and the name falls back to
			// chip_no_name. initVipLable still receives the null member.
			HeadPicLableImageView layout_head = (HeadPicLableImageView) holder.getView(R.id.layout_head);
			// 加载头像
			if (itemData.fromMember != null) {
				holder.setImageByUrl(layout_head.getHeadView(), itemData.fromMember.headPortrait, ImageOptionsConfiger.getImageOptions(R.drawable.center_icon_favicon));
			}
			layout_head.initVipLable(itemData.fromMember);
			// 用户名处理
			TextView tv_chip_name = (TextView) holder.getView(R.id.tv_chip_name);
			if (itemData.fromMember != null && !TextUtils.isEmpty(itemData.fromMember.nickName)) {
				tv_chip_name.setText(itemData.fromMember.nickName);
			} else {
				tv_chip_name.setText(getString(R.string.chip_no_name));
			}
			// 用户阶段
			if (itemData.fromMember != null && !TextUtils.isEmpty(itemData.fromMember.stage)) {
				holder.setText(R.id.tv_chip_age, itemData.fromMember.stage);
			}

			// 评论时间
			if (!TextUtils.isEmpty(itemData.commentDate)) {
				holder.setText(R.id.tv_chip_time, DateUtils.getDataFormat(itemData.commentDate));
			}

			// memberId 不为 0 时显示用户阶段，否则隐藏并换用名称颜色
			if ((itemData.fromMember != null && !itemData.fromMember.memberId.equals("0"))) {
				// Example: a memberId of "0" hides the stage and colors the name 0xffff4d61, and a
				// null fromMember takes the same branch. Any other memberId shows the stage with a
				// grey 0xff666666 name.
				holder.getView(R.id.tv_chip_age).setVisibility(View.VISIBLE);
				tv_chip_name.setTextColor(0xff666666);
			} else {
				holder.getView(R.id.tv_chip_age).setVisibility(View.GONE);
				tv_chip_name.setTextColor(0xffff4d61);
			}

			// 评论数
			holder.setText(R.id.tv_chip_count, String.format(getString(R.string.chip_comment_count), itemData.replyCount + ""));
			// commentContent is set only when non-empty. The reply count just above is always set,
			// with replyCount formatted into chip_comment_count, so a count of zero shows too.
			if (!TextUtils.isEmpty(itemData.commentContent)) {
				holder.setText(R.id.tv_chipcomment_content, itemData.commentContent);
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Only the 123 request from a row click returning RESULT_OK is handled. Any exception
			// raised in here, such as an index outside the list, is caught and ignored.
			if (123 == requestCode && resultCode == Activity.RESULT_OK) {
				if (data.getBooleanExtra("isRemove", false)) {
					// remove(int) drops the row by position, using 0 if "index" is missing. The
					// empty view then follows the new list size.
					mDatas.remove(data.getIntExtra("index", 0));
					mAdapter.notifyDataSetChanged();
					if (mDatas.size() == 0) {
						lil_empty.setVisibility(View.VISIBLE);
					} else {
						lil_empty.setVisibility(View.GONE);
					}
				} else {
					((ChipComment) mAdapter.getItem(data.getIntExtra("index", 0))).replyCount = data.getIntExtra("replyCount", 0);
					// Otherwise only the reply count of the row at "index" is replaced, with 0
					// when the extra is missing, and the list is redrawn.
					mAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {

		}
	}
}
