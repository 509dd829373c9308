/*
 * Shows a swipe-to-delete list of messages, each with a sender, a time, a text and a link.
 * initData binds the adapter to mDatas and then asks for the first batch. Each scroll to the
 * bottom asks for the next batch, using the current row count as the offset. List replies and
 * delete replies both arrive in onResponseSuccess, which tells them apart by the tag's request id
 * and changes mDatas in place before refreshing the adapter. Tapping a row's link text opens its
 * URL in WebViewActivity, and an empty first result shows a blank page whose button returns to
 * MainActivity.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.fragment.MamGroupPage;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.HeadPicLableImageView;
import cn.valnovia.mamhao.widget.MySwipeMenuListView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class MamAskMessage extends BaseActivity {
	
	/**
	 * Page size handed to PageLoadUtil; the list request sends its own count parameter, so
	 * changing this does not change how many rows are requested.
	 */
	private final int pageCount = 5;
	private PageLoadUtil pageLoadUtil ;
	private MySwipeMenuListView mListView;
	private CommonAdapter<MamAskData> mAdapter;
	/**
	 * Request id carried in the delete request's tag; it differs from REQUEST_MAMASK_NUM, which
	 * lets onResponseSuccess route the two kinds of reply.
	 */
	private final int DELETEMESSAGE = 10221;
	@Override
	protected void initView() {
		
		setContentView(R.layout.activity_askmessage);
		initTitleBar(getString(R.string.mam_ask_msg), Constant.DEFAULT_LEFT_BACK, null);
		pageLoadUtil = new PageLoadUtil(pageCount);
		
		mListView = (MySwipeMenuListView)findViewById(R.id.lv_notis_all);
		mListView.initFooterListViewUtil(true);
		
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.common_blank_page_bt :
			// The static fields are set before the start call. CLEAR_TOP removes any activities
			// above an existing MainActivity, and finish drops this screen.
			MainActivity.pageselection=2;
			MamGroupPage.changeFlag=0;
			startActivity(new  Intent (MamAskMessage.this,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			}
	}
	private SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public synchronized void create(SwipeMenu menu) {
			// Only view type 0 gets the delete button; any other view type gets an empty menu. The
			// 75 dp width is turned into pixels by dip2px.
			switch (menu.getViewType()) {
			case 0:
				SwipeMenuItem openItem = new SwipeMenuItem(MamAskMessage.this);
				openItem.setIcon(R.drawable.mmh_icon_delte_sel);
				openItem.setBackground(new ColorDrawable(Color.rgb(252, 104,
						124)));
				openItem.setWidth(CommonUtils.dip2px(MamAskMessage.this, 75));
				openItem.setTitle("删除");
				openItem.setTitleSize(12);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void initData() {
		// The adapter must be built before the first query, because initAdapter replaces mDatas
		// with the list the adapter holds, and both the query offset and the reply handling work
		// on that list.
		initAdapter();
		queryMamAsk(true);
		
	}

	private final int REQUEST_MAMASK_NUM = 1;
	private boolean isFirst = false;
	private void queryMamAsk(boolean isFirst) {
		// Stores the flag in the field of the same name and lets PageLoadUtil update its page
		// state. Footer state 0 is then set while the request is pending.
		this.isFirst = isFirst;
		pageLoadUtil.updataPage(isFirst);
		mListView.setFooterState(0);
		BeanRequest<MamAskDatas, DefaultMamahaoServerError> req = new BeanRequest<MamAskDatas, DefaultMamahaoServerError>(context, Constant.MAMASKMSG, this,  MamAskDatas.class);
		
		req.setParam("page", null);
		req.setParam("count", "100");
		// index is the number of rows already held, used as the offset: with 100 rows shown, the
		// next scroll asks from index 100. page is sent as null and count is fixed at 100.
		req.setParam("index", mDatas.size() +"");
		addRequestQueue(req, REQUEST_MAMASK_NUM);
	}
	
	/**
	 * position must be a valid index into mDatas when this runs, since the row item is read at
	 * once for the tag.
	 */
	private void deleteMessage(Context context,AbstractRequest.ApiCallBack apiCallBack, String jpushId ,int position) {
		BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(context,
				Constant.DELETEMESSAGE, apiCallBack,PaySuccedActivity.NetBean.class);
		req.setParam("type", "2");
		req.setParam("jpushId", jpushId);

		// The row's item travels in the tag's identify field, so the success handler knows which
		// row to remove.
		ReqTag reqtag = new ReqTag.Builder().identify(mDatas.get(position)).reqGroupId(getClass().getName()).build(DELETEMESSAGE);
		req.setTag(reqtag);

		// Unlike the list query, which goes through addRequestQueue, this request is added
		// straight to the shared MamaHaoApi queue with its own tag.
		MamaHaoApi.getInstance().add(req);
	}
	
	

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		if(tag.getReqId() == REQUEST_MAMASK_NUM){
			List<MamAskData> datas = ((MamAskDatas)data).getDatas();
			if(datas!= null && datas.size()>0){
				// The first item's push id is saved under lastMamAskId for every non-empty batch,
				// later pages included.
				SharedPreference.saveToSP(context, "lastMamAskId", datas.get(0).getPushId());
				pageLoadUtil.handleDatas(mDatas, datas);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				} else {
					initAdapter();
				}
				// Footer state 1 is set when PageLoadUtil reports more data, otherwise 2; a later
				// batch that comes back empty also sets 2 below.
				boolean judge = pageLoadUtil.judgeHasMoreData(datas);
				if(judge)
					mListView.setFooterState(1);
				else
					mListView.setFooterState(2);
			}else if(mDatas.isEmpty()){
				// The blank page is shown only when the list holds no messages.
				showBlankPage(null, R.drawable.center_picture_mmwxiaoxi, getString(R.string.no_mam_ask),  getString(R.string.ask_to_zhuanjia), -1);
			}else{
				mListView.setFooterState(2);
			}
			
		}else if (tag.getReqId() == DELETEMESSAGE) {
			PaySuccedActivity.NetBean bean = (PaySuccedActivity.NetBean) data;
			// If the server does not report success, the row stays in the list.
			if (bean.isVail()) {
				// The item was captured when the delete was sent, so the same row is removed
				// even if another delete has shifted the rows first.
				MamAskData item = (MamAskData) tag.getIdentify();
				mDatas.remove(item);
				mAdapter.notifyDataSetChanged();

			}
		}
	}
	/**
	 * It is initialised here so that mDatas.size() is 0 if read before initAdapter. initAdapter
	 * then swaps in the list the adapter is built on, and every later change must alter that same
	 * list for notifyDataSetChanged to show it.
	 */
	private List<MamAskData> mDatas = new ArrayList<MamAskData>();
	private void initAdapter() {

		mListView.setMenuCreator(creator);

		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The delete sends the row's pushId as jpushId. Returning false lets the swipe
				// menu close after the click.
				showProgressBar(null);
				deleteMessage(context, MamAskMessage.this,
						mDatas.get(position).getPushId(), position);
				return false;
			}

		});
		
		mDatas = new ArrayList<MamAskMessage.MamAskData>();
		mAdapter = new CommonAdapter<MamAskMessage.MamAskData>(context, mDatas, R.layout.layout_chipcomment_items) {
			
			@Override
			public void convert(BaseViewHolder holder, MamAskData itemData, int position, ViewGroup parent) {
				HeadPicLableImageView layout_head = (HeadPicLableImageView)holder.getView(R.id.layout_head);
				// The head image is loaded only when a URL is present.
				if(!TextUtils.isEmpty(itemData.getFromUserImg())){
					holder.setImageByUrl(layout_head.getHeadView(), itemData.getFromUserImg(), ImageOptionsConfiger.imgOptionsMam);
				}
				layout_head.initVipLable(null);
				
				holder.setText(R.id.tv_chip_name, itemData.getFromUserName());
				holder.setText(R.id.tv_chip_time, itemData.getCreateTime());
				TextView contentTv = (TextView)holder.getView(R.id.tv_chipcomment_content);
				// Missing content or link text is replaced on the item itself with a fixed
				// fallback string, so the span offsets below always have text to work on.
				if(TextUtils.isEmpty(itemData.getContent())){
					itemData.setContent("服务器错误");
				}
				if(TextUtils.isEmpty(itemData.getToUrlText())){
					itemData.setToUrlText("服务器错误");
				}
				StringBuilder content = new StringBuilder().append(itemData.getContent()).append(itemData.getToUrlText());
				SpannableStringBuilder style = new SpannableStringBuilder(content);
				// Only the link text is underlined and coloured, because both spans run from the
				// end of the content to the end of the joined string. For content "Reply: " (7
				// chars) and link text "view" (4 chars), the spans cover indices 7 to 11.
				style.setSpan(new UnderlineSpan(), itemData.getContent()
						.length(), content.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(
						new ForegroundColorSpan(Color.parseColor("#477ed8")),
						itemData.getContent().length(), content
								.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentTv.setText(style);
				addClickListener(contentTv, position);
				holder.getView(R.id.view_devide).setVisibility(View.GONE);
			}
			
			@Override
			public void processClick( int viewId,  MamAskData itemData) {
				super.processClick(viewId, itemData);
				// Opens the item's toUrl in WebViewActivity with an empty title.
				startActivity(new Intent(MamAskMessage.this,WebViewActivity.class).putExtra("title", "").
						putExtra("URI", itemData.getToUrl()));
			}
		};
		mListView.setAdapter(mAdapter);
		
		mListView.setOnScrollListener(new FooterListViewUtil.FooterScrollListener() {
			
			@Override
			public void onSrollToBottom() {
				// Reaching the bottom loads the next batch with isFirst false, offset by the rows
				// already held.
				queryMamAsk(false);
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		}, true,true);
	}
	
	/**
	 * Reply body of the list request. datas may be null, which onResponseSuccess treats like an
	 * empty batch.
	 */
	public class MamAskDatas{
		private List<MamAskData> datas;

		public List<MamAskData> getDatas() {
			return datas;
		}

		public void setDatas(List<MamAskData> datas) {
			this.datas = datas;
		}
	}
	
	/**
	 * One message row. pushId is both the key sent when deleting and the value saved as
	 * lastMamAskId; content and toUrlText are shown joined, and toUrl is opened on click.
	 */
	public class MamAskData{
		
		private String fromUserImg;
		private String fromUserName;
		private String createTime;
		private String content;
		private String toUrlText;
		private String toUrl;
		private String pushId;
		
		
		
		public String getFromUserImg() {
			return fromUserImg;
		}
		public void setFromUserImg(String fromUserImg) {
			this.fromUserImg = fromUserImg;
		}
		public String getFromUserName() {
			return fromUserName;
		}
		public void setFromUserName(String fromUserName) {
			this.fromUserName = fromUserName;
		}
		public String getCreateTime() {
			return createTime;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getToUrlText() {
			return toUrlText;
		}
		public void setToUrlText(String toUrlText) {
			this.toUrlText = toUrlText;
		}
		public String getToUrl() {
			return toUrl;
		}
		public void setToUrl(String toUrl) {
			this.toUrl = toUrl;
		}
		public String getPushId() {
			return pushId;
		}
		public void setPushId(String pushId) {
			this.pushId = pushId;
		}
	}

}
