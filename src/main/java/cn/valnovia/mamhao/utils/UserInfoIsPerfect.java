/*
 * Queues a request to the member-center info endpoint whose reply is parsed as GetUserInfo and
 * delivered to the caller's ApiCallBack; the caller decides from that data whether the profile is
 * complete.
 */
package cn.valnovia.mamhao.utils;

import android.content.Context;

import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.GetUserInfo;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;

public class UserInfoIsPerfect {
	/**
	 * 验证用户信息是否完整
	 * @param mContext
	 * @param apiCallBack
	 */
	public void isPerfect(Context mContext, AbstractRequest.ApiCallBack apiCallBack){
		// Uses 0 as the identify value when the caller has none.
		isPerfect(mContext, apiCallBack, 0);
	}

	/**
	 * 验证用户信息是否完整
	 * @param mContext
	 * @param apiCallBack
	 * @param position
	 */
	public void isPerfect(Context mContext, AbstractRequest.ApiCallBack apiCallBack, Object position){
		BeanRequest<GetUserInfo, DefaultMamahaoServerError> req = new BeanRequest<GetUserInfo, DefaultMamahaoServerError>(mContext, Constant.MEMBER_CENTER_INFO_121, apiCallBack, GetUserInfo.class);
		// The tag groups requests under this class name and carries the caller's position as its
		// identify value, so the callback can tell which item asked.
		ReqTag tag = new ReqTag.Builder().reqGroupId(this.getClass().getName()).build(123);
		tag.setIdentify(position);
		req.setTag(tag);
		MamaHaoApi.getInstance().add(req);
	}
}
