/*
 * Builds, without sending, the Volley requests for store screens: lists of service, followed,
 * anonymously followed and nearby stores, deletes and follows, the default delivery address, store
 * evaluations and adding a collect. Overloads fill in defaults such as the tag "ServiceStore", a
 * page size of 15 and a null identify, then delegate to one full method that builds the request.
 * Lists use ListRequest with an element class, deletes and follows use JsonElementRequest, and
 * single objects use BeanRequest. Every built request gets a ReqTag with a tag string and, in many
 * methods, an identify object such as the page number or the affected store.
 */
package cn.valnovia.mamhao.network.store;

import android.content.Context;

import cn.valnovia.mamhao.activity.StoreDetailActivity;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.GetStoreEvaluation;
import cn.valnovia.mamhao.fragment.physicalstore.domain.AttentionStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.NearStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ServiceStore;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.JsonElementRequest;
import cn.valnovia.mamhao.network.ListRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.android.volley.Request;

import java.util.List;

/**
 * The class is declared abstract and has only static members, so callers use it without an
 * instance.
 */
public abstract class StoreApiManager {

	/**
	 * This count is used when the caller gives none: by the shorter getServiceStore and
	 * getAttentionStore overloads, and always by getNearStroe.
	 */
	public static final int Default_Page_Size = 15;
	
	public static Request<String> getServiceStore(Context context, AbstractRequest.ApiCallBack apiCallback, int page,String areaId ,int isLocal) {

		
		// The shortest overload fixes the tag to "ServiceStore".
		return getServiceStore(context, apiCallback, "ServiceStore", page, areaId, isLocal);
	}
	
	public static Request<String> getServiceStore(Context context, AbstractRequest.ApiCallBack apiCallback, String tag, int page,String areaId ,int isLocal) {

		
		// Both this overload and the next one end in the eight-argument version, with identify
		// left null.
		return getServiceStore(context, apiCallback, tag, page,Default_Page_Size, areaId,isLocal, null);
	}
	
	public static Request<String> getServiceStore(Context context, AbstractRequest.ApiCallBack apiCallback, String tag, int page, int count,String areaId,int isLocal) {

		return getServiceStore(context, apiCallback, tag, page, count, areaId, isLocal, null);
	}
	
	public static Request<String> getServiceStore(Context context, AbstractRequest.ApiCallBack apiCallback, String tag, int page, int count,String areaId,int isLocal, Object identify) {


		
		// Numbers are turned into strings by appending "", so page 2 is sent as "2"; by the same
		// rule, a null areaId is sent as the text "null".
		ListRequest<ServiceStore, DefaultMamahaoServerError> request = new ListRequest<ServiceStore, DefaultMamahaoServerError>(context, "/V1/member/shop/queryMemberServerShop.htm", apiCallback, ServiceStore.class);
		request.setParam("page",page+"");
		request.setParam("areaId",areaId+"");
		request.setParam("count",count+"");
		request.setParam("isLocal",isLocal+"");
		// identify rides on the tag next to the tag string, so whatever object the caller passes
		// comes back with the request.
		ReqTag reqTag = new ReqTag.Builder().identify(identify).tag(tag).build(0);
		request.setTag(reqTag);
		return request;
	}
	
	public static Request<String> getAttentionStore(Context context, AbstractRequest.ApiCallBack apiCallback, int page ,String areaId,int isLocal) {


		// Page size defaults to 15, and the chain ends with a null identify.
		return getAttentionStore(context, apiCallback, page,Default_Page_Size, areaId, isLocal);
	}
	
	public static Request<String> getAttentionStore(Context context, AbstractRequest.ApiCallBack apiCallback, int page,int count ,String areaId,int isLocal) {


		return getAttentionStore(context, apiCallback, page, count, areaId, isLocal, null);
	}
	
