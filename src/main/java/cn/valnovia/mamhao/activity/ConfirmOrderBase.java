/*
 * Base screen for confirming an order and paying for it: subclasses supply the pay request, the
 * payable amount, the pay check and extra click handling, while this class loads the default
 * delivery address, shows prices and drives payment through the PayActivity callbacks. On resume
 * it sends a user without memberId to login, otherwise it calls initReqData once. Pressing bt_ok
 * requests pay info or reuses the held payInfo, then locks the order, disables clicks and calls
 * startPay. onPaySuccess sends the lock-pay callback, whose response opens the success screen.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.PriceAdapter;
import cn.valnovia.mamhao.db.SPDAO;
import cn.valnovia.mamhao.domain.ConfirmOrderPrice;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.PayInfo;
import cn.valnovia.mamhao.fragment.ShoppingCartPage;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.JsonElementRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.AppManager;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.DisCountView;
import cn.valnovia.mamhao.widget.MmHButton;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 *
 * 确认订单
 *
 */
@SuppressLint("NewApi")
public abstract class ConfirmOrderBase extends PayActivity implements View.OnLayoutChangeListener{

    protected DisCountView view_use_madou;
    /**
     * Static flag read and cleared in onResume; when set, the screen drops its selected address id
     * and shows the blank-address state.
     */
    public static boolean deleSelAddr = false;
    private MmHButton bt_ok;
    protected PriceAdapter priceAdapter;
    private TextView tv_pay_actual;

   /**
    * Id of the address on screen; setUserAddrInfo shows the blank state whenever this is empty,
    * whatever address object it is given.
    */
   protected String deliveryAddrId;
    /**
     * True while paying: processClick then ignores every click and bt_ok is not clickable.
     */
    protected boolean isUnable;
    /**
     * Set by lockOrder and never cleared here; once set, clicks other than bt_ok and bt_title_left
     * only show a toast.
     */
    private boolean isOrderLocked;
    /**
     * Chooses where the address row leads: EditAddress when false, ConfirmAddress when true.
     */
    private boolean isAddrExits;
    private ScrollView view_scrollview;

    @Override
    protected void initView() {
        setContentView(R.layout.confirm_order_new);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initTitleBar(getString(R.string.confirm_order), Constant.DEFAULT_LEFT_BACK, null);
        findViewById(R.id.view_user_addr).setOnClickListener(this);
        view_use_madou=(DisCountView) findViewById(R.id.view_use_madou);
        view_use_madou.initActivity(ConfirmOrderBase.this);
        bt_ok=(MmHButton) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        tv_pay_actual=findTextView(R.id.tv_pay_actual);
        view_scrollview=(ScrollView) findViewById(R.id.view_scrollview);
        // One third of the screen height, used by onLayoutChange both as the drop that counts as
        // the keyboard opening and as the scroll distance.
        keyHeight = CommonUtils.getScreenSize(context)[1]/3;
        //给最外层布局add 监听
        findViewById(R.id.view_root).addOnLayoutChangeListener(this);
    }


    public void showNotice(String noticeText) {
        TextView textView = (TextView)findTextView(R.id.notice);
        textView.setVisibility(View.VISIBLE);
        textView.setText(noticeText);

        findViewById(R.id.noticeline).setVisibility(View.VISIBLE);
    }


    /**
     * Counts resumes without memberId: at 0 the user is sent to login, later the screen finishes.
     * Once memberId is present and the count is 0 or 1 it becomes 2, so initReqData runs only
     * once, e.g. on the resume after a successful login.
     */
    private int resumeOperate = 0;
    @Override
    public void onResume() {
        super.onResume();
        if(deleSelAddr) {
            deleSelAddr = false;
            deliveryAddrId = null;
            setUserAddrInfo(null);
        }
        if(TextUtils.isEmpty(memberId)) {
            if(resumeOperate==0) {
                jumpToNextActivity(LoginActivity.class, false);
            }else {
                finish();
            }

            resumeOperate++;
        }else {
            if(resumeOperate==0 || resumeOperate==1) {
                resumeOperate = 2;
                initReqData();
            }

        }
    }



