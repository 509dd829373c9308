/*
 * Shows one tab's coupons in a list and, in choose mode, lets the user pick one. initView builds a
 * list that the adapter shares, and initData sends a voucher query whose reply comes back through
 * backResults. backResults refills that list and, in choose mode, checks the coupon whose id came
 * in the activity intent. putTabCurrent and setisChooseCoupons must be called before initData,
 * because it reads both flags. getCoupons then returns the picked coupon, or null if nothing is
 * picked.
 */
package cn.valnovia.mamhao.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.adapter.CommonViewHolder;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.Coupons;
import cn.valnovia.mamhao.domain.MyCoupons;
import cn.valnovia.mamhao.utils.AppStutastoString;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.CouponsStatus;
import cn.valnovia.mamhao.utils.ObjectIsEmpty;

import java.util.ArrayList;
import java.util.List;

public class MyCouponsListFragment extends BaseFragment {
	private List<Coupons> list;
	private ListView listview;
	private MyCouponsAdapter myCouponsAdapter;
	private Coupons coupons;

	/**
	 * Lets only one paging load run at a time: it is cleared when the footer is added and set
	 * again in the handler once items are appended.
	 */
	private boolean finish = true;//记录footer状态
	private View footer;
	private boolean isChooseCoupons = false;//判断是否是选择优惠券界面

	/**
	 * Zero-based tab index; each query sends it plus one, so tab 0 sends queryType "1".
	 */
	private int tabCount;//记录tab类型
	private String couponsId = "";

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View viewGroup = inflater.inflate(R.layout.my_coupons_list, null);
		listview = (ListView) viewGroup.findViewById(R.id.my_coupons_list);

		// Later code clears and refills this same list instance, so the adapter built on it sees
		// the new rows.
		list = new ArrayList<Coupons>();
		myCouponsAdapter = new MyCouponsAdapter(baseActivity, list, R.layout.my_coupons_listitems);
		listview.setAdapter(myCouponsAdapter);
		footer = inflater.inflate(R.layout.my_footview, null);

		return viewGroup;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		myCouponsAdapter.notifyDataSetChanged();
		paramsMap.clear();
		baseActivity.showProgressBar(this);
		paramsMap.put("memberId", "1");
		paramsMap.put("queryType", (tabCount + 1) + "");

		// Choose mode reads the preselected id and the price limit from the activity intent; the
		// limit is sent as a float string, for example 99.5f gives "99.5", and a missing extra
		// gives "0.0".
		if(isChooseCoupons && baseActivity.getIntent() != null){
			couponsId = baseActivity.getIntent().getStringExtra("couponsId");
			paramsMap.put("amount", baseActivity.getIntent().getFloatExtra("limit_price", 0.00f) + "");
		}

		// Passing this as the callback routes the response to backResults.
		myHttpRequest.getRequestData(Constant.QYERY_VOUCHER_LIST, paramsMap, MyCoupons.class, this);

