/*
 * Builds the member-center screen: a row of five order-status badges, a grid of function entries,
 * and the user's name and avatar. The grid is filled from three parallel resource arrays, and each
 * tap is routed by the tapped entry's text resource id. Whenever the fragment is resumed or shown
 * again with a stored member id, splashView requests count data with this fragment as callback,
 * and backResults writes the counts into the badges and the grid. A broadcast receiver, registered
 * on the first resume and removed in onDestroy, lets other screens push a new name or avatar or
 * reset the whole page. Most state is read from SharedPreference rather than passed in.
 */
package cn.valnovia.mamhao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ChatHistory;
import cn.valnovia.mamhao.activity.ComplaintsSuggestionActivity;
import cn.valnovia.mamhao.activity.ConfirmAddress;
import cn.valnovia.mamhao.activity.ContactCustomerActivity;
import cn.valnovia.mamhao.activity.ExtensionWebViewActivity;
import cn.valnovia.mamhao.activity.IntegralActivity;
import cn.valnovia.mamhao.activity.LoginActivity;
import cn.valnovia.mamhao.activity.MyCouponsActivity;
import cn.valnovia.mamhao.activity.MyFavouriteActivity;
import cn.valnovia.mamhao.activity.MyMamDouActivity;
import cn.valnovia.mamhao.activity.MyOrder;
import cn.valnovia.mamhao.activity.PersonalInfoActivity;
import cn.valnovia.mamhao.activity.SettingActivity;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.adapter.CommonViewHolder;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.MemberCenter;
import cn.valnovia.mamhao.utils.CircleBitmapDisplayer;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MamStatus;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.MyGridView;
import cn.valnovia.mamhao.widget.ObservableScrollView;
import cn.valnovia.mamhao.widget.ScrollViewListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置
 */
public class SettingPage extends BaseFragment {

	private MyGridView my_fuction_gridview;

	/**
	 * Created once by initFunctionData and reused; notifyMyFuctionData calls notifyDataSetChanged
	 * on it, so that method depends on initFunctionData having run first.
	 */
	private MyFuctionAdapter myFuctionAdapter;
	private TextView tv_my_headbottom_wait_evaluation;
	private TextView tv_my_headbottom_wait_pay;
	private TextView tv_my_headbottom_wait_fahuo;
	private TextView tv_my_headbottom_wait_shouhuo;
	private TextView tv_my_headbottom_wait_return;
	private CircleImageView my_head_imageview;
	private TextView tv_user_name;
	public TextView tv_unread_message_setting;


	/**
	 * Broadcast action this fragment listens for; the three constants below are values of the
	 * intent's "action" extra that pick which update to apply.
	 */
	public static final String splashData = "SettingPage.Data";
	public static final String splashDataheadPic = "SettingPage.Data.headpic";
	public static final String splashDataName = "SettingPage.Data.userName";
	public static final String splashDataClear = "SettingPage.Data.clearData";

	/**
	 * Parallel to text and hint_text: index i of all three describes grid entry i, and all three
	 * hold ten entries. The last entry is shown only when the stored promotion-center flag equals
	 * 1.
	 */
	private static final int[] drawable = new int[]{
			R.drawable.center_icon_orders,
			R.drawable.center_icon_madou,
			R.drawable.center_icon_integral,
			R.drawable.center_icon_coupons,
			R.drawable.center_icon_heart,
			R.drawable.center_icon_location,
			R.drawable.center_icon_service,
			R.drawable.center_icon_advice,
			R.drawable.center_icon_cog,
			R.drawable.center_icon_coupons_extension,
	};

	/**
	 * Besides the label, these ids serve as the switch keys in myFuctionActionToDo, because the
	 * grid click handler passes text[position].
	 */
	private static final int[] text = new int[]{R.string.all_order,
			R.string.madou,
			R.string.integral,
			R.string.coupons,
			R.string.collection,
			R.string.receive_address,
			R.string.contact_customer,
			R.string.complaint,
			R.string.set,
			R.string.withdrawa,
	};
	// the last four entries have no hint text
	private static final int[] hint_text = new int[]{R.string.see_allorder,
			R.string.madou_count,
			R.string.hint_integral,
			R.string.coupons_count,
			R.string.my_collection,
			R.string.manager_address,
			0,
			0,
			0,
			0
	};
	/**
	 * URL of the avatar last handed to ImageLoader, kept so that splashView skips reloading the
	 * same picture on every resume.
	 */
	private String hearPic = "";
	/**
	 * Keeps onResume from registering the receiver a second time; onDestroy sets it back to false.
	 */
	private boolean receiverRegistered = false;