    private final String REQUEST_TAG = "ConfirmOrderBase";
    /**
     * Request ids, matched in both response handlers only for responses tagged REQUEST_TAG.
     */
    private final int REQUEST_USER_ADDR = 0, REQUEST_PAY_INFO = 1, REQUEST_LOCK_PAY = 2;
    private final int  REQUEST_CODE_GET_ADDR=0;
    protected abstract void initReqData();
    protected abstract void onAddrInit();

    /**
     * Asks for the member's default address; disAbleHideProgress keeps the progress bar up after
     * the response, and both response handlers call onAddrInit so subclasses can continue loading
     * either way.
     */
    protected void requestUserAddr() {
        showProgressBar(null);
        BeanRequest<DeliveryAddr, DefaultMamahaoServerError> req = new BeanRequest<
                DeliveryAddr, DefaultMamahaoServerError>(context, Constant.URL_GET_DEFAULT_DELIVERY_ADDR,
                this, DeliveryAddr.class);
        req.setParam("memberId", memberId);
        addRequestQueue(req, REQUEST_USER_ADDR, new ReqTag.Builder().disAbleHideProgress().tag(REQUEST_TAG));
    }

    /**
     * The request comes from the subclass; the success handler still checks success_code before
     * paying.
     */
    protected void requestPayInfo() {
        showProgressBar(null);
        addRequestQueue(getPayRequest(), REQUEST_PAY_INFO,
                new ReqTag.Builder().handleSimpleRes(true).tag(REQUEST_TAG));
    }

    /**
     * Reports the batch number and pay way from the held payInfo, so it must run only after
     * payInfo is set; onPaySuccess is its caller.
     */
    private void requestLockPay() {
        showProgressBar(null);
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<
                DefaultMamahaoServerError>(context, Constant.URL_ORDER_CALLBACK, this);
        req.setParam("orderBatchNo", payInfo.getOrderBatchNo());
        req.setParam("orderPayType", payInfo.getPayWay());
        addRequestQueue(req, REQUEST_LOCK_PAY, new ReqTag.Builder().tag(REQUEST_TAG));
    }

    protected abstract BeanRequest<PayInfo, DefaultMamahaoServerError> getPayRequest();

