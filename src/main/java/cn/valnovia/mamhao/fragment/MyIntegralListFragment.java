/*
 * Shows a paged list of point transactions for one tab type, where tabCount 0 and 1 choose the GB
 * and MC titles. initData, reQueryHttp and notifyData request page 1. The scroll listener requests
 * later pages of pageSize rows, and backResults takes every response. backResults appends pages
 * after the first and replaces the list on page 1, and on page 1 it also passes the total points
 * to the activity through TabContent. The finish flag and a loading footer keep only one next-page
 * request in flight.
 */
package cn.valnovia.mamhao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.GetIntegral;
import cn.valnovia.mamhao.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralListFragment extends BaseFragment{
	
	private View footer;
	private TextView tv_title;
	private ListView my_integral_list;
	private List<GetIntegral.Integral> list;	// 存放积分明细的集合
	private MyIntegralAdapter myCouponsAdapter;
	/**
	 * The activity must implement TabContent, because initView casts baseActivity to it.
	 */
	private TabContent tabContent;	// 父Acitvity实现接口
	/**
	 * Must be set through putTabCurrent before initData runs; it picks the title and is sent as
	 * the "type" parameter, and it defaults to 0.
	 */
	private int tabCount;	//当前需要加载数据的类型
	/**
	 * True when no next-page request is pending; the scroll listener clears it and backResults
	 * sets it again.
	 */
	private boolean finish = true;
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Last page total from the server, compared with the next page number before paging further.
	 */
	private int sumPage = 0;
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		tabContent = (TabContent) baseActivity;
		View viewGroup = inflater.inflate(R.layout.fragment_integral_list, null);
		footer = inflater.inflate(R.layout.my_footview, null);
		my_integral_list = (ListView) viewGroup.findViewById(R.id.my_integral_list);
		list = new ArrayList<GetIntegral.Integral>();
		myCouponsAdapter = new MyIntegralAdapter(baseActivity, list, R.layout.layout_integralitems);
		// Adding the footer before setAdapter and removing it right away lets the list accept the
		// footer again later, on platform versions that only allow footers added before the
		// adapter is set.
		my_integral_list.addFooterView(footer);
		my_integral_list.setAdapter(myCouponsAdapter);
		tv_title = (TextView) viewGroup.findViewById(R.id.tv_title);
		my_integral_list.removeFooterView(footer);
		return viewGroup;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		if(tabCount == 0){
			tv_title.setText("GB积分交易明细");	
		}else if(tabCount == 1){
			tv_title.setText("MC积分交易明细");	
		}
		paramsMap.clear();
		baseActivity.showProgressBar(this);
		paramsMap.put("pageNo", String.valueOf(pageNo));
		paramsMap.put("pageSize", String.valueOf(pageSize));
		paramsMap.put("type", String.valueOf(tabCount));
		// The response comes back through backResults, which hides the progress state and fills
		// the list.
		myHttpRequest.getRequestData(Constant.QYERY_MEMBER_POINT, paramsMap, GetIntegral.class, this);
		my_integral_list.setOnScrollListener(new MyOnScrollListener());
	}

	@Override
	protected void processClick(View v) {
		
	}
	
	/**
	 * Same page-1 request as notifyData, but without showing the progress bar.
	 */
	protected void reQueryHttp(){
		pageNo = 1;
		paramsMap.clear();
		paramsMap.put("pageNo", String.valueOf(pageNo));
		paramsMap.put("pageSize", String.valueOf(pageSize));
		paramsMap.put("type", String.valueOf(tabCount));
		myHttpRequest.getRequestData(Constant.QYERY_MEMBER_POINT, paramsMap, GetIntegral.class, this);
	}

	/**
	 * Title: putTabCurrent
	 * @param tabCurrent
	 * @Description: 获取当前tab的index
	 */
	public void putTabCurrent(int tabCurrent) {
		this.tabCount = tabCurrent;
	}
	
	/**
	 * Title: notifyData
	 * @Description: 通知刷新数据
	 */
	public void notifyData(int tabCurrent){
		pageNo = 1;
		paramsMap.clear();
		baseActivity.showProgressBar(this);
		paramsMap.put("pageNo", String.valueOf(pageNo));
		paramsMap.put("pageSize", String.valueOf(pageSize));
		// Sends the stored tabCount, not the tabCurrent argument, and starts again from page 1.
		paramsMap.put("type", String.valueOf(tabCount));
		myHttpRequest.getRequestData(Constant.QYERY_MEMBER_POINT, paramsMap, GetIntegral.class, this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public <T>boolean backResults(T t) {
		// Returns early once the fragment has no activity, so nothing touches views after detach.
		if (baseActivity == null) {
			return true;
		}
		// Every response, successful or not, ends the pending load and removes the loading footer.
		finish = true;
		if (my_integral_list.getFooterViewsCount() > 0) {
			my_integral_list.removeFooterView(footer);
		}
		if (super.backResults(t)) {
			if (t instanceof GetIntegral) {
				GetIntegral integral = (GetIntegral)t;
				sumPage = integral.getPage().getSize();
				// pageNo follows the page number the server reports, which the scroll listener
				// uses to find the end of the loaded rows.
				pageNo = integral.getPage().getPage();
				// Only the first page carries the total shown in the tab, so later pages leave it
				// alone.
				if(pageNo <=1){ 
					tabContent.setTabContent(tabCount, String.valueOf(integral.getTotalPoint()));
				}
				if(integral.getList() != null && integral.getList().size() != 0){
					try {
						baseActivity.hideBlankPage(this);
					} catch (Exception e) {
					}
					if(list == null) list = new ArrayList<GetIntegral.Integral>();
					// Later pages are appended; page 1 clears the list first, so a refresh does
					// not duplicate rows.
					if(pageNo > 1){
						for (GetIntegral.Integral integ : integral.getList()) {
							list.add(integ);
						}
						myCouponsAdapter.notifyDataSetChanged();
						finish = true;
						if (my_integral_list.getFooterViewsCount() > 0) {
							my_integral_list.removeFooterView(footer);
						}
					}
					else{
						if(list != null){
							list.clear();
						}else list = new ArrayList<GetIntegral.Integral>();
						list.addAll(integral.getList());
						myCouponsAdapter.notifyDataSetChanged();
					}
				}else if(pageNo <= 1 || list == null || list.isEmpty()){
					baseActivity.showBlankPage(this, R.drawable.center_picture_integral, getString(R.string.nohas_integral), null,-1);
				}
			}else if(t instanceof String){
				String res = String.valueOf(t);
				if(TextUtils.isEmpty(res)){
					baseActivity.showBlankPage(this, R.drawable.center_picture_integral, getString(R.string.nohas_integral), null,-1);
				}
			}
			
		}
		return true;
	}
	
	private class MyIntegralAdapter extends CommonAdapter<GetIntegral.Integral>{

		public MyIntegralAdapter(Context context, List<GetIntegral.Integral> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, final GetIntegral.Integral itemData, final int position, ViewGroup parent) {
			if(!TextUtils.isEmpty(itemData.getDes())) holder.setText(R.id.tv_integral_use, itemData.getDes());
			if(!TextUtils.isEmpty(itemData.getCreate_time())) holder.setText(R.id.tv_integral_usedate, itemData.getCreate_time());
			if(!TextUtils.isEmpty(itemData.getRelated_no()))holder.setText(R.id.tv_integral_content,itemData.getRelated_no());
			TextView tv_integral_usecount = holder.getView(R.id.tv_integral_usecount);
			// Operator 0 shows the amount with a minus sign in color C22, and any other value
			// shows it with a plus sign in color C21.
			if(itemData.getMath_operator() == 0){
				tv_integral_usecount.setText("-"+itemData.getPoint_num());
				tv_integral_usecount.setTextColor(baseActivity.getResources().getColor(R.color.C22));
			}else{
				tv_integral_usecount.setText("+"+itemData.getPoint_num());
				tv_integral_usecount.setTextColor(baseActivity.getResources().getColor(R.color.C21));
			}
		}
		
	}
	
	public interface TabContent{
		/**
		 * Title: setTabContent
		 * @param tabCount 代表为第几个tab,每个tab的数据类型不一样
		 * @param jfValue 代表当前这个tab总积分值
		 * @Description: 通告当前tab的子View初始化的类型及积分具体值
		 */
		public void setTabContent(int tabCount, String jfValue);
	}
	
	private final class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Index just past the last visible row, compared with the number of rows the loaded
			// pages should hold.
			int visibleLast = firstVisibleItem + visibleItemCount;
			int page = visibleLast/pageSize;
			int nextPage = page+1;
			// Example with pageSize 10 and pageNo 1: firstVisibleItem 3 and visibleItemCount 7
			// give visibleLast 10, which equals 1*10, so nextPage is 2 and it is fetched if
			// sumPage is at least 2.
			if(visibleLast ==  pageNo*pageSize){	//已滚动到当前已加载页的末尾
				if(nextPage <= sumPage){
					// Clearing finish before sending blocks repeated onScroll calls from queueing
					// the same page; backResults sets it again.
					if(finish){
						finish = false;
						my_integral_list.addFooterView(footer);
						paramsMap.clear();
						// Requests the page after the one the server last reported, which
						// backResults then appends.
						paramsMap.put("pageNo", String.valueOf(pageNo+1));
						paramsMap.put("pageSize", String.valueOf(pageSize));
						paramsMap.put("type", String.valueOf(tabCount));
						myHttpRequest.getRequestData(Constant.QYERY_MEMBER_POINT, paramsMap, GetIntegral.class, MyIntegralListFragment.this);
					}
				}
			}
		}
	}
	
}
