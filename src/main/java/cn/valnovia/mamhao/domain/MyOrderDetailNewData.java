/*
 * Order detail for ordinary goods: the shared base fields plus a list of per-shop goods groups.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * 订单详情普通商品非众筹
 */

public class MyOrderDetailNewData extends MyOrderDetailBaseData{
    private List<OrderAllGoodsDatas> data;//商品信息

    public List<OrderAllGoodsDatas> getData() {
        return data;
    }

    public void setData(List<OrderAllGoodsDatas> data) {
        this.data = data;
    }
}
