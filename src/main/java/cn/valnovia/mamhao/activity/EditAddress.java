/*
 * Add-or-edit form for a delivery address. initData picks the mode from the "deliveryAddr" extra:
 * without it the screen adds a new address through the add URL; with it the fields are prefilled
 * and the update URL is kept. The region comes from ChoiceAddressDialog through onCallBack, which
 * sets the area id, coordinates and names and clears the street. The street comes from
 * SearchStreetActivity under request 101. The finish button validates the form and sends
 * paramsMap. On success, backResults fills deliveryAddr and returns it to the caller with
 * RESULT_OK.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.dialog.ChoiceAddressDialog;
import cn.valnovia.mamhao.domain.AddAddr;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.MyEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *    to do : 编辑地址
 */
public class EditAddress extends BaseActivity implements ChoiceAddressDialog.OnForResultCallBack {
	
	//  联系人name
    private MyEditText edit_address_name;		                    
    //  联系人手机号							   
    private MyEditText edit_address_phone;
    //  所在街道
    private TextView edit_street_location;
    //  所在区域
    private TextView edit_address_location;                    	
    //  选择所在地区的指示符
    private TextView icon_address_location;
    //  选择所在街道的指示符
    private TextView icon_street_location;
    //  联系人详细地址
    private MyEditText edit_address_detail_address;			
    //设为默认地址
    private CheckBox edit_address_checkbox;							

    //  请求url
    private String url = Constant.URL_UPDATE_ADDRESS;
    //  收货地址id，修改地址时才有
    private String deliveryAddrId;
    //  用户姓名
    private String name;
    //  用户手机号
    private String phone;
    //  省市区街道详细地址
    private String gpsAddr;
    //  用户详细地址
    private String detailAddr;
    //  区
    private String area;
    //   省
    private String province;
    //  市
    private String city;
    //  区id
    private String  areaId;
    //   纬度
    private String lat;
    //  经度
    private String lng;
    //  地址收货详细对象
    private DeliveryAddr deliveryAddr;
    
	//选择地区弹出框
	private ChoiceAddressDialog mDialog;
    
	/* (non-Javadoc)
	 * @see cn.valnovia.mamhao.base.BaseActivity#initView()
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.edit_address);
		initTitleBar(getString(R.string.edit_address), Constant.DEFAULT_LEFT_BACK,getString(R.string.finish));
		
		edit_address_name = (MyEditText) findViewById(R.id.edit_address_name);
		edit_address_phone = (MyEditText) findViewById(R.id.edit_address_phone);
		edit_address_location = (TextView) findViewById(R.id.edit_address_location);
		icon_address_location = (TextView) findViewById(R.id.icon_address_location);
		edit_street_location = (TextView) findViewById(R.id.edit_street_location);
		icon_street_location = (TextView) findViewById(R.id.icon_street_location);
		edit_address_detail_address = (MyEditText) findViewById(R.id.edit_address_detail_address);
		edit_address_checkbox = (CheckBox) findViewById(R.id.edit_address_checkbox);
		
		edit_address_name.cursorManager(this);
		edit_address_phone.cursorManager(this);
		edit_address_detail_address.cursorManager(this);
		
		// Registering the callback is what routes the dialog's confirmed selection into
		// onCallBack.
		mDialog = new ChoiceAddressDialog(this,R.style.dialog_re);
		mDialog.setOnForResultCallBack(this);
		
		edit_address_location.setOnClickListener(this);
		icon_address_location.setOnClickListener(this);
		edit_street_location.setOnClickListener(this);
		icon_street_location.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see cn.valnovia.mamhao.base.BaseActivity#initData()
	 */
	@Override
	protected void initData() {
		
		//  修改地址或增加地址
		if(getIntent().getSerializableExtra("deliveryAddr") == null){
			
			// Add mode starts from an empty object, which backResults fills only after the server
			// accepts the address.
			deliveryAddr = new DeliveryAddr();
			title_name.setText(getString(R.string.add_address));
			url = Constant.URL_ADD_NEW_ADDRESS;			
			edit_address_location.setText(getString(R.string.please_choose_street));			
			edit_address_location.setTextColor(getResources().getColor(R.color.common_color_white_gray));

			// In add mode the default checkbox is preset from the "isTrue" extra, which falls back
			// to false.
			edit_address_checkbox.setChecked(getIntent().getBooleanExtra("isTrue", false));
		}else{
			
			// In edit mode the ids and coordinates are copied into fields because processClick
			// sends these fields, not widget text. Without this, saving an unchanged region would
			// submit empty values.
			deliveryAddr = (DeliveryAddr) getIntent().getSerializableExtra("deliveryAddr");
			
			deliveryAddrId = deliveryAddr.getDeliveryAddrId();
			gpsAddr 	   = deliveryAddr.getGpsAddr();
			areaId 	   	   = deliveryAddr.getAreaId();
			lng 	  	   = deliveryAddr.getLng();
			lat 		   = deliveryAddr.getLat();
			
			edit_address_name.setText(deliveryAddr.getConsignee());                  
			// Each setSelection puts the cursor after the prefilled text. Each one needs the
			// stored consignee, phone and detail to be non-null.
			edit_address_name.setSelection(deliveryAddr.getConsignee().length());
			edit_address_phone.setText(deliveryAddr.getPhone());
			edit_address_phone.setSelection(deliveryAddr.getPhone().length());
			edit_address_location.setText(deliveryAddr.getProvince() + deliveryAddr.getCity() +deliveryAddr.getArea());
			edit_street_location.setText(gpsAddr);
			edit_address_detail_address.setText(deliveryAddr.getAddrDetail());
			edit_address_detail_address.setSelection(deliveryAddr.getAddrDetail().length());
	
			// Any nonzero isDefault ticks the box; for example 1 checks it and 0 leaves it clear.
			edit_address_checkbox.setChecked(!(deliveryAddr.getIsDefault() == 0));
		}
	}

