/*
 * Holds one style's size data as parsed fields and turns its items into a lookup from each size
 * name to that size's detail values.
 */
package cn.valnovia.mamhao.dialog.sku.domain;

import android.support.v4.util.ArrayMap;

import java.util.List;

public class SkuDetails {
    public String styleNumId;
    public String picture;
    public List<String> sizeDetailHeads;
    public List<SkuItem> items;

    /**
     * Returns a new map every time, empty when items is null or empty; if two items share a
     * sizeName, the later item's values replace the earlier ones.
     */
    public ArrayMap<String, List<String>> getSizeAssistant() {
        ArrayMap<String, List<String>> mArrayMap;
        if (items != null && items.size() != 0) {
            mArrayMap = new ArrayMap<String, List<String>>();
            for (SkuItem item : items) {
                mArrayMap.put(item.sizeName, item.sizeDetailValues);
            }
        } else {
            mArrayMap = new ArrayMap<String, List<String>>();
        }
        return mArrayMap;
    }
}
