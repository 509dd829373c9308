/*
 * Builds the personal-center screen: it inflates the layout, binds order-status badges, balance
 * tiles, the withdrawal and distribution rows and the user header, and sends taps to other
 * screens, sending logged-out users to login first. Login state is read from the "memberId"
 * preference. When it is set, splashCenter queues a member-center request, and onResponseSuccess
 * fills the badges, balances and row visibility from the reply. A broadcast receiver, registered
 * on the first onResume and removed in onDestroy, listens for the splashData action and uses its
 * "action" extra to pick a refresh. initView must run before initData, which binds every view the
 * later refresh methods write to.
 */
package cn.valnovia.mamhao.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ComplaintsSuggestionActivity;
import cn.valnovia.mamhao.activity.ConfirmAddress;
import cn.valnovia.mamhao.activity.IntegralActivity;
import cn.valnovia.mamhao.activity.MHMemberCenterActiity;
import cn.valnovia.mamhao.activity.MessageListActivity;
import cn.valnovia.mamhao.activity.MyCouponsActivity;
import cn.valnovia.mamhao.activity.MyFavouriteActivity;
import cn.valnovia.mamhao.activity.MyMamDouActivity;
import cn.valnovia.mamhao.activity.MyOrder;
import cn.valnovia.mamhao.activity.SettingActivity;
import cn.valnovia.mamhao.activity.UserInfoActivity;
import cn.valnovia.mamhao.activity.WebViewActivity;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.base.HomeInterface;
import cn.valnovia.mamhao.domain.GetUserInfo;
import cn.valnovia.mamhao.domain.MemberCenter;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MamIdentityStatus;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.UserInfoIsPerfect;
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.ObservableScrollView;

import com.umeng.analytics.MobclickAgent;

/**
 * Acts as its own request callback: splashCenter passes this fragment to BeanRequest, so replies
 * arrive in onResponseSuccess and onResponseFailure.
 */
public class SetFragment extends BaseFragment {

    /**
     * The only intent action the receiver filters on; the constants below are values of the
     * intent's "action" extra, which select what to refresh.
     */
    public static final String splashData = "SetFragment.Data";
    /**
     * A broadcast carrying this action value must also carry the new image path in the "path"
     * extra.
     */
    public static final String splashDataheadPic = "SetFragment.Data.headpic";
    public static final String splashDataClear = "SetFragment.Data.clearData";// 清除数据
    public static final String splashDataName = "SetFragment.Data.userName";// 通知昵称更新
    public static final String splash = "SetFragment.Data.splashData";// 刷新页面
    public static final String splashBabyInfo = "SetFragment.Data.Babyinfo";// 通知showBabyInfo更新
    public static final String splashCityInfo = "SetFragment.Data.Cityinfo";// 通知showCityInfo更新
    public static final String splashUnReadMessage = "SetFragment.Data.UnReadMessageCount";// 是否有新消息
    /**
     * rela_tops is the header shown when logged out and rela_top the one shown when logged in;
     * splashNotLoginData and splashLoginData switch between them.
     */
    private RelativeLayout rela_top, rela_tops;
    /**
     * Shown or hidden by notifyMyFuctionData from the server's open flags; clicks are handled in
     * withDrawalProcessClick.
     */
    private RelativeLayout rela_withdrawal, rela_distruib;
    private View withdrawal_divider_top, distruib_divider_bottom;
    private TextView tv_my_headbottom_wait_evaluation;
    private TextView tv_my_headbottom_wait_fahuo;
    private TextView tv_my_headbottom_wait_pay;
    private TextView tv_my_headbottom_wait_return;
    private TextView tv_my_headbottom_wait_shouhuo;
    private TextView tv_mbean;
    private TextView tv_coupons;
    private TextView tv_gb;
    private TextView tv_mc;
    private ObservableScrollView scr_login;
    private RelativeLayout title_bar;
    /**
     * One drawable instance whose alpha is rewritten on every scroll event to fade in the title
     * bar.
     */
    private Drawable mActionBarBackgroundDrawable;
    private CircleImageView my_head_imageview;
    private ImageView iv_user_identity;
    private TextView tv_user_name;
    View aboutapp;
    TextView app_version;
    private ImageView iv_center_newstop;
    private View unread_message;
    /**
     * Created lazily the first time splashLoginData finds no cached user info.
     */
    private UserInfoIsPerfect mUserInfoIsPerfect;
    /**
     * Head picture path last shown; splashLoginData compares it with the stored path so the image
     * is reloaded only when the path changes.
     */
    private String headPic;
    /**
     * Recomputed from the "memberId" preference on each click and in splashViews; onHiddenChanged
     * uses the last computed value.
     */
    private boolean isLogin = false;
    /**
     * Needed because onResume runs every time the fragment returns to the foreground, while
     * registration must happen only once.
     */
    private boolean receiverRegistered = false;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false so the inflated layout itself is returned and the fragment's host
        // adds it to the container.
        View viewGroup = inflater.inflate(R.layout.fragment_personalcenter,
                container, false);
        return viewGroup;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters: initShowData writes zeros into the badge, balance and row views, so the
        // three init methods that bind them must run first.
        initHeadIconViews();
        initOrderViews();
        initMoneyViews();
        initOnClickListener();
        initWithDrawal();
        initShowData();
        aboutapp = getView().findViewById(R.id.aboutapp);
        app_version = (TextView) getView().findViewById(R.id.app_version);
        scr_login = (ObservableScrollView) findView(R.id.scr_login);
        rela_tops = (RelativeLayout) findView(R.id.rela_tops);
        rela_top = (RelativeLayout) findView(R.id.rela_top);
        aboutapp.setOnClickListener(this);

