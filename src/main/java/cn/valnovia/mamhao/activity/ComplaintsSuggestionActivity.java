/*
 * Shows a form for a complaint or suggestion and posts it to the feedback endpoint. The send
 * button stays gray and can't be clicked while the text box holds only whitespace, and the text is
 * cut back to 140 characters. The server's reply arrives in backResults, which shows a toast and
 * closes the screen when the reply contains a success marker. A touch that no view handles hides
 * the keyboard, and a prompt result carrying a true "res" extra also closes the screen.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RadioButton;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MyToast;
import cn.valnovia.mamhao.widget.MyEditText;

/**
 * 投诉建议
 *
 */
public class ComplaintsSuggestionActivity extends BaseActivity {

    /**
     * 提示框
     */
    private static final int DIALOG_REQUEST_PROMPT = 221;
    private MyEditText edt_comsuggest_problem;
    private Button comsuggestion_send_btn;
    private RadioButton comsuggestion_suggestion_radiobtn;
    private InputMethodManager manager;
    private MyToast toast;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_complaintssuggestion);
        initTitleBar(getString(R.string.complaint), Constant.DEFAULT_LEFT_BACK, null);
        // The toast is built once here and reused for both success and failure messages, with its
        // text swapped before each show.
        toast = new MyToast(this);
        toast.setText(getString(R.string.comsuggestion_success));
        toast.setGravity(Gravity.CENTER, 0, 0);

        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        comsuggestion_send_btn = (Button) findViewById(R.id.comsuggestion_send_btn);
        comsuggestion_send_btn.setOnClickListener(this);
        // The box is still empty here, so the button starts gray and unclickable; onTextChanged
        // enables it once non-blank text appears.
        setSendBgColor(true);
        edt_comsuggest_problem = (MyEditText) findViewById(R.id.edt_comsuggest_problem);
        edt_comsuggest_problem.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // The text is trimmed first, so input such as "   " counts as empty and keeps the
                // button disabled.
                setSendBgColor(TextUtils.isEmpty(edt_comsuggest_problem.getText().toString()
                        .trim()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Keeps the sequence handed in here so afterTextChanged can test its length
                // against the 140 limit.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing to trim when the box is empty, which also covers the change caused by
                // clearing it.
                if (s.toString().length() == 0) {
                    return;
                }
                // 记录光标的位置
                selectionStart = edt_comsuggest_problem.getSelectionStart();
                selectionEnd = edt_comsuggest_problem.getSelectionEnd();
                // Excess characters are removed just before the cursor, for example 145 characters
                // with the cursor at 145 gives lengh 5, delete(140, 145) leaves 140, and setText
                // plus setSelection put the cursor back at the end.
                int lengh = s.toString().length() - 140;

                if (temp.length() > 140) {
                    s.delete(selectionStart - lengh, selectionEnd);
                    edt_comsuggest_problem.setText(s);
                    edt_comsuggest_problem.setSelection(edt_comsuggest_problem.getText().toString()
                            .length());
                }
            }

        });

        edt_comsuggest_problem.cursorManager(this);
        comsuggestion_suggestion_radiobtn = (RadioButton) findViewById(R.id.comsuggestion_suggestion_radiobtn);
        findViewById(R.id.tv_suggestion).setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An activity's onTouchEvent only receives touches that no child view consumed, so tapping
        // blank space dismisses the soft keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) { // 手指按下
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void initData() {
    }

    /**
     * 设置发送按钮背景颜色
     * @param isGray
     */
    @SuppressWarnings("deprecation")
    private void setSendBgColor(boolean isGray) {
        if (isGray) {
            comsuggestion_send_btn.setBackgroundResource(R.drawable.bt_gray);
            comsuggestion_send_btn.setClickable(false);
        } else {
            comsuggestion_send_btn.setBackgroundResource(R.drawable.bt_bottom_pink);
            comsuggestion_send_btn.setClickable(true);
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.comsuggestion_send_btn:
                // The shared parameter map is cleared so keys from an earlier request are not sent
                // along with this one.
                paramsMap.clear();
                // Type 1 is sent when the suggestion radio button is checked; any other choice
                // sends 2.
                int type = 1;
                if (!comsuggestion_suggestion_radiobtn.isChecked()) {
                    type = 2;
                }
                paramsMap.put("type", type + "");
                paramsMap.put("content", edt_comsuggest_problem.getText().toString());
                // The reply is requested as a String and comes back through backResults below.
                myHttpRequest.getRequestData(Constant.ADD_FEED_BACK, paramsMap, String.class, this);
                break;

            case R.id.tv_suggestion:
                CommonUtils.readyCall(this, getString(R.string.customer_service_phone_number));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DIALOG_REQUEST_PROMPT) {
            if (data != null) {
                boolean res = data.getBooleanExtra("res", false);
                if (res) {
                    finish();
                }
            }
        }
    }

    @Override
    public <T> boolean backResults(T t) {
        // When the base handling reports failure, a failure toast is shown and the reply is not
        // inspected.
        boolean falg = super.backResults(t);
        if (!falg) {
            toast.setText(getString(R.string.operate_fail));
            toast.show();
        } else if (t instanceof String) {
            String res = (String) t;
            // An empty reply shows no toast at all; only text containing "success_code" counts as
            // success and closes the screen.
            if (!TextUtils.isEmpty(res)) {
                if (res.contains("success_code")) {
                    toast.setText(getString(R.string.comsuggestion_success));
                    toast.show();
                    finish();
                } else {
                    toast.setText(getString(R.string.operate_fail));
                    toast.show();
                }
            }
        }
        // Returns true in every case, including failure, once the toast has been handled here.
        return true;
    }
}
