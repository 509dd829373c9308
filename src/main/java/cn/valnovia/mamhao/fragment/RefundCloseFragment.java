/*
 * Shows the refund-closed or refund-refused screen for one order item and lets the user contact
 * support, dial the support number or apply again. Applying again queries the refund account with
 * orderNo and itemId. With refundFlag 1 the account opens RefundApplyFragment; otherwise
 * applyRefundMoney submits the refund at once for the account price. That submission's String
 * reply comes back to backResults: an error_code finishes the activity, and a 200 success with an
 * empty price swaps in RefundMoneyAuditFragment.
 */
package cn.valnovia.mamhao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.MyOrderRefund;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.refund.RefundAccount;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.ObjectIsEmpty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its order data through the constructor and keeps it in fields for the later requests.
 */
@SuppressLint("ValidFragment")
public class RefundCloseFragment extends BaseFragment{

	private Button btn_contact_server, btn_refund_retime;
	private TextView tv_refund_money_countkey, tv_call_server, tv_refund_money_close;
	private String orderNo;
	private String itemId;
	private MyOrderRefund myOrderRefund;
	/**
	 * The account price as text, set in the RefundAccount branch just before applyRefundMoney
	 * sends it.
	 */
	private String goodsPrice;
	/**
	 * Starts at 1, but the constructor always overwrites it. A value of 1 selects the reason
	 * layout and the apply-form path; any other value selects the failure header and direct
	 * submission.
	 */
	private int refundFlag = 1; 
	private boolean closeOrBeclose;
	private String deliverWay;

	public RefundCloseFragment(boolean closeOrBeclose, String orderNo, String itemId, String deliverWay, int refundFlag) {
		this.closeOrBeclose = closeOrBeclose;
		this.orderNo = orderNo;
		this.itemId = itemId;
		this.deliverWay = deliverWay;
		this.refundFlag = refundFlag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Caches the host as MyOrderRefund; any other host throws ClassCastException. The click and
	 * result handling both depend on this cached reference.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myOrderRefund = (MyOrderRefund) getActivity();
		myOrderRefund.initTitle(getResources().getString(R.string.refund_money_info));
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_refund_close, container,false);
		btn_contact_server = (Button) view.findViewById(R.id.btn_contact_server);
		btn_refund_retime = (Button) view.findViewById(R.id.btn_refund_retime);
		tv_call_server = (TextView)view.findViewById(R.id.tv_call_server);
		tv_refund_money_countkey = (TextView) view.findViewById(R.id.tv_refund_money_countkey);
		tv_refund_money_close = (TextView)view.findViewById(R.id.tv_refund_money_close);
		// The label shows the same phone number string that a tap on it dials in processClick.
		tv_call_server.setText(getResources().getString(R.string.refund_contact_server) + " " + 
				getResources().getString(R.string.comsuggestion_phone_number));
		tv_refund_money_close.setText(getResources().getString(R.string.refund_money_close_notpass));
		ImageView iv_refund_state_img = (ImageView) view.findViewById(R.id.iv_refund_state_img);
		TextView tv_refund_state_title = (TextView) view.findViewById(R.id.tv_refund_state_title);
		View stateView = view.findViewById(R.id.layout_state);
		View reasonView = view.findViewById(R.id.lin_reason);
		// For flag 1 the reason section is shown and the state header is hidden. Any other flag
		// shows the header with a fixed refund-failed title and a message saying the goods have
		// already shipped.
		if (refundFlag == 1) {
			stateView.setVisibility(View.GONE);
			reasonView.setVisibility(View.VISIBLE);
		} else {
			stateView.setVisibility(View.VISIBLE);
			reasonView.setVisibility(View.GONE);
			iv_refund_state_img.setImageResource(R.drawable.icon_returns_wrong);
			tv_refund_state_title.setText("退款失败");
			tv_refund_money_countkey.setText("您的货已经发货了，您不能申请退款，请您收到货后申请退货，"
					+ "然后在给您退款退货，给您带来不便，敬请谅解！");
		}
		btn_contact_server.setOnClickListener(this);
		btn_refund_retime.setOnClickListener(this);
		tv_call_server.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	/**
	 * Routes the three clickable views: the support button goes to the host, the retry button
	 * queries the refund account, and the phone label dials the number.
	 */
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.btn_contact_server:
			myOrderRefund.contactToServer();
			break;

