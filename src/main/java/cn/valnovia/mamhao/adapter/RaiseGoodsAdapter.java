/*
 * Binds raise goods rows with a compressed thumbnail, the plan title and a count formatted through
 * the all_num string. When isShowChat is set, the contact view is made visible and registered with
 * addClickListener under the row position.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.ConfirmOrderRaiseData;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.util.List;

/**
 * 订单商品适配器
 */

public class RaiseGoodsAdapter extends CommonAdapter<ConfirmOrderRaiseData.RaiseGoodsData> {
    //是否显示联系客服
    private boolean isShowChat;
    private int imgWidth;

    public RaiseGoodsAdapter(Context context, List<ConfirmOrderRaiseData.RaiseGoodsData> mDatas, boolean isShowChat) {
        super(context, mDatas, R.layout.confirm_order_raise_goodsitem);
        this.isShowChat = isShowChat;
        // 70dp in pixels, used for both sides of the thumbnail request.
        imgWidth = CommonUtils.dip2px(context, 70);
    }

    @Override
    public void convert(BaseViewHolder holder, ConfirmOrderRaiseData.RaiseGoodsData itemData, int position, ViewGroup parent) {
        holder.setImageByUrl(R.id.iv_goods_img, ImageOptionsConfiger.getCompressImgUrl(mContext, itemData.getPlanPic(), imgWidth, imgWidth, 70), ImageOptionsConfiger.imgOptionsSmall);
        holder.setText(R.id.tv_goods_name, itemData.getPlanTitle());
        // String.format inserts getCount into all_num, so that resource needs a placeholder that
        // matches the count's type.
        holder.setText(R.id.tv_goods_num, String
                .format(mContext.getString(R.string.all_num), itemData.getCount()));
        if (isShowChat) {
            TextView tv_chat = (TextView) holder.getView(R.id.tv_contact_customer);
            tv_chat.setVisibility(View.VISIBLE);
            // Registered with the row position, so the click handler can tell which item was
            // tapped.
            addClickListener(tv_chat, position);
        }
    }

}
