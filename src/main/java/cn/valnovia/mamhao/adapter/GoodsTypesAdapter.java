/*
 * Renders the category list and marks one selected row. The selected row gets a white background,
 * C21 text and a hidden divider. Every other row gets a #ededed background, black text and a
 * visible divider. The constructor sets the first selection, and setSelection moves it and
 * redraws.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.GoodsType;

import java.util.List;

public class GoodsTypesAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsType> datas;
	private int selection;

	public GoodsTypesAdapter(Context context, List<GoodsType> datas, int selection) {
		super();
		this.context = context;
		this.datas = datas;
		this.selection = selection;
	}
	/**
	 * The index is not range-checked. A value outside the list leaves every row unselected.
	 */
	public void setSelection(int selection){
		this.selection=selection;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_listview_typesgoods, null);
		}
		LinearLayout bg = (LinearLayout) convertView.findViewById(R.id.ll_types_linear);
		TextView typeName = (TextView) convertView.findViewById(R.id.tv_types_name);
		View line = convertView.findViewById(R.id.v_types_line);

		// Both branches set the background, text colour and divider, so a recycled row always
		// matches its own selection state.
		if (position==selection) {
			bg.setBackgroundColor(Color.WHITE);
			typeName.setTextColor(context.getResources().getColor(R.color.C21));
			line.setVisibility(View.GONE);
		} else {
			bg.setBackgroundColor(Color.parseColor("#ededed"));
			typeName.setTextColor(Color.BLACK);
			line.setVisibility(View.VISIBLE);
		}

		typeName.setText(datas.get(position).getName());
		return convertView;
	}

}