    @SuppressWarnings("unchecked")
    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);

        if (tag.getTag().equals(REQUEST_TAG)) {
            switch (tag.getReqId()) {

                case REQUEST_USER_ADDR:
                    DeliveryAddr addr = (DeliveryAddr) data;
                    // A non-empty id selects that address; otherwise getExists()==1 alone sets
                    // isAddrExits, and since deliveryAddrId stays as it was, the view shows the
                    // blank state if no id was set before.
                    if(!TextUtils.isEmpty(addr.getDeliveryAddrId())) {
                        isAddrExits = true;
                        deliveryAddrId = addr.getDeliveryAddrId();
                        setUserAddrInfo(addr);
                    }else {
                        isAddrExits = addr.getExists()== 1;
                        setUserAddrInfo(addr);
                    }

                    onAddrInit();
                    break;

                case REQUEST_PAY_INFO:
                    // An empty success_code only toasts; otherwise the order is locked and clicks
                    // disabled before startPay.
                    if (TextUtils.isEmpty(((PayInfo) data).getSuccess_code())) {
                        showToast(getString(R.string.fail_get_pay_info));
                    }
                    else {
                        lockOrder();
                        setUnabled(true);    //支付中，锁屏不允许其他操作
                        // This local payInfo shadows the inherited field; startPay receives the
                        // response object.
                        PayInfo payInfo = (PayInfo) data;
                        startPay(payInfo);
                    }
                    break;
                case REQUEST_LOCK_PAY:
                    // Stores the batch number under "orders" through SPDAO, then opens
                    // PaySuccedActivity with it and closes this screen.
                    MobclickAgent.onEvent(context, "Pay_Success");
                    SPDAO.getInstance().insert(context, "orders", payInfo.getOrderBatchNo());
                    startActivity(new Intent(context, PaySuccedActivity.class).
                            putExtra("orderBatchNo", payInfo.getOrderBatchNo()));
                    finish();
            }
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);

        if (tag.getTag().equals(REQUEST_TAG)) {
            switch (tag.getReqId()) {

                case REQUEST_USER_ADDR:
                    onAddrInit();
                    break;
                // A failed lock call takes the same steps as a successful one, so once payment
                // itself has succeeded the user reaches the success screen in both cases.
                case REQUEST_LOCK_PAY:
                    MobclickAgent.onEvent(context, "Pay_Success");
                    SPDAO.getInstance().insert(context, "orders", payInfo.getOrderBatchNo());
                    startActivity(new Intent(context, PaySuccedActivity.class).
                            putExtra("orderBatchNo", payInfo.getOrderBatchNo()));
                    finish();
                    break;
            }
        }
    }

    protected abstract double getPayActually();

    protected void setPayActually() {
        double payprice = getPayActually();
        // Clamped so a negative result from getPayActually shows as 0.
        payprice = payprice<0?0:payprice;
        String payStr = String.format(getString(R.string.pay_in_fact), CommonUtils.getPriceFormat(payprice));
        SpannableStringBuilder spannableStringBuilder =  new SpannableStringBuilder(payStr);
        // Red covers index 2 to the end of the formatted text, so the first two characters keep
        // the default colour; e.g. an 8-character string turns characters 2 to 7 red. The
        // formatted string must be at least 2 characters long or setSpan throws.
        ForegroundColorSpan  redSpan = new ForegroundColorSpan(new ForegroundColorSpan(Color.RED).getForegroundColor());
        Spannable redSpannable = (Spannable)spannableStringBuilder;
        redSpannable.setSpan(redSpan, 2, payStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_pay_actual.setText(redSpannable);
    }

    /**
     * Only the flag and bt_ok's clickability change; other views stay clickable, and processClick
     * checks the flag instead.
     */
    protected void setUnabled(boolean isUnable) {
        this.isUnable = isUnable;
        bt_ok.setClickable(!isUnable);
    }

    /**
     * What is shown depends on the field deliveryAddrId, not the argument: with an empty id the
     * text is cleared and the blank hint shown; with an id but a null argument nothing changes.
     */
    private void setUserAddrInfo(DeliveryAddr deliveryAddr) {
        if(TextUtils.isEmpty(deliveryAddrId)) {
            findViewById(R.id.tv_blank_addr).setVisibility(View.VISIBLE);     //找不到配送地址
            findTextView(R.id.tv_user_name).setText("");
            findTextView(R.id.tv_user_phone).setText("");
            findTextView(R.id.tv_user_addr).setText("");
        }else if(deliveryAddr!=null){
            findViewById(R.id.tv_blank_addr).setVisibility(View.INVISIBLE);
            findTextView(R.id.tv_user_name).setText(
                    new StringBuilder(getString(R.string.receive_name)).append(deliveryAddr.getConsignee()));
            findTextView(R.id.tv_user_phone).setText(deliveryAddr.getPhone());

            // Province, city and area lead the text only when all three are non-empty; a line
            // break then precedes the GPS address, which is followed by three spaces and the
            // detail.
            if(!TextUtils.isEmpty(deliveryAddr.getProvince())&&!TextUtils.isEmpty(deliveryAddr.getCity())
               && !TextUtils.isEmpty(deliveryAddr.getArea())) {
                findTextView(R.id.tv_user_addr).setText(new StringBuilder(deliveryAddr.getProvince()).
                        append(" ").append(deliveryAddr.getCity()).append(" ").
                        append(deliveryAddr.getArea()).append("\n").append(deliveryAddr.getGpsAddr()).
                        append("   ").append(deliveryAddr.getAddrDetail()));
            }else {
                findTextView(R.id.tv_user_addr).setText(new StringBuilder(deliveryAddr.getGpsAddr()).
                        append("   ").append(deliveryAddr.getAddrDetail()));
            }

        }
    }

    /**
     * Appends the "运费" row to the caller's list when mailPrice is 0 or more, so a negative value
     * means no such row; the list is then given to a new PriceAdapter.
     */
    protected void setPriceAdapter(List<ConfirmOrderPrice> priceDatas, float mailPrice) {
        if(mailPrice >= 0) {
            priceDatas.add(new ConfirmOrderPrice("运费", mailPrice));
        }

        priceAdapter = new PriceAdapter(context ,priceDatas);
        ((ListView) findViewById(R.id.listview_price)).setAdapter(priceAdapter);
    }

    protected void lockOrder() {
        isOrderLocked = true;
        view_use_madou.setLocked();
    }


    /**
     * 输入框弹起时滑动的高度，
     * 定为活动界面高度的1/3
     */
    private int keyHeight=0;
    /**
     * Checks run in order: all clicks are ignored while isUnable; bt_ok pays if canPayNow, even
     * when locked; a locked order blocks other clicks except bt_title_left, which falls through to
     * handleOnclick; the address row opens the editor or the picker with request code 0; anything
     * else goes to the subclass.
     */
    @Override
    protected void processClick(final View v) {
        if(!isUnable) {
            if(v.getId() == R.id.bt_ok) {
                if(canPayNow()) {
                    processSettle();
                }
            }else if(isOrderLocked && v.getId() != R.id.bt_title_left) {
                showToast(getString(R.string.order_locked));
            }else if (v.getId() == R.id.view_user_addr) {
                if (!isAddrExits) {
                    startActivityForResult(new Intent(this, EditAddress.class).putExtra(
                            "isTrue", true), 0);
                }else {
                    startActivityForResult(new Intent(this, ConfirmAddress.class).putExtra(
                            "choosedAddrId", deliveryAddrId), 0);
                }
                this.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_left_out);
            }else {
                handleOnclick(v);
            }
        }
    }

    protected abstract void handleOnclick(View v);
    protected abstract boolean canPayNow();


    /**
     * When payInfo is already held it is reused instead of being requested again; otherwise
     * payment starts from onResponseSuccess once the pay info arrives.
     */
    protected void processSettle() {
        if(payInfo == null) {
            requestPayInfo();
        }
        else {
            setUnabled(true);    //支付中，锁屏不允许其他操作
            startPay(payInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled, which both EditAddress and ConfirmAddress are started
        // with; the address is read from the "deliveryAddr" extra and then marks an address as
        // existing.
        if(data != null) {
            switch (requestCode) {
                case 0:
                    DeliveryAddr deliveryAddr = (DeliveryAddr) data.getSerializableExtra("deliveryAddr");
                    deliveryAddrId = deliveryAddr.getDeliveryAddrId();
                    isAddrExits = true;
                    setUserAddrInfo(deliveryAddr);
                    onAddrChanged();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Empty hook called after a new address is picked, for subclasses to override.
     */
    protected void onAddrChanged() {

    }

    @Override
    protected void onPaySuccess() {
        // Sets ShoppingCartPage.CartChangeFlagHome, then reports the payment with requestLockPay.
        ShoppingCartPage.CartChangeFlagHome = true;
        requestLockPay();
    }

    @Override
    protected void onPayFail() {
        //支付失败
        ShoppingCartPage.CartChangeFlagHome = true;
        showToast(getString(R.string.fail_pay));
        startActivity(new Intent(context, MyOrder.class).putExtra("item", 1));
        // Finishes every tracked activity except MainActivity and MyOrder instances, this screen
        // included, leaving the order list opened above with item 1.
        for (Activity act : AppManager.getInstance().getAllActivity()) {
            if (!(act instanceof MainActivity) && !(act instanceof MyOrder)) {
                act.finish();
            }
        }
    }

    /**
     * Re-enables clicks so the user can pay again; this method leaves payInfo untouched, so
     * processSettle can reuse it.
     */
    @Override
    protected void onPayCancel() {
        //取消付款
        setUnabled(false);
    }

    /**
     * Clicks stay disabled after the toast, so the screen remains blocked.
     */
    @Override
    protected void onPayInvalid() {
        showToast(getString(R.string.order_invalid));
        setUnabled(true);
    }


    /**
     * Both bottoms must be non-zero, which skips the first layout pass. With a 1920px screen
     * keyHeight is 640, so a root shrinking from 1920 to 1000 (a drop of 920) scrolls the
     * ScrollView by 640, while a 300px change does nothing.
     */
    @SuppressLint("NewApi")
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //判断是否在输入
        if(oldBottom != 0 && bottom !=0 &&(oldBottom - bottom > keyHeight)){
            //往上移动
            view_scrollview.scrollBy(0,keyHeight);
        }
    }


}
