/*
 * Runs the receiving-account screen for distributors on the distribution_recaccmanager layout. It
 * loads the user's Alipay account and shows either an add button or the account details. Adding or
 * changing the account first passes a payment-password dialog. Success there opens
 * AddReceAccountActivity, and its result updates the shown details. The isUpdate flag carries the
 * chosen mode from the click handler to the dialog's success callback. onActivityResult sorts the
 * replies from the error dialogs and the edit screen by request code.
 */
package cn.valnovia.mamhao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.withdraw.AlipayAccount;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.network.withdraw.WithdrawApiManager;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MamPayStutas;
import cn.valnovia.mamhao.utils.MyToast;
import cn.valnovia.mamhao.utils.PayPwdDialog;

/**
 * 分销商收账管理
 */
public class RecAccManagerDistribution extends BaseActivity {
    /**
     * onActivityResult matches replies against these codes, so their values must differ. The
     * wrong-too-often dialog uses the bare code 10120, which has no branch there.
     */
    private static final int REQUEST_CODE_DIALOG = 1211;
    private static final int REQUEST_NOTSETPWD_DIALOG = 1213;
    private static final int REQUEST_MODIFY_ALIPAYACCOUNT = 1212;
    private TextView tv_account_add, tv_user_account, tv_user_name, tv_manager_update, tv_hint;
    /**
     * Has the same string value as RecAccManagerActivity.GET_ALIPAY_ACCOUNT. It tags the load,
     * selects the response in both callbacks and is the cancel key.
     */
    public static final String GET_ALIPAY_ACCOUNT = "RecAccManagerActivity.getAlipayAccount";

    /**
     * Stays as loaded or as returned by the edit screen. processClick checks isModified on it, and
     * update mode sends it to the edit screen.
     */
    private AlipayAccount account;
    /**
     * Only holds the entered password on its way to sendPwdToWeb.
     */
    private String passwd;
    /**
     * Always a PayPwdDialog at runtime, which is why its special methods need a cast.
     */
    private Dialog mpDialog;
    private RelativeLayout rela_setaply;
    private MyToast toast;

    @Override
    protected void initView() {
        setContentView(R.layout.distribution_recaccmanager);

        initTitleBar(getString(R.string.re_manager_title), Constant.DEFAULT_LEFT_BACK, null);
        toast = new MyToast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The add and update views report clicks to processClick through this activity.
        tv_account_add = (TextView) findViewById(R.id.tv_account_add);
        tv_account_add.setOnClickListener(this);
        tv_user_account = (TextView) findViewById(R.id.tv_user_account);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_manager_update = (TextView) findViewById(R.id.tv_manager_update);
        tv_manager_update.setOnClickListener(this);
        tv_hint = (TextView) findViewById(R.id.tv_hint);

        rela_setaply = (RelativeLayout) findViewById(R.id.rela_setaply);
        // Builds the dialog before any click or activity result needs it.
        initDiag();
    }

    @Override
    protected void initData() {
        loadNetMessage();
    }

    /**
     * The bar shown here is hidden by whichever response callback runs.
     */
    private void loadNetMessage() {
        showProgressBar(null);
        MamaHaoApi.getInstance().add(
                WithdrawApiManager.getAlipayAccount(this, this, GET_ALIPAY_ACCOUNT));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still queued under the tag are dropped with the screen.
        MamaHaoApi.getInstance().cacelAll(GET_ALIPAY_ACCOUNT);
    }

    /**
     * 是否是修改资料
     */
    private boolean isUpdate = false;

