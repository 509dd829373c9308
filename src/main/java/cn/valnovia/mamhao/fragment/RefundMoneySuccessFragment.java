/*
 * Shows a completed refund built from a RefundStatus: a done header, a chosen set of progress
 * labels, and the refunded cash and points. initView builds the label sets, runs initStateLayout
 * to cache the state and progress views, then calls initProgress and initMoneyInfoLayout. The
 * money text uses %! markers to split a message into segments. Those segments are laid out as HTML
 * around an inline payment-channel icon that ProImageGetter loads from the host's resources. While
 * resumed, the fragment keeps MyOrderRefund.fTransactionFlag true.
 */
package cn.valnovia.mamhao.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.MyOrderRefund;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.refund.PayRefund;
import cn.valnovia.mamhao.domain.refund.RefundStatus;

/**
 * 退款成功详情
 */
public class RefundMoneySuccessFragment extends BaseFragment {

	/**
	 * Set in onAttach. Until then ProImageGetter returns no drawable.
	 */
	private MyOrderRefund myOrderRefund;
	/**
	 * Two labels: apply, then done.
	 */
	private String[] progressStr0 = null;
	/**
	 * Three labels: apply, store audit, done.
	 */
	private String[] progressStr1 = null;
	/**
	 * Four labels: apply, platform audit, platform check, done.
	 */
	private String[] progressStr2 = null;
	private View stateView;
	private View progressView;
	private int refundType;

	private String refundWay;
	private RefundStatus refundStatus;
	
	public RefundMoneySuccessFragment(){
		refundType=Integer.parseInt(refundStatus.getRefundType());
		refundWay=refundStatus.getRefundWay();

	}
	/**
	 * Parses the refund type immediately, so a null or non-numeric value throws
	 * NumberFormatException here, before any view exists.
	 */
	public RefundMoneySuccessFragment(RefundStatus refundStatus) {
		this.refundStatus=refundStatus;
		refundType=Integer.parseInt(refundStatus.getRefundType());
		refundWay=refundStatus.getRefundWay();
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_refund_success, container, false);
		progressStr0 = new String[]{getResources().getString(R.string.apply_money_refund), 
				getResources().getString(R.string.refund_over)};
		progressStr1 = new String[]{getResources().getString(R.string.apply_refund), 
				getResources().getString(R.string.store_audit), 
				getResources().getString(R.string.refund_over)};
		progressStr2 = new String[]{getResources().getString(R.string.apply_refund), 
				getResources().getString(R.string.platform_audit), 				
				getResources().getString(R.string.platform_check), 				
				getResources().getString(R.string.refund_over)};
		initStateLayout(view);
		// A refundType of 2 is checked first. Otherwise refundWay, or failing that the status's
		// deliveryWay, chooses the labels: "1" or "2" gives the three-step store set, and "3"
		// gives the four-step platform set. With no match, initProgress is skipped and both views
		// keep their layout visibility.
		if(2==refundType) {//申请退钱
			initProgress(view, progressStr0, 1);

		} else if("2".equals(refundWay)||"2".equals(refundStatus.getDeliveryWay())){
			initProgress(view,progressStr1,2);
		}else if("1".equals(refundWay)||"1".equals(refundStatus.getDeliveryWay())){
			initProgress(view,progressStr1,2);
		}else if("3".equals(refundWay)||"3".equals(refundStatus.getDeliveryWay())){
			initProgress(view,progressStr2,3);
		}