	private List<MyFunction> myFuctionList = new ArrayList<>();
	private RelativeLayout my_title_relayout;
	private Drawable mActionBarBackgroundDrawable;
	private ObservableScrollView my_scrollview;
	private DisplayImageOptions imgOption;
	private TextView tv_setting_url;
	private int urlflag = 0;
	private TextView changeurl;

	/**
	 * Wires up the views before the grid is filled, because initFunctionData reads nothing from
	 * them but needs my_fuction_gridview, which is assigned first.
	 */
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View rootView = inflater.inflate(R.layout.fragment_setting_page, container, false);
		my_fuction_gridview = (MyGridView) rootView.findViewById(R.id.my_fuction_gridview);
		initViews(rootView);
		initFunctionData();
		return rootView;
	}

	private void initViews(View rootView) {
		rootView.findViewById(R.id.my_headbottom_wait_pay).setOnClickListener(this);
		rootView.findViewById(R.id.my_headbottom_wait_fahuo).setOnClickListener(this);
		rootView.findViewById(R.id.my_headbottom_wait_shouhuo).setOnClickListener(this);
		rootView.findViewById(R.id.my_headbottom_wait_evaluation).setOnClickListener(this);
		rootView.findViewById(R.id.my_headbottom_wait_return).setOnClickListener(this);
		rootView.findViewById(R.id.iv_message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				baseActivity.jumpToNextActivity(ChatHistory.class,false);
			}
		});
		my_head_imageview = (CircleImageView) rootView.findViewById(R.id.my_head_imageview);
		my_head_imageview.setOnClickListener(this);
		tv_unread_message_setting = (TextView) rootView.findViewById(R.id.tv_unread_message_setting);
		// Initial avatar options with a fixed placeholder; splashView replaces this object with
		// one that uses the mam-status default picture. RGB_565 uses two bytes per pixel instead
		// of four.
		imgOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pin_icon_ma)
				.showImageForEmptyUri(R.drawable.pin_icon_ma)
				.showImageOnFail(R.drawable.pin_icon_ma)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer()).build();
		tv_my_headbottom_wait_pay = (TextView) rootView.findViewById(R.id.tv_my_headbottom_wait_pay);
		tv_my_headbottom_wait_fahuo = (TextView) rootView.findViewById(R.id.tv_my_headbottom_wait_fahuo);
		tv_my_headbottom_wait_shouhuo = (TextView) rootView.findViewById(R.id.tv_my_headbottom_wait_shouhuo);
		tv_my_headbottom_wait_evaluation = (TextView) rootView.findViewById(R.id.tv_my_headbottom_wait_evaluation);
		tv_my_headbottom_wait_return = (TextView) rootView.findViewById(R.id.tv_my_headbottom_wait_return);
		tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
		// Every badge starts hidden until backResults supplies real counts.
		setMyHeadBottomWaitCount(tv_my_headbottom_wait_evaluation, 0);
		setMyHeadBottomWaitCount(tv_my_headbottom_wait_pay, 0);
		setMyHeadBottomWaitCount(tv_my_headbottom_wait_fahuo, 0);
		setMyHeadBottomWaitCount(tv_my_headbottom_wait_shouhuo, 0);
		setMyHeadBottomWaitCount(tv_my_headbottom_wait_return, 0);

		my_scrollview = (ObservableScrollView) rootView.findViewById(R.id.my_scrollview);
		my_title_relayout = (RelativeLayout) rootView.findViewById(R.id.my_title_relayout);
		my_scrollview.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
			}

			@Override
			public void onScrollToBottom(ObservableScrollView scrollView) {

			}
		});
	}

	/**
	 * Shows an order count on a badge. A count of zero or below makes the badge INVISIBLE, so it
	 * keeps its space in the layout. For example, 42 shows "42", 100 or 150 shows three middle-dot
	 * characters, and 0 or -3 hides it.
	 */
	private void setMyHeadBottomWaitCount(TextView tv, int count) {
		if (count <= 0) {
			tv.setVisibility(View.INVISIBLE);
		} else {
			tv.setVisibility(View.VISIBLE);
			if (count > 99) {
				tv.setText("\u00b7\u00b7\u00b7");
			} else {
				tv.setText(count + "");
			}

		}
	}

	/**
	 * Rebuilds the grid list from the parallel arrays. With ten array entries the list gets 10
	 * items when the stored "oPenPromotionCenter" value is 1, and 9 otherwise, which drops the
	 * last entry. Items 1 and 3 get "0" as their hint argument until real counts arrive.
	 */
	private void initFunctionData() {
		myFuctionList.clear();
		int lengh = drawable.length;

		// Counting down by one removes only the final array entry, so every item kept still sits
		// at its array index, and text[position] in the click handler stays aligned.
		if (SharedPreference.getInt(baseActivity, "oPenPromotionCenter") != 1) {
			lengh--;
		}
		for (int i = 0; i < lengh; i++) {
			MyFunction myFuction = new MyFunction();
			myFuction.drawableTopId = drawable[i];
			myFuction.textContent = text[i];
			myFuction.hintContent = hint_text[i];
			myFuction.formatContent = "";
			myFuctionList.add(myFuction);
		}
		// Indexes 1 and 3 are the two entries whose hint strings take a count, as set in
		// notifyMyFuctionData; the list always has at least 9 items, so these indexes exist.
		myFuctionList.get(1).formatContent = "0";
		myFuctionList.get(3).formatContent = "0";
		if (myFuctionAdapter == null) {

			myFuctionAdapter = new MyFuctionAdapter(context, myFuctionList, R.layout.fragment_my_fuctionitems);
		} else {
			myFuctionAdapter.notifyDataSetChanged();
		}
		my_fuction_gridview.setAdapter(myFuctionAdapter);
		my_fuction_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				myFuctionActionToDo(text[position]);
			}
		});
	}

	/**
	 * Applies the server's counts and flags to the grid. Both flags are saved so that a later
	 * initFunctionData builds the same number of entries. The list is rebuilt only when the flag
	 * changes its size. For example, 9 items with a flag of 1 gives lengh 10, and the list is
	 * cleared and refilled in place, never reassigned. The two counts are always written to items
	 * 1 and 3, and the adapter is then notified.
	 */
	public void notifyMyFuctionData(String madouCount, String couponsCount, int promoterType, int oPenPromotionCenter) {

		int lengh = drawable.length;
		if (oPenPromotionCenter != 1) {
			lengh--;
		}
		SharedPreference.saveToSP(baseActivity,
				"promoterType", Integer.valueOf(promoterType));
		SharedPreference.saveToSP(baseActivity,
				"oPenPromotionCenter", Integer.valueOf(oPenPromotionCenter));

		if (lengh != myFuctionList.size()) {
			myFuctionList.clear();
			for (int i = 0; i < lengh; i++) {
				MyFunction myFuction = new MyFunction();
				myFuction.drawableTopId = drawable[i];
				myFuction.textContent = text[i];
				myFuction.hintContent = hint_text[i];
				myFuction.formatContent = "";
				myFuctionList.add(myFuction);
			}
		}

		myFuctionList.get(1).formatContent = madouCount;
		myFuctionList.get(3).formatContent = couponsCount;

		myFuctionAdapter.notifyDataSetChanged();
	}

	private class MyFuctionAdapter extends CommonAdapter<MyFunction> {

		public MyFuctionAdapter(Context context, List<MyFunction> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		/**
		 * Binds one grid cell. The icon goes on top of the label, and the hint line is hidden when
		 * the entry's hint id is 0.
		 */
		@Override
		public void convert(CommonViewHolder holder, MyFunction itemData, int position, ViewGroup parent) {
			TextView tv_my_fuction_content = (TextView) holder.getView(R.id.tv_my_fuction_content);
			TextView tv_my_fuction_hintcontent = (TextView) holder.getView(R.id.tv_my_fuction_hintcontent);
			Drawable topDrawable = getResources().getDrawable(itemData.drawableTopId);
			// setCompoundDrawables draws nothing unless the drawable has bounds, so a square is
			// set using the same dimension for width and height.
			topDrawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.my_myfuction_drawabletop_height), (int) getResources().getDimension(R.dimen.my_myfuction_drawabletop_height));
			tv_my_fuction_content.setCompoundDrawables(null, topDrawable, null, null);
			tv_my_fuction_content.setText(getString(itemData.textContent));

			if (itemData.hintContent == 0) {
				tv_my_fuction_hintcontent.setVisibility(View.INVISIBLE);
			} else {
				tv_my_fuction_hintcontent.setVisibility(View.VISIBLE);
				// The hint string is used as a format pattern with formatContent as its only
				// argument: a count for items 1 and 3, an empty string for the rest.
				tv_my_fuction_hintcontent.setText(String.format(getString(itemData.hintContent), itemData.formatContent));
			}

		}
	}

	/**
	 * One grid entry: drawable and string resource ids, a hint id where 0 means no hint, and the
	 * text passed to the hint format.
	 */
	class MyFunction {
		public int drawableTopId;
		public int textContent;
		public int hintContent;
		public String formatContent;
	}

	/**
	 * Refreshes on becoming visible again, as onResume does.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			splashView();
		}
	}

	/**
	 * Does nothing without a member id. Otherwise it starts the count request, whose result
	 * arrives in backResults, and then fills name and avatar from preferences. The name falls back
	 * from nickname to phone number to the login prompt.
	 */
	private void splashView() {
		if (!TextUtils.isEmpty(memberId)) {

			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("memberId", memberId);
			myHttpRequest.getRequestData(Constant.GET_MEMBERCENTER_COUNTINFO, paramsMap, MemberCenter.class, this);

			if (!TextUtils.isEmpty(SharedPreference.getString(context, "memberNickName"))) {
				tv_user_name.setText(SharedPreference.getString(context, "memberNickName"));
			} else {
				if (!TextUtils.isEmpty(SharedPreference.getString(context, "phoneNum"))) {
					tv_user_name.setText(SharedPreference.getString(context, "phoneNum"));
				} else {
					tv_user_name.setText(getString(R.string.loginsugest));
				}

			}

			// The options are rebuilt on each call so that the placeholder, empty-URI and failure
			// images follow the current mam status.
			MamStatus mamStatus = MamStatus.getLocaMamStutas(baseActivity);
			int default_MamPic = mamStatus.getDefaultResouce();
			imgOption = new DisplayImageOptions.Builder()
					.showImageOnLoading(default_MamPic)
					.showImageForEmptyUri(default_MamPic)
					.showImageOnFail(default_MamPic)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new CircleBitmapDisplayer()).build();
			if (!TextUtils.isEmpty(SharedPreference.getString(context, "headPic"))) {
				// Loads the avatar only when the stored URL differs from the one last shown.
				// onResume clears hearPic when no URL is stored, so the next non-empty URL is
				// always loaded.
				if (!SharedPreference.getString(context, "headPic").equals(hearPic)) {
					ImageLoader.getInstance().displayImage(SharedPreference.getString(context, "headPic"), my_head_imageview, imgOption);
				}
				hearPic = SharedPreference.getString(context, "headPic");
			} else {
				// With no stored URL, the default picture is set directly and hearPic is left
				// unchanged.
				my_head_imageview.setImageResource(default_MamPic);
			}
		}
	}

	/**
	 * Receives the text resource id of the tapped grid entry. Without a member id, any tap opens
	 * the login screen instead.
	 */
	private void myFuctionActionToDo(int action) {
		if (TextUtils.isEmpty(memberId)) {
			baseActivity.jumpToNextActivity(LoginActivity.class, false);
		} else {
			switch (action) {
				case R.string.all_order:
					// The "item" extra picks the order list to open: 0 here for all orders, and 1
					// to 5 from the header badges in processClick.
					startActivity(new Intent(getActivity(), MyOrder.class).putExtra("item", 0));
					baseActivity.overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
					MobclickAgent.onEvent(context, "Setting_AllOrder");
					break;
				case R.string.madou:
					baseActivity.jumpToNextActivity(MyMamDouActivity.class, false);
					MobclickAgent.onEvent(context, "Setting_MamBeans");
					break;
				case R.string.integral:
					baseActivity.jumpToNextActivity(IntegralActivity.class, false);
					MobclickAgent.onEvent(context, "Setting_Integral");
					break;
				case R.string.coupons:
					baseActivity.jumpToNextActivity(MyCouponsActivity.class, false);
					MobclickAgent.onEvent(context, "Setting_MyCoupons");
					break;
				case R.string.collection:
					baseActivity.jumpToNextActivity(MyFavouriteActivity.class, false);
					MobclickAgent.onEvent(context, "Setting_MyFavourite");
					break;
				case R.string.receive_address:
					startActivity(new Intent(getActivity(), ConfirmAddress.class).putExtra("isManager", true));
					baseActivity.overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
					MobclickAgent.onEvent(context, "Setting_ReceiveAddress");
					break;
				case R.string.contact_customer:
					baseActivity.jumpToNextActivity(ContactCustomerActivity.class, false);
					MobclickAgent.onEvent(context, "Setting_ContactCustomer");
					break;
				case R.string.complaint:
					baseActivity.jumpToNextActivity(ComplaintsSuggestionActivity.class, false);
					MobclickAgent.onEvent(context, "Setting_Suggestion");
					break;
				case R.string.set:
					baseActivity.jumpToNextActivity(SettingActivity.class, false);
					break;
				// Reads memberId and token from preferences again rather than using the field, and
				// appends both as query parameters to Constant.SPREAD for the web view.
				case R.string.withdrawa:
					String memberIds = SharedPreference.getString(baseActivity, "memberId");
					String token = SharedPreference.getString(baseActivity, "token");
					if (!TextUtils.isEmpty(memberIds)) {
						Intent intents = new Intent(baseActivity, ExtensionWebViewActivity.class);
						intents.putExtra("URI", Constant.SPREAD + "?memberId=" + memberIds + "&token=" + token);
						baseActivity.startActivity(intents);
					} else {
						baseActivity.jumpToNextActivity(LoginActivity.class, false);
					}
					break;
			}

		}
	}

	/**
	 * Handles the avatar and the five order badges registered in initViews; like the grid, every
	 * tap goes to login when no member id is set.
	 */
	@Override
	protected void processClick(View v) {
		if (TextUtils.isEmpty(memberId)) {
			baseActivity.jumpToNextActivity(LoginActivity.class, false);
		} else {
			switch (v.getId()) {
				case R.id.my_head_imageview:
					baseActivity.jumpToNextActivity(PersonalInfoActivity.class, false);
					MobclickAgent.onEvent(context, "Setting_UserInfo");
					break;
				case R.id.my_headbottom_wait_pay:
					startActivity(new Intent(getActivity(), MyOrder.class).putExtra("item", 1));
					baseActivity.overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
					MobclickAgent.onEvent(context, "Setting_WaitingPay");
					break;
				case R.id.my_headbottom_wait_fahuo:
					startActivity(new Intent(getActivity(), MyOrder.class).putExtra("item", 2));
					baseActivity.overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
					MobclickAgent.onEvent(context, "Setting_WaitingDeliver");
					break;
				case R.id.my_headbottom_wait_shouhuo:
					startActivity(new Intent(getActivity(), MyOrder.class).putExtra("item", 3));
					baseActivity.overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
					MobclickAgent.onEvent(context, "Setting_WaitingReceive");
					break;
				case R.id.my_headbottom_wait_evaluation:
					startActivity(new Intent(getActivity(), MyOrder.class).putExtra("item", 4));
					baseActivity.overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
					MobclickAgent.onEvent(context, "Setting_WaitingEvaluate");
					break;
				case R.id.my_headbottom_wait_return:
					startActivity(new Intent(getActivity(), MyOrder.class).putExtra("item", 5));
					baseActivity.overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
					MobclickAgent.onEvent(context, "Setting_Refund");
					break;
			}
		}
	}

	/**
	 * Dispatches on the "action" extra. A name or path update is applied only when its extra is
	 * non-empty. The clear action hides all badges and resets the grid through notifyMyFuctionData
	 * with zero counts and flag 0, which also stores 0 for both flags and drops the last grid
	 * entry. It then shows the login prompt and the fixed placeholder avatar.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(splashData)) {
				if (intent.getStringExtra("action").equals(splashDataName)) {
					if (!TextUtils.isEmpty(intent.getStringExtra("name"))) {
						tv_user_name.setText(intent.getStringExtra("name"));
					}
				} else if (intent.getStringExtra("action").equals(splashDataheadPic)) {
					if (!TextUtils.isEmpty(intent.getStringExtra("path"))) {
						// Uses whichever imgOption was built last, so the placeholder matches the
						// latest splashView call; hearPic is not updated here.
						ImageLoader.getInstance().displayImage(intent.getStringExtra("path"), my_head_imageview, imgOption);
					}
				} else if (intent.getStringExtra("action").equals(splashDataClear)) {
					setMyHeadBottomWaitCount(tv_my_headbottom_wait_evaluation, 0);
					setMyHeadBottomWaitCount(tv_my_headbottom_wait_pay, 0);
					setMyHeadBottomWaitCount(tv_my_headbottom_wait_fahuo, 0);
					setMyHeadBottomWaitCount(tv_my_headbottom_wait_shouhuo, 0);
					setMyHeadBottomWaitCount(tv_my_headbottom_wait_return, 0);
					notifyMyFuctionData("0", "0", 0, 0);
					tv_user_name.setText(getString(R.string.loginsugest));
					my_head_imageview.setImageResource(R.drawable.pin_icon_ma);
				}
			}
		}
	};

	private void registerBoradcastReceiver() {

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(splashData);
		// 注册广播
		baseActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);

	}

	private void unregisterReceiver() {
		baseActivity.unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * memberId is reloaded from preferences before splashView, because splashView decides from
	 * that field whether to request data and fill the header.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered on the first resume and unregistered only in onDestroy.
		if (!receiverRegistered) {
			registerBoradcastReceiver();
			receiverRegistered = true;
		}
		if (TextUtils.isEmpty(SharedPreference.getString(context, "headPic"))) {
			hearPic = "";
		}
		memberId = SharedPreference.getString(context, "memberId");

		splashView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Unregisters in onDestroy, not onPause, so updates broadcast while another screen covers this
	 * one still reach these views.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
		receiverRegistered = false;
	}

	/**
	 * Records the stored avatar URL in hearPic, so a following splashView with the same URL does
	 * not load it again. The image is shown only when a member id is also present.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		hearPic = SharedPreference.getString(context, "headPic");
		if (!TextUtils.isEmpty(hearPic) && !TextUtils.isEmpty(memberId)) {
			ImageLoader.getInstance().displayImage(hearPic, my_head_imageview, imgOption);
		}

	}

	/**
	 * Callback for the count request started in splashView. It hides the progress bar for any
	 * result, applies only MemberCenter results to the badges and grid, and always returns true.
	 * The bean and voucher counts are turned into strings because the grid hints are filled by
	 * String.format.
	 */
	@Override
	public <T> boolean backResults(T t) {
		baseActivity.hideProgressBar(this);
		if (t instanceof MemberCenter) {
			MemberCenter memberCenter = (MemberCenter) t;

			setMyHeadBottomWaitCount(tv_my_headbottom_wait_evaluation, memberCenter.getWaitCommentOrderCount());
			setMyHeadBottomWaitCount(tv_my_headbottom_wait_pay, memberCenter.getWaitPayOrderCount());
			setMyHeadBottomWaitCount(tv_my_headbottom_wait_fahuo, memberCenter.getWaitDeliverOrderCount());
			setMyHeadBottomWaitCount(tv_my_headbottom_wait_shouhuo, memberCenter.getWaitReceiveOrderCount());
			setMyHeadBottomWaitCount(tv_my_headbottom_wait_return, memberCenter.getRefundOrderCount());

			notifyMyFuctionData(memberCenter.getMbeanCount() + "", memberCenter.getVoucherCount() + "", memberCenter.getPromoterType(), memberCenter.getOpenPromotionCenter());
		}
		return true;
	}

}
