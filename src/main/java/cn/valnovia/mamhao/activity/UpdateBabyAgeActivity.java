/*
 * Edits a baby profile as either pregnant, with a due date, or born, with gender and birthday,
 * plus a name capped at 16 characters. initView wires the widgets, and initData places both date
 * pickers at default dates before refreshData loads the locally stored status over them. The
 * pickers' done listener writes the chosen date into babyInfo, and the title-bar save button runs
 * checkData and then either stores babyInfo locally when memberId is empty or sends it to the
 * server and stores it only after a successful reply. The mamStatus field follows the status rows
 * the user taps, and isSaveing blocks a second save while a request is pending.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.synchroinfo.SynchroMemberSetting;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.utils.HttpResCallBack;
import cn.valnovia.mamhao.utils.MamStatus;
import cn.valnovia.mamhao.utils.ObjectIsEmpty;
import cn.valnovia.mamhao.widget.ChooseBabyBirthdayView;
import cn.valnovia.mamhao.widget.ChooseMamPreView;
import cn.valnovia.mamhao.widget.MyEditText;
import cn.valnovia.mamhao.widget.dateview.WheelUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Clicks from the checkboxes, status rows, date field and title bar all reach processClick.
 */
@SuppressLint("SimpleDateFormat") public class UpdateBabyAgeActivity extends BaseActivity {
	
	private CheckBox ck_babyage_nobirth;
	private CheckBox ck_babyage_boy;
	private CheckBox ck_babyage_girl;
	private TextView et_input_babyBirth;
	private TextView tv_birth_key;
	private MyEditText et_choosebaby_name; 
	private ChooseBabyBirthdayView choosebaby_view;
	private ChooseMamPreView mampre_view;
	private View view_mask; //用于模拟蒙板
	/**
	 * Collects status, gender, name and dates as the user edits; the save step reads it and hands
	 * it to mamStatus.saveInfo.
	 */
	private SynchroMemberSetting babyInfo;
	/**
	 * Status used for saving; processClick replaces it whenever a status row or checkbox is
	 * tapped.
	 */
	private MamStatus mamStatus;
	/**
	 * Set before a save starts and cleared by the local path or by each network callback.
	 */
	private boolean isSaveing = false;
	@Override protected void initView() {
		setContentView(R.layout.activity_update_babyage);
		initTitleBar(getResources().getString(R.string.update_baby_info), Constant.DEFAULT_LEFT_BACK ,
				getResources().getString(R.string.save));
		babyInfo = new SynchroMemberSetting();
		mamStatus = MamStatus.getMamStutas(2);
		ck_babyage_nobirth = (CheckBox) findViewById(R.id.ck_babyage_nobirth);
		// Starting with the pregnant box checked means a tap on the date field opens the due-date
		// picker until a born option is chosen.
		ck_babyage_nobirth.setChecked(true);
		ck_babyage_boy = (CheckBox) findViewById(R.id.ck_babyage_boy);
		ck_babyage_girl = (CheckBox) findViewById(R.id.ck_babyage_girl);
		et_input_babyBirth = (TextView) findViewById(R.id.et_input_babyBirth);
		tv_birth_key = (TextView) findViewById(R.id.tv_birth_key);
		et_choosebaby_name = (MyEditText) findViewById(R.id.et_choosebaby_name);
		// Keeps the name at 16 characters by deleting the excess just before the caret.
		et_choosebaby_name.addTextChangedListener(new TextWatcher() {			
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override public void beforeTextChanged(CharSequence s, int start , int count, int after) {
				temp = s;
			}
			@Override public void afterTextChanged(Editable s) {
				if(s.toString().length() != 0){
					selectionStart = et_choosebaby_name.getSelectionStart();
					selectionEnd = et_choosebaby_name.getSelectionEnd();
					// For example, typing two characters at the end of a 16-character name gives
					// length 18 and caret 18, so lengh is 2 and delete(16, 18) removes the two new
					// characters.
					int lengh = s.toString().length() - 16;
					if (temp.length() > 16) {
						showToast(getString(R.string.text_length));
						s.delete(selectionStart - lengh, selectionEnd);
						et_choosebaby_name.setText(s);
						// Moves the caret to the end, since setText otherwise puts it at the
						// start.
						et_choosebaby_name.setSelection(et_choosebaby_name.getText().toString().length());
					}
				}
			}
		});
		ck_babyage_nobirth.setOnClickListener(this);
		ck_babyage_boy.setOnClickListener(this);
		ck_babyage_girl.setOnClickListener(this);
		et_input_babyBirth.setOnClickListener(this);
		findViewById(R.id.lil_boby).setOnClickListener(this);
		findViewById(R.id.lil_girl).setOnClickListener(this);
		findViewById(R.id.lil_mam).setOnClickListener(this);
		choosebaby_view = (ChooseBabyBirthdayView) findViewById(R.id.choosebaby_view);
		mampre_view = (ChooseMamPreView) findViewById(R.id.mampre_view);
	}
	//刷新数据
	private void refreshData() {
		// This local shadows the field, so loading stored data never changes the status used when
		// saving.
		MamStatus mamStatus = MamStatus.getLocaMamStutas(this);
		if (mamStatus != null) {
			// 判断孕状态
			if (mamStatus.getMamStutas() == MamStatus.PREGNANT) {
				clearCkState();
				ck_babyage_nobirth.setChecked(true);
				if(!TextUtils.isEmpty(mamStatus.getPreDate())){
					et_input_babyBirth.setText(mamStatus.getPreDate());
					babyInfo.setMemberDueDate(mamStatus.getPreDate());
					// 数据转换为整形
					int[] dates = mamStatus.getDate();
					ck_babyage_nobirth.setChecked(true);
					ck_babyage_boy.setChecked(false);
					ck_babyage_girl.setChecked(false);
					try {
						// Any exception, such as a short date array, falls back to a fixed picker
						// date.
						mampre_view.init(this, dates[0], dates[1], dates[2]);
					} catch (Exception e) {
						mampre_view.init(this, 2015, 9, 12);
					}
				}
			} else if (mamStatus.getMamStutas() == MamStatus.BORN) {
				clearCkState();
				babyInfo.setMemberStatus(MamStatus.BORN.value+"");
				// A sex other than "1" or "2" leaves every box unchecked and the label unchanged.
				if (mamStatus.getSex().equals("2")) {
					ck_babyage_girl.setChecked(true);
					babyInfo.setBabyGender("2");
					tv_birth_key.setText(R.string.babyage_birth);
				} else if (mamStatus.getSex().equals("1")) {
					ck_babyage_boy.setChecked(true);
					babyInfo.setBabyGender("1");
					tv_birth_key.setText(R.string.babyage_birth);
				}

				ck_babyage_nobirth.setChecked(false);
				if(!TextUtils.isEmpty(mamStatus.getBirthDay())){
					et_input_babyBirth.setText(mamStatus.getBirthDay());
					babyInfo.setBabyBirthday(mamStatus.getBirthDay());
					// 数据转换为整形
					int[] dates = mamStatus.getDate();
					try {
						choosebaby_view.init(this, dates[0], dates[1], dates[2]);
					} catch (Exception e) {
						choosebaby_view.init(this, 2014, 9, 12);
					}
				}

			}

			// A stored name is restored for either status.
			if (!TextUtils.isEmpty(mamStatus.getBabyName())) {
				et_choosebaby_name.setText(mamStatus.getBabyName());
			}

		}
	}
	
