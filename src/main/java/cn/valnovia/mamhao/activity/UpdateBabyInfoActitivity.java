/*
 * Lets the user create a new baby profile or edit an existing one: nickname, gender, birthday and
 * head picture, and then save it to the server. initData decides the mode: if the launching intent
 * carries a "babyInfo" extra, the form is filled from it and the save uses the change endpoint;
 * otherwise an empty BabyInfo is created and the save uses the add endpoint. A picked picture goes
 * through PickNativePics, then ClipingActivity, then a background upload. Its outcome reaches the
 * UI thread through the handler, which sets isHasHeadPic so the save can send the uploaded file
 * name. The server reply arrives in backResults, which returns the updated BabyInfo to the caller
 * through a result code and finishes.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.pin.BabyInfo;
import cn.valnovia.mamhao.utils.AppStutastoString;
import cn.valnovia.mamhao.utils.CircleBitmapDisplayer;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.HttpResCallBack;
import cn.valnovia.mamhao.utils.LogUtil;
import cn.valnovia.mamhao.utils.MamStatus;
import cn.valnovia.mamhao.utils.ObjectAnalyzer;
import cn.valnovia.mamhao.utils.UploadOSSFile;
import cn.valnovia.mamhao.widget.ChooseBabyBirthdayView;
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.MyEditText;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 新增和编辑宝宝信息界面
 */
public class UpdateBabyInfoActitivity extends BaseActivity {
	/**
	 * Result codes handed to setResult so the calling screen can tell an added baby from an
	 * updated one; only UPDATE_SUCCESS also carries the list position.
	 */
	public static final int ADD_SUCCESS = 121;
	public static final int UPDATE_SUCCESS = 212;
	/**
	 * Used for both the picture picker and the cropper, so both results land in the same branch of
	 * onActivityResult and are told apart by resultCode.
	 */
	private static final int REQUEST_CODE  = 3;
	private int state=0;//0代表新增  1 代表修改
	private BabyInfo babyInfo;
	/**
	 * List position passed in by the caller, read from the intent with a default of 0, and sent
	 * back unchanged with UPDATE_SUCCESS.
	 */
	private int position = 0;
	private CircleImageView iv_pin_baby;
	private TextView tv_baby_sex,tv_baby_date;
	private MyEditText et_baby_update_name;
	private UploadOSSFile upload;
	private InputMethodManager manager;
	private DisplayImageOptions option;
	private ProgressDialog progressdialog;
	private boolean isHasHeadPic = false;//是否成功上传生成新的头像，成功为true
	private String headPicName;//上传成功后保存的数据库的头像地址
	/**
	 * Set when a save request is sent and cleared in backResults, so repeated taps on save send
	 * only one request at a time.
	 */
	private boolean isSaveing;
	private Timer timer = null;
	private ChooseBabyBirthdayView choosebaby_view;// 自定义的宝宝生日选择器
	private View view_mask;
	
	private Dialog dialogs = null;
	TextView tv_title;
	TextView tv_option1;
	TextView tv_option2;
	TextView tv_cancel;
	