	public static Request<String> getAttentionStore(Context context, AbstractRequest.ApiCallBack apiCallback, int page,int count, String areaId,int isLocal, Object identify) {


		
		ListRequest<AttentionStore, DefaultMamahaoServerError> request = new ListRequest<AttentionStore, DefaultMamahaoServerError>(context, "/V1/member/shop/getMemberShopList.htm", apiCallback, AttentionStore.class);
		request.setParam("page",page+"");
		request.setParam("areaId",areaId+"");
		request.setParam("count", count+"");
		request.setParam("isLocal",isLocal+"");
		// The tag is always "AttentionStore" whatever the caller wants; getAnonymityAttentionStore
		// uses the same tag for its list.
		ReqTag reqTag = new ReqTag.Builder().identify(identify).tag("AttentionStore").build(0);
		request.setTag(reqTag);
		return request;
	}
	/**
	 *	未登陆状态获取我要关注门店
	 */
	public static Request<String> getAnonymityAttentionStore(Context context, AbstractRequest.ApiCallBack apiCallback,String shopId, String areaId) {


		return getAnonymityAttentionStore(context, apiCallback, shopId, areaId, null);
	}
	public static Request<String> getAnonymityAttentionStore(Context context, AbstractRequest.ApiCallBack apiCallback, String shopId, String areaId, Object identify) {


		
		// No memberId, page, count or isLocal is sent; the list is picked only by the given
		// shopIds value and areaId.
		ListRequest<AttentionStore, DefaultMamahaoServerError> request = new ListRequest<AttentionStore, DefaultMamahaoServerError>(context, "/V1/member/shop/getShopActivityList.htm", apiCallback, AttentionStore.class);
		request.setParam("shopIds",shopId);
		request.setParam("areaId",areaId+"");
		ReqTag reqTag = new ReqTag.Builder().identify(identify).tag("AttentionStore").build(0);
		request.setTag(reqTag);
		return request;
	}
	
	public static Request<String> getNearStroe(Context context, AbstractRequest.ApiCallBack apiCallback,String cityId,String areaId, String lng, String lat,int page) {


		
		// Only areaId, lng, lat and page come from the caller, and count is always
		// Default_Page_Size, i.e. "15".
		ListRequest<NearStore, DefaultMamahaoServerError> request = new ListRequest<NearStore, DefaultMamahaoServerError>(context, "/V1/member/shop/queryNearbyMemberShopsWithDistance.htm", apiCallback, NearStore.class);
        request.setParam("areaId", areaId);
        request.setParam("lng", lng);
        request.setParam("lat", lat);
        request.setParam("page", page+"");
        request.setParam("count", Default_Page_Size+"");
		// The identify is the page number, boxed to an Integer.
		ReqTag reqTag = new ReqTag.Builder().tag("NearStore").identify(page).build(0);
		request.setTag(reqTag);
		return request;
	}
	
	public static Request<String> delServiceStore(Context context, AbstractRequest.ApiCallBack apiCallback,ServiceStore store){
		JsonElementRequest<DefaultMamahaoServerError> request = new JsonElementRequest<DefaultMamahaoServerError>(context, "/V1/member/shop/deletememberServiceShop.htm", apiCallback);
		// The store's ssid is sent as msId, and the whole store object is kept as identify.
		request.setParam("msId",store.ssid+"");
		ReqTag reqTag = new ReqTag.Builder().tag("DelServiceStore").identify(store).build(0);
		request.setTag(reqTag);
		return request;
	}
	
	public static Request<String> delSelectedServiceStore(Context context, AbstractRequest.ApiCallBack apiCallback,String shopIds){
		// The short form passes a null identify.
		return delSelectedServiceStore(context, apiCallback,null, shopIds);
	}
	
	public static Request<String> delSelectedServiceStore(Context context, AbstractRequest.ApiCallBack apiCallback,Object identify ,String shopIds){
		JsonElementRequest<DefaultMamahaoServerError> request = new JsonElementRequest<DefaultMamahaoServerError>(context, "/V1/member/shop/deletememberServiceShop.htm", apiCallback);
		// The caller's shopIds string goes as msId to the same endpoint as the single delete,
		// under its own tag.
		request.setParam("msId", shopIds);
		ReqTag reqTag = new ReqTag.Builder().tag("DelSelectedServiceStore").build(0);
		// Here identify is set on the built ReqTag rather than through the builder.
		reqTag.setIdentify(identify);
		request.setTag(reqTag);
		return request;
	}
	
	public static Request<String> delAttentionStore(Context context, AbstractRequest.ApiCallBack apiCallback,AttentionStore store){
		JsonElementRequest<DefaultMamahaoServerError> request = new JsonElementRequest<DefaultMamahaoServerError>(context, "/V1/member/collect/deleteMemberCollect.htm", apiCallback);
		// The single store's collectId is sent as collectIds, the same key
		// delSelectedAttentionStore fills with the caller's string.
		request.setParam("collectIds", store.collectId+"");
		ReqTag reqTag = new ReqTag.Builder().tag("DelAttentionStore").identify(store).build(0);
		request.setTag(reqTag);
		return request;
	}
	
	public static Request<String> delSelectedAttentionStore(Context context, AbstractRequest.ApiCallBack apiCallback,String collectIds){
		return delSelectedAttentionStore(context, apiCallback, null, collectIds);
	}
	
