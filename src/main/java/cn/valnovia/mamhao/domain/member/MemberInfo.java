/*
 * Serializable public-field member profile: a status and message, name, picture, vip and renewal
 * data, invite code details, share content and an mbean count. isShareNormal tells whether the
 * share fields are complete.
 */
package cn.valnovia.mamhao.domain.member;

import android.text.TextUtils;

import java.io.Serializable;

public class MemberInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String success_code;
    public String msg;
    public String memberName;
    public String headerPic;
    public String expiredDate;
    /**
     * isVip and codeInvalid are raw ints, and nothing here checks their values.
     */
    public int isVip;
    public int renewShow;
    public float renewalFund;
    public String vipLeve;
    public String vipLogo;
    public String code;
    public String codeExpiredDate;
    public int codeInvalid;
    public String shareTitle;
    public String shareDesc;
    public String shareUrl;
    public String shareImage;
    public int shareMemberMbeanCount;

    /**
     * Uses the same rule as GetShareInfo: all four share strings must be non-null and non-empty.
     */
    public boolean isShareNormal(){
        return !TextUtils.isEmpty(shareTitle)&&!TextUtils.isEmpty(shareDesc)&&!TextUtils.isEmpty(shareUrl)&&!TextUtils.isEmpty(shareImage);
    }

}
