/*
 * Shows a row of labelled icons whose column count depends on how many items there are. setdata
 * stores the group and calls setBanner. setBanner hides the whole view when the group is null or
 * empty; otherwise it picks the columns, sets 16 dip of vertical spacing and attaches a new
 * adapter. A tap starts navigation only for link types above 1.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.fragment.home.domain.MainBeans;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.widget.MyGridView;

public class GridViewCustumer extends LinearLayout {
	private Context context;
	private MyGridView gv_home_icons;
	private HomeNewBean icons;

	@SuppressLint("NewApi")
	public GridViewCustumer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public GridViewCustumer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public GridViewCustumer(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		@SuppressWarnings("static-access")
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				infService);
		li.inflate(R.layout.fragment_girdview, this, true);
		gv_home_icons = (MyGridView) findViewById(R.id.gv_home_icons);
		gv_home_icons
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MainBeans bannerBase=icons.getData().get(position);
						// Only numeric link types greater than 1 navigate; 0 and 1 do nothing. A
						// null or non-numeric type makes parseInt throw NumberFormatException.
						if(Integer.parseInt(icons.getData().get(position).getLinkType())>1){
							Intent intent=ViewFindUtils.initIntent(context, Integer.parseInt(bannerBase.getLinkType()), bannerBase.getLinkTo(), bannerBase.getLinkName(), bannerBase.getItemNumId(), null);
							if(intent!=null){
								context.startActivity(intent);
							}
						}
					}
				});
	}

	/**
	 * 设置整组数据
	 */

	public void setdata(HomeNewBean icons) {
		this.icons = icons;
		setBanner();

	}

	private void setBanner() {

		// When icons is not null, its list must not be null, or size() throws.
		if (icons != null && icons.getData().size() > 0) {
			setVisibility(View.VISIBLE);
			
			// The layout has one row for 1–5 items and two rows for larger counts. For example, 6
			// items give 3 + 3, 7 give 5 + 2, 8 give 4 + 4, and 9 or 10 give 5 + 4 or 5 + 5.
			// Counts above 10 fall to the default case and keep whatever column count the grid
			// already had.
			switch (icons.getData().size()) {
			
			case 1:
				gv_home_icons.setNumColumns(1);
				break;

			case 2:
				gv_home_icons.setNumColumns(2);
				break;

			case 3:
				gv_home_icons.setNumColumns(3);
				break;

			case 4:
				gv_home_icons.setNumColumns(4);
				break;
				
			case 5:
				gv_home_icons.setNumColumns(5);
				break;
				
			case 6:
				gv_home_icons.setNumColumns(3);
				break;
				
			case 7:
				gv_home_icons.setNumColumns(5);
				break;
				
			case 8:
				gv_home_icons.setNumColumns(4);
				break;
				
			case 9:
				gv_home_icons.setNumColumns(5);
				break;
				
			case 10:
				gv_home_icons.setNumColumns(5);
				break;

			default:
				break;
			}
			gv_home_icons.setVerticalSpacing(CommonUtils.dip2px(getContext(), 16));
			// A fresh adapter is attached on every call, so no notify is needed. It reads icons
			// live.
			gv_home_icons.setAdapter(new Ada());
		}else {
			setVisibility(View.GONE);
		}
		

	}

	private class Ada extends BaseAdapter {
		@Override
		public int getCount() {
			return icons.getData().size();
		}

		@Override
		public Object getItem(int position) {
			return icons.getData().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.item_home_icons,
						null);

			}
			ImageView iv_home_icon = ViewFindUtils.hold(convertView, R.id.iv_home_icon);
			TextView tv_home_icon = ViewFindUtils.hold(convertView, R.id.tv_home_icon);
			// Each item's name must not be null, because toString is called on it.
			tv_home_icon.setText(icons.getData().get(position).getName().toString());
			ViewFindUtils.setImage(iv_home_icon, context, icons.getData().get(position).getPic(), R.drawable.default_img_small);
			return convertView;

		}

	}
}
