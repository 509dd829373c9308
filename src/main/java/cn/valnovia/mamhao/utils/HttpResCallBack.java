/*
 * Callback receiving one result of any type and returning a boolean.
 */
package cn.valnovia.mamhao.utils;

/**
 * 网络请求数据回调
 */
public interface HttpResCallBack {
    public abstract <T> boolean backResults(T t);
}
