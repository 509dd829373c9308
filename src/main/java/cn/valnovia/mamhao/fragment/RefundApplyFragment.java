/*
 * Builds and runs a refund-application form inside the MyOrderRefund activity. The constructor
 * copies amounts, delivery way and refund causes from a RefundAccount, and initView turns them
 * into labels and spinners whose picks land in refundCause, caseId, refundWay and deliveryAddrId.
 * Submitting validates the form with isCheck, then PhotoAsyncTask re-encodes and uploads the
 * chosen pictures off the main thread and reports through mHandler into backResults. That path
 * either calls httpshenqing directly or first runs the address check, whose CHECKADDRESS response
 * submits only when its tag carries true. Pictures chosen elsewhere reach the grid through a
 * broadcast receiver that is registered in initView and removed in onDestroyView.
 */
package cn.valnovia.mamhao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ConfirmAddress;
import cn.valnovia.mamhao.activity.EditAddress;
import cn.valnovia.mamhao.activity.MyOrder;
import cn.valnovia.mamhao.activity.MyOrderRefund;
import cn.valnovia.mamhao.activity.PickNativePics;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.dialog.RefundNoticeDialog;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.refund.RefundAccount;
import cn.valnovia.mamhao.domain.refund.RefundCase;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.BitmapUtils;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.FileUtils;
import cn.valnovia.mamhao.utils.ShowNativePics;
import cn.valnovia.mamhao.utils.UploadOSSFile;

import com.android.volley.Request;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must be a MyOrderRefund, because onAttach casts to it and progress, toasts and
 * navigation all go through that reference.
 */
@SuppressLint("NewApi") public class RefundApplyFragment extends BaseFragment{
	private TextView tv_refund_amount;
	private TextView tv_refund_refundway;
	private TextView tv_refund_apply_content;
	private TextView tv_refund_apply_code;
	private EditText et_refund_remind;
	private EditText et_refund_address;
	private EditText et_refund_reason;
	private Spinner sp_refund_reason, sp_refund_type;
	private ArrayAdapter refundCauseSPAdapter;
	private ArrayAdapter refundTypeSPAdapter;
	private String refundCause;
	private String refundWay;
	
	/**
	 * A one-element placeholder, so the reason spinner and index 0 have an entry when the account
	 * has no causes; the constructor replaces it with one description per RefundCase, in the same
	 * order as refundCauseS.
	 */
	private String[] refundCauseData = new String[]{""};
	/**
	 * Three return-way labels used when deliveryWay is "2"; refundTypeDataTwo holds the two labels
	 * used when the account allows a shift.
	 */
	private String[] refundTypeData;
	private String[] refundTypeDataTwo;

	private Button commitBtn;
	DeliveryAddr deliveryAddr;
	
	private MyOrderRefund myOrderRefund;
	
	private MyBroadCastReceiver mMyReceiver;
	private IntentFilter mIntentFilter = new IntentFilter();
	
	private String uploadedImgs = "";
	private int photoCount = 0;
	
	private GridView photos_gridview;
	private ShowNativePics showNativePics;
	
	private RefundAccount mRefundAccount;
	
	/**
	 * Sent as refundType; the full constructor sets it to 1, and the no-arg constructor leaves it
	 * at 0.
	 */
	private int refundFlag;
	
	
	private String orderNo,itemId;
	
	/**
	 * Comes from the account's default address when isPos, or from the address screen's result; it
	 * is sent as addrId to both the address check and the final submit.
	 */
	String deliveryAddrId ;
	
	/**
	 * Id of the selected RefundCase, sent as causeId only when not empty.
	 */
	private String caseId = "";

	double price;
	/**
	 * String form of the account's delivery way, so that a value of 2 becomes "2" for the string
	 * comparisons below.
	 */
	private String deliveryWay;
	boolean isHaveAddr;
	boolean isPos; 
	private List<RefundCase> refundCauseS;
	/**
	 * Upper bound on voucher pictures; the grid keeps one extra slot for the add button.
	 */
	private int picsLimit = 9;
	
