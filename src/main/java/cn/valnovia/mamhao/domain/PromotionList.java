/*
 * Holds a bundle's promotion entries together with its current and original prices. Each
 * PromotionData entry keeps a type code, a link type code, a description, a tag and a reserved
 * number.
 */
package cn.valnovia.mamhao.domain;

import java.util.List;

/**
 * 组合套装
 *
 */
public class PromotionList {

    /**
     * 活动商品列表
     */
    private List<PromotionData> proList;

    /**
     * 商品实际价格
     */
    private float showPrice;

    public List<PromotionData> getProList() {
        return proList;
    }

    public void setProList(List<PromotionData> proList) {
        this.proList = proList;
    }

    public float getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(float showPrice) {
        this.showPrice = showPrice;
    }

    /**
     * delPrice is declared after its accessors, at the end of the class; like showPrice it is 0
     * until set.
     */
    public float getDelPrice() {
        return delPrice;
    }

    public void setDelPrice(float delPrice) {
        this.delPrice = delPrice;
    }

    /**
     * 商品原价
     */
    private float delPrice;

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing PromotionList.
     * Plain Java code needs such an instance to create one, as outer.new PromotionData().
     */
    public class PromotionData {

        /**
         * 活动状态
         * 1：活动
         * 2：预售
         * 3：预热
         */
        private int proType;

        /**
         * 点击需要跳转的页面
         */
        private int linkType;

        /**
         * 活动描述
         */
        private String proDesc;

        /**
         * 活动tag
         */
        private String proTag;

        /**
         * reservedNo has no documented format here; it is stored and returned as given.
         */
        private String reservedNo;

        public String getReservedNo() {
            return reservedNo;
        }

        public void setReservedNo(String reservedNo) {
            this.reservedNo = reservedNo;
        }

        public int getProType() {
            return proType;
        }

        public void setProType(int proType) {
            this.proType = proType;
        }

        public int getLinkType() {
            return linkType;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public String getProDesc() {
            return proDesc;
        }

        public void setProDesc(String proDesc) {
            this.proDesc = proDesc;
        }

        public String getProTag() {
            return proTag;
        }

        public void setProTag(String proTag) {
            this.proTag = proTag;
        }
    }
}
