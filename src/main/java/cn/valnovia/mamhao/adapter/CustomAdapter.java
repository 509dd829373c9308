/*
 * Shows each customized order entry as a name and value row in confirm_order_raise_custom_item,
 * bound through CommonAdapter's convert hook.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.ConfirmOrderRaiseData;

import java.util.List;

public class CustomAdapter extends CommonAdapter<ConfirmOrderRaiseData.Customized> {

	private boolean isShowFolder;

	public CustomAdapter(Context context, List<ConfirmOrderRaiseData.Customized> customs,boolean isShowFolder) {
		super(context, customs, R.layout.confirm_order_raise_custom_item);
		this.isShowFolder = isShowFolder;
	}

	@Override
	public void convert(BaseViewHolder holder, ConfirmOrderRaiseData.Customized itemData, int position,
			ViewGroup parent) {
		holder.setText(R.id.tv_name, itemData.getName());
		TextView tv_value= (TextView) holder.getView(R.id.tv_value);
		tv_value.setText(itemData.getValue());
		
		// When isShowFolder is false, the value text's compound drawables are cleared. When it is
		// true, whatever the layout defines stays. The flag is fixed per adapter, so recycled rows
		// stay consistent.
		if (!isShowFolder) {
			tv_value.setCompoundDrawables(null, null, null, null);
		}
	}

}
