package cn.valnovia.mamhao.dialog.sku.util;

import cn.valnovia.mamhao.dialog.sku.domain.SkuDetails;

/**
 * Receives the result of SkuAction.initSkuDetails.
 */
public interface SkuViewInterface {
    /**
     * 通知 加载完了 该 刷新了
     * @param mSkuDetails
     * @param isSuccess
     */
    public void updateSkuData(SkuDetails mSkuDetails, boolean isSuccess);

}
