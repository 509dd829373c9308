/*
 * Runs the member center screen, which shows either the opening offers for non-members or the
 * member's share and renewal panel, plus a pager of member rights. A logged-in user's member info
 * (SHARE) is loaded first and picks the layout. Non-members then also load the opening info;
 * everyone loads the rights. Clicks send opening or renewal requests, and their responses either
 * start payment through startMHpay or finish a free opening at once. A successful payment sends a
 * pay-lock request, and its response reaches onPayLockSuccess, which acts on the shared status
 * field; status, member and shareData are all filled from earlier responses, so those responses
 * must arrive before the clicks that read them.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.dialog.YesOrNoDialog;
import cn.valnovia.mamhao.domain.PayInfo;
import cn.valnovia.mamhao.domain.YesOrNoDialogEntity;
import cn.valnovia.mamhao.domain.member.GetMemberCenter;
import cn.valnovia.mamhao.domain.member.GetVipRights;
import cn.valnovia.mamhao.domain.member.MemberInfo;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MamIdentityStatus;
import cn.valnovia.mamhao.utils.onekeyshare.ShareUtils;
import cn.valnovia.mamhao.widget.MemBerHeadView;
import cn.valnovia.mamhao.widget.MmHButton;
import cn.valnovia.mamhao.widget.StoreViewPagerLayout;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds on PayActivity, from which it inherits payInfo, payWay, memberId, startMHpay and the
 * onPay callbacks. The request ids below are handed to addRequestQueue and come back through
 * tag.getReqId().
 */
public class MHMemberCenterActiity extends PayActivity {

	private StoreViewPagerLayout viewPager_discount;
	private LinearLayout lil_pay;
	private LinearLayout lil_code;
	private TextView tv_mm_paycontent;
	private TextView tv_mm_codecontent;
	private ImageView iv_mm_paypic;
	private ImageView iv_mm_codepic;
	/**
	 * Request code for the screens started after an opening succeeds; a RESULT_OK return reloads
	 * member info.
	 */
	private final int qeruestCodePayS = 2432;

	private FrameLayout fra_notmember;
	private LinearLayout lil_openvip;
	private LinearLayout lil_member;

	/**
	 * Each request id selects a branch in onResponseSuccess and onResponseFailure, so every id,
	 * GOONVIPOPENING included, must differ from the others.
	 */
	public static final int QUERYVIPRIGHTS = 113;
	public static final int QUERYVIPINFO = 123;
	public static final int CHARGEVIPOPENING = 444;
	public static final int VIPPAYLOCK = 777;
	public static final int SHARE = 333;// 分享查询会员信息

	private TextView tv_code;// 2次获取优惠码
	private TextView tv_code_time;// 多少天过期
	private TextView tv_titwohint;// 邀请到几位新用户成为会员
	private MemBerHeadView mem_view;

	private LinearLayout lil_share_title;
	private LinearLayout lil_share_view;
	private LinearLayout lil_share;// 分享发送好友

	private LinearLayout lil_vipright;// 会员权益view

	private MmHButton btn_goonopen;// 马上去续费

	/**
	 * Set only by loadNetData from a QUERYVIPINFO response; the pay-open and code-open clicks read
	 * it, so it must be loaded before they are clicked.
	 */
	private GetMemberCenter member;// 对象

	/**
	 * Set from a SHARE response; the share buttons and the renewal button read its fields.
	 */
	private MemberInfo shareData;// 分享页面对象

	private ScrollView scr_root;// 根view

	public static final int GOONVIPOPENING = 555; // 续费
	public final int REQUEST_BAOMALOGIN = 9999;

	private final int INVITATIONCODE = 2321;

	private YesOrNoDialog mDialog = null;

	/**
	 * Starts as PAYSTATUS, loadNetData switches it between PAYSTATUS and FREESTATUS, and
	 * loadShareInfo sets GOONSTATUS; clicks, opening responses and onPayLockSuccess branch on it.
	 */
	public OpenVipStatus status;

