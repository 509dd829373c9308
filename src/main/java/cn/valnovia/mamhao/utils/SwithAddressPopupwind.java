/*
 * A dropdown popup that lets the user pick an address from one of three sources: the user's saved
 * delivery addresses fetched from the server, the device's current network location, or a search
 * dialog. Each pick is packed into an Intent by setBackResult and passed to the registered
 * ShitchAddressCallBack together with its AddressType. In the list and location cases the popup is
 * dismissed only when a callback is set; in the search case it also needs a successful result. The
 * address list is requested in the constructor and again by refreshDatas, and the response arrives
 * in onApiOnSuccess, matched by Address_Tag. Location is only requested once onResume is called,
 * and the AMap callback fills mLocationAddr for the location row's click. showAsDropDown adds a
 * dimming view to the activity's decor view, and dismiss hides it again.
 */
package cn.valnovia.mamhao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.SwitchAddressActivity.AddressType;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.dialog.ChoiceAddressDialog;
import cn.valnovia.mamhao.domain.AllAddress;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.widget.MyListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

import java.util.ArrayList;
import java.util.List;

/***
 * 地址选择
 */
public class SwithAddressPopupwind extends PopupWindow implements AbstractRequest.ApiCallBack,
		AMapLocationListener,ChoiceAddressDialog.OnForResultCallBack {
	private Context mContext;
	private CommonAdapter<DeliveryAddr> mAdapter;
	private LinearLayout linearLayout;
	private View view,viewBg,v_address_location_down;
	/**
	 * Id given to the dimming overlay view created in showAsDropDown.
	 */
	private int viewBgId=121;
	private MyListView mListView;

	private TextView tv_address_location,tv_search_address;
	
	/**
	 * Backing list shared with mAdapter; initData clears and refills this same list object, so the
	 * adapter only needs notifyDataSetChanged.
	 */
	private List<DeliveryAddr> mDeliveryAddrList = new ArrayList<DeliveryAddr>();

	/**
	 * 定位对象
	 */
	private LocationManagerProxy mLocationManagerProxy;

	/*
	 * 定位地址
	 */
	private DeliveryAddr mLocationAddr;
	/**
	 * Search dialog; its result comes back through onCallBack because this popup registers itself
	 * as its callback.
	 */
	private ChoiceAddressDialog mDialog;

	/**
	 * 在结果返回这里
	 * 
	 * @param call
	 */
	public void setShitchAddressCallBack(ShitchAddressCallBack call) {
		this.call = call;
	}

	/**
	 * When this is null, taps on the location row do nothing, and list taps update the checkmarks
	 * but neither report nor dismiss.
	 */
	public ShitchAddressCallBack call = null;

	public interface ShitchAddressCallBack {
		void switchAddress(Intent backResultIntent, AddressType addressType);
	}

	/**
	 * The context must be an Activity, and a BaseActivity, because showAsDropDown casts it to
	 * both.
	 */
	public SwithAddressPopupwind(Context ctx) {
		super(ctx);
		mContext = ctx;
		this.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.empty));
		
		mDialog=new ChoiceAddressDialog(mContext, R.style.dialog_re);
		mDialog.setOnForResultCallBack(this);
		
		linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(params);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.popwindws_switch_address, null);
		// The margins are LinearLayout params, so they only take effect because the inflated view
		// sits inside the LinearLayout wrapper.
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		p.leftMargin=CommonUtils.dip2px(mContext, 10);
		p.rightMargin=CommonUtils.dip2px(mContext, 10);
		view.setLayoutParams(p);
		mListView = (MyListView) view.findViewById(R.id.common_address_list);
		v_address_location_down=view.findViewById(R.id.v_address_location_down);
		tv_address_location=(TextView) view.findViewById(R.id.tv_address_location);
		tv_search_address=(TextView)view.findViewById(R.id.tv_search_address);
		
		linearLayout.addView(view);
		this.setContentView(linearLayout);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focus lets the wrapper receive key events; the listener consumes only MENU while showing
		// and dismisses, while every other key returns false and passes on.
		this.setFocusable(true);
		linearLayout.setFocusableInTouchMode(true);
		linearLayout.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isKey = false;
				if (keyCode == KeyEvent.KEYCODE_MENU && isShowing()) {
					dismiss();
					isKey = true;
				}
				return isKey;
			}
		});

		// The address request is sent as soon as the popup is built, and list visibility is set
		// only when the response or failure arrives.
		getAddressList();
		setOnClick();
	}
	
	private void setOnClick(){
		// Caps the list at 40% of the second value from getScreenSize; for example 1920 gives a
		// limit of 768.
		mListView.setLimitHeight((int) ((float)CommonUtils.getScreenSize(mContext)[1]*0.4));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DeliveryAddr mAddr=mDeliveryAddrList.get(position);
				// The tapped address gets isDefault 1 and every other entry gets 0, so the adapter
				// checks exactly that row's checkbox.
				mAddr.setIsDefault(1);
				for (DeliveryAddr mAddr2 : mDeliveryAddrList) {
					if (!mAddr.equals(mAddr2)) {
						mAddr2.setIsDefault(0);
					}
				}
				mAdapter.notifyDataSetChanged();
				if (call!=null) {
					// The list index travels in the Intent as "position"; the location and search
					// paths pass -1 instead.
					call.switchAddress(setBackResult(mAddr, AddressType.Delivery, position), AddressType.Delivery);
					dismiss();
				}
			}
		});
		tv_address_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until onLocationChanged has built mLocationAddr from a successful
				// network fix.
				if (mLocationAddr!=null&&call!=null) {
					call.switchAddress(setBackResult(mLocationAddr, AddressType.Gps, -1), AddressType.Gps);
					dismiss();
				}
			}
		});
		tv_search_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.show();
			}
		});
	}

	/**
	 * Builds the result Intent: lng, lat and areaId become strings by concatenation, "cityId" is
	 * always an empty string, and the same DeliveryAddr object is stored under both "area" and
	 * "deliveryAddr".
	 */
	private Intent setBackResult(DeliveryAddr mAddr,AddressType addressType,int position){
		Intent intent = new Intent();
		intent.putExtra("gpsAddr", mAddr.getGpsAddr())
			  .putExtra("lng", mAddr.getLng() + "")
			  .putExtra("lat", mAddr.getLat() + "")
			  .putExtra("cityId", "")
			  .putExtra("areaId", mAddr.getAreaId() + "")
			  .putExtra("city", mAddr.getCity());
		intent.putExtra("province", mAddr.getProvince());
		intent.putExtra("area", mAddr);
		intent.putExtra("deliveryAddr", mAddr);
		intent.putExtra("position", position);
		switch (addressType) {
		case Delivery:
			break;
		default:
			break;
		}
		return intent;
	}

	/**
	 * 返回收货地址列表
	 */
	public void getAddressList() {
		// Fetches every delivery address for the user, with this popup as the success and failure
		// callback.
		BeanRequest<AllAddress, DefaultMamahaoServerError> req = new BeanRequest<AllAddress, DefaultMamahaoServerError>(
				mContext, Constant.URL_GET_ALL_DELIVERY_ADDR, this,
				AllAddress.class);
		// The Address_Tag id is how onApiOnSuccess and onApiFailure recognise this request's
		// response.
		ReqTag reqTag = new ReqTag.Builder().build(Address_Tag);
		req.setTag(reqTag);
		MamaHaoApi.getInstance().add(req);
	}

	public static final int Address_Tag = 1255;
	
	@Override
	public void onApiOnSuccess(ReqTag tag, Object data) {
		switch (tag.getReqId()) {
		case Address_Tag:
			AllAddress allAddress = (AllAddress) data;
			initData(allAddress);
			
			// The adapter is created once, on the first successful response, and bound to
			// mDeliveryAddrList; later refreshes only notify it.
			if (mAdapter == null) {
				mAdapter = new CommonAdapter<DeliveryAddr>(mContext,
						mDeliveryAddrList, R.layout.layout_store_switch_items) {

					@Override
					public void convert(BaseViewHolder holder,
							DeliveryAddr itemData, int position,
							ViewGroup parent) {
						// Row text is gpsAddr, a space, then addrDetail, with empty parts replaced
						// by ""; for example gpsAddr "A" with no detail shows "A ".
						holder.setText(R.id.tv_address, (TextUtils.isEmpty(itemData.getGpsAddr())?"":itemData.getGpsAddr())+" "+(TextUtils.isEmpty(itemData.getAddrDetail())?"":itemData.getAddrDetail()));
						CheckBox checkBox=((CheckBox)holder.getView(R.id.cb_select_address));
						if (itemData.getIsDefault()==1) {
							checkBox.setChecked(true);
						}else {
							checkBox.setChecked(false);
						}
					}

				};
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the list and its divider only when at least one address came back, and hides both when
	 * the result is empty.
	 */
	private void initData(AllAddress allAddress){
		mDeliveryAddrList.clear();
		mDeliveryAddrList.addAll(allAddress.getData());
		if (mDeliveryAddrList.size()>0) {
			v_address_location_down.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
		}else {
			v_address_location_down.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onApiFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		switch (tag.getReqId()) {
		case Address_Tag:
			// On failure the list and divider are hidden, the same as for an empty result.
			mListView.setVisibility(View.GONE);
			v_address_location_down.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * 在下方显示
	 */
	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		if (mContext != null) {
			ViewGroup rootViewGroup = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
			if (viewBg==null) {
				viewBg=new View(mContext);
				// Semi-transparent black overlay, alpha 0x4C out of 0xFF (about 30%).
				viewBg.setBackgroundColor(0x4C000000);
				viewBg.setId(viewBgId);
				FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
				int top_layout_height=CommonUtils.dip2px(mContext, 48);
				// The top margin is the status bar height plus 48dp, so the bar area above the
				// dropdown stays undimmed.
				p.topMargin=CommonUtils.getStatusHeight((BaseActivity)mContext)+top_layout_height;
				viewBg.setLayoutParams(p);
				rootViewGroup.addView(viewBg);
			}else {
				viewBg.setVisibility(View.VISIBLE);
			}
			
		}
	}

	@Override
	public void dismiss() {
		// The overlay is hidden rather than removed, so the next showAsDropDown reuses it instead
		// of adding another view.
		super.dismiss();
		if (viewBg!=null) {
			viewBg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Location updates are requested every time this is called; any earlier request made by this
	 * listener is removed first, and the request ends once a location result arrives.
	 */
	public void onResume(){
		init();
	}
	
	/**
	 * Repeats the address request; the response refills the list and reuses the existing adapter.
	 */
	public void refreshDatas(){
		getAddressList();
	}
	
	private void init() {
		/**
		 * 获取定位
		 */
		if (mLocationManagerProxy != null) {
			// Removes the earlier registration before requesting again, so repeated onResume calls
			// do not stack listeners.
			mLocationManagerProxy.removeUpdates(this);
		}
		mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
		// Network provider only; -1 and 15 are the minTime and minDistance arguments of
		// requestLocationData, and this popup is the listener.
		mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, this);
		// GPS is turned off, so positions come only from network positioning.
		mLocationManagerProxy.setGpsEnable(false);
	}
	
	
	/**
	 * The platform Location callbacks are empty; results are handled only in the AMapLocation
	 * overload.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Updates stop on the first callback, whether it succeeded or failed.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
		}
		// A success needs a non-null location with error code 0; a success from a provider other
		// than AMapNetwork leaves both the text and mLocationAddr unchanged.
		if (aMapLocation != null&&aMapLocation.getAMapException().getErrorCode() == 0) {
			if (LocationProviderProxy.AMapNetwork
					.equals(aMapLocation.getProvider())) {
				String desc = aMapLocation.getAddress();
				tv_address_location.setText(desc);
				
				mLocationAddr=new DeliveryAddr();
				mLocationAddr.setAddrDetail(aMapLocation.getAddress());
				mLocationAddr.setLat(aMapLocation.getLatitude()+"");
				mLocationAddr.setLng(aMapLocation.getLongitude()+"");
				mLocationAddr.setAreaId(aMapLocation.getAdCode());
				mLocationAddr.setProvince(aMapLocation.getProvince());
				mLocationAddr.setCity(aMapLocation.getCity());
				mLocationAddr.setArea(aMapLocation.getDistrict());
				// gpsAddr joins the street and the POI name with no separator between them.
				mLocationAddr.setGpsAddr(aMapLocation.getStreet()+ aMapLocation.getPoiName());
				mLocationAddr.setMinUnitAddress(aMapLocation.getRoad());
			}
		}else {
			tv_address_location.setText("定位失败");
		}
	}

	@Override
	public void onCallBack(boolean isSucced, DeliveryAddr mAddr) {
		if (isSucced&&call!=null) {
			call.switchAddress(setBackResult(mAddr,AddressType.Search, -1), AddressType.Search);
			dismiss();
		}
	}
	
}
