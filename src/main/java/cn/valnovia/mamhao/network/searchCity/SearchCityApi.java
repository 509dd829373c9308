/*
 * Builds, but does not send, Volley requests that fetch the administrative areas of a city from
 * the delivery city-area endpoint, parsed into GetAreaList. Both overloads attach the stored
 * memberId and a ReqTag wrapping the caller's tag. Nothing here adds the request to a queue, so
 * the caller must do that itself.
 */
package cn.valnovia.mamhao.network.searchCity;

import android.content.Context;

import cn.valnovia.mamhao.domain.city.GetAreaList;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.android.volley.Request;

public class SearchCityApi {
    /**
     * ======================================================根据城市ID搜索行政区域===============================================
     *
     * @param context
     * @param cityId
     * @param callBack
     * @param ctag
     * @return
     */
    public static Request<String> getAreaList(
            Context context, String cityId,
            AbstractRequest.ApiCallBack callBack,
            String ctag) {
        // Looks the city up by its id; apart from sending cityId, this request is identical to the
        // one built by the name-based overload.
        BeanRequest<GetAreaList, DefaultMamahaoServerError> request =
                new BeanRequest<>(
                        context,
                        Constant.GET_DELIVERY_CITYAREA, callBack,
                        GetAreaList.class);
        // memberId is read from shared preferences on every call, so a value stored later is
        // picked up by the next request built here.
        request.setParam("memberId",
                SharedPreference.getString(context, "memberId"));
        request.setParam("cityId", cityId);
        // 设置TAG
        ReqTag tag = new ReqTag(ctag);
        request.setTag(tag);
        return request;

    }

    /**
     * ======================================================根据城市名称和省份名称加载行政区域===============================================
     *
     * @param context  上下文
     * @param cityName 城市Name
     * @param prvName  省份Name
     * @param callBack 请求回调
     * @param ctag     标签
     * @return Request
     */
    public static Request<String> getAreaList(
            Context context, String cityName, String prvName,
            AbstractRequest.ApiCallBack callBack,
            String ctag) {
        // Same endpoint and result type as the id-based overload; the server gets cityName and
        // prvName in place of cityId, so a city is identified by its name together with its
        // province.
        BeanRequest<GetAreaList, DefaultMamahaoServerError> request =
                new BeanRequest<>(
                        context,
                        Constant.GET_DELIVERY_CITYAREA, callBack,
                        GetAreaList.class);
        request.setParam("memberId",
                SharedPreference.getString(context, "memberId"));
        request.setParam("cityName", cityName);
        request.setParam("prvName", prvName);
        // 设置TAG
        ReqTag tag = new ReqTag(ctag);
        // Tagging with a ReqTag lets the caller find or cancel this request later by the same
        // ctag, for example through Volley's cancelAll.
        request.setTag(tag);
        return request;

    }
}
