/*
 * Hosts a pull-to-refresh WebView inside a BaseWebView activity, which loads pages and reports
 * load finishes and JS errors back to this fragment. The caller sets the URL and the progress
 * option with the chained setters before the fragment is shown. The page itself is not loaded
 * until onFirstUserVisible. After each load, onLoadFinish ends the refresh and shows an error view
 * with a retry button when there is no network, or hides that view otherwise.
 */
package cn.valnovia.mamhao.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.webview.BaseWebView;
import cn.valnovia.mamhao.webview.utils.JSErrorInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

public class WebViewFragment extends BaseFragment implements  JSErrorInterface{

    private PullToRefreshWebView mPtrFrame;
    private WebView mWebView;
    public ProgressBar progress_bar;
    private View title_progress;
    private String url;
    private View view_error;

    /**
     * By default the title progress is shown and pull-to-refresh is allowed.
     */
    private boolean isShowP = true;

    /**
     * A null or empty URL falls back to Constant.CHILD_REARING. Returns this so calls can be
     * chained.
     */
    public WebViewFragment setUrl(String url) {
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            this.url = Constant.CHILD_REARING;
        }
        return this;
    }

    /**
     * When false, onFirstUserVisible hides title_progress and turns off pull-to-refresh.
     */
    public WebViewFragment setIsSP(boolean isShowP) {
        this.isShowP = isShowP;
        return this;
    }

    @Override
    protected View initView(final LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.webview_fragment, container, false);

        mPtrFrame = ((PullToRefreshWebView) view.findViewById(R.id.common_webview));
        mWebView = mPtrFrame.getRefreshableView();
        title_progress = view.findViewById(R.id.title_progress);
        mPtrFrame.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Blanks the refreshing, pull and release labels on the loading layout.
        mPtrFrame.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
        mPtrFrame.getLoadingLayoutProxy(false, true).setPullLabel("");
        mPtrFrame.getLoadingLayoutProxy(false, true).setReleaseLabel("");
        mPtrFrame.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
                // Pulling down clears the cache and history before reloading, so the page is
                // fetched fresh.
                mWebView.clearCache(true);
                mWebView.clearHistory();
                mWebView.reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

            }
        });
        progress_bar = (ProgressBar) view.findViewById(R.id.common_webview_progress);
        // The progress bar is handed to the activity only when it is a BaseWebView.
        if (baseActivity instanceof BaseWebView) {
            ((BaseWebView) baseActivity).initProgressBar(progress_bar);
        }
        ((BaseWebView) baseActivity).setLoadListener(new BaseWebView.LoadListener() {
            @Override
            public void onLoadFinish() {
                mPtrFrame.onRefreshComplete();
                // With no connection, the error view is inflated on first use and shown again on
                // later loads. Each time, its button gets a new listener that shows the progress
                // bar and reloads.
                if (!CommonUtils.isNetWorkConnected(context)) {
                    if (view_error == null) {
                        view_error = inflateView(R.id.view_error);
                    } else {
                        view_error.setVisibility(View.VISIBLE);
                    }
                    findView(R.id.common_error_page_bt).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mWebView != null) {
                                baseActivity.showProgressBar(WebViewFragment.this);
                                mWebView.reload();
                            }
                        }
                    });
                    mWebView.setTag(null);
                } else {
                    if (view_error != null) {
                        view_error.setVisibility(View.GONE);
                    }
                }
                // The spinner is hidden in both cases, including after a retry started from the
                // error button.
                baseActivity.hideProgressBar(WebViewFragment.this);
            }
        });
        ((BaseWebView) baseActivity).setErrorInterface(this);
        return view;
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        ((BaseWebView) baseActivity).initWebView(mWebView);
        if (isShowP) {
            title_progress.setVisibility(View.VISIBLE);
        } else {
            title_progress.setVisibility(View.GONE);
            mPtrFrame.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        mWebView.getSettings().setBuiltInZoomControls(false);
        // With a non-empty memberId, the token and memberId from SharedPreference are appended as
        // a query string, so a base URL becomes base?token=T&memberId=M.
        if (!TextUtils.isEmpty(memberId))
            url = new StringBuilder(url).append("?token=")
                    .append(SharedPreference.getString(context, "token"))
                    .append("&memberId=")
                    .append(SharedPreference.getString(context, "memberId")).toString();
        ((BaseWebView) getActivity()).loadUrl(url);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void reQueryHttp() {
        super.reQueryHttp();
        // A retry reloads the current page instead of building the URL again.
        mWebView.reload();
    }

    /**
     * The JS error callbacks hand this fragment to the activity's error page methods to show or
     * hide it.
     */
    @Override
    public void showEorrorView() {
        baseActivity.showErrorPage(this, -1);
    }

    @Override
    public void hideEorrorView() {
        baseActivity.hideErrorPage(this);
    }
}
