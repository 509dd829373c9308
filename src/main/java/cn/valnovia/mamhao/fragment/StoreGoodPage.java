/*
 * Shows one store's goods as a two-column ListView, fetching pages from the shop-goods endpoint
 * and appending them as the user scrolls to the bottom. Goods arrive as a flat list and are
 * regrouped into rows of one or two items in mStoreGood, which backs the adapter; a row holding
 * one item is completed by the first good of the next page. Each request is tagged with the base
 * tag plus mCurrentPage, and responses are handled only when their tag matches, while isNetIng
 * stops the scroll listener from starting a second load. A Handler shows, resets or switches the
 * list footer between its loading and no-more-data states.
 */
package cn.valnovia.mamhao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.fragment.physicalstore.domain.StoreGoodList;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.AttachUtil;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;

import com.android.volley.Request;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class StoreGoodPage extends BaseFragment {
	/**
	 * Page size sent as pageSize on every request.
	 */
	public final static int pageCount = 10;
	/**
	 * Base request tag; mCurrentPage is appended so each page instance sends, matches and cancels
	 * only its own requests.
	 */
	private final String GETSTOREGOODS = "StoreGoodPage.storegoods";
	private final int SHOW_PAGE = 0x20;
	private final int HIDE_PAGE = 0x1f;
	// 没有更多数据
	private final int NODATA_PAGE = 0x21;
	private ListView mGridView;
	private TextView tv_probar;
	private ProgressBar probar;
	private View footer;
	/**
	 * Set through initCurrentPager; part of every request tag and of each posted PageStatus.
	 */
	private int mCurrentPage = 0;
	private MyGoodsGrivdAdapter mAdapter;
	/**
	 * Flat goods handed in by initStoreGood; read only in initData and onFirstUserVisible, since
	 * later pages go straight into mStoreGood.
	 */
	private List<StoreGoodList.StoreGood> mDatas = new ArrayList<StoreGoodList.StoreGood>();
	/**
	 * Adapter rows: each inner list holds one or two goods, left cell first, then right cell.
	 */
	private List<List<StoreGoodList.StoreGood>> mStoreGood = new ArrayList<List<StoreGoodList.StoreGood>>();
	private PageStatus mPageStatus;
	/**
	 * Set by getGoodList; true makes the next successful response replace all rows instead of
	 * appending to them.
	 */
	private boolean isFirst = true;
	private boolean isJC = false;
	private String tabId = "-1";
	private String shopId = "";
	/**
	 * True from sending a request until its matching response or failure arrives; the scroll
	 * listener starts no further load while it is set.
	 */
	private boolean isNetIng = false;
	/**
	 * Server cursor from the last response, sent as nextPageStart; starts at 0 or at the value
	 * given to initStoreGood.
	 */
	private int nextStartPage = 0;
	private boolean hasNextPage = true;
	/**
	 * Footer changes go through this Handler, whose messages run on the looper of the thread that
	 * created the fragment. HIDE_PAGE and SHOW_PAGE both reset the footer to its loading text and
	 * spinner.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 隐藏页脚
			case HIDE_PAGE:
				mGridView.removeFooterView(footer);
				tv_probar.setText("加载数据中");
				probar.setVisibility(View.VISIBLE);
				break;
			case SHOW_PAGE:
				// 显示页脚
				mGridView.addFooterView(footer);
				tv_probar.setText("加载数据中");
				probar.setVisibility(View.VISIBLE);
				break;
			// Keeps the footer attached but shows the end text without the spinner; sent when the
			// server reports no next page.
			case NODATA_PAGE:
				tv_probar.setText("没有更多的数据");
				mGridView.addFooterView(footer);
				probar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View viewGroup = inflater.inflate(R.layout.store_goodpage, container,
				false);
		mPageStatus = new PageStatus();
		mGridView = (ListView) viewGroup.findViewById(R.id.lv_store_good);
		footer = inflater.inflate(R.layout.my_footview, null);
		tv_probar = (TextView) footer.findViewById(R.id.tv_probar);
		probar = (ProgressBar) footer.findViewById(R.id.probar);
		footer.setBackgroundColor(0xfff0f0f0);
		return viewGroup;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mAdapter = new MyGoodsGrivdAdapter(baseActivity, mStoreGood,
				R.layout.newstore_goods_items);
		// Adding the footer before setAdapter lets the ListView wrap the adapter so the footer can
		// be added and removed later; it is removed at once so no footer shows until a load
		// starts.
		mGridView.addFooterView(footer);
		mGridView.setAdapter(mAdapter);
		mGridView.removeFooterView(footer);
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Runs on every scroll callback, posting the same PageStatus instance to the
				// default EventBus with the current attach state and page number.
				mPageStatus.isAdapterViewAttach = AttachUtil
						.isAdapterViewAttach(view);
				mPageStatus.mCurrentPage = mCurrentPage;
				EventBus.getDefault().post(mPageStatus);
				// Index just past the last visible row; when it equals the adapter's row count,
				// the bottom row is on screen. Example: 6 rows, first visible 3, 3 visible gives
				// 6, so the next page loads if hasNextPage is true, AttachUtil reports false and
				// no request is running.
				int lastItemIndex = firstVisibleItem + visibleItemCount;
				if (hasNextPage
						&& (mAdapter != null
								&& lastItemIndex == mAdapter.getCount()
								&& lastItemIndex != 0
								&& !mPageStatus.isAdapterViewAttach && !isNetIng)) {
					showFootView();
				}
			}
		});
		// Preloaded goods from initStoreGood are paired here instead of fetched. Example: 5 goods
		// give rows [0,1] and [2,3], then 5 % 2 = 1 adds the single row [4] and sets isJC.
		if (mDatas.size() > 0) {
			// 每行两个商品
			List<List<StoreGoodList.StoreGood>> store = new ArrayList<List<StoreGoodList.StoreGood>>();
			if (mDatas.size() >= 2)
				for (int i = 0; i < mDatas.size() / 2; i++) {
					List<StoreGoodList.StoreGood> list = new ArrayList<StoreGoodList.StoreGood>();
					list.add(mDatas.get(i * 2));
					list.add(mDatas.get(i * 2 + 1));
					store.add(list);
				}
			isJC = false;
			if ((mDatas.size() % 2) > 0) {
				List<StoreGoodList.StoreGood> list = new ArrayList<StoreGoodList.StoreGood>();
				list.add(mDatas.get(mDatas.size() - 1));
				isJC = true;
				store.add(list);
			}
			// mStoreGood is the list the adapter was built with, so notifyDataSetChanged is enough
			// to show the new rows.
			mStoreGood.addAll(store);
			mAdapter.notifyDataSetChanged();
			if(!hasNextPage){
				handler.sendEmptyMessage(NODATA_PAGE);
			}
		}
	}

	/**
	 * Scrolls the list back to its first row; does nothing before the view exists.
	 */
	public void restGridViewPosition() {
		if (mGridView != null) {
			mGridView.setSelection(0);
		}
	}

	@Override
	protected void processClick(View v) {

	}

	@Override
	public void onDestroy() {
		// Cancels this page's pending requests using the same tag they were sent with.
		MamaHaoApi.getInstance().cacelAll(GETSTOREGOODS + mCurrentPage);
		super.onDestroy();
	}

	@Override
	protected void onFirstUserVisible() {
		super.onFirstUserVisible();
		// Fetches only when no goods were preloaded, so a page given data through initStoreGood
		// sends no request on first show.
		if (mDatas.size() == 0)
			getGoodList(true);
	}

	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
		// Reloads as a first page, so a successful response replaces all rows.
		getGoodList(true);
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		try {
			// Removes the footer whatever the tag; it comes back only through NODATA_PAGE or the
			// next load.
			handler.sendEmptyMessage(HIDE_PAGE);
		} catch (Exception e) {
		}
		if (tag
				.getTag()
				.equals(GETSTOREGOODS+mCurrentPage)) {
			StoreGoodList collect = (StoreGoodList) data;
			// Paging state is taken from the response before the empty check, so even an early
			// return updates the cursor.
			hasNextPage = collect.hasNextPage;
			nextStartPage = collect.nextPageStart;
			// A missing list, or an empty first page with nothing further, leaves the current rows
			// in place and only clears the loading flag.
			if (collect.goodsList == null
					|| (collect.goodsList.size() <= 0 && isFirst && !hasNextPage)) {
				isNetIng = false;
				return;
			}
			// The first-page branch rebuilds the rows with the same pairing as initData.
			if (mStoreGood != null && isFirst) {
				mStoreGood.clear();
			}
			if (isFirst) {
				List<List<StoreGoodList.StoreGood>> store = new ArrayList<List<StoreGoodList.StoreGood>>();
				if (collect.goodsList.size() >= 2)
					for (int i = 0; i < collect.goodsList.size() / 2; i++) {
						List<StoreGoodList.StoreGood> list = new ArrayList<StoreGoodList.StoreGood>();
						list.add(collect.goodsList.get(i * 2));
						list.add(collect.goodsList.get(i * 2 + 1));
						store.add(list);
					}
				isJC = false;
				if ((collect.goodsList.size() % 2) > 0) {
					List<StoreGoodList.StoreGood> list = new ArrayList<StoreGoodList.StoreGood>();
					list.add(collect.goodsList.get(collect.goodsList.size() - 1));
					isJC = true;
					store.add(list);
				}
				mStoreGood.addAll(store);
			} else {
				// 上一行只有一个商品时先补满，剩余商品从头重新配对
				if (!collect.goodsList.isEmpty()
						&& mStoreGood.get(mStoreGood.size() - 1).size() == 1) {

					// Example: last row [g4] and a new page of 10 goods: the row becomes [g4, n0],
					// n0 is removed from collect.goodsList in place, and the 9 left form four
					// pairs plus the single row [n9].
					mStoreGood.get(mStoreGood.size() - 1).add(
							collect.goodsList.get(0));
					collect.goodsList.remove(0);
				}
				if (collect.goodsList.size() >= 2)
					for (int i = 0; i < collect.goodsList.size() / 2; i++) {
						List<StoreGoodList.StoreGood> list = new ArrayList<StoreGoodList.StoreGood>();
						list.add(collect.goodsList.get(i * 2));
						list.add(collect.goodsList.get(i * 2 + 1));
						mStoreGood.add(list);
					}
				isJC = false;
				if ((collect.goodsList.size() % 2) > 0) {
					List<StoreGoodList.StoreGood> list = new ArrayList<StoreGoodList.StoreGood>();
					list.add(collect.goodsList.get(collect.goodsList.size() - 1));
					isJC = true;
					mStoreGood.add(list);
				}
			}
			mAdapter.notifyDataSetChanged();
			if(!hasNextPage){
				handler.sendEmptyMessage(NODATA_PAGE);
			}
			isNetIng = false;
		}

	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		// Failure also removes the footer, and clearing isNetIng below lets the next bottom scroll
		// try again.
		handler.sendEmptyMessage(HIDE_PAGE);
		if (tag
				.getTag()
				.equals(GETSTOREGOODS+mCurrentPage)) {
			isNetIng = false;
			// Only a network or no-connection error on a first load replaces the page with the
			// activity's error page; failures while appending just drop the footer.
			if (clientError != null
					&& (clientError == AbstractRequest.MamaHaoError.NetworkError || clientError == AbstractRequest.MamaHaoError.NoConnectionError) && isFirst) {
				baseActivity.showErrorPage(this, -1);
			}
		}
	}

	/**
	 * Value from the latest onScroll; false until the list has scrolled.
	 */
	public boolean getAdapterViewAttach() {
		return mPageStatus.isAdapterViewAttach;
	}

	public StoreGoodPage initTabId(String tabId) {
		this.tabId = tabId;
		return this;
	}

	public StoreGoodPage initShopId(String shopId) {
		this.shopId = shopId;
		return this;
	}

	/**
	 * Preloads a first page and its paging state; like the other init methods it returns this for
	 * chaining and must run before initData for the data to be shown.
	 */
	public StoreGoodPage initStoreGood(List<StoreGoodList.StoreGood> datas,boolean hasNextPage,int nextStartPage) {
		mDatas = datas;
		this.hasNextPage = hasNextPage;
		this.nextStartPage = nextStartPage;
		return this;
	}

	public void showFootView() {
		getGoodList(false);
	}

	public StoreGoodPage initCurrentPager(int mCurrentPage) {
		this.mCurrentPage = mCurrentPage;
		return this;
	}

	/**
	 * Stores isFirst for the response handler, shows the loading footer, marks a request in flight
	 * and queues a request for nextStartPage with size pageCount.
	 */
	private synchronized void getGoodList(boolean isFirst) {
		this.isFirst = isFirst;
		handler.sendEmptyMessage(SHOW_PAGE);
		isNetIng = true;
		MamaHaoApi.getInstance().add(
				getStoreDetailsGood(baseActivity, this, GETSTOREGOODS
						+ mCurrentPage, shopId,
						nextStartPage + "", String.valueOf(pageCount)));

	}

	public Request<String> getStoreDetailsGood(Context context,
			AbstractRequest.ApiCallBack apiCallBack, String tag, String shopId, String page,
			String size) {

		// Builds a request to the shop-goods list endpoint that parses into StoreGoodList and
		// reports to apiCallBack; tabId comes from the field, not from a parameter.
		BeanRequest<StoreGoodList, DefaultMamahaoServerError> req = new BeanRequest<StoreGoodList, DefaultMamahaoServerError>(
				context, Constant.QUERY_SHOPGOOD_LISTV2, apiCallBack,
				StoreGoodList.class);
		req.setParam("shopId", shopId);
		req.setParam("tabId", tabId);
		req.setParam("showTab", "0");
		req.setParam("nextPageStart", page);
		req.setParam("pageSize", size);
		ReqTag reqTag = new ReqTag.Builder().tag(tag).build(0);
		req.setTag(reqTag);
		return req;
	}

	/**
	 * Posted to EventBus from onScroll; one object is reused and changed for every post.
	 */
	public class PageStatus {
		public boolean isAdapterViewAttach = false;
		// 当前页
		public int mCurrentPage;
	}

	/**
	 * Binds one row: the left cell always from the first good, the right cell from the second when
	 * present.
	 */
	private class MyGoodsGrivdAdapter
			extends
			CommonAdapter<List<StoreGoodList.StoreGood>> {

		public MyGoodsGrivdAdapter(Context context,
				List<List<StoreGoodList.StoreGood>> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder,
				final List<StoreGoodList.StoreGood> itemData, int position, ViewGroup parent) {
			if (itemData != null && itemData.size() > 0) {
				final StoreGoodList.StoreGood items1 = itemData.get(0);
				if (!TextUtils.isEmpty(items1.goodsPic)){
					String url = items1.goodsPic;
					// Requests a compressed image sized to 165 dp square in pixels, passing 80 as
					// the last argument; nothing is set when goodsPic is empty.
					holder.setImageByUrl(R.id.shop_goods_img,ImageOptionsConfiger.getCompressImgUrl(StoreGoodPage.this.context, url, CommonUtils.dip2px(StoreGoodPage.this.context, 165), CommonUtils.dip2px(StoreGoodPage.this.context, 165), 80),ImageOptionsConfiger.imgOptionsMiddle);
				}

				if (!TextUtils.isEmpty(items1.itemName))
					holder.setText(R.id.shop_goods_text, items1.itemName);
				((TextView) holder.getView(R.id.shop_goods_text))
						.setMaxLines(2);
				holder.setText(R.id.shop_goods_price, "" + items1.price);
				TextView goods_list_body_sale = (TextView) holder.getView(R.id.goods_list_body_sale);
				if (!TextUtils.isEmpty(items1.formartTotalSale)) {
					goods_list_body_sale.setText(String.format(StoreGoodPage.this.context.getString(R.string.goods_sale), items1.formartTotalSale + ""));
					goods_list_body_sale.setVisibility(View.VISIBLE);
				} else {
					goods_list_body_sale.setVisibility(View.INVISIBLE);
				}
				RelativeLayout rela_v1 = (RelativeLayout)holder.getView(R.id.rela_v1);
				RelativeLayout rela_v2 = (RelativeLayout)holder.getView(R.id.rela_v2);
				// Hidden first because row views are reused; a one-item row would otherwise show
				// the right cell of an earlier row.
				rela_v2.setVisibility(View.INVISIBLE);
				CommonUtils.setProLabelText((ImageView)holder.getView(R.id.iv_prolable), items1.proTag);
				if (itemData.size() > 1) {
					final StoreGoodList.StoreGood items2 = itemData.get(1);
					rela_v2.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(items2.goodsPic)){
						String url = items2.goodsPic;
						holder.setImageByUrl(R.id.shop_goods_img1,ImageOptionsConfiger.getCompressImgUrl(StoreGoodPage.this.context, url, CommonUtils.dip2px(StoreGoodPage.this.context, 165), CommonUtils.dip2px(StoreGoodPage.this.context, 165), 80),ImageOptionsConfiger.imgOptionsMiddle);
					}

					if (!TextUtils.isEmpty(items2.itemName))
						holder.setText(R.id.shop_goods_text1, items2.itemName);
					((TextView) holder.getView(R.id.shop_goods_text1)).setMaxLines(2);
					holder.setText(R.id.shop_goods_price1, "" + items2.price);
					TextView goods_list_body_sale1 = (TextView) holder.getView(R.id.goods_list_body_sale1);
					if (!TextUtils.isEmpty(items2.formartTotalSale)) {
						goods_list_body_sale1.setText(String.format(StoreGoodPage.this.context.getString(R.string.goods_sale), items2.formartTotalSale + ""));
						goods_list_body_sale1.setVisibility(View.VISIBLE);
					} else {
						goods_list_body_sale1.setVisibility(View.INVISIBLE);
					}
					CommonUtils.setProLabelText((ImageView)holder.getView(R.id.iv_prolable1), items2.proTag);
					// Listeners are set on each bind so a reused view opens the good of its
					// current row.
					rela_v2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (itemData != null && itemData.size() > 1)
								onItemsListener(items2);
						}
					});
				}
				rela_v1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (itemData != null && itemData.size() > 0)
							onItemsListener(items1);
					}
				});
			}

		}

		/**
		 * Opens the detail screen for a good, passing inlet 1 and a GoodsInlet built from its
		 * itemId, templateId and this page's shopId; null goods are ignored.
		 */
		public void onItemsListener(StoreGoodList.StoreGood items) {
			if (items != null) {
				Intent intent = new Intent(baseActivity,
						GoodsDetailsActivity.class);
				intent.putExtra("inlet", 1).putExtra("goodsInlet",
						new GoodsInlet.Builder().itemId(items.itemId)
								.templateId(items.templateId).shopId(shopId)
								.build());
				startActivity(intent);
			}
		}

	}

}