	public RefundApplyFragment() {
		
	}
	/**
	 * Copies everything from the account up front, because initView reads these fields rather than
	 * the account for price, delivery way and causes; a null or empty cause list keeps the
	 * placeholder array.
	 */
	public RefundApplyFragment(RefundAccount mRefundAccount,String orderNo,String itemId) {
		this.orderNo=orderNo;
		this.itemId=itemId;
		this.mRefundAccount = mRefundAccount;
		if(mRefundAccount!=null){
			price=mRefundAccount.getPrice();
			deliveryWay=mRefundAccount.getDeliveryWay()+"";
			isHaveAddr=mRefundAccount.isHaveAddr();
			isPos=mRefundAccount.isPos();
			refundCauseS = mRefundAccount.getRefundCase();
			if(refundCauseS!=null&&refundCauseS.size()>0){
				refundCauseData = new String[refundCauseS.size()];
				for (int i = 0; i < refundCauseS.size(); i++) {
					refundCauseData[i] = refundCauseS.get(i).getDes();
				}
			}
		}
		refundFlag = 1;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_refund_apply, container, false);
		
		// Labels get two leading spaces for spinner display; they are built here rather than in
		// the constructor because getResources needs the fragment to be attached.
		refundTypeData = new String[]{"  "+getResources().getString(R.string.refund_type_store), "  "+getResources().getString(R.string.refund_type_self), "  "+getResources().getString(R.string.refund_type_logistic)};
		refundTypeDataTwo = new String[]{"  "+getResources().getString(R.string.refund_type_store_new), "  "+getResources().getString(R.string.refund_type_logistic_new)};
		
		//注册广播接收器
		mMyReceiver = new MyBroadCastReceiver();
		// The action must match the one tested in MyBroadCastReceiver.onReceive; registration is
		// paired with unregisterReceiver in onDestroyView.
		mIntentFilter.addAction("com.momhao.refresh.photo");
		getActivity().registerReceiver(mMyReceiver, mIntentFilter);

		tv_refund_amount = (TextView) view.findViewById(R.id.tv_refund_amount);
		tv_refund_refundway = (TextView) view.findViewById(R.id.tv_refund_refundway);
		tv_refund_apply_content = (TextView) view.findViewById(R.id.tv_refund_apply_content);
		tv_refund_apply_code = (TextView) view.findViewById(R.id.tv_refund_apply_code);
		et_refund_remind = (EditText) view.findViewById(R.id.et_refund_remind);
		et_refund_address = (EditText) view.findViewById(R.id.et_refund_address);
		et_refund_reason = (EditText) view.findViewById(R.id.et_refund_reason);
		sp_refund_reason = (Spinner) view.findViewById(R.id.sp_refund_reason);
		sp_refund_type = (Spinner) view.findViewById(R.id.sp_refund_type);
		LinearLayout ll_sp_refund_type = (LinearLayout) view.findViewById(R.id.ll_sp_refund_type);
		photos_gridview = (GridView) view.findViewById(R.id.photos_gridview);
		
