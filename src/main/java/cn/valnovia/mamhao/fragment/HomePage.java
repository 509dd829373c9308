package cn.valnovia.mamhao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ChatHistory;
import cn.valnovia.mamhao.activity.ExtensionWebViewActivity;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.activity.GoodsOfTypesListActivity;
import cn.valnovia.mamhao.activity.LoginActivity;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.activity.SearchActivity;
import cn.valnovia.mamhao.activity.StoreDetailActivity;
import cn.valnovia.mamhao.activity.SwitchAddressActivity;
import cn.valnovia.mamhao.activity.UpdateBabyAgeActivity;
import cn.valnovia.mamhao.activity.WebViewActivity;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.adapter.CommonViewHolder;
import cn.valnovia.mamhao.adapter.MyViewPagerAdapter;
import cn.valnovia.mamhao.adapter.RecommendAdapter;
import cn.valnovia.mamhao.adapter.RecommendTabAdapter;
import cn.valnovia.mamhao.adapter.TabAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.BabyBean;
import cn.valnovia.mamhao.domain.BeansAndBaby;
import cn.valnovia.mamhao.domain.BeansOrFocus;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.FocusBean;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.domain.HomeGoods;
import cn.valnovia.mamhao.domain.home.HotSale;
import cn.valnovia.mamhao.domain.MadouList;
import cn.valnovia.mamhao.domain.NearMam;
import cn.valnovia.mamhao.domain.NearStore;
import cn.valnovia.mamhao.domain.Products;
import cn.valnovia.mamhao.domain.message.UserMessageEvent;
import cn.valnovia.mamhao.domain.recommend.RecommendGoods;
import cn.valnovia.mamhao.domain.recommend.RecommendProduct;
import cn.valnovia.mamhao.domain.recommend.RecommendQueryData;
import cn.valnovia.mamhao.domain.recommend.RecommendSelectItem;
import cn.valnovia.mamhao.domain.recommend.RecommendSelfDefinePrice;
import cn.valnovia.mamhao.domain.recommend.RecommendStore;
import cn.valnovia.mamhao.domain.recommend.RecommendStyleType;
import cn.valnovia.mamhao.domain.recommend.RecommendType;
import cn.valnovia.mamhao.domain.spree.HasNewPackageCome;
import cn.valnovia.mamhao.domain.synchroinfo.SynchroMemberSetting;
import cn.valnovia.mamhao.mipca.MipcaActivityCapture;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.network.home.RecommendApiManager;
import cn.valnovia.mamhao.network.spree.Spree;
import cn.valnovia.mamhao.utils.CommonHttpRequest;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DeviceUtil;
import cn.valnovia.mamhao.utils.DistanceUtils;
import cn.valnovia.mamhao.utils.LocationListener;
import cn.valnovia.mamhao.utils.LocationUtil;
import cn.valnovia.mamhao.utils.LogUtil;
import cn.valnovia.mamhao.utils.MamStatus;
import cn.valnovia.mamhao.utils.ObjectIsEmpty;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.HorizontalListView;
import cn.valnovia.mamhao.widget.MyGallery;
import cn.valnovia.mamhao.widget.ObservableScrollView;
import cn.valnovia.mamhao.widget.ParentScrollListView;
import cn.valnovia.mamhao.widget.RefreshableView;
import cn.valnovia.mamhao.widget.ScrollViewListener;
import cn.valnovia.mamhao.widget.WrapContentViewPager;

