/*
 * Gson target for a notice object; denomination is held as a String although the sample shows a
 * number.
 */
package cn.valnovia.mamhao.domain.spree;

import com.google.gson.annotations.SerializedName;

public class LoginShareNotice {

    /**
     * denomination : 10.0
     * status : 1
     */

    @SerializedName("denomination")
    public String denomination;
    @SerializedName("status")
    public int status;
}
