/*
 * Lets a pregnant user choose an expected date and saves it as the pregnant state. initData seeds
 * ChooseMamPreView with the date returned by WheelUtils.getEndDate(TimeRange) and falls back to
 * today if that fails. The finish button reads the picker, falls back to DateUtils.getDate() when
 * the picker is empty, and saves through MamStatus.PREGNANT. It then finishes every non-main
 * activity and opens MainActivity.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.utils.AppManager;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.utils.MamStatus;
import cn.valnovia.mamhao.widget.ChooseMamPreView;
import cn.valnovia.mamhao.widget.dateview.WheelUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class MotherPreDateActivity extends BaseActivity {
	/**
	 * Passed to WheelUtils.getEndDate to compute the picker's starting date.
	 */
	public static final int TimeRange = 280;
	
	private ChooseMamPreView mampre_view;
	private String save_mampre_date;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_mampredate);
		initTitleBar(getString(R.string.choose_predate), Constant.DEFAULT_LEFT_BACK, getString(R.string.finish));
		mampre_view = (ChooseMamPreView) findViewById(R.id.mampre_view);
		
	}

	@Override
	protected void initData() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		Date date = WheelUtils.getEndDate(TimeRange);
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			// The year comes from a yyyy formatter, while the month and day come from Calendar,
			// where the month is zero-based.
			int y = Integer.valueOf(sdf.format(date));
			
			Calendar cld = Calendar.getInstance();
			cld.setTime(date);
			int m = cld.get(Calendar.MONTH);
			int d = cld.get(Calendar.DAY_OF_MONTH);
			mampre_view.init(this, y, m, d);
			mampre_view.initTitle(false);
			save_mampre_date = mampre_view.getBobyBirth();
			mampre_view.show();
		}catch (Exception e) {
			mampre_view.init(this, year, month, day);
			mampre_view.initTitle(false);
			save_mampre_date = mampre_view.getBobyBirth();
			mampre_view.show();
		}
		
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.bt_title_right:
				String date ="";
				// An empty picker value falls back to DateUtils.getDate(); if that is also empty,
				// an empty string is saved.
				if (TextUtils.isEmpty(mampre_view.getBobyBirth())) {
					if (!TextUtils.isEmpty(DateUtils.getDate())) {
						date = DateUtils.getDate();
					}
				} else if (!TextUtils.isEmpty(mampre_view.getBobyBirth())) {
					date = mampre_view.getBobyBirth();
				}
				save_mampre_date = date;
				MamStatus.PREGNANT.saveInfo(save_mampre_date);
				// Clears every non-MainActivity entry in AppManager.activityStack, this screen
				// included, before jumping.
				for (Activity act : AppManager.activityStack) {
                    if (!(act instanceof MainActivity)) {
                            act.finish();
                    }
				}
				super.jumpToNextActivity(MainActivity.class, true);
				break;
				default:break;
		}
	}	
	
}
