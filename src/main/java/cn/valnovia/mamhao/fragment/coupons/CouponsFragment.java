/*
 * Lists the user's coupons of one status in a padded list that loads one page at a time. initView
 * builds the list and the PageLoadUtil, so it must run before onFirstUserVisible, which creates
 * the data list and adapter and then requests page one. Reaching the bottom of the list requests
 * the next page through getCouponsData, which records isFirst and the status that the response
 * handlers later read. Each request id is the status plus GETDATA, and a response is handled only
 * when its id matches the current status. Whether a request is for the first page decides the
 * progress bar, the empty page and the error page.
 */
package cn.valnovia.mamhao.fragment.coupons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.fragment.coupons.domain.CouponsData;
import cn.valnovia.mamhao.fragment.coupons.domain.MyCoupons;
import cn.valnovia.mamhao.fragment.coupons.util.CouponsAdapter;
import cn.valnovia.mamhao.fragment.coupons.util.CouponsType;
import cn.valnovia.mamhao.fragment.coupons.util.CouponsUtils;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class CouponsFragment extends BaseFragment implements AdapterView.OnItemClickListener
{

	/**
	 * Base for request ids. Adding the status keeps requests for different statuses apart; for
	 * example, status 1 gives id 122.
	 */
	public static final int GETDATA = 121;
	private MyListView mListView;
	private CouponsAdapter mAdapter;
	/**
	 * Defaults to 1, since WIATUSE is ordinal 0. CouponsType maps 1, 2 and 4 to unused, used and
	 * expired.
	 */
	private int mCurrStatus = CouponsType.WIATUSE.ordinal() + 1;
	/**
	 * True while the latest request is for page one; both response handlers read it.
	 */
	private boolean isFirst;
	private PageLoadUtil pageLoadUtil;
	private final int pageSize = 10;
	/**
	 * The same list instance is given to the adapter and filled by pageLoadUtil, so
	 * notifyDataSetChanged shows the merged rows.
	 */
	public List<MyCoupons> mDatas;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container)
	{
		FrameLayout rootView = new FrameLayout(baseActivity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(params);

		mListView = new MyListView(baseActivity);
		mListView.setDivider(null);
		mListView.setScrollBarSize(0);
		// setDivider(null) removes the drawn line, while this height still leaves a 10dp gap
		// between cards. With clipToPadding off, rows scroll through the 10dp padding instead of
		// being clipped at it.
		mListView.setDividerHeight(CommonUtils.dip2px(baseActivity, 10));
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mListView.setLayoutParams(params1);
		mListView.setVerticalScrollBarEnabled(true);
		mListView.setClipToPadding(false);
		mListView.setPadding(CommonUtils.dip2px(baseActivity, 10), CommonUtils.dip2px(baseActivity, 10), CommonUtils.dip2px(baseActivity, 10), CommonUtils.dip2px(baseActivity, 10));
		rootView.addView(mListView);

		pageLoadUtil = new PageLoadUtil(pageSize);

		return rootView;
	}

	
	/**
	 * Chainable setter for the status to load. Call it before the fragment is first visible,
	 * because that is when page one is requested with mCurrStatus.
	 */
	public CouponsFragment initCurrStutas(int status){
	   this.mCurrStatus = status;
	   return this;
	}
	@Override
	protected void initData(Bundle savedInstanceState)
	{

	}

	@Override
	protected void onFirstUserVisible()
	{
		super.onFirstUserVisible();
		initNetData();
		getCouponsData(true, mCurrStatus);

	}

	
	

	protected void initNetData()
	{

		mDatas = new ArrayList<MyCoupons>();

		mAdapter = new CouponsAdapter(baseActivity, mDatas);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// Each scroll to the bottom asks for the next page of the current status. The two true
		// flags are passed to MyListView as they stand.
		mListView.setOnMyScrollListener(new FooterListViewUtil.FooterScrollListener()
		{

			@Override
			public void onSrollToBottom()
			{
				getCouponsData(false, mCurrStatus);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		}, true, true);

		mListView.getFooterView().setBackgroundColor(0xfff0f0f0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
        // An expired coupon (status 4) does not open its landing page. Every other status does,
        // including unknown codes, which map to unused.
        if(CouponsType.initCouponsStatus(mAdapter.getItem(position).status) != CouponsType.WXPIRE)
		CouponsUtils.landingGoPage(baseActivity, mAdapter.getItem(position).landingType, mAdapter.getItem(position).landingDetail);
	}

	@Override
	protected void processClick(View v)
	{
	}

	private void initEmptyView(boolean isShow)
	{

		if (isShow)
		{
			baseActivity.showBlankPage(this, R.drawable.coupons_img_nocoupons, getString(R.string.nohas_coupons), null, -1);
		} else
		{
			// Any exception from hideBlankPage is caught and ignored, so hiding the blank page
			// never interrupts response handling.
			try
			{
				baseActivity.hideBlankPage(CouponsFragment.this);
			} catch (Exception e)
			{

			}
		}
	}

	public void getCouponsData(boolean isFirst, int status)
	{
		// Both fields are set before the request is sent, because the response handlers read them
		// to match the id and to decide first-page behaviour.
		this.isFirst = isFirst;

		this.mCurrStatus = status;

		// The page counter is updated first, so the page parameter below reflects either a reset
		// or an advance.
		pageLoadUtil.updataPage(isFirst);
		if (isFirst)
			baseActivity.showProgressBar(this);
		BeanRequest<CouponsData, DefaultMamahaoServerError> req = new BeanRequest<CouponsData, DefaultMamahaoServerError>(context, Constant.QYERY_COUPONS_LIST, this, CouponsData.class);
		req.setParam("status", new StringBuilder().append(status).toString());
		req.setParam("page", new StringBuilder().append(pageLoadUtil.getCurrentPage()).toString());
		req.setParam("pageSize", new StringBuilder().append(pageSize).toString());
		// The id is the status plus GETDATA; for used coupons that is 2 + 121 = 123.
		baseActivity.addRequestQueue(req, mCurrStatus + GETDATA);

	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data)
	{
		super.onResponseSuccess(tag, data);
		baseActivity.hideProgressBar(this);

		// A response for a status other than the current one is ignored.
		if (tag.getReqId() == (mCurrStatus + GETDATA))
		{
			CouponsData coupons = (CouponsData) data;
			pageLoadUtil.handleDatas(mDatas, coupons.list);
			// The blank page shows only for page one with a null or empty list. An empty later
			// page keeps the rows already shown.
			initEmptyView(isFirst && (((CouponsData) data).list == null || ((CouponsData) data).list.size() == 0));

			// Footer state 1 is set when pageLoadUtil expects more data, and state 3 otherwise.
			if (pageLoadUtil.judgeHasMoreData(coupons.list))
			{
				mListView.setFooterState(1);
			} else
			{
				mListView.setFooterState(3);
			}

			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();

		}

	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError)
	{
		baseActivity.hideProgressBar(this);
		super.onResponseFailure(tag, error, clientError);
		if (tag.getReqId() == (mCurrStatus + GETDATA))
		{
			
			
			// The error page replaces the list for any NetworkError, and for NoConnectionError
			// only on page one. All other failures go on to the footer and empty-page handling.
			if ((clientError != null && clientError == AbstractRequest.MamaHaoError.NetworkError) || (clientError == AbstractRequest.MamaHaoError.NoConnectionError && isFirst))
			{
				baseActivity.showErrorPage(this, -1);
			} else
			{

				// The footer goes back to state 1 unless pageLoadUtil reports that the data was
				// being reset.
				if (!pageLoadUtil.isResetData())
				{
					mListView.setFooterState(1);
				}
				if (isFirst)
					initEmptyView(true);

				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			}

		}

	}
}
