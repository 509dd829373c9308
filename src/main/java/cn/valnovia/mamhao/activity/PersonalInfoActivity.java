/*
 * Shows a member's profile screen: a list header with avatar, nickname, mother/baby status, phone
 * and due date, a list of babies, and a footer to add one. On start it fills fields from
 * SharedPreference, then sends two requests (member info and baby list) whose replies come back
 * through backResults and are dispatched by result type. Edits are done in child activities
 * started for result and merged back in onActivityResult. Status, due date and avatar changes go
 * to UPDATE_MEMBER_PARAM with type "1", "2" or "3". babyData backs the adapter, identity_staute
 * holds the chosen status until the server replies, and the adapter's hangPosition remembers the
 * baby awaiting deletion.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.adapter.CommonViewHolder;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.pin.BabyInfo;
import cn.valnovia.mamhao.domain.pin.BabyInfoList;
import cn.valnovia.mamhao.domain.pin.PersonalInfo;
import cn.valnovia.mamhao.fragment.HomePage;
import cn.valnovia.mamhao.utils.AppStutastoString;
import cn.valnovia.mamhao.utils.CircleBitmapDisplayer;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.utils.HttpResCallBack;
import cn.valnovia.mamhao.utils.MamStatus;
import cn.valnovia.mamhao.utils.ObjectIsEmpty;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.UploadOSSFile;
import cn.valnovia.mamhao.widget.ChooseBabyBirthdayView;
import cn.valnovia.mamhao.widget.ChooseMamPreView;
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.dateview.WheelUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class PersonalInfoActivity extends BaseActivity {
	// option is shared by all baby rows and rebuilt per row from the gender; option_mam holds the
	// avatar placeholder and is replaced by initImageLoaderFaile whenever the status changes.
	private DisplayImageOptions option,option_mam ;	
	private TextView tvNickName, tvCategory, tvCell,tv_pin_pre;
	private CircleImageView ivMaIcon;
	private ListView lvBabyInfo;
	// Created in initData over babyData, so it sees every change made to that list once
	// notifyDataSetChanged is called.
	private BabyInfoAdapter mAdapter;
	/**最大宝宝数量*/
	private static final int BABY_NUM_MAX = 10;
	
	private static final String PATH_PREFIX = "file://";
	/**待产日期*/
	private ChooseMamPreView mampre_view;
	private RelativeLayout rlay_pre,rlay_ma;
	/**
	 * 上传图片对话框
	 */
	private ProgressDialog progressdialog;
	// Made visible while the due-date picker is open; tapping it dismisses the picker.
	private View view_mask;
	// Used both for the picture picker and for the clipping screen, so onActivityResult tells the
	// two steps apart by resultCode.
	private static final int REQ_CODE_EDIT_PIC_MA = 0x00;
	private static final int REQ_CODE_EDIT_NAME_MA = 0x01;
	private static final int REQ_CODE_EDIT_INFO_BB = 0x05;
	// Request code of the confirmation dialog; its result carries the row position back.
	private static final int DEL_REQ_CONFIRM = 0x07;
	private UploadOSSFile upload;
	// Created on the main thread, so messages posted from the upload thread are handled on the UI
	// thread: 0x01 carries the clipped bitmap on to uploadHeadPic, and 0x02 shows the failure
	// toast.
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x01:
				uploadHeadPic((Bitmap) msg.obj);
				break;
			case 0x02:
				showToast(getString(R.string.update_headpic));
				break;
			default:
				break;
			}
		};
	};
	
	// Built on the first call to showDialog and reused afterwards.
	private Dialog dialogs = null;
	/** 用户选择的母婴状态 */
	private int identity_staute;
	// Fixed file name passed to ClipingActivity.saveFile for every clipped avatar.
	private String headPicName="";
	// The same instance is handed to the adapter, so backResults clears and refills it rather than
	// replacing it.
	private List<BabyInfo> babyData;

	@Override
	protected void initView() {
		// Binds the header and footer views; the baby list stays hidden until the first reply
		// passes backResults.
		setContentView(R.layout.activity_per_info);
		initTitleBar(getString(R.string.pin_title), Constant.DEFAULT_LEFT_BACK, "");
		upload = UploadOSSFile.getInstance(this);
		progressdialog = new ProgressDialog(this);
		progressdialog.setMessage(getString(R.string.uploadpic));
		option_mam = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pin_icon_ma)
				.showImageForEmptyUri(R.drawable.pin_icon_ma)
				.showImageOnFail(R.drawable.pin_icon_ma).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer()).build();

		lvBabyInfo = (ListView) findViewById(R.id.lv_bb_info);
		lvBabyInfo.setVisibility(View.GONE);
		View footerView = getLayoutInflater().inflate(R.layout.pin_lv_footer,
				null);
		View headerView = getLayoutInflater().inflate(R.layout.pin_lv_header,
				null);
		// Footer clicks go to processClick, where the add case is R.id.rlay_add.
		footerView.setOnClickListener(this);
		lvBabyInfo.addFooterView(footerView);
		// The header takes list position 0, so item positions in the click listener are one past
		// the babyData index.
		lvBabyInfo.addHeaderView(headerView);
		tvNickName = (TextView) headerView.findViewById(R.id.tv_pin_nick);
		ivMaIcon = (CircleImageView) headerView.findViewById(R.id.iv_pin_ma);
		tvCategory = (TextView) headerView.findViewById(R.id.tv_pin_category);
		tvCell = (TextView) headerView.findViewById(R.id.tv_pin_cel);
		rlay_ma = (RelativeLayout) headerView.findViewById(R.id.rlay_ma);
		// The due-date picker lives in the activity layout, not in the list header.
		mampre_view = (ChooseMamPreView) findViewById(R.id.mampre_view);
		rlay_pre = (RelativeLayout) headerView.findViewById(R.id.rlay_pre);
		tv_pin_pre = (TextView) headerView.findViewById(R.id.tv_pin_pre);
		rlay_pre.setOnClickListener(this);
		rlay_ma.setOnClickListener(this);
		headerView.findViewById(R.id.rlay_nick).setOnClickListener(this);
		headerView.findViewById(R.id.rlay_category).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Today's date is kept as a fallback in case computing the default picker date throws.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		Date date = WheelUtils.getEndDate(280);
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			// The year comes from a "yyyy" format and month/day from a Calendar, so the month is
			// zero-based, matching the fallback values.
			int y = Integer.valueOf(sdf.format(date));
			// 得到指定模范的时间
			Calendar cld = Calendar.getInstance();
			cld.setTime(date);
			int m = cld.get(Calendar.MONTH);
			int d = cld.get(Calendar.DATE);
			mampre_view.init(this, y, m, d);
		} catch (Exception e) {
			mampre_view.init(this, year, month, day);
		}

		view_mask = findViewById(R.id.view_mask);
		view_mask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mampre_view.isShow()) {
					mampre_view.dismiss();
				}
			}
		});

		mampre_view.setOnStatusListener(new MyonStatusListener());
		mampre_view.setOnClickDoneListener(new MyOnClickDoneListener());
		// Cached values are shown at once and overwritten when the member info reply arrives.
		tvNickName.setText(SharedPreference.getString(context, "memberName"));
		tvCell.setText(SharedPreference.getString(context, "phoneNum"));
		
		if(!TextUtils.isEmpty(SharedPreference.getString(this,"headPic"))){
			ImageLoader.getInstance().displayImage(SharedPreference.getString(this, "headPic"), ivMaIcon, option_mam);
		}
		
		
		
		babyData = new ArrayList<BabyInfo>();
		mAdapter = new BabyInfoAdapter(context, babyData,
				R.layout.pin_stub_baby_info);
		lvBabyInfo.setAdapter(mAdapter);
		lvBabyInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header; for a tap on the second baby, position 2 maps to index
				// 1. Any failure while building or starting the intent is swallowed.
				if (position != 0) {
					try {
						Intent intent = new Intent(PersonalInfoActivity.this,
								UpdateBabyInfoActitivity.class);
						intent.putExtra("babyInfo", (Serializable) mAdapter.getItem(position - 1));
						// The index lets the edit result (code 212) remove the old entry before
						// inserting the edited one.
						intent.putExtra("position", position - 1);
						startActivityForResult(intent, REQ_CODE_EDIT_INFO_BB);
					} catch (Exception e) {
					}
				}
			}
		});
		
		// 请求用户信息
		myHttpRequest.getRequestData(Constant.MEMBER_CENTER_INFO, paramsMap,
				PersonalInfo.class, this);

		// 请求宝宝列表
		myHttpRequest.getRequestData(Constant.GET_MEMBER_BABY, paramsMap,
				BabyInfoList.class, this);
	}

	// Keeps the mask's visibility in step with the picker's show and dismiss events.
	class MyonStatusListener implements
			ChooseBabyBirthdayView.onStatusListener {

		@Override
		public void onShow() {
			view_mask.setVisibility(View.VISIBLE);

		}

		@Override
		public void onDismiss() {
			view_mask.setVisibility(View.GONE);
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pin_bb:
		// Both ids lead to the avatar flow: picker, then clipping, then upload.
		case R.id.rlay_ma:
			changeIcon(REQ_CODE_EDIT_PIC_MA);
			break;

		case R.id.rlay_add:
			// With 10 babies already listed the add screen is not opened and a toast is shown;
			// list loaded from the server is not trimmed to this limit.
			if (babyData.size() < BABY_NUM_MAX) {
				startActivityForResult(new Intent(this,UpdateBabyInfoActitivity.class), REQ_CODE_EDIT_INFO_BB);
			} else {
				showToast(getString(R.string.outsize_babycount));
			}
			break;
		case R.id.rlay_nick:
			Intent it = new Intent(this, PinNameEditActivity.class);
			it.putExtra("type", 1);
			// The current nickname is passed so the edit screen can start from it.
			it.putExtra("name", tvNickName.getText());
			startActivityForResult(it, REQ_CODE_EDIT_NAME_MA);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.rlay_category:
			// Option 1 is labeled with state 2 and option 2 with state 1; DialogListener assigns
			// the same values, so the two must stay in this order.
			showDialog(
					getString(R.string.pin_cat_title),
					AppStutastoString.getMamState(2, PersonalInfoActivity.this),
					AppStutastoString.getMamState(1, PersonalInfoActivity.this),
					0);
			break;
		case R.id.rlay_pre:
			// The request for a new due date is sent later, from MyOnClickDoneListener.
			if (!mampre_view.isShow()) {
				mampre_view.show();
			}
			break;
		default:

			break;
		}
	}
	/**
	 * 修改图片
	 * @param requestCode
	 */
	private void changeIcon(int requestCode) {
		// The picker is limited to one picture and its result returns under the given request
		// code.
		startActivityForResult(new Intent(this,PickNativePics.class).putExtra("picsLimit", 1), requestCode);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	/**
	 * 删除宝宝信息
	 * @param position
	 */
	private void removeBabyInfo(int position) {
		// Only updates the local list; callers do any server or local-storage work.
		babyData.remove(position);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQ_CODE_EDIT_PIC_MA:// 上传头像返回
			if (data != null) {
				// Code 100 is the picker result: the first path is sent to ClipingActivity under
				// the same request code.
				if (resultCode == 100) {
					if (data.getStringArrayListExtra("photos") != null
							&& data.getStringArrayListExtra("photos").size() > 0) {
						startActivityForResult(new Intent(this, ClipingActivity.class).putExtra("path", 
								data.getStringArrayListExtra("photos").get(0)), REQ_CODE_EDIT_PIC_MA);
					}
				} else if (resultCode == 123) {
					// The progress dialog is shown before the background work; it is dismissed in
					// the upload callback on failure or in uploadHeadPic after the server reply.
					progressdialog.show();
					// Decoding, saving and uploading run off the main thread; UI updates return
					// through the handler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							byte[] bis = data.getByteArrayExtra("bitmap");
							// A null bitmap from undecodable bytes skips saving and upload.
							final Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
							if (bitmap != null) {
								try {
									headPicName = "clipingPic.jpg";
									// The saved file's absolute path is the only entry in the list
									// handed to doUploadFile.
									File file = ClipingActivity.saveFile(headPicName,bitmap ,PersonalInfoActivity.this);
									final String headPic = file.getAbsolutePath();
									ArrayList<String> headList = new ArrayList<String>();
									headList.add(headPic);
									upload.doUploadFile(headList,
											new HttpResCallBack() {
												@Override
												public <T> boolean backResults(T t) {
													if (t instanceof Boolean) {
														if ((Boolean) t) {
															Message msg = new Message();
															msg.obj = bitmap;
															msg.what = 0x01;
															handler.sendMessage(msg);
															// 进度框在头像提交完成后关闭
															return true;
														} else {
															Message msg = new Message();
															msg.what = 0x02;
															handler.sendMessage(msg);
														}
													}
													progressdialog.dismiss();
													return false;
												}
											}, 0);
								} catch (IOException e) {
									e.printStackTrace();
								}

							}
						}
					}).start();
				} else if (resultCode == 321) {
					// Code 321 from the clipping screen reopens the picker.
					changeIcon(REQ_CODE_EDIT_PIC_MA);
				}
			}
			break;
		case REQ_CODE_EDIT_NAME_MA:// 昵称返回
			// A non-empty name updates the label, is saved under "memberNickName" and is broadcast
			// on "SettingPage.Data" with action "SettingPage.Data.userName".
			if (resultCode == RESULT_OK) {
				String name = data.getStringExtra("name");
				if (!TextUtils.isEmpty(name)) {
					tvNickName.setText(name);
					SharedPreference.saveToSP(context, "memberNickName", name);
					Intent intent = new Intent("SettingPage.Data");
					intent.putExtra("action","SettingPage.Data.userName");
					intent.putExtra("name", name);
					sendBroadcast(intent);
				}
			}
			break;
		case REQ_CODE_EDIT_INFO_BB:
			// Code 121 is a newly added baby: it goes to the front of the list and is saved as the
			// BORN baby info, with HomePage.CHANGE_BABY raised.
			if (resultCode == 121) {
				BabyInfo babyInfo = (BabyInfo) data.getSerializableExtra("babyInfo");
				babyData.add(0, babyInfo);
				mAdapter.notifyDataSetChanged();
				HomePage.CHANGE_BABY = true;
				MamStatus.BORN.changeBabyMessage(true);
				MamStatus.BORN.saveInfo(babyInfo.getBabyGender() + "", babyInfo.getBabyBirthday(), babyInfo.getBabyNickName());
			} else if (resultCode == 212) {
				BabyInfo babyInfo = (BabyInfo) data.getSerializableExtra("babyInfo");
				// Code 212 is an edit: for list [A, B, C] with position 2 the result is [C', A,
				// B]; a missing position (-1) leaves the list untouched.
				int position = data.getIntExtra("position", -1);
				if (position != -1) {
					babyData.remove(position);
					babyData.add(0, babyInfo);
					mAdapter.notifyDataSetChanged();
					HomePage.CHANGE_BABY = true;
					MamStatus.BORN.changeBabyMessage(true);
					MamStatus.BORN.saveInfo(babyInfo.getBabyGender() + "",
							babyInfo.getBabyBirthday(),
							babyInfo.getBabyNickName());
				}
			}
			break;

		case DEL_REQ_CONFIRM:
			// Confirmation only sends the delete request and stores the position in hangPosition;
			// the row is removed when the BabyDeleteBean reply arrives in backResults.
			if (resultCode == RESULT_OK && data != null) {
				boolean res = data.getBooleanExtra("res", false);
				if (res) {
					Map<String, String> map_baby = new HashMap<String, String>();
					map_baby.put("babyId", mAdapter.getItem(data.getIntExtra("position", -1)).getBabyId());
					myHttpRequest.getRequestData(Constant.DELETE_MEMBER_BABY, map_baby, UpdateBabyInfoActitivity.BabyDeleteBean.class, this);
					mAdapter.setHangPosition(data.getIntExtra("position", -1));
				}
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 删除小孩
	 * @param pos
	 */
	private void showRemoveDialog(int pos) {
		// The position travels through the dialog and comes back in its result; values are title,
		// confirm and cancel texts in that order.
		Intent it = new Intent(context, CommonSimpleDialog.class);
		it.putExtra("position", pos);
		it.putExtra("values", new String[] { getString(R.string.pin_dialog_title), getString(R.string.pin_dialog_confirm), getString(R.string.pin_dialog_cancel) });
		startActivityForResult(it, DEL_REQ_CONFIRM);
	}

	@Override
	protected void reQueryHttp() {
		// Repeats the same two requests made in initData.
		super.reQueryHttp();
		// 请求用户信息
		myHttpRequest.getRequestData(Constant.MEMBER_CENTER_INFO, paramsMap, PersonalInfo.class, this);

		// 请求宝宝列表
		myHttpRequest.getRequestData(Constant.GET_MEMBER_BABY, paramsMap, BabyInfoList.class, this);
	}

	/** 处理回调结果和不同的对象 */
	@Override
	public <T> boolean backResults(T t) {
		// The base class decides whether the reply is usable; a false result stops all handling
		// here.
		if (!super.backResults(t)) {
			return false;
		}
		// The first accepted reply makes the list visible.
		if (lvBabyInfo != null) {
			lvBabyInfo.setVisibility(View.VISIBLE);
		}

		if (t instanceof PersonalInfo) {
			PersonalInfo personalInfo = (PersonalInfo) t;
			if(personalInfo!=null){
				initDate(personalInfo);
			}
			
		} else if (t instanceof String) {// 状态切换
			// A String reply here comes from the status switch in DialogListener; the due-date
			// reply has its own callback. Empty means a network error, and "no_data" is ignored
			// silently.
			String res = (String) t;
			if (TextUtils.isEmpty(res)) {
				showToast(getString(R.string.error_net));
				return false;
			}
			if (res.equals("no_data")) {
				return false;
			}
			handleSimpleHttpRes(res, getString(R.string.update_success), null);
			// Label and placeholder follow identity_staute, and the avatar is redisplayed from the
			// saved URL so the new placeholder applies.
			tvCategory.setText(AppStutastoString.getMamState(identity_staute,PersonalInfoActivity.this));
			initImageLoaderFaile(identity_staute);
			ImageLoader.getInstance().displayImage(SharedPreference.getString(context, "headPic"), ivMaIcon, option_mam);
			// Status 1 shows the due-date row; otherwise the first listed baby is saved as BORN
			// info, or the BORN data is cleared when the list is empty.
			if (identity_staute == 1) {
				rlay_pre.setVisibility(View.VISIBLE);// 显示待产日期。
			} else {
				MamStatus.BORN.changeBabyMessage(true);
				HomePage.CHANGE_BABY = true;
				/* 再取一个宝宝信息放在 HomePage */
				/* 如果列表中没有数据，则不再存储信息 */
				if (mAdapter.getCount() > 0) {
					BabyInfo babyInfo = mAdapter.getItem(0);
					MamStatus.BORN.saveInfo(babyInfo.getBabyGender() + "",
							babyInfo.getBabyBirthday(),
							babyInfo.getBabyNickName());
				} else {
					MamStatus.clearMamData(MamStatus.BORN.value);
				}
				rlay_pre.setVisibility(View.GONE);
			}
		} else if (t instanceof BabyInfoList) {
			// A null list leaves the current entries in place.
			if (((BabyInfoList) t).getBabylist() == null) {
				return false;
			}
			if (babyData != null) {
				babyData.clear();
			} else {
				babyData = new ArrayList<BabyInfo>();
			}
			babyData.addAll(((BabyInfoList) t).getBabylist());
			mAdapter.notifyDataSetChanged();
		} else if (t instanceof UpdateBabyInfoActitivity.BabyDeleteBean) {
			// Removes the row recorded by DEL_REQ_CONFIRM, then updates locally saved baby data
			// from what is left.
			removeBabyInfo(mAdapter.getHangPosition());
			mAdapter.notifyDataSetChanged();
			HomePage.CHANGE_BABY = true;
			/* 更新本地宝宝数据 */
			changeBabyData(mAdapter.getHangPosition());
		}
		return true;
	}

	/**
	 *  删除宝宝后更新本地保存的宝宝信息
	 * @param position
	 */
	private void changeBabyData(int position) {
		// Acts only when the locally saved status is BORN; with three babies left it saves the one
		// at index 2, and with none it clears the BORN data.
		MamStatus mamStatus = MamStatus.getLocaMamStutas(this);
		if (mamStatus == MamStatus.BORN) {// 如果是宝宝
			// 如果刚好是第一个宝宝（一个或者多个），则取最早
			if (mAdapter.getCount() > 0) {
				// 再次保存最早的一条信息
				MamStatus.BORN.changeBabyMessage(true);
				HomePage.CHANGE_BABY = true;
				BabyInfo babyInfo = mAdapter.getItem(mAdapter.getCount() - 1);
				MamStatus.BORN.saveInfo(babyInfo.getBabyGender() + "",babyInfo.getBabyBirthday(), babyInfo.getBabyNickName());
			} else {
				// 直接清空
				MamStatus.clearMamData(MamStatus.BORN.value);
			}
		}
	}

	/**
	 * 初始化孕妇
	 * @param date
	 */
	private void initDate(PersonalInfo date) {
		// Every field below is read from the object ObjectIsEmpty.isEmpty returns, not from the
		// argument.
		PersonalInfo date1 = (PersonalInfo) ObjectIsEmpty.isEmpty(date, PersonalInfo.class);

		// 头像
		SharedPreference.saveToSP(this, "headPic", date1.getHeadPic());
		// Options are rebuilt before display so the placeholder matches the status.
		initImageLoaderFaile(date1.getStatus());
		ImageLoader.getInstance().displayImage(date1.getHeadPic(), ivMaIcon, option_mam);
		// 昵称
		tvNickName.setText(date1.getNickName());
		// 类别
		tvCategory.setText(AppStutastoString.getMamState(date1.getStatus(),PersonalInfoActivity.this));
		// Stored so later status replies label the screen with the server's value.
		identity_staute = date1.getStatus();

		if (date1.getStatus() == 1) {
			// The due date is parsed as "yyyy-MM-dd" to position the picker; a parse failure
			// leaves the picker at the date set in initData.
			tv_pin_pre.setText(date1.getMemberDueDate());
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date da = sdf.parse(date1.getMemberDueDate());
				// 得到指定模范的时间
				Calendar cal = Calendar.getInstance();
				cal.setTime(da);
				mampre_view.init(this, cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
			} catch (Exception e) {
			}
			rlay_pre.setVisibility(View.VISIBLE);
			MamStatus.PREGNANT.changeBabyMessage(true);
			HomePage.CHANGE_BABY = true;
			// The saved due date is the trimmed label text set just above.
			MamStatus.PREGNANT.saveInfo(tv_pin_pre.getText().toString().trim());
		} else {
			rlay_pre.setVisibility(View.GONE);
		}
		tvCell.setText(date1.getPhone());
	}

	/** dialog */
	private void showDialog(String title, final String btn1, final String btn2,
			int position) {
		// The first call inflates bottom_dialog, builds the Dialog, binds its views and listener,
		// and shows it; later calls just show it again.
		if (dialogs == null) {
			View view = getLayoutInflater().inflate(R.layout.bottom_dialog,null);
			dialogs = new Dialog(PersonalInfoActivity.this,R.style.transparentFrameWindowStyle);
			dialogs.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = dialogs.getWindow();
			// 设置显示动画
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// The window is placed with x at 0 and y at the display height, at full width and
			// wrapped height.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			// 宽度全屏
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_option1 = (TextView) view.findViewById(R.id.tv_option1);
			tv_option2 = (TextView) view.findViewById(R.id.tv_option2);
			tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			DialogListener dialogListener = new DialogListener();
			tv_option1.setOnClickListener(dialogListener);
			tv_option2.setOnClickListener(dialogListener);
			tv_cancel.setOnClickListener(dialogListener);
			// 设置显示位置
			dialogs.onWindowAttributesChanged(wl);
			// 点击对话框外部时关闭
			dialogs.setCanceledOnTouchOutside(true);
			dialogs.show();
		} else {
			dialogs.show();
		}
		// Texts are set on every call, after show, so a reused dialog gets the new title and
		// options.
		tv_title.setText(title);
		tv_option1.setText(btn1);
		tv_option2.setText(btn2);
	}

	// Option 1 sets status 2 and sends type "1" with value "2" at once, with the reply handled in
	// backResults; option 2 sets status 1 and only opens the picker, deferring the request until a
	// date is chosen.
	class DialogListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_option1:
				/* 切换母婴状态 */
				identity_staute = 2;
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId", memberId);
				map.put("type", "1");
				map.put("value", "2");
				myHttpRequest.getRequestData(
						Constant.UPDATE_MEMBER_PARAM, map, String.class,
						PersonalInfoActivity.this);
				dialogs.dismiss();
				break;
			case R.id.tv_option2:
				identity_staute = 1;// 指定怀孕状态
				mampre_view.show();
				dialogs.dismiss();

				break;
			case R.id.tv_cancel:
				dialogs.dismiss();
				break;
			default:
				break;
			}
		}
	}

	// Bound once in showDialog's first call and reused by later calls.
	TextView tv_title, tv_cancel, tv_option1, tv_option2;

	// Handles the picker's done action, but only for a ChooseMamPreView.
	class MyOnClickDoneListener implements
			ChooseBabyBirthdayView.OnClickDoneListener {
		@Override
		public void onClickdoActionListener(View v, final String bobyString,
				View view) {
			if (view instanceof ChooseMamPreView) {
				String date = "";
				// An empty selection falls back to DateUtils.getDate(); if that is empty too, date
				// stays "" and the label is unchanged, though the request is still sent.
				if (TextUtils.isEmpty(bobyString)) {
					if (!TextUtils.isEmpty(DateUtils.getDate())) {
						date = DateUtils.getDate();
						tv_pin_pre.setText(DateUtils.getDate());
					}
				} else {
					if (!TextUtils.isEmpty(bobyString)) {
						date = bobyString;
						tv_pin_pre.setText(bobyString);
					}
				}
				((ChooseMamPreView) view).dismiss();
				Map<String, String> map = new HashMap<String, String>();
				// Type "2" with the chosen date; the reply goes to the callback below instead of
				// backResults.
				map.put("type", "2");
				map.put("value", date);
				myHttpRequest.getRequestData(
						Constant.UPDATE_MEMBER_PARAM, map, String.class,
						new HttpResCallBack() {
							@Override
							public <T> boolean backResults(T t) {
								// Same empty and "no_data" checks as backResults; on success the
								// label and placeholder follow identity_staute, and status 1 saves
								// the due-date text as PREGNANT info. Every path returns false.
								if (t instanceof String) {
									String res = (String) t;
									if (TextUtils.isEmpty(res)) {
										showToast(getString(R.string.error_net));
										return false;
									}
									if (res.equals("no_data")) {
										return false;
									}
									handleSimpleHttpRes(res,
											getString(R.string.update_success),
											null);
									tvCategory.setText(AppStutastoString.getMamState(identity_staute,PersonalInfoActivity.this));
									initImageLoaderFaile(identity_staute);
									ImageLoader.getInstance().displayImage(SharedPreference.getString(context, "headPic"), ivMaIcon, option_mam);
									if (identity_staute == 1) {
										MamStatus.PREGNANT.changeBabyMessage(true);
										HomePage.CHANGE_BABY = true;
										MamStatus.PREGNANT.saveInfo(tv_pin_pre.getText().toString().trim());
										rlay_pre.setVisibility(View.VISIBLE);
										
									} else {
										rlay_pre.setVisibility(View.GONE);
									}
								}
								return false;
							}
						});
			}
		}
	}

	/**
	 * 初始化图片
	 */
	private void initImageLoaderFaile(final int identity_staute) {
		// Picks the placeholder drawable by status (1 pregnantmam, 2 mam, anything else
		// pin_icon_ma); all other options are the same, and the result replaces option_mam for
		// later displayImage calls.
		if (identity_staute == 1) {
			option_mam = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pregnantmam)
					.showImageForEmptyUri(R.drawable.pregnantmam)
					.showImageOnFail(R.drawable.pregnantmam).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new CircleBitmapDisplayer()).build();

		} else if (identity_staute == 2) {
			option_mam = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mam)
					.showImageForEmptyUri(R.drawable.mam)
					.showImageOnFail(R.drawable.mam).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new CircleBitmapDisplayer()).build();
		} else {
			option_mam = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pin_icon_ma)
					.showImageForEmptyUri(R.drawable.pin_icon_ma)
					.showImageOnFail(R.drawable.pin_icon_ma).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new CircleBitmapDisplayer()).build();
		}
	}

	// Reply type of the avatar update request; headPic holds the URL saved after a valid reply.
	class HeadPic {
		public String success_code = "", msg = "", headPic = "";

		/**
		 * True only when success_code equals "200"; a null code gives false.
		 */
		public boolean isVail() {
			if (success_code == null) {
				return false;
			}
			return success_code.equals("200") ? true : false;
		}
	}

	/**
	 * 上传头像
	 * @param bitmap
	 */
	private void uploadHeadPic(final Bitmap bitmap) {
		// The value sent is the static UploadOSSFile.imgNames, cleared right after it is read and
		// again at the end of the callback.
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", memberId);
		map.put("type", "3");
		map.put("value", UploadOSSFile.imgNames);
		UploadOSSFile.imgNames="";
		myHttpRequest.getRequestData(Constant.UPDATE_MEMBER_PARAM, map, HeadPic.class, new HttpResCallBack() {
			@Override
			public <T> boolean backResults(T t) {
				// A valid reply sets the clipped bitmap, saves the returned URL and broadcasts it
				// as "path" on "SettingPage.Data", all via runOnUiThread; other replies show the
				// failure toast.
				if (t instanceof HeadPic) {
					final HeadPic res = (HeadPic) t;
					if (res == null) {
						showToast(getString(R.string.update_headpic));
						return false;
					} else {
						if (res.isVail()) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ivMaIcon.setImageBitmap(bitmap);
									SharedPreference.saveToSP(PersonalInfoActivity.this, "headPic", res.headPic);
									// 发送广播更改设置中的用户头像
									Intent intent = new Intent("SettingPage.Data");
									intent.putExtra("action","SettingPage.Data.userName");
									intent.putExtra("path", res.headPic);
									sendBroadcast(intent);
								}
							});
						} else {// 上传失败
							showToast(getString(R.string.update_headpic));
						}
					}
				} else {
					if (t instanceof String) {
						showToast(getString(R.string.update_headpic));
					}
				}
				UploadOSSFile.imgNames="";
				// Closes the dialog that was left open by the upload step.
				progressdialog.dismiss();
				return false;
			}
		});
	}

	/**
	 * 宝宝列表适配器
	 *
	 */
	private final class BabyInfoAdapter extends CommonAdapter<BabyInfo> implements View.OnClickListener{

		/** 待删除宝宝的位置 */
		private int hangPosition = 0;

		public BabyInfoAdapter(Context context, List<BabyInfo> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		/**
		 * Set when deletion is confirmed and read when the delete reply arrives.
		 */
		public int getHangPosition() {
			return hangPosition;
		}

		public void setHangPosition(int hangPosition) {
			this.hangPosition = hangPosition;
		}

		/**
		 * Fills one baby row; the birthday shows only the text before the first space, so a value
		 * holding date and time shows only the date part.
		 */
		public void convert(CommonViewHolder holder, BabyInfo itemData, int position,
				ViewGroup parent) {
			holder.setText(R.id.tv_pin_nick, itemData.getBabyNickName());
			holder.setText(R.id.tv_pin_gender, AppStutastoString.getBabySex(itemData.getBabyGender(),PersonalInfoActivity.this));
			String babyBirthday = "";
			try {
				babyBirthday = itemData.getBabyBirthday().split(" ")[0];
			} catch (Exception e) {
			}
			if (!TextUtils.isEmpty(babyBirthday)) {
				holder.setText(R.id.tv_pin_bod, itemData.getBabyBirthday().split(" ")[0]);
			}

			CircleImageView image = (CircleImageView) holder.getView(R.id.iv_pin_bb);
			// The adapter itself handles the delete icon; the tag holds the adapter position,
			// which is the babyData index without the header offset.
			holder.getView(R.id.iv_pin_del).setOnClickListener(this);
			holder.getView(R.id.iv_pin_del).setTag(position);

			// The image is set only when isChange is set; gender 0, 1 and 2 pick pin_icon_bb,
			// baby_boy and baby_girl as both the immediate image and the placeholder.
			if (itemData.isChange) {
				switch (itemData.getBabyGender()) {
				case 0:
					image.setImageResource(R.drawable.pin_icon_bb);
					option = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pin_icon_bb)
							.showImageForEmptyUri(R.drawable.pin_icon_bb)
							.showImageOnFail(R.drawable.pin_icon_bb)
							.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.displayer(new CircleBitmapDisplayer()).build();
					break;
				case 1:
					image.setImageResource(R.drawable.baby_boy);
					
					option = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.baby_boy)
							.showImageForEmptyUri(R.drawable.baby_boy)
							.showImageOnFail(R.drawable.baby_boy)
							.cacheInMemory(true).cacheOnDisk(true)
							.considerExifParams(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.displayer(new CircleBitmapDisplayer()).build();
					break;

				case 2:
					image.setImageResource(R.drawable.baby_girl);
					option = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.baby_girl)
							.showImageForEmptyUri(R.drawable.baby_girl)
							.showImageOnFail(R.drawable.baby_girl)
							.cacheInMemory(true).cacheOnDisk(true)
							.considerExifParams(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.displayer(new CircleBitmapDisplayer()).build();
					break;
				default:
					break;
				}
				// Displays the baby's image URL using the shared option field.
				ImageLoader.getInstance().displayImage(itemData.getBabyImg(),image, option);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_pin_del:
				// Opens the confirmation dialog for the tagged row.
				showRemoveDialog((Integer) v.getTag());
				break;
			}
		}
	}
}
