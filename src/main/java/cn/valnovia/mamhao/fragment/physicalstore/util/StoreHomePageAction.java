/*
 * Issues the physical-store home page's network calls and routes their results back to a
 * StoreHomePageInteface. Each public method builds a request, and addRequestQueue tags it with a
 * request id plus an optional identify object before adding it to the MamaHaoApi singleton's
 * queue. The shared callbacks onApiOnSuccess and onApiFailure switch on that id, cast the result
 * and identify object to the types their request set up, and call the matching interface method
 * with a success flag.
 */
package cn.valnovia.mamhao.fragment.physicalstore.util;

import android.text.TextUtils;

import cn.valnovia.mamhao.activity.PaySuccedActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.fragment.physicalstore.domain.AttentionStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.DeleteAttenStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.DeleteServiceStore;
import cn.valnovia.mamhao.fragment.physicalstore.domain.GetStoreHome;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ShopIds;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.network.store.StoreApiManager;
import cn.valnovia.mamhao.utils.Constant;

import com.android.volley.Request;

import java.util.List;

public class StoreHomePageAction implements AbstractRequest.ApiCallBack{

	private StoreHomePageInteface mHomePage;
	/**
	 * Request ids that the callbacks switch on; each must stay distinct or a response would reach
	 * the wrong branch.
	 */
	private final int DELETESTORE = 2312;
	private final int GETDATA = 121;
	private final int DELETESERVICESTORE = 2313;

	private final int GETATTENSTORENOL = 2315;

	public StoreHomePageAction(StoreHomePageInteface mHomePage) {
		super();
		this.mHomePage = mHomePage;
	}

	/**
	 * 获取本地关注店铺
	 * @param areaId 城市
	 */
	public void getAnonymityAttentionStore(String areaId,int totalAttentionStore,boolean isUpdateNumber){
		// Reads the followed shop ids kept on the device; getShopIds never returns null.
		ShopIds shopIds = StoreManager.getShopIds(mHomePage.getContext());
		// With exactly one followed shop its id is sent as a single string from valueAt(0);
		// otherwise the whole set goes through getIds(). The Boolean isUpdateNumber rides as the
		// tag's identify and is handed back to attenStoreCallBack.
		if(totalAttentionStore == 1){
			String shopId = shopIds.ids.valueAt(0);
			addRequestQueue(StoreApiManager.getAnonymityAttentionStore(mHomePage.getContext(), this, shopId, areaId),GETATTENSTORENOL,isUpdateNumber);
		}else{
			addRequestQueue(StoreApiManager.getAnonymityAttentionStore(mHomePage.getContext(), this, shopIds.getIds(), areaId),GETATTENSTORENOL,isUpdateNumber);
		}
	}

	public void deleteAttenStoreHasNext(String collectId,String areaId,int isLocal,int position){
		// nextCollectShop=1 asks for a replacement store, so the response parses into
		// DeleteAttenStore and DeleStore(position, true) tells the success handler to read
		// nextCollectShop from it.
		BeanRequest<DeleteAttenStore, DefaultMamahaoServerError> req = new BeanRequest<DeleteAttenStore, DefaultMamahaoServerError>(mHomePage.getContext(), Constant.DELETE_MEMBER_SHOPCOLLECT, this, DeleteAttenStore.class);
		req.setParam("collectId", collectId);
		req.setParam("nextCollectShop", "1");
		req.setParam("areaId", areaId);
		req.setParam("isLocal", isLocal+"");
		addRequestQueue(req,DELETESTORE,new DeleStore(position, true));
	}

	public void deleteAttenStoreNoNext(String collectId,String areaId,int isLocal, int position){
		// With nextCollectShop=0 the body is parsed as a NetBean, because the success handler
		// ignores the result when the DeleStore flag is false and reports a null next store.
		BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(mHomePage.getContext(), Constant.DELETE_MEMBER_SHOPCOLLECT, this, PaySuccedActivity.NetBean.class);
		req.setParam("collectId", collectId);
		req.setParam("nextCollectShop", "0");
		req.setParam("areaId", areaId);
		req.setParam("isLocal", isLocal+"");
		addRequestQueue(req,DELETESTORE,new DeleStore(position, false));
	}

	public void deleteServiceStoreHasNext(String serviceId,String areaId,int isLocal,int position){
		// Service-store deletion mirrors the followed-store pair, but both variants parse into
		// DeleteServiceStore; only the DeleStore flag decides whether nextServiceShop is read.
		BeanRequest<DeleteServiceStore, DefaultMamahaoServerError> req = new BeanRequest<DeleteServiceStore, DefaultMamahaoServerError>(mHomePage.getContext(), Constant.DELETE_MEMBER_SERVICESHOPV2, this, DeleteServiceStore.class);
		req.setParam("serviceId", serviceId);
		req.setParam("nextServiceShop", "1");
		req.setParam("areaId", areaId);
		req.setParam("isLocal", isLocal+"");
		addRequestQueue(req,DELETESERVICESTORE,new DeleStore(position, true));
	}

