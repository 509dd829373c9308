/*
 * Shows nearby stores as a horizontal strip of cards, followed by a final "more" image. initView
 * inflates the strip layout and fixes the inner row's height and padding; setdata must run after
 * it, because it clears and refills that row. Each card shows a store picture, a display name, a
 * distance or city line and up to four brand images, and opens the store detail screen when
 * tapped. The user's location is read into addr on every setdata call and used for the distance
 * text.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.StoreDetailActivity;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.home.Brand;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.fragment.home.domain.MainBeans;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.DistanceUtils;

public class StoreNewView extends LinearLayout{

    private LinearLayout ll;

    private HorizontalScrollView hc;
    /**
     * User location, reloaded by each setdata call; when it is null, both coordinates fall back to
     * 0.
     */
    DeliveryAddr addr;

    Context context;
    
    
    @SuppressLint("NewApi")
    public StoreNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public StoreNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public StoreNewView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        final String infService = Context.LAYOUT_INFLATER_SERVICE;
        final LayoutInflater li = (LayoutInflater) getContext()
                .getSystemService(infService);
        li.inflate(R.layout.main_horizontal_view, this, true);
        ll = (LinearLayout) findViewById(R.id.ll);
        hc = (HorizontalScrollView) findViewById(R.id.hc);
        ViewGroup.LayoutParams lp = ll.getLayoutParams();
        // The row is fixed at 260dp high, with 5dp side padding and 10dp at the bottom.
        lp.height = CommonUtils.dip2px(context, 260);
        ll.setLayoutParams(lp);
        ll.setPadding(CommonUtils.dip2px(context, 5), 0, CommonUtils.dip2px(context, 5), CommonUtils.dip2px(context, 10));
    }


    /**
     * beans and its data list must not be null; an empty list still yields the single "more"
     * image.
     */
    public void setdata(HomeNewBean beans, final FragmentActivity fragments){
        addr = ViewFindUtils.getLoactionBeans(context);
        ll.removeAllViews();
        // Runs one step past the data so that the extra index adds the trailing image: with 3
        // stores, i = 0..2 add cards and i = 3 adds the image.
        for(int i=0;i<beans.getData().size()+1;i++){
            if(i == beans.getData().size()){
                ImageView imageView = new ImageView(context);
                imageView.setBackgroundResource(R.drawable.mmh_img_store_more);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height.
                imageView.setLayoutParams(new Gallery.LayoutParams(-2, -1));
                ll.addView(imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @SuppressLint("NewApi")
					@Override
                    public void onClick(View v) {
                    	// Tapping the image clicks the testview view of the passed activity, so
                    	// that view must exist there.
                    	fragments.findViewById(R.id.testview).callOnClick();
                    }
                });
            }
            if(i < beans.getData().size()){
                View view = View.inflate(getContext(), R.layout.item_home_store, null);
                view.setOnClickListener(new Oncli(beans.getData().get(i).getShopId()));
                ImageView iv_near_store = (ImageView) view.findViewById(R.id.iv_near_store);
                TextView tv_home_storeName = (TextView) view.findViewById(R.id.tv_home_storeName);
                TextView tv_home_storedistance = (TextView) view.findViewById(R.id.tv_home_storedistance);

                view.findViewById(R.id.ll_zh).setVisibility(View.VISIBLE);
                // The online name wins unless it is empty or the literal text "null"; in those
                // cases the plain store name is shown.
                if(TextUtils.isEmpty(beans.getData().get(i).getOnlineName()) || "null".equals(beans.getData().get(i).getOnlineName())){
                    tv_home_storeName.setText(beans.getData().get(i).getName());
                }else{
                    tv_home_storeName.setText(beans.getData().get(i).getOnlineName());
                }
                // A city name, when present, replaces the distance text. Otherwise a distance is
                // shown only if the store has a GPS array whose first entry is non-empty.
                if(TextUtils.isEmpty(beans.getData().get(i).getCityName())){
                    if(beans.getData().get(i).getGps() != null && !TextUtils.isEmpty(beans.getData().get(i).getGps()[0])){
                        // Distance runs from the store's two GPS entries to the user's longitude
                        // and latitude, passed in that order, and is shown after a fixed label.
                        tv_home_storedistance.setText("距您"+DistanceUtils.getInstance().getDistanceStr(CommonUtils.passDouble(beans.getData().get(i).getGps()[0]), 
                                CommonUtils.passDouble(beans.getData().get(i).getGps()[1]), CommonUtils.passDouble(addr == null ? "0":addr.getLng()), 
                                        CommonUtils.passDouble(addr == null ? "0":addr.getLat())));
                    }
                }else{
                    tv_home_storedistance.setText(beans.getData().get(i).getCityName());
                }
                LinearLayout lin = (LinearLayout) view.findViewById(R.id.linear_img_nearStore);
                // At most four brands are shown. A null brand list adds none, because the null
                // check sits in the loop condition.
                for(int j = 0; beans.getData().get(i).getBrands() != null && j< beans.getData().get(i).getBrands().size() && j < 4; j++){
                    View adView = View.inflate(context, R.layout.item_ads, null);
                    ImageView iv_up = (ImageView) adView.findViewById(R.id.iv_ad_up);
                    ImageView view1 = (ImageView) adView.findViewById(R.id.iv_ad_down);
                    ViewFindUtils.setImage(iv_up, context, beans.getData().get(i).getBrands().get(j).getBrandPic(), R.color.C1);
                    lin.addView(adView);
                }
                // The store picture URL is requested at 325dp by 250dp.
                String url = ImageOptionsConfiger.getCompressImgUrl(context, (beans.getData().get(i).getOutPageLogoPic()), CommonUtils.dip2px(context, 325), CommonUtils.dip2px(context, 250), 70);
                ViewFindUtils.setImage(iv_near_store, context, url, R.drawable.mmh_pic_occupying_banner);

                ll.addView(view);
            }
        }
    }
    
    private class Oncli implements View.OnClickListener{
    	
    	String shopId;
    	
    	public Oncli(String shopId){
    		this.shopId = shopId;
    	}
    	
		@Override
		public void onClick(View v) {
			// Each card's listener carries its own shop id to the detail screen under the "shopId"
			// extra.
			Intent intent = new Intent(context, StoreDetailActivity.class);
			intent.putExtra("shopId", shopId);
			context.startActivity(intent);
		}
    	
    }
    


}
