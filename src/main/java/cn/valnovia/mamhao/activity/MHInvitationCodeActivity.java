/*
 * Lets a user open a membership with an invitation code, either typed in or obtained by sharing,
 * and pays for it through PayActivity. Tapping next sends the trimmed code to QUERYCODEINFO. Its
 * reply supplies the code and fund that getOpenCodeVipInfo sends to CHARGEVIPOPENING. The PayInfo
 * that comes back either starts a payment or, at a price of zero or below, goes straight to
 * onPaySuccess. A completed share posts GETCODEBYWECHAT, and the code it returns is filled in and
 * fed into the same opening step. A payment success leads to payLock, and its reply, success or
 * failure, finishes the screen with result -1.
 */
package cn.valnovia.mamhao.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.PayInfo;
import cn.valnovia.mamhao.domain.member.CheckCode;
import cn.valnovia.mamhao.domain.member.GetShareInfo;
import cn.valnovia.mamhao.domain.member.ShareSuccedCode;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.onekeyshare.ShareUtils;
import cn.valnovia.mamhao.widget.MmHButton;
import cn.valnovia.mamhao.widget.MyEditText;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 邀请码输入
 */
public class MHInvitationCodeActivity extends PayActivity {
    private MmHButton btn_next;
    private TextView tv_share;
    private MyEditText et_edit_code;
    /**
     * Request ids, like the others declared here; onResponseSuccess and onResponseFailure switch
     * on them to tell which reply arrived.
     */
    private final int QUERYCODEINFO = 1231;
    private CheckCode checkCode;
    private final int CHARGEVIPOPENING = 232;
    public  static final int SHARE= 333;
    /**
     * Share configuration from the SHARE reply; it stays null until that request succeeds, and the
     * share tap checks it before opening the dialog.
     */
    private GetShareInfo shareCode;
    /**
     * Read from the isCanInvite intent extra, 0 when absent; only the value 1 shows the share
     * entry.
     */
    private int isCanInvite;
    private final int VIPPAYLOCK= 555;

    public  static final int GETCODEBYWECHAT= 444;

