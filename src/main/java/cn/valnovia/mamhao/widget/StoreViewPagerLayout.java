/*
 * Builds a pager with a dot indicator inside a FrameLayout. initView inflates one page per data
 * item, lets the listener fill or replace each page, and hands the pages to an adapter that keeps
 * all of them in memory. When there is more than one item, it overlays a row of dots at the bottom
 * and slides a cursor to the selected dot on each page change. currIndex keeps the previous page
 * so that each slide starts where the last one ended.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valnovia.mamhao.R;

import java.util.ArrayList;
import java.util.List;

public class StoreViewPagerLayout extends FrameLayout {

    public StoreViewPagerLayout(Context context) {
        super(context);
    }

    public StoreViewPagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreViewPagerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each call adds a new pager, plus an indicator when there is more than one item, on top of
     * any children already present.
     */
    public <T> void initView(final int layoutResId, List<T> mDatas,StoreViewPagerOnListener<T> mStoreViewPagerOnListener) {
        // Null data, empty data or a null listener each throw a RuntimeException before any view
        // is made.
        if(mDatas==null){
            throw new RuntimeException("Data can not be null");
        }

        if(mDatas.size()==0){
            throw new RuntimeException("Data can not be empty");
        }

        if(mStoreViewPagerOnListener==null){
            throw new RuntimeException("You don't have to register for the monitor");
        }

        ViewPager viewPager = new ViewPager(getContext());
        initViewPagerLaParams(viewPager);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        List<View> listViews = new ArrayList<View>();

        int i=0;
        for (T mItems : mDatas) {
            View views = inflater.inflate(layoutResId, null, false);
            if(mStoreViewPagerOnListener !=null){
                // Whatever the listener returns becomes the page.
                views=mStoreViewPagerOnListener.getView(views,viewPager,mItems,i);
            }
            listViews.add(views);
            i++;
        }
        viewPager.setAdapter(new MyViewPagerAdapter(getContext(), listViews));
        addView(viewPager);
        if (mDatas.size()>1) {
            final View viewPager_point = inflater.inflate(R.layout.viewpager_punctuation, null, false);
            final LinearLayout viewpagertagaa = (LinearLayout) viewPager_point.findViewById(R.id.viewpagertagaa);//tag
            final ImageView iv_cursor = (ImageView) viewPager_point.findViewById(R.id.iv_cursor);
            createtag(mDatas.size(), viewpagertagaa);
            initImageView(iv_cursor);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int position) {
                    TranslateAnimation animation = null;
                    // one is the step between neighbouring dots: the spacing (offset*2, give or
                    // take a pixel from halving) plus a dot's width. With a 10 px dot and 12 px
                    // spacing, offset is 6 and one is 22, so going from page 1 to page 2 slides
                    // from 22 to 44.
                    int one = offset*2 +bmpW;
                    // The loops reduce to three cases: going to page 0 slides from one*currIndex
                    // to 0, leaving page 0 starts at offset, and otherwise the slide runs from
                    // one*currIndex to one*position.
                    for (int i=0;i<mDatas.size();i++) {
                        if(i==position) {
                            for (int j = 0; j < mDatas.size(); j++) {
                                if (i == 0) {
                                    animation = new TranslateAnimation(one*currIndex, one*i, 0, 0);
                                } else if (currIndex != j)
                                    if (currIndex == 0)
                                        animation = new TranslateAnimation(offset, one*i, 0, 0);
                                    else
                                        animation = new TranslateAnimation(one*currIndex, one * i, 0, 0);
                            }
                        }
                    }
                    // Saved after the animation is built, so the next change starts from this
                    // page.
                    currIndex = position;
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    iv_cursor.startAnimation(animation);

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            initViewPagerPointLaParams(viewPager_point);
            addView(viewPager_point);

        }
    }


    private void createtag(int coun, LinearLayout viewpagertagaa) {
        // Old dots are cleared first, so the row holds exactly coun dots.
        viewpagertagaa.removeAllViews();
        imageview = new ImageView[coun];
        for (int i = 0; i < coun; i++) {
            ImageView image = new ImageView(getContext());
            image.setBackgroundResource(R.drawable.store_icon_point_n);
            // Every dot except the first gets the spacing as a left margin, so n dots have n-1
            // gaps.
            if (i != 0) {
               LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = (int)getResources().getDimension(R.dimen.discount_viewpager_tag);
                image.setLayoutParams(lp);

            }
            imageview[i] = image;
            viewpagertagaa.addView(imageview[i]);// tag
        }
    }

    private ImageView[] imageview;
    private int bmpW;// 动画图片宽度
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;//当前页卡编号
    private void initImageView(ImageView iv_cursor) {
        // The bitmap is decoded only to read the dot width used for the step.
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.store_icon_point_n).getWidth();// 获取图片宽度
        offset = (int)getResources().getDimension(R.dimen.discount_viewpager_tag)/2;
        Matrix matrix = new Matrix();
        iv_cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void initViewPagerPointLaParams(View v){
        // Bottom gravity lays the dot row over the lower edge of the pager.
        FrameLayout.LayoutParams la =new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
        la.gravity= Gravity.BOTTOM;
        v.setLayoutParams(la);
    }

    private void initViewPagerLaParams(View v){
        FrameLayout.LayoutParams la =new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        v.setLayoutParams(la);
    }

    public interface StoreViewPagerOnListener<T>{
        public View getView(View rootView,ViewPager pager,T itemObj,int postion);
    }






    private class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(Context context, List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each view serves as its own key, which matches the identity check in
            // isViewFromObject.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }




}
