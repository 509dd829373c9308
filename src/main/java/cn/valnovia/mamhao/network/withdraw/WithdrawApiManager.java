/*
 * Each method builds one POST request under URL_BASE, adds the logged-in memberId from
 * SharedPreference plus its own parameters, and labels it with a ReqTag whose reqId is 0. The
 * callback can therefore tell the calls apart only by the tag string. Reads return typed beans
 * through BeanRequest, and the two writes return a raw JsonElement through JsonElementRequest.
 * Server errors and network failures both arrive through ApiCallBack.onApiFailure.
 */
package cn.valnovia.mamhao.network.withdraw;

import android.content.Context;

import cn.valnovia.mamhao.domain.withdraw.AlipayAccount;
import cn.valnovia.mamhao.domain.withdraw.PromotionCenter;
import cn.valnovia.mamhao.domain.withdraw.WithdrawTotal;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.JsonElementRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

/**
 * 提现、收款账户、推广中心的请求; 只构造请求, 由调用者加入队列。回调用 tag 区分。
 */
public class WithdrawApiManager {

	/** 可提现金额 */
	public static Request<String> getWithDrawaTotal(Context context, AbstractRequest.ApiCallBack callBack, String tag) {
		// The path starts with "/", so fullUrl joins it to URL_BASE without doubling a slash.
		BeanRequest<WithdrawTotal, DefaultMamahaoServerError> req = new BeanRequest<WithdrawTotal, DefaultMamahaoServerError>(
				context, "/V1/member/withdraw/queryWithdrawTotal.htm", callBack, WithdrawTotal.class);
		// memberId is read when the request is built; if it is missing, the parameter is sent as
		// an empty string, because setParam turns null into "".
		req.setParam("memberId", SharedPreference.getString(context, "memberId"));
		req.setTag(new ReqTag.Builder().tag(tag).build(0));
		return req;
	}

	/** 申请提现: 支付密码和金额 */
	public static Request<String> withDrawApply(Context context, AbstractRequest.ApiCallBack callBack, String tag, String passwd, String money) {
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
				context, "/V1/member/withdraw/applyWithdraw.htm", callBack);
		req.setParam("memberId", SharedPreference.getString(context, "memberId"));
		req.setParam("passwd", passwd);
		req.setParam("money", money);
		// 提现涉及资金, 等待时间长一些, 不自动重试
		req.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 0, 1f));
		req.setTag(new ReqTag.Builder().tag(tag).build(0));
		return req;
	}

	/** 绑定的支付宝账户 */
	public static Request<String> getAlipayAccount(Context context, AbstractRequest.ApiCallBack callBack, String tag) {
		BeanRequest<AlipayAccount, DefaultMamahaoServerError> req = new BeanRequest<AlipayAccount, DefaultMamahaoServerError>(
				context, "/V1/member/withdraw/getAlipayAccount.htm", callBack, AlipayAccount.class);
		req.setParam("memberId", SharedPreference.getString(context, "memberId"));
		req.setTag(new ReqTag.Builder().tag(tag).build(0));
		return req;
	}

	/** 修改支付宝账户 */
	public static Request<String> modifyAlipayAccount(Context context, AbstractRequest.ApiCallBack callBack, String tag,
			String alipayAccount, String alipayRealName) {
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(
				context, "/V1/member/withdraw/modifyAlipayAccount.htm", callBack);
		req.setParam("memberId", SharedPreference.getString(context, "memberId"));
		req.setParam("alipayAccount", alipayAccount);
		// The account and real name are sent as given, and a null becomes an empty string.
		req.setParam("alipayRealName", alipayRealName);
		req.setTag(new ReqTag.Builder().tag(tag).build(0));
		return req;
	}

	/** 推广中心: 推广说明和分享内容 */
	public static Request<String> getPromotionCenter(Context context, AbstractRequest.ApiCallBack callBack, String tag) {
		BeanRequest<PromotionCenter, DefaultMamahaoServerError> req = new BeanRequest<PromotionCenter, DefaultMamahaoServerError>(
				context, "/V1/member/withdraw/getPromotionCenter.htm", callBack, PromotionCenter.class);
		req.setParam("memberId", SharedPreference.getString(context, "memberId"));
		req.setTag(new ReqTag.Builder().tag(tag).build(0));
		return req;
	}
}
