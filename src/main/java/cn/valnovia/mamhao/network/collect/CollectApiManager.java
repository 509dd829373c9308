/*
 * Builds Volley requests for the favourites endpoints: listing collected goods or brands, fetching
 * prices for styles and removing collected items. Every method sends the stored memberId along
 * with its own arguments, tags the request with the caller's tag string and returns it without
 * queuing it. getGoodList and getBrandList hit the same URL and differ only in the response class
 * they parse into and in whether paging parameters are sent.
 */
package cn.valnovia.mamhao.network.collect;

import android.content.Context;

import cn.valnovia.mamhao.activity.StoreDetailActivity;
import cn.valnovia.mamhao.domain.collect.CollectBrandList;
import cn.valnovia.mamhao.domain.collect.CollectGoodsList;
import cn.valnovia.mamhao.fragment.FavGoodsFragment;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.android.volley.Request;

public class CollectApiManager {

    public static Request<String> getGoodList(Context context, AbstractRequest.ApiCallBack apiCallBack, String reqTag,String collectType,String page,String count) {
        // page and count are passed through as strings unchanged, so the caller chooses their
        // format; nothing here checks or converts them.
        BeanRequest<CollectGoodsList, DefaultMamahaoServerError> beanRequest = new BeanRequest<>(context, Constant.COLLECT_LIST, apiCallBack, CollectGoodsList.class);
        beanRequest.setParam("memberId", SharedPreference.getString(context, "memberId"));
        beanRequest.setParam("collectType",collectType);
        beanRequest.setParam("page",page);
        beanRequest.setParam("count",count);
        // No retry policy is set in this file, so each request keeps whatever default BeanRequest
        // or Volley applies.
        ReqTag tag = new ReqTag.Builder()
                .tag(reqTag)
                .build(0);
        beanRequest.setTag(tag);
        return beanRequest;
    }

    public static Request<String> getBrandList(Context context, AbstractRequest.ApiCallBack apiCallBack, String reqTag,String collectType) {
        BeanRequest<CollectBrandList, DefaultMamahaoServerError> beanRequest = new BeanRequest<>(context, Constant.COLLECT_LIST, apiCallBack, CollectBrandList.class);
        beanRequest.setParam("memberId", SharedPreference.getString(context, "memberId"));
        beanRequest.setParam("collectType",collectType);
        ReqTag tag = new ReqTag.Builder()
                .tag(reqTag)
                .build(0);
        beanRequest.setTag(tag);
        return beanRequest;
    }

    public static Request<String> getStylePrice(Context context, AbstractRequest.ApiCallBack apiCallBack, String reqTag,String styleNumIds,String deviceId,String lng,String lat,String areaNumId) {
        // The style ids, device id and location values are forwarded exactly as given, so a null
        // argument goes straight to setParam.
        BeanRequest<FavGoodsFragment.GetPrice,DefaultMamahaoServerError> beanRequest = new BeanRequest<>(context, Constant.GETPROPRICE_BYSTYLE,apiCallBack, FavGoodsFragment.GetPrice.class);
        beanRequest.setParam("memberId", SharedPreference.getString(context,"memberId"));
        beanRequest.setParam("styleNumIds", styleNumIds);
        beanRequest.setParam("deviceId",deviceId);
        beanRequest.setParam("lng",lng);
        beanRequest.setParam("lat",lat);
        beanRequest.setParam("areaNumId",areaNumId);
        ReqTag tag = new ReqTag.Builder()
                .tag(reqTag)
                .build(0);
        beanRequest.setTag(tag);
        return beanRequest;
    }

    public static Request<String> cancleCollect(Context context,AbstractRequest.ApiCallBack apiCallBack,String reqTag,String collectIds){
        BeanRequest<StoreDetailActivity.SuccedNetBean,DefaultMamahaoServerError> beanRequest = new BeanRequest<>(context, Constant.DELETE_MBEAN_COLLECT, apiCallBack, StoreDetailActivity.SuccedNetBean.class);
        beanRequest.setParam("memberId", SharedPreference.getString(context,"memberId"));
        // collectIds is a single string parameter, so removing several items at once depends on
        // the caller joining the ids before the call.
        beanRequest.setParam("collectIds", collectIds);
        final ReqTag tag = new ReqTag.Builder()
                .tag(reqTag)
                .build(0);
        beanRequest.setTag(tag);
        return beanRequest;
    }


}
