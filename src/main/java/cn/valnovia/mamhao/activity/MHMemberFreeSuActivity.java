/*
 * Confirms a free membership opening. On creation it broadcasts the SetFragment.Data action with
 * MEMBEROPENS, then fetches the member record and fills the header view with avatar, name, expiry
 * date and VIP logo. Tapping the acknowledge button stores isVip as true in shared preferences
 * before closing, and every close reports result -1.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.view.View;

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
import cn.valnovia.mamhao.widget.MemBerHeadView;

/**
 * 麻麻好会员 免费开通成功
 */

public class MHMemberFreeSuActivity extends BaseActivity {

    private MemBerHeadView mem_view;
    public static final int SHARE = 333;
    private MemberInfo shareCode;
    /**
     * Action value carried in the SetFragment.Data broadcast; MHShareInvitationCodeAvtivity sends
     * the same value.
     */
    public static final String MEMBEROPENS = "MHMemberFreeSuActivity.Success";
    @Override
    protected void initView() {
        setContentView(R.layout.activity_memberfrees);
        initTitleBar(getString(R.string.mh_member_center_title), Constant.DEFAULT_LEFT_BACK, null);
        // Sent from initView, so the broadcast goes out as soon as the screen is built, before any
        // member data arrives.
        Intent intent = new Intent("SetFragment.Data");
        intent.putExtra("action", MEMBEROPENS);
        this.sendBroadcast(intent);
        mem_view = (MemBerHeadView) findViewById(R.id.mem_view);
        findViewById(R.id.btn_iknow).setOnClickListener(this);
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
            case R.id.btn_iknow:
                SharedPreference.saveToSP(MHMemberFreeSuActivity.this, "isVip", true);
                finish();
                break;
        }
    }

    @Override
    protected void onResponseSuccess(ReqTag reqTag, Object result) {
        super.onResponseSuccess(reqTag, result);
        switch (reqTag.getReqId()) {
            case SHARE:
                shareCode= (MemberInfo)result;
                // A null body leaves the header view unfilled and shows no error page.
                if(shareCode!=null){
                    loadShareInfo(shareCode);
                }
                break;
        }
    }
    private void loadShareInfo(MemberInfo shareData){
        MamIdentityStatus.loadUserHeadImage(shareData.headerPic,mem_view.getHeadImageView(),MamIdentityStatus.getMamIdentityStatus(context));
        mem_view.setName(shareData.memberName);
        mem_view.setTime(shareData.expiredDate);
        ImageCacheUtils.showImage(shareData.vipLogo,mem_view.getMemberStatus(), ImageOptionsConfiger.getImageOptionsNload(R.drawable.empty));
    }

    @Override
    protected void onResponseFailure(ReqTag reqTag, MamaHaoServerError error, AbstractRequest.MamaHaoError fault) {
        super.onResponseFailure(reqTag, error, fault);
        switch (reqTag.getReqId()) {
            case SHARE:
                // Evaluates as (fault not null and NetworkError) or NoConnectionError. Both
                // connection faults show the default error page; any other fault, or none, shows
                // the server-error text.
                if (fault != null && fault == AbstractRequest.MamaHaoError.NetworkError || fault == AbstractRequest.MamaHaoError.NoConnectionError) {
                    showErrorPage(null,-1);
                } else {
                    showErrorPage(null,-1,getString(R.string.error_server));
                }
                break;
        }
    }
    @Override
    public void finish() {
        this.setResult(-1);
        super.finish();
    }

}