		initMoneyInfoLayout(view);
		return view;
	}


	/**
	 * Everything, including the arrival date and payment text, is filled only when the status has
	 * a PayRefund; otherwise these views keep their layout text.
	 */
	private void initMoneyInfoLayout(View view) {
		TextView tv_refund_money_count = (TextView) view.findViewById(R.id.tv_refund_money_count);
		TextView tv_refund_payType = (TextView) view.findViewById(R.id.tv_refund_money_type);
		TextView tv_refund_money_date = (TextView) view.findViewById(R.id.tv_refund_money_date);
		ImageView iv_refund_payType = (ImageView) view.findViewById(R.id.iv_refund_payType);
		

		if(refundStatus.getPayRefund()!=null) {
			PayRefund mRefundAccount=refundStatus.getPayRefund();
			float price = mRefundAccount.getPrice();
			String mBeansContent = "";

			// Each positive count is followed by a separator. For example, mBean 10, gbPoint 5 and
			// mcPoint 0 give "10妈豆、5GB积分、".
			if (mRefundAccount.getmBean() > 0) {
				mBeansContent = mRefundAccount.getmBean() + "妈豆、";
			}
			String gbPointContent = "";
			if (mRefundAccount.getGbPoint() > 0) {
				gbPointContent = mRefundAccount.getGbPoint() + "GB积分、";
			}
			String mcPointContent = "";
			if (mRefundAccount.getMcPoint() > 0) {
				mcPointContent = mRefundAccount.getMcPoint() + "MC积分、";
			}
			String mBeans = mBeansContent + gbPointContent + mcPointContent;

			String refundPriceInfo = "";
			String isContainMailPrice = "(含运费)";
			String refundContent = "";
			String payTypeStr = mRefundAccount.getRefundWay();
			// Drops the trailing separator, so "10妈豆、5GB积分、" becomes "10妈豆、5GB积分".
			if (!TextUtils.isEmpty(mBeans)) {
				mBeans = mBeans.substring(0, mBeans.length() - 1);
			}
			// Cash plus points. For example, price 12.5 gives the count "￥12.5元(含运费)+10妈豆+5GB积分"
			// and a content with three %!-separated segments: the cash sentence, the pay channel
			// with "账户", and the points sentence.
			if (price > 0 && !TextUtils.isEmpty(mBeans)) {
				refundPriceInfo = "￥" + price + "元" + isContainMailPrice + "+" + mBeans.replace("、", "+");
				refundContent = "￥" + price + "元现金会退回到您" + "%!" + payTypeStr + "账户\n" + "%!" + mBeans + "会退回到您妈妈好账户中";
			} else if (price <= 0 && !TextUtils.isEmpty(mBeans)) {
				refundPriceInfo = mBeans.replace("、", "+");
				refundContent = "%!" + mBeans + "会退回到您妈妈好账户中";

				iv_refund_payType.setVisibility(View.GONE);
			} else if (price > 0 && TextUtils.isEmpty(mBeans)) {
				refundPriceInfo = "￥" + price + "元" + isContainMailPrice;
				refundContent = "￥" + price + "元现金会退回到您" + "%!" + payTypeStr + "账户";
			} else {
				tv_refund_money_count.setText("");
				tv_refund_payType.setText("");
			}

			tv_refund_money_count.setText(refundPriceInfo);

		tv_refund_money_date.setText(refundStatus.getPayRefund().getDateArrival());
		// This local type comes from getType and chooses the payment channel. It is separate from
		// the refundType field, which is parsed from getRefundType.
		int refundType = refundStatus.getType();
		String content;
		// The channel icon is drawn inline through the HTML image, not through this ImageView.
		iv_refund_payType.setVisibility(View.GONE);
		switch (refundType) {
		case 1: // 支付宝
			refundContent.replace("\n", "");
			// Segment 0 comes before a line break and the channel icon, and segment 1 follows the
			// icon. Segment 2 exists only when both cash and points are refunded, and it goes on a
			// further line. The img src is the drawable's integer resource id.
			content = "</pre><span>" + refundContent.split("%!")[0] + "</span><pre>" + "<br>"
					+ "<img src='" + R.drawable.return_ico_pay_alipay + "'>"
					+ "</pre><span>" + refundContent.split("%!")[1] + "</span><pre>" 
					+ (refundContent.split("%!").length > 2 ? "<br>" + "</pre><span >" + refundContent.split("%!")[2] + "</span><pre>":"");
			tv_refund_payType.setText(Html.fromHtml(content, new ProImageGetter(), null));
			break;
		case 2: // 银联
			refundContent.replace("\n", "");
			// Same layout as the first case, using this channel's icon.
			content = "</pre><span >" + refundContent.split("%!")[0] + "</span><pre>" + "<br>"
					+ "<img src='" + R.drawable.return_ico_pay_yinlian + "'>"
					+ "</pre><span>" + refundContent.split("%!")[1] + "</span><pre>" 
					+ (refundContent.split("%!").length > 2 ? "<br>"+ "</pre><span>" + refundContent.split("%!")[2] + "</span><pre>":"");
			tv_refund_payType.setText(Html.fromHtml(content, new ProImageGetter(), null));

			break;
		case 3: // 微信
			refundContent.replace("\n", "");
			// Same layout as the first case, using this channel's icon.
			content =  "</pre><span>" + refundContent.split("%!")[0] + "</span><pre>" + "<br>"
							+ "<img src='" + R.drawable.return_ico_pay_weixin + "'>"
							+ "</pre><span>" + refundContent.split("%!")[1] + "</span><pre>" 
							+ (refundContent.split("%!").length > 2 ?"<br>"+ "</pre><span>" + refundContent.split("%!")[2] + "</span><pre>":"");
			tv_refund_payType.setText(Html.fromHtml(content, new ProImageGetter(), null));

			break;
		default:
			// Other channel types get plain text: the markers are removed and any newline is kept.
			refundContent = refundContent.replace("%!", "");
			tv_refund_payType.setText(refundContent);
			break;
		}
	}
	}

	/**
	 * Turns each img source back into a resource id with Integer.parseInt, so it handles only the
	 * numeric sources built above. Bounds are set to the drawable's intrinsic size so that it
	 * draws at full size.
	 */
	private final class ProImageGetter implements Html.ImageGetter {

		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable drawable = null;
			if (myOrderRefund != null) {
				drawable = myOrderRefund.getResources().getDrawable(id);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}

			return drawable;
		}
	} 

	/**
	 * The flag is true only between onResume and the matching onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		 //设置fTransactionFlag为true
        MyOrderRefund.fTransactionFlag = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		//设置fTransactionFlag为false
        MyOrderRefund.fTransactionFlag = false;
	}


	@Override
	protected void initData(Bundle savedInstanceState) {

	}
	@Override
	protected void processClick(View v) {

	}


	/**
	 * Caches the host as MyOrderRefund, which ProImageGetter needs, and sets the title; any other
	 * host throws ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myOrderRefund = (MyOrderRefund) getActivity();
		myOrderRefund.initTitle(getResources().getString(R.string.refund_money_info));
	}


	/**
	 * Must run before initProgress, which uses the stateView and progressView cached here.
	 */
	private void initStateLayout(View view){
		ImageView iv_refund_state_img = (ImageView) view.findViewById(R.id.iv_refund_state_img);
		TextView tv_refund_state_title = (TextView) view.findViewById(R.id.tv_refund_state_title);
		tv_refund_state_title.setText(getResources().getString(R.string.refund_result_done));
		tv_refund_state_title.setTextColor(getResources().getColor(R.color.common_color_green_light));
		iv_refund_state_img.setImageResource(R.drawable.icon_returns_complete);
		stateView=view.findViewById(R.id.layout_state);
		progressView=view.findViewById(R.id.layout_progress);
	}

	/**
	 * Shows the completed-state header and hides the progress layout.
	 */
	private void initProgress(View view, String[] progressData, int position){
		stateView.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
	}

}