		case R.id.btn_refund_retime:
			paramsMap.clear();
			paramsMap.put("orderNo", orderNo);
			paramsMap.put("itemId", itemId);
			// The RefundAccount reply is handled in backResults, which either opens the apply form
			// or submits directly, depending on refundFlag.
			myHttpRequest.getRequestData(Constant.URL_APPLY_REFUND, paramsMap, RefundAccount.class, this);
			break;

		case R.id.tv_call_server:
			CommonUtils.makeCall(getActivity(), getResources().getString(R.string.comsuggestion_phone_number));
			break;
		default:
			break;
		}
	}
	@Override
	public <T> boolean backResults(T t) {
		// String replies come from applyRefundMoney's submission. They are parsed as JSON first,
		// so invalid JSON ends handling in the empty catch.
		if (t != null && t instanceof String) {
			String res = (String) t;
			try {
				JSONObject jsonObject = new JSONObject(res);
				// The check is on the raw text, so the presence of the key decides the branch.
				// Only code 5008 shows its error message, but every error_code reply finishes the
				// host activity.
				if (res.contains("\"error_code\":")) {
					if ("5008".equals(jsonObject.getString("error_code"))) {
						Toast.makeText(context, jsonObject.getString("error"), Toast.LENGTH_SHORT).show();
					}
					getActivity().finish();
				} else if (TextUtils.isEmpty(jsonObject.getString("price")) 
						&& res.indexOf("success_code") >= 0 
						&& "200".equals(jsonObject.getString("success_code"))) {
					//申请退款已提交
					FragmentManager fragmentManager = myOrderRefund.getSupportFragmentManager();
					// Reached only when a price key exists and is empty and success_code is 200.
					// If the price key is missing, getString throws into the empty catch and the
					// screen stays as it is.
					FragmentTransaction fTransaction = fragmentManager.beginTransaction();
					fTransaction.replace(R.id.fragment_container, 
							new RefundMoneyAuditFragment(refundFlag, orderNo, itemId));
					fTransaction.commit();
				}
			} catch (JSONException e) {}
		} else if (t instanceof RefundAccount) {
			RefundAccount refundAccount = (RefundAccount) t;
			// Both branches below use the object returned by ObjectIsEmpty.isEmpty rather than the
			// raw reply.
			RefundAccount refundAccount1 = (RefundAccount) ObjectIsEmpty.isEmpty(refundAccount, RefundAccount.class);
			if (refundFlag == 1) {
				FragmentManager fragmentManager = myOrderRefund.getSupportFragmentManager();
				FragmentTransaction fTransaction = fragmentManager.beginTransaction();
				fTransaction.replace(R.id.fragment_container, 
						new RefundApplyFragment(refundAccount1, orderNo, itemId));
				fTransaction.commit();
			} else {
				// String concatenation turns the price into text for the amount parameter.
				goodsPrice = refundAccount1.getPrice() + "";
				applyRefundMoney();
			}
		}
		// The base class sees each result only after this handling, and its answer is returned.
		return super.backResults(t);
	}

	/**
	 * Submits the refund directly. refundType is refundFlag as text (for example 2 becomes "2"),
	 * and cause, remark and pic are sent empty. The reply is requested as String, so it returns
	 * through the String branch of backResults.
	 */
	private void applyRefundMoney() 
	{
		// paramsMap is not cleared first, so it still holds the orderNo and itemId from the
		// account query. goodsPrice is the account's price, sent as "amount".
		paramsMap.put("orderNo", orderNo);
		paramsMap.put("itemId", itemId);
		paramsMap.put("refundType", refundFlag + "");
		paramsMap.put("cause", "");
		paramsMap.put("amount", goodsPrice);
		paramsMap.put("remark", "");
		paramsMap.put("pic", "");
		myHttpRequest.getRequestData(Constant.URL_COMMIT_APPLY_REFUND, paramsMap, String.class, this);
	}
}