import com.amap.api.location.AMapLocation;
import com.android.volley.Request;
import cn.valnovia.mamhao.utils.Arrays;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HomePage extends BaseFragment implements ScrollViewListener, LocationListener, RefreshableView.RefreshListener {
    /**
     * Tag string used three ways: it names the request in checkHasNewPackageCome, it routes that
     * response in onResponseSuccess and onResponseFailure, and it cancels the pending request in
     * onDestroy, so all three must keep using this same constant.
     */
    private static final String HASNEW_PACKAGECOME = "HomePage.hasnew_packagecome";
    private View fragmentView;

    private DisplayImageOptions imgOptionsSpree;
    private MainActivity mainActivity;
    private RelativeLayout linear_home_webview;

    /**
     * Countdown state shown in tv_home_lastTime: setLastTime loads it, ComputeTime lowers it by
     * one second per REFRESH_LASTTIME tick, and the handler formats it; hours are not capped at 23
     * because getTimeArray folds whole days into them.
     */
    private long mhour, mmin, msecond;
    /**
     * Message codes read by handler.handleMessage; REFRESH_NEARSTORE has the value 0, which is
     * exactly what brandTimer sends with sendEmptyMessage(0), so that timer drives the brand-logo
     * branch.
     */
    private final int REFRESH_NEARSTORE = 0;
    private final int REFRESH_NEARMAMS = 1;
    private final int REFRESH_LOCATION = 2;
    private final int REFRESH_PAGE = 3;
    private final int REFRESH_LASTTIME = 4;
    /**
     * Filled from the "frequency" field of the string response in backResults; stays -1 when the
     * field is missing or the request was never sent because there was no network.
     */
    private long frequency = -1;
    /**
     * Quality numbers written before "q_1x" in the image-processing suffix that this class appends
     * to picture URLs; IMG_DPI_BIG is used for the beans-goods picture and IMG_DPI_SMALL for
     * member avatars and brand tiles.
     */
    public static int IMG_DPI_BIG = 80;
    public static int IMG_DPI_SMALL = 60;
    private RelativeLayout rl_home_nearStore, rl_home_focus,
            rl_home_hotshop, rl_home_beans;
    RelativeLayout rl_babyinfo;
    View view_hot_top;
    ImageView iv_home_baby_update;
    private TextView tv_home_currentAddr, tv_baby_age, tv_home_mybeans_count,
            tv_hotshop_age, tv_hotshop_time, tv_hotshop_content, tv_hotshop_buycount, tv_hotshop_name,
            tv_hotshop_baby_age, tv_home_getbeans, tv_home_lastTime, tv_beans_count, tv_beans_timestatus, tv_beans_begin,
            tv_beansgoods_salestatus, tv_home_packets;
    private TextView rb_hotshop_fav;
    private ImageView iv_goods_of_beans;
    private ViewPager vp_home_store;
    /**
     * Static flag asking onResume to rebuild the baby card and re-query by age; onCreate and the
     * baby-update click set it, and initBaByAgeLayout clears it first thing.
     */
    public static boolean CHANGE_BABY;
    private MyGallery mamsGallery;
    private BaseAdapter mamAdapter;
    /**
     * storeTimer rotates the member gallery, brandTimer cycles the brand logos and lastTimer ticks
     * the countdown; their TimerTasks run on a background thread, so they only post to handler and
     * never touch views directly.
     */
    private Timer storeTimer, brandTimer, lastTimer;
    private WebView mWebView;
    private ImageView iv_home_banner, iv_home_focused_banner, iv_home_scan, iv_home_news, iv_home_toTop, iv_hotshop_portrait, iv_hotshop_img1, iv_hotshop_img2;
    public TextView tv_unread_message;
    private ImageView iv_spree;
    private RelativeLayout rela_home_spree;
    private TextView tv_home_mamsCount, tv_home_location;
    TextView tv_babyage_remind;
    private RelativeLayout tv_home_beans, tv_home_types;
    /**
     * One brand-logo row per nearby-store page, in the same order as the pages of vp_home_store;
     * the REFRESH_NEARSTORE branch and doAdsAnimation read the tiles back out of these rows by
     * index.
     */
    private LinearLayout[] adViews;
    private ObservableScrollView scroll_home;
    private AlphaAnimation aniHinde, aniShow;
    private ParentScrollListView lv_home_goods;
    private HorizontalListView hlv_choose_good;
    private LinearLayout dialog_changeAge, linear_choosegood_title;
    /**
     * ageArr (labels) and ageId (ids sent as applyAge) are parallel arrays from resources, so
     * index i of one must match index i of the other; hScroll_choose_goodTitle holds the tab
     * titles, and a tab position p is read as RecommendType.valueOf(p).
     */
    String[] ageArr, ageId, hScroll_choose_goodTitle;
    private String deviceId;
    private GridView ageGv;
    private RefreshableView mRefreshableView;
    private TabAdapter tabAdapter;
    private RecommendTabAdapter mTabAdapter;
    private WrapContentViewPager vp_home_hotshop;
    private EditText et_home_search;
    private BeansOrFocus beansGoodsBean;
    private CommonAdapter<HomeGoods> homeGoodsAdapter;
    private RecommendAdapter homeGoodsAdapter2;
    private Time cusstomeTime;
    /**
     * Resolves the img tags inside the countdown HTML by reading each src as a drawable resource
     * id.
     */
    ProImageGetter imgGetter = new ProImageGetter();
    /**
     * Read by the frequency response branch and by REFRESH_LOCATION to decide whether a new
     * position should also start the three content queries.
     */
    boolean firstIn = true;

    private View view_position;

    /**
     * The cast assumes the host is MainActivity; any other host throws ClassCastException here,
     * before any view exists. deviceId is read once and sent with the hot-sale, near-store and
     * location-upload requests.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        deviceId = DeviceUtil.getDeviceId(mainActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Twelve fallback avatars; the member gallery picks one with new Random().nextInt(12), so
        // this array must keep exactly twelve entries or that index can go out of range.
        defaultUnPic = new int[]{R.drawable.home_defaultavatar, R.drawable.home_defaultavatar_2, R.drawable.home_defaultavatar_3
                , R.drawable.home_defaultavatar_4, R.drawable.home_defaultavatar_5, R.drawable.home_defaultavatar_6, R.drawable.home_defaultavatar_7
                , R.drawable.home_defaultavatar_8, R.drawable.home_defaultavatar_9, R.drawable.home_defaultavatar_10, R.drawable.home_defaultavatar_11, R.drawable.home_defaultavatar_12};
        ageArr = getResources().getStringArray(R.array.baby_age_arr);
        ageId = getResources().getStringArray(R.array.baby_age_arrId);
        hScroll_choose_goodTitle = getResources().getStringArray(R.array.home_goods_type);


        // Round-cornered options (20 dp radius, disk cache only, RGB_565) used for hot-sale
        // portraits and member avatars; both adapters read it, so it must be built before any data
        // arrives.
        rovalOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.home_defaultavatar)
                .showImageForEmptyUri(R.drawable.home_defaultavatar)
                .showImageOnFail(R.drawable.home_defaultavatar)
                .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(CommonUtils.dip2px(mainActivity, 20)))
                .build();
        // Options for the red-packet logo, which falls back to the local red-packet icon when the
        // URI is empty or the load fails.
        imgOptionsSpree = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.home_icon_red_packets)
                .showImageOnFail(R.drawable.home_icon_red_packets)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.home_icon_red_packets)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        CHANGE_BABY = true;
        // Fade-out (1 s) and fade-in (2 s) animations that doAdsAnimation plays on the two stacked
        // images of each brand tile to cross-fade them.
        aniHinde = new AlphaAnimation(1, 0);
        aniHinde.setDuration(1000);
        aniHinde.setFillAfter(true);
        aniShow = new AlphaAnimation(0, 1);
        aniShow.setDuration(2000);
        aniHinde.setFillAfter(true);
        paramsMap.clear();
        // Asks for the GPS frequency; its string answer, handled in backResults, is what starts
        // location or falls back to the saved delivery address, so offline this first chain never
        // starts and only initData's queries run.
        if (CommonUtils.isNetWorkConnected(mainActivity)) {
            CommonHttpRequest commonRequest = new CommonHttpRequest(mainActivity);
            commonRequest.getRequestData(Constant.QYERY_GPS_FREQUENCYE, paramsMap, String.class, this);
        }
        MobclickAgent.onPageStart(getClass().getName());
        // Sends message 0 (REFRESH_NEARSTORE) after 2 s and then every 3 s to cycle the brand
        // logos; onDestroy cancels it, and onPageSelected in initStoreData may replace it.
        brandTimer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = new Message();
                handler.sendEmptyMessage(0);
            }
        };
        brandTimer.schedule(task, 2000, 3000);

        // Registration for onEventAddressMessage; it is paired with the unregister call in
        // onDestroy, so events stop only when the fragment is destroyed, not when it is paused.
        EventBus.getDefault().register(this);
    }




    /**
     * Beans data is fetched on every resume; the baby card and the age-based queries are rebuilt
     * only when CHANGE_BABY is set or no mother status is stored, and with no status at all the
     * card is shown but no age query is sent.
     */
    @Override
    public void onResume() {
        super.onResume();
        querryBeans();

        MamStatus mamStatus = MamStatus.getLocaMamStutas(mainActivity);
        if (CHANGE_BABY || mamStatus == MamStatus.NULL) {
            initBaByAgeLayout();
            if (mamStatus != MamStatus.NULL) {
                // getBirthOffset gives "-2" for a missing birthday and an age-range id otherwise,
                // and that value becomes applyAge in the next two queries.
                currentBabyAgeId = getBirthOffset(mamStatus.getBirthDay());
                querryPreference();
                querryHotShop();
            }
        }
        checkHasNewPackageCome();
        LogUtil.e("====================首页回显");
    }

    /**
     * lastTimer is cancelled and set to null, not just cancelled, because initLastTime only
     * creates a timer when the field is null; on the next resume querryBeans leads to backResults,
     * which calls initLastTime again.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        if (null != lastTimer) {
            lastTimer.cancel();
            lastTimer = null;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // 100 is the request code used by both location clicks in processClick; the picker
            // returns the city, street text, coordinates and area id as string extras.
            if (requestCode == 100) {
                tv_home_location.setText(data.getStringExtra("city"));
                tv_home_currentAddr.setText(data.getStringExtra("gpsAddr"));
                lon = data.getStringExtra("lng");
                lat = data.getStringExtra("lat");
                areaNumId = data.getStringExtra("areaId");
                // cityCodeId is cleared so the near-store query now relies on the picked areaId
                // instead of the city code from an earlier location fix.
                cityCodeId = "";
                querryHotShop();
                querryPreference();
                querryNearStore();
            }
        }
    }

    @Subscribe
    public void onEventAddressMessage(final UserMessageEvent messageEvent) {
        // isAdded guards against events that arrive while the fragment is detached; only the
        // Temp_Address message type is handled, and the address is read from MamaHaoApi rather
        // than from the event.
        if (isAdded() && messageEvent.getMessageType() == UserMessageEvent.MessageType.Temp_Address) {
            DeliveryAddr mAddress = MamaHaoApi.getInstance().getDeliveryAddr();
            tv_home_location.setText(mAddress.getCity());
            tv_home_currentAddr.setText(mAddress.getGpsAddr());
            lon = mAddress.getLng();
            lat = mAddress.getLat();
            // The city, street and coordinates are always taken over, but the three queries run
            // again only when the area id differs from the one held now.
            if (areaNumId != mAddress.getAreaId()) {
                areaNumId = mAddress.getAreaId();
                cityCodeId = "";
                querryHotShop();
                querryPreference();
                querryNearStore();
            }
        }
    }


    /**
     * Only storeTimer and brandTimer are cancelled here because onPause already stops lastTimer;
     * the four tagged requests are cancelled so their callbacks cannot reach the fragment after it
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != storeTimer) {
            storeTimer.cancel();
        }
        if (null != brandTimer) {
            brandTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        MamaHaoApi.getInstance().cacelAll(HASNEW_PACKAGECOME);
        MamaHaoApi.getInstance().cacelAll("RecommendForYou");
        MamaHaoApi.getInstance().cacelAll("CheckIsStoreShop");
        MamaHaoApi.getInstance().cacelAll("GetSelfDefinePrice");
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // Every view is found before it is used: initHomeWebView needs mWebView and
        // iv_home_banner, initBeansLayout needs the beans views, and initAgeSelectDialog needs
        // both age labels and ageGv, so these calls must stay after their lookups.
        fragmentView = inflater.inflate(R.layout.home_page, container, false);

        tv_home_lastTime = (TextView) fragmentView.findViewById(R.id.tv_beans_time2);

        linear_home_webview = (RelativeLayout) fragmentView.findViewById(R.id.linear_home_webview);
        rl_home_beans = (RelativeLayout) fragmentView.findViewById(R.id.rl_home_beans);
        mWebView = (WebView) fragmentView.findViewById(R.id.wv_home_banner);
        iv_home_banner = (ImageView) fragmentView.findViewById(R.id.iv_home_banner);
        initHomeWebView();

        tv_unread_message = (TextView) fragmentView.findViewById(R.id.tv_unread_message);

        tv_home_getbeans = (TextView) fragmentView.findViewById(R.id.tv_home_getbeans);
        rela_home_spree = (RelativeLayout) fragmentView.findViewById(R.id.rela_home_spree);
        view_position = (View) fragmentView.findViewById(R.id.view_position);
        iv_spree = (ImageView) fragmentView.findViewById(R.id.iv_spree);
        tv_home_packets = (TextView) fragmentView.findViewById(R.id.tv_home_packets);

        mainLayout = (RelativeLayout) fragmentView.findViewById(R.id.homeMainLayout);
        rl_home_nearStore = (RelativeLayout) fragmentView.findViewById(R.id.rl_home_nearStore);
        tv_home_mamsCount = (TextView) fragmentView.findViewById(R.id.tv_home_mamsCount);
        rl_home_focus = (RelativeLayout) fragmentView.findViewById(R.id.rl_home_focus);
        rl_home_focus.setVisibility(View.GONE);
        tv_home_mybeans_count = (TextView) fragmentView.findViewById(R.id.tv_home_mybeans_count);
        tv_beans_timestatus = (TextView) fragmentView.findViewById(R.id.tv_beans_timestatus);
        tv_beans_count = (TextView) fragmentView.findViewById(R.id.tv_beans_count);
        tv_beans_begin = (TextView) fragmentView.findViewById(R.id.tv_beans_begin);
        iv_goods_of_beans = (ImageView) fragmentView.findViewById(R.id.iv_goods_of_beans);
        tv_beansgoods_salestatus = (TextView) fragmentView.findViewById(R.id.tv_beansgoods_salestatus);

        initBeansLayout(null);
        // Placeholder countdown of three red "00" groups split by images; each img src is parsed
        // by ProImageGetter as a drawable resource id, so the src must stay a plain integer.
        String s = "</pre><span style='color: red;'>" + zero + "</span><pre>" + "<img src='2130837800'></pre><span style='color: red;'>" + zero + "</span>" +
                "<pre>" + "<img src='2130837800'></pre><span style='color: red;'>" + zero + "</span><pre>";
        tv_home_lastTime.setTextColor(Color.parseColor("#828282"));
        tv_home_lastTime.setText(Html.fromHtml(s, imgGetter, null));

        scroll_home = (ObservableScrollView) fragmentView.findViewById(R.id.scroll_home);
        iv_home_toTop = (ImageView) fragmentView.findViewById(R.id.iv_home_toTop);
        iv_home_scan = (ImageView) fragmentView.findViewById(R.id.iv_home_scan);
        iv_home_news = (ImageView) fragmentView.findViewById(R.id.iv_home_news);
        iv_home_focused_banner = (ImageView) fragmentView.findViewById(R.id.iv_home_focused_banner);

        tv_home_location = (TextView) fragmentView.findViewById(R.id.tv_home_location);
        et_home_search = (EditText) fragmentView.findViewById(R.id.et_home_search);
        tv_home_beans = (RelativeLayout) fragmentView.findViewById(R.id.tv_home_beans);
        tv_home_types = (RelativeLayout) fragmentView.findViewById(R.id.tv_home_types);


        tv_baby_age = (TextView) fragmentView.findViewById(R.id.tv_baby_age);
        tv_hotshop_baby_age = (TextView) fragmentView.findViewById(R.id.tv_hotshop_baby_age);
        tv_home_currentAddr = (TextView) fragmentView.findViewById(R.id.tv_home_currentAddr);
        rl_home_hotshop = (RelativeLayout) fragmentView.findViewById(R.id.rl_home_hotshop);
        rl_home_hotshop.setVisibility(View.GONE);
        dialog_changeAge = (LinearLayout) fragmentView.findViewById(R.id.dialog_changeAge);
        ageGv = (GridView) fragmentView.findViewById(R.id.gv_home_age);
        // At this point currentBabyAgeId is normally still "", which matches no ageId, so the
        // first age label stays selected.
        initAgeSelectDialog(currentBabyAgeId);
        hlv_choose_good = (HorizontalListView) fragmentView.findViewById(R.id.hlv_choose_good);
        linear_choosegood_title = (LinearLayout) fragmentView.findViewById(R.id.linear_choosegood_title);


        // Builds the recommendation tabs with Featured selected; this is the tab strip the
        // recommendation list scrolls against.
        initHScroll_choose_good(RecommendType.Featured);
        vp_home_store = (ViewPager) fragmentView.findViewById(R.id.vp_home_store);
        mamsGallery = (MyGallery) fragmentView.findViewById(R.id.gallery_home_mams);
        vp_home_hotshop = (WrapContentViewPager) fragmentView.findViewById(R.id.vp_home_hotshop);

        initHotShop(null);
        lv_home_goods = (ParentScrollListView) fragmentView.findViewById(R.id.lv_home_goods);
        // Called with no data, it hides the list (INVISIBLE), sizes it and installs the scroll and
        // click listeners before any product response arrives.
        initListView(null, 0);

        // The city saved by a previous location fix is shown first; the string resource
        // default_city is used only when none is stored.
        if (!TextUtils.isEmpty(SharedPreference.getString(mainActivity, "city"))) {
            tv_home_location.setText(SharedPreference.getString(mainActivity, "city"));
        } else {
            tv_home_location.setText(R.string.default_city);
        }

        mRefreshableView = (RefreshableView) fragmentView.findViewById(R.id.refresh_root);
        mRefreshableView.setRefreshListener(this);

        // All these clicks end in processClick; the scroll listener is onScrollChanged, which pins
        // the tab header.
        iv_home_toTop.setOnClickListener(this);
        iv_home_scan.setOnClickListener(this);
        iv_home_news.setOnClickListener(this);
        iv_home_focused_banner.setOnClickListener(this);
        et_home_search.setOnClickListener(this);
        tv_home_beans.setOnClickListener(this);
        rela_home_spree.setOnClickListener(this);
        tv_home_getbeans.setOnClickListener(this);
        tv_home_types.setOnClickListener(this);
        scroll_home.setScrollViewListener(this);
        tv_baby_age.setOnClickListener(this);
        tv_hotshop_baby_age.setOnClickListener(this);
        rl_home_beans.setOnClickListener(this);
        tv_home_location.setOnClickListener(this);
        tv_home_currentAddr.setOnClickListener(this);
        return fragmentView;
    }

    private int[] defaultUnPic = null;
    /**
     * Age-range id sent as applyAge: "" before the first decision, "-1" while pregnant, "-2" when
     * no birthday or no applyAge is known, otherwise one of the ids from getBirthOffset or ageId.
     */
    private String currentBabyAgeId = "";

    /**
     * Maps a yyyy-MM-dd birthday to an age-range id using 30-day months and 365-day years, and
     * stores the result in currentBabyAgeId as well as returning it. Example: a birthday 100 days
     * ago gives more than 90 days and at most 180, so "3-6"; 400 days gives "12-36". An empty or
     * null birthday returns "-2" without touching the field, and an unparsable one returns the
     * previous field value.
     */
    private String getBirthOffset(String Birthday) {

        if (Birthday != null && !"".equals(Birthday)) {
            SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = dd.parse(Birthday);
                long time1 = new Date().getTime() - date.getTime();
                if (date.before(new Date())) {
                    // Upper bounds are 90, 180, 365, 1095 and 2555 days; each branch is reached
                    // only when the ones above it failed, so the range ids follow in order.
                    if (time1 <= 3 * 30L * 24 * 3600 * 1000) {
                        currentBabyAgeId = "0-3";
                    } else if (time1 > 3 * 30L * 24 * 3600 * 1000 && time1 <= 6 * 30L * 24 * 3600 * 1000) {
                        currentBabyAgeId = "3-6";
                    } else if (time1 > 6 * 30L * 24 * 3600 * 1000 && time1 <= 1 * 365L * 24 * 3600 * 1000) {
                        currentBabyAgeId = "6-12";
                    } else if (time1 > 365L * 1000 * 3600 && time1 <= 3 * 365L * 24 * 3600 * 1000) {
                        currentBabyAgeId = "12-36";
                    } else if (time1 > 3 * 365L * 24 * 3600 * 1000 && time1 <= 7 * 365L * 24 * 3600 * 1000) {
                        currentBabyAgeId = "36-84";
                    } else if (time1 > 7 * 365L * 24 * 3600 * 1000) {
                        currentBabyAgeId = "84-";
                    }
                } else {
                    if (time1 > 1577803776L) {
                        currentBabyAgeId = "-1";
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            return "-2";
        }
        return currentBabyAgeId;
    }

    /**
     * Only one countdown timer may exist: it fires immediately and then every second, and the null
     * check stops a second beans response from starting a parallel ticker that would count down
     * twice as fast.
     */
    private void initLastTime() {
        if (null == lastTimer) {
            lastTimer = new Timer();
            lastTimer.schedule(new TimerTask() {
                                   @Override
                                   public void run() {
                                       handler.sendEmptyMessage(REFRESH_LASTTIME);
                                   }
                               }
                    , 0, 1000);
        }
    }

    /**
     * Expects the three-element [hours, minutes, seconds] array built by getTimeArray.
     */
    public void setLastTime(long[] timeArr) {
        mhour = timeArr[0];
        mmin = timeArr[1];
        msecond = timeArr[2];
    }

    /**
     * Subtracts one second with borrowing. Example: 1:00:00 goes to 0:59:59. From 0:00:00 all
     * three would go negative, so they are clamped to zero and onTimeOutedListener runs; while the
     * clock stays at zero, every later tick calls it again until the timer is cancelled.
     */
    private void ComputeTime() {
        msecond--;
        if (msecond < 0) {
            mmin--;
            msecond = 59;
            if (mmin < 0) {
                mmin = 59;
                mhour--;
                if (mhour < 0) {
                    mhour = 0;
                    mmin = 0;
                    msecond = 0;
                    onTimeOutedListener();
                }
            }
        }
    }

    /**
     * Views are looked up lazily because onResume can call this before initView has stored these
     * fields; the prompt card replaces the hot-section spacer when no status is stored, or when
     * the baby is born but has no name.
     */
    private void initBaByAgeLayout() {
        CHANGE_BABY = false;
        MamStatus mamStatus = MamStatus.getLocaMamStutas(mainActivity);
        if (rl_babyinfo == null) {
            rl_babyinfo = (RelativeLayout) fragmentView.findViewById(R.id.rl_babyinfo);
        }
        if (iv_home_baby_update == null) {
            iv_home_baby_update = (ImageView) fragmentView.findViewById(R.id.iv_home_baby_update);
        }
        if (view_hot_top == null) {
            view_hot_top = (View) fragmentView.findViewById(R.id.view_hot_top);
        }
        if (tv_babyage_remind == null) {
            tv_babyage_remind = (TextView) fragmentView.findViewById(R.id.tv_babyage_remind);
        }
        if (mamStatus == MamStatus.NULL || (mamStatus == MamStatus.BORN && TextUtils.isEmpty(mamStatus.getBabyName()))) {
            rl_babyinfo.setVisibility(View.VISIBLE);
            view_hot_top.setVisibility(View.GONE);
        } else {
            rl_babyinfo.setVisibility(View.GONE);
            view_hot_top.setVisibility(View.VISIBLE);
        }
        iv_home_baby_update.setOnClickListener(this);
        // While pregnant the age id is fixed at "-1"; once the saved due date is today or earlier,
        // the prompt card is forced on with a reminder that the due date has passed.
        if (mamStatus == MamStatus.PREGNANT) {
            currentBabyAgeId = "-1";
            if (!TextUtils.isEmpty(SharedPreference.getString(mainActivity, "mam_pre_date"))) {
                String preDay = SharedPreference.getString(mainActivity, "mam_pre_date");
                SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = dd.parse(preDay);
                    if (date.getTime() <= new Date().getTime()) {
                        rl_babyinfo.setVisibility(View.VISIBLE);
                        view_hot_top.setVisibility(View.GONE);
                        tv_babyage_remind.setText("系统检测到您的预产期已过\n请及时更新宝宝状态哦");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Only when the stored "mam_state" equals the mam_birth string and a birthday is
            // stored is the age id recomputed from the birthday.
            if (getResources().getString(R.string.mam_birth).equals(SharedPreference.getString(mainActivity, "mam_state")) && !TextUtils.isEmpty(SharedPreference.getString(mainActivity, "boby_birthday"))) {
                currentBabyAgeId = getBirthOffset(mamStatus.getBirthDay());
            }
        }
    }

    /**
     * Sets up the banner WebView with JavaScript, DOM storage and an 8 MB app cache in the app
     * cache directory. iv_home_banner stays as a fallback image: it is shown offline, on load
     * errors and on any in-page navigation, and is hidden only when a page finishes without an
     * earlier error. The banner click listener is installed only when online.
     */
    private void initHomeWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = mainActivity.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        if (CommonUtils.isNetWorkConnected(mainActivity)) {
            mWebView.loadUrl(Constant.H5_HOME_IMG);
            LinearLayout ll_home_banner = (LinearLayout) fragmentView.findViewById(R.id.ll_home_banner);
            ll_home_banner.setOnClickListener(this);

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    iv_home_banner.setVisibility(View.VISIBLE);
                    // Once set, loadingerror is never cleared in this class, so after any error
                    // onPageFinished keeps the fallback image visible.
                    loadingerror = true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The superclass call keeps the platform's default SSL-error handling; only
                    // the fallback image and the error flag are added here.
                    super.onReceivedSslError(view, handler, error);
                    iv_home_banner.setVisibility(View.VISIBLE);
                    loadingerror = true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    LogUtil.d("loading-finish:" + mWebView.getHeight() + ":" + url);
                    if (!loadingerror) {
                        iv_home_banner.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links are opened inside the same WebView, and returning true tells the
                    // WebView the URL was handled here.
                    view.loadUrl(url);
                    LogUtil.d("loading-load");
                    iv_home_banner.setVisibility(View.VISIBLE);
                    return true;
                }
            });
        } else {
            iv_home_banner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Index into ageArr of the highlighted age; the grid adapter colours this position blue and
     * every other one gray.
     */
    private int currentAgeSelection = 0;

    /**
     * Resets the age selection and paging, then sends the four first-screen queries with whatever
     * location is held now. When MamaHaoApi reports no address (isHasAddr false), its delivery
     * address is used; otherwise the field defaults stay until a location fix replaces them.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        currentAgeSelection = 0;
        tv_baby_age.setText(ageArr[0]);
        tv_hotshop_baby_age.setText(ageArr[0]);
        currentProductLVPage = 1;
        if ("".equals(currentBabyAgeId)) {
            currentBabyAgeId = (ageId[0]);
        }
        if (!MamaHaoApi.getInstance().isHasAddr()) {
            DeliveryAddr mAddress = MamaHaoApi.getInstance().getDeliveryAddr();
            tv_home_location.setText(mAddress.getCity());
            tv_home_currentAddr.setText(mAddress.getGpsAddr());
            lon = mAddress.getLng();
            lat = mAddress.getLat();
            areaNumId = mAddress.getAreaId();
            cityCodeId = "";

        }
        querryFucus();
        querryPreference();
        querryHotShop();
        querryNearStore();
    }

    /**
     * Shows the beans-goods card in one of three phases measured on the server-adjusted clock.
     * Begin and end times are epoch-millisecond strings; if either is empty both stay 0, so the
     * card always lands in the ended phase. Any exception leaves the card partly updated and is
     * swallowed.
     */
    private void initBeansLayout(BeansOrFocus type) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_beansgoods_salestatus.getLayoutParams();
        if (mainActivity != null) {
            // Right margin is a quarter of the screen width minus 40 dp. Example: 1080 px at
            // density 3 gives 270 - 120 = 150 px.
            layoutParams.setMargins(0, 0, mainActivity.screenWidth / 4 - CommonUtils.dip2px(mainActivity, 40), 0);
            tv_beansgoods_salestatus.setLayoutParams(layoutParams);
        }
        // A null bean means no response yet: placeholder texts and image are set and the card
        // stays hidden, which is what lets the card click in processClick assume beansGoodsBean is
        // set.
        if (type == null) {
            tv_beans_count.setText(getResources().getString(R.string.home_beansgoods_count, "500"));
            tv_beans_begin.setText(getResources().getString(R.string.home_beans_starttime, "10:00"));
            iv_goods_of_beans.setImageResource(R.drawable.loadingimg700);
            rl_home_beans.setVisibility(View.GONE);
        } else {
            rl_home_beans.setVisibility(View.VISIBLE);
            // timeOffset is server time minus device time, recorded in backResults, so the phase
            // boundaries follow the server clock even when the device clock is off.
            long currentTime = System.currentTimeMillis() + timeOffset;
            try {
                long beansStartTime = 0;
                long beansEndTime = 0;
                if (!TextUtils.isEmpty(type.getBeginTime()) && !TextUtils.isEmpty(type.getEndTime())) {
                    beansStartTime = passLong(type.getBeginTime());
                    beansEndTime = passLong(type.getEndTime());
                }
                // Ended phase: the counter is zeroed, the digits turn gray and lastTimer is
                // stopped, so no more ticks reach onTimeOutedListener.
                if (currentTime >= beansEndTime) {
                    mhour = 0;
                    mmin = 0;
                    msecond = 0;
                    tv_beans_timestatus.setText(R.string.home_beans_end);
                    tv_home_lastTime.setTextColor(Color.parseColor("#828282"));
                    String s2 = "</pre><span style='color: red;'>" + zero + "</span><pre>" + "<img src='2130837800'></pre><span style='color: red;'>" + zero + "</span><pre>"
                            + "<img src='2130837800'></pre><span style='color: red;'>" + zero + "</span><pre>";
                    tv_home_lastTime.setText(Html.fromHtml(s2, imgGetter, null));
                    tv_beansgoods_salestatus.setVisibility(View.VISIBLE);
                    tv_beansgoods_salestatus.setText(R.string.home_beans_saletimeout);
                    if (null != lastTimer) {
                        lastTimer.cancel();
                        lastTimer = null;
                    }
                } else if (currentTime >= beansStartTime && currentTime < beansEndTime) {
                    // Running phase: red digits counting down to the end time; a stock that is
                    // missing or at most zero shows the sold-out label, and passInt turns an
                    // unparsable stock into 0, which also counts as sold out.
                    tv_home_lastTime.setTextColor(Color.parseColor("#dd2727"));
                    tv_beans_timestatus.setText(R.string.home_beans_noend);
                    tv_beansgoods_salestatus.setVisibility(View.GONE);
                    if (type.getStock() != null && passInt(type.getStock()) <= 0) {
                        tv_beansgoods_salestatus.setVisibility(View.VISIBLE);
                        tv_beansgoods_salestatus.setText(R.string.home_beans_saleout);
                    }
                    long[] offset_arr = getTimeArray(beansEndTime);
                    setLastTime(offset_arr);
                } else if (currentTime < beansStartTime) {
                    // Not-started phase: red digits counting down to the start time; when that
                    // reaches zero, onTimeOutedListener re-runs this method and it moves into the
                    // running phase.
                    tv_home_lastTime.setTextColor(Color.parseColor("#dd2727"));
                    tv_beans_timestatus.setText(R.string.home_beans_nostart);
                    tv_beans_count.setText(getResources().getString(R.string.home_beansgoods_count, type.getFirstStock()));
                    tv_beansgoods_salestatus.setVisibility(View.GONE);
                    long[] offset_arr = getTimeArray(beansStartTime);
                    setLastTime(offset_arr);
                }
                // The count and start-time labels are rewritten after every phase, so whatever a
                // branch put in tv_beans_count is replaced by the first-stock value here.
                tv_beans_count.setText(mainActivity.getResources().getString(R.string.home_beansgoods_count, type.getFirstStock()));
                tv_beans_begin.setText(mainActivity.getResources().getString(R.string.home_beans_starttime, type.getActiveStartTime()));

                // Builds a resized-image URL from the picture. Example: at density 2 the suffix is
                // "@1e_280h_0c_0i_0o_80q_1x.jpg", i.e. 140 dp of height and quality IMG_DPI_BIG.
                String url = type.getPic() + "@1e_" + CommonUtils.dip2px(context, 140) + "h_0c_0i_0o_" + IMG_DPI_BIG + "q_1x.jpg";
                ImageLoader.getInstance().displayImage(url, iv_goods_of_beans, baseActivity.getImageOptions(1));
                mainActivity.showImage(type.getPic(), iv_goods_of_beans, 2);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Splits the time left until endtime into hours, minutes and seconds, folding whole days into
     * the hours. Example: 90,061,000 ms left is 1 day, 1 h, 1 min, 1 s, so the result is [25, 1,
     * 1]. An endtime already passed returns [0, 0, 0]. It also overwrites the field currentTime
     * with the server-adjusted now.
     */
    private long[] getTimeArray(long endtime) {
        long[] timeArr = new long[3];
        Integer ss = 1000;
        Integer mi = ss.intValue() * 60;
        Integer hh = mi.intValue() * 60;
        Integer dd = hh.intValue() * 24;

        currentTime = System.currentTimeMillis() + timeOffset;
        if (currentTime < endtime) {
            long diff = endtime - currentTime;
            Long day = diff / dd.intValue();
            Long hour = timeArr[0] = (diff - day * dd.intValue()) / hh.intValue();
            Long minute = timeArr[1] = (diff - day * dd.intValue() - hour * hh.intValue()) / mi.intValue();
            Long second = timeArr[2] = (diff - day * dd.intValue() - hour * hh.intValue() - minute * mi.intValue()) / ss
                    .intValue();
            Long millisecond = diff - day * dd.intValue() - hour * hh.intValue() - minute * mi.intValue() - second * ss.intValue();
            if (day > 0) {
                timeArr[0] += day * 24L;
            }
        }
        return timeArr;
    }

    /**
     * Labels are set once with the old index and again after the id lookup; an id not found in
     * ageId, such as "-2", keeps the previous index. The grid adapter and both listeners are
     * rebuilt on every call.
     */
    private void initAgeSelectDialog(String ageselectionId) {

        tv_baby_age.setText(ageArr[currentAgeSelection]);
        tv_hotshop_baby_age.setText(ageArr[currentAgeSelection]);
        View view_none = fragmentView.findViewById(R.id.view_none);

        for (int i = 0; i < ageId.length; i++) {
            if (ageId[i].equals(ageselectionId)) {
                currentAgeSelection = i;
            }
        }
        tv_baby_age.setText(ageArr[currentAgeSelection]);
        tv_hotshop_baby_age.setText(ageArr[currentAgeSelection]);
        // Arrays here is the project's cn.valnovia.mamhao.utils.Arrays imported above, not
        // java.util.Arrays.
        ageGv.setAdapter(new CommonAdapter<String>(context, Arrays.asList(ageArr), R.layout.item_simple_text2) {

            @Override
            public void convert(CommonViewHolder holder, String itemData, int position, ViewGroup parent) {
                TextView ageTv = (TextView) holder.getView(R.id.tv_simple_text2);
                if (position == currentAgeSelection) {
                    ageTv.setTextColor(mainActivity.getResources().getColor(R.color.common_color_blue));
                } else {
                    ageTv.setTextColor(mainActivity.getResources().getColor(R.color.common_color_gray));
                }
                ageTv.setText(itemData);
            }
        });
        ageGv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A pick updates both labels, closes the panel, sets the new age id and
                // re-queries; productListArr is replaced by seven empty slots so products of the
                // old age are not mixed into the new pages.
                currentAgeSelection = position;
                tv_baby_age.setText(ageArr[position]);
                tv_hotshop_baby_age.setText(ageArr[position]);
                dialog_changeAge.setVisibility(View.GONE);
                currentProductLVPage = 1;
                currentBabyAgeId = ageId[position];
                // Clearing the adapter makes the next product response rebuild the list through
                // initListView instead of swapping data into the old adapter.
                homeGoodsAdapter = null;
                querryPreference();
                querryHotShop();
                productListArr = new List[7];
                currentProductLVPage = 1;
                MobclickAgent.onEvent(mainActivity, "Home_BabyAge_Change");
            }
        });
        view_none.setOnClickListener(this);
    }

    /**
     * Legacy product list for HomeGoods: tab 0 uses the feature layout with trimmed prices, any
     * other tab the plain layout with sales counts. Null or empty data only hides the list, and
     * setAdapter then receives whatever homeGoodsAdapter already holds, which is null on the first
     * call.
     */
    private void initListView(List<HomeGoods> data, int type) {
        lv_home_goods.setVisibility(View.VISIBLE);
        if (type == 0 && data != null && data.size() > 0) {
            lv_home_goods.setDividerHeight(1);
            homeGoodsAdapter = new CommonAdapter<HomeGoods>(context, data, R.layout.item_goods_home_all) {

                @Override
                public void convert(CommonViewHolder holder, HomeGoods itemData,
                                    int position, ViewGroup parent) {
                    holder.setText(R.id.tv_feature_goosTitle, itemData.getTitle());
                    String price = itemData.getPrice();
                    // strip a trailing ".00" or ".0" from the price
                    if (price.endsWith(".00")) {
                        // Examples: "12.00" becomes "12" and "12.0" becomes "12", while "12.50" is
                        // left as it is.
                        price = price.substring(0, price.length() - 3);
                    } else if (price.endsWith(".0")) {
                        price = price.substring(0, price.length() - 2);
                    }
                    holder.setText(R.id.tv_feature_goodsPrice,
                            getString(R.string.home_sale_price2, price));
                    holder.setImageByUrl(R.id.iv_home_feature, itemData.getActivityPic(), baseActivity.getImageOptions(0));

                    TextView checkTv = (TextView) holder.getView(R.id.tv_home_feature_check);
                    TextView isShopTv = (TextView) holder.getView(R.id.tv_home_feature_store);
                    if (itemData.getCheckStatus() == 0) {
                        checkTv.setVisibility(View.GONE);
                    } else {
                        checkTv.setVisibility(View.VISIBLE);
                    }
                    isShopTv.setVisibility(itemData.isShop() ? View.VISIBLE : View.GONE);

                    // Only the last row shows its bottom spacer view; the check uses the size of
                    // the list this adapter was built with.
                    if (position == data.size() - 1) {
                        holder.getView(R.id.view_bottom).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.view_bottom).setVisibility(View.GONE);
                    }
                }
            };
        } else if (data != null && data.size() > 0) {
            lv_home_goods.setDividerHeight(CommonUtils.dip2px(mainActivity, 1));
            homeGoodsAdapter = new CommonAdapter<HomeGoods>(context, data, R.layout.item_goods_home) {

                @Override
                public void convert(CommonViewHolder holder, HomeGoods itemData,
                                    int position, ViewGroup parent) {
                    holder.setText(R.id.tv_good_goosTitle, itemData.getItemName());
                    holder.setText(R.id.tv_good_goodsPrice,
                            getString(R.string.home_sale_price2, itemData.getPrice()));
                    holder.setText(R.id.tv_good_salecount,
                            getString(R.string.home_salecount, itemData.getTotalSale()));
                    holder.setImageByUrl(R.id.iv_home_goods, itemData.getPic(), baseActivity.getImageOptions(0));

                    TextView checkTv = (TextView) holder.getView(R.id.tv_home_goods_check);
                    TextView isShopTv = (TextView) holder.getView(R.id.tv_home_goods_store);
                    if (itemData.getCheckStatus() == 0) {
                        checkTv.setVisibility(View.GONE);
                    } else {
                        checkTv.setVisibility(View.VISIBLE);
                    }
                    isShopTv.setVisibility(itemData.isShop() ? View.VISIBLE : View.GONE);

                    if (position == data.size() - 1) {
                        holder.getView(R.id.view_bottom).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.view_bottom).setVisibility(View.GONE);
                    }
                }
            };
        } else {
            lv_home_goods.setVisibility(View.INVISIBLE);
        }
        lv_home_goods.setAdapter(homeGoodsAdapter);
        lv_home_goods.setSelection(0);
        // The inner list gets a fixed height so it fills the screen below the pinned tab strip.
        // Example: 1920 px screen, density 3 and a 75 px status bar give 1920 - 528 - 75 - 2 =
        // 1315 px.
        lv_home_goods.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mainActivity.screenHeight
                - CommonUtils.dip2px(mainActivity, 176) - CommonUtils.getStatusHeight(mainActivity) - 2));
        // Links the inner list to the outer scroll view; onScrollChanged then switches
        // setScrollAble so only one of the two scrolls at a time.
        lv_home_goods.setParentScrollView(scroll_home);
        lv_home_goods.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        int first = lv_home_goods.getFirstVisiblePosition();
                        int last = lv_home_goods.getLastVisiblePosition();
                        // When scrolling stops with the last row visible, the page counter goes up
                        // and the query is re-sent; backResults appends to each tab's list
                        // whenever the counter is above 1.
                        if (lv_home_goods.getLastVisiblePosition() == (lv_home_goods.getCount() - 1)) {
                            currentProductLVPage++;
                            querryPreference();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        lv_home_goods.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored when the current tab has no list or the row is null;
                // otherwise the item and style ids of that row open the goods detail screen with
                // inlet 5.
                if (productListArr == null || productListArr[productSelection] == null || productListArr[productSelection].get(position) == null) {
                    return;
                }
                MobclickAgent.onEvent(mainActivity, "Home_Preference_Click");
                Intent intent = new Intent(mainActivity, GoodsDetailsActivity.class);
                intent.putExtra("inlet", 5);
                GoodsInlet inlet = new GoodsInlet();
                inlet.setItemId(productListArr[productSelection].get(position).getItemId());
                inlet.setTemplateId(productListArr[productSelection].get(position).getStyleNumId());
                intent.putExtra("goodsInlet", inlet);
                mainActivity.startActivity(intent);
            }
        });

    }

    /**
     * Recommendation list path: a single RecommendAdapter over mData is created once, and later
     * calls only adjust dividers, visibility, height and listeners, because new data reaches the
     * adapter through notifyDataSetChanged in onResponseSuccess.
     */
    private void initListView2(List<RecommendGoods> data, int type) {
        lv_home_goods.setVisibility(View.VISIBLE);
        if (null == homeGoodsAdapter2) {
            homeGoodsAdapter2 = new RecommendAdapter(getActivity(), mData);
            lv_home_goods.setAdapter(homeGoodsAdapter2);
        }


        if (type == 0 && data != null && data.size() > 0) {
            lv_home_goods.setDividerHeight(1);
        } else if (data != null && data.size() > 0) {
            lv_home_goods.setDividerHeight(CommonUtils.dip2px(mainActivity, 1));
        } else {
            lv_home_goods.setVisibility(View.INVISIBLE);
        }

        lv_home_goods.setSelection(0);
        final Rect rect = new Rect();
        // Height comes from the bottom of the window's visible frame instead of screenHeight, with
        // the same 176 dp, status-bar and 2 px deductions as initListView.
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int height = rect.bottom;
        lv_home_goods.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height
                - CommonUtils.dip2px(mainActivity, 176) - CommonUtils.getStatusHeight(mainActivity) - 2));
        lv_home_goods.setParentScrollView(scroll_home);
        lv_home_goods.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:

                        // When scrolling stops, rows still missing data are requested for the
                        // visible range, then the tab matching the type of the last visible row is
                        // highlighted, so the tab strip follows the list.
                        refreshRecommendData();
                        int lastVisablePos = lv_home_goods.getLastVisiblePosition();
                        RecommendGoods goods = mData.get(lastVisablePos);
                        mTabAdapter.setSelection(RecommendType.valueOf(goods.useType));
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i("onScroll ", "FirstVisiblePosition=" + firstVisibleItem + ", VisibleItemCount" + visibleItemCount);
            }
        });
        lv_home_goods.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mData == null || mData.isEmpty()) {
                    return;
                }

                RecommendGoods goods = mData.get(position);
                // Placeholder rows (isLoad false) do nothing on click; loaded rows open goods
                // details with inlet 5, the stored memberId and the numeric ids turned into
                // strings.
                if (goods != null && goods.isLoad) {
                    MobclickAgent.onEvent(mainActivity, "Home_Preference_Click");
                    Intent intent = new Intent(mainActivity, GoodsDetailsActivity.class);
                    intent.putExtra("inlet", 5);
                    intent.putExtra("memberId", SharedPreference.getString(context, "memberId"));

                    GoodsInlet inlet = new GoodsInlet();
                    inlet.setItemId(mData.get(position).itemId + "");
                    inlet.setTemplateId(mData.get(position).styleNumId + "");
                    intent.putExtra("goodsInlet", inlet);
                    mainActivity.startActivity(intent);
                }
            }
        });

    }

    /**
     * currentTime is the server-adjusted now, refreshed by getTimeArray and the card click; zero
     * fills the idle countdown, and timeOffset is set in the BeansOrFocus branch of backResults.
     */
    private long currentTime = 0L;
    String zero = "00";
    private long timeOffset = 0L;

    /**
     * The beans-activity request is sent for everyone; the member request, answered as
     * BeansAndBaby with the bean count and baby data, is sent only when a memberId is stored, and
     * without one the count label is hidden.
     */
    private void querryBeans() {
        Map<String, String> beanMap = new HashMap<>();
        CommonHttpRequest commonRequest = new CommonHttpRequest(mainActivity);
        commonRequest.getRequestData(Constant.QYERY_HOME_BEANS, beanMap, BeansOrFocus.class, this);

        if ("".equals(SharedPreference.getString(mainActivity, "memberId"))) {
            tv_home_mybeans_count.setVisibility(View.GONE);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("memberId", SharedPreference.getString(mainActivity, "memberId"));
            CommonHttpRequest httpRequest = new CommonHttpRequest(mainActivity);
            httpRequest.getRequestData(Constant.QUERY_COMMON_DATA, map, BeansAndBaby.class, this);
        }
    }

    private void querryFucus() {
        Map<String, String> focusMap = new HashMap<>();
        CommonHttpRequest commonRequest = new CommonHttpRequest(mainActivity);
        commonRequest.getRequestData(Constant.QYERY_HOME_FOCUS, focusMap, FocusBean.class, this);
    }

    /**
     * Asks for the first 20 Featured rows (0 to 19) for the current age and area; the
     * RecommendQueryData travels as the request identity, and onResponseSuccess sees start 0 with
     * type Featured and rebuilds the whole list through initRecommend.
     */
    private void querryPreference() {
        RecommendQueryData data = new RecommendQueryData(0, 19, 1, currentBabyAgeId, RecommendType.Featured);
        Request<String> req = RecommendApiManager.getRecommendForYou(getActivity(), this, 1
                , currentBabyAgeId, 1, RecommendType.Featured.value(), areaNumId, data);
        MamaHaoApi.getInstance().add(req);
    }

    private int currentProductLVPage = 1;
    /**
     * One entry per recommendation row across every category; rows with isLoad false are
     * placeholders whose start, end and page tell refreshRecommendData which request will fill
     * them.
     */
    public List<RecommendGoods> mData = new ArrayList<RecommendGoods>();

    /**
     * Hot-sale query by coordinates, age id and device id; String.valueOf turns the coordinate
     * strings into request values, and the answer arrives in backResults as HotSale.
     */
    private void querryHotShop() {
        Map<String, String> hotshopMap = new HashMap<>();
        hotshopMap.put("lng", new StringBuilder(String.valueOf(lon)).toString());
        hotshopMap.put("lat", new StringBuilder(String.valueOf(lat)).toString());
        hotshopMap.put("applyAge", currentBabyAgeId);
        hotshopMap.put("deviceId", deviceId);
        CommonHttpRequest commonRequest = new CommonHttpRequest(mainActivity);
        commonRequest.getRequestData(Constant.QYERY_HOME_HOTSALE, hotshopMap, HotSale.class, this);
    }

    @Override
    protected void processClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.view_none:
                dialog_changeAge.setVisibility(View.GONE);
                break;
            case R.id.tv_home_location:
                // Request code 100 is the value onActivityResult checks to take over the picked
                // address.
                startActivityForResult(new Intent(mainActivity, SwitchAddressActivity.class),
                        100);
                break;
            case R.id.iv_home_scan:
                baseActivity.jumpToNextActivity(
                        MipcaActivityCapture.class, false);
                break;
            case R.id.iv_home_news:
                baseActivity.jumpToNextActivity(ChatHistory.class, false);
                MobclickAgent.onEvent(mainActivity, "Home_Message");
                break;
            case R.id.et_home_search:
                mainActivity.jumpToNextActivity(SearchActivity.class, false);
                MobclickAgent.onEvent(mainActivity, "Home_Search");
                break;
            case R.id.ll_home_banner:
                intent = new Intent();
                intent.setClass(mainActivity, WebViewActivity.class);
                intent.putExtra("URI", Constant.H5_SAFETY);
                intent.putExtra("title", getResources().getString(R.string.app_name));
                mainActivity.startActivity(intent);
                break;
            case R.id.tv_home_beans:
                // Members open the beans page with the memberId and a memberKey in the query
                // string; the key is built by XORing each character of the memberId with 116.
                // Without a stored memberId the login screen opens instead.
                String memberId = SharedPreference.getString(mainActivity, "memberId");
                if (memberId != null && !"".equals(memberId)) {
                    char[] chars = memberId.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        chars[i] = (char) (116 ^ chars[i]);
                    }
                    String memberKey = new String(chars);
                    intent = new Intent();
                    intent.setClass(mainActivity, WebViewActivity.class);
                    intent.putExtra("URI", Constant.H5_GET_MAMBEANS + "?memberId=" + memberId + "&memberKey=" + memberKey);
                    intent.putExtra("title", getResources().getString(R.string.beans_title));
                    mainActivity.startActivity(intent);
                    MobclickAgent.onEvent(mainActivity, "Home_GetMamBeans_Click");
                } else {
                    intent.setClass(mainActivity, LoginActivity.class);
                    mainActivity.startActivity(intent);
                }
                break;
            case R.id.rela_home_spree:
                String memberIds = SharedPreference.getString(baseActivity, "memberId");
                String token = SharedPreference.getString(baseActivity, "token");

                // Red-packet page: memberId and token are appended to the URL; a missing memberId
                // sends the user to login.
                if (!TextUtils.isEmpty(memberIds)) {
                    Intent intents = new Intent(baseActivity, ExtensionWebViewActivity.class);
                    intents.putExtra("URI", Constant.SPREE + "?memberId=" + memberIds + "&token=" + token);
                    baseActivity.startActivity(intents);
                } else {
                    baseActivity.jumpToNextActivity(LoginActivity.class, false);
                }
                break;
            case R.id.tv_home_types:
                MobclickAgent.onEvent(mainActivity, "Home_GoodsOfType_Click");
                mainActivity.jumpToNextActivity(GoodsOfTypesListActivity.class, false);
                break;
            case R.id.rl_home_beans:
                MobclickAgent.onEvent(mainActivity, "Home_MamBeans_Click");
                intent.setClass(mainActivity, GoodsDetailsActivity.class);
                // Seconds until start and end are measured on the server-adjusted clock, and
                // beansGoodsBean is non-null here because the card only becomes visible after a
                // response. Example: a begin time 3,600,000 ms ahead gives startTime 3600. If
                // either time is empty or holds a colon after its first character, both stay 0.
                currentTime = System.currentTimeMillis() + timeOffset;
                int startTime = 0;
                int endTime = 0;
                if (!TextUtils.isEmpty(beansGoodsBean.getBeginTime()) && !TextUtils.isEmpty(beansGoodsBean.getEndTime()) &&
                        (beansGoodsBean.getBeginTime().indexOf(":") <= 0 && beansGoodsBean.getEndTime().indexOf(":") <= 0)) {
                    startTime = (int) (passLong(beansGoodsBean.getBeginTime()) - currentTime) / 1000;
                    endTime = (int) (passLong(beansGoodsBean.getEndTime()) - currentTime) / 1000;
                }
                intent.putExtra("startTime", startTime);
                intent.putExtra("endTime", endTime);
                intent.putExtra("inlet", 2);
                GoodsInlet goodsInlet = new GoodsInlet();
                goodsInlet.setTemplateId(beansGoodsBean.getTemplateId());
                intent.putExtra("goodsInlet", goodsInlet);
                mainActivity.startActivity(intent);
                break;
            case R.id.tv_home_getbeans:
                intent = new Intent();
                intent.setClass(mainActivity, WebViewActivity.class);
                intent.putExtra("URI", Constant.H5_ABOUTBEANS);
                intent.putExtra("title", getResources().getString(R.string.title_about_beans));
                mainActivity.startActivity(intent);
                break;

            case R.id.tv_home_currentAddr:
                startActivityForResult(new Intent(mainActivity, SwitchAddressActivity.class),
                        100);
                break;
            // Nothing happens until a focus response has been stored, because focus is null before
            // that.
            case R.id.iv_home_focused_banner:
                if (focus != null) {
                    intent = new Intent();
                    intent.setClass(mainActivity, WebViewActivity.class);
                    intent.putExtra("URI", focus.getLink());
                    intent.putExtra("title", getResources().getString(R.string.home_focused_title));
                    mainActivity.startActivity(intent);
                }
                break;
            case R.id.iv_home_baby_update:
                MobclickAgent.onEvent(mainActivity, "Home_BabyInfo_Commit");
                intent.setClass(mainActivity, UpdateBabyAgeActivity.class);
                mainActivity.startActivity(intent);
                // Set after starting the update screen so that returning to this fragment makes
                // onResume rebuild the baby card and re-query by age.
                CHANGE_BABY = true;
                break;
            case R.id.tv_hotshop_baby_age:
                // Both age labels scroll to their section, move the list back to the top, rebuild
                // the age grid for the current id and then toggle the panel between shown and
                // hidden.
                scroll_home.scrollTo(0, rl_home_hotshop.getTop());
                iv_home_toTop.setVisibility(View.GONE);
                lv_home_goods.setSelection(0);
                initAgeSelectDialog(currentBabyAgeId);
                if (dialog_changeAge.getVisibility() == View.GONE) {
                    dialog_changeAge.setVisibility(View.VISIBLE);
                } else {
                    dialog_changeAge.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_baby_age:
                scroll_home.scrollTo(0, linear_choosegood_title.getTop());
                iv_home_toTop.setVisibility(View.GONE);
                lv_home_goods.setSelection(0);
                initAgeSelectDialog(currentBabyAgeId);
                if (dialog_changeAge.getVisibility() == View.GONE) {
                    dialog_changeAge.setVisibility(View.VISIBLE);
                } else {
                    dialog_changeAge.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_home_toTop:
                scroll_home.scrollTo(0, 0);
                iv_home_toTop.setVisibility(View.GONE);
                lv_home_goods.setSelection(0);
                break;
        }
    }


    private List<NearStore> nears;
    private Products products;
    private FocusBean focus;

    /**
     * Callback for CommonHttpRequest: it branches on the runtime type of the response and returns
     * false from every branch that is handled. The "net_not_available" string is checked before
     * finishRefresh so the pull-to-refresh is closed through the handler instead, and a null
     * response returns after the spinner and progress bar are cleared.
     */
    public <T> boolean backResults(T data) {
        if (mainActivity == null)
            return true;
        if (!isAdded())
            return false;

        if (data instanceof String && "net_not_available".equals(data)) {
            mainActivity.hideProgressBar(null);
            handler.sendEmptyMessage(REFRESH_PAGE);
            return false;
        }
        mRefreshableView.finishRefresh();
        mainActivity.hideProgressBar(null);
        if (data == null) {
            return false;
        }
        if (data instanceof Products) {
            // Every branch passes its response through ObjectIsEmpty.isEmpty with the expected
            // class before reading fields.
            Products productsTemp = (Products) ObjectIsEmpty.isEmpty((Products) data, Products.class);
            productsTemp.setChildProducts();
            products = productsTemp;

            // A missing applyAge becomes "-2" and is pushed into the age dialog, which keeps its
            // previous selection because "-2" matches no ageId.
            if (products != null && products.getApplyAge() == null) {
                currentBabyAgeId = "-2";
            } else if (products != null && products.getApplyAge() != null) {
                currentBabyAgeId = products.getApplyAge();
            } else {
                return false;
            }
            initAgeSelectDialog(currentBabyAgeId);
            // Page 1 replaces the seven per-tab lists and rebuilds the legacy tabs; later pages
            // append each non-null tab list to the one held, for all seven slots.
            if (currentProductLVPage <= 1) {
                productListArr = products.getChildProducts();
                initHScroll_choose_good(products, productSelection);
            } else {
                if (productListArr != null) {
                    for (int i = 0; i < 7; i++) {
                        if (productListArr[i] != null && products.getChildProducts()[i] != null) {
                            productListArr[i].addAll(products.getChildProducts()[i]);
                        }
                    }
                }

            }
            // With no adapter the list is rebuilt for the selected tab; otherwise the new list is
            // swapped into the existing adapter, or the method stops if that tab has no list.
            if (homeGoodsAdapter == null) {
                initListView(productListArr[productSelection], productSelection);
            } else {
                if (productListArr == null || productListArr[productSelection] == null) {
                    return false;
                }
                homeGoodsAdapter.setData(productListArr[productSelection]);
                lv_home_goods.setVisibility(View.VISIBLE);
            }
        } else if (data instanceof HotSale) {
            HotSale hotSales = (HotSale) ObjectIsEmpty.isEmpty((HotSale) data, HotSale.class);
            initHotShop(hotSales.getData());
        } else if (data instanceof String) {
            String temp = (String) data;
            LogUtil.d("=======>" + temp);
            // String responses are told apart by substring: one containing "frequency" is the
            // GPS-frequency answer, and on first entry it either starts a location fix, answered
            // by onLocationChanged, or uses the saved delivery address and queries at once.
            if (temp.indexOf("frequency") >= 0) {
                try {
                    JSONObject json = new JSONObject(temp);
                    if (!TextUtils.isEmpty(json.getString("frequency"))) {
                        frequency = passLong(json.getString("frequency"));
                    }
                    if (firstIn) {
                        if (MamaHaoApi.getInstance().isHasAddr()) {
                            LocationUtil location = new LocationUtil(mainActivity, this);
                            location.startLocation(-1l);
                        } else {
                            DeliveryAddr mAddress = MamaHaoApi.getInstance().getDeliveryAddr();
                            tv_home_location.setText(mAddress.getCity());
                            tv_home_currentAddr.setText(mAddress.getGpsAddr());
                            lon = mAddress.getLng();
                            lat = mAddress.getLat();
                            areaNumId = mAddress.getAreaId();
                            cityCodeId = "";
                            querryHotShop();
                            querryPreference();
                            querryNearStore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (temp.indexOf("type") >= 0) {
                try {
                    JSONObject jsons = new JSONObject(temp);
                    String gps = jsons.getString("type");
                    if (gps.endsWith("gps")) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("net_not_available".equals(temp)) {

            }
        } else if (data instanceof BeansOrFocus) {
            // The bean is kept for card clicks and timeouts; a server current time turns into
            // timeOffset (server minus device). Example: server 1,000,500 and device 1,000,000
            // give an offset of 500 ms, which initBeansLayout and getTimeArray then add to the
            // device clock.
            BeansOrFocus temp = (BeansOrFocus) ObjectIsEmpty.isEmpty((BeansOrFocus) data, BeansOrFocus.class);
            beansGoodsBean = temp;
            if (beansGoodsBean.getCurrentTime() != null && temp.getBeginTime() != null && temp.getEndTime() != null) {
                if (!TextUtils.isEmpty(beansGoodsBean.getCurrentTime())) {
                    currentTime = passLong(beansGoodsBean.getCurrentTime());
                }
                timeOffset = (currentTime - System.currentTimeMillis());
                currentTime = System.currentTimeMillis() + currentTime;
            }
            // The layout runs first so setLastTime has loaded the counter before initLastTime
            // starts ticking it.
            initBeansLayout(temp);
            initLastTime();
        } else if (data instanceof MadouList) {
            MadouList madouList = (MadouList) data;
            MadouList data2 = (MadouList) ObjectIsEmpty.isEmpty(madouList, MadouList.class);
            tv_home_mybeans_count.setVisibility(View.VISIBLE);
            int muCount = data2.getMbeanCount();
            // Negative bean counts are shown as 0.
            if (muCount <= 0) {
                muCount = 0;
            }
            tv_home_mybeans_count.setText(getResources().getString(R.string.home_mybeans_count, String.valueOf(muCount)));
        } else if (data instanceof BeansAndBaby) {
            BeansAndBaby temp_beanAndBaby = (BeansAndBaby) data;
            BeansAndBaby beanAndBaby = (BeansAndBaby) ObjectIsEmpty.isEmpty(temp_beanAndBaby, BeansAndBaby.class);
            int muCount = beanAndBaby.getMbeanCount();
            if (muCount <= 0) {
                muCount = 0;
            }
            BabyBean mTemp_babyBean = beanAndBaby.getBaby();
            BabyBean mBabyBean = (BabyBean) ObjectIsEmpty.isEmpty(mTemp_babyBean, BabyBean.class);
            // The baby from the response is saved as the local mother status before
            // initBaByAgeLayout reads it back; status 1 stores the birthday field as a due date,
            // status 2 as a birthday, and any other status saves neither.
            if (mBabyBean != null && !TextUtils.isEmpty(mBabyBean.getBabyBirthday())) {
                SynchroMemberSetting m = new SynchroMemberSetting();
                m.setMemberStatus(new StringBuilder(String.valueOf(beanAndBaby.getMemberStatus())).toString());
                m.setBabyGender(mBabyBean.getBabyGender());
                m.setBabyName(mBabyBean.getBabyNickName());
                if (beanAndBaby.getMemberStatus() == 1) {
                    m.setMemberDueDate(mBabyBean.getBabyBirthday());
                } else if (beanAndBaby.getMemberStatus() == 2) {
                    m.setBabyBirthday(mBabyBean.getBabyBirthday());
                }
                MamStatus.saveMencerInfo(m);
            }
            initBaByAgeLayout();
            tv_home_mybeans_count.setVisibility(View.VISIBLE);
            tv_home_mybeans_count.setText(getResources().getString(R.string.home_mybeans_count, String.valueOf(muCount)));
        } else if (data instanceof FocusBean) {
            focus = (FocusBean) data;
            focus = (FocusBean) ObjectIsEmpty.isEmpty(focus, FocusBean.class);
            // The focus banner is shown only when the response has a picture; otherwise its row
            // stays hidden.
            if (focus.getPic() != null) {
                rl_home_focus.setVisibility(View.VISIBLE);
                baseActivity.showImage(focus.getPic(), iv_home_focused_banner, 2);
            } else {
                rl_home_focus.setVisibility(View.GONE);
            }
        } else if (data instanceof NearStore) {
            LogUtil.d("附近门店返回");
            NearStore tempNearStore = (NearStore) data;
            NearStore data2 = (NearStore) ObjectIsEmpty.isEmpty(tempNearStore, NearStore.class);
            nears = data2.getDatas();
            // A non-empty store list shows the section, builds up to four pages, and asks for the
            // members of the first store, which matches the first page shown.
            if (nears != null && nears.size() > 0) {
                rl_home_nearStore.setVisibility(View.VISIBLE);
                initStoreData(nears);
            } else {
                rl_home_nearStore.setVisibility(View.GONE);
            }
            if (data2.getDatas() != null && data2.getDatas().size() > 0) {
                querryNearMembers(data2.getDatas().get(0).getShopId());
            }
        } else if (data instanceof NearMam) {
            NearMam nearMam = (NearMam) data;
            NearMam data2 = (NearMam) ObjectIsEmpty.isEmpty(nearMam, NearMam.class);
            initNearStoreMams(data2.getMembers());
            // The total is shown only when it is not null, empty or "null"; below 11000 the plain
            // count string is used, otherwise home_store_num_w gets the same integer.
            if (data2.getTotalCount() != null && !"".equals(data2.getTotalCount()) && !"null".equals(data2.getTotalCount())) {
                tv_home_mamsCount.setVisibility(View.VISIBLE);
                int totalCount = passInt(data2.getTotalCount());
                if (totalCount < 11000) {
                    tv_home_mamsCount.setText(getResources().getString(R.string.home_store_num, String.valueOf(totalCount)));
                } else {
                    tv_home_mamsCount.setText(getResources().getString(R.string.home_store_num_w, String.valueOf(totalCount)));
                }
            } else {
                tv_home_mamsCount.setVisibility(View.GONE);
            }
        }
        return false;

    }

    private String currentAddr = "";


    /**
     * Builds at most three hot-sale pages. For each page the hot-sale view fields are pointed at
     * that page's freshly inflated views before refreshHotSaleView fills them, so the fill always
     * lands in the page being built. Params are kept parallel to the views so MyViewPagerAdapter
     * can open goods details for the tapped page.
     */
    private void initHotShop(List<HotSale> data) {
        List<View> viewList = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(mainActivity);
        if (data != null && data.size() > 0) {
            List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < 3 && data != null && i < data.size(); i++) {
                View view = inflater.inflate(R.layout.item_hotshop, null);
                iv_hotshop_portrait = (ImageView) view.findViewById(R.id.iv_hotshop_portrait);
                tv_hotshop_name = (TextView) view.findViewById(R.id.tv_hotshop_name);
                tv_hotshop_age = (TextView) view.findViewById(R.id.tv_hotshop_age);
                tv_hotshop_time = (TextView) view.findViewById(R.id.tv_hotshop_time);
                tv_hotshop_content = (TextView) view.findViewById(R.id.tv_hotshop_content);
                iv_hotshop_img1 = (ImageView) view.findViewById(R.id.iv_hotshop_img1);
                iv_hotshop_img2 = (ImageView) view.findViewById(R.id.iv_hotshop_img2);
                tv_hotshop_buycount = (TextView) view.findViewById(R.id.tv_hotshop_buycount);
                rb_hotshop_fav = (TextView) view.findViewById(R.id.rb_hotshop_fav);

                // Both pictures are square, half of the screen width less 75 dp. Example: 1080 px
                // at density 3 gives (1080 - 225) / 2 = 427 px.
                int picWidth = (mainActivity.screenWidth - CommonUtils.dip2px(mainActivity, 75)) / 2;
                RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) iv_hotshop_img1.getLayoutParams();
                parm.height = picWidth;
                parm.width = picWidth;
                RelativeLayout.LayoutParams parm2 = (RelativeLayout.LayoutParams) iv_hotshop_img2.getLayoutParams();
                parm2.height = picWidth;
                parm2.width = picWidth;
                iv_hotshop_img1.setLayoutParams(parm);
                iv_hotshop_img2.setLayoutParams(parm2);

                HotSale hotSaleBean = data.get(i);
                refreshHotSaleView(hotSaleBean);

                viewList.add(view);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("inlet", 5);
                GoodsInlet inlet = new GoodsInlet();
                inlet.setItemId(data.get(i).getItemId());
                inlet.setTemplateId(data.get(i).getTemplateId());
                map.put("goodsInlet", inlet);
                list.add(map);
            }

            vp_home_hotshop.setAdapter(new MyViewPagerAdapter(mainActivity, viewList, GoodsDetailsActivity.class, list, "Home_HotSale_Click"));
            // The full list size is passed in, but initHotShopDot caps the dots at three to match
            // the page limit.
            initHotShopDot(0, data.size());
            vp_home_hotshop.setOnPageChangeListener(new OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    // The dot row is rebuilt on every page change with the selected page shown in
                    // red.
                    initHotShopDot(arg0, data.size());
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });

        } else {
            rl_home_hotshop.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the hot-sale view fields currently set by initHotShop. Sales and ratings of 11000 or
     * more use the _w strings with the value rounded to two decimals (12345.678 becomes 12345.68);
     * smaller values keep the server text. The first picture goes to img1, a second one to img2,
     * and img2 is hidden otherwise; the section is then made visible.
     */
    private void refreshHotSaleView(HotSale hotSaleBean) {

        ImageLoader.getInstance().displayImage(hotSaleBean.getHeadPic(), iv_hotshop_portrait, rovalOption);
        tv_hotshop_name.setText(hotSaleBean.getNickName());
        tv_hotshop_age.setText(hotSaleBean.getBabyAge());
        tv_hotshop_time.setText(hotSaleBean.getCommentTime());
        tv_hotshop_content.setText(hotSaleBean.getContent());
        double totalSale = passDouble(hotSaleBean.getTotalSale());
        if (totalSale >= 11000) {
            tv_hotshop_buycount.setText(getResources().getString(R.string.home_buy_count_w, String
                    .valueOf(Math.round(totalSale * 100) / 100.0)));
        } else {
            tv_hotshop_buycount.setText(getResources().getString(R.string.home_buy_count, hotSaleBean.getTotalSale()));
        }
        double rating = passDouble(hotSaleBean.getRating());
        if (rating >= 11000) {
            rb_hotshop_fav.setText(getResources().getString(R.string.home_fav_count_w, Math.round(rating * 100) / 100.0));
        } else {
            rb_hotshop_fav.setText(getResources().getString(R.string.home_fav_count, hotSaleBean.getRating()));
        }

        if (hotSaleBean != null) {
            if (null != hotSaleBean.getPictures() && hotSaleBean.getPictures().length > 0) {
                ImageLoader.getInstance().displayImage(
                        hotSaleBean.getPictures()[0], iv_hotshop_img1, baseActivity.getImageOptions(1));
                if (hotSaleBean.getPictures().length > 1) {
                    iv_hotshop_img2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(hotSaleBean.getPictures()[1],
                            iv_hotshop_img2, baseActivity.getImageOptions(1));
                } else {
                    iv_hotshop_img2.setVisibility(View.GONE);
                }
            }
        }
        rl_home_hotshop.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the dot row: the old dots are removed, at most three new 5 dp dots with 2 dp side
     * margins are added, and the dot at index is red while the rest are gray.
     */
    private void initHotShopDot(int index, int size) {
        LinearLayout linear_hotsale_dot = (LinearLayout) fragmentView
                .findViewById(R.id.linear_hotsale_dot);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                CommonUtils.dip2px(mainActivity, 5),
                CommonUtils.dip2px(mainActivity, 5));
        params.setMargins(CommonUtils.dip2px(mainActivity, 2), 0,
                CommonUtils.dip2px(mainActivity, 2), 0);
        View[] dots = new View[size];
        linear_hotsale_dot.removeAllViews();

        for (int i = 0; i < size && i < 3; i++) {
            View dot = new View(mainActivity);
            dot.setLayoutParams(params);
            dots[i] = dot;
            linear_hotsale_dot.addView(dot);
        }
        // only the first three dots are created
        for (int i = 0; i < dots.length && dots[i] != null; i++) {
            if (i == index) {
                dots[i].setBackgroundResource(R.drawable.dot_red_4);
            } else {
                dots[i].setBackgroundResource(R.drawable.dot_gray_4);
            }
        }
    }

    private int screenWidth;

    /**
     * Fills the nearby-member gallery; with more than six members a single storeTimer is started
     * that posts REFRESH_NEARMAMS every 2 s. The counter current wraps against the list captured
     * when the timer was made, and later calls keep that timer.
     */
    @SuppressLint("NewApi")
    private void initNearStoreMams(final List<NearMam> nearMams) {
        mamsGallery.setSpacing(0);

        if (nearMams != null && nearMams.size() != 0) {
            mamsGallery.setVisibility(View.VISIBLE);
            if (nearMams.size() > 6 && null == storeTimer) {
                storeTimer = new Timer();
                storeTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        current++;
                        if (current >= nearMams.size()) {
                            current = 0;
                        }
                        handler.sendEmptyMessage(REFRESH_NEARMAMS);
                    }
                }, 0L, 2000L);

            }

            screenWidth = mainActivity.screenWidth;

            // Each cell is a sixth of the screen wide and shows the distance from the held
            // coordinates to the member.
            mamAdapter = new CommonAdapter<NearMam>(context, nearMams, R.layout.item_home_nearmam, Integer.MAX_VALUE) {

                @Override
                public void convert(CommonViewHolder holder, NearMam itemData, int position, ViewGroup parent) {
                    int distanceDif = DistanceUtils.getDistance(passDouble(lon),
                            passDouble(lat), passDouble(itemData.getLng()),
                            passDouble(itemData.getLat()));
                    String distance = "";
                    // Over 1000 m the distance is shown in km with one decimal through integer
                    // division. Example: 2345 m gives 2345 / 100 = 23 and then 2.3km; 800 m is
                    // shown as 800m.
                    if (distanceDif > 1000) {
                        distance = Math.round(distanceDif / 100) / 10.0 + "km";
                    } else {
                        distance = distanceDif + "m";
                    }
                    holder.setText(R.id.tv_home_nearMam, distance);
                    RelativeLayout parentLinear = (RelativeLayout) holder.getView(R.id.parentLinear);

                    ViewGroup.LayoutParams params = parentLinear.getLayoutParams();
                    params.width = screenWidth / 6;

                    String url = itemData.getMemberPic() + "@1e_" + CommonUtils.dip2px(mContext, 40) + "w_"
                            + CommonUtils.dip2px(mContext, 40) + "h_0c_0i_0o_"
                            + IMG_DPI_SMALL + "q_1x.jpg";

                    if (!TextUtils.isEmpty(url)) {

                        holder.setImageByUrl(R.id.iv_home_nearmam, itemData.getMemberPic(), rovalOption);
                    } else {
                        int number = new Random().nextInt(12);
                        holder.setImageByResource(R.id.iv_home_nearmam, defaultUnPic[number], rovalOption);
                    }

                    parentLinear.setLayoutParams(params);
                }
            };
            // Negative left padding pulls the gallery left by five cell widths. Example: a 1080 px
            // screen gives a padding of -900 px and cells 180 px wide.
            mamsGallery.setPadding(-screenWidth + screenWidth / 6, 0, 0, 0);
            mamsGallery.setAdapter(mamAdapter);
            mamsGallery.slide(0);
        } else {
            mamsGallery.setVisibility(View.GONE);
        }
    }

    /**
     * Builds up to four store pages, each with a logo, a name, the distance or city name, and a
     * row of up to four brand tiles. adViews is sized to the number of pages built, and paramlist
     * holds the shopId of each page in the same order, for MyViewPagerAdapter to open store
     * details.
     */
    private void initStoreData(final List<NearStore> nearStoreS) {
        if (nearStoreS == null) {
            rl_home_nearStore.setVisibility(View.GONE);
        } else {
            List<View> viewList = new ArrayList<View>();
            LayoutInflater inflater = LayoutInflater.from(mainActivity);
            if (nearStoreS.size() > 4) {
                adViews = new LinearLayout[4];
            } else {
                adViews = new LinearLayout[nearStoreS.size()];
            }
            List<HashMap<String, Object>> paramlist = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < 4 && nearStoreS != null && i < nearStoreS.size(); i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("shopId", nearStoreS.get(i).getShopId());
                paramlist.add(map);
                View view = inflater.inflate(R.layout.item_home_store, null);
                ImageView iv_near_store = (ImageView) view.findViewById(R.id.iv_near_store);
                TextView tv_home_storeName = (TextView) view.findViewById(R.id.tv_home_storeName);
                TextView tv_home_storedistance = (TextView) view.findViewById(R.id.tv_home_storedistance);
                ImageLoader.getInstance().displayImage(nearStoreS.get(i).getOutPageLogoPic(),
                        iv_near_store, baseActivity.getImageOptions(0));
                String storename = "";
                // The online name is preferred unless it is empty or the text "null", in which
                // case the plain name is shown.
                if (!TextUtils.isEmpty(nearStoreS.get(i).getOnlineName()) && !"null".equals(nearStoreS.get(i).getOnlineName())) {
                    storename = nearStoreS.get(i).getOnlineName();
                } else {
                    storename = nearStoreS.get(i).getName();
                }
                tv_home_storeName.setText(storename);
                int distanceDif = 0;
                // Distance is computed only when the store has at least two gps values; otherwise
                // it stays 0 and shows as 0m. A non-empty city name replaces the distance text.
                if (nearStoreS.get(i) != null && nearStoreS.get(i).getGps() != null && nearStoreS.get(i).getGps().length > 1) {
                    distanceDif = DistanceUtils.getDistance(passDouble(nearStoreS.get(i).
                                    getGps()[0]), passDouble(nearStoreS.get(i).getGps()[1]),
                            passDouble(lon), passDouble(lat));
                }
                if (TextUtils.isEmpty(nearStoreS.get(i).getCityName())) {
                    if (distanceDif > 1000) {
                        tv_home_storedistance.setText("距您" + (Math.round(distanceDif / 100) / 10.0) + "km");
                    } else {
                        tv_home_storedistance.setText("距您" + distanceDif + "m");
                    }
                } else {
                    tv_home_storedistance.setText(nearStoreS.get(i).getCityName());
                }
                LinearLayout lin = (LinearLayout) view.findViewById(R.id.linear_img_nearStore);
                // Brands are read from the field nears, which backResults sets to this same list
                // just before calling; rows with fewer than four brands align left with 12 dp
                // padding, others are centred.
                if (nears.get(i).getBrands() != null && nears.get(i).getBrands().size() < 4) {
                    lin.setGravity(android.view.Gravity.LEFT);
                    lin.setPadding(CommonUtils.dip2px(mainActivity, 12), 0, 0, 0);
                } else {
                    lin.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
                }
                if (nears.get(i).getBrands() != null) {
                    // Each tile stacks an up and a down image; only the up image is loaded here,
                    // and doAdsAnimation later fills the other and swaps them.
                    for (int j = 0; nears.get(i).getBrands() != null && j < nears.get(i).getBrands().size() && j < 4; j++) {
                        View adView = inflater.inflate(R.layout.item_ads, null);
                        ImageView iv_up = (ImageView) adView.findViewById(R.id.iv_ad_up);
                        ImageView view1 = (ImageView) adView.findViewById(R.id.iv_ad_down);
                        mainActivity.showImage(nears.get(i).getBrands().get(j)
                                .getBrandPic(), iv_up, 0);
                        lin.addView(adView);
                    }
                }
                adViews[i] = lin;
                viewList.add(view);
            }
            vp_home_store.setAdapter(new MyViewPagerAdapter(mainActivity, viewList, StoreDetailActivity.class, paramlist, "Home_NearStore_Click"));
            // Page margin is 345 dp minus the screen width, negative on screens wider than 345 dp
            // so neighbouring pages overlap. Example: 1080 px at density 3 gives 1035 - 1080 = -45
            // px.
            vp_home_store.setPageMargin(CommonUtils.dip2px(mainActivity, 345) - mainActivity.screenWidth);
            vp_home_store.setHorizontalFadingEdgeEnabled(true);
            vp_home_store.setFadingEdgeLength(0);
            vp_home_store.setOnPageChangeListener(new OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {

                    // Selecting a store reloads the member gallery for it and restarts the brand
                    // animation phase at 0.
                    querryNearMembers(nearStoreS.get(arg0).getShopId());
                    aniflag = 0;
                    // Only stores with more than four brands restart brandTimer, now with no first
                    // delay, after two message-0 posts sent while zero-length animations are in
                    // place.
                    if (nearStoreS.get(arg0).getBrands().size() > 4) {
                        if (null != brandTimer) {
                            brandTimer.cancel();
                            brandTimer = null;
                        }
                        aniHinde = new AlphaAnimation(0, 0);
                        aniHinde.setDuration(0);
                        aniHinde.setFillAfter(true);
                        aniShow = new AlphaAnimation(0, 0);
                        aniShow.setDuration(0);
                        aniHinde.setFillAfter(true);
                        handler.sendEmptyMessage(0);
                        handler.sendEmptyMessage(0);
                        aniHinde = new AlphaAnimation(1, 0);
                        aniHinde.setDuration(1000);
                        aniHinde.setFillAfter(true);
                        aniShow = new AlphaAnimation(0, 1);
                        aniShow.setDuration(2000);
                        aniHinde.setFillAfter(true);
                        brandTimer = new Timer();
                        TimerTask task = new TimerTask() {
                            public void run() {
                                Message message = new Message();
                                handler.sendEmptyMessage(0);
                            }
                        };
                        brandTimer.schedule(task, 0, 3000);
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
    }

    /**
     * Uses the shared myHttpRequest from the base fragment; cityCodeId is "" after an address
     * change, so then only the area id and coordinates identify the place.
     */
    private void querryNearStore() {
        Map<String, String> nearStoreMap = new HashMap<>();
        nearStoreMap.put("deviceId", deviceId);
        nearStoreMap.put("cityNumId", cityCodeId);
        nearStoreMap.put("areaId", areaNumId);
        nearStoreMap.put("lng", lon);
        nearStoreMap.put("lat", lat);
        myHttpRequest.getRequestData(Constant.QYERY_HOME_NEARSTORES, nearStoreMap, NearStore.class, HomePage.this);
    }

    /**
     * Always asks for page 1 with up to 48 members of the given store.
     */
    private void querryNearMembers(String shopId) {
        Map<String, String> memberMap = new HashMap<>();
        memberMap.put("shopId", shopId);
        memberMap.put("pageNo", "1");
        memberMap.put("pageSize", "48");
        CommonHttpRequest commenRequest = new CommonHttpRequest(mainActivity);
        commenRequest.getRequestData(Constant.QYERY_HOME_NEARSMEMBER, memberMap, NearMam.class, this);
    }

    private DisplayImageOptions rovalOption;


    int current = 0;
    /**
     * Created with no Looper argument, so it runs messages on the thread that built the fragment;
     * every timer message ends up here, which makes it the one place where timer-driven view
     * changes happen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_NEARMAMS:
                    mamsGallery.slide(0);
                    break;
                case REFRESH_PAGE:
                    mRefreshableView.finishRefresh();
                    break;
                case REFRESH_LASTTIME:
                    ComputeTime();
                    String zh, zm, zs;
                    // Each part is padded to two digits, e.g. 5 becomes "05"; hours above 99 keep
                    // all their digits.
                    if (mhour < 10) {
                        zh = "0" + mhour;
                    } else {
                        zh = String.valueOf(mhour);
                    }
                    if (mmin < 10) {
                        zm = "0" + mmin;
                    } else {
                        zm = String.valueOf(mmin);
                    }
                    if (msecond < 10) {
                        zs = "0" + msecond;
                    } else {
                        zs = String.valueOf(msecond);
                    }
                    String s = "";
                    // At 00:00:00 the separators use one drawable id and during the countdown
                    // another; ProImageGetter resolves both.
                    if (mhour == 0 && mmin == 0 && msecond == 0) {
                        s = "</pre><span style='color: red;'>" + zh + "</span>"
                                + "<pre>" + "<img src='2130837800'></pre><span style='color: red;'>" + zm + "</span>"
                                + "<pre>" + "<img src='2130837800'></pre><span style='color: red;'>" + zs + "</span><pre>";
                    } else {
                        s = "</pre><span style='color: red;'>" + zh + "</span>"
                                + "<pre>" + "<img src='2130837799'></pre><span style='color: red;'>" + zm + "</span>"
                                + "<pre>" + "<img src='2130837799'></pre><span style='color: red;'>" + zs + "</span><pre>";
                    }
                    tv_home_lastTime.setText(Html.fromHtml(s, imgGetter, null));
                    break;
                case REFRESH_LOCATION:
                    // City names of five or more characters are cut to the first three plus "...",
                    // e.g. "ABCDEF" becomes "ABC...".
                    String loca = SharedPreference.getString(mainActivity, "city");
                    if (loca != null && loca.length() < 5) {
                        tv_home_location.setText(loca);
                    } else if (loca != null && loca.length() >= 5) {
                        tv_home_location.setText(loca.substring(0, 3) + "...");
                    }
                    tv_home_currentAddr.setText(SharedPreference.getString(mainActivity, "street")
                            + SharedPreference.getString(mainActivity, "poiname"));
                    // When this is the first entry, a new location also sends the recommendation,
                    // hot-sale and near-store queries.
                    if (firstIn) {
                        querryPreference();
                        querryHotShop();
                        querryNearStore();
                    }
                    break;
                case REFRESH_NEARSTORE:
                    // Gathers the brand picture URLs of the store on the current page; every
                    // animated row below takes its new pictures from this one list.
                    List<String> urls = new ArrayList<String>();
                    for (int i = 0; nears != null && nears.size() > 0 && nears
                            .get(vp_home_store.getCurrentItem()).getBrands() != null
                            && i < nears.get(vp_home_store.getCurrentItem())
                            .getBrands().size(); i++) {
                        urls.add(nears.get(vp_home_store.getCurrentItem())
                                .getBrands().get(i).getBrandPic());
                    }
                    if (adViews != null && adViews.length > 0) {
                        for (int j = 0; j < adViews.length; j++) {
                            // A row is animated only when it holds at least four tiles and its
                            // store has more than four brands, is missing, or has no brand list;
                            // aniflag then moves on once per tick whatever the number of rows.
                            if (adViews[j].getChildCount() >= 4) {
                                if (nears.size() < j || (nears.get(j) == null) || nears.get(j).getBrands() == null
                                        || nears.get(j).getBrands().size() > 4) {
                                    doAdsAnimation(urls, j);
                                }
                            }
                        }
                        aniflag++;
                    }
                    break;
            }

        }

        ;
    };

    private void doAdsAnimation(final List<String> urls, final int j) {
        // aniflag modulo 4 walks through four phases: 0 cross-fades the even tiles to their down
        // image, 1 the odd tiles to down, 2 the even tiles back to up, 3 the odd tiles to up. Each
        // phase loads the next picture into the image fading in and fades the other one out.
        if (aniflag % 4 == 0 || aniflag % 4 == 1) {
            for (int i = 0; i < adViews[j].getChildCount(); i++) {
                if (i % 2 == 0 && aniflag % 4 == 0) {
                    ImageView ivdown1 = (ImageView) adViews[j]
                            .getChildAt(i).findViewById(R.id.iv_ad_down);
                    changeImagePic(i, ivdown1, urls);
                    ivdown1.startAnimation(aniShow);
                    ImageView ivup1 = (ImageView) adViews[j].getChildAt(i)
                            .findViewById(R.id.iv_ad_up);
                    ivup1.startAnimation(aniHinde);

                } else if (i % 2 == 1 && aniflag % 4 == 1) {
                    ImageView ivdown2 = (ImageView) adViews[j]
                            .getChildAt(i).findViewById(R.id.iv_ad_down);
                    changeImagePic(i, ivdown2, urls);
                    ivdown2.startAnimation(aniShow);
                    ImageView ivup2 = (ImageView) adViews[j].getChildAt(i)
                            .findViewById(R.id.iv_ad_up);
                    ivup2.startAnimation(aniHinde);

                }
            }
        } else if (aniflag % 4 == 2 || aniflag % 4 == 3) {
            // Phases 2 and 3 mirror 0 and 1 with the up and down images swapped, so every tile
            // alternates between its two images.
            for (int i = 0; i < adViews[j].getChildCount(); i++) {
                if (i % 2 == 0 && aniflag % 4 == 2) {
                    ImageView ivup1 = (ImageView) adViews[j].getChildAt(i)
                            .findViewById(R.id.iv_ad_up);
                    changeImagePic(i, ivup1, urls);
                    ivup1.startAnimation(aniShow);
                    ImageView ivdown1 = (ImageView) adViews[j]
                            .getChildAt(i).findViewById(R.id.iv_ad_down);
                    ivdown1.startAnimation(aniHinde);

                } else if (i % 2 == 1 && aniflag % 4 == 3) {
                    ImageView ivup2 = (ImageView) adViews[j].getChildAt(i)
                            .findViewById(R.id.iv_ad_up);
                    changeImagePic(i, ivup2, urls);
                    ivup2.startAnimation(aniShow);
                    ImageView ivdown2 = (ImageView) adViews[j]
                            .getChildAt(i).findViewById(R.id.iv_ad_down);
                    ivdown2.startAnimation(aniHinde);
                }
            }
        }
    }

    int aniflag = 0;

    /**
     * Chooses and loads the next brand picture for a tile. Tile positions 1 and 2 are swapped (0,
     * 2, 1, 3 for tiles 0 to 3), and the list index is (aniflag / 2 + 1) * 4 plus that position.
     */
    private void changeImagePic(int fix, ImageView iv, List<String> urls) {
        int index = fix;
        if (index == 1) {
            index++;
        } else if (index == 2) {
            index--;
        }
        if (urls != null && urls.size() > 0) {
            // Example: aniflag 0 and tile 1 give 4 + 2 = 6; with five URLs this is out of range,
            // so the else branch uses 6 % 5 = 1.
            if (urls.size() > (aniflag / 2 + 1) * 4 + index) {
                String url = urls.get((aniflag / 2 + 1) * 4 + index);
                // The extension after the last "." is appended again after the 65 dp square size
                // parameters, so the resized URL keeps the original file type.
                String houzhui = url.substring(url.lastIndexOf("."), url.length());
                url = url + "@1e_" + CommonUtils.dip2px(context, 65) + "w_"
                        + CommonUtils.dip2px(context, 65) + "h_0c_0i_0o_" + IMG_DPI_SMALL + "q_1x" + houzhui;
                mainActivity.showImage(url, iv, 0);

            } else {
                String url = urls.get(((aniflag / 2 + 1) * 4 + index) % urls.size());
                String houzhui = url.substring(url.lastIndexOf("."), url.length());
                url = url + "@1e_" + CommonUtils.dip2px(context, 65) + "w_"
                        + CommonUtils.dip2px(context, 65) + "h_0c_0i_0o_" + IMG_DPI_SMALL + "q_1x" + houzhui;
                mainActivity.showImage(url, iv, 0);
            }
        }

    }

    /**
     * Selected legacy tab and its seven per-tab product lists, one slot per tab title.
     */
    private int productSelection = 0;
    List<HomeGoods>[] productListArr = new List[7];

    /**
     * Legacy tab strip driven by a Products response; a tap logs analytics, shows that tab's list
     * or hides the list when the list is empty, then clears homeGoodsAdapter so the next product
     * response rebuilds it.
     */
    @SuppressLint("NewApi")
    private void initHScroll_choose_good(Products productsList, int locaSelection) {
        tabAdapter = new TabAdapter(mainActivity, productsList, Arrays.asList(hScroll_choose_goodTitle), 0);
        hlv_choose_good.setAdapter(tabAdapter);
        tabAdapter.setSelection(productSelection);
        hlv_choose_good.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "preference");
                map.put("word", hScroll_choose_goodTitle[position]);
                MobclickAgent.onEvent(context, "Home_Preference", map);
                MobclickAgent.onEvent(mainActivity, "Home_Preference_" + position);

                tabAdapter.setSelection(position);
                productSelection = position;
                if (productListArr != null) {
                    if (productListArr[productSelection] != null && productListArr[productSelection].size() > 0) {
                        initListView(productListArr[productSelection], productSelection);
                    } else {
                        lv_home_goods.setVisibility(View.INVISIBLE);
                    }
                }

                homeGoodsAdapter = null;


            }
        });


    }

    /**
     * Row count per recommendation type from the last first-page response; the same instance goes
     * to RecommendTabAdapter, and initRecommend clears and refills it.
     */
    private Map<RecommendType, Integer> map = new HashMap<RecommendType, Integer>();

    /**
     * Tab strip for recommendations: item i is RecommendType.valueOf(i), selected when it equals
     * type. Tapping the tab already selected does nothing; another tab scrolls the list to the
     * first mData row of that type, or to row 0 when there is none.
     */
    private void initHScroll_choose_good(RecommendType type) {
        List<RecommendSelectItem> list = new ArrayList<RecommendSelectItem>();
        for (int i = 0; i < hScroll_choose_goodTitle.length; i++) {
            RecommendSelectItem item = new RecommendSelectItem();
            item.title = hScroll_choose_goodTitle[i];
            item.type = RecommendType.valueOf(i);
            if (type == item.type) {
                item.isSelect = true;
            } else {
                item.isSelect = false;
            }
            list.add(item);
        }
        mTabAdapter = new RecommendTabAdapter(mainActivity, map, list, type);
        hlv_choose_good.setAdapter(mTabAdapter);
        hlv_choose_good.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "preference");
                map.put("word", hScroll_choose_goodTitle[position]);
                MobclickAgent.onEvent(context, "Home_Preference", map);
                MobclickAgent.onEvent(mainActivity, "Home_Preference_" + position);
                if (RecommendType.valueOf(position) != mTabAdapter.getType()) {
                    mTabAdapter.setSelection(RecommendType.valueOf(position));
                } else {
                    return;
                }
                int pos = 0;
                for (int i = 0; i < mData.size(); i++) {
                    if (RecommendType.valueOf(mData.get(i).useType) == RecommendType.valueOf(position)) {
                        pos = i;
                        break;
                    }
                }
                lv_home_goods.setSelection(pos);
                lv_home_goods.smoothScrollToPositionFromTop(pos, 0);
            }
        });
        mTabAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        // The to-top button appears when the user scrolls back up by more than 10 px while more
        // than a screen down, and hides at the very top.
        int screenHeight = mainActivity.screenHeight;
        if (oldy > screenHeight && (oldy - y) > 10) {
            iv_home_toTop.setVisibility(View.VISIBLE);
        } else if (y == 0) {
            iv_home_toTop.setVisibility(View.GONE);
        }
        // Once the scroll reaches the tab header, the outer view is held at the header and
        // scrolling passes to the inner list; above it the list may not scroll, so the two never
        // scroll together.
        if (linear_choosegood_title.getTop() <= y) {
            scroll_home.scrollTo(0, linear_choosegood_title.getTop());
            lv_home_goods.setScrollAble(true);
        } else {
            lv_home_goods.setScrollAble(false);
        }
    }

    @Override
    public void onScrollToBottom(ObservableScrollView scrollView) {
    }

    /**
     * Pull-to-refresh re-sends beans, focus, hot-sale and recommendation queries; nearby stores
     * are not reloaded here.
     */
    protected void reQueryHttp() {
        super.reQueryHttp();
        querryBeans();
        querryFucus();
        querryHotShop();
        querryPreference();
    }


    private long currentOfRefresh = 0;

    public void onRefresh(RefreshableView view) {
        // Refreshes are limited to one every 5 s; a faster pull only closes the spinner after 1 s
        // through REFRESH_PAGE.
        if ((System.currentTimeMillis() - currentOfRefresh) > 5000) {
            reQueryHttp();
            currentOfRefresh = System.currentTimeMillis();
        } else {
            handler.sendEmptyMessageDelayed(REFRESH_PAGE, 1000);
        }
    }

    /**
     * Called by ComputeTime when the counter passes zero. With a stored bean it re-runs
     * initBeansLayout so the card moves to its next phase, and stops lastTimer if the stored
     * server time is already past the end; with no usable bean the timer is simply stopped.
     */
    public void onTimeOutedListener() {
        if (null != beansGoodsBean && beansGoodsBean.getBeginTime() != null && beansGoodsBean.getEndTime() != null) {
            initBeansLayout(beansGoodsBean);
            if (!TextUtils.isEmpty(beansGoodsBean.getCurrentTime()) && !TextUtils.isEmpty(beansGoodsBean.getEndTime())) {
                if (null != lastTimer && passLong(beansGoodsBean.getCurrentTime()) > passLong(beansGoodsBean.getEndTime())) {
                    lastTimer.cancel();
                    lastTimer = null;
                }
            }
        } else {
            if (null != lastTimer) {
                lastTimer.cancel();
                lastTimer = null;
            }
        }
    }

    /**
     * The fields are overwritten before the guard, so a fix without a city or with a longitude of
     * "0" still changes them but saves and queries nothing.
     */
    public void onLocationChanged(AMapLocation location) {
        currentAddr = location.getAddress();
        lon = new StringBuilder(String.valueOf(location.getLongitude())).toString();
        lat = new StringBuilder(String.valueOf(location.getLatitude())).toString();
        cityCodeId = location.getCityCode();
        areaNumId = location.getAdCode();
        if (location.getCity() == null || lon == null || "0".equals(lon)) {
            return;
        }
        SharedPreference.saveToSP(mainActivity, "street", location.getStreet());
        SharedPreference.saveToSP(mainActivity, "poiname", location.getPoiName());
        // The location is saved as the delivery address only when the user has no deliveryAddrId
        // stored; otherwise only street and point name are saved.
        if (TextUtils.isEmpty(SharedPreference.getString(mainActivity, "deliveryAddrId"))) {
            SharedPreference.saveToSP(mainActivity, "province", location.getProvince());
            SharedPreference.saveToSP(mainActivity, "city", location.getCity());
            SharedPreference.saveToSP(mainActivity, "area", location.getDistrict());
            SharedPreference.saveToSP(mainActivity, "areaId", location.getAdCode());
            SharedPreference.saveToSP(mainActivity, "lng", lon);
            SharedPreference.saveToSP(mainActivity, "lat", lat);

            DeliveryAddr addr = new DeliveryAddr();
            addr.setAreaId(location.getAdCode());
            addr.setProvince(location.getProvince());
            addr.setCity(location.getCity());
            addr.setArea(location.getDistrict());
            addr.setLat(new StringBuilder(String.valueOf(location.getLatitude())).toString());
            addr.setLng(new StringBuilder(String.valueOf(location.getLongitude())).toString());
            MamaHaoApi.getInstance().changedAddress(addr);
        }

        LogUtil.w("===============currentAddr:" + currentAddr + ";lon:" + lon + ";lat:" + lat + ";City:" + location.getCity()
                + ";cityCodeId:" + cityCodeId + ";areaNumId:" + areaNumId + ";getPoiName:" + location.getPoiName() + ";getProvider" + location.getProvider()
                + ";getProvince" + location.getProvince());
        String memberId = SharedPreference.getString(mainActivity, "memberId");
        // The UI refresh goes through the handler, and the fix is uploaded with a String response
        // type, so its answer also comes back to backResults.
        handler.sendEmptyMessage(REFRESH_LOCATION);
        Map<String, String> uplocationMap = new HashMap<String, String>();
        uplocationMap.put("memberPic", SharedPreference.getString(mainActivity, "headPic"));
        uplocationMap.put("deviceId", deviceId);
        uplocationMap.put("cityNumId", cityCodeId);
        uplocationMap.put("areaId", areaNumId);
        uplocationMap.put("lng", new StringBuilder(String.valueOf(location
                .getLongitude())).toString());
        uplocationMap.put("lat", new StringBuilder(String.valueOf(location.getLatitude()))
                .toString());
        CommonHttpRequest uplocation = new CommonHttpRequest(mainActivity);
        uplocation.getRequestData(Constant.UPLOAD_GPS, uplocationMap, String.class, this);
    }

    /**
     * Returns 0 for null, "", "null" or text that does not parse, e.g. "12a"; passLong and
     * passDouble below behave the same way for their types.
     */
    private int passInt(String s) {
        int num = 0;
        if (s != null && !"".equals(s) && !"null".equals(s)) {
            try {
                num = Integer.parseInt(s);
            } catch (Exception e) {
            }
        }
        return num;
    }

    private long passLong(String s) {
        if (s != null && !"".equals(s) && !"null".equals(s)) {
            try {
                long lo = Long.parseLong(s);
                return lo;
            } catch (Exception e) {
            }
        }
        return 0;
    }

    private double passDouble(String s) {
        if (s != null && !"".equals(s) && !"null".equals(s)) {
            try {
                double lo = Double.parseDouble(s);
                return lo;
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Issued on every resume under the HASNEW_PACKAGECOME tag; the answer arrives in
     * onResponseSuccess or onResponseFailure.
     */
    private void checkHasNewPackageCome() {
        MamaHaoApi.getInstance().add(Spree.hasNewPackageCome(baseActivity, this, HASNEW_PACKAGECOME));
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        if (tag.getTag().equals(HASNEW_PACKAGECOME)) {
            HasNewPackageCome hasNew = (HasNewPackageCome) data;
            // Status 1 with a title shows the red-packet entry with its logo and title; an empty
            // title hides the entry after all. The marker view_position is VISIBLE when unread and
            // INVISIBLE when read, so the layout keeps its space; any other status hides both.
            if (hasNew.status == 1) {
                rela_home_spree.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(hasNew.title)) {
                    rela_home_spree.setVisibility(View.GONE);
                    view_position.setVisibility(View.GONE);
                    LogUtil.d(HASNEW_PACKAGECOME,
                            "The home page packs title is empty");
                    return;
                }
                ImageLoader.getInstance().displayImage(hasNew.logo, iv_spree,
                        imgOptionsSpree);
                tv_home_packets.setText(hasNew.title);
                if (!hasNew.hasRead) {
                    view_position.setVisibility(View.VISIBLE);
                } else {
                    view_position.setVisibility(View.INVISIBLE);
                }
            } else {
                rela_home_spree.setVisibility(View.GONE);
                view_position.setVisibility(View.GONE);
            }
        } else if ("RecommendForYou".equals(tag.getTag())) {
            // The request identity is the RecommendQueryData that asked for this page; the city
            // number is kept for later store checks.
            if (tag.getIdentify() != null && tag.getIdentify() instanceof RecommendQueryData) {
                RecommendQueryData request = (RecommendQueryData) tag.getIdentify();
                RecommendProduct product = (RecommendProduct) data;
                mCityNumId = product.getCityNumId();
                // Only a first Featured page carrying counts rebuilds the list; any other page
                // writes its content into mData in order from request.start. Example: start 20,
                // end 39 and 20 items replace rows 20 to 39, and a shorter answer leaves the rest
                // as placeholders.
                if (product.getCount() != null &&
                        request.type == RecommendType.Featured && request.start == 0) {
                    initRecommend(request, product);
                } else {
                    for (int i = request.start, j = 0; i <= request.end && i < mData.size(); i++) {
                        if (product.getContent() != null && j < product.getContent().size())
                            mData.set(i, product.getContent().get(j++));
                    }
                }
                homeGoodsAdapter2.notifyDataSetChanged();
                lv_home_goods.setVisibility(View.VISIBLE);
            }
        } else if ("CheckIsStoreShop".equals(tag.getTag())) {
            // Goods whose itemId is in the returned list are marked as sold in a nearby store and
            // as checked, so refreshRecommendData does not ask about them again.
            if (data instanceof RecommendStore) {
                RecommendStore store = (RecommendStore) data;
                if (store.isShopList != null && !store.isShopList.isEmpty()) {
                    for (RecommendGoods goods : mData) {
                        if (store.isShopList.contains(goods.itemId)) {
                            goods.isLoadShop = true;
                            goods.isShop = true;
                        }
                    }
                }
                homeGoodsAdapter2.notifyDataSetChanged();
            }
        } else if ("GetSelfDefinePrice".equals(tag.getTag())) {
            // Returned prices are keyed by itemId; matching goods get their lowest price and are
            // marked as loaded so they are not requested again.
            if (data instanceof List) {
                List<RecommendSelfDefinePrice> list = (List<RecommendSelfDefinePrice>) data;
                Map<Integer, Float> map = new HashMap<Integer, Float>();
                for (RecommendSelfDefinePrice selfPrice : list) {
                    map.put(selfPrice.itemId, selfPrice.minPrice);
                }
                for (RecommendGoods goods : mData) {
                    if (map.containsKey(goods.itemId)) {
                        goods.isLoadSelfDefinePrice = true;
                        goods.minPrice = map.get(goods.itemId);
                    }
                }
                homeGoodsAdapter2.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds mData as one block per type in a fixed order (Featured, Food, Toy, Using, Wear,
     * Education, ForMom), skipping types whose count is zero or less, then rebuilds the tabs and
     * the list. Placeholder start and end are absolute mData indexes in 20-row pages, which is how
     * onResponseSuccess finds where a page goes.
     */
    private void initRecommend(RecommendQueryData queryData, RecommendProduct product) {
        initAgeSelectDialog(queryData.applyAge);
        mData.clear();
        map.clear();
        for (RecommendStyleType styleType : product.getCount()) {
            if ("featured".equals(styleType.getStyleUserType()) && styleType.getCount() > 0) {
                map.put(RecommendType.Featured, styleType.getCount());
            } else if ("food".equals(styleType.getStyleUserType()) && styleType.getCount() > 0) {
                map.put(RecommendType.Food, styleType.getCount());
            } else if ("toy".equals(styleType.getStyleUserType()) && styleType.getCount() > 0) {
                map.put(RecommendType.Toy, styleType.getCount());
            } else if ("using".equals(styleType.getStyleUserType()) && styleType.getCount() > 0) {
                map.put(RecommendType.Using, styleType.getCount());
            } else if ("wear".equals(styleType.getStyleUserType()) && styleType.getCount() > 0) {
                map.put(RecommendType.Wear, styleType.getCount());
            } else if ("education".equals(styleType.getStyleUserType()) && styleType.getCount() > 0) {
                map.put(RecommendType.Education, styleType.getCount());
            } else if ("forMom".equals(styleType.getStyleUserType()) && styleType.getCount() > 0) {
                map.put(RecommendType.ForMom, styleType.getCount());
            }
        }
        // Example: Featured 45 and Food 30 with 20 Featured rows loaded. Rows 20 to 39 become page
        // 2 (20 to 39), rows 40 to 44 page 3 (40 to 44); postion becomes 45, so the Food pages
        // span 45 to 64 and 65 to 74.
        int postion = 0;
        if (map.containsKey(RecommendType.Featured) && map.get(RecommendType.Featured) > 0) {
            for (RecommendGoods goods : product.getContent()) {
                goods.page = 1;
                goods.start = 0;
                goods.end = product.getContent().size() < 20 ? product.getContent().size() : 19;
                goods.count = map.get(RecommendType.Featured);
            }
            mData.addAll(product.getContent());
            // Featured placeholders start after the rows already returned, and each page's end is
            // capped at count - 1.
            for (int index = product.getContent().size(); index < map.get(RecommendType.Featured); index++) {
                int page = index / 20 + 1;
                int start = (page - 1) * 20;
                int end = page * 20 - 1 > map.get(RecommendType.Featured) - 1
                        ? map.get(RecommendType.Featured) - 1 : page * 20 - 1;
                RecommendGoods goods = new RecommendGoods(false, RecommendType.Featured.value(), page, map.get(RecommendType.Featured));
                goods.start = start;
                goods.end = end;
                mData.add(goods);
            }
            postion += map.get(RecommendType.Featured);
        }

        // Each later type repeats the same paging but adds postion, the number of rows before it,
        // to start and end.
        if (map.containsKey(RecommendType.Food) && map.get(RecommendType.Food) > 0) {
            for (int index = 0; index < map.get(RecommendType.Food); index++) {
                int page = index / 20 + 1;
                int start = (page - 1) * 20;
                int end = page * 20 - 1 > map.get(RecommendType.Food) - 1
                        ? map.get(RecommendType.Food) - 1 : page * 20 - 1;

                RecommendGoods goods = new RecommendGoods(false, RecommendType.Food.value(), page, map.get(RecommendType.Food));
                goods.start = postion + start;
                goods.end = postion + end;
                mData.add(goods);
            }
            postion += map.get(RecommendType.Food);
        }

        if (map.containsKey(RecommendType.Toy) && map.get(RecommendType.Toy) > 0) {
            for (int index = 0; index < map.get(RecommendType.Toy); index++) {
                int page = index / 20 + 1;
                int start = (page - 1) * 20;
                int end = page * 20 - 1 > map.get(RecommendType.Toy) - 1
                        ? map.get(RecommendType.Toy) - 1 : page * 20 - 1;

                RecommendGoods goods = new RecommendGoods(false, RecommendType.Toy.value(), page, map.get(RecommendType.Toy));
                goods.start = postion + start;
                goods.end = postion + end;
                mData.add(goods);
            }
            postion += map.get(RecommendType.Toy);
        }

        if (map.containsKey(RecommendType.Using) && map.get(RecommendType.Using) > 0) {
            for (int index = 0; index < map.get(RecommendType.Using); index++) {
                int page = index / 20 + 1;
                int start = (page - 1) * 20;
                int end = page * 20 - 1 > map.get(RecommendType.Using) - 1
                        ? map.get(RecommendType.Using) - 1 : page * 20 - 1;

                RecommendGoods goods = new RecommendGoods(false, RecommendType.Using.value(), page, map.get(RecommendType.Using));
                goods.start = postion + start;
                goods.end = postion + end;
                mData.add(goods);
            }
            postion += map.get(RecommendType.Using);
        }

        if (map.containsKey(RecommendType.Wear) && map.get(RecommendType.Wear) > 0) {
            for (int index = 0; index < map.get(RecommendType.Wear); index++) {
                int page = index / 20 + 1;
                int start = (page - 1) * 20;
                int end = page * 20 - 1 > map.get(RecommendType.Wear) - 1
                        ? map.get(RecommendType.Wear) - 1 : page * 20 - 1;

                RecommendGoods goods = new RecommendGoods(false, RecommendType.Wear.value(), page, map.get(RecommendType.Wear));
                goods.start = postion + start;
                goods.end = postion + end;
                mData.add(goods);
            }
            postion += map.get(RecommendType.Wear);
        }

        if (map.containsKey(RecommendType.Education) && map.get(RecommendType.Education) > 0) {
            for (int index = 0; index < map.get(RecommendType.Education); index++) {
                int page = index / 20 + 1;
                int start = (page - 1) * 20;
                int end = page * 20 - 1 > map.get(RecommendType.Education) - 1
                        ? map.get(RecommendType.Education) - 1 : page * 20 - 1;

                RecommendGoods goods = new RecommendGoods(false, RecommendType.Education.value(), page, map.get(RecommendType.Education));
                goods.start = postion + start;
                goods.end = postion + end;
                mData.add(goods);
            }
            postion += map.get(RecommendType.Education);
        }

        if (map.containsKey(RecommendType.ForMom) && map.get(RecommendType.ForMom) > 0) {
            for (int index = 0; index < map.get(RecommendType.ForMom); index++) {
                int page = index / 20 + 1;
                int start = (page - 1) * 20;
                int end = page * 20 - 1 > map.get(RecommendType.ForMom) - 1
                        ? map.get(RecommendType.ForMom) - 1 : page * 20 - 1;

                RecommendGoods goods = new RecommendGoods(false, RecommendType.ForMom.value(), page, map.get(RecommendType.ForMom));
                goods.start = postion + start;
                goods.end = postion + end;
                mData.add(goods);
            }
            postion += map.get(RecommendType.ForMom);
        }
        initHScroll_choose_good(RecommendType.Featured);
        initListView2(mData, 0);
    }

    /**
     * Only the red-packet request has failure handling here: its entry and marker are hidden.
     */
    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        if (tag.getTag().equals(HASNEW_PACKAGECOME)) {
            rela_home_spree.setVisibility(View.GONE);
            view_position.setVisibility(View.GONE);
        }
    }

    private int mCityNumId;

    /**
     * Fallback area, city code and coordinates used until a location fix, the address picker, the
     * address event or the saved delivery address replaces them.
     */
    private String areaNumId = "330102";

    private String cityCodeId = "0571";

    private String lon = "120.192891";

    private String lat = "30.229937";

    private RelativeLayout mainLayout;

    /**
     * Set by the WebView error callbacks and read by onPageFinished to keep the fallback banner
     * visible.
     */
    boolean loadingerror = false;

    /**
     * Looks at the visible rows: placeholders become page requests, and loaded rows in the city
     * that need a store check, or that have their own price and need it, add their itemId to the
     * matching set. Requests go out for each distinct page, and the ids are joined with commas,
     * e.g. {12, 34} gives "12,34" in HashSet order.
     */
    private int refreshRecommendData() {
        int firstVisablePos = lv_home_goods.getFirstVisiblePosition();
        int lastVisiblePos = lv_home_goods.getLastVisiblePosition();
        // A HashSet drops duplicate pages according to RecommendQueryData's equals and hashCode,
        // so rows sharing a page ask only once.
        Set<RecommendQueryData> list = new HashSet<RecommendQueryData>();

        Set<Integer> mSelfDefineProices = new HashSet<Integer>();
        Set<Integer> mStoreShops = new HashSet<Integer>();

        for (int i = firstVisablePos; i <= lastVisiblePos; i++) {
            RecommendGoods goods = mData.get(i);
            if (!goods.isLoad) {
                RecommendQueryData data = new RecommendQueryData(goods.start,
                        goods.end, goods.page, currentBabyAgeId, RecommendType
                        .valueOf(goods.useType));
                list.add(data);
            } else {
                if (goods.inCity == 1 && !goods.isLoadShop)
                    mStoreShops.add(goods.itemId);

                if (goods.hasOwnPrice == 1 && !goods.isLoadSelfDefinePrice)
                    mSelfDefineProices.add(goods.itemId);
            }
        }
        for (RecommendQueryData data : list) {
            Request<String> req = RecommendApiManager.getRecommendForYou(getActivity(), this, data.page
                    , currentBabyAgeId, 0, data.type.value(), areaNumId, data);
            MamaHaoApi.getInstance().add(req);
        }
        if (!mStoreShops.isEmpty()) {
            StringBuffer sb = new StringBuffer("");
            for (Integer itemId : mStoreShops) {
                sb.append(itemId + ",");
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                // The trailing comma is dropped with substring before the request; the same
                // removal is done for the price ids below.
                Request<String> storeReq = RecommendApiManager.checkIsStoreShop(getActivity(), this, sb.substring(0, sb.toString().length() - 1),
                        mCityNumId, deviceId, new StringBuilder(String.valueOf(lon)).toString(),
                        new StringBuilder(String.valueOf(lat)).toString(), areaNumId);
                MamaHaoApi.getInstance().add(storeReq);
            }
        }
        if (!mSelfDefineProices.isEmpty()) {
            StringBuffer sb = new StringBuffer("");
            for (Integer itemId : mSelfDefineProices) {
                sb.append(itemId + ",");
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                Request<String> priceReq = RecommendApiManager.getSelfDefinePrice(getActivity(), this, sb.substring(0, sb.toString().length() - 1),
                        deviceId, new StringBuilder(String.valueOf(lon)).toString()
                        , new StringBuilder(String.valueOf(lat)).toString(), areaNumId);
                MamaHaoApi.getInstance().add(priceReq);
            }
        }
        return lastVisiblePos;
    }

    /**
     * Html.fromHtml calls this for each img tag in the countdown; the src must be an integer
     * drawable id, or Integer.parseInt throws NumberFormatException. It returns null while no
     * activity is attached, and bounds are set to the drawable's own size so it takes up space in
     * the text.
     */
    private final class ProImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            Drawable d = null;
            if (mainActivity != null) {
                d = mainActivity.getResources().getDrawable(id);
            } else {
                return null;
            }
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }

    }
}
