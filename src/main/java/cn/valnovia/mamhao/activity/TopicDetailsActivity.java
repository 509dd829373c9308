/*
 * Shows one topic and its paged comment list, and lets the user like it, reward it, reply to it,
 * attach a picture and delete their own comments. Each server call is queued with one of the
 * request-id constants, and onResponseSuccess or onResponseFailure switches on that id to update
 * the list, the header and the bottom bars. Reply state is shared across several handlers:
 * commentLZ says whether the post goes to the topic or to a comment; mAdapter.mCurrPage (list
 * position of the replied row, so data index plus one); commentId; and toMenberId. It is set by a
 * tap and read when the comment is sent and its response arrives. A picture comment is a two-step
 * chain: upload the file, then post the comment from MyHandler using the uploaded names.
 */
package cn.valnovia.mamhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.topic.FollowComments;
import cn.valnovia.mamhao.domain.topic.MemberObject;
import cn.valnovia.mamhao.domain.topic.TopicDetails;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.BitmapUtils;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.utils.HttpResCallBack;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.utils.ReportDialog;
import cn.valnovia.mamhao.utils.RequestActivityViews;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.UploadOSSFile;
import cn.valnovia.mamhao.utils.photos.ImagePagerActivity;
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.HeadPicLableImageView;
import cn.valnovia.mamhao.widget.MyEditText;
import cn.valnovia.mamhao.widget.MyListView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 帖子详情页面
 */
