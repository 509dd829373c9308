/*
 * Binds order goods rows through CommonAdapter. A row with posType 1 also shows a shop header. The
 * header name is platName with a shop icon when platName is set, or else the item's own shop name.
 * It gets a right-side icon when the item has a shop id, unless platformSource is 2. Unless the
 * adapter is for confirm-order goods, the contact view and two buttons are registered with
 * addClickListener under the row position. The buttons then go to handleButton, which is empty
 * here.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.OrderGoodsDatas;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.util.List;

/**
 * 订单商品的Adapter
 *
 */
public class OrderGoodsAdapter extends CommonAdapter<OrderGoodsDatas> {
    private int imgWidth;
    private String platName;
    private int platformSource;
    private boolean isConfirmOrderGoods;//是否是确认订单页的商品，是则不显示联系客服和操作按钮

    public OrderGoodsAdapter(Context context, List<OrderGoodsDatas> datas, boolean isConfirmOrderGoods) {
        super(context, datas, R.layout.order_goods_list);
        this.isConfirmOrderGoods = isConfirmOrderGoods;
        // 70dp converted to pixels, used as both width and height when requesting the goods image.
        imgWidth = CommonUtils.dip2px(context, 70);
    }

    public OrderGoodsAdapter(Context context, List<OrderGoodsDatas> datas, boolean isConfirmOrderGoods, String platName, int platformSource) {
        // Chains to the three-argument constructor so the layout, flag and image size are set
        // before the platform fields.
        this(context, datas, isConfirmOrderGoods);
        this.platName = platName;
        this.platformSource = platformSource;
    }

    @Override
    public void convert(BaseViewHolder holder, final OrderGoodsDatas itemData, final int position, ViewGroup parent) {
        // Rows with posType 1 open a shop section; every other row hides the header, which also
        // clears it from a recycled view.
        if (itemData.getPosType() == 1) {
            holder.getView(R.id.view_shop_view).setVisibility(View.VISIBLE);
            TextView tv_shop_name = (TextView) holder.getView(R.id.tv_shop_name);
            Drawable left = null;
            Drawable right = null;
            String shopName;
            if (!TextUtils.isEmpty(platName)) {
                shopName = platName;
                left = CommonUtils.GetDrawable(mContext, R.drawable.mmh_ic_dian);
            } else {
                shopName = itemData.getShopName();
            }
            if (!TextUtils.isEmpty(itemData.getShopId())) {
                if (platformSource == 2) {
                    right = null;
                } else {
                    right = CommonUtils.GetDrawable(mContext, R.drawable.mmh_img_ziying_small);
                }
            }
            // Both drawables are assigned on every bind, null when their conditions fail, so icons
            // left over on a recycled row are replaced.
            tv_shop_name.setCompoundDrawables(left, null, right, null);
            holder.setText(R.id.tv_shop_name, shopName);

            if (!isConfirmOrderGoods) {
                View contact_view = holder.getView(R.id.tv_contact_customer);
                contact_view.setVisibility(View.VISIBLE);
                addClickListener(contact_view, position);
            }
        } else {
            holder.getView(R.id.view_shop_view).setVisibility(View.GONE);
        }
        // The image URL is built from the item picture at imgWidth by imgWidth pixels.
        holder.setImageByUrl(R.id.iv_goods_img, ImageOptionsConfiger.getCompressImgUrl(mContext, itemData.getItemPic(), imgWidth, imgWidth, 70), ImageOptionsConfiger.imgOptionsSmall);
        holder.setText(R.id.tv_goods_name, itemData.getItemName());
        holder.setText(R.id.tv_goods_price, CommonUtils.getPriceFormat(itemData.getItemPrice()));
        holder.setText(R.id.tv_goods_sku, CommonUtils.getFormatSKUStr(itemData.getSpec()));
        // A quantity of 3 shows as "x3".
        holder.setText(R.id.tv_goods_num, "x" + itemData.getQuantity());

        if (!isConfirmOrderGoods) {
            Button bt_01 = (Button) holder.getView(R.id.bt_01);
            Button bt_02 = (Button) holder.getView(R.id.bt_02);

            addClickListener(bt_01, position);
            addClickListener(bt_02, position);

            // Called after the listeners are attached, with the row's data, so an override can set
            // each button's text and visibility.
            handleButton(bt_01, bt_02, itemData);
        }
    }

    /**
     * Does nothing here; as a public non-final method, a subclass can override it to style the two
     * buttons for each item.
     */
    public void handleButton(Button bt_01, Button bt_02, OrderGoodsDatas itemData) {

    }


}
