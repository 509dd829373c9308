/*
 * Shown after an order review is submitted. initData requests recommended goods tagged GETLIKES.
 * onResponseSuccess fills the shared guessList and the grid, while an empty list or a failure
 * hides the grid and its title. A positive "mBean" extra shows the reward hint. One button closes
 * every tracked activity except MainActivity and forwards the launch intent to MyOrderDetailNew;
 * the other returns to MainActivity.
 */
package cn.valnovia.mamhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.domain.GuessLikeGoods;
import cn.valnovia.mamhao.domain.GuessLikeLists;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.AppManager;
import cn.valnovia.mamhao.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价成功显示界面
 */
public class EvaluateSuccedActivity extends BaseActivity {
	/**
	 * The request id ties the request in getLikeGoods to the cases in onResponseSuccess and
	 * onResponseFailure.
	 */
	private final int GETLIKES = 1231;//获取猜你喜欢
	public static final String GET_INTEGRAL = "EvaluateSuccedActivity.getIntegral";
	private GridView gv_evaluate_succed_goods;
	private TextView tv_goods_title;
	private LinearLayout lil_hint;
	private TextView tv_evaluate_succed_hint;
	private List<GuessLikeGoods> guessList = new ArrayList<GuessLikeGoods>();
	private MyGoodsGrivdAdapter myGoodsGrivdAdapter;//猜你喜欢适配器
	/**
	 * The preset value is kept whenever the "orderBatchNo" extra is missing or empty.
	 */
	private String orderBatchNo = "132123";//订单号

	@Override
	protected void initView() {
		setContentView(R.layout.activity_evaluate_succed);
		initTitleBar(getString(R.string.evaluate_sai_title), null, null);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("orderBatchNo"))) {
			orderBatchNo = getIntent().getStringExtra("orderBatchNo");
		}
		gv_evaluate_succed_goods = (GridView) findViewById(R.id.gv_evaluate_succed_goods);
		tv_goods_title           = (TextView) findViewById(R.id.tv_goods_title);
		lil_hint = (LinearLayout) findViewById(R.id.lil_hint);
		tv_evaluate_succed_hint = (TextView) findViewById(R.id.tv_evaluate_succed_hint);
		findViewById(R.id.bt_evaluate_succed_lookorder).setOnClickListener(this);
		findViewById(R.id.bt_evaluate_succed_shopping).setOnClickListener(this);
		gv_evaluate_succed_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid items exist only after the adapter is set, so the adapter is non-null
				// whenever an item is clicked.
				GuessLikeGoods item = (GuessLikeGoods) myGoodsGrivdAdapter.getItem(position);
				if (item != null) {
					// The details screen gets the item id, with the style number passed as the
					// template id inside a GoodsInlet.
					startActivity(new Intent(EvaluateSuccedActivity.this, GoodsDetailsActivity.class)
							.putExtra("inlet", 6)
							.putExtra("goodsInlet", new GoodsInlet.Builder()
									.itemId(item.getItemId())
									.templateId(item.getStyleNumId())
									.build()));
				}
			}
		});
	}

	@Override
	protected void initData() {
		getLikeGoods();//获取猜你喜欢
		// The extra defaults to -1, so a missing value or 0 hides the hint. For example, 20 shows
		// "20" followed by the bean unit.
		if (getIntent() != null && getIntent().getIntExtra("mBean", -1) > 0) {
			lil_hint.setVisibility(View.VISIBLE);
			tv_evaluate_succed_hint.setText(getIntent().getIntExtra("mBean", -1) + "妈豆");
		} else {
			lil_hint.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求获取猜你喜欢数据
	 */
	private void getLikeGoods() {
		BeanRequest<GuessLikeLists,DefaultMamahaoServerError> req = new BeanRequest<GuessLikeLists,DefaultMamahaoServerError>(context,
				Constant.URL_GOODS_GUESS_LIKE, this, GuessLikeLists.class);
		addRequestQueue(req,GETLIKES);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.bt_evaluate_succed_lookorder://查看订单
				// Every activity tracked by AppManager except MainActivity is finished first, so
				// back from the order details leads to the main screen.
				for (Activity act : AppManager.getInstance().getAllActivity()) {
					if (!(act instanceof MainActivity)){
						act.finish();
					}
				}
				Intent intents = getIntent();
				// Reusing the launch intent carries its extras, such as orderBatchNo and mBean,
				// into the order detail screen.
				intents.setClass(context,MyOrderDetailNew.class);
				startActivity(intents);
				finish();
				break;
			case R.id.bt_evaluate_succed_shopping://继续购物(进入主页)
				Intent intent = new Intent(EvaluateSuccedActivity.this, MainActivity.class);
				// With CLEAR_TOP, if MainActivity is already in the task, every activity above it
				// is removed instead of a new copy stacking on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
		}

	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
			case GETLIKES:
				//获取猜你喜欢成功
				GuessLikeLists res = (GuessLikeLists) data;
				if (res.getData() != null && res.getData().size() > 0) {
					tv_goods_title.setVisibility(View.VISIBLE);
					gv_evaluate_succed_goods.setVisibility(View.VISIBLE);
					// The list is cleared and refilled in place because the adapter holds this
					// same list object. That lets notifyDataSetChanged show later results without
					// a new adapter.
					guessList.clear();
					guessList.addAll(res.getData());
					// The adapter is created on the first non-empty response only.
					if (myGoodsGrivdAdapter == null) {
						myGoodsGrivdAdapter = new MyGoodsGrivdAdapter(this, guessList, R.layout.store_goods_items);
						gv_evaluate_succed_goods.setAdapter(myGoodsGrivdAdapter);
					} else {
						myGoodsGrivdAdapter.notifyDataSetChanged();
					}
				}else{
					tv_goods_title.setVisibility(View.GONE);
					gv_evaluate_succed_goods.setVisibility(View.GONE);
				}
				break;

		}

	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError eror) {
		super.onResponseFailure(tag, error, eror);
		switch (tag.getReqId()) {
			case GETLIKES:
				// On failure the section stays hidden, just as it does for an empty list.
				tv_goods_title.setVisibility(View.GONE);
				gv_evaluate_succed_goods.setVisibility(View.GONE);
				break;
		}

	}

	private class MyGoodsGrivdAdapter extends CommonAdapter<GuessLikeGoods> {

		public MyGoodsGrivdAdapter(Context context, List<GuessLikeGoods> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, GuessLikeGoods itemData, int position, ViewGroup parent) {
			//商品图片
			ImageView iv = (ImageView) holder.getView(R.id.shop_goods_img);
			// Each image loads through ImageCacheUtils with the middle-size options.
			ImageCacheUtils.showImage(itemData.getPic(), iv, ImageOptionsConfiger.imgOptionsMiddle);
			//商品名称
			holder.setText(R.id.shop_goods_text, itemData.getItemName());
			//商品价格
			holder.setText(R.id.shop_goods_price, new StringBuilder().append(itemData.getMinPrice()).toString());
			//商品原价
			TextView original = (TextView) holder.getView(R.id.shop_goods_original_price);
			// The original-price view from the shared item layout is always hidden here.
			original.setVisibility(View.GONE);
		}

	}

	/**
	 * isVoid returns true exactly when success_code is 200, and false for any other code.
	 */
	public class GetEvaluateBean {
		/**
		 * 返回成功状态
		 */
		public int success_code;
		/**
		 * 妈豆数量
		 */
		public int mbeanGet;
		public String msg;

		public boolean isVoid() {
			return success_code == 200;
		}
	}
}
