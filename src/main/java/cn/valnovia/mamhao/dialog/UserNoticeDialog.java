/*
 * Displays one notice text in a dialog with a single button; the button and outside taps dismiss
 * it, and the text scrolls when it is longer than its view. The nested NoticeData is a plain
 * holder of a notice string and an int code.
 */
package cn.valnovia.mamhao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.valnovia.mamhao.R;

public class UserNoticeDialog extends Dialog {


    public class NoticeData {
        private String notice;
        private int success_code;

        public int getSuccess_code() {
            return success_code;
        }

        public void setSuccess_code(int success_code) {
            this.success_code = success_code;
        }

        /**
         * Reads and writes the field notice even though the accessor names differ from the field
         * name.
         */
        public String getNoticeDes() {
            return notice;
        }

        public void setNoticeDes(String noticeDes) {
            this.notice = noticeDes;
        }
    }

    public UserNoticeDialog(Context context, String des) {
        super(context, R.style.MMH_Dialog);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.user_notice_dialog);
        findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(des);
        // ScrollingMovementMethod lets the user drag overflowing text within the TextView's own
        // bounds instead of having it clipped.
        tv_content.setMovementMethod(new ScrollingMovementMethod());
    }
}
