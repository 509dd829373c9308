/*
 * Lets the user choose the baby's sex and birth date, stores them as the born state, and returns
 * to the main screen. initView routes clicks from both radio buttons and their matching images to
 * processClick, and initData seeds the birthday picker with today's date. The title bar's right
 * (finish) button settles the birth date and saves the sex and date through MamStatus.BORN. It
 * then finishes every stacked activity except MainActivity and jumps there.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.utils.AppManager;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MamStatus;
import cn.valnovia.mamhao.widget.ChooseBabyBirthdayView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("HandlerLeak")
public class ChooseBabyActivity extends BaseActivity {
	public static final int startYear = 2000, startmonth = 1, startday = 1; // 开始的年
	private RadioButton radbtn_mamchoose_theprince, radbtn_mamchoose_theprincess;
	private ChooseBabyBirthdayView choosebaby_view;
	
	/**
	 * boby_sex is "1" for the prince choice and "2" for the princess choice; boby_birth is the
	 * date string saved when the finish button is pressed.
	 */
	private String boby_sex,boby_birth;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_choosebaby);
		initTitleBar(getString(R.string.choosebobytitle), Constant.DEFAULT_LEFT_BACK, getString(R.string.finish));
		// Defaulting to "1" means that finishing without tapping either option saves the prince
		// value.
		boby_sex = "1";
		radbtn_mamchoose_theprince = (RadioButton) findViewById(R.id.radbtn_mamchoose_theprince);
		radbtn_mamchoose_theprincess = (RadioButton) findViewById(R.id.radbtn_mamchoose_theprincess);
		choosebaby_view = (ChooseBabyBirthdayView) findViewById(R.id.choosebaby_view);
		radbtn_mamchoose_theprincess.setOnClickListener(this);
		radbtn_mamchoose_theprince.setOnClickListener(this);
		findViewById(R.id.iv_mamsetting_theprincess).setOnClickListener(this);
		findViewById(R.id.iv_mamsetting_theprince).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0), and it is handed to the picker unchanged.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		choosebaby_view.init(this, year, month, day);
		choosebaby_view.initTitle(false);
		// Captures the picker's initial value, which processClick uses if neither of its branches
		// replaces it.
		boby_birth = choosebaby_view.getBobyBirth();
		choosebaby_view.show();
	}

	@SuppressLint("SimpleDateFormat")
	private static String getDate() {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date myDate = new Date();
		String str = myFormatter.format(myDate);
		return str;
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_right:
			// While the picker reports isInit(), today's date is saved. Otherwise the picker's
			// value is used when it is non-empty, and failing that the value captured in initData
			// is kept.
			if (choosebaby_view.isInit()) {
				if (!TextUtils.isEmpty(getDate())) {
					boby_birth = getDate();
				}
			} else if (!TextUtils.isEmpty(choosebaby_view.getBobyBirth())) {
				boby_birth = choosebaby_view.getBobyBirth();
			}
			MamStatus.BORN.saveInfo(boby_sex,boby_birth,null);
			// Finishes everything in AppManager.activityStack that is not a MainActivity,
			// including this screen, before jumping to MainActivity.
			for (Activity act : AppManager.activityStack) {
                if (!(act instanceof MainActivity)) {
                        act.finish();
                }
			}
			super.jumpToNextActivity(MainActivity.class, true);
			break;
		case R.id.radbtn_mamchoose_theprince:
		case R.id.iv_mamsetting_theprince:
			// The radio button and its image behave the same: they set the sex and explicitly
			// check one button while unchecking the other, so only one stays checked.
			boby_sex = "1";
			radbtn_mamchoose_theprince.setChecked(true);
			radbtn_mamchoose_theprincess.setChecked(false);
			break;
		case R.id.radbtn_mamchoose_theprincess:
		case R.id.iv_mamsetting_theprincess:
			boby_sex = "2";
			radbtn_mamchoose_theprincess.setChecked(true);
			radbtn_mamchoose_theprince.setChecked(false);
			break;
		default:
			break;
		}
	}
}
