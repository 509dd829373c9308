/*
 * Shows the progress of one order item's refund request and lets the user act on it. onResume asks
 * the server for the refund record, and backResults routes each reply by the shared Net_Request
 * tag. Every request sets that tag just before or after it is sent, so only the most recent
 * request type is remembered. initLayout maps the record's status, delivery way and refund way to
 * a state code from 11 to 19, hides the panels through clearLayout, then fills the matching panels
 * or swaps in a success or closed fragment. For courier returns the user picks a courier, enters a
 * waybill number and optional Alipay details, and processClick submits them.
 */
package cn.valnovia.mamhao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.CommonSimpleDialog;
import cn.valnovia.mamhao.activity.MyOrder;
import cn.valnovia.mamhao.activity.MyOrderDetailNew;
import cn.valnovia.mamhao.activity.MyOrderRefund;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.dialog.CheckAliPayDialog;
import cn.valnovia.mamhao.dialog.RefundPayContentDialog;
import cn.valnovia.mamhao.domain.AllLogistics;
import cn.valnovia.mamhao.domain.Logistic;
import cn.valnovia.mamhao.domain.LogisticData;
import cn.valnovia.mamhao.domain.refund.RefundStatus;
import cn.valnovia.mamhao.utils.CommonHttpRequest;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.ListDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款 -- 退款申请审核状态
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class RefundMoneyAuditFragment extends BaseFragment {
	// Root of the inflated layout; every helper below finds its views through it, so none of them
	// may run before initView has returned.
	private View inflateView;
	// Tags stored in Net_Request to say which request the next reply in backResults belongs to;
	// each case in that switch matches one of these values.
	public static final int REFUND_CANCEL = 0, REFUND_QUERRYLOGISTIC = 1,
			REFUND_COMMITLOGISTIC = 2, REFUND_LOGISTICINFO = 3,
			REFUND_STATUS = 4, REFUND_LOGISTIC = 5;

	// Request code sent with the confirm-cancel dialog activity; because startActivityForResult is
	// called on the host activity, the dialog's reply is delivered to the host rather than to this
	// fragment.
	private final int DIALOG_REQUEST_CANCEL_REFUND = 0;
	private final int DIALOG_REQUEST_GATHERING = 1;

	// Panels switched by initLayout; clearLayout hides all of them except ll_refund_progress and
	// ll_refund_logistic_alipay, which initLayout sets on its own.
	private RelativeLayout ll_refund_progress;
	private RelativeLayout ll_refund_audit_state;
	private RelativeLayout ll_refund_money_reason;
	private RelativeLayout ll_refund_money_area;
	private RelativeLayout ll_refund_money_auditing;
	private RelativeLayout ll_refund_money_info;
	private LinearLayout ll_refund_goods_info;
	private RelativeLayout ll_refund_logistic_progress;
	private RelativeLayout ll_refund_logistic_alipay;
	
	private RadioButton rb_refund_type_logistic;
	private RadioButton rb_refund_type_self;
	private RadioButton rb_refund_type_store;

	private Button btn_cancel_refund_money;
	private Button btn_gathering;

	private Intent intent;
	// Alipay name and account inputs; they are looked up only in initLogisticLayout, so they stay
	// null until a courier-return layout has been built.
	private EditText tv_refund_goods_keyalipayName, tv_refund_goods_keyalipayCode;

	// Courier name, waybill input and shipping-fee views, also assigned only in
	// initLogisticLayout.
	private TextView ev_refund_money_logisticNum;
	private TextView tv_refund_money_logistic;
	private TextView tv_refund_money_logisticPay;

	private LinearLayout ll_refund_money_receiver;
	private LinearLayout linear_logisticpay;

	private LinearLayout ll_contact_server;
	private TextView tv_call_server;

	// Host activity, cast in onAttach; used as context, for the progress bar and for every
	// fragment transaction.
	private MyOrderRefund myOrderRefund;
	private String waybillNumber, platformCode;

	// Refund record from the latest REFUND_STATUS reply. It is static and public, so it outlives
	// this fragment and is shared by all instances; initLayout, the submit handler and the
	// tracking queries all read it.
	public static RefundStatus mRefundStatus;

	// Static tag holding the type of the request last sent; the starting value -1 matches no case
	// in backResults, so a reply arriving before any request is set up is ignored by the switch.
	public static int Net_Request = -1;

	private String[] dialogValues;
	// Starts as the constructor value and is replaced by the parsed refund type on every status
	// reply; the value 2 selects the two-step progress strips in states 11 and 15.
	private int refundFlag;
	private String orderNo, itemId;

	// The three values come in through the constructor instead of an arguments bundle, which is
	// why the class suppresses the ValidFragment lint check.
	public RefundMoneyAuditFragment(int refundFlag, String orderNo, String itemId) {
		this.refundFlag = refundFlag;
		this.orderNo = orderNo;
		this.itemId = itemId;
	}

	IntentFilter mIntentFilter = new IntentFilter();
	// Step labels for the progress strip, built in onCreate; their lengths (2, 3, 4, 2 and 2 for
	// arrays 0 to 4) decide how many of the four step slots initProgress shows.
	private String[] progressStr0 = null;
	private String[] progressStr1 = null;
	private String[] progressStr2 = null;
	private String[] progressStr3 = null;
	private String[] progressStr4 = null;
	// State code chosen by initLayout (11 to 19); processClick only submits logistics while it is
	// 12. A status matching no branch leaves the previous value, so on first load -1 falls to the
	// default case.
	private int state = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built here rather than at field initialisation because getResources needs the fragment
		// to be attached, and onCreate runs after onAttach.
		progressStr0 = new String[] {
				getResources().getString(R.string.store_audit),
				getResources().getString(R.string.refund_over) };

		progressStr1 = new String[] {
				getResources().getString(R.string.apply_refund),
				getResources().getString(R.string.store_audit),
				getResources().getString(R.string.refund_over) };

		progressStr2 = new String[] {
				getResources().getString(R.string.apply_refund),
				getResources().getString(R.string.platform_audit),
				getResources().getString(R.string.platform_check),
				getResources().getString(R.string.refund_over) };

		progressStr3 = new String[] {
				getResources().getString(R.string.store_audit),
				getResources().getString(R.string.refund_failer) };

		progressStr4 = new String[] {
				getResources().getString(R.string.refund_paying),
				getResources().getString(R.string.refund_over) };
	}

	// Courier companies from the courier-list reply. It starts empty and is replaced by the
	// reply's list, which may be null; the submit handler checks for both null and empty.
	private List<Logistic> logisics = new ArrayList<Logistic>();

	@Override
	public void onResume() {
		super.onResume();
		// paramsMap is shared by every request in this class, so each caller clears it and puts
		// only its own keys.
		paramsMap.clear();
		paramsMap.put("orderNo", orderNo);
		paramsMap.put("itemId", itemId);

		myHttpRequest.getRequestData(Constant.URL_REFUND_INFO, paramsMap,
				RefundStatus.class, this);
		// backResults reads this tag when the reply is handled, so it must describe this request
		// until the reply comes back.
		Net_Request = REFUND_STATUS;
		// Shown only here; backResults hides it first thing on every reply, whatever the tag.
		myOrderRefund.showProgressBar(this);
	}

	@Override
	protected void reQueryHttp() {
		// Repeats the status query from onResume with the same keys and tag, but without showing
		// the progress bar.
		super.reQueryHttp();
		paramsMap.clear();
		paramsMap.put("orderNo", orderNo);
		paramsMap.put("itemId", itemId);

		myHttpRequest.getRequestData(Constant.URL_REFUND_INFO, paramsMap,
				RefundStatus.class, this);
		Net_Request = REFUND_STATUS;
	}

	private void initLogisticData() {
		// The courier list is fetched through a new CommonHttpRequest bound to the host. When the
		// status is 7 the status handler then sets the tag to REFUND_LOGISTIC, which is why that
		// case also accepts an AllLogistics reply.
		Net_Request = REFUND_QUERRYLOGISTIC;
		paramsMap.clear();
		CommonHttpRequest http = new CommonHttpRequest(myOrderRefund);
		http.getRequestData(Constant.URL_REFUND_QUERRYLOGIC, paramsMap,
				AllLogistics.class, this);
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		// Looks up the fixed panels and buttons once; the views that depend on the refund type are
		// found later by the init helpers.
		inflateView = inflater.inflate(R.layout.fragment_refund_money_audit,
				container, false);

		// 初始化按钮,取消申请
		btn_cancel_refund_money = (Button) inflateView
				.findViewById(R.id.btn_cancel_refund_money);

		// 初始化按钮，提交收款
		btn_gathering = (Button) inflateView.findViewById(R.id.btn_gathering);

		// The fragment itself is the click listener; processClick dispatches on the clicked view's
		// id.
		btn_cancel_refund_money.setOnClickListener(this);
		btn_gathering.setOnClickListener(this);

		// 服务人包裹的ll。
		ll_contact_server = (LinearLayout) inflateView
				.findViewById(R.id.ll_contact_server);
		tv_call_server = (TextView) inflateView
				.findViewById(R.id.tv_call_server);
		// The label and the service phone number are joined with a space; tapping the text dials
		// the same number that is appended here.
		tv_call_server.setText(getResources().getString(
				R.string.refund_contact_server)
				+ " "
				+ getResources().getString(R.string.comsuggestion_phone_number));
		tv_call_server.setOnClickListener(this);

		ll_refund_progress = (RelativeLayout) inflateView
				.findViewById(R.id.ll_refund_progress);
		ll_refund_money_auditing = (RelativeLayout) inflateView
				.findViewById(R.id.ll_refund_money_auditing);
		ll_refund_audit_state = (RelativeLayout) inflateView
				.findViewById(R.id.ll_refund_audit_state);
		ll_refund_money_reason = (RelativeLayout) inflateView
				.findViewById(R.id.ll_refund_money_reason);
		ll_refund_money_area = (RelativeLayout) inflateView
				.findViewById(R.id.ll_refund_money_area);
		ll_refund_money_info = (RelativeLayout) inflateView
				.findViewById(R.id.ll_refund_money_info);
		ll_refund_goods_info = (LinearLayout) inflateView
				.findViewById(R.id.ll_refund_goods_info);
		ll_refund_logistic_progress = (RelativeLayout) inflateView
				.findViewById(R.id.ll_refund_logistic_progress);
		ll_refund_logistic_alipay = (RelativeLayout) inflateView.findViewById(R.id.ll_refund_logistic_alipay);

		// The contact panel sends the user to the host's contactToServer, while tv_call_server
		// dials directly through CommonUtils.makeCall.
		ll_contact_server.setOnClickListener(this);
		return inflateView;
	}

	/**
	 * 处理点击事件。
	 */
	@Override
	protected void processClick(View v) {
		// Several ids handled here are given this listener only by the init helpers, so their
		// cases fire only once the matching layout has been built.
		switch (v.getId()) {
		case R.id.btn_cancel_refund_money:
			// 确认是否取消退款申请
			Intent intent = new Intent(myOrderRefund, CommonSimpleDialog.class);
			// Dialog texts in order: the question, the confirm label and the cancel label, passed
			// as the "values" extra.
			String[] values = new String[] {
					getResources().getString(R.string.refund_cancel_or_not),
					getResources().getString(R.string.ok),
					getResources().getString(R.string.cancel) };
			intent.putExtra("values", values);
			myOrderRefund.startActivityForResult(intent,
					DIALOG_REQUEST_CANCEL_REFUND);
			break;

		// 联系客服
		case R.id.ll_contact_server:
			myOrderRefund.contactToServer();
			break;

		case R.id.tv_call_server:
			CommonUtils.makeCall(myOrderRefund, getResources().getString(R.string.comsuggestion_phone_number));
			break;

		// 提交收款
		case R.id.btn_gathering:
			// Submitting logistics is possible only in state 12, the merchant-approved state; in
			// any other state the click does nothing.
			if (state == 12) {
				// Checks run in order: waybill present, then a non-empty courier list with a
				// selected courier in ListDialog.logistic, then the Alipay fields. The first two
				// failures show the same toast.
				if (ev_refund_money_logisticNum.getText().toString().trim()
						.isEmpty()) {
					Toast.makeText(myOrderRefund, R.string.toast_input_logistic, Toast.LENGTH_SHORT).show();
				} else if (logisics == null || logisics.isEmpty() || ListDialog.logistic == null) {
					Toast.makeText(myOrderRefund, R.string.toast_input_logistic, Toast.LENGTH_SHORT).show();
				} else {

					// checkAliPayAccount passes either when both Alipay fields are blank or when
					// both are valid; it shows its own toasts when it fails.
					if (checkAliPayAccount()) {
						// 弹出检查支付宝对话框
						CheckAliPayDialog dialog = new CheckAliPayDialog(
								baseActivity,
								new CheckAliPayDialog.OnCheckAlipayListener() {

									@Override
									public void onYesOrNoDialogClick(
											boolean clickType) {
										// Only the confirm answer submits; a negative answer
										// leaves the form as it is for editing.
										if (clickType) {
											Net_Request = REFUND_COMMITLOGISTIC;
											paramsMap.clear();
											paramsMap.put("refundLineId",
													mRefundStatus
															.getRefundLineId());
											paramsMap.put(
													"waybillNumber",
													ev_refund_money_logisticNum
															.getText()
															.toString().trim());
											paramsMap.put("platformCode",
													ListDialog.logistic
															.getPlatformCode());
											paramsMap.put(
													"alipayName",
													tv_refund_goods_keyalipayName
															.getText()
															.toString().trim());
											paramsMap.put(
													"alipayAccount",
													tv_refund_goods_keyalipayCode
															.getText()
															.toString().trim());

											myHttpRequest.getRequestData(
													Constant.URL_REFUND_COMMITLOGIC,
													paramsMap, String.class,
													RefundMoneyAuditFragment.this);
											// The entered waybill number is also stored on the
											// shared selected-courier object after the request is
											// sent.
											ListDialog.logistic
													.setWaybillNumber(ev_refund_money_logisticNum
															.getText()
															.toString().trim());
										}
									}
								},
								tv_refund_goods_keyalipayName.getText()
										.toString().trim(),
								tv_refund_goods_keyalipayCode.getText()
										.toString().trim());

						// Once checkAliPayAccount has passed, the two fields are either both blank
						// or both valid. So the blank case submits at once, and the filled case
						// first shows the confirmation dialog built above.
						if (TextUtils.isEmpty(tv_refund_goods_keyalipayName
								.getText().toString().trim())
								|| TextUtils.isEmpty(tv_refund_goods_keyalipayCode
										.getText().toString().trim())) {

							// Same request as in the dialog callback: refund line id, waybill,
							// courier code and the two blank Alipay fields, sent to
							// URL_REFUND_COMMITLOGIC with a String reply type.
							Net_Request = REFUND_COMMITLOGISTIC;
							paramsMap.clear();
							paramsMap.put("refundLineId",
									mRefundStatus.getRefundLineId());
							paramsMap.put("waybillNumber",
									ev_refund_money_logisticNum.getText()
											.toString().trim());
							paramsMap.put("platformCode",
									ListDialog.logistic.getPlatformCode());
							paramsMap.put("alipayName",
									tv_refund_goods_keyalipayName.getText()
											.toString().trim());
							paramsMap.put("alipayAccount",
									tv_refund_goods_keyalipayCode.getText()
											.toString().trim());

							myHttpRequest.getRequestData(
									Constant.URL_REFUND_COMMITLOGIC, paramsMap,
									String.class, RefundMoneyAuditFragment.this);
							ListDialog.logistic
									.setWaybillNumber(ev_refund_money_logisticNum
											.getText().toString().trim());
						} else {
							dialog.show();
						}
					} 
				}
			}

			break;

		case R.id.ll_refund_money_receiver:
			// Opens the courier picker over the current list; tv_refund_money_logistic is passed
			// so the picker can show its choice there. The submit handler reads the selection from
			// the static ListDialog.logistic.
			new ListDialog<>(myOrderRefund, logisics, tv_refund_money_logistic).show();
			break;
			
		case R.id.rl_logistic_info:
			// 打开物流账单
			Net_Request = REFUND_LOGISTICINFO;
			paramsMap.clear();
			paramsMap.put("waybillNumber", mRefundStatus.getWaybillNumber());
			paramsMap.put("platformCode", mRefundStatus.getPlatformCode());

			myHttpRequest.getRequestData(Constant.URL_REFUND_LOGISTICINFO,
					paramsMap, Logistic.class, RefundMoneyAuditFragment.this);
			break;
			
		case R.id.btn_refund_change_logistic:
			// 跳入更换物流界面。
			FragmentManager fragmentManager = myOrderRefund.getSupportFragmentManager();
			FragmentTransaction fTransaction = fragmentManager.beginTransaction();
			// Swaps in the change-courier screen with the refund line id and the current courier
			// list. Because it is added to the back stack, Back returns here and onResume fetches
			// the status again.
			fTransaction.replace(R.id.fragment_container, new RefundChangeLogisticFragment(
					mRefundStatus.getRefundLineId(),
					logisics));
			fTransaction.addToBackStack(null);
			fTransaction.commit();
			
			break;
		}
	}

	/**
	 * 验证支付宝账号的方式。
	 * 
	 * @return
	 */
	private boolean checkAliPayAccount() {
		// Both flags start true and are cleared by the checks below. The name and the account are
		// checked on their own, so one call can show two toasts.
		boolean alipayNameFlag = true;
		boolean alipayAccountFlag = true;

		String alipayName = tv_refund_goods_keyalipayName.getText().toString()
				.trim();
		String alipayAccount = tv_refund_goods_keyalipayCode.getText()
				.toString().trim();

		// Alipay details are optional: when both are blank the check passes.
		if (TextUtils.isEmpty(alipayName) && TextUtils.isEmpty(alipayAccount)) {
			alipayNameFlag = alipayAccountFlag = true;
		} else {
			if (TextUtils.isEmpty(alipayName)) {
				baseActivity.showToast("请输入中文姓名");
				alipayNameFlag = false;
			} else {
				// 验证姓名中是否含有中文。
				String alipayName1 = new String(alipayName.getBytes());
				String pattern = "[\u4e00-\u9fa5]+";
				Pattern p = Pattern.compile(pattern);
				// 创建 matcher对象
				Matcher result = p.matcher(alipayName1);
				if (result.find()) {
					alipayNameFlag = true;
				} else {
					alipayNameFlag = false;
					baseActivity.showToast("请输入中文姓名");
				}
			}

			if (TextUtils.isEmpty(alipayAccount)) {
				alipayAccountFlag = false;
				baseActivity.showToast("请输入支付宝账号");
			} else {
				// The account must look like either an email address or a mobile number, as judged
				// by CommonUtils.
				if (CommonUtils.checkEmail(alipayAccount)
						|| CommonUtils.isMobileNO(alipayAccount)) {
					alipayAccountFlag = true;
				} else {
					alipayAccountFlag = false;
					baseActivity.showToast("请输入正确的支付宝账号");
				}
			}

		}
		// Passes only when both the name and the account checks passed.
		return alipayNameFlag && alipayAccountFlag ? true : false;
	}

	// 根据退款状态初始化布局。
	private void initLayout(View view, RefundStatus status) {
		// Status codes "1" to "8" map to states 11 to 18; status "3" with refund type "2" becomes
		// 19 instead of 13.
		if ("1".equals(status.getStatus())) {
			state = 11;
		} else if ("2".equals(status.getStatus())) {
			state = 12;
		} else if ("3".equals(status.getStatus())) {
			state = 13;
			if ("2".equals(status.getRefundType())) {
				state = 19;
			}
		} else if ("4".equals(status.getStatus())) {
			state = 14;
		} else if ("5".equals(status.getStatus())) {
			state = 15;
		} else if ("6".equals(status.getStatus())) {
			state = 16;
		} else if ("7".equals(status.getStatus())) {
			// For status "7": delivery way "1" gives 12; delivery way "2" with refund way "3"
			// gives 17; delivery way "2" otherwise gives 12; any other delivery way gives 17. It
			// reads the static record, which is the same object every caller passes as status.
			if ("1".equals(mRefundStatus.getDeliveryWay())
					|| "2".equals(mRefundStatus.getDeliveryWay())) {
				if (mRefundStatus.getDeliveryWay().equals("1")) {
					state = 12;
				} else {
					if (status.getRefundWay().equals("3")) {
						state = 17;
					} else {
						state = 12;
					}
				}
			} else {
				state = 17;
			}
		} else if ("8".equals(status.getStatus())) {
			state = 18;
		}

		// Hides the variable panels first so that nothing from a previous state is left on screen;
		// the progress strip is shown in every state.
		clearLayout();
		ll_refund_progress.setVisibility(View.VISIBLE);
		FragmentTransaction fTransaction;
		switch (state) {
		case 11:// 待审核:
			// Refund-only requests (flag 2) show the two-step strip on its first step; returns by
			// courier use the four-step strip, other returns the three-step one, both on step 1.
			if (refundFlag == 2) {
				initProgress(progressStr0, 0);
			} else {
				if ("3".equals(status.getDeliveryWay())
						|| "3".equals(status.getRefundWay())) {
					initProgress(progressStr2, 1);
				} else {
					initProgress(progressStr1, 1);
				}
			}

			ll_refund_money_auditing.setVisibility(View.VISIBLE);
			btn_gathering.setVisibility(View.GONE);
			break;
		case 12:
			// 商家已同意
			if ("1".equals(status.getDeliveryWay())) {
				// 上门取货
				initProgress(progressStr1, 1);
				initGoodsAddress(status);
			} else if ("2".equals(status.getDeliveryWay())) {
				// Refund way "3" under delivery way "2" is a courier return: it shows the submit
				// button and goods panel, then fills the return address and the courier form.
				if ("3".equals(status.getRefundWay())) {
					// 快递退货
					initProgress(progressStr2, 1);
					btn_gathering.setVisibility(View.VISIBLE);
					ll_refund_goods_info.setVisibility(View.VISIBLE);
					ll_refund_money_area.setVisibility(View.VISIBLE);
					ll_refund_audit_state.setVisibility(View.VISIBLE);
					initLogisticAddress(status);
					initLogisticLayout(status);
				} else {
					if ("1".equals(status.getRefundWay())) {
						// 上门退货
						initProgress(progressStr1, 1);
						initGoodsAddress(status);
					} else if ("2".equals(status.getRefundWay())) {
						// 到店退货
						initProgress(progressStr1, 1);
						initSelfToStore(status);
					}
				}
			} else if ("3".equals(status.getDeliveryWay())) {
				// 快递退货
				initProgress(progressStr2, 1);
				btn_gathering.setVisibility(View.VISIBLE);

				// 快递需要新增的物流
				ll_refund_goods_info.setVisibility(View.VISIBLE);
				initLogisticAddress(status);
				initLogisticLayout(status);
			}

			// Shared by every state-12 branch: the amount and audit panels are shown and the
			// reason panel is hidden.
			ll_refund_money_area.setVisibility(View.VISIBLE);
			ll_refund_audit_state.setVisibility(View.VISIBLE);
			ll_refund_money_reason.setVisibility(View.GONE);
			// 添加对于审核结果的布局。 审核结果的布局，商家审核通过，和平台审核通过时使用相同的布局。只是部分内容不同。
			initStateLayout(view, status, true, false, null);
			break;
		case 13:
			// 平台审核交易。
			if (TextUtils.isEmpty(status.getRefundWay())) {
				// A blank refund way falls back to the delivery way to choose the strip. Courier
				// returns sit on step 2 of four ("platform_check"), pickup and store returns on
				// step 1 of three.
				if ("3".equals(status.getDeliveryWay())) {
					initProgress(progressStr2, 2);
				} else if ("1".equals(status.getDeliveryWay())) {
					initProgress(progressStr1, 1);
				} else if ("2".equals(status.getDeliveryWay())) {
					initProgress(progressStr1, 1);
				}
			} else {
				if ("3".equals(status.getRefundWay())) {
					initProgress(progressStr2, 2);
				} else if ("1".equals(status.getRefundWay())) {
					initProgress(progressStr1, 1);
				} else if ("2".equals(status.getRefundWay())) {
					initProgress(progressStr1, 1);
				}
			}

			ll_refund_audit_state.setVisibility(View.VISIBLE);
			// chekGoods true gives the goods-received wording, which also reads the payout date
			// from the record.
			initStateLayout(view, status, true, true, null);
			break;
		case 14:
			// 直接跳到退款成功的界面，此时只需要直接跳入退款成功的界面即可，不做处理。
			fTransaction = myOrderRefund.getSupportFragmentManager().beginTransaction();
			// On success this screen is replaced by the success fragment at once; with the back
			// stack entry, Back returns here, and onResume refreshes the status again.
			fTransaction.replace(R.id.fragment_container, new RefundMoneySuccessFragment(status));
			fTransaction.addToBackStack(null);
			fTransaction.commit();

			// Static flags on the order screens; both are set whenever the refund has reached a
			// final state here.
			MyOrderDetailNew.refreshData = true;
			MyOrder.refreshData = 5;
			break;
		case 15:
			// 审核不通过。
			if (refundFlag == 2) {
				// Refund-only rejection: the last step of the two-step strip is highlighted, and
				// the reason text replaces the result line.
				initProgress(progressStr3, progressStr3.length - 1);
				ll_refund_money_reason.setVisibility(View.VISIBLE);
				initStateLayout(view, status, true, false,
						"您的货已经发出,无法申请退款,请申请退货退款。");
			} else {
				if ("1".equals(status.getDeliveryWay())) {
					initProgress(progressStr1, 1);
				} else if ("2".equals(status.getDeliveryWay())) {
					if ("3".equals(status.getRefundWay())) {
						initProgress(progressStr2, 1);
					} else if ("1".equals(status.getRefundWay())) {
						initProgress(progressStr1, 1);
					} else if ("2".equals(status.getRefundWay())) {
						initProgress(progressStr1, 1);
					}
				} else if ("3".equals(status.getDeliveryWay())) {
					initProgress(progressStr2, progressStr2.length - 1);
				}

				ll_refund_audit_state.setVisibility(View.VISIBLE);
				ll_refund_money_reason.setVisibility(View.VISIBLE);
				initStateLayout(view, status, false, false, null);

				// Other rejections are switched to the closed screen without a back stack entry,
				// so Back does not return to this fragment; states 16 and 18 do add one.
				fTransaction = myOrderRefund.getSupportFragmentManager()
						.beginTransaction();
				fTransaction.replace(R.id.fragment_container,
						new RefundCloseFragment(true, orderNo, itemId, mRefundStatus.getDeliveryWay(), refundFlag));
				fTransaction.commit();
			}
			MyOrder.refreshData = 5;
			break;
		case 16:
			// 订单交易关闭(直接跳入退款关闭的界面，直接显示即可。)
			fTransaction = myOrderRefund.getSupportFragmentManager()
					.beginTransaction();
			fTransaction.replace(R.id.fragment_container,
					new RefundCloseFragment(true, orderNo, itemId, mRefundStatus.getDeliveryWay(), refundFlag));
			fTransaction.addToBackStack(null);
			fTransaction.commit();

			MyOrder.refreshData = 5;
			break;
		case 17:
			// 平台已同意
			initProgress(progressStr2, 2);

			// Platform-approved courier return: the inspection panels are shown, the submit button
			// ends up hidden, and the return address is filled.
			btn_gathering.setVisibility(View.VISIBLE);
			ll_refund_money_auditing.setVisibility(View.VISIBLE);
			ll_refund_money_area.setVisibility(View.VISIBLE);
			ll_refund_logistic_progress.setVisibility(View.VISIBLE);
			ll_refund_logistic_alipay.setVisibility(View.VISIBLE);

			btn_gathering.setVisibility(View.GONE);
			initLogisticAddress(status);

			// The Alipay panel appears only when the user bears a positive shipping fee; a null or
			// zero fee hides it.
			if (status.getBearMailPrice() != null
					&& status.getBearMailPrice() > 0) {
				initAliPayLayout(status);
			} else {
				ll_refund_logistic_alipay.setVisibility(View.GONE);
			}
			// Retitles the shared auditing panel as platform inspection and hides the cancel
			// button.
			initLL_refund_money_auditing();
			break;
		case 18:
			// 退款已经关闭
			fTransaction = myOrderRefund.getSupportFragmentManager()
					.beginTransaction();
			fTransaction.replace(R.id.fragment_container, new RefundCloseFragment(true, orderNo, itemId, mRefundStatus.getDeliveryWay(), refundFlag));
			fTransaction.addToBackStack(null);
			fTransaction.commit();
			MyOrder.refreshData = 5;
			break;
		case 19:
			// 等待财务退款
			initProgress(progressStr4, 0);
			// Waiting for payout: the auditing panel shows the expected arrival date taken from
			// the record's payRefund.
			ll_refund_money_auditing.setVisibility(View.VISIBLE);
			initLL_refund_money_auditing_paying(status.getPayRefund().getDateArrival());
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化支付宝资料
	 * 
	 * @param status
	 */
	private void initAliPayLayout(RefundStatus status) {
		// Fills the read-only Alipay panel shown in state 17 from the stored name and account.
		TextView tv_layout_alipay_title = (TextView) inflateView
				.findViewById(R.id.tv_layout_alipay_title);
		TextView tv_refund_alipayName = (TextView) inflateView
				.findViewById(R.id.tv_refund_alipayName);
		TextView tv_refund_alipayAccount = (TextView) inflateView
				.findViewById(R.id.tv_refund_alipayAccount);

		// Title is the fee label, a yuan sign and the raw fee value.
		String payTitle = myOrderRefund.getResources().getString(
				R.string.refund_logisticpay)
				+ "￥" + status.getBearMailPrice();
		SpannableStringBuilder builder = new SpannableStringBuilder(payTitle);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(myOrderRefund
				.getResources().getColor(R.color.C21));
		// The red span starts where the label ends and runs to the end. With a 6-character label
		// and a fee of 12.0, the title "label￥12.0" is 11 characters long, so characters 6 to 11,
		// the sign and the amount, are red.
		builder.setSpan(redSpan, myOrderRefund.getResources()
				.getString(R.string.refund_logisticpay).length(),
				payTitle.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_layout_alipay_title.setText(builder);

		tv_layout_alipay_title.setOnClickListener(this);

		tv_refund_alipayName.setText(status.getAlipayName());
		tv_refund_alipayAccount.setText(status.getAlipayAccount());

	}

	/**
	 * 添加物流的问题。 1.查询所有的物流。需要判断该订单项是否是快递退货。 2.选择物流的 物流名。
	 * 
	 * @param status
	 */

	private void initLogisticLayout(RefundStatus status) {
		// Assigns the form fields that processClick reads at submit time; they are looked up again
		// each time this runs.
		tv_refund_money_logistic = (TextView) inflateView
				.findViewById(R.id.tv_refund_money_logistic);
		ev_refund_money_logisticNum = (EditText) inflateView
				.findViewById(R.id.ev_refund_money_logisticNum);
		ll_refund_money_receiver = (LinearLayout) inflateView
				.findViewById(R.id.ll_refund_money_receiver);
		linear_logisticpay = (LinearLayout) inflateView
				.findViewById(R.id.linear_logisticpay);
		tv_refund_money_logisticPay = (TextView) inflateView
				.findViewById(R.id.tv_refund_money_logisticPay);

		tv_refund_goods_keyalipayName = (EditText) inflateView.findViewById(R.id.tv_refund_goods_keyalipayName);
		tv_refund_goods_keyalipayCode = (EditText) inflateView.findViewById(R.id.tv_refund_goods_keyalipayCode);

		// The shipping-fee row appears only when the fee is positive.
		if (status.getBearMailPrice() != null
				&& status.getBearMailPrice() > 0) {
			linear_logisticpay.setVisibility(View.VISIBLE);

			// Both ASCII and full-width colons are removed from the formatted price before it is
			// shown.
			String price = CommonUtils.getPriceFormat(status.getBearMailPrice().doubleValue());
			if (price.indexOf(":") >= 0) {
				price = price.replace(":", "");
			}
			if (price.indexOf("：") >= 0) {
				price = price.replace("：", "");
			}

			tv_refund_money_logisticPay.setText(price);

		} else {
			linear_logisticpay.setVisibility(View.GONE);
		}
		// Both prefills depend on the stored Alipay name being non-empty, so the account is filled
		// only when a name is also stored.
		if (!TextUtils.isEmpty(status.getAlipayName())) {
			tv_refund_goods_keyalipayName.setText(status.getAlipayName());
		}
		if (!TextUtils.isEmpty(status.getAlipayName())) {
			tv_refund_goods_keyalipayCode.setText(status.getAlipayAccount());
		}

		ll_refund_money_receiver.setOnClickListener(this);

		// 设置物流公司默认加载。
		if (logisics.size() > 0) {
			// The first courier becomes the default choice in both the label and
			// ListDialog.logistic. The layout is first built before the courier list arrives, so
			// this default is set when initLayout runs again on the list reply.
			tv_refund_money_logistic.setText(logisics.get(0).getPlatformName());
			ListDialog.logistic = logisics.get(0);
		}

		// Tapping the fee shows an explanation dialog of who bears the return shipping cost.
		tv_refund_money_logisticPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new RefundPayContentDialog(baseActivity, myOrderRefund
						.getString(R.string.refund_checkPayRemind)).show();
			}
		});

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment must be hosted by MyOrderRefund, or this cast throws ClassCastException;
		// the title is set each time it attaches.
		myOrderRefund = (MyOrderRefund) getActivity();
		myOrderRefund.initTitle(getResources().getString(
				R.string.refund_money_info));
	}

	// Precondition: progressData holds 2, 3 or 4 labels. Slots 0 and 3 are the first and last
	// steps, and the middle slots are hidden as needed. Position is the index of the highlighted
	// step; an index outside the array highlights nothing.
	private void initProgress(String[] progressData, int position) {
		// 退款进度条
		View line_progress_bottpm = inflateView
				.findViewById(R.id.line_progress_bottpm);
		final LinearLayout layout = (LinearLayout) inflateView
				.findViewById(R.id.ll_refund_progress0);
		LinearLayout progressLL1 = (LinearLayout) inflateView
				.findViewById(R.id.ll_refund_progress1);
		LinearLayout progressLL2 = (LinearLayout) inflateView
				.findViewById(R.id.ll_refund_progress2);
		LinearLayout layout1 = (LinearLayout) inflateView
				.findViewById(R.id.ll_refund_progress3);

		ImageView progressIV0 = (ImageView) inflateView.findViewById(R.id.iv_refund_progress0);
		ImageView progressIV1 = (ImageView) inflateView.findViewById(R.id.iv_refund_progress1);
		ImageView progressIV2 = (ImageView) inflateView.findViewById(R.id.iv_refund_progress2);
		ImageView progressIV3 = (ImageView) inflateView.findViewById(R.id.iv_refund_progress3);

		TextView progressTV0 = (TextView) inflateView.findViewById(R.id.tv_progress0);
		TextView progressTV1 = (TextView) inflateView.findViewById(R.id.tv_progress1);
		TextView progressTV2 = (TextView) inflateView.findViewById(R.id.tv_progress2);
		TextView progressTV3 = (TextView) inflateView.findViewById(R.id.tv_progress3);

		RelativeLayout.LayoutParams params;
		int width;

		TextView[] tvs = null;
		ImageView[] ivs = null;

		if (progressData != null) {
			if (progressData.length == 2) {
				progressLL1.setVisibility(View.GONE);
				progressLL2.setVisibility(View.GONE);
				tvs = new TextView[] { progressTV0, progressTV3 };
				ivs = new ImageView[] { progressIV0, progressIV3 };
			} else if (progressData.length == 3) {
				progressLL2.setVisibility(View.GONE);
				tvs = new TextView[] { progressTV0, progressTV1, progressTV3 };
				ivs = new ImageView[] { progressIV0, progressIV1, progressIV3 };
			} else if (progressData.length == 4) {
				progressLL2.setVisibility(View.VISIBLE);
				tvs = new TextView[] { progressTV0, progressTV1, progressTV2, progressTV3 };
				ivs = new ImageView[] { progressIV0, progressIV1, progressIV2, progressIV3 };
			}
			// The connecting line spans (n-1)/n of the screen width. On a 1080-pixel screen, four
			// steps give 1080*3/4 = 810 pixels and three steps give 720, so it runs between the
			// first and last dots.
			width = (int) (CommonUtils.getScreenSize(myOrderRefund)[0]
					* (progressData.length - 1) / progressData.length);
			params = new RelativeLayout.LayoutParams(width, 1);
			params.setMargins(0, CommonUtils.dip2px(myOrderRefund, 9), 0, 0);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			line_progress_bottpm.setLayoutParams(params);
		}

		LinearLayout.LayoutParams ivParams;
		for (int i = 0; i < ivs.length; i++) {
			tvs[i].setText(progressData[i]);
			// The current step gets red text and an 18dp red dot. Other steps get a gray 10dp dot
			// whose extra margins keep the labels lined up with the larger dot.
			if (i == position) {
				tvs[i].setTextColor(getResources().getColor(R.color.C21));
				ivs[i].setBackgroundResource(R.drawable.img_list_disabled_redpoint);

				ivParams = new LinearLayout.LayoutParams(CommonUtils.dip2px(myOrderRefund, 18), CommonUtils.dip2px(myOrderRefund, 18));
				ivParams.setMargins(0, 0, 0, CommonUtils.dip2px(myOrderRefund, 10));
				ivs[i].setLayoutParams(ivParams);
			} else {
				tvs[i].setTextColor(getResources().getColor(R.color.common_color_gray_low));
				ivs[i].setBackgroundResource(R.drawable.dot_gray_10);

				ivParams = new LinearLayout.LayoutParams(CommonUtils.dip2px(myOrderRefund, 10), CommonUtils.dip2px(myOrderRefund, 10));
				ivParams.setMargins(0, CommonUtils.dip2px(myOrderRefund, 4), 0, CommonUtils.dip2px(myOrderRefund, 15));
				ivs[i].setLayoutParams(ivParams);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> boolean backResults(T t) {
		// The progress bar is hidden before the reply is checked, so it disappears even when
		// super.backResults reports failure and nothing below runs.
		myOrderRefund.hideProgressBar(this);
		boolean success = super.backResults(t);
		if (success) {
			switch (Net_Request) {
			case REFUND_QUERRYLOGISTIC:
				if (t instanceof AllLogistics) {
					AllLogistics l = (AllLogistics) t;
					if (l != null) {
						// The courier list arrived under its own tag: store it and rebuild the
						// layout so the courier form gets its default choice.
						logisics = l.getData();
						initLayout(inflateView, mRefundStatus);
					}
				}
				break;

			case REFUND_COMMITLOGISTIC:
				if (t instanceof String) {
					String result = (String) t;
					if (!TextUtils.isEmpty(result)
							&& result.contains("success_code")) {

						// A successful submit shows a success toast and closes the host activity;
						// anything else, including an empty reply, shows the failure toast.
						initProgress(progressStr2, 0);
						state = 13;
						initLayout(inflateView, mRefundStatus);
						baseActivity.showToast(getString(R.string.commit_success));
						myOrderRefund.finish();
					} else {
						baseActivity.showToast(getString(R.string.apply_refund_fail));
					}
				}
				break;
			case REFUND_LOGISTICINFO:
				if (t instanceof Logistic) {
					Logistic l = (Logistic) t;
					// Each tracking entry becomes one line made of its time, four spaces and its
					// description, shown in a list dialog; an empty or missing list shows a toast
					// instead.
					if (l.getDatas() != null && l.getDatas().size() > 0) {
						List<String> strs = new ArrayList<String>();
						for (LogisticData data : l.getDatas()) {
							strs.add(data.getTime() + "    " + data.getDescrip());
						}
						new ListDialog<String>(myOrderRefund, strs, null).show();
					} else {
						myOrderRefund.showToast("暂无物流详情");
					}
				}
				break;
			case REFUND_STATUS:
				if (t instanceof RefundStatus) {

					// Replaces the shared record, and refundFlag with it; parseInt throws
					// NumberFormatException if the refund type is not numeric.
					mRefundStatus = (RefundStatus) t;

					refundFlag = Integer.parseInt(mRefundStatus
							.getRefundType());
					// 只有当退货方式为快递时才查询物流公司。
					if ("3".equals(mRefundStatus.getDeliveryWay())
							|| "3".equals(mRefundStatus.getRefundWay())) {
						// The courier list is requested only for courier returns, when either the
						// delivery way or the refund way is "3".
						initLogisticData();
					}
					// 平台已经同意退换货之后，直接查询当前的物流状态。
					if ("7".equals(mRefundStatus.getStatus())) {
						// For status "7" the current tracking is fetched at once under
						// REFUND_LOGISTIC, which replaces the tag set by initLogisticData if both
						// requests are sent.
						paramsMap.clear();
						Net_Request = REFUND_LOGISTIC;
						paramsMap.put("waybillNumber",
								mRefundStatus.getWaybillNumber());
						paramsMap.put("platformCode",
								mRefundStatus.getPlatformCode());
						new CommonHttpRequest(getActivity()).getRequestData(Constant.URL_REFUND_LOGISTICINFO, paramsMap,
								Logistic.class, this);
					}

					// The layout is built now with whatever courier list is held, and built again
					// when the list or tracking reply arrives.
					initLayout(inflateView, mRefundStatus);
					// After a status record is handled this returns false instead of the success
					// value from the base class.
					return false;
				} else if (t instanceof String) {
					String result = (String) t;
					// A String reply containing "error" is parsed as JSON; its "error" field is
					// shown and the activity closes. If the parse fails only the stack trace is
					// printed and the screen stays open.
					if (result.indexOf("error") >= 0) {
						try {
							JSONObject json = new JSONObject(result);
							myOrderRefund.showToast(json.getString("error"));
							myOrderRefund.finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case REFUND_LOGISTIC:
				// The tracking panel is filled even when the data list is null; in that case the
				// panel shows the no-information text instead.
				if (t instanceof Logistic) {
					Logistic refundLogistic = (Logistic) t;
					if (refundLogistic.getDatas() != null) {
						// 初始化
						initLogisticProgressLayout(refundLogistic);
					} else {
						initLogisticProgressLayout(null);
					}
				} else if (t instanceof AllLogistics) {
					// The courier list may arrive after the tag moved on to the tracking request.
					logisics = ((AllLogistics) t).getData();
					initLayout(inflateView, mRefundStatus);
				}
				break;
			default:
				break;
			}
		}
		return success;
	}

	/**
	 * 清空布局。
	 */
	private void clearLayout() {
		// Resets every variable panel except the progress strip and the Alipay panel, which
		// initLayout sets explicitly.
		ll_refund_money_auditing.setVisibility(View.GONE);
		ll_refund_audit_state.setVisibility(View.GONE);
		ll_refund_money_reason.setVisibility(View.GONE);
		ll_refund_money_area.setVisibility(View.GONE);
		ll_refund_money_info.setVisibility(View.GONE);
		ll_refund_goods_info.setVisibility(View.GONE);
		ll_refund_logistic_progress.setVisibility(View.GONE);
	}

	/**
	 * 初始化审核结果布局。
	 * 
	 * @param view
	 */
	private void initStateLayout(View view, RefundStatus status,
			boolean passState, boolean chekGoods, String reason) {
		// 初始化审核结果状态的图标
		ImageView iv_refund_state_img = (ImageView) view
				.findViewById(R.id.iv_refund_state_img);
		// passState chooses passed or rejected wording, chekGoods chooses the goods-received
		// wording over both, and a non-empty reason replaces the result line at the end.
		ImageView iv_state_angle = (ImageView) view
				.findViewById(R.id.iv_state_angle);
		TextView tv_layout_state = (TextView) view
				.findViewById(R.id.tv_layout_state);

		// 审核结果title
		TextView tv_refund_state_title = (TextView) view
				.findViewById(R.id.tv_refund_state_title);
		// 审核结果
		TextView tv_refund_state_result = (TextView) view
				.findViewById(R.id.tv_refund_state_result);
		// 审核结果提醒。
		TextView tv_refund_pass_remind_content = (TextView) view
				.findViewById(R.id.tv_refund_pass_remind_content);

		tv_layout_state.setText(getResources().getString(
				R.string.refund_audit_result));
		tv_refund_state_title.setTextColor(getResources()
				.getColor(R.color.C21));

		String text;
		SpannableStringBuilder builder;
		ForegroundColorSpan redSpan;
		// In the passed branch the courier, pickup and in-store cases each build "passed the audit
		// of <shop>" with the shop name in red; pickup also names the courier who will come.
		if (!chekGoods) {
			if (passState) {
				tv_refund_pass_remind_content.setVisibility(View.VISIBLE);
				tv_refund_pass_remind_content.setText(getString(
						R.string.refund_pass_remind_content,
						status.getAutoCloseDes() + ""));

				iv_refund_state_img
						.setImageResource(R.drawable.icon_returns_correct);
				tv_refund_state_result.setText(getResources().getString(
						R.string.refund_state_result_pass));
				tv_refund_state_title.setText(getResources().getString(
						R.string.refund_audit_passed));

				if ("3".equals(status.getDeliveryWay())
						|| "3".equals(status.getRefundWay())) {
					// 快递退货。
					text = "您的退货退款申请通过" + mRefundStatus.getShopName() + "的审核";
					builder = new SpannableStringBuilder(text);
					redSpan = new ForegroundColorSpan(myOrderRefund
							.getResources().getColor(R.color.C21));
					// The span covers the shop name: the text starts with a fixed prefix, so
					// indexOf finds the name right after it, and the span ends that many
					// characters later.
					builder.setSpan(redSpan,
							text.indexOf(mRefundStatus.getShopName()),
							text.indexOf(mRefundStatus.getShopName())
									+ mRefundStatus.getShopName().length(),
							SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_refund_state_result.setText(builder);
					tv_refund_state_result.setGravity(Gravity.LEFT);
				} else {
					// Pickup is matched on either field being "1", while in-store needs both
					// fields to be "2"; any other mix keeps the plain passed string set above.
					if ("1".equals(status.getDeliveryWay())
							|| "1".equals(status.getRefundWay())) {
						// 上门取件。
						text = "您的退货退款申请通过" + mRefundStatus.getShopName()
								+ "的审核";
						builder = new SpannableStringBuilder(text);
						redSpan = new ForegroundColorSpan(myOrderRefund
								.getResources().getColor(R.color.C21));
						builder.setSpan(
								redSpan,
								text.indexOf(mRefundStatus.getShopName()),
								text.indexOf(mRefundStatus.getShopName())
										+ mRefundStatus.getShopName().length(),
								SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv_refund_state_result.setText(builder);

						tv_refund_state_result.setGravity(Gravity.LEFT);
						tv_refund_pass_remind_content
								.setVisibility(View.VISIBLE);
						tv_refund_pass_remind_content
								.setText("请你保持电话畅通，配送员"
										+ mRefundStatus.getRecipient().getName()
										+ "会上门取件");
					} else if ("2".equals(status.getDeliveryWay())
							&& "2".equals(status.getRefundWay())) {

						text = "您的退货退款申请通过" + mRefundStatus.getShopName()
								+ "的审核";
						builder = new SpannableStringBuilder(text);
						redSpan = new ForegroundColorSpan(myOrderRefund
								.getResources().getColor(R.color.C21));
						builder.setSpan(
								redSpan,
								text.indexOf(mRefundStatus.getShopName()),
								text.indexOf(mRefundStatus.getShopName())
										+ mRefundStatus.getShopName().length(),
								SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
						tv_refund_state_result.setText(builder);
						tv_refund_state_result.setGravity(Gravity.LEFT);
						tv_refund_pass_remind_content.setVisibility(View.GONE);
					}
				}
				// The corner marker is shown only in the goods-received branch.
				iv_state_angle.setVisibility(View.GONE);
			} else {
				tv_refund_pass_remind_content.setVisibility(View.GONE);

				iv_refund_state_img
						.setImageResource(R.drawable.icon_returns_wrong);
				tv_refund_state_result.setText(getResources().getString(
						R.string.refund_state_result_nopass));
				tv_refund_state_title.setText(getResources().getString(
						R.string.refund_audit_nopassed));
				// A rejection also hides the submit button, so the user cannot send logistics once
				// the audit failed.
				btn_gathering.setVisibility(View.GONE);
				iv_state_angle.setVisibility(View.GONE);
			}
		} else {
			// A blank shop name is replaced on the record itself. Since status is the same object
			// as the static record, the span below, which reads the static record, finds the
			// replacement name.
			if (TextUtils.isEmpty(status.getShopName())) {
				status.setShopName("妈妈好平台");
			}
			iv_state_angle.setVisibility(View.VISIBLE);
			tv_layout_state.setText(R.string.platform_check);
			tv_refund_state_title.setText(R.string.refund_server_getgoods);

			text = "亲爱的妈妈，" + status.getShopName() + "已经收到您的商品啦！";
			builder = new SpannableStringBuilder(text);
			redSpan = new ForegroundColorSpan(myOrderRefund
					.getResources().getColor(R.color.C21));
			builder.setSpan(redSpan,
					text.indexOf(mRefundStatus.getShopName()),
					text.indexOf(mRefundStatus.getShopName())
							+ mRefundStatus.getShopName().length(),
					SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_refund_state_result.setText(builder);
			// The payout message reads payRefund's arrival date, so this branch needs a record
			// with payRefund set.
			tv_refund_pass_remind_content.setText("我们将会在今日起"
					+ status.getPayRefund().getDateArrival()
					+ "将货款退到你的账号，请注意查收！");
		}
		if (!TextUtils.isEmpty(reason)) {
			tv_refund_state_result.setText(reason);
		}
		// Alignment is decided last and overrides earlier calls: text of 20 or more characters is
		// left-aligned and shorter text centered, so a 12-character result is centered.
		if (tv_refund_state_result.getText().toString().length() >= 20) {
			tv_refund_state_result.setGravity(Gravity.LEFT);
		} else {
			tv_refund_state_result.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * 商品到门店退货地址信息。 退货时。
	 * 
	 * @param refundStatus
	 */
	private void initGoodsAddress(RefundStatus refundStatus) {
		// Reuses the generic address rows for pickup returns by relabelling their keys. It acts
		// only when the delivery or refund way is "1" and a recipient is present; otherwise the
		// rows keep their earlier text.
		TextView titleTv = (TextView) inflateView.findViewById(R.id.tv_layout_address_title); 	// 标题
		TextView parentStoreKey = (TextView) inflateView.findViewById(R.id.tv_refund_money_receiverkey); 	// 总店姓名key
		TextView parentStoreTv = (TextView) inflateView.findViewById(R.id.tv_refund_money_receiver); 	// 总店姓名。

		TextView phoneKey = (TextView) inflateView.findViewById(R.id.tv_refund_money_phonekey);// 总店电话key
		TextView phoneTv = (TextView) inflateView.findViewById(R.id.tv_refund_money_phone); // 总店电话

		TextView receiveTimeKey = (TextView) inflateView.findViewById(R.id.tv_refund_money_postcodekey);// 总店收货邮编。
		TextView receiveTimeTv = (TextView) inflateView.findViewById(R.id.tv_refund_money_postcode); 	// 总店收货邮编。

		TextView storeWorkerKeyTv = (TextView) inflateView.findViewById(R.id.tv_refund_money_area_key); 	// 退货到门店送货员地址。
		TextView storeWorkerTv = (TextView) inflateView.findViewById(R.id.tv_refund_money_area); 	// 退货到门店送货员地址。

		TextView tv_refund_money_remark_key = (TextView) inflateView
				.findViewById(R.id.tv_refund_money_remark_key); // 备注key
		TextView tv_refund_money_remark = (TextView) inflateView
				.findViewById(R.id.tv_refund_money_remark); // 备注

		// 获取配送方式为上门取件 ，退货方式为上门取件时。此时只要获取总店的地址即可。
		if ("1".equals(refundStatus.getDeliveryWay())
				|| "1".equals(refundStatus.getRefundWay())) {
			// The area and remark rows are hidden, so only the store, contact and phone rows stay
			// visible.
			if (refundStatus.getRecipient() != null) {
				storeWorkerKeyTv.setVisibility(View.GONE);
				storeWorkerTv.setVisibility(View.GONE);
				tv_refund_money_remark_key.setVisibility(View.GONE);
				tv_refund_money_remark.setVisibility(View.GONE);

				// When isShift is set, the rows show the recipient's store, contact name and
				// phone, and the phone number is blue and dials when tapped.
				if (refundStatus.isShift()) {
					titleTv.setText(R.string.refund_store_worker_info); // 标题
					parentStoreKey.setText("所属门店:"); 	// 总店姓名key
					phoneKey.setText("联系人:");// 总店电话key
					receiveTimeKey.setText("联系方式:");// 总店收货邮编。

					parentStoreTv.setText(refundStatus.getRecipient().getShopName());
					phoneTv.setText(refundStatus.getRecipient().getName());
					receiveTimeTv.setText(refundStatus.getRecipient().getPhone() + ""); // 总店收货邮编。
					receiveTimeTv.setTextColor(getResources().getColor(R.color.common_color_blue));
					receiveTimeTv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 电话联系
							CommonUtils.makeCall(getActivity(), refundStatus.getRecipient().getPhone());
						}
					});

					parentStoreTv.setCompoundDrawables(null, null, CommonUtils.GetDrawable(context, R.drawable.mmh_img_ziying_small), null);
				} else {
					// Otherwise the store info is written first for delivery way "2". The
					// recipient's store and phone are then written over the same two rows, so the
					// recipient values are the ones left on screen.
					receiveTimeKey.setText(R.string.refund_store_receiveTime);// 总店收货邮编。
					titleTv.setText(R.string.refund_store_worker_info);
					parentStoreKey.setText("所属门店:"); 	// 总店姓名key
					phoneKey.setText(R.string.refund_store_phoneNum);// 总店电话key

					if ("2".equals(refundStatus.getDeliveryWay())
							&& refundStatus.getShopInfo() != null) {
						storeWorkerTv.setText(refundStatus.getShopInfo().getShopName());

						if (!TextUtils.isEmpty(refundStatus.getShopInfo().getShopId())) {
							storeWorkerTv.setCompoundDrawables(null, null, CommonUtils.GetDrawable(context, R.drawable.mmh_img_ziying_small),
									null);
						}

						parentStoreTv.setText(refundStatus.getShopInfo().getAddr());
						phoneTv.setText(refundStatus.getShopInfo().getTelephone());
					}

					receiveTimeKey.setText(R.string.refund_store_receiveTime);// 总店收货邮编。
					parentStoreTv.setText(refundStatus.getRecipient().getShopName());
					parentStoreTv.setCompoundDrawables(null, null, CommonUtils.GetDrawable(context, R.drawable.mmh_img_ziying_small), null);
					phoneTv.setText(refundStatus.getRecipient().getPhone());
					receiveTimeTv.setText(refundStatus.getRecipient().getArriveTime()); // 总店收货邮编。

					phoneTv.setTextColor(getResources().getColor(R.color.common_color_blue));
					phoneTv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 电话联系
							CommonUtils.makeCall(getActivity(), refundStatus.getRecipient().getPhone());
						}
					});
				}
			}
		}
	}

	/**
	 * 寄回物流时商品的具体信息。
	 * 
	 * @param refundStatus
	 */
	private void initLogisticAddress(RefundStatus refundStatus) {
		// Fills the address rows with the courier return address; the row labels are left as they
		// are. Nothing is written when the record has no delivery address.
		TextView view = (TextView) inflateView.findViewById(R.id.tv_layout_address_title);
		TextView view1 = (TextView) inflateView.findViewById(R.id.tv_refund_money_receiverkey);
		TextView receiverTv = (TextView) inflateView.findViewById(R.id.tv_refund_money_receiver);

		TextView view2 = (TextView) inflateView.findViewById(R.id.tv_refund_money_phonekey);
		// 动态设置联系方式
		TextView phoneTv = (TextView) inflateView.findViewById(R.id.tv_refund_money_phone);

		TextView view3 = (TextView) inflateView.findViewById(R.id.tv_refund_money_postcodekey);
		TextView codeTv = (TextView) inflateView.findViewById(R.id.tv_refund_money_postcode);

		TextView view4 = (TextView) inflateView.findViewById(R.id.tv_refund_money_area_key);
		TextView AddrTv = (TextView) inflateView.findViewById(R.id.tv_refund_money_area);// 对应地址

		TextView view5 = (TextView) inflateView.findViewById(R.id.tv_refund_money_remark_key); 	// 备注key
		TextView remarkTv = (TextView) inflateView.findViewById(R.id.tv_refund_money_remark); 	// 备注内容。

		if (refundStatus.getDeliveryAddr() != null) {
			receiverTv.setText(refundStatus.getDeliveryAddr().getShopName());
			phoneTv.setText(refundStatus.getDeliveryAddr().getTelephone());
			codeTv.setText(refundStatus.getDeliveryAddr().getZipCode());
			AddrTv.setText(refundStatus.getDeliveryAddr().getAddr());
			remarkTv.setText(refundStatus.getDeliveryAddr().getRemark()); // 备注内容。
		}
	}

	/**
	 * 到店退货时的门店地址信息。
	 * 
	 * @param refundStatus
	 */
	private void initSelfToStore(RefundStatus refundStatus) {

		// Relabels the shared address rows for returning goods in person at a store: store name,
		// parent store, working hours, phone.
		TextView titleTv = (TextView) inflateView
				.findViewById(R.id.tv_layout_address_title); 	// 标题
		TextView storeNameKey = (TextView) inflateView.findViewById(R.id.tv_refund_money_receiverkey);
		TextView storeWorkerTv = (TextView) inflateView.findViewById(R.id.tv_refund_money_receiver);

		TextView parentStoreKey = (TextView) inflateView.findViewById(R.id.tv_refund_money_phonekey);
		TextView parentStoreTv = (TextView) inflateView.findViewById(R.id.tv_refund_money_phone);

		TextView workTimeKey = (TextView) inflateView.findViewById(R.id.tv_refund_money_postcodekey);
		TextView workTime = (TextView) inflateView.findViewById(R.id.tv_refund_money_postcode);

		TextView phoneKey = (TextView) inflateView.findViewById(R.id.tv_refund_money_area_key);
		TextView phoneTv = (TextView) inflateView.findViewById(R.id.tv_refund_money_area);

		TextView tv_refund_money_remark_key = (TextView) inflateView.findViewById(R.id.tv_refund_money_remark_key); 	// 备注key
		TextView tv_refund_money_remark = (TextView) inflateView.findViewById(R.id.tv_refund_money_remark); 	// 备注

		// The remark row does not apply to in-store returns and is hidden.
		tv_refund_money_remark_key.setVisibility(View.GONE);
		tv_refund_money_remark.setVisibility(View.GONE);

		titleTv.setText(R.string.refund_goods_address);// 标题
		storeNameKey.setText(R.string.refund_store_Name);

		parentStoreKey.setText(R.string.refund_store_parentName);
		phoneKey.setText(R.string.refund_store_phoneNum);
		workTimeKey.setText(R.string.refund_store_workTime);
		// Store details are filled only for delivery way "2" with store info present; hours show
		// workdays and holidays on two lines.
		if ("2".equals(refundStatus.getDeliveryWay())
				&& refundStatus.getShopInfo() != null) {
			storeWorkerTv.setText(refundStatus.getShopInfo().getShopName());
			storeWorkerTv.setCompoundDrawables(null, null, CommonUtils.GetDrawable(
					context, R.drawable.mmh_img_ziying_small), null);
			parentStoreTv.setText(refundStatus.getShopInfo().getAddr());
			phoneTv.setText(refundStatus.getShopInfo().getTelephone());
			workTime.setText(getResources().getString(R.string.refund_workday)
					+ refundStatus.getShopInfo().getWorkTime() + "\n"
					+ getResources().getString(R.string.refund_holiday)
					+ refundStatus.getShopInfo().getHoliday());
		}

		// The phone row is always made tappable, and the tap dials the store telephone from the
		// record's store info.
		phoneTv.setTextColor(getResources().getColor(R.color.common_color_blue));
		phoneTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 电话联系
				CommonUtils.makeCall(getActivity(), refundStatus.getShopInfo().getTelephone());
			}
		});
	}

	/**
	 * 初始化物流退款中。
	 * 
	 * @param logistic
	 */
	private void initLogisticProgressLayout(Logistic logistic) {
		// 更换物流。
		Button btn_refund_change_logistic = (Button) inflateView.findViewById(R.id.btn_refund_change_logistic);

		// 物流详情信息
		RelativeLayout rl_logistic_info = (RelativeLayout) inflateView.findViewById(R.id.rl_logistic_info);

		// 展示物流信息。
		TextView tv_refund_logistic_value = (TextView) inflateView.findViewById(R.id.tv_refund_logistic_value); 				// 快递公司
		// A null logistic shows a no-information message and leaves the change-courier and details
		// clicks unregistered.
		TextView tv_refund_logistic_codeValue = (TextView) inflateView.findViewById(R.id.tv_refund_logistic_codeValue); 	// 快递单号
		TextView tv_refund_logistic_area = (TextView) inflateView.findViewById(R.id.tv_refund_logistic_area); 				// 物流状态
		TextView tv_refund_logistic_infoState = (TextView) inflateView.findViewById(R.id.tv_refund_logistic_infoState); 	// 物流状态

		if (logistic == null) {
			tv_refund_logistic_infoState.setText("暂无物流信息");
		} else {
			tv_refund_logistic_value.setText(logistic.getPlatformName());
			tv_refund_logistic_codeValue.setText(logistic.getWaybillNumber());
			// The last entry in the tracking list is treated as the latest status and its
			// description is shown.
			if (logistic.getDatas() != null && logistic.getDatas().size() > 0) {
				// 获取最后一个物流状态。
				tv_refund_logistic_area.setText(logistic.getDatas()
						.get(logistic.getDatas().size() - 1).getDescrip());
			}

			// Both clicks reach processClick, which swaps in the change-courier screen or fetches
			// the full tracking list.
			btn_refund_change_logistic.setOnClickListener(this);
			rl_logistic_info.setOnClickListener(this);
		}
	}

	/**
	 * 初始化平台验货中的布局。
	 */
	private void initLL_refund_money_auditing() {
		// Reuses the auditing panel for platform inspection. The cancel button found here is the
		// same view as the btn_cancel_refund_money field, so hiding it removes the cancel option.
		TextView tv_auding_title = (TextView) inflateView
				.findViewById(R.id.tv_auding_title); 	// 标题；
		TextView tv_auditing_remind = (TextView) inflateView
				.findViewById(R.id.tv_auditing_remind); // 提醒

		// 取消订单隐藏。
		Button btn_cancel_refund_money = (Button) inflateView
				.findViewById(R.id.btn_cancel_refund_money);

		tv_auding_title.setText(R.string.platform_check);
		tv_auditing_remind.setText(R.string.platform_checkremind);
		btn_cancel_refund_money.setVisibility(View.GONE);

	}

	/**
	 * 当退款状态为进行中，并且是平台将钱打到客户的账户中，在这里显示退款提醒。
	 * @param date			退款的日期。
	 */
	private void initLL_refund_money_auditing_paying(String date) {
		// Reuses the auditing panel while the platform pays out, with a fixed title; the cancel
		// button is hidden here as well.
		TextView tv_auding_title = (TextView) inflateView
				.findViewById(R.id.tv_auding_title); 	// 标题；
		TextView tv_auditing_remind = (TextView) inflateView
				.findViewById(R.id.tv_auditing_remind); // 提醒

		// 取消订单隐藏。
		Button btn_cancel_refund_money = (Button) inflateView
				.findViewById(R.id.btn_cancel_refund_money);

		tv_auding_title.setText("等待妈妈好财务处理退款申请");
		
		// A blank arrival date falls back to a fixed working-day range in the same reminder
		// format.
		if (!TextUtils.isEmpty(date)) {
			tv_auditing_remind.setText(getResources().getString(R.string.refund_money_dateremind, date));
		}else{
			tv_auditing_remind.setText(getResources().getString(R.string.refund_money_dateremind,"1-3个工作日内"));
		}
		btn_cancel_refund_money.setVisibility(View.GONE);

	}

	// Intentionally empty: all data is loaded in onResume and reQueryHttp.
	@Override
	protected void initData(Bundle savedInstanceState) {
	}
}
