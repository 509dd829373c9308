/*
 * Lists vouchers a user can claim, either loaded from the server by templateId or passed in
 * directly as a list. onCreate runs initViews, which requests the list when none was passed and
 * templateId is set, and otherwise shows the given list. Both requests go through addRequestQueue,
 * which tags them with a request id and, for a claim, the row position. onApiOnSuccess and
 * onApiFailure switch on that id. A successful claim sets the row's isReceive to false, so its
 * button turns gray and stops responding. Claims need a stored memberId; without one the login
 * screen opens instead.
 */
package cn.valnovia.mamhao.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.LoginActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.fragment.coupons.domain.GoodsCoupons;
import cn.valnovia.mamhao.fragment.coupons.domain.Vouchers;
import cn.valnovia.mamhao.fragment.coupons.util.CouponsUtils;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.ObjectAnalyzer;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.MyListView;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

public class CouponsListDialog extends Dialog implements AbstractRequest.ApiCallBack {

	private MyListView mListView;
	private VoucherAdapter mAdapter;
	/**
	 * Shared with VoucherAdapter as its backing list, so changes made here show after
	 * notifyDataSetChanged.
	 */
	private List<Vouchers> mDatas;

	/**
	 * Request ids carried in each ReqTag, so the callbacks can tell a list query from a claim.
	 */
	private final int QUERCOUPONSLIST = 0xC0;
	private final int GETCOUPONS = 0xC1;

	private ProgressBar probar;
	private LinearLayout lil_eorror;
	private TextView tv_eorror;

	/**
	 * Set only by the first constructor; the retry button sends it as it is.
	 */
	private String templateId;

	public CouponsListDialog(Context context, String templateId) {
		super(context, R.style.dialog_re);

		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽度
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(wl);
		this.templateId = templateId;
	}

	/**
	 * With this constructor no request is made, and initViews shows the given list directly.
	 */
	public CouponsListDialog(Context context, List<Vouchers> mDatas) {
		super(context, R.style.dialog_re);

		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽度
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(wl);
		this.mDatas = mDatas;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_coupons_list);

