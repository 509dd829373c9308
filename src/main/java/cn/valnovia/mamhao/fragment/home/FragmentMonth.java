/*
 * Shows a month-grouped feed of purchase pushes in a pull-to-refresh list, topped by a header with
 * the user's profile, banners and a birthday blessing. Loading starts in initData: httpBase checks
 * the network and login, fetches the profile (request id 88) when a memberId is stored, and then
 * fetches the first page of goods (id 45). onResponseSuccess and onResponseFailure store results
 * in fields and post numbered messages to handler, and handler updates the views. Scrolling to the
 * footer fetches further pages (id 46), guarded by flag and page. The month dialog, the broadcast
 * receiver and pull-down refresh re-run the first-page fetch using the month filter held in
 * monthdatas, monthsecectxzmonth and isFirstselect.
 */
package cn.valnovia.mamhao.fragment.home;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ChipGoodDetails;
import cn.valnovia.mamhao.activity.ChipsListActivity;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.activity.GoodsListActivity;
import cn.valnovia.mamhao.activity.LoginActivity;
import cn.valnovia.mamhao.activity.MHMemberCenterActiity;
import cn.valnovia.mamhao.activity.MessageListActivity;
import cn.valnovia.mamhao.activity.UserInfoActivity;
import cn.valnovia.mamhao.activity.WebViewActivity;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.base.HomeInterface;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.dialog.BirthDayDialog;
import cn.valnovia.mamhao.dialog.BirthDayDialog.BirthDayDialogListner;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.domain.mmq.Baby;
import cn.valnovia.mamhao.domain.mmq.UserHome;
import cn.valnovia.mamhao.domain.month.MonthBanner;
import cn.valnovia.mamhao.domain.month.MonthBless;
import cn.valnovia.mamhao.domain.month.MonthGoodsZuHe;
import cn.valnovia.mamhao.domain.month.MonthNotice;
import cn.valnovia.mamhao.domain.month.Months;
import cn.valnovia.mamhao.domain.month.PurchaseGoodsDtoNew;
import cn.valnovia.mamhao.fragment.home.customer.MonthSelectDate;
import cn.valnovia.mamhao.fragment.home.customer.MonthSelectDate.ShowCallback;
import cn.valnovia.mamhao.fragment.home.customer.PullrefreshHomeListView;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MamIdentityStatus;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

//月季的主fragment
public class FragmentMonth extends BaseFragment {

	/**
	 * Inflated in initView(LayoutInflater, ViewGroup) and attached as the list header in
	 * initView(), so it scrolls with the rows; the banner, blessing and profile views are all
	 * looked up inside it.
	 */
	private View view_head;// 列表的headview，包含banner、祝福、头像等
	private View month_content;// 数据为空时显示
	PullrefreshHomeListView pulllv;// 下拉刷新
	/**
	 * Taken from the pull-to-refresh widget's mRefreshableView; the header, footer, adapter and
	 * scroll listener all go on this inner list rather than on pulllv.
	 */
	private ListView monthlv;   //内部的listview

	// 错误警告
	private View unread_message;// 未读消息
	private View error;// 错误页面
	private View viewloading;// 刷新加载动画
	private View common_error_page_bt;// 错误页面点击重新加载数据
	private TextView tv_probar;// 刷新
	
	
	private TextView month_name;
	private TextView month_message_desc;
	private TextView month_message_desc_ws;// 没有登陆
	private ImageView month_iv_member;
	
	//-------------------基础变量---------------------
	

	private List<MonthBanner> banners; // 广播
	private MonthBless bless; // 生日祝福
	private List<Months> monthlist;// 获取月份区间

	private FrameLayout lin;
	private TextView month_time;

	/**
	 * Read from lin in a posted Runnable after layout. Until then it is 0, so the ratio in
	 * onScroll is 0f/0 = NaN, and the int cast of NaN gives alpha 0.
	 */
	private int hight = 0;// 顶部栏高度

	
	private TextView month_tv_head;
	// -------------滚动topbar--------------------------------------------------------

	ObjectAnimator objs,objes,obj3,obj4;

	/**
	 * Runs the UI side of every response: 0 rebuilds the list after a full load, 1 and 6 follow
	 * profile loads, 2, 3 and 5 drive paging, 7 ends a refresh with no network, and 22 shows the
	 * error page.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Full reload from request 45 or 77. A new adapter and a cleared monthcounts make the
			// month section headers recompute from position 0, and setSelection(0) scrolls back to
			// the top.
			case 0:
				month_time_ll.setVisibility(View.GONE);
				month_tv_yx.setVisibility(View.VISIBLE);
				setBanndlesAndBless();   //设置banndles和祝福 广播
				monthcounts.clear();
				monthada = new MonthAdapte();
				monthlv.setAdapter(monthada);
				monthlv.setSelection(0);
				viewloading.setVisibility(View.GONE);
				pulllv.onRefreshComplete();
				
				if(monthlists.size()==0){
					probar.setVisibility(View.GONE);
					tv_probar.setText("");
					month_content.setVisibility(View.VISIBLE);
					
				}else{
					month_content.setVisibility(View.GONE);
				}
				
				// With exactly one row there is nothing to page, so the footer reads as finished
				// at once; onScrollStateChanged uses the same one-row rule.
				if(monthlists.size()==1){
					setGoodmore(true);    //设置加载的状态
				}
				break;

			// Sent after profile request 88 succeeds: loads the default goods page and fills the
			// header from the new userhome.
			case 1:
				httpGoods(0);				//默认显示
				setUserHomeMessage();
				break;
			// A next page came back empty or null: unlock paging and show the finished footer
			// text.
			case 2:
				flag = false;
				setGoodmore(true);
				break;
			// Appends the page fetched by request 46 to the shown list and refreshes the existing
			// adapter; monthcounts is kept, so months already headed keep their header positions.
			case 3:
				flag = false;
				monthlists.addAll(monthlistsnext);
				setListAdapt();
				break;

			// Posted by httpGoodsNext before its request, so the footer spinner shows while the
			// page loads.
			case 5:
				setGoodmore(false);
				break;
			// 切换账户后重新请求商品
			case 6:
				httpGoodsNew();
				setUserHomeMessage();
				break;
			case 7:
				// 下拉刷新时没有网络
				pulllv.onRefreshComplete();
				break;
			// The error page appears only when no rows are loaded; for example, a failed refresh
			// while 20 rows are shown keeps the rows and just stops the refresh and loading views.
			case 22:
				if (monthlists != null
						&& monthlists.size() > 0) {
					error.setVisibility(View.GONE); // 有数据时隐藏错误页面
				} else {
					error.setVisibility(View.VISIBLE);
				}
				pulllv.onRefreshComplete();
				viewloading.setVisibility(View.GONE);// 刷新加载动画
				break;
			}
		};
	};
	private View month_time_ll;// 滚动头部
	private View month_tv_yx; // 公告入口
	/**
	 * Page size sent as the count parameter: 0x14 = 20 rows per request.
	 */
	private int count = 0x000014;
	/**
	 * Last page number requested. It is reset to 1 by full loads, raised by httpGoodsNext and
	 * lowered again when a page-46 request fails.
	 */
	private int page = 0x0001;

