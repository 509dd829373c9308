/*
 * Shows a refund notice in a scrollable text view with a single OK button that closes the dialog.
 * Touching outside also closes it. NoticeData is an inner holder for a success code and notice
 * text, and its notice accessors use the name NoticeDes.
 */
package cn.valnovia.mamhao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.valnovia.mamhao.R;

/**
 * 退款申请时显示的提示框
 */
public class RefundNoticeDialog extends Dialog{

    public RefundNoticeDialog(Context context, String content) {
        super(context, R.style.MMH_Dialog);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.refund_notice_dialog);

        findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tv_content = (TextView) findViewById(R.id.tv_content);

        tv_content.setText(content);
        // Lets long text scroll inside the text view instead of stretching the dialog.
        tv_content.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Not static, so every instance needs an enclosing RefundNoticeDialog.
     */
    public class NoticeData {
        private int success_code;
        private String notice;

        public int getSuccess_code() {
            return success_code;
        }

        public void setSuccess_code(int success_code) {
            this.success_code = success_code;
        }

        public String getNoticeDes() {
            return notice;
        }

        public void setNoticeDes(String noticeDes) {
            this.notice = noticeDes;
        }
    }

}
