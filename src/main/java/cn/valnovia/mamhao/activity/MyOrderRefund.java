/*
 * Runs the refund screen for one order item. It either opens the audit view at once, or it fetches
 * the refund account and then shows the apply form or submits a money-only refund right away. Each
 * network call stores its tag in Net_request, and backResults uses that single field to decide how
 * to read the reply, so a later request replaces the routing of an earlier one. onActivityResult
 * handles photo picks, the cancel-refund dialog and the info dialog. The cancel call reads its id
 * from static state kept by RefundMoneyAuditFragment.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.refund.RefundAccount;
import cn.valnovia.mamhao.fragment.RefundApplyFragment;
import cn.valnovia.mamhao.fragment.RefundCloseFragment;
import cn.valnovia.mamhao.fragment.RefundMoneyAuditFragment;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.LogUtil;
import cn.valnovia.mamhao.utils.ObjectIsEmpty;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderRefund extends BaseActivity {
	/**
	 * Request codes matched in onActivityResult; the value 0 is also reused as the Net_request tag
	 * for the cancel-refund call.
	 */
	public final int DIALOG_REQUEST_CANCEL_REFUND=0;//取消退款单dialog请求码
	public final int DIALOG_REQUEST_GATHERING=1;//我已收到货物dialog请求码
	public final int DIALOG_REQUEST_GOODSTYPE=2;
	public final int DIALOG_REQUEST_I_SEE=3;
	public final int REQUEST_CODE_GET_ADDR=4;
    /**
     * Stays 1 when no extras arrive. With 1 the apply form is shown after the account loads; any
     * other value makes backResults submit the refund at once.
     */
    private int refundFlag=1;//1,申请退款；2,申请退款退货

	/** 通知刷新图片 */
	public static final String REFRESH_PHOTO_VIEW = "com.momhao.refresh.photo";
	
	/** 提交退款申请的网络请求标识 */
	public static final int REFUND_APPLY=7;
    public static final int STATE_AUDIT=11;//处于待审核状态，未通过时返回原来状态
    public static final int STATE_PASS_MONEY=12;//处于待退款状态
    public static final int STATE_PASS_LOGISTIC_SEND=13;//处于待填写物流状态
    public static final int STATE_PASS_LOGISTIC_ARRIVE=17;//处于物流配送中状态
    public static final int STATE_PASS_SUCCESS=14;//处于知道了 状态
    public static final int STATE_NO_PASS=15;//处于审核未通过状态
    public static final int STATE_CANCEL=16;//处于已取消状态
    public static final int STATE_CLOSE=18;//处于关闭退款状态
    public static final int STATE_REFUND_MONEY=19;//处于开始打款状态

    private String deliveryWay="";
    private String refundWay = "";
    /**
     * Read from the intent; 1 goes straight to the audit fragment and skips the account request.
     */
    private int applyOrAudit=0;//申请或审核 1audit 0apply
    private String refundLineId="";//售后服务创建时返回的id
    private String orderNo="146";
    private String itemId="5";
	/**
	 * Starts at -1, which matches no branch in backResults, so a reply before any request only
	 * passes through super.backResults.
	 */
	private int Net_request=-1;
	private final int REFUND_GETPRICE=6;//网络请求退款要显示的退款价格
    private String goodsPrice="";
	
	public static boolean fTransactionFlag=false;
	private FragmentManager fragmentManager;
	private LinearLayout fragment_container;
    RefundApplyFragment applyFragment;
 
	@Override
	protected void initView() {
		setContentView(R.layout.my_order_refund);
		initTitleBar(getString(R.string.apply_refund_type),Constant.DEFAULT_LEFT_BACK, null);
		
		
		// getInt gives 0 for an absent key, so a missing applyOrAudit means apply and a missing
		// refundFlag means a refund that is submitted directly.
		if (getIntent().getExtras() != null) {
			refundFlag=getIntent().getExtras().getInt("refundFlag");
			orderNo=getIntent().getExtras().getString("orderNo");
			itemId=getIntent().getExtras().getString("itemId");
			applyOrAudit=getIntent().getExtras().getInt("applyOrAudit");
    		LogUtil.d("申请退款退货传参:refundFlag:"+refundFlag+"\n"+"orderNo:"+orderNo+"\n"+"orderNo:"+orderNo+"\n"+"applyOrAudit:"+applyOrAudit);
		}
		if(applyOrAudit==1){
			fragment_container=(LinearLayout)findViewById(R.id.fragment_container);
			fragmentManager=getSupportFragmentManager();
			FragmentTransaction fTransaction=fragmentManager.beginTransaction();
			fTransaction.add(R.id.fragment_container, new RefundMoneyAuditFragment(refundFlag,orderNo,itemId));
			fTransaction.commit();
		}else{
			// Cleared so parameters left by earlier calls on the shared map are not sent with this
			// one.
			paramsMap.clear();
			paramsMap.put("orderNo", orderNo);
			paramsMap.put("itemId", itemId);
			myHttpRequest.getRequestData(Constant.URL_APPLY_REFUND, paramsMap,RefundAccount.class, this);
			Net_request=REFUND_GETPRICE;
			showProgressBar(null);
		}
	}

	public void initTitle(String title){
		title_name.setText(title);
	}
	@Override
	protected void initData() {
		// Takes orderNo again from the string extra, but only when it is non-empty, so an empty
		// extra keeps the current value.
		if (getIntent() != null&&!TextUtils.isEmpty(getIntent().getStringExtra("orderNo"))) {
			orderNo=getIntent().getStringExtra("orderNo");
		}
		
	}

	@Override
	protected void processClick(View v) {
		 
	}
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		 // Back closes the screen directly and consumes the key, without popping fragments added
		 // to the back stack.
		 if (keyCode == KeyEvent.KEYCODE_BACK) { 
			 finish();
			 flag = true;
         }else{
        	 flag = super.onKeyDown(keyCode, event);
         }

         return flag;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);  
		// Forwarded before any handling here, so the apply fragment also sees photo results and
		// dialog results.
		if (applyFragment != null) {
			applyFragment.onActivityResult(requestCode, resultCode, data);
		}
		// Checked before requestCode, so any result with code 100 is treated as a photo pick
		// whatever request produced it.
		if (resultCode == 100) {
			if (data == null||data.getStringArrayListExtra("photos") == null) {
				return;
			}
			// 通知相册图片刷新
			ArrayList<String> selPhotos = data.getStringArrayListExtra("photos");
			// Lets receivers registered for REFRESH_PHOTO_VIEW update their picture grids with the
			// chosen paths.
			Intent intent = new Intent(REFRESH_PHOTO_VIEW);
			intent.putExtra("photos", selPhotos);
			sendBroadcast(intent);

		}else if(requestCode == DIALOG_REQUEST_CANCEL_REFUND&&data!=null){
			boolean isDialogBtnTrue=data.getBooleanExtra("res", false);
			if (isDialogBtnTrue) {
				paramsMap.clear();
				// The line id comes from the static status held by RefundMoneyAuditFragment, so
				// that status has to be loaded before the user confirms.
				paramsMap.put("refundLineId",RefundMoneyAuditFragment.mRefundStatus.getRefundLineId());
				myHttpRequest.getRequestData(Constant.URL_REFUND_CANCEL, paramsMap, String.class, this);
				Net_request=DIALOG_REQUEST_CANCEL_REFUND;
			}
			
		}else if (requestCode == DIALOG_REQUEST_I_SEE) {
			finish();
		}
	}
	public void contactToServer() {
		Toast.makeText(context, "联系客服", Toast.LENGTH_SHORT).show();
		chatToCustomer(null);
	}

	
	@SuppressLint("NewApi")
	@Override 
	public <T> boolean backResults(T t) { 
		// When the base class rejects the reply, nothing is routed and false is returned.
		if (super.backResults(t)) {
			if(Net_request==REFUND_GETPRICE){
				if (t instanceof String) {
					String jStr=(String)t;
					if(!TextUtils.isEmpty(jStr)){
						// A bare "6030" body opens the info dialog; its request code makes
						// onActivityResult finish the activity.
						if (jStr.equals("6030")) {
							showMyDialog(new String[]{getString(R.string.error_refund_time),getString(R.string.i_see)},DIALOG_REQUEST_I_SEE);
							return false;
						}
						try {
							
							JSONObject jsonObject=new JSONObject(jStr);
							// Error codes are only acted on while the audit fragment's static
							// request tag is non-zero. Any error_code finishes the screen, and
							// only 5008 shows its message first.
							if (RefundMoneyAuditFragment.Net_Request!=0) {
								if (jStr.contains("\"error_code\":")) {
									if ("5008".equals(jsonObject.getString("error_code"))) {
										Toast.makeText(this,jsonObject.getString("error"),Toast.LENGTH_SHORT).show();
									}
									finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
				}else if(t instanceof RefundAccount){
					RefundAccount refundAccount=(RefundAccount)t;
					refundAccount= (RefundAccount) ObjectIsEmpty.isEmpty(refundAccount, RefundAccount.class);
					// For refundFlag 1 the account, including its delivery way, goes to the apply
					// form. deliveryWay is kept for a later RefundCloseFragment.
					if (refundFlag==1) {
						fragment_container=(LinearLayout)findViewById(R.id.fragment_container);
						fragmentManager=getSupportFragmentManager();
						FragmentTransaction fTransaction=fragmentManager.beginTransaction();
						deliveryWay=refundAccount.getDeliveryWay()+"";
						applyFragment=new RefundApplyFragment(refundAccount,orderNo,itemId);
						fTransaction.add(R.id.fragment_container, applyFragment);
						fTransaction.commit();
					}else{
						// For example, a price of 99.0 becomes goodsPrice "99.0", which
						// applyRefundMoney sends as the amount.
						goodsPrice=refundAccount.getPrice()+"";
						applyRefundMoney();
					}
				}
			}else if(Net_request==REFUND_APPLY){
				hideProgressBar(null);
				if (t instanceof String) {
					String jStr=(String)t;
					if(!TextUtils.isEmpty(jStr)){
						try {
							JSONObject json=new JSONObject(jStr);
							// Success needs success_code equal to "200"; any other reply leaves
							// the screen as it is with the progress bar hidden.
							if (jStr.indexOf("success_code")>=0&&"200".equals(json.getString("success_code"))) {
								fragment_container=(LinearLayout)findViewById(R.id.fragment_container);
								fragmentManager=getSupportFragmentManager();
								FragmentTransaction fTransaction=fragmentManager.beginTransaction();
								fTransaction.add(R.id.fragment_container, new RefundMoneyAuditFragment(refundFlag,orderNo,itemId));
								fTransaction.commit();
								
							}
						} catch (JSONException e) {
							
						}
					}
				}
			}else if(Net_request==DIALOG_REQUEST_CANCEL_REFUND){
				if (t instanceof String) {
					String jStr=(String)t;
					if(!TextUtils.isEmpty(jStr)){
						try {
							// Parsed only to check that the body is JSON; a malformed body throws
							// and skips the replacement.
							new JSONObject(jStr);
							if (((String)t).contains("success_code")) {
								fragmentManager=getSupportFragmentManager();
        						FragmentTransaction fTransaction=fragmentManager.beginTransaction();
        						// The close fragment replaces the current one, and the old one is
        						// kept on the back stack.
        						fTransaction.replace(R.id.fragment_container,new RefundCloseFragment(true,orderNo,itemId,deliveryWay,refundFlag));
        						fTransaction.addToBackStack(null);
        						fTransaction.commit();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
				}
			}
			// True for every reply the base class accepts, including ones that match no branch.
			return true;
		}
		return false;
	}
	/**
	 * Adds fields without clearing paramsMap first, so keys left by the earlier price request
	 * (orderNo, itemId) are overwritten with the same values. goodsPrice, the refund account's
	 * price, is sent as the amount.
	 */
	private void applyRefundMoney() {
		paramsMap.put("orderNo", orderNo);
		paramsMap.put("itemId", itemId);
		paramsMap.put("refundType", refundFlag+"");
		paramsMap.put("cause", "");
		paramsMap.put("amount", goodsPrice);
		paramsMap.put("remark", "");
		paramsMap.put("pic", "");
		// The tag is set here so the reply reaches the REFUND_APPLY branch, which hides the
		// progress bar shown below.
		Net_request=REFUND_APPLY;
		myHttpRequest.getRequestData(Constant.URL_COMMIT_APPLY_REFUND,paramsMap, String.class, this);
		showProgressBar(null);
	}
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
 
	}
 
}
