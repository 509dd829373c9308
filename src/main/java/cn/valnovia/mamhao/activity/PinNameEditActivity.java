/*
 * Lets the user edit either their own nickname (intent extra type 1) or a baby's nickname. The
 * field is prefilled from the extra name and capped at 16 characters while typing. The title-bar
 * confirm button validates the text and sends one update request. backResults then receives the
 * string reply and, on success, returns the trimmed name to the caller with RESULT_OK and closes
 * the screen.
 */
package cn.valnovia.mamhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.pin.BabyInfo;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.MyEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 拼邮中修改昵称 或者 更改宝宝信息(宝宝昵称)
 */
public class PinNameEditActivity extends BaseActivity{
	/**
	 * Stays -1 until initView reads the intent. A value of 1 selects the member nickname path; any
	 * other value selects the baby path, which needs the babyInfo extra.
	 */
	private int updateType = -1;
	private MyEditText etName;
	private ImageView ivDelete;
	private TextView tvConfirm;
	
	private final static int MAX_LENGTH_LIMIT = 16;
	private final static int MIN_LENGTH_LIMIT = 1;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_pin_edit);
		updateType = getIntent().getIntExtra("type", -1);
		if (updateType == 1) {
			initTitleBar(getString(R.string.pin_edit), Constant.DEFAULT_LEFT_BACK, getString(R.string.fav_dialog_confirm));
		} else {
			initTitleBar(getString(R.string.pin_edit_bb), Constant.DEFAULT_LEFT_BACK, getString(R.string.fav_dialog_confirm));
		}
		etName = (MyEditText) findViewById(R.id.et_edit_name);
		etName.cursorManager(this);
		etName.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// temp keeps the sequence passed here so afterTextChanged can check its length
				// against the limit.
				temp = s;
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Overflow is cut back to MAX_LENGTH_LIMIT by deleting the characters just before
				// the cursor. For example, typing two characters at the end of a 16-character name
				// gives length 18, lengh 2 and a cursor at 18, so the range 16 to 18 is deleted.
				if (s.toString().length() != 0) {
					selectionStart = etName.getSelectionStart();
					selectionEnd = etName.getSelectionEnd();
					int lengh = s.toString().length() - MAX_LENGTH_LIMIT;
					if (temp.length() > MAX_LENGTH_LIMIT) {
						showToast(getString(R.string.text_length));
						s.delete(selectionStart - lengh, selectionEnd);
						etName.setText(s);
						etName.setSelection(etName.getText().toString()
								.length());
					}
				}				
			}
		});
		
		tvConfirm = (TextView) findViewById(R.id.bt_title_right);
		ivDelete = (ImageView) findViewById(R.id.iv_pin_del);
		tvConfirm.setOnClickListener(this);
		ivDelete.setOnClickListener(this);

		// This is set after the watcher is added, so the prefilled name also passes through its
		// length check.
		etName.setText(getIntent().getStringExtra("name"));

	}

	@Override
	protected void initData() {
		
	}
	
	@Override
	protected void processClick(View v) {
		switch(v.getId()){
		case R.id.bt_title_right:
			// Blank or whitespace-only input is rejected with a prompt, and no request is sent.
			if(TextUtils.isEmpty(etName.getText().toString().trim())){
				showToast(getString(R.string.input_nickname));
			}else {
				// The literal text "null" is refused as well; the comparison uses the untrimmed
				// text.
				if(etName.getText().toString().equals("null")){
					showToast("请您不要输入特殊字符");
				}else{
					if(updateType == 1){
						// On the member path the request carries type "0" with the trimmed text as
						// value.
						Map<String, String> map = new HashMap<String, String>();
						map.put("type", "0");
						map.put("value", etName.getText().toString().trim());
						myHttpRequest.getRequestData(Constant.UPDATE_MEMBER_PARAM, map, String.class, this);
					}else {
						// On the baby path, id, gender and birthday are copied unchanged from the
						// babyInfo extra, and only the nickname changes. The extra must be
						// present, or getBabyId throws a NullPointerException.
						BabyInfo babyInfo = (BabyInfo) (getIntent().getSerializableExtra("babyInfo"));
						Map<String, String> map = new HashMap<String, String>();
						map.put("babyId", babyInfo.getBabyId() + "");
						map.put("babyNickName", etName.getText().toString().trim());
						map.put("babyGender", babyInfo.getBabyGender() + "");
						map.put("babyBirthday", babyInfo.getBabyBirthday());
						myHttpRequest.getRequestData(Constant.CHANGE_MEMBER_BABY, map, String.class,this);
					}
				}
				
			}
			break;
		case R.id.iv_pin_del:
			etName.setText("");
			break;
		}
		
	}
	
	@Override
	public <T> boolean backResults(T t) {
		// The response is examined only when the base class accepts it. An empty reply or
		// "no_data" returns false and leaves the screen open.
		if(super.backResults(t)) {
			if (t instanceof String) {
				String res = (String) t;
				if (TextUtils.isEmpty(res)) {
					getString(R.string.error_net_error);
					return false;
				}
				if (res.equals("no_data") ) {
					getString(R.string.error_net_error);
					return false;
				}
				handleSimpleHttpRes(res, getString(R.string.update_success), null);
				
				
				// The launching intent is reused as the result, so its extras go back to the
				// caller. On the baby path, position is written back from itself, or -1 if it was
				// absent.
				Intent it = getIntent();
				if (updateType != 1) {
					it.putExtra("position",
							it.getIntExtra("position", -1));
				}
				// The trimmed name is returned, which matches the value that was sent in the
				// request.
				it.putExtra("name", etName.getText().toString().trim());
				Log.d("PinNameEditActivity", "new: " + etName.getText().toString().trim());
				setResult(Activity.RESULT_OK, it);
				finish();
			}
			return true;
		}
		return false;
	}

}
