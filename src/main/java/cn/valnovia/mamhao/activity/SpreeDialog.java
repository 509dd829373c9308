/*
 * Shows a dialog-style screen that puts the amount from the "value" extra into a hint text and
 * into a bold, enlarged price label. Both buttons and the back key take the same exit path: they
 * return RESULT_OK with a "res" flag of true, finish, and swap the default exit animation for a
 * fade.
 */
package cn.valnovia.mamhao.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;

//红包对话框
public class SpreeDialog extends BaseActivity {

	private TextView spree_dialog_content;
	private TextView tv_price;

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("res", true);
		setResult(Activity.RESULT_OK, intent);
		finish();
		// Called after finish() so the fade replaces the default close transition.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.layout_spreedialog);
		spree_dialog_content = (TextView) findViewById(R.id.spree_dialog_content);
		tv_price = (TextView) findViewById(R.id.tv_price);
		findViewById(R.id.spree_dialog_bt_close).setOnClickListener(this);
		findViewById(R.id.spree_dialog_bt_yes).setOnClickListener(this);

	}

	@Override
	protected void initData() {
		String date = getIntent().getStringExtra("value");

		// When the extra is missing or empty, both text views keep the text from the layout.
		if (!TextUtils.isEmpty(date)) {
			spree_dialog_content.setText(String.format(
					getString(R.string.spree_dialog_content_hint), date));
			initDate(date);
		}
	}

	private void initDate(String data) {
		String w = data + "元";
		int start = 0;
		// The spans stop before the last character, so only the amount is enlarged and bolded, not
		// the trailing unit; for "50", w is "50元" with length 3, so the spans cover indices 0 to
		// 2, which is "50".
		int end = w.length() - 1;
		Spannable word = new SpannableString(w);
		word.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(
				R.dimen.madou_big_count)), start, end,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		word.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv_price.setText(word);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.spree_dialog_bt_close:
		case R.id.spree_dialog_bt_yes: {
			Intent intent = new Intent();
			intent.putExtra("res", true);
			setResult(Activity.RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		}
		}
	}
}
