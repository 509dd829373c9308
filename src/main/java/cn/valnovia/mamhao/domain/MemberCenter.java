/*
 * Holds the member-centre summary that Gson binds from JSON: point and bean balances, per-state
 * order counts, a voucher count, feature switches stored as int flags, and two URL or domain
 * strings. Every field carries a @SerializedName equal to its own name, so the Java field can be
 * renamed without changing the JSON key it reads. The class is a plain holder with getters and
 * setters and no checks, and toString is handed to ObjectAnalyzer.
 */
package cn.valnovia.mamhao.domain;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

import com.google.gson.annotations.SerializedName;

/**
 * 会员中心数据实体
 */
public class MemberCenter {

    /**
     * Filled from the "mbeanCount" key. Like every int field here, it stays 0 when Gson finds no
     * such key, so a 0 cannot be told apart from a missing value.
     */
    @SerializedName("mbeanCount")
    private int mbeanCount;

    /**
     * 当前会员的M豆数
     */
    @SerializedName("totalMcPoint")
    private int totalMcPoint;

    /**
     * 当前会员的GB数
     */
    @SerializedName("totalGbPoint")
    private int totalGbPoint;

    /**
     * 是否是测试中心(0:否1：是)
     */
    @SerializedName("openCloudCenter")
    private int openCloudCenter;

    /**
     * 云中心登录地址
     */
    @SerializedName("cloudCenterLoginUrl")
    private String cloudCenterLoginUrl;

    /**
     * 已退货穿透
     */
    @SerializedName("refundOrderCount")
    private int refundOrderCount;

    /**
     * Each order counter below mirrors one key of the response and is returned unchanged. Nothing
     * in this class keeps the counters consistent with one another or with refundOrderCount.
     */
    @SerializedName("waitPayOrderCount")
    private int waitPayOrderCount;
    @SerializedName("voucherCount")
    private int voucherCount;
    @SerializedName("waitCommentOrderCount")
    private int waitCommentOrderCount;
    //是否绑定分销店
    @SerializedName("openPromotionCenter")
    private int openPromotionCenter;

    @SerializedName("waitReceiveOrderCount")
    private int waitReceiveOrderCount;
    @SerializedName("waitDeliverOrderCount")
    private int waitDeliverOrderCount;

    public int getTotalMcPoint() {
        return totalMcPoint;
    }

    public void setTotalMcPoint(int totalMcPoint) {
        this.totalMcPoint = totalMcPoint;
    }

    public int getTotalGbPoint() {
        return totalGbPoint;
    }

    public void setTotalGbPoint(int totalGbPoint) {
        this.totalGbPoint = totalGbPoint;
    }

    public int getOpenCloudCenter() {
        return openCloudCenter;
    }

    public void setOpenCloudCenter(int openCloudCenter) {
        this.openCloudCenter = openCloudCenter;
    }

    public String getCloudCenterLoginUrl() {
        return cloudCenterLoginUrl;
    }

    public void setCloudCenterLoginUrl(String cloudCenterLoginUrl) {
        this.cloudCenterLoginUrl = cloudCenterLoginUrl;
    }

    public int getWaitReceiveOrderCount() {
        return waitReceiveOrderCount;
    }

    public void setWaitReceiveOrderCount(int waitReceiveOrderCount) {
        this.waitReceiveOrderCount = waitReceiveOrderCount;
    }

    public int getWaitDeliverOrderCount() {
        return waitDeliverOrderCount;
    }

    public void setWaitDeliverOrderCount(int waitDeliverOrderCount) {
        this.waitDeliverOrderCount = waitDeliverOrderCount;
    }

    public int getMbeanCount() {
        return mbeanCount;
    }

    public void setMbeanCount(int mbeanCount) {
        this.mbeanCount = mbeanCount;
    }

    public int getRefundOrderCount() {
        return refundOrderCount;
    }

    public void setRefundOrderCount(int refundOrderCount) {
        this.refundOrderCount = refundOrderCount;
    }

    public int getWaitCommentOrderCount() {
        return waitCommentOrderCount;
    }

    public void setWaitCommentOrderCount(int waitCommentOrderCount) {
        this.waitCommentOrderCount = waitCommentOrderCount;
    }

    public int getWaitPayOrderCount() {
        return waitPayOrderCount;
    }

    public void setWaitPayOrderCount(int waitPayOrderCount) {
        this.waitPayOrderCount = waitPayOrderCount;
    }

    public int getVoucherCount() {
        return voucherCount;
    }

    public void setVoucherCount(int voucherCount) {
        this.voucherCount = voucherCount;
    }

    /**
     * Declared after the accessors, which Java allows; the position has no effect on Gson binding.
     * promoterType is an int whose values are not defined in this class.
     */
    @SerializedName("promoterType")
    private int promoterType;
    /**
     * shareDomain stays null when the key is absent, so callers that build a link from it need
     * their own null check.
     */
    @SerializedName("shareDomain")
    private String shareDomain;

    public int getOpenPromotionCenter() {
        return openPromotionCenter;
    }

    public void setOpenPromotionCenter(int openPromotionCenter) {
        this.openPromotionCenter = openPromotionCenter;
    }

    public int getPromoterType() {
        return promoterType;
    }

    public void setPromoterType(int promoterType) {
        this.promoterType = promoterType;
    }

    public String getShareDomain() {
        return shareDomain;
    }

    public void setShareDomain(String shareDomain) {
        this.shareDomain = shareDomain;
    }

    /**
     * Delegates entirely to ObjectAnalyzer.toString with this instance; the class itself formats
     * nothing.
     */
    @Override
    public String toString() {
        return ObjectAnalyzer.toString(this);
    }
}
