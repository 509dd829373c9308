/*
 * Shows a row of goods cells, one for each entry in a HomeNewBean. setdata checks that the data
 * list is non-empty, then setViewXianShi clears the row and inflates a cell for each entry. Each
 * cell is either a product card with image, title, price and a no-goods overlay, or a "more" card
 * with a larger image. The margins depend on the cell's position in the row. Clicks go through
 * Onclick, which starts the Intent from ViewFindUtils.initIntent when it is non-null.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.fragment.home.domain.MainBeans;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;

/**
 * 商品横向展示的自定义控件,传入bean类即可
 */
public class HorizontalView extends LinearLayout{
	private Context context;
	private LinearLayout ll;
	private View viewitem;
	@SuppressLint("NewApi")
	public HorizontalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initView();
	}

	public HorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}

	public HorizontalView(Context context) {
		super(context);
		this.context=context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.main_horizontal_view, this, true);
		ll=(LinearLayout) findViewById(R.id.ll);
	}
	
	public void setdata(HomeNewBean beans,int type){
		// A null or empty bean returns early without clearing, so cells from an earlier call stay
		// on screen.
		if(beans!=null&&beans.getData()!=null&&beans.getData().size()>0){
			setViewXianShi(beans, type);
		}
	}
	private void setViewXianShi(HomeNewBean beans,int type) {
		// Clearing here means each successful call replaces the row rather than adding to it.
		ll.removeAllViews();
		for (int i = 0; i < beans.getData().size(); i++) {
			viewitem = View.inflate(getContext(), R.layout.main_horizontal_view_item, null);
			ImageView h_iv = (ImageView) viewitem.findViewById(R.id.h_iv);
			View h_text = viewitem.findViewById(R.id.h_text);
			FrameLayout h_view_frame = (FrameLayout) viewitem.findViewById(R.id.h_view_frame);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) h_view_frame.getLayoutParams();
			// Outer edges get 15dp and inner sides 5dp, so neighbours sit 10dp apart. With one
			// entry the first branch wins, giving 15dp left and 5dp right.
			if (i == 0) {
				lp.setMargins(CommonUtils.dip2px(context, 15), 0, CommonUtils.dip2px(context, 5), 0);
				h_view_frame.setLayoutParams(lp);
			} else if (i == beans.getData().size() - 1) {
				lp.setMargins(CommonUtils.dip2px(context, 5), 0, CommonUtils.dip2px(context, 15), 0);
				h_view_frame.setLayoutParams(lp);
			} else {
				lp.setMargins(CommonUtils.dip2px(context, 5), 0, CommonUtils.dip2px(context, 5), 0);
				h_view_frame.setLayoutParams(lp);
			}
			ImageView iv = (ImageView) viewitem.findViewById(R.id.iv);
			TextView goodname = (TextView) viewitem.findViewById(R.id.goodname);
			TextView goodpic = (TextView) viewitem.findViewById(R.id.goodpic);
			View nogoods = viewitem.findViewById(R.id.nogoods);
			// A value of 0 gives a normal product card; any other value gives the "more" card.
			if (beans.getData().get(i).getIsMore() == 0) { // 正常情况
				// Requests an image sized to the 85dp square the card shows.
				String url = ImageOptionsConfiger.getCompressImgUrl(context, beans.getData().get(i).getPic(), CommonUtils.dip2px(context, 85), CommonUtils.dip2px(context, 85),70);
				ViewFindUtils.setImage(iv,context, url, R.drawable.mmh_pic_occupying_400);
				if (!TextUtils.isEmpty(beans.getData().get(i).getTitle())) {
					goodname.setText(beans.getData().get(i).getTitle());
				}

				// Unlike the title, the price is always written, even when empty.
				goodpic.setText("￥" + ViewFindUtils.subZeroAndDot(beans.getData().get(i).getPrice()));
				// A missing status is treated the same as any status other than "1".
				if ("1".equals(beans.getData().get(i).getStatus())) {
					viewitem.setOnClickListener(new Onclick(beans.getData().get(i)));
					nogoods.setVisibility(View.GONE);
				} else {
					nogoods.setVisibility(View.VISIBLE);
				}
				h_iv.setVisibility(View.GONE);
				h_text.setVisibility(View.VISIBLE);
			} else { // 查看更多
				// The "more" card is clickable whatever its status, and it uses a 95 by 140dp
				// image instead of the product image.
				h_iv.setVisibility(View.VISIBLE);
				h_text.setVisibility(View.GONE);
				String url = ImageOptionsConfiger.getCompressImgUrl(context, beans.getData().get(i).getPic(), CommonUtils.dip2px(context, 95), CommonUtils.dip2px(context, 140),70);
				ViewFindUtils.setImage(h_iv,context, url, R.drawable.mmh_pic_occupying_400);
				viewitem.setOnClickListener(new Onclick(beans.getData().get(i)));
			}
			ll.addView(viewitem);
		}
	}
	/**
	 * Holds one entry, so each cell opens its own link. The link type must parse as an integer or
	 * onClick throws.
	 */
	private class Onclick implements OnClickListener{
		private MainBeans beans;
		public Onclick(MainBeans beans){
			this.beans=beans;
		}
		@Override
		public void onClick(View arg0) {
				Intent intent=ViewFindUtils.initIntent(context, Integer.parseInt(beans.getLinkType()), beans.getLinkTo(), beans.getLinkName(), beans.getItemNumId() ,null );
				if(intent!=null){
					context.startActivity(intent);
				}
		}
		
	}
}
