/*
 * Public-field result of a share: the invite code, its expiry, a fund amount, a message and a
 * status.
 */
package cn.valnovia.mamhao.domain.member;

public class ShareSuccedCode {
    public String code;
    public String codeExpiredDate;
    public float inviteCodeFund;
    public String msg;
    public String success_code;
}