		// For isPos orders the address field is shown and prefilled from the default address,
		// joining province, city, area, GPS address and detail with no separators.
		if(isPos){
			et_refund_address.setVisibility(View.VISIBLE);
			if(mRefundAccount.getDefaultAddr()!=null){
				et_refund_address.setText(mRefundAccount.getDefaultAddr().getPrv()+mRefundAccount.getDefaultAddr().getCity()+mRefundAccount.getDefaultAddr().getArea()+mRefundAccount.getDefaultAddr().getGpsAddr()+mRefundAccount.getDefaultAddr().getAddrDetail());
				deliveryAddrId=mRefundAccount.getDefaultAddr().getDeliveryAddrId();
			}
			view.findViewById(R.id.linear_address_inputkey).setVisibility(View.VISIBLE);
		}
		
		
		//包含运费的
		String isContainMailPrice="";
		// Shipping note that is appended after the cash amount in the amount label.
		if(mRefundAccount.isContainMailPrice()){
			isContainMailPrice="(含运费)+";
		}
		int payType = mRefundAccount.getType();
		String pointStr;
		String refundPriceInfo = "";
		String refundContent = "";
		
		
		// Cases 1 to 4 all fall through to default, so every pay type builds the text the same
		// way; payType only picks the icon further down.
		switch (payType) {
		case 1:// alipay
		case 2:// unionpay
		case 3:// wxpay
		case 4:
		default:
			pointStr = "";
			String mBeansContent="";
			String gbPointContent="";
			String mcPointContent="";
			// Each positive point balance adds an entry ending in "、". For example Mbean 10, GB 0
			// and MC 5 give "10妈豆、5MC积分、", and the substring below drops the trailing separator.
			if(mRefundAccount.getMbean()>0){
				mBeansContent = mRefundAccount.getMbean() +"妈豆、";
			}
			if(mRefundAccount.getGbPoint()>0){
				gbPointContent=mRefundAccount.getGbPoint()+"GB积分、";
			}
			if(mRefundAccount.getMcPoint()>0){
				mcPointContent=mRefundAccount.getMcPoint()+"MC积分、";
			}
			pointStr=mBeansContent+gbPointContent+mcPointContent;
			if(!TextUtils.isEmpty(pointStr)) pointStr = pointStr.substring(0, pointStr.length() - 1);
			// Four cases by cash and points. For example price 12.5 with points "10妈豆" and no
			// shipping note gives "￥12.5元+10妈豆", because the separators are turned into "+".
			if (price > 0 && !TextUtils.isEmpty(pointStr)) {// both points and cash
				refundPriceInfo = "￥" + price + "元" + isContainMailPrice + "+" + pointStr .replace("、", "+");
				tv_refund_refundway.setText("￥" + price + "元现金会退回到您账户");
				refundContent = pointStr+"会退回到您妈妈好账户中";
			} else if (price <= 0 && !TextUtils.isEmpty(pointStr)) {// only points
				refundPriceInfo = pointStr .replace("、", "+");
				refundContent = pointStr+"会退回到您妈妈好账户中";
			} else if (price > 0 && TextUtils.isEmpty(pointStr)) {// only cash
				refundPriceInfo = "￥" + price + "元"+isContainMailPrice;
				tv_refund_refundway.setText("￥" + price + "元现金会退回到您账户");
			} else {
				tv_refund_amount.setVisibility(View.GONE);
				tv_refund_refundway.setVisibility(View.GONE);
				tv_refund_apply_code.setVisibility(View.GONE);
			}
			tv_refund_amount.setText(refundPriceInfo);

			// Cash refunds show the account line with a pay-type icon and put the points text in
			// the content line; without cash, the points text moves to the refund-way line
			// instead.
			if (price > 0) {
				tv_refund_apply_content.setVisibility(View.VISIBLE);
				tv_refund_apply_content.setText(refundContent);
				tv_refund_apply_code.setVisibility(View.VISIBLE);
				// Types 1 and 3 show the account next to their icon, type 2 shows only its icon
				// with empty text, and any other type shows no icon.
				if (payType == 1) {// alipay
					tv_refund_apply_code.setCompoundDrawables(CommonUtils.GetDrawable(getActivity(), R.drawable.return_ico_pay_alipay), null, null, null);
					tv_refund_apply_code.setText(mRefundAccount.getAccount());
				} else if (payType == 2) {// unionpay
					tv_refund_apply_code.setCompoundDrawables(CommonUtils.GetDrawable(getActivity(), R.drawable.return_ico_pay_yinlian), null, null, null);
					tv_refund_apply_code.setText("");
				} else if (payType == 3) {// weixin
					tv_refund_apply_code.setCompoundDrawables(CommonUtils.GetDrawable(getActivity(), R.drawable.return_ico_pay_weixin), null, null, null);
					tv_refund_apply_code.setText(mRefundAccount.getAccount());
				}else {
					tv_refund_apply_code.setCompoundDrawables(null, null, null, null);
				}
				} else {
				tv_refund_apply_code.setVisibility(View.GONE);
				tv_refund_refundway.setText(refundContent);
				tv_refund_apply_content.setVisibility(View.GONE);
			}
			break;

		}

		refundCauseSPAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, refundCauseData);
		refundCauseSPAdapter.setDropDownViewResource(R.layout.item_simple_tv);
		sp_refund_reason.setAdapter(refundCauseSPAdapter);
		// Seeds refundCause from the first entry, because the listener below only fires on later
		// changes.
		if(refundCauseData.length>0){
			sp_refund_reason.setSelection(0, true);
			refundCause = refundCauseData[0];
		}
		sp_refund_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// caseId is read from refundCauseS at the same index, which works because
				// refundCauseData was filled from that list in order.
				refundCause = refundCauseData[position];
				caseId = refundCauseS.get(position).getId();
				// The free-text reason field appears only when the last entry contains "其他";
				// otherwise it is cleared and hidden, so isCheck and httpshenqing ignore it.
				if (position == (refundCauseData.length - 1) && refundCause.indexOf("其他") >= 0) {
					et_refund_reason.setVisibility(View.VISIBLE);
				} else {
					et_refund_reason.setText("");
					et_refund_reason.setText("");
					et_refund_reason.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// Three-option mode: position maps to refundWay as position plus one, so 0 becomes "1", 1
		// becomes "2" and 2 becomes "3". The default is "1".
		if("2".equals(deliveryWay)){
			sp_refund_type.setVisibility(View.VISIBLE);
			ll_sp_refund_type.setVisibility(View.VISIBLE);
			refundTypeSPAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, refundTypeData);
			refundTypeSPAdapter.setDropDownViewResource(R.layout.item_simple_tv);
			sp_refund_type.setAdapter(refundTypeSPAdapter);
			sp_refund_type.setSelection(0, true);
			refundWay = "1";
			sp_refund_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					refundWay = (position + 1)+"";
					// Choosing way "1" when an address id is already known runs the address check
					// with isPost false, which only validates the address and does not submit.
					if("1".equals(refundWay+"")&&!TextUtils.isEmpty(deliveryAddrId)){
						refreshAddress(false);
					}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}else{
			// Shift mode offers two options: position 0 maps to "1" and position 1 maps to "3",
			// which reuses the code of the third option in the three-option list.
			if(mRefundAccount.isShift()){
				sp_refund_type.setVisibility(View.VISIBLE);
				ll_sp_refund_type.setVisibility(View.VISIBLE);
				refundTypeSPAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, refundTypeDataTwo);
				refundTypeSPAdapter.setDropDownViewResource(R.layout.item_simple_tv);
				sp_refund_type.setAdapter(refundTypeSPAdapter);
				sp_refund_type.setSelection(0, true);
				refundWay = "1";
				sp_refund_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						if(position==0){
							refundWay = (position + 1)+"";
						}else{
							refundWay = "3";
						}
						if("1".equals(refundWay+"")&&!TextUtils.isEmpty(deliveryAddrId)){
							refreshAddress(false);
						}
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}else{
				// With the spinner hidden, refundWay stays null, so httpshenqing leaves
				// deliveryWay out of the request.
				sp_refund_type.setVisibility(View.GONE);
				ll_sp_refund_type.setVisibility(View.GONE);
			}
			
		}
		
		initPicImgs();
		

		commitBtn = (Button) view.findViewById(R.id.btn_refund_money_commit);
		commitBtn.setOnClickListener(this);
		
		et_refund_address.setOnClickListener(this);
		
		// Posts to handler so that the reason adapter is rebuilt after initView returns; the
		// handler also sets caseId for the first cause, which the initial setSelection does not
		// do.
		handler.sendEmptyMessage(0);
		return view;
	}
	/**
	 * Created when the fragment is constructed, so it is bound to that thread's looper. It needs
	 * refundCauseS to have at least one element, because it reads index 0.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			refundCauseSPAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, refundCauseData);
			refundCauseSPAdapter.setDropDownViewResource(R.layout.item_simple_tv);
			sp_refund_reason.setAdapter(refundCauseSPAdapter);
			sp_refund_reason.setSelection(0, true);
			refundCause = refundCauseData[0];
			caseId = refundCauseS.get(0).getId();
		};
	};
	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refund_money_commit:
			// paramsMap is shared with httpshenqing, so it is cleared here to keep a retry from
			// carrying fields over from the previous attempt.
			paramsMap.clear();
			photoCount = 0;
			// Only a cash amount or an Mbean balance lets the form go on; a refund made only of GB
			// or MC points is rejected here.
			if(price > 0|| mRefundAccount.getMbean()>0){
				if (isCheck()) {
					return;
				}
				// The last entry in photoPaths is the add-button slot, so a size above 1 means at
				// least one real photo. For example three photos give size 4, and subList passes
				// the first three paths.
				if (showNativePics.photoPaths != null && showNativePics.photoPaths.size() > 1) {// 不是只有一个添加按钮
					System.out.println("showNativePics.photoPaths != null && showNativePics.photoPaths.size() > 1");
					// The progress bar shown here is hidden at the start of backResults once the
					// upload result arrives.
					myOrderRefund.showProgressBar(this);
					new PhotoAsyncTask().execute(showNativePics.photoPaths.subList(0, showNativePics.photoPaths.size() - 1).toArray(new String[showNativePics.photoPaths.size() - 1]));
				} else {
					myOrderRefund.showToast("请选择凭证图片");
				}
				
			}else{
				Toast.makeText(getActivity(), "退款金额非法，请确定后再试", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.et_refund_address:
			// Without saved addresses the user is sent to create one; otherwise ConfirmAddress
			// opens with the current id preselected. Both results return to onActivityResult under
			// REQUEST_CODE_GET_ADDR.
			if(!isHaveAddr){
				Intent intent = new Intent(myOrderRefund, EditAddress.class).putExtra("isTrue", true);
				startActivityForResult(intent, myOrderRefund.REQUEST_CODE_GET_ADDR);
			}else{
				Intent intent = new Intent(myOrderRefund, ConfirmAddress.class).putExtra("choosedAddrId", deliveryAddrId);
				startActivityForResult(intent, myOrderRefund.REQUEST_CODE_GET_ADDR);
			}
			myOrderRefund.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Replaces the grid's photo list with the "photos" extra carried by the refresh broadcast.
	 */
	public class MyBroadCastReceiver extends BroadcastReceiver{
		public MyBroadCastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.momhao.refresh.photo")){
				ArrayList<String> photos = intent.getStringArrayListExtra("photos");
				showNativePics.resetPhotos(photos);
			}
		}
		
	}
	
	
	//演示照片+添加按钮
	private void initPicImgs(){
		showNativePics= new ShowNativePics(getActivity(), photos_gridview, picsLimit);
		
		photos_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//最后一个点击事件，即添加照片事件
				if(position==(showNativePics.photoPaths.size()-1) && showNativePics.lastPostion!=-1){
					// Remaining capacity, where the +1 removes the add slot from the count. For
					// example nine minus four plus one gives six when three photos are chosen.
					getNativePics(picsLimit-showNativePics.photoPaths.size()+1);
				}
			}
		});
	}
	
	private void getNativePics(int picsNumLimit){
		// Opens the picker with the remaining number of pictures as its limit, under request code
		// 100.
		startActivityForResult(new Intent(getActivity(), PickNativePics.class).putExtra("picsLimit", picsNumLimit), 100);
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myOrderRefund = (MyOrderRefund) activity;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check and reset make sure the receiver is unregistered at most once for each
		// time it is registered.
		if(mMyReceiver!=null){
			getActivity().unregisterReceiver(mMyReceiver);
			mMyReceiver = null;
		}
	}
	
	/**
	 * Returns true when the form is invalid, after showing a toast for the first rule that fails;
	 * the order of the checks decides which message the user sees.
	 */
	private boolean isCheck(){
		if (TextUtils.isEmpty(orderNo)) {
			baseActivity.showToast("此订单未空订单");
			return true;
		}else if(TextUtils.isEmpty(itemId)){
			baseActivity.showToast("此订单未空订单");
			return true;
		}else if("2".equals(deliveryWay) && TextUtils.isEmpty(refundWay)){
			baseActivity.showToast("请选择退货方式");
			return true;
		}else if (TextUtils.isEmpty(et_refund_reason.getText().toString().trim()) && et_refund_reason.getVisibility() == View.VISIBLE) {//原因
			baseActivity.showToast("请填写退款原因");
			return true;
		} else if (price <= 0 && mRefundAccount.getMbean()<=0) {//非法输入
			baseActivity.showToast("请输入或填写有效退款金额");
			return true;
		}else if (TextUtils.isEmpty(et_refund_remind.getText().toString().trim())) {//退货说明
			baseActivity.showToast("请填写退货说明");
			return true;
		}else if(et_refund_address.getVisibility() == View.VISIBLE && 
				TextUtils.isEmpty(et_refund_address.getText().toString().trim())){//收货地址
			baseActivity.showToast("请填写收货地址");
			return true;
		}
		return false;
	}
	@Override
	public <T> boolean backResults(T data) {
		boolean flag = true;
		myOrderRefund.hideProgressBar(this);
		if (data instanceof Boolean) {
			boolean b = (Boolean) data;
			if (b) {//上传成功
				// Validates again because the upload runs asynchronously and the form could have
				// changed while it was running.
				if(isCheck()) return flag;
				myOrderRefund.showProgressBar(this);
				/**判断返回的配送方式*/
				switch (mRefundAccount.getDeliveryWay()) {
				case 1:
					httpshenqing();
					break;
				case 2:
					
					// For delivery way 2 with way "1" on an isPos order, the address check runs
					// with isPost true, and the submit happens in onResponseSuccess only if the
					// address passes.
					if((refundWay+"").equals("1")&&isPos){
						refreshAddress(true);
					}else{
						httpshenqing();
					}
					
					break;
				case 3:
					httpshenqing();
					break;

				default:
					break;
				}
			} else {//失败
				myOrderRefund.showToast("图片上传失败,请稍后重试");
			}
		}
		flag = super.backResults(data);
		
		// A false result from the base class stops any further handling of this reply.
		if (!flag) {
			return flag = false;
		}
		if (data instanceof String) {
			String str = (String) data;
			if (!TextUtils.isEmpty(str)) {
				// A non-empty reply that contains "cause" is treated as an error; any other
				// non-empty reply replaces this form with the audit fragment and sets
				// MyOrder.refreshData to 5.
				if (str.indexOf("cause") >= 0) {
					Toast.makeText(myOrderRefund, "请求失败", Toast.LENGTH_SHORT).show();
				} else {
					FragmentManager fragmentManager = myOrderRefund.getSupportFragmentManager();
					FragmentTransaction fTransaction = fragmentManager.beginTransaction();
					fTransaction.replace(R.id.fragment_container, new RefundMoneyAuditFragment(1,orderNo,itemId));
					fTransaction.commit();
					MyOrder.refreshData = 5;
				}
			} else {
				// An empty reply is a failure that also closes the whole refund activity.
				Toast.makeText(myOrderRefund, "请求失败", Toast.LENGTH_SHORT).show();
				myOrderRefund.finish();
			}
		}else if (data instanceof Boolean) {
			Boolean flas = (Boolean) data;
		}
		
		return flag;
	}
	/**
	 * Fills the shared paramsMap and sends the application. It returns without sending when the
	 * visible free-text reason or the remark is empty, which leaves the progress bar it just
	 * showed still on screen.
	 */
	void httpshenqing(){
		myOrderRefund.showProgressBar(RefundApplyFragment.this);
		paramsMap.put("orderNo", orderNo);
		paramsMap.put("itemId", itemId);
		if(!TextUtils.isEmpty(refundWay)){
			paramsMap.put("deliveryWay", refundWay);
		}
		paramsMap.put("refundType", refundFlag + "");
		if (et_refund_reason.getVisibility() == View.VISIBLE) {
			// When the free-text field is visible, its text replaces the spinner's cause.
			refundCause = et_refund_reason.getText().toString().trim();
			if (TextUtils.isEmpty(refundCause)) {
				myOrderRefund.showToast("请填写退款原因");
				return;
			}
		}
		paramsMap.put("cause", refundCause.trim());// 原因
		paramsMap.put("amount", price + "");// 退货金额
		if (TextUtils.isEmpty(et_refund_remind.getText().toString().trim())) {
			myOrderRefund.showToast("请填写退款说明");
		} else {
			paramsMap.put("remark", et_refund_remind.getText().toString().trim());// 退货原因说明
			// Picture names are read from the static UploadOSSFile.imgNames and cleared once the
			// request is queued, so a later application does not reuse them.
			paramsMap.put("pic", UploadOSSFile.imgNames);//凭证图片
			if(!TextUtils.isEmpty(caseId)) paramsMap.put("causeId", caseId);
			if(!TextUtils.isEmpty(deliveryAddrId)) 	paramsMap.put("addrId", deliveryAddrId);
			// The String reply comes back to this fragment's backResults, which decides between
			// success and failure.
			myHttpRequest.getRequestData(Constant.URL_COMMIT_APPLY_REFUND, paramsMap, String.class, this);
			// 凭证图片已提交，下次申请不再带上
			UploadOSSFile.imgNames = "";
		}
	}
	/**
	 * 异步上传图片*/
	public class PhotoAsyncTask extends AsyncTask<String, Void, List<String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<String> doInBackground(String... params) {
			try {
				List<String> results = new ArrayList<String>();
				if (params != null && params.length > 0) {
					for (String str : params) {

						Bitmap bitmap = BitmapUtils.getImage(str);

						String name = System.currentTimeMillis() + str.substring(str.lastIndexOf("."));
						String filePath = FileUtils.getImageFolder() + "/" + name;
						File myCaptureFile = new File(filePath);
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
						results.add(filePath);

					}

					Pair<Boolean, List<String>> pair = UploadOSSFile.getInstance(getActivity()).doUploadFile(results,2);

					// The result is posted to mHandler instead of calling backResults directly,
					// because backResults updates views and must run on the main thread.
					if (pair.first == true) {
						System.out.println("图片上传成功");
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					} else {
						System.out.println("图片上传失败");
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
					return results;
				}
				return results;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Any file error counts as a failed upload and sends the same message as a
				// rejected upload.
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			} catch (IOException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<String> bitmap) {
			super.onPostExecute(bitmap);
		}

	}
	/**
	 * Turns the upload messages into backResults calls: what 1 passes true and what 2 passes
	 * false.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				backResults(true);
				break;
			case 2:
				backResults(false);
				break;
			}
		};
	};
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stores the chosen address. With way "1" the text is shown only after the check passes in
		// onResponseSuccess; any other way shows the text at once.
		if(requestCode == myOrderRefund.REQUEST_CODE_GET_ADDR && data != null){
			deliveryAddr = (DeliveryAddr) data.getSerializableExtra("deliveryAddr");
			deliveryAddrId=deliveryAddr.getDeliveryAddrId();
			if((refundWay+"").equals("1")){
				refreshAddress(false);
			}else{
				et_refund_address.setText(deliveryAddr.getProvince()+deliveryAddr.getCity()+deliveryAddr.getArea()+deliveryAddr.getGpsAddr()+deliveryAddr.getAddrDetail());
			}
		}
	}
	
	private void  refreshAddress(boolean isPost){
		// Queues the address check; isPost travels in the request tag so the response knows
		// whether to submit afterwards.
		MamaHaoApi.getInstance().add(checkAddress(baseActivity, this,isPost));
	}
	/**
	 * Request id that routes address-check responses in onResponseSuccess and onResponseFailure.
	 */
	private final int CHECKADDRESS= 1231;
	public Request<String> checkAddress(Context context, AbstractRequest.ApiCallBack apiCallBack,boolean isPost ){
		BeanRequest<cn.valnovia.mamhao.domain.Status, DefaultMamahaoServerError> req = 
				new BeanRequest<cn.valnovia.mamhao.domain.Status, DefaultMamahaoServerError>(context, Constant.URL_COMMIT_APPLY_CHECKADDR, apiCallBack, cn.valnovia.mamhao.domain.Status.class);
		
		req.setParam("orderNo", orderNo);
		// addrId is optional, so the check can run with only the order number when no address is
		// known.
		if(!TextUtils.isEmpty(deliveryAddrId)){
			req.setParam("addrId", deliveryAddrId);
		}
		ReqTag reqTag= new ReqTag.Builder().build(CHECKADDRESS);
		reqTag.setIdentify(isPost);
		req.setTag(reqTag);
		return req;		
	}
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		
		switch (tag.getReqId()) {
		case CHECKADDRESS:
			cn.valnovia.mamhao.domain.Status status = (cn.valnovia.mamhao.domain.Status) data;
			// The address passes only when isCk is true and success_code is 200; any other result
			// clears the field, so isCheck will reject the next submit while the field is visible.
			if(status.isCk()&&status.getSuccess_code() ==200){
				// 使用默认地址时没有选择过地址，保留已显示的默认地址
				if(deliveryAddr!=null){
					et_refund_address.setText(deliveryAddr.getProvince()+deliveryAddr.getCity()+deliveryAddr.getArea()+deliveryAddr.getGpsAddr()+deliveryAddr.getAddrDetail());
				}
				if(tag.getIdentify()!=null&&tag.getIdentify() instanceof Boolean){
					boolean isPost = (Boolean) tag.getIdentify();
					if(isPost) httpshenqing();
				}
			}else{
				et_refund_address.setText("");
				new RefundNoticeDialog(baseActivity,"您的地址不在门店上门取件的范围内，请修改退货方式").show();
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		// A failed request is handled like an address outside the pickup range: the field is
		// cleared and the same notice dialog is shown.
		super.onResponseFailure(tag, error, clientError);
		switch (tag.getReqId()) {
		case CHECKADDRESS:
			et_refund_address.setText("");
			new RefundNoticeDialog(baseActivity,"您的地址不在门店上门取件的范围内，请修改退货方式").show();
			break;
		default:
			break;
		}
	}
}
