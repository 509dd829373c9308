/*
 * Gives each screen fragment a common life cycle on top of a BaseActivity host. onAttach keeps the
 * host, the context, the member id, a CommonHttpRequest and a params map. onCreateView keeps
 * whatever initView builds as rootView. onActivityCreated runs initData and then marks the
 * fragment prepared. The first-visible hook fires from onActivityCreated or setUserVisibleHint,
 * whichever comes second. Network results go to the host first (hideProgressBar,
 * handleNetErrorPage, handleNetRes), and reach the subclass hooks only when the host lets them
 * through.
 */
package cn.valnovia.mamhao.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonHttpRequest;
import cn.valnovia.mamhao.utils.HttpResCallBack;
import cn.valnovia.mamhao.utils.OnClickContiNuousUtil;
import cn.valnovia.mamhao.utils.SharedPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * 一般的Fragment模版: 宿主必须是 BaseActivity, 进度条/错误页/空白页由宿主加到 rootView 上;
 * onFirstUserVisible 在第一次对用户可见时调用一次(ViewPager 中的页面在被选中时)。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, HttpResCallBack, AbstractRequest.ApiCallBack {

	protected BaseActivity baseActivity;
	protected Context context;
	protected CommonHttpRequest myHttpRequest;
	/**
	 * A new empty map is made on every onAttach.
	 */
	protected Map<String, String> paramsMap;
	public String memberId;
	/** initView 返回的根布局, 宿主把公共页面加在它上面, 所以应是 ViewGroup */
	public View rootView;

	/**
	 * The host fills and toggles these views and flags. onDestroyView clears all of them, because
	 * the views go away with the fragment's view.
	 */
	public View errorPage;
	public View progressBar;
	public View reloadPage;
	public View blankPage;
	public boolean isShowingErrorPage = false;
	public boolean isShowingProgressBar = false;
	public boolean isShowingReLoadPage = false;
	public boolean isShowingBlankPage = false;

	/**
	 * True only between onActivityCreated and onDestroyView. It keeps setUserVisibleHint, which
	 * ViewPager may call before the view exists, from firing the hook too early.
	 */
	private boolean isPrepared;
	/**
	 * Reset in onDestroyView, so a fragment whose view is rebuilt gets onFirstUserVisible again.
	 */
	private boolean isFirstVisible = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException when the host activity is not a BaseActivity.
		baseActivity = (BaseActivity) activity;
		context = activity;
		memberId = SharedPreference.getString(activity, "memberId");
		myHttpRequest = new CommonHttpRequest(activity);
		paramsMap = new HashMap<String, String>();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 其它页面可能登录或退出了
		memberId = SharedPreference.getString(context, "memberId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = initView(inflater, container);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
		// Set only after initData, so onFirstUserVisible always runs on initialised data.
		isPrepared = true;
		// A page that is already visible when created, such as the first ViewPager page, fires
		// here. Pages selected later fire from setUserVisibleHint.
		if (getUserVisibleHint()) {
			checkFirstVisible();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A hint that arrives before onActivityCreated is dropped here; onActivityCreated picks it
		// up through getUserVisibleHint.
		if (isVisibleToUser && isPrepared) {
			checkFirstVisible();
		}
	}

	private void checkFirstVisible() {
		if (isFirstVisible) {
			isFirstVisible = false;
			onFirstUserVisible();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isPrepared = false;
		isFirstVisible = true;
		isShowingErrorPage = isShowingProgressBar = isShowingReLoadPage = isShowingBlankPage = false;
		errorPage = progressBar = reloadPage = blankPage = null;
	}

	protected View findView(int id) {
		// Valid only once onCreateView has set rootView; before that it throws
		// NullPointerException.
		return rootView.findViewById(id);
	}

	protected TextView findTextView(int id) {
		return (TextView) findView(id);
	}

	protected ImageView findImageView(int id) {
		return (ImageView) findView(id);
	}

	protected View inflateView(int id) {
		// The id must name a ViewStub that has not been inflated yet. inflate replaces the stub in
		// its parent, so call this once per stub.
		return ((ViewStub) findView(id)).inflate();
	}

	protected abstract View initView(LayoutInflater inflater, ViewGroup container);

	protected abstract void initData(Bundle savedInstanceState);

	protected abstract void processClick(View v);

	/** 第一次对用户可见 */
	protected void onFirstUserVisible() {
	}

	/** 错误页"重新加载" */
	protected void reQueryHttp() {
	}

	protected void onResponseSuccess(ReqTag reqTag, Object successObject) {
	}

	protected void onResponseFailure(ReqTag reqTag, MamaHaoServerError serverErrData, AbstractRequest.MamaHaoError clientError) {
	}

	@Override
	public void onClick(View v) {
		// The fast-click filter guards both the error-page button and processClick.
		if (!OnClickContiNuousUtil.isFastClick()) {
			if (v.getId() == R.id.common_error_page_bt) {
				// The host first re-requests for this fragment; processClick still runs afterwards
				// for the same click.
				baseActivity.refreshHttp(this);
			}
			processClick(v);
		}
	}

	@Override
	public <T> boolean backResults(T t) {
		// The progress bar is hidden for every response; the host's error-page decision is what
		// this returns.
		baseActivity.hideProgressBar(this);
		return baseActivity.handleNetErrorPage(t, this);
	}

	@Override
	public void onApiOnSuccess(ReqTag reqTag, Object successObject) {
		// A null tag or a detached fragment (no host) drops the response silently.
		if (reqTag != null && baseActivity != null) {
			// Success passes null for both errors. When the host returns false, onResponseSuccess
			// is skipped.
			if (!baseActivity.handleNetRes(reqTag, this, null, null)) {
				return;
			}
			onResponseSuccess(reqTag, successObject);
		}
	}

	@Override
	public void onApiFailure(ReqTag reqTag, MamaHaoServerError serverErrData, AbstractRequest.MamaHaoError clientError) {
		if (reqTag != null && baseActivity != null) {
			if (!baseActivity.handleNetRes(reqTag, this, serverErrData, clientError)) {
				return;
			}
			onResponseFailure(reqTag, serverErrData, clientError);
		}
	}
}