	/* (non-Javadoc)
	 * @see cn.valnovia.mamhao.base.BaseActivity#processClick(android.view.View)
	 */
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_right:
			// Checks run in order: name, phone present, phone format, detail, then region and
			// street. The first failure shows its toast and returns before any request is built.
			name = edit_address_name.getText().toString().trim();
			if(TextUtils.isEmpty(name)){
				showToast(getString(R.string.input_name));
				return;
			}
			phone = edit_address_phone.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				showToast(getString(R.string.input_phone));
				return;
			}
			if(!isPhone(phone)){
				showToast(getString(R.string.input_legal_phone));
				return;
			}
			detailAddr = edit_address_detail_address.getText().toString().trim();
			if(TextUtils.isEmpty(detailAddr)){
				showToast(getString(R.string.input_detail_addr));
				return;
			}
			
			// The street text is cleared whenever a new region is chosen, so this check forces a
			// new street pick after every region change.
			if(TextUtils.isEmpty(gpsAddr) || TextUtils.isEmpty(edit_street_location.getText().toString())){
				showToast(getString(R.string.please_choose_street));
				return;
			}
			
			// The id exists only in edit mode or after a successful add; sending it makes the
			// request change that address rather than create one.
			if(!TextUtils.isEmpty(deliveryAddrId)){
				paramsMap.put("deliveryAddrId", deliveryAddrId);
			}
			
			// paramsMap is shared through BaseActivity, and each put replaces any value left from
			// an earlier tap.
			showProgressBar(null);
			paramsMap.put("memberId", memberId);
			paramsMap.put("areaId",areaId);
			paramsMap.put("addrDetail",detailAddr);                                         
			paramsMap.put("consignee",name);
			paramsMap.put("phone",phone);
			// The same number is sent as both "phone" and "telephone".
			paramsMap.put("telephone",phone);
			// The checkbox is sent as "1" when checked and "0" when not.
			paramsMap.put("isDefault", edit_address_checkbox.isChecked()?"1":"0");
			paramsMap.put("lng", lng);
			paramsMap.put("lat", lat);
			// The "gpsAddr" parameter takes the street text, while the gpsAddr field holds the
			// region text.
			paramsMap.put("gpsAddr", edit_street_location.getText().toString());
			myHttpRequest.getRequestData(url, paramsMap, AddAddr.class, this);
			break;
		//  选择地址
		case R.id.icon_address_location:
		case R.id.edit_address_location:
			mDialog.show();
			break;
		//  选择街道
		case R.id.edit_street_location:
		case R.id.icon_street_location:
			//  如果没选择区域，弹toast
			if(TextUtils.isEmpty(edit_address_location.getText().toString())){
				showToast("请选择省市区");
				return;
			}
			startActivityForResult(new Intent(this,SearchStreetActivity.class).putExtra("areaId", areaId).putExtra("gpsAddr", edit_address_location.getText().toString()), 101);
			break;
		}
	}
	
	/**
	 * to do :是否是电话号码 <br>
	 * @param input
	 * @return
	 */
	private boolean isPhone(String input) {
		// This accepts an optional leading 0, then 1 and ten more digits. For example,
		// "10000000000" (11 digits) and "010000000000" (12 digits) match, but a 10-digit number
		// does not.
		String regex = "^0?1[0-9]{10}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> boolean backResults(T t) {
		// The finish button is enabled again whether or not the base class accepts the
		// response.
		if(!super.backResults(t)){
			bt_title_right.setEnabled(true);
			return false;
		}else{
			bt_title_right.setEnabled(true);
			if(t instanceof AddAddr){
				AddAddr mAddAddr = (AddAddr) t;
				if("200".equals(mAddAddr.getSuccess_code())){
					
					deliveryAddrId = mAddAddr.getDeliveryAddrId();
					// This flag records that the user now has at least one delivery address.
					SharedPreference.saveToSP(context, "hasReceiveAddrs", true);
					deliveryAddr.setDeliveryAddrId(deliveryAddrId);
					deliveryAddr.setConsignee(name);
					deliveryAddr.setPhone(phone);
					deliveryAddr.setAddrDetail(detailAddr);
					deliveryAddr.setGpsAddr(gpsAddr);
					deliveryAddr.setAreaId(areaId);
					deliveryAddr.setLat(lat);
					deliveryAddr.setLng(lng);
					// Province, city and area are set only when a region was picked in this
					// session; otherwise the values already in the passed-in object stay.
					if(!TextUtils.isEmpty(province)){
						deliveryAddr.setProvince(province);
					}
					if(!TextUtils.isEmpty(area)){
						deliveryAddr.setArea(area);
					}
					if(!TextUtils.isEmpty(city)){
						deliveryAddr.setCity(city);
					}
					// Only an address marked as default is written to SharedPreference.
					if(edit_address_checkbox.isChecked()){
						//保存到SP，标识默认地址保存
						SharedPreference.saveAddrData(context, deliveryAddr);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("deliveryAddr", deliveryAddr);
					
					// The result reuses the launching intent, with its "deliveryAddr" extra
					// replaced by the updated object.
					setResult(RESULT_OK, getIntent().putExtras(bundle));
					
					finish();
				}
			}else{
				// A response that is neither an AddAddr nor a non-empty string shows the failure
				// toast; either way true is returned.
				if(t instanceof String && TextUtils.isEmpty((String)t))
					showToast(getString(R.string.operate_fail));
				return true;
			}
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, such as from a cancelled search, is ignored. resultCode is not checked.
		if (data != null) {
			if (requestCode == 101) {
				lng = data.getStringExtra("lng");
				lat = data.getStringExtra("lat");
				edit_street_location.setText(data.getStringExtra("street"));
				edit_street_location.setTextColor(getResources().getColor(R.color.common_color_gray));
				
				// Focus moves to the detail field, the next field to fill after the street.
				edit_address_detail_address.requestFocus();
			}
		}
	}

	@Override
	public void onCallBack(boolean isSucced,DeliveryAddr mAddr) {
		
		// A failed or empty selection leaves every field unchanged.
		if(isSucced && mAddr != null){
			gpsAddr = mAddr.getGpsAddr();
			lng = mAddr.getLng();
			lat = mAddr.getLat();
			areaId = mAddr.getAreaId();
			city = mAddr.getCity();
			province = mAddr.getProvince();
			area = mAddr.getArea();
			
			edit_address_location.setText(gpsAddr);
			
			//  点击确定时，把街道置空
			edit_street_location.setText("");
			
			edit_address_location.setTextColor(getResources().getColor(R.color.common_color_gray));
		}
	}
}
