/*
 * Comment input bar: an EditText with an icon and a send button. A message is sent by the send
 * button, the keyboard's send action or the Enter key; each hands the current text to
 * InputMessageListener and puts the returned string back into the field. A layout callback from
 * RequestActivityViews reports whether the soft keyboard is up, and swaps the icon for the send
 * button and shows the cursor while it is. A TextWatcher trims input longer than limitEms. The
 * context must be an Activity, since it is cast to one for the window, input method and keyboard
 * handling.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.RequestActivityViews;

/**
 * 评论信息发送控件
 */
public class CommentEditMessage extends FrameLayout {
	private final int move = 1;
	private LinearLayout rootView, lil_message;
	private ImageView iv_icon;
	private MyEditText edit_input;
	private MmHButton btn_send;
	private int iconWidth = 0, sendBtnWidth = 0;
	private boolean hasFocus = false;
	/**
	 * isUpKeybord is written both by the layout callback and by setUpKeybord, so the latest of the
	 * two wins.
	 */
	private boolean isUpKeybord = false, isUserRun = false, isDestory = false;
	/**
	 * Read on every text change, so a new limit set through setLimitEms applies from the next
	 * edit.
	 */
	private int limitEms = 200;
	private InputMessageListener mInputMessageListener;

	public CommentEditMessage(Context context) {
		super(context);
		initViews();
	}

	public CommentEditMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CommentEditMessage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * 设置最大可输入的字符数，默认200
	 * @param limitEms
	 *            类型：int
	 */

	public void setLimitEms(int limitEms) {
		this.limitEms = limitEms;
	}

	/**
	 * Called by all three constructors; the inflated layout is added as this frame's only child at
	 * the end.
	 */
	void initViews() {
		rootView = (LinearLayout) inflate(getContext(), R.layout.layout_comment_editmessage, null);
		iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
		edit_input = (MyEditText) rootView.findViewById(R.id.edit_input);
		btn_send = (MmHButton) rootView.findViewById(R.id.btn_send);
		lil_message = (LinearLayout) rootView.findViewById(R.id.lil_message);
		iconWidth = CommonUtils.dip2px(getContext(), 8);
		sendBtnWidth = CommonUtils.dip2px(getContext(), 10);
		edit_input.setFocusableInTouchMode(true);
		// Makes the keyboard show a send key, whose action arrives in the OnEditorActionListener
		// below.
		edit_input.setImeOptions(EditorInfo.IME_ACTION_SEND);
		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInputMessageListener != null) {
					// The listener's return value replaces the text; setText(null) on a TextView
					// leaves the field empty.
					edit_input.setText(mInputMessageListener.sendMessage(edit_input.getText().toString()));
				}
			}
		});
		edit_input.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Tracks focus in this view's field, separate from the listener's hasFocus
				// parameter.
				CommentEditMessage.this.hasFocus = hasFocus;
			}
		});
		edit_input.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is never trimmed, so clearing the field skips the checks below.
				if (s.toString().length() != 0) {
					/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数 **/
					selectionStart = edit_input.getSelectionStart();
					selectionEnd = edit_input.getSelectionEnd();
					// Number of characters over the limit; they are removed just before the
					// cursor. With limit 200, 203 characters and the cursor at 150, lengh is 3 and
					// delete(147, 150) takes out the last three characters typed.
					int lengh = s.toString().length() - limitEms;
					if (temp.length() > limitEms) {
						s.delete(selectionStart - lengh, selectionEnd);
						edit_input.setText(s);

						/** 设置光标在最后 **/
						edit_input.setSelection(edit_input.getText().toString()
								.length());
					}
				}
			}
		});
		edit_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the send action is consumed; other actions return false and keep their
				// default handling.
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					/** 隐藏软键盘 **/
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					if (mInputMessageListener != null) {
						edit_input.setText(mInputMessageListener.sendMessage(edit_input.getText().toString()));
					}
					flag = true;
				}
				return flag;
			}
		});
		((Activity) getContext()).getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				// Runs from the decor view's message queue, after initViews has returned, so the
				// layout listener is registered later than construction.
				RequestActivityViews.assistActivity(((Activity) getContext()),
						new RequestActivityViews.OnActivityLayoutChange() {
					@Override
					public void onActivityLayoutChange(boolean isUpKeybord, int heightDifference) {
						CommentEditMessage.this.isUpKeybord = isUpKeybord;
						// Keyboard up shows the cursor and the send button and hides the icon;
						// keyboard down reverses all three.
						if (isUpKeybord) {
							edit_input.setCursorVisible(true);
							// isUserRun is set once the keyboard first opens and is never cleared
							// here.
							isUserRun = true;
							iv_icon.setVisibility(View.GONE);
							btn_send.setVisibility(View.VISIBLE);
						} else {
							edit_input.setCursorVisible(false);
							iv_icon.setVisibility(View.VISIBLE);
							btn_send.setVisibility(View.GONE);
						}
					}
				});
			}
		});
		addView(rootView);
	}

	public void setEditHint(String hintTxt) {
		edit_input.setHint(hintTxt);
	}

	public EditText getEditText() {
		return edit_input;
	}

	public void onDestory() {
		// Only sets the flag; no listener or callback is removed here.
		isDestory = true;
	}

	/** 供外部调用显示软键盘 **/
	public void showSoftInputFromWindow() {
		// Focus is requested first so that showSoftInput has a focused field to attach the
		// keyboard to.
		edit_input.setFocusable(true);
		edit_input.setFocusableInTouchMode(true);
		edit_input.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) edit_input.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(edit_input, 0);
	}

	/** 软键盘是否显示 **/
	public boolean isUpKeybord() {
		return isUpKeybord;
	}

	/** 设置软键盘状态 **/
	public void setUpKeybord(boolean isUpKeybord) {
		this.isUpKeybord = isUpKeybord;
	}

	/** 重写dispatchKeyEvent **/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Enter key events are consumed, down and up; only the up event sends the message.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			/** 隐藏软键盘 **/
			InputMethodManager imm = (InputMethodManager) ((Activity) getContext())
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				// Needs a focused view in the activity; getCurrentFocus() returning null would
				// throw here.
				imm.hideSoftInputFromWindow(((Activity) getContext())
						.getCurrentFocus().getWindowToken(), 0);
			}
			if (event.getAction() == KeyEvent.ACTION_UP && mInputMessageListener != null) {
				edit_input.setText(mInputMessageListener.sendMessage(edit_input.getText().toString()));
			}
			result = true;
		} else {
			// Every key other than Enter goes through FrameLayout's normal dispatch.
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	public void setInputMessageListener(InputMessageListener mInputMessageListener) {
		this.mInputMessageListener = mInputMessageListener;
	}

	/**
	 * The string returned by sendMessage becomes the field's new text, so returning the message
	 * keeps it and returning null clears the field.
	 */
	public interface InputMessageListener {
		/**
		 * @param mMessage 信息
		 * @return 若需要清空输入框信息，必须返回null
		 * */
		String sendMessage(String mMessage);
	}

}
