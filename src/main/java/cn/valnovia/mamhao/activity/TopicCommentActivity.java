/*
 * Shows one topic comment as a list header above its replies, loaded 20 at a time, and lets the
 * user reply, tip the author, report, copy or delete. The head comment comes from the
 * "FollowComments" intent extra if there is one, and is rebuilt from each first-page response.
 * initView reads the extras and builds the header, and initData wires the adapter and listeners
 * before requesting page one. Every request goes through addRequestQueue with one of three ids,
 * and onResponseSuccess and onResponseFailure switch on that id. The fields commentId,
 * isHeadComment, toMemberId and isFirst carry choices from click handlers and dialog results into
 * those response handlers, and finish always packs the head comment into the result intent.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.topic.FollowComments;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.utils.PayPwdDialog;
import cn.valnovia.mamhao.utils.ReportDialog;
import cn.valnovia.mamhao.utils.photos.ImagePagerActivity;
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.HeadPicLableImageView;
import cn.valnovia.mamhao.widget.MyListView;
import cn.valnovia.mamhao.widget.TopiocCommentEditMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen built on BaseActivity, which supplies memberId, context, the request queue, toasts, login
 * jumps and error pages used throughout.
 */
public class TopicCommentActivity extends BaseActivity {
    /**
     * 评论列表更多
     */
    private final int COMMENTMORE =10090;
    /**
     * 添加评论
     */
    private final int ADDCOMMENTS = 10091;
    /**
     * 删除评论
     */
    private final int DELETECOMMENT =10092;

    /**
     * Page size, sent as the "count" parameter and given to PageLoadUtil, so the two always agree.
     */
    private final int pageCount = 20;
    /**
     * 评论列表
     */
    private MyListView mListView;
    /**
     * 显示列表的数据
     */
    private List<FollowComments> mDatas;

    /**
     * Head comment. It starts from the intent extra, is replaced by the first-page response,
     * supplies the parentId and topicId for new replies and deletes, and goes back to the caller
     * in finish.
     */
    private FollowComments mFollowComments;
    /**
     * adapter
     */
    private ChipCommentMoreAdapter mAdapter;

    /**
     * Used by hideSoftInputFromWindow and onTouchEvent to close the keyboard.
     */
    private InputMethodManager manager;
    /**
     * 底部评论视图
     */
    private TopiocCommentEditMessage lil_bottoms;

    /**
     * Tap bar that is visible only while the keyboard is down; tapping it opens the input via
     * processClick.
     */
    private RelativeLayout lil_bott_text;

    /**
     * Empty view, shown only for one first-page server error code and hidden again by any
     * successful page.
     */
    private LinearLayout lil_empty;

    /**
     * 头部
     */
    private View headerView;

    /**
     * Floor number from the intent, or -1 when the extra is absent; it picks the title and the
     * "floor" request parameter.
     */
    private int floor;

    /**
     * Topic id from the intent, passed to the tip dialog and ReportDialog; adding and deleting use
     * the head comment's topicId instead.
     */
    private String topicId;

    /**
     * 分页加载
     */
    private PageLoadUtil pageLoadUtil;
    /**
     * 是否是新加载
     */
    private boolean isFirst = false;

    /**
     * True while a delete of the head comment is pending; success then finishes the screen instead
     * of reloading the list.
     */
    private boolean isHeadComment = false;

    /**
     * Result intent; the delete paths add "isRemove" and finish adds the index and the head
     * comment before returning it.
     */
    private Intent intent;

    /**
     * Id from the intent, used to load when no head comment was passed; click handlers overwrite
     * it with the comment chosen for deletion.
     */
    private String commentId;

    /**
     * Header text showing the mbean count.
     */
    private TextView tv_topic_count;

    private ReportDialog mDialog;

    /**
     * Member the next reply is addressed to; set by tapping the header or a reply and sent as
     * toMemberId; null until then.
     */
    private String toMemberId;

