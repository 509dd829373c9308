/*
 * Shows a shop's service page: the shared header block, a notice, opening hours, a tappable phone
 * number and a list of service tags. initView finds the views and registers this activity for
 * scroll and click events, and initData fills them and builds the tag adapter. Tapping the phone
 * number starts a call to the number that initData stored in phone. The first scroll callback
 * returns the page to its top, and does so only once.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.adapter.CommonViewHolder;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.GoodsTag;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.ObservableScrollView;
import cn.valnovia.mamhao.widget.ScrollViewListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopMainService extends BaseActivity implements ScrollViewListener{

	private ObservableScrollView scrollview;
	private View top_view;
	private ImageView shop_top_view_img;
	private TextView shop_top_view_score_speed;
	private TextView shop_top_view_tag;
	private TextView shop_top_view_score_service;
	private TextView shop_top_view_score_goods;
	private TextView shop_service_notice;
	private TextView shop_service_open_time;
	private TextView shop_service_phone;
	private ListView shop_service_listview;
	/**
	 * True until the first scroll callback resets the page.
	 */
	private boolean first_in = true;
	private List<GoodsTag> tags;
	/**
	 * Set in initData and read when the phone view is clicked, so the number shown and the number
	 * called stay the same.
	 */
	private String phone;

	@Override
	protected void initView() {
		setContentView(R.layout.shop_main_service);
		initTitleBar("XXX", Constant.DEFAULT_LEFT_BACK, null);
		scrollview = (ObservableScrollView) findViewById(R.id.shop_main_scrollview);
		top_view = (View) findViewById(R.id.shop_main_top_view);
		shop_top_view_img = (ImageView) top_view.findViewById(R.id.shop_top_view_img);
		shop_top_view_score_speed = (TextView) top_view.findViewById(R.id.shop_top_view_score_speed);
		shop_top_view_tag = (TextView) top_view.findViewById(R.id.shop_top_view_tag);
		shop_top_view_score_service = (TextView) top_view.findViewById(R.id.shop_top_view_score_service);
		shop_top_view_score_goods = (TextView) top_view.findViewById(R.id.shop_top_view_score_goods);
		shop_service_notice = (TextView) findViewById(R.id.shop_service_notice);
		shop_service_open_time = (TextView) findViewById(R.id.shop_service_open_time);
		shop_service_phone = (TextView) findViewById(R.id.shop_service_phone);
		shop_service_listview = (ListView) findViewById(R.id.shop_service_listview);
		scrollview.setScrollViewListener(this);
		shop_service_phone.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		setTopViewDatas();
		
		shop_service_notice.setText("XXXXXXXXXXXXXXXXXXXXXXXXX");
		// Two lines: the weekday label and the rest-day label from string resources, each followed
		// by the same hours.
		shop_service_open_time.setText(getString(R.string.normal_day) + "9:00——21:00" + "\n" +
									   getString(R.string.rest_day) + "9:00——21:00");
		phone = "10086";
		shop_service_phone.setText(phone);
		tags = new ArrayList<GoodsTag>();
		GoodsTag t = new GoodsTag();
		t.setData("XXXXXXXXXXX");
		t.setView("XXXX");
		// The same GoodsTag object is added three times, so the list shows three identical rows.
		tags.add(t);
		tags.add(t);
		tags.add(t);
		// Each row gets the same icon, its title from getView and its text from getData.
		shop_service_listview.setAdapter(new CommonAdapter<GoodsTag>(context, tags, R.layout.shop_service_tag_item) {
			@Override
			public void convert(CommonViewHolder holder, GoodsTag itemData, int position, ViewGroup parent) {
				holder.setImageResource(R.id.shop_service_tag_img, R.drawable.ic_goods_details_7day);
				holder.setText(R.id.shop_service_tag_title, itemData.getView());
				holder.setText(R.id.shop_service_tag_con, itemData.getData());
			}
		});
	}
	
	/**
	 * 设置顶部数据
	 */
	private void setTopViewDatas() {
		ImageLoader.getInstance().displayImage("aa.png", shop_top_view_img, getImageOptions(1));
		shop_top_view_tag.setText("门店\n自营");
		shop_top_view_score_speed.setText("5.0分");
		shop_top_view_score_service.setText("5.0分");
		shop_top_view_score_goods.setText("5.0分");
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.shop_service_phone:
			// ACTION_CALL places the call directly instead of opening the dialer; the tel: scheme
			// wraps the phone field set in initData.
			startActivity(new Intent (Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Only the first callback resets the scroll position; the flag is cleared before scrollTo.
		if (first_in) {
			first_in = false;
			scrollview.scrollTo(0, 0);
		}
	}

	@Override
	public void onScrollToBottom(ObservableScrollView scrollView) {
	}

}