		initViews();
	}

	private void initViews() {
		mListView = (MyListView) findViewById(R.id.lv_coupons);
		// Caps the list at half the screen height, taken from index 1 of getScreenSize.
		mListView.setLimitHeight((int)(CommonUtils.getScreenSize(getContext())[1] * 0.5));

		probar = (ProgressBar) findViewById(R.id.probar);
		lil_eorror = (LinearLayout) findViewById(R.id.lil_eorror);
		tv_eorror = (TextView) findViewById(R.id.tv_eorror);
		
		findViewById(R.id.btn_error).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryCouponsLists(templateId);
			}
		});
		
		findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// A query starts only when no list was passed and templateId is non-empty. Otherwise the
		// progress bar and error panel are hidden and the adapter is built from mDatas, which may
		// be null.
		if (mDatas == null && !TextUtils.isEmpty(templateId)) {
			queryCouponsLists(templateId);
		} else {
			probar.setVisibility(View.GONE);
			lil_eorror.setVisibility(View.GONE);
			initNetData();
		}
	}
	
	/**
	 * Replaces the list's contents in place, so the adapter keeps its reference; mDatas must
	 * already be non-null.
	 */
	public void setDatas(List<Vouchers> mDatas) {
		this.mDatas.clear();
		this.mDatas.addAll(mDatas);
		initNetData();
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Builds the adapter once, and later calls only refresh it. With two or fewer vouchers, 100dp
	 * of bottom padding is added, and only on that first build.
	 */
	public void initNetData() {
		if (mAdapter == null) {
			mAdapter = new VoucherAdapter(getContext(), mDatas, R.layout.layout_list_coupons);
			mListView.setAdapter(mAdapter);
			if (mDatas != null && mDatas.size()<=2) {
				mListView.setPadding(0, 0, 0, CommonUtils.dip2px(getContext(), 100));
			}
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Appends the server result to mDatas, creating the list first when the dialog was built from
	 * a templateId.
	 */
	public void initNetData(List<Vouchers> mDatas) {
		if (this.mDatas == null) {
			this.mDatas = new ArrayList<Vouchers>();
		}
		this.mDatas.addAll(mDatas);
		if (mAdapter == null) {
			mAdapter = new VoucherAdapter(getContext(), this.mDatas, R.layout.layout_list_coupons);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * position travels in the request tag so the success callback can find the claimed row.
	 */
	private void getCoupons(String tid, int position) {
		probar.setVisibility(View.VISIBLE);

		BeanRequest<NetBean, DefaultMamahaoServerError> req = new BeanRequest<NetBean, DefaultMamahaoServerError>(getContext(), Constant.QYERY_OBTAIN, this, NetBean.class);
		req.setParam("tid", tid);
		addRequestQueue(req, GETCOUPONS, position);

	}

	private void queryCouponsLists(String templateId) {
		probar.setVisibility(View.VISIBLE);
		BeanRequest<GoodsCoupons, DefaultMamahaoServerError> req = new BeanRequest<GoodsCoupons, DefaultMamahaoServerError>(getContext(), Constant.QYERY_GOODSCOUPONS_LIST, this, GoodsCoupons.class);
		req.setParam("templateId", templateId);
		addRequestQueue(req, QUERCOUPONSLIST, 0);

	}

	public <T> void addRequestQueue(Request<T> req, int reqId, int currItems) {
		// The group id is this class's name, and identify carries the row position, which is 0 for
		// list queries.
		ReqTag tag = new ReqTag.Builder().reqGroupId(getClass().getName()).build(reqId);
		tag.setIdentify(currItems);
		req.setTag(tag);
		MamaHaoApi.getInstance().add(req);
	}

	@Override
	public void onApiOnSuccess(ReqTag tag, Object data) {
		// Any success hides the progress bar and the error panel before the result is handled.
		probar.setVisibility(View.GONE);
		lil_eorror.setVisibility(View.GONE);
		switch (tag.getReqId()) {
		case QUERCOUPONSLIST:
			GoodsCoupons beans = (GoodsCoupons) data;
			if (beans != null && beans.vouchers != null) {
				initNetData(beans.vouchers);
			}
			break;
		case GETCOUPONS:
			NetBean bean = (NetBean) data;
			// Only success_code 200 counts; any other code leaves the row unchanged with no
			// message.
			if (bean.isVail()) {
				int position = (Integer) tag.getIdentify();
				((Vouchers) mAdapter.getItem(position)).isReceive = false;
				mAdapter.notifyDataSetChanged();
				CouponsUtils.showToast(getContext(), "领取成功", true);
			}
			break;
		}
	}

	@Override
	public void onApiFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		probar.setVisibility(View.GONE);
		switch (tag.getReqId()) {
		case QUERCOUPONSLIST:
			// Network and no-connection errors show the error panel with its retry button. Other
			// failures put the server text into the panel without showing it, and toast the server
			// message if there is one.
			if (clientError != null && clientError == AbstractRequest.MamaHaoError.NetworkError || clientError == AbstractRequest.MamaHaoError.NoConnectionError) {
				tv_eorror.setText(getContext().getString(R.string.error_net));
				lil_eorror.setVisibility(View.VISIBLE);
			} else {
				tv_eorror.setText(getContext().getString(R.string.error_server));
				if (error != null) {
					showToast(error.msg);
				}
			}
			break;
		case GETCOUPONS:
			// A failed claim only toasts a non-empty server message; the row keeps its state.
			if (error != null && !TextUtils.isEmpty(error.msg)) {
				CouponsUtils.showToast(getContext(), error.msg, false);
			}
			break;
		}

	}

	public void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Response body of a claim request.
	 */
	class NetBean {
		public String msg;
		public int success_code;

		public boolean isVail() {
			return success_code == 200;
		}

		@Override
		public String toString() {
			return ObjectAnalyzer.toString(this);
		}
	}

	private class VoucherAdapter extends CommonAdapter<Vouchers> {

		public VoucherAdapter(Context context, List<Vouchers> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, final Vouchers itemData, final int position, ViewGroup parent) {
			CouponsUtils.setTextPrice(CommonUtils.getPriceFormatNo¥(itemData.amount), (TextView) holder.getView(R.id.tv_price), mContext);
			holder.setText(R.id.tv_desp, itemData.des);
			holder.setText(R.id.tv_scope, itemData.applyDes);
			holder.setText(R.id.tv_date, itemData.timeDes);

			TextView button = (TextView) holder.getView(R.id.btn_get);
			// The tag holds the state at bind time, and the click handler reads it back from the
			// view.
			button.setTag(itemData.isReceive);
			if (itemData.isReceive) {
				button.setBackgroundResource(R.drawable.btn_red_selecter);
				button.setTextColor(Color.WHITE);
				button.setText(mContext.getString(R.string.take_now));
			} else {
				button.setText(mContext.getString(R.string.getted_coupons));
				button.setBackgroundResource(R.drawable.bt_gray);
				button.setTextColor(Color.WHITE);
			}

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isReceive = (Boolean) v.getTag();
					// Rows already claimed ignore taps.
					if (isReceive) {
						// An empty stored memberId is treated as not logged in.
						if (TextUtils.isEmpty(SharedPreference.getString(CouponsListDialog.this.getContext(), "memberId"))) {
							jumpToBaoMaLogin();
						} else {
							getCoupons(itemData.voucherId, position);
						}
					}
				}
			});

		}

	}

	public void jumpToBaoMaLogin() {
		// The login intent carries isPerfect=true.
		getContext().startActivity(new Intent(getContext(), LoginActivity.class).putExtra("isPerfect", true));
	}

}
