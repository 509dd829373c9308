/*
 * Serializable header data: a vip flag, a numeric level, a level name and two logo strings.
 * Nothing keeps vip and vipLevel consistent.
 */
package cn.valnovia.mamhao.domain.member;

import java.io.Serializable;

public class MemberHeadLable implements Serializable { //用户中心头部更新
    private static final long serialVersionUID = 1L;

    public boolean vip;  // 是否vip
    public int vipLevel; // vip等级 0:普通用户 1：免费vip
    public String vipLevelLogo;
    public String vipLevelName;
    public String newVipLevelLogo;

}