	boolean flag = false; // 正在加载更多的标志
	private View footerView;// 底部控件
	/**
	 * Replaced wholesale by responses 45 and 77 and appended to by message 3. MonthAdapte reads
	 * this field on every call, so a reassigned list is seen at the next getView.
	 */
	private List<PurchaseGoodsDtoNew> monthlists = new ArrayList<PurchaseGoodsDtoNew>(); //每次请求获取到的
	/**
	 * Holds the last page from request 46 until message 3 appends it.
	 */
	private List<PurchaseGoodsDtoNew> monthlistsnext;
	private View probar;
	private LinearLayout month_bannds; // 广播图片如果改变banndle需要重新绘制
	private ImageView month_day;
	private ImageView iv_userhome_headpic;
	/**
	 * Must run after initView(LayoutInflater, ViewGroup) has inflated footerView and view_head and
	 * after the fragment's root view exists; initData calls it first for that reason.
	 */
	private void initView() {
		month_bannds_vertion_two_divive = view_head
				.findViewById(R.id.month_bannds_vertion_two_divive);
 		month_day_new = view_head.findViewById(R.id.month_day_new);
		unread_message = getView().findViewById(R.id.unread_message);
		e_message =  getView().findViewById(R.id.e_message);
		month_tv_head = (TextView) getView().findViewById(R.id.month_tv_head);

		month_content = getView().findViewById(R.id.month_content);
		pulllv = (PullrefreshHomeListView) getView().findViewById(R.id.twolist);
		pulllv.setMode(Mode.PULL_FROM_START);
		common_error_page_bt = findView(R.id.common_error_page_bt);
		viewloading = findView(R.id.viewloading);
		error = findView(R.id.error);
		iv_userhome_headpic = (ImageView) view_head.findViewById(R.id.iv_userhome_headpic); //我的头像
		probar = footerView.findViewById(R.id.probar);

		tv_probar = (TextView) footerView.findViewById(R.id.tv_probar);
		blessxs = view_head.findViewById(R.id.blessxs);
		month_day = (ImageView) view_head.findViewById(R.id.month_day);
		month_bannds = (LinearLayout) view_head.findViewById(R.id.month_bannds_vertion_two);
		ll_data = findView(R.id.ll_data);

		month_tv_yx = findView(R.id.month_tv_yx);
		month_time_ll = findView(R.id.month_time_ll);

		lin = (FrameLayout) getView().findViewById(R.id.lin); // 最顶上的框架
		// Posting defers the height read until lin has been laid out; calling getHeight directly
		// here would return 0.
		lin.post(new Runnable() { // 为了添加背景
					@Override
					public void run() {
						hight = lin.getHeight();
					}
				});

		// Same drawable instance is reused; onScroll only changes its alpha and sets it again as
		// lin's background.
		mActionBarBackgroundDrawable = baseActivity.getResources()
				.getDrawable(R.drawable.title_drawable_month); // 添加即将消失背景
		month_time = (TextView) getView().findViewById(R.id.month_time);

		// Header and footer are added here, before any adapter is set in handler message 0 or
		// setListAdapt.
		monthlv = pulllv.mRefreshableView;
		monthlv.addHeaderView(view_head);
		
		
		
		
		month_message_desc_ws = (TextView) view_head
				.findViewById(R.id.month_message_desc_ws); //未登陆
		
		month_name = (TextView) view_head
				.findViewById(R.id.month_name);
		month_message_desc = (TextView) view_head
				.findViewById(R.id.month_message_desc);
		month_iv_member = (ImageView) view_head
				.findViewById(R.id.month_iv_member);
		
		
		monthlv.addFooterView(footerView);


		// 顶部月份栏和公告入口的淡入淡出动画
		objs = ObjectAnimator.ofFloat(month_time_ll, "alpha", 0.0f, 1.0f)
				.setDuration(250);
		// objs and objes fade the month bar in and the notice entry out; obj3 and obj4 do the
		// reverse; all take 250 ms.
		objes = ObjectAnimator.ofFloat(month_tv_yx, "alpha", 1.0f, 0.0f)
				.setDuration(250);
		
		obj3 = ObjectAnimator.ofFloat(month_time_ll, "alpha", 1.0f, 0.0f)
				.setDuration(250);

		obj4 = ObjectAnimator.ofFloat(month_tv_yx, "alpha", 0.0f, 1.0f)
				.setDuration(250);

	}

