/*
 * Shows the platform push messages in a list and lets the user clear them all. initData resets the
 * stored push count, clears system notifications and requests the list, while a confirm dialog
 * opened from the title button sends a removal request. Both requests go through addRequestQueue
 * with their own id. onResponseSuccess and onResponseFailure switch on that id to fill the list,
 * show the blank or error page, or reset after clearing. The inner adapter renders each message by
 * its type t and, on tap, opens a target screen for types other than 11, 12 and 13.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.dialog.YesOrNoDialog;
import cn.valnovia.mamhao.domain.JPushBeanS;
import cn.valnovia.mamhao.domain.YesOrNoDialogEntity;
import cn.valnovia.mamhao.fragment.home.Comm;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.receiver.MyReceiver;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.jpush.android.api.JPushInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlatformMessageActitvity extends BaseActivity{
	/**
	 * Request ids that let the response callbacks tell the list load (1029) apart from the clear
	 * request (1028).
	 */
	private final int GETNETDATA = 1029;
	private final int GETNETDATACLEAR = 1028;
	/**
	 * Holds the loaded messages and is replaced by an empty instance after a successful clear.
	 * processClick opens the dialog only while its data is non-null.
	 */
	private JPushBeanS jpushBeans = new JPushBeanS();
	private ListView mListView;
	private View tv_no_message;
	private PushBeanListAdapter mAdapter;
	private YesOrNoDialog mDialogDelete;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_platform_message);
		initTitleBar(getString(R.string.mamahao_message), Constant.DEFAULT_LEFT_BACK, "清空");
		// The clear button starts hidden and is shown only once a non-empty list has been loaded.
		findViewById(R.id.bt_title_right).setVisibility(View.INVISIBLE);
		tv_no_message = findViewById(R.id.tv_no_message);
		mListView = (ListView) findViewById(R.id.lv_notis_all);
	}

	@Override
	protected void initData() {
		// Opening the screen counts as reading: the stored push count goes to 0 and system
		// notifications are removed before the load starts.
		SharedPreference.saveToSP(this, "push_count", 0);
		JPushInterface.clearAllNotifications(this);

		showProgressBar(null);
		getPraiseDetails();
	}
	
	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
		// A retry from the error page re-issues the list request.
		getPraiseDetails();
	}

	private void httpClearMessage() {
		showProgressBar(null);
		// The reply is parsed as Comm, but its content is never read; reaching the success
		// callback alone triggers the reset.
		BeanRequest<Comm, DefaultMamahaoServerError> req = new BeanRequest<Comm, DefaultMamahaoServerError>(context, "/V1/jpush/basic/removeJpushMsg.htm", this, Comm.class);
		addRequestQueue(req, GETNETDATACLEAR);
	}
	private void getPraiseDetails() {
		BeanRequest<JPushBeanS, DefaultMamahaoServerError> req = new BeanRequest<JPushBeanS, DefaultMamahaoServerError>(context, Constant.GET_MSGLIST, this, JPushBeanS.class);
		addRequestQueue(req, GETNETDATA);
	}
	
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_right:
			if (null != jpushBeans
					&& null != jpushBeans.getData()) {
				showDeleteDialog();
			}
			break;
		}
	}
	
	private void showDeleteDialog() {
		// The dialog is built once and reused, so later calls only reset its message. Only the OK
		// button sends the clear request.
		if (null == mDialogDelete) {
			mDialogDelete = new YesOrNoDialog(context, new YesOrNoDialogEntity(
					getString(R.string.delete_mamahao_message), getString(R.string.cancel), getString(R.string.ok)),
					new YesOrNoDialog.OnYesOrNoDialogClickListener() {

						@Override
						public void onYesOrNoDialogClick(
								YesOrNoDialog.YesOrNoType yesOrNoType) {
							switch (yesOrNoType) {
							case BtnOk:
								httpClearMessage();
								break;
							case BtnCancel:
								break;
							}
						}
					});
		} else {
			if (!TextUtils.isEmpty(getString(R.string.delete_mamahao_message))) {
				mDialogDelete
						.changeDialogMsg(getString(R.string.delete_mamahao_message));
			}
		}
		mDialogDelete.show();
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case GETNETDATACLEAR:
			// After clearing, an adapter with no data replaces the list and the no-message view is
			// made invisible (4 is View.INVISIBLE). The blank page is then shown and the clear
			// button hidden again.
			hideProgressBar(null);
			jpushBeans = new JPushBeanS();
			mAdapter = new PushBeanListAdapter(this, null, R.layout.item_notis_lv);
			mListView.setAdapter(mAdapter);
			tv_no_message.setVisibility(4);
			showBlankPage(null, R.drawable.center_picture_xiaoxzhongxini,
		 			getString(R.string.no_plat_msg), null, -1);
			findViewById(R.id.bt_title_right).setVisibility(View.INVISIBLE);
			break;
		case GETNETDATA:
			tv_no_message.setVisibility(View.GONE);
			
			if (null != data && data instanceof JPushBeanS) {
				JPushBeanS pushBeans = (JPushBeanS) data;
				if (pushBeans != null && pushBeans.getData()!= null && pushBeans.getData().size() > 0) {
					// The first item's jpushId is stored, so the list order decides which id is
					// kept.
					SharedPreference.saveToSP(context, "jpushId", pushBeans.getData().get(0).getJpushId());
					jpushBeans.setData(pushBeans.getData());
					// The adapter and the clear button are set only on the first non-empty load;
					// later loads keep the existing adapter.
					if (null == mAdapter) {
						mAdapter = new PushBeanListAdapter(this, jpushBeans.getData(), R.layout.item_notis_lv);
						mListView.setAdapter(mAdapter);
						findViewById(R.id.bt_title_right).setVisibility(View.VISIBLE);
					}
				} else {
					// A null or empty list shows the blank page and hides the clear button. A
					// reply that is not a JPushBeanS shows only the blank page.
					findViewById(R.id.bt_title_right).setVisibility(View.INVISIBLE);
					tv_no_message.setVisibility(4);
					showBlankPage(null, R.drawable.center_picture_xiaoxzhongxini,
				 			getString(R.string.no_plat_msg), null, -1);
				}
			} else {
				showBlankPage(null, R.drawable.center_picture_xiaoxzhongxini,
			 			getString(R.string.no_plat_msg), null, -1);
			}
			break;
		}
		
	}
	
	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		switch (tag.getReqId()) {
		case GETNETDATA:
			// Network and no-connection errors get the default error page, and any other failure
			// shows the server error text.
			if(clientError!=null && clientError==AbstractRequest.MamaHaoError.NetworkError || 
					clientError==AbstractRequest.MamaHaoError.NoConnectionError){
				showErrorPage(null, -1);
			}else{
				showErrorPage(null, -1, getString(R.string.error_server));
			}
			break;
		case GETNETDATACLEAR:
			// A failed clear leaves the list as it was and only reports the failure with a toast.
			hideProgressBar(null);
			Toast.makeText(getApplicationContext(), "清空失败", Toast.LENGTH_SHORT).show();
			tv_no_message.setVisibility(4);
			break;
		}
	}

	/**
	 * Renders one row per message and acts as the click listener for every content view.
	 */
	class PushBeanListAdapter extends CommonAdapter<JPushBeanS> implements
			View.OnClickListener {

		public PushBeanListAdapter(Context context, List<JPushBeanS> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void convert(BaseViewHolder holder, JPushBeanS pushBean,
				int position, ViewGroup parent) {

			// The time is expected as yyyy-MM-dd HH:mm:ss and is shown in the form
			// DateUtils.getOffsetTime gives. An empty or unparsable time leaves the time view
			// untouched.
			try {
				if (!TextUtils.isEmpty(pushBean.getTime())) {
					Calendar calender = Calendar.getInstance();
					SimpleDateFormat formate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date = formate.parse(pushBean.getTime());

					calender.setTimeInMillis(date.getTime());
					holder.setText(R.id.tv_notis_time,
							DateUtils.getOffsetTime(calender));
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			TextView ContentTv = (TextView) holder.getView(R.id.tv_notis_content);
			// Type 11 shows plain content with no link styling.
			if (pushBean.getT()==11){
				ContentTv.setText(pushBean.getContent());
			}else if(pushBean.getT()==12){
				String tem = String
						.format(getString(R.string.recovery_pay), pushBean.getP(),pushBean.getA());
				SpannableStringBuilder style = new SpannableStringBuilder(tem);
				// The price span covers the ¥ sign plus P, hence the +1; with P "25.00" it spans 6
				// characters. A -1 from indexOf skips the colouring.
				int startPos = tem.indexOf("¥"+pushBean.getP());
				if(startPos>=0){
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.C24)),
							startPos, startPos+pushBean.getP().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				 // A is coloured only where the anchor text follows it, at the first such
				 // occurrence.
				 startPos = tem.indexOf(pushBean.getA()+"的支付宝账号");
					if(startPos>=0){
						style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.C24)),
								startPos, startPos+pushBean.getA().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				ContentTv.setText(style);
			}else if(pushBean.getT()==13){
				String tem = String
						.format(getString(R.string.recovery_pay_mail), pushBean.getP(),pushBean.getA());
				SpannableStringBuilder style = new SpannableStringBuilder(tem);
				int startPos = tem.indexOf("¥"+pushBean.getP());
				if(startPos>=0){
					style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.C24)),
							startPos, startPos+pushBean.getP().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				 // Type 13 uses the same two-span scheme as type 12, but with a different template
				 // and anchor text after A.
				 startPos = tem.indexOf(pushBean.getA()+"账户上啦");
					if(startPos>=0){
						style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.C24)),
								startPos, startPos+pushBean.getA().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				ContentTv.setText(style);
			}else if(pushBean.getT()==14){
				// The suffix is 7 characters. Only the last 6, the bracketed part, are underlined
				// and coloured, which leaves the leading space plain.
				String content = pushBean.getContent()+" (查看详情)";
				SpannableStringBuilder style = new SpannableStringBuilder(content);
				style.setSpan(new UnderlineSpan(), content.length()-6,
						content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#477ed8")), content
						.length() - 6, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ContentTv.setText(style);
			}else{
				// Both suffixes are a space plus 4 characters, and only those 4 are styled. Type
				// 10 gets the contact-service label, and every other type gets the details label.
				String content = pushBean.getContent()+(pushBean.getT()==10?" 联系客服":" 查看详情");
				SpannableStringBuilder style = new SpannableStringBuilder(content);
				style.setSpan(new UnderlineSpan(), content.length()-4,
						content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#477ed8")), content
						.length() - 4, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ContentTv.setText(style);
			}
			// The bean is stored as the view's tag so onClick can read it back.
			ContentTv.setTag(pushBean);
			ContentTv.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			JPushBeanS pushBean = (JPushBeanS) v.getTag();
			// Types 11 to 13 are display-only. For the rest, MyReceiver builds the target intent,
			// and a null intent means nothing is started.
			if(pushBean.getT() != 11 && pushBean.getT() != 12 && pushBean.getT() != 13){
				Intent i = MyReceiver.initPushIntent(PlatformMessageActitvity.this.context, pushBean);
				if(i!=null){
					startActivity(i);
				}
			}
		}

	}

}
