/*
 * Runs as a dialog-style screen where the user picks a number of madou to tip on a topic,
 * optionally adds a short greeting, and posts both as a comment. initView reads the topic and
 * reply targets from the intent and starts a query for the user's balance. initData attaches text
 * watchers that clamp the count and the greeting length, and sets up the click handlers.
 * processClick steps the count by the increasing rate or submits through pubTopicMadou, and the
 * response callbacks tell the two requests apart by their ids. The count, the balance and the
 * keyboard flag are shared across these callbacks, and a successful post hands the count, the text
 * and the list position back to the caller before closing.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.RequestActivityViews;
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.MyEditText;

/**
 * 打赏界面
 */
public class GratuityDialog extends BaseActivity implements View.OnTouchListener {

	/**
	 * Request ids that onResponseSuccess and onResponseFailure switch on to tell the tip post from
	 * the balance query.
	 */
	private final int PUBTOPIC = 102;
	private final int GETMADOU_COUNT = 103;
	
	private MyEditText edt_problem;
	private EditText tv_sel_num;
	private View view_bottom;
	private CircleImageView iv_user_head;
	private InputMethodManager manager;//解决弹出键盘，点击界面不收缩
	/**
	 * Set by the layout-change callback in initData; onTouchEvent reads it to choose between
	 * hiding the keyboard and closing the screen.
	 */
	private boolean isUpKeybord;
	private ImageView bt_reduce_num;
	
	/**
	 * 动态id
	 */
	private String topicId;
	/**
	 * 被回复人id
	 */
	private String toMemberId;
	/**
	 * 父级id
	 */
	private String parentId;
	
	/**
	 * 选中打赏的数量
	 */
	private int madouCount = 0;
	/**
	 * 用户头像
	 */
	private String headPic;
	
	/**
	 * 列表位置
	 */
	private int dex;
	
	/**
	 * 默认递增率
	 */
	private int defaultIncreasingRate = 5;
	
	/**
	 * 用户的妈豆数量，默认-1
	 */
	private int userMadouCount = -1;
	
	@Override
	protected void initView() {
        setContentView(R.layout.dialog_gratuity);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(getIntent() != null){
        	topicId = getIntent().getStringExtra("topicId");
        	toMemberId = getIntent().getStringExtra("toMemberId");
        	parentId = getIntent().getStringExtra("parentId");
        	headPic = getIntent().getStringExtra("headPic");
        	// dex defaults to -1 when the caller passes none, and it is only handed back in the
        	// result intent.
        	dex = getIntent().getIntExtra("dex", -1);
        }
        view_bottom = findViewById(R.id.view_bottom);
        edt_problem = (MyEditText) findViewById(R.id.edt_problem);
        edt_problem.cursorManager(this);
        tv_sel_num = (EditText) findViewById(R.id.tv_sel_num);
        tv_sel_num.setOnTouchListener(this);
        edt_problem.setOnTouchListener(this);
        iv_user_head = (CircleImageView) findViewById(R.id.iv_user_head);
        bt_reduce_num = (ImageView) findViewById(R.id.bt_reduce_num);//减少
        // The starting count is parsed from the count box's layout text, so madouCount matches
        // what is shown before any typing.
        madouCount = Integer.parseInt(tv_sel_num.getText().toString());
        ImageCacheUtils.showImage(headPic, iv_user_head, ImageOptionsConfiger.getImageOptions(R.drawable.center_icon_favicon));
        // The balance arrives asynchronously; until then userMadouCount stays -1 and the count
        // watcher skips the balance clamp.
        getMadouCount(context, this);
        // Reduce starts disabled to match the watcher's rule for counts of 5 or less, because the
        // watcher only runs once the text changes.
        bt_reduce_num.setImageResource(R.drawable.sku_ic_subtract_disabled);
        bt_reduce_num.setClickable(false);
	}