	@Override
	protected void initView() {

		// The layout must be set before any findViewById call below.
		setContentView(R.layout.activity_mhmember_center);

		initTitleBar(getString(R.string.mh_member_center_title), Constant.DEFAULT_LEFT_BACK, null);
		status = OpenVipStatus.PAYSTATUS;

		scr_root = (ScrollView) findViewById(R.id.scr_root);

		// The root stays hidden until the first successful response (see onResponseSuccess), so
		// only the progress bar or an error page shows before that.
		scr_root.setVisibility(View.GONE);

		// 免费开通view
		viewPager_discount = (StoreViewPagerLayout) findViewById(R.id.viewPager_discount);
		lil_pay = (LinearLayout) findViewById(R.id.lil_pay);
		lil_code = (LinearLayout) findViewById(R.id.lil_code);
		tv_mm_paycontent = (TextView) findViewById(R.id.tv_mm_paycontent);
		tv_mm_codecontent = (TextView) findViewById(R.id.tv_mm_codecontent);
		iv_mm_paypic = (ImageView) findViewById(R.id.iv_mm_paypic);
		iv_mm_codepic = (ImageView) findViewById(R.id.iv_mm_codepic);

		findViewById(R.id.btn_payopen).setOnClickListener(this);
		findViewById(R.id.btn_codeopen).setOnClickListener(this);

		// 不是会员view

		fra_notmember = (FrameLayout) findViewById(R.id.fra_notmember);
		lil_member = (LinearLayout) findViewById(R.id.lil_member);
		lil_openvip = (LinearLayout) findViewById(R.id.lil_openvip);

		// 分享邀请好友到店
		lil_share = (LinearLayout) findViewById(R.id.lil_share);
		lil_share_title = (LinearLayout) findViewById(R.id.lil_share_title);
		lil_share_view = (LinearLayout) findViewById(R.id.lil_share_view);
		mem_view = (MemBerHeadView) findViewById(R.id.mem_view);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_code_time = (TextView) findViewById(R.id.tv_code_time);
		tv_titwohint = (TextView) findViewById(R.id.tv_titwohint);
		btn_goonopen = (MmHButton) findViewById(R.id.btn_goonopen);

		findViewById(R.id.btn_wx).setOnClickListener(this);
		findViewById(R.id.btn_wxfri).setOnClickListener(this);
		btn_goonopen.setOnClickListener(this);
	}

	@Override
	protected void initData() {

		showProgressBar(null);
		// Logged-in users need member info before the layout can be chosen; anonymous users get
		// the non-member layout right away and load the opening info and rights.
		if (isLogin()) {
			getShareInfo();
		} else {
			fra_notmember.setVisibility(View.VISIBLE);
			lil_member.setVisibility(View.GONE);
			lil_openvip.setVisibility(View.VISIBLE);
			hideCodeView();
			getNetData(false);
		}
	}

	@Override
	protected void reQueryHttp() {
		// Repeats the initData branching for a retry, but does not show the progress bar here.
		super.reQueryHttp();

		if (isLogin()) {
			getShareInfo();
		} else {
			fra_notmember.setVisibility(View.VISIBLE);
			lil_member.setVisibility(View.GONE);
			lil_openvip.setVisibility(View.VISIBLE);
			hideCodeView();
			getNetData(false);
		}
	}

	// 获取免费页或者是权益
	private void getNetData(boolean isVip) {

		// Members skip the opening info; the rights are requested in both cases, and the two
		// responses may come back in either order.
		if (!isVip) {

			// 获取免费开通会员信息
			getVipInfo();
		}

		// 获取权益
		getVipRightInfo();
	}

	// 查询MemberInfo
	private void getShareInfo() {

		BeanRequest<MemberInfo, DefaultMamahaoServerError> req = new BeanRequest<MemberInfo, DefaultMamahaoServerError>(
				context, Constant.SHARE, this, MemberInfo.class);
		addRequestQueue(req, SHARE);
	}

	// 查询会员开通信息接口
	private void getVipInfo() {

		BeanRequest<GetMemberCenter, DefaultMamahaoServerError> req = new BeanRequest<GetMemberCenter, DefaultMamahaoServerError>(
				context, Constant.QUERYVIPINFO, this, GetMemberCenter.class);
		addRequestQueue(req, QUERYVIPINFO);
	}

