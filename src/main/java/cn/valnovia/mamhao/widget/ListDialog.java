/*
 * Shows a list of items in a dialog and, for Logistic items, keeps the chosen one in the static
 * logistic field, which every ListDialog instance shares. Rows show a Logistic by its platform
 * name and a String as the string itself. Picking a row copies the choice into that field and into
 * the caller's TextView, then closes the dialog.
 */
package cn.valnovia.mamhao.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.domain.Logistic;

import java.util.List;

public class ListDialog<T> extends AlertDialog {

	private Context context;
	private List<T> datas;
	private ListView lv_dialog_list;
	private View view;
	/**
	 * Static and public, so the last choice stays after the dialog closes and other code can read
	 * it.
	 */
	public static Logistic logistic;

	public ListDialog(Context context) {
		super(context);
	}

	/**
	 * The view passed here has to be a TextView, because the click handler casts it to one. If it
	 * is null, a click only dismisses the dialog and leaves logistic unchanged.
	 */
	public ListDialog(Context context, List<T> datas, View view) {
		super(context);
		this.context = context;
		this.datas = datas;
		this.view = view;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list);
		lv_dialog_list = (ListView) findViewById(R.id.lv_dialog_list);
		lv_dialog_list.setAdapter(new CommonAdapter<T>(context, datas, R.layout.item_simple_text) {

			@Override
			public void convert(BaseViewHolder holder, T item, int position, ViewGroup parent) {
				TextView logisicTv = (TextView) holder.getView(R.id.tv_simple_text);
				if(datas.get(position) instanceof Logistic){
					logisicTv.setText(((Logistic) datas.get(position)).getPlatformName());
					// Rendering a Logistic row falls back to the first item only when the shared
					// logistic is not one of this list's items, so an earlier pick is kept.
					if (!datas.contains(logistic)) {
						logistic = (Logistic) datas.get(0);
					}
				}else if(datas.get(position) instanceof String) {
					logisicTv.setText((String) datas.get(position));
				}
			}
		});

		lv_dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ListDialog.this.view != null) {
					logistic = (Logistic) datas.get(position);
					TextView logisicView = (TextView) ListDialog.this.view;
					logisicView.setText(((Logistic) datas.get(position)).getPlatformName());
				}
				dismiss();
			}
		});
	}

}