	public static Request<String> delSelectedAttentionStore(Context context, AbstractRequest.ApiCallBack apiCallback,Object identify ,String collectIds){
		JsonElementRequest<DefaultMamahaoServerError> request = new JsonElementRequest<DefaultMamahaoServerError>(context, "/V1/member/collect/deleteMemberCollect.htm", apiCallback);
		request.setParam("collectIds", collectIds+"");
		// The tag string is "DeSelectedlAttentionStore", which differs from the single delete's
		// "DelAttentionStore", so the two can be told apart by tag.
		ReqTag reqTag = new ReqTag.Builder().tag("DeSelectedlAttentionStore").build(0);
		reqTag.setIdentify(identify);
		request.setTag(reqTag);
		return request;
	}
	
	public static Request<String> addAttentionStore(Context context, AbstractRequest.ApiCallBack apiCallback,NearStore nearStore){
		JsonElementRequest<DefaultMamahaoServerError> request = new JsonElementRequest<DefaultMamahaoServerError>(context, "/V1/member/collect/addMemberCollect.htm", apiCallback);
		// collectType is always 3 here, while addCollectStore takes it from the caller.
		request.setParam("collectType", 3+"");
		// The nearby store's shopId is the collectItemId, and the NearStore itself is kept as
		// identify.
		request.setParam("collectItemId", nearStore.shopId+"");
		ReqTag reqTag = new ReqTag.Builder().tag("AddAttentionStore").identify(nearStore).build(0);
		request.setTag(reqTag);
		return request;
	}
	
	public static Request<String> upLoadAttentionStore(Context context, AbstractRequest.ApiCallBack apiCallback, List<ServiceStore> list){
		JsonElementRequest<DefaultMamahaoServerError> request;
		StringBuffer sb = new StringBuffer("");
		for (ServiceStore store : list) {
			sb.append(",").append(store.shopId+"");
		}
		request = new JsonElementRequest<DefaultMamahaoServerError>(context, "/V1/member/collect/deleteMemberCollect.htm", apiCallback);
		return request;
	}
	
	public static Request<String> getDefaultDeliveryAddr(Context context,AbstractRequest.ApiCallBack apiCallback){
		BeanRequest<DeliveryAddr, DefaultMamahaoServerError> request = new BeanRequest<DeliveryAddr, DefaultMamahaoServerError>(context,
				"/V1/member/delivery/getDefaultDeliveryAddr.htm", apiCallback, DeliveryAddr.class);
		// Only the stored memberId is sent; the response is parsed as a single DeliveryAddr.
		request.setParam("memberId", SharedPreference.getString(context, "memberId"));
		
		// The tag is fixed to "GetDefaultDeliveryAddr" and has no identify.
		ReqTag reqTag = new ReqTag.Builder().tag("GetDefaultDeliveryAddr").build(0);
		request.setTag(reqTag);
		return request;
	}

	/**
	 * 评价列表
	 */
	public static Request<String> getEvaluaList(Context context, AbstractRequest.ApiCallBack apiCallback,String tag,String shopId,String page,String count){

		BeanRequest<GetStoreEvaluation, DefaultMamahaoServerError> request
				= new BeanRequest<GetStoreEvaluation, DefaultMamahaoServerError>(context, Constant.GET_SHOPEVALUATION_INFO, apiCallback, GetStoreEvaluation.class);
		request.setParam("memberId", SharedPreference.getString(context, "memberId"));
		// shopId, page and count arrive as strings and are sent as given, unlike the int page and
		// count that the store-list methods convert.
		request.setParam("shopId", shopId);
		request.setParam("page", page);
		request.setParam("count", count);
		ReqTag reqTag = new ReqTag.Builder().tag(tag).build(0);
		request.setTag(reqTag);
		return request;
	}
	/**
	 * 添加收藏
	 */
	public static Request<String> addCollectStore(Context context, AbstractRequest.ApiCallBack apiCallback,String tag,String collectType,String shopId){

		BeanRequest<StoreDetailActivity.SuccedNetBean, DefaultMamahaoServerError> request
				= new BeanRequest<StoreDetailActivity.SuccedNetBean, DefaultMamahaoServerError>(context, Constant.URL_GOODS_ADD_COLLECT, apiCallback, StoreDetailActivity.SuccedNetBean.class);
		request.setParam("memberId", SharedPreference.getString(context, "memberId"));
		// collectType comes from the caller, and shopId goes out as collectItemId, the same key
		// addAttentionStore uses.
		request.setParam("collectType", collectType);
		request.setParam("collectItemId", shopId);
		ReqTag reqTag = new ReqTag.Builder().tag(tag).build(0);
		request.setTag(reqTag);
		return request;
	}
	
}
