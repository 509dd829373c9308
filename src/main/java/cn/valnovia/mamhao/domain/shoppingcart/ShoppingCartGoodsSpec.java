/*
 * A read-only key/value pair; a SKU's full description is its list of these, each shown as key
 * then value.
 */
package cn.valnovia.mamhao.domain.shoppingcart;

import java.io.Serializable;

/**
 * One spec of a SKU, e.g. key "颜色", value "红色".
 */
public class ShoppingCartGoodsSpec implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
