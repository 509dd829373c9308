/*
 * Wraps the list of SKUProGoods specs as a single object; the list is null until set.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * SKU商品列表
 */
public class SKUProGoodsList {

    private List<SKUProGoods> specs;

    public List<SKUProGoods> getSpecs() {
        return specs;
    }

    public void setSpecs(List<SKUProGoods> specs) {
        this.specs = specs;
    }
}
