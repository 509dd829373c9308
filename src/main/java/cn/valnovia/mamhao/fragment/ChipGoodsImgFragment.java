/*
 * Shows a chip plan's image-and-text details page in a WebView. initView configures the WebView
 * with DOM storage, JavaScript, a wide viewport and no-cache loading. It also sets MyWebViewClient
 * and a chrome client that mirrors load progress on the progress bar. The URL arrives through the
 * chained setTxtUrl before display, and onFirstUserVisible either loads it or shows a blank page
 * when it is empty.
 */
package cn.valnovia.mamhao.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.webview.utils.MyWebViewClient;

/** 项目详情图文详情  */
public class ChipGoodsImgFragment extends BaseFragment{
    private String txtUrl;
	private WebView mWebView;
	private ProgressBar mprogressBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view=inflater.inflate(R.layout.fragment_imgwebview, null);
		mprogressBar = (ProgressBar) view.findViewById(R.id.mProgress);
		mWebView = (WebView) view.findViewById(R.id.web);
		WebSettings settings = mWebView.getSettings();  
		mWebView.getSettings().setDomStorageEnabled(true);    
		mWebView.getSettings().setJavaScriptEnabled(true);   
		mWebView.getSettings().setBuiltInZoomControls(true);   
		mWebView.getSettings().setUseWideViewPort(true);  
		mWebView.getSettings().setAppCacheMaxSize(1024*1024*8);    
		mWebView.getSettings().setAppCacheEnabled(true);// 使用缓存 
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setSupportZoom(false);// 是否可以缩放，默认true  
		mWebView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		// LOAD_NO_CACHE makes each load ignore cached content and fetch from the network.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);    
		settings.setLoadWithOverviewMode(true);  
		mWebView.loadData("", "text/html", null);
		mWebView.loadUrl("javascript:alert(injectedObject.toString())");  
		mWebView.setWebViewClient(new MyWebViewClient(mprogressBar, context));
        mWebView.setWebChromeClient(new WebChromeClient() {
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        		// newProgress runs from 0 to 100 and is passed unchanged to the bar.
        		mprogressBar.setProgress(newProgress);
        	}
        });
		return view;
	}

	/**
	 * Chained setter used by ChipGoodDetailsMoreFragment when it builds its pages. A null or empty
	 * value leads to the blank page instead of a load.
	 */
	public ChipGoodsImgFragment setTxtUrl(String txtUrl) {
		this.txtUrl = txtUrl;
		return this;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}
	
	@Override
	protected void onFirstUserVisible() {
		super.onFirstUserVisible();
		// When there is no URL, the WebView never loads anything, and the host shows a placeholder
		// image with a not-available message.
		if (TextUtils.isEmpty(txtUrl)){
			baseActivity.showBlankPage(this,R.drawable.coupons_img_nocoupons, getString(R.string.not_available_image_text_detail),null,-1);
		}else{
			mWebView.loadUrl(txtUrl);
		}
	}

	@Override
	protected void processClick(View v) {

	}


}
