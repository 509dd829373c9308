/*
 * Wraps a list of RecommendListBeans in data and one more RecommendListBeans in page, so the page
 * field has the same type as each list element.
 */
package cn.valnovia.mamhao.fragment.home.domain;

import java.util.List;

/**
 * 类描述：获取推荐的商品列表
 */

public class RecommendList {
    RecommendListBeans page;
    List<RecommendListBeans> data;

    public RecommendListBeans getPage() {
        return page;
    }

    public void setPage(RecommendListBeans page) {
        this.page = page;
    }

    public List<RecommendListBeans> getData() {
        return data;
    }

    public void setData(List<RecommendListBeans> data) {
        this.data = data;
    }
}
