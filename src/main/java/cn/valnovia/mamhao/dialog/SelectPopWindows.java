/*
 * Shows a full-width popup for picking a delivery address, with three sources: the saved addresses
 * loaded from the server into a list, a "current location" row filled by a location fix, and a
 * search entry that opens ChoiceAddressDialog. Each source builds a result Intent with
 * setBackResult and hands it, with an address type, to the registered switch callback, then
 * dismisses the popup. The adapter reads mDeliveryAddrList and uses deliveryAddrId to decide which
 * row is checked. isSuccedGetData tracks whether a list request is still pending. showAsDropDown
 * dims the activity with an overlay view, and dismiss hides it again.
 */
package cn.valnovia.mamhao.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.SwitchAddressActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.AllAddress;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.LocationListener;
import cn.valnovia.mamhao.utils.LocationUtil;
import cn.valnovia.mamhao.utils.SwithAddressPopupwind;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收货地址
 * 
 */
public class SelectPopWindows extends PopupWindow implements AbstractRequest.ApiCallBack,ChoiceAddressDialog.OnForResultCallBack{

	private View rootView;
	/**
	 * Request id for the address-list request; the API callbacks switch on it to know the response
	 * belongs to this popup.
	 */
	public static final int Address_Tag = 1255;
	
	private ListView mListView;
	private CommonAdapter<DeliveryAddr> mAdapter;
	private FrameLayout fra_search_address;
	
	/**选择地址弹出框*/
	private ChoiceAddressDialog mDialog;
	
	private TextView tv_address_location;
	
	/**当前位置*/
	private DeliveryAddr mLocationAddr;
	
	/**
	 * The same list object is given to the adapter, so it is always refilled in place (clear plus
	 * addAll) and never replaced.
	 */
	private List<DeliveryAddr> mDeliveryAddrList = new ArrayList<DeliveryAddr>();
	/**要选择的地址id*/
	public String deliveryAddrId = "";
	
