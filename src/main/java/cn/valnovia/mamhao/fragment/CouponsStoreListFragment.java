/*
 * Shows the stores where a coupon can be used, inside the hosting coupon-detail screen. Loading
 * starts in initData. If a longitude and latitude are already saved, the store query runs at once.
 * Otherwise a location fix is requested, and onLocationChanged saves the coordinates and area code
 * before it runs the query. The request goes through the host activity's queue under the id
 * QUERRY_LIST, and the success or failure callback either rebinds the list or shows the host's
 * blank page. StoreAdapter shows each store with its distance and a button that passes the store's
 * coordinates to an external map app.
 */
package cn.valnovia.mamhao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.CommonSimpleDialog;
import cn.valnovia.mamhao.activity.CouponsDetailContentActivity;
import cn.valnovia.mamhao.activity.StoreDetailActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.coupons.CouponsStore;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.LocationListener;
import cn.valnovia.mamhao.utils.LocationUtil;
import cn.valnovia.mamhao.utils.LogUtil;
import cn.valnovia.mamhao.utils.ObjectIsEmpty;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.amap.api.location.AMapLocation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CouponsStoreListFragment extends BaseFragment implements LocationListener{
     
	/**
	 * Argument key under which getInstance stores the scope that querryStors later sends to the
	 * server.
	 */
	public static String SCOPE="scope";
	/**
	 * Request id for the store query; both response callbacks act only when the returned tag
	 * carries this id.
	 */
	public static int QUERRY_LIST = 1;
	private ListView lv_coupons_store;
	/**
	 * Request code for the location-settings dialog started in onLocationChanged; because the host
	 * activity starts it, the result goes to that activity's onActivityResult, not to this
	 * fragment.
	 */
	public static final int TO_SETTING_ACTION = 1;
	
	/**
	 * Set in onAttach; the cast there means any host other than CouponsDetailContentActivity
	 * throws ClassCastException.
	 */
	CouponsDetailContentActivity couponsContentActivity;
	
	private CommonAdapter storeAdapter;
	List<CouponsStore> storeList = null;
	/**
	 * Puts the scope into the fragment arguments so it is kept when the fragment is recreated;
	 * querryStors reads it back through getArguments.
	 */
	public static CouponsStoreListFragment getInstance(String scope) {
		CouponsStoreListFragment sf = new CouponsStoreListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(SCOPE, scope);
		sf.setArguments(bundle);
		return sf;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		couponsContentActivity = (CouponsDetailContentActivity)activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		android.view.WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
	}
	
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_coupons_storelist, container, false);
		lv_coupons_store = (ListView)view.findViewById(R.id.lv_coupons_store);
		// Keeps an already loaded list when the view is rebuilt, so stores fetched earlier stay on
		// screen instead of an empty adapter.
		storeList = storeList == null ? new ArrayList<CouponsStore>(): storeList;
		storeAdapter = new StoreAdapter(couponsContentActivity, storeList, R.layout.item_physical_store);
		lv_coupons_store.setAdapter(storeAdapter);
		lv_coupons_store.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Reads the storeList field rather than a captured copy, so after
				// onResponseSuccess replaces the list a tap maps to the new data; the shop id is
				// sent as a string.
				if (storeList != null && storeList.size()>0) {
					startActivity(new Intent(context,StoreDetailActivity.class).putExtra("shopId", storeList.get(position).getShopId()+"").putExtra("isLocaCity", true));
				}
			}
		});
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Coordinates are cached in shared preferences; only when either one is missing is a fix
		// requested, and the query then runs from onLocationChanged instead of here.
		if (TextUtils.isEmpty(SharedPreference.getString(couponsContentActivity, "lng"))
			|| TextUtils.isEmpty(SharedPreference.getString(couponsContentActivity, "lat"))) {
			new LocationUtil(couponsContentActivity, this).startLocation(-1L);
		}else {
			querryStors();
		}
	}
	
	/**
	 * Sends the scope together with the cached lng, lat and areaId, so those must be saved first,
	 * which the branch in initData and onLocationChanged ensure.
	 */
	private void querryStors(){
		BeanRequest<CouponsStore, DefaultMamahaoServerError> req = new BeanRequest<CouponsStore, DefaultMamahaoServerError>(context, Constant.QUERY_CARTCOUPONS_STORE, this, CouponsStore.class);
		req.setParam("scope",getArguments().getString(SCOPE));
		req.setParam("lng",SharedPreference.getString(couponsContentActivity, "lng"));
		req.setParam("lat",SharedPreference.getString(couponsContentActivity, "lat"));
		req.setParam("areaId",SharedPreference.getString(couponsContentActivity, "areaId"));
		couponsContentActivity.addRequestQueue(req, QUERRY_LIST);
	}
	
	@Override
	protected void onResponseFailure(ReqTag tag,
			MamaHaoServerError respBeanError, AbstractRequest.MamaHaoError errorStr) {
		super.onResponseFailure(tag, respBeanError, errorStr);
		if (tag.getReqId() == QUERRY_LIST) {
			couponsContentActivity.showBlankPage(this, R.drawable.center_icon_shop, "未发现适用门店", null, -1);
		}
	}
	
	@Override
	protected void onResponseSuccess(ReqTag tag, Object bean) {
		super.onResponseSuccess(tag, bean);
		if (tag.getReqId() == QUERRY_LIST) {
			CouponsStore couponsStore = (CouponsStore)bean;
			// The server list replaces the field; a null or empty list shows the blank page and
			// leaves the previous adapter in place.
			storeList = couponsStore.getData();
			if (storeList != null && storeList.size()>0) {
				storeAdapter = new StoreAdapter(couponsContentActivity, storeList, R.layout.item_physical_store);
				lv_coupons_store.setAdapter(storeAdapter);
			}else {
				couponsContentActivity.showBlankPage(this, R.drawable.center_icon_shop, "未发现适用门店", null, -1);
			}
		}
	}
	
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_search_back:
			couponsContentActivity.finish();
			break;
		default:
			break;
		}
	}

	private class StoreAdapter extends CommonAdapter<CouponsStore>{

		public StoreAdapter(Context context, List<CouponsStore> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, final CouponsStore store, final int position,
				ViewGroup parent) {
			ObjectIsEmpty.isEmpty(store, CouponsStore.class);
			holder.setText(R.id.tv_main, store.getShopName());
			holder.setText(R.id.tv_sub, store.getAddress());
			// Distance is treated as meters: 1534 becomes 1534/1000 formatted as "1.53km", while
			// 850.7 is cut by the int cast to "850m"; exactly 1000 is not above the limit and
			// stays "1000m".
			if (CommonUtils.passDouble(store.getDistance()) > 1000) {
				DecimalFormat df = new DecimalFormat("0.00");
				holder.setText(R.id.tv_distance, df.format(CommonUtils.passDouble(store.getDistance())/1000)+"km");
			}else {
				holder.setText(R.id.tv_distance, (int)CommonUtils.passDouble(store.getDistance())+"m");
			}
			final ImageButton bt_attention = (ImageButton) holder.getView(R.id.bt_attention);
			bt_attention.setImageResource(R.drawable.address_ic_position);
			bt_attention.setPadding(
					CommonUtils.dip2px(context, 20),
					CommonUtils.dip2px(context, 25),
					CommonUtils.dip2px(context, 20),
					CommonUtils.dip2px(context, 6));

			bt_attention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The geo URI carries latitude,longitude and the address as the query; if no
					// installed app handles it, startActivity throws and the catch shows a toast
					// instead of crashing.
					try {
						Uri mUri = Uri
								.parse("geo:" + mDatas.get(position).getLat()
										+ ","
										+ mDatas.get(position).getLng() + "?q="
										+ mDatas.get(position).getAddress());
						LogUtil.print("------------------------------------------------导航地址："
								+ mUri);
						Intent mIntent = new Intent("android.intent.action.VIEW",
								mUri);
						startActivity(mIntent);
					} catch (Exception e) {
						couponsContentActivity.showToast(context.getString(R.string.pelese_insnall_map));
					}
				}
			});
		}
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// An empty area code counts as a failed fix: the user is sent to a settings dialog and no
		// store query is made.
		if (TextUtils.isEmpty(loc.getAdCode())) {
			LogUtil.print("定位失败");
			Intent intent = new Intent(couponsContentActivity, CommonSimpleDialog.class);
			String[] values = {"当前定位服务未打开,可能会影响商品价格的变化,小主去设置吧!", "去设置", "不差钱"};
			intent.putExtra("values", values);
			couponsContentActivity.startActivityForResult(intent, TO_SETTING_ACTION);
		}else {
			LogUtil.print("===============currentAddr:"+loc.getAddress()+";lon:"+loc.getLongitude()+";lat:"+loc.getLatitude()+";City:"+loc.getCity()+
					";cityCodeId:"+loc.getCityCode()+";areaNumId:"+loc.getAdCode()+";getPoiName:"+loc.getPoiName()+";getProvider"+loc.getProvider()+";getProvince"+loc.getProvince());
			// All three values are saved before querying because querryStors reads them from
			// preferences, not from loc.
			SharedPreference.saveToSP(couponsContentActivity, "lat", loc.getLatitude()+"");
			SharedPreference.saveToSP(couponsContentActivity, "lng", loc.getLongitude()+"");
			SharedPreference.saveToSP(couponsContentActivity, "areaId", loc.getAdCode()+"");
			querryStors();
		}
	}
}