    /**
     * Keyboard state reported by the input widget; it lets isHinKeybord turn a tap made while
     * typing into just closing the keyboard.
     */
    private boolean isKeyBoradUp = false;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_topic_commentdetails);

        // Provisional title, replaced below whenever an intent is present.
        initTitleBar(floor + "楼",
                Integer.valueOf(Constant.DEFAULT_LEFT_BACK), null);

        if (getIntent() != null) {
            mFollowComments = (FollowComments) getIntent().getSerializableExtra("FollowComments");
            floor = getIntent().getIntExtra("floor", -1);
            topicId = getIntent().getStringExtra("topicId");
            commentId = getIntent().getStringExtra("commentId");
            // -1 is the getIntExtra default, so a missing floor gets a generic title.
            if(floor == -1){
                initTitleBar("评论详情",
                        Integer.valueOf(Constant.DEFAULT_LEFT_BACK), null);
            }else{
                initTitleBar(floor + "楼",
                        Integer.valueOf(Constant.DEFAULT_LEFT_BACK), null);
            }
        }
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        lil_empty = (LinearLayout) findViewById(R.id.lil_empty);
        lil_bott_text = (RelativeLayout) findViewById(R.id.lil_bott_text);
        lil_bott_text.setOnClickListener(this);

        mListView = (MyListView) findViewById(R.id.lv_topic_comment);
        mDialog = new ReportDialog(TopicCommentActivity.this,R.style.dialog_re);

        lil_bottoms = (TopiocCommentEditMessage) findViewById(R.id.lil_bott);

        headerView = View.inflate(this, R.layout.header_topiccomment_details, null);
        // The header is filled now only when the extra exists; otherwise it is filled by the
        // first-page response in onResponseSuccess.
        if (mFollowComments != null)
            initHeadView(mFollowComments);
        mListView.addHeaderView(headerView);

        pageLoadUtil = new PageLoadUtil(pageCount);

        intent = new Intent();
    }

    /**
     * Binds every header view from one comment. It runs again on each first-page response, so
     * listeners are reattached each time and all views refresh from the new data.
     */
    private void initHeadView(final FollowComments mFollowComments) {
        if (mFollowComments != null) {
            HeadPicLableImageView layout_head = (HeadPicLableImageView) headerView.findViewById(R.id.layout_head);
            CircleImageView iv_user_head = (CircleImageView) layout_head.getHeadView();
            if (mFollowComments.fromMemberObject != null) {
                ImageCacheUtils.showImage(mFollowComments.fromMemberObject.headPortrait, iv_user_head, ImageOptionsConfiger.getImageOptions(R.drawable.center_icon_favicon));
                layout_head.initVipLable(mFollowComments.fromMemberObject);
                iv_user_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isHinKeybord closes an open keyboard and returns true, so that first tap
                        // only dismisses it.
                        if(!isHinKeybord()){
                            startActivity(new Intent(TopicCommentActivity.this, UserHomeActivity.class).putExtra("isMine", false).putExtra("userId", mFollowComments.fromMemberObject.memberId));
                        }
                    }
                });
            }

            TextView tv_chip_name = (TextView) headerView.findViewById(R.id.tv_topic_name);
            if (mFollowComments.fromMemberObject != null && !TextUtils.isEmpty(mFollowComments.fromMemberObject.nickName)) {
                tv_chip_name.setText(mFollowComments.fromMemberObject.nickName);
            } else {
                tv_chip_name.setText(getString(R.string.chip_no_name));
            }

            TextView tv_chip_age = (TextView) headerView.findViewById(R.id.tv_topic_age);
            if (mFollowComments.fromMemberObject != null && !TextUtils.isEmpty(mFollowComments.fromMemberObject.stage)) {
                tv_chip_age.setText(mFollowComments.fromMemberObject.stage);
            }

            TextView tv_chip_time = (TextView) headerView.findViewById(R.id.tv_topic_time);
            if (!TextUtils.isEmpty(mFollowComments.createDate)) {
                tv_chip_time.setText(DateUtils.getTopicDataFormat(mFollowComments.createDate));
            }

            LinearLayout lil_topic_count = (LinearLayout) headerView.findViewById(R.id.lil_topic_count);
            ImageView iv_topic_count = (ImageView) headerView.findViewById(R.id.iv_topic_count);

            // The icon changes only when mbeans > 0: ifGiveMbeans == 1 gives the pressed icon, any
            // other value the normal one, and zero leaves the layout default.
            if(mFollowComments.mbeans > 0 && mFollowComments.ifGiveMbeans == 1){
                iv_topic_count.setImageResource(R.drawable.mmq_bt_madou_pressed);
            }else if(mFollowComments.mbeans > 0 && mFollowComments.ifGiveMbeans != 1){
                iv_topic_count.setImageResource(R.drawable.mmq_bt_madou_normal);
            }

            lil_topic_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkLogin returns true when the user is not logged in, after sending them
                    // to login, so the negation means logged in.
                    if(!checkLogin() && mFollowComments.fromMemberObject != null){
                        if (mFollowComments.fromMemberObject.memberId.equals(memberId)){
                            showToast("无法给自己打赏哦");
                        }else{
                            // Request code 5411; onActivityResult reloads page one when the dialog
                            // returns "res" true, which refreshes the header count.
                            startActivityForResult(new Intent(context, GratuityDialog.class).putExtra("topicId", topicId).putExtra("toMemberId", mFollowComments.fromMemberObject.memberId).putExtra("parentId",mFollowComments.commentId).putExtra("headPic", mFollowComments.fromMemberObject.headPortrait).putExtra("dex",0),5411);
                        }
                    }
                }
            });


            // An author memberId of "0" hides the stage text and draws the name in another color;
            // all other authors get the defaults back, since headers are rebuilt.
            if(mFollowComments.fromMemberObject != null && mFollowComments.fromMemberObject.memberId.equals("0")){
                tv_chip_age.setVisibility(View.GONE);
                tv_chip_name.setTextColor(0xffff4d61);
            }else{
                tv_chip_age.setVisibility(View.VISIBLE);
                tv_chip_name.setTextColor(0xff666666);
            }
            FrameLayout fra = (FrameLayout) headerView.findViewById(R.id.fra);
            // Only the first picture is shown, and only if it is non-empty; tapping opens the
            // pager at index 0 with a one-element array.
            if(mFollowComments.commentPics != null && mFollowComments.commentPics.size() > 0 && !TextUtils.isEmpty(mFollowComments.commentPics.get(0))){
                fra.setVisibility(View.VISIBLE);
                ImageView iv_comment = (ImageView) headerView.findViewById(R.id.iv_comment);
                ImageCacheUtils.showImage(mFollowComments.commentPics.get(0), iv_comment, ImageOptionsConfiger.imgOptionsMiddle);
                fra.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isHinKeybord()){
                            Intent intent = new Intent(context, ImagePagerActivity.class);
                            String[] array = new String[]{mFollowComments.commentPics.get(0)};
                            intent.putExtra("image_urls", array);
                            intent.putExtra("image_index", 0);
                            startActivity(intent);
                        }
                    }
                });
            }else{
                fra.setVisibility(View.GONE);
            }
            tv_topic_count = (TextView) headerView.findViewById(R.id.tv_topic_count);
            // The count text is set only when positive; otherwise the layout's own text stays.
            if(mFollowComments.mbeans > 0){
                tv_topic_count.setText(mFollowComments.mbeans+"");
            }

            TextView tv_chipcomment_content = (TextView) headerView.findViewById(R.id.tv_topiccomment_content);
            if (!TextUtils.isEmpty(mFollowComments.comment)){
                tv_chipcomment_content.setText(mFollowComments.comment);
            }

            // Long press opens ReportDialog with position -1; onDelete gets that -1 back as
            // currPage and treats it as the head comment, finishing with "isRemove".
            headerView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mDialog.changeType(2, mFollowComments.commentId, mFollowComments.fromMemberObject.memberId, -1);
                    mDialog.setTopicId(topicId);
                    mDialog.changeIsMine(false,mFollowComments.fromMemberObject.memberId.equals(memberId));
                    mDialog.setCopyText(mFollowComments.comment);
                    mDialog.show();
                    return true;
                }
            });

            // Tapping the header asks to confirm deletion when the user is the author (request
            // 123); otherwise it addresses the reply to the author and opens the input.
            headerView.setOnClickListener(new View.OnClickListener() {//点击头部

                @Override
                public void onClick(View v) {
                    if (!isHinKeybord()){
                        if (TextUtils.isEmpty(memberId)){
                            jumpToBaoMaLogin(false);
                        }else{
                            if (mFollowComments.fromMemberObject != null && mFollowComments.fromMemberObject.memberId.equals(memberId)){
                                // Marks the pending delete as the head comment so DELETECOMMENT
                                // success finishes the screen.
                                isHeadComment = true;
                                commentId = mFollowComments.commentId;
                                startActivityForResult(new Intent(context, CommonSimpleDialog.class).putExtra("values", new String[]{getString(R.string.chip_comment_isdelete), getString(R.string.fav_right_delete), getString(R.string.cancel)}), 123);
                            }else{
                                lil_bottoms.setEditHint("我来说两句");
                                toMemberId = mFollowComments.fromMemberObject.memberId;
                                lil_bottoms.showSoftInputFromWindow();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true when NOT logged in, after starting the login flow; callers negate it.
     */
    private boolean checkLogin() {
        boolean isLogin = false;

        if(TextUtils.isEmpty(memberId)){
            jumpToBaoMaLogin(false);
            isLogin = true;
        }

        return isLogin;
    }


    /**
     * Retry entry from the base class; it reloads page one with the same id choice as
     * getCommentMoreList(true).
     */
    @Override
    protected void reQueryHttp() {
        super.reQueryHttp();

        isFirst = true;
        pageLoadUtil.updataPage(isFirst);
        if(mFollowComments == null){
            // Before any head comment exists, the intent's commentId identifies what to load.
            getCommenntList(this, this, commentId, floor + "", pageLoadUtil.getCurrentPage() + "", pageCount + "");
        }else{
            getCommenntList(this, this, mFollowComments.commentId, floor + "", pageLoadUtil.getCurrentPage() + "", pageCount + "");

        }
    }


    @Override
    protected void initData() {
        // Creates the list and adapter, installs all listeners, then requests the first page last
        // so responses find everything in place.
        mDatas = new ArrayList<FollowComments>();
        mAdapter = new ChipCommentMoreAdapter(this, mDatas, R.layout.layout_chipcommore_items);
        mListView.setAdapter(mAdapter);

        // Reaching the bottom asks for the next page (isFirst false).
        mListView.setOnMyScrollListener(new FooterListViewUtil.FooterScrollListener() {
            @Override
            public void onSrollToBottom() {
                getCommentMoreList(false);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // ACTION_DOWN on the list hides the keyboard; returning false leaves scrolling and clicks
        // to the list itself.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    hideSoftInputFromWindow();
                }
                return false;
            }
        });

        lil_bottoms.setInputMessageListener(new TopiocCommentEditMessage.InputMessageListener() {
            @Override
            public String sendMessage(String message) {
                if (TextUtils.isEmpty(memberId)) {
                    jumpToBaoMaLogin(false);
                } else {
                    // Whatever is returned here is written back into the input; sendMessage returns
                    // "" after a send or an empty-text warning, so the box is cleared then.
                    message = TopicCommentActivity.this.sendMessage(message);
                }
                return message;
            }

            @Override
            public void keyBoradVisible(boolean isUp) {
                // Swaps the tap bar out while the keyboard is up and back when it goes down.
                isKeyBoradUp = isUp;
                if(isUp){
                    lil_bott_text.setVisibility(View.GONE);
                }else{
                    lil_bott_text.setVisibility(View.VISIBLE);
                }
            }
        });

        // ReportDialog does the delete itself and reports here; currPage -1 means the head
        // comment, and any other value is the adapter position it was opened with.
        mDialog.setReportCommentCallBack(new ReportDialog.ReportCommentCallBack() {
            @Override
            public void onReport(boolean isSucced, int currPage) {

            }

            @Override
            public void onDelete(boolean isSucced, int currPage) {
                if (isSucced) {
                    showToast(getString(R.string.delete_success));
                    if (currPage == -1) {
                        intent.putExtra("isRemove", true);
                        finish();
                    } else {
                        // The stored position may no longer match mDatas after a reload, so a
                        // failed remove is ignored rather than crashing.
                        try {
                            mDatas.remove(currPage);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });
        // First load runs after all listeners are set.
        getCommentMoreList(true);
    }

    /**
     * With no head comment yet it returns the text unchanged, so the input keeps it. Otherwise
     * non-empty text is sent and empty text gets a toast, and both return "" to clear the box.
     */
    private String sendMessage(String message) {
        if (mFollowComments == null) {
            return message;
        }
        if(!TextUtils.isEmpty(message)){
            // The reply uses the head comment's topicId and the current toMemberId; the last
            // argument is the unused path.
            addCommenntList(context,this,mFollowComments.topicId,message,toMemberId,"");
        }else{
            showToast("请输入评论内容");
        }
        return "";
    }

    /**
     * 获取更多评论
     *
     * @param isFirst 是否是新加载
     */

    private synchronized void getCommentMoreList(boolean isFirst) {
        // Stores isFirst for the response handlers: success uses it to rebuild the header, failure
        // to choose between the empty view and the error page.
        this.isFirst = isFirst;
        pageLoadUtil.updataPage(isFirst);
        if(mFollowComments == null){
            getCommenntList(this, this, commentId, floor + "", pageLoadUtil.getCurrentPage() + "", pageCount + "");
        }else{
            getCommenntList(this, this, mFollowComments.commentId, floor + "", pageLoadUtil.getCurrentPage() + "", pageCount + "");

        }
    }

    /**
     * Builds the detail request. A floor of "-1" is sent as an empty string, while e.g. "3" is
     * sent as is; page and count come in as strings.
     */
    private void getCommenntList(Context context, AbstractRequest.ApiCallBack apiCallBack, String commentId, String floor, String page, String size) {

        BeanRequest<FollowComments, DefaultMamahaoServerError> req = new BeanRequest<FollowComments, DefaultMamahaoServerError>(context, Constant.QUERYCOMMENTDETAIL, apiCallBack,
                FollowComments.class);
        req.setParam("commentId", commentId);
        if (!floor.equals("-1")) {
            req.setParam("floor", floor);
        }else{
            req.setParam("floor","");
        }
        req.setParam("page", page);
        req.setParam("count", size);
        addRequestQueue(req, COMMENTMORE);
    }

    /**
     * Shows a progress bar and deletes by id; it reads mFollowComments.topicId, so a head comment
     * must already be loaded.
     */
    private void deleteComment(Context context, AbstractRequest.ApiCallBack apiCallBack, String commentId) {
        showProgressBar(null);
        BeanRequest<PayPwdDialog.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PayPwdDialog.NetBean, DefaultMamahaoServerError>
                (context, Constant.DELETETOPICCOMMENT, apiCallBack, PayPwdDialog.NetBean.class);
        req.setParam("topicCommentId", commentId);
        req.setParam("topicId", mFollowComments.topicId);
        addRequestQueue(req, DELETECOMMENT);
    }

    /**
     * The title back button only hides the keyboard here; the bar opens the input.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_left:
                hideSoftInputFromWindow();
                break;
            case R.id.lil_bott_text:
                lil_bottoms.showSoftInputFromWindow();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Binds each reply row and wires its long-press dialog and tap actions.
     */
    private class ChipCommentMoreAdapter extends CommonAdapter<FollowComments> {

        public ChipCommentMoreAdapter(Context context, List<FollowComments> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(BaseViewHolder holder, final FollowComments itemData, final int position, ViewGroup parent) {
            TextView tv_comment_content = (TextView) holder.getView(R.id.tv_comment_content);
            TextView tv_comment_time = (TextView) holder.getView(R.id.tv_comment_time);
            if (itemData != null) {
                setCommentContent(tv_comment_content, itemData, mFollowComments);
            }
            if (!TextUtils.isEmpty(itemData.createDate)) {
                tv_comment_time.setText(DateUtils.getTopicDataFormat(itemData.createDate));
            }
            tv_comment_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The row position goes into the dialog so onDelete can remove that row from
                    // mDatas.
                    mDialog.changeType(2, itemData.commentId, itemData.fromMemberObject.memberId, position);
                    mDialog.changeIsMine(false,itemData.fromMemberObject.memberId.equals(memberId));
                    mDialog.setCopyText(itemData.comment);
                    mDialog.show();
                    return true;
                }
            });

            tv_comment_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isHinKeybord()){
                        if (TextUtils.isEmpty(memberId)) {
                            jumpToBaoMaLogin(false);
                        } else {
                            // Own reply: confirm deletion with isHeadComment false, so success
                            // reloads the list instead of finishing.
                            if (itemData.fromMemberObject != null && itemData.fromMemberObject.memberId.equals(memberId)) {
                                isHeadComment = false;
                                commentId = itemData.commentId;
                                startActivityForResult(new Intent(TopicCommentActivity.this.context, CommonSimpleDialog.class).putExtra("values", new String[]{getString(R.string.chip_comment_isdelete), getString(R.string.fav_right_delete), getString(R.string.cancel)}), 123);
                            } else {
                                // Hint and target change only when the reply's author has a
                                // nickname; otherwise the previous toMemberId stays.
                                if (itemData.fromMemberObject != null && !TextUtils.isEmpty(itemData.fromMemberObject.nickName)) {
                                    lil_bottoms.setEditHint("回复" + itemData.fromMemberObject.nickName);
                                    toMemberId = itemData.fromMemberObject.memberId;
                                }
                                lil_bottoms.showSoftInputFromWindow();
                            }
                        }
                    }
                }
            });
        }

        /**
         * Formats "from, to, text" and colors the names. With from "Ann" (3) and to "Bo" (2),
         * spans cover 0–3, 3–5 in gray and 5–7, which assumes format2 puts the from name first,
         * then exactly two characters, then the to name.
         */
        private void setCommentContent(TextView tv, FollowComments itemData, FollowComments rootItem) {

            if (itemData.toMemberObject != null && itemData.fromMemberObject != null) {
                String title = String.format(getString(R.string.chip_comment_format2), itemData.fromMemberObject.nickName, itemData.toMemberObject.nickName, itemData.comment);
                int titleTolengh = itemData.toMemberObject.nickName.length();
                int titleFrlengh = itemData.fromMemberObject.nickName.length();

                ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xff3bbc9c);
                ForegroundColorSpan greenSpan1 = new ForegroundColorSpan(0xff3bbc9c);

                tv.setText(title);

                // The plain text is copied into a builder so spans can be laid over it and set
                // back.
                SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());

                ForegroundColorSpan graylow = new ForegroundColorSpan(0xffcccccc);//颜色

                builder.setSpan(greenSpan, 0, titleFrlengh, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(graylow, titleFrlengh, titleFrlengh + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(greenSpan1, titleFrlengh + 2, titleFrlengh + 2 + titleTolengh, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(builder);
            } else if (itemData.toMemberObject == null && itemData.fromMemberObject != null) {
                // Without a target, format1 is used and only the from name, starting at 0, is
                // colored.
                tv.setText(String.format(getString(R.string.chip_comment_format1), itemData.fromMemberObject.nickName, itemData.comment));
                SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xff3bbc9c);
                builder.setSpan(greenSpan, 0, itemData.fromMemberObject.nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(builder);
            }


        }


    }

    /**
     * Dispatches successful responses by the request id given to addRequestQueue.
     */
    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case COMMENTMORE:
                FollowComments mFollowComment = (FollowComments) data;
                // The page's replies go to pageLoadUtil together with mDatas, following the
                // isFirst state set by updataPage.
                pageLoadUtil.handleDatas(mDatas, mFollowComment.followComments);
                lil_empty.setVisibility(View.GONE);
                // A first page also replaces the head comment and rebuilds the header from it.
                if (isFirst) {
                    mFollowComments = (FollowComments) data;
                    initHeadView(mFollowComment);
                }

                // Footer state 1 when pageLoadUtil reports more data, 3 when not; MyListView
                // interprets the numbers.
                if (pageLoadUtil.judgeHasMoreData(mFollowComment.followComments)) {
                    mListView.setFooterState(1);
                } else {
                    mListView.setFooterState(3);
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case ADDCOMMENTS:
                showToast(getString(R.string.chip_add_comments));
                // The new reply is appended locally only when pageLoadUtil.isMore(mDatas) is
                // false, and replyCount goes up so the count returned in finish matches.
                if (!pageLoadUtil.isMore(mDatas)) {
                    FollowComments message = (FollowComments) data;
                    mDatas.add(message);
                    mFollowComments.replyCount++;
                    mAdapter.notifyDataSetChanged();
                }
                hideSoftInputFromWindow();
                break;
            case DELETECOMMENT:
                showToast(getString(R.string.delete_success));
                // Head comment deleted: clear the flag and finish with "isRemove".
                if (isHeadComment) {
                    isHeadComment = false;
                    intent.putExtra("isRemove", true);
                    finish();
                } else {
                    // The list reloads from the first page, so the deleted reply goes.
                    getCommentMoreList(true);
                }
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        switch (tag.getReqId()) {
            case COMMENTMORE:
                // A first-page failure with server error code "20014" shows the empty view; every
                // other error goes through the branch below.
                if (isFirst && error != null && error.errorCode.equals("20014")) {
                    lil_empty.setVisibility(View.VISIBLE);
                } else {
                    if (clientError != null && clientError == AbstractRequest.MamaHaoError.NetworkError
                            || clientError == AbstractRequest.MamaHaoError.NoConnectionError && isFirst) {
                        showErrorPage(null, -1);
                        return;
                    }

                    // Other first-page failures show the server error page.
                    if (isFirst) {
                        showErrorPage(null, -1, getString(R.string.error_server));
                    }

                    // Footer goes back to state 1 unless pageLoadUtil says its data was reset.
                    if (!pageLoadUtil.isResetData()) {
                        mListView.setFooterState(1);
                    }

                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case ADDCOMMENTS:
                showToast(getString(R.string.chip_add_commentf));
                break;
            case DELETECOMMENT:
                // Clears the flag so a later delete is not mistaken for the head comment.
                isHeadComment  = false;
                showToast(getString(R.string.Delete_failed));
                break;
        }
    }

    /**
     * Hides the keyboard if it is up and returns whether it was, so callers skip their action for
     * that tap.
     */
    public boolean isHinKeybord(){
        if(isKeyBoradUp){
            hideSoftInputFromWindow();
        }
        return isKeyBoradUp;
    }

    /**
     * 添加评论数据
     *
     * @param context       上下文
     * @param apiCallBack   apiCallBack
     * @param topicId       话题ID
     * @param comment       内容
     * @param toMemberId    回复对象的用户ID
     * @param path          未使用
     */
    private void addCommenntList(Context context, AbstractRequest.ApiCallBack apiCallBack, String topicId, String comment, String toMemberId, String path) {

        // Shows a progress bar; type "0", no pictures, and the head comment's id as parentId.
        showProgressBar(null);
        BeanRequest<FollowComments, DefaultMamahaoServerError> req = new BeanRequest<FollowComments, DefaultMamahaoServerError>(context, Constant.PUBTOPICCOMMENT, apiCallBack,
                FollowComments.class);
        req.setParam("topicId", topicId);
        req.setParam("commentType", "0");
        req.setParam("comment", comment);
        req.setParam("toMemberId", toMemberId);
        req.setParam("parentId",mFollowComments.commentId );
        req.setParam("pics", "");
        addRequestQueue(req, ADDCOMMENTS);
    }

    @Override
    public void finish() {
        // The result always carries the original floor extra as "index" (0 if absent) and the
        // current head comment; -1 equals Activity.RESULT_OK.
        intent.putExtra("index", getIntent().getIntExtra("floor", 0)).putExtra("FollowComments", mFollowComments);
        setResult(-1, intent);

        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish so the result intent is always set.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the delete confirm dialog: "res" true deletes the stored commentId, anything else
        // clears isHeadComment.
        if (requestCode == 123) {
            if (data != null && data.getBooleanExtra("res", false)) {
                deleteComment(this, this, commentId);
            } else {
                isHeadComment = false;
            }
        }

        // 5411 is the tip dialog; a positive result reloads from page one.
        if(requestCode == 5411){
            if (data != null && data.getBooleanExtra("res", false)) {
                getCommentMoreList(true);
            }
        }
    }

    public void hideSoftInputFromWindow() {
        // Any exception, such as when nothing has focus, is ignored.
        try {
            manager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity hides the keyboard, after checking that there is a
        // focused view with a window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

}