    private ShareSuccedCode shareSuccedCode;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_invitatingcode);
        initTitleBar(getString(R.string.mh_invitationcode_title), Constant.DEFAULT_LEFT_BACK, null);
        if(getIntent() != null){
            isCanInvite = getIntent().getIntExtra("isCanInvite",0);
        }
        btn_next = (MmHButton) findViewById(R.id.btn_next);
        et_edit_code = (MyEditText) findViewById(R.id.et_edit_code);
        et_edit_code.cursorManager(this);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        tv_share.setVisibility(isCanInvite==1?View.VISIBLE:View.GONE);
    }

    @Override
    protected void initData(){

        et_edit_code.addTextChangedListener(new TextWatcher() {


            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on each edit, so the next button only accepts taps while the
                // trimmed text is non-empty.
                btn_next.setClickable(!TextUtils.isEmpty(et_edit_code.getText().toString().trim()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Keeps the sequence seen before the edit; afterTextChanged tests its length
                // against the 30-character cap.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field cannot be over the cap, so the trimming logic is skipped.
                if(s.toString().length() ==0){
                    return;
                }
                selectionStart = et_edit_code.getSelectionStart();
                selectionEnd = et_edit_code.getSelectionEnd();
                // Number of characters over the cap. With 32 characters and the cursor at 32,
                // lengh is 2 and delete(30, 32) removes the two just typed, leaving 30.
                int lengh = s.toString().length() - 30;
                if (temp.length() > 30) {
                    s.delete(selectionStart- lengh,selectionEnd);
                    // The shortened text is written back and the cursor moved to its end, so the
                    // selection cannot point past the new length.
                    et_edit_code.setText(s);
                    et_edit_code.setSelection(et_edit_code.getText().toString().length());
                }


            }
        });
        // Starts unclickable because the field starts empty; the watcher enables it once text is
        // typed.
        btn_next.setClickable(false);
        // Fetched up front so shareCode is ready before the share entry is tapped.
        getShareInfo();
    }
    private void getShareInfo(){
        BeanRequest<GetShareInfo, DefaultMamahaoServerError> req = new BeanRequest<>(this.context, Constant.SHAREWECHARTCONF, this, GetShareInfo.class);
        this.addRequestQueue(req, SHARE);
    }
    /**
     * Called only from the share dialog's onComplete; the reply, handled under GETCODEBYWECHAT,
     * carries an invitation code earned by sharing.
     */
    private void postToWebShareSucced(){
        BeanRequest<ShareSuccedCode , DefaultMamahaoServerError> req = new BeanRequest<>(this.context, Constant.GETCODEBYWECHAT, this, ShareSuccedCode.class);
        this.addRequestQueue(req, GETCODEBYWECHAT);
    }

    /**
     * Sends the order batch number from the inherited payInfo, which must already be set, plus a
     * pay-type code mapped from payWay: 1 sends 4, 2 sends 2, 3 sends 1, and any other value sends
     * no orderPayType.
     */
    private void payLock(){
        BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<>(this.context, Constant.VIPPAYLOCK, this, PaySuccedActivity.NetBean.class);
        req.setParam("orderBatchNo",payInfo.getOrderBatchNo());
        switch (payWay){
            case 1:
                req.setParam("orderPayType","4");
                break;
            case 2:
                req.setParam("orderPayType","2");
                break;
            case 3:
                req.setParam("orderPayType","1");
                break;
            default:break;
        }
        this.addRequestQueue(req, VIPPAYLOCK);

    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_share://分享
                // isShareNormal must also hold; otherwise only the data-error toast shows, which
                // includes the case where the SHARE fetch failed and shareCode is null.
                if(shareCode!=null&& shareCode.isShareNormal()){
                    ShareUtils.showShareDialog(this,shareCode.shareTitle,
                            shareCode.shareDesc,shareCode.shareUrl,shareCode.shareImage, new PlatformActionListener() {
                                @Override
                                public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                                            postToWebShareSucced();
                                }

                                @Override
                                public void onError(Platform platform, int i, final Throwable throwable) {
                                        // Toasts are posted through runOnUiThread so they show on
                                        // the main thread whatever thread the share callback comes
                                        // from.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(throwable!=null&&!TextUtils.isEmpty(throwable.getMessage())){
                                                    showToast(throwable.getMessage());
                                                }
                                                if(!ShareUtils.showWeChatisNall(throwable)){
                                                    showToast("未安装微信，无法进行分享");
                                                }
                                            }
                                        });
                                }

                                @Override
                                public void onCancel(Platform platform, int i) {

                                }
                            });
                }else {
                    showToast(getString(R.string.mh_share_dataexp));
                }
                break;
            case R.id.btn_next:

                // The code is trimmed before sending, matching the trim used to enable the button.
                BeanRequest<CheckCode, DefaultMamahaoServerError> req =
                        new BeanRequest<CheckCode, DefaultMamahaoServerError>(this.context, Constant.QUERYCODEINFO, this, CheckCode.class);
                req.setParam("code", et_edit_code.getText().toString().trim());
                this.addRequestQueue(req, QUERYCODEINFO);
                break;
        }
    }

    /**
     * Asks CHARGEVIPOPENING for a PayInfo with type 2 and the code; price is the fund amount from
     * whichever reply supplied the code.
     */
    private void getOpenCodeVipInfo(String code,float price){
        BeanRequest<PayInfo, DefaultMamahaoServerError> req =
                new BeanRequest<PayInfo, DefaultMamahaoServerError>(this.context, Constant.CHARGEVIPOPENING, this, PayInfo.class);
        req.setParam("type", "2");
        req.setParam("code", code);
        // The price is converted to whole cents and rounded, for example 9.99 becomes 999.
        req.setParam("price", Math.round(price*100)+"");
        this.addRequestQueue(req, CHARGEVIPOPENING);
    }

    @Override
    protected void onResponseSuccess(ReqTag reqTag, Object result) {
        super.onResponseSuccess(reqTag, result);
        switch (reqTag.getReqId()) {
            case CHARGEVIPOPENING:
                PayInfo payinfo = (PayInfo)result;
                // A positive price goes through the payment flow. Zero or below needs no payment,
                // so the PayInfo is stored where payLock reads it and success is reported
                // directly.
                if (payinfo.getPrice() > 0){
                    startMHpay(payinfo);
                } else {
                    payInfo = payinfo;
                    onPaySuccess();
                }
                break;
            case QUERYCODEINFO:
                checkCode = (CheckCode)result;
                // Shown again for the chained CHARGEVIPOPENING request; the code sent is the one
                // the server returned, not the typed text.
                showProgressBar(null);
                getOpenCodeVipInfo(checkCode.code,checkCode.inviteCodeFund);
                break;
            case SHARE:
                shareCode= (GetShareInfo)result;
                break;
            case GETCODEBYWECHAT:
                shareSuccedCode = (ShareSuccedCode)result;
                // A null or empty code leaves the field unchanged and opens nothing, but the
                // success toast below still shows.
                if(shareSuccedCode!=null&& !TextUtils.isEmpty(shareSuccedCode.code)){
                    et_edit_code.setText(shareSuccedCode.code);
                    // A positive fund goes through the same opening request as a typed code;
                    // otherwise onPaySuccess moves straight to payLock.
                    if(shareSuccedCode.inviteCodeFund>0){
                        showProgressBar(null);
                        getOpenCodeVipInfo(shareSuccedCode.code, shareSuccedCode.inviteCodeFund);
                    }else {
                        onPaySuccess();
                    }
                }
                showToast("分享成功");
                break;
            case VIPPAYLOCK:
                onPayLockSuccess();
                break;
        }

    }


    @Override
    protected void onResponseFailure(ReqTag reqTag, MamaHaoServerError error, AbstractRequest.MamaHaoError fault) {
        super.onResponseFailure(reqTag, error, fault);
        switch (reqTag.getReqId()) {
            case CHARGEVIPOPENING:
                // The server's message is shown when present; otherwise each request falls back to
                // its own generic string.
                if(error!=null&& !TextUtils.isEmpty(error.msg)){
                    showToast(error.msg);
                }else {
                    showToast(getString(R.string.fail_get_pay_info));
                }
                break;
            case QUERYCODEINFO:
                if(error!=null&& !TextUtils.isEmpty(error.msg)){
                    showToast(error.msg);
                }else {
                    showToast(getString(R.string.error_net_error));
                }
                break;
            case GETCODEBYWECHAT:
                if(error!=null&& !TextUtils.isEmpty(error.msg)){
                    showToast(error.msg);
                }else {
                    showToast(getString(R.string.error_net_error));
                }
                break;
            // A failed lock still closes the screen with result -1, the same as a successful one.
            case VIPPAYLOCK:
                onPayLockSuccess();
                break;
        }
    }

    /**
     * Result -1 is Activity.RESULT_OK, so the caller sees success whether the lock request
     * succeeded or failed.
     */
    private void onPayLockSuccess(){
        this.setResult(-1);
        this.finish();
    }

    @Override
    protected void onPaySuccess(){
        payLock();
    }

    @Override
    protected void onPayFail(){
        showToast(getString(R.string.fail_pay));
    }

    @Override
    protected void onPayCancel(){
        showToast(getString(R.string.cancel_pay));
    }

    /**
     * Left empty, so an invalid payment shows nothing and the screen stays open.
     */
    @Override
    protected void onPayInvalid(){
    }
}