public class TopicDetailsActivity extends BaseActivity {
	/**
	 * The list holds one header view, so adapter row p sits at list position p+1; mCurrPage and
	 * the index extras returned from other screens depend on this offset.
	 */
	private MyListView lv_topic;
	private CommentAdapter mAdapter;
	private CircleImageView iv_name;
	private TextView title_name;
	private ImageView bt_title_right;
	private ImageButton btn_like;
	private ImageButton btn_madou;
	private ProgressBar probar;
	public TextView tv_probar;
	private LinearLayout usertitle;
	private LinearLayout lil_bott_input,lil_bott,lil_empty;
	private MyEditText edit_input;
	private ImageView btn_pic;
	private FrameLayout fra_pic;
	/**
	 * Request ids attached to each queued request so the response callbacks can tell which call
	 * finished; DELETECOMMENT builds its own tag instead of going through addRequestQueue.
	 */
	private final int GETTOPICDETAILS=1012,PUBTOPICLIKECOMMENT=1212,CANCELLIKECOMMENT=1712,PUBTOPICCOMMENT=1232,DELETECOMMENT=10092;
	private List<FollowComments> mDatas;
	private TopicDetailsHeaderViews mHeaderViews;
	private PageLoadUtil pageLoadUtil;
	/**
	 * Page size handed to PageLoadUtil and sent as the "count" parameter of every detail request.
	 */
	private final  int pageCount=10;
	/**
	 * True while the current detail request is for the first page; only then are the header, title
	 * bar and empty view rebuilt, and only then do failures switch to the error page.
	 */
	private boolean isFirst=false; //是否初次加载
	/**
	 * Replaced by the intent extra in initView and again by the server's topicId in loadNetDatas.
	 */
	private  String topicId="1";//(需要从上页面传入)
	private InputMethodManager manager;
	private ReportDialog mDialog;
	/**
	 * Parent comment for a reply, or the comment to remove when the delete dialog is confirmed.
	 */
	private String commentId; //用于删除评论动态
	/**
	 * Maximum character count kept by the input box's TextWatcher.
	 */
	private  int limitEms=200;
	private  MemberObject memberObject;
	/**
	 * Receives the picture-upload result on the main thread; its pending messages are dropped in
	 * onDestroy.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private UploadOSSFile upload;
	/**
	 * An empty or null value means no picture is attached; it is cleared after a successful post
	 * and when the picture is removed.
	 */
	private String path; //评论所带图片的本地路径
	private boolean isLike=false; //记录自己是否赞过
	/**
	 * Written only by the layout-change callback, so it reflects the last detected keyboard state
	 * rather than querying the input method.
	 */
	private boolean isKeyBoradUp=false;//记录键盘是否是弹出状态
	/**
	 * Set only by loadNetDatas; finish() returns it to the caller unless the topic was deleted.
	 */
	private TopicDetails mTopicDetails;
	private int position=-1; //评论表中删除动态选择的下标
	@Override
	protected void initView() {
		setContentView(R.layout.activity_topicdetails);
		manager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The id may arrive as a String or an int extra; when neither is set the int default makes
		// topicId "-1".
		if(getIntent()!=null){
			topicId= getIntent().getStringExtra("topicId");
			if(TextUtils.isEmpty(topicId)){
				topicId=getIntent().getIntExtra("topicId", -1)+"";
			}
		}
		upload=UploadOSSFile.getInstance(this);
		lv_topic = (MyListView)findViewById(R.id.lv_topic);
		mHeaderViews = new TopicDetailsHeaderViews(this);
		title_name=(TextView)findViewById(R.id.title_name);
		bt_title_right=(ImageView)findViewById(R.id.bt_title_right);
		iv_name=(CircleImageView)findViewById(R.id.iv_name);
		btn_like=(ImageButton)findViewById(R.id.btn_like);
		btn_madou=(ImageButton)findViewById(R.id.btn_madou);
		usertitle=(LinearLayout)findViewById(R.id.usertitle);
		usertitle.setOnClickListener(this);
		lil_bott_input=(LinearLayout)findViewById(R.id.lil_bott_input);
		lil_bott=(LinearLayout)findViewById(R.id.lil_bott);
		lil_empty=(LinearLayout)findViewById(R.id.lil_empty);
		edit_input=(MyEditText)findViewById(R.id.edit_input);
		edit_input.cursorManager(TopicDetailsActivity.this);
		btn_pic=(ImageView)findViewById(R.id.btn_pic);
		fra_pic=(FrameLayout)findViewById(R.id.fra_pic);
		probar=(ProgressBar)findViewById(R.id.probar);
		btn_madou.setOnClickListener(this);
		findViewById(R.id.bt_title_right).setOnClickListener(this);
		btn_like.setOnClickListener(this);
		findViewById(R.id.tv_input).setOnClickListener(this);
		findViewById(R.id.btn_pic).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.bt_title_left).setOnClickListener(this);
		lv_topic.addHeaderView(mHeaderViews.getHeaderView());
		pageLoadUtil=new PageLoadUtil(pageCount);
		// Any touch on the list hides the keyboard, and returning false lets the list still scroll
		// and deliver clicks.
		lv_topic.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				try {
					hideSoftInputFromWindow();
				} catch (Exception e) {
				}
				return false;
			}
		});
	}
	@Override
	protected void reQueryHttp() {
		// Retry from the base error page restarts at the first page so the header is rebuilt on
		// success.
		super.reQueryHttp();
		isFirst=true;
		pageLoadUtil.updataPage(isFirst);
		getTopicDetails(context, this,topicId, pageLoadUtil.getCurrentPage()+"", pageLoadUtil.getPageSize()+"");
	}
	@Override
	protected void initData() {
		mDatas = new ArrayList<>();
		// mDatas is shared with the adapter; every later change to it must be followed by
		// notifyDataSetChanged.
		mAdapter = new CommentAdapter(TopicDetailsActivity.this, mDatas, R.layout.layout_topic_items);
		lv_topic.setAdapter(mAdapter);
		lv_topic.setOnMyScrollListener(new FooterListViewUtil.FooterScrollListener() {
			
			@Override
			public void onSrollToBottom() {
				    // Footer callback loads the next page; isFirst false makes PageLoadUtil
				    // advance the page and keeps the header untouched.
				    getNetDatas(false);
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		},true,true);
		
		// The footer's text view is kept so both response callbacks can set the "no more replies"
		// label.
		lv_topic.getFooterView().setBackgroundColor(Color.WHITE);
		tv_probar=(TextView) lv_topic.getFooterView().findViewById(R.id.tv_probar);
		//输入框只能输入200字符
		edit_input.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				 // Only a reference to the sequence is stored; afterTextChanged reads its length.
				 temp = s;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text needs no trimming and skips the selection arithmetic.
				if(s.toString().length()==0){
					return;
				}
				selectionStart = edit_input.getSelectionStart();  
	            selectionEnd = edit_input.getSelectionEnd();  
	            // lengh is the overflow; with 205 characters and the cursor at 205, lengh is 5 and
	            // delete(200, 205) trims back to 200 characters, removing text just before the
	            // cursor.
	            int lengh= s.toString().length()-limitEms;
				if(temp.length()>limitEms){  
	                s.delete(selectionStart-lengh, selectionEnd);  
	                // Re-setting the text moves the cursor, so the next line puts it back at the
	                // end.
	                edit_input.setText(s);  
					edit_input.setSelection(edit_input.getText().toString().length());  
				}  
			}
		});
		
		//界面底部输入框根据键盘的弹出收起隐藏显示其底部栏
		getWindow().getDecorView().post(new Runnable(){  
            @Override  
            public void run(){  
                // Posted to the decor view so the helper attaches after the window is laid out;
                // the callback is what drives isKeyBoradUp.
                RequestActivityViews.assistActivity((Activity)context,new RequestActivityViews.OnActivityLayoutChange(){
					@Override
					public void onActivityLayoutChange(boolean isUpKeybord, int heightDifference) {
						isKeyBoradUp=isUpKeybord;
						// Keyboard up swaps the bottom action bar for the input bar; keyboard down
						// swaps back only when no picture is attached.
						if(isUpKeybord){
							//键盘上升
							lil_bott_input.setVisibility(View.VISIBLE);
							lil_bott.setVisibility(View.GONE);
							if(mAdapter!=null){
								// When replying to a row, keep that row visible above the
								// keyboard; mCurrPage is already a list position, header included.
								if(mAdapter.mCurrPage!=-1){
									lv_topic.setSelection(mAdapter.mCurrPage);
								}
							}
							
							
						}else{
							//键盘下降
							if(btn_pic.getTag() instanceof Boolean
									&&(Boolean)btn_pic.getTag()){}
							else{
								lil_bott_input.setVisibility(View.GONE);
								lil_bott.setVisibility(View.VISIBLE);
							}
							// The picture frame is hidden while replying to a comment, and is
							// restored whenever the keyboard closes.
							fra_pic.setVisibility(View.VISIBLE);
						}
						
					}});  
            }});
		
		  getNetDatas(true);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter is consumed here so it never inserts a newline; other keys take the normal
		// dispatch path.
		boolean isEnter=false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputMethodManager.isActive();
			// Both key-down and key-up arrive for one press, so sending only on down posts the
			// comment once.
			if(event.getAction()==KeyEvent.ACTION_DOWN){
				sendMessage(edit_input.getText().toString().trim());
			}
			isEnter=true;
		}else{
			isEnter=super.dispatchKeyEvent(event);
		}
		return isEnter;
		
	}

	/**
	 * Returns the empty string once a post is started or the input is empty, otherwise the
	 * original text while an upload is pending; callers ignore the value.
	 */
	private CharSequence sendMessage(String comment) {
		if(TextUtils.isEmpty(comment)){
			showToast(getString(R.string.input_comment));
			comment="";
		}else{
			// A visible picture frame with a path means upload first; the comment is then posted
			// from MyHandler using UploadOSSFile.imgNames.
			if(fra_pic.getVisibility()==View.VISIBLE){
				if(!TextUtils.isEmpty(path)) {
					final String commentText=comment;
					ArrayList<String> headList = new ArrayList<String>();
					headList.add(path);
					probar.setVisibility(View.VISIBLE);
					// The callback result is a Boolean success flag; it is forwarded as message 1
					// with the comment text, or message 2, so the post happens on the handler.
					upload.doTopicUploadFile(headList, new HttpResCallBack() {
						@Override
						public <T> boolean backResults(T t) {
							boolean isUploadSucess = false;
							if (t instanceof Boolean && (Boolean) t) {
								// 上传图片成功
								isUploadSucess = true;
								Message msg = new Message();
								msg.what = 1;
								msg.obj = commentText;
								mHandler.sendMessage(msg);
							} else {
								isUploadSucess = false;
								Message msg = new Message();
								msg.what = 2;
								mHandler.sendMessage(msg);
							}
							return isUploadSucess;
						}
					});
				}else{
					// Without memberObject the topic details have not loaded, so nothing is sent
					// and no toast is shown.
					if(memberObject!=null)
						pubTopicComment(context, this, topicId, comment,toMenberId , commentId,path);
					comment="";
				}
			}else{
				if(memberObject!=null)
					pubTopicComment(context, this, topicId, comment,toMenberId , commentId,path);
				comment="";
			}
		}
		// The local comment variable is reset, not the input box; the box is cleared in the
		// PUBTOPICCOMMENT success branch.
		return comment;
	}
	/**
	 * 隐藏键盘
	 */
	public void hideSoftInputFromWindow() {
		// getCurrentFocus() can be null when no view has focus; the catch absorbs that case.
		try {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}catch (Exception e){
			
		}
		
	}
	/**
	 * 显示键盘
	 */
	public  void showSoftInputFromWindow(EditText edit_input2) {
		// Focus must be requested before showSoftInput, or the input method has no target view.
		edit_input2.setFocusable(true);
		edit_input2.setFocusableInTouchMode(true);
		edit_input2.requestFocus();
		InputMethodManager inputManager = (InputMethodManager)edit_input2.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(edit_input2, 0);
	}
	/**
	 * isFirst true resets paging to the first page and shows the progress overlay; false requests
	 * the following page.
	 */
	public void getNetDatas(boolean isFirst) {
		this.isFirst=isFirst;
		if(isFirst){
			showProgressBar(null);
		}
		pageLoadUtil.updataPage(isFirst);
		getTopicDetails(context,this, topicId, pageLoadUtil.getCurrentPage()+"", pageLoadUtil.getPageSize()+"");
	}
	@Override
	protected void processClick(View v) {
		// Taps that open dialogs first check isHinKeybord, so with the keyboard up a tap only
		// dismisses it.
		switch (v.getId()) {
		case R.id.bt_title_left:
			isHinKeybord();
			finish();
			break;
		case R.id.bt_title_right:
			// The report dialog exists only after loadNetDatas has run.
			if(isHinKeybord()){
				//键盘上升直接返回了
				break;
			}
			// Type 1 configures the dialog for the topic; changeIsMine gets true when the topic
			// author equals the logged-in memberId.
			mDialog.changeType(1,topicId,memberObject!=null?memberObject.memberId:null);
			mDialog.changeIsMine(true,(memberObject!=null&&memberObject.memberId.equals(memberId)?true:false));
			mDialog.show();
			break;
		case R.id.btn_send:
			// checkLogin returns true when not logged in and has already opened the login screen.
			if(!checkLogin()){
				sendMessage(edit_input.getText().toString().trim());
			}
			break;
		case R.id.tv_input:
			//我来说两句
			if(!checkLogin()){
				// Resets every piece of reply state so the next post targets the topic itself
				// instead of a comment.
				lil_bott_input.setVisibility(View.VISIBLE);
				edit_input.setText("");
				commentLZ=true;
				commentId=null;
				toMenberId=null;
				position=-1;
				if(mAdapter!=null){
					if(mAdapter.mCurrPage!=-1){
						mAdapter.mCurrPage=-1;
					}
				}
				edit_input.setHint("我来说两句");
				showSoftInputFromWindow(edit_input);
			}
			break;
			// Author ids that are empty or "0" get no profile page; isMine compares the stored
			// memberId with the author id.
			case R.id.usertitle:
				if (memberObject!=null&&!TextUtils.isEmpty(memberObject.memberId)
						&& !memberObject.memberId.equals("0")) {
					Intent intent = new Intent(context, UserHomeActivity.class);
					String userId=memberObject.memberId+"";
					intent.putExtra("userId", userId);
					intent.putExtra("isMine", SharedPreference.getString(context, "memberId").equals(memberObject.memberId+""));
					context.startActivity(intent);
				}
				break;
			// A Boolean true tag means a picture is attached: tapping opens the preview screen
			// with the path, otherwise the picker opens for one image.
			case R.id.btn_pic:
				if(!checkLogin()){
					if(btn_pic.getTag() instanceof Boolean
							&&(Boolean)btn_pic.getTag()){
						startActivityForResult(new Intent(this,TopicDetailsPicActivity.class).putExtra("path",path), 1234);
					}else{
						getNativePics(1);
					}
				}
				break;
		case R.id.btn_like:
			//赞
			if(!checkLogin()){
				// isLike decides between cancel and like; the button image is updated only when
				// the server answers.
				if(isLike){
					//取消赞
					showProgressBar(null);
					cancelLikeComment(context, this, topicId);
				}else{
					if(!TextUtils.isEmpty(memberId)){
						//直接赞
						showProgressBar(null);
						pubTopicLikeComment(context, this, topicId);
					}else{
						//跳到妈妈号登录
						jumpToBaoMaLogin(false);
					}
				}
			}
			break;
		// Self-rewarding is refused with a toast; otherwise the reward dialog opens with request
		// code 541.
		case R.id.btn_madou:
			if(!checkLogin()){
				if(isHinKeybord()){
					//键盘上升直接返回了
					break;
				}
				if(memberObject!=null&&memberObject.memberId.equals(memberId)){
					showToast(getString(R.string.cannot_givemebean));
				}else if(memberObject!=null){
					startActivityForResult(new Intent(this,GratuityDialog.class).putExtra("topicId", topicId).putExtra("headPic", memberObject.headPortrait), 541);
				}
			}
			//打赏
			break;
		}
	}
	/**
	 * deleteReply null removes the whole row at index; otherwise the reply is removed from that
	 * row's inline list and replyCount drops by one only if the removal succeeded.
	 */
	private void removeDeleted(int index) {
		if(deleteReply==null){
			mDatas.remove(index);
		}else if(mDatas.get(index).followComments!=null&&mDatas.get(index).followComments.remove(deleteReply)){
			mDatas.get(index).replyCount--;
		}
	}
	/**
	 * Returns true when memberId is empty, i.e. not logged in, after starting the login flow.
	 */
	private boolean checkLogin() {
		boolean notLogin = false;
		if (TextUtils.isEmpty(memberId)) {
			jumpToBaoMaLogin(false);
			notLogin = true;
		}
		return notLogin;
	}
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		// The cover view is hidden on the first response of any kind.
		findViewById(R.id.view_bg).setVisibility(View.GONE);
		switch (tag.getReqId()) {
			case GETTOPICDETAILS:
				lil_empty.setVisibility(View.GONE);
				// This local shadows the field; the field is set only when loadNetDatas runs for
				// the first page.
				TopicDetails mTopicDetails = (TopicDetails) data;
				// PageLoadUtil merges the page into mDatas, presumably replacing on the first page
				// and appending otherwise.
				pageLoadUtil.handleDatas(mDatas, mTopicDetails.followComments);
				// Footer state 1 keeps the list loadable on scroll; state 2 marks the end and
				// shows the "no more replies" label.
				if (pageLoadUtil.judgeHasMoreData(mTopicDetails.followComments)) {
					lv_topic.setFooterState(1);
				// 可滑动状态
				} else {
					lv_topic.setFooterState(2);
					tv_probar.setText("暂无更多回帖");
					tv_probar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					tv_probar.setTextColor(0xFF999999);
				}
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				// The header and title bar are rebuilt from the first page only; later pages
				// change nothing but the list.
				if (isFirst) {
					loadNetDatas(mTopicDetails);
					mHeaderViews.initEmptyView(mTopicDetails.followComments != null && mTopicDetails.followComments.size() != 0 ? false : true);
				}
				break;
			case PUBTOPICLIKECOMMENT: {
				//点赞
				showToast(getString(R.string.publike_s));
				//点赞成功
				isLike=true;
				// Success re-fetches the first page so counts and the like state come from the
				// server.
				btn_like.setImageResource(R.drawable.mmq_bt_bpraise_pressed);
				getNetDatas(true);
				break;
			}
			// The server returns the new comment as a FollowComments, which is inserted locally
			// rather than reloading the list.
			case PUBTOPICCOMMENT: {
				// 评论
				showToast(getString(R.string.chip_add_comments));
				hideSoftInputFromWindow();
				edit_input.setText("");
				FollowComments message = (FollowComments) data;
				mHeaderViews.initEmptyView(false);
				// A new top-level comment is appended only when every page is loaded (footer state
				// 2); otherwise the header count rises and the comment is not inserted now.
				if (lv_topic.getFooterState() == 2) {
					// 数据全部加载完毕
					mHeaderViews.addReplayCount();
					if (commentLZ) {
						mDatas.add(message);
						mAdapter.notifyDataSetChanged();
						lv_topic.smoothScrollToPosition(mDatas.size());
					} else {
						// mCurrPage is the list position, so mCurrPage - 1 is the replied row's
						// mDatas index; its reply list is created when null before adding.
						if(mDatas.get(mAdapter.mCurrPage - 1).followComments==null){
							mDatas.get(mAdapter.mCurrPage - 1).followComments = new ArrayList<FollowComments>();
						}
						mDatas.get(mAdapter.mCurrPage - 1).followComments.add(message);
						mDatas.get(mAdapter.mCurrPage - 1).replyCount++;
						mAdapter.notifyDataSetChanged();
					}
				} else {
					//有更多的数据
					mHeaderViews.addReplayCount();
					// Replies to a comment are added to that row even when more pages remain,
					// since the row is already on screen.
					if (!commentLZ) {
						//评论别人 存到评论表
						if(mDatas.get(mAdapter.mCurrPage - 1).followComments==null){
							mDatas.get(mAdapter.mCurrPage - 1).followComments = new ArrayList<FollowComments>();
						}
						mDatas.get(mAdapter.mCurrPage - 1).followComments.add(message);
						mDatas.get(mAdapter.mCurrPage - 1).replyCount++;
						mAdapter.notifyDataSetChanged();
					}
				}
				// Clears the attachment: tag false, empty path and empty uploaded names, so the
				// next post carries no picture.
				btn_pic.setImageResource(R.drawable.chat_btn_pic);
				btn_pic.setTag(false);
				lil_bott_input.setVisibility(View.GONE);
				lil_bott.setVisibility(View.VISIBLE);
				UploadOSSFile.imgNames="";
				path="";
				break;
			}
			case CANCELLIKECOMMENT: {
				//取消赞
				showToast(getString(R.string.cancel_publike_s));
				//取消点赞成功
				isLike=false;
				getNetDatas(true);
				btn_like.setImageResource(R.drawable.mmq_bt_bpraise_normal);
				break;
			}

			// tag.getIdentify() holds the row index that deleteComment stored; removeDeleted uses
			// deleteReply to decide whether the row or one reply goes.
			case DELETECOMMENT: {
				showToast(getString(R.string.delete_success));
				try {
					// A missing or non-Integer identify, or a stale index, throws and is
					// swallowed, leaving the list unchanged.
					int rowIndex=(Integer)tag.getIdentify();
					removeDeleted(rowIndex);
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
				//删除评论成功
				break;
			}
		}
	}
	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		findViewById(R.id.view_bg).setVisibility(View.GONE);
		switch (tag.getReqId()) {
		case DELETECOMMENT: {
			if(error!=null&&!TextUtils.isEmpty(error.msg)){
				showToast(error.msg);
			}else{
				showToast(getString(R.string.Delete_failed));
			}
			//删除评论失败
			break;
		}
		case GETTOPICDETAILS:
			// For the first page, this server error code shows the empty layout instead of the
			// error page and stops further handling.
			if (isFirst && error != null && error.errorCode.equals("20001")) {
				lil_empty.setVisibility(View.VISIBLE);
				return;
			}
			if (clientError != null
					&& clientError == AbstractRequest.MamaHaoError.NetworkError || clientError == AbstractRequest.MamaHaoError.NoConnectionError && isFirst) {
				showErrorPage(null, -1);
				return;
			} else {
				if(isFirst)
					showErrorPage(null, -1,getString(R.string.error_server));
				//服务器回馈的请求错误信息，也属于一种请求失败
			}
			// When PageLoadUtil reports a reset, the footer is left alone; otherwise it is set to
			// state 1 with the end label.
			if (pageLoadUtil.isResetData()) {
				//静默方式
			} else {
				lv_topic.setFooterState(1);
				tv_probar.setText("暂无更多回帖");
				tv_probar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				tv_probar.setTextColor(0xFF999999);
			}
			if (isFirst) {
				mHeaderViews.initEmptyView(true);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		// The like button image is reset from the request type; isLike is not changed on failure.
		case PUBTOPICLIKECOMMENT: {
			if(error!=null&&!TextUtils.isEmpty(error.msg)){
				showToast(error.msg);
			}else{
				showToast(getString(R.string.publike_f));
			}
			//点赞
			btn_like.setImageResource(R.drawable.topic_praise);
			//点赞失败
			break;
		}
		case CANCELLIKECOMMENT: {
			if(error!=null&&!TextUtils.isEmpty(error.msg)){
				showToast(error.msg);
			}else{
				showToast(getString(R.string.cancel_publike_f));
			}
			//取消赞
			btn_like.setImageResource(R.drawable.mmq_bt_bpraise_pressed);
			//取消点赞失败
			break;
		}
		// Uploaded picture names are cleared on failure, but path and the attached image stay so
		// the user can resend.
		case PUBTOPICCOMMENT: {
			if(error!=null&&!TextUtils.isEmpty(error.msg)){
				showToast(error.msg);
			}else{
				showToast(getString(R.string.chip_add_commentf));
			}
			//评论
			//评论失败
			UploadOSSFile.imgNames="";
			break;
		}
		}
	}
	/**
	 * True when the next post targets the topic, false when it is a reply to a comment; it decides
	 * where onResponseSuccess inserts the new comment.
	 */
	private boolean commentLZ=true; //是否是评论楼主,用于区分
	/**
	 * Set by the topic-delete callback so finish() keeps the DELETETOPIC result instead of
	 * overwriting it.
	 */
	private boolean isDelete=false;
	//listview的点击事件
	private void onClickListener(FollowComments itemData, View view, int position,String memberIds,String commentIds,String nickName){
		// Routes a row tap. When memberIds is empty and the row's author is the logged-in user,
		// the whole row goes to the delete prompt. When memberIds is the logged-in user, a delete
		// is offered, with deleteReply picked by which view was tapped: first inline reply, second
		// inline reply, or null for the row itself. Any other tap enters reply mode for that row.
		if (!checkLogin()) {
			//弹出评论对话框
			if(TextUtils.isEmpty(memberIds)&&itemData.fromMemberObject != null&&itemData.fromMemberObject.memberId.equals(memberId)){
				//删除
				deleteReply=null;
				commentId=commentIds;
				mAdapter.deletePage=position;
				startActivityForResult(new Intent(context,CommonSimpleDialog.class).putExtra("values", 
						new String[]{getString(R.string.chip_comment_isdelete),getString(R.string.fav_right_delete),getString(R.string.cancel)}),123);
				return;
			}
			// memberIds is dereferenced here, so callers must pass a non-null id.
			if(memberIds.equals(memberId)){
				//删除
				deleteReply=view.getId()==R.id.tv_comment_one?itemData.followComments.get(0):view.getId()==R.id.tv_comment_two?itemData.followComments.get(1):null;
				commentId=deleteReply!=null?deleteReply.commentId:commentIds;
				mAdapter.deletePage=position;
				startActivityForResult(new Intent(context,CommonSimpleDialog.class).putExtra("values", 
						new String[]{getString(R.string.chip_comment_isdelete),getString(R.string.fav_right_delete),getString(R.string.cancel)}),123);
				return;
			}
			// position + 1 converts the adapter index to the list position, accounting for the
			// header.
			mAdapter.mCurrPage=position+1;
			edit_input.setHint("回复"+nickName);
			commentLZ=false;
			lil_bott_input.setVisibility(View.VISIBLE);
			showSoftInputFromWindow(edit_input);
			// 弹出键盘
			btn_pic.setImageResource(R.drawable.chat_btn_pic);
			btn_pic.setTag(false);
			edit_input.setText("");
			fra_pic.setVisibility(View.GONE);
			this.commentId=commentIds;
			this.toMenberId=memberIds;
		}
	}
	@Override
	public void finish() {
		// Result -1 is Activity.RESULT_OK; it carries the topic details so the caller can refresh
		// its entry.
		if(!isDelete){
			setResult(-1,getIntent().putExtra("TopicDetails",mTopicDetails));
		}
		super.finish();
	}
	/**
	 * Target member of a reply; null when posting to the topic.
	 */
	private String toMenberId;
	private FollowComments deleteReply; // set when the comment being deleted is an inline reply
	/**
	 * Request codes map to the screens this activity starts: 100 picture picker, 1234 picture
	 * preview, 123 delete confirmation, 12311 comment detail, 541 topic reward, 5411 row reward; a
	 * confirmed 123 result calls deleteComment with commentId and mAdapter.deletePage.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the first returned photo is used, since the picker is started with a limit of one.
		if (requestCode == 100) {
			if (data == null)
				return;
			if (data.getStringArrayListExtra("photos") == null) {
				return;
			}
			ArrayList<String> photoPaths = data.getStringArrayListExtra("photos");
			if (photoPaths != null && photoPaths.size() > 0) {
				// The thumbnail is sized to the button; a null bitmap leaves the attachment state
				// unchanged.
				Bitmap bitmap = BitmapUtils.getImageThumbnail(photoPaths.get(0),
						btn_pic.getWidth(), btn_pic.getHeight());
				if (bitmap != null) {
					btn_pic.setImageBitmap(bitmap);
					btn_pic.setTag(true);
					path = photoPaths.get(0);
					lil_bott_input.setVisibility(View.VISIBLE);
					showSoftInputFromWindow(edit_input);
				}
			}
		}else if(requestCode==1234&&resultCode==-1){
			// The preview screen can ask to pick again, which reopens the picker, or to delete,
			// which clears the path and swaps back to the bottom bar.
			if(data.getBooleanExtra("isReChoose", false)){
				getNativePics(1);
			}else{
				if(data.getBooleanExtra("isDelete", false)){
					path="";
					btn_pic.setImageResource(R.drawable.chat_btn_pic);
					btn_pic.setTag(false);
					lil_bott_input.setVisibility(View.GONE);
					lil_bott.setVisibility(View.VISIBLE);
				}
			}
		}else if(requestCode==123){
			//删除评论
			if(data!=null)
			if(data.getBooleanExtra("res", false)){
				//确认删除
				deleteComment(TopicDetailsActivity.this, TopicDetailsActivity.this, commentId,mAdapter.deletePage);
			}
		}else if(requestCode==12311){
			//刷新数据
			try {
				// The returned index is treated as one-based: index 3 removes or replaces
				// mDatas[2]; any exception, such as null data, is swallowed.
				if(data.getBooleanExtra("isRemove", false)){
					if(data.getIntExtra("index", -1)!=-1){
						// isRemove drops the row; otherwise the row at the same index is replaced
						// by the updated comment from the extra.
						mDatas.remove(data.getIntExtra("index", -1)-1);
						mAdapter.notifyDataSetChanged();
					}
				}else{
					if(data.getIntExtra("index", -1)!=-1){
						FollowComments bean=(FollowComments)data.getSerializableExtra("FollowComments");
						mDatas.remove(data.getIntExtra("index", -1)-1);
						mDatas.add(data.getIntExtra("index", -1)-1,bean);
						mAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				
			}
		} else if (requestCode == 541) {
			//赏豆
			if (data != null) {
				// A successful reward reloads from the first page so bean counts refresh.
				if (data.getBooleanExtra("res", false)) {
					// 刷新
					getNetDatas(true);
				}
			}
		} else if (requestCode == 5411) {
			//赏豆评论部分
			if (data != null) {
				if (data.getBooleanExtra("res", false)) {
					// 刷新
					getNetDatas(true);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity itself, outside child views that consume them, hide the
		// keyboard; the token check avoids calling with no window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (TopicDetailsActivity.this.getCurrentFocus()!= null) {
				if (TopicDetailsActivity.this.getCurrentFocus().getWindowToken() != null) {
					manager.hideSoftInputFromWindow(
							TopicDetailsActivity.this.getCurrentFocus()
									.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops upload results still queued so no comment is posted after destruction.
		mHandler.removeCallbacksAndMessages(null);
	}
	// 数据请求接口集合
	// ======================================
	public static final int DELETETOPIC=12321;
	/**
	 * 获取帖子详情
	 *
	 * @param context
	 * @param apiCallBack
	 */
	private void getTopicDetails(Context context, AbstractRequest.ApiCallBack apiCallBack, String topicId,String page,String count) {
		// page and count are sent as strings; the response arrives as TopicDetails under
		// GETTOPICDETAILS.
		BeanRequest<TopicDetails, DefaultMamahaoServerError> req = new BeanRequest<TopicDetails, DefaultMamahaoServerError>(context,
				Constant.QUERYTOPICDETAILS, apiCallBack, TopicDetails.class);
		req.setParam("topicId",topicId);
		req.setParam("page",page);
		req.setParam("count",count);
		addRequestQueue(req, GETTOPICDETAILS);
	}
	/**
	 * 发表点赞
	 *
	 * @param context
	 * @param apiCallBack
	 */
	private void pubTopicLikeComment(Context context, AbstractRequest.ApiCallBack apiCallBack, String topicId) {
		BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(context,
				Constant.PUBTOPICLIKECOMMENT, apiCallBack, PaySuccedActivity.NetBean.class);
		req.setParam("topicId",topicId);
		// commentType "1" marks this as a like; a text comment is sent with "0".
		req.setParam("commentType", "1");
		addRequestQueue(req, PUBTOPICLIKECOMMENT);
	}
	/**
	 * 取消点赞
	 *
	 * @param context
	 * @param apiCallBack
	 */
	private void cancelLikeComment(Context context, AbstractRequest.ApiCallBack apiCallBack, String topicId) {
		// Cancelling a like sends only the topic id.
		BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(context,
				Constant.CANCELLIKECOMMENT, apiCallBack, PaySuccedActivity.NetBean.class);
		req.setParam("topicId",topicId);
		addRequestQueue(req, CANCELLIKECOMMENT);
	}
	
	/**
	 * 删除评论
	 *
	 * @param context
	 * @param apiCallBack
	 */
	private void deleteComment(Context context, AbstractRequest.ApiCallBack apiCallBack, String topicCommentId,int currPosition) {
		// Unlike the other calls, this builds its own ReqTag so it can store the row position,
		// which the success callback reads back to update the list.
		showProgressBar(null);
		BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(context,
				Constant.DELETETOPICCOMMENT, apiCallBack, PaySuccedActivity.NetBean.class);
		req.setParam("topicCommentId",topicCommentId);
		req.setParam("topicId",this.topicId);
		
			// The group id is the class name, the same grouping the tag builder is given here for
			// this activity.
			ReqTag reqs = new ReqTag.Builder()
			.reqGroupId(this.getClass().getName()).build(DELETECOMMENT);
			reqs.setIdentify(currPosition);
			req.setTag(reqs);
			MamaHaoApi.getInstance().add(req);
		
	}
	/**
	 * 帖子评论
	 *
	 * @param context
	 * @param apiCallBack
	 */
	private void pubTopicComment(Context context, AbstractRequest.ApiCallBack apiCallBack,
			String topicId,String comment,String toMemberId,String parentId,String path) {
		showProgressBar(null);
		// toMemberId and parentId are null or empty for a post on the topic, and carry the replied
		// comment and member for a reply.
		BeanRequest<FollowComments, DefaultMamahaoServerError> req = new BeanRequest<FollowComments, DefaultMamahaoServerError>(context,Constant.PUBTOPICCOMMENT, apiCallBack, FollowComments.class);
		req.setParam("topicId",topicId);
		req.setParam("commentType","0");
		req.setParam("comment",comment);
		req.setParam("toMemberId",toMemberId);
		req.setParam("parentId",parentId);
		// pics holds the local path on direct sends and the uploaded names when called from
		// MyHandler.
		req.setParam("pics", path);
		addRequestQueue(req, PUBTOPICCOMMENT);
	}
	
	/**
	 * 加载网络数据
	 * 
	 * @param mTopicDetails
	 */
	public void loadNetDatas(TopicDetails mTopicDetails) {
		// Runs on every first-page success; it fills the header and title bar, stores the topic,
		// and sets the like and reward button images from the server flags.
		mHeaderViews.initHeadViews(mTopicDetails);
		if(mTopicDetails.memberObject!=null)
			ImageCacheUtils.showImage(mTopicDetails.memberObject.headPortrait, iv_name, ImageOptionsConfiger.getImageOptions(mTopicDetails.memberObject.memberId.equals("0")?R.drawable.bmxiaozhushou:R.drawable.center_icon_favicon));
		if(mTopicDetails.memberObject!=null)
			if(!TextUtils.isEmpty(mTopicDetails.memberObject.nickName))
				title_name.setText(mTopicDetails.memberObject.nickName);
		// A fresh ReportDialog replaces the previous one on each reload, with callbacks attached
		// again below.
		mDialog=new ReportDialog(TopicDetailsActivity.this,R.style.dialog_re);
		// Later requests use the id the server returned rather than the one from the intent.
		topicId=mTopicDetails.topicId;
		// A like flag shown while logged out is ignored, so tapping like while logged out leads to
		// login instead of cancel.
		isLike=(mTopicDetails.ifLike==1&&!TextUtils.isEmpty(memberId));
		if(isLike){
			btn_like.setImageResource(R.drawable.mmq_bt_bpraise_pressed);
		}else{
			btn_like.setImageResource(R.drawable.mmq_bt_bpraise_normal);
		}
		if(mTopicDetails.ifGiveMBean==1){
			btn_madou.setImageResource(R.drawable.mmq_bt_madou_pressed);
		}else{
			btn_madou.setImageResource(R.drawable.mmq_bt_madou_normal);
		}
		this.memberObject=mTopicDetails.memberObject;
		this.mTopicDetails=mTopicDetails;
		bt_title_right.setVisibility(View.VISIBLE);
		mDialog.setReportCallBack(new ReportDialog.ReportCallBack() {
			
			@Override
			public void onReport(boolean isSucced) {
			}
			
			@Override
			public void onDelete(boolean isSucced) {
					// isDelete must be set before finish() so the DELETETOPIC result is not
					// replaced by the normal result.
					if(isSucced){
						isDelete=true;
						setResult(DELETETOPIC, getIntent());
						finish();
					}
			}
		});
		mDialog.setReportCommentCallBack(new ReportDialog.ReportCommentCallBack() {
			
			@Override
			public void onReport(boolean isSucced, int currPage) {
				
			}
			
			@Override
			public void onDelete(boolean isSucced, int currPage) {
				// currPage is the row index the dialog was given by changeType; deleteReply, set
				// by the long-press, decides row versus reply removal.
				if(isSucced){
					showToast(getString(R.string.delete_success));
					try {
					removeDeleted(currPage);
					mAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					} 
				}
				
			}
		});
	
	}
	
	/**
	 * Renders each top-level comment with up to two inline replies; its click handlers feed
	 * onClickListener and the report dialog.
	 */
	private class CommentAdapter extends CommonAdapter<FollowComments> {
		public CommentAdapter(Context context, List<FollowComments> mData, int layoutItemID) {
			super(context,mData,layoutItemID);
			// Image width is screen width minus 20 dp, used as both sides of the requested
			// compressed image.
			imgWidth=CommonUtils.getScreenSize(context)[0]-CommonUtils.dip2px(context, 20);
		}
		/**
		 * List position of the row being replied to, or -1 when not replying.
		 */
		public int mCurrPage = -1;  //评论该楼楼主
		public int deletePage=-1;  //删除评论中的位置
		private int  imgWidth;
		/**
		 * Each row shows one picture, author info, floor label, bean count, the comment, and at
		 * most two inline replies plus a "more" link; every view is set in both branches because
		 * views are reused.
		 */
		@Override
		public void convert(BaseViewHolder holder, FollowComments itemData, final int position,ViewGroup parent) {
			//贴子图片
			if(itemData.commentPics!=null&&itemData.commentPics.size()>0&&!TextUtils.isEmpty(itemData.commentPics.get(0))){
				// Only the first picture is shown and opened in the pager, even when commentPics
				// holds more.
				holder.getView(R.id.fra).setVisibility(View.VISIBLE);
				holder.setImageByUrl(R.id.iv_comment, ImageOptionsConfiger.getCompressImgUrl(TopicDetailsActivity.this.context, itemData.commentPics.get(0), imgWidth, imgWidth, 70), ImageOptionsConfiger.imgOptionsMiddle);
				holder.getView(R.id.fra).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isHinKeybord()){
							//键盘上升直接返回了
							return;
						}
						Intent intent=new Intent(TopicDetailsActivity.this.context,ImagePagerActivity.class);
						String[] array=new String[]{itemData.commentPics.get(0)};
						intent.putExtra("image_urls", array);
						intent.putExtra("image_index", 0);
						startActivity(intent);
					}
				});
			}else{
				holder.getView(R.id.fra).setVisibility(View.GONE);
			}
			if(itemData.fromMemberObject!=null){
				HeadPicLableImageView layout_head=((HeadPicLableImageView)holder.getView(R.id.layout_head));
				ImageView iv_user_head=layout_head.getHeadView();
				layout_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!checkLogin()) {
						if(isHinKeybord()){
							//键盘上升直接返回了
							return;
						}
						if(TextUtils.isEmpty(itemData.fromMemberObject.memberId)||itemData.fromMemberObject.memberId.equals("0")){
						}else{
        					String s=TextUtils.isEmpty(itemData.fromMemberObject.memberId)?"0":itemData.fromMemberObject.memberId;
        					startActivity(new Intent(TopicDetailsActivity.this,UserHomeActivity.class).putExtra("isMine", false).putExtra("userId", s));
						}
						}
					}
				});
				holder.setImageByUrl(iv_user_head,itemData.fromMemberObject.headPortrait, ImageOptionsConfiger.getImageOptions(R.drawable.center_icon_favicon));
				layout_head.initVipLable(itemData.fromMemberObject);
				if(!TextUtils.isEmpty(itemData.fromMemberObject.nickName)){
					holder.setText(R.id.tv_topic_name,itemData.fromMemberObject.nickName);
				}
				if(!TextUtils.isEmpty(itemData.fromMemberObject.stage)){
					holder.setText(R.id.tv_topic_age,itemData.fromMemberObject.stage);
					holder.getView(R.id.tv_topic_age).setVisibility(View.VISIBLE);
				}else{
					holder.getView(R.id.tv_topic_age).setVisibility(View.GONE);
				}
			}
			if (!TextUtils.isEmpty(itemData.createDate)) {
				// Floor number is position + 1, so the first row reads "1楼".
				holder.setText(R.id.tv_topic_time,(position+1)+"楼 | "+DateUtils.getTopicDataFormat(itemData.createDate));
				holder.getView(R.id.tv_topic_time).setVisibility(View.VISIBLE);
			} else {
				holder.getView(R.id.tv_topic_time).setVisibility(View.GONE);
			}
			// A zero bean count shows empty text rather than "0".
			if (itemData.mbeans > 0) {
				holder.setText(R.id.tv_topic_count, itemData.mbeans+"");
			} else {
				holder.setText(R.id.tv_topic_count, "");
			}
			ImageView iv_topic_count=(ImageView) holder.getView(R.id.iv_topic_count);
			if(itemData.ifGiveMbeans==1){
				//已打赏
				iv_topic_count.setImageResource(R.drawable.mmq_bt_madou_pressed);
			}else{
				iv_topic_count.setImageResource(R.drawable.mmq_bt_madou_normal);
			}
			holder.getView(R.id.lil_topic_count).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//打赏该楼
					if(checkLogin()){
						return;
					}
					// Clicking the reward area of one's own comment is refused; ids empty or "0"
					// open nothing.
					if(itemData.fromMemberObject.memberId.equals(memberId)){
						showToast(getString(R.string.cannot_givemebean));
						return;
					}else{
						if(!TextUtils.isEmpty(itemData.fromMemberObject.memberId)
								&&!itemData.fromMemberObject.memberId.equals("0")){
							startActivityForResult(new Intent(TopicDetailsActivity.this.context,GratuityDialog.class).putExtra("topicId", topicId).putExtra("toMemberId",itemData.fromMemberObject.memberId).putExtra("parentId",itemData.commentId).putExtra("headPic", itemData.fromMemberObject.headPortrait).putExtra("dex", position), 5411);
						}
					}
				}
			});
			if(!TextUtils.isEmpty(itemData.comment)){
				holder.setText(R.id.tv_topiccomment_content, itemData.comment);
			}
			// Branches on inline reply count: two or more shows both slots, one shows the first
			// slot only, none hides the whole block.
			if(itemData.followComments!=null&&itemData.followComments.size()>1){
				//有回复
				holder.getView(R.id.view_devide).setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(itemData.followComments.get(0).comment)){
					holder.getView(R.id.tv_comment_one).setVisibility(View.VISIBLE);
					setCommentContent(((TextView)holder.getView(R.id.tv_comment_one)),itemData.followComments.get(0),itemData);
					if(!TextUtils.isEmpty(itemData.followComments.get(0).createDate)){
						holder.setText(R.id.tv_comment_timeo, DateUtils.getTopicDataFormat(itemData.followComments.get(0).createDate));
						holder.getView(R.id.tv_comment_timeo).setVisibility(View.VISIBLE);
					}else{
						holder.getView(R.id.tv_comment_timeo).setVisibility(View.GONE);
					}
				}else{
					holder.getView(R.id.tv_comment_one).setVisibility(View.GONE);
				}

				if(!TextUtils.isEmpty(itemData.followComments.get(1).comment)){
					holder.getView(R.id.tv_comment_two).setVisibility(View.VISIBLE);
					setCommentContent(((TextView)holder.getView(R.id.tv_comment_two)),itemData.followComments.get(1),itemData);
					if(!TextUtils.isEmpty(itemData.followComments.get(1).createDate)){
						holder.setText(R.id.tv_comment_timet, DateUtils.getTopicDataFormat(itemData.followComments.get(1).createDate));
						holder.getView(R.id.tv_comment_timet).setVisibility(View.VISIBLE);
					}else{
						holder.getView(R.id.tv_comment_timet).setVisibility(View.GONE);
					}
				}else{
					holder.getView(R.id.tv_comment_two).setVisibility(View.GONE);
				}
			}else{
				//没有回复或者只有1次回复
				if(itemData.followComments!=null&&itemData.followComments.size()>0){
					//一次回复
					if(!TextUtils.isEmpty(itemData.followComments.get(0).comment)){
						holder.getView(R.id.tv_comment_one).setVisibility(View.VISIBLE);
						setCommentContent(((TextView)holder.getView(R.id.tv_comment_one)),itemData.followComments.get(0),itemData);
						if(!TextUtils.isEmpty(itemData.followComments.get(0).createDate)){
							holder.setText(R.id.tv_comment_timeo, DateUtils.getTopicDataFormat(itemData.followComments.get(0).createDate));
							holder.getView(R.id.tv_comment_timeo).setVisibility(View.VISIBLE);
						}else{
							holder.getView(R.id.tv_comment_timeo).setVisibility(View.GONE);
						}
					}else{
						holder.getView(R.id.tv_comment_one).setVisibility(View.GONE);
					}
					holder.getView(R.id.tv_comment_two).setVisibility(View.GONE);
					holder.getView(R.id.tv_comment_timet).setVisibility(View.GONE);
					holder.getView(R.id.view_devide).setVisibility(View.VISIBLE);
				}else{
					//没有回复
					holder.getView(R.id.view_devide).setVisibility(View.GONE);
					holder.getView(R.id.tv_comment_two).setVisibility(View.GONE);
					holder.getView(R.id.tv_comment_timet).setVisibility(View.GONE);
					holder.getView(R.id.tv_comment_one).setVisibility(View.GONE);
					holder.getView(R.id.tv_comment_timeo).setVisibility(View.GONE);
					holder.getView(R.id.tv_comment_more).setVisibility(View.GONE);
				}
			}
			// The link counts replies beyond the two shown: replyCount 5 gives "3".
			if(itemData.replyCount>2){
				holder.getView(R.id.tv_comment_more).setVisibility(View.VISIBLE);
				//显示未展示的回复条数
				holder.setText(R.id.tv_comment_more, String.format(getString(R.string.morecommentcount), (itemData.replyCount-2)+""));
			}else{
				holder.getView(R.id.tv_comment_more).setVisibility(View.GONE);
			}
			//跳到评论详情页
			holder.getView(R.id.tv_comment_more).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isHinKeybord()){
						//键盘上升直接返回了
						return;
					}
					// The row is passed with floor position + 1; the result comes back under 12311
					// and is applied by index in onActivityResult.
					startActivityForResult(new Intent(TopicDetailsActivity.this.context, TopicCommentActivity.class).putExtra("FollowComments", (Serializable)getItem(position)).putExtra("floor", position+1).putExtra("topicId", topicId),12311);
				}
			});
			holder.getView(R.id.tv_comment_one).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With the keyboard up, a tap only hides it; otherwise it enters reply or
					// delete handling for the first inline reply.
					if(isKeyBoradUp){
						hideSoftInputFromWindow();
						return;
					}else{
						//点击评论某一条
						onClickListener(itemData, v, position,itemData.followComments.get(0).fromMemberObject.memberId,itemData.commentId,itemData.followComments.get(0).fromMemberObject.nickName);
					}
				}
			});
			holder.getView(R.id.rela_comment).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isKeyBoradUp){
						hideSoftInputFromWindow();
						return;
					}else{
						//点击评论楼主
						onClickListener(itemData, v, position,itemData.fromMemberObject.memberId,itemData.commentId,itemData.fromMemberObject.nickName);
					}
				}
			});
			
			holder.getView(R.id.tv_topiccomment_content).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isKeyBoradUp){
						hideSoftInputFromWindow();
						return;
					}else{
						//点击评论楼主
						onClickListener(itemData, v, position,itemData.fromMemberObject.memberId,itemData.commentId,itemData.fromMemberObject.nickName);
					}
					
				}
			});
			
			holder.getView(R.id.tv_comment_two).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isKeyBoradUp){
						hideSoftInputFromWindow();
						return;
					}else{
						//点击评论某一条
						onClickListener(itemData, v, position,itemData.followComments.get(1).fromMemberObject.memberId,itemData.commentId,itemData.followComments.get(1).fromMemberObject.nickName);
					}
				}
			});
			holder.getView(R.id.tv_topiccomment_content).setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Long-press on the row body clears deleteReply so a delete from the dialog
					// removes the whole row.
					deleteReply=null;
					mDialog.changeType(2,((FollowComments)getItem(position)).commentId,((FollowComments)getItem(position)).fromMemberObject.memberId,position);
					mDialog.changeIsMine(false, ((FollowComments)getItem(position)).fromMemberObject.memberId.equals(memberId));
					mDialog.setCopyText(((FollowComments)getItem(position)).comment);
					mDialog.setTopicId(topicId);
					mDialog.show();
					return true;
				}
				
			});
			holder.getView(R.id.rela_comment).setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					deleteReply=null;
					mDialog.changeType(2,((FollowComments)getItem(position)).commentId,((FollowComments)getItem(position)).fromMemberObject.memberId,position);
					mDialog.changeIsMine(false, ((FollowComments)getItem(position)).fromMemberObject.memberId.equals(memberId));
					mDialog.setCopyText(((FollowComments)getItem(position)).comment);
					mDialog.setTopicId(topicId);
					mDialog.show();
					return true;
				}
				
			});
			holder.getView(R.id.tv_comment_one).setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Long-press on an inline reply records that reply so a delete from the dialog
					// removes only it from the row.
					deleteReply=itemData.followComments.get(0);
					mDialog.changeType(2,itemData.followComments.get(0).commentId,itemData.followComments.get(0).fromMemberObject.memberId,position);
					mDialog.changeIsMine(false, itemData.followComments.get(0).fromMemberObject.memberId.equals(memberId));
					mDialog.setCopyText(itemData.followComments.get(0).comment);
					mDialog.setTopicId(topicId);
					mDialog.show();
					return true;
				}
				
			});
			holder.getView(R.id.tv_comment_two).setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					deleteReply=itemData.followComments.get(1);
					mDialog.changeType(2,itemData.followComments.get(1).commentId,itemData.followComments.get(1).fromMemberObject.memberId,position);
					mDialog.changeIsMine(false, itemData.followComments.get(1).fromMemberObject.memberId.equals(memberId));
					mDialog.setCopyText(itemData.followComments.get(1).comment);
					mDialog.setTopicId(topicId);
					mDialog.show();
					return true;
				}
				
			});
		}
	}
	/**
	 * Carries the picture-upload result from the upload callback to the main thread; message 1
	 * posts the comment, message 2 reports failure.
	 */
	private class MyHandler extends Handler {

        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            // The reference is checked so a cleared activity reference ignores the message.
            final Activity activity = (Activity) reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    probar.setVisibility(View.GONE);           
 					// Empty toMemberId and parentId are sent here, and the picture is given by the
 					// uploaded names, not the local path.
 					pubTopicComment(activity, TopicDetailsActivity.this, topicId, (String)msg.obj,"","", UploadOSSFile.imgNames);
                    break;
                case 2:
                	showToast("图片上传失败");
                	probar.setVisibility(View.GONE);
                	break;
            }

        }
	}
	/**
	 * 遍历设置评论内容文本
	 * @param tv
	 * @param itemData
	 * @param rootItem
	 */
	private void setCommentContent(TextView tv,FollowComments itemData,FollowComments rootItem) {
		// Colors the author name, the two-character word after it, and the target name; the spans
		// assume the formatted text starts with the author name followed directly by that word,
		// e.g. from "Ann" (3) and to "Bo" (2) give spans 0–3, 3–5 and 5–7.
		if(itemData.toMemberObject!=null&&itemData.fromMemberObject!=null){
			//该评论是回复某人, xxx 回复 xxx: gggggggggggggggggggg
			String title=String.format(getString(R.string.chip_comment_format2), itemData.fromMemberObject.nickName,itemData.toMemberObject.nickName,itemData.comment);
			int titleTolengh=itemData.toMemberObject.nickName.length();
			int titleFrlengh=itemData.fromMemberObject.nickName.length();
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xFF3BBC9C);
			ForegroundColorSpan greenSpan1 = new ForegroundColorSpan(0xFF3BBC9C);
			tv.setText(title);    
			SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
			ForegroundColorSpan graylow = new ForegroundColorSpan(0xFFCCCCCC);
			builder.setSpan(greenSpan, 0 , titleFrlengh , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			//"回复"
			builder.setSpan(graylow, titleFrlengh,titleFrlengh+2 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(greenSpan1, titleFrlengh+2 , titleFrlengh+2+titleTolengh , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(builder);
		}else if(itemData.toMemberObject==null&&itemData.fromMemberObject!=null){
			//该评论直接回复楼主
			tv.setText(String.format(getString(R.string.chip_comment_format1), itemData.fromMemberObject.nickName,itemData.comment));
			SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xFF3BBC9C);
			// With no target member, only the author name at the start of the text is colored;
			// with no author, the view keeps its previous text.
			builder.setSpan(greenSpan, 0 , itemData.fromMemberObject.nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(builder);
		}
	}
	/**
	 * Starts the picker; the result arrives in onActivityResult under request code 100.
	 */
	private void getNativePics(int limit) {
		startActivityForResult(new Intent(this, PickNativePics.class).putExtra(
				"picsLimit", limit), 100);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	/**
	 * 是否处于键盘上升状态
	 * true为处于  false为不处于
	 * @return 
	 */
	public boolean isHinKeybord(){
		// Returns whether the keyboard was up, hiding it first if so; callers stop their action on
		// true so the first tap only dismisses the keyboard.
		if(isKeyBoradUp){
			//键盘状态收起
			hideSoftInputFromWindow();
		}
		return isKeyBoradUp;
	}
}
