/*
 * Shows one comment at the top of a list and pages its replies below it, so a logged-in user can
 * reply to any entry or delete their own. The ChipComment extra fills the header view, and
 * getCommentMoreList pages replies through pageLoadUtil. Results come back in onResponseSuccess or
 * onResponseFailure, keyed by the request ids COMMENTMORE, ADDCOMMENTS and DELETECOMMENT. Tapping
 * the header or a reply does one of two things: on the user's own entry it opens a confirm dialog
 * under request code 123, with commentId and isHeadComment recording the target; on anyone else's
 * it points the bottom input at that author through toMemberId. Sending a reply or finishing a
 * delete reloads the list, and finish returns index, replyCount and possibly isRemove to the
 * caller.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.allthechips.ChipComment;
import cn.valnovia.mamhao.domain.allthechips.CommentDetails;
import cn.valnovia.mamhao.domain.allthechips.GetComentMore;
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
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.CommentEditMessage;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.HeadPicLableImageView;
import cn.valnovia.mamhao.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 育儿神器评论回复列表页
 */
public class ChipCommentActivity extends BaseActivity {


    // 育儿神器评论
    private ChipComment mChipComment;
    //TextView的显示列表数据
    private List<CommentDetails> mDatas;
    //加载上一页和下一页
    private PageLoadUtil pageLoadUtil;

    /**
     * 有的时候评论是回复LZ的
     */
    private String toMemberId;

    /**
     * Request ids handed to addRequestQueue; the same values come back through tag.getReqId(),
     * which lets the two response callbacks tell list loads, new replies and deletes apart.
     */
    private final int COMMENTMORE = 10090;
    private final int ADDCOMMENTS = 10091;
    private final int DELETECOMMENT = 10092;

    //每页的条数
    private final int pageCount = 15;

    /**
     * The reply list; headerView becomes its first row, so the original comment scrolls together
     * with the replies.
     */
    private MyListView mListView;
    private View headerView;

    //输入法
    private InputMethodManager manager;