        // initHeaderTitle uses app_version and scr_login, so it must come after the lookups above.
        initHeaderTitle();
        // Shows the stored head picture right away, before any login refresh.
        displayHeaderPic();
    }

    private void initHeaderTitle() {
        // Version label is the app version prefixed with "V".
        app_version.setText("V" + CommonUtils.getAppVersion(context));
        title_bar = (RelativeLayout) findView(R.id.title_bar);
        // Loaded once; the scroll listener below changes its alpha instead of creating new
        // drawables.
        mActionBarBackgroundDrawable = baseActivity.getResources().getDrawable(R.drawable.title_drawable);
        scr_login.setOnScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollToBottom(ObservableScrollView scrollView) {
            }

            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x,
                                        int y, int oldx, int oldy) {
                // Clamps the scroll offset to [0, title height] and divides by that height: with a
                // 120px bar, y=60 gives 0.5 and alpha 127, y=300 gives 1.0 and alpha 255, and a
                // negative y gives 0. While the bar still has height 0, 0f/0 is NaN, which casts
                // to alpha 0.
                float ratio = (float) Math.min(Math.max(y, 0),
                        title_bar.getHeight())
                        / title_bar.getHeight();
                int newAlpha = (int) (ratio * 255);
                mActionBarBackgroundDrawable.setAlpha(newAlpha);
                // The drawable is reapplied after each alpha change so the bar shows the new fade
                // level.
                title_bar.setBackgroundDrawable(mActionBarBackgroundDrawable);
            }

        });

    }

    /**
     * Logged-out or initial state: all five badges hidden, all balances zero, and both open flags
     * 0, so both withdrawal rows are hidden and the three flags are stored as 0.
     */
    private void initShowData() {
        setMyHeadBottomWaitCount(tv_my_headbottom_wait_evaluation, 0);
        setMyHeadBottomWaitCount(tv_my_headbottom_wait_pay, 0);
        setMyHeadBottomWaitCount(tv_my_headbottom_wait_fahuo, 0);
        setMyHeadBottomWaitCount(tv_my_headbottom_wait_shouhuo, 0);
        setMyHeadBottomWaitCount(tv_my_headbottom_wait_return, 0);
        notifyMyFuctionData(0, 0,0,0,0,0, 0);
    }

    /**
     * Only binds the rows and their dividers; whether they show is decided later by
     * notifyMyFuctionData.
     */
    private void initWithDrawal() {
        rela_distruib = (RelativeLayout) findView(R.id.rela_distruib);
        rela_withdrawal = (RelativeLayout) findView(R.id.rela_withdrawal);
        withdrawal_divider_top = findView(R.id.withdrawal_divider_top);
        distruib_divider_bottom = findView(R.id.distruib_divider_bottom);
        rela_distruib.setOnClickListener(this);
        rela_withdrawal.setOnClickListener(this);
    }

    /**
     * These four rows are handled by the main switch in processClick.
     */
    private void initOnClickListener() {
        findView(R.id.rela_collect).setOnClickListener(this);
        findView(R.id.rela_address).setOnClickListener(this);
        findView(R.id.rela_customer).setOnClickListener(this);
        findView(R.id.rela_complaint).setOnClickListener(this);
    }

    /**
     * Binds the four balance tiles; their clicks are handled in moneyProcessClick.
     */
    private void initMoneyViews() {
        tv_mbean = (TextView) findView(R.id.tv_mbean);
        tv_coupons = (TextView) findView(R.id.tv_coupons);
        tv_gb = (TextView) findView(R.id.tv_gb);
        tv_mc = (TextView) findView(R.id.tv_mc);
        findView(R.id.lil_mbean).setOnClickListener(this);
        findView(R.id.lil_coupons).setOnClickListener(this);
        findView(R.id.lil_gb).setOnClickListener(this);
        findView(R.id.lil_mc).setOnClickListener(this);
    }

    /**
     * The all-orders row and the five status cells each open MyOrder on a different tab, as mapped
     * in orderProcessClick.
     */
    private void initOrderViews() {
        tv_my_headbottom_wait_pay = (TextView) findView(R.id.tv_my_headbottom_wait_pay);
        tv_my_headbottom_wait_fahuo = (TextView) findView(R.id.tv_my_headbottom_wait_fahuo);
        tv_my_headbottom_wait_shouhuo = (TextView) findView(R.id.tv_my_headbottom_wait_shouhuo);
        tv_my_headbottom_wait_evaluation = (TextView) findView(R.id.tv_my_headbottom_wait_evaluation);
        tv_my_headbottom_wait_return = (TextView) findView(R.id.tv_my_headbottom_wait_return);
        findView(R.id.rela_allorder).setOnClickListener(this);
        findView(R.id.my_headbottom_wait_pay).setOnClickListener(this);
        findView(R.id.my_headbottom_wait_fahuo).setOnClickListener(this);
        findView(R.id.my_headbottom_wait_shouhuo).setOnClickListener(this);
        findView(R.id.my_headbottom_wait_evaluation).setOnClickListener(this);
        findView(R.id.my_headbottom_wait_return).setOnClickListener(this);
    }

    /**
     * unread_message is the dot toggled by splashMessageCount; rela_top here is the logged-in
     * header that opens the user info screen.
     */
    private void initHeadIconViews() {
        my_head_imageview = (CircleImageView) findView(R.id.my_head_imageview);
        iv_user_identity = (ImageView) findView(R.id.iv_user_identity);
        tv_user_name = (TextView) findView(R.id.tv_user_name);
        iv_center_newstop = (ImageView) findView(R.id.iv_center_newstop);
        unread_message = findView(R.id.unread_message);
        iv_center_newstop.setOnClickListener(this);
        findView(R.id.bt_title_right).setOnClickListener(this);
        findView(R.id.rela_top).setOnClickListener(this);
        findView(R.id.btn_login).setOnClickListener(this);
        iv_user_identity.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        // Login is re-read from preferences on every tap, so a login or logout made on another
        // screen applies at once, before any resume.
        isLogin = !TextUtils.isEmpty(SharedPreference.getString(context,
                "memberId"));
        headProcessClick(v);
        // The helper methods return true only when they redirected to login; after a normal jump
        // they return false and the click falls through to later switches, which contain none of
        // those ids.
        if (orderProcessClick(v)) {
            return;
        }
        withDrawalProcessClick(v);
        if (moneyProcessClick(v)) {
            return;
        }
        switch (v.getId()) {
            // Login button in the logged-out header.
            case R.id.btn_login:
                baseActivity.jumpToBaoMaLogin(false);
                break;
            case R.id.rela_collect:// 收藏
                // Favourites and address management require login; customer service, complaints
                // and the about page below do not.
                if (!isLogin) {
                    baseActivity.jumpToBaoMaLogin(false);
                    return;
                }
                baseActivity.jumpToNextActivity(MyFavouriteActivity.class,
                        false);
                MobclickAgent.onEvent(context, "Setting_MyFavourite");
                break;
            case R.id.rela_address:// 地址管理
                if (!isLogin) {
                    baseActivity.jumpToBaoMaLogin(false);
                    return;
                }
                // The "isManager" extra opens the address screen in management mode, with the same
                // slide animation as the order screens.
                startActivity(new Intent(getActivity(), ConfirmAddress.class)
                        .putExtra("isManager", true));
                baseActivity.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
                MobclickAgent.onEvent(context, "Setting_ReceiveAddress");
                break;
            case R.id.rela_customer:// 联系客服
                // Customer service is a web page: the WebViewActivity gets its address from the
                // "URI" extra.
                Intent intents = new Intent(baseActivity, WebViewActivity.class);
                intents.putExtra("URI", Constant.SERVICE);
                baseActivity.startActivity(intents);
                MobclickAgent.onEvent(context, "Setting_ContactCustomer");
                break;
            case R.id.rela_complaint:// 投诉建议
                baseActivity.jumpToNextActivity(
                        ComplaintsSuggestionActivity.class, false);
                MobclickAgent.onEvent(context, "Setting_Suggestion");
                break;
            case R.id.aboutapp:// 跳转关于妈妈好
                // Opens the about page in the web view with a title from resources alongside the
                // "URI" extra.
                startActivity(new Intent(context, WebViewActivity.class)
                        .putExtra("title", getString(R.string.setting_aboutmama))
                        .putExtra("URI", Constant.H5_ABOUT_MAMHAO));
                break;
            default:
                break;
        }
    }

    /**
     * Balance tiles, all gated on login: mbean and coupons open their own screens, while gb and mc
     * both open IntegralActivity and differ only by the "index" extra (0 or 1) and share one
     * analytics event.
     */
    private boolean moneyProcessClick(View v) {
        switch (v.getId()) {
            case R.id.lil_mbean:
                if (!isLogin) {
                    baseActivity.jumpToBaoMaLogin(false);
                    return true;
                }
                baseActivity
                        .jumpToNextActivity(MyMamDouActivity.class, false);
                MobclickAgent.onEvent(context, "Setting_MamBeans");
                break;
            case R.id.lil_coupons:
                if (!isLogin) {
                    baseActivity.jumpToBaoMaLogin(false);
                    return true;
                }
                baseActivity.jumpToNextActivity(MyCouponsActivity.class,
                        false);
                MobclickAgent.onEvent(context, "Setting_MyCoupons");
                break;
            case R.id.lil_gb:
                if (!isLogin) {
                    baseActivity.jumpToBaoMaLogin(false);
                    return true;
                }
                baseActivity.startActivity(new Intent(baseActivity,
                        IntegralActivity.class).putExtra("index", 0));
                MobclickAgent.onEvent(context, "Setting_Integral");
                break;
            case R.id.lil_mc:
                if (!isLogin) {
                    baseActivity.jumpToBaoMaLogin(false);
                    return true;
                }
                baseActivity.startActivity(new Intent(baseActivity,
                        IntegralActivity.class).putExtra("index", 1));
                MobclickAgent.onEvent(context, "Setting_Integral");
                break;
        }
        return false;
    }

    /**
     * Both rows check the "memberId" preference directly instead of isLogin. The distribution row
     * opens cloudCenterLoginUrl, which stays "" until a member-center reply arrives, so a tap
     * before that shows a toast instead. The withdrawal row builds its URL from
     * Constant.getSpread(shareDomain) plus query parameters, e.g. memberId 42 and token abc give
     * "...?memberId=42&token=abc".
     */
    private void withDrawalProcessClick(View v) {
        switch (v.getId()) {
            case R.id.rela_distruib:
                String memberIdsd = SharedPreference.getString(baseActivity,
                        "memberId");
                if (!TextUtils.isEmpty(memberIdsd)) {
                    if (!TextUtils.isEmpty(cloudCenterLoginUrl)) {
                        Intent intents = new Intent(baseActivity,
                                WebViewActivity.class);
                        intents.putExtra("URI", cloudCenterLoginUrl);
                        baseActivity.startActivity(intents);
                    } else {
                        baseActivity.showToast("数据异常");
                    }
                } else {
                    baseActivity.jumpToBaoMaLogin(false);
                }
                break;
            case R.id.rela_withdrawal:
                String memberIds = SharedPreference.getString(baseActivity,
                        "memberId");
                String token = SharedPreference.getString(baseActivity, "token");
                if (!TextUtils.isEmpty(memberIds)) {
                    Intent intents = new Intent(baseActivity,
                            WebViewActivity.class);
                    intents.putExtra("URI", Constant.getSpread(shareDomain)
                            + "?memberId=" + memberIds + "&token=" + token);
                    baseActivity.startActivity(intents);
                } else {
                    baseActivity.jumpToBaoMaLogin(false);
                }

                break;
        }
    }

    /**
     * Maps each order entry to the MyOrder "item" tab: all orders 0, wait_pay 1, wait_fahuo 2,
     * wait_shouhuo 3, wait_evaluation 4, wait_return 5. Every entry is gated on login.
     */
    private boolean orderProcessClick(View v) {
        switch (v.getId()) {
            case R.id.my_headbottom_wait_pay:
                if (!isLogin) {
                    baseActivity.jumpToBaoMaLogin(false);
                    return true;
                }
                startActivity(new Intent(getActivity(), MyOrder.class).putExtra(
                        "item", 1));
                baseActivity.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
                MobclickAgent.onEvent(context, "Setting_WaitingPay");
                break;
            case R.id.my_headbottom_wait_fahuo:
                if (!isLogin) {
                    baseActivity.jumpToBaoMaLogin(false);
                    return true;
                }
                startActivity(new Intent(getActivity(), MyOrder.class).putExtra(
                        "item", 2));
                baseActivity.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
                MobclickAgent.onEvent(context, "Setting_WaitingDeliver");
                break;
            case R.id.my_headbottom_wait_shouhuo:
                if (!isLogin) {
                    baseActivity.jumpToBaoMaLogin(false);
                    return true;
                }
                startActivity(new Intent(getActivity(), MyOrder.class).putExtra(
                        "item", 3));
                baseActivity.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
                MobclickAgent.onEvent(context, "Setting_WaitingReceive");
                break;
            case R.id.my_headbottom_wait_evaluation:
                if (!isLogin) {
                    baseActivity.jumpToBaoMaLogin(false);
                    return true;
                }
                startActivity(new Intent(getActivity(), MyOrder.class).putExtra(
                        "item", 4));
                baseActivity.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
                MobclickAgent.onEvent(context, "Setting_WaitingEvaluate");
                break;
            case R.id.my_headbottom_wait_return:
                if (!isLogin) {
                    baseActivity.jumpToBaoMaLogin(false);
                    return true;
                }
                startActivity(new Intent(getActivity(), MyOrder.class).putExtra(
                        "item", 5));
                baseActivity.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
                MobclickAgent.onEvent(context, "Setting_Refund");
                break;
            case R.id.rela_allorder:
                if (!isLogin) {
                    baseActivity.jumpToBaoMaLogin(false);
                    return true;
                }
                startActivity(new Intent(getActivity(), MyOrder.class).putExtra(
                        "item", 0));
                baseActivity.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
                MobclickAgent.onEvent(context, "Setting_AllOrder");
                break;
        }
        return false;
    }

    /**
     * Header taps are not gated on isLogin here; rela_top is only visible while logged in, and
     * onResume hides the message icon when memberId is empty.
     */
    private void headProcessClick(View v) {

        switch (v.getId()) {
            case R.id.bt_title_right:// 设置
                baseActivity.jumpToNextActivity(SettingActivity.class, false);
                break;
            case R.id.rela_top:// 个人信息
                baseActivity
                        .jumpToNextActivity(UserInfoActivity.class, false);
                MobclickAgent.onEvent(context, "Setting_UserInfo");
                break;
            case R.id.iv_user_identity:
                baseActivity
                        .jumpToNextActivity(MHMemberCenterActiity.class, false);
                MobclickAgent.onEvent(context, "Setting_UserInfo");
                break;
            case R.id.iv_center_newstop:// 消息
                baseActivity
                        .jumpToNextActivity(MessageListActivity.class, false);
                MobclickAgent.onEvent(baseActivity, "Setting_Message");
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//页面可见时候重新请求网络
            if (isLogin) {
                splashCenter(baseActivity, this);
            }
        }
    }

    @Override
    public void onResume() {
        // Refreshes the whole screen on each resume so changes made on other screens are shown.
        super.onResume();
        // The receiver is registered on the first resume and unregistered only in onDestroy.
        if (!receiverRegistered) {
            registerBoradcastReceiver();
            receiverRegistered = true;
        }
        // On the logged-in path splashViews calls initUsersData, so the memberId check below sees
        // the value it last stored.
        splashViews();
        if (iv_center_newstop != null) {
            if (TextUtils.isEmpty(memberId)) {
                iv_center_newstop.setVisibility(View.INVISIBLE);
            } else {
                iv_center_newstop.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        receiverRegistered = false;
    }

    /**
     * Central refresh, used by onResume and by the clear and refresh broadcasts. The unread dot is
     * taken from the host activity only when it implements HomeInterface, then login state is
     * re-read and the matching branch redraws the header and data.
     */
    private void splashViews() {
        if (getActivity() instanceof HomeInterface) {
            splashMessageCount(((HomeInterface) getActivity())
                    .unReadMessageVisible());
        }
        isLogin = !TextUtils.isEmpty(SharedPreference.getString(context, "memberId"));
        if (isLogin) {
            splashLoginData();
        } else {
            splashNotLoginData();
        }
    }

    /**
     * Logged out: zeroes all counts and swaps in the login header.
     */
    private void splashNotLoginData() {
        initShowData();
        rela_tops.setVisibility(View.VISIBLE);
        rela_top.setVisibility(View.GONE);
    }

    /**
     * Logged in: stores memberId, shows the logged-in header and requests fresh counts, then fills
     * the name, the VIP badge and the head picture.
     */
    private void splashLoginData() {
        initUsersData();
        rela_tops.setVisibility(View.GONE);
        rela_top.setVisibility(View.VISIBLE);
        splashCenter(baseActivity, this);
        // Name fallback order: nickname, then phone number, then a placeholder string.
        if (!TextUtils.isEmpty(getUserName())) {
            tv_user_name.setText(getUserName());
        } else if (!TextUtils.isEmpty(getUserPhone())) {
            tv_user_name.setText(getUserPhone());
        } else {
            tv_user_name.setText(getString(R.string.chip_no_name));
        }
        // Cached user info may be a GetUserInfo or a domain UserInfo; null means nothing is
        // cached, so it is fetched through UserInfoIsPerfect.
        Object userInfo = MamIdentityStatus.getUserInfo(context);
        if (userInfo == null) {
            if (mUserInfoIsPerfect == null) {
                mUserInfoIsPerfect = new UserInfoIsPerfect();
            }
            mUserInfoIsPerfect.isPerfect(baseActivity,
                    new AbstractRequest.ApiCallBack() {

                        @Override
                        public void onApiOnSuccess(ReqTag tag, Object data) {
                            // Saves the breed status, the perfect-info value and the whole object,
                            // so the next refresh takes the cached branch below instead of
                            // fetching.
                            GetUserInfo userInfo = (GetUserInfo) data;
                            MamIdentityStatus.saveMamIdentityStatus(
                                    baseActivity, userInfo.breedStatus);
                            MamIdentityStatus.saveUserPerfectInfo(context,
                                    userInfo.perfectInfo);
                            MamIdentityStatus.saveUserInfo(context, userInfo);
                            // A VIP user gets the remote level logo, with the empty drawable shown
                            // as the loading placeholder; others get the static non-VIP image.
                            if (userInfo != null && userInfo.vip) {
                                ImageCacheUtils
                                        .showImage(
                                                userInfo.vipLevelLogo,
                                                iv_user_identity,
                                                ImageOptionsConfiger
                                                        .getImageOptionsNload(R.drawable.empty));
                            } else {

                                iv_user_identity
                                        .setImageResource(R.drawable.monthly_img_vip_n);
                            }

                        }

                        @Override
                        public void onApiFailure(ReqTag tag,
                                                 MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
                            // On failure the badge is cleared to the empty drawable.
                            iv_user_identity.setImageResource(R.drawable.empty);
                        }
                    });
        } else {
            // Each of the two cached types uses the same VIP rule; a cached object of any other
            // type leaves the badge as it was.
            if (userInfo instanceof GetUserInfo) {
                if (userInfo != null && ((GetUserInfo) userInfo).vip) {
                    ImageCacheUtils.showImage(
                            ((GetUserInfo) userInfo).vipLevelLogo,
                            iv_user_identity, ImageOptionsConfiger
                                    .getImageOptionsNload(R.drawable.empty));
                } else {

                    iv_user_identity
                            .setImageResource(R.drawable.monthly_img_vip_n);
                }
            } else if (userInfo instanceof cn.valnovia.mamhao.domain.UserInfo) {
                if (userInfo != null
                        && ((cn.valnovia.mamhao.domain.UserInfo) userInfo)
                        .isVip()) {
                    ImageCacheUtils.showImage(
                            ((cn.valnovia.mamhao.domain.UserInfo) userInfo)
                                    .getVipLevelLogo(), iv_user_identity,
                            ImageOptionsConfiger
                                    .getImageOptionsNload(R.drawable.empty));
                } else {

                    iv_user_identity
                            .setImageResource(R.drawable.monthly_img_vip_n);
                }
            }
        }

        // Reloads only when no path is remembered yet or the stored path differs: remembered
        // "a.jpg" and stored "b.jpg" reload and remember "b.jpg", while equal paths skip the
        // reload.
        if (TextUtils.isEmpty(headPic) || !getHearPic().equals(headPic)) {
            headPic = getHearPic();
            displayHeaderPic();
        }
    }

    /**
     * Always uses the path from preferences, together with the stored identity status, so a
     * broadcast path is shown only if the preference holds the same value.
     */
    private void displayHeaderPic() {
        MamIdentityStatus.loadUserHeadImage(getHearPic(),
                my_head_imageview,
                MamIdentityStatus.getMamIdentityStatus(context));
    }

    /**
     * Copies the stored member id into the inherited memberId field, which onResume and
     * splashMessageCount read.
     */
    private void initUsersData() {
        memberId = SharedPreference.getString(context, "memberId");
    }

    /**
     * Both are set from each member-center reply and stay "" until the first one arrives;
     * withDrawalProcessClick builds its URLs from them.
     */
    private String cloudCenterLoginUrl = "";
    private String shareDomain = "";
    /**
     * Request id that onResponseSuccess and onResponseFailure match to recognise the member-center
     * reply.
     */
    private final int GETPERCENTER = 1029;
    /**
     * Only the first request of this fragment shows a progress bar; later refreshes run without
     * one.
     */
    private boolean isFirst = true;

    /**
     * Queues a member-center count request parsed into MemberCenter, with the callback passed in
     * (this fragment from every caller here) and id GETPERCENTER. It is called from
     * splashLoginData, onHiddenChanged and reQueryHttp.
     */
    private void splashCenter(Context context, AbstractRequest.ApiCallBack apiCallBack) {
        if (isFirst) {
            baseActivity.showProgressBar(this);
            isFirst = false;
        }
        BeanRequest<MemberCenter, DefaultMamahaoServerError> req = new BeanRequest<MemberCenter, DefaultMamahaoServerError>(
                context, Constant.GET_MEMBERCENTER_COUNTINFO, apiCallBack,
                MemberCenter.class);
        baseActivity.addRequestQueue(req, GETPERCENTER);
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        // Requests are told apart by the id given to addRequestQueue; unknown ids are ignored.
        switch (tag.getReqId()) {
            case GETPERCENTER:
                MemberCenter memberCenter = (MemberCenter) data;
                setMyHeadBottomWaitCount(tv_my_headbottom_wait_evaluation,
                        memberCenter.getWaitCommentOrderCount());
                setMyHeadBottomWaitCount(tv_my_headbottom_wait_pay,
                        memberCenter.getWaitPayOrderCount());
                setMyHeadBottomWaitCount(tv_my_headbottom_wait_fahuo,
                        memberCenter.getWaitDeliverOrderCount());
                setMyHeadBottomWaitCount(tv_my_headbottom_wait_shouhuo,
                        memberCenter.getWaitReceiveOrderCount());
                setMyHeadBottomWaitCount(tv_my_headbottom_wait_return,
                        memberCenter.getRefundOrderCount());
                // Stored for the withdrawal and distribution row clicks.
                cloudCenterLoginUrl = memberCenter.getCloudCenterLoginUrl();
                shareDomain = memberCenter.getShareDomain();
                // Arguments must follow the parameter order: mbean, voucher, promoter type,
                // promotion flag, cloud flag, gb points, mc points.
                notifyMyFuctionData(memberCenter.getMbeanCount(),
                        memberCenter.getVoucherCount(),memberCenter.getPromoterType(),memberCenter.getOpenPromotionCenter(),
                        memberCenter.getOpenCloudCenter(),memberCenter.getTotalGbPoint()
                        ,memberCenter.getTotalMcPoint());
                break;

            default:
                break;
        }
    }

    /**
     * Writes balances as plain decimal text with no cap, unlike the order badges. It saves the
     * promoter type and both open flags to preferences under fixed keys, and shows a row only when
     * its flag equals exactly 1, so any other value hides it.
     */
    private void notifyMyFuctionData(int mbeanCount, int voucherCount, int promoterType,int oPenPromotionCenter,
                                     int oPenCloudCenter, int totalGbPoint, int totalMcPoint) {
        SharedPreference.saveToSP(baseActivity,"promoterType",promoterType);
        SharedPreference.saveToSP(baseActivity,"oPenPromotionCenter",oPenPromotionCenter);
        SharedPreference.saveToSP(baseActivity,"oPenCloudCenter",oPenCloudCenter);
        tv_gb.setText(totalGbPoint + "");
        tv_mc.setText(totalMcPoint + "");
        tv_mbean.setText(mbeanCount + "");
        tv_coupons.setText(voucherCount + "");
        if (oPenPromotionCenter == 1) {
            rela_withdrawal.setVisibility(View.VISIBLE);
        } else {
            rela_withdrawal.setVisibility(View.GONE);
        }

        if (oPenCloudCenter == 1) {
            rela_distruib.setVisibility(View.VISIBLE);
        } else {
            rela_distruib.setVisibility(View.GONE);
        }
        // With both rows visible the withdrawal row's top divider is hidden, so only one line
        // shows between them.
        if (rela_distruib.getVisibility() == View.VISIBLE && rela_withdrawal.getVisibility() == View.VISIBLE) {
            withdrawal_divider_top.setVisibility(View.GONE);
        }
        // With only the distribution row visible its bottom divider becomes a 1px full-width line
        // pinned to the parent bottom.
        if (rela_distruib.getVisibility() == View.VISIBLE && rela_withdrawal.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            distruib_divider_bottom.setLayoutParams(params);
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag,
                                     MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        // Member-center failures show the server message when present, else the generic network
        // error string.
        super.onResponseFailure(tag, error, clientError);
        switch (tag.getReqId()) {
            case GETPERCENTER:

                if (error != null
                        && !TextUtils.isEmpty(error.msg)) {
                    baseActivity
                            .showToast(error.msg);
                } else {
                    baseActivity
                            .showToast(baseActivity
                                    .getString(R.string.error_net));
                }
                break;
        }
    }

    @Override
    protected void reQueryHttp() {
        super.reQueryHttp();
        splashCenter(baseActivity, this);
    }

    /**
     * Badge rule: 0 or less hides it with INVISIBLE so the layout keeps its space, 1 to 99 shows
     * the number, and over 99 shows "···". For example, 7 shows "7" and 150 shows "···".
     */
    private void setMyHeadBottomWaitCount(TextView tv, int count) {
        if (count <= 0) {
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            if (count > 99) {
                tv.setText("···");
            } else {
                tv.setText(count + "");
            }
        }
    }

    /**
     * The dot shows only when the flag is true and a member id is known; otherwise it is removed
     * with GONE.
     */
    private void splashMessageCount(boolean isVisible) {
        if (isVisible && !TextUtils.isEmpty(memberId)) {
            unread_message.setVisibility(View.VISIBLE);
        } else {
            unread_message.setVisibility(View.GONE);
        }
    }

    private void registerBoradcastReceiver() {
        // Only the splashData action is received; the "action" extra selects the work.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(splashData);
        baseActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    // 注销广播
    private void unregisterReceiver() {
        // Must stay paired with registerBoradcastReceiver; onDestroy calls it and clears
        // receiverRegistered.
        baseActivity.unregisterReceiver(mBroadcastReceiver);
    }

    // 定义广播接收者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Name updates apply only a non-empty "name". Head updates store the non-empty "path"
            // and reload the picture. The clear and refresh values both run the full splashViews
            // refresh, the unread value toggles the dot from "isVisible" (default false), and
            // other values do nothing.
            if (intent.getAction().equals(splashData)) {
                if (intent.getStringExtra("action").equals(
                        SetFragment.splashDataName)) {// 通知昵称更新
                    if (!TextUtils.isEmpty(intent.getStringExtra("name"))) {
                        tv_user_name.setText(intent.getStringExtra("name"));
                    }
                } else if (intent.getStringExtra("action").equals(
                        SetFragment.splashDataheadPic)) {// 通知头像更新
                    if (!TextUtils.isEmpty(intent.getStringExtra("path"))) {
                        // Remembering the path here means the next splashLoginData reloads only if
                        // the stored preference path differs from it.
                        headPic = intent.getStringExtra("path");
                        displayHeaderPic();
                    }
                } else if (intent.getStringExtra("action").equals(
                        SetFragment.splashDataClear)) {// 清除数据
                    splashViews();
                } else if (intent.getStringExtra("action").equals(
                        SetFragment.splash)) {// 刷新页面
                    splashViews();
                } else if (intent.getStringExtra("action").equals(
                        SetFragment.splashUnReadMessage)) {// 是否有新消息
                    boolean isVisible = intent.getBooleanExtra("isVisible",
                            false);
                    splashMessageCount(isVisible);
                }
            }
        }
    };

    /**
     * Nickname from the "memberNickName" preference; empty means splashLoginData falls back to the
     * phone number.
     */
    private String getUserName() {
        String username = SharedPreference.getString(context,
                "memberNickName");
        return username;
    }

    /**
     * Phone number from the "phoneNum" preference, the second name fallback.
     */
    private String getUserPhone() {
        return SharedPreference.getString(context, 
                "phoneNum");
    }

    /**
     * Head picture path from the "headPic" preference; both displayHeaderPic and the change check
     * in splashLoginData read it.
     */
    private String getHearPic() {
        return SharedPreference.getString(context,
                "headPic");
    }
}
