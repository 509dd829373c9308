/*
 * Shows a three-column grid of square image cells, sized from the screen width, whose taps open a
 * link screen. Call setdata with a non-null bean group first; it stores the group and then calls
 * setBanner. If the group has no list, setdata first fills it with nine empty items, so a 3×3 grid
 * of placeholder images still appears. The adapter reads the stored group on every call, so
 * setBanner only has to create it once and later just notify it. A tap reads the item at the
 * tapped position and passes its link fields to ViewFindUtils.initIntent, starting an activity
 * only when an Intent comes back.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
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

public class GridNineViewCustumer extends LinearLayout {

	private Context context;
	private MyGridView gv_home_icons;
	private HomeNewBean beans;
	private int w;
	private int ww;
	private Ada ada;
	View lvs;

	@SuppressLint("NewApi")
	public GridNineViewCustumer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public GridNineViewCustumer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public GridNineViewCustumer(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		@SuppressWarnings("static-access")
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				infService);
		li.inflate(R.layout.fragment_four_girdview, this, true);
		lvs = (View) findViewById(R.id.lvs);
		lvs.setVisibility(View.GONE);
		w = CommonUtils.getScreenSize(context)[0];
		ww = CommonUtils.dip2px(context, 1);
		// Usable width is the screen width less two units of CommonUtils.dip2px(context, 1). For
		// example, a 1080 px screen with ww = 3 gives w = 1074, and each cell is then 1074 / 3 =
		// 358 px square.
		w = w - ww * 2;
		gv_home_icons = (MyGridView) findViewById(R.id.gv_home_icons);
		gv_home_icons.setNumColumns(3);
		gv_home_icons
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Items only exist after setdata has attached the adapter, so beans is set
						// by the time a tap arrives; position indexes the same list the adapter
						// shows.
						MainBeans bannerBase=beans.getData().get(position);
						if (bannerBase.getLinkType() == null) {
							return;
						}
						// getLinkType must hold a decimal integer; an empty link type throws
						// here, while a null one, as on the placeholder items, is skipped above.
						Intent intent=ViewFindUtils.initIntent(context, Integer.parseInt(bannerBase.getLinkType()), bannerBase.getLinkTo(), bannerBase.getLinkName(), bannerBase.getItemNumId(), null);
						if(intent!=null){
							context.startActivity(intent);
						}
					}
				});
	}

	/**
	 * 设置整组数据
	 */

	public void setdata(HomeNewBean beans) {

		this.beans = new HomeNewBean();
		this.beans = beans;
		// beans must not be null, because its list is read straight away.
		if ( beans.getData() != null) {
			setBanner();
		} else {
			// Each placeholder item has null fields, so the tap handler returns early on its null
			// link type. This.beans is the caller's own object, so setData here also changes the
			// group the caller holds.
			List< MainBeans> mainBeanss=new ArrayList<>();
			mainBeanss.add(new MainBeans());
			mainBeanss.add(new MainBeans());
			mainBeanss.add(new MainBeans());
			mainBeanss.add(new MainBeans());
			mainBeanss.add(new MainBeans());
			mainBeanss.add(new MainBeans());
			mainBeanss.add(new MainBeans());
			mainBeanss.add(new MainBeans());
			mainBeanss.add(new MainBeans());
			this.beans.setData(mainBeanss);
			setBanner();
		}

	}

	/**
	 * The first call attaches the adapter; later calls only notify it, since it reads the current
	 * beans on each call.
	 */
	private void setBanner() {
		if (ada == null) {
			ada = new Ada();
			gv_home_icons.setAdapter(ada);
		} else {
			ada.notifyDataSetChanged();
		}

	}

	/**
	 * Each method looks up beans.getData() again, so a new group given to setdata shows after the
	 * next notify.
	 */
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
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.mian_gv_item_iv,
						null);

			}
			// Recycled views get the size again each time. Integer division drops up to 2 px of
			// the row width.
			convertView.setLayoutParams(new AbsListView.LayoutParams(w / 3, w / 3));
			ImageView iv = ViewFindUtils.hold(convertView, R.id.iv);
			// The image is requested at the cell's pixel size through ImageOptionsConfiger before
			// it is loaded, with a placeholder drawable shown meanwhile.
			String url=ImageOptionsConfiger.getCompressImgUrl(context, beans.getData().get(position).getPic(), w / 3, w / 3, 70);
			ViewFindUtils.setImage(iv, context, url, R.drawable.mmh_pic_occupying_400);
			return convertView;

		}

	}
}
