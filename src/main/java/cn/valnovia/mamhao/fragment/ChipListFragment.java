/*
 * Shows a paged, pull-to-refresh list of chip plans for one type, given by mCurrPage and set
 * through setCurrPage. initData wires up the adapter, pull-down refresh, bottom-reached paging,
 * item clicks and, for type 0 only, a sort bar with drag-to-hide behaviour. getGoodList moves
 * PageLoadUtil to the next or first page and sends a request tagged GETLIST + mCurrPage. The
 * response handlers act only on that tag: they merge the page into mDatas, set the footer state,
 * toggle the empty view and refresh the adapter.
 */
package cn.valnovia.mamhao.fragment;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ChipGoodDetails;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.allthechips.ChipListData;
import cn.valnovia.mamhao.domain.allthechips.GetChipList;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.MmHButton;
import cn.valnovia.mamhao.widget.MmHLinearLayout;
import cn.valnovia.mamhao.widget.MoveRelativeLayout;
import cn.valnovia.mamhao.widget.MyListView;
import cn.valnovia.mamhao.widget.PullToRefreshMyListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/** 项目列表 */
public class ChipListFragment extends BaseFragment{
    private ImageView iv_chip_toTop;//返回顶部
    /**
     * Page size, used both for PageLoadUtil and as the count request parameter.
     */
    public static final int pageCount=10;
    private PullToRefreshMyListView mPullToRefreshMyListView;
    private MyListView lv_chip;
    private LinearLayout lil_empty;
    /**
     * One list instance is given to the adapter and later passed to pageLoadUtil.handleDatas; it
     * is never reassigned after initData.
     */
    private List<ChipListData> mDatas;
    private ChipListAdapter mAdapter;
    private PageLoadUtil pageLoadUtil;

    /**
     * Base request id. Adding mCurrPage gives each type its own id, so type 2 uses 12124 and
     * responses tagged for other types are ignored here.
     */
    private final int GETLIST=12122;
    /**
     * True when the latest request reloads from the first page. The response handlers read it to
     * decide whether to show the empty view.
     */
    private boolean isFirst=true;
    private MmHLinearLayout lil_top;
    /**
     * Plan type, not a page number. It is sent as typeId, and a value of 0 enables the sort bar.
     */
    private int mCurrPage=0;
    /**
     * One-based sort index, sent only while the sort bar is visible.
     */
    private String sortId="1";
    private MoveRelativeLayout rela;
    private boolean isShow = true;//上边栏是否显示
	private float dy = 0;
	private float mStartY = 0;
	private float mEndY = 0;
	private static final int SCROLL_DISTANCE = 50;
	/**
	 * Drag distance accumulated only in the direction that would toggle the sort bar. It is reset
	 * to 0 after each toggle.
	 */
	private int totalScrollDistance;//总共移动的距离
	/**
	 * Lets the first sort change skip the progress bar; every later change shows it.
	 */
	private boolean isFirstProgress=true;


	private class ChipListAdapter extends CommonAdapter<ChipListData> {
		private int imgWidth;
		public ChipListAdapter(Context context, List<ChipListData> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			// Image size in pixels: screen width less 20 dp. It is used as both the width and the
			// height of the compressed image URL.
			imgWidth= CommonUtils.getScreenSize(context)[0]-CommonUtils.dip2px(context, 20);
		}

