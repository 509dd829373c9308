/*
 * Shows a vertical list of promoted goods, one row per item in the bean's data list. The
 * constructors inflate a fixed layout and hide its lvs view. setdata then rebuilds the rows, each
 * with a compressed image, a title and a click handler that turns the item's link fields into an
 * Intent through ViewFindUtils.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

public class PreferenceGoodView extends LinearLayout{

	private LinearLayout ll;
	private View viewitem;
	
	private Context context;
	
	
	@SuppressLint("NewApi")
	public PreferenceGoodView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public PreferenceGoodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public PreferenceGoodView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		final String infService = Context.LAYOUT_INFLATER_SERVICE;
		final LayoutInflater li = (LayoutInflater) getContext()
				.getSystemService(infService);
		// Attaches the inflated layout to this view, so ll and lvs are then found among this
		// view's own children.
		li.inflate(R.layout.main_preference_good_view, this, true);
		ll = (LinearLayout) findViewById(R.id.ll);
		this.findViewById(R.id.lvs).setVisibility(View.GONE);
		
	}
	

	
	public void setdata(HomeNewBean beans){
		if(beans == null) beans = new HomeNewBean();
		// With no items ll is not cleared, so rows from an earlier call stay on screen.
		if(beans != null && beans.getData() != null && beans.getData().size() > 0){
			ll.removeAllViews();
			for(int i=0;i<beans.getData().size();i++){
				viewitem = View.inflate(getContext(), R.layout.main_preference_good_view_item, null);
				// Only lists of two or more items get the 10dp bottom gap, and then every row has
				// it, the last included; a single row has no padding.
				if(beans.getData().size()>1){
					viewitem.setPadding(0, 0, 0, CommonUtils.dip2px(context, 10));
				}
				ImageView iv = (ImageView) viewitem.findViewById(R.id.iv);
				if(beans.getData() !=null){
					// The image URL is sized to the full screen width by 158.4dp.
					String url = ImageOptionsConfiger.getCompressImgUrl(context, (beans.getData().get(i).getPic()), CommonUtils.getScreenSize(context)[0], CommonUtils.dip2px(context, 158.4f), 70);
					ViewFindUtils.setImage(iv, context, url, R.drawable.mmh_pic_occupying_banner);
				}
				TextView goodtitle = (TextView) viewitem.findViewById(R.id.goodtitle);
				if(beans.getData() != null){
					goodtitle.setText(beans.getData().get(i).getTitle());
					// Each row's listener keeps its own item, so a tap opens that row's link.
					viewitem.setOnClickListener(new Onclick(beans.getData().get(i)));
				}
				ll.addView(viewitem);
			}
		}
	}
	private class Onclick implements View.OnClickListener{
		
		MainBeans beans ;
		
		public Onclick(MainBeans beans){
			this.beans = beans;
		}

		@Override
		public void onClick(View v) {
			// The link type must be an integer string, since parseInt throws on anything else; a
			// null Intent means no screen is started.
			Intent intent = ViewFindUtils.initIntent(context, Integer.parseInt(beans.getLinkType()), beans.getLinkTo(), beans.getLinkName(), beans.getItemNumId(), null);
			if(intent != null){
				context.startActivity(intent);
			}
		}
		
	}
	

}
