/*
 * Shows a paged list of users who reacted to a topic, loaded from the GETREWARDANDPRAISERECORD
 * endpoint using the topicId and topicCommentType extras from the Intent. initView reads those
 * extras and picks the title; initData wires the adapter and scroll-to-bottom paging. Each page
 * load goes through getNetDatas into getPraiseDetails, with pageLoadUtil tracking the page number
 * and merging each result into mDatas. Follow and unfollow requests carry the tapped row position
 * in their ReqTag, so the success callback can flip that row's isFollow flag. Both response
 * callbacks route results by request id.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.topic.PraiseBean;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.PureListRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.HeadPicLableImageView;
import cn.valnovia.mamhao.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class PraiseListActivity extends BaseActivity {

	/**
	 * Request id for page loads; onResponseSuccess and onResponseFailure switch on it to tell page
	 * results from follow calls.
	 */
	private final int GETNETDATA=1029;
	private String topicId;
	private MyListView lv_praise;
	private PageLoadUtil pageLoadUtil;
	private PraiseAdapter mAdapter;
	private List<PraiseBean> mDatas;
	/**
	 * Request ids for follow and unfollow; their ReqTag also carries the row position.
	 */
	private final int DOFOLLOW=1049;
	private final int CANCELFOLLOW=1349;
	private String topicCommentType;
	/**
	 * Page size given to PageLoadUtil, which returns it as the count parameter of every page
	 * request.
	 */
	private final int pageCount=20;
	/**
	 * True while the current load is a first page (initial load or retry); onResponseFailure reads
	 * it when choosing the error page.
	 */
	private boolean isFirst=false;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_praiselist);
		pageLoadUtil=new PageLoadUtil(pageCount);
		if(getIntent()!=null){
			topicId = getIntent().getStringExtra("topicId");
			topicCommentType=getIntent().getStringExtra("topicCommentType");
			// A topicCommentType of "1" selects the publike title and any other value the
			// givembean title; the same value is also sent to the server with each page request.
			if(topicCommentType.equals("1")){
				initTitleBar(getString(R.string.publike_title), Constant.DEFAULT_LEFT_BACK, null);
			}else{
				initTitleBar(getString(R.string.givembean_title), Constant.DEFAULT_LEFT_BACK, null);
			}
			
		}
		lv_praise=(MyListView) findViewById(R.id.lv_praise);
	}
	
	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
		isFirst=true;
		pageLoadUtil.updataPage(isFirst);
		getPraiseDetails(context, PraiseListActivity.this, pageLoadUtil.getCurrentPage()+"", pageLoadUtil.getPageSize()+"");
	}

	@Override
	protected void initData() {
		mDatas = new ArrayList<PraiseBean>();
		mAdapter=new PraiseAdapter(context, mDatas, R.layout.layout_praiseitems);
		lv_praise.setAdapter(mAdapter);
		// Reaching the bottom of the list loads the next page through getNetDatas(false); the
		// other two scroll callbacks do nothing.
		lv_praise.setOnMyScrollListener(new FooterListViewUtil.FooterScrollListener() {
			@Override
			public void onSrollToBottom() {
				getNetDatas(false);
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		}, true,true);
		lv_praise.getFooterView().setBackgroundColor(Color.WHITE);
		// The progress bar is shown before the first request goes out.
		showProgressBar(null);
		getNetDatas(true);
	}
	
	/**
	 * The isFirst field is set before the request is sent so that the failure callback sees the
	 * right value; updataPage then moves pageLoadUtil to the page that getPraiseDetails requests.
	 */
	private void  getNetDatas(boolean isFirst){
		this.isFirst=isFirst;
		pageLoadUtil.updataPage(isFirst);
		getPraiseDetails(context, PraiseListActivity.this, pageLoadUtil.getCurrentPage()+"", pageLoadUtil.getPageSize()+"");
	}

	@SuppressWarnings("unchecked")
	private void getPraiseDetails(Context context, AbstractRequest.ApiCallBack apiCallBack,String page, String count) {
		PureListRequest<PraiseBean, DefaultMamahaoServerError> req = new PureListRequest<PraiseBean, DefaultMamahaoServerError>(context, Constant.GETREWARDANDPRAISERECORD, apiCallBack, PraiseBean.class);
		req.setParam("topicId", topicId);
		req.setParam("topicCommentType", topicCommentType);
		req.setParam("page", page);
		req.setParam("count", count);
		addRequestQueue(req, GETNETDATA);
	}
	
	/**
	 * Without a memberId the user is sent to login and nothing is sent. Otherwise the ReqTag
	 * groups the request under this class name and stores currPosition as its identify value; for
	 * example, tapping row 3 sends identify 3, and on success item 3's isFollow becomes true. This
	 * request goes straight to MamaHaoApi rather than through addRequestQueue.
	 */
	private void dofollow(Context context, AbstractRequest.ApiCallBack apiCallBack,
			String userId,int currPosition) {
		if (TextUtils.isEmpty(memberId)) {
			jumpToBaoMaLogin(false);
		} else {
			BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(
					context, Constant.DOFOLLOW, apiCallBack, PaySuccedActivity.NetBean.class);
			req.setParam("userId", userId);
			ReqTag reqs=new ReqTag.Builder().reqGroupId(this.getClass().getName())
					.build(DOFOLLOW);
			reqs.setIdentify(currPosition);
			req.setTag(reqs);
			MamaHaoApi.getInstance().add(req);
		}
	}
	
	/**
	 * Same flow as dofollow but against CANCELFOLLOW; on success the row at currPosition gets
	 * isFollow set to false.
	 */
	private void cancelfollow(Context context, AbstractRequest.ApiCallBack apiCallBack,
			String userId,int currPosition) {
		if (TextUtils.isEmpty(memberId)) {
			jumpToBaoMaLogin(false);
		} else {
			BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(
					context, Constant.CANCELFOLLOW, apiCallBack, PaySuccedActivity.NetBean.class);
			req.setParam("userId", userId);
			ReqTag reqs=new ReqTag.Builder().reqGroupId(this.getClass().getName())
					.build(CANCELFOLLOW);
			reqs.setIdentify(currPosition);
			req.setTag(reqs);
			MamaHaoApi.getInstance().add(req);
		}
	}
	

	@Override
	protected void processClick(View v) {

	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case GETNETDATA:
			// pageLoadUtil merges the new page into mDatas; the footer goes to state 1 when
			// judgeHasMoreData reports more pages and to state 3 otherwise.
			List<PraiseBean> mData=(List<PraiseBean>) data;
			pageLoadUtil.handleDatas(mDatas, mData);
			if (pageLoadUtil.judgeHasMoreData(mData)) {
				lv_praise.setFooterState(1);
			} else {
				lv_praise.setFooterState(3);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		case DOFOLLOW:
			showToast(getString(R.string.collect_store));
			// identify is the adapter position stored by dofollow; any exception from the cast or
			// lookup is ignored, and the list is then not refreshed.
			try{
				((PraiseBean) mAdapter.getItem((Integer) tag.getIdentify())).isFollow=true;
				mAdapter.notifyDataSetChanged();
			}catch (Exception e) {
				
			}
			break;
		case CANCELFOLLOW:
			showToast(getString(R.string.cancel_atten_s));
			try{
				((PraiseBean) mAdapter.getItem((Integer) tag.getIdentify())).isFollow=false;
				mAdapter.notifyDataSetChanged();
			}catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResponseFailure(ReqTag tag,
			MamaHaoServerError defaultErrorBean, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, defaultErrorBean, clientError);
		switch (tag.getReqId()) {
		case GETNETDATA:
			// On a failed page load the footer returns to state 1 unless pageLoadUtil reports that
			// data was reset.
			if (!pageLoadUtil.isResetData()) {
				lv_praise.setFooterState(1);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			if (clientError != null && clientError==AbstractRequest.MamaHaoError.NetworkError|| clientError==AbstractRequest.MamaHaoError.NoConnectionError && isFirst) {
				showErrorPage(null, -1);
			} else {
				showErrorPage(null, -1, getString(R.string.error_server));
			}
			break;
		case DOFOLLOW:
			// The server's message is shown when present and non-empty; otherwise a generic
			// follow-failure string is shown.
			if(defaultErrorBean!=null&&!TextUtils.isEmpty(defaultErrorBean.msg)){
				showToast(defaultErrorBean.msg);
			}else{
				showToast(getString(R.string.collect_store_faile));
			}
			break;
		case CANCELFOLLOW:
			if(defaultErrorBean!=null&&!TextUtils.isEmpty(defaultErrorBean.msg)){
				showToast(defaultErrorBean.msg);
			}else{
				showToast(getString(R.string.cancel_atten_f));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Binds each PraiseBean to a layout_praiseitems row, with a follow button or an mbeans count
	 * depending on commentType.
	 */
	private class PraiseAdapter extends CommonAdapter<PraiseBean>{

		public PraiseAdapter(Context context, List<PraiseBean> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void convert(BaseViewHolder holder, final PraiseBean   itemData, final int position,ViewGroup parent) {
			HeadPicLableImageView layout_head=(HeadPicLableImageView) holder.getView(R.id.layout_head);
			// Tapping the avatar opens UserHomeActivity for fromMemberId; isMine is true only when
			// the user is logged in and fromMemberId equals memberId.
			layout_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					boolean isMine = false;
					if(isLogin()){
						isMine = (itemData.fromMemberId.equals(memberId)) ? true : false;
					}
					startActivity(new Intent(PraiseListActivity.this, UserHomeActivity.class).putExtra("isMine", isMine).putExtra("userId", itemData.fromMemberId));
				}
			});
			ImageView iv_user_head = layout_head.getHeadView();
			holder.setImageByUrl(iv_user_head, itemData.memberPic, ImageOptionsConfiger.getImageOptions(R.drawable.center_icon_favicon));
			
			layout_head.initVipLable(itemData);
			
			// The status label appears only when memberTypeDes is non-empty and memberType is
			// non-zero; otherwise it is hidden.
			if(!TextUtils.isEmpty(itemData.memberTypeDes) && itemData.memberType != 0){
				holder.setText(R.id.tv_topic_status, itemData.memberTypeDes);
				holder.getView(R.id.tv_topic_status).setVisibility(View.VISIBLE);
			}else{
				holder.getView(R.id.tv_topic_status).setVisibility(View.GONE);
			}
			
			// Rows with commentType 1 show the follow button, styled by isFollow: grey text on
			// bt_topic_w when followed, dark text on bt_topic_y when not. Other rows show the
			// mbeans count with a plus sign, so mbeans 5 reads "+5".
			if(itemData.commentType==1){
				holder.getView(R.id.btn_atten).setVisibility(View.VISIBLE);
				holder.getView(R.id.lil_topic_count).setVisibility(View.GONE);
				if(itemData.isFollow){
					holder.setText(R.id.btn_atten, "已关注");
					((TextView)holder.getView(R.id.btn_atten)).setTextColor(Color.LTGRAY);
					holder.getView(R.id.btn_atten).setBackgroundResource(R.drawable.bt_topic_w);
				}else{
					holder.setText(R.id.btn_atten, "+关注");
					((TextView)holder.getView(R.id.btn_atten)).setTextColor(0xFF333333);
					holder.getView(R.id.btn_atten).setBackgroundResource(R.drawable.bt_topic_y);
				}
				holder.getView(R.id.btn_atten).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// checkLogin returns false only when logged in. Tapping your own row shows
						// a toast; otherwise the row's isFollow decides between unfollowing and
						// following.
						if(!checkLogin()){
							if(itemData.fromMemberId.equals(memberId)){
								showToast("无法关注自己");
							}else if(itemData.isFollow){
								cancelfollow(context, PraiseListActivity.this, itemData.fromMemberId, position);
							}else{
								dofollow(context, PraiseListActivity.this, itemData.fromMemberId, position);
							}
						}
					}
				});
			}else{
				holder.getView(R.id.lil_topic_count).setVisibility(View.VISIBLE);
				holder.getView(R.id.btn_atten).setVisibility(View.GONE);
				holder.setText(R.id.tv_topic_count, "+"+itemData.mbeans);
			}
			// Name and birthday are written only when non-empty.
			if(!TextUtils.isEmpty(itemData.memberName)){
				holder.setText(R.id.tv_topic_name, itemData.memberName);
			}
			if(!TextUtils.isEmpty(itemData.babyBirthday)){
				holder.setText(R.id.tv_topic_age, itemData.babyBirthday);
			}
		}
		
	}
	/**
	 * Returns true after sending the user to login when memberId is empty, and false when a member
	 * is logged in; callers go on only on false.
	 */
	private boolean checkLogin() {
		boolean toLogin = false;
		if (TextUtils.isEmpty(memberId)) {
			jumpToBaoMaLogin(false);
			toLogin = true;
		}
		return toLogin;
	}
}
