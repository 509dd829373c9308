/*
 * Gson maps the server's error_code and error JSON fields onto these two public strings.
 */
package cn.valnovia.mamhao.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 妈妈好接口错误信息entity
 */
public class MamaHaoServerError {
    /**错误码*/
    @SerializedName("error_code")
    public String errorCode;
    @SerializedName("error")
    public String msg;
}
