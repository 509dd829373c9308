/*
 * Shows a header image over a two-column grid of goods cards, both fed from the first entry of a
 * HomeNewBean. With non-empty data, setdata loads the header picture and click from that entry,
 * then shows the grid of its goods with 5dp spacing, or hides the grid when there are none. With
 * null or empty data it swaps in one entry holding four empty goods, so the grid draws four blank
 * cards. setBanner attaches the adapter once and later only notifies it. The adapter reads
 * beansnew.getData().get(0).getGoods() on every call, so each setdata replaces what the grid
 * shows.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.fragment.home.domain.MainBeans;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class GridGoodListsViewCustumer extends LinearLayout {

    private MyGridView gv_home_icons;
    private HomeNewBean beansnew;
    private AdaGoodList ada;
    /**
     * Header image; unlike the four-tile grid, which hides this view, this class shows it.
     */
    ImageView lvs;

    @SuppressLint("NewApi")
    public GridGoodListsViewCustumer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public GridGoodListsViewCustumer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GridGoodListsViewCustumer(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private Context context;

    private void initView() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) getContext().getSystemService(infService);
        li.inflate(R.layout.fragment_four_girdview, this, true);

        gv_home_icons = (MyGridView) findViewById(R.id.gv_home_icons);
        gv_home_icons.setNumColumns(2);
        lvs = (ImageView) findViewById(R.id.lvs);
        lvs.setVisibility(View.VISIBLE);

    }

    /**
     * The passed bean is kept as beansnew itself, so the placeholder paths below write into the
     * caller's object through setData.
     */
    public void setdata(HomeNewBean beans) {

        // The header needs at least one data entry; its picture is loaded uncompressed with a
        // white placeholder.
        if(beans.getData()!=null&&beans.getData().size()>0){
            ViewFindUtils.setImage(lvs, context, beans.getData().get(0).getPic(), R.drawable.mmh_pic_occupying_white);
            lvs.setOnClickListener(new Onclick(beans.getData().get(0)));

            this.beansnew = new HomeNewBean();
            this.beansnew = beans;
            if (beansnew.getData() != null&&beansnew.getData().size()>0) {
                // The first entry's goods list must be non-null here; an empty list hides the grid
                // instead of showing blank cards.
                if (beansnew.getData().get(0).getGoods().size() > 0) {
                    gv_home_icons.setVisibility(View.VISIBLE);
                    gv_home_icons.setHorizontalSpacing(CommonUtils.dip2px(context,5));
                    gv_home_icons.setVerticalSpacing(CommonUtils.dip2px(context,5));
                    setBanner();
                } else {
                    gv_home_icons.setVisibility(View.GONE);
                }
            }
        }else{
            this.beansnew = new HomeNewBean();
            this.beansnew = beans;
            if (beansnew.getData() != null&&beansnew.getData().size()>0) {
                if (beansnew.getData().get(0).getGoods().size() > 0) {


                    gv_home_icons.setHorizontalSpacing(CommonUtils.dip2px(context,5));
                    gv_home_icons.setVerticalSpacing(CommonUtils.dip2px(context,5));
                    setBanner();
                } else {


                    gv_home_icons.setHorizontalSpacing(CommonUtils.dip2px(context,5));
                    gv_home_icons.setVerticalSpacing(CommonUtils.dip2px(context,5));

                    List<MainBeans> datatest = new ArrayList<MainBeans>();
                    List<MainBeans> data = new ArrayList<MainBeans>();
                    MainBeans beanstest =new MainBeans();

                    data.add(new MainBeans());
                    data.add(new MainBeans());
                    data.add(new MainBeans());
                    data.add(new MainBeans());
                    beanstest.setGoods(data);
                    datatest.add(beanstest);
                    this.beansnew.setData(datatest);
                    setBanner();
                }
            } else {

                // This branch sets no visibility on the grid, so the grid shows only if the layout
                // or an earlier call left it visible.
                gv_home_icons.setHorizontalSpacing(CommonUtils.dip2px(context,5));
                gv_home_icons.setVerticalSpacing(CommonUtils.dip2px(context,5));

                // One wrapper entry holding four empty goods matches the shape the adapter reads,
                // so getCount returns 4.
                List<MainBeans> datatest = new ArrayList<MainBeans>();
                List<MainBeans> data = new ArrayList<MainBeans>();
                MainBeans beanstest =new MainBeans();
                data.add(new MainBeans());
                data.add(new MainBeans());
                data.add(new MainBeans());
                data.add(new MainBeans());
                beanstest.setGoods(data);
                datatest.add(beanstest);
                this.beansnew.setData(datatest);
                setBanner();
            }
        }


    }

    private void setBanner() {

        if (ada == null) {
            ada = new AdaGoodList();
            gv_home_icons.setAdapter(ada);
        } else {
            ada.notifyDataSetChanged();
        }
    }

    private class AdaGoodList extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts only the first data entry's goods; any further entries are ignored.
            return beansnew.getData().get(0).getGoods().size();
        }

        @Override
        public MainBeans getItem(int position) {
            return beansnew.getData().get(0).getGoods().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.mian_gv_goodslist_item, null);
            }
            // Copy of position read by the click listener, which looks the item up again at click
            // time.
            final int ss = position;
            ImageView iv = (ImageView) ViewFindUtils.hold(convertView, R.id.iv);
            TextView title = (TextView) ViewFindUtils.hold(convertView, R.id.title);
            TextView price = (TextView) ViewFindUtils.hold(convertView, R.id.price);
            View nogoods = ViewFindUtils.hold(convertView, R.id.nogoods);
            TextView retailPrice = (TextView) ViewFindUtils.hold(convertView, R.id.retailPrice);

            // Every card picture is requested compressed at 168dp square.
            ViewFindUtils.setImage(iv, context, ImageOptionsConfiger.getCompressImgUrl(context, getItem(position).getPic(), CommonUtils.dip2px(context, 168), CommonUtils.dip2px(context, 168), 70), R.drawable.mmh_pic_occupying_400);
            title.setText(getItem(position).getTitle());
            // A null or empty price shows blank text rather than a bare currency sign.
            if (!TextUtils.isEmpty(getItem(position).getPrice())) {
                price.setText("￥" + ViewFindUtils.subZeroAndDot(getItem(position).getPrice()));
            } else {
                price.setText("");
            }
            // Cleared first because convertView may be recycled from another position and would
            // otherwise keep that item's listener.
            convertView.setOnClickListener(null);
            // An empty status neither hides nor shows the overlay, so a recycled view keeps its
            // earlier overlay state.
            if (!TextUtils.isEmpty(getItem(position).getStatus())) {
                if (getItem(position).getStatus().equals("1")) {

                    // The listener is only set for status "1"; other statuses have no listener.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The link type must parse as a decimal integer; a null Intent starts
                            // nothing.
                            Intent intent = ViewFindUtils.initIntent(context, Integer.parseInt(getItem(ss).getLinkType()), getItem(ss).getLinkTo(),
                                    getItem(ss).getLinkName(), getItem(ss).getItemNumId(), null);
                            if (intent != null) {
                                context.startActivity(intent);
                            }
                        }
                    });
                    nogoods.setVisibility(View.GONE);
                } else {
                    nogoods.setVisibility(View.VISIBLE);
                }
            }
            // The retail price is struck through only when both prices are non-empty and differ as
            // strings. Equal prices make it INVISIBLE, which keeps its space in the layout. The
            // comparison is textual, so "99" and "99.0" count as different.
            if (!TextUtils.isEmpty(getItem(position).getPrice()) && !TextUtils.isEmpty(getItem(position).getRetailPrice())) {
                if (getItem(position).getPrice().equals(getItem(position).getRetailPrice())) {
                    retailPrice.setVisibility(View.INVISIBLE);
                } else {
                    retailPrice.setText("￥" + ViewFindUtils.subZeroAndDot(getItem(position).getRetailPrice()));
                    // setFlags replaces the paint's whole flag set with the strike-through flag
                    // alone, rather than adding to it.
                    retailPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }

            return convertView;
        }

    }

    /**
     * Click handler for the header image, opening the first data entry's link.
     */
    private class Onclick implements OnClickListener {

        MainBeans beans;

        public Onclick(MainBeans beans) {
            this.beans = beans;
        }

        @Override
        public void onClick(View v) {
            // Same navigation as the cards, but without their status check.
            Intent intent = ViewFindUtils.initIntent(context, Integer.parseInt(beans.getLinkType()), beans.getLinkTo(), beans.getLinkName(), beans.getItemNumId(), null);
            if (intent != null) {
                context.startActivity(intent);
            }
        }

    }

}