	public void deleteServiceStoreNoNext(String serviceId,String areaId,int isLocal, int position){
		BeanRequest<DeleteServiceStore, DefaultMamahaoServerError> req = new BeanRequest<DeleteServiceStore, DefaultMamahaoServerError>(mHomePage.getContext(), Constant.DELETE_MEMBER_SERVICESHOPV2, this, DeleteServiceStore.class);
		req.setParam("serviceId", serviceId);
		req.setParam("nextServiceShop", "0");
		req.setParam("areaId", areaId);
		req.setParam("isLocal", isLocal+"");
		addRequestQueue(req,DELETESERVICESTORE,new DeleStore(position, false));
	}

	/**
	 * 获取门店首页列表
	 * @param areaId 区域id
	 * @param lng 经度
	 * @param lat 纬度
	 * @param shopIds 已经选择的门店id
	 * @param isLocal 是否本地 0否，1本地
	 * @param page 翻页
	 * @param count 数据量
	 */
	public void getShopList(String areaId,String lng,String lat,int isLocal,String shopIds,int page,int count){
		BeanRequest<GetStoreHome, DefaultMamahaoServerError> req = new BeanRequest<GetStoreHome, DefaultMamahaoServerError>(mHomePage.getContext(), Constant.QUERYSHOPINFO, this, GetStoreHome.class);
		req.setParam("areaId", areaId);
		req.setParam("lng", lng);
		req.setParam("lat", lat);
		req.setParam("isLocal", isLocal+"");
		// A null or empty selection is still sent, as an empty shopIds parameter.
		if(!TextUtils.isEmpty(shopIds))req.setParam("shopIds", shopIds);
		else req.setParam("shopIds", "");
		req.setParam("page", page+"");
		req.setParam("count", count+"");
		// No identify object: the GETDATA branches need only the result.
		addRequestQueue(req,GETDATA);
	}

	@Override
	public void onApiOnSuccess(ReqTag tag, Object result) {
		// Results are dropped when the tag is null or the page is no longer added, so late
		// responses do not update a detached page.
		if(tag != null && mHomePage.isAdded()){
			switch (tag.getReqId()) {
			case GETDATA:
				mHomePage.updateShopList((GetStoreHome) result, true);
				break;
			case DELETESTORE:	//删除关注的门店
				// The identify is the DeleStore built by the delete method, carrying the list
				// position to remove.
				DeleStore deleTag = (DeleStore)tag.getIdentify();
				if(deleTag.isHasNextStore){
					DeleteAttenStore stores = (DeleteAttenStore)result;
					mHomePage.deleteAttenShopCallBack(stores.nextCollectShop, deleTag.position, true);
				}else{
					mHomePage.deleteAttenShopCallBack(null, deleTag.position, true);
				}
				break;
			case DELETESERVICESTORE:
				DeleStore deleTagS = (DeleStore)tag.getIdentify();
				if(deleTagS.isHasNextStore){
					DeleteServiceStore store = (DeleteServiceStore)result;
					mHomePage.deleteServiceShopCallBack(store.nextServiceShop, deleTagS.position, true);
				}else{
					mHomePage.deleteServiceShopCallBack(null, deleTagS.position, true);
				}
				break;
			case GETATTENSTORENOL:
				@SuppressWarnings("unchecked")
				List<AttentionStore> list = (List<AttentionStore>) result;
				// An empty list is reported as null, so the page sees null both for no stores and
				// for failure, told apart only by isSuccess.
				if(list != null && list.size() > 0){
					mHomePage.attenStoreCallBack(list, true, (Boolean) tag.getIdentify());
				}else{
					mHomePage.attenStoreCallBack(null, true, (Boolean) tag.getIdentify());
				}
				break;
			}
		}
	}

	@Override
	public void onApiFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		if(tag != null && mHomePage.isAdded()){
			switch (tag.getReqId()) {
			case GETDATA:
				mHomePage.updateShopList(null, false);
				break;
			case DELETESTORE:
				DeleStore deleTag = (DeleStore)tag.getIdentify();
				mHomePage.deleteAttenShopCallBack(null, deleTag.position, false);
				break;
			case DELETESERVICESTORE:
				DeleStore deleTagS = (DeleStore)tag.getIdentify();
				mHomePage.deleteServiceShopCallBack(null, deleTagS.position, false);
				break;
			case GETATTENSTORENOL:
				// Failure always reports isUpdateNumber as false, whatever the request carried.
				mHomePage.attenStoreCallBack(null, false, false);
			default:
				break;
			}
		}
	}

	private <T> void addRequestQueue(Request<T> req,int reqId){
		addRequestQueue(req, reqId,null);
	}

	private <T> void addRequestQueue(Request<T> req,int reqId,Object identify){
		// The tag holds reqId for the callback switch, the identify object, and a group id equal
		// to this class's name, shared by all its requests.
		req.setTag(new ReqTag.Builder().identify(identify).reqGroupId(this.getClass().getName()).build(reqId));
		MamaHaoApi.getInstance().add(req);
	}

	/***
	 * 删除店铺时，保存删除店铺的下标和是否有下一个店铺
	 *
	 */
	public class DeleStore{
		public int position;//移除的门店下标
		/**
		 * True when the delete asked for a replacement store, so the response body holds the next
		 * store to show at position.
		 */
		public boolean isHasNextStore;
		public DeleStore(int position, boolean isHasNextStore) {
			super();
			this.position = position;
			this.isHasNextStore = isHasNextStore;
		}
	}
}
