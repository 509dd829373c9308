/*
 * Runs a screen for changing the mother's status: preparing for pregnancy, pregnant with a due
 * date, or raising a baby with name, gender and birthday. Save first sends a "prepare" request
 * built from the selected option (type) by getJson. Its PrepareMessage reply is stored in message
 * and may ask for a confirm dialog and list chat groups to quit or join. EMGroupManager handles
 * those groups on a background thread. Only then does a second request commit the status,
 * broadcast "SetFragment.Data" and finish. If the chat user is not logged in, ChatLoginActivity is
 * started with request code 312, and onActivityResult resumes the flow using chatType.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.base.DemoHXSDKHelper;
import cn.valnovia.mamhao.dialog.ChoiseBabySex;
import cn.valnovia.mamhao.dialog.YesOrNoDialog;
import cn.valnovia.mamhao.domain.GetUserInfo;
import cn.valnovia.mamhao.domain.YesOrNoDialogEntity;
import cn.valnovia.mamhao.domain.topic.PrepareMessage;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.AppStutastoString;
import cn.valnovia.mamhao.utils.AttachUtil;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.utils.MamStatus;
import cn.valnovia.mamhao.utils.ObjectAnalyzer;
import cn.valnovia.mamhao.widget.ChooseBabyBirthdayView;
import cn.valnovia.mamhao.widget.ChooseMamPreView;
import cn.valnovia.mamhao.widget.MyEditText;
import cn.valnovia.mamhao.widget.dateview.WheelUtils;

import com.easemob.chat.EMGroupManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 修改状态界面
 *
 */
public class EditBabyInfoActivity extends BaseActivity implements ChoiseBabySex.OnForResultCallBack {
	/**
	 * Request ids passed to addRequestQueue; onResponseSuccess and onResponseFailure switch on
	 * them to tell the two prepare requests from the two commit requests that follow them.
	 */
	public final int ADD_STATUS_PREPARE = 1029;
	public final int ADD_STATUS = 1030;
	public final int UPDATE_STATUS_PREPARE = 1031;
	public final int UPDATE_STATUS = 1032;
	private ImageView iv_one, iv_two, iv_three;
	private TextView tv_one, tv_two, tv_three;
	private View view_one, view_two;
	private FrameLayout fra_one, fra_two, fra_radioone, fra_radiotwo;
	private ChoiseBabySex mDialogSex;// 选择宝宝性别对话框

	private YesOrNoDialog mDialogAdd;

	private MyEditText et_name;// 宝宝昵称
	private TextView tv_gender;// 宝宝性别
	private TextView tv_birthday, tv_lable;// 宝宝生日
	private ChooseBabyBirthdayView choosebaby_view;// 生日选择date
	private ChooseMamPreView mampre_view;// 怀孕日期选择表
	private YesOrNoDialog mDialogUpdate;
	private YesOrNoDialog mDialogError;
	/**
	 * Numeric gender code kept as text; set by onCallBack or from the intent's baby and sent as
	 * babyGender, while tv_gender only shows its label.
	 */
	private String gender = "";
	/**
	 * Selected option 1..3, changed only by radioSelected and read by getJson when building the
	 * request body.
	 */
	private int type = 1;

	/**
	 * Taken from the "isAdd" extra; picks the add or update endpoints both when saving and when
	 * committing after the group step.
	 */
	private boolean isAdd = true;// 是否是添加信息 true 添加 false 更新;

	private View view_mask;

	/**
	 * Also registers this activity as click listener for the option icons and labels, the name
	 * row, gender and birthday fields, and creates the gender dialog, which reports back through
	 * onCallBack.
	 */
	protected void initView() {
		setContentView(R.layout.activity_editbabyinfo);
		initTitleBar(getString(R.string.edit_status), Constant.DEFAULT_LEFT_BACK, getString(R.string.save));
		mDialogSex = new ChoiseBabySex(this, R.style.dialog_sex);
		mDialogSex.setOnForResultCallBack(this);
		choosebaby_view = (ChooseBabyBirthdayView) findViewById(R.id.choosebaby_view);
		mampre_view = (ChooseMamPreView) findViewById(R.id.mampre_view);

		et_name = (MyEditText) findViewById(R.id.et_name);// 宝宝昵称
		et_name.cursorManager(this);
		tv_gender = (TextView) findViewById(R.id.tv_gender);// 宝宝性别
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);// 宝宝生日
		tv_lable = (TextView) findViewById(R.id.tv_lable);
		// Must be assigned here even though declared further down, because changeView shows and
		// hides it.
		lil_birthday = (LinearLayout) findViewById(R.id.lil_birthday);