	@Override protected void initData() {		
		// 出生日期选择器默认为今天
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed to the picker unchanged.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		Calendar.getInstance();
		choosebaby_view.init(this, year, month, day);

		// 怀孕状态日期
		Date date = WheelUtils.getEndDate(280);
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");  
			// The year comes from a formatter, while month and day come from a Calendar over the
			// same date; if anything throws, the picker falls back to today.
			int y = Integer.valueOf(sdf.format(date));
			Calendar cld = Calendar.getInstance();
			cld.setTime(date);
			int m = cld.get(Calendar.MONTH);
			int d = cld.get(Calendar.DAY_OF_MONTH);
			mampre_view.init(this, y, m, d);
		} catch (Exception e) {
			mampre_view.init(this, year, month, day);
		}
		
		// Runs after both pickers get defaults, so stored dates override them.
		refreshData();
		view_mask = findViewById(R.id.view_mask);
		// The mask covers the screen while a picker is open; a tap on it closes whichever picker
		// is showing.
		view_mask.setOnClickListener(new View.OnClickListener() {			
			@Override public void onClick(View v) {
				//拦截事件，模拟蒙版
				if(choosebaby_view.isShow()){
					choosebaby_view.dismiss();
				}
				if(mampre_view.isShow()){
					mampre_view.dismiss();
				}
			}
		});
		// 日期选择窗口
		choosebaby_view.setOnStatusListener(new MyonStatusListener());
		choosebaby_view.setOnClickDoneListener(new MyOnClickDoneListener()); 
		
