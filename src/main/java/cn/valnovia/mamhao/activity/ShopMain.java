/*
 * Shows a shop's home page inside a scroll view that reports its scroll events back to this
 * activity. initView inflates the layout, finds the header block and the four clickable sections,
 * and registers this activity as the scroll and click listener. initData then fills the header,
 * the shop details and two goods grids, with each grid's list cut to at most four items by
 * checkDatas. A click on a section opens the service page, the activities page or the goods list,
 * each with a slide transition, and the first scroll callback puts the page back at its top,
 * guarded by first_in.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.adapter.CommonViewHolder;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.GoodsBasicInfo;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.ObservableScrollView;
import cn.valnovia.mamhao.widget.ScrollViewListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopMain extends BaseActivity implements ScrollViewListener{
	
	/**
	 * Included header block; its child views are looked up inside it rather than in the whole
	 * window.
	 */
	private View top_view;
	private ImageView shop_top_view_img;
	private TextView shop_top_view_score_speed;
	private TextView shop_top_view_tag;
	private TextView shop_top_view_score_service;
	private TextView shop_top_view_score_goods;
	private RelativeLayout shop_main_shop_service;
	private TextView shop_main_distance;
	private TextView shop_main_addr;
	private RelativeLayout shop_main_activity;
	private TextView shop_main_activity_time;
	private TextView shop_main_activity_title;
	private RelativeLayout shop_main_goods_latest;
	private GridView shop_main_goods_latest_gridview;
	private RelativeLayout shop_main_goods_hot;
	private GridView shop_main_goods_hot_gridview;
	private ObservableScrollView shop_main_scrollview;
	/**
	 * True until the first scroll callback has reset the page to its top; nothing sets it back to
	 * true.
	 */
	private boolean first_in = true;

	@Override
	protected void initView() {
		setContentView(R.layout.shop_main);
		
		//自定义标题栏
		initTitleBar("XXX店", Constant.DEFAULT_LEFT_BACK, R.drawable.icon_shop_filter, R.drawable.ic_goods_collect_wait);
		
		shop_main_scrollview = (ObservableScrollView) findViewById(R.id.shop_main_scrollview);
		top_view = (View) findViewById(R.id.shop_main_top_view);
		shop_top_view_img = (ImageView) top_view.findViewById(R.id.shop_top_view_img);
		shop_top_view_score_speed = (TextView) top_view.findViewById(R.id.shop_top_view_score_speed);
		shop_top_view_tag = (TextView) top_view.findViewById(R.id.shop_top_view_tag);
		shop_top_view_score_service = (TextView) top_view.findViewById(R.id.shop_top_view_score_service);
		shop_top_view_score_goods = (TextView) top_view.findViewById(R.id.shop_top_view_score_goods);
		shop_main_shop_service = (RelativeLayout) findViewById(R.id.shop_main_shop_service);
		shop_main_distance = (TextView) findViewById(R.id.shop_main_distance);
		shop_main_addr = (TextView) findViewById(R.id.shop_main_addr);
		shop_main_activity = (RelativeLayout) findViewById(R.id.shop_main_activity);
		shop_main_activity_time = (TextView) findViewById(R.id.shop_main_activity_time);
		shop_main_activity_title = (TextView) findViewById(R.id.shop_main_activity_title);
		shop_main_goods_latest = (RelativeLayout) findViewById(R.id.shop_main_goods_latest);
		shop_main_goods_latest_gridview = (GridView) findViewById(R.id.shop_main_goods_latest_gridview);
		shop_main_goods_hot = (RelativeLayout) findViewById(R.id.shop_main_goods_hot);
		shop_main_goods_hot_gridview = (GridView) findViewById(R.id.shop_main_goods_hot_gridview);
		
		// Clicks on all four sections go through processClick, which tells them apart by view id.
		shop_main_scrollview.setScrollViewListener(this);
		shop_main_shop_service.setOnClickListener(this);
		shop_main_activity.setOnClickListener(this);
		shop_main_goods_latest.setOnClickListener(this);
		shop_main_goods_hot.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		setTopViewDatas();
		
		setShopData();
		// Both grids start from new empty lists, so checkDatas returns them unchanged and each
		// grid shows no items.
		List<GoodsBasicInfo> datas = new ArrayList<GoodsBasicInfo>();
		shop_main_goods_latest_gridview.setAdapter(new GoodsAdapter(context, checkDatas(datas), R.layout.shop_goods_gridview_item));
		List<GoodsBasicInfo> datas1 = new ArrayList<GoodsBasicInfo>();
		shop_main_goods_hot_gridview.setAdapter(new GoodsAdapter(context, checkDatas(datas1), R.layout.shop_goods_gridview_item));
	}

	/**
	 * 设置顶部数据
	 */
	private void setTopViewDatas() {
		ImageLoader.getInstance().displayImage("aa.png", shop_top_view_img, getImageOptions(2));
		// The newline splits the tag into two lines.
		shop_top_view_tag.setText("门店\n自营");
		shop_top_view_score_speed.setText("5.0分");
		shop_top_view_score_service.setText("5.0分");
		shop_top_view_score_goods.setText("5.0分");
	}
	/**
	 * 设置店铺信息
	 */
	private void setShopData() {
		shop_main_distance.setText("距离您100米");
		shop_main_addr.setText("XXX地址");
		shop_main_activity_time.setText("全场满100减10");
		shop_main_activity_title.setText("活动时间");
	}

	/**
	 * 判断显示数量,暂定最多四条
	 */
	private List<GoodsBasicInfo> checkDatas(List<GoodsBasicInfo> datas) {
		List<GoodsBasicInfo> data;
		// A list longer than four is copied into a new list of its first four items, so six items
		// give items 0 to 3. A list of four or fewer, empty ones included, is returned as the same
		// object without copying.
		if (datas.size() > 4) {
				data = new ArrayList<GoodsBasicInfo>();
				data.add(datas.get(0));
				data.add(datas.get(1));
				data.add(datas.get(2));
				data.add(datas.get(3));
		} else {
			data = datas;
		}
		return data;
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		// The two title-bar button ids only show a toast.
		case R.id.bt_title_right:
			showToast("筛选");
			break;
		case R.id.bt_title_right_second:
			showToast("收藏");
			break;
		// Each section starts its screen with goodsTypeId set to "1" and then swaps in a
		// slide-from-right animation; overridePendingTransition must follow startActivity to apply
		// to that launch.
		case R.id.shop_main_shop_service:
			startActivity(new Intent(this,ShopMainService.class).putExtra("goodsTypeId", "1"));
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.shop_main_activity:
			startActivity(new Intent(this,ShopMainActivitys.class).putExtra("goodsTypeId", "1"));
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.shop_main_goods_latest:
			startActivity(new Intent(this, GoodsListActivity.class).putExtra("goodsTypeId", "1"));
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		// Same target and extra as the latest-goods section, so both sections open the same list
		// screen.
		case R.id.shop_main_goods_hot:
			startActivity(new Intent(this,GoodsListActivity.class).putExtra("goodsTypeId", "1"));
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		default:
			break;
		}
	}
	/**
	 * Binds GoodsBasicInfo items to grid cells: three labels are fixed text, while the image, name
	 * and price come from the item.
	 */
	private class GoodsAdapter extends CommonAdapter<GoodsBasicInfo> {

		public GoodsAdapter(Context context, List<GoodsBasicInfo> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(CommonViewHolder holder, GoodsBasicInfo itemData, int position, ViewGroup parent) {
			holder.setText(R.id.shop_goods_recommen, "推荐");
			holder.setText(R.id.shop_goods_original_price, "￥原价");
			holder.setText(R.id.shop_goods_discount, "折扣");
			holder.setImageByUrl(R.id.shop_goods_img, itemData.getGoodsPic(), ShopMain.this.getImageOptions(2));
			holder.setText(R.id.shop_goods_text, itemData.getItemName());
			TextView title = (TextView) holder.getView(R.id.shop_goods_text);
			// Names longer than two lines are cut off at two lines.
			title.setMaxLines(2);
			holder.setText(R.id.goods_list_body_price, itemData.getMinPrice());
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Only the first callback scrolls back to the top. Clearing the flag first means later
		// scrolls, including any caused by this scrollTo, are left alone.
		if (first_in) {
			first_in = false;
			shop_main_scrollview.scrollTo(0, 0);
		}
	}

	@Override
	public void onScrollToBottom(ObservableScrollView scrollView) {
	}

}
