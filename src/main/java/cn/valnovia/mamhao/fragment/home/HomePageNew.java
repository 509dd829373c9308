/*
 * Runs the main home list: it is seeded by setdata, refreshed by pulling down and extended page by
 * page when scrolled to the footer. onViewCreated drops type -1 rows and binds PageAdapter
 * directly to homeNewBeanlists. After that, only the handler changes that list, always followed by
 * notifyDataSetChanged. A pull-down request (tag 48) either replaces the rows or, when the
 * navigation row's modify time differs from the stored one, passes the whole response to the
 * application and clicks a view in the activity. Next-page requests (tag 45) are kept to one at a
 * time by moreflag, and their results are appended.
 */
package cn.valnovia.mamhao.fragment.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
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
import cn.valnovia.mamhao.base.MyApplication;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.home.BannerBase;
import cn.valnovia.mamhao.fragment.home.customer.HomeViewTest;
import cn.valnovia.mamhao.fragment.home.customer.PullrefreshHomeListView;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.fragment.home.domain.MainBeans;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.PureListRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class HomePageNew extends BaseFragment {

	private List<BannerBase> icons;

	private View footerView;// 加载更多的页面
	private View probar;
	private TextView tv_probar;

	public PullrefreshHomeListView pullrefreshListView = null;

	public ListView listView = null;

	private PageAdapter pageada;

	private List<HomeNewBean> refreshlists;

	private HomeNewBean homeNavigationLists;
	/**
	 * Request ids used to route both success and failure callbacks.
	 */
	private final int tagnext = 45;
	private final int tagrefresh = 48;
	private HomeNewBean homenext;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		footerView = inflater.inflate(R.layout.my_footview, null);
		return inflater.inflate(R.layout.fragment_base_home, container, false);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	private void initview() {
		pullrefreshListView = (PullrefreshHomeListView) getView().findViewById(R.id.list);
		probar = footerView.findViewById(R.id.probar);
		lv_top =   getView().findViewById(R.id.lv_top);
		tv_probar = (TextView) footerView.findViewById(R.id.tv_probar);
		// The inner ListView of the pull-to-refresh wrapper, which holds the footer, adapter and
		// scroll listener.
		listView = pullrefreshListView.mRefreshableView;
		// Only pull-down is enabled, so onPullUpToRefresh is never reached and paging depends on
		// the scroll listener.
		pullrefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 添加更多页面的视图
		listView.addFooterView(footerView);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initview();
		setInstening();
		System.out.println(homeNewBeanlists.size()+"  ------------------------------------");
		for(int i=0;i<homeNewBeanlists.size();i++){
			if(homeNewBeanlists.get(i).getType()==-1){
				homeNewBeanlists.remove(i);
			}
		}
		// The adapter shares the homeNewBeanlists reference, so the handler's clear, addAll and
		// notify calls update what is shown.
		pageada = new PageAdapter(context, homeNewBeanlists, R.layout.layout_home_item);
		listView.setAdapter(pageada);
		// With fewer than 5 rows the footer starts out showing the finished text instead of the
		// spinner.
		if(homeNewBeanlists.size()<5){
			setGoodmore(true);
		}

	}

	private void setInstening() {
		pullrefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if (!CommonUtils.isNetWorkConnected(context)) {
					handler.sendEmptyMessage(7);
				} else {
					httpRefresh();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The count includes the footer, so this fires when the footer row is the last one
				// visible after scrolling stops.
				if (scrollState == SCROLL_STATE_IDLE &&   view.getLastVisiblePosition() == view.getCount() - 1) {
					httpnext();}

				// The back-to-top button appears once the estimated scroll reaches 1.2 times
				// getScreenSize(...)[1]. If that value is 1920, the threshold is 2304 px.
				if(getScrollY()>=1.2*CommonUtils.getScreenSize(context)[1]){
					lv_top.setVisibility(View.VISIBLE);
				}else{
					lv_top.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		lv_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Jumping to row 0 makes the scroll estimate 0, so the button is hidden at the
				// same time.
				listView.setSelection(0);
				lv_top.setVisibility(View.GONE);
			}
		});

	}


	// 根据第一个可见 item 估算列表的滑动距离
	public int getScrollY() {
		int height = 0;
		View c = listView.getChildAt(0);
		if (null != c) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int top = c.getTop();
			// For example, with first visible position 3, row height 200 and top -50, the estimate
			// is 50 + 600 = 650 px. Rows of different heights make this inexact.
			height = -top + firstVisiblePosition * c.getHeight();
		}
		return height;
	}

	private void httpRefresh() {

		// When no saved location exists, an empty DeliveryAddr is used, and its null fields are
		// sent as empty strings.
		DeliveryAddr add = new DeliveryAddr();
		if (ViewFindUtils.getLoactionBeans(context) != null) {

			add = ViewFindUtils.getLoactionBeans(context);
		}
		PureListRequest<HomeNewBean, DefaultMamahaoServerError> req = new PureListRequest<HomeNewBean, DefaultMamahaoServerError>(
				context, "/V3/home/base/queryMainPage.htm", this, HomeNewBean.class);
		req.setParam("areaId", add.getAreaId() == null ? "" : add.getAreaId());
		req.setParam("lng", add.getLng() == null ? "" : add.getLng());
		req.setParam("lat", add.getLat() == null ? "" : add.getLat());
		// A refresh always asks for page 1. Handler message 3 then resets pageNo to 2 for the next
		// page request.
		req.setParam("pageNo", "1");
		req.setParam("pageSize", "" + pageSize);
		req.setParam("width", CommonUtils.getScreenSize(context)[0] + "");

		req.setTag(new ReqTag.Builder().reqGroupId(this.getClass().getName()).build(tagrefresh));
		MamaHaoApi.getInstance().add(req);

	}

	private void httpnext() {
		// moreflag blocks further calls until handler message 1, 2 or 4 clears it, so only one
		// next-page request is pending at a time.
		if (moreflag == false) {
			setGoodmore(false);
			moreflag = true;
			DeliveryAddr add = new DeliveryAddr();
			if (ViewFindUtils.getLoactionBeans(context) != null) {
				add = ViewFindUtils.getLoactionBeans(context);
			}
			// The response is a single bean whose data list holds the recommended items.
			BeanRequest<HomeNewBean, DefaultMamahaoServerError> req = new BeanRequest<HomeNewBean, DefaultMamahaoServerError>(
					context, "/V3/home/base/queryRecommendList.htm", this, HomeNewBean.class);

			req.setParam("areaId", add.getAreaId() == null ? "" : add.getAreaId());
			req.setParam("pageNo", "" + pageNo);
			req.setParam("pageSize", "" + pageSize);
			req.setTag(new ReqTag.Builder().reqGroupId(this.getClass().getName()).build(tagnext));
			MamaHaoApi.getInstance().add(req);

		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onApiOnSuccess(ReqTag tag, Object data) {
		// The refresh indicator is stopped on every success, including next-page responses.
		pullrefreshListView.onRefreshComplete();
		if (tag.getReqId() == tagnext) {

			homenext = (HomeNewBean) data;

			homeNewBeanlistsnext = new ArrayList<HomeNewBean>();
			// Each recommended item is wrapped as its own type-1 row. For example, 3 items become
			// 3 rows, each with a one-element data list. A null or empty result sends message 2,
			// which marks everything as loaded.
			if (homenext != null && homenext.getData() != null && homenext.getData().size() > 0) {
				for (int i = 0; i < homenext.getData().size(); i++) {
					HomeNewBean beans = new HomeNewBean();
					beans.setType(1);
					List<MainBeans> lists = new ArrayList<MainBeans>();
					lists.add(homenext.getData().get(i));
					beans.setData(lists);
					homeNewBeanlistsnext.add(beans);
				}

				handler.sendEmptyMessage(1);
			} else {

				handler.sendEmptyMessage(2);
			}

		} else if (tag.getReqId() == tagrefresh) {
			// A not-modified response only stops the refresh through message 7 and leaves the rows
			// unchanged.
			if (!tag.isNotModified()) {
				refreshlists = new ArrayList<HomeNewBean>();
				refreshlists = (List<HomeNewBean>) data;

				// Finds the type-3 navigation row; when there are several, the last one wins.
				for (int i = 0; i < refreshlists.size(); i++) {
					if (refreshlists.get(i).getType() == 3) {
						homeNavigationLists = refreshlists.get(i);
					} else {
						int types = refreshlists.get(i).getType();

					}
				}

				if (homeNavigationLists != null) {
					if (!TextUtils.isEmpty(homeNavigationLists.getLastModifyTime())) {
						// If the navigation row has no modify time, or nothing is stored under
						// "homeNavigationLists", neither branch runs and the list stays as it is.
						if (!TextUtils.isEmpty(SharedPreference.getString(context, "homeNavigationLists"))) {
							if (!homeNavigationLists.getLastModifyTime().equals(
									SharedPreference.getString(context, "homeNavigationLists"))) {

								// A changed modify time hands the raw response to the application
								// and triggers the activity's testviewtwo click instead of
								// updating this list.
								MyApplication.getInstance().setRefreshlists((List<HomeNewBean>) data);

								getActivity().findViewById(R.id.testviewtwo).callOnClick();

							} else {
								// Type 3 and type -1 rows are dropped before display.
								for (int i = 0; i < refreshlists.size(); i++) {
									if (refreshlists.get(i).getType() == 3) {
										// The i-- keeps the index on the element that shifted into
										// the removed slot.
										refreshlists.remove(i--);
									} else if (refreshlists.get(i).getType() == -1) {
										refreshlists.remove(i--);
									}
								}

								// Message 3 swaps the filtered rows in on the main thread.
								handler.sendEmptyMessage(3);
							}
						}
					}
				} else {
					for (int i = 0; i < refreshlists.size(); i++) {
						if (refreshlists.get(i).getType() == 3) {
							refreshlists.remove(i--);
						} else if (refreshlists.get(i).getType() == -1) {
							refreshlists.remove(i--);
						}
					}

					handler.sendEmptyMessage(3);
				}
			} else {
				handler.sendEmptyMessage(7);
			}
		}

	}

	@Override
	public void onApiFailure(ReqTag tag, MamaHaoServerError error, final AbstractRequest.MamaHaoError clientError) {
		// A failed next page clears moreflag through message 4, and a failed refresh only stops
		// the indicator through message 7.
		switch (tag.getReqId()) {
		case tagnext:
			handler.sendEmptyMessage(4);
			break;
		case tagrefresh:
			handler.sendEmptyMessage(7);
			break;
		default:
			break;
		}

	}

	@Override
	protected void processClick(View v) {

	}

	/**
	 * true shows the finished text with no spinner; false shows the spinner with the loading text.
	 */
	private void setGoodmore(boolean flag) {
		if (flag) {
			probar.setVisibility(View.GONE);
			tv_probar.setText("所有商品已加载完成");
		} else {
			probar.setVisibility(View.VISIBLE);
			tv_probar.setText("加载数据中");
		}

	}

	public class PageAdapter extends CommonAdapter<HomeNewBean> {

		public PageAdapter(Context context, List<HomeNewBean> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);

		}

		/**
		 * Types 18 and 14 get no padding; every other row gets 10dp at the bottom.
		 */
		@Override
		public void convert(BaseViewHolder holder, HomeNewBean itemData, int position, final ViewGroup parent) {
			((HomeViewTest) holder.getConvertView()).setdata(itemData, getActivity(), homeSizeLists);

			if(((HomeNewBean)getItem(position)).type==18|((HomeNewBean)getItem(position)).type==14){

				holder.getConvertView().setPadding(0,0,0,0);

			}else{
				holder.getConvertView().setPadding(0,0,0,CommonUtils.dip2px(HomePageNew.this.context,10));
			}
		}

	}

	/**
	 * Next page to request. It starts at 2, rises after each appended page and is reset to 2 by a
	 * refresh.
	 */
	private int pageNo = 2;
	private int pageSize = 10;
	/**
	 * Set while a next-page request is pending.
	 */
	private boolean moreflag = false;
	public List<HomeNewBean> homeNewBeanlists = new ArrayList<HomeNewBean>();
	public List<HomeNewBean> homeNewBeanlistsnext = new ArrayList<HomeNewBean>();
	/**
	 * Message 1 appends a page, 2 marks the end, 3 applies a refresh, 4 handles a next-page
	 * failure and 7 stops the refresh indicator.
	 */
	@SuppressLint("NewApi")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				pageNo++;
				moreflag = false;

				homeNewBeanlists.addAll(homeNewBeanlistsnext);

				pageada.notifyDataSetChanged();

				if (homeNewBeanlistsnext.size() < 0) {
					setGoodmore(true);

				}
				break;
			case 2:
				moreflag = false;
				setGoodmore(true);
				break;
			case 3:

				// An empty refresh result keeps the current rows and page number.
				if (refreshlists.size() > 0) {
					pageNo = 2;
					homeNewBeanlists.clear();
					homeNewBeanlists.addAll(refreshlists);
					pageada.notifyDataSetChanged();

				}
				break;
			case 4:

				// The spinner is hidden, and the finished text appears only if the latest
				// next-page batch held no rows.
				moreflag = false;
				probar.setVisibility(View.GONE);
				if (homeNewBeanlistsnext.size() == 0) {
					setGoodmore(true);

				}
				break;
			case 7:
				pullrefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	private View lv_top;

	/**
	 * Must run before onViewCreated, which filters and binds this list. The old size array is
	 * cleared, but the new one is kept as given.
	 */
	public void setdata(List<HomeNewBean> homeNewBeanlists, SparseIntArray homeSizeLists) {
		this.homeNewBeanlists = homeNewBeanlists;
		this.homeSizeLists.clear();
		this.homeSizeLists = homeSizeLists;
	}

	/**
	 * Passed to each HomeViewTest row in PageAdapter.convert, so all rows share it.
	 */
	public SparseIntArray homeSizeLists = new SparseIntArray();

}
