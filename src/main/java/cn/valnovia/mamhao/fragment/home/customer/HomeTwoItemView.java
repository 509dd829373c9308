/*
 * Shows a banner image over a row of goods cards, both filled from the first entry of a
 * HomeNewBean. initView inflates the layout into this view and binds the banner and the row
 * container. setdata must run after construction; each call clears the row and rebuilds one card
 * per good in the first entry's goods list. Tapping the banner, or a card whose status is "1",
 * builds an Intent from that entry's link fields through ViewFindUtils.initIntent and starts it
 * only when the result is non-null.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
 * 两列表试图
 */
public class HomeTwoItemView extends LinearLayout{
	private Context context;
	private LinearLayout ll;
	/**
	 * Last bean passed to setdata; the banner click handler reads it when tapped, not when the
	 * listener is set.
	 */
	HomeNewBean beanse;
	/**
	 * Reused on each loop pass, so after setdata it holds only the last inflated card.
	 */
	private View viewitem;
	ImageView lvs;
	@SuppressLint("NewApi")
	public HomeTwoItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initView();
	}

	public HomeTwoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView();
	}

	public HomeTwoItemView(Context context) {
		super(context);
		this.context=context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// Inflating with attachToRoot true puts the layout inside this view, which is why
		// findViewById on this finds ll and lvs.
		inflater.inflate(R.layout.main_preference_good_view, this, true);
		ll=(LinearLayout) findViewById(R.id.ll);
		lvs=(ImageView) findViewById(R.id.lvs);
	}
	public void setdata(HomeNewBean beans){
		this.beanse=beans;
		// Clearing first stops cards from earlier calls piling up when setdata runs again.
		ll.removeAllViews();
		if(beans!=null&&beans.getData()!=null&&beans.getData().size()>0){
			ViewFindUtils.setImage(lvs,context,beans.getData().get(0).getPic(), R.drawable.mmh_pic_occupying_white);
			lvs.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The link type must be integer text, because Integer.parseInt throws
					// NumberFormatException on anything else.
					Intent intent=ViewFindUtils.initIntent(context, Integer.parseInt(beanse.getData().get(0).getLinkType()), beanse.getData().get(0).getLinkTo(), beanse.getData().get(0).getLinkName(), beanse.getData().get(0).getItemNumId(), null);
					if(intent!=null){
						context.startActivity(intent);
					}
				}
			});
		} else {
			// An empty or null bean leaves the banner with no click action, but the image from an
			// earlier call stays shown.
			lvs.setOnClickListener(null);
		}
		// The card row is shown only when the first entry has at least one good; otherwise it is
		// hidden with GONE.
		if(beans!=null&&beans.getData()!=null&&beans.getData()!=null&&beans.getData().size()>0&&beans.getData().get(0).getGoods()!=null&&beans.getData().get(0)!=null&&beans.getData().get(0).getGoods().size()>0){
			ll.setVisibility(VISIBLE);
			for(MainBeans items:beans.getData().get(0).getGoods()){
				// Inflated with no parent; ll.addView below attaches it.
				viewitem = View.inflate(getContext(), R.layout.fragment_two_item, null);
				View nogoods=viewitem.findViewById(R.id.nogoods);
				viewitem.findViewById(R.id.two_item_pay);
				ImageView iv=(ImageView) viewitem.findViewById(R.id.iv);
				TextView goodname=(TextView) viewitem.findViewById(R.id.goodname);
				TextView two_item_price=(TextView) viewitem.findViewById(R.id.two_item_price);
				TextView two_item_price_old=(TextView) viewitem.findViewById(R.id.two_item_price_old);
				String url = ImageOptionsConfiger.getCompressImgUrl(context, items.getPic(), CommonUtils.dip2px(context, 124), CommonUtils.dip2px(context, 124),70);
				ViewFindUtils.setImage(iv,context, url, R.drawable.mmh_pic_occupying_400);
				// Status "1" makes the card clickable and hides the no-goods overlay. Any other
				// non-empty status shows the overlay and adds no listener. An empty status changes
				// neither, so the layout's defaults apply.
				if(!TextUtils.isEmpty(items.getStatus())){
					if(items.getStatus().equals("1")){
						viewitem.setOnClickListener(new Onclick(items));
						nogoods.setVisibility(View.GONE);
					} else {
						nogoods.setVisibility(View.VISIBLE);
					}
				} 
				if(!TextUtils.isEmpty(items.getTitle())){
					goodname.setText(items.getTitle());
				} 
				if(!TextUtils.isEmpty(items.getPrice())){
					two_item_price.setText("￥"+ ViewFindUtils.subZeroAndDot(items.getPrice()));
				} 
				// Prices are compared as raw strings, so "59" and "59.00" count as different. When
				// they differ the retail price is shown struck through; when equal it is hidden
				// with INVISIBLE, which keeps its space.
				if(!TextUtils.isEmpty(items.getPrice())&&!TextUtils.isEmpty(items.getRetailPrice())){
					if(!items.getPrice().equals(items.getRetailPrice())){
						two_item_price_old.setText("￥"+ViewFindUtils.subZeroAndDot(items.getRetailPrice()));            
						two_item_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					} else {
						two_item_price_old.setVisibility(INVISIBLE);
					}
				} 
				ll.addView(viewitem);
			}
		}else{
			ll.setVisibility(View.GONE);
		}
	}
	/**
	 * Holds one good, so each card opens its own link.
	 */
	private class Onclick implements OnClickListener{
		MainBeans beans;
		public Onclick(MainBeans beans){
			this.beans=beans;
		}
		@Override
		public void onClick(View arg0) {
				Intent intent=ViewFindUtils.initIntent(context, Integer.parseInt(beans.getLinkType()), beans.getLinkTo(), beans.getLinkName(), beans.getItemNumId(), null);
				if(intent!=null){
					context.startActivity(intent);
				}
		}
		
	}
}
