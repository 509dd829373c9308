/*
 * Shows the member's invitation code with share buttons for WeChat chat and Moments. Creation
 * broadcasts the same MEMBEROPENS action as MHMemberFreeSuActivity and hides the scroll root.
 * initData and reQueryHttp fetch the MemberInfo, and each reply, success or failure, makes the
 * content visible. loadShareInfo fills the header, code, expiry line and highlighted bean count,
 * then picks one of two layouts from isVip. The waiting layout's panel re-fetches on tap, and both
 * share buttons send the title, description, URL and image from the last MemberInfo received.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.member.MemberInfo;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MamIdentityStatus;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.onekeyshare.ShareUtils;
import cn.valnovia.mamhao.widget.MemBerHeadView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 麻麻好会员分享
 */

public class MHShareInvitationCodeAvtivity extends BaseActivity {
    private MemBerHeadView mem_view;
    private TextView tv_titwohint;
    private TextView tv_code;
    private TextView tv_code_time;
    private TextView tv_splash;
    private LinearLayout lil_nosplash;
    public static final int SHARE = 333;
    /**
     * Last MemberInfo from the SHARE reply; it is null until that request succeeds, and both share
     * buttons read their fields from it.
     */
    private MemberInfo shareCode;
    private LinearLayout lil_share;
    private LinearLayout lil_share_title;
    private LinearLayout lil_code;
    private FrameLayout fra_head;
    private ScrollView scr_root;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_mh_shareinvitation);
        initTitleBar(getString(R.string.mh_sharecode_title), Constant.DEFAULT_LEFT_BACK, null);
        Intent intent = new Intent("SetFragment.Data");
        intent.putExtra("action", MHMemberFreeSuActivity.MEMBEROPENS);
        this.sendBroadcast(intent);
        scr_root = (ScrollView) findViewById(R.id.scr_root);
        // Hidden until a reply arrives; both response handlers make it visible.
        scr_root.setVisibility(View.GONE);
        mem_view = (MemBerHeadView) findViewById(R.id.mem_view);
        tv_titwohint = (TextView) findViewById(R.id.tv_titwohint);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_code_time = (TextView) findViewById(R.id.tv_code_time);
        tv_splash = (TextView) findViewById(R.id.tv_splash);
        tv_splash.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        lil_nosplash = (LinearLayout) findViewById(R.id.lil_nosplash);
        lil_share = (LinearLayout) findViewById(R.id.lil_share);
        lil_share_title = (LinearLayout) findViewById(R.id.lil_share_title);
        lil_code = (LinearLayout) findViewById(R.id.lil_code);
        fra_head = (FrameLayout) findViewById(R.id.fra_head);
        // Only visible in the waiting layout, where a tap retries the fetch.
        lil_nosplash.setOnClickListener(this);
        findViewById(R.id.btn_wx).setOnClickListener(this);
        findViewById(R.id.btn_wxfri).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showProgressBar(null);
        getShareInfo();
    }

    @Override
    protected void reQueryHttp() {
        super.reQueryHttp();
        getShareInfo();
    }

    private void getShareInfo(){
        BeanRequest<MemberInfo, DefaultMamahaoServerError> req = new BeanRequest<>(this.context, Constant.SHARE, this, MemberInfo.class);
        this.addRequestQueue(req, SHARE);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            // Shows the progress bar and fetches again; if the new reply has a non-zero isVip,
            // loadShareInfo switches to the normal layout.
            case  R.id.lil_nosplash:
                showProgressBar(null);
                getShareInfo();
                break;
            case R.id.btn_wx:
                // Shares to a WeChat chat with fields from shareCode; completion and cancel are
                // ignored, and errors are shown as toasts.
                ShareUtils.shareWeChat(MHShareInvitationCodeAvtivity.this,shareCode.shareTitle,
                        shareCode.shareDesc,shareCode.shareUrl,shareCode.shareImage, new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {

                            }

                            @Override
                            public void onError(Platform platform, int i, final Throwable throwable) {
                                // runOnUiThread puts the toasts on the main thread whatever thread
                                // the share callback uses.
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
                break;
            case R.id.btn_wxfri:
                // Same as the chat button but shares to Moments, with the same error handling.
                ShareUtils.shareWeChatMoments(MHShareInvitationCodeAvtivity.this,shareCode.shareTitle,
                        shareCode.shareDesc,shareCode.shareUrl,shareCode.shareImage, new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {

                            }

                            @Override
                            public void onError(Platform platform, int i, final Throwable throwable) {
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
                break;
        }
    }

    @Override
    protected void onResponseSuccess(ReqTag reqTag, Object result) {
        super.onResponseSuccess(reqTag, result);
        scr_root.setVisibility(View.VISIBLE);
        switch (reqTag.getReqId()) {
            case SHARE:
                // isVip is stored as true on any successful reply, before the body is checked,
                // even when the body's own isVip is 0.
                SharedPreference.saveToSP(MHShareInvitationCodeAvtivity.this, "isVip", true);
                shareCode= (MemberInfo)result;
                if(shareCode!=null){
                    loadShareInfo(shareCode);
                }
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag reqTag, MamaHaoServerError error, AbstractRequest.MamaHaoError fault) {
        super.onResponseFailure(reqTag, error, fault);
        scr_root.setVisibility(View.VISIBLE);
        switch (reqTag.getReqId()) {
            case SHARE:
                // Groups as (fault not null and NetworkError) or NoConnectionError: connection
                // faults get the default error page, and anything else gets the server-error text.
                if (fault != null && fault == AbstractRequest.MamaHaoError.NetworkError || fault == AbstractRequest.MamaHaoError.NoConnectionError) {
                    showErrorPage(null,-1);
                } else {
                    showErrorPage(null,-1,getString(R.string.error_server));
                }
                break;
        }
    }

    /**
     * Fills every part of the screen from one MemberInfo; an empty code leaves the code view's
     * previous text.
     */
    private void loadShareInfo(MemberInfo shareData){
        MamIdentityStatus.loadUserHeadImage(shareData.headerPic,mem_view.getHeadImageView(), MamIdentityStatus.getMamIdentityStatus(context));
        mem_view.setName(shareData.memberName);
        mem_view.setTime(shareData.expiredDate);
        ImageCacheUtils.showImage(shareData.vipLogo,mem_view.getMemberStatus(), ImageOptionsConfiger.getImageOptionsNload(R.drawable.empty));
        if(!TextUtils.isEmpty(shareData.code)){
            tv_code.setText(shareData.code);
        }
        // A valid code with a date shows the formatted expiry, and codeInvalid 0 shows the expired
        // text. Any other combination, such as 1 with an empty date, leaves the line unchanged.
        if(!TextUtils.isEmpty(shareData.codeExpiredDate)&&shareData.codeInvalid==1){
            tv_code_time.setText(String.format(getString(R.string.mh_share_ontime),shareData.codeExpiredDate));
        }else if(shareData.codeInvalid==0){
            tv_code_time.setText(getString(R.string.mh_share_outtime));
        }
        // The bean count is turned into text so its digit length can be measured for the span
        // below.
        tv_titwohint.setText(String.format(getString(R.string.mh_share_text_b),shareData.shareMemberMbeanCount+""));
        String title =  tv_titwohint.getText().toString();
        ForegroundColorSpan conColor = new ForegroundColorSpan(0xFFF99339);
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        // The span assumes the count starts at character 19 of the formatted mh_share_text_b
        // string; a count of 120 colours characters 19 up to 22, end exclusive. Changing the
        // template's prefix length means changing this offset.
        builder.setSpan(conColor,19,(shareData.shareMemberMbeanCount+"").length()+19,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_titwohint.setText(builder);
        // isVip 0 shows only the retry panel; any other value shows the code, share buttons and
        // header.
        if(shareData.isVip ==0){
            showWaitcallView();
        }else {
            showNormalView();
        }
    }

    /**
     * Exact complement of showNormalView; the two set the same five views with opposite
     * visibility.
     */
    private void showWaitcallView(){
        lil_nosplash.setVisibility(View.VISIBLE);
        lil_share.setVisibility(View.GONE);
        lil_share_title.setVisibility(View.GONE);
        lil_code.setVisibility(View.GONE);
        fra_head.setVisibility(View.GONE);
    }
    private void showNormalView(){
        lil_nosplash.setVisibility(View.GONE);
        lil_share.setVisibility(View.VISIBLE);
        lil_share_title.setVisibility(View.VISIBLE);
        lil_code.setVisibility(View.VISIBLE);
        fra_head.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        this.setResult(-1);
        super.finish();
    }
}
