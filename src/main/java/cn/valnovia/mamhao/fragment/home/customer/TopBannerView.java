/*
 * Shows an auto-playing banner carousel with dot indicators. setdata sizes the web view container
 * from a shared size table, builds one ImageView per banner item into viewLists, draws the dots,
 * and hands a looping adapter to the RollPagerView. The adapter and the page callback both read
 * viewLists, so the list must be filled before they run. Each image opens its item's link when
 * tapped, and the pager's callback moves the red dot as pages change.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.fragment.home.domain.MainBeans;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TopBannerView extends LinearLayout{

	private LinearLayout ll_home_banner;

	private View iv_home_banner;

	RollPagerView mRollViewPager;

	private RelativeLayout linear_home_webview;
	
	int hight;

	private Context context;
	
	private List<View> viewLists;
	
	private final int PHOTO_CHANGE_TIME = 2000;
	private final int AUTO_MSG = 1;
	
	
	@SuppressLint("NewApi")
	public TopBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public TopBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public TopBannerView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		final String infService = Context.LAYOUT_INFLATER_SERVICE;
		final LayoutInflater li = (LayoutInflater) getContext()
				.getSystemService(infService);
		li.inflate(R.layout.main_top_banner_view, this, true);
		mRollViewPager = (RollPagerView) findViewById(R.id.roll_view_pager);
		ll_home_banner = (LinearLayout) findViewById(R.id.ll_home_banner);
		iv_home_banner = (View) findViewById(R.id.iv_home_banner);
		linear_home_webview = (RelativeLayout) findViewById(R.id.linear_home_webview);
		setInstening();
	}
	
	private void setInstening(){
		
	}
	
	public void setdata(final HomeNewBean beans,SparseIntArray homeSizeLists) {
		// The container height comes from key 14 of the size table, falling back to key 25; a
		// result of 0 leaves the layout height unchanged.
		hight = homeSizeLists.get(14);
		if(hight == 0) hight = homeSizeLists.get(25);
		if(hight != 0) {
			ViewGroup.LayoutParams lp = linear_home_webview.getLayoutParams();
			lp.height = hight;
			linear_home_webview.setLayoutParams(lp);
		}
		if (beans != null && beans.getData() != null && beans.getData().size() > 0) {
			
			viewLists = new ArrayList<View>();
			
			// Images fill the pager and are center cropped, with URLs sized to screen width by
			// 158.4dp. Each image keeps its own item for clicks.
			for (MainBeans items : beans.getData()) {
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Gallery.LayoutParams para = new Gallery.LayoutParams(-1, -1);
				iv.setLayoutParams(para);
				iv.setOnClickListener(new Onclick(items));
				String url = ImageOptionsConfiger.getCompressImgUrl(context, (items.getPic()), CommonUtils.getScreenSize(context)[0], CommonUtils.dip2px(context, 158.4f), 70);
				ViewFindUtils.setImage(iv, context, url, R.drawable.default_img_big);
				viewLists.add(iv);
			}
			
			// Position 0 starts with the first dot red. The placeholder banner is hidden once real
			// images exist.
			initHotShopDot(ll_home_banner, 0, viewLists.size(), Integer.MAX_VALUE);
			iv_home_banner.setVisibility(View.GONE);
			// Pages change every 4 seconds with a 200ms transition.
			mRollViewPager.setPlayDelay(4*1000);
			mRollViewPager.setAnimationDurtion(200);
			mRollViewPager.setAdapter(new TestLoopAdapter(mRollViewPager, beans));
         
			mRollViewPager.setCall(new RollPagerView.CallBack() {
                @Override
                public void call(int count) {
                    // The value passed by the pager is used as the dot position, reduced modulo
                    // the number of images, and the dots are rebuilt each time.
                    initHotShopDot(ll_home_banner, count, viewLists.size(), Integer.MAX_VALUE);
                    
                }
            });
			
		}
	}
	
	private class TestLoopAdapter extends LoopPagerAdapter {
		HomeNewBean beans;
		
		public TestLoopAdapter(RollPagerView viewPager, HomeNewBean beans) {
			super(viewPager);
			this.beans = beans;
         
        }

		public TestLoopAdapter(RollPagerView viewPager) {
			super(viewPager);
		}

		/**
		 * Views come from the outer viewLists field, read at call time, so the adapter serves
		 * whichever list the latest setdata built.
		 */
		@Override
		public View getView(ViewGroup container, int position) {
			return viewLists.get(position);
		}

		@Override
		public int getRealCount() {
			return viewLists.size();
		}
	}
	
	/**
	 * With 0 or 1 image no dots are drawn and the layout is left as it was. Otherwise each dot is
	 * 6dp square with a 9dp left gap, and the red one sits at position modulo size: position 7
	 * with 3 images highlights dot 1. Callers pass Integer.MAX_VALUE as maxSize, so every dot slot
	 * is created before the colouring loop reads it.
	 */
	private void initHotShopDot(LinearLayout layout, int position, int size,
			int maxSize) {
		if (size == 0 || size == 1) {
			return;
		}
		LayoutParams params = new LayoutParams(dip2px(context, 6),
				dip2px(context, 6));
		params.setMargins(dip2px(context, 9), 0, 0, 0);
		View[] dots = new View[size];
		layout.removeAllViews();
		int i = 0;
		for (; i < size && i < maxSize; i++) {
			View dot = new View(context);
			dot.setLayoutParams(params);
			dots[i] = dot;
			layout.addView(dot);
		}
		for (i = 0; i < dots.length; i++) {
			if (i == position % (dots.length)) {
				dots[i].setBackgroundResource(R.drawable.dot_red_7);
			} else {
				dots[i].setBackgroundResource(R.drawable.dot_gray_7);
			}
		}

	}
	/**
	 * Adding 0.5 before truncating rounds positive values to the nearest pixel: 9dp at density 1.5
	 * gives 13.5 + 0.5 = 14.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	private class Onclick implements View.OnClickListener{
		
		MainBeans beans ;
		
		public Onclick(MainBeans beans){
			this.beans = beans;
		}

		@Override
		public void onClick(View v) {
			int linkType;
			// A link type that is not an integer makes the tap do nothing.
			try {
				linkType = Integer.parseInt(beans.getLinkType());
			} catch (NumberFormatException e) {
				return;
			}
			// A null Intent from ViewFindUtils also means no screen opens.
			Intent intent = ViewFindUtils.initIntent(context, linkType, beans.getLinkTo(), beans.getLinkName(), beans.getItemNumId(), null);
			if(intent != null){
				context.startActivity(intent);
			}
		}
		
	}
}