		@Override
		public void convert(BaseViewHolder holder, ChipListData item, int position, ViewGroup parent) {
			// The first row hides its top spacer, and every other row shows it.
			if (position==0){
				holder.getView(R.id.view_top).setVisibility(View.GONE);
			}else{
				holder.getView(R.id.view_top).setVisibility(View.VISIBLE);
			}
        	if (!TextUtils.isEmpty(item.title)){
				holder.setText(R.id.tv_title,item.title);
            }

        	if (!TextUtils.isEmpty(item.getStatus())){
				holder.setText(R.id.tv_status,item.getStatus());
            }
        	// State 2 gets a green label and state 1 a yellow one. Any other state leaves the
        	// label background unchanged.
        	if (item.state==2){
				holder.getView(R.id.tv_status).setBackgroundResource(R.drawable.crowdfund_list_label_green);
			}else if(item.state==1){
				holder.getView(R.id.tv_status).setBackgroundResource(R.drawable.crowdfund_list_label_yellow);
			}
        	holder.setImageByUrl(R.id.iv_chip_pic,ImageOptionsConfiger.getCompressImgUrl(ChipListFragment.this.context,item.pic, imgWidth, imgWidth,70), ImageOptionsConfiger.imgOptionsBig);
			holder.setText(R.id.tv_donecount,item.salePercent+"%");
			holder.setText(R.id.tv_peoplecount,item.getPeopleCount());
			// Amounts of 10000 or more are divided by 10000 and suffixed 万; smaller amounts are
			// shown in 元.
			if (item.raisingAmount>=10000){
				holder.setText(R.id.tv_moneycount, CommonUtils.get2BigDecale(item.raisingAmount/10000)+"万");
			}else{
				holder.setText(R.id.tv_moneycount, CommonUtils.getPriceFormatNo¥(item.raisingAmount)+"元");
			}

        	// The price row is shown only when both the current and original prices are present.
        	if (null==item.oPrice||null==item.price){
				holder.getView(R.id.lil_chip_mo).setVisibility(View.GONE);
			}else {
				holder.getView(R.id.lil_chip_mo).setVisibility(View.VISIBLE);
				holder.setText(R.id.tv_chip_money, CommonUtils.getPriceFormatNo¥(item.price) + "");
				holder.setText(R.id.tv_yuan_money, CommonUtils.getPriceFormatNo¥(item.oPrice) + "");
			}
        	ProgressBar chip_progressbar = (ProgressBar) holder.getView(R.id.chip_progressbar);
			// The bar uses the same salePercent as the text, on a scale of 0 to 100.
			chip_progressbar.setMax(100);
        	chip_progressbar.setProgress(item.salePercent);
        }
    }

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view=inflater.inflate(R.layout.fragment_chiplist, null);
		mPullToRefreshMyListView= (PullToRefreshMyListView) view.findViewById(R.id.lv_chip);
		lv_chip=mPullToRefreshMyListView.mRefreshableView;
		lil_top=(MmHLinearLayout) view.findViewById(R.id.lil_top);
		rela = (MoveRelativeLayout) view.findViewById(R.id.move_rela);
		lil_empty= (LinearLayout) view.findViewById(R.id.lil_empty);
		iv_chip_toTop= (ImageView) view.findViewById(R.id.iv_chip_toTop);
		iv_chip_toTop.setOnClickListener(this);
		pageLoadUtil = new PageLoadUtil(pageCount);
		return view;
	}


	@Override
	protected void initData(Bundle savedInstanceState) {
		mDatas = new ArrayList<>();
		mAdapter = new ChipListAdapter(baseActivity,mDatas,R.layout.layout_chipslist_items);
		lv_chip.setAdapter(mAdapter);
		mPullToRefreshMyListView.setOnRefreshListener(
				new PullToRefreshBase.OnRefreshListener2<MyListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<MyListView> refreshView) {
						getGoodList(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<MyListView> refreshView) {

					}
				});
		// Only type 0 shows the sort bar and tracks drags to hide or show it.
		if (mCurrPage==0){
			lil_top.setVisibility(View.VISIBLE);

			lv_chip.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Drags are ignored until the list holds more than two items.
					if (null!=mDatas&&mDatas.size()>2){
						if (event.getAction()==MotionEvent.ACTION_DOWN) {
							mStartY = event.getY();
						}
						if (event.getAction()==MotionEvent.ACTION_CANCEL
								||event.getAction()==MotionEvent.ACTION_UP) {
							mEndY = event.getY();
							dy = mStartY - mEndY;

							// dy is positive when the finger moves up. Only movement that could
							// toggle the bar counts. For example, with the bar shown, two upward
							// drags of 30 px reach 60, which exceeds 50, so the bar hides.
							if ((dy > 0 && isShow) || (dy < 0 && !isShow)) {
								totalScrollDistance += dy;
							}
							if (totalScrollDistance > SCROLL_DISTANCE && isShow) {
								hide();
								isShow = false;
								totalScrollDistance = 0;
							} else if (totalScrollDistance < -SCROLL_DISTANCE && !isShow) {
								show();
								isShow = true;
								totalScrollDistance = 0;
							}
						}
					}
					// Returns false so the list still handles the touch and scrolls normally.
					return false;
				}
			});

		}else{
			lil_top.setVisibility(View.GONE);
		}

		lv_chip.setOnMyScrollListener(
				new FooterListViewUtil.FooterScrollListener() {

					@Override
					public void onSrollToBottom() {

						// Reaching the bottom requests the next page; isFirst becomes false.
						getGoodList(false);
					}

					@Override
					public void onScrollStateChanged(AbsListView view,
													 int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view,
										 int firstVisibleItem, int visibleItemCount,
										 int totalItemCount) {
						// The back-to-top button appears once the first visible row is at index 6
						// or later.
						if (firstVisibleItem>=6){
							iv_chip_toTop.setVisibility(View.VISIBLE);
						}else{
							iv_chip_toTop.setVisibility(View.GONE);
						}
					}

				}, true, true);
		lv_chip.getFooterView().setBackgroundColor(0xfff0f0f0);
		lv_chip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any exception from the item lookup or the activity launch is caught and ignored.
				try {
					ChipListData item = mAdapter.getItem(position);
					startActivity(new Intent(context,ChipGoodDetails.class)
							.putExtra("planId",item.planId));
				}catch (Exception e){

				}
			}
		});
		lil_top.setOnGroupButtonChange(new MmHLinearLayout.OnGroupButtonChange() {
			@Override
			public void onGroupButtonChange(MmHButton mmHButton, int checkId) {
				// Sort buttons are zero-based while sortId is one-based, so checkId 2 sends "3".
				// The footer is reset to state 0 and the list reloads from the first page.
				sortId=((checkId+1)+"");
				lv_chip.setFooterState(0);
				if (!isFirstProgress){
					baseActivity.showProgressBar(ChipListFragment.this);
				}
				isFirstProgress=false;
				getGoodList(true);
			}
		});
		lil_top.onItemListener(null,0);
	}

    /**顶部排序栏的显示隐藏控制*/
    public void hide() {
    	// Scrolls the container by the sort bar's height to move the bar out of view; show scrolls
    	// back to 0.
    	rela.smoothScrollTo(0,lil_top.getHeight());
		
	}
	
	public void show() {
		rela.smoothScrollTo(0,0);
    }

	public int getScrollY() {  
	    int scrollY = 0;  
	    View c = lv_chip.getChildAt(0);  
	    if (c == null) {  
	        return 0;  
	    }  
	    int firstVisiblePosition = lv_chip.getFirstVisiblePosition();  
	    int top = c.getTop();  
	    // Estimates the scroll offset by assuming every row is as tall as the first visible one.
	    // For example, first position 3, row height 200 and top -50 give 650. With no rows it
	    // returns 0.
	    scrollY = -top + firstVisiblePosition * c.getHeight();  
	    return scrollY;  
	}


    public ChipListFragment setCurrPage(int mCurrPage) {
        this.mCurrPage = mCurrPage;
        return this;
    }

    private synchronized void getGoodList(boolean isFirst) {
		// Stored for the response handlers before the request is sent.
		this.isFirst = isFirst;
		pageLoadUtil.updataPage(isFirst);
		getChipList(baseActivity, this, sortId,pageLoadUtil.getCurrentPage()+"", pageCount + "");
	}

	private void getChipList(Context context, AbstractRequest.ApiCallBack apiCallBack, String sortId, String page, String size) {
		BeanRequest<GetChipList, DefaultMamahaoServerError> req = new BeanRequest<GetChipList, DefaultMamahaoServerError>(context, Constant.QUERY_PLANLIST, apiCallBack, GetChipList.class);
		req.setParam("memberId", SharedPreference.getString(context, "memberId"));
		req.setParam("typeId", mCurrPage+"");
		// sortId is sent only while the sort bar is visible, which means only for type 0.
		if (lil_top.getVisibility()==View.VISIBLE){
			req.setParam("sortId", sortId);
		}
		req.setParam("page", page);
		req.setParam("count", size);
		baseActivity.addRequestQueue(req, GETLIST + mCurrPage);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
			case R.id.iv_chip_toTop:
				// Jumps to the first row, and for type 0 scrolls the sort bar back into view.
				lv_chip.setSelection(0);
				if (mCurrPage==0) {
					show();
				}
				break;
			default:
				break;
		}

	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		if (mPullToRefreshMyListView != null) {
			// Runs for every response, whatever its tag. The mode is set to pull-from-start only,
			// so later pages come from the bottom-reached footer, not from pulling up.
			mPullToRefreshMyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullToRefreshMyListView.onRefreshComplete();
		}
		if (tag.getReqId() == GETLIST + mCurrPage) {
			pageLoadUtil.handleDatas(mDatas, ((GetChipList) data).data);
			// The empty view shows only when a first-page load returns an empty, non-null list.
			if (isFirst&&null!=((GetChipList) data).data&&((GetChipList) data).data.size()==0){
				lil_empty.setVisibility(View.VISIBLE);
			}else{
				lil_empty.setVisibility(View.GONE);
			}
			// The footer goes to state 1 when judgeHasMoreData reports more pages, and to state 2
			// otherwise.
			if (pageLoadUtil.judgeHasMoreData(((GetChipList) data).data)){
				lv_chip.setFooterState(1);
			}else{
				lv_chip.setFooterState(2);
			}
			if (null!=mAdapter) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		if (mPullToRefreshMyListView != null) {
			mPullToRefreshMyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullToRefreshMyListView.onRefreshComplete();
		}
		if (tag.getReqId() == GETLIST + mCurrPage) {
			// On failure the footer returns to state 1 unless pageLoadUtil reports a reset. A
			// failed first-page load shows the empty view.
			if (!pageLoadUtil.isResetData()) {
				lv_chip.setFooterState(1);
			}
			if (isFirst) {
				lil_empty.setVisibility(View.VISIBLE);
			}
			if (null!=mAdapter) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
