/*
 * Lets the user set a payment password by typing it twice and sends it to the server only when
 * both entries match. The first grid view stores its value in the PayPwd holder when it is full,
 * then hides itself and shows the second view. When the second view is full, it stores its value
 * and makes the submit button clickable. A click compares the two values. On a match the second
 * value is posted under "payPassword"; on a mismatch the screen resets to the first view with both
 * inputs cleared. backResults handles the server reply.
 */
package cn.valnovia.mamhao.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.utils.AppManager;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MyToast;
import cn.valnovia.mamhao.widget.gridPasswordView.GridPasswordView;

import java.util.HashMap;
import java.util.Map;

public class SettingPayPasswordActivity extends BaseActivity {

    /**
     * Holds both entries. The password listeners in initData write to it, and processClick reads
     * it.
     */
    private PayPwd payPwd;
    private Button btn_setting_setpwd;
    private TextView tv_setting_paypwd_hint;
    private GridPasswordView pswView_first;//第一次输入支付密码
    private GridPasswordView pswView_second;//第二次输入支付密码
    private MyToast toast;


    @Override
    protected void initView() {//activity_settingpaypassword
        setContentView(R.layout.activity_settingpaypassword);
        initTitleBar(getString(R.string.setting_pay_pwd_title), Constant.DEFAULT_LEFT_BACK, null);

        toast = new MyToast(this);
        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER, 0, 0);

        btn_setting_setpwd = (Button)findViewById(R.id.btn_setting_setpwd);
        tv_setting_paypwd_hint = (TextView)findViewById(R.id.tv_setting_paypwd_hint);
        pswView_first = (GridPasswordView)findViewById(R.id.settting_pwd_pswView_first);
        pswView_second = (GridPasswordView)findViewById(R.id.settting_pwd_pswView_second);

        btn_setting_setpwd.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Must exist before either listener below can fire, since both write into it.
        payPwd = new PayPwd();
        pswView_first.setPasswordVisibility(false);
        pswView_first.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }

            @Override
            public void onMaxLength(String psw) {
                // Shows the button if it is hidden, but gray and unclickable until the second
                // entry is complete.
                setSendBgColor(true, btn_setting_setpwd);
                payPwd.firstPwd = psw;
                pswView_first.setVisibility(View.GONE);
                // Resets the hint to the normal dark color, since a mismatch in processClick
                // turned it to C21.
                tv_setting_paypwd_hint.setTextColor(0xff383d40);
                pswView_second.setVisibility(View.VISIBLE);
                tv_setting_paypwd_hint.setText(getString(R.string.setting_pass_reinput_tophint));
                pswView_second.forceInputViewGetFocus();
            }

            @Override
            public void delete() {
            }
        });

        pswView_second.setPasswordVisibility(false);
        pswView_second.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
                // Any edit of the second entry grays the button again, so a partial second entry
                // cannot be submitted.
                setSendBgColor(true, btn_setting_setpwd);
            }

            @Override
            public void onMaxLength(String psw) {
                // false means pink and clickable, so submitting is only possible once the second
                // entry reaches full length.
                setSendBgColor(false, btn_setting_setpwd);
                payPwd.secondPwd = psw;
            }

            @Override
            public void delete() {
            }
        });

    }

    /**
     * isGray true gives a gray, unclickable button; false gives a pink, clickable one. A GONE
     * button is made visible first, which is how the button comes back after the mismatch branch
     * hid it.
     */
    private void setSendBgColor(boolean isGray, Button btn){
        if (btn.getVisibility() == View.GONE) {
            btn.setVisibility(View.VISIBLE);
        }
        if (isGray) {
            btn.setBackgroundResource(R.drawable.bt_gray);
            btn.setClickable(false);
        }
        else {
            btn.setBackgroundResource(R.drawable.bt_bottom_pink);
            btn.setClickable(true);
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting_setpwd:
                if (payPwd.isSame()) {
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    showProgressBar(null);
                    paramsMap.put("payPassword", payPwd.secondPwd);//修改密码
                    // Asks for the reply as a String, with this activity as the callback;
                    // backResults handles it.
                    myHttpRequest.getRequestData(Constant.SET_PAYPASSWORD, paramsMap, String.class, this);
                }
                else {//重新输入密码页面
                    // Mismatch: shows the error hint in C21 and goes back to the first view. The
                    // button stays hidden until the first view is full again. Both views are
                    // cleared so the next pair starts fresh.
                    tv_setting_paypwd_hint.setText(getString(R.string.setting_pay_pwd_notsame));
                    tv_setting_paypwd_hint.setTextColor(getResources().getColor(R.color.C21));
                    pswView_first.setVisibility(View.VISIBLE);
                    pswView_second.setVisibility(View.GONE);
                    pswView_first.forceInputViewGetFocus();
                    btn_setting_setpwd.setVisibility(View.GONE);
                    pswView_first.clearPassword();
                    pswView_second.clearPassword();
                }
                break;
        }
    }

    @Override
    public <T> boolean backResults(T t) {
        // Hides the progress bar shown in processClick, for every reply.
        hideProgressBar(null);
        if (t instanceof String) {
            String res = String.valueOf(t);
            // An empty reply counts as failure: a toast is shown, false is returned, and the
            // screen stays open.
            if (TextUtils.isEmpty(res)) {
                showToast(getString(R.string.web_faile));
                return false;
            }
            toast.setText(getString(R.string.setting_pay_pwd_succed));
            toast.show();
            // Finishes the activity AppManager reports as the previous one, then this one.
            AppManager.getInstance().getBeforeActivity().finish();
            finish();
        }
        // Results that are not Strings skip the success path and still return true.
        return true;
    }

    /**
     * Each field stays null until its grid view reaches full length.
     */
    public class PayPwd {
        public String firstPwd;
        public String secondPwd;

        public boolean isSame(){
            return firstPwd.equals(secondPwd);
        }
    }
}
