/*
 * Shows the detail page of one physical store. It waits for a device location fix, then requests
 * the store's details. When the store is local, it also requests its goods (with category tabs)
 * and its discount activities, building tab fragments in a pager under a draggable top panel.
 * Every request carries a string tag, and onResponseSuccess / onResponseFailure branch on that
 * tag, so responses can arrive in any order. shopId, areaId, curPosition, focuscount and the
 * titles/fragments arrays are shared between the callbacks. initData reads the views that initView
 * binds, so it must run after initView.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.adapter.PageVPAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.message.StoreMessageEvent;
import cn.valnovia.mamhao.fragment.StoreGoodPage;
import cn.valnovia.mamhao.fragment.physicalstore.domain.Discount;
import cn.valnovia.mamhao.fragment.physicalstore.domain.StoreDetailsInfo;
import cn.valnovia.mamhao.fragment.physicalstore.domain.StoreGoodList;
import cn.valnovia.mamhao.fragment.physicalstore.util.MyStoreViewPagerAdapter;
import cn.valnovia.mamhao.fragment.physicalstore.util.StoreManager;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.network.store.StoreApiManager;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DistanceUtils;
import cn.valnovia.mamhao.utils.LocationListener;
import cn.valnovia.mamhao.utils.LocationUtil;
import cn.valnovia.mamhao.utils.LogUtil;
import cn.valnovia.mamhao.utils.ObjectAnalyzer;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.CurtainView;
import cn.valnovia.mamhao.widget.DragTopLayout;
import cn.valnovia.mamhao.widget.MyListLinearLayout;
import cn.valnovia.mamhao.widget.MyRatingBar;
import cn.valnovia.mamhao.widget.MyViewPagerRebound;
import cn.valnovia.mamhao.widget.StoreViewPagerLayout;
import cn.valnovia.mamhao.widget.pagerindicator.TabPageIndicator;

import com.amap.api.location.AMapLocation;
import com.android.volley.Request;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StoreDetailActivity extends BaseActivity {
	private LinearLayout topviews;
	private RelativeLayout rela_notcurrcity;
	private MyViewPagerRebound viewPager;
	private CurtainView fra_layout;
	private ImageView iv_store_img;
	private TextView tv_store_focuscount;
	private TextView tv_store_attention;
	private TextView tv_store_address;
	private TextView tv_store_distance;
	private TextView tv_store_number;
	private View view_bg;
	private ImageView im_pull;
	private DragTopLayout drag_layout;
	private TextView tv_phone_phone;
	/**
	 * Request code for the "location is off" dialog; onActivityResult matches it and then finishes
	 * this activity whatever the user chose.
	 */
	private final int NOGPS = 1223;

	private PageVPAdapter adapter;
	private LinearLayout lil_rating, drag_content_view, lil_indicator, lil_store_sendarea, lil_type,lil_discount;
	private ImageView iv_store_sendarea;
	private TextView tv_storegrade_goods, tv_storegrade_server, tv_storegrade_logistic,
			tv_storegrade_logisticflag, tv_storegrade_serverflag, tv_storegrade_server_flag, tv_text;
	private TabPageIndicator indicator;
	private MyRatingBar rating_store_grade;
	private TextView tv_store_gradecount, tv_store_nodata, tv_store_sendarea, tv_type;
	private MyListLinearLayout gv_store_boby;

	private RelativeLayout rela_store_eval;
	/**
	 * Each tag is attached to exactly one request type through ReqTag. The same strings route
	 * responses in onResponseSuccess and onResponseFailure and cancel pending calls in onDestroy,
	 * so a new request type needs a new tag in all three places.
	 */
	private final String GETSTORE_DETAILS = "StoreDetailActivity.getDetails";
	private final String GETSTOREGOOD_DETAILS = "StoreDetailActivity.getDetailGood";
	private final String ADDCOLLECT_STORE = "StoreDetailActivity.addstore";
	private final String GETSTORE_ACTIVE = "StoreDetailActivity.getStoreActive";

	/**
	 * Becomes true only when the measured shipping-range text wraps past one line; until then
	 * clicks on tv_store_sendarea do nothing.
	 */
	private boolean isSwitchArea = false;
    private StoreViewPagerLayout viewPager_discount;

	/**
	 * Backing list of MyBabyAdapter; initNetData clears and refills it instead of replacing it.
	 */
	private List<StoreDetailsInfo.Comment.CustomerAvatar> customerAvatars = new ArrayList<StoreDetailsInfo.Comment.CustomerAvatar>();
	private MyBabyAdapter myBabyAdapter;
	private String areaId;
	/**
	 * True only when the details response had a non-empty people list and commentCount > 0; it
	 * gates all three evaluation entry points in processClick.
	 */
	private boolean isCanLookEvaluation = false;
	/**
	 * Index 0 holds longitude and index 1 latitude, filled by the location callback; the array is
	 * allocated in initData before location starts.
	 */
	private double[] curPosition;
	/**
	 * The default survives only when the intent has no extras; a shopId extra replaces it, and
	 * initNetData later replaces it with the server's basicInfo.shopId.
	 */
	private String shopId = "9501";
	private String shopName = "";
	private String shopAddress = "";
	private LinearLayout lil_progress;
	/**
	 * Server follower count, plus one when the store is followed locally; collectSucced increments
	 * it before redrawing the label.
	 */
	private int focuscount = 0;
	/**
	 * Both stay 0 until initNetData parses lat/lng, so the first distance label is computed
	 * against 0,0 and is redrawn once the details arrive.
	 */
	private double shoplon, shoplat;
	private View view_indicator;
	/**
	 * Read from the "isLocaCity" extra with a default of true, and sent as isLocal "1" or "0" in
	 * the details request.
	 */
	private boolean isLocaCity = true;
	private TextView tv_opentime, tv_holytime, tv_twocontent;

	/**
	 * titles and fragments are built together from the goods response, and index i of one always
	 * pairs with index i of the other; arrAdapter is created once and then reused by the curtain
	 * popup.
	 */
	private String[] titles = null;
	private BaseFragment[] fragments = null;
	private MyArrayAdapter arrAdapter = null;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_store_detail);
		initTitleBar("", Constant.DEFAULT_LEFT_BACK, null);
		if (getIntent() != null) {
			isLocaCity = getIntent().getBooleanExtra("isLocaCity", true);
		}
		drag_layout = (DragTopLayout) findViewById(R.id.drag_layout);
		// Kept hidden until a non-null store-details response arrives.
		drag_layout.setVisibility(View.GONE);
		viewPager = (MyViewPagerRebound) findViewById(R.id.view_pager);
		lil_rating = getLinearLayout(R.id.lil_rating);
		drag_content_view = getLinearLayout(R.id.drag_content_view);
		topviews = getLinearLayout(R.id.topviews);
		lil_indicator = getLinearLayout(R.id.lil_indicator);
		lil_store_sendarea = getLinearLayout(R.id.lil_store_sendarea);
		iv_store_sendarea = getImageView(R.id.iv_store_sendarea);
		view_indicator = findViewById(R.id.view_indicator);
		lil_progress = getLinearLayout(R.id.lil_progress);
		indicator = (TabPageIndicator) findViewById(R.id.my_store_indicator);
		im_pull = getImageView(R.id.im_pull);
		im_pull.setOnClickListener(this);

		tv_type = getTextView(R.id.tv_type);
		lil_type = getLinearLayout(R.id.lil_type);

        viewPager_discount = (StoreViewPagerLayout) findViewById(R.id.viewPager_discount);
        lil_discount = getLinearLayout(R.id.lil_discount);

		view_bg = findViewById(R.id.view_bg);
		view_bg.setOnClickListener(this);
		fra_layout = (CurtainView) findViewById(R.id.fra_layout);
		iv_store_img = getImageView(R.id.iv_store_img);
		tv_store_focuscount = getTextView(R.id.tv_store_focuscount);
		tv_store_attention = getTextView(R.id.tv_store_attention);
		tv_store_address = getTextView(R.id.tv_store_address);
		tv_store_distance = getTextView(R.id.tv_store_distance);
		tv_store_number = getTextView(R.id.tv_store_number);
		tv_phone_phone = getTextView(R.id.tv_phone_phone);
		tv_store_attention.setOnClickListener(this);
		tv_phone_phone.setOnClickListener(this);
		tv_store_number.setOnClickListener(this);
		tv_store_distance.setOnClickListener(this);
		tv_storegrade_goods = getTextView(R.id.tv_storegrade_goods);
		tv_storegrade_server_flag = getTextView(R.id.tv_storegrade_server_flag);
		tv_storegrade_server = getTextView(R.id.tv_storegrade_server);
		tv_storegrade_logistic = getTextView(R.id.tv_storegrade_logistic);
		tv_storegrade_serverflag = getTextView(R.id.tv_storegrade_serverflag);
		tv_storegrade_logisticflag = getTextView(R.id.tv_storegrade_logisticflag);
		tv_text = getTextView(R.id.tv_text);
		rating_store_grade = (MyRatingBar) getView(R.id.rating_store_grade);
		tv_store_gradecount = getTextView(R.id.tv_store_gradecount);
		gv_store_boby = (MyListLinearLayout) getView(R.id.gv_store_boby);
		rela_store_eval = getRelativeLayout(R.id.rela_store_eval);
		tv_store_sendarea = getTextView(R.id.tv_store_sendarea);
		// The tag is a Boolean meaning "shipping range currently expanded"; processClick reads it
		// with an unboxing cast, so it must be set before any click.
		tv_store_sendarea.setTag(false);
		gv_store_boby.setOnClickListener(this);
		rela_store_eval.setOnClickListener(this);
		tv_store_sendarea.setOnClickListener(this);
		findViewById(R.id.hs_baby).setOnClickListener(this);
		tv_store_nodata = getTextView(R.id.tv_store_nodata);

		rela_notcurrcity = getRelativeLayout(R.id.rela_notcurrcity);
		tv_opentime = getTextView(R.id.tv_opentime);
		tv_holytime = getTextView(R.id.tv_holytime);
		tv_twocontent = getTextView(R.id.tv_twocontent);
	}

	@Override
	protected void initData() {

		// A present extras bundle without "shopId" sets shopId to null, because getString returns
		// null for a missing key.
		if (getIntent().getExtras() != null) 
			shopId = getIntent().getExtras().getString("shopId");
		tv_store_focuscount.setText(String.format(getString(R.string.follower_count), "0"));
		curPosition = new double[2];
		// Location result drives the first network call: an empty adCode is taken as "no usable
		// location" and opens the GPS dialog; otherwise the distance is drawn and details are
		// requested with areaId set from that adCode.
		new LocationUtil(this, new LocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				curPosition[0] = location.getLongitude();
				curPosition[1] = location.getLatitude();
				areaId = location.getAdCode();
				if (TextUtils.isEmpty(areaId)) {
					// The dialog receives a title plus two button labels in "values"; its answer
					// comes back in onActivityResult under NOGPS.
					startActivityForResult(new Intent(context,
							CommonSimpleDialog.class).putExtra("values", new
							String[]{getString(R.string.gps_no_open),getString(R.string.go_set), getString(R.string.dialog_nothanks)}), NOGPS);
				} else {
					// initDistance runs before the details request, so shoplon/shoplat are still 0
					// here.
					initDistance();
					showProgressBar(null);
					getStoreDetails();
				}
			}
		}).startLocation(-1);
		fra_layout.setViewbg(view_bg);
	}

	@Subscribe
	public void onEvent(StoreGoodPage.PageStatus mPageStatus) {
		drag_layout.setTouchMode(mPageStatus.mCurrentPage, mPageStatus.isAdapterViewAttach);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onPause, so PageStatus and other events reach
		// this screen only while it is in the foreground.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	private void initDistance() {
		// Both points are passed longitude first, then latitude, matching how curPosition is
		// filled.
		tv_store_distance.setText(getString(R.string.fav_distance)
				+ DistanceUtils.getInstance().getDistanceStr(curPosition[0],
				curPosition[1], shoplon, shoplat));
	}

	@SuppressLint("NewApi")
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			// The right title button carries a label only for local stores, where setTitleShopName
			// passes the "screening" string; it opens the goods list for this shop.
			case R.id.bt_title_right:
				startActivity(new Intent(this,GoodsListActivity.class).putExtra("shopId", shopId).putExtra("shopName", shopName));
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case R.id.rela_store_eval:
		    case R.id.hs_baby:
		    case R.id.gv_store_boby:
				// All three evaluation views share this guard, so a store without comments shows a
				// toast instead of opening the list.
				if (!isCanLookEvaluation) {
					showToast(getString(R.string.nohas_evalution));
					return;
				}
				startActivity(new Intent(this, StroeEvaluationActivity.class)
						.putExtra("shopId", shopId)
						.putExtra("StoreName", rela_store_eval.getTag()==null?"":String.valueOf(rela_store_eval.getTag())));
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case R.id.tv_store_sendarea:
				if (isSwitchArea) {
					// A tag of true means the text is expanded, so this click collapses it to one
					// ellipsized line; false expands it. The arrow icon and the tag are flipped
					// together.
					boolean isSingle = (boolean) tv_store_sendarea.getTag();
					if (isSingle) {
						tv_store_sendarea.setSingleLine();
						tv_store_sendarea.setEllipsize(TextUtils.TruncateAt.END);
						tv_store_sendarea.setTag(false);
						iv_store_sendarea.setVisibility(View.VISIBLE);
						iv_store_sendarea.setImageResource(R.drawable.home_icon_down);
					} else {
						tv_store_sendarea.setSingleLine(false);
						tv_store_sendarea.setTag(true);
						iv_store_sendarea.setImageResource(R.drawable.home_icon_up);
						iv_store_sendarea.setVisibility(View.VISIBLE);
					}
					// Posted so the heights are read after the new line mode has been laid out.
					// The panel's collapse offset is the negative sum of the header heights, with
					// the discount strip included only when it is visible.
					tv_store_sendarea.post(new Runnable() {
						public void run() {
							if(lil_discount.getVisibility() == View.VISIBLE){ //有活动信息
								drag_layout.setCollapseOffset(-lil_discount.getHeight() - tv_store_sendarea.getHeight() - topviews.getHeight());
							}else{  //无活动信息
								drag_layout.setCollapseOffset(-tv_store_sendarea.getHeight() - topviews.getHeight());
							}
							drag_layout.requestLayout();
						}
					});
				}
				break;
			case R.id.im_pull: // 状态切换
				drag_layout.closeTopView(true);
				fra_layout.onRopeClick();
				break;
			case R.id.view_bg: // 缩回top
				fra_layout.onRopeClick();
				break;

			case R.id.tv_store_attention: // 收藏店铺

				// The button's text is the followed state: once it reads "已关注" (set here, in
				// collectSucced or in initNetData) further clicks do nothing.
				if (!"已关注".equals(tv_store_attention.getText().toString())) {
					// With no memberId the follow is recorded only on the device through
					// collectSucced, with no server call; any exception inside is swallowed.
					if (TextUtils.isEmpty(memberId)) {
						try {
							collectSucced();
						} catch (Exception e) {
						}
						return;
					}
					MamaHaoApi.getInstance()
							.add(StoreApiManager.addCollectStore(this, this, ADDCOLLECT_STORE, "3", shopId));
				}
				break;
			case R.id.tv_store_number:
			case R.id.tv_phone_phone:
				// Both the number and the phone icon dial whatever text tv_store_number shows,
				// which is the server shopTel once it has loaded.
				CommonUtils.readyCall(this, tv_store_number.getText().toString());
				break;
			case R.id.tv_store_distance:
				try {
					// Builds a geo URI as "geo:lat,lon?q=address"; if no app handles it,
					// startActivity throws and a "please install a map" toast is shown.
					Uri mUri = Uri.parse("geo:" + shoplat + "," + shoplon + "?q="
							+ tv_store_address.getText().toString().trim());
					Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
					startActivity(mIntent);
				} catch (Exception e) {
					showToast(getString(R.string.pelese_insnall_map));
				}
				break;
		}
	}

	private void collectSucced() {
		// The count is incremented before the checks, so it is 0 here only if it was -1. Up to
		// 11000 the full number is shown, e.g. 10999 becomes "11000". Above that, integer division
		// gives whole ten-thousands, e.g. 11000 becomes 11001 and shows "1万", and 25000 would show
		// "2万".
		focuscount++;
		if (focuscount == 0) {
			tv_store_focuscount.setVisibility(View.GONE);
		} else if (focuscount <= 11000) {
			tv_store_focuscount.setVisibility(View.VISIBLE);
			tv_store_focuscount.setText(getResources().getString(R.string.follower_count,
					focuscount + ""));
		} else {
			tv_store_focuscount.setVisibility(View.VISIBLE);
			tv_store_focuscount.setText(getResources().getString(R.string.follower_count,
					focuscount / 10000 + "万"));
		}
		if (!TextUtils.isEmpty(shopId)) {
			try {
				// When not logged in the follow is stored locally by integer shop id. A
				// non-numeric shopId throws NumberFormatException, which skips both the local
				// record and the event post.
				if (!isLogin()) {
					int id = Integer.valueOf(shopId);
					StoreManager.attenStoreWhenLoginOut(context, id);
				}
				// Other screens learn of the new follow through this event, which carries the
				// shop's id, name and address.
				EventBus
						.getDefault()
						.post(new StoreMessageEvent(
								StoreMessageEvent.MessageType.Add_Attention_Store, Integer
										.valueOf(shopId), shopName, shopAddress));
			} catch (Exception e) {
			}

		}
		showToast(getString(R.string.collect_store));
		tv_store_attention.setText("已关注");
		// The follow button is hidden after a successful follow, so the text mainly feeds the
		// check in processClick.
		tv_store_attention.setVisibility(View.GONE);
	}

	@Override
	protected void reQueryHttp() {
		// The retry action re-requests only the details; the goods and discount requests are
		// re-issued from initNetData when the details come back.
		getStoreDetails();
	}

	@Override
	public void onDestroy() {
		// Pending requests of all four tags are cancelled before super.onDestroy, so no callback
		// touches views of a destroyed activity.
		MamaHaoApi.getInstance().cacelAll(ADDCOLLECT_STORE);
		MamaHaoApi.getInstance().cacelAll(GETSTOREGOOD_DETAILS);
		MamaHaoApi.getInstance().cacelAll(GETSTORE_DETAILS);
		MamaHaoApi.getInstance().cacelAll(GETSTORE_ACTIVE);
		super.onDestroy();
	}

	/**
	 * Returns false only when the date's year is earlier than the current year; the same year or
	 * any later year gives true.
	 */
	public static Boolean isNowYear(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int nowYear = calendar.get(Calendar.YEAR);

		calendar.setTime(date);
		int getYear = calendar.get(Calendar.YEAR);

		if (nowYear - getYear > 0) {
			return false;
		} else {
			return true;
		}
	}

	protected void onResponseSuccess(ReqTag tag, Object data) {
		// Every successful response, whatever its tag, hides the progress bar and the reload page
		// before the branches run.
		super.onResponseSuccess(tag, data);
		hideProgressBar(null);
		hideReLoadPage(null);
		if (tag.getTag().equals(GETSTORE_ACTIVE)){
            // The discount strip is shown as soon as the response arrives, even if it contains no
            // items.
            viewPager_discount.setVisibility(View.VISIBLE);
            lil_discount.setVisibility(View.VISIBLE);
            Discount discount = (Discount)data;
            List<List<Discount.Active>> store = new ArrayList<List<Discount.Active>>();
            // Items are grouped into pages of two, with a leftover single item on its own last
            // page. Example: 5 items give 5/2 = 2 full pages [0,1] and [2,3], then 5 % 2 = 1 adds
            // [4], so 3 pages. 1 item skips the loop and yields one page [0]; 0 items give no
            // pages.
            if(discount.data.size()>=2){
                for (int i=0;i<discount.data.size()/2;i++){
                    List<Discount.Active> list = new ArrayList<Discount.Active>();
                    list.add(discount.data.get(i*2));
                    list.add(discount.data.get(i*2+1));
                    store.add(list);
                }
            }
            if(discount.data.size()%2>0){
                List<Discount.Active> list = new ArrayList<Discount.Active>();
                list.add(discount.data.get(discount.data.size()-1));
                store.add(list);
            }
            MyStoreViewPagerAdapter mStoreViewPagerAdapter = new MyStoreViewPagerAdapter(context);
            viewPager_discount.initView(R.layout.storedetails_discount_items,store,mStoreViewPagerAdapter);
            mStoreViewPagerAdapter.setOnItemClickListener(new MyStoreViewPagerAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(View v, int position, Discount.Active active) {
                    // Opens the promotion screen for the tapped activity, passing its type and
                    // number together with this shop and area, and marking it as bound to the
                    // shop.
                    startActivity(new Intent(context,GoodsPromotion.class).putExtra("proType",active.proType)
                            .putExtra("areaId", areaId).putExtra("shopId", shopId).putExtra("reservedNo",active.no).putExtra("isBindShop",true));
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            });
            // Posted so lil_discount has been measured. The collapse offset then covers the
            // discount strip, the send-area block and the top views.
            lil_discount.post(new Runnable() {
                @Override
                public void run() {
                    drag_layout.setCollapseOffset(-lil_discount.getHeight() - lil_store_sendarea.getHeight() - topviews.getHeight());
                    drag_layout.requestLayout();
                }
            });
		}else if (tag.getTag().equals(GETSTOREGOOD_DETAILS)) {
			StoreGoodList storelist = (StoreGoodList) data;
			lil_progress.setVisibility(View.GONE);
			// Touch on the drag panel is enabled only once the goods response arrives, and
			// postInvalidate redraws it.
			drag_layout.isTuch = true;
			drag_layout.postInvalidate();
			if ((storelist.goodsList != null && storelist.goodsList.size() > 0)
					|| (storelist.tab != null && storelist.tab.size() > 0)) {
				// The first branch may be entered with a tab list but a null goodsList, which
				// then counts as no goods.
				drag_layout.setPageCount((storelist.goodsList != null ? storelist.goodsList.size() : 0) + 1);
				drag_content_view.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				if (storelist.tab != null && storelist.tab.size() > 0) {
					int i = 0;
					// A single tab gets no "全部" page: both arrays hold one slot, the indicator is
					// hidden and the tab's name is shown as a plain type label.
					if (storelist.tab.size() == 1) {
						titles = new String[storelist.tab.size()];
						fragments = new BaseFragment[storelist.tab.size()];
						lil_indicator.setVisibility(View.GONE);
						view_indicator.setVisibility(View.GONE);
						lil_type.setVisibility(View.VISIBLE);
						tv_type.setText(storelist.tab.get(0).name);
					} else {
						// With several tabs, slot 0 is an extra "全部" page with tabId "-1". It is
						// seeded with the goods and paging state from this response, which was
						// requested with tabId -1. Example: 3 tabs give arrays of 4, with index 0
						// for all goods and indices 1 to 3 for the tabs.
						titles = new String[storelist.tab.size() + 1];
						fragments = new BaseFragment[storelist.tab.size() + 1];
						titles[i] = "全部";
						fragments[i] = new StoreGoodPage().initCurrentPager(i)
								.initTabId("-1").initShopId(shopId)
								.initStoreGood(storelist.goodsList, storelist.hasNextPage, storelist.nextPageStart);
						lil_indicator.setVisibility(View.VISIBLE);
						view_indicator.setVisibility(View.VISIBLE);
						lil_type.setVisibility(View.GONE);
						i++;
					}
					for (StoreGoodList.TabContent tab : storelist.tab) {
						titles[i] = tab.name;
						// Tab pages are created without goods; only their tab id and shop id are
						// set here.
						fragments[i] = new StoreGoodPage().initCurrentPager(i).initTabId(tab.id).initShopId(shopId);
						i++;
					}
				}
			} else {
				// With neither goods nor tabs, only the "no data" text is shown and titles stays
				// null, so the return below skips the pager setup.
				lil_progress.setVisibility(View.GONE);
				view_indicator.setVisibility(View.GONE);
				tv_store_nodata.setVisibility(View.VISIBLE);
				drag_content_view.setVisibility(View.VISIBLE);
			}

			if (titles != null && titles.length > 0) {
				// The curtain popup lists every title in a grid; picking one highlights it, moves
				// the indicator to that page and closes the curtain.
				fra_layout.init(this, R.layout.layout_store_type, new CurtainView.OnPopCreateViewListener() {

					@Override
					public View getView(View view, View groupView) {
						GridView store_pop_gridview = (GridView) view
								.findViewById(R.id.store_pop_gridview);
						if (arrAdapter == null)
							arrAdapter = new MyArrayAdapter(context,
									R.layout.items_store_type, titles);
						store_pop_gridview.setAdapter(arrAdapter);
						store_pop_gridview
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view,
															int position, long id) {
										arrAdapter.currPosition = position;
										arrAdapter.notifyDataSetChanged();
										indicator.setCurrentItem(position);
										fra_layout.onRopeClick();
									}
								});
						return view;
					}

					@Override
					public void onChange() {

					}
				});
			}

			// Goods without any tab list also end here, because titles is built only from tabs.
			if (titles == null) {
				return;
			}

			drag_layout.listener(new DragTopLayout.PanelListener() {

				@Override
				public void onRefresh() {

				}

				@Override
				public void onSliding(float ratio) {

				}

				@Override
				public void onPanelStateChanged(DragTopLayout.PanelState panelState) {
					// When the panel is fully expanded, every page except the visible one has its
					// grid scroll position reset.
					if (panelState == DragTopLayout.PanelState.EXPANDED) {
						for (int i = 0; i < adapter.getCount(); i++) {
							if (viewPager.getCurrentItem() != i) {
								((StoreGoodPage) adapter.getItem(i)).restGridViewPosition();
							}
						}
					}
				}
			});

			// Reached only once titles and fragments have been built from a tab list.
			adapter = new PageVPAdapter(getSupportFragmentManager(), titles, fragments);
			// Pager, indicator and the custom page count are all wired to the same titles array,
			// so their page counts match.
			viewPager.setOffscreenPageLimit(0);
			viewPager.setAdapter(adapter);
			indicator.setViewPager(viewPager);
			viewPager.setpagerCount(titles.length);
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Selection from either the indicator or a swipe keeps the popup highlight,
					// the drag panel's current page and the pager index in step. A page that fails
					// the StoreGoodPage cast leaves the touch mode unchanged.
					if (arrAdapter != null) {
						arrAdapter.currPosition = position;
						arrAdapter.notifyDataSetChanged();
					}
					drag_layout.setCurrPage(position);
					viewPager.setCurrentIndex(position);
					try {
						drag_layout.setTouchMode(position, ((StoreGoodPage) adapter.getItem(position)).getAdapterViewAttach());
					} catch (Exception e) {
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			if (getIntent() != null) {
				// Always opens on the first page, which is "全部" when there are several tabs.
				indicator.setCurrentItem(0);
			}
		} else if (tag.getTag().equals(GETSTORE_DETAILS)) {
			StoreDetailsInfo shopDetail = (StoreDetailsInfo) data;
			// A null body leaves the whole panel hidden.
			if (shopDetail != null) {
				drag_layout.setVisibility(View.VISIBLE);
				initNetData(shopDetail);
			}
		} else if (tag.getTag().equals(ADDCOLLECT_STORE)) {
			SuccedNetBean res = (SuccedNetBean) data;
			// Success is judged by the bean's analyzed text: an empty string shows the failure
			// toast, anything else counts as a follow.
			if (res.toString().equals("")) {
				showToast(getString(R.string.collect_store_faile));
			} else {
				collectSucced();
			}
		} 
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		hideProgressBar(null);
		hideReLoadPage(null);
        if (tag.getTag().equals(GETSTORE_ACTIVE)){
            viewPager_discount.setVisibility(View.GONE);
            lil_discount.setVisibility(View.GONE);
        } else if (tag.getTag().equals(GETSTORE_DETAILS)) {
			// && binds tighter than ||, so this reads (clientError != null && NetworkError) ||
			// NoConnectionError; the error page appears only for those two network kinds, and
			// other failures leave the screen as it was.
			if (clientError != null
					&& clientError == AbstractRequest.MamaHaoError.NetworkError || clientError == AbstractRequest.MamaHaoError.NoConnectionError) {
				showErrorPage(null,-1);
			}
		} else if (tag.getTag().equals(ADDCOLLECT_STORE)) {
			showToast(getString(R.string.collect_store_faile));
		} else if (tag.getTag().equals(GETSTOREGOOD_DETAILS)) {
			// A failed goods request ends in the same visible state as an empty one: progress
			// gone, "no data" text shown.
			lil_progress.setVisibility(View.GONE);
			tv_store_nodata.setVisibility(View.VISIBLE);
			drag_content_view.setVisibility(View.VISIBLE);
			view_indicator.setVisibility(View.GONE);
		}
	}

	private void initNetData(StoreDetailsInfo shopDetail) {
		if(shopDetail.basicInfo!=null){
			// shopId is replaced by the server's value, so the goods, discount and evaluation
			// calls that follow use it.
			shopId = shopDetail.basicInfo.shopId;
			shopName = shopDetail.basicInfo.shopName;
			String url = shopDetail.basicInfo.shopLogo;
			// The logo URL is requested compressed to screen width by 180dp, with a banner
			// placeholder.
			ImageCacheUtils.showImage(
					ImageOptionsConfiger.getCompressImgUrl(context, url,
							CommonUtils.getScreenSize(context)[0],
							CommonUtils.dip2px(context, 180), 70), iv_store_img,
					ImageOptionsConfiger.getImageOptions(R.drawable.mmh_pic_occupying_banner));
			if (!TextUtils.isEmpty(shopDetail.basicInfo.shopAddr)) {
				tv_store_address.setText(shopDetail.basicInfo.shopAddr);
			}
			// Stored even when empty, because it is sent in the follow event.
			shopAddress = shopDetail.basicInfo.shopAddr;
			try {
				// Null or non-numeric lat/lng throws; the exception is swallowed, leaving the old
				// coordinates and distance text.
				shoplat = Double.valueOf(shopDetail.basicInfo.lat);
				shoplon = Double.valueOf(shopDetail.basicInfo.lng);
				initDistance();
			} catch (Exception e) {

			}
			if (!TextUtils.isEmpty(shopDetail.basicInfo.shopTel)) {
				tv_store_number.setText(shopDetail.basicInfo.shopTel);
			}
		}
		if(shopDetail.comment!=null&&shopDetail.comment.people!=null&&shopDetail.comment.people.size()>0){
			customerAvatars.clear();
			customerAvatars.addAll(shopDetail.comment.people);
			myBabyAdapter = new MyBabyAdapter(this, customerAvatars,
					R.layout.store_baby_items);
			gv_store_boby.setAdapter(myBabyAdapter);
			rela_store_eval.setVisibility(View.VISIBLE);
			tv_store_gradecount.setText(String.format(getString(R.string.comment_count),
					shopDetail.comment.commentCount + ""));
			// The avatar strip can be visible while evaluations stay locked, when commentCount is
			// 0.
			if (shopDetail.comment.commentCount > 0) {
				isCanLookEvaluation = true;
			} else {
				isCanLookEvaluation = false;
			}
		}else{
			rela_store_eval.setVisibility(View.GONE);
		}
		// Non-local stores show opening hours and categories instead of goods, and get no right
		// title button. The four views are looked up again by the same ids.
		if (!shopDetail.isLocal) { // 该店铺不在本地
			setTitleShopName(shopDetail, null);
			rela_notcurrcity = getRelativeLayout(R.id.rela_notcurrcity);
			tv_opentime = getTextView(R.id.tv_opentime);
			tv_holytime = getTextView(R.id.tv_holytime);
			tv_twocontent = getTextView(R.id.tv_twocontent);
			if(shopDetail.workingTime!=null&&!TextUtils.isEmpty(shopDetail.workingTime.beginOpenTime)&&!TextUtils.isEmpty(shopDetail.workingTime.endOpenTime)){
				tv_opentime.setText(String.format(getString(R.string.store_worktime), shopDetail.workingTime.beginOpenTime+"--"+shopDetail.workingTime.endOpenTime));
			}
			if(shopDetail.workingTime!=null&&!TextUtils.isEmpty(shopDetail.workingTime.holidayBeginOpenTime)&&!TextUtils.isEmpty(shopDetail.workingTime.holidayEndOpenTime)){
				tv_holytime.setText(String.format(getString(R.string.store_holytime), shopDetail.workingTime.holidayBeginOpenTime+"--"+shopDetail.workingTime.holidayEndOpenTime));
			}else
				tv_holytime.setText(String.format(getString(R.string.store_holytime), "暂无"));
			StringBuilder string = new StringBuilder();
			if(shopDetail.firstType!=null&&shopDetail.firstType.size()>0){
				// Non-empty type names are joined with "、", and the separator is skipped only
				// after the last index. Example: names "A", "", "C" give "A、C".
				for(int i=0;i<shopDetail.firstType.size();i++){
					if(!TextUtils.isEmpty(shopDetail.firstType.get(i).typeName)){
						string.append(shopDetail.firstType.get(i).typeName);
						if(i!=shopDetail.firstType.size()-1)
							string.append("、");
					}
				}
			}
			if(!TextUtils.isEmpty(string.toString()))
				tv_twocontent.setText(string.toString());

			rela_notcurrcity.setVisibility(View.VISIBLE);
			drag_content_view.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			lil_progress.setVisibility(View.GONE);
            lil_discount.setVisibility(View.GONE);
			view_indicator.setVisibility(View.GONE);
		} else {
			// Only local stores trigger the goods and discount requests, and their title gets the
			// "screening" right label that enables bt_title_right.
			getStoreGood();
            getStoreActive();
			rela_notcurrcity.setVisibility(View.GONE);
			tv_store_nodata.setVisibility(View.GONE);
			setTitleShopName(shopDetail, getString(R.string.screening));
		}
		if(shopDetail.collect!=null){
			// The server count is raised by one when the device has also recorded a local follow;
			// errors from that check are ignored.
			focuscount = shopDetail.collect.count;
			if(shopDetail.basicInfo!=null&&shopDetail.collect!=null){
				try {
					if(StoreManager.isAttentionStore(context, shopDetail.basicInfo.shopId))
						focuscount = shopDetail.collect.count+1;
				} catch (Exception e) {
				}
			}
			tv_store_focuscount.setText(String
					.format(getString(R.string.follower_count), focuscount+""));
		}
		// Without a memberId the follow state comes from the device's local record; with one it
		// comes from the server's collect.isCollect.
		if(TextUtils.isEmpty(memberId)){
			try {
				if(StoreManager.isAttentionStore(context, shopDetail.basicInfo.shopId)){
					tv_store_attention.setText("已关注");
					tv_store_attention.setVisibility(View.GONE);
				}else{
					tv_store_attention.setText("关注");
					tv_store_attention.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
		}else
		if (shopDetail.collect!=null&&shopDetail.collect.isCollect) {
			tv_store_attention.setText("已关注");
			tv_store_attention.setVisibility(View.GONE);
		} else {
			tv_store_attention.setText("关注");
			tv_store_attention.setVisibility(View.VISIBLE);
		}
		if(shopDetail.level!=null){
			// The star bar is set from serviceRating even when the breakdown panel below is
			// hidden.
			rating_store_grade.setRating(shopDetail.level.serviceRating);
		}
		// Each of the three scores is shown rounded to one decimal, labelled higher, lower or
		// equal against its average, and coloured by the same comparison.
		if(shopDetail.level!=null&&isShowRating(shopDetail)){
			lil_rating.setVisibility(View.VISIBLE);
			tv_storegrade_goods.setText(String.format(getString(R.string.store_grade_value),
					getOneDecimal(shopDetail.level.goodsRating)+""));
			tv_storegrade_server_flag.setText(getGradeLevel(shopDetail.level.avgGoodsRating,
					shopDetail.level.goodsRating));
			setTextViewColor(shopDetail.level.avgGoodsRating, shopDetail.level.goodsRating,
					tv_storegrade_goods, tv_storegrade_server_flag);

			tv_storegrade_server.setText(String.format(getString(R.string.store_grade_value),
					getOneDecimal(shopDetail.level.serviceRating) + ""));
			tv_storegrade_serverflag.setText(getGradeLevel(shopDetail.level.avgServiceRating,
					shopDetail.level.serviceRating));
			setTextViewColor(shopDetail.level.avgServiceRating, shopDetail.level.serviceRating,
					tv_storegrade_server, tv_storegrade_serverflag);

			tv_storegrade_logistic.setText(String.format(getString(R.string.store_grade_value),
					getOneDecimal(shopDetail.level.logisticsRating)+""));
			tv_storegrade_logisticflag.setText(getGradeLevel(shopDetail.level.avgLogisticsRating,
					shopDetail.level.logisticsRating));
			setTextViewColor(shopDetail.level.avgLogisticsRating, shopDetail.level.logisticsRating,
					tv_storegrade_logistic, tv_storegrade_logisticflag);
		}else{
			lil_rating.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(shopDetail.shippingRange)) {
			tv_store_sendarea.setText(String.format(getString(R.string.store_distribution),shopDetail.shippingRange));
			// tv_text gets the same text and serves only for measuring: after layout, more than
			// one line turns on the expand toggle and collapses the visible text to one ellipsized
			// line.
			tv_text.setText(String.format(getString(R.string.store_distribution),shopDetail.shippingRange));
			tv_text.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (tv_text.getLayout().getLineCount() > 1) {
							isSwitchArea = true;
							tv_store_sendarea.setSingleLine();
							tv_store_sendarea.setEllipsize(TextUtils.TruncateAt.END);
							iv_store_sendarea.setImageResource(R.drawable.home_icon_down);
							iv_store_sendarea.setVisibility(View.VISIBLE);
						} else {
							iv_store_sendarea.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						// A null layout throws here; the arrow is hidden and the toggle stays off.
						LogUtil.d(e.getMessage()+"-----------*****-----------------");
						iv_store_sendarea.setVisibility(View.GONE);
					}
					tv_store_sendarea.post(new Runnable() {
						public void run() {
							// This offset leaves out the discount strip; the discount response, if
							// it arrives later, sets its own offset that includes it.
							drag_layout.setCollapseOffset(-tv_store_sendarea.getHeight() - topviews.getHeight());
							drag_layout.requestLayout();
						}
					});
				}
			});
		}
	}

	private boolean isShowRating(StoreDetailsInfo shopDetail){
		// The breakdown is shown only when all three scores are non-zero; any exact 0.0 hides the
		// panel.
		return !(shopDetail.level.goodsRating == 0.0f) && !(shopDetail.level.serviceRating == 0.0f) && !(shopDetail.level.logisticsRating == 0.0f);
	}
	private void setTitleShopName(StoreDetailsInfo shopDetail, String right) {
		// With an empty shop name the title bar keeps its previous text and the evaluation tag
		// stays unset.
		if (!TextUtils.isEmpty(shopDetail.basicInfo.shopName)) {
			initTitleBar(shopDetail.basicInfo.shopName,Constant.DEFAULT_LEFT_BACK, right);
			rela_store_eval.setTag(shopDetail.basicInfo.shopName);
		}
	}

	private String getGradeLevel(float meanScore, float score) {
		// Example: score 4.8 against an average of 4.5 gives grade_hight, 4.2 gives grade_low, and
		// 4.5 gives grade_equal.
		return score > meanScore ? getString(R.string.grade_hight) : score <
				meanScore ? getString(R.string.grade_low) : getString(R.string.grade_equal);
	}

	private void setTextViewColor(float meanScore, float score, TextView tvone, TextView tv_two) {
		// Above-average and equal scores share the red text and bg_red_2 flag; only below-average
		// scores get green text and bg_blue_12.
		if (score > meanScore) {
			tvone.setTextColor(0xffff0000);  // red
			tv_two.setBackgroundResource(R.drawable.bg_red_2);
		} else if (score < meanScore) {
			tvone.setTextColor(0xff20c100);  // green
			tv_two.setBackgroundResource(R.drawable.bg_blue_12);
		} else {
			tvone.setTextColor(0xffff0000); // red
			tv_two.setBackgroundResource(R.drawable.bg_red_2);
		}
	}

	private void getStoreDetails() {
		// Sent with the current areaId, which the location callback sets before the first call.
		MamaHaoApi.getInstance()
				.add(getStoreDetails(this, this,
						GETSTORE_DETAILS, shopId));
	}

	private void getStoreGood() {
		MamaHaoApi.getInstance()
				.add(getStoreDetailsGood(this, this,
						GETSTOREGOOD_DETAILS, shopId));
	}

    private void getStoreActive() {
        MamaHaoApi.getInstance()
                .add(getStoreActive(this, this,
                        GETSTORE_ACTIVE, shopId));
    }

    public Request<String> getStoreActive(Context context, AbstractRequest.ApiCallBack apiCallBack, String tag, String shopId){
        // The discount request is keyed by the stored memberId and shopId, and tagged so its reply
        // reaches the GETSTORE_ACTIVE branches.
        BeanRequest<Discount, DefaultMamahaoServerError> req = new BeanRequest(context, Constant.QUERY_SHOPGOOD_ACTINFO, apiCallBack, Discount.class);
        req.setParam("memberId",SharedPreference.getString(context,"memberId"));
        req.setParam("shopId", shopId);
        ReqTag reqTag = new ReqTag.Builder().tag(tag).build(0);
        req.setTag(reqTag);
        return req;
    }

	public Request<String> getStoreDetails(Context context, AbstractRequest.ApiCallBack apiCallBack, String tag, String shopId) {
		BeanRequest<StoreDetailsInfo, DefaultMamahaoServerError> req = new BeanRequest(context, Constant.QUERY_SHOPBASIC_DETAIL, apiCallBack, StoreDetailsInfo.class);
		req.setParam("memberId", SharedPreference.getString(context, "memberId"));
		req.setParam("shopId", shopId);
		// The isLocal flag comes from the launching intent, not from the location fix.
		if (isLocaCity) {
			req.setParam("isLocal", "1");
		} else {
			req.setParam("isLocal", "0");
		}
		req.setParam("areaId", areaId);
		ReqTag reqTag = new ReqTag.Builder().tag(tag).build(0);
		req.setTag(reqTag);
		return req;
	}

	public Request<String> getStoreDetailsGood(Context context, AbstractRequest.ApiCallBack apiCallBack, String tag, String shopId) {

		BeanRequest<StoreGoodList, DefaultMamahaoServerError> req = new BeanRequest(context, Constant.QUERY_SHOPGOOD_LISTV2, apiCallBack, StoreGoodList.class);
		// Asks for the first page of 10 goods of all tabs (tabId -1) together with the tab list
		// (showTab 1); this is the data that seeds the "全部" page.
		req.setParam("shopId", shopId);
		req.setParam("tabId", "-1");
		req.setParam("showTab", "1");
		req.setParam("nextPageStart", "0");
		req.setParam("pageSize", "10");
		ReqTag reqTag = new ReqTag.Builder().tag(tag).build(0);
		req.setTag(reqTag);
		return req;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == NOGPS) {
			// A "res" of true opens the location-source settings. If no activity handles that, it
			// falls back to the general settings, and a second failure is ignored. A null result
			// or "res" false just finishes.
			if (data != null) {
				boolean res = data.getBooleanExtra("res", false);
				if (res) {
					Intent intent = new Intent();
					intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						intent.setAction(android.provider.Settings.ACTION_SETTINGS);
						try {
							startActivity(intent);
						} catch (Exception e1) {
						}
					}
				}
			}
			finish();
		}
	}

	private View getView(int resId) {
		return findViewById(resId);
	}

	private TextView getTextView(int resId) {
		// The helpers cast the found view without checks, so an id whose view has a different type
		// throws ClassCastException.
		return (TextView) findViewById(resId);
	}

	private ImageView getImageView(int resId) {
		return (ImageView) findViewById(resId);
	}

	private LinearLayout getLinearLayout(int resId) {
		return (LinearLayout) findViewById(resId);
	}

	private RelativeLayout getRelativeLayout(int resId) {
		return (RelativeLayout) findViewById(resId);
	}

	class MyArrayAdapter extends ArrayAdapter<String> {

		public int currPosition = 0;

		public MyArrayAdapter(Context context, int resource, String[] objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The colour is set only on a recycled convertView before super rebinds its text; a
			// freshly inflated row keeps the layout's own colour.
			if (convertView != null) {
				TextView tv = (TextView) convertView;
				if (currPosition == position) {
					tv.setTextColor(0xffff4d61);
				} else {
					tv.setTextColor(0xff666666);
				}
			}
			return super.getView(position, convertView, parent);
		}
	}

	private class MyBabyAdapter extends CommonAdapter<StoreDetailsInfo.Comment.CustomerAvatar> {

		public MyBabyAdapter(Context context, List<StoreDetailsInfo.Comment.CustomerAvatar> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, StoreDetailsInfo.Comment.CustomerAvatar itemData,
				int position, ViewGroup parent) {
			CircleImageView store_baby_head = (CircleImageView) holder.getView(R.id.store_baby_head);
			ImageCacheUtils.showImage(itemData.memberHeadPic, store_baby_head,
					ImageOptionsConfiger.getImageOptions(R.drawable.center_icon_favicon));
		}

	}

	/**
	 * Reply type for the follow request. isVail is true only for success_code 200, while
	 * onResponseSuccess judges success by toString instead.
	 */
	public class SuccedNetBean {
		public int success_code;
		public String msg;

		public boolean isVail() {
			return success_code == 200 ? true : false;
		}

		@Override
		public String toString() {
			return ObjectAnalyzer.toString(this);
		}

	}

	/**
	 * Rounds half up to one decimal, e.g. 4.25 gives 4.3; the BigDecimal is built from the
	 * float's decimal text, so 4.35f gives 4.4.
	 */
	private float getOneDecimal(float te){
		return new BigDecimal(String.valueOf(te)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