	/**
	 * Runs on the thread that created the activity, so the upload callback, which runs off the UI
	 * thread, posts here to touch views: what 1 carries the cropped bitmap after a successful
	 * upload, what 2 reports a failed upload.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Only this path sets the flag to true, so a save uses UploadOSSFile.imgNames only
				// after the upload has succeeded.
				isHasHeadPic = true;
				iv_pin_baby.setImageBitmap((Bitmap) msg.obj);
				progressdialog.dismiss();
				break;
			case 2:
				showToast(getString(R.string.update_headpic));
			default:
				break;
			}
		}
	};
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_updatebabyinfo);
		progressdialog =  new ProgressDialog(this);
		progressdialog.setMessage(getString(R.string.uploadpic));
		initTitleBar(getString(R.string.babytitle),Constant.DEFAULT_LEFT_BACK,getString(R.string.save));
		upload = UploadOSSFile.getInstance(this);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		iv_pin_baby = (CircleImageView) findViewById(R.id.iv_pin_baby);
		tv_baby_sex = (TextView) findViewById(R.id.tv_baby_sex);
		tv_baby_date = (TextView) findViewById(R.id.tv_baby_date);
		et_baby_update_name = (MyEditText) findViewById(R.id.et_baby_update_name);
		// Caps the nickname at 16 characters by cutting the excess just before the cursor; for
		// example, typing at the end until the text is 18 characters long with the cursor at 18
		// gives lengh 2 and delete(16, 18), which leaves 16 characters.
		et_baby_update_name.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				 temp = s;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				 if(s.toString().length()!=0){
					 selectionStart = et_baby_update_name.getSelectionStart();
		             selectionEnd = et_baby_update_name.getSelectionEnd();
		             int lengh = s.toString().length()-16;
		             if (temp.length() > 16) {
		                 showToast(getString(R.string.text_length));
		                 s.delete(selectionStart-lengh, selectionEnd);
		                 // Resetting the text moves the cursor to the start, so the next line puts
		                 // it back at the end.
		                 et_baby_update_name.setText(s);
		                 et_baby_update_name.setSelection(et_baby_update_name.getText().toString().length());
		             }
				 }
			}
		});
		findViewById(R.id.rela_babyupdate_birthday).setOnClickListener(this);
		findViewById(R.id.rela_babyupdate_sex).setOnClickListener(this);
		iv_pin_baby.setOnClickListener(this);
		choosebaby_view = (ChooseBabyBirthdayView) findViewById(R.id.choosebaby_view);

		// Default circular placeholder options; initBabyInfo replaces them with a gender-specific
		// placeholder when editing.
		option = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.pin_icon_ma)
					.showImageForEmptyUri(R.drawable.pin_icon_ma)
					.showImageOnFail(R.drawable.pin_icon_ma)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new CircleBitmapDisplayer())
					.build();
		
		//延时0.2s弹出软键盘
		timer=new Timer();
		// Delays the keyboard by 200 ms, presumably so the view is laid out first; the task
		// cancels and clears the timer after its single run.
		timer.schedule(new TimerTask() {
				@Override
				public void run() {
					showSoftInputFromWindow(et_baby_update_name);
					if(timer!=null){
						timer.cancel();
						timer = null;
						System.gc();
					}
				}
			}, 200);
	}
	
	/** 显示软键盘 */
	private void showSoftInputFromWindow(EditText editText) {
		InputMethodManager m = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		m.showSoftInput(editText, 0);
	}	
	
