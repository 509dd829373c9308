/*
 * Paged comment list for one purchased item, with an input bar for posting a new comment. Pages of
 * 10 are requested with the GETCOMMENTS tag: the first page on start or retry, and the next page
 * each time the list footer is scrolled into view. A post is sent with the ADDCOMMENTS tag and
 * needs a logged-in member. total starts from the server's count on the first page and is adjusted
 * on each add and remove; finish returns it as "replayCount". Tapping a row opens the detail
 * screen with request code 123, and its result either removes that row or updates its reply count.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.allthechips.ChipComment;
import cn.valnovia.mamhao.domain.allthechips.CommentDetails;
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
import cn.valnovia.mamhao.widget.CommentEditMessage;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.HeadPicLableImageView;
import cn.valnovia.mamhao.widget.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品的评论列表界面
 */
public class MHCommentListActivity extends BaseActivity {

	private MyListView mListView;
	/**
	 * Request ids passed to addRequestQueue; the response handlers read them back from
	 * tag.getReqId() to tell a list load from a post.
	 */
	private final int GETCOMMENTS=1212;
	private final int ADDCOMMENTS=1232;
	private PageLoadUtil pageLoadUtil;
	private LinearLayout lil_empty;
	private List<ChipComment> mDatas;
	/**
	 * Tells the response handlers whether the last list request restarted from the first page,
	 * which decides whether total is reset and the empty view may show.
	 */
	private boolean isFirst=true;
	private CommentAdapter mAdapter;
	private CommentEditMessage lil_bottoms;
	private String purchaseGoodsId;
	/**
	 * Server comment count: set from the first page, +1 per successful post, -1 per removal in the
	 * detail screen. Comparing it with mDatas.size() shows whether every page is loaded.
	 */
	private int total;
	public static final int pageCount=10;
	private InputMethodManager manager;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_mh_commentlist);
		initTitleBar("评论", Constant.DEFAULT_LEFT_BACK, null);
		if(getIntent()!=null){
			purchaseGoodsId=getIntent().getStringExtra("purchaseGoodsId");
			if (TextUtils.isEmpty(purchaseGoodsId)) {
				// The id may arrive as a String or an int extra; the int is tried only when the
				// String is empty, and -1 is used if both are missing.
				purchaseGoodsId=String.valueOf(getIntent().getIntExtra("purchaseGoodsId", -1));
			}
		}
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mListView=(MyListView) findViewById(R.id.lv_mh_comment);
		pageLoadUtil=new PageLoadUtil(pageCount);
		lil_empty = (LinearLayout)findViewById( R.id.lil_empty );
		lil_bottoms = (CommentEditMessage)findViewById( R.id.lil_bottoms );
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard on touch-down and returns false, so the list still scrolls
				// and handles item clicks.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					hideSoftInputFromWindow();
				}
				return false;
			}
		});
	}

	@Override
	protected void initData() {
		mDatas = new ArrayList<>();
		mAdapter=new CommentAdapter(this, mDatas, R.layout.layout_chipcomment_items);
		mListView.setAdapter(mAdapter);
		mListView.setOnMyScrollListener(new FooterListViewUtil.FooterScrollListener() {
			
			@Override
			public void onSrollToBottom() {
				getCommentList(false);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Touch is turned off with setTouchAble(false) only when the list is idle, has
				// children and its first row sits flush at the top padding; in every other state
				// it is turned back on.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getChildCount() > 0
						&& view.getFirstVisiblePosition() == 0
						&& view.getChildAt(0).getTop() == view.getPaddingTop()) {
					mListView.setTouchAble(false);
				} else {
					mListView.setTouchAble(true);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When the keyboard is up, the tap only hides it and does not open the details.
				if(!isHinKeybord()){
					startActivityForResult(new Intent(MHCommentListActivity.this, MHCommentDetailsActivity.class)
					.putExtra("ChipComment", (Serializable) mAdapter.getItem(position))
					.putExtra("index", position), 123);
				}
			}
		});


		lil_bottoms.setInputMessageListener( new CommentEditMessage.InputMessageListener() {
			@Override
			public String sendMessage(final String content) {
				// Blank input is ignored and nothing is sent.
				if (!TextUtils.isEmpty(content)) {
					addCommenntList(MHCommentListActivity.this, MHCommentListActivity.this, content);
				}
				return "";
			}
		} );
		showProgressBar(null);
		getCommentList(true);
	}

	/**
	 * Retry from the error page reloads from the first page.
	 */
	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
		getCommentList(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		lil_bottoms.onDestory();
	}
	@Override
	protected void processClick(View v) {
		
	}
	/**
	 * @param isFirst
	 * @Description: 获取评论列表
	 */
	private synchronized void getCommentList(boolean isFirst) {
		// Stored in the field because the response arrives later and
		// onResponseSuccess/onResponseFailure read isFirst then.
		this.isFirst=isFirst;
		// Must run before getCurrentPage so that the page sent matches this load, whether it is a
		// reset or the next page.
		pageLoadUtil.updataPage(isFirst);
		getCommenntList(this, this, pageLoadUtil.getCurrentPage()+"", pageLoadUtil.getPageSize()+"");
	}

	private void getCommenntList(Context context, AbstractRequest.ApiCallBack apiCallBack,String page,String count) {
		BeanRequest<GetCommentList, DefaultMamahaoServerError> req = new BeanRequest<>(context, Constant.QUERYCOMMENTLIST, apiCallBack, GetCommentList.class);
		req.setParam("purchaseGoodsId", purchaseGoodsId);
		req.setParam("page", page);
		req.setParam("count", count);
		addRequestQueue(req,GETCOMMENTS);
	}
	private void addCommenntList(Context context, AbstractRequest.ApiCallBack apiCallBack,String commentContent) {
		// Without a member id the user is sent to login and the typed comment is not posted.
		if (TextUtils.isEmpty(memberId)) {
			jumpToNextActivity(LoginActivity.class, false);
		}else{
			try {
				hideSoftInputFromWindow();
			} catch (Exception e) {}
			showProgressBar(null);
		BeanRequest<CommentDetails, DefaultMamahaoServerError> req = new BeanRequest<>(context,Constant.VIPADDCOMMENT, apiCallBack, CommentDetails.class);
		req.setParam("purchaseGoodsId", purchaseGoodsId);
		// Both sent as empty strings for every post from this screen.
		req.setParam("parentCommentId", "");
		req.setParam("toMemberId", "");
		req.setParam("commentContent", commentContent);
		addRequestQueue(req,ADDCOMMENTS);
		}
	}

	@Override
	protected void onResponseSuccess( ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case GETCOMMENTS:
			GetCommentList bean=(GetCommentList) data;
			// Only the first page sets total; later pages leave the locally adjusted count as it
			// is.
			if(isFirst){
				total=bean.count;
			}
			pageLoadUtil.handleDatas(mDatas, bean.data);
			// The empty view shows only when the first page comes back with a non-null, empty
			// list.
			if(isFirst&&bean.data!=null&&bean.data.size()==0){
				lil_empty.setVisibility(View.VISIBLE);
			}else{
				lil_empty.setVisibility(View.GONE);
			}
			if(pageLoadUtil.judgeHasMoreData(bean.data)){
				mListView.setFooterState(1);
			}else{
				mListView.setFooterState(3);
			}
			if(mAdapter!=null){
				mAdapter.notifyDataSetChanged();
			}
			break;
		case ADDCOMMENTS:
			showToast(getString(R.string.chip_add_comments));
			lil_empty.setVisibility(View.GONE);
			// The new comment is appended locally only when every comment is already loaded.
			// Example: total 25 with 20 loaded, so nothing is appended, total becomes 26, and
			// paging fetches the rest.
			if(mDatas.size()==total){
				CommentDetails message=(CommentDetails) data;
				mDatas.add(message);
				mAdapter.notifyDataSetChanged();
				mListView.smoothScrollToPosition(mDatas.size()-1);
			}
			total++;
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		switch (tag.getReqId()) {
		case GETCOMMENTS:
			// Because && binds tighter than ||, this reads NetworkError || (NoConnectionError &&
			// isResetData()): a network error always shows the error page, and no-connection shows
			// it only on a first-page load.
			if((clientError!=null&&clientError==AbstractRequest.MamaHaoError.NetworkError)||
					clientError==AbstractRequest.MamaHaoError.NoConnectionError&&pageLoadUtil.isResetData()){
				showErrorPage(null, -1);
				break;
			}
			if(pageLoadUtil.isResetData()){
				showErrorPage(null, -1,getString(R.string.error_server));
			}
			// A failed next-page load restores footer state 1 and leaves the loaded rows in place.
			if(!pageLoadUtil.isResetData()){
				mListView.setFooterState(1);
			}
			if(isFirst){
				lil_empty.setVisibility(View.VISIBLE);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		case ADDCOMMENTS:
			showToast(getString(R.string.chip_add_commentf));
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Code 123 matches the row tap. Any exception here, such as a null data intent or an
			// out-of-range index, is caught and the list is left as it was.
			if (123 == requestCode && resultCode == RESULT_OK) {
				if(data.getBooleanExtra("isRemove", false)){//移除这条评论
					// The index is an int, so remove(int) removes by position and not by object.
					mDatas.remove(data.getIntExtra("index", 0));
					mAdapter.notifyDataSetChanged();
					total--;
					if(mDatas.size()==0){
						lil_empty.setVisibility(View.VISIBLE);
					}else{
						lil_empty.setVisibility(View.GONE);
					}
				}else{//更新回复数
					((ChipComment) mAdapter.getItem( data.getIntExtra("index", 0) )).replyCount=data.getIntExtra("replyCount", 0);
					mAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void hideSoftInputFromWindow() {
		try {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

		}
	}

	@Override
	public void finish() {
		// Every close returns total as "replayCount" with RESULT_OK, including a back press.
		setResult(RESULT_OK, getIntent().putExtra("replayCount", total));
		super.finish();
	}



	/**
	 * Hides the keyboard if it is up, then reports isUpKeybord read again after the hide call.
	 */
	public boolean isHinKeybord(){
		if(lil_bottoms==null){
			return false;
		}
		if(lil_bottoms.isUpKeybord()){
			hideSoftInputFromWindow();
		}
		return lil_bottoms.isUpKeybord();
	}

	private class CommentAdapter extends CommonAdapter<ChipComment> {
		public CommentAdapter(Context context,
				List<ChipComment> datas, int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, ChipComment itemData,
				int position,ViewGroup viewGroup) {
			HeadPicLableImageView layout_head=(HeadPicLableImageView) holder.getView(R.id.layout_head);
			// The avatar is loaded only when there is a member; initVipLable is still called with
			// a possibly null member.
			if (itemData.fromMember!=null) {
				holder.setImageByUrl( layout_head.getHeadView(), itemData.fromMember.headPortrait, ImageOptionsConfiger.getImageOptions( R.drawable.center_icon_favicon ) );
			}
			layout_head.initVipLable( itemData.fromMember );//根据身份显示View
			TextView tv_chip_name=(TextView) holder.getView(R.id.tv_chip_name);
			if(itemData.fromMember!=null&&!TextUtils.isEmpty(itemData.fromMember.nickName)){
				tv_chip_name.setText(itemData.fromMember.nickName);
			}else{
				tv_chip_name.setText(getString(R.string.chip_no_name));			
			}
			if(itemData.fromMember!=null&&!TextUtils.isEmpty(itemData.fromMember.stage)){
				holder.setText(R.id.tv_chip_age, itemData.fromMember.stage);
			}
			if(!TextUtils.isEmpty(itemData.commentDate)){
				holder.setText(R.id.tv_chip_time, DateUtils.getDataFormat(itemData.commentDate));
			}
			// Rows with no member or member id "0" hide the age label and show the name in
			// 0xffff4d61; other members show the age and a grey name.
			if (itemData.fromMember!=null&&!itemData.fromMember.memberId.equals("0")) {
				holder.getView(R.id.tv_chip_age).setVisibility(View.VISIBLE);
				tv_chip_name.setTextColor(0xff666666);
			}else{
				holder.getView(R.id.tv_chip_age).setVisibility(View.GONE);
				tv_chip_name.setTextColor(0xffff4d61);
			}
			holder.setText(R.id.tv_chip_count, String.format(getString(R.string.chip_comment_count), itemData.replyCount+""));
			if(!TextUtils.isEmpty(itemData.commentContent)){
				holder.setText(R.id.tv_chipcomment_content,itemData.commentContent);
			}
		}
	}
	
}
