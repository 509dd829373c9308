/*
 * Shows one plan's details, loading them by the "planId" intent extra and splitting them across
 * two fragments in a vertical pager, with a bottom bar for support, collecting and sharing. Every
 * request is queued with one of three request ids, and onResponseSuccess and onResponseFailure
 * branch on that id. initNetData hands the loaded data to both fragments and seeds the collect
 * state; collect taps then change that state locally. isCollecting blocks a second collect or
 * cancel request until a response clears it. initData also finishes older instances of this
 * screen, so at most two stay open.
 */
package cn.valnovia.mamhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.PageVPAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.allthechips.ChipGoodDetailsData;
import cn.valnovia.mamhao.fragment.ChipGoodDetailsFragment;
import cn.valnovia.mamhao.fragment.ChipGoodDetailsMoreFragment;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.AppManager;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.onekeyshare.MyShareContentCustomizeCallback;
import cn.valnovia.mamhao.utils.onekeyshare.OnekeyShare;
import cn.valnovia.mamhao.widget.VerticalViewPager;

import java.util.Stack;

/**
 *
 * @说明:大卖预约详情
 */
public class ChipGoodDetails extends BaseActivity {

	/**
	 * Request ids passed to addRequestQueue and matched against tag.getReqId() in both response
	 * callbacks, so each must stay distinct.
	 */
	private final int GETGOODDETAILS = 5555;
	private final int COLLECT = 5556;
	private final int CANCLECOLLECT = 5557;

	private VerticalViewPager vertical_view_pager;
	private ChipGoodDetailsFragment detailsPage;
	private ChipGoodDetailsMoreFragment detailMorePage;
	
	private String planId;

	private LinearLayout bottom_lil;
	/**
	 * Starts at -1 but is set again to the 50dp height in pixels on every setBottomHeigh call.
	 */
	private float bottomHeigh = -1;

