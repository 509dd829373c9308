/*
 * Inflates a fixed layout into this LinearLayout and exposes setter methods. Of these, only
 * setdatass stores anything, writing its argument to po. The inner adapter binds each string item
 * to the text view with id tvs.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;

import java.util.List;

/**
 * 两列表试图
 */
public class HomeTwoXfView extends LinearLayout implements View.OnClickListener {
	Context context;
	ListView lv;
	List<HomeNewBean> items;
	View tv1;
	View tv2;
	View tv;
	TextView viewitem;
	int po;
	int typitem = 0;

	@SuppressLint("NewApi")
	public HomeTwoXfView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public HomeTwoXfView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public HomeTwoXfView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true makes the inflated layout a child of this view.
		inflater.inflate(R.layout.fragment_two_xf, this, true);
	}

	public void setdata(ListView lv, List<HomeNewBean> items) {
		// The ListView and list arguments are not stored; the call only goes on to setListening.
		setListening();
	}

	void setListening() {
	}

	public void setdatass(int type) {
		po = type;
	}

	public void onClick(View arg0) {
	}

	public void setdatatest() {
	}

	/**
	 * CommonAdapter calls convert once for each visible position, passing the string for that row.
	 */
	class Adatest extends CommonAdapter<String> {

		public Adatest(Context context, List<String> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);

		}

		@Override
		public void convert(BaseViewHolder holder, String itemData, int position, ViewGroup parent) {
			TextView tv = (TextView) holder.getView(R.id.tvs);
			tv.setText(itemData);
		}

	}

}
