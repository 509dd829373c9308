/*
 * Shows a paged list of the user's orders, filtered by the status code in orderTypeAll, which each
 * tab subclass sets through setRequestData. Nothing is built until the fragment first becomes
 * visible. At that point the pager, the backing list and the adapter are created, and the first
 * page is requested. Each response goes to onResponseSuccess, which merges the rows into
 * orderDatas through the pager, sets the list footer and redraws the list; scrolling to the bottom
 * requests the next page. The inner adapter draws each order row and sends button and row taps to
 * the hosting MyOrderBase activity, or to the detail and evaluation screens.
 */
package cn.valnovia.mamhao.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.EvaluationShine;
import cn.valnovia.mamhao.activity.MyOrder;
import cn.valnovia.mamhao.activity.MyOrderBase;
import cn.valnovia.mamhao.activity.MyOrderDetailNew;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.MyOrderData;
import cn.valnovia.mamhao.domain.MyOrderListData;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartDetails;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有订单
 *
 */
public class OrderAllFragment extends BaseFragment implements FooterListViewUtil.FooterScrollListener{
	private MyListView listview_orders;
	private OrderAdapter mAdapter;
	/**
	 * Request id used to pick out the order-list response in onResponseSuccess and
	 * onResponseFailure.
	 */
	private final int REQUEST_ORDER_DATAS = 0;
	// -2: all orders, -1: refund / after-sale, otherwise the order status to query
	protected int orderTypeAll;
	protected List<MyOrderData> orderDatas;
	private PageLoadUtil pageLoadUtil;
	/**
	 * Becomes true only after onFirstUserVisible has created the pager and list, so reQueryHttp or
	 * refreshDatas called earlier do nothing instead of touching a null pageLoadUtil.
	 */
	private boolean isActive = false; // 判断fragment是否可管理

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.order_fragment_new, container, false);

		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void processClick(View v) {
	}

	@Override
	protected void onFirstUserVisible() {
		super.onFirstUserVisible();
		// Must run before requestOrderDatas so the subclass's query type is already set when the
		// request parameters are built.
		setRequestData();
		// Page size 20 is sent as the "count" parameter, and the pager uses it to track the
		// current page.
		pageLoadUtil = new PageLoadUtil(20);
		orderDatas = new ArrayList<>();
		mAdapter = new OrderAdapter(orderDatas);
		listview_orders = (MyListView) rootView.findViewById(R.id.listview_order);
		listview_orders.setAdapter(mAdapter);
		// Registers this fragment as the footer scroll listener, so onSrollToBottom fires to load
		// more.
		listview_orders.setOnMyScrollListener(this, true, true);
		isActive = true;

		requestOrderDatas(true);
	}

	/**
	 * Hook each tab subclass overrides; -2 here means no status filter.
	 */
	protected void setRequestData() {
		orderTypeAll = -2;
	}

	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
		requestOrderDatas(true);
	}

	public void refreshDatas(){
		requestOrderDatas(true);
	}

	/**
	 * isRefresh is passed to the pager's updataPage, which decides the page number read below;
	 * only a refresh shows the progress bar, so loading more happens silently.
	 */
	private void requestOrderDatas(boolean isRefresh) {
		if (isAdded() && isActive) {
			pageLoadUtil.updataPage(isRefresh);
			if (isRefresh) {
				baseActivity.showProgressBar(this);
			}
			BeanRequest<MyOrderListData, DefaultMamahaoServerError> req = new BeanRequest<MyOrderListData, DefaultMamahaoServerError>(
					context, Constant.URL_QUERY_ORDER_LIST, this, MyOrderListData.class);

			// -2 is sent as an empty queryType; any other value is sent as its number. For
			// example, OrderWaitPayFragment sends "3" and OrderRefundFragment sends "-1".
			req.setParam("queryType", orderTypeAll == -2 ? "" : String.valueOf(orderTypeAll));
			req.setParam("page", String.valueOf(pageLoadUtil.getCurrentPage()));
			req.setParam("count", String.valueOf(pageLoadUtil.getPageSize()));
			// The result comes back through onResponseSuccess or onResponseFailure, tagged with
			// REQUEST_ORDER_DATAS.
			baseActivity.addRequestQueue(req, REQUEST_ORDER_DATAS, new ReqTag.Builder().handleSimpleRes(true));
		}
	}

	/**
	 * convert is called for each visible row with its MyOrderData; views registered through
	 * addClickListener report taps to processClick with the view id and that row's data.
	 */
	private class OrderAdapter extends CommonAdapter<MyOrderData> {
		/**
		 * Button styles for bt_01: red and gray stay enabled, BT_TYPE_UBABLE disables it. Red is
		 * 0, so it is the default when no style is set.
		 */
		private final int BT_TYPE_RED = 0;
		private final int BT_TYPE_GRAY = 1;
		private final int BT_TYPE_UBABLE = 2;
		private int imgWidth;
		public OrderAdapter(List<MyOrderData> mDatas) {
			super(context, mDatas, R.layout.order_listview_item);
			// 70dp converted to pixels, used as both width and height of every thumbnail URL
			// requested below.
			imgWidth = CommonUtils.dip2px(context, 70);
		}

		@Override
		public void convert(BaseViewHolder holder, MyOrderData itemData, int position, ViewGroup parent) {

			int orderType = itemData.getOrderStatus();
			TextView tv_shop_name = holder.getView(R.id.tv_shop_name);
			Drawable left = null;
			Drawable right = null;
			String shopName = itemData.getShopName();
			// A platformSource of 2 replaces the shop name with the platform name and adds a left
			// icon. Otherwise, orderType 5 picks the left icon from component types 1, 2 or 3; any
			// other component type gets no icon.
			if (itemData.getPlatformSource() == 2){
				shopName = itemData.getPlatformName();
				left = CommonUtils.GetDrawable(context, R.drawable.mmh_ic_dian);
			}else if (itemData.getOrderType() == 5) {
				switch (itemData.getCompoentType()){
					case 2:
						left = CommonUtils.GetDrawable(context,R.drawable.pro_icon_choujiang);
						break;
					case 1:
						left = CommonUtils.GetDrawable(context,R.drawable.pro_icon_zhuanshu);
						break;
					case 3:
						left = CommonUtils.GetDrawable(context,R.drawable.pro_icon_wuchang);
						break;
				}
			}
			// The right-hand icon needs a non-empty shopId and a platformSource other than 2.
			if (!TextUtils.isEmpty(itemData.getShopId())){
				if (itemData.getPlatformSource() == 2){
					right = null;
				}else {
					right = CommonUtils.GetDrawable(context,R.drawable.mmh_img_ziying_small);
				}

			}
			tv_shop_name.setCompoundDrawables(left,null,right,null);
			// Fallback chain: shop or platform name, then warehouse name, then the platform string
			// resource, so shopName is never empty below.
			if (TextUtils.isEmpty(shopName)){
				shopName = itemData.getWarehouseName();
			}
			if (TextUtils.isEmpty(shopName)) {
				shopName = getString(R.string.mam_platform);

			}
			// deliveryId 1 and 2 append a bracketed suffix, and the span starts at the original
			// name length, so only the suffix is coloured C4. A 3-character name gives a span from
			// index 3 to the end. Other ids show the plain name.
			switch (itemData.getDeliveryId()){
				case 1:
					int counts = shopName.length();
					StringBuilder shopname1 = new StringBuilder(shopName).append("(").append("门店配送").append(")");
					SpannableStringBuilder builderss=new SpannableStringBuilder(shopname1.toString());
					ForegroundColorSpan redSpans=new ForegroundColorSpan(getResources().getColor(R.color.C4));

					builderss.setSpan(redSpans,counts,shopname1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_shop_name.setText(builderss);
					break;
				case 2:
					int count = shopName.length();
					StringBuilder shopName2 = new StringBuilder(shopName).append("(").append(getString(R.string.delivery_self)).append(")");
					SpannableStringBuilder buildersss=new SpannableStringBuilder(shopName2.toString());
					ForegroundColorSpan redSpan=new ForegroundColorSpan(getResources().getColor(R.color.C4));

					buildersss.setSpan(redSpan,count,shopName2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_shop_name.setText(buildersss);
						break;
				default:
					tv_shop_name.setText(shopName);
					break;
			}

			// The label is looked up by orderStatus in MyOrder.orderTypeTexts, so the status must
			// be a valid index there; the refund tab always uses entry 9.
			if (orderTypeAll != -1) {
				holder.setText(R.id.tv_order_type, MyOrder.orderTypeTexts[orderType]);
			} else {
				holder.setText(R.id.tv_order_type, MyOrder.orderTypeTexts[9]);
			}
			// A tap on the row body reaches processClick as view_content and opens the order
			// detail.
			addClickListener(holder.getView(R.id.view_content), position);
			StringBuilder all_num = new StringBuilder(String.format(getString(R.string.all_num),
					itemData.getItemCount()));
			// Orders with a refund get a second line under the item count.
			if (itemData.isHaveRefund()){
				all_num.append("\n").append(getString(R.string.have_refund));
			}
			holder.setText(R.id.tv_goods_num,all_num);
			// The first goods image is shown whenever the list has items. One item also shows its
			// name and spec. Two items show a second image instead. Three or more show only the
			// first three images.
			if (itemData.getGoodsList() != null && itemData.getGoodsList().size() > 0){
				holder.setImageByUrl(R.id.iv_goods_img, ImageOptionsConfiger.getCompressImgUrl(context
						, itemData.getGoodsList().get(0).getItemPic(),imgWidth,imgWidth,70),
						ImageOptionsConfiger.imgOptionsMiddle);

				ImageView iv_goods_img02 = holder.getView(R.id.iv_goods_img02);
				ImageView iv_goods_img03 = holder.getView(R.id.iv_goods_img03);
				TextView tv_goods_name = holder.getView(R.id.tv_goods_name);
				TextView tv_goods_sku = holder.getView(R.id.tv_goods_sku);
				int size = itemData.getGoodsList().size();
				if (size == 1){
					iv_goods_img02.setVisibility(View.GONE);
					iv_goods_img03.setVisibility(View.GONE);
					tv_goods_name.setVisibility(View.VISIBLE);
					tv_goods_sku.setVisibility(View.VISIBLE);
					tv_goods_name.setText(itemData.getGoodsList().get(0).getItemName());
					tv_goods_sku.setText(CommonUtils.getFormatSKUStr(itemData.getGoodsList().get(0).getSpec()));
				}else{
					iv_goods_img02.setVisibility(View.VISIBLE);
					tv_goods_name.setVisibility(View.GONE);
					tv_goods_sku.setVisibility(View.GONE);
					holder.setImageByUrl(iv_goods_img02, ImageOptionsConfiger.getCompressImgUrl(context
											, itemData.getGoodsList().get(1).getItemPic(),imgWidth,imgWidth,70),
							ImageOptionsConfiger.imgOptionsMiddle);
					if (size == 2){
						iv_goods_img03.setVisibility(View.GONE);
					}else{
						iv_goods_img03.setVisibility(View.VISIBLE);
						holder.setImageByUrl(iv_goods_img03, ImageOptionsConfiger.getCompressImgUrl(context
								, itemData.getGoodsList().get(2).getItemPic(),imgWidth,imgWidth,70),
								ImageOptionsConfiger.imgOptionsMiddle);
					}
				}

			}
			// Pay price is formatted by CommonUtils before it is placed in the string resource.
			holder.setText(R.id.tv_price, String.format(getString(R.string.pay_in_fact_order),
					CommonUtils.getPriceFormat(itemData.getPayPrice())));


			TextView tv_time = holder.getView(R.id.tv_time);
			Button bt_01 = holder.getView(R.id.bt_01);
			Button bt_02 = holder.getView(R.id.bt_02);

			// The refund tab hides the countdown and both action buttons, whatever the status.
			if (orderTypeAll == -1) {
				tv_time.setVisibility(View.GONE);
				bt_01.setVisibility(View.GONE);
				bt_02.setVisibility(View.GONE);
			} else {
				// A btText left null hides bt_01; btStyle left at 0 gives the red, enabled style.
				String btText = null;
				int btStyle = 0;
				switch (orderType) {
					case 0:
						tv_time.setVisibility(View.GONE);
						bt_02.setVisibility(View.GONE);
						// Buy-again appears only when buying is allowed and orderType is not 5, 4
						// or 2.
						if (itemData.isAllowBuy() && itemData.getOrderType() != 5
								&& itemData.getOrderType() != 4
								&& itemData.getOrderType() != 2) {
							btText = getString(R.string.buy_again);
						}
						break;
					case 1: // 取消
						tv_time.setVisibility(View.GONE);
						bt_02.setVisibility(View.GONE);
						btText = getString(R.string.delete_order);
						btStyle = BT_TYPE_GRAY;
						break;
					case 2: // 交易关闭
						tv_time.setVisibility(View.GONE);
						bt_02.setVisibility(View.GONE);
						btText = getString(R.string.delete_order);
						btStyle = BT_TYPE_GRAY;
						break;
					case 3: // 待支付
						tv_time.setVisibility(View.GONE);
						bt_02.setVisibility(View.GONE);
						// A remaining value of 1 or less shows a disabled button with the invalid
						// text instead of a countdown.
						if (itemData.getRemainMinutes() <= 1) {
							tv_time.setVisibility(View.GONE);
							btText = getString(R.string.have_invalid);
							btStyle = BT_TYPE_UBABLE;
						} else {
							tv_time.setVisibility(View.VISIBLE);
							// Divided by 60 and rounded up, then formatted as a double: 90 gives
							// 1.5, which becomes 2.0.
							double remainTime = Math.ceil((double)itemData.getRemainMinutes()/60);
							tv_time.setText(String.format(getString(R.string.unable_count_down),remainTime));
							btText = getString(R.string.pay_at_once);
						}
						break;
					case 4: // 待发货
						tv_time.setVisibility(View.GONE);
						bt_02.setVisibility(View.GONE);
						// The same deliveryId 2 plus shopId test is used in processClick, so the
						// label and the action always match.
						if (itemData.getDeliveryId() == 2
								&& !TextUtils.isEmpty(itemData.getShopId())){
							btText = getString(R.string.look_shop_info);
						}else{
							btText = getString(R.string.warm_deliver);
						}

						btStyle = BT_TYPE_GRAY;
						break;
					case 5: // 待收货
						// bt_02's label depends on deliveryId 1, 2 or 3. For deliveryId 2 without
						// a shopId it is hidden. Its taps go to lookDeliveyInfo.
						tv_time.setVisibility(View.GONE);
						btText = getString(R.string.ensure_receive);
						bt_02.setVisibility(View.VISIBLE);
						addClickListener(bt_02,position);
						switch (itemData.getDeliveryId()){
							case 1:
								bt_02.setText(getString(R.string.look_shop_send_info));
								break;
							case 2:
								if (!TextUtils.isEmpty(itemData.getShopId())){
									bt_02.setText(getString(R.string.look_shop_info));
								}else{
									bt_02.setVisibility(View.GONE);
								}
								break;
							case 3:
								bt_02.setText(getString(R.string.look_deliver));
								break;
						}
						break;
					case 6: // 待评论
						tv_time.setVisibility(View.GONE);
						bt_02.setVisibility(View.GONE);
						// Orders of orderType 4 get no evaluation button.
						if (itemData.getOrderType() != 4){
							btText = getString(R.string.evaluation_shine);
						}
						break;
					case 9:
						tv_time.setVisibility(View.GONE);
						bt_02.setVisibility(View.GONE);
						break;
					default:
						break;
				}
				// The listener is attached only when bt_01 is shown; the style then sets enabled
				// state, background and text colour together.
				if (TextUtils.isEmpty(btText)) {
					bt_01.setVisibility(View.GONE);
				} else {
					bt_01.setVisibility(View.VISIBLE);
					bt_01.setText(btText);
					addClickListener(bt_01,position);
					if (btStyle == BT_TYPE_RED) {
						bt_01.setEnabled(true);
						bt_01.setBackgroundResource(R.drawable.bt_order_red);
						bt_01.setTextColor(getResources().getColor(R.color.C21));
					} else if (btStyle == BT_TYPE_GRAY) {
						bt_01.setEnabled(true);
						bt_01.setBackgroundResource(R.drawable.bt_order_gray);
						bt_01.setTextColor(getResources().getColor(R.color.common_color_gray));
					} else {
						bt_01.setEnabled(false);
						bt_01.setBackgroundResource(R.drawable.bt_unable);
						bt_01.setTextColor(Color.LTGRAY);
					}

				}
			}
		}

		/**
		 * bt_01 actions follow the same status cases as the labels in convert. Every branch casts
		 * getActivity() to MyOrderBase, so the host activity must be one.
		 */
		@Override
		public void processClick(int viewId, MyOrderData itemData) {
			super.processClick(viewId, itemData);
			if (itemData != null){

				switch (viewId){
					case R.id.bt_01:
						switch (itemData.getOrderStatus()) {
							case 0:
								// buyAgain receives the order number, the goods count and the
								// first item's id; it is skipped when there are no goods.
								if (itemData.getGoodsList() != null && itemData.getGoodsList().size() != 0){
									((MyOrderBase) getActivity()).buyAgain(itemData.getOrderNo(),itemData.getGoodsList().size()
											,itemData.getGoodsList().get(0).getItemId());
								}

								break;
							case 1: // 已取消
								((MyOrderBase) getActivity()).deleteOrder(itemData.getOrderNo());
								break;
							case 2: // 交易关闭
								((MyOrderBase) getActivity()).deleteOrder(itemData.getOrderNo());
								break;
							case 6: // 评论
								Intent intent = new Intent(getActivity(), EvaluationShine.class);
								intent.putExtra("orderNo",itemData.getOrderNo());
								// shopId is sent in preference to warehouseId; only one of the two
								// is added.
								if (!TextUtils.isEmpty(itemData.getShopId())){
									intent.putExtra("shopId",itemData.getShopId());
								}else if (!TextUtils.isEmpty(itemData.getWarehouseId())){
									intent.putExtra("warehouseId",itemData.getWarehouseId());
								}
								// On the refund tab the status is passed as -1. isLottery is set
								// only for orderType 5 with component type 2.
								startActivity(intent.putExtra("orderType", orderTypeAll != -1 ? itemData.getOrderStatus() : -1)
										.putExtra("orderNo", itemData.getOrderNo()).putExtra("queryType", orderTypeAll)
										.putExtra("isRaiseOrder", itemData.getOrderType() == 5)
										.putExtra("isLottery", itemData.getOrderType() == 5
												&& itemData.getCompoentType() == 2));
								getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
								break;
							case 3: // 待支付
								startActivity(new Intent(getActivity(), MyOrderDetailNew.class)
										.putExtra("orderType", itemData.getOrderStatus())
										.putExtra("orderNo", itemData.getOrderNo())
										.putExtra("queryType", orderTypeAll)
										.putExtra("isRaiseOrder", itemData.getOrderType() == 5));
								break;
							case 4: // 待发货
								if (itemData.getDeliveryId() == 2
										&& !TextUtils.isEmpty(itemData.getShopId())){
									((MyOrderBase) getActivity()).lookDeliveyInfo(
											itemData.getDeliveryId(),itemData.getOrderNo(),itemData.getShopId());
								}else{
									((MyOrderBase) getActivity()).warmDelivery(itemData.getOrderNo());
								}

								break;
							case 5: // 待收货
								((MyOrderBase) getActivity()).confirmReceive(itemData.getOrderNo(), itemData);
								break;
							default:
								break;
						}
						break;
					case R.id.bt_02:
						((MyOrderBase) getActivity()).lookDeliveyInfo(
								itemData.getDeliveryId(),itemData.getOrderNo(),itemData.getShopId());
						break;
					case R.id.view_content:
						// The row tap opens the detail screen with the same extras the evaluation
						// screen gets, apart from shop or warehouse ids.
						startActivity(new Intent(getActivity(), MyOrderDetailNew.class)
								.putExtra("orderType", orderTypeAll != -1 ? itemData.getOrderStatus() : -1)
								.putExtra("orderNo", itemData.getOrderNo())
								.putExtra("queryType", orderTypeAll)
								.putExtra("isRaiseOrder", itemData.getOrderType() == 5)
								.putExtra("isLottery", itemData.getOrderType() == 5
										&& itemData.getCompoentType() == 2));
						break;

				}
			}

		}
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
			case REQUEST_ORDER_DATAS:
				List<MyOrderData> datas = ((MyOrderListData)data).getRows();
				// The blank page appears only when a reset load returns no rows; a later empty
				// page just ends paging.
				if (pageLoadUtil.isResetData() && (datas == null || datas.size() == 0)) {
					baseActivity.showBlankPage(this,R.drawable.img_error_page_orders,
							context.getResources().getString(R.string.no_order_datas),null,-1);
				}
				// The pager merges the new rows into orderDatas, the list the adapter holds, so
				// notifyDataSetChanged below shows them.
				pageLoadUtil.handleDatas(orderDatas,datas);

				// judgeHasMoreData on the returned page decides between footer states 1 and 3.
				if (pageLoadUtil.judgeHasMoreData(datas)) {
					listview_orders.setFooterState(1);
				} else {
					listview_orders.setFooterState(3);
				}
				mAdapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		switch (tag.getReqId()) {
			case REQUEST_ORDER_DATAS:
				// A failed load-more keeps the rows already shown and sets footer state 1; only a
				// failed reset load shows the blank page.
				if (!pageLoadUtil.isResetData()) {
					listview_orders.setFooterState(1);
					return;
				}
				baseActivity.showBlankPage(this,R.drawable.img_error_page_orders,
						context.getResources().getString(R.string.no_order_datas),null,-1);
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onSrollToBottom() {
		requestOrderDatas(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
