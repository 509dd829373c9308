/*
 * Shows a simple confirm dialog as an activity. The "values" string-array extra supplies the
 * message, the yes label and an optional no label. Optional "textSize" in sp and "gravity" int
 * extras style the message; -1 or absent leaves the defaults. Either button returns RESULT_OK with
 * the caller's intent plus a flag, "res" for yes and "no" for no, then fades out.
 */
package cn.valnovia.mamhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valnovia.mamhao.R;

/**
 * 公用简易对话框
 * <p/>
 * 传入内容（values数组）：1.内容，2.是，3.放弃（可选）
 */
public class CommonSimpleDialog extends Activity implements View.OnClickListener {
    private TextView common_simple_dialog_content;
    private Button common_simple_dialog_bt_no, common_simple_dialog_bt_yes;
    private Intent intent;
    private String[] values;
    private int textSize = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simple_dialog);
        // Must run before the extras are applied, because it looks up the views that the following
        // lines write to.
        initView();
        intent = getIntent();
        values = intent.getStringArrayExtra("values");
        textSize = intent.getIntExtra("textSize", -1);
        if (getIntent() != null) {
            int gravity = getIntent().getIntExtra("gravity", -1);
            if (gravity != -1) {
                common_simple_dialog_content.setGravity(gravity);
            }
        }
        // values needs at least two entries; with exactly two the no button is hidden, and any
        // third entry becomes its label.
        common_simple_dialog_content.setText(values[0]);
        common_simple_dialog_bt_yes.setText(values[1]);
        if (textSize != -1)
            common_simple_dialog_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        if (values.length == 2) {
            common_simple_dialog_bt_no.setVisibility(View.GONE);
        } else {
            common_simple_dialog_bt_no.setText(values[2]);
        }
    }

    private void initView() {
        common_simple_dialog_content = (TextView) findViewById(R.id.common_simple_dialog_content);
        common_simple_dialog_bt_no = (Button) findViewById(R.id.common_simple_dialog_bt_no);
        common_simple_dialog_bt_yes = (Button) findViewById(R.id.common_simple_dialog_bt_yes);
        common_simple_dialog_bt_no.setOnClickListener(this);
        common_simple_dialog_bt_yes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_simple_dialog_bt_no:
                // Both buttons return RESULT_OK, so the caller tells them apart by which boolean
                // extra is present.
                intent.putExtra("no", true);
                setResult(RESULT_OK, intent);
                finish();
                // Called right after finish so the close uses the fade animation instead of the
                // default transition.
                this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.common_simple_dialog_bt_yes:
                intent.putExtra("res", true);
                setResult(RESULT_OK, intent);
                finish();
                this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back sets no result or flag, so the caller gets the default cancelled result with no
        // "res" or "no" extra.
        super.onBackPressed();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