	private Context mContext;
	private View viewBg;
	/**
	 * Id set on the dim overlay view created in showAsDropDown.
	 */
	private int viewBgId = 121;
	/**
	 * False while an address-list request is pending, and set back to true when it either succeeds
	 * or fails; it does not by itself mean the data arrived.
	 */
	private boolean isSuccedGetData = true;
	public  SwithAddressPopupwind.ShitchAddressCallBack call = null;
	
	
	/**
	 * The popup is as wide as the screen and as tall as its content. It is focusable so that key
	 * events reach rootView. Building it starts the address-list request right away.
	 */
	public SelectPopWindows(Context context) {
		super(context);
		mContext = context;
		setAnimationStyle(R.style.main_menu_animstyle);
		rootView = View.inflate(context, R.layout.dialog_selectaddress, null);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.empty));
		setContentView(rootView);
		setWidth(CommonUtils.getScreenSize(context)[0]);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		// Only the MENU key is consumed, and only while the popup is showing. Every other key
		// returns false, so it is handled as usual.
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isKey = false;
				if (keyCode == KeyEvent.KEYCODE_MENU && isShowing()) {
					dismiss();
					isKey = true;
				}
				return isKey;
			}
		});
		
		initViews(rootView);
	}
	
	
	public DeliveryAddr getmLocationAddr() {
		return mLocationAddr;
	}


	/**
	 * The label changes only for a non-null address with non-empty detail. A null or empty address
	 * is stored, but the label is left as it was.
	 */
	public void setmLocationAddr(DeliveryAddr mLocationAddr) {
		this.mLocationAddr = mLocationAddr;
		if (mLocationAddr != null && !TextUtils.isEmpty(mLocationAddr.getAddrDetail())) {
			if (tv_address_location != null) {
				tv_address_location.setText("定位到当前位置");
			}
		}
	}


	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi") 
	private void initViews(View view) {
		
		// One search dialog is created and reused; its result comes back through onCallBack.
		mDialog = new ChoiceAddressDialog(mContext, R.style.dialog_re);
		mDialog.setOnForResultCallBack(this);
		mListView = (ListView) view.findViewById(R.id.lv_address);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		tv_address_location = (TextView) view.findViewById(R.id.tv_address_location);
		fra_search_address = (FrameLayout) view.findViewById(R.id.fra_search_address);
		// The request is asynchronous; the list is filled later in onApiOnSuccess. The initData
		// call below creates the adapter now, with an empty list, so click handlers and onCallBack
		// can call notifyDataSetChanged on it.
		getAddressList();
		setOnClick(view);

		if (mLocationAddr != null && !TextUtils.isEmpty(mLocationAddr.getAddrDetail())) {
			tv_address_location.setText("定位到当前位置");
		}
		initData();
	}

	private void setOnClick(View view) {
		
		// The list height is fixed at 40% of the screen height; for example, a 1920 px tall screen
		// gives (int)(1920 * 0.4) = 768 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (CommonUtils.getScreenSize(mContext)[1] * 0.4));
		mListView.setLayoutParams(params);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				// The tapped entry gets isDefault 1, and every entry not equal to it gets 0, so at
				// most one entry is marked default when equals is the identity check.
				final DeliveryAddr mAddr = mDeliveryAddrList.get(position);
				mAddr.setIsDefault(1);
				
				for (DeliveryAddr deliveryAddr : mDeliveryAddrList) {
					if (!mAddr.equals(deliveryAddr)) {
						deliveryAddr.setIsDefault(0);
					}
				}
				
				// convert compares each row with this id, so after notifyDataSetChanged only the
				// tapped row shows as checked.
				deliveryAddrId = mAddr.getDeliveryAddrId();
						
				mAdapter.notifyDataSetChanged();
				if (call != null) {
					// The list index is sent as "position" so the receiver knows which saved
					// address was picked. Without a callback the popup stays open.
					call.switchAddress(setBackResult(mAddr,SwitchAddressActivity.AddressType.Delivery,position), SwitchAddressActivity.AddressType.Delivery);
					dismiss();
				}
			}
		});
		tv_address_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLocationAddr != null) {
					if (call != null) {
						// Clearing the id unchecks every list row, because the chosen address now
						// comes from the location fix; position -1 means it is not a list entry.
						deliveryAddrId = "";
						mAdapter.notifyDataSetChanged();
						call.switchAddress(setBackResult(mLocationAddr,SwitchAddressActivity.AddressType.Gps,-1), SwitchAddressActivity.AddressType.Gps);
						dismiss();
					}
				}
			}
		});
	
		
		fra_search_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.show();
			}
		});
		
	
		// The close button only dismisses; no result is sent.
		rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
	}

	/**
	 * Packs the address into an Intent: coordinates and area id are turned into strings by
	 * concatenating with "", and cityId is always empty. The whole object goes in twice, under
	 * "area" and "deliveryAddr", which needs DeliveryAddr to be Serializable or Parcelable.
	 */
	private Intent setBackResult(DeliveryAddr mAddr,SwitchAddressActivity.AddressType type,int position){
		Intent intent = new Intent();
		intent.putExtra("gpsAddr", mAddr.getGpsAddr())
		.putExtra("lng", mAddr.getLng()+"")
		.putExtra("lat", mAddr.getLat()+"")
		.putExtra("cityId", "")
		.putExtra("areaId", mAddr.getAreaId()+"")
		.putExtra("city", mAddr.getCity());
		intent.putExtra("province", mAddr.getProvince());
		intent.putExtra("area", mAddr);
		intent.putExtra("deliveryAddr", mAddr);
		intent.putExtra("position", position);
		return intent;
	}
	
	public void setShitchAddressCallBack(SwithAddressPopupwind.ShitchAddressCallBack call){
		this.call = call;
	}
	
	/**
	 * 主要用来获得收货地址列表
	 */
	public void getAddressList() {
		
		// Marked pending before sending; onApiOnSuccess or onApiFailure sets it back.
		isSuccedGetData = false;
		// 获取收货地址列表
		BeanRequest<AllAddress, DefaultMamahaoServerError> req = new BeanRequest<AllAddress, DefaultMamahaoServerError>(
				mContext, Constant.URL_GET_ALL_DELIVERY_ADDR, this,
				AllAddress.class);
		ReqTag reqTag = new ReqTag.Builder().build(Address_Tag);
		req.setTag(reqTag);
		MamaHaoApi.getInstance().add(req);
	}

	@Override
	public void onApiOnSuccess(ReqTag tag, Object data) {
		switch (tag.getReqId()) {
		case Address_Tag:
			//收获地址列表
			AllAddress allAddress = (AllAddress) data;
			isSuccedGetData = true;
			// Contents are replaced rather than appended, so calling refreshDatas again does not
			// duplicate rows.
			mDeliveryAddrList.clear();
			mDeliveryAddrList.addAll(allAddress.getData());
			initData();
			break;

		default:
			break;
		}
	}

	/**
	 * 刷新地址列表显示
	 */
	private void initData() {
		// The list is made visible only when there is at least one address; an empty result does
		// not hide it.
		if (mDeliveryAddrList.size() > 0) {
			if (mListView != null) {
				mListView.setVisibility(View.VISIBLE);
			}
		}
		if (mAdapter == null) {
			mAdapter = new CommonAdapter<DeliveryAddr>(mContext,
					mDeliveryAddrList, R.layout.layout_select_dialog_items) {

				@Override
				public void convert(BaseViewHolder holder,
						DeliveryAddr itemData, final int position, ViewGroup parent) {
					// Row text is the GPS address, a space, then the detail. A missing part
					// becomes "", so an entry with GPS address "A" and no detail shows "A ".
					holder.setText(R.id.tv_address,
							(TextUtils.isEmpty(itemData.getGpsAddr()) ? "" : itemData
									.getGpsAddr())
									+ " "
									+ (TextUtils.isEmpty(itemData.getAddrDetail()) ? ""
											: itemData.getAddrDetail()));
					
					CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_select_address);
					// A row is checked only when the id is non-empty and equals the row's id; with
					// an empty id no row is checked.
					if (!TextUtils.isEmpty(deliveryAddrId) && deliveryAddrId.equals(itemData.getDeliveryAddrId())) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
				}
			};
			if (mListView != null) {
				mListView.setAdapter(mAdapter);
			}
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onApiFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		switch (tag.getReqId()) {
		case Address_Tag:
			// A failed request still ends the pending state. The old list stays shown.
			isSuccedGetData = true;
			break;

		default:
			break;
		}
	}
		
	public void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
	public void refreshDatas() {
		getAddressList();
	}
	
	public boolean isSuccedGetData() {
		return isSuccedGetData;
	}
	
	public void setSuccedGetData(boolean isSuccedGetData) {
		this.isSuccedGetData = isSuccedGetData;
	}
	
	
	/**
	 * Result of the search dialog. It is used only on success with a callback set, clears the list
	 * selection, and uses position -1 like the location path.
	 */
	@Override
	public void onCallBack(boolean isSucced, DeliveryAddr mAddr) {
		if (isSucced && call != null) {
			deliveryAddrId = "";
			mAdapter.notifyDataSetChanged();
			call.switchAddress(setBackResult(mAddr,SwitchAddressActivity.AddressType.Search,-1), SwitchAddressActivity.AddressType.Search);
			dismiss();
		}
	}
	
	
	public int getMeasuredHeight() {
		return rootView.getMeasuredHeight();
	}
	
	/**
	 * The anchor is used only to find a window: the popup is always placed at the bottom, centered
	 * horizontally, and heigh is not used.
	 */
	public void showAsDropDown(View anchor,int heigh) {
		getMeasuredHeight();
		
		showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		if (mContext != null) {
			// This cast needs mContext to be an Activity. The overlay is added to the decor view
			// once (ARGB 0x4C000000, black at about 30% opacity) and later only shown again, so
			// repeated calls do not stack views.
			ViewGroup viewGroup = (ViewGroup)((Activity)mContext).getWindow().getDecorView();
			if (viewBg == null) {
				viewBg = new View(mContext);
				viewBg.setBackgroundColor(0x4C000000);
				viewBg.setId(viewBgId);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				viewBg.setLayoutParams(params);
				viewGroup.addView(viewBg);
			} else {
				viewBg.setVisibility(View.VISIBLE);
			}
		}
		
		
	}
	
	/**
	 * 开始获取定位数据
	 */
	public  void initLocation() {
		// Needs an Activity context. A fix is used only when it has error code 0 and provider
		// "lbs"; other providers are ignored without any change. A null fix or an error shows
		// "定位失败".
		final LocationUtil mLocationUtil = new LocationUtil((Activity)mContext, new LocationListener() {

			@Override
			public void onLocationChanged(AMapLocation aMapLocation) {
				if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
					if ("lbs".equals(aMapLocation.getProvider())) {
						aMapLocation.getAddress();
						tv_address_location.setText("定位到当前位置");
						mLocationAddr = new DeliveryAddr();
						mLocationAddr.setAddrDetail(aMapLocation.getAddress());
						mLocationAddr.setLat(aMapLocation.getLatitude()+"");
						mLocationAddr.setLng(aMapLocation.getLongitude()+"");
						mLocationAddr.setAreaId(aMapLocation.getAdCode());
						mLocationAddr.setProvince(aMapLocation.getProvince());
						mLocationAddr.setCity(aMapLocation.getCity());
						mLocationAddr.setArea(aMapLocation.getDistrict());
						// The GPS address is the street followed directly by the POI name, with no
						// separator.
						mLocationAddr.setGpsAddr(aMapLocation.getStreet()+aMapLocation.getPoiName());
						mLocationAddr.setMinUnitAddress(aMapLocation.getRoad());
						
					}
				}else {
					tv_address_location.setText("定位失败");
				}
				
			}
		});
		mLocationUtil.startLocation(-1L);
	}


	@Override
	public void dismiss() {
		// The overlay stays in the decor view and is only hidden, so showAsDropDown can reuse it.
		super.dismiss();
		if (viewBg != null) {
			viewBg.setVisibility(View.GONE);
		}
	}
	
}
