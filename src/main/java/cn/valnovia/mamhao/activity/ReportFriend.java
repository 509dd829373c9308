/*
 * Lets the user report another member. Text typed into a box is counted live and cut back once it
 * grows past 200 characters, then sent to the report endpoint. tosubmit rejects blank input with a
 * toast; otherwise requestReport shows a progress bar and queues a request carrying the reported
 * member's id from the intent and the current member's id from shared preferences. Both API
 * callbacks hide the progress bar, show a toast and close the page with a fade.
 */
package cn.valnovia.mamhao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.SharedPreference;

public class ReportFriend extends Activity implements AbstractRequest.ApiCallBack{

	private EditText et_content;
	private TextView tv_text_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_friend);
		tv_text_num = (TextView) findViewById(R.id.tv_text_num);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.addTextChangedListener(new TextWatcher() {

			// temp keeps the CharSequence passed to beforeTextChanged; afterTextChanged compares
			// its length with the 200 limit.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the current length through the content_change format string after every
				// edit.
				tv_text_num.setText(String.format(
						getString(R.string.content_change),s.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 0) {
					return;
				}
				selectionStart = et_content.getSelectionStart();
				selectionEnd = et_content.getSelectionEnd();
				// How far the text runs over the limit; for 205 characters this is 5, so the span
				// from 5 before the cursor up to the selection end is deleted.
				int lengh = s.toString().length() - 200;
				if (temp.length() > 200) {
					s.delete(selectionStart-lengh, selectionEnd);
					// Puts the shortened text back into the box and moves the cursor to its end.
					et_content.setText(s);
					et_content.setSelection(et_content.getText().toString()
							.length());
				}
			}
		});
	}

	/**
	 * 
	 * 关闭页面
	 */

	public void dismiss(View v) {
		finish();
		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
	}

	/**
	 * tosubmit and dismiss take a View, the shape of layout onClick handlers; the content is
	 * trimmed first so whitespace-only input counts as empty.
	 */
	public void tosubmit(View v) {
		String reportCon = ((EditText) findViewById(R.id.et_content)).getText()
				.toString().trim();
		if (TextUtils.isEmpty(reportCon)) {
			Toast.makeText(this, getString(R.string.please_input_con),
					Toast.LENGTH_SHORT).show();
		} else {
			requestReport(reportCon);
		}

	}

	private void requestReport(String reportCon) {
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		// Reuses PaySuccedActivity.NetBean as the reply type; the callbacks never read the reply
		// body, only whether the call succeeded.
		BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(
				this, Constant.REPORTMMQPEOPLE, this, PaySuccedActivity.NetBean.class);
		// memberId from the intent is the member being reported; complainMemberId is the signed-in
		// member read from shared preferences.
		req.setParam("memberId", getIntent().getStringExtra("memberId"));
		req.setParam("complainMemberId", SharedPreference.getString(this, "memberId"));
		req.setParam("complainDetail", reportCon);
		// Tag id 0 is enough because this page sends a single kind of request and its callbacks
		// never check the tag.
		req.setTag(new ReqTag.Builder().build(0));
		// Sent straight through MamaHaoApi with this activity as the callback, since ReportFriend
		// extends plain Activity and not BaseActivity with its request queue.
		MamaHaoApi.getInstance().add(req);
	}

	@Override
	public void onApiOnSuccess(ReqTag tag, Object data) {
		findViewById(R.id.progressBar).setVisibility(View.GONE);
		Toast.makeText(this, getString(R.string.report_success),
				Toast.LENGTH_SHORT).show();
		finish();
		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
	}

	@Override
	public void onApiFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		// A failure also closes the page, so the user has to open it again to retry.
		findViewById(R.id.progressBar).setVisibility(View.GONE);
		Toast.makeText(this, getString(R.string.report_fail),
				Toast.LENGTH_SHORT).show();
		finish();
		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
	}
}
