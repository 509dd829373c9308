/*
 * Shows the activity_no and activity_url extras from the starting intent as plain text under a
 * title bar with a back button.
 */
package cn.valnovia.mamhao.activity;

import android.view.View;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.utils.Constant;

public class MamhaoActivity extends BaseActivity {
	
	

	@Override
	protected void initView() {
		setContentView(R.layout.mamhao_activity);
		initTitleBar(getString(R.string.mamhao_activitys), Constant.DEFAULT_LEFT_BACK, null);
	}

	@Override
	protected void processClick(View v) {

	}

	@Override
	protected void initData() {
		String activity_url = getIntent().getStringExtra("activity_url");
		String activity_no = getIntent().getStringExtra("activity_no");
		TextView tv = (TextView) findViewById(R.id.textView1);
		// A missing extra comes back from getStringExtra as null and is printed as the text null.
		tv.setText("activity_no:" + activity_no+ "\nactivity_url:"+activity_url );
	}

}
