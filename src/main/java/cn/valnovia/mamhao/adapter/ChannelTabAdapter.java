/*
 * Renders channel tab titles and highlights the one at index selection: C21 text with a visible
 * underline. Every other tab gets C5 text and no underline. setDatas swaps the list and the
 * selected index together, then redraws.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.interest.Channel;

import java.util.List;

public class ChannelTabAdapter extends BaseAdapter {

	private List<Channel> datas;
	private Context context;
	/**
	 * Defaults to the first tab. The index is not range-checked, so an index outside the list
	 * highlights no tab.
	 */
	private int selection=0;

	public ChannelTabAdapter(Context context, List<Channel> datas) {
		super();
		this.context = context;
		this.datas = datas;
		
	}
	public void setDatas(List<Channel> datas,int selection){
		this.datas=datas;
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
		// Recycled views are reused. Both branches below reset the colour and the underline, so a
		// reused row never keeps an old highlight.
		if (convertView==null) {
			convertView=View.inflate(context, R.layout.item_tab_title, null);
		}
		TextView tv=(TextView) convertView.findViewById(R.id.tv_tab_title);
		View line=convertView.findViewById(R.id.view_tab_title);
		if (selection==position) {
			tv.setTextColor(context.getResources().getColor(R.color.C21));
			line.setVisibility(View.VISIBLE);
		}else {
			tv.setTextColor(context.getResources().getColor(R.color.C5));
			line.setVisibility(View.GONE);
		}
		tv.setText(datas.get(position).getName());
		return convertView;
	}

}
