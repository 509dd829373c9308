/*
 * Shows a two-column grid of image tiles, one per data entry, and each click opens that entry's
 * link. setdata stores the bean and the height for key 11, substituting four empty entries when
 * data is null. setBanner then either attaches the adapter once or tells it to refresh. The
 * adapter reads the beans and hight fields at bind time and sizes each tile to half of w by half
 * of hight.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.fragment.home.domain.MainBeans;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class GridFourViewCustumer extends LinearLayout {
	private MyGridView gv_home_icons;

	private HomeNewBean beans;

	private Ada ada;

	@SuppressLint("NewApi")
	public GridFourViewCustumer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public GridFourViewCustumer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public GridFourViewCustumer(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	/**
	 * Screen width minus 1dp, computed once in initView. Example: a 1080px screen at 3px per dp
	 * gives w = 1077, so each tile is 1077 / 2 = 538px wide after integer division.
	 */
	private int w;	
	private int ww;
	View lvs;
	private void initView() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) getContext().getSystemService(infService);
		li.inflate(R.layout.fragment_four_girdview, this, true);
		lvs = findViewById(R.id.lvs);
		// The extra header view in the shared layout is hidden in this grid.
		lvs.setVisibility(View.GONE);
		w = CommonUtils.getScreenSize(context)[0];
		ww = CommonUtils.dip2px(context, 1);
		w = w -ww;


		gv_home_icons = (MyGridView) findViewById(R.id.gv_home_icons);
		gv_home_icons.setNumColumns(2);
		gv_home_icons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posi,
					long id) {
				// posi indexes the same data list the adapter binds from.
				MainBeans bannerBase = beans.getData().get(posi);
				// Entries without a link type do nothing on click and never reach parseInt.
				if (bannerBase.getLinkType() == null) {
					return;
				}
				Intent intent = ViewFindUtils.initIntent(GridFourViewCustumer.this.context, Integer.parseInt(bannerBase.getLinkType()), bannerBase.getLinkTo(),
						bannerBase.getLinkName(), bannerBase.getItemNumId(), null);
				if(intent!=null){
					context.startActivity(intent);
				}

			}


		});
	}
	private Context context;
	int hight = 0;
	public void setdata(HomeNewBean beans,SparseIntArray homeSizeLists) {
		this.beans = new HomeNewBean();
		this.beans  = beans;
		hight = homeSizeLists.get(11);
		if (beans.getData()!=null) {
			setBanner();
		} else {
			// Four empty entries make the grid lay out two rows of placeholder tiles. Because
			// this.beans is the caller's object, setData writes these placeholders into the bean
			// that was passed in.
			List<MainBeans> data = new ArrayList<MainBeans>();
			data.add(new MainBeans());
			data.add(new MainBeans());
			data.add(new MainBeans());
			data.add(new MainBeans());

			this.beans.setData(data);
			setBanner();
		}
	}

	private void setBanner() {
		// The adapter is created on the first call only. Later calls just notify it, which works
		// because it reads the beans field on every call.
		if (ada==null) {
			ada = new Ada();
			gv_home_icons.setAdapter(ada);
		} else {
			ada.notifyDataSetChanged();
		}
	}
	private class Ada extends BaseAdapter {

		@Override
		public int getCount() {
			return beans.getData().size();
		}

		@Override
		public Object getItem(int position) {
			return beans.getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView = View.inflate(getContext(), R.layout.mian_gv_item_iv, null);
			}
			ImageView iv = (ImageView) ViewFindUtils.hold(convertView, R.id.iv);


			if (hight != 0) {
				// Example: hight 600 with w 1077 gives each cell 538 by 300. With hight 0 no size
				// is forced, but the compress call still receives a height of 0.
				AbsListView.LayoutParams para = new AbsListView.LayoutParams(w/2,hight/2);
				convertView.setLayoutParams(para);

			}
			String url = ImageOptionsConfiger.getCompressImgUrl(context, beans.getData().get(position).getPic(), w/2, hight/2, 70);
			ViewFindUtils.setImage(iv, context, url, R.drawable.mmh_pic_occupying_400);


			return convertView;
		}

	}

}
