/*
 * Lets the user change the carrier and waybill number for one refund line. The carrier list comes
 * from the constructor; if it is empty, initView requests it from the server. backResults then
 * stores the list and preselects the first carrier in the static ListDialog.logistic, which the
 * commit request reads. The commit posts refundLineId, the trimmed waybill and the selected
 * carrier code, and a Logistic reply pops this fragment off the back stack. onAttach must run
 * first, because it caches the MyOrderRefund host that the dialog and the second request need.
 */
package cn.valnovia.mamhao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.MyOrderRefund;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.AllLogistics;
import cn.valnovia.mamhao.domain.Logistic;
import cn.valnovia.mamhao.utils.CommonHttpRequest;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.ListDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the refund line id and carrier list passed to its constructor in fields; a server reply
 * can later replace the list.
 */
@SuppressLint("NewApi")
public class RefundChangeLogisticFragment extends BaseFragment{
	private TextView tv_refund_money_logistic;
	private EditText ev_refund_money_logistic;
	private LinearLayout ll_refund_money_receiver, ll_refund_goods, ll_refund_money;
	private Button btn_change_logistic_commit;
	private MyOrderRefund myOrderRefund;
	/**
	 * Starts empty, but the constructor replaces it with the caller's list. An AllLogistics reply
	 * replaces it again and can set it to null if the reply has no data.
	 */
	private List<Logistic> logisics = new ArrayList<Logistic>();
	/**
	 * Records which fetch in initView ran last. With an empty list both fetch blocks run, so it
	 * ends at 2.
	 */
	private int net_type;
	private String refundLineId;

	public RefundChangeLogisticFragment(String refundLineId, List<Logistic> logisics) {
		this.refundLineId = refundLineId;
		this.logisics = logisics;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_refund_change_logistic,
				container,false);
		tv_refund_money_logistic = (TextView) view.findViewById(R.id.tv_refund_money_logistic);
		ll_refund_money_receiver = (LinearLayout) view.findViewById(R.id.ll_refund_money_receiver);
		ll_refund_money_receiver.setOnClickListener(this);
		// With a non-empty list the first carrier is shown and preselected. With an empty list the
		// carriers are requested and the reply is handled in backResults.
		if (logisics.size()>0) {
			tv_refund_money_logistic.setText(logisics.get(0).getPlatformName());
			ListDialog.logistic = logisics.get(0);
		}else {
			paramsMap.clear();
			myHttpRequest.getRequestData(Constant.URL_REFUND_QUERRYLOGIC, paramsMap, AllLogistics.class, this);
			net_type = 1;
		}
		if (logisics != null && logisics.size() > 0) {
			ListDialog.logistic = logisics.get(0);
			tv_refund_money_logistic.setText(logisics.get(0).getPlatformName());
		} else {
			// This request goes through a CommonHttpRequest bound to the cached host activity and
			// reuses the paramsMap cleared above.
			CommonHttpRequest request = new CommonHttpRequest(myOrderRefund);
			request.getRequestData(Constant.URL_REFUND_QUERRYLOGIC,
					paramsMap, AllLogistics.class, this);
			net_type = 2;
		}
		ev_refund_money_logistic = (EditText) view.findViewById(R.id.ev_refund_money_logistic);
		btn_change_logistic_commit = (Button) view.findViewById(R.id.btn_change_logistic_commit);
		
		ll_refund_money_receiver.setOnClickListener(this);
		btn_change_logistic_commit.setOnClickListener(this);
		return view;
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}
	/**
	 * The commit button only shows a toast if the trimmed waybill is empty, or if no carrier list
	 * or selection exists; duration 0 is Toast.LENGTH_SHORT. Tapping the carrier row opens
	 * ListDialog over the current list, and the tap does nothing while that list is null or empty.
	 */
	@Override
	protected void processClick(View v) {
		if (v.getId() == R.id.btn_change_logistic_commit) {
			if (ev_refund_money_logistic.getText().toString().trim().isEmpty()) {
				Toast.makeText(getActivity(), R.string.toast_input_logistic, 0).show();
			} else if (logisics == null || logisics.isEmpty() || ListDialog.logistic == null) {
				Toast.makeText(getActivity(), R.string.toast_input_logistic, 0).show();
			} else {
				// Clearing first keeps keys from an earlier request out of the commit. The reply
				// is parsed as Logistic, so it returns through that branch of backResults.
				paramsMap.clear();
				paramsMap.put("refundLineId", refundLineId);
				paramsMap.put("waybillNumber", ev_refund_money_logistic.getText().toString().trim());
				// The carrier code is read from the static ListDialog.logistic, which is sent only
				// once a carrier list has loaded on this screen.
				paramsMap.put("platformCode", ListDialog.logistic.getPlatformCode());
				myHttpRequest.getRequestData(Constant.URL_REFUND_CHANGELOGISTIC, paramsMap, Logistic.class, this);
			}
		} else if (v.getId() == R.id.ll_refund_money_receiver){
			if (logisics != null && logisics.size() > 0) {
				new ListDialog(myOrderRefund, logisics, tv_refund_money_logistic).show();
			}
		}
	}
	/**
	 * Casts the host to MyOrderRefund, so any other host throws ClassCastException, then sets the
	 * screen title.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myOrderRefund = (MyOrderRefund) getActivity();
		myOrderRefund.initTitle(getResources().getString(R.string.apply_refund_type));
	}
	/**
	 * Returns false without handling anything when the base class rejects the result. Otherwise:
	 * AllLogistics refreshes the list and the preselection; Logistic becomes the selection and
	 * closes the screen; a String containing "error" has its error field shown; anything else,
	 * null included, pops the back stack.
	 */
	@SuppressLint("ShowToast")
	@Override
	public <T> boolean backResults(T t) {
		if (!super.backResults(t)) {
			return false;
		} 
		if (t instanceof AllLogistics) {
			AllLogistics allLogistics = (AllLogistics) t;
			if (allLogistics != null && net_type == 1) {
				logisics = allLogistics.getData();
				// get(0) is used only when the server sent at least one carrier.
				if (logisics != null && logisics.size() > 0) {
					tv_refund_money_logistic.setText(logisics.get(0).getPlatformName());
					ListDialog.logistic = logisics.get(0);
				}
			} else if (allLogistics!= null && net_type == 2) {
				
				logisics = allLogistics.getData();
				if (logisics != null && logisics.size() > 0) {
					ListDialog.logistic = logisics.get(0);
					tv_refund_money_logistic.setText(logisics.get(0).getPlatformName());
				}
			}
		} else if (t instanceof Logistic) {
			Logistic logistic = (Logistic) t;
			if (logistic != null) {
				ListDialog.logistic = logistic;
				getFragmentManager().popBackStack();
			}
		} else if (t instanceof String) {
			String result = (String) t;
			// Any body containing the text "error" is parsed as JSON. A body that is not valid
			// JSON, or has no error key, only prints the stack trace.
			if (result.indexOf("error") >= 0) {
				try {
					JSONObject json = new JSONObject(result);
					myOrderRefund.showToast(json.getString("error"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			getFragmentManager().popBackStack();
		}
		return true;
	}
}
