/*
 * Builds, in code, a bottom sheet with prince, princess and cancel rows separated by thin
 * dividers. Every row first closes the dialog. The prince row reports BOY and the princess row
 * reports GIRL through the callback; cancel reports nothing.
 */
package cn.valnovia.mamhao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;

/**
 * Bottom sheet to choose the baby's sex: prince (1) or princess (2), the codes the app stores
 * as the baby's gender; the choice goes to OnForResultCallBack.onCallBack.
 */
public class ChoiseBabySex extends Dialog implements View.OnClickListener {

	public interface OnForResultCallBack {
		void onCallBack(int gender);
	}

	public static final int BOY = 1;
	public static final int GIRL = 2;

	private OnForResultCallBack callBack;
	/**
	 * onClick tells the two choices apart by object identity, not by id.
	 */
	private final TextView tvBoy, tvGirl;

	public ChoiseBabySex(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		tvBoy = item(context, context.getString(R.string.theprince));
		tvGirl = item(context, context.getString(R.string.theprincess));
		// Made by item() like the others, so it first gets this dialog as its listener; the
		// listener set below replaces that.
		TextView tvCancel = item(context, context.getString(R.string.cancel));
		tvCancel.setTextColor(Color.parseColor("#999999"));
		root.addView(tvBoy);
		root.addView(line(context));
		root.addView(tvGirl);
		root.addView(line(context));
		root.addView(tvCancel);
		// setOnClickListener replaces the listener set in item(), so cancel only closes the dialog
		// and never reaches onCallBack.
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(root);

		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	private TextView item(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 50)));
		// Every row built here shares this dialog's onClick.
		tv.setOnClickListener(this);
		return tv;
	}

	private View line(Context context) {
		View v = new View(context);
		v.setBackgroundColor(Color.parseColor("#E5E5E5"));
		// The divider is 1 raw pixel high, not 1dp.
		v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return v;
	}

	private static int dp(Context context, int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
	}

	public void setOnForResultCallBack(OnForResultCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {
		// Dismisses first, even when no callback is set.
		dismiss();
		if (callBack == null) {
			return;
		}
		// A view that is neither choice dismisses without a callback.
		if (v == tvBoy) {
			callBack.onCallBack(BOY);
		} else if (v == tvGirl) {
			callBack.onCallBack(GIRL);
		}
	}
}
