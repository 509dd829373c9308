/*
 * Builds, without sending, the Volley requests for the payment-password SMS step: getCode asks the
 * server to send a code, and validateSmsPaypwd checks the code the user typed. Both read memberId
 * from SharedPreference, allow one retry and wrap the caller's tag in a ReqTag. The caller still
 * has to add the returned request to a queue.
 */
package cn.valnovia.mamhao.network.paypwd;

import android.content.Context;

import cn.valnovia.mamhao.activity.SettingPayGetCodeActivity;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

public class PayPwdApiManager {
    //获取验证码
    public static Request<String> getCode(Context context, AbstractRequest.ApiCallBack apiCallback,String tag){
        BeanRequest<SettingPayGetCodeActivity.GetCodeNetBean, DefaultMamahaoServerError> request
                = new BeanRequest<SettingPayGetCodeActivity.GetCodeNetBean, DefaultMamahaoServerError>(context, Constant.SEND_SMS_PAYPWD, apiCallback, SettingPayGetCodeActivity.GetCodeNetBean.class);
        request.setParam("memberId", SharedPreference.getString(context, "memberId"));
        // Volley's DefaultRetryPolicy gives a 12000 ms first timeout and one retry; the multiplier
        // of 1.0 raises the retry's timeout to 12000 + 12000 = 24000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(12000, 0x01, 1.0f));
        ReqTag reqTag = new ReqTag.Builder().tag(tag).build(0);
        request.setTag(reqTag);
        return request;
    }

    //验证短信验证码
    public static Request<String> validateSmsPaypwd(Context context, AbstractRequest.ApiCallBack apiCallback,String tag,String vcode){
        BeanRequest<SettingPayGetCodeActivity.CheckCodeNetBean, DefaultMamahaoServerError> request
                = new BeanRequest<SettingPayGetCodeActivity.CheckCodeNetBean, DefaultMamahaoServerError>(context, Constant.VALIDATE_SMS_PAYPWD, apiCallback, SettingPayGetCodeActivity.CheckCodeNetBean.class);
        request.setParam("memberId", SharedPreference.getString(context,"memberId"));
        // The typed code is sent unchanged, next to memberId.
        request.setParam("vcode", vcode);
        request.setRetryPolicy(new DefaultRetryPolicy(12000, 0x01, 1.0f));
        ReqTag reqTag = new ReqTag.Builder().tag(tag).build(0);
        request.setTag(reqTag);
        return request;
    }
}
