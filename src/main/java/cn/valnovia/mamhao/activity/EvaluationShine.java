/*
 * Lists the goods of one order and lets the user open a review screen for each item not yet
 * reviewed. On start it requests the order with orderNo plus shopId or, failing that, warehouseId,
 * fills the list from the returned rows, and records whether the order itself still needs a
 * review. Each unreviewed row's button opens EvaluationGoods with the item's details and that
 * order flag. After a successful review EvaluationGoods sets the static isRefresh; the next
 * onResume then reloads the list and closes any open MyOrderDetailNew.
 */
package cn.valnovia.mamhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.BuyAgainData;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartDetails;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.AppManager;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 订单评论晒单
 * 
 * @package cn.valnovia.mamhao.activity
 */
public class EvaluationShine extends BaseActivity {

	private List<ShoppingCartDetails> goodsDatas;
	private GoodsAdapter goodsAdapter;
	private String orderNo;
	/**
	 * Static so EvaluationGoods can set it without a reference to this screen; it is read and
	 * cleared in onResume.
	 */
	public static boolean isRefresh;

	private String shopId;
	/**
	 * Filled only when no shopId is given, so it stays null when shopId is present and is then
	 * passed on as null.
	 */
	private String warehouseId;
	// 是否需要评论该订单
	private boolean isEvaluateOrder;

	@Override
	protected void initView() {
		setContentView(R.layout.evaluation_shine);
		initTitleBar(getString(R.string.evaluation_shine),
				Constant.DEFAULT_LEFT_BACK, null);

		goodsDatas = new ArrayList<ShoppingCartDetails>();
		goodsAdapter = new GoodsAdapter(context, goodsDatas,
				R.layout.my_order_detail_goods_list_item);
		((ListView) findViewById(R.id.my_order_evaluation_shine_list))
				.setAdapter(goodsAdapter);
	}

	@Override
	protected void initData() {
		orderNo = getIntent().getStringExtra("orderNo");
		shopId = getIntent().getStringExtra("shopId");
		// These parameters stay in paramsMap, so each later reQueryHttp sends the same query.
		paramsMap.put("orderNo", orderNo);
		if (!TextUtils.isEmpty(shopId)) {
			paramsMap.put("shopId", shopId);
		} else {
			warehouseId = getIntent().getStringExtra("warehouseId");
			if (!TextUtils.isEmpty(warehouseId)) {
				paramsMap.put("warehouseId", warehouseId);
			}
		}
		reQueryHttp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before reloading, so one successful review causes one refresh.
		if (isRefresh) {

			isRefresh = false;

			showProgressBar(null);
			reQueryHttp();
			// 退出MyOrderDetailNew
			for (Activity act : AppManager.getInstance()
					.getAllActivity()) {
				if (act instanceof MyOrderDetailNew) {
					act.finish();
				}
			}
		}
	}

	@Override
	protected void reQueryHttp() {
		myHttpRequest.getRequestData(Constant.URL_EVALUTION_ORDER, paramsMap,
				BuyAgainData.class, this);
	}

	@Override
	public <T> boolean backResults(T t) {
		if (super.backResults(t)) {

			if (t instanceof BuyAgainData) {
				BuyAgainData data = (BuyAgainData) t;
				// A flag of 0 makes the order reviewable; with no comment data the previous value
				// is kept, which starts as false.
				if (data.getComment() != null) {
					// 0--代表 没评论过
					isEvaluateOrder = data.getComment().getFlag() == 0;
				}
				// An empty or missing row list leaves the shown goods unchanged rather than
				// clearing them.
				if (data.getRows() != null && data.getRows().size() > 0) {
					goodsDatas.clear();
					goodsDatas.addAll(data.getRows());
					goodsAdapter.notifyDataSetChanged();
				}
			}
			return true;
		}
		return false;
	}

	@Override
	protected void processClick(View v) {
	}

	private class GoodsAdapter extends CommonAdapter<ShoppingCartDetails> {

		public GoodsAdapter(Context context, List<ShoppingCartDetails> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder,
				ShoppingCartDetails itemData, int position, ViewGroup parent) {
			holder.setImageByUrl(R.id.my_order_detail_goods_img,
					itemData.getItemPic(),
					ImageOptionsConfiger.imgOptionsMiddle);
			holder.setText(R.id.my_order_detail_goods_title,
					itemData.getItemName());
			holder.setText(R.id.my_order_detail_goods_attr,
					CommonUtils.getFormatSKUStr(itemData.getSpec()));
			holder.setText(R.id.my_order_detail_goods_price, "￥"
					+ itemData.getItemPrice());
			holder.setText(R.id.my_order_detail_goods_num,
					"×" + itemData.getAllocatedCount());

			Button bt = (Button) holder.getView(R.id.my_order_detail_goods_bt_01);
			// Only items with no comments get an enabled button and a click listener; reviewed
			// items show a disabled, finished button.
			if (itemData.getCommentCount() == 0) {
				bt.setText(getString(R.string.evaluation_goods));
				bt.setBackgroundResource(R.drawable.bt_order_gray);
				bt.setEnabled(true);
				addClickListener(bt, position);
			} else {
				bt.setText(getString(R.string.evaluation_goods_finish));
				bt.setBackgroundResource(R.drawable.bt_gray);
				bt.setEnabled(false);
			}

		}

		@Override
		public void processClick(int viewId, ShoppingCartDetails itemData) {
			// This screen's own intent is reused with a new target class, so its extras travel
			// along with the ones added below.
			Intent intent = getIntent();
			intent.setClass(EvaluationShine.this.context, EvaluationGoods.class);
			intent.putExtra("orderNo", orderNo).putExtra("shopId", shopId)
					.putExtra("warehouseId", warehouseId)
					.putExtra("goodsTemplateId", itemData.getTemplateId())
					.putExtra("goodsName", itemData.getItemName())
					.putExtra("itemId", itemData.getItemId())
					.putExtra("goodsPic", itemData.getItemPic())
					.putExtra("goodsAttr", CommonUtils.getFormatSKUStr(itemData.getSpec())).
					putExtra("isEvaluateOrder", isEvaluateOrder);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		}
	}
}
