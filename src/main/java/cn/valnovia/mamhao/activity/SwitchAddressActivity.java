/*
 * Lets the user pick an address and returns it to the calling screen through setResult and finish.
 * initData requests the saved delivery addresses when memberId is set, and backResults fills the
 * list, rebuilds its header and marks one entry as default. onResume starts a network location
 * request, and its callback builds mLocationAddr for the location row. List and location taps go
 * through setBackResult, the search dialog returns through onCallBack, and a newly added address
 * triggers a fresh fetch. The "position" extra lets a caller reopen the screen with the same entry
 * marked.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.dialog.ChoiceAddressDialog;
import cn.valnovia.mamhao.domain.AllAddress;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.ListViewUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.ArrayList;
import java.util.List;

public class SwitchAddressActivity extends BaseActivity  implements AMapLocationListener, ChoiceAddressDialog.OnForResultCallBack{
	
	/**
	 * Keys for the extras that setBackResult writes into the result Intent.
	 */
	public static final String Address_Tag = "Address";
	public static final String Province_Tag = "province";
	public static final String City_Tag = "city";
	public static final String Area_Tag = "area";
	public static final String GpsAddr_Tag = "gpsAddr";
	public static final String CityId_Tag = "cityId";
	public static final String AreaId_Tag = "areaId";
	public static final String Lng_Tag = "lng";
	public static final String Lat_Tag = "lat";

	public enum AddressType {
		Gps,
		Delivery,
		Search;
	}
	/**
	 * Request codes matched in onActivityResult; a result for Req_Search_City_Tag is passed
	 * straight back to the caller.
	 */
	private static final int Req_Search_City_Tag = 0x3E9;
	private static final int Req_Add_Address_Tag = 0x3EA;
	private LinearLayout mLlSearchAddress;
	private ListView mListView;
	private TextView mTvLocationAddress;
	private ChoiceAddressDialog mDialog;
	private CommonAdapter<DeliveryAddr> mAdapter;
	private LocationManagerProxy mLocationManagerProxy;
	private List<DeliveryAddr> mDeliveryAddrList = new ArrayList<DeliveryAddr>();
	private RelativeLayout mRlAddressLocation;
	/**
	 * Built from the latest accepted location fix; it stays null until then, so taps on the
	 * location row do nothing before a fix arrives.
	 */
	private DeliveryAddr mLocationAddr;
	//标记选中的收货地址
	private int selectPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_switch_address);

		mRlAddressLocation = (RelativeLayout) findViewById(R.id.rl_location);
		mLlSearchAddress = (LinearLayout) findViewById(R.id.ll_search_address);
		mTvLocationAddress = (TextView) findViewById(R.id.tv_address_location);
		mListView = (ListView) findViewById(R.id.common_address_list);

		initTitleBar(getString(R.string.switch_address), Constant.DEFAULT_LEFT_BACK, "");

		mDialog = new ChoiceAddressDialog(SwitchAddressActivity.this, R.style.dialog_re);
		mDialog.setOnForResultCallBack(this);
		
		mLlSearchAddress.setOnClickListener(this);
		
		// A missing "position" extra keeps -1, which leaves the default flags from the server
		// untouched in backResults.
		if (getIntent() != null) {
			selectPosition = getIntent().getIntExtra("position", -1);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 位置 0 是列表头
				if (position >= 1) {
					// The header shifts rows by one, so row 3 maps to index 2; that entry becomes
					// the only one with isDefault 1, and the adapter redraws the checkboxes before
					// the result is sent.
					DeliveryAddr mAddr = mDeliveryAddrList.get(position - 1);
					mAddr.setIsDefault(1);
					for (DeliveryAddr deliveryAddr : mDeliveryAddrList) {
						if (!mAddr.equals(deliveryAddr)) {
							deliveryAddr.setIsDefault(0);
						}
					}
					mAdapter.notifyDataSetChanged();
					setBackResult(mAddr, AddressType.Delivery, position);
				}
			}
		});
		mRlAddressLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The location row passes -1, so setBackResult stores -2 as the "position" extra.
				if (mLocationAddr != null)
				setBackResult(mLocationAddr, AddressType.Gps, -1);

			}
		});
	}

	@Override
	protected void initData() {

		mAdapter = new CommonAdapter<DeliveryAddr>(SwitchAddressActivity.this, mDeliveryAddrList,
				R.layout.item_standard_address) {

			@Override
			public void convert(BaseViewHolder holder, DeliveryAddr itemData, int position, ViewGroup parent) {

				// Joins gpsAddr and addrDetail with a space, turning a null or empty part into "",
				// so two empty parts display a single space.
				holder.setText(
						R.id.tv_address,
						(TextUtils.isEmpty(itemData.getGpsAddr()) ? "" : itemData.getGpsAddr()) + " "
								+ (TextUtils.isEmpty(itemData.getAddrDetail()) ? "" : itemData.getAddrDetail()));

				CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_select_address);
				if (itemData.getIsDefault() == 1) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}

			}

		};
		// Without a memberId no request is made, so the list stays empty and no header is added.
		if (!TextUtils.isEmpty(memberId)) {
			// 获取所有收货地址
			showProgressBar(null);
			myHttpRequest.getRequestData(Constant.URL_GET_ALL_DELIVERY_ADDR, paramsMap, AllAddress.class, this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	private void init() {
		// Runs on every onResume, so a new location request is made each time the screen returns;
		// GPS is turned off and onLocationChanged accepts only "lbs" fixes.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
		mLocationManagerProxy.setGpsEnable(false); 
	}

	@Override
	public <T> boolean backResults(T t) {
		if (super.backResults(t)) {
			if (t instanceof AllAddress) {
				AllAddress allAddr = (AllAddress) t;
				if (allAddr.getData() != null && allAddr.getData().size() > 0) {
					LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// A new header is inflated and added on every non-empty response, and any
					// earlier header is removed first.
					if (headView != null)
						mListView.removeHeaderView(headView);
					headView = 
						mInflater.inflate(R.layout.view_common_delivery_address_header, null);
					mListView.addHeaderView(headView);
				} else {
					if (headView != null)
						mListView.removeHeaderView(headView);
				}
				// setAdapter runs after the header is added or removed, since ListView wraps the
				// adapter together with its headers when the adapter is set.
				mListView.setAdapter(mAdapter);
				mDeliveryAddrList.clear();
				if (allAddr.getData() != null)
					mDeliveryAddrList.addAll(allAddr.getData());
				if (mDeliveryAddrList.size() > 0) {
					findViewById(R.id.list_down).setVisibility(View.VISIBLE);
					
				} else {
					findViewById(R.id.list_down).setVisibility(View.GONE);
				}
				mAdapter.setData(mDeliveryAddrList);
				
				ListViewUtil.setListViewHeightBasedOnChildren(mListView);
				
				//设置默认收货地址
				if (selectPosition >= 0 && selectPosition < mDeliveryAddrList.size()) {
					// selectPosition is a data index, not a row index: with 5 addresses and
					// selectPosition 2 the third address becomes the only default, and values
					// outside 0..4 leave the server's flags as they are.
					DeliveryAddr mAddr = mDeliveryAddrList.get(selectPosition);
					mAddr.setIsDefault(1);
					for (DeliveryAddr deliveryAddr : mDeliveryAddrList) {
						if (!mAddr.equals(deliveryAddr)) {
							deliveryAddr.setIsDefault(0);
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
			return super.backResults(t);
		} else {
			return false;
		}

	}
	/**
	 * Current header view, kept so the next response can remove it before adding a new one and the
	 * list never shows two headers.
	 */
	View headView = null;

	@Override
	protected void processClick(View v) {
		// Closing through the back button sets no result, so the caller receives RESULT_CANCELED.
		switch (v.getId()) {
		case R.id.bt_title_left:
			finish();
			break;
		case R.id.ll_search_address:
			mDialog.show();
			break;
			
		case R.id.tv_add_address:
			startActivityForResult(new Intent(SwitchAddressActivity.this, EditAddress.class), Req_Add_Address_Tag);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int reqeustCode, int resultCode, Intent data) {
		super.onActivityResult(reqeustCode, resultCode, data);
		// Cancelled results are ignored, so backing out of the search or the editor leaves this
		// screen as it was.
		if (resultCode == RESULT_OK) {
			switch (reqeustCode) {
			case Req_Search_City_Tag:
				setResult(RESULT_OK, data);
				finish();
				break;

			case Req_Add_Address_Tag:
				// 新增地址后重新获取地址列表
				showProgressBar(null);
				myHttpRequest.getRequestData(Constant.URL_GET_ALL_DELIVERY_ADDR, paramsMap, AllAddress.class, this);
				break;
			default:
				break;
			}
		}

	}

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
		// Only an error-free fix from the "lbs" provider is used; latitude and longitude are
		// stored as strings, the adcode goes into areaId, and gpsAddr is the street followed
		// directly by the POI name.
		if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0
				&& "lbs".equals(aMapLocation.getProvider())) {
			String desc= aMapLocation.getAddress();
			mTvLocationAddress.setText(desc);

			mLocationAddr = new DeliveryAddr();
			mLocationAddr.setAddrDetail(aMapLocation.getAddress());
			mLocationAddr.setLat(aMapLocation.getLatitude() + "");
			mLocationAddr.setLng(aMapLocation.getLongitude() + "");
			mLocationAddr.setAreaId(aMapLocation.getAdCode());
			mLocationAddr.setProvince(aMapLocation.getProvince());
			mLocationAddr.setCity(aMapLocation.getCity());
			mLocationAddr.setArea(aMapLocation.getDistrict());
			mLocationAddr.setGpsAddr(aMapLocation.getStreet() + aMapLocation.getPoiName());
		}
	}
	
	@Override
	public void onDestroy() {
		stopLocation();// 销毁掉定位
		super.onDestroy();
	}
	/**
	 * Unregisters this listener and releases the proxy; the field is nulled so a second call does
	 * nothing.
	 */
	private void stopLocation() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(SwitchAddressActivity.this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
	}
	
	/**
	 * Adds the address to the Intent that started this activity, so the caller's own extras come
	 * back too. The list handler passes the header-inclusive row, so "position" holds the data
	 * index: row 3 gives 2, which a caller can send back to preselect the same entry.
	 */
	private void setBackResult(DeliveryAddr mAddr, AddressType type, int position){
		Intent intent = getIntent();
		intent.putExtra(GpsAddr_Tag, mAddr.getGpsAddr()).putExtra(Lng_Tag, "" + mAddr.getLng())
								.putExtra(Lat_Tag, "" + mAddr.getLat()).putExtra(CityId_Tag, "")
								.putExtra(AreaId_Tag, "" + mAddr.getAreaId()).putExtra(City_Tag, mAddr.getCity());
		intent.putExtra(Province_Tag, mAddr.getProvince());
		intent.putExtra(Area_Tag, mAddr);
		intent.putExtra("deliveryAddr", mAddr);
		intent.putExtra("position", position - 1);
		setResult(RESULT_OK, intent);
		
		
		finish();
	}

	/**
	 * Returns only the "deliveryAddr" extra in a new Intent, unlike setBackResult; a failed choice
	 * leaves the screen open.
	 */
	@Override
	public void onCallBack(boolean isSucced, DeliveryAddr mAddr) {
		if (isSucced) {
			setResult(RESULT_OK, new Intent().putExtra("deliveryAddr", mAddr));
			finish();
		}
	}

}
