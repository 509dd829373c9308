/*
 * Lets the user compose a post: either a text post with up to 18 pictures in a chosen channel, or,
 * when the launching intent sets isPostDynaMic, a post with no channel and up to 9 pictures. Each
 * picked photo becomes a thumbnail view in lil_addpic. Its TopicPicViewTag holds the local path,
 * the upload state and the uploaded image name, and getPhotoPaths, the upload loop, MyHandler and
 * removePic all read and update these tags. The title's right button checks the input, then
 * uploads pending thumbnails to OSS and shows progress on each one. When every upload in that
 * round has succeeded, MyHandler joins the image names and calls sendTopic. The channel list is
 * requested from initData, and both requests report back through onResponseSuccess and
 * onResponseFailure, keyed by their request ids.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.dialog.YesOrNoDialog;
import cn.valnovia.mamhao.domain.YesOrNoDialogEntity;
import cn.valnovia.mamhao.domain.topic.GetTopicChannel;
import cn.valnovia.mamhao.fragment.InterestFragment;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.PureListRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.RequestActivityViews;
import cn.valnovia.mamhao.utils.UploadOSSFile;
import cn.valnovia.mamhao.widget.MyEditText;

import com.alibaba.sdk.android.oss.storage.OSSBucket;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PostAtopicActivity extends BaseActivity {
    /**
     * Request ids passed to addRequestQueue and matched against tag.getReqId() in the response
     * callbacks.
     */
    private final int SENDTOPIC = 1928, GETCHANNELLIST = 1982;
    private TextView tv_txtlength, tv_pic_count, tv_pichint;
    private LinearLayout lil_bottom, lil_addpic, lil_add, lil_channelroot;
    private MyEditText edt_posttopic;
    /**
     * Overwritten in initView with 9 in dynamic mode or 18 otherwise. It caps both the picker
     * limit and the add button's visibility.
     */
    private int MAXPICS = 18;
    private ChannelViews mChannelViews;
    /**
     * Height of lil_bottom as measured after the first layout pass. It is restored when the
     * keyboard goes down.
     */
    private int heighEdit = 0;
    /**
     * Updated by the layout-change listener. dispatchKeyEvent and isHinKeybord read it.
     */
    private boolean isKeyBoradUp = false;
    private InputMethodManager manager;
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Image names of uploaded pictures, added in each successful upload callback. Its size feeds
     * isEdit and isSendTopic.
     */
    private List<String> picList = new ArrayList<String>();
    /**
     * When isFinish is true, finish() skips the exit confirmation. The dialog's OK and a
     * successful send set it.
     */
    private boolean isFinish = false, isPostDynaMic = false;
    /**
     * Comma-joined uploaded image names sent as the "pics" parameter. It is rebuilt by MyHandler
     * case 1 and by removePic.
     */
    private String pics;
    /**
     * Successful uploads counted in the current send round. It is reset to 0 before each round and
     * compared with the number of pending paths.
     */
    private int isAllCount = 0;
    private String channelId;
    private String areaId;
    private UploadOSSFile upload;
    private YesOrNoDialog mDialog;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_postatopic);
        upload = UploadOSSFile.getInstance(this);
        if (getIntent() != null) {
            isPostDynaMic = getIntent().getBooleanExtra("isPostDynaMic", false);
            areaId = getIntent().getStringExtra("areaId");
        }
        // Created before the views are looked up because onBackPressed and the response callbacks
        // use it unconditionally.
        mChannelViews = new ChannelViews(this);
        tv_txtlength = (TextView) findViewById(R.id.tv_txtlength);
        tv_pic_count = (TextView) findViewById(R.id.tv_pic_count);
        tv_pichint = (TextView) findViewById(R.id.tv_pichint);
        lil_bottom = (LinearLayout) findViewById(R.id.lil_bottom);
        lil_addpic = (LinearLayout) findViewById(R.id.lil_addpic);
        lil_channelroot = (LinearLayout) findViewById(R.id.lil_channelroot);
        edt_posttopic = (MyEditText) findViewById(R.id.edt_posttopic);
        edt_posttopic.cursorManager(this);
        manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        lil_add = (LinearLayout) findViewById(R.id.lil_add);
        lil_add.setOnClickListener(this);
        tv_pichint.setText(String.format(getString(R.string.posttopic_pichint), "0", MAXPICS + ""));
        // Dynamic mode hides the channel picker. It also turns any photos passed in the launching
        // intent under "photos" into thumbnails straight away.
        if (isPostDynaMic) {
            initTitleBar(getString(R.string.dynamic_title), Constant.DEFAULT_LEFT_BACK, getString(R.string.send_topic));
            MAXPICS = 9;
            lil_channelroot.setVisibility(View.GONE);
            edt_posttopic.setHint(getString(R.string.et_dynamic_hint));
            initPic(getIntent());
        } else {
            initTitleBar(getString(R.string.posttopic_title), Constant.DEFAULT_LEFT_BACK, getString(R.string.send_topic));
            MAXPICS = 18;
            lil_channelroot.setVisibility(View.VISIBLE);
            edt_posttopic.setHint(getString(R.string.et_topic_hint));
        }
    }

    /**
     * Wires the 2000-character counter and limit, the keyboard-driven bottom layout, the initial
     * button colour, and the channel list request.
     */
    @Override
    protected void initData() {
        edt_posttopic.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本

            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                temp = s;//添加文本中的任何字符都会在temp中存一份。
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter uses temp, the sequence received in beforeTextChanged, rather than
                // s.
                tv_txtlength.setText(temp.length() + "/2000");
                changeRightBtnBg();
                if (s.toString().length() != 0) {
                    selectionStart = edt_posttopic.getSelectionStart();
                    selectionEnd = edt_posttopic.getSelectionEnd();
                    // The excess is removed just before the cursor. Example: 2003 characters with
                    // the cursor at 1500 gives lengh 3, so 1497..1500 is deleted, leaving 2000.
                    // The text is then reset and the cursor moved to the end.
                    int lengh = s.toString().length() - 2000;
                    if (temp.length() > 2000) {
                        s.delete(selectionStart - lengh, selectionEnd);
                        edt_posttopic.setText(s);

                        edt_posttopic.setSelection(edt_posttopic.getText().toString().length());
                    }

                }
            }
        });
        // Posted so it runs after the first layout, when lil_bottom has a real height to remember.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                heighEdit = lil_bottom.getHeight();
                RequestActivityViews.assistActivity(PostAtopicActivity.this, new RequestActivityViews.OnActivityLayoutChange() {
                    @Override
                    public void onActivityLayoutChange(boolean isUpKeybord, int heightDifference) {
                        isKeyBoradUp = isUpKeybord;
                        if (isUpKeybord) {
                            // While the keyboard is up, the bottom area grows to cover it.
                            // Example: a difference of 800px, a 60px status bar and 48dp at
                            // density 3 (144px) gives 884px.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightDifference - CommonUtils.getStatusBar(PostAtopicActivity.this) + CommonUtils.dip2px(context, 48));
                            lil_bottom.setLayoutParams(params);
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heighEdit);
                            lil_bottom.setLayoutParams(params);
                        }
                    }
                });
            }
        });
        changeRightBtnBg();
        getChannelList(context, this);

    }

    /**
     * Dark text marks the send button as usable and grey as not. It follows isSendTopic and is
     * re-run after every text, picture or channel change.
     */
    private void changeRightBtnBg() {
        if (isSendTopic()) {
            bt_title_right.setTextColor(0xFF303020);
        } else {
            bt_title_right.setTextColor(0xFFCCCCCC);
        }
    }

    /**
     * Activity.onTouchEvent only receives touches no view consumed, so tapping empty space hides
     * the keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean is = false;
        // While the keyboard is up, ENTER key events are consumed here, both down and up. Key down
        // adds a newline at the end of the text and moves the cursor to the end, not at the
        // cursor position.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && isKeyBoradUp) {
            is = true;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                edt_posttopic.setText(edt_posttopic.getText().toString() + "\n");
                edt_posttopic.setSelection(edt_posttopic.getText().toString().length());
            }
        } else {
            is = super.dispatchKeyEvent(event);
        }
        return is;
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_right:
                isHinKeybord();
                // Topic mode rejects text of 1 to 19 characters (untrimmed). Empty text passes
                // here, so a topic can be only pictures.
                if(!isPostDynaMic && edt_posttopic.getText().toString().length()>0&& edt_posttopic.getText().toString().length()<20){
                    showToast("你的经验内容太少了");
                    break;
                }
                final List<String> headList = getPhotoPaths();
                // Order of checks: text length, then channel, then whether there is anything to
                // send. Only one toast is shown per press.
                if (!isPostDynaMic && TextUtils.isEmpty(channelId)) {
                    showToast(getString(R.string.pl_choise_channel));
                    break;
                }
                if (!isSendTopic()) {
                    showToast(getString(R.string.pl_write_content));
                    break;
                }
                showProgressBar(null);
                // headList is null with no thumbnails and empty when every thumbnail already
                // uploaded. In both cases the post is sent at once with whatever pics last held.
                if (headList != null && headList.size() != 0) {
                    isAllCount = 0;
                    // Every upload goes to the "topic-images" bucket, saved under the member id
                    // taken from the current token.
                    OSSBucket mBucket = new OSSBucket("topic-images");
                    String savedPath = MamaHaoApi.getInstance().getToken().getMemberId();
                    int j = 0;
                    // Thumbnails that already uploaded in an earlier round are skipped by
                    // getPhotoPaths, so headList can be shorter than the child count. The loop
                    // skips the same children, and j is the index of the next pending path.
                    for (int i = 0; i < lil_addpic.getChildCount(); i++) {
                        TopicPicViewTag pending = (TopicPicViewTag) lil_addpic.getChildAt(i).getTag();
                        if (pending == null || pending.isSucced) {
                            continue;
                        }
                        try {
                            TextView tv = (TextView) lil_addpic.getChildAt(i).findViewById(R.id.view_bg);
                            tv.setVisibility(View.VISIBLE);
                            tv.setText("正在上传");
                        } catch (Exception e) {
                        }
                        // Pending children and pending paths are taken in the same order, so path
                        // j belongs to child i; i is passed as the tag that comes back in the
                        // callbacks to find the child view.
                        upload.doUploadFile(headList.get(j++), new UploadOSSFile.UploadCallBack() {
                            @Override
                            public void callBack(boolean isSucced, String error, final int tag, final String imgName) {
                                if (isSucced) {
                                    picList.add(imgName);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The increment runs on the UI thread, so callbacks
                                            // are counted one at a time. Example: with 3 pending
                                            // paths, the third success reaches 3 and sends message
                                            // 1, which leads to sendTopic. A failed upload is
                                            // never counted, so that round does not send.
                                            if (++isAllCount == headList.size()) {//图片上传完成
                                                // Both branches mark the thumbnail's tag as uploaded
                                                // with its image name. Only what = 1 makes the
                                                // handler build pics and send.
                                                TopicPicViewTag tags = (TopicPicViewTag) lil_addpic.getChildAt(tag).getTag();
                                                tags.imageName = imgName;
                                                tags.isSucced = true;
                                                Message msg = new Message();
                                                msg.what = 1;
                                                msg.obj = tags;
                                                msg.arg1 = tag;
                                                mHandler.sendMessage(msg);
                                            } else {
                                                TopicPicViewTag tags = (TopicPicViewTag) lil_addpic.getChildAt(tag).getTag();
                                                tags.imageName = imgName;
                                                tags.isSucced = true;
                                                Message msg = new Message();
                                                msg.what = 3;
                                                msg.obj = tags;
                                                msg.arg1 = tag;
                                                mHandler.sendMessage(msg);
                                            }
                                        }
                                    });
                                } else {
                                    // Message 2 only hides the progress bar. The tag keeps
                                    // isSucced false, so the next press of send uploads this
                                    // picture again.
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = error;
                                    mHandler.sendMessage(msg);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The overlay is stretched back to full size to
                                                // carry the failure text over the thumbnail.
                                                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                                                TextView tv = (TextView) lil_addpic.getChildAt(tag).findViewById(R.id.view_bg);
                                                tv.setLayoutParams(params);
                                                tv.setText(PostAtopicActivity.this.getString(R.string.uploadpic_faile));
                                            } catch (Exception e) {
                                            }
                                        }
                                    });

                                }
                            }

                            @Override
                            public void onProgress(String objectKey, final int byteCount, final int totalSize,final int tag) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The overlay shrinks as bytes go up. Example: 30 of
                                            // 120 bytes gives ratio 0.25, so at density 2 the
                                            // height is 160px * 0.75 = 120px.
                                            float ratio = (float) byteCount / totalSize;
                                            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (CommonUtils.dip2px(context,80) * (1.0f - ratio)));
                                            TextView tv = (TextView) lil_addpic.getChildAt(tag).findViewById(R.id.view_bg);
                                            tv.setText("");
                                            tv.setLayoutParams(params);
                                        } catch (Exception e) {
                                        }
                                    }
                                });


                            }
                        }, i, mBucket, savedPath);
                    }

                } else {
                    sendTopic(context, this);
                }
                break;
            case R.id.lil_add:
                // Remaining slots go to the picker as its limit. Example: MAXPICS 9 with 4
                // thumbnails asks for at most 5.
                if (MAXPICS - lil_addpic.getChildCount() > 0) {
                    getNativePics(MAXPICS - lil_addpic.getChildCount());
                } else {
                    // The "{}" placeholder in the limit message is replaced with MAXPICS.
                    showToast(getString(R.string.sel_pics_limit).replace("{}", MAXPICS + ""));
                }
                break;
        }
    }


    /**
     * A null channel clears the choice to "", which TextUtils.isEmpty treats as no channel. Either
     * way the send button colour is refreshed.
     */
    public void changeChannel(GetTopicChannel channel) {
        if (channel == null) {
            channelId = "";
            changeRightBtnBg();
        } else {
            channelId = channel.channelId;
            changeRightBtnBg();
        }

    }


    /**
     * Moves upload results onto the UI thread's message queue. Case 1 sends the post, case 2 hides
     * the progress bar, and case 3 only stores the updated tag.
     */
    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        @SuppressLint("HandlerLeak")
        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = (Activity) reference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        try {
                            TopicPicViewTag obj = (TopicPicViewTag) msg.obj;
                            lil_addpic.getChildAt(msg.arg1).setTag(msg.obj);
                            // Names of all uploaded thumbnails are joined with a leading comma,
                            // which substring then strips. Example: a and b give ",a,b", then
                            // "a,b".
                            pics = "";
                            for (int i = 0; i < lil_addpic.getChildCount(); i++) {
                                TopicPicViewTag tags = (TopicPicViewTag) lil_addpic.getChildAt(i).getTag();
                                if (tags.isSucced) {
                                    pics = pics + "," + tags.imageName;
                                }
                            }
                            pics = pics.substring(1, pics.length());
                        } catch (Exception e) {
                        }
                        // Runs even if building pics threw, so the request goes out with whatever
                        // pics holds.
                        sendTopic(context, PostAtopicActivity.this);
                        break;
                    case 2:
                        try {
                            hideProgressBar(null);
                        } catch (Exception e) {
                        }
                        break;
                    case 3:
                        try {
                            TopicPicViewTag tag = (TopicPicViewTag) msg.obj;
                            lil_addpic.getChildAt(msg.arg1).setTag(tag);
                        } catch (Exception e) {
                        }
                        break;
                }

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued upload messages so none reach the handler after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from getNativePics. resultCode is not checked, and a cancelled
        // pick arrives with null data, which initPic ignores.
        if (requestCode == 100) {
            initPic(data);
        }
    }

    /**
     * Adds a thumbnail for each path in the "photos" extra. It then refreshes the hint, the count
     * and the add button, which is hidden once the slots are full.
     */
    private void initPic(Intent data) {
        if (data == null || data.getStringArrayListExtra("photos") == null) {
            return;
        }
        ArrayList<String> photoPaths = data.getStringArrayListExtra("photos");
        for (String pics : photoPaths) {
            addPic(pics);
        }
        tv_pichint.setText(String.format(getString(R.string.posttopic_pichint), lil_addpic.getChildCount() + "", (MAXPICS - lil_addpic.getChildCount()) + ""));
        tv_pic_count.setText(String.valueOf(lil_addpic.getChildCount()));
        if ((MAXPICS - lil_addpic.getChildCount()) == 0) {
            lil_add.setVisibility(View.GONE);
        } else {
            lil_add.setVisibility(View.VISIBLE);
        }
        changeRightBtnBg();
    }


    /**
     * Returns null when there are no thumbnails. Otherwise it returns local paths of thumbnails
     * not yet uploaded, in child order, which can be an empty list. The upload loop relies on this
     * order.
     */
    private List<String> getPhotoPaths() {
        List<String> list = new ArrayList<String>();
        if (lil_addpic.getChildCount() > 0) {
            for (int i = 0; i < lil_addpic.getChildCount(); i++) {
                if (lil_addpic.getChildAt(i) != null && lil_addpic.getChildAt(i).getTag() instanceof TopicPicViewTag) {
                    TopicPicViewTag tag = (TopicPicViewTag) lil_addpic.getChildAt(i).getTag();
                    if (tag != null && !tag.isSucced) {
                        list.add(tag.pic);
                    }
                }
            }
            return list;

        } else {
            return null;
        }
    }

    /**
     * Tag on each thumbnail view. pic is the local path, imageName is the name returned by the
     * upload, and isSucced marks a finished upload.
     */
    class TopicPicViewTag {
        public String pic, imageName;
        public boolean isSucced;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the channel picker if it is open, and only then leaves.
        if (mChannelViews.isShowing()) {
            mChannelViews.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Leaving with unsent edits shows the confirmation instead of finishing. The dialog's OK
        // sets isFinish and calls finish again, which then goes through.
        if (isEdit() && !isFinish) {
            initDialog();
            mDialog.show();
        } else {
            super.finish();
        }

    }

    /**
     * The dialog is built once and reused. Only OK is handled, so cancel just leaves the activity
     * open.
     */
    private void initDialog() {
        if (mDialog == null) {
            mDialog = new YesOrNoDialog(context, new YesOrNoDialogEntity("退出此次编辑？", getString(R.string.cancel), getString(R.string.ok)), new YesOrNoDialog.OnYesOrNoDialogClickListener() {
                @Override
                public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                    switch (yesOrNoType) {
                        case BtnOk:
                            isFinish = true;
                            finish();
                            break;
                    }
                }
            });
        }
    }

    private boolean isEdit() {
        List<String> headList = getPhotoPaths();
        // Counts as edited when a channel is chosen, or when text or pending pictures exist and no
        // picture has been uploaded yet.
        return !TextUtils.isEmpty(channelId) || ((!TextUtils.isEmpty(edt_posttopic.getText().toString().trim()) || (headList != null && headList.size() != 0)) && picList.size() <= 0);
    }

    private boolean isSendTopic() {
        List<String> headList = getPhotoPaths();
        // Dynamic mode needs any of text, pending pictures or uploaded pictures. Topic mode needs
        // a channel plus one of those.
        return (isPostDynaMic && ((!TextUtils.isEmpty(edt_posttopic.getText().toString().trim())) || (headList != null && headList.size() > 0) || picList.size() > 0)) || ((!TextUtils.isEmpty(channelId)) && ((!TextUtils.isEmpty(edt_posttopic.getText().toString().trim())) || (headList != null && headList.size() > 0) || (picList.size() > 0)));
    }

    private void getNativePics(int picsNumLimit) {
        // The picker receives its limit as "picsLimit". Its result returns under request code 100
        // to onActivityResult.
        startActivityForResult(new Intent(PostAtopicActivity.this, PickNativePics.class).putExtra("picsLimit", picsNumLimit), 100);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    //根据图片路径获取带删除小X的图片视图
    private View getPicView(String pics) {
        // The new tag starts with isSucced false so getPhotoPaths picks it up for upload. The
        // delete icon's tag holds the whole thumbnail so its click can remove it.
        View view = View.inflate(context, R.layout.rela_pic, null);
        TopicPicViewTag tag = new TopicPicViewTag();
        tag.pic = pics;
        tag.isSucced = false;
        view.setTag(tag);
        ImageView iv = ((ImageView) view.findViewById(R.id.iv_pic));
        ImageCacheUtils.showImageBySDcard(pics, iv, ImageOptionsConfiger.imgOptionsSmall);
        view.findViewById(R.id.iv_delete).setTag(view);
        view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePic((View) v.getTag());
            }
        });
        return view;
    }

    private void addPic(String pics) {
        lil_addpic.addView(getPicView(pics));
    }

    /**
     * After removal, pics is rebuilt from the remaining uploaded thumbnails, or set to null when
     * none is left. The hint, the count and the add button are refreshed as in initPic.
     */
    private void removePic(View position) {
        lil_addpic.removeView(position);
        TopicPicViewTag tag = (TopicPicViewTag) position.getTag();
        if (tag != null) {
            picList.remove(tag.pic);
        }
        pics = null;
        for (int i = 0; i < lil_addpic.getChildCount(); i++) {
            TopicPicViewTag left = (TopicPicViewTag) lil_addpic.getChildAt(i).getTag();
            if (left != null && left.isSucced) {
                pics = pics == null ? left.imageName : pics + "," + left.imageName;
            }
        }
        tv_pichint.setText(String.format(getString(R.string.posttopic_pichint), lil_addpic.getChildCount() + "", (MAXPICS - lil_addpic.getChildCount()) + ""));
        tv_pic_count.setText(String.valueOf(lil_addpic.getChildCount()));
        if ((MAXPICS - lil_addpic.getChildCount()) == 0) {
            lil_add.setVisibility(View.GONE);
        } else {
            lil_add.setVisibility(View.VISIBLE);
        }
        changeRightBtnBg();
    }


    /**
     * channelId and areaId can be null, depending on the mode. pics stays null until an upload
     * round finishes or a thumbnail is removed.
     */
    private void sendTopic(Context context, AbstractRequest.ApiCallBack apiCallBack) {
        BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<>(context, Constant.PUBTOPIC,
                apiCallBack, PaySuccedActivity.NetBean.class);
        req.setParam("channelId", channelId);
        req.setParam("areaId", areaId);
        req.setParam("message", edt_posttopic.getText().toString().trim());
        req.setParam("pics", pics);

        // The reply arrives in onResponseSuccess or onResponseFailure under SENDTOPIC.
        addRequestQueue(req, SENDTOPIC);
    }

    /**
     * Requests the channel list as a plain list of GetTopicChannel, which is handed to
     * mChannelViews on success.
     */
    public void getChannelList(Context context, AbstractRequest.ApiCallBack apiCallBack) {
        PureListRequest<GetTopicChannel, DefaultMamahaoServerError> req = new
                PureListRequest<>(context, Constant.GETCHANNELLIST,
                apiCallBack, GetTopicChannel.class);
        addRequestQueue(req, GETCHANNELLIST);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        // The channel picker's progress bar is hidden for either request.
        super.onResponseSuccess(tag, data);
        mChannelViews.hideProgressBar();
        switch (tag.getReqId()) {
            case SENDTOPIC:
                // isFinish is set before finish() so the exit confirmation is skipped. The static
                // needRefresh flag tells InterestFragment to reload.
                isFinish = true;
                InterestFragment.needRefresh = true;
                setResult(RESULT_OK);
                finish();
                break;
            case GETCHANNELLIST:
                List<GetTopicChannel> list = (List<GetTopicChannel>) data;
                mChannelViews.loadNetDatas(list);
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        mChannelViews.hideProgressBar();
        switch (tag.getReqId()) {
            case SENDTOPIC:
                // The server's message is preferred, and the generic send-failure text is the
                // fallback.
                if (error != null && !TextUtils.isEmpty(error.msg)) {
                    showToast(error.msg);
                } else {
                    showToast(getString(R.string.send_topic_f));
                }
                break;
            case GETCHANNELLIST:
                // A failed channel load shows an error page inside the picker, using the
                // client-side error.
                mChannelViews.showEorroPage(clientError);
                break;
        }
    }

    /**
     * Hides the keyboard if it is up and returns whether it was up.
     */
    public boolean isHinKeybord() {
        if (isKeyBoradUp) {
            hideSoftInputFromWindow();
        }
        return isKeyBoradUp;
    }

    public void hideSoftInputFromWindow() {
        // getCurrentFocus can be null, and the resulting exception is swallowed here.
        try {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }
}