	/**
	 * 支付锁定
	 */
	private void payLock() {
		BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(
				context, Constant.VIPPAYLOCK, this, PaySuccedActivity.NetBean.class);
		// orderBatchNo comes from the inherited payInfo of the payment that just finished.
		req.setParam("orderBatchNo", payInfo.getOrderBatchNo());
		// payWay 1 sends "4", 2 sends "2" and 3 sends "1"; any other value sends no orderPayType.
		switch (payWay) {
		case 1:
			req.setParam("orderPayType", "4");
			break;
		case 2:
			req.setParam("orderPayType", "2");
			break;
		case 3:
			req.setParam("orderPayType", "1");
			break;
		default:
			break;
		}
		addRequestQueue(req, VIPPAYLOCK);
	}

	// 查询会员权益
	private void getVipRightInfo() {

		BeanRequest<GetVipRights, DefaultMamahaoServerError> reqQ = new BeanRequest<GetVipRights, DefaultMamahaoServerError>(
				context, Constant.QUERYVIPRIGHTS, this, GetVipRights.class);
		addRequestQueue(reqQ, QUERYVIPRIGHTS);
	}

	// 开通pay
	private void getOpenPayVipInfo(float price) {

		BeanRequest<PayInfo, DefaultMamahaoServerError> req = new BeanRequest<PayInfo, DefaultMamahaoServerError>(
				context, Constant.CHARGEVIPOPENING, this, PayInfo.class);
		// type "0" is the paid opening; getOpenFreeVipInfo sends type "1" with price "0".
		req.setParam("type", "0");
		// The price is sent in cents, rounded to the nearest whole cent.
		req.setParam("price", Math.round(price * 100) + "");
		addRequestQueue(req, CHARGEVIPOPENING);
	}

	// 开通free
	private void getOpenFreeVipInfo() {

		BeanRequest<PayInfo, DefaultMamahaoServerError> req = new BeanRequest<PayInfo, DefaultMamahaoServerError>(
				context, Constant.CHARGEVIPOPENING, this, PayInfo.class);
		req.setParam("type", "1");
		req.setParam("price", "0");
		addRequestQueue(req, CHARGEVIPOPENING);
	}

	// 会员续费
	private void getGoonOpenVipInfo(float price) {

		BeanRequest<PayInfo, DefaultMamahaoServerError> req = new BeanRequest<PayInfo, DefaultMamahaoServerError>(
				context, Constant.VIPRENEWAL, this, PayInfo.class);
		// Same cents conversion as the paid opening: 99.9f * 100 is about 9989.999, which
		// Math.round turns into 9990, so "9990" is sent.
		req.setParam("price", Math.round(price * 100) + "");
		addRequestQueue(req, GOONVIPOPENING);
	}