	/**
	 * Wires the clicks, scroll fading and paging, month dialog, retry button, pull-down refresh
	 * and notice entry; call it after initView() so every view field is set.
	 */
	private void setInstening() {
		e_message.setOnClickListener(this);
	
		
		
		
		month_name.setOnClickListener(this);
		month_message_desc.setOnClickListener(this);
		month_iv_member.setOnClickListener(this);
		iv_userhome_headpic.setOnClickListener(this); //头像点击
		
		lin.setOnClickListener(this);
		monthlv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The bottom counts once the last adapter index is visible and scrolling stops.
				// That count includes the header and footer, so 20 rows give count 22 and the
				// check fires when index 21, the footer, is on screen.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// A single row is treated as a complete list: no request, and the bar falls
					// back to the notice entry.
					if (monthlists != null &&
							monthlists.size()==1) {

						month_time_ll.setVisibility(View.GONE);
						month_tv_yx.setVisibility(View.VISIBLE);
						
						setGoodmore(true);
					} else {
						
						month_time_ll.setVisibility(View.VISIBLE);
						month_tv_yx.setVisibility(View.INVISIBLE);

						// Repeated triggers while a page is in flight are dropped by the flag
						// check inside httpGoodsNext.
						httpGoodsNext();
					}
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// With one row the top bar keeps the state set elsewhere, with no fading.
				if( monthlists != null  && monthlists.size()==1){
					return; 
				}
				// Scroll offset clamped to 0..hight, then scaled to 0..255. For example, hight 150
				// and scroll 75 give ratio 0.5 and alpha 127.
				float ratio = (float) Math.min(Math.max(getScrollY(), 0), hight)
						/ hight;
				int newAlpha = (int) (ratio * 255);
				mActionBarBackgroundDrawable.setAlpha(newAlpha);
				lin.setBackgroundDrawable(mActionBarBackgroundDrawable);
				// Header and footer positions return null from getItemAtPosition, so the top bar
				// switches to the month only while a goods row is first visible.
				Object object = monthlv.getItemAtPosition(firstVisibleItem);
				if (object instanceof PurchaseGoodsDtoNew) {
					PurchaseGoodsDtoNew beans = (PurchaseGoodsDtoNew) object;

					if (!month_time.getText().toString()
							.equals(getMonthBabyHead(beans.getMonth()) + getMonthBaby(beans.getMonth()))) {
						
						month_tv_head.setText(getMonthBabyHead(beans.getMonth()));
						month_time.setText(getMonthBaby(beans.getMonth()));
					}

					// Fades the month bar in only when it is GONE; the listener makes it visible
					// at alpha 0 when the fade starts and pins alpha 1 when it ends.
					if (month_time_ll.getVisibility() == View.GONE) {

						if (!objs.isRunning()) {
							objs.start();
						}
						if (!objes.isRunning()) {
							month_tv_yx.setVisibility(View.VISIBLE);
							objes.start();
						}

						objs.addListener(new AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {
								month_time_ll.setVisibility(View.VISIBLE);
								month_time_ll
										.setAlpha(0.0f);
							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {
								month_time_ll.setVisibility(View.VISIBLE);
								month_time_ll
										.setAlpha(1.0f);
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}
						});

					}

				} else {

					// Back at the header or footer: fade the month bar out and the notice entry
					// in.
					if (month_time_ll.getVisibility() == View.VISIBLE
							) {

						if (!obj3.isRunning()) {
							obj3.start();
						}
						
						obj3.addListener(new AnimatorListener() {
							
							@Override
							public void onAnimationStart(Animator animation) {
								month_time_ll.setVisibility(View.VISIBLE);
								month_time_ll
										.setAlpha(1.0f);
							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}

							// Ending as GONE lets the GONE check above fade the bar in again the
							// next time a goods row reaches the top.
							@Override
							public void onAnimationEnd(Animator animation) {
								month_time_ll.setVisibility(View.GONE);
								month_time_ll
										.setAlpha(0.0f);
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}
						});
		
						if (!obj4.isRunning()) {
							month_tv_yx.setVisibility(View.VISIBLE);
							obj4.start();
						}

					}

				}

			}
		});
		month_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setMonthDate();
			}
		});

		common_error_page_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击错误按钮
				httpBase();
			}
		});

		pulllv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// 下拉刷新
				if (!CommonUtils.isNetWorkConnected(context)) {
					handler.sendEmptyMessage(7);
				} else {
					// Same choice as after a blessing claim: only a confirmed month selection
					// ("确认") refreshes with monthsecectxzmonth; any other or empty state refreshes
					// with 0.
					if (TextUtils.isEmpty(monthdatas)) {
						httpGoods(0); // 获取数据请求网络，调入默认请求值
					} else {
						if (monthdatas.equals("确认")) {
							httpGoods(monthsecectxzmonth);
						} else {
							httpGoods(0); // 获取数据请求网络，调入默认请求值
						}
					}
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});

		pulllv.setOnPullEventListener(new OnPullEventListener<ListView>() {

			@SuppressLint("NewApi")
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					State state, Mode direction) {
				// While being pulled, the notice entry fades out over 200 ms; when the list
				// resets, it fades back in.
				switch (state) {
				case RESET:
					ObjectAnimator
							.ofFloat(month_tv_yx, "alpha", 0.0f, 1.0f)
							.setDuration(200).start();

					break;
				case PULL_TO_REFRESH:
					ObjectAnimator
							.ofFloat(month_tv_yx, "alpha", 1.0f, 0.0f)
							.setDuration(200).start();

					break;
				default:
					break;
				}

			}
		});
		month_tv_yx.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Responds only when fully visible, so a tap during or after a fade does nothing.
				if (month_tv_yx.getAlpha() == 1.0f) {
					httpShowGongGao();
				}
			}
		});
	}

	/**
	 * The parameter shadows the paging field flag: true shows the "all loaded" text with no
	 * spinner, false shows the spinner and the loading text.
	 */
	private void setGoodmore(boolean flag) {
		if (flag) { // 加载完成
			probar.setVisibility(View.GONE);
			tv_probar.setText("所有商品已加载完成");
		} else { // 没有加载完成
			probar.setVisibility(View.VISIBLE);
			tv_probar.setText("加载数据中");
		}
	}

	/**
	 * Creates and sets the adapter on first use; later it only notifies, because MonthAdapte reads
	 * monthlists directly.
	 */
	private void setListAdapt() {
		if (monthada == null) {
			monthada = new MonthAdapte();
			monthlv.setAdapter(monthada);
		} else {
			monthada.notifyDataSetChanged();
		}
	}

	/**
	 * Maps the profile to a header state: breedStatus 0 gives state 4, otherwise isVip picks 1 or
	 * 2. State 3 comes only from the logged-out paths.
	 */
	private void setUserHomeMessage() {
		if (userhome.getBreedStatus() != 0) {// 已完善信息
			if (userhome.isVip()) {// 是会员
				setMonthState(1);
			} else {
				setMonthState(2);
			}
		} else {
			setMonthState(4);
		}
	}

	/**
	 * Returns early when a receiver already exists, so repeated initData calls register only once;
	 * onDestroy clears the field.
	 */
	private void registerBoradcastReceiver() {
		if (changeHeaderreceiver != null) {
			return;
		}
		changeHeaderreceiver = new ChangeHeadPicReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("SetFragment.Data");
		context.registerReceiver(changeHeaderreceiver, myIntentFilter);
	}

	/**
	 * Starts as an empty object so the logged-out header can read avatar and breed status before
	 * any profile arrives; responses 66 and 88 replace it.
	 */
	private UserHome userhome = new UserHome();
	private View ll_data;
	View e_message;
	private Drawable mActionBarBackgroundDrawable;
	private View blessxs;
	private View month_day_new;
	View month_bannds_vertion_two_divive;

	private AlertDialog mDialog1;
	MonthSelectDate monthdate;
	private MonthAdapte monthada;
	private ChangeHeadPicReceiver changeHeaderreceiver;

	
	/**
	 * "确认" means a month was confirmed in the dialog; the receiver sets "返回默认" to go back to
	 * defaults; empty means no choice yet.
	 */
	String monthdatas;																			// 判断按下的标志
	/**
	 * Selection value passed back to MonthSelectDate on the next opening: count from a confirm, or
	 * defaultid otherwise.
	 */
	int monthsecectxz = 0x0000;																						// 重新点击默认多久赛选
	/**
	 * Month value sent as the month parameter once a selection is confirmed.
	 */
	int monthsecectxzmonth = 0x0000; 		
	

	/**
	 * True only after a confirmed selection; httpGoodsNext adds the month parameter only while it
	 * is set.
	 */
	boolean isFirstselect = false;

	int defaultselect = 0x00000000;
	/**
	 * Sentinel: the first successful 45 or 77 response replaces it with the server's default
	 * month, and later responses leave it.
	 */
	int defaultselects = 99999999;
	List<MonthNotice.PurchaseItemGoodsTagDto> notice;
	MonthNotice monthnotice;

	/**
	 * Month to first row position, used to show one section header per month; cleared on every
	 * full reload.
	 */
	private SparseIntArray monthcounts = new SparseIntArray(); // 数据缓存
	


	/**
	 * Only acts while the fragment is added. It dispatches on the "action" extra: name and avatar
	 * changes update the header directly, and profile, baby, membership and data-reset actions
	 * reload through httpUserNew.
	 */
	private class ChangeHeadPicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SetFragment.Data")) {
				if (FragmentMonth.this.isAdded()) {
					if (intent.getStringExtra("action").equals(
							"SetFragment.Data.userName")) {
						if (!TextUtils
								.isEmpty(intent.getStringExtra("name"))) {
							if (userhome != null) {
								userhome.setNickname(intent.getStringExtra("name")
										.toString());
							}

							month_name.setText(intent
									.getStringExtra("name").toString());
						}

					} else if (intent.getStringExtra("action").equals(
							"SetFragment.Data.headpic")) {
						if (!TextUtils.isEmpty(intent
								.getStringExtra("path"))) {
							String avatar = intent.getStringExtra("path");
							userhome.setAvatar(avatar);
							MamIdentityStatus.loadUserHeadImage(
									avatar,iv_userhome_headpic,
									MamIdentityStatus
											.getMamIdentityStatus(context));
						}
					}else if (intent.getStringExtra("action").equals(
							"SetFragment.Data.clearData")) {
						// Drops any confirmed month filter before reloading, so the next pages are
						// also unfiltered.
						monthdatas = "返回默认";
						isFirstselect = false;

						System.out.println("   ---------splashDataClear--------");
						httpUserNew();
						
					} else if (intent.getStringExtra("action").equals(
							"SetFragment.Data.splashData")) {
						// 刷新界面
						monthdatas = "返回默认";
						isFirstselect = false;

						httpUserNew();
					
					} else if (intent.getStringExtra("action").equals(
							"SetFragment.Data.Babyinfo")) {

						httpUserNew();
					} else if (intent.getStringExtra("action").equals(
							"MHMemberFreeSuActivity.Success")) {

						httpUserNew();
					} else if (intent.getStringExtra("action").equals(
							"SetFragment.Data.Cityinfo")) {
						// 更改城市信息
					}

				}

			}
		}
	}



	/**
	 * Rows come straight from monthlists by position; the header and footer are added on the
	 * ListView, so the adapter's positions start at the first goods row.
	 */
	private class MonthAdapte extends BaseAdapter {
		@Override
		public int getCount() {
			return monthlists.size();
		}

		@Override
		public PurchaseGoodsDtoNew getItem(int position) {
			return monthlists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled rows keep their old visibility and text, so each branch below sets every
			// view it changes.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.month_vertion_two_item, null);
			}
			LinearLayout month_time = (LinearLayout) ViewFindUtils.hold(convertView,
					R.id.month_time);
			LinearLayout month_lin = (LinearLayout) ViewFindUtils.hold(convertView,
					R.id.month_lin);
			TextView month_desc = (TextView) ViewFindUtils.hold(convertView,
					R.id.month_desc);
			TextView month_tv = (TextView) ViewFindUtils.hold(convertView,
					R.id.month_tv);
			TextView month_tv_head = (TextView) ViewFindUtils.hold(convertView,
					R.id.month_tv_head);

			TextView month_three_active_tvs = (TextView) ViewFindUtils
					.hold(convertView, R.id.month_three_active_tvs);
			TextView month_tv_zhe = (TextView) ViewFindUtils.hold(convertView,
					R.id.month_tv_zhe);
			TextView month_tv_madou = (TextView) ViewFindUtils.hold(
					convertView, R.id.month_tv_madou);

			TextView tv_monthy_zhongzhou = (TextView) ViewFindUtils.hold(
					convertView, R.id.tv_monthy_zhongzhou);

			ImageView month_main_iv_pic = (ImageView) ViewFindUtils.hold(
					convertView, R.id.month_main_iv_pic);

			View month_line = (View) ViewFindUtils.hold(convertView,
					R.id.month_line); // 隐藏或显示
			View month_three = (View) ViewFindUtils.hold(convertView,
					R.id.month_three);
			View ll_zk = ViewFindUtils.hold(convertView, R.id.ll_zk);
			// Listeners are rebuilt on every bind so a recycled row opens the item now at this
			// position.
			month_three.setOnClickListener(new MonthThreeOncli(getItem(position)));
			month_main_iv_pic.setOnClickListener(new MonthOncli(getItem(position)));
			
			
			
			// The 999999999 default means this month has no stored row yet. For example, rows with
			// months 3, 3, 4: row 0 records 3 and gets a header, row 1 finds 0 ≠ 1 and hides it,
			// and row 2 records 4 with a header.
			if (monthcounts.get(getItem(position).getMonth(), 999999999) == 999999999) { 
				month_tv_head.setText(getMonthBabyHead(getItem(position)
						.getMonth()));

				month_tv.setText(getMonthBaby(getItem(position).getMonth()));
				monthcounts.put(getItem(position).getMonth(), position); // 记录该月份第一次出现的位置
				month_time.setVisibility(View.VISIBLE);
				month_lin.setPadding(0, 0, 0, 0);
			} else if(position == monthcounts.get(getItem(position)
					.getMonth(), 999999999)) {
				month_tv_head.setText(getMonthBabyHead(getItem(position)
						.getMonth()));
				month_tv.setText(getMonthBaby(getItem(position).getMonth()));
				month_lin.setPadding(0, 0, 0, 0);
				month_time.setVisibility(View.VISIBLE);
			}else{
				// Rows that continue a month get a 15 dp top gap in place of the header.
				month_lin.setPadding(0, CommonUtils.dip2px(context,15), 0, 0);
				month_time.setVisibility(View.GONE);
				month_tv.setText("");
				month_tv_head.setText("");
				
			}

			month_tv_zhe.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 底部的按钮的事件监听

					Intent intent = new Intent(context,
							MHMemberCenterActiity.class);
					context.startActivity(intent);
				}
			});
			month_tv_madou.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MHMemberCenterActiity.class);
					context.startActivity(intent);
				}
			});

			// Types 1 and 2 show the discount block and hide the crowdfunding label; 3 shows a
			// state label instead. Other values leave both views as the recycled row had them.
			switch (getItem(position).getPushType()) {
			case 1:// 正常
				ll_zk.setVisibility(View.VISIBLE);
				tv_monthy_zhongzhou.setVisibility(View.GONE);
				break;
			case 2:// 商品
				ll_zk.setVisibility(View.VISIBLE);
				tv_monthy_zhongzhou.setVisibility(View.GONE);

				break;
			case 3:// 众筹
				switch (getItem(position).getState()) {
				case 0:
					tv_monthy_zhongzhou.setText("未开始");
					tv_monthy_zhongzhou
							.setBackgroundResource(R.drawable.crowdfund_list_label_yellow);

					break;
				case 1:
					tv_monthy_zhongzhou.setText("众筹中");
					tv_monthy_zhongzhou
							.setBackgroundResource(R.drawable.crowdfund_list_label_yellow);

					break;
				case 2:
					tv_monthy_zhongzhou.setText("众筹成功");
					tv_monthy_zhongzhou
							.setBackgroundResource(R.drawable.crowdfund_list_label_green);

					break;
				case 3:
					// 众筹失败
					tv_monthy_zhongzhou
							.setBackgroundResource(R.drawable.crowdfund_list_label_yellow);
					tv_monthy_zhongzhou.setText("众筹失败");
					break;
				case 4: // 取消
					tv_monthy_zhongzhou
							.setBackgroundResource(R.drawable.crowdfund_list_label_yellow);
					tv_monthy_zhongzhou.setText("取消");
					break;
				case 5:
					tv_monthy_zhongzhou
							.setBackgroundResource(R.drawable.crowdfund_list_label_yellow);
					tv_monthy_zhongzhou.setText("暂停");
					break;
				}

				// Runs for every crowdfunding state, including ones with no case above, whose
				// label keeps the previous text.
				ll_zk.setVisibility(View.GONE);
				tv_monthy_zhongzhou.setVisibility(View.VISIBLE);

				break;

			}

			// "-1" gives a generic discount line; any other value is shown as the discount, such
			// as "9.5" giving "9.5折".
			if (!TextUtils.isEmpty(getItem(position).getVipDiscount())) {

				if (getItem(position).getVipDiscount().equals("-1")) {
					month_tv_zhe.setText(Html.fromHtml("粉丝会员享<font color='#ff4d61'>折扣</font>"));
					month_tv_zhe.setVisibility(View.VISIBLE);

				} else {

					month_tv_zhe.setText(Html
							.fromHtml("粉丝会员再享<font color='#ff4d61'>"
									+ getItem(position).getVipDiscount() + "折</font>"));
					month_tv_zhe.setVisibility(View.VISIBLE);
				}

			} else {

				month_tv_zhe.setVisibility(View.GONE);

			}

			// "-1" gives the "多倍" text; any other value is printed as the multiple, such as "2"
			// giving "2倍".
			if (!TextUtils.isEmpty(getItem(position).getMbeanMultiple())) {

				if (getItem(position).getMbeanMultiple().equals("-1")) {

					month_tv_madou.setText(Html
							.fromHtml("送<font color='#ff4d61'>多倍</font>妈豆"));
					month_tv_madou.setVisibility(View.VISIBLE);
				} else {
					month_tv_madou.setText(Html.fromHtml("送<font color='#ff4d61'>"
							+ getItem(position).getMbeanMultiple() + "倍</font>妈豆"));
					month_tv_madou.setVisibility(View.VISIBLE);
				}
				month_tv_madou.setVisibility(View.VISIBLE);
			} else {
				month_tv_madou.setVisibility(View.GONE);
			}

			month_three_active_tvs.setText(getItem(position)
					.getGoodsTypeName());
			month_desc.setText(getItem(position).getPushTitle().toString()
					.trim());
			
		ViewFindUtils.setImage(month_main_iv_pic, context,getItem(position).getCoverPic(),R.drawable.default_img_middle);


			month_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setMonthDate();
				}
			});
			return convertView;
		}
	}

	/**
	 * Header states used by setMonthState; setUserHomeMessage passes the same values as the
	 * literals 1, 2 and 4.
	 */
	final int month_login_member = 1;
	final int month_login_no_member = 2;
	final int month_login_no = 3;
	final int month_login_no_message = 4;
	

	/**
	 * Header and footer are inflated with no parent here and added to the list later in
	 * initView().
	 */
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		footerView = inflater
				.inflate(R.layout.my_footview, null);
		view_head = inflater.inflate(R.layout.month_vertion_two_head, null);

		return inflater.inflate(R.layout.fragment_month_main_two,null);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Views must exist before listeners are set, and both before httpBase, whose responses
		// touch them.
		initView();
		setInstening();
		// The receiver registers here once; later initData calls reuse it.
		registerBoradcastReceiver();  //监听登陆 和注册
		httpBase();
	}

	@Override
	public void onDestroy() {
		// Nulling the field lets registerBoradcastReceiver register again if the fragment is
		// reused.
		if (changeHeaderreceiver != null) {
			context.unregisterReceiver(changeHeaderreceiver);
			changeHeaderreceiver = null;
		}
		super.onDestroy();
	}


	// -----------------------------基础数据----------------------------
	private void httpBase() {
		// With no network, message 22 shows the error page only when no rows are loaded.
		if (!CommonUtils.isNetWorkConnected(context)) {    //进行网络处理
			handler.sendEmptyMessage(22);                   //设置无网显示错误信息等于数据为空操作
		} else {
			error.setVisibility(View.GONE);
			viewloading.setVisibility(View.VISIBLE);
			
			// A stored memberId means logged in: the profile loads first and message 1 then loads
			// goods; without it the logged-out header is set and goods load at once.
			if(!TextUtils.isEmpty(SharedPreference.getString(getActivity(), "memberId"))){
				httpUser();
			}else{
				setMonthState(month_login_no);
				httpGoods(0);
			}
			
		
		}

	}

	/**
	 * Profile fetch tagged 88. Success posts message 1, and failure shows the error page.
	 */
	private void httpUser() {

		StringBuilder sb1 = new StringBuilder(6);
		sb1.append(Constant.QUERY_PROFILE);
		BeanRequest<UserHome, DefaultMamahaoServerError> req = new BeanRequest<>(
				context, sb1.toString(), this, UserHome.class);
		req.setParam("userId", SharedPreference.getString(getActivity(), "memberId"));
		req.setTag(new ReqTag.Builder().reqGroupId(getClass().getName())
				.build(88));
		MamaHaoApi.getInstance().add(req);
		// 获取用户基本信息
	}

	/**
	 * Full first-page load tagged 45. The month argument is sent only while monthdatas is "确认", so
	 * httpGoods(0) from other paths requests the server default.
	 */
	private void httpGoods(int month) {
		this.page = 1; // 重置页码
		viewloading.setVisibility(View.VISIBLE);
		BeanRequest<MonthGoodsZuHe, DefaultMamahaoServerError> req = new BeanRequest<>(
				context, "/V3/purchase/basic/queryPushGoods.htm", this, MonthGoodsZuHe.class);
		// An empty areaId is sent when no location is stored.
		req.setParam("areaId",ViewFindUtils.getLoactionBeans(context)==null?"" : ViewFindUtils.getLoactionBeans(context).getAreaId());
		req.setParam("page", "1");
		if(!TextUtils.isEmpty(monthdatas)){
			if(monthdatas.equals("确认")){
				req.setParam("month", new StringBuilder().append(month)
						.toString());
			}
		}
		req.setParam("count", new StringBuilder().append(count).toString());

		req.setTag(new ReqTag.Builder().reqGroupId(getClass().getName())
				.build(45));
		MamaHaoApi.getInstance().add(req);
		// 第一次需要加载的数据
	}

	
	
	/**
	 * Same profile query as httpUser but tagged 66, whose success goes to message 6 and
	 * httpGoodsNew; logged out, it skips the profile.
	 */
	private void httpUserNew() {
		// 重新获取用户资料，未登录时直接请求商品
		if(!TextUtils.isEmpty(SharedPreference.getString(getActivity(), "memberId"))){
			StringBuilder sb2 = new StringBuilder(6);
			sb2.append(Constant.QUERY_PROFILE);
			BeanRequest<UserHome, DefaultMamahaoServerError> req = new BeanRequest<>(
					context, sb2.toString(), this, UserHome.class);
			req.setParam("userId", SharedPreference.getString(getActivity(), "memberId"));
			req.setTag(new ReqTag.Builder().reqGroupId(getClass().getName())
					.build(66));
			MamaHaoApi.getInstance().add(req);
		}else{
			setMonthState(month_login_no);
			httpGoodsNew();
		}
		
	
		// 获取用户基本信息
	}

	/**
	 * Re-requests goods after an account or profile change. It uses ids 77 and restarts at page 1,
	 * and it never sends a month filter.
	 */
	private void httpGoodsNew() {
		// 刷新后重新请求商品
		viewloading.setVisibility(View.VISIBLE);
		BeanRequest<MonthGoodsZuHe, DefaultMamahaoServerError> req = new BeanRequest<>(
				context, "/V3/purchase/basic/queryPushGoods.htm", this, MonthGoodsZuHe.class);
		req.setParam("areaId", ViewFindUtils.getLoactionBeans(context)==null? "" : ViewFindUtils.getLoactionBeans(context).getAreaId());
		this.page = 1; // 重置页码
		req.setParam("page", new StringBuilder().append(page).toString());
		req.setParam("count", new StringBuilder().append(count).toString());

		req.setTag(new ReqTag.Builder().reqGroupId(getClass().getName())
				.build(77));
		MamaHaoApi.getInstance().add(req);
	}


	/**
	 * flag stops overlapping page requests. It is set here and cleared by handler messages 2
	 * and 3, when a page-46 response arrives, or when a page-46 request fails.
	 */
	private void httpGoodsNext() { // 更多数据加载
		// Message 5 shows the footer spinner before the request is sent.
		if (!flag) {
			flag = true; // 加载按钮锁定
			handler.sendEmptyMessage(5);
			BeanRequest<MonthGoodsZuHe, DefaultMamahaoServerError> req = new BeanRequest<>(
					context, "/V3/purchase/basic/queryPushGoods.htm", this, MonthGoodsZuHe.class);
			req.setParam("areaId", ViewFindUtils.getLoactionBeans(context)==null? "" : ViewFindUtils.getLoactionBeans(context).getAreaId());
			// The page number goes up before the request is sent. page is reset to 1 in
			// httpGoods and httpGoodsNew.
			this.page++; // 页码加一
			// Filters by isFirstselect rather than monthdatas; setMonthDate and the receiver
			// change both together.
			if (isFirstselect) {
				req.setParam("month", new StringBuilder().append(monthsecectxzmonth).toString());
			}
			req.setParam("page", new StringBuilder().append(page).toString());
			req.setParam("count", new StringBuilder().append(count).toString());
			req.setTag(new ReqTag.Builder().reqGroupId(getClass().getName())
					.build(46));
			MamaHaoApi.getInstance().add(req);
		}
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		// Dispatches on the tag id given when each request was built.
		switch (tag.getReqId()) {
		case 45:
			// A response counts only with at least one row; a null or empty one goes to message
			// 22, which keeps any rows already shown.
			if (data != null) {
				MonthGoodsZuHe months = (MonthGoodsZuHe) data;
				if (months != null && months.getData().size() > 0) {

					this.monthlists = new ArrayList<>();
					this.banners = new ArrayList<>();
					this.monthlist = new ArrayList<>();
					this.bless = new MonthBless();
					this.monthlists = months.getData();
					this.banners = months.getBanners();
					this.bless = months.getBless();
					this.monthlist = months.getMonths();
					
					// Only the first loaded response sets the default month passed to the month
					// dialog.
					if(defaultselects == 99999999){
						
						defaultselects = months.getDefaultMonth();
					}
					
					handler.sendEmptyMessage(0);

				} else {
					handler.sendEmptyMessage(22);
				}

			} else {
				handler.sendEmptyMessage(22);
			}
			pulllv.onRefreshComplete();
			break;
		case 46:// 请求更多
			if (data != null) {
				MonthGoodsZuHe months = (MonthGoodsZuHe) data;
				// An empty next page means the end of the list; message 2 unlocks paging and marks
				// the footer finished.
				if (months != null && months.getData().size() > 0) {
					this.monthlistsnext = new ArrayList<>();
					this.monthlistsnext = months.getData();
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(2);
				}
			} else {
				handler.sendEmptyMessage(2);
			}
			break;
		// 切换账户的时候重新请求
		case 66:
			// A null profile is ignored, leaving the previous userhome and its header.
			if (data != null) {
				this.userhome = new UserHome();
				this.userhome = (UserHome) data;
				handler.sendEmptyMessage(6);
			}
			break;
		case 77:
			if (data != null) {
				MonthGoodsZuHe months = (MonthGoodsZuHe) data;
				// On an empty or null result only the loading views stop, and the current list
				// stays on screen.
				if (months != null && months.getData().size() > 0) {

					this.monthlists = new ArrayList<>();
					this.banners = new ArrayList<>();
					this.monthlist = new ArrayList<>();
					
					this.bless = new MonthBless();
					this.monthlists = months.getData();
					this.banners = months.getBanners();
					this.bless = months.getBless();
					this.monthlist = months.getMonths();
					
					if(defaultselects == 99999999){
						
						defaultselects = months.getDefaultMonth();
					}
					
					
					handler.sendEmptyMessage(0);
				}else{
					viewloading.setVisibility(View.GONE);
					pulllv.onRefreshComplete();
				}
			}else{
				viewloading.setVisibility(View.GONE);
				pulllv.onRefreshComplete();
			}
			break;
		// The profile from httpUser replaces userhome before message 1 reads it.
		case 88:
			if (data != null) {
				this.userhome = new UserHome();
				this.userhome = (UserHome) data;
				handler.sendEmptyMessage(1);
			}
			break;

		// Notice data is shown in a dialog at once; the progress bar shown in httpShowGongGao is
		// hidden first.
		case 888: // 公告
			baseActivity.hideProgressBar(this);
			monthnotice = (MonthNotice) data;
			setGoodsNotice(monthnotice);

			break;
			
		// Blessing claimed: close the dialog and reload the goods with the current month filter,
		// using the same choice as pull-down refresh.
		case 999:
			birthDayDialog.dismiss();
			baseActivity.hideProgressBar(this);
			Toast.makeText(getActivity(), "领取成功", 0).show();
			if (TextUtils.isEmpty(monthdatas)) {
				httpGoods(0); // 获取数据请求网络，调入默认请求值
			} else {
				if (monthdatas.equals("确认")) {
					httpGoods(monthsecectxzmonth);
				} else {
					httpGoods(0); // 获取数据请求网络，调入默认请求值
				}
			
		
			}
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag,
			MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		// Posted for every failed request id before the switch, so the error or empty state is
		// checked even for ids with no case.
		handler.sendEmptyMessage(22);
		switch (tag.getReqId()) {

		case 45:
			// 加载错误主页面
			handler.sendEmptyMessage(22);
			break;
		case 46:
			flag = false;
			// Undoes the page++ from httpGoodsNext so the next scroll to the bottom asks for the
			// same page again.
			page--;
			probar.setVisibility(View.GONE);
			tv_probar.setText("");
			break;
		case 88:
			// 加载错误主页面
			handler.sendEmptyMessage(22);
			break;
		}

	}

	
	
	@Override
	protected void processClick(View v) {
		// Login-dependent targets check memberId: the message box and the avatar or name open the
		// login screen when it is empty.
		switch (v.getId()) {
		case R.id.e_message:// 跳转信箱
			if (TextUtils.isEmpty(SharedPreference.getString(getActivity(), "memberId"))) {
				baseActivity.jumpToNextActivity(LoginActivity.class, false);
			} else {
				baseActivity.jumpToNextActivity(MessageListActivity.class, false);
			}
			MobclickAgent.onEvent(baseActivity, "Home_Message");
			break;

		case R.id.iv_userhome_headpic: //头像
			if (TextUtils.isEmpty(SharedPreference.getString(getActivity(), "memberId"))) {
				startActivity(new Intent(context, LoginActivity.class).putExtra(
						"isPerfect", true));
			} else {
					startActivity(new Intent(context, UserInfoActivity.class));
			}
			
			break;
			
		case R.id.month_name:
			if (TextUtils.isEmpty(SharedPreference.getString(getActivity(), "memberId"))) {
				startActivity(new Intent(context, LoginActivity.class).putExtra(
						"isPerfect", true));
			} else {
					startActivity(new Intent(context, UserInfoActivity.class));
			}
			
			break;
			
		case R.id.month_message_desc:
			startActivity(new Intent(context,UserInfoActivity.class)) ;
			break;
			
		case R.id.month_iv_member:
			Intent intent = new Intent(context,
					MHMemberCenterActiity.class);
			context.startActivity(intent);
			break;
		
		}

	}
	

	//选择时间切换
	public void setMonthDate() {

		// Passes the current selection, month list, default month and whether a month is
		// confirmed, so the dialog can show the current state.
		monthdate = new MonthSelectDate(baseActivity,
				R.style.dialog_re, monthsecectxz, monthlist, defaultselects,isFirstselect);
		monthdate.showcall(new ShowCallback() {

			@Override
			public void callback(int count, int counts, String texts, int defaultid) {
				// Each callback closes the dialog, records the button text and month value, then
				// reloads page 1.
				if (monthdate.isShowing()) {
					monthdate.dismiss();
				}
				monthdatas = texts; // 确认
				monthsecectxzmonth = counts;
				
				isFirstselect = true;
				
				
				// Only a confirmed selection sends a month; the other button resets to the
				// dialog's default id and reloads unfiltered.
				if (texts.equals("确认")) {
					monthsecectxz = count;
				
					
					httpGoods(counts); // 获取数据请求网络，调入默认请求值
				} else {
					
					isFirstselect = false; 
					
					monthsecectxz = defaultid;
						
					httpGoods(0);
					// 获取数据请求网络，调入默认请求值
				}
			}

		});
		monthdate.show(); // 显示
	}
	@SuppressLint("ResourceAsColor")
	private void setMonthState(int type) {
		switch (type) {
		case month_login_member:// 会员用户
			
			month_iv_member.setVisibility(View.VISIBLE);
			month_message_desc.setVisibility(View.VISIBLE);
			month_name.setText(userhome.getNickname());
			month_message_desc_ws.setVisibility(View.GONE);
			
			// The VIP icon follows userhome.isVip, not the state number, so both logged-in states
			// pick the right image.
			if(userhome!=null && userhome.isVip()){
				month_iv_member.setBackgroundResource(R.drawable.monthly_img_vip);
			}else{
				month_iv_member.setBackgroundResource(R.drawable.monthly_img_vip_grey);
			}
			
			MamIdentityStatus.loadUserHeadImage(userhome.getAvatar(),iv_userhome_headpic, userhome.getBreedStatus());
				setBaby();
				
			
		
			break;

		case month_login_no_member:// 非会员用户
			
			month_iv_member.setVisibility(View.VISIBLE);
			month_message_desc.setVisibility(View.VISIBLE);
			month_name.setText(userhome.getNickname());
			month_message_desc_ws.setVisibility(View.GONE);

			if(userhome!=null && userhome.isVip()){
				month_iv_member.setBackgroundResource(R.drawable.monthly_img_vip);
			}else{
				month_iv_member.setBackgroundResource(R.drawable.monthly_img_vip_grey);
			}
			MamIdentityStatus.loadUserHeadImage(userhome.getAvatar(),iv_userhome_headpic, userhome.getBreedStatus());
				setBaby();
			
            
			break;

		case month_login_no:// 未登录
			

			// userhome may still be the empty default here, so the avatar loader gets its unset
			// values.
			MamIdentityStatus.loadUserHeadImage(userhome.getAvatar(),iv_userhome_headpic, userhome.getBreedStatus());
			month_message_desc.setVisibility(View.GONE);
			
			month_name.setText(Html.fromHtml("<font color='#ff4d61'>登录</font>可享受粉丝会员价及精准服务"));
			month_iv_member.setVisibility(View.GONE);
			month_message_desc_ws.setVisibility(View.GONE);
            
			
			break;
		case month_login_no_message:// 未完善信息
			month_iv_member.setVisibility(View.VISIBLE);
			month_message_desc.setVisibility(View.GONE);
			month_message_desc_ws.setVisibility(View.VISIBLE);
			month_name.setText("完善信息");
			month_message_desc_ws.setText("可查看更多商品及生日礼物");
			
			if(userhome!=null && userhome.isVip()){
				month_iv_member.setBackgroundResource(R.drawable.monthly_img_vip);
			}else{
				// In this state a non-VIP user gets the _n image, not the grey one used in states
				// 1 and 2.
				month_iv_member.setBackgroundResource(R.drawable.monthly_img_vip_n);
			}

			MamIdentityStatus.loadUserHeadImage(userhome.getAvatar(),iv_userhome_headpic, userhome.getBreedStatus());

			break;
			
		}
		}

	/**
	 * With exactly one baby the description gets a breeding-status prefix, then gender and age.
	 * Any other non-empty list reads the first two babies. A null or empty list shows only the
	 * pregnant or preparing text.
	 */
	private void setBaby() {
		
		if( userhome.getBabies()!=null && userhome.getBabies().size()>0 ){
			
			if(userhome.getBabies().size()==1){
				StringBuilder strbuild = new StringBuilder();
				
				// Breed status 1 or 3 adds a prefix; any other value adds nothing.
				switch (userhome.getBreedStatus()) {
				case 0:// 未认证
					break;
				case 1:// 怀孕期
					strbuild.append("怀孕中  |  ");
					break;
				case 3:// 备孕期
					strbuild.append("备孕中  |  ");
					break;
				}
				
				Baby baby= (Baby) userhome.getBabies().get(0);
				// Gender 1 gives "王子" and any other value "公主", followed by the age text, such as
				// "王子3个月".
				strbuild.append(baby.getBabyGender()==1?"王子":"公主");
				strbuild.append(baby.getBabyAgeDes());
				month_message_desc.setText(strbuild.toString());
				
			}else{
				StringBuilder strbuild = new StringBuilder();
				Baby baby1= (Baby) userhome.getBabies().get(0);
				
				Baby baby2= (Baby) userhome.getBabies().get(1);
				strbuild.append(baby1.getBabyGender()==1?"王子":"公主");
				strbuild.append(baby1.getBabyAgeDes()+"  |  ");
				strbuild.append(baby2.getBabyGender()==1?"王子":"公主");
				strbuild.append(baby2.getBabyAgeDes());
				month_message_desc.setText(strbuild.toString());
			}
		
		}else{
			switch (userhome.getBreedStatus()) {
			case 0:// 未认证
				break;
			case 1:// 怀孕期
				month_message_desc.setText("怀孕中");
				
				break;
			case 3:// 备孕期
				month_message_desc.setText("备孕中");
				break;
			}
		}
		
			
		}
	
	// 设置banner和生日祝福
	private void setBanndlesAndBless() {

		// banners must be non-null; this runs only from message 0, after response 45 or 77 has set
		// it.
		System.out.println(banners.size()+"  ------setBanndlesAndBlesssetBanndlesAndBlesssetBanndlesAndBless---------------------");
		
		if (banners.size() == 0) {
			month_bannds.setVisibility(View.GONE);
		} else {
			month_bannds.setVisibility(View.VISIBLE);
		}
			// Existing banner views are removed first so a reload does not show them twice.
			month_bannds.removeAllViews();
			for (final MonthBanner banner : banners) {
				View bannles = View.inflate(context,
						R.layout.fragment_month_banndle_new, null);
				ImageView iv = (ImageView) bannles.findViewById(R.id.iv);
				ViewFindUtils.setImage(iv, context,banner.getBannerPic(),R.drawable.default_img_middle);
				
				final  MonthBanner banners = banner;
				bannles.setOnClickListener(new OnClickListener() { //设置点击事件
					@Override
					public void onClick(View v) {
						// Link type 2 opens goods details, 3 a web page with the banner's URL and
						// title, and 4 the member center; other types do nothing.
						switch (banners.getLinkType()) {
						case 2:// 2为商品详情
							Intent intent = new Intent();
							intent.setClass(context,
									GoodsDetailsActivity.class);
							intent.putExtra("inlet", 6);
							intent.putExtra(
									"goodsInlet",
									new GoodsInlet.Builder().itemId(banners.getItemId() + "")
											.templateId(banners.getTemplateId() +"")
											.build());
							startActivity(intent);
							break;
						case 3:// 3为webview，有一个url

							Intent intents = new Intent();
							intents.setClass(context, WebViewActivity.class);
							intents.putExtra("URI", banners.getUrl());
							intents.putExtra("title",
									banners.getBannerTitle());
							startActivity(intents);
							break;
						case 4: // 4为会员中心
							
							Intent intent1 = new Intent(context,
									MHMemberCenterActiity.class);
							startActivity(intent1);
							
							break;
						}
					}
				});
				month_bannds.addView(bannles);
			}

			// The blessing image and its companion view show only when a blessing picture is
			// present.
			if (bless != null && !TextUtils.isEmpty(bless.getBlessPic())) {
				month_day_new.setVisibility(View.VISIBLE);
				month_day.setVisibility(View.VISIBLE);
			
				ViewFindUtils.setImage(month_day, context,bless.getBlessPic(),R.drawable.default_img_middle);
			} else {
				month_day_new.setVisibility(View.GONE);
				month_day.setVisibility(View.GONE);
			}

			// The divider hides when banners and a blessing both exist and shows with banners but
			// no blessing; with no banners it keeps its previous visibility.
			if (banners.size() > 0 && bless != null) {
				month_bannds_vertion_two_divive.setVisibility(View.GONE);
			}
			if (banners.size() > 0 && bless == null) {
				month_bannds_vertion_two_divive.setVisibility(View.VISIBLE);
			}
			// The whole blessing area hides only when there are neither banners nor a blessing
			// object.
			if (banners.size() == 0 && bless == null) {
				blessxs.setVisibility(View.GONE);
			} else {
				blessxs.setVisibility(View.VISIBLE);
			}

			month_day.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// bless is read when the user clicks, so it uses the blessing from the latest
					// reload, not the one loaded when the listener was set.
					birthDayDialog = new BirthDayDialog(context, bless.getBlessTitle(),
							bless.getBlessDes(), new BirthDayDialogListner() {
								
								@Override
								public void onOKPressed() {
									httpgetBir();
								}
							});
					birthDayDialog.show();
				}
			});
	}

	BirthDayDialog birthDayDialog;
	
	
	
	
	/**
	 * Claims the blessing for its type and baby; the result arrives as request 999, whose success
	 * closes the dialog.
	 */
	void httpgetBir() {

		baseActivity.showProgressBar(this);

		BeanRequest<Comm, DefaultMamahaoServerError> req = new BeanRequest<>(
				context, Constant.QYERY_TAKE_MBEAN, this, Comm.class);
		req.setTag(new ReqTag.Builder().reqGroupId(getClass().getName())
				.build(999));
		req.setParam("blessType", String.valueOf(bless.getBlessType()));
		req.setParam("babyId", String.valueOf(bless.getBabyId()));
		MamaHaoApi.getInstance().add(req);
	}

	@Override
	public void onResume() {
		
		// The badge is refreshed on every resume, and only when the host activity implements
		// HomeInterface.
		if (getActivity() instanceof HomeInterface) {
			splashMessageCount(((HomeInterface) getActivity())
					.unReadMessageVisible());
		}
		super.onResume();
	}

	private void splashMessageCount(boolean unReadMessageVisible) {
		// The badge shows only when the host reports unread messages and a memberId is set.
		if (unReadMessageVisible && !TextUtils.isEmpty(memberId)) {
			unread_message.setVisibility(View.VISIBLE);
		} else {
			unread_message.setVisibility(View.GONE);
		}
	}


	/**
	 * Requests the notice tags as request 888, and its response opens the notice dialog.
	 */
	void httpShowGongGao() {
		baseActivity.showProgressBar(this);
		BeanRequest<MonthNotice, DefaultMamahaoServerError> req = new BeanRequest<>(
				context, "/V1/purchase/basic/queryNoticeTag.htm", this, MonthNotice.class);
		req.setTag(new ReqTag.Builder().reqGroupId(getClass().getName())
				.build(888));
		MamaHaoApi.getInstance().add(req);
	}

	@SuppressLint("NewApi")
	public void setGoodsNotice(MonthNotice monthnotice) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_month_notice_dialog, null);

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(StringFilter(monthnotice.getNoticeDes().trim()));
		notice = monthnotice.getData();

		// 第一项留给公告标题
		notice.add(0, null);

		ListView lv = (ListView) view.findViewById(R.id.lv);
		lv.setAdapter(new NoticeAda());

		view.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog1.dismiss();
			}
		});

		// The dialog window gets a transparent background and the custom view as its content, and
		// it closes on back, outside touch or the close button.
		mDialog1 = new AlertDialog.Builder(getActivity()).create();
		mDialog1.show();
		mDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDialog1.getWindow().setContentView(view);
		mDialog1.setCancelable(true);
		mDialog1.setCanceledOnTouchOutside(true);
	}

	/**
	 * Reads the notice and monthnotice fields set in setGoodsNotice, so it must only be used after
	 * that method has run.
	 */
	class NoticeAda extends BaseAdapter {

		@Override
		public int getCount() {
			return notice.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.fragment_month_notice_lvitem, null);
			}
			// Row 0 is the title row and shows layout l1; the rest show l2 with tag title, text
			// and picture.
			if (position == 0) {
				convertView.findViewById(R.id.l1).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.l2).setVisibility(View.GONE);
				TextView title = (TextView) convertView
						.findViewById(R.id.title);
				title.setText(ToDBC(StringFilter(monthnotice.getNoticeDes().trim())));

			} else {
				convertView.findViewById(R.id.l1).setVisibility(View.GONE);
				convertView.findViewById(R.id.l2).setVisibility(View.VISIBLE);

				TextView subtitle = (TextView) convertView
						.findViewById(R.id.subtitle);
				subtitle.setText(notice.get(position).getTagTitle());
				TextView subdesc = (TextView) convertView
						.findViewById(R.id.subdesc);
				subdesc.setText(notice.get(position).getTagDes());
				ImageView notice_iv = (ImageView) convertView
						.findViewById(R.id.notice_iv);
				
			ViewFindUtils.setImage(notice_iv, context,notice.get(position).getTagPic(),R.drawable.default_img_small);
			}
			return convertView;
		}

	}

	/**
	 * Swaps full-width brackets and exclamation marks for ASCII ones, drops 『 and 』, then trims;
	 * for example "【新】！" becomes "[新]!".
	 */
	public String StringFilter(String str) throws PatternSyntaxException {
		String s = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!");

		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		return m.replaceAll("").trim();
	}

	// 全角字符转半角
	public String ToDBC(String input) {

		// Maps the full-width space 12288 to 32, and full-width characters 65281 to 65374 down by
		// 65248 to 33 to 126; for example "！" (65281) becomes "!" (33).
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}


	
	/**
	 * Gives the text after the number from getMonthBabyHead. For example, 0 gives "生儿必备", negative
	 * values "期必备", 5 gives "个月宝宝必备", 24 gives "岁宝宝必备" and 18 gives "岁6个月宝宝必备".
	 */
	private String getMonthBaby(int count) {
		return count == 0 ? "生儿必备  " : (count < 0 ? "期必备  "
				: count / 12 == 0 ? "个月宝宝必备  " : (count % 12 == 0 ? "岁宝宝必备  "
						: "岁" + (count % 12) + "个月宝宝必备  "));
	}

		/**
		 * Gives the number part for getMonthBaby: 0 gives "新", negative values "孕", under 12 the
		 * months ("5"), and from 12 the whole years (18 → "1", 24 → "2").
		 */
		private String getMonthBabyHead(int count) {
			return count == 0 ? "新" : (count < 0 ? "孕" : count / 12 == 0 ? count
					+ "" : (count % 12 == 0 ? count / 12 + "" : count / 12 + ""));
		
	}

		
		/**
		 * A goodsTypeId of "0" does nothing. Crowdfunding rows (pushType 3) open the chips list;
		 * others open the goods list for that type id and name.
		 */
		class MonthThreeOncli implements OnClickListener{
			PurchaseGoodsDtoNew beans;
			
			public MonthThreeOncli(PurchaseGoodsDtoNew beans) {
				super();
				this.beans = beans;
			}
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();

				if (!beans.getGoodsTypeId().equals("0")) {
					
					if(beans.getPushType()  == 3){
						intent.setClass(context, ChipsListActivity.class);
						if (intent != null) {
							startActivity(intent);
						}

					}else{
						
						intent.setClass(context, GoodsListActivity.class);
						intent.putExtra("goodsTypeId", beans.getGoodsTypeId());
						intent.putExtra("typeName", beans.getGoodsTypeRealName());
						if (intent != null) {
							startActivity(intent);
						}
					}

				}
				
			}
		}
		
	class MonthOncli implements OnClickListener{
			PurchaseGoodsDtoNew beans;
			
			public MonthOncli(PurchaseGoodsDtoNew beans) {
				super();
				this.beans = beans;
			}
			
			@Override
			public void onClick(View v) {
				
				// A non-empty guideUrl always opens the web view. Without one, type 2 does
				// nothing, type 3 opens crowdfunding details by planId, and other types open goods
				// details with inlet 6.
				switch (beans.getPushType()) {
				case 2:// 商品的，要跳到不
					if (!TextUtils.isEmpty(beans.getGuideUrl())) {
						startActivity(new Intent(context, WebViewActivity.class)
								.putExtra("URI", beans.getGuideUrl()));
					}
					
					break;
				case 3:// 众筹
					
					if (!TextUtils.isEmpty(beans.getGuideUrl())) {
						startActivity(new Intent(context, WebViewActivity.class)
								.putExtra("URI", beans.getGuideUrl()));
					} else {
						Intent intent = new Intent(context,
								ChipGoodDetails.class);
						intent.putExtra("planId",""+beans.getPlanId());
						context.startActivity(intent);
					}
					
					
					
					
					break;
				default:// 单品
					if (!TextUtils.isEmpty(beans.getGuideUrl())) {
						startActivity(new Intent(context, WebViewActivity.class)
								.putExtra("URI", beans.getGuideUrl()));
					} else {
						Intent intent = new Intent();
						intent.setClass(context,
								GoodsDetailsActivity.class);
						intent.putExtra("inlet", 6);
						intent.putExtra(
								"goodsInlet",
								new GoodsInlet.Builder()
										.itemId(beans.getItemId() + "")
										.templateId(beans.getTemplateId())
										.build());
						startActivity(intent);
					}

					break;
				}
				
			}
		}
		
		/**
		 * Estimates the scroll distance from the first child, assuming all rows share its height.
		 * For example, first visible position 2, height 300 and top -50 give 650.
		 */
		public int getScrollY() {
			View c = monthlv.getChildAt(0);
			if (c == null) {
				return 0;
			}
			int firstVisiblePosition = monthlv.getFirstVisiblePosition();
			int top = c.getTop();
			return -top + firstVisiblePosition * c.getHeight();
		}

	}
