/*
 * Mutable record for one goods item shown on the home screen, holding names, ids, prices, sales,
 * age range, pictures, a check status and a flag for store goods. Prices are kept as strings. The
 * three price getters map null, empty or the text "null" to "0.0", while the other getters return
 * fields as stored. A nine-argument constructor fills the catalogue fields and leaves the rest to
 * the setters.
 */
package cn.valnovia.mamhao.domain;

public class HomeGoods {

    private String title;
    private String itemName;
    private String price;//建议零售价格
    private String styleNumId;
    private int checkStatus;
    private String useType;//用途方式
    private String applyAge;//适应年龄
    private String maxPrice;//集市最大价
    private String itemId;
    private String totalSale;//月销量
    private String brandId;//品牌ID
    private String minPrice;//集市最小价
    private String pic;
    private String activityPic;
    private boolean isShop;// 判断是否是商城商品

    public String getPrice() {
        // The fallback is the string "0.0": setPrice(null) and setPrice("null") both make getPrice
        // return "0.0". Non-numeric text such as "abc" passes through unchecked.
        return price == null || "".equals(price) || "null".equals(price) ? "0.0" : price;
    }

    /**
     * The boolean field is named isShop, but the accessor pair isShop/setShop gives the JavaBeans
     * property name shop.
     */
    public boolean isShop() {
        return isShop;
    }

    public void setShop(boolean isShop) {
        this.isShop = isShop;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public HomeGoods() {
    }

    /**
     * Leaves title, price, styleNumId, pic, activityPic and isShop at their defaults (null or
     * false). Until setPrice is called, getPrice therefore returns "0.0".
     */
    public HomeGoods(String itemName, int checkStatus, String useType,
                     String applyAge, String maxPrice, String itemId,
                     String totalSale, String brandId, String minPrice) {
        this.itemName = itemName;
        this.checkStatus = checkStatus;
        this.useType = useType;
        this.applyAge = applyAge;
        this.maxPrice = maxPrice;
        this.itemId = itemId;
        this.totalSale = totalSale;
        this.brandId = brandId;
        this.minPrice = minPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStyleNumId() {
        return styleNumId;
    }

    public void setStyleNumId(String styleNumId) {
        this.styleNumId = styleNumId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getActivityPic() {
        return activityPic;
    }

    public void setActivityPic(String activityPic) {
        this.activityPic = activityPic;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getApplyAge() {
        return applyAge;
    }

    public void setApplyAge(String applyAge) {
        this.applyAge = applyAge;
    }

    public String getMaxPrice() {
        // Applies the same blank-to-"0.0" rule as getPrice, so a missing maximum price never shows
        // as null.
        return maxPrice == null || "".equals(maxPrice) || "null".equals(maxPrice) ? "0.0" : maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTotalSale() {
        return totalSale;
    }

    public void setTotalSale(String totalSale) {
        this.totalSale = totalSale;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getMinPrice() {
        // Applies the same blank-to-"0.0" rule to the minimum price. The minimum and maximum are
        // returned independently, with no comparison between them.
        return minPrice == null || "".equals(minPrice) || "null".equals(minPrice) ? "0.0" : minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

}
