/*
 * Dialog-styled activity that shows either a delivery person's details or a shop's details, chosen
 * by the "deliveryId" intent extra. For 1 it requests delivery info by "orderNo"; for 2 (also the
 * default) it requests shop info by "shopId". CommonHttpRequest calls backResults with the result:
 * a typed result fills the text views and hides the mask, and a String shows the no-data view.
 * Tapping the no-data view hides it and sends the same request again. The phone number from the
 * last result is used for the call button, and cancel and back both close with a fade.
 */
package cn.valnovia.mamhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.DeliveryInfo;
import cn.valnovia.mamhao.domain.DeliveryShopInfo;
import cn.valnovia.mamhao.utils.CommonHttpRequest;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.HttpResCallBack;

import java.util.HashMap;
import java.util.Map;

public class LookShopInfoDialog extends Activity implements View.OnClickListener, HttpResCallBack  {

	private TextView alert_shop_info_name;
	private TextView alert_shop_info_addr;
	private TextView alert_shop_info_workday;
	private TextView alert_shop_info_weekday;
	private TextView alert_shop_info_phone;
	/**
	 * Set only in backResults, from whichever result arrived last.
	 */
	private String phone;
	/**
	 * Covers the content until a DeliveryShopInfo or DeliveryInfo result arrives; a String result
	 * leaves it visible.
	 */
	private RelativeLayout alert_shop_info_mask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_shop_info_dialog);
		initView();
		initDatas();
	}

	private void initView() {
		alert_shop_info_name = (TextView) findViewById(R.id.alert_shop_info_name);
		alert_shop_info_addr = (TextView) findViewById(R.id.alert_shop_info_addr);
		alert_shop_info_workday = (TextView) findViewById(R.id.alert_shop_info_workday);
		alert_shop_info_weekday = (TextView) findViewById(R.id.alert_shop_info_weekday);
		alert_shop_info_phone = (TextView) findViewById(R.id.alert_shop_info_phone);
		alert_shop_info_mask = (RelativeLayout) findViewById(R.id.alert_shop_info_mask);
		tv_shop_addr = (TextView) findViewById(R.id.tv_shop_addr);
		tv_shop_time = (TextView) findViewById(R.id.tv_shop_time);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		
		alert_shop_info_bt = (Button) findViewById(R.id.alert_shop_info_bt);
		alert_shop_info_bt.setOnClickListener(this);
		alert_shop_info_phone.setOnClickListener(this);
		tv_nodata.setOnClickListener(this);
	}
	private TextView tv_shop_addr;
	private TextView tv_shop_time;
	private TextView tv_nodata;
	private Button alert_shop_info_bt;
	private void initDatas() {
		if(getIntent()!=null){
			// Defaults to 2, so a missing extra shows shop info; any value other than 1 or 2 sends
			// no request and leaves the mask up.
			int deliveryId=getIntent().getIntExtra("deliveryId", 2);
			switch (deliveryId) {
			case 1:
				tv_shop_addr.setText("配送人：");
				tv_shop_time.setText("预计送达时间：");
				// The delivery layout uses the workday line for the arrival time and has no second
				// line, so the rest-day view is hidden.
				alert_shop_info_weekday.setVisibility(View.GONE);
				Map<String, String> paramsMap1 = new HashMap<String, String>();
				paramsMap1.put("orderNo", getIntent().getStringExtra("orderNo"));
				CommonHttpRequest myHttpRequest1 = new CommonHttpRequest(this);
				myHttpRequest1.getRequestData( Constant.URL_LOOK_DELIVERY_INFO, paramsMap1, DeliveryInfo.class, this);
				break;
			case 2:
				tv_shop_addr.setText("门店地址：");
				tv_shop_time.setText("营业时间：");
				alert_shop_info_weekday.setVisibility(View.VISIBLE);
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("shopId", getIntent().getStringExtra("shopId"));
				CommonHttpRequest myHttpRequest = new CommonHttpRequest(this);
				myHttpRequest.getRequestData( Constant.URL_LOOK_SHOP_INFO, paramsMap, DeliveryShopInfo.class, this);
				break;
			default:
				break;
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alert_shop_info_phone://电话
			// ACTION_CALL starts the call directly rather than opening the dialer.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
			break;
		case R.id.alert_shop_info_bt://取消
			finish();
			// Called right after finish so the closing animation is a fade, matching
			// onBackPressed.
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.tv_nodata:
			// Retry after a no-data result: hides the no-data view and repeats the same deliveryId
			// branch and request as initDatas.
			if(getIntent()!=null){
				tv_nodata.setVisibility(View.GONE);
				int deliveryId=getIntent().getIntExtra("deliveryId", 2);
				switch (deliveryId) {
				case 1:
					tv_shop_addr.setText(getString(R.string.shop_people));
					tv_shop_time.setText(getString(R.string.shop_arrivetime));
					alert_shop_info_weekday.setVisibility(View.GONE);
					Map<String, String> paramsMap1 = new HashMap<String, String>();
					paramsMap1.put("orderNo", getIntent().getStringExtra("orderNo"));
					CommonHttpRequest myHttpRequest1 = new CommonHttpRequest(this);
					myHttpRequest1.getRequestData( Constant.URL_LOOK_DELIVERY_INFO, paramsMap1, DeliveryInfo.class, this);
					break;
				case 2:
					tv_shop_addr.setText(getString(R.string.shop_addr));
					tv_shop_time.setText(getString(R.string.open_time));
					alert_shop_info_weekday.setVisibility(View.VISIBLE);
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("shopId", getIntent().getStringExtra("shopId"));
					CommonHttpRequest myHttpRequest = new CommonHttpRequest(this);
					myHttpRequest.getRequestData( Constant.URL_LOOK_SHOP_INFO, paramsMap, DeliveryShopInfo.class, this);
					break;
				default:
					break;
				}
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	@Override
	public <T> boolean backResults(T t) {
		if(t instanceof DeliveryShopInfo){
			alert_shop_info_mask.setVisibility(View.GONE);
			DeliveryShopInfo deliveryShopInfo = (DeliveryShopInfo) t;
			alert_shop_info_name.setText(deliveryShopInfo.getShopName());
			alert_shop_info_addr.setText(deliveryShopInfo.getAddr());
			alert_shop_info_workday.setText(getString(R.string.work_day)+"  "+deliveryShopInfo.getWorkTime());
			alert_shop_info_weekday.setText(getString(R.string.rest_day)+"  "+deliveryShopInfo.getHoliday());
			phone=deliveryShopInfo.getTelephone();
			alert_shop_info_phone.setText(phone);
		}else if(t instanceof DeliveryInfo){
			alert_shop_info_mask.setVisibility(View.GONE);
			DeliveryInfo deliveryInfo=(DeliveryInfo) t;
			// For delivery, the name view holds the shop name, and the address view holds the
			// delivery staff name under the "配送人" label.
			alert_shop_info_name.setText(deliveryInfo.shopName);
			alert_shop_info_addr.setText(deliveryInfo.deliveryStaff);
			alert_shop_info_workday.setText("预计"+deliveryInfo.arriveTime+"点前送达");
			SpannableStringBuilder spanText = new SpannableStringBuilder(alert_shop_info_workday.getText().toString());  
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			// Colours only the time inside "预计…点前送达": the prefix "预计" is two characters, so the
			// span starts at 2. For arriveTime "18" the text is "预计18点前送达" and the span covers
			// indices 2 to 4, which is "18".
			spanText.setSpan(redSpan, 2, 2+deliveryInfo.arriveTime.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
			alert_shop_info_workday.setText(spanText); 
			phone=deliveryInfo.phone;
			alert_shop_info_phone.setText(phone);
		}else if(t instanceof String){
			// A String result means no data could be shown; the no-data view doubles as the retry
			// button.
			tv_nodata.setVisibility(View.VISIBLE);
		}
		return true;
	}

}
