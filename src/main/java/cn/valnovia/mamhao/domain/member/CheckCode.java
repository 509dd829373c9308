/*
 * Public-field result of a code check: a status, a message, a code, an expiry string and a fund
 * amount.
 */
package cn.valnovia.mamhao.domain.member;

public class CheckCode {
    public String success_code;
    public String msg;
    public String expiredDate;
    public float inviteCodeFund;
    public String code;
}
