/*
 * Shows a three-column image grid whose item height comes from a size map passed in with the data.
 * Call setdata first with a non-null group and map; it stores both and then calls setBanner. If
 * the group has no list, setdata first gives it six empty placeholder items. The adapter reads the
 * stored group each time, so setBanner creates it once and afterwards only notifies it. A tap
 * passes the item's link fields to ViewFindUtils.initIntent and starts the activity it returns, if
 * any.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.fragment.home.domain.MainBeans;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class GridSixViewCustumer extends LinearLayout {

	Context context;
	private MyGridView gv_home_icons;
	private HomeNewBean beans;

	private MainBeans homeSizeLists;
	private Ada ada;
	View lvs;
	private int w;
	private int hight;
	private int ww;

	@SuppressLint("NewApi")
	public GridSixViewCustumer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public GridSixViewCustumer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public GridSixViewCustumer(Context context) {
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
		gv_home_icons = (MyGridView) findViewById(R.id.gv_home_icons);
		gv_home_icons.setNumColumns(3);
		gv_home_icons
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Items with a null link type, such as the placeholders, are skipped. A
						// non-numeric link type makes parseInt throw.
						MainBeans bannerBase=beans.getData().get(position);
						if (bannerBase.getLinkType() == null) {
							return;
						}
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

	public void setdata(HomeNewBean beans,SparseIntArray homeSizeLists) {

		this.beans = new HomeNewBean();
		this.beans = beans;
		// SparseIntArray.get returns 0 when key 10 is missing, and 0 means the item height is left
		// as the layout sets it. homeSizeLists must not be null.
		hight=homeSizeLists.get(10);
		if (beans.getData() != null) {
			setBanner();
		} else {
			// This.beans and beans are the same object, so setData here also fills in the caller's
			// group. The size check below then reads that six-item list.
			List<MainBeans> mainBeanss=new ArrayList<>();
			mainBeanss.add(new MainBeans());
			mainBeanss.add(new MainBeans());
			mainBeanss.add(new MainBeans());
			mainBeanss.add(new MainBeans());
			mainBeanss.add(new MainBeans());
			mainBeanss.add(new MainBeans());
			this.beans.setData(mainBeanss);
			if (beans.getData().size() > 0) {
				setBanner();
			}
		}

	}

	/**
	 * The adapter reads beans on every call, so after the first call a notify is enough to show
	 * new data.
	 */
	private void setBanner() {
		if (ada == null) {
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
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.mian_gv_item_iv,
						null);
			}

			// Unlike the nine-cell grid, the picture URL is loaded as given, with no resizing and
			// no fixed cell width.
			ImageView iv = ViewFindUtils.hold(convertView, R.id.iv);
			LinearLayout ll = ViewFindUtils.hold(convertView, R.id.ll);
			ViewFindUtils.setImage(iv, context, beans.getData().get(position).getPic(), R.drawable.mmh_pic_occupying_400);
			// The height is set on the inner ll view, not on the cell itself. A recycled cell
			// keeps any height set earlier.
			if (hight != 0) {
				ViewGroup.LayoutParams lpsix = ll.getLayoutParams();
				lpsix.height = hight;
				ll.setLayoutParams(lpsix);
				}
			return convertView;

		}
	}
}
