package cn.valnovia.mamhao.activity;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;

/**
 * 联系客服: 在线客服(聊天, 需登录)或拨打客服电话。
 */
public class ContactCustomerActivity extends BaseActivity {

	private View row_online, row_phone;

	@Override
	protected void initView() {
		setContentView(R.layout.shopping_cart);
		initTitleBar(getString(R.string.contact_customer), Constant.DEFAULT_LEFT_BACK, null);
		ViewGroup container = (ViewGroup) findViewById(R.id.fragment_container);

		LinearLayout body = new LinearLayout(this);
		body.setOrientation(LinearLayout.VERTICAL);
		body.setBackgroundColor(Color.parseColor("#F2F2F2"));
		row_online = addRow(body, "在线客服", null);
		row_phone = addRow(body, "客服电话", getString(R.string.customer_service_phone_number));
		container.addView(body, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private View addRow(LinearLayout parent, String title, String value) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundColor(Color.WHITE);
		int pad = dp(15);
		row.setPadding(pad, pad, pad, pad);
		TextView tv_title = new TextView(this);
		tv_title.setText(title);
		tv_title.setTextColor(Color.parseColor("#333333"));
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		row.addView(tv_title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		if (value != null) {
			TextView tv_value = new TextView(this);
			tv_value.setText(value);
			tv_value.setTextColor(Color.parseColor("#999999"));
			row.addView(tv_value);
		}
		row.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = dp(10);
		parent.addView(row, lp);
		return row;
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
		if (v == row_online) {
			chatToCustomer(null);
		} else if (v == row_phone) {
			CommonUtils.readyCall(this, getString(R.string.customer_service_phone_number));
		}
	}
}
