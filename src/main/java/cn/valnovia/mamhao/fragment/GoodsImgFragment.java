/*
 * Shows the goods' graphic details page in a WebView, or a blank page with a notice when the host
 * GoodsDetailsActivity has no goods details or an empty details URL. All of it happens once in
 * initData from the host's goodsDeatils, and this fragment sends no network request of its own.
 */
package cn.valnovia.mamhao.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.base.BaseFragment;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GoodsImgFragment extends BaseFragment {
	

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.goods_details_img_fragment, container, false);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
		if(((GoodsDetailsActivity)getActivity()).goodsDeatils==null)
		{
			baseActivity.showBlankPage(
	        		  GoodsImgFragment.this,
		                	R.drawable.coupons_img_nocoupons,
		                	getString(R.string.not_available_image_text_detail),
		                	null,
		                	-1);
		}
		else if(TextUtils.isEmpty(((GoodsDetailsActivity)getActivity()).goodsDeatils.getGraphicDetails()))
		{
			baseActivity.showBlankPage(
	        		  GoodsImgFragment.this,
		                	R.drawable.coupons_img_nocoupons,
		                	getString(R.string.not_available_image_text_detail),
		                	null,
		                	-1);
		}
		else
		{
			WebView mWebView = (WebView) rootView.findViewById(R.id.webview);
	        mWebView.setVerticalScrollbarOverlay(true);
	        WebSettings webSettings = mWebView.getSettings();
	        // A wide viewport with overview mode lays the page out at its own width and scales it
	        // to fit the screen.
	        webSettings.setUseWideViewPort(true);
	        webSettings.setLoadWithOverviewMode(true);
	        webSettings.setBuiltInZoomControls(true);
	        webSettings.setSupportZoom(false);
	        mWebView.loadUrl(((GoodsDetailsActivity)getActivity()).goodsDeatils.getGraphicDetails());
		}
	}

	@Override
	protected void reQueryHttp() {
		
	}

	@Override
	protected void processClick(View v) {
		
	}

}
