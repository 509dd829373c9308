/*
 * Shows each confirm-order price line as its name and a formatted amount.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.ConfirmOrderPrice;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.util.List;

/**
 *价格Adapter
 */
public class PriceAdapter extends CommonAdapter<ConfirmOrderPrice> {

    public PriceAdapter(Context context, List<ConfirmOrderPrice> mDatas) {
        super(context, mDatas, R.layout.confirm_order_account_listview_item);
    }

    @Override
    public void convert(BaseViewHolder holder, ConfirmOrderPrice itemData, int position, ViewGroup parent) {
        holder.setText(R.id.tv_name, itemData.getName());
        // The freight line, named exactly "运费", shows the free-shipping string when its price is
        // 0.0; a price of 5.0 shows the formatted amount instead.
        if (itemData.getName().equals("运费")) {
            if (itemData.getPrice() == 0.0) {
                holder.setText(R.id.tv_price, mContext.getString(R.string.free_shipping));
            } else {
                holder.setText(R.id.tv_price, CommonUtils.getPriceFormat(itemData.getPrice()));
            }
        } else {
            // For other lines, reduce entries get a leading minus: a discount of 10 shows "-"
            // followed by the formatted 10.
            if (!itemData.isReduce()) {
                holder.setText(R.id.tv_price, CommonUtils.getPriceFormat(itemData.getPrice()));
            } else {
                holder.setText(R.id.tv_price, "-" + CommonUtils.getPriceFormat(itemData.getPrice()));
            }
        }
    }
}
