/*
 * Shows one shipment from the Logistic passed in the intent: carrier and waybill number, the goods
 * it holds, and a timeline of tracking entries. initData creates both adapters on empty lists,
 * then initNetData fills them. The goods strip starts capped at 8 visible items. A toggle text
 * switches it between capped and expanded and keeps the current state as a Boolean tag. The
 * tracking list styles its first entry differently from the rest.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.Logistic;
import cn.valnovia.mamhao.domain.LogisticData;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartDetails;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartGoodsSpec;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.ObjectIsEmpty;
import cn.valnovia.mamhao.widget.MyListLinearLayout;
import cn.valnovia.mamhao.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流（单个）
 */
public class SingleLogisticsActivity extends BaseActivity{

    private MyGoodsAdapter myGoodsAdapter;//物流商品展示
    private MyLogisticsAdapter myLogisticsAdapter;//物流详细信息展示
    private List<ShoppingCartDetails> logisticsGoodslist;//物流所含的商品详情集合
    private List<LogisticData> logisticslist;//物流信息展示集合
    private MyListView lv_logistics_list;//物流展示列表
    private MyListLinearLayout lil_logistic_top;//最上边多商品展示
    private TextView tv_logistics_msg;//物流公司
    private TextView tv_logistics_other;//查看其他商品
    private View view_logistics;//物流line的
    private View view_logistic_bottom;//底部的分割


