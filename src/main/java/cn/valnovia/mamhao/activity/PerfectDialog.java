/*
 * Shows a dialog-style prompt: the yes button opens UserInfoActivity with isUpdateBaby set to true
 * and closes, while the no button or a tap on the window's decor view just closes. finish is
 * overridden so each close path plays the fade animations.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;

public class PerfectDialog extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_perfect);
    }

    @Override
    protected void initData() {
        findViewById(R.id.common_simple_dialog_bt_no).setOnClickListener(this);
        findViewById(R.id.common_simple_dialog_bt_yes).setOnClickListener(this);
        // rootView matches no case in processClick, so it consumes taps without closing, unlike
        // taps on the decor view outside it.
        findViewById(R.id.rootView).setOnClickListener(this);
        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.common_simple_dialog_bt_no:
                finish();
                break;

            case R.id.common_simple_dialog_bt_yes:
                startActivity(new Intent(this,UserInfoActivity.class).putExtra("isUpdateBaby",true));
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the fade pair applies to this exit.
        overridePendingTransition(R.anim.fade_in ,R.anim.fade_out);
    }
}
