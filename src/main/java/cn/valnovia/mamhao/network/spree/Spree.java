/*
 * Builds two Volley requests that differ only in endpoint constant and response class. Each sends
 * just the memberId stored in SharedPreference and carries the caller's tag in a ReqTag. No retry
 * policy is set here, so the request's default applies, unlike the payment-password requests.
 */
package cn.valnovia.mamhao.network.spree;

import android.content.Context;

import cn.valnovia.mamhao.domain.spree.HasNewPackageCome;
import cn.valnovia.mamhao.domain.spree.LoginShareNotice;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.android.volley.Request;

public class Spree {
    /**
     * The response is parsed into HasNewPackageCome; the request is returned unsent for the caller
     * to queue.
     */
    public static Request<String> hasNewPackageCome(Context context, AbstractRequest.ApiCallBack apiCallBack,String tag) {
        BeanRequest<HasNewPackageCome, DefaultMamahaoServerError> request = new BeanRequest<HasNewPackageCome, DefaultMamahaoServerError>(context,
                Constant.HASNEW_PACKAGECOME, apiCallBack, HasNewPackageCome.class);
        request.setParam("memberId", SharedPreference.getString(context, "memberId"));
        ReqTag reqTag = new ReqTag.Builder().tag(tag).build(0);
        request.setTag(reqTag);
        return request;
    }

    /**
     * 首次登录签到成功弹框
     */
    public static Request<String> firstLoginSpreeDialog(Context context, AbstractRequest.ApiCallBack apiCallBack,String tag) {

        BeanRequest<LoginShareNotice, DefaultMamahaoServerError> request = new BeanRequest<LoginShareNotice, DefaultMamahaoServerError>(context,
                Constant.GET_LOGIN_SHARENOTICE, apiCallBack, LoginShareNotice.class);
        // This request has the same memberId-only body as hasNewPackageCome, but its response is
        // parsed into LoginShareNotice.
        request.setParam("memberId", SharedPreference.getString(context, "memberId"));
        ReqTag reqTag = new ReqTag.Builder().tag(tag).build(0);
        request.setTag(reqTag);
        return request;
    }
}