		if(isChooseCoupons){
			initChooseData();
		}else{
			initNormalData();
		}

	}

	private void initNormalData() {

	}

	private void initChooseData() {
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The ListView's single-choice mode has already checked the tapped row; if convert
				// had marked this item selected on the last render, the tap clears the pick and
				// unchecks the row instead.
				coupons = list.get(arg2);
				if(coupons.selected){//取消
					coupons = null;
					listview.setItemChecked(arg2, false);
				}
				// Rebinding runs convert, which copies each row's checked state into its selected
				// flag for the next tap.
				myCouponsAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
		paramsMap.clear();
		paramsMap.put("memberId", "1");
		paramsMap.put("queryType", (tabCount + 1) + "");
		if(isChooseCoupons && baseActivity.getIntent() != null){
			paramsMap.put("amount", baseActivity.getIntent().getFloatExtra("limit_price", 0.00f) + "");
		}
		myHttpRequest.getRequestData(Constant.QYERY_VOUCHER_LIST, paramsMap, MyCoupons.class, this);
	}

	/**
	 * 包装数据,tab传过来的值
	 *
	 * @param tabCount
	 */
	public void putTabCurrent(int tabCount){
		this.tabCount = tabCount;
	}

	public void setisChooseCoupons(boolean isChooseCoupons){
		this.isChooseCoupons = isChooseCoupons;
	}

	public void notifyData(int tabCount){
		paramsMap.clear();
		paramsMap.put("memberId", "1");
		// The query uses the stored tab index.
		paramsMap.put("queryType", (this.tabCount + 1) + "");
		if(isChooseCoupons && baseActivity.getIntent() != null){
			paramsMap.put("amount", baseActivity.getIntent().getFloatExtra("limit_price", 0.00f) + "");
		}
		myHttpRequest.getRequestData(Constant.QYERY_VOUCHER_LIST, paramsMap, MyCoupons.class, this);
	}

	/**
	 * Puts the coupon at the top of the list only when tabType is this fragment's tab; for example
	 * [A, B] plus C becomes [C, A, B], because the loop runs size+1 times and shifts each old item
	 * down by one.
	 */
	public void addData(int tabType, Coupons coupons){
		if(tabType == tabCount){
			List<Coupons> listCoupons = new ArrayList<Coupons>();
			if(list != null){
				for(int i = 0; i < list.size() + 1; i++){
					if(i == 0){
						listCoupons.add(coupons);
					}else{
						listCoupons.add(list.get(i - 1));
					}
				}
				// The result is copied back into the same list object so the adapter sees it.
				list.clear();
				list.addAll(listCoupons);
				myCouponsAdapter.notifyDataSetChanged();
			}else{
				list = new ArrayList<Coupons>();
				list.add(coupons);
				myCouponsAdapter.notifyDataSetChanged();
			}
		}
		// The blank page is hidden whenever the list has rows, even if the tab did not match, and
		// any exception from hiding it is ignored.
		if(list != null && list.size() > 0){
			try{
				baseActivity.hideBlankPage(MyCouponsListFragment.this);
			}catch (Exception e){

			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Returns the coupon from the last tap or preselection, or null after a deselect.
	 */
	public Coupons getCoupons(){
		return coupons;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public <T> boolean backResults(T t) {
		if (super.backResults(t)) {
			if(t instanceof MyCoupons){
				MyCoupons mMyCoupons = (MyCoupons) t;

				// A null or empty voucher list shows the empty page and leaves the current rows in
				// place.
				if(mMyCoupons.getVouchers() == null || mMyCoupons.getVouchers().size() == 0){
					baseActivity.showBlankPage(MyCouponsListFragment.this,
							R.drawable.coupons_img_nocoupons, getString(R.string.nohas_coupons), null, -1);
				}else {
					try {
						baseActivity.hideBlankPage(MyCouponsListFragment.this);
					} catch (Exception e) {

					}
					if (list != null) {
						list.clear();
					} else {
						list = new ArrayList<Coupons>();
					}
					list.addAll(mMyCoupons.getVouchers());
					// Checks every row whose voucherId equals the intent's id; if several match,
					// the last one becomes the picked coupon.
					if (!TextUtils.isEmpty(couponsId) && isChooseCoupons) {
						for (int i = 0; i < list.size(); i++){
							if(list.get(i).getVoucherId().equals(couponsId)){
								listview.setItemChecked(i, true);
								coupons = list.get(i);
							}
						}
					}
					myCouponsAdapter.notifyDataSetChanged();
				}
			}else if(t instanceof String){
				String res = String.valueOf(t);
				// Only an empty string shows the empty page; other strings change nothing.
				if(TextUtils.isEmpty(res)){
					baseActivity.showBlankPage(MyCouponsListFragment.this,
							R.drawable.coupons_img_nocoupons, getString(R.string.nohas_coupons), null, -1);
				}
			}
		}
		return true;
	}

	private class MyCouponsAdapter extends CommonAdapter<Coupons> {
		public MyCouponsAdapter(Context context, List<Coupons> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(final CommonViewHolder holder, Coupons itemData, final int position, ViewGroup parent) {
			Coupons mCoupons = ObjectIsEmpty.isEmpty(itemData, Coupons.class);
			RelativeLayout relaLeft = holder.getView(R.id.rela_my_coupons_leftbg);
			final View view_coupons_selected = holder.getView(R.id.view_coupons_selected);
			final ImageView iv_my_coupons_state = holder.getView(R.id.iv_my_coupons_state);
			View view = holder.getView(R.id.my_coupons_line);
			TextView textView1 = holder.getView(R.id.textView1);
			holder.setText(R.id.tv_my_coupons_effectivetime, String.format(getString(R.string.my_coupons_time), mCoupons.getBeginDate(), mCoupons.getEndDate()));
			holder.setText(R.id.tv_my_coupons_name, String.format(getString(R.string.my_coupons_man), mCoupons.getVoucherMoney()));
			holder.setText(R.id.tv_my_coupons_type, AppStutastoString.getCouponsTypeName(mCoupons.getVoucherType(), getActivity()));
			holder.setText(R.id.tv_my_coupons_fitcontent, String.format(getString(R.string.my_coupons_fitcontent), mCoupons.getApply()));


			// The span starts at index 1 to skip the currency sign, so for "￥50" only "50"
			// (indices 1 to 3) is drawn large and bold.
			String w = "￥" + mCoupons.getVoucherAmount();
			int start = 1;
			int end = w.length();
			Spannable word = new SpannableString(w);
			word.setSpan(new AbsoluteSizeSpan((int)baseActivity.getResources().getDimension(R.dimen.coupons_big_price)),
					start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			word.setSpan(new StyleSpan(Typeface.BOLD),
					start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			textView1.setText(word);

			// Each of the three known statuses sets the background, the stamp and the divider; any
			// other status changes none of these views.
			CouponsStatus status = CouponsStatus.initCouponsStatus(mCoupons.getStatus());
			if(status == CouponsStatus.WIATUSE){
				relaLeft.setBackgroundResource(R.drawable.coupons_bg_pink);
				iv_my_coupons_state.setVisibility(View.GONE);
				view.setBackgroundResource(R.drawable.dottedline_nouse);
			}else if(status == CouponsStatus.WXPIRE){
				relaLeft.setBackgroundResource(R.drawable.coupons_bg_grey);
				iv_my_coupons_state.setVisibility(View.VISIBLE);
				iv_my_coupons_state.setImageResource(R.drawable.coupons_img_expired);
				view.setBackgroundResource(R.drawable.dottedline_use);
			}else if(status == CouponsStatus.USED){
				relaLeft.setBackgroundResource(R.drawable.coupons_bg_grey);
				iv_my_coupons_state.setVisibility(View.VISIBLE);
				iv_my_coupons_state.setImageResource(R.drawable.coupons_img_used);
				view.setBackgroundResource(R.drawable.dottedline_use);
			}
			// Stores the checked state on the item itself, because onItemClick reads this flag to
			// decide whether a tap deselects.
			if(isChooseCoupons){
				if(listview.isItemChecked(position)){
					mCoupons.selected = true;
					view_coupons_selected.setVisibility(View.VISIBLE);
				}else{
					mCoupons.selected = false;
					view_coupons_selected.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Pages in more rows when the last row is visible. For example, first 5 plus 5 visible equals
	 * a total of 10, so the page is 10/10+1 = 2; since 2 is at most countPage, it adds the footer
	 * and starts a thread that waits 3 seconds and then signals the handler.
	 */
	private final class MyOnScrollListener implements AbsListView.OnScrollListener
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}

		private int countPage = 5;//已有记录页数
		private int pageSize = 10;//每页10条记录

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			int totalItemCount1 = firstVisibleItem + visibleItemCount;
			int startPage1 = totalItemCount1 / pageSize;
			int endPage1 = startPage1 + 1;
			if (totalItemCount1 == totalItemCount) {
				if (endPage1 <= countPage) {
					if(finish) {
						finish = false;
						listview.addFooterView(footer);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(3000);
									handler.sendEmptyMessage(0);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
			}

		}
	}

	/**
	 * The handler processes messages on the looper of the thread that created it. It appends ten
	 * new default Coupons, refreshes the list, allows the next load and removes the footer if one
	 * is shown.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			for (int i = 0; i < 10; i++) {
				Coupons mm = new Coupons();
				list.add(mm);
			}
			myCouponsAdapter.notifyDataSetChanged();
			finish = true;
			if(listview.getFooterViewsCount() > 0)
				listview.removeFooterView(footer);
		}

	};
}
