/*
 * Shows a two-option choice, use or don't use, for an order's coupons, and reports the pick with
 * the comma-joined voucher ids through ChoiceCouponResult. The constructor sizes and animates the
 * window and stores the coupon data. onCreate then builds the views, fills the discount and
 * description text from discountList, and builds the id string in sbIds. The default choice, the
 * two option rows and changeUseStatus all set the two check icons and pass sbIds to the listener,
 * so sbIds must be ready before any of them run. getCouponIds builds the same id string for
 * callers that have no dialog.
 */
package cn.valnovia.mamhao.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.coupons.domain.OrderChoiseCoupons;
import cn.valnovia.mamhao.fragment.coupons.domain.OrderCouponsData;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.util.List;

public class ChoiceCouponsDialog extends Dialog {

	private ImageView iv_use, iv_nouse;
	private TextView tv_desp, tv_dicount;

	/**
	 * Receives each choice; every call site checks it for null first.
	 */
	private ChoiceCouponResult mListener;

	private OrderCouponsData coupon;

	/**
	 * When true and discountList is non-empty, the dialog selects "use" and reports it to the
	 * listener as soon as its views are built, without a tap.
	 */
	private boolean isDefaultChoice ;
	
	/**
	 * Comma-joined voucher ids sent with each callback; setSbIds can replace it, but onCreate
	 * rebuilds it whenever coupon is non-null.
	 */
	private StringBuilder sbIds = new StringBuilder();

	public ChoiceCouponsDialog(Context context, OrderCouponsData coupon, boolean isDefaultChoice, ChoiceCouponResult mListener) {
		super(context, R.style.dialog_re);

		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		// The context is cast to Activity, so any other context throws ClassCastException here;
		// the y offset is set to the full display height.
		wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽度
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Pushes the edited attributes back to the window so the size and offset take effect.
		onWindowAttributesChanged(wl);
		this.coupon = coupon;
		this.isDefaultChoice = isDefaultChoice;
		this.mListener = mListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_order_choice_coupon);

		initViews();
	}

	private void initViews() {
		iv_use = (ImageView) findViewById(R.id.iv_use);
		iv_nouse = (ImageView) findViewById(R.id.iv_nouse);
		tv_desp = (TextView) findViewById(R.id.tv_desp);
		tv_dicount = (TextView) findViewById(R.id.tv_dicount);

		if (coupon != null) {
			tv_dicount.setText(String.format(getContext().getString(R.string.coupons_able_money), CommonUtils.getPriceFormatNo¥(coupon.discount)));
			StringBuilder sb = new StringBuilder();
			// sbIds is rebuilt only when coupon is non-null; with a null coupon it stays empty
			// unless setSbIds was called first.
			sbIds = new StringBuilder();
			// Each voucher adds its description to sb and its id to sbIds, with a separator only
			// between entries: ids 7 and 9 give "7,9" and two description lines.
			if (coupon.discountList != null && coupon.discountList.size() > 0) {
				for (int i = 0; i < coupon.discountList.size(); i++) {
					sb.append(coupon.discountList.get(i).voucherDes);
					sbIds.append(coupon.discountList.get(i).voucherId);
					if (i != coupon.discountList.size() - 1) {
						sb.append("\n");
						sbIds.append(",");
					}
				}
				
				// The default choice fires only inside this branch, so a null or empty
				// discountList never selects anything by itself.
				if (isDefaultChoice && mListener != null) {
					iv_use.setImageResource(R.drawable.mmh_icon_checked_red);
					iv_nouse.setImageResource(R.drawable.mmh_icon_checked_normal);
					mListener.callBack(true,sbIds.toString());
				}
				
				// When every description is empty, the layout's own text stays.
				if (!TextUtils.isEmpty(sb.toString())) {
					tv_desp.setText(sb.toString());
				}
			}
		}

		findViewById(R.id.fra_use).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iv_use.setImageResource(R.drawable.mmh_icon_checked_red);
				iv_nouse.setImageResource(R.drawable.mmh_icon_checked_normal);
				if (mListener!=null) {
					mListener.callBack(true,sbIds.toString());
				}
				// Either option closes the dialog right after the callback.
				dismiss();
			}
		});

		findViewById(R.id.fra_nouse).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iv_use.setImageResource(R.drawable.mmh_icon_checked_normal);
				iv_nouse.setImageResource(R.drawable.mmh_icon_checked_red);
				if (mListener!=null) {
					mListener.callBack(false,sbIds.toString());
				}
				dismiss();
			}
		});

		// Closing this way sends no callback, so the listener keeps whatever it last received.
		findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

	}
	
	/**
	 * Lets callers switch the selection from outside; it does nothing before onCreate has found
	 * the icon views, or when no listener is set.
	 */
	public void changeUseStatus(boolean isUse){
		if (isUse && mListener!=null) {
			if (iv_use != null) {
				iv_use.setImageResource(R.drawable.mmh_icon_checked_red);
				iv_nouse.setImageResource(R.drawable.mmh_icon_checked_normal);
				mListener.callBack(true,sbIds.toString());
			}
			
		}else if (!isUse && mListener!=null) {
			if (iv_use != null) {
				iv_use.setImageResource(R.drawable.mmh_icon_checked_normal);
				iv_nouse.setImageResource(R.drawable.mmh_icon_checked_red);
				mListener.callBack(false,sbIds.toString());
			}
		}
	}
	
	/**
	 * Joins ids the same way initViews does, returning an empty builder for a null or empty list.
	 */
	public static StringBuilder getCouponIds(List<OrderChoiseCoupons> discountList){
		StringBuilder sbIds = new StringBuilder();
		if (discountList != null && discountList.size() > 0) {
			for (int i = 0; i < discountList.size(); i++) {
				sbIds.append(discountList.get(i).voucherId);
				if (i != discountList.size() - 1) {
					sbIds.append(",");
				}
			}
		}
		return sbIds;
	}

	/**
	 * The builder is stored as given, and onCreate replaces it when coupon is non-null.
	 */
	public void setSbIds(StringBuilder sbIds) {
		this.sbIds = sbIds;
	}

	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	
	public void showToast(String msg){
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public interface ChoiceCouponResult {
		void callBack(boolean result, String ids);
	}
}
