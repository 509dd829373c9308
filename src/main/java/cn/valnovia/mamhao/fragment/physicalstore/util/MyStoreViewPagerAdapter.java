/*
 * Fills one pager page with discount promotions: a list of two or more shows the first two side by
 * side in lil_one and lil_two, and a list of one shows that entry alone in lil_three. Each entry
 * gets a title, a description and a date range shortened by getDiscountTime. Clicks go to the
 * listener set through setOnItemClickListener, together with the page position and the clicked
 * Active.
 */
package cn.valnovia.mamhao.fragment.physicalstore.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.physicalstore.domain.Discount;
import cn.valnovia.mamhao.widget.StoreViewPagerLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyStoreViewPagerAdapter implements StoreViewPagerLayout.StoreViewPagerOnListener<List<Discount.Active>>{
    /**
     * Read only to fetch the use_time format string.
     */
    private Context mContext;
    /**
     * May be null, and clicks are then ignored. It is read when the click happens, so a listener
     * set after getView still receives clicks from views built earlier.
     */
    public OnItemClickListener mOnItemClickListener;
    public MyStoreViewPagerAdapter(Context mContext) {
        this.mContext=mContext;
    }

    /**
     * The view must contain all the lil_ and tv_ ids looked up below. position is passed unchanged
     * to the listener. A null or empty list changes no visibility and attaches no click handlers,
     * so the view keeps its earlier state.
     */
    @Override
    public View getView(View view, ViewPager viewPager, final List<Discount.Active> mItems, final int position) {
        LinearLayout lil_one=(LinearLayout)view.findViewById(R.id.lil_one);
        LinearLayout lil_two=(LinearLayout)view.findViewById(R.id.lil_two);
        LinearLayout lil_three=(LinearLayout)view.findViewById(R.id.lil_three);

        // Entries past index 1 are never shown.
        if(mItems!=null&&mItems.size()>1){
            lil_one.setVisibility(View.VISIBLE);
            lil_two.setVisibility(View.VISIBLE);
            lil_three.setVisibility(View.GONE);
            lil_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View $view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClickListener($view,position,mItems.get(0));//获取第一组促销信息
                    }
                }
            });
            lil_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View $view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClickListener($view,position,mItems.get(1));//获取第二组促销信息
                    }
                }
            });
            TextView tv_title_one=(TextView) view.findViewById(R.id.tv_title_one);
            TextView tv_content_one=(TextView) view.findViewById(R.id.tv_content_one);
            TextView tv_time_one=(TextView) view.findViewById(R.id.tv_time_one);
            // An empty field skips setText, so the TextView keeps whatever text it already had.
            if(!TextUtils.isEmpty(mItems.get(0).title)){
                tv_title_one.setText(mItems.get(0).title);
            }
            if(!TextUtils.isEmpty(mItems.get(0).proDesc)){
                tv_content_one.setText(mItems.get(0).proDesc);
            }
            // The range is shown if either end is present, and a missing end formats as an empty
            // string. For example, begin "2015-06-05" with a null end fills use_time with "06.05"
            // and "".
            if(!TextUtils.isEmpty(mItems.get(0).beginTime)||!TextUtils.isEmpty(mItems.get(0).endTime)){
                tv_time_one.setText(String.format(mContext.getString(R.string.use_time),getDiscountTime(mItems.get(0).beginTime),getDiscountTime(mItems.get(0).endTime)));
            }

            TextView tv_title_two=(TextView) view.findViewById(R.id.tv_title_two);
            TextView tv_content_two=(TextView) view.findViewById(R.id.tv_content_two);
            TextView tv_time_two=(TextView) view.findViewById(R.id.tv_time_two);
            if(!TextUtils.isEmpty(mItems.get(1).title)){
                tv_title_two.setText(mItems.get(1).title);
            }
            if(!TextUtils.isEmpty(mItems.get(1).proDesc)){
                tv_content_two.setText(mItems.get(1).proDesc);
            }
            if(!TextUtils.isEmpty(mItems.get(1).beginTime)||!TextUtils.isEmpty(mItems.get(1).endTime)){
                tv_time_two.setText(String.format(mContext.getString(R.string.use_time),getDiscountTime(mItems.get(1).beginTime),getDiscountTime(mItems.get(1).endTime)));
            }
        }else if(mItems!=null&&mItems.size()==1){
            lil_one.setVisibility(View.GONE);
            lil_two.setVisibility(View.GONE);
            lil_three.setVisibility(View.VISIBLE);
            lil_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View $view) {
                    if (mOnItemClickListener != null) {
                       mOnItemClickListener.onItemClickListener($view,position,mItems.get(0));//获取第一组促销信息
                    }
                }
            });
            TextView tv_title_three=(TextView) view.findViewById(R.id.tv_title_three);
            TextView tv_content_three=(TextView) view.findViewById(R.id.tv_content_three);
            TextView tv_time_three=(TextView) view.findViewById(R.id.tv_time_three);
            if(!TextUtils.isEmpty(mItems.get(0).title)){
                tv_title_three.setText(mItems.get(0).title);
            }
            if(!TextUtils.isEmpty(mItems.get(0).proDesc)){
                tv_content_three.setText(mItems.get(0).proDesc);
            }
            if(!TextUtils.isEmpty(mItems.get(0).beginTime)||!TextUtils.isEmpty(mItems.get(0).endTime)){
                tv_time_three.setText(String.format(mContext.getString(R.string.use_time),getDiscountTime(mItems.get(0).beginTime),getDiscountTime(mItems.get(0).endTime)));
            }
        }

        return view;
    }

    /**
     * 标准格式2015-06-05转 06.05
     */
    @SuppressLint("SimpleDateFormat")
    private String getDiscountTime(String time){
        if(TextUtils.isEmpty(time)){
            return "";
        }
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf_realy=new SimpleDateFormat("MM-dd");
        String s="";
        try {
            Date date=sdf.parse(time);
            s=sdf_realy.format(date).replace("-",".");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }
    /**
     * 设置项的点击监听
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Receives the clicked container view, the page position given to getView, and the promotion
     * behind that container.
     */
    public  interface OnItemClickListener{
        public void onItemClickListener(View view,int position,Discount.Active data);
    }
}
