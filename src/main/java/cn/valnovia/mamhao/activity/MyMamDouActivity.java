/*
 * Shows the user's bean balance in a styled header and a paged list of bean records that loads
 * more when scrolled to the bottom. getNetData stores whether the request is for the first page,
 * lets PageLoadUtil set the page, and sends a BeanRequest under GETNETDATA. onResponseSuccess
 * updates the header from the returned count, then either shows the empty view or merges the page
 * into mbeans and sets the list footer. onResponseFailure shows an error page, reQueryHttp reloads
 * from the first page, and MyMamDouAdapter draws each record.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.Madou;
import cn.valnovia.mamhao.domain.MadouList;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MyMamDouActivity extends BaseActivity {

	private MyListView lv_my_madou;
	private LinearLayout lil_empty;
	private MyMamDouAdapter mAdapter;
	private List<Madou> mbeans;
	/**
	 * Request id that the success and failure callbacks switch on.
	 */
	private final int GETNETDATA = 1029;
	private PageLoadUtil pageLoadUtil;
	/**
	 * Page size handed to PageLoadUtil, which this class sends as the pageSize parameter.
	 */
	private final int pageCount = 10;
	/**
	 * Whether the latest request was for the first page; both response callbacks read it, so
	 * getNetData sets it before the request goes out.
	 */
	private boolean isFirst = true;
	private TextView tv_mymadou_count;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mymamdou);

		pageLoadUtil = new PageLoadUtil(pageCount);
		initTitleBar(getString(R.string.my_madou), Constant.DEFAULT_LEFT_BACK, getString(R.string.madou_explain));
		lv_my_madou = (MyListView) findViewById(R.id.lv_my_madou);
		lil_empty = (LinearLayout) findViewById(R.id.lil_empty);
		tv_mymadou_count = (TextView) findViewById(R.id.tv_mymadou_count);
	}

	@Override
	protected void initData() {

		// The header shows a count of 0 until the first response arrives.
		initDate("0");
		mbeans = new ArrayList<Madou>();
		mAdapter = new MyMamDouAdapter(this, mbeans, R.layout.my_madou_listitem);
		lv_my_madou.setAdapter(mAdapter);
		lv_my_madou.setOnMyScrollListener(new FooterListViewUtil.FooterScrollListener() {

			@Override
			public void onSrollToBottom() {
				// Reaching the bottom asks for the next page rather than a reload.
				getNetData(false);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		}, true, true);
		showProgressBar(null);
		getNetData(true);
	}

	private void getNetData(boolean isFirst) {
		this.isFirst = isFirst;
		// PageLoadUtil works out the page from isFirst before getCurrentPage is read below.
		pageLoadUtil.updataPage(isFirst);
		BeanRequest<MadouList, DefaultMamahaoServerError> req = new BeanRequest<MadouList, DefaultMamahaoServerError>(context, Constant.QYERY_MBEAN_LIST, this, MadouList.class);
		req.setParam("page", pageLoadUtil.getCurrentPage() + "");
		req.setParam("pageSize", pageLoadUtil.getPageSize() + "");
		addRequestQueue(req, GETNETDATA);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_right:
			startActivity(new Intent(this, WebViewActivity.class).putExtra("title", getString(R.string.title_about_beans)).putExtra("URI", Constant.H5_ABOUTBEANS));
			break;

		default:
			break;
		}
	}

	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
		getNetData(true);
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object obj) {
		super.onResponseSuccess(tag, obj);
		switch (tag.getReqId()) {
		case GETNETDATA: {
			MadouList mbeanls = (MadouList) obj;
			initDate(mbeanls.getMbeanCount() + "");
			// The empty view shows only when the first page has no records; an empty later page
			// still goes through the merge and footer update.
			if (isFirst && (mbeanls.getMbeans() == null || mbeanls.getMbeans().size() == 0)) {
				lil_empty.setVisibility(View.VISIBLE);
			} else {
				lil_empty.setVisibility(View.GONE);
				pageLoadUtil.handleDatas(mbeans, mbeanls.getMbeans());
				// Footer state 1 is set when judgeHasMoreData reports more data, state 3
				// otherwise.
				if (pageLoadUtil.judgeHasMoreData(mbeanls.getMbeans())) {
					lv_my_madou.setFooterState(1);
				} else {
					lv_my_madou.setFooterState(3);
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError err, AbstractRequest.MamaHaoError mybulueErr) {
		super.onResponseFailure(tag, err, mybulueErr);
		switch (tag.getReqId()) {
		case GETNETDATA:
			// A network error, or a missing connection on the first page, gets the default error
			// page; every other failure gets the server-error text.
			if ((mybulueErr != null && mybulueErr == AbstractRequest.MamaHaoError.NetworkError) || (mybulueErr == AbstractRequest.MamaHaoError.NoConnectionError && isFirst)) {
				showErrorPage(null, -1);
			} else {
				showErrorPage(null, -1, getString(R.string.error_server));
			}
			break;
		}
	}

	private void initDate(String maoduCount) {
		// Appends one unit character and styles every character except that last one; for example
		// "25" becomes "25个" of length 3, so the size and bold spans run from 0 to 2 and cover
		// just the digits.
		String count = maoduCount + "个";
		SpannableString msp = new SpannableString(count);
		msp.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.madou_big_count)), 0, count.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, count.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv_mymadou_count.setText(msp);
	}

	private class MyMamDouAdapter extends CommonAdapter<Madou> {

		public MyMamDouAdapter(Context context, List<Madou> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, Madou item, int position, ViewGroup parent) {
			// Date and description are written only when non-empty, while the order-number line is
			// hidden entirely when there is no relative number.
			TextView tv = (TextView) holder.getView(R.id.tv_mymadou_ordernumber);
			if (!TextUtils.isEmpty(item.getCreateDate())) {
				holder.setText(R.id.tv_mymadou_usedate, item.getCreateDate());
			}
			if (!TextUtils.isEmpty(item.getDes())) {
				holder.setText(R.id.tv_mymadou_use, item.getDes());
			}
			if (!TextUtils.isEmpty(item.getRelativeNo())) {
				tv.setText(String.format(getString(R.string.my_madou_ordernumber), item.getRelativeNo()));
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.GONE);
			}
			TextView tv_mymadou_usecount = (TextView) holder.getView(R.id.tv_mymadou_usecount);
			// A mathOperator of 0 and any other value show the same text in two different colours.
			if (item.getMathOperator() == 0) {
				tv_mymadou_usecount.setText(item.getMbeanNumShow());
				tv_mymadou_usecount.setTextColor(0xFF477ED8);
			} else {
				tv_mymadou_usecount.setText(item.getMbeanNumShow());
				tv_mymadou_usecount.setTextColor(0xFFFF4D61);
			}
		}
	}

}
