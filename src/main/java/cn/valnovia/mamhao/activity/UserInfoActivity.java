/*
 * Shows and edits the signed-in member's profile: avatar, nickname, masked phone, region, and up
 * to two cards for babies or a pregnancy. On start, the views are filled from saved preferences,
 * then the member info is fetched; the GET_USERINFO response overwrites those preferences and
 * rebuilds the cards. Region changes and baby deletions run in two steps: a prepare request
 * returns a PrepareMessage listing chat groups to quit and join, and after an optional confirm
 * dialog the group work runs on a background thread before the real update request is sent. If the
 * chat client is not logged in, the login screen opens first and chatType lets onActivityResult
 * resume the interrupted flow. A new avatar goes through picker, clipper, a background file save
 * and upload, then mHandler, then uploadHeadPic. Each successful change sets isUpdate, so finish
 * returns RESULT_OK, and most changes also broadcast "SetFragment.Data".
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.base.DemoHXSDKHelper;
import cn.valnovia.mamhao.dialog.ChoiceAddressDialog;
import cn.valnovia.mamhao.dialog.YesOrNoDialog;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.GetUserInfo;
import cn.valnovia.mamhao.domain.YesOrNoDialogEntity;
import cn.valnovia.mamhao.domain.topic.PrepareMessage;
import cn.valnovia.mamhao.fragment.MamGroupChatPage;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.AttachUtil;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.utils.FormatPhoneNumber;
import cn.valnovia.mamhao.utils.HttpResCallBack;
import cn.valnovia.mamhao.utils.MamIdentityStatus;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.UploadOSSFile;
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.MyEditText;

import com.easemob.chat.EMGroupManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseActivity implements ChoiceAddressDialog.OnForResultCallBack{
	/**
	 * Request ids passed to addRequestQueue and read back through tag.getReqId() in
	 * onResponseSuccess and onResponseFailure to route each reply, so the values must stay
	 * distinct.
	 */
	private final int  GET_USERINFO=1272;
	private final int  UPDATE_USERNAME=1273;
	private final int  UPDATE_ACCT=1274;
	private final int  UPDATE_ACCT_PREPARE=1264;
	private final int  DELETE_PREPARE=1275;
	private final int  DELETE_BABY=1276;
	/**
	 * Region chosen in the address dialog; kept because the final setAcctAddress call, made after
	 * the group quit and join callbacks, reads its area id.
	 */
	private DeliveryAddr mAddr;
	/**
	 * Request code for the photo picker; the clipping screen is also started with 0, so both
	 * results arrive in the same branch of onActivityResult.
	 */
	private final static int REQ_CODE_EDIT_PIC_MA = 0;
	/**
	 * Latest member info from the server; it stays null until the first GET_USERINFO success,
	 * which is why most click and result paths check it.
	 */
	private GetUserInfo userInfo;
	private CircleImageView iv_user_head;
	private ChoiceAddressDialog mDialog;
	private TextView tv_address,tv_phone;
	private MyEditText et_username;
	private UploadOSSFile upload;
	private List<GetUserInfo.Baby> babylist;
	/**
	 * Maximum nickname length enforced by MyTextWatcher.
	 */
	private final int mMAXLINE=9;
	private String headPicName="";
	/**
	 * Receives the upload outcome from the background avatar thread so that uploadHeadPic and the
	 * toasts run on the main thread.
	 */
	private MyHandler mHandler=new MyHandler(this);
	/**
	 * Records which two-step flow is in progress (1 = region change, 2 = baby deletion) so a
	 * successful chat login via request 312 can resume it.
	 */
	private int chatType=0;
	private TextView tv_boby_add,tv_boby_add_one;
	private HorizontalScrollView lil_boby_one,lil_boby_two;
	private View view_boby_one,view_boby_two,view_boby_three,view_boby_four;
	 /**
	  * Latest prepare response; each prepare success overwrites it, and the dialogs and the group
	  * threads read its dialog text and group lists.
	  */
	 private PrepareMessage message;
	 /**
	  * Set by a card's delete button before the prepare request, then read again by deleteBaby
	  * once the dialog and group exits finish.
	  */
	 private String babyId;
	 private int  babyPosition;
	 /**
	  * Confirm dialogs are built on first use and reused afterwards; later calls only refresh
	  * their message.
	  */
	 private YesOrNoDialog mDialogs_ADD
	,mDialogDelete,mDialogBack;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_userinfo);
		initTitleBar(getString(R.string.pin_title), Constant.DEFAULT_LEFT_BACK,null);
		// The address dialog reports the chosen region back through onCallBack, which starts the
		// region-change flow.
		mDialog = new ChoiceAddressDialog(this,R.style.dialog_re);
		mDialog.setOnForResultCallBack(this);
		et_username=(MyEditText) findViewById(R.id.et_username);
		et_username.cursorManager(this);
		tv_address=(TextView) findViewById(R.id.tv_address);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		iv_user_head=(CircleImageView) findViewById(R.id.iv_user_head);
		iv_user_head.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		 findViewById(R.id.fra_username).setOnClickListener(this);
		//用户头像
		upload = UploadOSSFile.getInstance(this);
		MamGroupChatPage.CHANGE_FLAG=3;
		
		
		//宝宝列表
		initBabyViews();
		
	}

	//宝宝列表
	private void initBabyViews() {
		// Each of the two scrollable cards has an add row and divider beside it; which of these
		// show is decided later by showBabyCount.
		tv_boby_add=(TextView) findViewById(R.id.tv_boby_add);
		tv_boby_add_one=(TextView) findViewById(R.id.tv_boby_add_one);
		lil_boby_one=(HorizontalScrollView) findViewById(R.id.lil_boby_one);
		lil_boby_two=(HorizontalScrollView) findViewById(R.id.lil_boby_two);
		// Both cards get the same content-click and delete handlers, keyed by the card's view id.
		initLilView(lil_boby_one);
		initLilView(lil_boby_two);
		view_boby_one=findViewById(R.id.view_boby_one);
		view_boby_two=findViewById(R.id.view_boby_two);
		lil_boby_one.setOnClickListener(this);
		lil_boby_two.setOnClickListener(this);
		view_boby_three=findViewById(R.id.view_boby_three);
		view_boby_four=findViewById(R.id.view_boby_four);
		tv_boby_add.setOnClickListener(this);
		tv_boby_add_one.setOnClickListener(this);
	}
	
	/**
	 * Tags the inner row with its card's view id so the shared listener can tell which card was
	 * tapped, and sizes the row to the screen's first dimension so it fills one screen width
	 * inside the scroll view.
	 */
	private void initLilView(final HorizontalScrollView hsview) {
		LinearLayout lil_boby=(LinearLayout) hsview.findViewById(R.id.lil_boby);
		lil_boby.setTag(hsview.getId());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.getScreenSize(context)[0],LinearLayout.LayoutParams.MATCH_PARENT);
		lil_boby.setLayoutParams(params);
		lil_boby.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is the card id stored by initLilView, not a baby.
				int action=(Integer) v.getTag();
				switch (action) {
				case R.id.lil_boby_one:
					// For status 1 or 3, the first card is the pregnancy or preparation card drawn
					// by initMamView, so a tap opens the editor with the status and due date
					// instead of a baby.
					if (userInfo!=null
							&&(userInfo.breedStatus==1||userInfo.breedStatus==3)) {
						 startActivityForResult(new Intent(UserInfoActivity.this,EditBabyInfoActivity.class)
				          .putExtra("isAdd", false).putExtra("MamStaus", userInfo.breedStatus).putExtra("duoDateStr", userInfo.duoDateStr), 521);
					}else {
						 // Otherwise the first card's tag is the baby set by initBabyView; a null
						 // tag, as reset by showBabyCount, makes the tap do nothing.
						 if (userInfo!=null&&lil_boby_one.getTag() instanceof GetUserInfo.Baby ) {
								  startActivityForResult(new Intent(UserInfoActivity.this,EditBabyInfoActivity.class)
						          .putExtra("isAdd", false).putExtra("MamStaus", 2).putExtra("baby", (GetUserInfo.Baby)lil_boby_one.getTag()), 521);
						}
					}
					break;
				case R.id.lil_boby_two:
					 // The second card only ever holds a baby, so the editor always gets status 2
					 // and that baby.
					 if (userInfo!=null&&lil_boby_two.getTag() instanceof GetUserInfo.Baby ) {
						  startActivityForResult(new Intent(UserInfoActivity.this,EditBabyInfoActivity.class)
				          .putExtra("isAdd", false).putExtra("MamStaus",2).putExtra("baby", (GetUserInfo.Baby)lil_boby_two.getTag()), 521);
					}
					break;

				default:
					break;
				}
			}
		});
		View tv_delete=hsview.findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Routes by the card that owns this delete button.
				switch (hsview.getId()) {
				case R.id.lil_boby_one:
					 // The pregnancy card carries no baby tag, so in that case a null babyId is
					 // sent with the prepare request.
					 if (lil_boby_one.getTag() instanceof GetUserInfo.Baby ) {
						 GetUserInfo.Baby baby=(GetUserInfo.Baby)lil_boby_one.getTag();
						 babyId=baby.babyId;
						}else {
						 babyId=null;
					}
					babyPosition=0;
					//删除宝宝
					deletePrepare(context,UserInfoActivity.this,babyId);
					break;

				case R.id.lil_boby_two:
					 if (lil_boby_two.getTag() instanceof GetUserInfo.Baby ) {
							 GetUserInfo.Baby baby=(GetUserInfo.Baby)lil_boby_two.getTag();
							 babyId=baby.babyId;
							}else {
							 babyId=null;
						}
					 babyPosition=1;
					//删除宝宝
					deletePrepare(context,UserInfoActivity.this,babyId);
					break;
				default:
					break;
				}
			}
		});
	}

	

	
	
	@Override
	protected void initData() {
		//注册EditText监听
		et_username.addTextChangedListener(new MyTextWatcher());
		// Shows the saved phone number masked straight away; the GET_USERINFO reply replaces it
		// when the server has a mobile number.
		tv_phone.setText(FormatPhoneNumber.getPwdMobileNumber(getUserPhone()));
		if (!TextUtils.isEmpty(getUserName())) {
			et_username.setText(getUserName());
			// Places the cursor after the saved nickname; any failure from setSelection is
			// swallowed.
			try {
				et_username.setSelection(getUserName().length());
			} catch (Exception e) {}
			et_username.setHint("");
		}else{
			et_username.setHint(getString(R.string.input_nickname));
		}
		displayHeaderPic(getHearPic());
		//初始化宝宝数量
		 babylist=new ArrayList<GetUserInfo.Baby>();
		showBabyCount(babylist);
		//个人数据
		getUserInfo(context, this);
		//注册 软键盘完成按钮点击时触发的操作(修改昵称)
		et_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's done action is handled; returning false leaves other actions
				// to the default behaviour.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					//隐藏键盘
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					
					// An empty nickname only prompts, and a name equal to the server's nickname is
					// reported as saved without a request; anything else sends UPDATE_USERNAME.
					if (TextUtils.isEmpty(et_username.getText().toString())) {
						showToast(getString(R.string.input_nickname));
					}else if (userInfo!=null&&et_username.getText().toString().equals(userInfo.nickname)) {
						showToast(getString(R.string.update_succed));
					}else {
						//修改昵称
						updateUserName(context, UserInfoActivity.this,et_username.getText().toString());
					}
						return true;
				}
				return false;
			}
		});
		// When opened with isUpdateBaby, the region hint and the baby section title are recoloured
		// with C21.
		if (getIntent()!=null) {
			boolean isUpdateBaby=getIntent().getBooleanExtra("isUpdateBaby", false);
			if (isUpdateBaby) {
				tv_address.setHintTextColor(getResources().getColor(R.color.C21));
				TextView tv_baby_title=(TextView) findViewById(R.id.tv_baby_title);
				tv_baby_title.setTextColor(getResources().getColor(R.color.C21));
			}
		}
	}

	private void displayHeaderPic(String headPic) {
		// Image loading is delegated along with the saved identity status.
		MamIdentityStatus.loadUserHeadImage(headPic, iv_user_head, MamIdentityStatus.getMamIdentityStatus(context));
		
	}

	@Override
	protected void processClick(View v) {
		switch(v.getId()){
		case R.id.iv_user_head:
			// Tapping the avatar opens the single-photo picker.
			changeIcon(REQ_CODE_EDIT_PIC_MA);
			break;
		case R.id.fra_username:
			// Tapping the nickname row focuses the edit box and raises the keyboard.
			showSoftInputFromWindow(et_username);
			break;
		case R.id.tv_address:
			mDialog.show();
			break;
		case R.id.tv_boby_add:
		case R.id.tv_boby_add_one:
			// addBreedResidueTimes picks the path: 1 shows a notice dialog first, >1 opens the
			// editor directly, 0 shows a toast, and a null userInfo or other values do nothing.
			if (userInfo!=null&&userInfo.addBreedResidueTimes==1) {
				 if(mDialogs_ADD == null){
					 mDialogs_ADD = new YesOrNoDialog(context,
							 new YesOrNoDialogEntity(getString(R.string.addstatus_hint),getString(R.string.comsuggestion_iknow), null),
							 new YesOrNoDialog.OnYesOrNoDialogClickListener() {
								
								@Override
								public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
									switch(yesOrNoType){
									case BtnCancel:
										if (userInfo!=null) {
											startActivityForResult(new Intent(UserInfoActivity.this,EditBabyInfoActivity.class)
									          .putExtra("isAdd", true).putExtra("MamStaus", userInfo.breedStatus), 521);
										}else {
											// The listener is built once and may run after
											// userInfo changes, so a null userInfo falls back to
											// status 0.
											startActivityForResult(new Intent(UserInfoActivity.this,EditBabyInfoActivity.class)
											.putExtra("isAdd", true).putExtra("MamStaus", 0), 521);
										}
										break;
									default:
										break;
									}
								}
							});
				 }
				 mDialogs_ADD.show();
			}else	if (userInfo!=null&&userInfo.addBreedResidueTimes>1) {
				// Request 521 makes onActivityResult refetch the member info when the editor
				// returns RESULT_OK.
				startActivityForResult(new Intent(this,EditBabyInfoActivity.class)
				.putExtra("isAdd", true).putExtra("MamStaus", userInfo.breedStatus), 521);
			}else if (userInfo!=null&&userInfo.addBreedResidueTimes==0) {
				showToast(getString(R.string.mamstatus_more));
			}
			
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Focus must be granted and requested before showSoftInput, or the keyboard has no target
	 * view.
	 */
	public void showSoftInputFromWindow(EditText edit_input) {
	    edit_input.setFocusable(true);
	    edit_input.setFocusableInTouchMode(true);
	    edit_input.requestFocus();
	    InputMethodManager ims= (InputMethodManager) edit_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    ims.showSoftInput(edit_input, 0);
	 }
	
	//删除宝宝预操作
	 private void deletePrepare(Context context,AbstractRequest.ApiCallBack apiCallBack,String babyId){
		 // The reply arrives as DELETE_PREPARE and carries the PrepareMessage that drives the
		 // group-exit step.
		 showProgressBar(null);
		 BeanRequest<PrepareMessage, DefaultMamahaoServerError> req=new BeanRequest<PrepareMessage, DefaultMamahaoServerError>(context, Constant.DELETE_BABY_PREPARE, apiCallBack, PrepareMessage.class);
		 req.setParam("babyId", babyId);
		 addRequestQueue(req, DELETE_PREPARE);
	 }
	//删除宝宝信息
	 private void deleteBaby(Context context,AbstractRequest.ApiCallBack apiCallBack,String babyId){
		 // Any spinner still shown from the prepare step is hidden before a new one shows;
		 // failures from hiding are ignored.
		 try {
			 hideProgressBar(null);
		} catch (Exception e) {
		}
		 showProgressBar(null);
		 // Reuses PaySuccedActivity.NetBean as the reply type; the DELETE_BABY success branch
		 // never reads the body.
		 BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req=new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(context, Constant.DELETE_BABY_ACCT, apiCallBack, PaySuccedActivity.NetBean.class);
		 req.setParam("babyId", babyId);
		 addRequestQueue(req, DELETE_BABY);
	 }
	//获取用户信息
	private void getUserInfo(Context context,AbstractRequest.ApiCallBack apiCallBack){
		// Same request as getReUserInfo but with a spinner; both reply under GET_USERINFO.
		showProgressBar(null);
		BeanRequest<GetUserInfo, DefaultMamahaoServerError> req=new BeanRequest<GetUserInfo, DefaultMamahaoServerError>(context, Constant.MEMBER_CENTER_INFO_121, apiCallBack, GetUserInfo.class);
		addRequestQueue(req, GET_USERINFO);
	}
	
	//获取用户信息
	private void getReUserInfo(Context context,AbstractRequest.ApiCallBack apiCallBack){
		// Spinner-less variant used when retrying from the error page in reQueryHttp.
		BeanRequest<GetUserInfo, DefaultMamahaoServerError> req=new BeanRequest<GetUserInfo, DefaultMamahaoServerError>(context, Constant.MEMBER_CENTER_INFO_121, apiCallBack, GetUserInfo.class);
		addRequestQueue(req, GET_USERINFO);
	}
	
	//更改账号地址信息
	private void setAcctAddress(Context context,AbstractRequest.ApiCallBack apiCallBack,String areaId){
		 // Same spinner handling as deleteBaby, because this runs at the end of the group chain,
		 // which may already have shown a spinner.
		 try {
			 hideProgressBar(null);
		} catch (Exception e) {
		}
		showProgressBar(null);
		BeanRequest<GetUserInfo.DefaultGeo, DefaultMamahaoServerError> req=new BeanRequest<GetUserInfo.DefaultGeo, DefaultMamahaoServerError>(context, Constant.UPDATE_MEMBER_ACCT, apiCallBack, GetUserInfo.DefaultGeo.class);
		req.setParam("areaId", areaId);
		addRequestQueue(req, UPDATE_ACCT);
	}
	
	//更改账号地址信息预操作
	private void setAcctAddressPrepare(Context context, AbstractRequest.ApiCallBack apiCallBack, String areaId) {
		showProgressBar(null);
		// The reply arrives as UPDATE_ACCT_PREPARE and stores the PrepareMessage used by
		// updateAddressPrepare.
		BeanRequest<PrepareMessage, DefaultMamahaoServerError> req=new BeanRequest<PrepareMessage, DefaultMamahaoServerError>(context, Constant.UPDATE_MEMBER_PREPARE, apiCallBack, PrepareMessage.class);
		req.setParam("areaId", areaId);
		addRequestQueue(req, UPDATE_ACCT_PREPARE);
	}
	
	//修改昵称
	private void updateUserName(Context context,AbstractRequest.ApiCallBack apiCallBack,String nickname){
		showProgressBar(null);
		BeanRequest<GetUserInfo, DefaultMamahaoServerError> req=new BeanRequest<GetUserInfo, DefaultMamahaoServerError>(context, Constant.UPDATE_MEMBER_NICKNAME, apiCallBack, GetUserInfo.class);
		// The reply arrives as UPDATE_USERNAME; the success branch reads the new name back from
		// the edit box, not from the reply.
		req.setParam("nickname", nickname);
		addRequestQueue(req, UPDATE_USERNAME);
	}
	
	@Override
	public void onCallBack(boolean isSucced, DeliveryAddr mAddr) {
		// Only a successful pick stores the address and starts the prepare request; a failed pick
		// changes nothing.
		if (isSucced) {
			this.mAddr=mAddr;
			toEditAddress(mAddr);
		}
	}

	private void toEditAddress(DeliveryAddr mAddr) {
		//更改账号地址信息预操作
		setAcctAddressPrepare(context,this, mAddr.getAreaId());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful chat login resumes the flow recorded in chatType; any other chatType value
		// does nothing.
		if (requestCode==312&&resultCode==RESULT_OK) {
			switch (chatType) {
			case 1://登录后继续改地址：退群（重新加群）
				updateAddressPrepare();
				break;
			case 2://登录后继续删宝宝：退群
				deleteStatusPrepare();
				break;

			default:
				break;
			}
		}
		// An OK result from the baby editor refetches the info so the cards are rebuilt.
		if (requestCode==521&&resultCode==RESULT_OK) {
			getUserInfo(context,this);
		}
		
		// Avatar results, all under request code 0: 100 carries picked paths, and the first one is
		// sent to the clipper; 123 carries the clipped image bytes; 321 reopens the picker.
		if(requestCode == REQ_CODE_EDIT_PIC_MA && data != null){
			if(resultCode == 100){
				if(data.getStringArrayListExtra("photos") != null && data.getStringArrayListExtra("photos").size() > 0){
					startActivityForResult(new Intent(UserInfoActivity.this,
							ClipingActivity.class).putExtra("path",data.getStringArrayListExtra("photos").get(0)), 0);
				}
			}else if(resultCode == 123){
				// Decoding, the file write and starting the upload run off the main thread; the
				// outcome comes back through mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						byte[] bis = data.getByteArrayExtra("bitmap");
						Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
						if (bitmap!=null) {
							try {
								// A fixed file name, so each new avatar overwrites the same local
								// file.
								headPicName="clipingPic.jpg";
								//保存上传过的头像字节流数据
								File file=ClipingActivity.saveFile(headPicName, bitmap, UserInfoActivity.this);
								String headPic = file.getAbsolutePath();
								ArrayList<String> headList=new ArrayList<String>();
								headList.add(headPic);
								//图片上传
								upload.doUploadFile(headList, new HttpResCallBack(){
									@Override
									public <T> boolean backResults(T t) {
										if(t instanceof Boolean){
											if((Boolean) t){
												Message msg = new Message();
												msg.obj = bitmap;
												msg.what = 1;
												mHandler.sendMessage(msg);
												return true;
											}else{
												Message msg = new Message();
												msg.what = 2;
												mHandler.sendMessage(msg);
											}
										}
										return false;
									}
									
								}, 0);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}else if(resultCode == 321){
				changeIcon(REQ_CODE_EDIT_PIC_MA);
			}
		}
	}
	/**
	 * 取用户手机
	 * @return
	 */
	private String getUserPhone(){
		// The preference keys used here are the same keys uploadHeadPic and the UPDATE_USERNAME
		// branch write to directly.
		return SharedPreference.getString(context,
				"phoneNum");
	}

	/**
	 * 取用户名称
	 * @return
	 */
	private String getUserName(){
		return SharedPreference.getString(context,
				"memberNickName");
	}
	/**
	 * 取用户头像地址
	 * @return
	 */
	private String getHearPic(){
		return SharedPreference.getString(context,
				"headPic");
	}
	/**
	 * 储存用户手机
	 */
	private void saveUserPhone(String name){
		SharedPreference.saveToSP(context,
				"phoneNum",name);
	}
	
	/**
	 * 储存用户名称
	 */
	private void saveUserName(String name){
		SharedPreference.saveToSP(context,
				"memberNickName",name);
	} 
	/**
	 * 储存用户头像地址
	 */
	private void saveHearPic(String name){
		// A null avatar is stored as an empty string, so later reads get "" rather than null.
		if (name==null) {
			SharedPreference.saveToSP(context,
					"headPic","");
		}else {
			SharedPreference.saveToSP(context,
					"headPic",name);
		}
	}

	/**
	 * 取无孕 孕期 展示数目
	 */
	public void showBabyCount(List<GetUserInfo.Baby> babylist) {
		//还原状态
		lil_boby_one.scrollTo(0, 0);
		// Both cards are scrolled back and their baby tags cleared before the redraw, so a removed
		// baby cannot stay attached to a card.
		lil_boby_two.scrollTo(0, 0);
		lil_boby_one.setTag(null);
		lil_boby_two.setTag(null);
		// Layout by list size; status 1 or 3 puts the pregnancy card in the first slot. Null or
		// empty: both add rows show, and with pregnancy, card one shows it and the second add row
		// hides. One baby: card one shows the baby, or the pregnancy with the baby on card two.
		// Two or more: both cards show and no add rows; with pregnancy only the first baby fits.
		if (babylist==null) {
			tv_boby_add.setVisibility(View.VISIBLE);
			view_boby_three.setVisibility(View.VISIBLE);
			tv_boby_add_one.setVisibility(View.VISIBLE);
			view_boby_four.setVisibility(View.VISIBLE);

			lil_boby_one.setVisibility(View.GONE);
			lil_boby_two.setVisibility(View.GONE);
			view_boby_one.setVisibility(View.GONE);
			view_boby_two.setVisibility(View.GONE);
			//怀孕阶段和预产期，加宝宝信息
			if (userInfo!=null&&(userInfo.breedStatus==1
					||userInfo.breedStatus==3)) {
				lil_boby_one.setVisibility(View.VISIBLE);
				view_boby_one.setVisibility(View.VISIBLE);
				tv_boby_add_one.setVisibility(View.GONE);
				view_boby_four.setVisibility(View.GONE);
				initMamView(lil_boby_one);
			}
		} else if (babylist.size() == 0) {
			tv_boby_add.setVisibility(View.VISIBLE);
			view_boby_three.setVisibility(View.VISIBLE);
			tv_boby_add_one.setVisibility(View.VISIBLE);
			view_boby_four.setVisibility(View.VISIBLE);

			lil_boby_one.setVisibility(View.GONE);
			lil_boby_two.setVisibility(View.GONE);
			view_boby_one.setVisibility(View.GONE);
			view_boby_two.setVisibility(View.GONE);
			//怀孕阶段和预产期，加宝宝信息
			if (userInfo!=null&&(userInfo.breedStatus==1
					||userInfo.breedStatus==3)) {
				lil_boby_one.setVisibility(View.VISIBLE);
				view_boby_one.setVisibility(View.VISIBLE);
				tv_boby_add_one.setVisibility(View.GONE);
				view_boby_four.setVisibility(View.GONE);
				initMamView(lil_boby_one);
			}
		} else if (babylist.size() == 1) {
			tv_boby_add.setVisibility(View.VISIBLE);
			view_boby_three.setVisibility(View.VISIBLE);
			tv_boby_add_one.setVisibility(View.GONE);
			view_boby_four.setVisibility(View.GONE);
			lil_boby_one.setVisibility(View.VISIBLE);
			lil_boby_two.setVisibility(View.GONE);
			view_boby_one.setVisibility(View.VISIBLE);
			view_boby_two.setVisibility(View.GONE);
			//怀孕阶段和预产期，加宝宝信息
			if (userInfo!=null&&(userInfo.breedStatus==1
					||userInfo.breedStatus==3)) {
				// For example, breedStatus 1 with one baby: card one shows the due date, card two
				// shows babies[0], and both add rows are hidden.
				view_boby_two.setVisibility(View.VISIBLE);
				lil_boby_two.setVisibility(View.VISIBLE);
				initMamView(lil_boby_one);
				initBabyView(lil_boby_two, babylist.get(0));
				tv_boby_add.setVisibility(View.GONE);
				view_boby_three.setVisibility(View.GONE);
			}else {
				initBabyView(lil_boby_one, babylist.get(0));
			}

		} else if(babylist.size() > 1){
			tv_boby_add.setVisibility(View.GONE);
			view_boby_three.setVisibility(View.GONE);
			tv_boby_add_one.setVisibility(View.GONE);
			view_boby_four.setVisibility(View.GONE);
			lil_boby_one.setVisibility(View.VISIBLE);
			lil_boby_two.setVisibility(View.VISIBLE);
			view_boby_one.setVisibility(View.VISIBLE);
			view_boby_two.setVisibility(View.VISIBLE);
			//怀孕阶段和预产期，加宝宝信息
			if (userInfo!=null&&(userInfo.breedStatus==1
					||userInfo.breedStatus==3)) {
				initMamView(lil_boby_one);
				initBabyView(lil_boby_two, babylist.get(0));
			}else {
				initBabyView(lil_boby_one, babylist.get(0));
				initBabyView(lil_boby_two, babylist.get(1));
			}
		}
	
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Drops a pending upload result so uploadHeadPic is not called after the screen is gone.
		 mHandler.removeCallbacksAndMessages(null);
	}
	//孕期显示一
	private void initMamView(View view) {
		CircleImageView iv_baby_head=(CircleImageView) view.findViewById(R.id.iv_baby_head);
		TextView tv_bobyname=(TextView) view.findViewById(R.id.tv_bobyname);
		TextView tv_bobyage=(TextView) view.findViewById(R.id.tv_bobyage);
		 // Status 1 shows the due-date text, replaced by the prepare_done string when
		 // DateUtils.isNowDate is true for it; any other status, which here can only be 3, shows
		 // the preparation image and text.
		 if (userInfo.breedStatus==1) {//怀孕
			//孕期头像
			iv_baby_head.setImageResource(R.drawable.pregnantmam);
			tv_bobyage.setText(userInfo.duoDateStr);
			tv_bobyname.setText("预产期");
			if (DateUtils.isNowDate(userInfo.duoDateStr)) {
				tv_bobyage.setText(getString(R.string.prepare_done));
			}
		}else {//备孕
			iv_baby_head.setImageResource(R.drawable.mam);
			tv_bobyname.setText("备孕");
			tv_bobyage.setText(getString(R.string.beiyun_s));
		}
		
	}
	//宝宝显示一
	private void initBabyView(View view, GetUserInfo.Baby baby) {
		// The tag is what the click and delete handlers read to know which baby the card holds.
		view.setTag(baby);
		CircleImageView iv_baby_head=(CircleImageView) view.findViewById(R.id.iv_baby_head);
		TextView tv_bobyname=(TextView) view.findViewById(R.id.tv_bobyname);
		TextView tv_bobyage=(TextView) view.findViewById(R.id.tv_bobyage);
		int default_MamPic;
		// Gender 1 uses the boy placeholder while the avatar loads or is missing; every other
		// value uses the girl placeholder.
		if (baby.babyGender==1) {//男
			default_MamPic=R.drawable.baby_boy;
		}else {
			default_MamPic=R.drawable.baby_girl;
		}
		ImageCacheUtils.showImage(baby.babyAvatar, iv_baby_head, ImageOptionsConfiger.getImageOptions(default_MamPic));
		// An empty age or name leaves the view's existing text as it is.
		if (!TextUtils.isEmpty(baby.babyAgeDes)) {
			tv_bobyage.setText(baby.babyAgeDes);
		}
		if (!TextUtils.isEmpty(baby.babyName)) {
			tv_bobyname.setText(baby.babyName);
		}
	}
	
	//更换图标
	private void changeIcon(int requestCode){
		Intent intent = new Intent(this, PickNativePics.class);
		// Limits the picker to one photo; its result returns under REQ_CODE_EDIT_PIC_MA.
		intent.putExtra("picsLimit", 1);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	
	//取消 确认dialog
		private YesOrNoDialog mDialogUpdate;
	//上传头像地址
	private void uploadHeadPic() {
		// Sends the name that the upload helper left in the static imgNames, clearing that field
		// before and after the request.
		Map<String,String> map=new HashMap<String,String>();
		map.put("avatar", UploadOSSFile.imgNames);
		UploadOSSFile.imgNames="";
		myHttpRequest.getRequestData(Constant.UPDATE_MEMBER_HEAD, map, HeadPic.class, new HttpResCallBack() {

			@Override
			public <T> boolean backResults(T t) {
				if (t instanceof HeadPic) {
					final HeadPic res=(HeadPic) t;
					if (res==null) {
						showToast(getString(R.string.update_headpic));
						return false;
					}
					// The view update, saving the address under "headPic" and the broadcast are
					// posted to the main thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							displayHeaderPic(res.avatar);
							//数据保存
							SharedPreference.saveToSP(UserInfoActivity.this, "headPic", res.avatar);
							//通知刷新
							Intent intent = new Intent("SetFragment.Data");
							intent.putExtra("action","SetFragment.Data.headpic");
							intent.putExtra("path", res.avatar);
							sendBroadcast(intent);
						}
					});
				}else if (t instanceof String) {
					// A String result is treated as a failure.
					showToast(getString(R.string.update_headpic));
				}
				UploadOSSFile.imgNames="";
				return false;
			}
		});
	}
	//图片路径
	class HeadPic{
		/**
		 * Reply shape for the avatar update; avatar holds the stored image address and defaults to
		 * empty.
		 */
		public String avatar="";
	}
	
	
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case UPDATE_ACCT_PREPARE:
			// chatType is set before the login check so a login detour can resume this region
			// flow.
			chatType=1;
			message=(PrepareMessage) data;
			if (checkChatLogin()) {
				updateAddressPrepare();
			}
			break;
		case GET_USERINFO:
			 userInfo=(GetUserInfo)data;
			 // Identity status, the profile-complete flag and the whole info are saved for other
			 // screens before the views are refreshed.
			 MamIdentityStatus.saveMamIdentityStatus(context, userInfo.breedStatus);//保存身份
			 MamIdentityStatus.saveUserPerfectInfo(context, userInfo.perfectInfo);//是否完善用户信息
			 MamIdentityStatus.saveUserInfo(context, userInfo);
			 if (!TextUtils.isEmpty(userInfo.mobile)) {
				 tv_phone.setText(FormatPhoneNumber.getPwdMobileNumber(userInfo.mobile));
					saveUserPhone(userInfo.mobile);
			 }
			//保存头像路径
			saveHearPic(userInfo.avatar);
			displayHeaderPic(userInfo.avatar);
			 if (!TextUtils.isEmpty(userInfo.nickname)) {
					et_username.setText(userInfo.nickname);
					saveUserName(userInfo.nickname);
					try {
						et_username.setSelection(userInfo.nickname.length());
					} catch (Exception e) {}
					et_username.setHint("");
				}else{
					et_username.setHint(getString(R.string.input_nickname));
				}
			 if (userInfo.defaultGeo!=null) {
				 String provice=userInfo.defaultGeo.provinceName;
				 String cityName=userInfo.defaultGeo.cityName;
				 // Drops a trailing province or city suffix before joining the parts: "A省", "B市",
				 // "C" is shown as "A-B-C".
				 if (!TextUtils.isEmpty(provice)&&provice.endsWith("省")) {
					provice=provice.substring(0, provice.length()-1);
				}
				 if (!TextUtils.isEmpty(cityName)&&cityName.endsWith("市")) {
					cityName=cityName.substring(0, cityName.length()-1);
				}
				StringBuilder  string=new StringBuilder(provice+""+"-"+cityName+"-"+userInfo.defaultGeo.areaName);
				tv_address.setText(string.toString());
			 }
			//显示宝宝数量
			 babylist=userInfo.babies;
			showBabyCount(babylist);
			break;
			//更改昵称
		case UPDATE_USERNAME:
			isUpdate=true;
			showToast(getString(R.string.update_succed));
			if (userInfo!=null) {
				// The edit box's trimmed text becomes the known nickname, so finish no longer sees
				// an unsaved change.
				userInfo.nickname = et_username.getText().toString().trim();
				SharedPreference.saveToSP(context, "memberNickName", userInfo.nickname);
				//通知刷新
				Intent intent = new Intent("SetFragment.Data");
				intent.putExtra("action","SetFragment.Data.userName");
				intent.putExtra("name", userInfo.nickname);
				sendBroadcast(intent);
			}
			break;
			//更改地址
		case UPDATE_ACCT:
			// Stores the returned region in userInfo and saves it, then shows it in the same short
			// form used for GET_USERINFO.
			isUpdate=true;
			showToast(getString(R.string.update_succed));
			//数据保存
			final 	GetUserInfo.DefaultGeo address= (GetUserInfo.DefaultGeo) data;
			String provice=address.provinceName;
			String cityName=address.cityName;
			userInfo.defaultGeo=address;
			 MamIdentityStatus.saveUserInfo(context, userInfo);
		
			 if (!TextUtils.isEmpty(provice)&&provice.endsWith("省")) {
				provice=provice.substring(0, provice.length()-1);
			}
			 if (!TextUtils.isEmpty(cityName)&&cityName.endsWith("市")) {
				cityName=cityName.substring(0, cityName.length()-1);
			}
			StringBuilder  string=new StringBuilder(provice+""+"-"+cityName+"-"+address.areaName);
			tv_address.setText(string.toString());
			//通知刷新
			Intent intents = new Intent("SetFragment.Data");
			intents.putExtra("action","SetFragment.Data.Cityinfo");
			sendBroadcast(intents);
			break;
			//删宝宝群预操作
		case DELETE_PREPARE:
			// chatType 2 lets a login detour resume the baby deletion.
			chatType=2;
			message=(PrepareMessage) data;
			if (checkChatLogin()) {
				deleteStatusPrepare();
			}
			break;
			//删除宝宝操作
		case DELETE_BABY:
			{
				//通知刷新
				Intent intent = new Intent("SetFragment.Data");
				intent.putExtra("action","SetFragment.Data.Babyinfo");
				sendBroadcast(intent);
			}
			isUpdate=true;
			getUserInfo(context,this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * isUpdate makes finish return RESULT_OK; isFinish lets finish skip the unsaved-nickname
	 * dialog.
	 */
	private boolean isUpdate=false;
	private boolean isFinish=false;
	/**
	 * 更新收地地址
	 */
	private void updateAddressPrepare(){
		// Three paths: a dialog message means confirm first, then quit, join and update; with no
		// dialog but groups to quit, the same chain runs at once; otherwise it only joins, then
		// updates.
		if (message.needDialog&&!TextUtils.isEmpty(message.dialogMsg)) {
			if(mDialogUpdate == null){
				mDialogUpdate = new YesOrNoDialog(context, new YesOrNoDialogEntity(message.dialogMsg,getString(R.string.cancel),getString(R.string.ok)), new YesOrNoDialog.OnYesOrNoDialogClickListener(){
					@Override
					public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
						switch(yesOrNoType){
						case BtnOk:
							// The click can arrive off the main thread's current frame, so the
							// spinner is posted to the UI thread before the background group work
							// starts.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showProgressBar(null);
								}
							});
							exitGrop(new GroupCallBack() {
								
								@Override
								public void callBack() {
									joinGroup(new GroupCallBack() {
										
										@Override
										public void callBack() {
											setAcctAddress(context,UserInfoActivity.this, mAddr.getAreaId());//更改账号地址信息
										}
									});
								}
							});
							break;
						case BtnCancel:
							break;
						}
					}
				});
			}else{
				// The reused dialog gets the latest message text, since each prepare reply may
				// differ.
				if (!TextUtils.isEmpty(message.dialogMsg)) {
					mDialogUpdate.changeDialogMsg(message.dialogMsg);
				}
			}
			mDialogUpdate.show();
		}else {
			if (message.quitGroups!=null&&message.quitGroups.size()>0){
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showProgressBar(null);
					}
				});
				exitGrop(new GroupCallBack() {
					
					@Override
					public void callBack() {
						joinGroup(new GroupCallBack() {
							
							@Override
							public void callBack() {
								setAcctAddress(context,UserInfoActivity.this, mAddr.getAreaId());//更改账号地址信息
							}
						});
					}
				});
			}else {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showProgressBar(null);
					}
				});
				joinGroup(new GroupCallBack() {
					
					@Override
					public void callBack() {
						setAcctAddress(context,UserInfoActivity.this, mAddr.getAreaId());//更改账号地址信息
					}
				});
			}
		}
	}
	/**
	 * 删除宝宝
	 */
	private void deleteStatusPrepare(){
		// Same branching as updateAddressPrepare, but deletion only quits groups before
		// deleteBaby.
		if (message.needDialog&&!TextUtils.isEmpty(message.dialogMsg)) {
			if(mDialogDelete == null){
				mDialogDelete = new YesOrNoDialog(context, new YesOrNoDialogEntity(message.dialogMsg,getString(R.string.cancel),getString(R.string.ok)), new YesOrNoDialog.OnYesOrNoDialogClickListener(){
					@Override
					public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
						switch(yesOrNoType){
						case BtnOk:
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showProgressBar(null);
								}
							});
							exitGrop(new GroupCallBack() {
								
								@Override
								public void callBack() {
									deleteBaby(context,UserInfoActivity.this,babyId);//删除宝宝操作
								}
							});
							break;
						case BtnCancel:
							break;
						}
					}
				});
			}else{
				if (!TextUtils.isEmpty(message.dialogMsg)) {
					mDialogDelete.changeDialogMsg(message.dialogMsg);
				}
			}
			mDialogDelete.show();
		}else {
			if (message.quitGroups!=null&&message.quitGroups.size()>0){
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						showProgressBar(null);
					}
				});
				exitGrop(new GroupCallBack() {
					
					@Override
					public void callBack() {
						deleteBaby(context,UserInfoActivity.this,babyId);//删除宝宝操作
					}
				});
			}else {
				// No spinner is shown here; deleteBaby shows its own.
				deleteBaby(context,UserInfoActivity.this,babyId);//删除宝宝操作
			}
		}
	}
	
	
	 //加群组
		private void joinGroup(final GroupCallBack call){
			// Runs on a worker thread: each listed group not already held is joined, and the
			// callback runs once on the main thread after the last one; an empty or null list
			// calls back at once. Any exception hides the spinner and shows a failure toast, and
			// the callback never runs, so the update is not sent.
			new Thread(new Runnable() {
				public void run() {
					try {
						if (message.joinGroups!=null&&message.joinGroups.size()>0) {
							int i = 0;
							for(PrepareMessage.Group group:message.joinGroups){
								if(!CommonUtils.isHasGroup(group.groupId)){
									EMGroupManager.getInstance().joinGroup(group.groupId);
								}
								i++;
								// i reaches the list size only after the last group, so with 3
								// groups the callback runs after the third.
								if(i == message.joinGroups.size()){
									runOnUiThread(new Runnable() {
										public void run() {
											call.callBack();
										}
									});
								}
							}
						}else {
							runOnUiThread(new Runnable() {
								public void run() {
									call.callBack();
								}
							});
						}
					} catch (Exception e) {
						runOnUiThread(new Runnable() {
							public void run() {
								try { hideProgressBar(null); } catch (Exception e) {}
								showToast(getString(R.string.update_faile));
							}
						});
					}
				}
			}).start();
		}
		//退群组
		private void exitGrop(final GroupCallBack call){
			// Mirror of joinGroup: leaves only the listed groups currently held, then calls back
			// once on the main thread; an exception stops the chain with a failure toast.
			new Thread(new Runnable() {
				public void run() {
					try {
						if (message.quitGroups!=null&&message.quitGroups.size()>0) {
							int j = 0;
							for(PrepareMessage.Group group:message.quitGroups){
								if(CommonUtils.isHasGroup(group.groupId)){
									EMGroupManager.getInstance().exitFromGroup(group.groupId);
								}
								j++;
								if(j == message.quitGroups.size()){
									runOnUiThread(new Runnable() {
										public void run() {
											call.callBack();
										}
									});
								}
							}
						}else {
							runOnUiThread(new Runnable() {
								public void run() {
									call.callBack();
								}
							});
						}
					} catch (Exception e) {
						runOnUiThread(new Runnable() {
							public void run() {
								try { hideProgressBar(null); } catch (Exception e) {}
								showToast(getString(R.string.update_faile));
							}
						});
					}
				}
			}).start();
		}
		
		/**
		 * Continuation run on the main thread after a group quit or join pass completes.
		 */
		public interface GroupCallBack{
			public void callBack();
		}
		
		@Override
		public void finish() {
			// Leaving with a nickname that differs from the server's (null counts as "") asks
			// first. OK sends the update and keeps the screen open; once that succeeds the names
			// match and the next finish passes. Cancel restores the name, sets isFinish and
			// finishes again.
			if (!isFinish
					&&userInfo!=null&&!et_username.getText().toString().trim().equals(userInfo.nickname==null?"":userInfo.nickname)) {
				if(mDialogBack == null){
					mDialogBack = new YesOrNoDialog(context, new YesOrNoDialogEntity(getString(R.string.update_headpics),getString(R.string.cancel),getString(R.string.ok)), new YesOrNoDialog.OnYesOrNoDialogClickListener(){
						@Override
						public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
							switch(yesOrNoType){
							case BtnOk:
								//修改昵称
								updateUserName(context,UserInfoActivity.this,et_username.getText().toString());
								break;
							case BtnCancel:
								et_username.setText(userInfo.nickname);
								isFinish=true;
								finish();
								break;
							}
						}
					});
				}
				mDialogBack.show();
			}else {
				if (isUpdate) {
					// The caller is told something changed only if an update succeeded here.
					setResult(RESULT_OK, getIntent());
				}
				super.finish();
			}
		}
		
	/**
	 * Main-thread receiver for the avatar upload outcome: what 1 posts the uploaded name through
	 * uploadHeadPic, what 2 shows the failure toast, and nothing runs once the activity reference
	 * is cleared.
	 */
	private class MyHandler extends Handler {
			private WeakReference<Context> reference;
			public MyHandler(Context context) {
				reference = new WeakReference<Context>(context);
			}
			@Override
			public void handleMessage(Message msg) {
				UserInfoActivity activity = (UserInfoActivity) reference.get();
				if(activity != null){
					switch (msg.what) {
					case 1: //上传服务器
						uploadHeadPic();
						break;
					case 2:
						showToast(getString(R.string.update_headpic));
						break;
					}
				}
			}
		}
	/**
	 * 监听昵称编辑框
	 *
	 */
	class MyTextWatcher implements TextWatcher  {
		/**
		 * Text captured before each change; its length decides whether the limit was passed.
		 */
		private CharSequence temp;//监听前的文本
		private int selectionStart;
		private int selectionEnd;
		/**
		 * Last accepted nickname, used to undo input that fails the character checks.
		 */
		private String oldString="";
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the box resets the accepted text and shows the hint again.
			if (s.toString().length()==0) {
				oldString="";
				et_username.setHint(getString(R.string.input_nickname));
			}else {
				et_username.setHint("");
				selectionStart = et_username.getSelectionStart();
				selectionEnd = et_username.getSelectionEnd();
				// When the captured text is over mMAXLINE, the characters just before the cursor
				// are cut: with 11 characters and the cursor at 11, lengh is 2 and delete(9, 11)
				// leaves 9. setText then re-enters this watcher with the shortened text.
				int lengh=s.toString().length()-mMAXLINE;
				if (temp.length() > mMAXLINE) {
					try {
						s.delete(selectionStart-lengh, selectionEnd);
						et_username.setText(s);
						et_username.setSelection(et_username.getText().toString().length());
					} catch (Exception e) {
					}
				}else if(!AttachUtil.isChineseChar(s.toString().replace(oldString, ""))
					&&(!AttachUtil.isAttachEngLish(s.toString().replace(oldString, "")))
					&&(!AttachUtil.isNumeric(s.toString().replace(oldString, "")))
					){
						// What was added since oldString (oldString removed from it) must pass the
						// Chinese, English or numeric check; otherwise the box reverts to
						// oldString with the cursor at its end.
						et_username.setText(oldString);
						try {
							et_username.setSelection(oldString.toString().length());
						} catch (Exception e) {}
					}else{
					// Accepted input becomes the new baseline for later checks.
					oldString=s.toString();  
				}
			}
		}
	}

    @Override
    protected void reQueryHttp() {
        super.reQueryHttp();
        // Retrying from the error page refetches the info without a spinner.
        getReUserInfo(context, this);
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        switch (tag.getReqId()) {
            case UPDATE_ACCT_PREPARE:
                if (error != null && !TextUtils.isEmpty(error.msg)) {
                    showToast(error.msg);
                } else {
                    showToast(getString(R.string.error_net_error));
                }
                break;
            case GET_USERINFO:
                // Network and no-connection client errors show the plain error page; anything else
                // shows the page with the server error text.
                if (clientError != null && clientError == AbstractRequest.MamaHaoError.NetworkError || clientError == AbstractRequest.MamaHaoError.NoConnectionError) {
                    showErrorPage(null, -1);
                } else {
                    showErrorPage(null, -1, getString(R.string.error_server));
                }
                break;
            case UPDATE_USERNAME:
                if (error != null && !TextUtils.isEmpty(error.msg)) {
                    showToast(error.msg);
                } else {
                    showToast(getString(R.string.update_faile));
                }
                // A failed rename puts the server's nickname back in the box, or the hint if there
                // is none.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.nickname)) {
                    et_username.setText(userInfo.nickname);
                    try {
                        et_username.setSelection(userInfo.nickname.length());
                    } catch (Exception e) {
                    }
                    et_username.setHint("");
                } else {
                    et_username.setHint(getString(R.string.input_nickname));
                }
                break;
            case UPDATE_ACCT:
                // Server messages take priority over the generic failure text.
                if (error != null && !TextUtils.isEmpty(error.msg)) {
                    showToast(error.msg);
                } else {
                    showToast(getString(R.string.update_faile));
                }
                break;
            case DELETE_PREPARE:
                if (error != null && !TextUtils.isEmpty(error.msg)) {
                    showToast(error.msg);
                } else {
                    showToast(getString(R.string.error_net_error));
                }
                break;
            case DELETE_BABY:
                if (error != null && !TextUtils.isEmpty(error.msg)) {
                    showToast(error.msg);
                } else {
                    showToast(getString(R.string.error_net_error));
                }
                break;
            default:
                break;

        }
    }

    /*
    * 未登录环信时先跳转登录
    * */
	private boolean checkChatLogin(){
		// Returns false and opens the chat login screen under request 312 when not logged in; the
		// caller has already set chatType, so the flow can resume after login.
		boolean login=true;
		if(!DemoHXSDKHelper.getInstance().isLogined()){
			login=false;
			startActivityForResult(new Intent(this,ChatLoginActivity.class), 312);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		return login;
	}
	
}
