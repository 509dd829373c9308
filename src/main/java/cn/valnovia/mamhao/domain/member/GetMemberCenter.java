/*
 * Public-field result of a member-center query: a status and message, int flags for invite and
 * opening states, three float fund amounts and three image strings.
 */
package cn.valnovia.mamhao.domain.member;

public class GetMemberCenter {

    public String success_code;
    public String msg;
    public int isCanInvite;//是否可以获取 1.可以 0不可以
    public int isCodeOpenning;//是否正在开通付费会员
    public int isFreeOpenning;//是否正在开通会员
    public float noInviteCodeFund;
    public float inviteCodeFund;
    public float renewalFund;
    public String codeVipOpeningImage;
    public String fullvipOpeningImage;
    public String freevipOpeningImage;
}
