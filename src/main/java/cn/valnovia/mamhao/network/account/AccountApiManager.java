/*
 * Builds Volley requests for the account endpoints: sending a check code, checking user status,
 * checking a WeChat code and binding. Each method creates a BeanRequest for a fixed URL and
 * response class, copies its inputs into request parameters, sets the same 12-second retry policy
 * and attaches a ReqTag built from the caller's tag string. The requests are only returned. None
 * of these methods adds one to a queue, so the caller has to do that for it to be sent.
 */
package cn.valnovia.mamhao.network.account;

import android.content.Context;

import cn.valnovia.mamhao.activity.SettingPayGetCodeActivity;
import cn.valnovia.mamhao.domain.LoginResponse;
import cn.valnovia.mamhao.domain.NetStatus;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AccountApiManager {

    public static Request<String> getCode(Context context, AbstractRequest.ApiCallBack apiCallBack, String reqTag, String phone) {
        BeanRequest<SettingPayGetCodeActivity.GetCodeNetBean, DefaultMamahaoServerError> beanRequest = new BeanRequest<>(context, Constant.URL_SEND_CHECK_CODE_REGISTER, apiCallBack, SettingPayGetCodeActivity.GetCodeNetBean.class);
        // memberId is read from stored preferences each time the request is built, so it carries
        // the value saved at that moment.
        beanRequest.setParam("memberId", SharedPreference.getString(context, "memberId"));
        beanRequest.setParam("phone", phone);
        // Volley's DefaultRetryPolicy here allows one retry. The first attempt times out after
        // 12000 ms, and with multiplier 1.0 the retry's timeout grows to 12000 + 12000 × 1.0 =
        // 24000 ms.
        beanRequest.setRetryPolicy(new DefaultRetryPolicy(12 * 1000, 1, 1.0f));
        ReqTag tag = new ReqTag.Builder()
                .tag(reqTag)
                .build(0);
        beanRequest.setTag(tag);
        return beanRequest;
    }


    public static Request<String> getUserState(Context context, AbstractRequest.ApiCallBack apiCallBack, String reqTag, Map<String, String> params) {
        BeanRequest<LoginResponse, DefaultMamahaoServerError> beanRequest = new BeanRequest<>(context, Constant.CHECK_USER_STATUS, apiCallBack, LoginResponse.class);
        Set<Map.Entry<String, String>> set = params.entrySet();
        Iterator<Map.Entry<String, String>> it =  set.iterator();
        while(it.hasNext()){
            Map.Entry entry = it.next();
            // String concatenation turns each key and value into text, so a null value is sent as
            // the literal string "null".
            beanRequest.setParam(""+entry.getKey(),""+entry.getValue());
        }
        beanRequest.setRetryPolicy(new DefaultRetryPolicy(12 * 1000, 1, 1.0f));
        ReqTag tag = new ReqTag.Builder()
                .tag(reqTag)
                .handleSimpleRes(true)
                .build(0);
        beanRequest.setTag(tag);
        return beanRequest;
    }

    public static Request<String> getWechatCode(Context context, AbstractRequest.ApiCallBack apiCallBack, String reqTag, String phone) {
        BeanRequest<NetStatus, DefaultMamahaoServerError> beanRequest = new BeanRequest<>(context, Constant.CHECK_WECHAT_CODE, apiCallBack, NetStatus.class);
        beanRequest.setParam("phone", phone);
        beanRequest.setRetryPolicy(new DefaultRetryPolicy(12 * 1000, 1, 1.0f));
        ReqTag tag = new ReqTag.Builder()
                .tag(reqTag)
                .build(0);
        beanRequest.setTag(tag);
        return beanRequest;
    }

    public static Request<String> bind(Context context, AbstractRequest.ApiCallBack apiCallBack, String reqTag, Map<String, Object> params) {
        BeanRequest<LoginResponse, DefaultMamahaoServerError> beanRequest = new BeanRequest<>(context, Constant.CHECK_WECHAT_BIND, apiCallBack, LoginResponse.class);
        Set<Map.Entry<String, Object>> set = params.entrySet();
        Iterator<Map.Entry<String, Object>> it =  set.iterator();
        while(it.hasNext()){
            Map.Entry entry = it.next();
            // Values are arbitrary objects here, so concatenation uses their toString form; an
            // Integer 5 is sent as "5".
            beanRequest.setParam(""+entry.getKey(),""+entry.getValue());
        }
        beanRequest.setRetryPolicy(new DefaultRetryPolicy(12 * 1000, 1, 1.0f));
        ReqTag tag = new ReqTag.Builder()
                .tag(reqTag)
                .build(0);
        beanRequest.setTag(tag);
        return beanRequest;
    }

}