	// 所有的点击事件
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wx:
			// Uses shareData, which is filled only by a SHARE response. The share error callback
			// is posted to the UI thread before any toast is shown.
			ShareUtils.shareWeChat(this, shareData.shareTitle, shareData.shareDesc, shareData.shareUrl, shareData.shareImage, new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, final Throwable arg2) {
					MHMemberCenterActiity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (arg2 != null && !TextUtils.isEmpty(arg2.getMessage())) {
								showToast(arg2.getMessage());
							}
							if (!ShareUtils.showWeChatisNall(arg2)) {
								showToast("未安装微信，无法进行分享");
							}
						}
					});

				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

				}

				@Override
				public void onCancel(Platform arg0, int arg1) {

				}
			});
			break;

		case R.id.btn_wxfri:
			// Same as the WeChat share above, but the content goes to Moments.
			ShareUtils.shareWeChatMoments(this, shareData.shareTitle, shareData.shareDesc, shareData.shareUrl, shareData.shareImage, new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, final Throwable arg2) {
					MHMemberCenterActiity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (arg2 != null && !TextUtils.isEmpty(arg2.getMessage())) {
								showToast(arg2.getMessage());
							}
							if (!ShareUtils.showWeChatisNall(arg2)) {
								showToast("未安装微信，无法进行分享");
							}
						}
					});
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

				}

				@Override
				public void onCancel(Platform arg0, int arg1) {

				}
			});
			break;
		case R.id.btn_goonopen:
			// Users without a memberId are sent to login; onActivityResult reloads member info
			// when they come back logged in.
			if (TextUtils.isEmpty(memberId)) {
				jumpToBaoMaLoginForResult(false, REQUEST_BAOMALOGIN);
			} else {
				showProgressBar(null);
				// The renewal amount is shareData.renewalFund; the response is handled under
				// GOONVIPOPENING.
				getGoonOpenVipInfo(shareData.renewalFund);
			}
			break;
		case R.id.btn_payopen:

			if (TextUtils.isEmpty(memberId)) {
				jumpToBaoMaLoginForResult(false, REQUEST_BAOMALOGIN);
			} else {

				// status comes from the last loadNetData; GOONSTATUS has no case here, so in that
				// state the click does nothing.
				switch (status) {
				case PAYSTATUS:
					// 收费开通
					showProgressBar(null);
					getOpenPayVipInfo(member.noInviteCodeFund);
					break;
				case FREESTATUS:
					// 免费开通
					showProgressBar(null);
					getOpenFreeVipInfo();
					break;
				}
			}
			break;
		case R.id.btn_codeopen:
			// 邀请码开通
			if (TextUtils.isEmpty(memberId)) {
				jumpToBaoMaLoginForResult(false, REQUEST_BAOMALOGIN);
			} else {

				// A RESULT_OK return from the invitation-code screen reloads member info and opens
				// the share-invitation screen.
				startActivityForResult(new Intent(this, MHInvitationCodeActivity.class).putExtra("isCanInvite", member.isCanInvite), INVITATIONCODE);

			}
			break;
		}
	}

	@Override
	protected void onPaySuccess() {
		// After payment the order is locked; the VIPPAYLOCK response then calls onPayLockSuccess.
		payLock();
	}

	private void onPayLockSuccess() {

		// Paid and free openings open their result screen with qeruestCodePayS, so a RESULT_OK
		// return refreshes this screen. A renewal instead shows a toast and reloads member info
		// here.
		switch (status) {
		case PAYSTATUS:
			// 收费开通

			startActivityForResult(new Intent(MHMemberCenterActiity.this, MHShareInvitationCodeAvtivity.class), qeruestCodePayS);

			break;
		case FREESTATUS:
			// 免费开通

			startActivityForResult(new Intent(MHMemberCenterActiity.this, MHMemberFreeSuActivity.class), qeruestCodePayS);

			break;
		case GOONSTATUS:
			// 续费
			showToast(getString(R.string.mh_vip_goon));

			// 重新查询会员信息
			showProgressBar(null);
			getShareInfo();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPayFail() {
		showToast(getString(R.string.fail_pay));
	}

	@Override
	protected void onPayCancel() {
		showToast(getString(R.string.cancel_pay));
	}

	@Override
	protected void onPayInvalid() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After an opening, an OK return reloads member info so the member layout replaces the
		// offers.
		if (requestCode == qeruestCodePayS && resultCode == RESULT_OK) {
			// 分享回来，刷新
			showProgressBar(null);
			getShareInfo();

		} else if (requestCode == INVITATIONCODE && resultCode == RESULT_OK) {
			// 使用邀请码开通会员后
			showProgressBar(null);
			getShareInfo();
			Intent intent = new Intent(this, MHShareInvitationCodeAvtivity.class);
			startActivityForResult(intent, qeruestCodePayS);
		} else if (requestCode == REQUEST_BAOMALOGIN && isLogin()) {
			showProgressBar(null);
			getShareInfo();
		}
	}

	/**
	 * The three opening modes: paid, free and renewal.
	 */
	public enum OpenVipStatus {
		PAYSTATUS, FREESTATUS, GOONSTATUS
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		// Any successful response reveals the root view.
		scr_root.setVisibility(View.VISIBLE);
		switch (tag.getReqId()) {
		case QUERYVIPRIGHTS:
			GetVipRights vipRight = (GetVipRights) data;
			// A missing or empty rights list hides the rights panel.
			if (vipRight != null && vipRight.viprights != null && vipRight.viprights.size() > 0) {
				loadVipRightData(vipRight);
			} else {
				initNohasVipRightViews();
			}
			break;
		case QUERYVIPINFO:// 会员开通信息
			GetMemberCenter member = (GetMemberCenter) data;
			if (member != null) {
				loadNetData(member);
			}
			break;
		case CHARGEVIPOPENING:// 会员开通
			PayInfo payinfo = (PayInfo) data;
			// Payment starts only for a positive price in PAYSTATUS; a zero price in FREESTATUS
			// completes the opening at once. Any other pair, such as FREESTATUS with price 10, is
			// ignored.
			if (payinfo.getPrice() > 0 && status == OpenVipStatus.PAYSTATUS) {
				startMHpay(payinfo);
			} else if (payinfo.getPrice() == 0 && status == OpenVipStatus.FREESTATUS) {
				// 免费开通成功
				onPayLockSuccess();
			}
			break;
		case GOONVIPOPENING:// 会员续费

			PayInfo payinfos = (PayInfo) data;
			// A renewal starts payment only when the price is positive; status is already
			// GOONSTATUS from loadShareInfo, so onPayLockSuccess takes the renewal branch.
			if (payinfos.getPrice() > 0) {
				startMHpay(payinfos);
			}
			break;
		case VIPPAYLOCK:// 会员支付锁定
			onPayLockSuccess();
			break;
		case SHARE:
			shareData = (MemberInfo) data;
			if (shareData != null) {
				initViewsByIsVip(shareData);
			}
			break;
		}
	}

	private void initViewsByIsVip(MemberInfo shareData) {

		// Only isVip == 1 counts as a member; any other value shows the non-member layout.
		if (shareData.isVip == 1) {
			// 是会员
			fra_notmember.setVisibility(View.GONE);
			lil_member.setVisibility(View.VISIBLE);
			lil_openvip.setVisibility(View.GONE);
			// 显示分享的其他view
			showCodeView();

		} else {
			fra_notmember.setVisibility(View.VISIBLE);
			lil_member.setVisibility(View.GONE);
			lil_openvip.setVisibility(View.VISIBLE);
			hideCodeView();
		}
		// 获取开通信息或权益
		getNetData(shareData.isVip == 1 ? true : false);
		if (shareData.isVip == 1) {
			// 是会员，显示分享
			loadShareInfo(shareData);
		}
	}

	// 加载分享数据
	private void loadShareInfo(MemberInfo shareData) {

		scr_root.scrollTo(0, 0);
		// Setting GOONSTATUS routes a later payment to the renewal branch of onPayLockSuccess.
		status = OpenVipStatus.GOONSTATUS;
		MamIdentityStatus.loadUserHeadImage(shareData.headerPic, mem_view.getHeadImageView(), MamIdentityStatus.getMamIdentityStatus(context));
		mem_view.setName(shareData.memberName);
		mem_view.setTime(shareData.expiredDate);
		mem_view.setNameColor(Color.WHITE);
		mem_view.setTimeColor(Color.WHITE);
		ImageCacheUtils.showImage(shareData.vipLogo, mem_view.getMemberStatus(), ImageOptionsConfiger.getImageOptionsNload(R.drawable.empty));

		// The code panel, already shown in initViewsByIsVip, is hidden again when the member has
		// no code.
		if (!TextUtils.isEmpty(shareData.code)) {
			tv_code.setText(shareData.code);
			showCodeView();
		} else {
			hideCodeView();
		}

		// 查询续费按钮是否显示
		if (shareData.renewShow == 1) {
			btn_goonopen.setVisibility(View.VISIBLE);
		} else {
			btn_goonopen.setVisibility(View.GONE);
		}

		// codeInvalid 1 with a date shows the expiry text and codeInvalid 0 shows the expired
		// text. Other values, or 1 with an empty date, leave the earlier text.
		if (!TextUtils.isEmpty(shareData.codeExpiredDate) && shareData.codeInvalid == 1) {

			// 有优惠券，可用
			tv_code_time.setText(String.format(getString(R.string.mh_share_ontime), shareData.codeExpiredDate));
		} else if (shareData.codeInvalid == 0) {
			tv_code_time.setText(getString(R.string.mh_share_outtime));
		}
		tv_titwohint.setText(String.format(getString(R.string.mh_share_text_b), shareData.shareMemberMbeanCount + ""));
		String title = tv_titwohint.getText().toString();

		ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xFFF99339); // 创建字体颜色

		// buffer设置带有字体颜色的字符串
		SpannableStringBuilder buffer = new SpannableStringBuilder(title);
		// The span starts at a fixed index 19 and covers the count's digits, for example count 12
		// colours characters 19 to 20. It matches only while the formatted text puts the count at
		// index 19.
		buffer.setSpan(greenSpan, 19, 19 + (shareData.shareMemberMbeanCount + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置此文本
		tv_titwohint.setText(buffer);

	}

	// 当是非vip时，隐藏分享码相关视图
	private void hideCodeView() {
		lil_share.setVisibility(View.GONE);
		lil_share_title.setVisibility(View.GONE);
		lil_share_view.setVisibility(View.GONE);
	}

	// 当是vip时，显示分享码相关视图
	private void showCodeView() {
		lil_share.setVisibility(View.VISIBLE);
		lil_share_title.setVisibility(View.VISIBLE);
		lil_share_view.setVisibility(View.VISIBLE);
	}

	private void initNohasVipRightViews() {
		// The rights view is looked up lazily and cached in the field.
		if (lil_vipright == null) {
			lil_vipright = (LinearLayout) findViewById(R.id.lil_vipright);
		}
		lil_vipright.setVisibility(View.GONE);
	}

	// 根据获取的vipRight加载数据
	private void loadVipRightData(GetVipRights vipRight) {

		if (lil_vipright == null) {
			lil_vipright = (LinearLayout) findViewById(R.id.lil_vipright);
		}
		lil_vipright.setVisibility(View.VISIBLE);
		// Pairs the rights so that each pager page holds two images.
		List<List<GetVipRights.VipRight>> list = initList(vipRight.viprights);

		// 动态设置
		final float mHeigh = ((((float) CommonUtils.getScreenSize(context)[0]) - CommonUtils.dip2px(context, 30)) / 2) / 173 * 80;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mHeigh + CommonUtils.dip2px(context, 30));
		viewPager_discount.setLayoutParams(params);

		viewPager_discount.initView(R.layout.layout_member_discount_item, list, new StoreViewPagerLayout.StoreViewPagerOnListener<List<GetVipRights.VipRight>>() {

			@Override
			public View getView(View view, ViewPager viewPager, final List<GetVipRights.VipRight> mItems, int position) {
				ImageView iv_one = (ImageView) view.findViewById(R.id.iv_one);
				ImageView iv_two = (ImageView) view.findViewById(R.id.iv_two);

				setImageViewHeigh(iv_one);
				setImageViewHeigh(iv_two);

				// Each page list from initList holds one or two items.
				if (mItems != null && mItems.size() > 0) {
					ImageCacheUtils.showImage(mItems.get(0).rightPic, iv_one, ImageOptionsConfiger.imgOptionsSmall);
				}

				if (mItems != null && mItems.size() > 1) {
					// The tag records whether the second slot has an item; a one-item last page
					// shows the empty drawable, and tapping it opens no dialog.
					iv_two.setTag(true);
					ImageCacheUtils.showImage(mItems.get(1).rightPic, iv_two, ImageOptionsConfiger.imgOptionsSmall);
				} else {
					iv_two.setTag(false);
					iv_two.setImageResource(R.drawable.empty);
				}

				iv_one.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first slot always has an item, so a visible image opens its
						// description.
						if (v.getVisibility() == View.VISIBLE) {
							showDialog(mItems.get(0).rightDesc);
						}

					}
				});
				iv_two.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getTag() instanceof Boolean && (Boolean) v.getTag()) {
							showDialog(mItems.get(1).rightDesc);
						}
					}
				});
				return view;
			}

			private void setImageViewHeigh(ImageView iv) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) mHeigh);
				iv.setLayoutParams(params);
			}
		});
	}

	// 显示dialog
	private void showDialog(String content) {
		// The dialog is built once with the first content; later calls change the message only
		// when content is non-empty, so empty content shows the old message again.
		if (mDialog == null) {
			mDialog = new YesOrNoDialog(context, new YesOrNoDialogEntity(content, null, getString(R.string.i_see)), new YesOrNoDialog.OnYesOrNoDialogClickListener() {

				@Override
				public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
					// Both buttons only dismiss the dialog.
					switch (yesOrNoType) {
					case BtnCancel:
					case BtnOk:
						mDialog.dismiss();
						break;

					default:
						break;
					}
				}
			});
		} else if (!TextUtils.isEmpty(content)) {
			mDialog.changeDialogMsg(content);
		}
		mDialog.show();
	}

	/**
	 * 加载网络数据
	 */
	private void loadNetData(GetMemberCenter member) {

		scr_root.scrollTo(0, 0);

		this.member = member;
		// isFreeOpenning == 1 selects the free opening and any other value the paid one. Both show
		// the same noInviteCodeFund figure, each with its own text format and image.
		status = member.isFreeOpenning == 1 ? OpenVipStatus.FREESTATUS : OpenVipStatus.PAYSTATUS;

		switch (status) {
		case PAYSTATUS:
			lil_pay.setVisibility(View.VISIBLE);
			tv_mm_paycontent.setText(String.format(getString(R.string.mh_pay_openvip_format), member.noInviteCodeFund + ""));
			ImageCacheUtils.showImage(member.fullvipOpeningImage, iv_mm_paypic, ImageOptionsConfiger.imgOptionsMiddle);
			break;
		case FREESTATUS:
			// 开通免费
			lil_pay.setVisibility(View.VISIBLE);
			tv_mm_paycontent.setText(String.format(getString(R.string.mh_free_openvip_format), member.noInviteCodeFund + ""));
			ImageCacheUtils.showImage(member.freevipOpeningImage, iv_mm_paypic, ImageOptionsConfiger.imgOptionsMiddle);
			break;
		}

		// The code-opening panel shows only when isCodeOpenning == 1, and it shows inviteCodeFund.
		if (member.isCodeOpenning == 1) {
			// 开通优惠码
			ImageCacheUtils.showImage(member.codeVipOpeningImage, iv_mm_codepic, ImageOptionsConfiger.imgOptionsMiddle);
			lil_code.setVisibility(View.VISIBLE);
			tv_mm_codecontent.setText(String.format(getString(R.string.mh_code_openvip_format), member.inviteCodeFund + ""));
		} else {
			lil_code.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);

		// A rights failure hides the rights panel, info and share failures show the error page,
		// and opening or renewal failures show the server's message or a generic toast.
		switch (tag.getReqId()) {
		case QUERYVIPRIGHTS:
			initNohasVipRightViews();
			break;
		case QUERYVIPINFO:
			if (clientError != null && clientError == AbstractRequest.MamaHaoError.NetworkError
					|| (clientError == AbstractRequest.MamaHaoError.NoConnectionError)) {
				showErrorPage(null, -1);
			} else {
				showErrorPage(null, -1, getString(R.string.error_server));
			}
			break;
		case SHARE:
			if (clientError != null && clientError == AbstractRequest.MamaHaoError.NetworkError
					|| (clientError == AbstractRequest.MamaHaoError.NoConnectionError)) {
				showErrorPage(null, -1);
			} else {
				showErrorPage(null, -1, getString(R.string.error_server));
			}
			break;
		case CHARGEVIPOPENING:
		case GOONVIPOPENING:// 续费
			if (error != null && !TextUtils.isEmpty(error.msg)) {
				showToast(error.msg);
			} else {
				showToast(getString(R.string.fail_get_pay_info));
			}
			break;
		// 会员支付锁定
		case VIPPAYLOCK:
			onPayLockSuccess();
			break;
		}
	}

	private List<List<GetVipRights.VipRight>> initList(List<GetVipRights.VipRight> list) {
		// A null or empty list returns null, which is then passed to the pager.
		if (null == list || list.size() == 0) {
			return null;
		}
		List<List<GetVipRights.VipRight>> doubleList = new ArrayList<List<GetVipRights.VipRight>>();
		int size = 0;
		// Five items give pages [0,1], [2,3] and then a single [4]; four items give [0,1] and
		// [2,3].
		if (isOdd(list.size())) {

			size = list.size() - 1;
			for (int i = 0; i < size / 2; i++) {
				List<GetVipRights.VipRight> lists = new ArrayList<GetVipRights.VipRight>();
				lists.add(list.get(i * 2));
				lists.add(list.get(i * 2 + 1));
				doubleList.add(lists);
			}
			List<GetVipRights.VipRight> lists = new ArrayList<GetVipRights.VipRight>();
			lists.add(list.get(size));
			doubleList.add(lists);
		} else {
			size = list.size();
			for (int i = 0; i < size / 2; i++) {
				List<GetVipRights.VipRight> lists = new ArrayList<GetVipRights.VipRight>();
				lists.add(list.get(i * 2));
				lists.add(list.get(i * 2 + 1));
				doubleList.add(lists);
			}
		}
		return doubleList;
	}

	/**
	 * 是否是奇数
	 */
	private boolean isOdd(int count) {
		// A negative odd count gives -1 here, so it is not treated as odd; list sizes are never
		// negative.
		return count % 2 == 1;
	}
}
