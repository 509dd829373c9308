/*
 * Shows one full-width image banner from the first item of a bean group. setdata takes the group,
 * a size map and a type key. It sets the container's height from the map entry for that key, loads
 * the first item's image sized to the screen width by that height, and fits a click listener for
 * that item. A click passes the item's link fields to ViewFindUtils.initIntent and starts the
 * activity it returns, if any.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.fragment.home.domain.MainBeans;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;

public class HomeTextBannerView extends LinearLayout {

	Context context;

	private int hight;


	private ImageView iv;

	LinearLayout ll;

	@SuppressLint("NewApi")
	public HomeTextBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public HomeTextBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public HomeTextBannerView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	@SuppressWarnings("static-access")
	private void initView() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				infService);
		li.inflate(R.layout.main_text_banner, this, true);
		iv = (ImageView) findViewById(R.id.lvs);
		ll = (LinearLayout) findViewById(R.id.ll);

	}

	public void setdata(HomeNewBean beans, SparseIntArray homeSizeLists, int type) {
		// A missing key gives 0, which leaves the layout height alone. That 0 is still passed as
		// the image height below.
		hight=homeSizeLists.get(type);
		if (hight != 0) {
			LayoutParams para;
			// LayoutParams here is LinearLayout.LayoutParams, so ll's parent must be a
			// LinearLayout or the cast throws ClassCastException.
			para = (LayoutParams) ll.getLayoutParams();
			para.height = hight;
			ll.setLayoutParams(para);
		}
		if ( beans.getData() != null) {
			// Only item 0 is used, so the list must have at least one entry. Each call replaces
			// the earlier listener with one for the new item.
			iv.setOnClickListener(new Onclick(beans.getData().get(0)));
			String url=ImageOptionsConfiger.getCompressImgUrl(context, beans.getData().get(0).getPic(), CommonUtils.getScreenSize(context)[0], hight, 70);
			ViewFindUtils.setImage(iv, context, url, 0);
		}
	}

	private class Onclick implements View.OnClickListener {
		MainBeans beans;

		public Onclick(MainBeans beans) {
			this.beans = beans;

		}

		@Override
		public void onClick(View v) {
			// The item's link type must be a decimal string; null or other text makes parseInt
			// throw NumberFormatException.
			Intent intent=ViewFindUtils.initIntent(context, Integer.parseInt(beans.getLinkType()), beans.getLinkTo(), beans.getLinkName(), beans.getItemNumId(), null);
			if(intent!=null){
				context.startActivity(intent);
			}
		}
	}

}