		iv_one = (ImageView) findViewById(R.id.iv_one);
		iv_two = (ImageView) findViewById(R.id.iv_two);
		iv_three = (ImageView) findViewById(R.id.iv_three);
		
		view_one = findViewById(R.id.view_one);
		view_two = findViewById(R.id.view_two);
		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_three = (TextView) findViewById(R.id.tv_three);
		fra_one = (FrameLayout) findViewById(R.id.fra_one);
		fra_two = (FrameLayout) findViewById(R.id.fra_two);
		fra_radioone = (FrameLayout) findViewById(R.id.fra_radioone);
		fra_radiotwo = (FrameLayout) findViewById(R.id.fra_radiotwo);

		findViewById(R.id.fra_name).setOnClickListener(this);
		iv_one.setOnClickListener(this);
		iv_two.setOnClickListener(this);
		iv_three.setOnClickListener(this);
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		tv_gender.setOnClickListener(this);
		tv_birthday.setOnClickListener(this);
	}
	/**
	 * Reads the "isAdd" and "MamStaus" extras and decides which options stay visible and which one
	 * is preselected. Add mode: statuses 1 and 3 leave only the third option, and 0 and 2 select
	 * the first. Update mode: 1 hides option one and selects two, 2 leaves only option three with
	 * the baby's data filled in, and 3 hides option one's frame. Any other value leaves the layout
	 * as inflated and type at 1.
	 */
	private void initViewStatus(){
		if(getIntent() != null){
			isAdd = getIntent().getBooleanExtra("isAdd", true);
			mMamStaus = getIntent().getIntExtra("MamStaus", 0);
			if(isAdd){
				switch (mMamStaus) {
				case 0:
					changeView(R.id.iv_one);
					break;
				case 1:
					fra_one.setVisibility(View.GONE);
					fra_two.setVisibility(View.GONE);
					view_one.setVisibility(View.GONE);
					view_two.setVisibility(View.GONE);
					fra_radioone.setVisibility(View.GONE);
					fra_radiotwo.setVisibility(View.GONE);
					changeView(R.id.iv_three);
	
					break;
				case 2:
					changeView(R.id.iv_one);
					break;
				case 3:
					fra_one.setVisibility(View.GONE);
					fra_two.setVisibility(View.GONE);
					view_one.setVisibility(View.GONE);
					view_two.setVisibility(View.GONE);
					fra_radioone.setVisibility(View.GONE);
					fra_radiotwo.setVisibility(View.GONE);
					changeView(R.id.iv_three);
					break;
				
				}
			}else{
				switch (mMamStaus) {
				case 1:
					fra_one.setVisibility(View.GONE);
					view_one.setVisibility(View.GONE);
					fra_radioone.setVisibility(View.GONE);
					String duoDateStr = getIntent().getStringExtra("duoDateStr");
					if(!TextUtils.isEmpty(duoDateStr)){
						// getZDate is expected to yield year, month, day; if reading or init
						// throws, the pregnancy picker falls back to a fixed date.
						int[] dates = DateUtils.getZDate(duoDateStr);
						try {
							mampre_view.init(this, dates[0], dates[1], dates[2]);
						} catch (Exception e) {
							mampre_view.init(this, 2016,1,5);
						}
					}
					changeView(R.id.iv_two);
					break;
				case 2:
					fra_one.setVisibility(View.GONE);
					fra_two.setVisibility(View.GONE);
					view_one.setVisibility(View.GONE);
					view_two.setVisibility(View.GONE);
					fra_radioone.setVisibility(View.GONE);
					fra_radiotwo.setVisibility(View.GONE);
					// If the extra is missing, the name, gender and birthday fields stay empty and
					// getJson's checks will stop the save.
					baby = (GetUserInfo.Baby) getIntent().getSerializableExtra("baby");
					if(baby != null){
						et_name.setText(baby.babyName);
						tv_gender.setText(AppStutastoString.getBabySex(baby.babyGender,EditBabyInfoActivity.this));
						// Seeds gender with the existing value, so saving without reopening the
						// dialog resends the baby's current gender.
						gender = baby.babyGender+"";
						if(!TextUtils.isEmpty(baby.babyBirthday)){
							tv_birthday.setText(baby.babyBirthday);
							//获取年，月，日
							int[] dates = DateUtils.getZDate(baby.babyBirthday);
							try {
					            Calendar c = Calendar.getInstance();
					            int year = c.get(Calendar.YEAR);
					            int month = c.get(Calendar.MONTH);
					            int day = c.get(Calendar.DAY_OF_MONTH);
					            if(month == 1){
					            	if(day == DateUtils.getDaysByYearMonth(year, month)){
					            		if(DateUtils.getDaysByYearMonth(year, month) > DateUtils
					            				.getDaysByYearMonth(year-14, month)){
					            			//日期有区别；
					            			month = month + 1;
					            			day = 1;
					            		}
					            	}
					            }
								choosebaby_view.init(EditBabyInfoActivity.this, dates[0], dates[1], dates[2],year-14,month,day);
							} catch (Exception e) {
								Calendar c = Calendar.getInstance();
					            int year = c.get(Calendar.YEAR);
					            int month = c.get(Calendar.MONTH);
					            int day = c.get(Calendar.DAY_OF_MONTH);
					            if(month == 1){
					            	if(day == DateUtils.getDaysByYearMonth(year, month)){
					            		if(DateUtils.getDaysByYearMonth(year, month) > DateUtils
					            				.getDaysByYearMonth(year-14, month)){
					            			//日期有区别；
					            			month = month + 1;
					            			day = 1;
					            		}
					            	}
					            }
								choosebaby_view.init(EditBabyInfoActivity.this, year,month,day,year-14,month,day);
							}
						}
						// The title warns that the birthday can't be changed after this save.
						if(!baby.birthdayModifiability){
							choosebaby_view.setTextTitle("宝宝生日本次设定之后，不能修改了哦", 10);
						}
					}
					changeView(R.id.iv_three);
					break;
				case 3:
					fra_one.setVisibility(View.GONE);
					view_one.setVisibility(View.GONE);
					fra_radioone.setVisibility(View.GONE);
					
					changeView(R.id.iv_one);
					break;
				}
			}
		}
	}

	/**
	 * Sets the name input filter, gives both pickers default dates and wires the mask. It then
	 * posts initViewStatus so intent data can overwrite those defaults afterwards.
	 */
	protected void initData() {
		et_name.addTextChangedListener(new TextWatcher() {
			// temp is the text seen before each change; oldString is the last text the filter
			// accepted and the value restored when input is rejected.
			private int selectionStart, selectionEnd, lengh;
			private CharSequence temp;
			private String oldString = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 若删除完成后无字符，则显示默认文字
				if (s.toString().length()==0) {
					oldString = "";
					et_name.setHint(getString(R.string.pin_bobyname));
				}else{//有字符时，执行下面的判断过滤
					// Length limit: lengh is how far past 9 characters the text is. That many
					// characters before the cursor are deleted, e.g. 11 characters with the cursor
					// at 11 gives lengh 2 and delete(9, 11). Exceptions from bad positions are
					// ignored.
					et_name.setHint("");
					selectionStart = et_name.getSelectionStart();
					selectionEnd = et_name.getSelectionEnd();
                    lengh = s.toString().length()-9;
                    if(temp.length()>9){
                    	try {
                            s.delete(selectionStart-lengh, selectionEnd);
                            // setText re-enters this watcher; the shortened text is then at most 9
                            // long and is handled by the other branches.
                            et_name.setText(s);
                            et_name.setSelection(et_name.getText().toString().length());
						} catch (Exception e) {
						}
                    }else if(s.length() > oldString.length()
							&&!AttachUtil.isChineseChar(s.toString().replace(oldString, ""))
							&&!AttachUtil.isAttachEngLish(s.toString().replace(oldString, ""))
							&&!AttachUtil.isNumeric(s.toString().replace(oldString, ""))
							){
						// Re-entering the watcher with the restored text takes the final branch,
						// since its length no longer exceeds oldString's.
						et_name.setText(oldString);
						try {
							et_name.setSelection(oldString.toString().length());
						} catch (Exception e) {
						}
					}else{
						oldString = s.toString();
					}
				}
			}
		});
		// Calendar.MONTH is zero-based, so 1 is February. On its last day, if this February has
		// more days than the one fourteen years earlier, the later date becomes month 2 day 1. A
		// 29th of February whose year fourteen years back had only 28 days thus becomes the first
		// of March.
		Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        if(month == 1){
        	if(day == DateUtils.getDaysByYearMonth(year, month)){
        		if(DateUtils.getDaysByYearMonth(year, month) > DateUtils
        				.getDaysByYearMonth(year-14, month)){
        			//日期有区别；
        			month = month + 1;
        			day = 1;
        		}
        	}
        }
		// Default birthday picker; initViewStatus may call init again with the baby's stored
		// birthday.
		choosebaby_view.init(this,year,month,day,year-14,month,day);
		view_mask = findViewById(R.id.view_mask);
		// The mask is shown and hidden by the picker's status listener below, and tapping it
		// closes the picker.
		view_mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(choosebaby_view.isShow()){
					choosebaby_view.dismiss();
				}
			}
		});
		choosebaby_view.setOnStatusListener(new ChooseBabyBirthdayView.onStatusListener() {

			@Override
			public void onShow() {
				view_mask.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDismiss() {
				view_mask.setVisibility(View.GONE);
			}
		});
		choosebaby_view.setOnClickDoneListener(new ChooseBabyBirthdayView.OnClickDoneListener() {

			
			@Override
			public void onClickdoActionListener(View v, String bobyString, View groupview) {
				// When isInit() reports true, today's date from getDate() is written; otherwise
				// the picker's string is. An empty value leaves the field unchanged.
				if (choosebaby_view.isInit()) {
					if (!TextUtils.isEmpty(getDate())) {
						tv_birthday.setText(getDate());
					}
				} else {
					if (!TextUtils.isEmpty(bobyString)) {
						tv_birthday.setText(bobyString);
					}
				}
				choosebaby_view.dismiss();
			}
		});
		// The end date's year comes from "yyyy" formatting and its month and day from Calendar;
		// save_mampre_date caches the picker's value. If anything throws, today's date from above
		// is used.
		Date date = WheelUtils.getEndDate(280);
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			int y = Integer.valueOf((sdf.format(date)));
			Calendar cld = Calendar.getInstance();
		    cld.setTime(date);
		    
		    int m = cld.get(Calendar.MONTH);
		    int d = cld.get(Calendar.DAY_OF_MONTH);
			mampre_view.init(this, y, m, d);
			save_mampre_date = mampre_view.getBobyBirth();
		} catch (Exception e) {
			mampre_view.init(this, year, month, day);
			save_mampre_date = mampre_view.getBobyBirth();
		}
		mampre_view.initTitle(false);
		// Posted to the decor view so it runs on a later turn of the main thread, after these
		// defaults. initTitle is applied again because initViewStatus may call mampre_view.init.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				initViewStatus();
				mampre_view.initTitle(false);
			}
		});
	}
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		// Save sends only the prepare request; the commit request follows from onResponseSuccess.
		case R.id.bt_title_right:
			if(isAdd){
				addStatusPrepare(context,EditBabyInfoActivity.this,type);
				//添加状态 准备怀孕 type = 1 此时只需要添加录入的状态即可；
				//添加状态 type = 2; 准备怀孕---> 孕期；不需要添加宝宝信息；
				//添加状态 type = 3; 准备怀孕 ---> 宝宝成长中；需要录入宝宝信息；
			}else{
				updateStatusPrepare(context,EditBabyInfoActivity.this,type);
			}
			break;
		case R.id.iv_one:
		case R.id.iv_two:
		case R.id.iv_three:
		case R.id.tv_one:
		case R.id.tv_two:
		case R.id.tv_three:
			changeView(v.getId());
			break;
		case R.id.fra_name:
			showSoftInputFromWindow(et_name);
			break;
		case R.id.tv_gender:
			mDialogSex.show();
			break;
		case R.id.tv_birthday:
			if (choosebaby_view.isShow()) {
				choosebaby_view.dismiss();
			} else {
				choosebaby_view.show();
			}
			break;
		default:
			break;
		}
	}

	/**怀孕状态的数据处理**/
	private String save_mampre_date;// 预产期;
	/**
	 * Baby from the intent in update mode; its babyId is sent so the server updates that baby.
	 */
	private GetUserInfo.Baby baby;
	private LinearLayout lil_birthday;
	/**
	 * Last prepare reply, read by the dialog and group methods, including the background threads.
	 */
	private PrepareMessage message;
	/**
	 * 1 after an add prepare, 2 after an update prepare; tells onActivityResult which flow to
	 * resume after chat login.
	 */
	private int chatType;
	private int mMamStaus = 0;
	/**
	 * Takes the pregnancy picker's date, or DateUtils.getDate() when the picker has none, or ""
	 * when both are empty. The value is stored through MamStatus.PREGNANT.saveInfo while the
	 * request is being built, before any reply arrives.
	 */
	private String prepareData(){
		String date = "";
		if (TextUtils.isEmpty(mampre_view.getBobyBirth())) {
			if (!TextUtils.isEmpty(DateUtils.getDate())) {
				date = DateUtils.getDate();
			}
		} else {
			if (!TextUtils.isEmpty(mampre_view.getBobyBirth())) {
				date = mampre_view.getBobyBirth();
			}
		}
		
		this.save_mampre_date = date;
		MamStatus.PREGNANT.saveInfo(save_mampre_date);	
		return save_mampre_date;
	}
	/**
	 * 切换选中的状态
	 * 
	 * @param id
	 */
	private void changeView(int id) {
		// Icon and label ids map to options 1..3. Option two shows the label and the pregnancy
		// picker, and option three shows the birthday row. Unknown ids change nothing, not even
		// type.
		switch (id) {
		case R.id.iv_one:
		case R.id.tv_one:
			tv_lable.setVisibility(View.GONE);
			lil_birthday.setVisibility(View.GONE);
			if (mampre_view.isShow) {
				mampre_view.dismiss();
			}
			radioSelected(1);
			break;
		case R.id.iv_two:
		case R.id.tv_two:
			tv_lable.setVisibility(View.VISIBLE);
			lil_birthday.setVisibility(View.GONE);
			if (!mampre_view.isShow) {
				mampre_view.show();
			}
			radioSelected(2);
			break;
		case R.id.iv_three:
		case R.id.tv_three:
			tv_lable.setVisibility(View.GONE);
			lil_birthday.setVisibility(View.VISIBLE);
			if (mampre_view.isShow) {
				mampre_view.dismiss();
			}
			radioSelected(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 状态 参照点击后的radio
	 * 
	 * @param position
	 */
	private void radioSelected(int position) {
		// The only place type changes; the three labels get the selected or unselected icon so
		// exactly one looks checked.
		type = position;
		setDrawableLeft(tv_one, position == 1 ? true : false);
		setDrawableLeft(tv_two, position == 2 ? true : false);
		setDrawableLeft(tv_three, position == 3 ? true : false);
	}

	/**
	 * 添加状态
	 * 
	 * @param context
	 * @param apiCallBack
	 * @param type
	 */
	private void addStatusPrepare(Context context, AbstractRequest.ApiCallBack apiCallBack, int type) {
		// getJson returns null when baby input is missing and "" for an unknown type; in both
		// cases nothing is queued and no progress bar is shown. Any existing progress bar is
		// hidden first, with exceptions ignored, so only one is shown.
		BeanRequest<PrepareMessage, DefaultMamahaoServerError> request;
		request = new BeanRequest<PrepareMessage, DefaultMamahaoServerError>(context, Constant.UPDATE_ADD_PREPARE, apiCallBack, PrepareMessage.class);
		String json = getJson(type);
		request.setParam("json", json);
		if (!TextUtils.isEmpty(json)) {
			try {
				hideProgressBar(null);
			} catch (Exception e) {
			}
			showProgressBar(null);
			addRequestQueue(request, ADD_STATUS_PREPARE);
		}
	}
	/**
	 * 添加状态
	 * 
	 * @param context
	 * @param apiCallBack
	 * @param type
	 */
	private void addStatus(Context context, AbstractRequest.ApiCallBack apiCallBack, int type) {
		// Commit step for add mode, reached only after the group step; success broadcasts and
		// finishes.
		BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> request;
		request = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(context, Constant.UPDATE_ADD_STATUS, apiCallBack, PaySuccedActivity.NetBean.class);
		String json = getJson(type);
		request.setParam("json", json);
		if (!TextUtils.isEmpty(json)) {
			try {
				hideProgressBar(null);
			} catch (Exception e) {
			}
			showProgressBar(null);
			addRequestQueue(request, ADD_STATUS);
		}
	}
	/**
	 * Same as addStatusPrepare but for the update endpoint; its reply goes through
	 * updataStatusPrepare.
	 */
	private void updateStatusPrepare(Context context, AbstractRequest.ApiCallBack apiCallBack, int type) {
		BeanRequest<PrepareMessage, DefaultMamahaoServerError> request;
		request = new BeanRequest<PrepareMessage, DefaultMamahaoServerError>(context, Constant.UPDATE_PREPARE, apiCallBack, PrepareMessage.class);
		String json = getJson(type);
		request.setParam("json", json);
		if (!TextUtils.isEmpty(json)) {
			try {
				hideProgressBar(null);
			} catch (Exception e) {
			}
			showProgressBar(null);
			addRequestQueue(request, UPDATE_STATUS_PREPARE);
		}
	}
	/**
	 * Commit step for update mode, reached after quitting and joining groups.
	 */
	private void updateStatus(Context context, AbstractRequest.ApiCallBack apiCallBack, int type) {
		BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> request;
		request = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(context, Constant.UPDATE_STATUS, apiCallBack, PaySuccedActivity.NetBean.class);
		String json = getJson(type);
		request.setParam("json", json);
		if (!TextUtils.isEmpty(json)) {
			try {
				hideProgressBar(null);
			} catch (Exception e) {
			}
			showProgressBar(null);
			addRequestQueue(request, UPDATE_STATUS);
		}
	}
	/**
	 * Request body; ObjectAnalyzer.toString produces the text sent as the "json" parameter. Fields
	 * left null are duaDate unless pregnant and baby unless raising a baby.
	 */
	class StatusJson{
		public int status;
		public String duaDate;
		public Babys baby;
		@Override
		public String toString() {
			return ObjectAnalyzer.toString(this);
		}
	}
	/**
	 * Baby part of the body; babyId is set only in update mode.
	 */
	class Babys{
		public String babyName;
		public String babyGender;
		public String babyBirthday;//成长中时用
		public String babyId;
		@Override
		public String toString() {
			return ObjectAnalyzer.toString(this);
		}
	}
	/**
	 * json数据
	 * 
	 * @param type
	 * @return
	 */
	private String getJson(int type) {
		String s = null;
		switch (type) {
		case 1:
			StatusJson prejson = new StatusJson();
			prejson.status = 3;
			s = prejson.toString();
			break;
		case 2: // 准备怀孕-->孕期：
			StatusJson mamjson = new StatusJson();
			mamjson.status = 1;
			mamjson.duaDate = prepareData(); //获取预产期;
			s = mamjson.toString();
			break;
		case 3: // 准备怀孕-->宝宝成长中
			StatusJson babyjson = new StatusJson();
			babyjson.status = 2;
			babyjson.baby = new Babys();
			if(TextUtils.isEmpty(et_name.getText().toString().trim())){
				showToast("请输入宝宝昵称");
				break;
			}
			if(TextUtils.isEmpty(tv_gender.getText().toString().trim())){
				showToast("请选择宝宝性别");
				break;
			}
			if(TextUtils.isEmpty(tv_birthday.getText().toString().trim())){
				showToast("请选择宝宝生日");
				break;
			}
			if(!isAdd){
				/**更新状态，需要设置宝宝Id*/
				if(baby != null){
					babyjson.baby.babyId = baby.babyId;
				}
			}
			babyjson.baby.babyName = et_name.getText().toString().trim();
			babyjson.baby.babyGender = gender;
			babyjson.baby.babyBirthday = tv_birthday.getText().toString().trim();
			s = babyjson.toString();
			break;
		default:
			s = "";
			break;
		}
		return s;
	};

	/**
	 * 答回
	 */
	protected void onResponseSuccess(ReqTag tag, Object data) {
		// Prepare replies are stored in message, and the group step runs only if chat is logged
		// in; otherwise it resumes from onActivityResult. Commit replies tell listeners of
		// "SetFragment.Data" to reload baby info and return RESULT_OK.
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case ADD_STATUS_PREPARE://添加状态
			chatType = 1;
			message = (PrepareMessage) data;
			if (checkChatLogin()) {
				addStatusPrepare();
			}
			break;
		case ADD_STATUS://添加状态
			Intent intent = new Intent("SetFragment.Data");
			intent.putExtra("action", "SetFragment.Data.Babyinfo");
			sendBroadcast(intent);
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case UPDATE_STATUS_PREPARE:
			chatType = 2;
			message = (PrepareMessage) data;
			if (checkChatLogin()) {
				updataStatusPrepare();
			}
			break;
		case UPDATE_STATUS:
			Intent in = new Intent("SetFragment.Data");
			in.putExtra("action", "SetFragment.Data.Babyinfo");
			sendBroadcast(in);
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * With a dialog: OK joins groups, Cancel does nothing and nothing is committed. The dialog is
	 * built once and later calls only change its text. Without a dialog: join listed groups, or
	 * commit at once when there are none.
	 */
	private void addStatusPrepare(){
		if (message.needDialog && !TextUtils.isEmpty(message.dialogMsg)) {
			if (mDialogAdd == null) {
				mDialogAdd = new YesOrNoDialog(context, new YesOrNoDialogEntity(message.dialogMsg, getString(R.string.cancel), getString(R.string.ok)), new YesOrNoDialog.OnYesOrNoDialogClickListener() {
					
					@Override
					public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
						switch (yesOrNoType) {
						case BtnCancel:

							break;
						case BtnOk:
							joinGroup();
							break;
						default:
							break;
						}
					}
				});
			} else {
				if (!TextUtils.isEmpty(message.dialogMsg)) {
					mDialogAdd.changeDialogMsg(message.dialogMsg);
				}
			}
			mDialogAdd.show();
		} else {
			if (message.joinGroups != null && message.joinGroups.size() > 0) {
				joinGroup();
			} else {
				addStatus(context, EditBabyInfoActivity.this, type);
			}
		}
		
	}
	/**
	 * One acknowledgment dialog, reused for every error; empty content shows nothing.
	 */
	private void showError(String content){
		if(!TextUtils.isEmpty(content)){
			if (mDialogError == null) {
				mDialogError = new YesOrNoDialog(context, new YesOrNoDialogEntity(content, null, getString(R.string.i_see)), new YesOrNoDialog.OnYesOrNoDialogClickListener() {

					@Override
					public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
						switch (yesOrNoType) {
						case BtnCancel:
						case BtnOk:
							mDialogError.dismiss();
							break;
						default:
							break;
						}
					}
				});
			} else {
				if (!TextUtils.isEmpty(content)) {
					mDialogError.changeDialogMsg(content);
				}
			}
			mDialogError.show();
		}
	}
	/**
	 * Update flow: OK in the dialog, or a non-empty quit list, runs exitGrop, which continues into
	 * joinGroup. Otherwise joinGroup runs directly, so every update commit passes through
	 * joinGroup first.
	 */
	private void updataStatusPrepare(){
		//需要有弹出框的情况
		if (message.needDialog && !TextUtils.isEmpty(message.dialogMsg)) {
				if (mDialogUpdate == null) {
					mDialogUpdate = new YesOrNoDialog(context, new YesOrNoDialogEntity(message.dialogMsg, getString(R.string.cancel), getString(R.string.ok)), new YesOrNoDialog.OnYesOrNoDialogClickListener() {

						@Override
						public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
							switch (yesOrNoType) {
							case BtnCancel:
								
								break;
							case BtnOk:
								exitGrop();
								break;
							default:
								break;
							}
						}
					});
				} else {
					if (!TextUtils.isEmpty(message.dialogMsg)) {
						mDialogUpdate.changeDialogMsg(message.dialogMsg);
					}
				}
				mDialogUpdate.show();
			} else {
				//不需要有弹出框的情况
				if (message.quitGroups != null && message.quitGroups.size() > 0) {
					exitGrop();
				} else {
					joinGroup();
				}
			}
	}
	/**
	 * 错误信息
	 */
	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		switch (tag.getReqId()) {
		case ADD_STATUS_PREPARE:
			if (error != null && !TextUtils.isEmpty(error.msg)) {
				showError(error.msg);
			} else {
				showToast("请求失败");
			}
			break;
		case ADD_STATUS:
			if (error != null && !TextUtils.isEmpty(error.msg)) {
				showError(error.msg);
			} else {
				showToast("请求失败");
			}
			break;
		case UPDATE_STATUS_PREPARE:
			if (error != null && !TextUtils.isEmpty(error.msg)) {
				showError(error.msg);
			} else {
				showToast("请求失败");
			}
			break;
		case UPDATE_STATUS:
			if (error != null && !TextUtils.isEmpty(error.msg)) {
				showError(error.msg);
			} else {
				showToast("请求失败");
			}
			break;
		}
	}
	/**
	 * 加入群组
	 */
	private void joinGroup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								hideProgressBar(null);
							} catch (Exception e) {
							}
							showProgressBar(null);
						}
					});
					if (message.joinGroups != null && message.joinGroups.size() > 0) {
						int i = 0;
						for (PrepareMessage.Group group : message.joinGroups) {
							if (!CommonUtils.isHasGroup(group.groupId)) {
								EMGroupManager.getInstance().joinGroup(group.groupId);
							}
							i++;
							if (i == message.joinGroups.size()) {
								runOnUiThread(new Runnable() {
									public void run() {
										onJoinResponse();
										
									}
								});
							}
						}
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								onJoinResponse();
							}
						});
					}

				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								hideProgressBar(null);
							} catch (Exception e) {
							}
							showToast("请求失败");
						}
					});
				}
			}
		}).start();
	}
	/**
	 * 退出群组
	 */
	private void exitGrop() {
		new Thread(new Runnable() {
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								hideProgressBar(null);
							} catch (Exception e) {
							}
							showProgressBar(null);
						}
					});
					if (message.quitGroups != null && message.quitGroups.size() > 0) {
						int i = 0;
						for (PrepareMessage.Group group : message.quitGroups) {
							if (CommonUtils.isHasGroup(group.groupId)) {
								EMGroupManager.getInstance().exitFromGroup(group.groupId);
							}
							i++;
							if (i == message.quitGroups.size()) {
								runOnUiThread(new Runnable() {
									public void run() {
										onExitResponse();
										
									}
								});
							}
						}
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								onExitResponse();
							}
						});
					}

				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								hideProgressBar(null);
							} catch (Exception e) {
							}
							showToast("请求失败");
						}
					});
				}
			}
		}).start();
	}
	/**
	 * Commits with the option still selected, so the commit body is rebuilt by getJson and its
	 * checks.
	 */
	private void onJoinResponse() {
		if(isAdd){
			addStatus(context, EditBabyInfoActivity.this, type);
		}else{
			updateStatus(context, EditBabyInfoActivity.this, type);
		}
	}
	/**
	 * Joins run after quits so both lists from the prepare reply are applied before the commit.
	 */
	private void onExitResponse(){
		joinGroup();
	}
	/**
	 * 设置TextView Drawableleft
	 * 
	 * @param tv
	 * @param isSelected
	 */
	private void setDrawableLeft(TextView tv, boolean isSelected) {
		Resources res = getResources();
		Drawable img_off;
		if (isSelected) {
			img_off = res.getDrawable(R.drawable.btn_select_s36);
		} else {
			img_off = res.getDrawable(R.drawable.btn_select_n36);
		}
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		tv.setCompoundDrawables(img_off, null, null, null);
	}

	@Override
	public void onCallBack(int gender) {
		this.gender = gender+"";
		tv_gender.setText(AppStutastoString.getBabySex(gender,EditBabyInfoActivity.this));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 312 && resultCode == Activity.RESULT_OK) {
			switch (chatType) {
			case 1:
				addStatusPrepare();
				break;
			case 2:
				updataStatusPrepare();
				break;
			default:
				break;
			}
		}
	}
	@SuppressLint("SimpleDateFormat")
	private static String getDate() {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date myDate = new Date();
		String str = myFormatter.format(myDate);
		return str;
	}
	/**
	 * The field is made focusable and focused before asking the input method to show, then the
	 * cursor moves to the end of the name.
	 */
	public void showSoftInputFromWindow(EditText edit_input) {
		edit_input.setFocusable(true);
		edit_input.setFocusableInTouchMode(true);
		edit_input.requestFocus();
		InputMethodManager imm = (InputMethodManager) edit_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit_input, 0);
		try {
			et_name.setSelection(et_name.getText().toString().length());
		} catch (Exception e) {
		}
	}
	/**
	 * When not logged in, opens the chat login screen for result 312 and returns false, so the
	 * caller defers the group step.
	 */
	private boolean checkChatLogin() {
		if (!DemoHXSDKHelper.getInstance().isLogined()) {
			startActivityForResult(new Intent(EditBabyInfoActivity.this, ChatLoginActivity.class), 312);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return false;
		}
		return true;
	}
}
