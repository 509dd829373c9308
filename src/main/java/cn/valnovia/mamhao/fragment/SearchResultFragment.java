/*
 * Shows goods search results inside SearchActivity as a paged grid that can be sorted by default,
 * sales, price or latest. Each request goes through requestDatas, which builds the query from the
 * title bar's search text, the saved location, the active sort and the activity's screening
 * filters. The reply arrives in backResults, which fills goodsDatas and sets the grid footer. Sort
 * taps go through handleSort and resetOrder, which keep the fixed and floating sort bars in step
 * before refreshing. The static isScreen flag is set when the screening screen opens and cleared
 * when a product opens; while it is set, onResume reloads from page one.
 */
package cn.valnovia.mamhao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.activity.GoodsScreeningActivity;
import cn.valnovia.mamhao.activity.SearchActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.GoodsBasicInfo;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.domain.GoodsList;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.HeaderFooterGridView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SearchResultFragment extends BaseFragment implements FooterListViewUtil.FooterScrollListener {

	private EditText et_search;
	private TextView title_back, tv_title_search_qrCode;
	private HeaderFooterGridView goods_list_content_gridview;
	private View goods_list_top_bar, goods_list_top_bar_float;
	private TextView[] sortTextViews, sortTextViewsFloat;
	private ImageView[] sortOrderIcon, sortOrderFloatIcon;
	/**
	 * goodsSortType holds the order for sales (index 0) and price (index 1) as 0 or 1, and indexes
	 * both icon arrays, where 0 is the down arrow and 1 is the up arrow.
	 */
	private int[] sortOrderImgResource, sortOrderImgResourceRed, goodsSortType;
	/**
	 * Static, so the value is shared by every instance and survives this fragment leaving the
	 * screen.
	 */
	public static boolean isScreen = false;
	/**
	 * goodsSortReference is the active sort button index, 0 to 3, matching sortTextViews;
	 * requestFlag is 1 for a page-one refresh and 0 for a next-page load.
	 */
	private int goodsSortReference = 0, selectLimit = 20,
			currentPage = 1, requestFlag = 0;
	private String areaId = "";
	private boolean hasMoreData = true,isLoadMore=true,isSearch;
	private GoodsAdapter goodsAdapter;
	private List<GoodsBasicInfo> goodsDatas,mDatas;
	private PageLoadUtil pageLoadUtil;
	private DeliveryAddr mAddr;
	private SearchActivity searchActivity;

	/**
	 * The cast requires the host to be SearchActivity; any other host throws ClassCastException
	 * here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		searchActivity=(SearchActivity)activity;
	}
	@Override
	public void onResume() {
		super.onResume();

		WindowManager.LayoutParams params = getActivity().getWindow()
				.getAttributes();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
		// Set when the screening screen was opened, so returning from it clears the list, rebuilds
		// the sort views and reloads page one with the new filters.
		if (isScreen) {
			goodsDatas.clear();
			initSort();
			requestDatas(isScreen);
		}

	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.activity_search_result,
				container, false);
		// The title bar belongs to SearchActivity, so this fragment reuses the activity's views
		// instead of inflating its own.
		searchActivity.initSearchTitleBar(R.drawable.bt_title_bar_back, "筛选");
		tv_title_search_qrCode=searchActivity.searchTitle_right;
		et_search=searchActivity.et_title_search;
		title_back=searchActivity.searchTitle_left;
		goods_list_top_bar = view.findViewById(R.id.goods_list_top_bar);
		goods_list_top_bar_float = view
				.findViewById(R.id.goods_list_top_bar_float);
		et_search.setOnClickListener(this);
		title_back.setOnClickListener(this);
		tv_title_search_qrCode.setOnClickListener(this);

		goods_list_content_gridview = (HeaderFooterGridView) view
				.findViewById(R.id.goods_list_content_gridview);
		// Registers this fragment as the grid's scroll listener; reaching the bottom calls
		// onSrollToBottom, which requests the next page.
		goods_list_content_gridview.setOnMyScrollListener(this, true, true);

		goodsDatas = new ArrayList<GoodsBasicInfo>();
		goodsAdapter = new GoodsAdapter(context, goodsDatas,
				R.layout.goods_list_content_gridview_item);
		goods_list_content_gridview.setAdapter(goodsAdapter);
		goods_list_content_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						GoodsBasicInfo goodsInfo = goodsDatas.get(position);
						Intent intent = new Intent(context,
								GoodsDetailsActivity.class)
								.putExtra(
										"goodsInlet",
										new GoodsInlet.Builder()
												.itemId(goodsInfo.getItemNumId())
												.templateId(
														goodsInfo
																.getTemplateId())
												.build()).putExtra(
										"inlet", 6);
						startActivity(intent);
						// Cleared so that coming back from the details screen does not trigger the
						// reload in onResume.
						isScreen=false;
					}
				});
		InputMethodManager manager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(
				getActivity().getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the search text clears the drawables on the right-hand title view.
				searchActivity.searchTitle_right.setCompoundDrawables(null, null, null, null);
			}
		});
		return view;
	}


	@Override
	protected void initData(Bundle savedInstanceState) {
		// Page size 20 is sent as pageSize with every request.
		pageLoadUtil = new PageLoadUtil(20);
		mAddr = ViewFindUtils.getLoactionBeans(baseActivity);
		if (mAddr != null) {
			areaId = mAddr.getAreaId();
		}
		// initSort has to run before the first request so the sort arrays and click listeners
		// exist.
		initSort();
		requestDatas(true);
	}


	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		// Each sort button maps to its index in sortTextViews: default 0, sales 1, price 2, latest
		// 3.
		case R.id.goods_list_sort_default:
			handleSort(0);
			break;
		case R.id.goods_list_sort_sales:
			handleSort(1);
			break;
		case R.id.goods_list_sort_price:
			handleSort(2);
			break;
		case R.id.goods_list_sort_latest:
			handleSort(3);
			break;
		case R.id.tv_title_search_back:
			// Tapping back or the search box pops this fragment, returning to the previous search
			// screen.
			searchActivity.getSupportFragmentManager().popBackStack();
			break;
		case R.id.et_title_search:
			searchActivity.getSupportFragmentManager().popBackStack();
			break;
		case R.id.tv_title_search_qrCode:
			isScreen=true;
			Intent screeningIntent = new Intent(context,
					GoodsScreeningActivity.class);
			screeningIntent.putExtra("request_url",
					Constant.URL_GOODS_SCREENING_SEARCH);
			// Sets isScreen first; the new filters are applied by the reload in onResume when this
			// fragment shows again.
			startActivityForResult(screeningIntent, 101);
			break;
		}
	}

	@Override
	public <T> boolean backResults(T t) {
		searchActivity.hideProgressBar(null);
		if (t != null && t instanceof GoodsList) {// 全部商品列表
			GoodsList goodsList = (GoodsList) t;
			// The server's cursor is kept and sent as nextPageStart on the next scroll load.
			nextPageStart = goodsList.getNextPageStart();
			List<GoodsBasicInfo> infos = goodsList.getGoodsBasicInfo();
			if (infos != null && infos.size() > 0) {
				pageLoadUtil.handleDatas(goodsDatas, infos);
				goodsAdapter.setData(goodsDatas);
			} else {
				// With no new items, the toast tells apart the end of an existing list from a
				// search that found nothing.
				if (goodsDatas != null && goodsDatas.size() > 0) {
					baseActivity.showToast("加载完成,无更多数据");
				} else {
					baseActivity.showToast(getString(R.string.search_no_res));
				}
				// A refresh after screening that returns nothing gets an empty list and a fresh
				// adapter, so old results do not stay visible.
				if (isScreen && requestFlag == 1) {
					goodsDatas.clear();
					goodsAdapter = new GoodsAdapter(context, goodsDatas,
							R.layout.goods_list_content_gridview_item);
					goods_list_content_gridview.setAdapter(goodsAdapter);
				}
			}
			// Footer state 1 is used while the server reports another page; otherwise state 2.
			if (goodsList.isHasNextPage()) {
				goods_list_content_gridview.setFooterState(1);
			} else {
				goods_list_content_gridview.setFooterState(2);
			}
		}
		return super.backResults(t);
	}

	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
		requestDatas(true);
	}

	/**
	 * Server-side cursor for the next page; reset to 0 on every refresh.
	 */
	int nextPageStart;

	private void requestDatas(boolean isRefresh) {
		pageLoadUtil.updataPage(isRefresh);
		// A refresh restarts at page one: cursor 0, empty list shown at once, and a progress bar
		// that backResults hides.
		if (isRefresh) {
			requestFlag = 1;
			currentPage = 1;
			hasMoreData = true;
			nextPageStart = 0;
			goodsDatas.clear();
			goodsAdapter.setData(goodsDatas);
			searchActivity.showProgressBar(null);
		} else {
			requestFlag = 0;
		}
		paramsMap.put("searchType",new StringBuilder(String.valueOf(goodsSortReference)).toString());
		int sort=0;
		// Only sales (1) and price (2) have an order; 1 reads goodsSortType[0] and 2 reads
		// goodsSortType[1], while default and latest send sort 0.
		if(goodsSortReference%3!=0)
			sort=goodsSortType[goodsSortReference - 1];
		// Clearing here stops filter keys from an earlier request, such as brandIds, from being
		// sent again; searchType is put back below.
		paramsMap.clear();
		paramsMap.put("queryStr", et_search.getText().toString().trim());
		paramsMap.put("nextPageStart", new StringBuilder(String.valueOf(nextPageStart)).toString());
		paramsMap.put("pageSize", new StringBuilder(
				String.valueOf(pageLoadUtil.getPageSize())).toString());
		// Location keys are sent only when a delivery address was found, with empty strings in
		// place of missing fields.
		if (mAddr != null) {
			paramsMap.put("areaId", TextUtils.isEmpty(mAddr.getAreaId()) ? ""
						: mAddr.getAreaId());
			paramsMap.put("lng", TextUtils.isEmpty(mAddr.getLng()) ? "": mAddr.getLng());
			paramsMap.put("lat", TextUtils.isEmpty(mAddr.getLat()) ? "" : mAddr.getLat());
		}
		paramsMap.put("keyword", et_search.getText().toString().trim());
		paramsMap.put("searchType",new StringBuilder(String.valueOf(goodsSortReference)).toString());
		paramsMap.put("sort", new StringBuilder(String.valueOf(sort)).toString());

		if(!TextUtils.isEmpty(searchActivity.goodsTypeId))
			paramsMap.put("goodsType", searchActivity.goodsTypeId);

		if(searchActivity.screeningBrands.size()>0) {

			// Each id gets a leading comma and substring(1) drops the first one, so ["12","7"]
			// becomes ",12,7" and then "12,7".
			StringBuilder sb = new StringBuilder();
			for (String id : searchActivity.screeningBrands) {
				sb.append(",").append(id);
			}
			paramsMap.put("brandIds", sb.substring(1));
		}
		if(searchActivity.screeningAges.size()>0){

			StringBuilder sb = new StringBuilder();
			for (String id : searchActivity.screeningAges) {
				sb.append(",").append(id);
			}
			paramsMap.put("age", sb.substring(1));
		}

		// The reply is parsed as GoodsList and passed to backResults.
		myHttpRequest.getRequestData(Constant.SEARCH_GOODS, paramsMap, GoodsList.class, this);
	}

	private void handleSort(int postion) {
		// The list is cleared when switching to another sort, or on any tap of sales or price,
		// since a repeat tap there reverses the order.
		if (postion != goodsSortReference || (postion != 0 && postion != 3))
			goodsDatas.clear();
		if (postion != 0 && postion != 3) {// 销量和价格可切换升降序
			if (postion == goodsSortReference) {
				// Flips between 0 and 1: price at 0 (down) tapped again becomes 1 and shows the
				// checked up arrow.
				goodsSortType[postion - 1] = (1 + goodsSortType[postion - 1]) % 2;
				requestDatas(true);
				sortOrderIcon[postion - 1]
						.setImageResource(sortOrderImgResourceRed[goodsSortType[postion - 1]]);
				sortOrderFloatIcon[postion - 1]
						.setImageResource(sortOrderImgResourceRed[goodsSortType[postion - 1]]);
			} else {
				resetOrder(postion);
			}
		} else {
			// Tapping default or latest while it is already active does nothing and sends no
			// request.
			if (postion != goodsSortReference) {
				resetOrder(postion);
			}
		}
	}

	private void resetOrder(int postion) {
		// Old and new colors must be set before goodsSortReference is overwritten at the end,
		// because the grey color is applied through the old index.
		sortTextViews[goodsSortReference].setTextColor(Color
				.parseColor("#383d40"));
		sortTextViewsFloat[goodsSortReference].setTextColor(Color
				.parseColor("#383d40"));
		sortTextViews[postion].setTextColor(Color.parseColor("#ff4d61"));
		sortTextViewsFloat[postion]
				.setTextColor(Color.parseColor("#ff4d61"));
		// Only sales and price have icons; the icon for the new position turns red with its
		// current order and the other keeps its normal icon. For positions 0 and 3, postion - 1
		// matches no i, so both icons show as normal.
		for (int i = 0; i < 2; i++) {
			if (i == postion - 1) {
				sortOrderIcon[i].setImageResource(sortOrderImgResourceRed[goodsSortType[postion - 1]]);
				sortOrderFloatIcon[i].setImageResource(sortOrderImgResourceRed[goodsSortType[postion - 1]]);
			} else {
				sortOrderIcon[i].setImageResource(sortOrderImgResource[goodsSortType[i]]);
				sortOrderFloatIcon[i].setImageResource(sortOrderImgResource[goodsSortType[i]]);
			}
		}
		goodsSortReference = postion;
		requestDatas(true);
	}

	/**
	 * Finds the same four buttons and two icons in both the fixed and floating bars so every
	 * change can be applied to both.
	 */
	private void initSort() {
		sortTextViews = new TextView[4];
		sortTextViewsFloat = new TextView[4];
		sortOrderIcon = new ImageView[2];
		sortOrderFloatIcon = new ImageView[2];
		sortOrderImgResource = new int[2];
		sortOrderImgResourceRed = new int[2];

		sortTextViews[0] = (TextView) goods_list_top_bar.findViewById(R.id.goods_list_sort_default);
		sortTextViews[1] = (TextView) goods_list_top_bar.findViewById(R.id.goods_list_sort_sales);
		sortTextViews[2] = (TextView) goods_list_top_bar.findViewById(R.id.goods_list_sort_price);
		sortTextViews[3] = (TextView) goods_list_top_bar.findViewById(R.id.goods_list_sort_latest);
		sortTextViewsFloat[0] = (TextView) goods_list_top_bar_float.findViewById(R.id.goods_list_sort_default);
		sortTextViewsFloat[1] = (TextView) goods_list_top_bar_float.findViewById(R.id.goods_list_sort_sales);
		sortTextViewsFloat[2] = (TextView) goods_list_top_bar_float.findViewById(R.id.goods_list_sort_price);
		sortTextViewsFloat[3] = (TextView) goods_list_top_bar_float.findViewById(R.id.goods_list_sort_latest);

		sortOrderIcon[0] = (ImageView) goods_list_top_bar.findViewById(R.id.goods_list_sort_sales_icon);
		sortOrderIcon[1] = (ImageView) goods_list_top_bar.findViewById(R.id.goods_list_sort_price_icon);
		sortOrderFloatIcon[0] = (ImageView) goods_list_top_bar_float.findViewById(R.id.goods_list_sort_sales_icon);
		sortOrderFloatIcon[1] = (ImageView) goods_list_top_bar_float.findViewById(R.id.goods_list_sort_price_icon);

		for (int i = 0; i < sortTextViews.length; i++) {
			sortTextViews[i].setOnClickListener(this);
			sortTextViewsFloat[i].setOnClickListener(this);
		}

		// Every call resets both orders to 0, the down arrow.
		goodsSortType = new int[2];
		sortOrderImgResource[0] = R.drawable.mmh_ic_sortdown_normal;
		sortOrderImgResource[1] = R.drawable.mmh_ic_sortup_normal;

		sortOrderImgResourceRed[0] = R.drawable.mmh_ic_sortdown_checked;
		sortOrderImgResourceRed[1] = R.drawable.mmh_ic_sortup_checked;
	}

	private class GoodsAdapter extends CommonAdapter<GoodsBasicInfo> {
		public GoodsAdapter(Context context, List<GoodsBasicInfo> mDatas,int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, GoodsBasicInfo itemData,
				int position, ViewGroup parent) {
			// The image URL is requested at 165 by 85 dp, converted to pixels for this screen.
			String url = ImageOptionsConfiger.getCompressImgUrl(SearchResultFragment.this.context,
					itemData.getGoodsPic(),
					CommonUtils.dip2px(mContext, 165F),
					CommonUtils.dip2px(mContext, 85F),
					70);
			holder.setImageByUrl(R.id.goods_list_body_img, url,ImageOptionsConfiger.imgOptionsMiddle);
			holder.setText(R.id.goods_list_body_text,
					itemData.getItemName());
			TextView titleTv = (TextView) holder.getView(R.id.goods_list_body_text);
			titleTv.setMaxLines(2);
			// Shows the lower of the two prices; with price 89 and retail price 99 the card shows
			// 89.
			holder.setText(R.id.goods_list_body_price,
					CommonUtils.getPriceFormat(Math.min(itemData.getPrice(),
							itemData.getRetailPrice())));
			CommonUtils.setProLabelText((ImageView)holder.getView(R.id.iv_prolable), itemData.getProTag());
			CommonUtils.setCouponsText((ImageView)holder.getView(R.id.iv_coupons), itemData.getCustomTag());

			TextView sale_tv = (TextView) holder.getView(R.id.goods_list_body_sale);
			// Zero sales hides the label with INVISIBLE, which keeps its space so the cards keep
			// the same layout.
			if(TextUtils.isEmpty(String.valueOf(itemData.getTotalSale()))||itemData.getTotalSale()==0){
				sale_tv.setVisibility(View.INVISIBLE);
			}else{
				sale_tv.setVisibility(View.VISIBLE);
				sale_tv.setText(String.format(SearchResultFragment.this.context.getString(R.string.goods_sale), String.valueOf(CommonUtils.getWan(itemData.getTotalSale()))));
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onSrollToBottom() {
		requestDatas(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
