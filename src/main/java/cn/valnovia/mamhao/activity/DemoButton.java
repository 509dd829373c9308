/*
 * A test screen whose buttons each open another part of the app: topic details for the id typed in
 * the edit box, topic posting, the region picker dialog, topic messages, the personal center, and
 * a local picture picker. Pictures come back from the picker under request code 100. They are then
 * forwarded to PostAtopicActivity as a dynamic post. All clicks reach processClick because every
 * button registers this activity as its listener.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.dialog.ChoiceAddressDialog;
import cn.valnovia.mamhao.widget.MmHButton;

/**
 * @Description: 测试类集合
 */
public class DemoButton extends BaseActivity {
	
	private MmHButton btn_topic,btn_posttopic,btn_choiseaddress,btn_topic_message,btn_percenter,btn_dynamic;
	
	/**
	 * 选择地区弹出框 <br>
	 */
	private ChoiceAddressDialog mDialog;
	
	private EditText ed_topic;
	
	@Override
	protected void initView() {
		setContentView(R.layout.demobutton);
		
		btn_topic = (MmHButton) findViewById(R.id.btn_topic);
		btn_posttopic = (MmHButton) findViewById(R.id.btn_posttopic);
		btn_choiseaddress = (MmHButton) findViewById(R.id.btn_choiseaddress);
		btn_topic_message = (MmHButton) findViewById(R.id.btn_topic_message);
		btn_percenter = (MmHButton) findViewById(R.id.btn_percenter);
		btn_dynamic= (MmHButton) findViewById(R.id.btn_dynamic);
		ed_topic = (EditText) findViewById(R.id.ed_topic);
		
		
		btn_topic.setOnClickListener(this);
		btn_posttopic.setOnClickListener(this);
		btn_choiseaddress.setOnClickListener(this);
		btn_topic_message.setOnClickListener(this);
		btn_percenter.setOnClickListener(this);
		btn_dynamic.setOnClickListener(this);
		
		// The dialog is built once here and only shown on click, so repeated clicks reuse the same
		// instance and its state.
		mDialog = new ChoiceAddressDialog(this, R.style.dialog_re);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.btn_topic:
			// The typed text is trimmed before it is sent as "topicId"; an empty box sends an
			// empty string.
			startActivity(new Intent(DemoButton.this,TopicDetailsActivity.class).putExtra("topicId", ed_topic.getText().toString().trim()));
			break;
		case R.id.btn_posttopic:
			jumpToNextActivity(PostAtopicActivity.class, false);
			break;
		case R.id.btn_choiseaddress:
			mDialog.show();
			break;
		case R.id.btn_topic_message:
			startActivity(new Intent(DemoButton.this,TopicHisMessActivity.class));
			break;
		case R.id.btn_percenter:
			startActivity(new Intent(DemoButton.this,PerCenterActivity.class));
			break;
		case R.id.btn_dynamic:
			// Nine is the most pictures the picker is asked to allow.
			getNativePics(9);
			break;

		default:
			break;
		}
	}
	
	private void getNativePics(int picsNumLimit) {
		// Request code 100 must match the check in onActivityResult, or the picked photos are
		// never forwarded. The transition call comes after startActivity so the slide animation
		// applies to this launch.
		startActivityForResult(new Intent(this, PickNativePics.class).putExtra("picsLimit", picsNumLimit), 100);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && data != null) {
			// A result with no "photos" list, such as a cancelled pick, stops here.
			if (data.getStringArrayListExtra("photos") == null)
				return;
			// The returned intent is reused, so the "photos" list and any other extras carry over
			// to PostAtopicActivity; only the target class changes, and the dynamic-post flag is
			// added.
			data.setClass(this, PostAtopicActivity.class);
			startActivity(data.putExtra("isPostDynaMic", true));
		}
	}
	
}
