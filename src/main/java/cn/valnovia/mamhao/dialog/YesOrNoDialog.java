/*
 * Builds a two-button question from common_simple_dialog and the entity's text and labels. Both
 * buttons close the dialog before the listener hears which one was pressed. Tapping outside closes
 * it with no callback. changeDialogMsg lets one instance show another question later.
 */
package cn.valnovia.mamhao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.YesOrNoDialogEntity;

/**
 * Question with a cancel and an OK button (common_simple_dialog). A null cancel label leaves
 * only the OK button. Either button closes the dialog and tells the listener which one it was.
 */
public class YesOrNoDialog extends Dialog implements View.OnClickListener {

	public enum YesOrNoType {
		BtnCancel, BtnOk
	}

	public interface OnYesOrNoDialogClickListener {
		void onYesOrNoDialogClick(YesOrNoType yesOrNoType);
	}

	private final OnYesOrNoDialogClickListener listener;
	private final TextView tvContent;

	public YesOrNoDialog(Context context, YesOrNoDialogEntity entity, OnYesOrNoDialogClickListener listener) {
		super(context, R.style.MMH_Dialog);
		this.listener = listener;
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.common_simple_dialog);
		tvContent = (TextView) findViewById(R.id.common_simple_dialog_content);
		Button btYes = (Button) findViewById(R.id.common_simple_dialog_bt_yes);
		Button btNo = (Button) findViewById(R.id.common_simple_dialog_bt_no);
		tvContent.setText(entity.titleOne);
		// A null or empty OK label keeps the button's text from the layout.
		if (!TextUtils.isEmpty(entity.btnOkLabel)) {
			btYes.setText(entity.btnOkLabel);
		}
		// Only null hides the cancel button; an empty string keeps it visible with no text.
		if (entity.btnCancelLabel == null) {
			btNo.setVisibility(View.GONE);
		} else {
			btNo.setText(entity.btnCancelLabel);
		}
		btYes.setOnClickListener(this);
		btNo.setOnClickListener(this);
	}

	/** Replaces the question text (the dialog is reused for another message). */
	public void changeDialogMsg(String msg) {
		tvContent.setText(msg);
	}

	@Override
	public void onClick(View v) {
		// Dismisses before calling the listener, and even when there is none.
		dismiss();
		if (listener == null) {
			return;
		}
		// The button is identified by its layout id; no other view reaches here.
		if (v.getId() == R.id.common_simple_dialog_bt_yes) {
			listener.onYesOrNoDialogClick(YesOrNoType.BtnOk);
		} else if (v.getId() == R.id.common_simple_dialog_bt_no) {
			listener.onYesOrNoDialogClick(YesOrNoType.BtnCancel);
		}
	}
}
