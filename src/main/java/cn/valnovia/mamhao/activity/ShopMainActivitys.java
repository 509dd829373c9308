/*
 * Shows a shop's activities page, with the same header block as the shop home page under a title
 * bar, inside a scroll view that reports back to this activity. initView finds the header views
 * and registers the scroll listener, and initData fills the header with fixed text and an image.
 * As in ShopMain, the first scroll callback puts the page back at its top, and does so only once.
 */
package cn.valnovia.mamhao.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.ObservableScrollView;
import cn.valnovia.mamhao.widget.ScrollViewListener;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopMainActivitys extends BaseActivity implements ScrollViewListener{

	private ObservableScrollView scrollview;
	private View top_view;
	private ImageView shop_top_view_img;
	private TextView shop_top_view_score_speed;
	private TextView shop_top_view_tag;
	private TextView shop_top_view_score_service;
	private TextView shop_top_view_score_goods;
	/**
	 * Stays true until the first scroll callback; it is not reset afterwards.
	 */
	private boolean first_in = true;

	@Override
	protected void initView() {
		setContentView(R.layout.shop_main_activitys);
		initTitleBar("XXX", Constant.DEFAULT_LEFT_BACK, null);
		scrollview = (ObservableScrollView) findViewById(R.id.shop_main_scrollview);
		top_view = (View) findViewById(R.id.shop_main_top_view);
		shop_top_view_img = (ImageView) top_view.findViewById(R.id.shop_top_view_img);
		shop_top_view_score_speed = (TextView) top_view.findViewById(R.id.shop_top_view_score_speed);
		shop_top_view_tag = (TextView) top_view.findViewById(R.id.shop_top_view_tag);
		shop_top_view_score_service = (TextView) top_view.findViewById(R.id.shop_top_view_score_service);
		shop_top_view_score_goods = (TextView) top_view.findViewById(R.id.shop_top_view_score_goods);
		scrollview.setScrollViewListener(this);
	}

	@Override
	protected void initData() {
		setTopViewDatas();
	}
	
	/**
	 * 设置顶部数据
	 */
	private void setTopViewDatas() {
		// Image options are requested with 1 here, where the shop home page passes 2.
		ImageLoader.getInstance().displayImage("aa.png", shop_top_view_img, getImageOptions(1));
		shop_top_view_tag.setText("门店\n自营");
		shop_top_view_score_speed.setText("5.0分");
		shop_top_view_score_service.setText("5.0分");
		shop_top_view_score_goods.setText("5.0分");
	}

	@Override
	protected void processClick(View v) {
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Clearing the flag before scrollTo keeps the reset to a single time.
		if (first_in) {
			first_in = false;
			scrollview.scrollTo(0, 0);
		}
	}

	@Override
	public void onScrollToBottom(ObservableScrollView scrollView) {
	}

}
