/*
 * Order detail for a crowdfunding order. It adds to the base fields the raise goods list, plan and
 * reward identifiers, customisation entries, a risk message and two booleans. The goods and
 * customisation lists reuse nested types of ConfirmOrderRaiseData, so changes to those types
 * change this shape too.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * 众筹订单详情
 */

public class MyOrderDetailRaiseData extends MyOrderDetailBaseData{
    private List<ConfirmOrderRaiseData.RaiseGoodsData> data;//商品信息
    private String riskHit;//风险警报信息
    private String planId;//计划Id
    private String rewardId;//打赏Id
    private String rewardContent;//打赏内容
    private List<ConfirmOrderRaiseData.Customized> customized;//定制信息
    /**
     * The field keeps its is prefix while the accessors drop it (isToPlanDetail, setToPlanDetail).
     * A mapper that binds by field name therefore uses the key isToPlanDetail, not toPlanDetail.
     */
    private boolean isToPlanDetail;
    /**
     * Same pattern here: the field is isWinning and the accessors are isWinning and setWinning.
     */
    private boolean isWinning;

    public boolean isToPlanDetail() {
        return isToPlanDetail;
    }

    public void setToPlanDetail(boolean toPlanDetail) {
        isToPlanDetail = toPlanDetail;
    }

    public List<ConfirmOrderRaiseData.RaiseGoodsData> getData() {
        return data;
    }

    public void setData(List<ConfirmOrderRaiseData.RaiseGoodsData> data) {
        this.data = data;
    }

    public String getRiskHit() {
        return riskHit;
    }

    public void setRiskHit(String riskHit) {
        this.riskHit = riskHit;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public String getRewardContent() {
        return rewardContent;
    }

    public void setRewardContent(String rewardContent) {
        this.rewardContent = rewardContent;
    }

    public List<ConfirmOrderRaiseData.Customized> getCustomized() {
        return customized;
    }

    public void setCustomized(List<ConfirmOrderRaiseData.Customized> customized) {
        this.customized = customized;
    }

    public boolean isWinning() {
        return isWinning;
    }

    public void setWinning(boolean winning) {
        isWinning = winning;
    }

}
