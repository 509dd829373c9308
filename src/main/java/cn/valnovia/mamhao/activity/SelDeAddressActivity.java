/*
 * Lets the user pick a delivery method for each group of an order, then hands the order back to
 * the caller. The order arrives as a ConfirmOrderDatas extra under "orderDatas". Each list row
 * shows the group's title, up to three goods pictures, details of the first item or the total
 * count, and a horizontal strip of delivery options drawn by MyChooceAdapter. A choice, whether
 * the group's existing default or a tap, is stored in deliveryMap under the group id and written
 * back into the group as its default. The footer Done button returns the order with RESULT_OK once
 * every row has a map entry.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.ConfirmOrderDatas;
import cn.valnovia.mamhao.domain.Delivery;
import cn.valnovia.mamhao.domain.OrderAllGoodsDatas;
import cn.valnovia.mamhao.domain.OrderGoodsDatas;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartGoodsSpec;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.HorizontalListView;
import cn.valnovia.mamhao.widget.MyListLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class SelDeAddressActivity extends BaseActivity {

    private ListView mListView;
    private ConfirmOrderDatas orderDatas;
    private SelDeAddressAdapter mAdapter;
    /**
     * Holds each group's chosen Delivery, keyed by the group id. Because a key is overwritten
     * rather than duplicated, the map size equals the number of groups with a choice, which is
     * what the Done check counts. Entries are added while rows bind or on taps and are never
     * removed.
     */
    private ArrayMap<String, Delivery> deliveryMap = new ArrayMap<String, Delivery>();

    /**
     * The footer is attached here, before initData sets the adapter, since older Android ListView
     * versions reject addFooterView after setAdapter.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_seldeaddress);
        initTitleBar(getString(R.string.deaddress_title), Constant.DEFAULT_LEFT_BACK, null);
        mListView = (ListView) findViewById(R.id.lv_address);

        View footer = View.inflate(this, R.layout.seleaddress_btn, null);
        mListView.addFooterView(footer);
        // Done clicks go to processClick through the activity's own click listener.
        footer.findViewById(R.id.btn_done).setOnClickListener(this);
    }

    /**
     * When the extra or its data list is null, no adapter is set and mAdapter stays null, so the
     * Done check is skipped and Done returns at once.
     */
    @Override
    protected void initData() {
        orderDatas = (ConfirmOrderDatas) getIntent().getSerializableExtra("orderDatas");
        if (orderDatas != null && orderDatas.getData() != null) {
            mAdapter = new SelDeAddressAdapter(this, orderDatas.getData(), R.layout.layout_seldeaddress_items);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // 验证配送方式是否都已选择
                if (mAdapter != null && deliveryMap.size() < mAdapter.getCount()) {
                    showToast("您还有快递方式没有选择");
                    return;
                }
                // The result uses the same "orderDatas" key as the incoming extra, so the caller
                // reads it back the same way.
                setResult(RESULT_OK, new Intent().putExtra("orderDatas", orderDatas));
                finish();
                break;
        }
    }

    /**
     * No requests are issued from this screen, so both network callbacks have nothing to handle.
     */
    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {

    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError msgError, AbstractRequest.MamaHaoError errorType) {

    }

    /**
     * 每个订单项
     *
     */
    private class SelDeAddressAdapter extends CommonAdapter<OrderAllGoodsDatas> {
        public SelDeAddressAdapter(Context context, List<OrderAllGoodsDatas> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        /**
         * Binds one order group: the delivery option strip and its hints, the tap handling for the
         * strip, the title, and the goods preview. Both hint views are hidden first, so a reused
         * row view starts with no hint and only the matching delivery branch below shows one.
         */
        @Override
        public void convert(BaseViewHolder holder, final OrderAllGoodsDatas itemData,
                            int position, ViewGroup parent) {
            MyListLinearLayout lil_deaddress_top = holder.getView(R.id.lil_deaddress_top);
            final TextView my_deaddress_goods_title = holder.getView(R.id.my_deaddress_goods_title);
            final TextView my_deaddress_goods_attr = holder.getView(R.id.my_deaddress_goods_attr);
            final TextView my_deaddress_goods_num = holder.getView(R.id.my_deaddress_goods_num);
            final TextView my_deaddress_goods_price = holder.getView(R.id.my_deaddress_goods_price);
            final TextView my_deaddress_goods_nums = holder.getView(R.id.my_deaddress_goods_nums);
            final LinearLayout lil_deaddress_hint = holder.getView(R.id.lil_deaddress_hint);
            final TextView tv_deaddress_time = holder.getView(R.id.tv_deaddress_time);
            final TextView tv_get_address = holder.getView(R.id.tv_get_address);
            final TextView tv_deaddress_hint = holder.getView(R.id.tv_deaddress_hint);
            lil_deaddress_hint.setVisibility(View.GONE);
            tv_deaddress_hint.setVisibility(View.GONE);


            HorizontalListView address_gridview = holder.getView(R.id.address_gridview);
            // A new options adapter is built on every bind, and this local mAdapter shadows the
            // activity field. Every notifyDataSetChanged inside this method, including in the
            // click listener, refreshes only this row's option strip.
            final MyChooceAdapter mAdapter = new MyChooceAdapter(context, itemData.getDelivery(), R.layout.layout_sedeaddresss_items);
           // The strip's adapter is attached only when the group has at least one option;
           // otherwise both hints stay hidden.
           if (itemData.getDelivery() != null && itemData.getDelivery().size() > 0) {
               address_gridview.setAdapter(mAdapter);
               for (int i = 0; i < itemData.getDelivery().size(); i++) {
                   // Finds the option whose id equals the group's default and treats that id as
                   // the delivery type. 1 and 3 show an arrival-time hint, and 2 shows the pickup
                   // store's address and hours. Each handled type records the option in
                   // deliveryMap, so a default preselected by the server already counts toward the
                   // Done check.
                   if (itemData.getDelivery().get(i).id == itemData.getDefaultDelivery()) {
                       mAdapter.setdefaultDelivery(itemData.getDelivery().get(i).id);
                       switch (itemData.getDelivery().get(i).id) {
                           case 1:
                               lil_deaddress_hint.setVisibility(View.GONE);
                               tv_deaddress_hint.setVisibility(View.VISIBLE);
                               // The type-1 hint is hidden when there is no delivery time or its
                               // arrive time is empty; otherwise it shows the formatted arrival
                               // time.
                               if (itemData.getDelivery().get(i).deliveryTime == null || TextUtils.isEmpty(itemData.getDelivery().get(i).deliveryTime.getArriveTime())) {
                                   tv_deaddress_hint.setVisibility(View.GONE);
                               } else {
                                   tv_deaddress_hint.setText(CommonUtils.getForMatArriveTime(context, itemData.getDelivery().get(i).deliveryTime));
                               }
                               deliveryMap.put(itemData.getId(), itemData.getDelivery().get(i));
                               mAdapter.notifyDataSetChanged();
                               break;
                           case 2:
                               lil_deaddress_hint.setVisibility(View.VISIBLE);
                               tv_deaddress_hint.setVisibility(View.GONE);

                               // With no shop info, the store panel is hidden, but the option is
                               // still recorded as chosen.
                               if (itemData.getDelivery().get(i).shopInfo == null) {
                                   lil_deaddress_hint.setVisibility(View.GONE);
                                   deliveryMap.put(itemData.getId(), itemData.getDelivery().get(i));


                                   mAdapter.notifyDataSetChanged();

                                   break;
                               }

                               // Builds the address line, then reuses the same builder for opening
                               // hours. For example, addr "A St 1" with telephone "555" gives "A
                               // St 1 555". A workday "9-18" with a holiday "10-16" gives the
                               // workday label plus "9-18", a newline, then the holiday label plus
                               // "10-16". A missing part is simply left out.
                               StringBuilder string = new StringBuilder();
                               if (!TextUtils.isEmpty(itemData.getDelivery().get(i).shopInfo.getAddr())) {
                                   string.append(itemData.getDelivery().get(i).shopInfo.getAddr());
                               }
                               if (!TextUtils.isEmpty(itemData.getDelivery().get(i).shopInfo.getTelephone())) {
                                   string.append(" " + itemData.getDelivery().get(i).shopInfo.getTelephone());
                               }
                               tv_get_address.setText(string.toString());
                               string.delete(0, string.length());


                               if (!TextUtils.isEmpty(itemData.getDelivery().get(i).shopInfo.getWorkTime())) {
                                   string.append("工作日 " + itemData.getDelivery().get(i).shopInfo.getWorkTime());
                               }
                               if (!TextUtils.isEmpty(itemData.getDelivery().get(i).shopInfo.getHoliday())) {
                                   string.append("\n节假日 " + itemData.getDelivery().get(i).shopInfo.getHoliday());
                               }
                               tv_deaddress_time.setText(string.toString());
                               deliveryMap.put(itemData.getId(), itemData.getDelivery().get(i));

                               mAdapter.notifyDataSetChanged();
                               break;
                           case 3:

                               lil_deaddress_hint.setVisibility(View.GONE);
                               tv_deaddress_hint.setVisibility(View.VISIBLE);
                               // For type 3, a missing delivery time hides the hint. The text is
                               // set only when the arrive time is non-empty.
                               if (itemData.getDelivery().get(i).deliveryTime == null) {
                                   tv_deaddress_hint.setVisibility(View.GONE);
                                   deliveryMap.put(itemData.getId(), itemData.getDelivery().get(i));
                                   mAdapter.notifyDataSetChanged();
                                   break;
                               }
                               if (!TextUtils.isEmpty(itemData.getDelivery().get(i).deliveryTime.getArriveTime())) {
                                   tv_deaddress_hint.setText(CommonUtils.getForMatArriveTime(context, itemData.getDelivery().get(i).deliveryTime));
                               }
                               deliveryMap.put(itemData.getId(), itemData.getDelivery().get(i));

                               mAdapter.notifyDataSetChanged();
                               break;
                           // Any other type hides both hints and adds no map entry, so such a
                           // default still counts as unchosen until the user taps an option.
                           default:
                               lil_deaddress_hint.setVisibility(View.GONE);
                               tv_deaddress_hint.setVisibility(View.GONE);
                               break;
                       }
                   }
               }
           }else {
               lil_deaddress_hint.setVisibility(View.GONE);
               tv_deaddress_hint.setVisibility(View.GONE);
           }



            // Runs when an option is tapped. It captures this row's itemData and its options
            // adapter, so a tap changes only its own group.
            address_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (itemData.getDelivery() == null || itemData.getDelivery().size() < position) {
                        return;
                    }

                    // This null check repeats the guard above it.
                    if (null == itemData.getDelivery()) return;

                    // Applies the same display rules as the default-matching loop. Here, though,
                    // the map update happens after the switch for every type, including ones that
                    // reach the default branch, so any tapped option counts as chosen.
                    switch (itemData.getDelivery().get(position).id) {
                        case 1:
                            lil_deaddress_hint.setVisibility(View.GONE);
                            tv_deaddress_hint.setVisibility(View.VISIBLE);
                            if (itemData.getDelivery().get(position).deliveryTime == null) {
                                tv_deaddress_hint.setVisibility(View.GONE);
                                break;
                            }
                            if (itemData.getDelivery().get(position).deliveryTime != null && !TextUtils.isEmpty(itemData.getDelivery().get(position).deliveryTime.getArriveTime())) {
                                tv_deaddress_hint.setText(CommonUtils.getForMatArriveTime(context, itemData.getDelivery().get(position).deliveryTime));
                            }
                            break;
                        case 2:
                            lil_deaddress_hint.setVisibility(View.VISIBLE);
                            tv_deaddress_hint.setVisibility(View.GONE);


                            if (itemData.getDelivery().get(position).shopInfo == null) {
                                lil_deaddress_hint.setVisibility(View.GONE);
                                break;
                            }

                            StringBuilder string = new StringBuilder();
                            if (itemData.getDelivery().get(position).shopInfo != null && !TextUtils.isEmpty(itemData.getDelivery().get(position).shopInfo.getAddr())) {
                                string.append(itemData.getDelivery().get(position).shopInfo.getAddr());
                            }
                            if (itemData.getDelivery().get(position).shopInfo != null && !TextUtils.isEmpty(itemData.getDelivery().get(position).shopInfo.getTelephone())) {
                                string.append(" " + itemData.getDelivery().get(position).shopInfo.getTelephone());
                            }
                            tv_get_address.setText(string.toString());
                            string.delete(0, string.length());


                            if (itemData.getDelivery().get(position).shopInfo != null && !TextUtils.isEmpty(itemData.getDelivery().get(position).shopInfo.getWorkTime())) {
                                string.append("工作日 " + itemData.getDelivery().get(position).shopInfo.getWorkTime());
                            }
                            if (itemData.getDelivery().get(position).shopInfo != null && !TextUtils.isEmpty(itemData.getDelivery().get(position).shopInfo.getHoliday())) {
                                string.append("\n节假日 " + itemData.getDelivery().get(position).shopInfo.getHoliday());
                            }
                            tv_deaddress_time.setText(string.toString());

                            break;
                        case 3:

                            lil_deaddress_hint.setVisibility(View.GONE);
                            tv_deaddress_hint.setVisibility(View.VISIBLE);
                            if (itemData.getDelivery().get(position).deliveryTime == null) {
                                tv_deaddress_hint.setVisibility(View.GONE);
                                break;
                            }
                            if (itemData.getDelivery().get(position).deliveryTime != null && !TextUtils.isEmpty(itemData.getDelivery().get(position).deliveryTime.getArriveTime())) {
                                tv_deaddress_hint.setText(CommonUtils.getForMatArriveTime(context, itemData.getDelivery().get(position).deliveryTime));
                            }
                            break;
                        default:
                            lil_deaddress_hint.setVisibility(View.GONE);
                            tv_deaddress_hint.setVisibility(View.GONE);
                            break;
                    }
                    // Writing the choice back into the group as its default lets a later rebind,
                    // after scrolling for example, rebuild the same highlight and hints through
                    // the matching loop above. It also places the choice in the order that Done
                    // returns.
                    itemData.setDefaultDelivery(itemData.getDelivery().get(position).id);
                    deliveryMap.put(itemData.getId(), itemData.getDelivery().get(position));
                    // The adapter only stores the id, so notifyDataSetChanged is needed to redraw
                    // which option is highlighted.
                    mAdapter.setdefaultDelivery(itemData.getDelivery().get(position).id);
                    mAdapter.notifyDataSetChanged();
                }
            });
            List<OrderGoodsDatas> mDatas = new ArrayList<OrderGoodsDatas>();
            //只加载前3条商品数据
            mDatas = itemData.getGoodsList();
            // subList gives a view of the first three goods, so the preview shows at most three
            // pictures. With five goods, three pictures show, while the count text below still
            // uses the full list of five.
            if (mDatas != null && mDatas.size() > 3) {
                mDatas = mDatas.subList(0, 3);
            }

            // The title prefers the shop name and then adds a small icon, falls back to the
            // warehouse name, and otherwise shows fixed text. The format string in the last branch
            // has no placeholder, so its argument is ignored.
            if (!TextUtils.isEmpty(itemData.getShopName())) {
                TextView tv_title = holder.getView(R.id.tv_deaddress_title);
                tv_title.setText(String.format(getString(R.string.goodshop_title), itemData.getShopName()));
                tv_title.setCompoundDrawables(null, null, CommonUtils.GetDrawable(context, R.drawable.mmh_img_ziying_small), null);

            } else if (!TextUtils.isEmpty(itemData.getWarehouseName())) {
                holder.setText(R.id.tv_deaddress_title, String.format(getString(R.string.goodshop_title), itemData.getWarehouseName()));
            } else {
                holder.setText(R.id.tv_deaddress_title, String.format("妈妈好", itemData.getWarehouseName()));
            }


            // The pictures are laid out by MyListLinearLayout from a fresh MyGoodsPicAdapter on
            // each bind, and the null click listener leaves the preview area without a tap action.
            lil_deaddress_top.setAdapter(new MyGoodsPicAdapter(SelDeAddressActivity.this, mDatas, R.layout.mullogistics_picitems));

            lil_deaddress_top.setOnClickListener(null);

            // If more than one of the up to three previewed goods is present, only the count line
            // shows. With one item or none, the title, attributes, price and quantity views show
            // instead.
            if (mDatas != null && mDatas.size() > 1) {
                my_deaddress_goods_title.setVisibility(View.GONE);
                my_deaddress_goods_attr.setVisibility(View.GONE);
                my_deaddress_goods_nums.setVisibility(View.GONE);
                my_deaddress_goods_price.setVisibility(View.GONE);
                my_deaddress_goods_num.setVisibility(View.VISIBLE);
            } else {
                my_deaddress_goods_title.setVisibility(View.VISIBLE);
                my_deaddress_goods_attr.setVisibility(View.VISIBLE);
                my_deaddress_goods_num.setVisibility(View.GONE);
                my_deaddress_goods_price.setVisibility(View.VISIBLE);
                my_deaddress_goods_nums.setVisibility(View.VISIBLE);
            }

            // mDatas is a prefix of getGoodsList(), so index 0 of the full list is the first
            // previewed item, and its price, name and specs fill the detail views.
            if (mDatas != null && mDatas.size() > 0) {
                my_deaddress_goods_price.setText(CommonUtils.getPriceFormat(itemData.getGoodsList().get(0).getItemPrice()));
                if (!TextUtils.isEmpty(itemData.getGoodsList().get(0).getItemName())) {
                    my_deaddress_goods_title.setText(itemData.getGoodsList().get(0).getItemName());
                }
                String attr = "";
                if (itemData.getGoodsList().get(0).getSpec() != null && itemData.getGoodsList().get(0).getSpec().size() > 0) {
                    List<ShoppingCartGoodsSpec> specs = itemData.getGoodsList().get(0).getSpec();
                    for (ShoppingCartGoodsSpec spec : specs) {
                        // Each spec value is followed by three spaces. For example, specs "Red"
                        // and "L" give "Red   L   ". With no specs, the attribute text is set to
                        // an empty string.
                        attr = attr + spec.getValue() + "   ";
                    }
                }
                holder.setText(R.id.my_deaddress_goods_attr, attr);
            }
            if (itemData.getGoodsList() != null) {
                // The count uses the full goods list, not the three-item preview. For example,
                // seven goods give the deaddress_num text filled with "7".
                my_deaddress_goods_num.setText(String.format(getString(R.string.deaddress_num), itemData.getGoodsList().size() + ""));
            }

        }
    }



    /**
     * 产品预览图
     *
     */
    private class MyGoodsPicAdapter extends CommonAdapter<OrderGoodsDatas> {
        /**
         * Renders one goods picture per item into the preview strip, loading each item's picture
         * URL with the middle-size image options.
         */
        public MyGoodsPicAdapter(Context context, List<OrderGoodsDatas> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(BaseViewHolder holder, final OrderGoodsDatas itemData, int position, ViewGroup parent) {
            holder.setImageByUrl(R.id.iv_mullogistics_pic, itemData.getItemPic(), ImageOptionsConfiger.imgOptionsMiddle);
        }
    }
    /*
     * 物流方式
     */
    public class MyChooceAdapter extends CommonAdapter<Delivery>{
        /**
         * -1 means no option is highlighted until setdefaultDelivery is called, because convert
         * compares this value against each option's id.
         */
        private int defaultDelivery = -1;  //送货方式

        public MyChooceAdapter(Context context, List<Delivery> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        /**
         * 设置默认物流方式
         *
         * @param defaultDelivery
         */
        public void setdefaultDelivery(int defaultDelivery){
            this.defaultDelivery = defaultDelivery;
        }

        @Override
        public void convert(BaseViewHolder helper, Delivery bean, int position, ViewGroup parent) {
            TextView mTextView = helper.getView(R.id.tv_searchcity_hotcity);
            // When the name is empty, the text view is left unchanged.
            if(!TextUtils.isEmpty(bean.name)){
                mTextView.setText(bean.name);
            }

            // The option whose id matches the stored default gets the selected background and
            // color, and all others get the unselected style. Both branches set the style, so a
            // reused item view never keeps a previous highlight.
            if(bean.id == defaultDelivery){//选中的物流方式
                mTextView.setBackgroundResource(R.drawable.rabtn_bg_selected);
                mTextView.setTextColor(0xffff4d61);
            }else{
                mTextView.setBackgroundResource(R.drawable.rabtn_bg_select);
                mTextView.setTextColor(0xff333333);
            }
        }
    }

}