    /**
     * The adapter is built over mDatas, the same list object that handleDatas is given in
     * onResponseSuccess, so notifyDataSetChanged is what refreshes the rows.
     */
    private ChipCommentMoreAdapter mAdapter;
    private CommentEditMessage lil_bottoms;
    /**
     * Result intent filled over the activity's life: the header delete path adds isRemove, and
     * finish adds index and replyCount before setResult.
     */
    private Intent intent;
    /**
     * Kept as a field because onResponseSuccess rewrites it after each page load.
     */
    private TextView tv_chip_count;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_chipcomment_details);
        //设置标题栏
        initTitleBar(getString(R.string.chipdetails_tab_comment), Constant.DEFAULT_LEFT_BACK, null);
        //获取传过来的Comment参数
        if (getIntent() != null) {
            // toMemberId defaults to the comment's author, so a reply sent before tapping anyone
            // is addressed to that author.
            mChipComment = (ChipComment) getIntent().getSerializableExtra("ChipComment");
            if (mChipComment.fromMember != null)
                toMemberId = mChipComment.fromMember.memberId;
        }
        //获取键盘输入
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mListView = (MyListView) findViewById(R.id.lv_chip_comment);

        lil_bottoms = (CommentEditMessage) findViewById(R.id.lil_bott);
        // The header is inflated and added here, before initData sets the adapter, and is then
        // filled from mChipComment by initHeadView.
        headerView = View.inflate(this, R.layout.chip_comment_header, null);
        mListView.addHeaderView(headerView);
        // 初始化HeaderView
        initHeadView();

        // Pages hold pageCount (15) items, and the same number is sent as the request's count
        // parameter.
        pageLoadUtil = new PageLoadUtil(pageCount);
        intent = new Intent();
    }

    /**
     * 初始化HeaderView
     */
    private void initHeadView() {

        // Every header field is read from mChipComment; if it is null the header keeps its
        // inflated content and gets no click handler.
        if (mChipComment != null) {
            // 发送者头像
            HeadPicLableImageView layout_head = (HeadPicLableImageView) headerView.findViewById(R.id.layout_head);
            //拿到HeadPicLableImageView的子控件CircleImageView
            CircleImageView iv_user_head = (CircleImageView) layout_head.getHeadView();
            //异步加载发送者的头像
            if (mChipComment.fromMember != null)
                ImageCacheUtils.showImage(mChipComment.fromMember.headPortrait, iv_user_head, ImageOptionsConfiger.getImageOptions(R.drawable.center_icon_favicon));
            // 发送者认证标签
            layout_head.initVipLable(mChipComment.fromMember);

            // 显示发送者姓名
            TextView tv_chip_name = (TextView) headerView.findViewById(R.id.tv_chip_name);
            if (mChipComment.fromMember != null && !TextUtils.isEmpty(mChipComment.fromMember.nickName)) {
                tv_chip_name.setText(mChipComment.fromMember.nickName);
            } else {
                tv_chip_name.setText(getString(R.string.chip_no_name));
            }
            // 显示发送者年龄段
            TextView tv_chip_age = (TextView) headerView.findViewById(R.id.tv_chip_age);
            if (mChipComment.fromMember != null && !TextUtils.isEmpty(mChipComment.fromMember.stage)) {
                tv_chip_age.setText(mChipComment.fromMember.stage);
            }

            // 显示评论时间
            TextView tv_chip_time = (TextView) headerView.findViewById(R.id.tv_chip_time);
            if (!TextUtils.isEmpty(mChipComment.commentDate)) {
                tv_chip_time.setText(DateUtils.getDataFormat(mChipComment.commentDate));
            }

            // An author memberId of "0" is handled specially: the age line is hidden and the name
            // is drawn in 0xFFFF4D61 instead of 0xFF666666. The reply rows use the same color for
            // that account.
            if (mChipComment.fromMember != null && mChipComment.fromMember.memberId.equals("0")) {
                tv_chip_age.setVisibility(View.GONE);
                tv_chip_name.setTextColor(0xFFFF4D61);
            } else {
                tv_chip_age.setVisibility(View.VISIBLE);
                tv_chip_name.setTextColor(0xFF666666);
            }


            // 显示条数
            tv_chip_count = (TextView) headerView.findViewById(R.id.tv_chip_count);
            // The header first shows the server's replyCount; each successful page load later
            // replaces it with the number of replies held in mDatas.
            tv_chip_count.setText(String.format(getString(R.string.chip_comment_count), mChipComment.replyCount + ""));

            TextView tv_chipcomment_content = (TextView) headerView.findViewById(R.id.tv_chipcomment_content);

            if (!TextUtils.isEmpty(mChipComment.commentContent)) {
                tv_chipcomment_content.setText(mChipComment.commentContent);
            }
            // A tap needs a non-empty memberId, otherwise LoginActivity opens. On the user's own
            // comment it sets isHeadComment and commentId and opens the delete dialog under code
            // 123. On anyone else's comment it shows "@nickname" as the input hint, retargets
            // toMemberId and raises the keyboard.
            headerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //点击时判断是否登录了
                    if (TextUtils.isEmpty(memberId)) {
                        jumpToNextActivity(LoginActivity.class, false);
                    } else {
                        //判断id是不是自己则就删除不然就是回复
                        if (mChipComment.fromMember != null && mChipComment.fromMember.memberId.equals(memberId)) {
                            isHeadComment = true;
                            commentId = mChipComment.commentId;
                            startActivityForResult(new Intent(context, CommonSimpleDialog.class).putExtra("values", new String[]{getString(R.string.chip_comment_isdelete), getString(R.string.fav_right_delete), getString(R.string.cancel)}), 123);
                        } else {
                            if (mChipComment.fromMember != null && !TextUtils.isEmpty(mChipComment.fromMember.nickName)) {
                                lil_bottoms.setEditHint("@" + mChipComment.fromMember.nickName);
                                if (mChipComment.fromMember != null)
                                    toMemberId = mChipComment.fromMember.memberId;
                            }
                            lil_bottoms.showSoftInputFromWindow();
                        }

                    }

                }
            });

        }

    }

    /**
     * Shared by the click handlers, onActivityResult and the response callbacks. commentId is what
     * a confirmed dialog deletes, and isHeadComment says whether that was the header comment,
     * which closes the screen instead of reloading.
     */
    private boolean isHeadComment = false;
    private String commentId;


    @Override
    protected void initData() {
        // Relies on initView having run, since mListView, lil_bottoms and pageLoadUtil are created
        // there.
        mDatas = new ArrayList<CommentDetails>();
        mAdapter = new ChipCommentMoreAdapter(this, mDatas, R.layout.layout_chipcommore_items);
        mListView.setAdapter(mAdapter);


        // Scrolling to the footer asks for the following page by passing isFirst false.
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
        //点击屏幕时隐藏软键盘
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN hides the keyboard. Returning false leaves the event to the
                // list, so scrolling and row taps still work.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSoftInputFromWindow();
                }
                return false;
            }
        });
        //评论键盘输入
        lil_bottoms.setInputMessageListener(new CommentEditMessage.InputMessageListener() {

            @Override
            public String sendMessage(String msg) {
                // When not logged in, it opens login and hands the text back unchanged. Otherwise
                // sendMessage posts it and an empty string goes back to the widget.
                if (TextUtils.isEmpty(memberId)) {
                    jumpToNextActivity(LoginActivity.class, false);
                    return msg;
                } else {
                    return ChipCommentActivity.this.sendMessage(msg);
                }
            }

        });


        //开始加载数据
        getCommentMoreList(true);

    }

    /**
     * 发送消息
     *
     * @param msg
     */
    private String sendMessage(String msg) {
        // Empty text only shows a toast and sends no request; the return value is an empty string
        // in both cases.
        if (!TextUtils.isEmpty(msg)) {
            addCommenntList(ChipCommentActivity.this, this, msg);
        } else {
            showToast("请输入评论内容");
        }
        return "";
    }

    /**
     * 获取更多回复列表
     *
     * @param isFirst
     */
    private synchronized void getCommentMoreList(boolean isFirst) {
        // The page is updated before getCurrentPage is read, so the page sent is the one just
        // chosen. Without a commentId no request goes out, but the page counter has already moved.
        pageLoadUtil.updataPage(isFirst);
        if (mChipComment != null && !TextUtils.isEmpty(mChipComment.commentId))
            getCommenntList(ChipCommentActivity.this, this, mChipComment.commentId, pageLoadUtil.getCurrentPage() + "", pageCount + "");
    }

    /**
     * 加载数据 评论更多列表
     */
    private void getCommenntList(Context context, AbstractRequest.ApiCallBack apiCallBack, String commentId, String page, String count) {
        // The query carries the logged-in memberId from SharedPreference, the parent commentId and
        // the page and count as strings, for example "1" and "15".
        BeanRequest<GetComentMore, DefaultMamahaoServerError> req = new BeanRequest<GetComentMore, DefaultMamahaoServerError>(context, Constant.QUERY_PLAN_COMMENTMORELIST, apiCallBack, GetComentMore.class);
        req.setParam("memberId", SharedPreference.getString(context, "memberId"));
        req.setParam("commentId", commentId);
        req.setParam("page", page);
        req.setParam("count", count);
        addRequestQueue(req, COMMENTMORE);
    }

    /**
     * 育儿神器删除评论
     *
     * @param context
     * @param apiCallBack
     * @param commentId
     * @param planId
     */

    private void deleteComment(Context context, AbstractRequest.ApiCallBack apiCallBack, String commentId, String planId) {

        // Deletes by planCommentId plus planId. Only the DELETECOMMENT id matters to the
        // callbacks; the parsed NetBean is never read.
        BeanRequest<PayPwdDialog.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PayPwdDialog.NetBean, DefaultMamahaoServerError>(context, Constant.DELETE_PLAN_COMMENT, apiCallBack, PayPwdDialog.NetBean.class);
        req.setParam("planCommentId", commentId);
        req.setParam("planId", planId);
        addRequestQueue(req, DELETECOMMENT);
    }


    @Override
    protected void processClick(View v) {
        // The title bar's back button only hides the keyboard here.
        if (v.getId() == R.id.bt_title_left) {
            ChipCommentActivity.this.hideSoftInputFromWindow();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the teardown on to the input widget after the base class has run.
        lil_bottoms.onDestory();
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case COMMENTMORE:
                GetComentMore bean = (GetComentMore) data;
                // handleDatas gets mDatas itself plus the new page. The header count then shows
                // mDatas.size(), for example 30 once two pages of 15 are held.
                pageLoadUtil.handleDatas(mDatas, bean.data);
                tv_chip_count.setText(String.format(getString(R.string.chip_comment_count), mDatas.size() + ""));
                // The footer is set to state 1 when judgeHasMoreData reports more, and to 3
                // otherwise.
                if (pageLoadUtil.judgeHasMoreData(bean.data)) {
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
                // After a new reply, holding more than pageCount items (say 20 > 15) requests with
                // isFirst false. Holding 15 or fewer (say 10) reloads from the first page, so the
                // new reply shows up.
                if (mDatas.size() > pageCount) {
                    getCommentMoreList(false);
                } else {
                    getCommentMoreList(true);
                }

                hideSoftInputFromWindow();
                break;

            case DELETECOMMENT:
                showToast("删除成功");
                // Deleting the header comment ends the screen: isRemove joins the result, finish
                // adds index and replyCount, and the return skips the reload.
                if (isHeadComment) {
                    isHeadComment = false;
                    intent.putExtra("isRemove", true);
                    finish();
                    return;
                }
                // After a delete the list is always reset from page one so the removed reply
                // disappears.
                getCommentMoreList(true);
                break;

        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        switch (tag.getReqId()) {
            case COMMENTMORE:

                // After a failed page load the footer goes back to state 1 unless pageLoadUtil
                // reports a reset, so reaching the bottom again retries.
                if (!pageLoadUtil.isResetData()) {
                    mListView.setFooterState(1);
                }
                if (mAdapter != null) {

                    mAdapter.notifyDataSetChanged();

                }
                break;
            case ADDCOMMENTS:
                showToast(getString(R.string.chip_add_commentf));
                break;

            case DELETECOMMENT:
                // The flag is cleared so a later reply delete is not taken for the header comment.
                isHeadComment = false;
                showToast("删除失败");
                break;
        }
    }

    /**
     * 评论
     *
     * @param context
     * @param apiCallBack
     * @param commentContent
     */
    private void addCommenntList(Context context, AbstractRequest.ApiCallBack apiCallBack, String commentContent) {
        // Every reply is posted under the header comment as parentPlanCommentId. toMemberId is the
        // author of the last tapped entry, or the header's author if nothing was tapped.
        BeanRequest<PayPwdDialog.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PayPwdDialog.NetBean, DefaultMamahaoServerError>(context, Constant.ADD_COMMENT, apiCallBack, PayPwdDialog.NetBean.class);
        req.setParam("memberId", SharedPreference.getString(context, "memberId"));
        req.setParam("planId", mChipComment.planId);
        req.setParam("commentContent", commentContent);
        //父ID
        req.setParam("parentPlanCommentId", mChipComment.commentId);
        //传格式回来是为了判断是回复谁的
        req.setParam("toMemberId", toMemberId);
        addRequestQueue(req, ADDCOMMENTS);
    }

    @Override
    public void finish() {
        // index echoes the caller's extra (0 if absent) so the caller can locate its row.
        // replyCount is mDatas.size(), the replies loaded on this screen.
        intent.putExtra("index", getIntent().getIntExtra("index", 0)).putExtra("replyCount", mDatas.size());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish, so the result intent is set on this path as well.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 123 belongs to the delete dialog, and a true "res" extra confirms it. Any other
        // outcome, including a null intent, clears isHeadComment.
        if (requestCode == 123) {
            if ((data != null && data.getBooleanExtra("res", false))) {

                deleteComment(this, this, commentId, mChipComment.planId);
            } else {
                isHeadComment = false;
            }
        }
    }


    /**
     * 隐藏输入框
     */
    public void hideSoftInputFromWindow() {
        try {
            // When no view has focus, getCurrentFocus() returns null; the resulting exception is
            // caught and ignored, so the call does nothing.
            manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

    }

    /**
     * Called when a touch screen event was not handled by any of the views
     * under it. This is most useful to process touch events that happen
     * outside of your window bounds.
     * 当触屏时隐藏键盘
     *
     * @param event The touch screen event being processed.
     * @return Return true if you have consumed the event, false if you haven't.
     * The default implementation always returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view handled hide the keyboard. The checks skip the call when
        // there is no focused view or window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (ChipCommentActivity.this.getCurrentFocus() != null && ChipCommentActivity.this.getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(ChipCommentActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }


    //育儿神器评论回复列表
    private class ChipCommentMoreAdapter extends CommonAdapter<CommentDetails> {

        public ChipCommentMoreAdapter(Context context, List<CommentDetails> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(BaseViewHolder holder, final CommentDetails itemData, int position, ViewGroup parent) {

            TextView tv_comment_content = holder.getView(R.id.tv_comment_content);
            TextView tv_comment_time = holder.getView(R.id.tv_comment_time);

            //如果名称为空则显示为匿名
            if (itemData.fromMember != null && TextUtils.isEmpty(itemData.fromMember.nickName)) {
                itemData.fromMember.nickName = "匿名";
            }
            if (itemData.toMember != null && TextUtils.isEmpty(itemData.toMember.nickName)) {
                itemData.toMember.nickName = "匿名";
            }
            //LOU主操作
            if ((itemData.toMember == null && isReturnLZ(itemData) || (itemData.toMember != null && isReturnLZ(itemData) && mChipComment.fromMember != null && itemData.toMember.memberId.equals(mChipComment.fromMember.memberId)))) {
                // For memberId "0", a fixed resource name replaces the nickname and only its
                // length is colored 0xFFFF4D61; otherwise the nickname's length gets 0xFF3BBC9C.
                // Both cases expect chip_comment_format1 to start with the name.
                if (itemData.fromMember.memberId.equals("0")) {
                    tv_comment_content.setText(String.format(getString(R.string.chip_comment_format1), getString(R.string.chip_comment_mamahao), itemData.commentContent));
                    SpannableStringBuilder builder = new SpannableStringBuilder(tv_comment_content.getText().toString());
                    ForegroundColorSpan greenSpans = new ForegroundColorSpan(0xFFFF4D61);
                    builder.setSpan(greenSpans, 0, getString(R.string.chip_comment_mamahao).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//Spannable.SPAN_EXCLUSIVE_EXCLUSIVE 从起点开始在终点之前（不包含终点）
                    tv_comment_content.setText(builder);
                } else {
                    //回复LZ
                    tv_comment_content.setText(String.format(getString(R.string.chip_comment_format1), itemData.fromMember.nickName, itemData.commentContent));
                    SpannableStringBuilder builder = new SpannableStringBuilder(tv_comment_content.getText().toString());
                    ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xFF3BBC9C);
                    builder.setSpan(greenSpan, 0, itemData.fromMember.nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//Spannable.SPAN_EXCLUSIVE_EXCLUSIVE 从起点开始在终点之前（不包含终点）
                    tv_comment_content.setText(builder);
                }
            } else if (isReturnLHZ(itemData)) {
                //回复主人的回复,有人家昵称
                String title = String.format(getString(R.string.chip_comment_format2), itemData.fromMember.nickName, itemData.toMember.nickName, itemData.commentContent);
                int titleTolengh = itemData.toMember.nickName.length();
                int titleFrlengh = itemData.fromMember.nickName.length();
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xFF3BBC9C);
                ForegroundColorSpan greenSpan1 = new ForegroundColorSpan(0xFF3BBC9C);
                // A memberId of "0" on either side swaps that name for the fixed resource string
                // and gives it the 0xFFFF4D61 span. The sender check runs second, so when both are
                // "0", the title shows the fixed name and then the target's nickname.
                if (itemData.toMember.memberId.equals("0")) {
                    titleTolengh = getString(R.string.chip_comment_mamahao).length();
                    titleFrlengh = itemData.fromMember.nickName.length();
                    greenSpan = new ForegroundColorSpan(0xFF3BBC9C);
                    greenSpan1 = new ForegroundColorSpan(0xFFFF4D61);
                    title = String.format(getString(R.string.chip_comment_format2), itemData.fromMember.nickName, getString(R.string.chip_comment_mamahao), itemData.commentContent);
                }
                if (itemData.fromMember.memberId.equals("0")) {
                    titleFrlengh = getString(R.string.chip_comment_mamahao).length();
                    titleTolengh = itemData.toMember.nickName.length();
                    greenSpan = new ForegroundColorSpan(0xFFFF4D61);
                    greenSpan1 = new ForegroundColorSpan(0xFF3BBC9C);
                    title = String.format(getString(R.string.chip_comment_format2), getString(R.string.chip_comment_mamahao), itemData.toMember.nickName, itemData.commentContent);
                }
                tv_comment_content.setText(title);
                SpannableStringBuilder builder = new SpannableStringBuilder(tv_comment_content.getText().toString());
                ForegroundColorSpan graylow = new ForegroundColorSpan(0xFFCCCCCC);
                builder.setSpan(greenSpan, 0, titleFrlengh, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//Spannable.SPAN_EXCLUSIVE_EXCLUSIVE 从起点开始在终点之前（不包含终点）
                builder.setSpan(graylow, titleFrlengh, titleFrlengh + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//Spannable.SPAN_EXCLUSIVE_EXCLUSIVE 从起点开始在终点之前（不包含终点）
                builder.setSpan(greenSpan1, titleFrlengh + 2, titleFrlengh + 2 + titleTolengh, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//Spannable.SPAN_EXCLUSIVE_EXCLUSIVE 从起点开始在终点之前（不包含终点）
                tv_comment_content.setText(builder);

            }
            if (!TextUtils.isEmpty(itemData.commentDate)) {
                tv_comment_time.setText(DateUtils.getDataFormat(itemData.commentDate));
            }
            // Same decision as the header click, but isHeadComment is set false, so a confirmed
            // delete reloads the list instead of closing the screen.
            tv_comment_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    //判断是否登录了
                    if (TextUtils.isEmpty(memberId)) {
                        jumpToNextActivity(LoginActivity.class, false);
                    } else {
                        //判断id是不是自己则就删除不然就是回复
                        if (itemData.fromMember != null && itemData.fromMember.memberId.equals(memberId)) {
                            isHeadComment = false;
                            commentId = itemData.commentId;
                            startActivityForResult(new Intent(ChipCommentActivity.this.context, CommonSimpleDialog.class).putExtra("values", new String[]{getString(R.string.chip_comment_isdelete), getString(R.string.fav_right_delete), getString(R.string.cancel)}), 123);
                        } else {
                            if (itemData.fromMember != null && !TextUtils.isEmpty(itemData.fromMember.nickName)) {
                                lil_bottoms.setEditHint("@" + itemData.fromMember.nickName);
                                toMemberId = itemData.fromMember.memberId;
                            }
                            lil_bottoms.showSoftInputFromWindow();
                        }

                    }

                }
            });
        }

        /**
         * Requires a non-empty sender nickname, content and sender memberId; the target is not
         * looked at.
         */
        private boolean isReturnLZ(CommentDetails itemData) {
            return !TextUtils.isEmpty(itemData.fromMember.nickName) && !TextUtils.isEmpty(itemData.commentContent) && !TextUtils.isEmpty(itemData.fromMember.memberId);
        }

        /**
         * Like isReturnLZ, but also needs a non-null toMember with a non-empty nickname, and
         * null-checks both members before reading them.
         */
        private boolean isReturnLHZ(CommentDetails itemData) {
            return (itemData.fromMember != null && !TextUtils.isEmpty(itemData.fromMember.nickName)) && (itemData.toMember != null && !TextUtils.isEmpty(itemData.toMember.nickName)) && !TextUtils.isEmpty(itemData.commentContent) && !TextUtils.isEmpty(itemData.fromMember.memberId);
        }
    }
}
