/*
 * Presents the first choice between being pregnant and already having given birth. Tapping either
 * option, its radio button or its image, checks that option, unchecks the other, and opens
 * MotherPreDateActivity or ChooseBabyActivity with a "mamState" extra and a slide-in-from-right
 * transition. This screen stays open until one of those screens saves and finishes the non-main
 * activities in AppManager.activityStack.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;

public class MotherSettingActivity extends BaseActivity {

	private RadioButton radbtn_mamchoose_pregnanting, radbtn_mamchoose_birth;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mothersetting);
		// Passing null for both buttons sets up the title bar without a back or finish action.
		initTitleBar(getString(R.string.private_custom), null, null);
		radbtn_mamchoose_pregnanting = (RadioButton) findViewById(R.id.radbtn_mamchoose_pregnanting);
		radbtn_mamchoose_birth = (RadioButton) findViewById(R.id.radbtn_mamchoose_birth);
		radbtn_mamchoose_pregnanting.setOnClickListener(this);
		radbtn_mamchoose_birth.setOnClickListener(this);
		findViewById(R.id.iv_mamsetting_pregnanting).setOnClickListener(this);
		findViewById(R.id.iv_mamsetting_birth).setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.radbtn_mamchoose_pregnanting:
		case R.id.iv_mamsetting_pregnanting:
			radbtn_mamchoose_pregnanting.setChecked(true);
			radbtn_mamchoose_birth.setChecked(false);
			startActivity(new Intent(MotherSettingActivity.this, MotherPreDateActivity.class)
			.putExtra("mamState", getString(R.string.be_pregnant_ing)));
			// Applied right after startActivity so the new screen slides in from the right.
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.radbtn_mamchoose_birth:
		case R.id.iv_mamsetting_birth:
			radbtn_mamchoose_birth.setChecked(true);
			radbtn_mamchoose_pregnanting.setChecked(false);
			startActivity(new Intent(MotherSettingActivity.this, ChooseBabyActivity.class)
			.putExtra("mamState", getString(R.string.mam_birth)));
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		}
	}

	/**
	 * Closes this screen without saving a choice. Its public, single-View signature is what an
	 * android:onClick layout attribute requires.
	 */
	public void SkipOnClick(View v) {
		finish();
	}

}
