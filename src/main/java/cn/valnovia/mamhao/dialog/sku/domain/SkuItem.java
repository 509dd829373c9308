/*
 * Plain data for one size: its id, its name and its detail values.
 */
package cn.valnovia.mamhao.dialog.sku.domain;

import java.util.List;

public class SkuItem {
    public String itemNumId;
    public List<String> sizeDetailValues;
    public String sizeName;
}