		mampre_view.setOnClickDoneListener(new MyOnClickDoneListener());
		mampre_view.setOnStatusListener(new MyonStatusListener());

	}
	
	/**
	 * Both pickers share this listener, so the mask is shown and hidden along with either one.
	 */
	class MyonStatusListener implements ChooseBabyBirthdayView.onStatusListener{
		@Override public void onShow() {
			view_mask.setVisibility(View.VISIBLE);
		}
		@Override public void onDismiss() {
			view_mask.setVisibility(View.GONE);
		}

		
	}
	class MyOnClickDoneListener implements ChooseBabyBirthdayView.OnClickDoneListener{

		/**
		 * One listener serves both pickers; the third argument tells which picker fired, and so
		 * whether the birthday or the due date is written.
		 */
		@Override public void onClickdoActionListener(View v, String bobyString, View view) {
			if(view instanceof ChooseBabyBirthdayView){
				String date ="";
				// An empty selection falls back to DateUtils.getDate(); if that is empty too, the
				// field text stays unchanged and the stored date becomes "", which checkData then
				// rejects.
				if (TextUtils.isEmpty(bobyString)) {
					if (!TextUtils.isEmpty(DateUtils.getDate())) {
						date =DateUtils.getDate();
						et_input_babyBirth.setText(DateUtils.getDate());
					}
				} else if (!TextUtils.isEmpty(bobyString)) {
					date = bobyString;
					et_input_babyBirth.setText(bobyString);
				}
				babyInfo.setBabyBirthday(date);
				ChooseBabyBirthdayView chooseView = (ChooseBabyBirthdayView)view;
				chooseView.dismiss();
			}
			if(view instanceof ChooseMamPreView){
				String date ="";
				if (TextUtils.isEmpty(bobyString)) {
					if (!TextUtils.isEmpty(DateUtils.getDate())) {
						date = DateUtils.getDate();
						et_input_babyBirth.setText(DateUtils.getDate());
					}
				} else if (!TextUtils.isEmpty(bobyString)) {
					date = bobyString;
					et_input_babyBirth.setText(bobyString);
				}
				babyInfo.setMemberDueDate(date);
				ChooseMamPreView mampve_View = (ChooseMamPreView)view;
				mampve_View.dismiss();
			}
		}
		
	}
	
	@Override protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_right:
			// checkData returns true when input is invalid, so a failed check ends the save here.
			if(checkData()){
				break;
			}
			if(isSaveing){
				break;
			}
			isSaveing = true;
			if(!TextUtils.isEmpty(et_choosebaby_name.getText())){
				babyInfo.setBabyName(et_choosebaby_name.getText().toString());
			}
			babyInfo = (SynchroMemberSetting)ObjectIsEmpty.isEmpty(babyInfo, SynchroMemberSetting.class);
			// With no memberId the data is only stored locally and the screen closes at once.
			if(TextUtils.isEmpty(memberId)){
				mamStatus.saveInfo(babyInfo);
				showToast(getString(R.string.save_baby_success));
				isSaveing = false;
				finish();
			}else{
				// A pregnant status sends only type "2" and the due date; an empty reply or
				// "no_data" shows a network error and keeps the screen open.
				if(ck_babyage_nobirth.isChecked()){
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "2");
					map.put("value", babyInfo.getMemberDueDate());
					myHttpRequest.getRequestData(Constant.UPDATE_MEMBER_PARAM, map,
							String.class, new HttpResCallBack() {
								@Override
								public <T> boolean backResults(T t) {
									if (t instanceof String) {
										String res = (String) t;
										if (TextUtils.isEmpty(res)) {
											showToast(getString(R.string.error_net));
										} else {	
											if(res.equals("no_data")){
												showToast(getString(R.string.error_net));
											}else{
												mamStatus.saveInfo(babyInfo);
												showToast(getString(R.string.save_baby_success));
												finish();
											}
										}
									}
									// Cleared for every outcome, including a reply that is not a
									// String, so the user can try again.
									isSaveing = false;
									return false;
								}
							});
				}else{
					// A born status sends name, gender and birthday; if gender was never set, the
					// string concatenation sends the text "null".
					Map<String, String> map = new HashMap<String, String>();
					map.put("babyNickName", babyInfo.getBabyName());
					map.put("babyGender", babyInfo.getBabyGender()+"");
					map.put("babyBirthday", babyInfo.getBabyBirthday());

					myHttpRequest.getRequestData(Constant.ADD_MEMBER_BABY, map,
							UpdateBabyInfoActitivity.BabyUploadBean.class, new HttpResCallBack() {
								@Override
								public <T> boolean backResults(T t) {
									// Only a reply parsed as BabyUploadBean counts as success.
									if (t instanceof UpdateBabyInfoActitivity.BabyUploadBean) {
										mamStatus.saveInfo(babyInfo);
										showToast(getString(R.string.save_baby_success));
										finish();
									} else {
										showToast(getString(R.string.error_net));
									}
									isSaveing = false;
									return false;
								}
							});
				}
			}
			 break;
		 // The row and its checkbox behave the same way. Only the visible date text is cleared,
		 // and the dates already stored in babyInfo are kept.
		 case R.id.lil_mam:
		 case R.id.ck_babyage_nobirth:
			 clearCkState();
			 mamStatus = MamStatus.PREGNANT;
			 ck_babyage_nobirth.setChecked(true);
			 tv_birth_key.setText(R.string.babyage_due_date);
			 babyInfo.setMemberStatus(mamStatus.value+"");
			 et_input_babyBirth.setText("");
			break;
		 // Choosing girl or boy also switches the status to born.
		 case R.id.lil_girl:
		 case R.id.ck_babyage_girl:
			 clearCkState();
			 ck_babyage_girl.setChecked(true);
			 tv_birth_key.setText(R.string.babyage_birth);
			 babyInfo.setBabyGender("2");
			 et_input_babyBirth.setText("");
			 mamStatus  = MamStatus.BORN;
			 babyInfo.setMemberStatus(mamStatus.value+"");
			 break;
		 case R.id.lil_boby:
		 case R.id.ck_babyage_boy:
			 clearCkState();
			 ck_babyage_boy.setChecked(true);
			 tv_birth_key.setText(R.string.babyage_birth);
			 babyInfo.setBabyGender("1");
			 et_input_babyBirth.setText("");
			 mamStatus  = MamStatus.BORN;
			 babyInfo.setMemberStatus(mamStatus.value+"");
			break;
		 case R.id.et_input_babyBirth:
			 // Hides the keyboard first so it does not cover the picker.
			 closeInputWindows();
			 // Which picker opens depends on the pregnant box alone.
			 if(ck_babyage_nobirth.isChecked()){
				 if(!mampre_view.isShow()){
					 mampre_view.show();
				 }
			 }else{
				 if(!choosebaby_view.isShow()){
					 choosebaby_view.show();
				 }
			 }
			 break;
		 default:
			 break;
		 }
	}

	private void clearCkState() {
		ck_babyage_nobirth.setChecked(false);
		ck_babyage_boy.setChecked(false);
		ck_babyage_girl.setChecked(false);
	}

	@SuppressLint("SimpleDateFormat") private static String getDate() { 
			SimpleDateFormat myFormatter =  new SimpleDateFormat("yyyy-MM-dd");
			Date myDate = new Date(); 
			String str = myFormatter.format(myDate);   
			return str;  
	} 
	private void closeInputWindows(){
		 // peekDecorView returns null if the window has no decor view yet, and then there is
		 // nothing to hide.
		 View view = getWindow().peekDecorView();
		    if(view != null)
		    { 
		    	InputMethodManager inputmanger = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		    	inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0); 
		    } 
	}
	
	/**
	 * Shows a toast for the first problem found and returns true; returns false only when the
	 * input is valid. Checks run in order: blank name, a name that is the literal text "null",
	 * missing due date when pregnant, then missing birthday otherwise.
	 */
	private boolean checkData(){
		if(TextUtils.isEmpty(et_choosebaby_name.getText().toString().trim())){
			showToast(getString(R.string.input_babyname));
		}else if(et_choosebaby_name.getText().toString().equals("null")){
			showToast(getString(R.string.not_input_error_num));
		}else if(ck_babyage_nobirth.isChecked()  && TextUtils.isEmpty(babyInfo.getMemberDueDate())){
			showToast(getString(R.string.input_predate));
		}else if(!ck_babyage_nobirth.isChecked() && TextUtils.isEmpty(babyInfo.getBabyBirthday())){
			showToast(getString(R.string.input_babydate));
		}else{
			return false;
		}
		return  true;
	}
	

}
