/*
 * Builds a header image above a horizontal row of goods, both taken from the first entry of a
 * HomeNewBean. setdata keeps the bean in a field and calls setViewXianShi. When data is non-empty,
 * that method sizes the header from height key 16, clears the row and inflates one item per goods
 * entry of that first entry. An item with isMore 0 becomes a product card with picture, title,
 * price and stock overlay; any other value gives a single taller picture. The header then gets the
 * first entry's picture and a click that opens that entry's link.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.fragment.home.domain.MainBeans;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.util.List;

public class CeilView extends LinearLayout {
	/**
	 * Header image above the row; its height and picture come from setViewXianShi.
	 */
	private ImageView iv;
	private HorizontalScrollView hc;
	/**
	 * Reassigned on each loop pass, so after the loop it holds the last item added.
	 */
	private View viewitem;
	private LinearLayout ll;
	private Context context;
	@SuppressLint("NewApi")
	public CeilView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public CeilView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CeilView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	
	private void initView() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) getContext().getSystemService(infService);
		li.inflate(R.layout.main_horizontal_ceil_view, this, true);
		iv = (ImageView) findViewById(R.id.lv);
		ll = (LinearLayout) findViewById(R.id.ll);
		hc = (HorizontalScrollView)findViewById(R.id.hc);
	}
	
	private HomeNewBean beans;
	public void setdata(HomeNewBean beans,SparseIntArray homeSizeLists) {
		this.beans = new HomeNewBean();
		this.beans  = beans;
		
		setViewXianShi(homeSizeLists);

	}
	
	
	
	private void setViewXianShi(SparseIntArray homeSizeLists) {
		if(this.beans!=null&&this.beans.getData()!=null&&this.beans.getData().size()>0){
			// A missing key 16 gives 0, which keeps the header's layout height.
			int hight = homeSizeLists.get(16);
			if (hight != 0) {
				LayoutParams paras = (LayoutParams) iv.getLayoutParams();
				paras.height = hight;
				iv.setLayoutParams(paras);
			}
			// Cleared before filling so a later setdata replaces the row rather than appending to
			// it.
			ll.removeAllViews();
			// The first data entry must carry a non-null goods list, since size() is called on it
			// directly.
			List<MainBeans> goods = this.beans.getData().get(0).getGoods();
			for (int i = 0; i < goods.size(); i++) {


				viewitem = View.inflate(getContext(), R.layout.main_horizontal_ceil_view_item, 
						null);
				ImageView ceil_iv=(ImageView) viewitem.findViewById(R.id.ceil_iv);
				// The first item gets 5dp left padding and the last gets 15dp right padding. With
				// three goods, item 0 is padded left, item 1 not at all and item 2 right. With a
				// single item only the left padding applies, because the i == 0 check comes first.
				if (i == 0) {
					viewitem.setPadding(CommonUtils.dip2px(context,5), 0, 0, 0);
				} else if (i == goods.size() - 1) {
					viewitem.setPadding(0, 0, CommonUtils.dip2px(context,15), 0);
				} else {
					viewitem.setPadding(0, 0, 0, 0);
				}
				
				if(goods.get(i).getIsMore()==0){
					
					ceil_iv.setVisibility(View.GONE);
					viewitem.findViewById(R.id.ceil_ll).setVisibility(View.VISIBLE);
					// This local iv is the card's picture and shadows the header field iv.
					ImageView iv = (ImageView) viewitem.findViewById(R.id.iv);
					TextView goodname = (TextView) viewitem.findViewById(R.id.goodname);
					TextView goodpic=(TextView) viewitem.findViewById(R.id.goodpic);
					View nogoods = viewitem.findViewById(R.id.nogoods);
					// Card pictures are requested compressed at 85dp square.
					String url = ImageOptionsConfiger.getCompressImgUrl(context, goods.get(i).getPic(), CommonUtils.dip2px(context, 85), CommonUtils.dip2px(context, 85), 70);
					ViewFindUtils.setImage(iv, context, url, R.drawable.mmh_pic_occupying_400);
					goodname.setText(goods.get(i).getTitle());
					nogoods.setVisibility(View.GONE);
					goodpic.setText("￥" + ViewFindUtils.subZeroAndDot(goods.get(i).getPrice()));
					// Only status "1" is clickable; other statuses, or none, show the no-goods
					// overlay with no click listener.
					if ("1".equals(goods.get(i).getStatus())) {
						nogoods.setVisibility(View.GONE);

						viewitem.setOnClickListener(new Onclick(goods.get(i)));
					} else {
						nogoods.setVisibility(View.VISIBLE);
					}
				}else{
					viewitem.findViewById(R.id.ceil_ll).setVisibility(View.GONE);
					
					
					// Non-card tiles are requested at 95dp by 140dp and get a click listener
					// whatever their status.
					String url = ImageOptionsConfiger.getCompressImgUrl(context, goods.get(i).getPic(), CommonUtils.dip2px(context, 95), CommonUtils.dip2px(context, 140), 70);
					ViewFindUtils.setImage(ceil_iv, context, url, R.drawable.mmh_pic_occupying_400);
					ceil_iv.setVisibility(View.VISIBLE);
					viewitem.setOnClickListener(new Onclick(goods.get(i)));
				}
		

				ll.addView(viewitem);
			}

		}
		// The same guard as above means empty data leaves the header untouched; unlike the row
		// items, the header picture URL is not compressed.
		if(this.beans!=null&&this.beans.getData()!=null&&this.beans.getData().size()>0){
			ViewFindUtils.setImage(iv, context, this.beans.getData().get(0).getPic(), R.drawable.mmh_pic_occupying_banner);
			iv.setOnClickListener(new Onclick(this.beans.getData().get(0)));
		}
	}

	private class Onclick implements View.OnClickListener {
		private MainBeans beans;
		public Onclick(MainBeans beans) {
			this.beans = beans;
		}
		@Override
		public void onClick(View v) {
			// The link type must parse as a decimal integer; a null Intent starts nothing.
			Intent intent = ViewFindUtils.initIntent(context, Integer.parseInt(beans.getLinkType()), beans.getLinkTo(),beans.getLinkName(), beans.getItemNumId(), null);
			if(intent!=null){
				context.startActivity(intent);
			}
		}

	}

}