    @Override
    protected void initView() {
        setContentView(R.layout.activity_single_logistics);
        initTitleBar(getString(R.string.logistics_title), Constant.DEFAULT_LEFT_BACK, null);
        lv_logistics_list = (MyListView)findViewById(R.id.lv_logistics_list);
        tv_logistics_msg = (TextView)findViewById(R.id.tv_logistics_msg);
        lil_logistic_top = (MyListLinearLayout)findViewById(R.id.lil_logistic_top);
        view_logistics = findViewById(R.id.view_logistics);
        view_logistic_bottom = findViewById(R.id.view_logistic_bottom);
        tv_logistics_other = (TextView)findViewById(R.id.tv_logistics_other);
        // The tag holds the expanded state. false means capped at 8; processClick reads and flips
        // it.
        tv_logistics_other.setTag(false);

        tv_logistics_other.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        logisticsGoodslist = new ArrayList<>();
        myGoodsAdapter = new MyGoodsAdapter(this, logisticsGoodslist, R.layout.logistics_goods_items);

        lil_logistic_top.setAdapter(myGoodsAdapter);
        // The capped state shows 8 items. The expand branch in processClick passes 0 instead.
        lil_logistic_top.setVisibleItems(8);

        logisticslist = new ArrayList<>();
        myLogisticsAdapter = new MyLogisticsAdapter(this, logisticslist, R.layout.logistics_items);
        lv_logistics_list.setAdapter(myLogisticsAdapter);

        // The whole shipment arrives as the "logis" extra; this screen makes no request of its
        // own.
        Logistic logisticsComplete = (Logistic)getIntent().getSerializableExtra("logis");
        initNetData(logisticsComplete);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_logistics_other:
                // Flips the state. Expanding shows the full-list hint text; collapsing restores
                // the cap of 8.
                if ((Boolean)tv_logistics_other.getTag() == false) {//未显示全部
                    tv_logistics_other.setTag(true);
                    lil_logistic_top.setVisibleItems(0);
                    tv_logistics_other.setText(getString(R.string.logistics_goodsother_hint));
                }
                else {//已经显示全部
                    tv_logistics_other.setTag(false);
                    lil_logistic_top.setVisibleItems(8);
                    // Counts the goods other than the first. For example, 5 goods give 4.
                    tv_logistics_other.setText(String.format(getString(R.string.logistics_goodsother_format), logisticsGoodslist.size() - 1));
                }
                break;
        }
    }

    @Override
    protected void reQueryHttp() {
        super.reQueryHttp();
    }

    private void initNetData(Logistic logisticsComplete){
        //填充物流数据
        if (logisticsComplete.getDatas() != null && logisticsComplete.getDatas().size() > 0) {
            logisticslist.clear();
            logisticslist.addAll(logisticsComplete.getDatas());
            myLogisticsAdapter.notifyDataSetChanged();
        }

        // Goods are appended, not replaced. The sections below are shown only when at least one
        // item exists.
        if (logisticsComplete.getGoodsList() != null && logisticsComplete.getGoodsList().size() > 0) {
            logisticsGoodslist.addAll(logisticsComplete.getGoodsList());
            myGoodsAdapter.notifyDataSetChanged();
            lil_logistic_top.setAdapter(myGoodsAdapter);
            tv_logistics_msg.setVisibility(View.VISIBLE);
            lv_logistics_list.setVisibility(View.VISIBLE);
            lil_logistic_top.setVisibility(View.VISIBLE);
            view_logistic_bottom.setVisibility(View.VISIBLE);
            // With one item there is nothing more to reveal, so the toggle and its divider are
            // hidden.
            if (logisticsGoodslist.size() <= 1) {
                tv_logistics_other.setVisibility(View.GONE);
                view_logistics.setVisibility(View.GONE);
            }
            else {
                // Starts collapsed at 8, with text counting the other goods. For example, 3 goods
                // give 2.
                tv_logistics_other.setTag(false);
                lil_logistic_top.setVisibleItems(8);
                tv_logistics_other.setText(String.format(getString(R.string.logistics_goodsother_format), logisticsGoodslist.size() - 1));
            }/*物流头部的商品*/

        }
        // Fills in the carrier name and waybill number whether or not any goods came with the
        // shipment.
        tv_logistics_msg.setText(String.format(getString(R.string.logistics_msg), logisticsComplete.getPlatformName(), logisticsComplete.getWaybillNumber()));
    }

    //物流商品展示
    private class MyGoodsAdapter extends CommonAdapter<ShoppingCartDetails> {

        public MyGoodsAdapter(Context context, List<ShoppingCartDetails> mDatas, int itemLayoutId)
        {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(BaseViewHolder holder, ShoppingCartDetails itemData, int position, ViewGroup parent) {
            // Fields are read from the object ObjectIsEmpty.isEmpty returns, not from itemData
            // directly.
            ShoppingCartDetails itemData1 = (ShoppingCartDetails) ObjectIsEmpty.isEmpty(itemData, ShoppingCartDetails.class);
            holder.setImageByUrl(R.id.iv_logistics_pic, itemData1.getItemPic(), ImageOptionsConfiger.imgOptionsMiddle);
            holder.setText(R.id.my_logistics_goods_title, itemData1.getItemName());
            holder.setText(R.id.my_logistics_goods_price, "\uffe5" + itemData1.getItemPrice());
            holder.setText(R.id.my_logistics_goods_num, "x" + itemData1.getQuantity());
            // Joins spec values, each followed by two spaces. For example, "Red" and "L" give "Red
            // L  ". The text is left untouched when spec is null.
            String goodsAttr = "";
            List<ShoppingCartGoodsSpec> specs = itemData1.getSpec();
            if (specs != null) {
                for (ShoppingCartGoodsSpec spec : specs) {
                    goodsAttr += spec.getValue() + "  ";
                }
                holder.setText(R.id.my_logistics_goods_attr, goodsAttr);
            }
        }
    }

    //物流信息展示
    private class MyLogisticsAdapter extends CommonAdapter<LogisticData> {
        public MyLogisticsAdapter(Context context, List<LogisticData> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(BaseViewHolder holder, LogisticData itemData, int position, ViewGroup parent) {
            LogisticData itemData1 = (LogisticData) ObjectIsEmpty.isEmpty(itemData, LogisticData.class);
            View view_logistics_timeaxis_top = holder.getView(R.id.view_logistics_timeaxis_top);
            View view_logistics_timeaxis = holder.getView(R.id.view_logistics_timeaxis);
            View view_logistics_timepoint = holder.getView(R.id.view_logistics_timepoint);
            View view_logistics_timepoint_gray = holder.getView(R.id.view_logistics_timepoint_gray);
            TextView tv = (TextView)holder.getView(R.id.tv_logistics_content);
            TextView tv1 = (TextView)holder.getView(R.id.tv_logistics_time);
            // The first entry gets the colored point, the top axis segment and color 0xff5ccccc.
            // Every other entry gets the gray point, the full axis and 0xff999999. Each branch
            // sets all four timeline views.
            if (position == 0) {
                view_logistics_timepoint.setVisibility(View.VISIBLE);
                view_logistics_timeaxis_top.setVisibility(View.VISIBLE);
                view_logistics_timeaxis.setVisibility(View.GONE);
                view_logistics_timepoint_gray.setVisibility(View.GONE);
                tv.setTextColor(0xff5ccccc);
                tv1.setTextColor(0xff5ccccc);
            }
            else {
                view_logistics_timeaxis_top.setVisibility(View.GONE);
                view_logistics_timeaxis.setVisibility(View.VISIBLE);
                view_logistics_timepoint_gray.setVisibility(View.VISIBLE);
                view_logistics_timepoint.setVisibility(View.GONE);
                tv.setTextColor(0xff999999);
                tv1.setTextColor(0xff999999);
            }
            // Fills the entry's description and time in both cases, after the styling above.
            holder.setText(R.id.tv_logistics_content, itemData1.getDescrip());
            holder.setText(R.id.tv_logistics_time, itemData1.getTime());
        }
    }
}
