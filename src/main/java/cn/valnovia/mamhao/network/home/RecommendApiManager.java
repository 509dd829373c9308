/*
 * Builds Volley requests for the home recommendation screen: the recommended product page, a store
 * flag for a set of item ids, and per-style prices. Unlike the other managers, each request is
 * tagged with a fixed name rather than a caller-supplied one, and the URLs are written inline. The
 * class is abstract and has only static members, so it is used without instances.
 */
package cn.valnovia.mamhao.network.home;

import android.content.Context;

import cn.valnovia.mamhao.domain.recommend.RecommendProduct;
import cn.valnovia.mamhao.domain.recommend.RecommendQueryData;
import cn.valnovia.mamhao.domain.recommend.RecommendSelfDefinePrice;
import cn.valnovia.mamhao.domain.recommend.RecommendStore;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ListRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.android.volley.Request;

public abstract class RecommendApiManager {
    
    /**
     * Fixed page size sent as the count parameter of getRecommendForYou; callers cannot change it
     * per call.
     */
    public static final int Default_Page_Size=20;

    public static Request<String> getRecommendForYou(
            Context context, AbstractRequest.ApiCallBack callBack, int page,String applyAge,int needCount,int useType,String areaId,
            RecommendQueryData requestData
    ) {
        BeanRequest<RecommendProduct, DefaultMamahaoServerError> beanRequest = new BeanRequest<>(
                context, "/V1/home/base/queryPreferredList.htm", callBack,RecommendProduct.class);
        
        // Integer arguments become strings through concatenation, so page 2 is sent as "2" and
        // count always as "20".
        beanRequest.setParam("memberId", SharedPreference.getString(context, "memberId"))
                .setParam("page", page+"")
                .setParam("count", Default_Page_Size+"")
                .setParam("applyAge", applyAge)
                .setParam("needCount", needCount+"")
                .setParam("useType", useType+"")
                .setParam("areaId", areaId);

        ReqTag tag = new ReqTag.Builder()
                .tag("RecommendForYou")
                .identify(requestData)
                .build(0);
        beanRequest.setTag(tag);
        return beanRequest;

    }

	public static Request<String> checkIsStoreShop(Context context,
			AbstractRequest.ApiCallBack callBack,String itemIds, int cityNumId, String deviceId,
			String lng, String lat, String areaId) {
        BeanRequest<RecommendStore, DefaultMamahaoServerError> beanRequest = new BeanRequest<>(
                context, "/V1/home/base/getEntityShopFlag.htm", callBack,RecommendStore.class);
        
        beanRequest.setParam("itemIds", itemIds).setParam("cityNumId", cityNumId+"")
        .setParam("deviceId", deviceId+"")
        .setParam("lng", lng+"")
        .setParam("lat", lat+"")
        .setParam("areaId", areaId+"");

        ReqTag tag = new ReqTag.Builder()
                .tag("CheckIsStoreShop")
                .build(0);
        beanRequest.setTag(tag);
        return beanRequest;
	}

	public static Request<String> getSelfDefinePrice(Context context,
			AbstractRequest.ApiCallBack callBack, String itemIds, String deviceId, String lng,
			String lat, String areaId) {
		// A ListRequest is used here instead of BeanRequest, with RecommendSelfDefinePrice as the
		// element class.
		ListRequest<RecommendSelfDefinePrice, DefaultMamahaoServerError> beanRequest = new ListRequest<>(
                context, "/V1/shop/basic/getProPriceByStyle.htm", callBack,RecommendSelfDefinePrice.class);
        beanRequest.setParam("itemIds", itemIds).setParam("deviceId", deviceId+"")
                .setParam("lng", lng)
                .setParam("lat", lat)
                .setParam("areaNumId", areaId);

        ReqTag tag = new ReqTag.Builder()
                .tag("GetSelfDefinePrice")
                .build(0);
        beanRequest.setTag(tag);
        return beanRequest;
	}
}
