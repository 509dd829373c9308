/*
 * Builds its whole layout in code: a white vertical column with title, description and a claim
 * button, inside a transparent window. Only the button calls the listener; tapping outside just
 * closes the dialog.
 */
package cn.valnovia.mamhao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Birthday blessing of the month page: its title and text, and a button to take the gift
 * (BirthDayDialogListner.onOKPressed); the caller dismisses the dialog once the claim is done.
 */
public class BirthDayDialog extends Dialog {

	public interface BirthDayDialogListner {
		void onOKPressed();
	}

	public BirthDayDialog(Context context, String title, String description, final BirthDayDialogListner listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Tapping outside closes the dialog without calling the listener.
		setCanceledOnTouchOutside(true);
		// 20dp converted to pixels; for example, 40px at density 2. All paddings derive from this
		// value.
		int pad = dp(context, 20);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		TextView tvTitle = new TextView(context);
		tvTitle.setText(title);
		tvTitle.setTextColor(Color.parseColor("#FF5A8C"));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tvTitle.setGravity(Gravity.CENTER);
		root.addView(tvTitle);

		TextView tvDes = new TextView(context);
		tvDes.setText(description);
		tvDes.setTextColor(Color.parseColor("#666666"));
		tvDes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvDes.setGravity(Gravity.CENTER);
		// Half a pad above the description and a full pad below it separate it from the button.
		tvDes.setPadding(0, pad / 2, 0, pad);
		root.addView(tvDes);

		TextView btOk = new TextView(context);
		btOk.setText("领取");
		btOk.setTextColor(Color.WHITE);
		btOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		btOk.setGravity(Gravity.CENTER);
		btOk.setBackgroundColor(Color.parseColor("#FF5A8C"));
		btOk.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click never dismisses the dialog itself. With a null listener the button
				// does nothing and the dialog stays open.
				if (listener != null) {
					listener.onOKPressed();
				}
			}
		});
		root.addView(btOk);

		setContentView(root);
		if (getWindow() != null) {
			// A transparent window background means only the white root shows, without the default
			// dialog frame.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	private static int dp(Context context, int v) {
		// The int cast truncates; for example, 15dp at density 1.33 gives 19.95, which becomes
		// 19px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
	}
}
