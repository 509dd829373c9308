/*
 * Shows the user's orders in six tabs, each an OrderAllFragment or a subclass, indexed by the
 * ORDER_FRAGMENT_ constants. refreshData reloads the affected tabs and switches pages. The static
 * refreshData field lets other code request such a refresh, which runs on the next onResume.
 * operateRes refreshes when asked and opens ReceiveGoodsSuccedActivity for the returned order.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.PageVPAdapter;
import cn.valnovia.mamhao.domain.MyOrderData;
import cn.valnovia.mamhao.fragment.OrderAllFragment;
import cn.valnovia.mamhao.fragment.OrderRefundFragment;
import cn.valnovia.mamhao.fragment.OrderWaitDeliverFragment;
import cn.valnovia.mamhao.fragment.OrderWaitEvaluationFragment;
import cn.valnovia.mamhao.fragment.OrderWaitPayFragment;
import cn.valnovia.mamhao.fragment.OrderWaitReceiveFragment;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.pagerindicator.TabPageIndicator;

public class MyOrder extends MyOrderBase {

	private ViewPager pager; // 视图

	// 我的订单分类索引
	public static final int ORDER_FRAGMENT_ALL = 0; // 全部
	public static final int ORDER_FRAGMENT_WAIT_PAY = 1; // 待付款
	public static final int ORDER_FRAGMENT_WAIT_DELIVER = 2; // 待发货
	public static final int ORDER_FRAGMENT_WAIT_REVEIVE = 3; // 待收货
	public static final int ORDER_FRAGMENT_WAIT_EVALUTION = 4; // 待评价
	public static final int ORDER_FRAGMENT_REFUND = 5; // 退款

	/**
	 * Tab to refresh on the next resume, or -1 for none; because it is static it can be set while
	 * this screen is in the background.
	 */
	public static int refreshData = -1;

	private OrderAllFragment[] fargments;

	@Override
	protected void initView() {
		setContentView(R.layout.my_order);
		initTitleBar(getString(R.string.my_order), Constant.DEFAULT_LEFT_BACK, null);
	}

	@Override
	protected void initData() {
		super.initData();

		String[] tags = { getString(R.string.all), getString(R.string.wait_pay), getString(R.string.wait_deliver), getString(R.string.wait_receive), getString(R.string.wait_evaluation), getString(R.string.refund) };
		// Order must match tags and the index constants, since refreshData and the pager address
		// fragments by those positions.
		fargments = new OrderAllFragment[] {  new OrderAllFragment(), new OrderWaitPayFragment(), new OrderWaitDeliverFragment(), new OrderWaitReceiveFragment(), new OrderWaitEvaluationFragment(), new OrderRefundFragment() };
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.tab_page_indicator);
		pager = (ViewPager) findViewById(R.id.tag_page_viewpager);

		PageVPAdapter pageVPAdapter = new PageVPAdapter(getSupportFragmentManager(), tags, fargments);
		pager.setAdapter(pageVPAdapter);
		indicator.setViewPager(pager);

		if (getIntent() != null) {
			// The item extra picks the starting tab and defaults to all orders.
			indicator.setCurrentItem(getIntent().getIntExtra("item", ORDER_FRAGMENT_ALL));
		}
	}

	@Override
	protected void processClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
		if (refreshData >= 0) {
			refreshData(refreshData);
			// Reset after use so each request triggers one refresh.
			refreshData = -1;
		}
	}

	/**
	 * 刷新的数据
	 * 
	 * @param position
	 *            要切换到的页码
	 */
	public void refreshData(int position) {
		// The all-orders tab is always refreshed, then the current tab if it is a different one;
		// position must be 0 to 5 because it indexes the array.
		fargments[ORDER_FRAGMENT_ALL].refreshDatas();
		if(pager.getCurrentItem() != ORDER_FRAGMENT_ALL){
			fargments[pager.getCurrentItem()].refreshDatas();
		}
		// Example: on tab 2 with position 4, tabs 0, 2 and 4 refresh and the pager moves to 4;
		// with position 2, only tabs 0 and 2 refresh and the page stays.
		if(position == pager.getCurrentItem()){
			
		}else{
			if(position != ORDER_FRAGMENT_ALL){
				fargments[position].refreshDatas();
			}
			pager.setCurrentItem(position);
		}
	}

	@Override
	public void operateRes(boolean isRefresh, int position, Object obj) {
		if (isRefresh) {
			refreshData(position);
		}
		// A null obj only refreshes; otherwise ReceiveGoodsSuccedActivity opens for that order.
		MyOrderData object = (MyOrderData) obj;
		if(object!= null){
			Intent intent = new Intent(this, ReceiveGoodsSuccedActivity.class).putExtra("orderNo", object.getOrderNo());
			String shopId = object.getShopId();
			// The shop id is sent when present and the warehouse id only as a fallback, so at most
			// one of them is added.
			if(!TextUtils.isEmpty(shopId)){
				intent.putExtra("shopId", shopId);
			}else{
				String warehouseId = object.getWarehouseId();
				if(!TextUtils.isEmpty(warehouseId)){
					intent.putExtra("warehouseId", warehouseId);
				}
			}
			// queryType passes the current tab; isRaiseOrder is set for order type 5, and
			// isLottery only when that order also has component type 2.
			startActivity(intent.putExtra("orderType", pager.getCurrentItem()!=-1?object.getOrderStatus():-1).putExtra("orderNo", object.getOrderNo()).putExtra("queryType",pager.getCurrentItem())
					.putExtra("isRaiseOrder", object.getOrderType()==5).putExtra("isLottery", object.getOrderType()==5 && object.getCompoentType() == 2));
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

		}

	}

}