	/**
	 * Fills the form from a stored profile. The birthday's part before the first space is shown,
	 * then split on "-" into year, month and day for the picker. The month is reduced by one to
	 * match the zero-based Calendar.MONTH value that initData passes. A parse failure is only
	 * logged, and the picker keeps today's date.
	 */
	private void initBabyInfo(BabyInfo babyInfo) {
		
		if (!TextUtils.isEmpty(babyInfo.getBabyBirthday())) {
			try {
				tv_baby_date.setText(babyInfo.getBabyBirthday().split(" ")[0]);
				String[] dates = babyInfo.getBabyBirthday().split(" ")[0]
						.split("-");
				choosebaby_view.init(UpdateBabyInfoActitivity.this,
						Integer.valueOf(dates[0]),
						Integer.valueOf(dates[1]) - 1,
						Integer.valueOf(dates[2]));
			} catch (Exception e) {
				LogUtil.d("UpdateBabyInfoActitivity---->initBabyInfo  113line ", e.getMessage());
			}

		}

		tv_baby_sex.setText(AppStutastoString.getBabySex(babyInfo.getBabyGender(), this));
		// Gender 0, 1 and 2 choose the neutral, boy or girl placeholder; any other value keeps the
		// options built in initView.
		switch (babyInfo.getBabyGender()) {
			case 0://不选择显示默认图片
				option = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.pin_icon_bb)
						.showImageForEmptyUri(R.drawable.pin_icon_bb)
						.showImageOnFail(R.drawable.pin_icon_bb)
						.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new CircleBitmapDisplayer())
						.build();
				break;
			case 1://男显示男宝宝图片
				option = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.baby_boy)
						.showImageForEmptyUri(R.drawable.baby_boy)
						.showImageOnFail(R.drawable.baby_boy)
						.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new CircleBitmapDisplayer())
						.build();
				break;
			case 2://女显示女宝宝图片
				option = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.baby_girl)
						.showImageForEmptyUri(R.drawable.baby_girl)
						.showImageOnFail(R.drawable.baby_girl)
						.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new CircleBitmapDisplayer())
						.build();
				break;

			default:
				break;
		}
		// The placeholder from the options is shown while loading, when the URL is empty, or when
		// loading fails.
		ImageLoader.getInstance().displayImage(babyInfo.getBabyImg(), iv_pin_baby, option);
		if (!TextUtils.isEmpty(babyInfo.getBabyNickName())) {
			et_baby_update_name.setText(babyInfo.getBabyNickName());
		}

	}

	@Override
	protected void initData() {
		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Starts the picker at today's date; when editing, initBabyInfo runs later in this method
		// and re-inits it with the stored birthday.
		choosebaby_view.init(UpdateBabyInfoActitivity.this, year, month, day);

		view_mask = findViewById(R.id.view_mask);
		/*
		 * 点击遮罩关闭生日选择器
		 */
		view_mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (choosebaby_view.isShow()) {
					choosebaby_view.dismiss();
				}
			}
		});

		/*
		 * 时间选择器的监听
		 */

		choosebaby_view.setOnStatusListener(new ChooseBabyBirthdayView.onStatusListener() {

			@Override
			public void onShow() {
				// The mask is visible only while the picker is showing, so that a tap outside the
				// picker closes it.
				view_mask.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDismiss() {
				view_mask.setVisibility(View.GONE);
			}

		});
		/*
		 * 完成按钮的监听
		 */
		choosebaby_view.setOnClickDoneListener(new ChooseBabyBirthdayView.OnClickDoneListener() {

			@Override
			public void onClickdoActionListener(View v, String bobyString,
					View groupview) {
				// When isInit reports true, today's date is filled in only if no birthday is set
				// yet, so an existing birthday is kept; otherwise the string chosen in the picker
				// is stored and shown.
				if(choosebaby_view.isInit()){
					if(TextUtils.isEmpty(babyInfo.getBabyBirthday())){
						babyInfo.setBabyBirthday(getDate());
						if(!TextUtils.isEmpty(getDate())) {
							tv_baby_date.setText(getDate());
						}
					}
					
				}else{
					babyInfo.setBabyBirthday(bobyString);
					if(!TextUtils.isEmpty(bobyString)) {
						tv_baby_date.setText(bobyString);
					}
				}
				
				choosebaby_view.dismiss();
			}
		});
		
		// state becomes 1 here, but it falls back to 0 below whenever no "babyInfo" extra was
		// supplied, so edit mode depends on the extra being present.
		if (getIntent() != null) {
			state = 1;
			babyInfo = (BabyInfo) getIntent().getSerializableExtra("babyInfo");
			position = getIntent().getIntExtra("position", 0);
			if (babyInfo != null) {
				try {
					// Keeps only the file name after the last "/" of the image URL, e.g.
					// "a/b/c.jpg" gives "c.jpg"; a failure is ignored and headPicName stays unset.
					if (!TextUtils.isEmpty(babyInfo.getBabyImg()))
						headPicName = babyInfo.getBabyImg().substring(
								babyInfo.getBabyImg()
										.lastIndexOf("/") + 1);
				} catch (Exception e) {
				}
				initBabyInfo(babyInfo);
			}

		}

		if (babyInfo == null) {
			state = 0;
			babyInfo = new BabyInfo();
		}
		
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_right:// 点击保存按钮
			// checkData returns true when a field is invalid, so a request is sent only when the
			// form is valid and no save is already pending.
			if(!checkData() && !isSaveing) {
				isSaveing = true;
			
				babyInfo.setBabyNickName(et_baby_update_name.getText().toString());
				babyInfo.setBabyBirthday(babyInfo.getBabyBirthday());
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("babyNickName", babyInfo.getBabyNickName());
				map.put("babyGender", babyInfo.getBabyGender()+"");
				map.put("babyBirthday", babyInfo.getBabyBirthday());
				
				// A newly uploaded picture takes priority over the existing one. Otherwise the
				// file name of the current image URL is sent, and no babyImg key is sent at all
				// when there is no image.
				if(isHasHeadPic){
					babyInfo.isChange = true;
					//如果换了头像图片(上传成功)要取上传后的文件名
					headPicName = UploadOSSFile.imgNames;
					map.put("babyImg", headPicName);
				}else if(!TextUtils.isEmpty(babyInfo.getBabyImg())){
					try {
						babyInfo.isChange = false;
						map.put("babyImg", babyInfo.getBabyImg()
								.substring(babyInfo.getBabyImg().lastIndexOf("/") + 1));
					} catch (Exception e) {
					}
				}
				// Edits add babyId and call the change endpoint; new profiles call the add
				// endpoint. The reply comes back through backResults with BabyUploadBean as its
				// type.
				if(state == 1){//修改宝宝信息
					map.put("babyId", babyInfo.getBabyId()+"");
					myHttpRequest.getRequestData(Constant.CHANGE_MEMBER_BABY, map,BabyUploadBean.class,this);
				}else{
					myHttpRequest.getRequestData(Constant.ADD_MEMBER_BABY, map,BabyUploadBean.class,this);
				}
			}
			
			break;
		case R.id.iv_baby_update_close://点击编辑宝宝名称框的删除按钮
			et_baby_update_name.setText("");
			break;
		case R.id.rela_babyupdate_birthday:
			closeInputWindows();
			if(!choosebaby_view.isShow())
				choosebaby_view.show();
			
			break;
		case R.id.rela_babyupdate_sex:
			
			// Options 1 and 2 map to gender codes 1 and 2 in DialogListener.
			showDialog(getString(R.string.pin_gender_title), AppStutastoString.getBabySex(1, this),AppStutastoString.getBabySex(2, this));
			
			break;
		case R.id.iv_pin_baby:
			changeIcon();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, with one toast each: empty name,
	 * the literal text "null", then sex or birthday still showing the not-chosen placeholder.
	 * Returns true when there is an error.
	 */
	private boolean checkData() {
		
		boolean hasError = true;
		
		if (TextUtils.isEmpty(et_baby_update_name.getText().toString().trim())) {
			showToast(getString(R.string.input_babyname));
		} else
		//防止解析时为null
			if(et_baby_update_name.getText().toString().trim().equals("null")){
				showToast("请您不要输入特殊字符");
		}else if (getString(R.string.pin_cat_nochoose).equals(tv_baby_sex.getText().toString().trim())) {
			showToast(getString(R.string.input_babysex));
		} else if (getString(R.string.pin_cat_nochoose).equals(tv_baby_date.getText().toString().trim())) {
			showToast(getString(R.string.input_babydate));
		} else {
			hasError = false;
		}
		
		return hasError;
	}


	/**
	 * 
	 * @param title = 标题
	 * @param t = 男
	 * @param y = 女
	 */
	private void showDialog(String title,String t,String y){
		// The dialog and its views are built once and reused; only the title and option texts are
		// reset on each call, below.
		if(dialogs == null){
			View view = getLayoutInflater().inflate(R.layout.bottom_dialog, null);
			dialogs = new Dialog(this,R.style.transparentFrameWindowStyle);
			dialogs.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
			
			Window window = dialogs.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			android.view.WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// Setting y to the full display height pushes the window to the bottom edge, so it
			// opens as a bottom sheet.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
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
			//设置显示位置
			dialogs.onWindowAttributesChanged(wl);
			//设置点击外围解散
			dialogs.setCanceledOnTouchOutside(true);
			dialogs.show();
		}else{
			dialogs.show();
		}
		
		tv_title.setText(title);
		tv_option1.setText(t);
		tv_option2.setText(y);

	}
	/**
	 * <h1>描述</h1>选择图片点击一系列事件
	 */
	private void changeIcon() {
		// Limits the picker to a single picture; its result comes back to onActivityResult with
		// code 100.
		startActivityForResult(new Intent(this,PickNativePics.class).putExtra("picsLimit", 1), REQUEST_CODE);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> boolean backResults(T t) {
		boolean result = false;
		isSaveing = false;
		if(super.backResults(t)) {

			if(t instanceof BabyUploadBean){
			
				Intent intent = new Intent();
				// New profiles take their id and image URL from the server; edits keep their id
				// and also return the position so the caller can replace that entry.
				if(state == 0){
					handleSimpleHttpRes(((BabyUploadBean)t).toString(), getString(R.string.add_baby_success) , null);
					babyInfo.setBabyId(((BabyUploadBean)t).babyId);
					babyInfo.setBabyImg(((BabyUploadBean)t).babyHeadPic);
					intent.putExtra("babyInfo", babyInfo);
					setResult(ADD_SUCCESS,intent);
				}else{
					handleSimpleHttpRes(((BabyNetBean)t).toString(), getString(R.string.update_success) , null);
					babyInfo.setBabyImg(((BabyUploadBean)t).babyHeadPic);
					intent.putExtra("babyInfo", babyInfo);
					intent.putExtra("position", position);
					setResult(UPDATE_SUCCESS,intent);
				}
				
				
				// Stores gender, birthday and nickname in MamStatus.BORN, then clears the shared
				// uploaded-name field so a later screen does not reuse this upload.
				MamStatus.BORN.saveInfo(babyInfo.getBabyGender()+"", babyInfo.getBabyBirthday(),babyInfo.getBabyNickName());
				UploadOSSFile.imgNames = "";
				finish();
			}else if(t instanceof String){
				showToast(getString(R.string.error_net));
			}
			result = true;
		}
		return result;
	}

	/**
	 * <h1>描述</h1>选择图片返回后的事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_CODE == requestCode) {
			switch (resultCode) {
			// A picked photo path is handed to ClipingActivity under the same request code, so the
			// cropped result comes back here as 123.
			case 100://选择图片
				if(data.getStringArrayListExtra("photos") != null && data.getStringArrayListExtra("photos").size() > 0){
					startActivityForResult(new Intent(this, ClipingActivity.class).putExtra("path", data.getStringArrayListExtra("photos").get(0)), REQUEST_CODE);
				}
				break;
			case 123://裁剪
				
				    // Decoding, saving and uploading run on a worker thread while the progress
				    // dialog is shown. The dialog is dismissed either by the handler after success
				    // or directly by the callback on failure.
				    progressdialog.show();
				    
				 new Thread(new Runnable() {
					@Override
					public void run() {
						byte[] bis = data.getByteArrayExtra("bitmap");
						final Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
						if(bitmap != null){
						try {
							// The cropped image is always saved under this fixed name, so each new
							// crop replaces the previous file.
							headPicName = "clipingPic_baby.jpg";
							File file = ClipingActivity.saveFile(headPicName,bitmap, UpdateBabyInfoActitivity.this);
							String headPic = file.getAbsolutePath();
							ArrayList<String> headList = new ArrayList<String>();
							headList.add(headPic);
							upload.doUploadFile(headList, new HttpResCallBack() {

								@SuppressWarnings("unchecked")
								@Override
								public <T> boolean backResults(T t) {
									boolean result = true;
									// Reset before checking the outcome, so the flag stays false
									// unless the success message reaches the handler.
									isHasHeadPic = false;
									if(t instanceof Boolean) {
										if((Boolean)t){
											Message msg = new Message();
											msg.obj = bitmap;
											msg.what = 1;
											handler.sendMessage(msg);
											return result;
										}else{
											Message msg = new Message();
											msg.what = 2;
											handler.sendMessage(msg);
										}
									}
									
									progressdialog.dismiss();
									result = false;
									
									return result;
								}
							}, 0);
						} catch (IOException e) {
							e.printStackTrace();
						}
						
					}
					}
				}).start();
				break;
			// The crop screen was cancelled, so the picker is opened again.
			case 321:// local cancel
				changeIcon();
				break;
			}
		}
	}
	
	/**
	 * 关闭输入框
	 */
	private void closeInputWindows(){
		// peekDecorView returns null before the window's decor exists, in which case there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
	}
	
	/**
	 * <h1>描述</h1>获取当前的日期
	 */
	@SuppressLint("SimpleDateFormat")
	private static String getDate() {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date myDate = new Date();
		String dateString = myFormatter.format(myDate);
		return dateString;
	}
	
	/**
	 * Handles the gender sheet: it stores the code, shows its label and, when there is no uploaded
	 * or existing picture, switches the placeholder to the matching boy or girl image.
	 */
	class DialogListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.tv_option1:
				babyInfo.setBabyGender(1);
				tv_baby_sex.setText(AppStutastoString.getBabySex(1, UpdateBabyInfoActitivity.this));
				if(!isHasHeadPic && TextUtils.isEmpty(babyInfo.getBabyImg())) {
					iv_pin_baby.setImageResource(R.drawable.baby_boy);
				}
				dialogs.dismiss();
				break;
			case R.id.tv_option2:
				babyInfo.setBabyGender(2);
				tv_baby_sex.setText(AppStutastoString.getBabySex(2, UpdateBabyInfoActitivity.this));
				if(!isHasHeadPic && TextUtils.isEmpty(babyInfo.getBabyImg())) {
					iv_pin_baby.setImageResource(R.drawable.baby_girl);
				}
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
	
	class BabyNetBean {
		public int success_code;
		public String msg;
		
		/**
		 * A reply counts as valid only when success_code is exactly 200.
		 */
		public boolean isVail() {
			return success_code==200;
		}
		
		@Override
		public String toString() {
			return ObjectAnalyzer.toString(this);
		}
	}
	
	/**
	 * Reply to add and change requests: the server's baby id and head picture URL, copied into
	 * BabyInfo by backResults.
	 */
	class BabyUploadBean extends BabyNetBean {
		public String babyId;
		public String babyHeadPic;
	}
	
	class BabyDeleteBean extends BabyNetBean {
		
	}
	class BabySexBean extends BabyNetBean{
		
	}
	
}
