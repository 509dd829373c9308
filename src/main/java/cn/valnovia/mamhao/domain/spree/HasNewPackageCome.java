/*
 * Gson fills each public field from the JSON key named in its SerializedName annotation; logo has
 * no line in the sample above.
 */
package cn.valnovia.mamhao.domain.spree;

import com.google.gson.annotations.SerializedName;

public class HasNewPackageCome {
    /**
     * hasRead : false
     * title : 您有一个活动进行中
     * status : 1
     */

    @SerializedName("logo")
    public String logo;
    @SerializedName("hasRead")
    public boolean hasRead;
    @SerializedName("title")
    public String title;
    @SerializedName("status")
    public int status;
}