	// collection layout
	private ImageView iv_chip_collection;
	private TextView tv_chip_collection;
	/**
	 * Seeded from the server in initNetData, then changed by one locally on each successful
	 * collect or cancel, without a reload.
	 */
	private int collectCount = 0;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_chipdetails);
		initTitleBar(getString(R.string.chipdetails_title),
				Constant.DEFAULT_LEFT_BACK, null);
		if (getIntent() != null) {
			planId = getIntent().getStringExtra("planId");
		}
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		vertical_view_pager = (VerticalViewPager) findViewById(R.id.vertical_view_pager);
		findViewById(R.id.tv_chip_support).setOnClickListener(this);
		bottom_lil = (LinearLayout) findViewById(R.id.bottom_lil);
		findViewById(R.id.lil_collect).setOnClickListener(this);
		iv_chip_collection = (ImageView) findViewById(R.id.iv_chip_collection);
		tv_chip_collection = (TextView) findViewById(R.id.tv_chip_collection);
		detailMorePage = new ChipGoodDetailsMoreFragment();
		detailsPage = new ChipGoodDetailsFragment();
		vertical_view_pager.setAdapter(new PageVPAdapter(
				getSupportFragmentManager(), new Fragment[] {
				detailsPage, detailMorePage}));
		vertical_view_pager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Keeps the details fragment told which outer page is showing.
						detailsPage.setCurrentCount(position);
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						// Slides the bottom bar only while dragging away from page 0, and only
						// when the more-details fragment is not on its first inner page.
						if (position == 0 && detailMorePage.getCurrentPage()!=0) {
							ChipGoodDetails.this.setBottomHeigh(positionOffset);
						}
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
	}
	

	/**
	 * heigh is the pager's scroll offset from 0 to 1. The bar keeps its 50dp height and gets a
	 * negative bottom margin, so it slides off the bottom as the offset grows. For example, if
	 * dip2px gives 100 px and the offset is 0.4, bottomMargin is -40.
	 */
	public void setBottomHeigh(float heigh) {
		bottomHeigh = CommonUtils.dip2px(this, 50);

		if (bottomHeigh != -1 || bottomHeigh != 0) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, (int) bottomHeigh);
			params.bottomMargin = -(int) (bottomHeigh * heigh);
			bottom_lil.setLayoutParams(params);
		}
	}

	@Override
	protected void initData() {
		//做页面重定向使用 保证每次只有两个页面
		Stack<Activity> acs = AppManager.getInstance().getAllActivity();
		// Walks the activity stack from the newest entry down, counting instances of this screen.
		// The first two found are kept and each later, older one is finished. With D1, D2, D3
		// stacked oldest to newest, D3 counts 1, D2 counts 2, and D1 counts 3, so D1 is finished.
		int num = 0;
		for (int i = acs.size() - 1; i >= 0; i--) {
			if (acs.get(i) instanceof ChipGoodDetails) {
				num++;
				if (num > 2) {
					acs.get(i).finish();
				}
			}
		}
		getNetData();
	}

	private void getNetData() {
		// Shows the progress bar first. Success fills the page and failure shows the blank error
		// page, both through the GETGOODDETAILS branches.
		showProgressBar(null);
		getChipDetails(this, this);
	}

	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
		getNetData();
	}

	private void getChipDetails(Context context, AbstractRequest.ApiCallBack apiCallBack) {
		BeanRequest<ChipGoodDetailsData, DefaultMamahaoServerError> req = new BeanRequest<ChipGoodDetailsData, DefaultMamahaoServerError>(
				context, Constant.QUERY_PLANINFO, apiCallBack,
				ChipGoodDetailsData.class);
		req.setParam("planId", planId);
		addRequestQueue(req, GETGOODDETAILS);
	}



	
	/**
	 * Collect and cancel send only planId. The response is parsed as PaySuccedActivity.NetBean,
	 * and only success or failure is used.
	 */
	private void collect(){
		collectReq(this, this);
	}
	private void collectReq(Context context,
			AbstractRequest.ApiCallBack apiCallBack) {
		BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(
				context, Constant.PLAN_COLLECT, apiCallBack,
				PaySuccedActivity.NetBean.class);
		req.setParam("planId", planId);
		addRequestQueue(req, COLLECT);
	}
	private void collectCancle(){
		cancleCollectReq(this, this);
	}
	private void cancleCollectReq(Context context,
			AbstractRequest.ApiCallBack apiCallBack) {
		BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(
				context, Constant.PLAN_COLLECT_CANCLE, apiCallBack,
				PaySuccedActivity.NetBean.class);
		req.setParam("planId", planId);
		addRequestQueue(req, CANCLECOLLECT);
	}
	
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_chip_support:
			// The support button jumps to the second outer page and opens its inner page 1.
			vertical_view_pager.setCurrentItem(1);
			detailMorePage.setCurrentPage(1);
			break;
		case R.id.bt_title_right:
			// Sharing runs only once details are loaded and all four share fields are non-empty;
			// otherwise the tap does nothing.
			if (mDetails != null && mDetails.share != null
					&& !TextUtils.isEmpty(mDetails.share.shareTitle)
					&& !TextUtils.isEmpty(mDetails.share.shareUrl)
					&& !TextUtils.isEmpty(mDetails.share.sharePic)
					&& !TextUtils.isEmpty(mDetails.share.shareContent)) {
				OnekeyShare oks = new OnekeyShare();
				oks.setTitle(mDetails.share.shareTitle);
				oks.setUrl(mDetails.share.shareUrl);
				oks.setText(mDetails.share.shareContent);
				oks.setImageUrl(mDetails.share.sharePic);
				oks.setShareContentCustomizeCallback(new MyShareContentCustomizeCallback().initData(oks));
				oks.show(context);
			}
			break;
		case R.id.lil_collect:
			// Ignores taps while a collect or cancel request is still pending.
			if(!isCollecting){
				onclickCollection();
			}
			break;

		default:
			break;
		}

	}
	private boolean isCollecting = false;
	private boolean is_collected;

	/**
	 * A user with an empty memberId is sent to login and nothing is requested. Otherwise the flag
	 * is raised before the request, and the request sent depends on is_collected.
	 */
	private void onclickCollection() {
		if (TextUtils.isEmpty(memberId)) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			isCollecting = true;
			if (!is_collected) {
				collect();
			} else {
				collectCancle();
			}
		}
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case GETGOODDETAILS:
			ChipGoodDetailsData datas = (ChipGoodDetailsData) data;
			if (datas != null) {
				initNetData(datas);
			} 
			break;
		case COLLECT:   //收藏
			// The flag is cleared in both the success and failure branches, so a later tap is
			// accepted whatever the outcome.
			isCollecting = false;
			showToast(getString(R.string.collected_success));
			is_collected = true;
			iv_chip_collection.setImageResource(R.drawable.raise_ic_heart_checked);
			// The count is adjusted locally and not re-fetched, so it relies on collectCount
			// having been seeded by initNetData.
			collectCount++;
			tv_chip_collection.setText(collectCount+"");
			break;
		case CANCLECOLLECT:  //取消收藏
			isCollecting = false;
			showToast(getString(R.string.cancle_collect_success));
			is_collected = false;
			iv_chip_collection.setImageResource(R.drawable.raise_ic_heart_normal);
			collectCount--;
			tv_chip_collection.setText(collectCount+"");
			break;
		}

	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		switch (tag.getReqId()) {
		case GETGOODDETAILS:
			// A failed details load replaces the page with a not-found blank page; a collect
			// failure only shows a toast.
			showBlankPage(null, R.drawable.img_error_page_box,
					getString(R.string.not_find_goods), null, -1);
			break;
		case COLLECT:    //收藏
			isCollecting = false;
			showToast(getString(R.string.fail_collect));
			break;
		case CANCLECOLLECT:  //取消收藏
			isCollecting = false;
			showToast(getString(R.string.cancel_collect_fail));
			break;
		}
	}

	private InputMethodManager manager;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the soft keyboard on touch down. The activity receives this only for touches that
		// no view consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	public void hideSoftInputFromWindow() {
		try {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}

	}

	/**
	 * Moves the outer pager and resets the more-details fragment to its first inner page.
	 */
	public void setCurrentPage(int page) {
		vertical_view_pager.setCurrentItem(page);
		detailMorePage.setCurrentPage(0);
	}

	public void setCurrentPage(int page, int detailPagePos) {
		vertical_view_pager.setCurrentItem(page);
		detailMorePage.setCurrentPage(detailPagePos);
	}
	
	
	
	public ChipGoodDetailsData mDetails;
	/**
	 * The share icon is added to the title bar only when the data carries share info. The heart
	 * shows as checked only if the server says collected and a member is logged in, but the count
	 * is always shown.
	 */
	private void initNetData(final ChipGoodDetailsData mDetails) {
		if(mDetails.share!=null)
			initTitleBar(getString(R.string.chipdetails_title),
				Constant.DEFAULT_LEFT_BACK, R.drawable.header_ic_share);
		
		detailsPage.setDetails(mDetails);
		detailMorePage.setDetails(mDetails);
		this.mDetails = mDetails;

		is_collected = mDetails.isCollect;
		collectCount = mDetails.collectCount;
		if (mDetails.isCollect&& !TextUtils.isEmpty(memberId))
			iv_chip_collection.setImageResource(R.drawable.raise_ic_heart_checked);
		else
			iv_chip_collection.setImageResource(R.drawable.raise_ic_heart_normal);


		tv_chip_collection.setText(mDetails.collectCount+"");

	}

	@Override
	public void onBackPressed() {
		// Back from the second page returns to the first instead of leaving the screen.
		if (vertical_view_pager.getCurrentItem() == 1) {
			vertical_view_pager.setCurrentItem(0);
		} else {
			super.onBackPressed();
		}
	}

	// 将结果转交给更多详情页
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the more-details fragment, which started the child activities.
		detailMorePage.onActivityResult(requestCode, resultCode, data);
	}

}
