/*
 * Shows a refund message whose text comes from account, with "我知道了" and "联系客服" buttons. The layout
 * is built in onCreate, so the views exist only after the dialog is first shown. Both buttons
 * close the dialog, and the contact button then opens customer chat through the hosting activity.
 */
package cn.valnovia.mamhao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;

/**
 * 退款申请时显示的提示框
 */
public class RefundPayContentDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String account;
    public RefundPayContentDialog(Context context,String account) {
        super(context, R.style.MMH_Dialog);
        this.context=context;
        this.account=account;
    }
    /**
     * Uses the default dialog theme and leaves account null, so the title text is empty.
     */
    public RefundPayContentDialog(Context context) {
        super(context);
        this.context=context;
    }

    /**
     * Buttons
     */
    private Button mCancelBtn;//联系客服
    private Button mSureBtn;//我知道了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_refund_content);
        ((TextView) findViewById(R.id.common_simple_dialog_title)).setText(account);
        mSureBtn = (Button) findViewById(R.id.common_simple_dialog_bt_yes);
        mCancelBtn = (Button) findViewById(R.id.common_simple_dialog_bt_no);

        mSureBtn.setText("我知道了");
        mCancelBtn.setText("联系客服");
        mSureBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // The context must be a BaseActivity, because it is cast after dismiss to start the
            // chat with a null argument.
            case R.id.common_simple_dialog_bt_no:
                dismiss();
                ((BaseActivity)context).chatToCustomer(null);
                break;

            case R.id.common_simple_dialog_bt_yes:
                dismiss();
                break;

        }

    }
}
