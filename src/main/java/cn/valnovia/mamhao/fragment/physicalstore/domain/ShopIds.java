/*
 * Wraps a map of ids to strings and joins the map's values into one comma-separated string.
 */
package cn.valnovia.mamhao.fragment.physicalstore.domain;

import android.support.v4.util.ArrayMap;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

public class ShopIds {
    public ArrayMap<Integer, String> ids;

    /**
     * Returns an empty string for a null or empty map. Otherwise num counts the entries so that no
     * comma follows the last one; for example, the values 12 and 15 give 12,15.
     */
    public String getIds() {
        if (ids == null || ids.size() == 0)
            return "";
        StringBuilder builder = new StringBuilder();
        int num = 0;
        for (String ssid : ids.values()) {
            builder.append(ssid);
            if (num != ids.size()-1) {
                builder.append(",");
            }
            num++;
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return ObjectAnalyzer.toString(this);
    }
}
