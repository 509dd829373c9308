/*
 * One component of a shopping cart, which may be a single item, a combination or a group entry,
 * with its id, level, quantity, several price figures, promotion type and description, and invalid
 * and selected flags. ShoppingCartGroupData extends it with a nested item list. Accessors read and
 * write their own field with no checks, so counts, prices and flags stay consistent only if
 * callers update them together.
 */
package cn.valnovia.mamhao.domain.shoppingcart;

public class ShoppingCartCompoent {
    private String reservedNo;// 购物车ID，该组件在mongodb存储的_id
    /**
     * Held as a String even though it names a layer position, so any ordering on it is textual:
     * "10" sorts before "2".
     */
    private String levelId;//该组件在此购物车中，cartCompoents列表的第几层
    private int isSeparet;//1.可拆件 0.固装(原组合单品)
    private float singleDerate;//单个减免
    private String compoentId;//dobId+"_"+shopItemId
    private int compoentType;// 该组件的类型 0单品1组合2拼团

    private int compoentCount;// 该组件的数量
    /**
     * Nothing here recomputes price when the count changes: with 2 items at 9.9 the price is 19.8,
     * and after setCompoentCount(3) it stays 19.8 until setPrice(29.7) is called.
     */
    private float price;//数量X单价
    private float pmtPrice;//优惠价代销商使用此价格
    private float discountPrice;
    private boolean invalid;// 是否将该组件作为无效组件放置在 invalid数据结构中
    private boolean selected;// 是否选中
    private int pmtType;//优惠类型 0无优惠1普通优惠2价格优惠3满减优惠
    private String pmtDesc;//优惠描述

    /**
     * Leaves numbers at 0, flags false and Strings null, so a default component is unselected and
     * has pmtType 0.
     */
    public ShoppingCartCompoent() {
    }

    /**
     * Parameters follow field order, and many share a type (four Strings, four ints, four floats,
     * two booleans), so swapping, say, price and pmtPrice still compiles and stores each value in
     * the other field.
     */
    public ShoppingCartCompoent(String reservedNo, String levelId, int isSeparet, float singleDerate, String compoentId,
                                int compoentType, int compoentCount, float price, float pmtPrice, float discountPrice, boolean invalid,
                                boolean selected, int pmtType, String pmtDesc) {
        super();
        this.reservedNo = reservedNo;
        this.levelId = levelId;
        this.isSeparet = isSeparet;
        this.singleDerate = singleDerate;
        this.compoentId = compoentId;
        this.compoentType = compoentType;
        this.compoentCount = compoentCount;
        this.price = price;
        this.pmtPrice = pmtPrice;
        this.discountPrice = discountPrice;
        this.invalid = invalid;
        this.selected = selected;
        this.pmtType = pmtType;
        this.pmtDesc = pmtDesc;
    }

    public String getReservedNo() {
        return reservedNo;
    }

    public void setReservedNo(String reservedNo) {
        this.reservedNo = reservedNo;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public int getIsSeparet() {
        return isSeparet;
    }

    public void setIsSeparet(int isSeparet) {
        this.isSeparet = isSeparet;
    }

    public float getSingleDerate() {
        return singleDerate;
    }

    public void setSingleDerate(float singleDerate) {
        this.singleDerate = singleDerate;
    }

    public String getCompoentId() {
        return compoentId;
    }

    public void setCompoentId(String compoentId) {
        this.compoentId = compoentId;
    }

    public int getCompoentType() {
        return compoentType;
    }

    public void setCompoentType(int compoentType) {
        this.compoentType = compoentType;
    }

    public int getCompoentCount() {
        return compoentCount;
    }

    public void setCompoentCount(int compoentCount) {
        this.compoentCount = compoentCount;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPmtPrice() {
        return pmtPrice;
    }

    public void setPmtPrice(float pmtPrice) {
        this.pmtPrice = pmtPrice;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPmtType() {
        return pmtType;
    }

    public void setPmtType(int pmtType) {
        this.pmtType = pmtType;
    }

    public String getPmtDesc() {
        return pmtDesc;
    }

    public void setPmtDesc(String pmtDesc) {
        this.pmtDesc = pmtDesc;
    }
}
