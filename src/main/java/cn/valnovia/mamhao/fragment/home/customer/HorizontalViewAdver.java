/*
 * Shows a row of advert images, one per entry in a HomeNewBean. setdata ignores null or empty
 * data. Otherwise setViewXianShi clears the row and inflates an image cell for each entry, giving
 * each cell a 1dp right gap except the last. Every cell is clickable, and Onclick starts the
 * Intent built by ViewFindUtils.initIntent from that entry's link fields when it is non-null.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.fragment.home.domain.MainBeans;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;

/**
 * 广告横向展示的自定义控件,传入bean类即可
 */
public class HorizontalViewAdver extends LinearLayout {
	private Context context;
	private LinearLayout ll;
	private View viewitem;

	@SuppressLint("NewApi")
	public HorizontalViewAdver(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public HorizontalViewAdver(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public HorizontalViewAdver(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.main_horizontal_view_adver, this, true);
		ll = (LinearLayout) findViewById(R.id.ll);
	}

	public void setdata(HomeNewBean beans, int type) {
		// Empty input returns without clearing, so adverts from an earlier call stay visible.
		if (beans != null && beans.getData() != null && beans.getData().size() > 0) {
			setViewXianShi(beans, type);
		}
	}

	private void setViewXianShi(HomeNewBean beans, int type) {
		ll.removeAllViews();
		for (int i = 0; i < beans.getData().size(); i++) {
			viewitem = View.inflate(getContext(), R.layout.main_horizontal_view_item_adver, null);
			ImageView h_iv = (ImageView) viewitem.findViewById(R.id.h_iv);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) h_iv.getLayoutParams();
			// With three adverts, cells 0 and 1 get a 1dp right margin and cell 2 gets none, so
			// gaps appear only between images.
			if (i == beans.getData().size() - 1) {
				lp.setMargins(0, 0, 0, 0);
			} else {
				lp.setMargins(0, 0, CommonUtils.dip2px(context, 1), 0);
			}
			// Setting the params back after changing them makes the new margins take effect.
			h_iv.setLayoutParams(lp);
			viewitem.setOnClickListener(new Onclick(beans.getData().get(i)));
			// Requests an image sized to the 100 by 125dp advert cell.
			String url = ImageOptionsConfiger.getCompressImgUrl(context, beans.getData().get(i).getPic(), CommonUtils.dip2px(context, 100), CommonUtils.dip2px(context, 125),70);
			ViewFindUtils.setImage(h_iv, context, url, R.drawable.mmh_pic_occupying_400);
			ll.addView(viewitem);
		}
	}

	/**
	 * Holds one entry. The link type must be integer text, since Integer.parseInt throws
	 * otherwise.
	 */
	private class Onclick implements OnClickListener {
		private MainBeans beans;

		public Onclick(MainBeans beans) {
			this.beans = beans;
		}

		@Override
		public void onClick(View arg0) {
				Intent intent = ViewFindUtils.initIntent(context, Integer.parseInt(beans.getLinkType()), beans.getLinkTo(), beans.getLinkName(), beans.getItemNumId(), null);
				if (intent != null) {
					context.startActivity(intent);
				}
		}
	}
}
