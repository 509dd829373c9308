/*
 * Mutable holder for one bean-priced offer on a goods item, with every value kept as a string: the
 * offer type, bean cost, daily and first-time stock, time window, picture, template and goods ids,
 * and a link. Setters store values as given. Two getters replace blank input with defaults, so
 * callers always get a usable string for the start time and the first-time stock.
 */
package cn.valnovia.mamhao.domain;

/**
 * 平豆优惠
 *
 */
public class BeansOrFocus {
    private String confType;// 优惠方式
    private String beans;// 所需平豆数
    private String stock;//每日优惠活动商品库存
    private String firstStock;//首次参与优惠活动商品库存

    private String beginTime;// 开始时间
    private String endTime;// 结束时间
    private String currentTime;// 当前时间

    private String pic;// 商品图片地址

    private String templateId;// 模板ID

    private String goodsId;// 商品ID

    private String activeStartTime;
    private String link;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }



    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getActiveStartTime() {
        // Returns "10:00" when the field is null, empty or the four-letter text "null", so after
        // setActiveStartTime(null) the getter still yields "10:00". Any other text, even
        // whitespace, is returned as is.
        return activeStartTime == null || "".equals(activeStartTime) || "null".equals(activeStartTime) ? "10:00" : activeStartTime;
    }

    public void setActiveStartTime(String activeStartTime) {
        this.activeStartTime = activeStartTime;
    }

    public String getBeginTime() {
        return beginTime;
    }
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }
    public String getEndTime() {
        return endTime;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public String getLink() {
        return link;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public String getConfType() {
        return confType;
    }
    public void setConfType(String confType) {
        this.confType = confType;
    }
    public String getBeans() {
        return beans;
    }
    public void setBeans(String beans) {
        this.beans = beans;
    }
    public String getStock() {
        return stock;
    }
    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getFirstStock() {
        // Uses the same blank check as getActiveStartTime, with "0" as the fallback. For example,
        // a stored "null" gives "0", while " " is returned unchanged.
        return firstStock == null || "".equals(firstStock) || "null".equals(firstStock) ? "0" : firstStock;
    }

    public void setFirstStock(String firstStock) {
        this.firstStock = firstStock;
    }
}
