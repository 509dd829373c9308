/*
 * Shows the page reached after goods are received, with an optional "guess you like" goods grid
 * and two buttons. initData sends one GETLIKES request through the base activity's queue;
 * onResponseSuccess or onResponseFailure then shows or hides the title and grid. The grid adapter
 * is built on the first non-empty reply and wraps guessList, so later replies refill that same
 * list and only notify. Tapping a grid item opens goods details. The two buttons go either to the
 * order detail page or on to the evaluation page, each by retargeting this page's own intent.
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

/**商品推荐-受货成功页**/
public class ReceiveGoodsSuccedActivity extends BaseActivity {
	private GridView gv_evaluate_succed_goods;
	private TextView tv_goods_title;
	/**
	 * Null until the first non-empty reply; it is created once and after that only notified of
	 * changes.
	 */
	private  MyGoodsGrivdAdapter myGoodsGrivdAdapter;
	/**
	 * Request id that lets both shared response callbacks pick out the reply for the guessed goods
	 * list.
	 */
	private final int GETLIKES = 1231;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place so the adapter keeps
	 * reading the same object.
	 */
	private List<GuessLikeGoods> guessList=new ArrayList<GuessLikeGoods>();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_receive_good);
		initTitleBar(getString(R.string.evaluate_sai_title), null, null);
		
		gv_evaluate_succed_goods = (GridView) findViewById(R.id.gv_evaluate_succed_goods);
		tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
		findViewById(R.id.bt_evaluate_succed_lookorder).setOnClickListener(this);
		findViewById(R.id.bt_evaluate_succed_evaluate).setOnClickListener(this);
		
		gv_evaluate_succed_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				GuessLikeGoods item =(GuessLikeGoods) myGoodsGrivdAdapter.getItem(arg2);
				if (item != null) {
					// The details page gets inlet 6 and a GoodsInlet built from the tapped item's
					// item id and style number id.
					startActivity(new Intent(ReceiveGoodsSuccedActivity.this,GoodsDetailsActivity.class)
							.putExtra("inlet", 6)
							.putExtra("goodsInlet", new GoodsInlet.Builder()
									.itemId(item.getItemId())
									.templateId(item.getStyleNumId())
									.build())
							);
				}
			}
		});
	}

	@Override
	protected void initData() {
		getLikeGoods();
	}

	private void getLikeGoods() {
		BeanRequest<GuessLikeLists, DefaultMamahaoServerError> req = new BeanRequest<GuessLikeLists, DefaultMamahaoServerError>(
				context, Constant.URL_GOODS_GUESS_LIKE, this, GuessLikeLists.class);
		// GETLIKES tags the request so the shared success and failure callbacks can tell its reply
		// apart.
		addRequestQueue(req, GETLIKES);
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		
		case GETLIKES:
			GuessLikeLists res = (GuessLikeLists) data;
			// A null or empty list is handled like a failure: the title and grid are hidden
			// instead of showing an empty grid.
			if (res.getData() != null && res.getData().size()>0) {
				tv_goods_title.setVisibility(View.VISIBLE);
				gv_evaluate_succed_goods.setVisibility(View.VISIBLE);
				// Clearing and refilling instead of replacing the list lets an existing adapter,
				// which holds this list, show the new items after notifyDataSetChanged.
				guessList.clear();
				guessList.addAll(res.getData());
				if (myGoodsGrivdAdapter==null)
				{
					myGoodsGrivdAdapter = new MyGoodsGrivdAdapter(
							ReceiveGoodsSuccedActivity.this, guessList,
							R.layout.store_goods_items);
					gv_evaluate_succed_goods.setAdapter(myGoodsGrivdAdapter);
				}
				else 
				   myGoodsGrivdAdapter.notifyDataSetChanged();
				
			}
			else
			{
				tv_goods_title.setVisibility(View.GONE);
				gv_evaluate_succed_goods.setVisibility(View.GONE);
			}
			
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		switch (tag.getReqId()) {
		
		case GETLIKES:
			tv_goods_title.setVisibility(View.GONE);
			gv_evaluate_succed_goods.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_evaluate_succed_lookorder:// 查看订单
			// Finishes every activity AppManager reports except MainActivity instances before the
			// order detail page is opened.
			for (Activity act : AppManager.getInstance().getAllActivity()) {
				if (!(act instanceof MainActivity)) {
					act.finish();
				}
			}
			// Reuses the incoming intent with all its extras and only changes its target class to
			// the order detail page.
			Intent intent = getIntent();
			intent.setClass(context, MyOrderDetailNew.class);
			startActivity(intent);
			finish();
			break;
		case R.id.bt_evaluate_succed_evaluate:// 继续评价
			// Again reuses the incoming intent; orderNo is put back onto itself, and shopId wins
			// over warehouseId, which is re-put only when shopId is empty.
			Intent i = getIntent();
			i.setClass(ReceiveGoodsSuccedActivity.this,
					EvaluationShine.class).putExtra("orderNo",
					getIntent().getStringExtra("orderNo"));
			if (!TextUtils.isEmpty(getIntent().getStringExtra("shopId"))) {
				i.putExtra("shopId", getIntent().getStringExtra("shopId"));
			} else if (!TextUtils.isEmpty(getIntent().getStringExtra(
					"warehouseId"))) {
				i.putExtra("warehouseId", getIntent()
						.getStringExtra("warehouseId"));
			}
			startActivity(i);
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			break;
		}
	}
	
	/**
	 * Binds each guessed item into the store goods item layout: picture at the middle image
	 * options, name, and minimum price, with the original price view hidden.
	 */
	private class MyGoodsGrivdAdapter extends CommonAdapter<GuessLikeGoods>  {

		public MyGoodsGrivdAdapter(Context context,List<GuessLikeGoods> mDatas,int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			
		}

		@Override
		public void convert(BaseViewHolder holder, GuessLikeGoods itemData,
				int position, ViewGroup parent) {
			final ImageView iv=(ImageView) holder.getView(R.id.shop_goods_img);
			ImageCacheUtils.showImage(itemData.getPic(),iv,ImageOptionsConfiger.imgOptionsMiddle);
			holder.setText(R.id.shop_goods_text, itemData.getItemName());
			// Appending an empty string turns the minimum price into text as it is, with no price
			// formatting.
			holder.setText(R.id.shop_goods_price, itemData.getMinPrice()+"");
			((TextView)holder.getView(R.id.shop_goods_original_price)).setVisibility(View.GONE);
		}
		
	}
}
