/*
 * Provides a comment input bar that is visible only while the soft keyboard is up and hands the
 * typed text to a listener. The send button, the IME send action and the Enter key each pass the
 * current text to InputMessageListener.sendMessage. Each then puts the returned string back into
 * the field, so the listener decides whether the field is cleared. A text watcher cuts input
 * beyond limitEms characters. After the decor view posts, a RequestActivityViews layout callback
 * toggles visibility and cursor and reports keyboard state. The context has to be an Activity,
 * since it is cast to one.
 */
package cn.valnovia.mamhao.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.utils.RequestActivityViews;

public class MHCommentEditMessage extends FrameLayout {
    private final int move = 1;
    private MyEditText edit_input;
    private MmHButton btn_send;

    private LinearLayout rootView;

    private InputMessageListener mInputMessageListener;

    /**
     * Maximum number of characters the field keeps. It is 200 unless setLimitEms changes it, and
     * the watcher reads it on every edit.
     */
    private int limitEms = 200;

    public void setLimitEms(int limitEms) {
        this.limitEms = limitEms;
    }

    public MHCommentEditMessage(Context context) {
        super(context);
        initViews();
    }

    public MHCommentEditMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MHCommentEditMessage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    void initViews() {
        // Inflated without a parent and added to this layout at the end of initViews, after all
        // listeners are wired.
        rootView = (LinearLayout) inflate(getContext(), R.layout.layout_mh_edittext, null);
        edit_input = (MyEditText) rootView.findViewById(R.id.edit_input);
        btn_send = (MmHButton) rootView.findViewById(R.id.btn_send);

        edit_input.setFocusableInTouchMode(true);
        edit_input.setImeOptions(EditorInfo.IME_ACTION_SEND);

        btn_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInputMessageListener != null) {
                    // The field shows whatever sendMessage returns. For example, an empty string
                    // clears it after sending, and returning the input keeps it.
                    edit_input.setText(mInputMessageListener.sendMessage(edit_input.getText().toString()));
                }
            }
        });

        edit_input.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0)
                    return;
                selectionStart = edit_input.getSelectionStart();
                selectionEnd = edit_input.getSelectionEnd();
                // cut the overflow beyond limitEms back off before the cursor
                int lengh = s.toString().length() - limitEms;
                if (temp.length() > limitEms) {
                    // With limitEms 200, a paste that leaves 205 characters and the cursor at 150
                    // gives lengh 5. Characters 145 to 150 are removed, which brings the text back
                    // to 200.
                    s.delete(selectionStart - lengh, selectionEnd);
                    edit_input.setText(s);
                    // setText moves the cursor, so it is put back at the end of the text.
                    edit_input.setSelection(edit_input.getText().toString().length());
                }
            }
        });

        edit_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed. Other IME actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    if (mInputMessageListener != null) {
                        edit_input.setText(mInputMessageListener.sendMessage(edit_input.getText().toString()));
                    }
                    return true;
                }
                return false;
            }
        });

        ((Activity) getContext()).getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // The callback shows the bar with a visible cursor when the keyboard opens, and
                // hides the cursor and sets the bar to GONE when the keyboard closes.
                RequestActivityViews.assistActivity((Activity) getContext(), new RequestActivityViews.OnActivityLayoutChange() {
                    @Override
                    public void onActivityLayoutChange(boolean isUpKeybord, int heightDifference) {
                        if (isUpKeybord) {
                            setVisibility(View.VISIBLE);
                            edit_input.setCursorVisible(true);
                        } else {
                            edit_input.setCursorVisible(false);
                            setVisibility(View.GONE);
                        }
                        if (mInputMessageListener != null)
                            mInputMessageListener.keyBoradVisible(isUpKeybord);
                    }
                });
            }
        });
        addView(rootView);
    }

    public void setEditHint(String hintTxt) {
        edit_input.setHint(hintTxt);
    }

    /**
     * The bar is made visible and focused before the keyboard is requested, so the input method
     * has a focused field to attach to.
     */
    public void showSoftInputFromWindow() {
        setVisibility(View.VISIBLE);
        edit_input.setFocusable(true);
        edit_input.setFocusableInTouchMode(true);
        edit_input.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) edit_input
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edit_input, 0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is acted on only at ACTION_UP. The down event is swallowed, so the field gets no
        // newline and each press sends once. Unlike the button and IME paths, this path trims the
        // text before sending.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() != KeyEvent.ACTION_UP)
                return true;
            InputMethodManager inputMethodManager = (InputMethodManager) ((Activity) getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(), 0);
            }
            if (mInputMessageListener != null) {
                edit_input.setText(mInputMessageListener.sendMessage(edit_input.getText().toString().trim()));
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setInputMessageListener(InputMessageListener mInputMessageListener) {
        this.mInputMessageListener = mInputMessageListener;
    }

    /**
     * keyBoradVisible is told each time the keyboard opens or closes. sendMessage receives the
     * text and returns what the field should show next.
     */
    public interface InputMessageListener {
        void keyBoradVisible(boolean isVisible);

        String sendMessage(String inputTxt);
    }
}
