/*
 * Shows one coupon's detail: the coupon passed in the "coupons" intent extra supplies the query
 * parameters, initData sends the detail request, and the response is merged with that coupon
 * before refreshView fills the views. The coupon status decides whether the QR block or a used or
 * expired stamp is shown. The two text rows open CouponsDetailContentActivity with the description
 * or with the scope.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.coupons.CartCoupons;
import cn.valnovia.mamhao.domain.coupons.CartCouponsDetail;
import cn.valnovia.mamhao.fragment.coupons.util.CouponsType;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.LogUtil;
import cn.valnovia.mamhao.utils.ObjectAnalyzer;
import cn.valnovia.mamhao.utils.ObjectIsEmpty;
import cn.valnovia.mamhao.widget.TextLinear;

public class CouponDetailActivity extends BaseActivity{

	/**
	 * Request id matched in both response handlers.
	 */
	private final int QUERRY_DETAIL=0;
	
	/**
	 * Starts as an empty instance in onCreate so processClick can read it before the response
	 * arrives; later replaced by the merged response.
	 */
	CartCouponsDetail couponsDetail;
	
	/**
	 * Coupon from the intent; onResponseSuccess copies its fields over the server's detail.
	 */
	CartCoupons cartcoupons;
	
	TextView tv_coupons_detail_title;
	TextView tv_coupons_detail_subtitle;
	TextView tv_coupons_detail_valuedate;
	TextView tv_coupons_detail_qrcode;
	TextView tv_coupons_detail_remark;
	ImageView iv_coupons_state;
	ImageView iv_coupons_detail_logo;
	ImageView iv_coupons_detail_qrcode;
	TextLinear descTL;
	TextLinear toDetailTL;
	
	private LinearLayout linear_coupons_qrcode;
	/**
	 * Screen width in pixels, used to size the QR image.
	 */
	private int width;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		width=CommonUtils.getScreenSize(this)[0];
		
		couponsDetail=new CartCouponsDetail();
		initTitleBar("卡券", Constant.DEFAULT_LEFT_BACK, null);
	}
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_coupons_detail);
		tv_coupons_detail_title=(TextView) findViewById(R.id.tv_coupons_detail_title);
		linear_coupons_qrcode=(LinearLayout) findViewById(R.id.linear_coupons_qrcode);
		tv_coupons_detail_subtitle=(TextView) findViewById(R.id.tv_coupons_detail_subtitle);
		tv_coupons_detail_valuedate=(TextView) findViewById(R.id.tv_coupons_detail_valuedate);
		tv_coupons_detail_qrcode=(TextView) findViewById(R.id.tv_coupons_detail_qrcode);
		tv_coupons_detail_remark=(TextView) findViewById(R.id.tv_coupons_detail_remark);
		iv_coupons_detail_logo=(ImageView) findViewById(R.id.iv_coupons_detail_logo);
		iv_coupons_detail_qrcode=(ImageView) findViewById(R.id.iv_coupons_detail_qrcode);
		iv_coupons_state=(ImageView) findViewById(R.id.iv_coupons_state);
		toDetailTL=(TextLinear) findViewById(R.id.tv_coupons_detail_todetail);
		descTL=(TextLinear) findViewById(R.id.tv_coupons_detail_valiable);
		
		toDetailTL.setOnClickListener(this);
		descTL.setOnClickListener(this);
	}
	
	private void refreshView(){
		couponsDetail=(CartCouponsDetail) ObjectIsEmpty.isEmpty(couponsDetail, CartCouponsDetail.class);
		tv_coupons_detail_title.setText(couponsDetail.getTitle());
		tv_coupons_detail_subtitle.setText(couponsDetail.getSubTitle());
		// The range is set only when both ends are present; otherwise the text from the layout
		// stays.
		if(!TextUtils.isEmpty(couponsDetail.getBeginDate())&&!TextUtils.isEmpty(couponsDetail.getEndDate())){
			tv_coupons_detail_valuedate.setText("有效期："+couponsDetail.getBeginDate()+"-"+couponsDetail.getEndDate());
		}
		tv_coupons_detail_qrcode.setText(couponsDetail.getQrcode());
		
		// Awaiting use shows the QR block with no stamp; expired and used hide the QR block and
		// show their own stamp image.
		CouponsType type=CouponsType.initCouponsStatus(couponsDetail.getStatus());
		if(type==CouponsType.WIATUSE){
			iv_coupons_state.setVisibility(View.GONE);
			linear_coupons_qrcode.setVisibility(View.VISIBLE);
		}else if(type==CouponsType.WXPIRE){
			iv_coupons_state.setVisibility(View.VISIBLE);
			iv_coupons_state.setImageResource(R.drawable.coupons_img_yiguoqi_3x);
			linear_coupons_qrcode.setVisibility(View.GONE);
		}else if(type==CouponsType.USED){
			iv_coupons_state.setVisibility(View.VISIBLE);
			iv_coupons_state.setImageResource(R.drawable.coupons_img_yishiyong_3x);
			linear_coupons_qrcode.setVisibility(View.GONE);
		}else{
			linear_coupons_qrcode.setVisibility(View.GONE);
			// Any other status hides the QR block, and validType chooses the text: 0 keeps the
			// begin-end range, any other value shows the getDayDelay day count.
			if(couponsDetail.getValidType()==0){
				if(!TextUtils.isEmpty(couponsDetail.getBeginDate())&&!TextUtils.isEmpty(couponsDetail.getEndDate())){
					tv_coupons_detail_valuedate.setText("有效期："+couponsDetail.getBeginDate()+"-"+couponsDetail.getEndDate());
				}
			}else{
				tv_coupons_detail_valuedate.setText("领取后"+couponsDetail.getDayDelay()+"天之内有效");
			}
			
		}
		
		// The QR view is a square of width minus 140dp with 70dp side margins, so it sits centred;
		// e.g. 1080px wide at density 3 gives 1080-420 = 660px. It is sized only when the block is
		// visible and a code exists.
		if(linear_coupons_qrcode.getVisibility()==View.VISIBLE&&!TextUtils.isEmpty(couponsDetail.getQrcode())){
			LinearLayout.LayoutParams mLayoutParams=(LinearLayout.LayoutParams) iv_coupons_detail_qrcode.getLayoutParams();
			mLayoutParams.width=width-CommonUtils.dip2px(this, 140);
			mLayoutParams.height=width-CommonUtils.dip2px(this, 140);
			mLayoutParams.setMargins(CommonUtils.dip2px(this, 70),CommonUtils.dip2px(this, 15), CommonUtils.dip2px(this, 70), 0);
			iv_coupons_detail_qrcode.setLayoutParams(mLayoutParams);
			iv_coupons_detail_qrcode.setPadding(0, 0, 0, 0);
			// The bitmap is made at full screen width; CENTER_CROP scales it to fill the smaller
			// view and crops any overflow.
			iv_coupons_detail_qrcode.setImageBitmap(CommonUtils.Create2QR(couponsDetail.getQrcode(),width));
			iv_coupons_detail_qrcode.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		
	}
	
	@Override
	protected void initData() {
		BeanRequest<CartCouponsDetail, DefaultMamahaoServerError> req=new BeanRequest<CartCouponsDetail, DefaultMamahaoServerError>
		(context, Constant.QUERY_CARTCOUPONS_DETAIL, this, CartCouponsDetail.class);
		// Starts as an empty CartCoupons that is replaced by the "coupons" extra whenever an
		// intent exists.
		cartcoupons=new CartCoupons();
		if(getIntent()!=null)
			cartcoupons=(CartCoupons) getIntent().getSerializableExtra("coupons");
		cartcoupons=(CartCoupons) ObjectIsEmpty.isEmpty(cartcoupons, CartCoupons.class);
		
		req.setParam("templateId", cartcoupons.getTemplateId());
		req.setParam("qrcode", cartcoupons.getQrcode());
		req.setParam("ticketId", cartcoupons.getTicketId());
		req.setParam("voucherId", cartcoupons.getVoucherId());
		// Appending an empty string passes the source to setParam as text.
		req.setParam("source", cartcoupons.getSource()+"");
		addRequestQueue(req, QUERRY_DETAIL);
		
	}

	@Override
	protected void processClick(View v) {
		// Every target gets the "desc" extra; "type" 0 opens the description, while 1 also carries
		// the scope rendered by ObjectAnalyzer.toString.
		Intent intent=new Intent();
		intent.putExtra("desc", couponsDetail.getDetailDesc());
		switch (v.getId()) {
		case R.id.bt_title_left:
			finish();
			break;
		case R.id.tv_coupons_detail_todetail:
			intent.setClass(this, CouponsDetailContentActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.tv_coupons_detail_valiable:
			intent.putExtra("type", 1);
			intent.putExtra("scope", ObjectAnalyzer.toString(couponsDetail.getScope()));
			intent.setClass(this, CouponsDetailContentActivity.class);
			startActivity(intent);
			LogUtil.d("scope---->:"+ObjectAnalyzer.toString(couponsDetail.getScope()));
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		// A failed query runs only the parent handling, so the views keep their layout text.
		switch (tag.getReqId()) {
		case QUERRY_DETAIL:
			
			break;
		}
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case QUERRY_DETAIL:
			couponsDetail=(CartCouponsDetail) data;
			// A null response becomes an empty detail so the merge below can proceed.
			couponsDetail=couponsDetail==null?new CartCouponsDetail():couponsDetail;
			// The description comes from the passed coupon only when its source is 2; the QR code,
			// ticket, source, dates, titles and status always come from it, overriding the
			// server's values.
			if(cartcoupons.getSource()==2)
				couponsDetail.setDetailDesc(cartcoupons.getDetailDesc());
			couponsDetail.setQrcode(cartcoupons.getQrcode());
			couponsDetail.setTicketId(cartcoupons.getTicketId());
			couponsDetail.setSource(cartcoupons.getSource());
			couponsDetail.setBeginDate(cartcoupons.getBeginDate());
			couponsDetail.setEndDate(cartcoupons.getEndDate());
			couponsDetail.setTitle(cartcoupons.getTitle());
			couponsDetail.setSubTitle(cartcoupons.getSubTitle());
			couponsDetail.setStatus(cartcoupons.getStatus());
			refreshView();
			break;
		}
	}
	
}
