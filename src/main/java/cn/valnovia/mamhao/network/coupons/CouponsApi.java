/*
 * Builds the Volley request that redeems a voucher or discount coupon code, parsing the reply into
 * the pay-success screen's NetBean and tagging it with the caller's tag.
 */
package cn.valnovia.mamhao.network.coupons;

import android.content.Context;

import cn.valnovia.mamhao.activity.PaySuccedActivity;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.utils.Constant;

import com.android.volley.Request;

public class CouponsApi {

    //兑换代金券/折扣券
    public static Request<String> exChangeCounpons(Context mContext, String cdKey, AbstractRequest.ApiCallBack callBack,String reqTag){
        BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> beanRequest = new BeanRequest<>(mContext, Constant.EXCHANGE_VOUCHER, callBack, PaySuccedActivity.NetBean.class);
        // The code is sent as given under cdKey; nothing here trims or validates it before the
        // server sees it.
        beanRequest.setParam("cdKey", cdKey);
        ReqTag tag = new ReqTag.Builder()
                .tag(reqTag)
                .build(0);
        beanRequest.setTag(tag);
        return beanRequest;
    }
}
