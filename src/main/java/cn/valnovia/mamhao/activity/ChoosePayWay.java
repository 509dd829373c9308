/*
 * Shows the amount to pay and a fixed list of three payment methods with ids 1, 2 and 3. A tap
 * returns the chosen id in the "payWay" extra under result code 100. Back and the title-bar back
 * button return -1 under the same code, so callers must check the extra, not the result code.
 * Picking id 2 when the package checked in initData is not installed shows a toast and keeps the
 * screen open.
 */
package cn.valnovia.mamhao.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择支付方式
 *   
 */
public class ChoosePayWay extends BaseActivity {

	private List<PayWay> payWays;
	private boolean isWeixinInstalled;

	@Override
	protected void initView() {
		setContentView(R.layout.choose_pay_way);
		initTitleBar(getString(R.string.choose_pay_way), Constant.DEFAULT_LEFT_BACK, null);
	}

	@Override
	protected void initData() {
		((TextView) findViewById(R.id.tv_price)).setText(CommonUtils.getPriceFormat(getIntent().getFloatExtra(
				"payMoney", 0f)));
		payWays = new ArrayList<PayWay>();
		payWays.add(new PayWay(1, R.drawable.order_img_zhifubao, getString(R.string.alipay_pay)));
		payWays.add(new PayWay(2, R.drawable.order_img_weixin, getString(R.string.weixin_pay)));
		payWays.add(new PayWay(3, R.drawable.order_img_yinlian, getString(R.string.union_pay)));
		// Checked once here, so installing the app while this screen is open has no effect until
		// it is reopened.
		isWeixinInstalled = CommonUtils.checkInstalledApp(this, "com.tencent.mm");
		ListView pay_ways_listview = (ListView) findViewById(R.id.listview_pay_way);
		pay_ways_listview.setAdapter(new CommonAdapter<PayWay>(context, payWays, R.layout.pay_ways_listview_item) {

			@Override
			public void convert(BaseViewHolder holder, PayWay itemData,
					int position, ViewGroup parent) {
				holder.setImageByResource(R.id.iv_pay_way, itemData.getImgId(), null);
				holder.setText(R.id.tv_pay_way, itemData.getTitle());
			}
		});
		pay_ways_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only id 2 depends on an installed app; ids 1 and 3 always finish with a result.
				if (!isWeixinInstalled && payWays.get(position).getPayWayId() == 2) {
					showToast(getString(R.string.no_weixin_installed));
				} else {
					setResult(100, getIntent().putExtra("payWay", payWays.get(position).getPayWayId()));
					finish();
				}
			}
		});
	}

	@Override
	protected void processClick(View v) {
	}

	/**
	 * 处理退出事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_left:
			setResult(100, getIntent().putExtra("payWay", -1));
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 处理强制返回事件
	 * 
	 */
	@Override
	public void onBackPressed() {
		// Same cancel result as the title-bar back button, so either way out reports -1.
		setResult(100, getIntent().putExtra("payWay", -1));
		finish();
	}

	// 支付方式对象
	private class PayWay {
		private int payWayId;
		private int imgId;
		private String title;

		public PayWay(int payWayId, int imgId, String title) {
			this.payWayId = payWayId;
			this.imgId = imgId;
			this.title = title;
		}

		public int getImgId() {
			return imgId;
		}

		public String getTitle() {
			return title;
		}

		public int getPayWayId() {
			return payWayId;
		}
	}
}