    /**
     * isUpdate is set first, because the success callback reads it to decide whether to pass the
     * account. Update with isModified equal to 1 shows a toast instead of the dialog.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_manager_update:
                isUpdate = true;
                break;
            case R.id.tv_account_add:
                isUpdate = false;
                break;
        }
        if (v.getId() == R.id.tv_account_add || v.getId() == R.id.tv_manager_update) {
            if (v.getId() == R.id.tv_manager_update && account.isModified==1) {
                showNotification(getString(R.string.sorry_notmodify));
            } else {
                mpDialog.show();
            }
        }
    }

    /**
     * The account response alone is handled. If the account is not void, the details panel and
     * hint show and the add button hides. Otherwise the add button shows alone.
     */
    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        hideProgressBar(null);
        if (tag.getTag().equals(GET_ALIPAY_ACCOUNT)) {
            account = (AlipayAccount) data;
            if (!account.isVoid()) {
                initNetData(account);

                tv_account_add.setVisibility(View.GONE);
                rela_setaply.setVisibility(View.VISIBLE);
                tv_hint.setVisibility(View.VISIBLE);
            } else {
                tv_account_add.setVisibility(View.VISIBLE);
                tv_hint.setVisibility(View.GONE);
                rela_setaply.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the account number and real name into their text views. It is used both after loading
     * and after editing.
     */
    private void initNetData(AlipayAccount account) {
        tv_user_account.setText(account.alipayAccount);
        tv_user_name.setText(account.alipayRealName);
    }

    /**
     * Treats a failed load like an absent account, leaving only the add button visible.
     */
    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
                                     AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        hideProgressBar(null);
        if (tag.getTag().equals(GET_ALIPAY_ACCOUNT)) {
            tv_account_add.setVisibility(View.VISIBLE);
            tv_hint.setVisibility(View.GONE);
            rela_setaply.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is created on the first call only. Each call replaces the listeners on it.
     */
    private void initDiag() {
        if (mpDialog == null) {
            mpDialog = new PayPwdDialog(this, R.style.transparentFrameWindowStyle);
        }
        ((PayPwdDialog) mpDialog).setOnBtnClickListener(new PayPwdDialog.OnBtnClickListener() {

            @Override
            public void OnClickYes(View view, String pwd) {
                // The check result comes back through OnEndSuccedNet or OnEndFaileNet.
                passwd = pwd;
                ((PayPwdDialog) mpDialog).sendPwdToWeb(passwd);
            }

            @Override
            public void OnClickCancle(View view) {
            }
        });
        ((PayPwdDialog) mpDialog).setOnNetChangeListener(new PayPwdDialog.OnNetChangeListener() {
            @Override
            public Dialog OnStartNet(Dialog p) {
                p.show();
                return p;
            }

            @Override
            public Dialog OnEndSuccedNet(Dialog p, Object data, MamPayStutas item) {
                p.dismiss();
                if (isUpdate) {
                    startActivityForResult(new Intent(RecAccManagerDistribution.this,
                            AddReceAccountActivity.class).putExtra("AlipayAccount", account), REQUEST_MODIFY_ALIPAYACCOUNT);
                } else {
                    startActivityForResult(new Intent(RecAccManagerDistribution.this,
                            AddReceAccountActivity.class), REQUEST_MODIFY_ALIPAYACCOUNT);
                }
                return p;
            }

            @Override
            public Dialog OnEndFaileNet(Dialog p, Object data, MamPayStutas item) {
                if (item == MamPayStutas.PWDWRONG) {
                    showMyDialog(new String[]{item.getName(), getString(R.string.forget_psw),
                            getString(R.string.re_input)}, REQUEST_CODE_DIALOG);
                } else if (item == MamPayStutas.PAYFAILE) {
                    showToast(getString(R.string.fail_pay));
                    mpDialog.show();
                } else if (item == MamPayStutas.PWDWRONGMORE) {
                    showMyDialog(new String[]{item.getName(), getString(R.string.ok)}, 10120);
                }
                p.dismiss();
                return p;
            }
        });
        ((PayPwdDialog) mpDialog).setOnChangeIsSettingPwd(new PayPwdDialog.OnChangeIsSettingPwd() {

            @Override
            public void notSettingPwd() {
                showMyDialog(
                        new String[]{getString(R.string.not_setpwd_hint),
                                getString(R.string.go_set), getString(R.string.cancel)},
                        REQUEST_NOTSETPWD_DIALOG);
                mpDialog.dismiss();
            }
        });
        // Touching outside the password dialog does not close it.
        mpDialog.setCanceledOnTouchOutside(false);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With data, true "res" goes to toSetPayPWD and false reopens the password dialog. The
        // progress dialog is dismissed even when data is null.
        if (requestCode == REQUEST_CODE_DIALOG) {
            if (data != null) {
                if (data.getBooleanExtra("res", false)) {
                    ((PayPwdDialog) mpDialog).toSetPayPWD();
                } else {
                    mpDialog.show();
                }
            }
            ((PayPwdDialog) mpDialog).getProgressDialog().dismiss();
        }
        // On RESULT_OK the edited account is read back from "AlipayAccount" and displayed like a
        // freshly loaded account. Other result codes change nothing.
        if(requestCode == REQUEST_MODIFY_ALIPAYACCOUNT){
            if(resultCode == Activity.RESULT_OK){
                account = data.getParcelableExtra("AlipayAccount");
                initNetData(account);
                tv_account_add.setVisibility(View.GONE);
                rela_setaply.setVisibility(View.VISIBLE);
                tv_hint.setVisibility(View.VISIBLE);
            }
        }
        // Setting the password starts only when the reply carries "res" true.
        if (requestCode == REQUEST_NOTSETPWD_DIALOG) {
            if (data != null && data.getBooleanExtra("res", false)) {
                ((PayPwdDialog) mpDialog).toSetPayPWD();
            }
        }
    }

    /**
     * Sets the text on the one centred toast and shows it.
     */
    private void showNotification(String title) {
        toast.setText(title);
        toast.show();
    }
}
