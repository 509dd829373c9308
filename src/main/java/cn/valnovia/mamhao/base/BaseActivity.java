/*
 * Base activity for the app's screens: onCreate fills shared state (context, memberId from
 * SharedPreference, an HTTP helper, a params map, static screen size) and then calls the
 * subclass's initView and initData in that order. It also sets up the title and search bars,
 * offers navigation helpers, and manages overlay pages (progress, reload, error, blank) that sit
 * over the activity content or inside a BaseFragment's rootView, each tracked by an isShowing
 * flag. Requests queued through addRequestQueue are grouped under this class's name so that
 * onDestroy can cancel them. API callbacks go through handleNetRes, which clears overlays and
 * reports errors, and then reach onResponseSuccess or onResponseFailure unless an error page was
 * shown.
 */
package cn.valnovia.mamhao.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ChatLoginActivity;
import cn.valnovia.mamhao.activity.CommonSimpleDialog;
import cn.valnovia.mamhao.activity.LoginActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.chatInfo.ChatInfo;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.AppManager;
import cn.valnovia.mamhao.utils.CommonHttpRequest;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.HttpResCallBack;
import cn.valnovia.mamhao.utils.OnClickContiNuousUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.MyEditText;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 一般的Activity 携带标题等基本操作的模版
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, HttpResCallBack, AbstractRequest.ApiCallBack {

    /**
     * Static, so every instance shares one pair; each onCreate overwrites them with the screen
     * size measured for the newest activity.
     */
    public static int height, width;
    /**
     * 公用的标题栏
     */
    public View title_bar;
    /**
     * 共用控件
     */
    protected TextView bt_title_left, bt_title_right, title_name;
    protected TextView bt_title_second_right;

    /**
     * 通知
     */
    protected NotificationManager notificationManager;
    /**
     * Stores the Integer passed as left to initTitleBar; starts at 1 until that happens.
     */
    private int LEFT_FLAG = 1;
    /**
     * sava the current activity's context
     */
    protected Context context;
    protected CommonHttpRequest myHttpRequest;
    protected Map<String, String> paramsMap;
    public String memberId;
    /**
     * Set true at the end of onCreate and cleared by the first onPause, so it separates a fresh
     * launch from a later resume.
     */
    private boolean wasCreated;        //是否刚被创建
    /**
     * Set by onRestoreInstanceState and cleared by onPause, so it is true only while a recreated
     * activity is between restore and its first pause.
     */
    private boolean wasInterrupted;
    /**
     * When false, handleNetRes shows a toast instead of the error page for network errors.
     */
    public boolean isShowEorrorPage = true;
    /**
     * 共用的加载进度条
     */
    private View progressBar;
    private View reloadPage;
    /**
     * 共用的错误页面
     */
    private View errorPage;
    /**
     * These flags record whether each activity-level overlay is attached; show methods check them
     * to avoid adding a view twice, and hide methods check them so they never remove a detached
     * view. BaseFragment has its own matching set.
     */
    public boolean isShowingErrorPage = false;
    public boolean isShowingProgressBar = false;
    public boolean isShowingReLoadPage = false;
    public boolean isShowingBlankPage = false;
    protected View blankPage = null;
    public TextView searchTitle_left;
    public MyEditText et_title_search;
    public TextView searchTitle_right;

    //生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 提供通知服务
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        context = this;
        // An empty value means not logged in, as chatToCustomer and isLogin test with
        // TextUtils.isEmpty; onResume reads it again.
        memberId = SharedPreference.getString(context, "memberId");
        System.out.println("memberId======" + memberId);
        myHttpRequest = new CommonHttpRequest(context);
        paramsMap = new HashMap<String, String>();

        // getScreenSize returns an array with width at index 0 and height at index 1.
        width = CommonUtils.getScreenSize(this)[0];
        height = CommonUtils.getScreenSize(this)[1];

        // Both hooks run after context, memberId, myHttpRequest and paramsMap are set, so
        // subclasses can use them; initView comes first so views exist before data is bound.
        initView();
        initData();
        MobclickAgent.setDebugMode(true);
        wasCreated = true;
        // AppManager keeps this activity until onDestroy calls finishActivity on it.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this only when the activity is rebuilt from saved state, after onStart, so
        // isRestoring reports a recreation.
        wasInterrupted = true;
    }

     /**
      * The ReqTag gets an empty tag and the runtime class name as its group id, which lets
      * onDestroy cancel every request this screen queued; reqId is passed to build.
      */
     public <T> void addRequestQueue(Request<T> req, int reqId) {
        req.setTag(new ReqTag.Builder().tag("").reqGroupId(BaseActivity.this.getClass().getName()).build(reqId));
        MamaHaoApi.getInstance().add(req);
    }

    /**
     *
     * @param req
     * @param reqId
     * @param b  自个自己需要的标志。
     * @param <T>
     */
    public <T> void addRequestQueue(Request<T> req, int reqId , ReqTag.Builder b) {
        // The caller's builder keeps its own settings, but its group id is always replaced with
        // the class name so cancellation on destroy still covers it.
        req.setTag(b.reqGroupId(BaseActivity.this.getClass().getName()).build(reqId));
        MamaHaoApi.getInstance().add(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by class name covers requests from every live instance of the same activity
        // class, not only this one.
        MamaHaoApi.getInstance().cacelAll(BaseActivity.this.getClass().getName());
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * Each argument may be a String (text) or an Integer (drawable resource id). A left of any
     * other type, including null, hides the left button; an unmatched title or right leaves the
     * layout's defaults. The layout must contain R.id.title_bar.
     */
    protected <T> void initTitleBar(T title, final T left, final T right) {
        title_bar = findViewById(R.id.title_bar);
        bt_title_left = (TextView) title_bar.findViewById(R.id.bt_title_left);
        title_name = (TextView) title_bar.findViewById(R.id.title_name);
        bt_title_right = (TextView) title_bar.findViewById(R.id.bt_title_right);

        // 设置标题
        if (title instanceof String) {
            title_name.setText((String) title);
        } else if (title instanceof Integer) {
            Drawable drawable = CommonUtils.GetDrawable(context, (Integer) title);
            title_name.setCompoundDrawables(drawable, null, null, null);
        }

        // 设置左边按钮['<‘]
        if (left instanceof String) {
            bt_title_left.setCompoundDrawables(null, null, null, null);
            bt_title_left.setText((String) left);
        } else if (left instanceof Integer) {
            // The DEFAULT_LEFT_BACK value keeps the back icon defined by the layout; any other
            // Integer is loaded as a drawable and placed at the start of title_name.
            if (((Integer) left).intValue() == Constant.DEFAULT_LEFT_BACK) {
                LEFT_FLAG = (Integer) left;
            }else{
                LEFT_FLAG = (Integer) left;
                Drawable drawable = CommonUtils.GetDrawable(context, (Integer) left);
                title_name.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            bt_title_left.setVisibility(View.GONE);
        }

        // 设置右边按钮
        if (right instanceof String) {
            bt_title_right.setVisibility(View.VISIBLE);
            bt_title_right.setText((String) right);
            bt_title_right.setOnClickListener(this);
        } else if (right instanceof Integer) {
            bt_title_right.setVisibility(View.VISIBLE);
            Drawable drawable_right = CommonUtils.GetDrawable(context, (Integer) right);
            bt_title_right.setCompoundDrawables(drawable_right, null, null, null);
            bt_title_right.setOnClickListener(this);
        }

        // The left listener is set even when the button is hidden; onClick treats a bt_title_left
        // click as back and finishes.
        bt_title_left.setOnClickListener(this);
    }

    /**
     * 注意顺序 依次是title,left,right,right_second
     */
    protected <T> void initTitleBar(T title, T left, T right, T secondRight) {
        // The three-argument version runs first because it looks up title_bar, which the lookup of
        // the second right button depends on.
        initTitleBar(title, left, right);

        bt_title_second_right = (TextView) title_bar.findViewById(R.id.bt_title_right_second);
        // The second right button becomes visible even when secondRight is neither a String nor an
        // Integer; it just keeps its layout content and gets no listener.
        bt_title_second_right.setVisibility(View.VISIBLE);
        if (secondRight instanceof String) {
            bt_title_second_right.setText((String) secondRight);
            bt_title_second_right.setOnClickListener(this);
        } else if (secondRight instanceof Integer) {
            bt_title_second_right.setCompoundDrawables(
                    CommonUtils.GetDrawable(context, (Integer) secondRight), null, null, null);
            bt_title_second_right.setOnClickListener(this);
        }
    }

    /**
     * The search views are looked up on the whole activity, not inside title_bar, so this works
     * with a layout that has no title_bar.
     */
    public <T> void initSearchTitleBar(final T left, final T right) {
        searchTitle_left = (TextView) findViewById(R.id.tv_title_search_back);
        et_title_search = (MyEditText) findViewById(R.id.et_title_search);
        et_title_search.cursorManager(this);
        searchTitle_right = (TextView) findViewById(R.id.tv_title_search_qrCode);

        // 设置左边按钮['<‘]
        if (left instanceof String) {
            searchTitle_left.setCompoundDrawables(null, null, null, null);
            searchTitle_left.setText((String) left);
        } else if (left instanceof Integer) {
            searchTitle_left.setVisibility(View.VISIBLE);
            // Text is cleared so only the drawable shows when an icon is requested.
            searchTitle_left.setText("");
            Drawable drawable = CommonUtils.GetDrawable(context, (Integer) left);
            searchTitle_left.setCompoundDrawables(drawable, null, null, null);
        } else {
            searchTitle_left.setVisibility(View.GONE);
        }

        // 设置右边按钮
        if (right instanceof String) {
            searchTitle_right.setVisibility(View.VISIBLE);
            searchTitle_right.setText((String) right);
            searchTitle_right.setOnClickListener(this);
            searchTitle_right.setCompoundDrawables(null, null, null, null);
        } else if (right instanceof Integer) {
            searchTitle_right.setVisibility(View.VISIBLE);
            searchTitle_right.setText("");
            Drawable drawable_right = CommonUtils.GetDrawable(context, (Integer) right);
            searchTitle_right.setCompoundDrawables(drawable_right, null, null, null);
            searchTitle_right.setOnClickListener(this);
        }
        // Both listeners are set whatever the arguments were; onClick treats tv_title_search_back
        // as back and finishes.
        searchTitle_left.setOnClickListener(this);
        searchTitle_right.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
        // Re-reading on every resume picks up a login or logout done on another screen before
        // returning here.
        memberId = SharedPreference.getString(context, "memberId");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing both flags here means that after the first pause isResuming returns true and
        // isLaunching and isRestoring return false.
        wasInterrupted = false;
        wasCreated = false;
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    /**
     * 返回APP是否被回收.如果是那么会重走生命周期
     */
    public boolean isRestoring() {
        return wasInterrupted;
    }

    /**
     * 是否是从后台恢复(非刚被创建)
     */
    public boolean isResuming() {
        return !wasCreated;
    }

    /**
     * Example: a fresh start gives wasCreated true and wasInterrupted false, so this is true until
     * onPause; a rebuild from saved state sets wasInterrupted true, so this is false and
     * isRestoring is true.
     */
    public boolean isLaunching() {
        return (!wasInterrupted && wasCreated);
    }

    protected TextView findTextView(int id) {
        return (TextView) findViewById(id);
    }

    protected ImageView findImageView(int id) {
        return (ImageView) findViewById(id);
    }

    protected View inflateView(int id) {
        // The id must point to a ViewStub that has not been inflated yet; inflating replaces the
        // stub with its layout.
        return ((ViewStub) findViewById(id)).inflate();
    }

    /**
     * CommonSimpleDialog receives the array under "values", and its result comes back to
     * onActivityResult with requestCode.
     */
    public void showMyDialog(String[] values, int requestCode) {
        Intent it = new Intent(context, CommonSimpleDialog.class);
        startActivityForResult(it.putExtra("values", values), requestCode);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 图片显示选项: 0 小图, 1 中图, 2 大图
     */
    public DisplayImageOptions getImageOptions(int type) {
        // Example: type 2 gives the big options, 1 the middle ones, and any other value (0,
        // negative, 3) the small ones.
        return type == 2 ? ImageOptionsConfiger.imgOptionsBig
                : type == 1 ? ImageOptionsConfiger.imgOptionsMiddle : ImageOptionsConfiger.imgOptionsSmall;
    }

    public void showImage(String url, ImageView imageView, int type) {
        ImageCacheUtils.showImage(url, imageView, getImageOptions(type));
    }

    public void jumpToNextActivity(Class<?> activity, boolean isFinish) {
        startActivity(new Intent(this, activity));
        // The transition is set right after startActivity so it applies to this switch; finish
        // comes last so this screen leaves the back stack only when asked.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        if (isFinish)
            finish();
    }

    public void jumpToBaoMaLogin(boolean isFinish) {
        // Every login overload adds isPerfect=true; the Intent overloads let the caller choose the
        // target and other extras.
        startActivity(new Intent(this, LoginActivity.class).putExtra("isPerfect", true));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        if (isFinish)
            finish();
    }

    public void jumpToBaoMaLogin(boolean isFinish, Intent it) {
        startActivity(it.putExtra("isPerfect", true));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        if (isFinish)
            finish();
    }

    public void jumpToBaoMaLoginForResult(boolean isFinish, int resquestCode) {
        startActivityForResult(new Intent(this, LoginActivity.class).putExtra("isPerfect", true), resquestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        if (isFinish)
            finish();
    }

    public void jumpToBaoMaLoginForResult(boolean isFinish, Intent it, int resquestCode) {
        startActivityForResult(it.putExtra("isPerfect", true), resquestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        if (isFinish)
            finish();
    }

    public String getIntentExtra(String name) {
        return getIntent().getStringExtra(name);
    }

    public int getIntentExtra(String name, int defaultValue) {
        return getIntent().getIntExtra(name, defaultValue);
    }

    public boolean getIntentExtra(String name, boolean defaultValue) {
        return getIntent().getBooleanExtra(name, defaultValue);
    }

    /**
     * 处理简单的网络请求回调.根据返回内容是否包含 success_code 判断成功与否
     *
     * @param res
     * @param toast 操作成功时要显示的提示语,不需要可以为null或""
     * @return 是否可以进行下一步操作
     */
    public boolean handleSimpleHttpRes(final String res, final String toast, final BaseFragment bf) {
        // Success is a plain substring test for "success_code" on the raw response; res must not
        // be null. The toast is shown only when non-empty, and a failure always shows the
        // operate_fail string.
        final boolean nextStep;
        if (res.contains("success_code")) {
            if (!TextUtils.isEmpty(toast)) Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            nextStep = true;
        } else {
            Toast.makeText(context, getString(R.string.operate_fail), Toast.LENGTH_SHORT).show();
            nextStep = false;
        }
        return nextStep;
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // A click that isFastClick rejects is dropped entirely, processClick included.
        if (!OnClickContiNuousUtil.isFastClick()) {
            if (v.getId() == R.id.bt_title_left || v.getId() == R.id.tv_title_search_back) {//左键表示要返回
                finish();
            } else if (v.getId() == R.id.common_error_page_bt) {
                // Only the activity's own error page sends its retry click here; fragment error
                // pages use the fragment as listener.
                refreshHttp(null);
            }
            // processClick runs even after back clicks, so subclasses get the view after finish
            // has been requested.
            processClick(v);
        }
    }

    public void chatToCustomer(ChatInfo info) {
        // The cached memberId is checked, so a not-logged-in user is sent to LoginActivity without
        // the chat info.
        if (TextUtils.isEmpty(memberId)) {
            startActivity(new Intent(BaseActivity.this, LoginActivity.class));
        } else {
            Bundle b = new Bundle();
            b.putSerializable("chatInfo", info);
            // ChatInfo goes in a Bundle as Serializable under "chatInfo", plus
            // contactCustomer=true.
            startActivity(new Intent(BaseActivity.this, ChatLoginActivity.class).putExtras(b).putExtra("contactCustomer", true));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public <T> boolean backResults(T t) {
        // Callback path for CommonHttpRequest results: the activity's progress bar is cleared
        // before the result is checked.
        hideProgressBar(null);
        boolean can = handleNetErrorPage(t, null);
        return can;
    }

    /**
     * {@link #handleSimpleHttpRes}
     *
     * @param res 具体接口请求结果
     * @param bf
     * @return 是否可以进行下一步，一般有网络异常不会进行下一步
     */
    public <T> boolean handleNetErrorPage(T res, final BaseFragment bf) {
        // Any reload overlay, for the activity or the given fragment, is removed first whatever
        // the result.
        if (bf == null) {
            if (isShowingReLoadPage) {
                hideReLoadPage(null);
            }
        } else {
            if (bf.isShowingReLoadPage) {
                hideReLoadPage(bf);
            }
        }

        boolean can = true;
        if (res instanceof String) {//可能有其它原因导致结果返回值不正常
            // Only the exact String "net_not_available" counts as failure and shows the error page
            // with the default margin; any other String or a non-String result returns true.
            if (((String) res).equals("net_not_available")) {//网络异常
                can = false;
                showErrorPage(bf, -1);
            } else {
                can = true;
            }
        }
        return can;
    }

    /**
     * Does nothing if the target error page is already showing. Passing bf selects the fragment's
     * cached view, flag and root instead of the activity's.
     */
    public synchronized void showErrorPage(final BaseFragment bf, final int topMargin, int bgColor) {
        if ((bf == null && !isShowingErrorPage) || (bf != null && !bf.isShowingErrorPage)) {
            // A cached error view is reused, so its default text and retry button are restored
            // here after the other overload may have changed them.
            View errorView = getCommonView(bf == null ? errorPage : bf.errorPage, R.layout.common_error_page);
            errorView.findViewById(R.id.errorview).setBackgroundColor(bgColor);
            final TextView common_error_page_tv = ((TextView) errorView.findViewById(R.id.common_error_page_tv));
            if (common_error_page_tv.getTag() != null) {
                common_error_page_tv.setText((CharSequence) common_error_page_tv.getTag());
            }
            final Button bt_fresh = ((Button) errorView.findViewById(R.id.common_error_page_bt));
            // Made visible again because the text overload may have hidden the retry button on the
            // cached view.
            bt_fresh.setVisibility(View.VISIBLE);
            if (bf == null) {
                // The activity handles its own retry button through onClick, which calls
                // refreshHttp(null); a fragment gets its own clicks.
                bt_fresh.setOnClickListener(this);
                errorPage = errorView;
                isShowingErrorPage = true;
                addCommonView(null, errorView, topMargin);
            } else {
                bt_fresh.setOnClickListener(bf);
                bf.errorPage = errorView;
                bf.isShowingErrorPage = true;
                addCommonView(bf, errorView, topMargin);
            }
        }
    }

    public synchronized void showErrorPage(final BaseFragment bf, final int topMargin) {
        // Uses the same fixed background colour constant as the text overload.
        showErrorPage(bf, topMargin, -986896);
    }

    public synchronized void showErrorPage(final BaseFragment bf, final int topMargin, final String eorrorTxt) {
        showErrorPage(bf, topMargin, eorrorTxt, -986896, true);
    }

    /**
     * Shows custom text; with isShowBtn false the retry button is hidden and the page only
     * informs.
     */
    public synchronized void showErrorPage(final BaseFragment bf, final int topMargin, final String eorrorTxt, int bgColor, boolean isShowBtn) {
        if ((bf == null && !isShowingErrorPage) || (bf != null && !bf.isShowingErrorPage)) {
            View errorView = getCommonView(bf == null ? errorPage : bf.errorPage, R.layout.common_error_page);
            errorView.findViewById(R.id.errorview).setBackgroundColor(bgColor);
            final TextView common_error_page_tv = ((TextView) errorView.findViewById(R.id.common_error_page_tv));
            // The layout's first text is saved in the tag once, before any overwrite, so later
            // calls never store custom text as the default.
            if (common_error_page_tv.getTag() == null) {
                common_error_page_tv.setTag(common_error_page_tv.getText());
            }
            common_error_page_tv.setText(eorrorTxt);
            final Button bt_fresh = ((Button) errorView.findViewById(R.id.common_error_page_bt));
            if (isShowBtn) {
                bt_fresh.setVisibility(View.VISIBLE);
            } else {
                bt_fresh.setVisibility(View.GONE);
            }

            if (bf == null) {
                bt_fresh.setOnClickListener(this);
                errorPage = errorView;
                isShowingErrorPage = true;
                addCommonView(null, errorView, topMargin);
            } else {
                bt_fresh.setOnClickListener(bf);
                bf.errorPage = errorView;
                bf.isShowingErrorPage = true;
                addCommonView(bf, errorView, topMargin);
            }
        }
    }

    /**
     * A cached view is returned as is; a new one is inflated once and given this activity as click
     * listener, which makes the overlay clickable so touches do not reach the views beneath.
     */
    private View getCommonView(View touchView, int resId) {
        if (touchView == null) {
            touchView = View.inflate(context, resId, null);
            touchView.setOnClickListener(this);
        }
        return touchView;
    }

    private void addCommonView(BaseFragment bf, View v, int topMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        if (bf == null) {
            // topMargin -1 means the default: in the activity the title bar's height (for example
            // R.dimen.title_bar_height pixels) so the bar stays usable; any other value is used as
            // given.
            params.topMargin = topMargin == -1 ? getResources().getDimensionPixelSize(R.dimen.title_bar_height) : topMargin;
            // addContentView places the overlay above the existing content; the MATCH_PARENT
            // params fill the rest of the screen below the margin.
            addContentView(v, params);
        } else {
            // In a fragment the default margin is 0; rootView must be a ViewGroup for the cast and
            // addView to work.
            params.topMargin = topMargin == -1 ? 0 : topMargin;
            ((ViewGroup) bf.rootView).addView(v, params);
        }
    }

    private void addCommonView(BaseFragment bf, View v, int topMargin, int bottomMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        if (bf == null) {
            params.topMargin = topMargin == -1 ? getResources().getDimensionPixelSize(R.dimen.title_bar_height) : topMargin;
            // Only the activity branch applies bottomMargin; zero or negative values become 0, so
            // -5 gives 0 and 20 gives 20.
            params.bottomMargin = bottomMargin > 0 ? bottomMargin : 0;
            addContentView(v, params);
        } else {
            params.topMargin = topMargin == -1 ? 0 : topMargin;
            ((ViewGroup) bf.rootView).addView(v, params);
        }
    }

    /**
     * The flag guard makes repeated calls harmless; the same progress view is reused and attached
     * again after a hide.
     */
    public synchronized void showProgressBar(BaseFragment bf) {
        if (bf == null) {
            if (!isShowingProgressBar) {
                progressBar = getCommonView(progressBar, R.layout.common_progress_bar);
                addCommonView(null, progressBar, -1);
                isShowingProgressBar = true;
            }
        } else {
            if (!bf.isShowingProgressBar) {
                bf.isShowingProgressBar = true;
                bf.progressBar = getCommonView(bf.progressBar, R.layout.common_progress_bar);
                addCommonView(bf, bf.progressBar, -1);
            }
        }
    }

    /**
     * Removal goes through the view's current parent, and the flag makes a hide without an earlier
     * show do nothing.
     */
    public synchronized void hideProgressBar(BaseFragment bf) {
        if (bf == null) {
            if (isShowingProgressBar) {
                isShowingProgressBar = false;
                ((ViewGroup) progressBar.getParent()).removeView(progressBar);
            }
        } else {
            if (bf.isShowingProgressBar) {
                bf.isShowingProgressBar = false;
                ((ViewGroup) bf.progressBar.getParent()).removeView(bf.progressBar);
            }
        }
    }


    public boolean isLogin() {
        // Reads the stored preference directly instead of the cached memberId, so it is current
        // even before the next onResume.
        return !TextUtils.isEmpty(SharedPreference.getString(context, "memberId"));
    }

    /**
     * The reload overlay reuses the progress layout, but as a separate view with its own flag, so
     * it can appear alongside the progress bar; responses remove it in handleNetRes or
     * handleNetErrorPage.
     */
    public synchronized void showReLoadPage(BaseFragment bf, int topMargin) {
        if (bf == null) {
            if (!isShowingReLoadPage) {
                reloadPage = getCommonView(reloadPage, R.layout.common_progress_bar);
                addCommonView(null, reloadPage, topMargin);
                isShowingReLoadPage = true;
            }
        } else {
            if (!bf.isShowingReLoadPage) {
                bf.isShowingReLoadPage = true;
                bf.reloadPage = getCommonView(bf.reloadPage, R.layout.common_progress_bar);
                addCommonView(bf, bf.reloadPage, topMargin);
            }
        }
    }

    public synchronized void hideReLoadPage(BaseFragment bf) {
        if (bf == null) {
            if (isShowingReLoadPage) {
                isShowingReLoadPage = false;
                ((ViewGroup) reloadPage.getParent()).removeView(reloadPage);
            }
        } else {
            if (bf.isShowingReLoadPage) {
                bf.isShowingReLoadPage = false;
                ((ViewGroup) bf.reloadPage.getParent()).removeView(bf.reloadPage);
            }
        }
    }

    public synchronized void hideErrorPage(BaseFragment bf) {
        if (bf == null) {
            if (isShowingErrorPage) {
                isShowingErrorPage = false;
                ((ViewGroup) errorPage.getParent()).removeView(errorPage);
            }
        } else {
            if (bf.isShowingErrorPage) {
                bf.isShowingErrorPage = false;
                ((ViewGroup) bf.errorPage.getParent()).removeView(bf.errorPage);
            }
        }
    }

    /**
     * Image, text and button are updated on every call, even if the page is already showing, but
     * the view is attached only once.
     */
    public synchronized void showBlankPage(BaseFragment bf, final int imgResId, final String showText, final String btShowTxt, final int topMargin) {
        View bV = getCommonView(bf == null ? blankPage : bf.blankPage, R.layout.common_blank_page);
        ((ImageView) bV.findViewById(R.id.common_blank_page_img)).setImageResource(imgResId);
        ((TextView) bV.findViewById(R.id.common_blank_page_tv)).setText(showText);
        Button bt = ((Button) bV.findViewById(R.id.common_blank_page_bt));
        // An empty btShowTxt hides the button; otherwise its click goes to the activity's
        // processClick or to the fragment.
        if (TextUtils.isEmpty(btShowTxt)) {
            bt.setVisibility(View.GONE);
        } else {
            bt.setText(btShowTxt);
            bt.setOnClickListener(bf == null ? this : bf);
        }
        if (bf == null) {
            if (!isShowingBlankPage) {
                isShowingBlankPage = true;
                blankPage = bV;
                addCommonView(null, bV, topMargin);
            }
        } else {
            if (!bf.isShowingBlankPage) {
                bf.isShowingBlankPage = true;
                bf.blankPage = bV;
                addCommonView(bf, bV, topMargin);
            }
        }
    }

    public synchronized void hideBlankPage(BaseFragment bf) {
        if (bf == null) {
            if (isShowingBlankPage) {
                isShowingBlankPage = false;
                ((ViewGroup) blankPage.getParent()).removeView(blankPage);
            }
        } else {
            if (bf.isShowingBlankPage) {
                bf.isShowingBlankPage = false;
                ((ViewGroup) bf.blankPage.getParent()).removeView(bf.blankPage);
            }
        }
    }

    /**
     * Retry sequence: remove the error page, show the reload overlay at the default margin, then
     * resend through reQueryHttp on the activity or the fragment.
     */
    public void refreshHttp(BaseFragment bf) {
        if (bf == null) {
            if (isShowingErrorPage) {
                hideErrorPage(bf);
            }
            showReLoadPage(null, -1);
            reQueryHttp();
        } else {
            if (bf.isShowingErrorPage) {
                hideErrorPage(bf);
            }
            showReLoadPage(bf, -1);
            bf.reQueryHttp();
        }
    }

    @Override
    public void onApiOnSuccess(ReqTag reqTag, Object successObject) {
        // Callbacks with a null tag are ignored.
        if (reqTag != null) {
            // With no error objects, handleNetRes only clears overlays and returns true, so
            // onResponseSuccess always follows.
            if (!handleNetRes(reqTag, null, null, null)) {
                return;
            }
            onResponseSuccess(reqTag, successObject);
        }
    }

    @Override
    public void onApiFailure(ReqTag reqTag, MamaHaoServerError serverErrData, AbstractRequest.MamaHaoError clientError) {
        if (reqTag != null) {
            // handleNetRes returns false once it has shown the network error page, and
            // onResponseFailure is then skipped.
            if (!handleNetRes(reqTag, null, serverErrData, clientError)) {
                return;
            }
            onResponseFailure(reqTag, serverErrData, clientError);
        }
    }


    /**
     * Called from onCreate; subclasses should find and set up their views here.
     */
    protected abstract void initView();

    /**
     * Called from onCreate right after initView.
     */
    protected abstract void initData();

    /**
     * Receives every click that passes the fast-click check, after the base handling of back and
     * retry.
     */
    protected abstract void processClick(View v);

    /**
     * Empty by default; override it to resend this screen's requests when the error page retry is
     * pressed.
     */
    protected void reQueryHttp() {
    }

    public void hide_onclick(View view) {
    }

    /**
     * Runs after handleNetRes has cleared the overlays for a successful response.
     */
    protected void onResponseSuccess(ReqTag reqTag, Object successObject) {
    }

    /**
     * Runs after the error has been reported, unless handleNetRes showed the error page.
     */
    protected void onResponseFailure(ReqTag reqTag, MamaHaoServerError serverErrData, AbstractRequest.MamaHaoError clientError) {
    }

    /**
     * Order: hide the progress bar unless the tag disables that, remove the reload overlay, report
     * a client error as the tag asks, then show the server message. Returns false only when the
     * network error page was shown.
     */
    public boolean handleNetRes(ReqTag reqTag, BaseFragment bf, MamaHaoServerError serverErrData, AbstractRequest.MamaHaoError clientError) {

        if (!reqTag.isDisAbleHideProgress()) {
            hideProgressBar(bf);
        }

        // Any exception from removing the reload overlay is ignored so that error reporting still
        // runs.
        try {
            if (bf == null) {
                if (isShowingReLoadPage) {
                    hideReLoadPage(null);
                }
            } else {
                if (bf.isShowingReLoadPage) {
                    hideReLoadPage(bf);
                }
            }
        } catch (Exception e) {

        }

        if (clientError != null) {
            // Feedback appears only if the tag asks for network error handling or simple result
            // handling; otherwise the caller must report the error.
            if (reqTag.isHandleNetworkError() || reqTag.isHandleSimpleRes()) {
                switch (clientError) {
                    case UnKnowError:
                        Toast.makeText(context, "未知错误！", Toast.LENGTH_SHORT).show();
                        break;
                    case AuthFailureError:
                        Toast.makeText(context, "无权限！", Toast.LENGTH_SHORT).show();
                        break;
                    case NetworkError:
                    case NoConnectionError:
                        // Example: NoConnectionError with isHandleNetworkError true and
                        // isShowEorrorPage true shows the error page and returns false; with only
                        // isHandleSimpleRes set it shows a toast and continues.
                        if (reqTag.isHandleNetworkError() && isShowEorrorPage) {
                            showErrorPage(bf, -1);
                            return false;
                        } else {
                            Toast.makeText(context, "无网络连接，请检查！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case ParseError:
                        Toast.makeText(context, "服务器返回数据异常！", Toast.LENGTH_SHORT).show();
                        break;
                    case TimeoutError:
                        Toast.makeText(context, "服务器忙！", Toast.LENGTH_SHORT).show();
                        break;
                    case ServerError:
                        Toast.makeText(context, "服务器内部异常！", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }

        if (serverErrData != null) {
            // Server messages appear only for tags with isHandleSimpleRes, and can follow a client
            // error toast from the same call.
            if (reqTag.isHandleSimpleRes()) {
                Toast.makeText(context, serverErrData.msg, Toast.LENGTH_SHORT).show();
            }
        }
        // Also returned after a reported failure, so onResponseFailure still runs.
        return true;
    }
}
