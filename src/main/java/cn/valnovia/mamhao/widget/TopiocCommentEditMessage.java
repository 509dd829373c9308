/*
 * Wraps an inflated comment input row, a text field and a send button, in a FrameLayout and hands
 * each submitted text to an InputMessageListener; the string it returns becomes the field's new
 * content. Sending can come from the button, the keyboard's send action or the Enter key. Input
 * longer than limitEms is trimmed as it is typed. After construction, keyboard show and hide
 * events reported by RequestActivityViews switch this view between VISIBLE and GONE and are passed
 * on to the listener. The context must be an Activity, since it is cast to one.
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

public class TopiocCommentEditMessage extends FrameLayout {

	public TopiocCommentEditMessage(Context context) {
		super(context);
		initViews();
	}
	public TopiocCommentEditMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	public TopiocCommentEditMessage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private LinearLayout rootView;
	private MyEditText edit_input;
	private MmHButton btn_send;
	private final int move = 0x0001;
	/**
	 * Maximum number of characters kept in the field, 200 by default; the text watcher reads it on
	 * each edit, so setLimitEms affects later edits.
	 */
	private int limitEms=200;
	
	public void setLimitEms(int limitEms) {
		this.limitEms = limitEms;
	}

	/**
	 * Called from every constructor, so the listeners are wired before the view is used; rootView
	 * is inflated without a parent and is added to this layout at the end.
	 */
	void initViews() {
		rootView = (LinearLayout) inflate(getContext(),
				R.layout.layout_topiceditbg, null);
		edit_input = (MyEditText) rootView.findViewById(R.id.edit_input);
		btn_send = (MmHButton) rootView.findViewById(R.id.btn_send);
		edit_input.setFocusableInTouchMode(true);
		// 4 is EditorInfo.IME_ACTION_SEND, so the keyboard offers the send action that the editor
		// action listener below handles.
		edit_input.setImeOptions(4);
		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mInputMessageListener!=null){
					// The listener's return value replaces the text, so returning an empty string
					// clears the field after sending and returning the input keeps it.
					edit_input.setText(mInputMessageListener.sendMessage(edit_input.getText().toString()));
				}
			}
		});
		
		edit_input.addTextChangedListener(new TextWatcher() {
			
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				temp=s;
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()==0){
					return;
				}
				selectionStart = edit_input.getSelectionStart();
				selectionEnd = edit_input.getSelectionEnd();
				// Example with limitEms 200: if the field holds 205 characters with the cursor at
				// 205, lengh is 5 and the delete removes positions 200 to 205; this runs only when
				// temp, captured in beforeTextChanged, is over the limit.
				int lengh=s.toString().length()-limitEms;
				if(temp.length()>limitEms){
					// cut the characters beyond the limit just before the cursor
					s.delete(selectionStart-lengh, selectionEnd);
					// Setting the text again runs this watcher once more, and the cursor is then
					// put after the last character.
					edit_input.setText(s);
					edit_input.setSelection(edit_input.getText().toString().length());
				}
			}
		});
		
		edit_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_SEND){
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						// The keyboard is hidden before the listener is called.
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					if(mInputMessageListener!=null){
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
				// Registration is posted to the decor view so it runs on a later turn of the UI
				// thread, not during construction; isUpKeybord then shows the widget with a
				// visible cursor or hides it with the cursor off.
				RequestActivityViews.assistActivity(((Activity) getContext()), new RequestActivityViews.OnActivityLayoutChange() {
					@Override
					public void onActivityLayoutChange(boolean isUpKeybord,int heightDifference) {
						if(isUpKeybord){
							setVisibility(View.VISIBLE);
							edit_input.setCursorVisible(true);
						}else{
							edit_input.setCursorVisible(false);
							setVisibility(View.GONE);
						}
						if(mInputMessageListener!=null){
							mInputMessageListener.keyBoradVisible(isUpKeybord);
						}
					}
				});
				
			}
		});
		addView(rootView);
	}
	
	public void setEditHint(String hintTxt){
		edit_input.setHint(hintTxt);
	}

	/**
	 * sendMessage gets the current text and returns the text to leave in the field;
	 * keyBoradVisible gets each keyboard show or hide seen by the layout callback.
	 */
	public interface InputMessageListener {
		public String sendMessage(String text);
		public void keyBoradVisible(boolean isVisible);
	}

	/**
	 * The view is made visible first because the layout callback sets it GONE when the keyboard
	 * closes, and the field requests focus before showSoftInput, which acts on the focused view.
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
		// Enter is consumed for both key down and key up, but the listener is only called on key
		// down; this path trims the text, the send button and the IME send action do not.
		if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
			InputMethodManager imm = (InputMethodManager) ((Activity)getContext()).getSystemService(
					Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				// The keyboard is hidden on both the down and the up event of Enter.
				imm.hideSoftInputFromWindow(((Activity)getContext()).getCurrentFocus().getWindowToken(), 0);
			}
			if(mInputMessageListener!=null && event.getAction()==KeyEvent.ACTION_DOWN){
				edit_input.setText(mInputMessageListener.sendMessage(edit_input.getText().toString().trim()));
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Null until setInputMessageListener is called; every use checks for null, so without a
	 * listener the button does nothing and the send action only hides the keyboard.
	 */
	private InputMessageListener mInputMessageListener;

	public void setInputMessageListener(InputMessageListener mInputMessageListener) {
		this.mInputMessageListener = mInputMessageListener;
	}
}
