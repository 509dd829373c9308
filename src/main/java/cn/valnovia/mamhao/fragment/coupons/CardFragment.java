/*
 * Shows an empty coupon page. initView returns a blank, full-size FrameLayout, and initData asks
 * the host activity to cover it with its blank page, using the no-coupons image and text. Clicks
 * and first visibility add nothing beyond the base class.
 */
package cn.valnovia.mamhao.fragment.coupons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseFragment;

public class CardFragment extends BaseFragment {
	
	@Override
	protected View initView(LayoutInflater inflater,ViewGroup container) {
		 // No children are added here; everything the user sees comes from the blank page shown in
		 // initData.
		 FrameLayout rootView = new FrameLayout(baseActivity);
		 ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		 rootView.setLayoutParams(params);
		
		
		return rootView;
	}
	
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		
		baseActivity.showBlankPage(this,R.drawable.coupons_img_nocoupons, getString(R.string.nohas_coupons), null,-1);
		
	}
	
	
	
	@Override
	protected void onFirstUserVisible() {
		super.onFirstUserVisible();

	}
	
	
	@Override
		protected void processClick(View v) {
		}
}