	@Override
	protected void initData() {
		//监听键盘弹出的高度
		getWindow().getDecorView().post(new Runnable() {
			
			@Override
			public void run() {
				RequestActivityViews.assistActivity(GratuityDialog.this, new RequestActivityViews.OnActivityLayoutChange() {
					
					@Override
					public void onActivityLayoutChange(boolean isUpKeybord,int heightDifference) {
						GratuityDialog.this.isUpKeybord = isUpKeybord;
						if(isUpKeybord){
							// With the keyboard up, the spacer height is the keyboard height minus
							// the status bar plus 40dp, which lifts the content above the
							// keyboard; with it down, the spacer goes back to filling the leftover
							// space by weight.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 
									heightDifference-CommonUtils.getStatusBar(GratuityDialog.this)+CommonUtils.dip2px(context, 40));
							view_bottom.setLayoutParams(params);
						}else{
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT, 
									LinearLayout.LayoutParams.WRAP_CONTENT);
							params.weight = 1;
							view_bottom.setLayoutParams(params);
						}
					}
				});
			}
		});
		tv_sel_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is replaced with "0", which fires this watcher again with a
				// one-character value.
				if (s.toString().length() == 0) {
					madouCount = 0;
					tv_sel_num.setText(madouCount+"");
				}else{
					// Text that fails to parse leaves madouCount unchanged, because the exception
					// is swallowed.
					try {
						int count = Integer.valueOf(s.toString());
						//如果打赏的数量<=5,减法按钮，不可用
						if(count <=defaultIncreasingRate){
							bt_reduce_num.setImageResource(R.drawable.sku_ic_subtract_disabled);
							bt_reduce_num.setClickable(false);
						}else{
							bt_reduce_num.setImageResource(R.drawable.sku_ic_subtract_normal);
							bt_reduce_num.setClickable(true);
						}
						//判断输入的数量
						if(count<0){
							madouCount = 0;
						}else if(count > userMadouCount && userMadouCount != -1){//如果输入的数字大于用户的账户的数字，则赋值为用户的账户数量
							madouCount = userMadouCount;
							tv_sel_num.setText(String.valueOf(userMadouCount));
						}else if (count > 20000){//超过2W时，默认为20000
							madouCount = 20000;
							tv_sel_num.setText(String.valueOf(madouCount));
						}else{
							madouCount = count;
						}
					} catch (Exception e) {
					}
					//第一位不能是0，只能是1-9的数字
					if(s.toString().startsWith("0") && s.toString().length() > 1){
						s.delete(0, 1);
						tv_sel_num.setText(s);
					}
					// Keeps the cursor at the end after any rewrite of the text.
					tv_sel_num.setSelection(tv_sel_num.getText().toString().length());
				}
			}
		});
		//评论内容的监听事件
		edt_problem.addTextChangedListener(new TextWatcher() {
			// temp holds the text passed in before each change, while the selection positions are
			// read afterwards.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()== 0) return;
				selectionStart = edt_problem.getSelectionStart();
				selectionEnd = edt_problem.getSelectionEnd();
				// lengh is how far past 50 characters the text is, and that many characters ending
				// at the cursor are removed. Example: 53 characters with the cursor at the end
				// gives lengh 3, which deletes positions 50 to 53.
				int lengh = s.toString().length()-50;
				if (temp.length() > 50) {
					s.delete(selectionStart-lengh, selectionEnd);
					edt_problem.setText(s);
					edt_problem.setSelection(edt_problem.getText().toString().length());
				}
			}
		});
		// A tap on the root view only hides the keyboard; see processClick.
		findViewById(R.id.dialog_rootview).setOnClickListener(this);
        findViewById(R.id.bt_add_num).setOnClickListener(this);
        findViewById(R.id.bt_reduce_num).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_gratuity).setOnClickListener(this);
        findViewById(R.id.dialog_rootview).setOnClickListener(this);
	}
	
	/**
	 * 发表动态
	 */
	private void pubTopicMadou(Context context, AbstractRequest.ApiCallBack apiCallBack,String message,String count) {
        // An empty greeting is allowed; only a non-empty greeting shorter than 4 characters is
        // rejected, and no request is sent.
        if (!TextUtils.isEmpty(message) && message.length() < 4) {
            showToast("您的祝福语太少了");
        } else {
        	showProgressBar(null);
            BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PaySuccedActivity.NetBean,DefaultMamahaoServerError>(context, Constant.PUBTOPICGICE_COMMENT, apiCallBack, PaySuccedActivity.NetBean.class);
            req.setParam("topicId", topicId);
            req.setParam("commentType", "2");
            req.setParam("comment", message);
            // The reply target is sent only when both ids are non-empty; otherwise the comment
            // goes on the topic alone.
            if(!TextUtils.isEmpty(toMemberId) && !TextUtils.isEmpty(parentId)){
            	req.setParam("parentId", parentId);
            	req.setParam("toMemberId", toMemberId);
            }
            // The amount sent is the count box's text, not madouCount.
            req.setParam("mbeans", count);
            addRequestQueue(req, PUBTOPIC);
        }
    }
	
	/**
	 * Response body of the balance query; mbeanCount is copied into userMadouCount.
	 */
	public class MadouCount{
		
		public int mbeanCount;
		
	}
	
	/**
	 * 查询即当前登录用户的妈豆数量
	 */
	private void getMadouCount(Context context, AbstractRequest.ApiCallBack apiCallBack){
		BeanRequest<MadouCount, DefaultMamahaoServerError> req = new BeanRequest<MadouCount,DefaultMamahaoServerError>(context, Constant.QUERYMBEANCOUNT, apiCallBack, MadouCount.class);
		addRequestQueue(req, GETMADOU_COUNT);
	}
	
	/**
	 * 监听整个界面的touchEvent事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This runs only for touches that no child view consumed. With the keyboard up, the first
		// tap hides it; otherwise the tap closes the screen.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(isUpKeybord){
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}	
			}else{
				finish();
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_reduce_num:
			// The count only steps down while it is above the rate, so this button never drives it
			// to zero or below.
			if (madouCount > defaultIncreasingRate) {
				madouCount -= defaultIncreasingRate;
				tv_sel_num.setText(madouCount+"");
			}
			break;
		case R.id.bt_add_num:
			// No cap is applied here; setText runs the count watcher, which clamps. Example: 19998
			// + 5 = 20003 becomes 20000 when the balance is unknown.
			madouCount += defaultIncreasingRate;
			tv_sel_num.setText(madouCount+"");
			break;
		case R.id.iv_close://退出
			finish();
			break;
		case R.id.dialog_rootview:
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.btn_gratuity :
			//打赏
			if (tv_sel_num.getText().toString().equals("0")) {
				showToast("请输入妈豆数量");
				break;
			}
			pubTopicMadou(context, this,edt_problem.getText().toString().trim(),tv_sel_num.getText().toString());
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
        case PUBTOPIC:
        	// On success the caller receives the count, the greeting text, a true res flag and
        	// dex, and the screen closes.
        	setResult(RESULT_OK, new Intent().putExtra("madouCount", madouCount).putExtra("comment", edt_problem.getText().toString()).putExtra("res", true).putExtra("dex", dex));
        	finish();
            break;
        case GETMADOU_COUNT:
        	MadouCount bean = (MadouCount) data;
        	userMadouCount = bean.mbeanCount;//获取用户的妈豆数量
        	break;
		}
	};
	
	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		switch (tag.getReqId()) {
		case GETMADOU_COUNT:
			// A failed query resets the balance to -1, so the count watcher stops clamping to it.
			userMadouCount = -1;
			break;

		case PUBTOPIC:
			if (error != null && !TextUtils.isEmpty(error.msg)) {
 	           showToast(error.msg);
 	        }
			break;
		}
	}
	
	@Override
    public void finish() {
        super.finish();
        // The fade applies on every close: the close button, an outside tap, and a successful
        // post.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		tv_sel_num.setCursorVisible(true);
		edt_problem.setCursorVisible(true);
		// Returning false leaves the touch to the view's own handling; this listener only turns
		// the cursors visible.
		return false;
	}
}
