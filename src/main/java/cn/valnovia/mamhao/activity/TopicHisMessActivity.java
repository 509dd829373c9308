/*
 * Shows the current member's topic messages as a paged, swipe-to-delete list and opens the
 * matching topic, comment or user screen on tap. initData wires the list, its adapter and
 * listeners, then asks for the first page. Each list request goes through getPraiseDetails, whose
 * offset depends on the shared isFirst flag and on how many rows mDatas already holds.
 * onResponseSuccess merges each page into mDatas through PageLoadUtil and updates the empty view
 * and footer; a delete request carries its row position in the tag so the success handler can
 * remove that row. The send button checks for a default location before opening the photo picker,
 * and onActivityResult forwards the picked photos with the stored areaId to the posting screen.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.GetUserInfo;
import cn.valnovia.mamhao.domain.topic.TopicMessage;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.PureListRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.utils.MamIdentityStatus;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.MySwipeMenuListView;
import cn.valnovia.mamhao.widget.SquareIamgeView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class TopicHisMessActivity extends BaseActivity {
    /**
     * Backing list for the adapter: the same instance is passed to MessageAdapter, so paging and
     * deletes change it in place and then call notifyDataSetChanged.
     */
    private List<TopicMessage> mDatas;
    private MySwipeMenuListView lv_hismessage;
    private MessageAdapter mAdapter;
    /**
     * Request ids that route replies to the matching case in onResponseSuccess and
     * onResponseFailure.
     */
    private final int GETNETDATA = 1029;
    private final int DELETEMESSAGE = 10221;
    private LinearLayout lil_empty;
    /**
     * Page size handed to PageLoadUtil and sent as the count of each list request.
     */
    private final int pageCount = 20;
    private PageLoadUtil pageLoadUtil;
    private String topicId;
    /**
     * Filled only when the send button finds a default location, then forwarded to the posting
     * screen in onActivityResult.
     */
    private String areaId;
    /**
     * True while the pending list request is for the first page; getPraiseDetails reads it for the
     * offset, and the response handlers read it to decide on the empty view, saving the first
     * item's time and error pages.
     */
    private boolean isFirst = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_topichismess);
        // Must exist before reQueryHttp or getNetDatas run, since both call updataPage and
        // getPageSize on it.
        pageLoadUtil = new PageLoadUtil(pageCount);
        initTitleBar("话题消息", Constant.DEFAULT_LEFT_BACK, null);
        lv_hismessage = (MySwipeMenuListView) findViewById(R.id.lv_hismessage);
        lil_empty = (LinearLayout) findViewById(R.id.lil_empty);
        findViewById(R.id.btn_sendTopic).setOnClickListener(this);
    }

    @Override
    protected void reQueryHttp() {
        super.reQueryHttp();
        isFirst = true;
        pageLoadUtil.updataPage(isFirst);
        // Footer state is reset to 0 before every request; onResponseSuccess later sets it to 1 or
        // 2 depending on judgeHasMoreData.
        lv_hismessage.setFooterState(0);
        getPraiseDetails(context, this, pageLoadUtil.getPageSize() + "");
    }

    @Override
    protected void initData() {
        // The creator adds the delete item only for view type 0, so the swipe menu exists only for
        // rows of that type.
        lv_hismessage.setMenuCreator(creator);

        lv_hismessage.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                showProgressBar(null);
                // The row position goes into the request tag so the success reply can remove that
                // same index; returning false lets the swipe menu close after the tap.
                deleteMessage(context, TopicHisMessActivity.this, mDatas.get(position).jpushId, position);
                return false;
            }
        });
        // Created before the adapter so the adapter and this activity share one list.
        mDatas = new ArrayList<TopicMessage>();
        mAdapter = new MessageAdapter(context, mDatas, R.layout.layout_topichmess_items);
        lv_hismessage.setAdapter(mAdapter);
        lv_hismessage.setOnScrollListener(new FooterListViewUtil.FooterScrollListener() {
            @Override
            public void onSrollToBottom() {
                // Loads the next page: with isFirst false the offset becomes the current number of
                // rows.
                getNetDatas(false);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        }, true, true);
        lv_hismessage.getFooterView().setBackgroundColor(Color.WHITE);
        lv_hismessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only types 3 to 7 navigate: types 3 and 5 open the comment screen when a
                // commentId exists and the topic details otherwise, while 4, 6 and 7 always open
                // the details; every other type ignores the tap.
                switch (mAdapter.getItem(position).type) {
                    case 3:
                    case 5:
                        if (!TextUtils.isEmpty(mAdapter.getItem(position).commentId))
                            startActivity(new Intent(TopicHisMessActivity.this, TopicCommentActivity.class).putExtra("topicId", mAdapter.getItem(position).topicId).putExtra("commentId", mAdapter.getItem(position).commentId));
                        else
                            startActivity(new Intent(TopicHisMessActivity.this, TopicDetailsActivity.class).putExtra("topicId", mAdapter.getItem(position).topicId));
                        break;
                    case 4:
                    case 6:
                    case 7:
                        startActivity(new Intent(TopicHisMessActivity.this, TopicDetailsActivity.class).putExtra("topicId", mAdapter.getItem(position).topicId));
                        break;
                }
            }
        });
        // First load; runs after the adapter is set so the reply has a list to fill.
        getNetDatas(true);
    }

    private void getNetDatas(boolean isFirst) {
        // The flag is stored in the field before the request is built because getPraiseDetails
        // reads the field, not this parameter.
        this.isFirst = isFirst;
        showProgressBar(null);
        pageLoadUtil.updataPage(isFirst);
        lv_hismessage.setFooterState(0);
        getPraiseDetails(context, this, pageLoadUtil.getPageSize() + "");
    }

    private void getPraiseDetails(Context context, AbstractRequest.ApiCallBack apiCallBack, String total) {
        // Builds a list request for TopicMessage items; its reply comes back through this
        // activity's callbacks under GETNETDATA.
        PureListRequest<TopicMessage, DefaultMamahaoServerError> req = new PureListRequest<>(context, Constant.TOPICMESSAGE, apiCallBack, TopicMessage.class);
        req.setParam("memberId", memberId);
        // No page number is sent; the server gets an offset and a count instead.
        req.setParam("page", null);
        // The offset is zero for a first page and otherwise the number of messages already held,
        // so each scroll-to-bottom load continues after the last loaded item rather than sending
        // a page number.
        req.setParam("index", (isFirst ? 0 : mDatas.size()) + "");
        req.setParam("count", total);
        // Queued with GETNETDATA so the reply lands in the list branch of the response handlers.
        addRequestQueue(req, GETNETDATA);
    }

    private void deleteMessage(Context context, AbstractRequest.ApiCallBack apiCallBack, String jpushId, int position) {
        // Sent through MamaHaoApi directly rather than addRequestQueue; the tag built below
        // carries the reply id and the row position.
        BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req = new BeanRequest<>(context, Constant.DELETEMESSAGE, apiCallBack, PaySuccedActivity.NetBean.class);
        req.setParam("type", "1");
        req.setParam("jpushId", jpushId);
        // The position is stored as the tag's identify value and read back in onResponseSuccess;
        // the group id is this class's name.
        req.setTag(new ReqTag.Builder().identify(position).reqGroupId(getClass().getName()).build(DELETEMESSAGE));
        MamaHaoApi.getInstance().add(req);
    }

    private class MessageAdapter extends CommonAdapter<TopicMessage> {
        /**
         * Target width in pixels for compressed images, set once per adapter.
         */
        private int imgWidth;

        public MessageAdapter(Context context, List<TopicMessage> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
            // Screen width minus 90dp: on a 1080px-wide screen at density 3, 90dp is about 270px,
            // so imgWidth is about 810px.
            imgWidth = CommonUtils.getScreenSize(context)[0] - CommonUtils.dip2px(context, 90);
        }

        @Override
        public void convert(BaseViewHolder holder, final TopicMessage itemData, final int position, ViewGroup parent) {
            // Rows are recycled, so each branch sets the visibility of the topic block, the reply
            // block and the content text before filling data; a type outside 1 to 8 leaves
            // whatever the recycled view last showed.
            switch (itemData.type) {
                case 1:
                case 8:
                    holder.getView(R.id.lil_topic).setVisibility(View.GONE);
                    holder.getView(R.id.lil_return_comment).setVisibility(View.GONE);
                    holder.getView(R.id.tv_topiccomment_content).setVisibility(View.VISIBLE);
                    // Only types 1 and 8 hide the age label; types 2, 5 and 6 fill it but leave
                    // its visibility as it was.
                    holder.getView(R.id.tv_topic_age).setVisibility(View.GONE);
                    initCheckDatas(holder, itemData, position, parent);
                    break;
                case 2:
                case 5:
                case 6:
                    holder.getView(R.id.lil_topic).setVisibility(View.GONE);
                    holder.getView(R.id.lil_return_comment).setVisibility(View.GONE);
                    holder.getView(R.id.tv_topiccomment_content).setVisibility(View.VISIBLE);
                    initAttentionDatas(holder, itemData, position, parent);
                    break;
                case 3:
                    holder.getView(R.id.lil_topic).setVisibility(View.GONE);
                    holder.getView(R.id.lil_return_comment).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_topiccomment_content).setVisibility(View.VISIBLE);
                    initReturnCommentDatas(holder, itemData, position, parent);
                    break;
                case 4:
                    holder.getView(R.id.lil_topic).setVisibility(View.VISIBLE);
                    holder.getView(R.id.lil_return_comment).setVisibility(View.GONE);
                    holder.getView(R.id.tv_topiccomment_content).setVisibility(View.VISIBLE);
                    initReturnTopicDatas(holder, itemData, position, parent);
                    break;
                case 7:
                    holder.getView(R.id.lil_topic).setVisibility(View.VISIBLE);
                    holder.getView(R.id.lil_return_comment).setVisibility(View.GONE);
                    holder.getView(R.id.tv_topiccomment_content).setVisibility(View.VISIBLE);
                    initTopicDatas(holder, itemData, position, parent);
                    break;
            }
            holder.getView(R.id.iv_user_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the sender's home page only when fromMemberId is set and not "0";
                    // otherwise the tap does nothing.
                    if (!TextUtils.isEmpty(itemData.fromMemberId) && !itemData.fromMemberId.equals("0"))
                        startActivity(new Intent(TopicHisMessActivity.this, UserHomeActivity.class).putExtra("isMine", false).putExtra("userId", itemData.fromMemberId));
                }
            });
        }

        private void initTopicDatas(BaseViewHolder holder, TopicMessage itemData, int position, ViewGroup parent) {
            // Copies the topic title into fromContent so initCheckDatas shows it as the main text;
            // this changes the model item and needs content to be non-null.
            itemData.fromContent = itemData.content.toTitle;
            initCheckDatas(holder, itemData, position, parent);
            initTopicPicView(holder, itemData, position, parent);
        }

        private void initTopicPicView(BaseViewHolder holder, TopicMessage itemData, int position, ViewGroup parent) {
            // The topic block is hidden only when both the picture and the text are empty;
            // otherwise the picture frame and the text are shown or hidden on their own.
            if (TextUtils.isEmpty(itemData.content.toMessagePics)
                    && TextUtils.isEmpty(itemData.content.toContent)) {
                holder.getView(R.id.lil_topic).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.lil_topic).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(itemData.content.toMessagePics)) {
                    holder.getView(R.id.fra).setVisibility(View.VISIBLE);
                    SquareIamgeView iv_topic_pic = holder.getView(R.id.iv_topic_pic);
                    // Requests a compressed copy of the picture sized imgWidth by imgWidth.
                    holder.setImageByUrl(iv_topic_pic,
                            ImageOptionsConfiger.getCompressImgUrl(TopicHisMessActivity.this.context, itemData.content.toMessagePics, imgWidth, imgWidth, 70), ImageOptionsConfiger.imgOptionsMiddle);
                } else {
                    holder.getView(R.id.fra).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(itemData.content.toContent)) {
                    holder.setText(R.id.tv_topic_comment, itemData.content.toContent);
                    holder.getView(R.id.tv_topic_comment).setVisibility(View.VISIBLE);
                } else {
                    // Text is cleared as well as hidden so a recycled row carries no old text.
                    holder.setText(R.id.tv_topic_comment, "");
                    holder.getView(R.id.tv_topic_comment).setVisibility(View.GONE);
                }
            }
        }

        private void initReturnTopicDatas(BaseViewHolder holder, TopicMessage itemData, int position, ViewGroup parent) {
            // Same header as the attention rows, plus the quoted topic block.
            initAttentionDatas(holder, itemData, position, parent);
            initTopicPicView(holder, itemData, position, parent);
        }

        private void initReturnCommentDatas(BaseViewHolder holder, TopicMessage itemData, int position, ViewGroup parent) {
            // Same header as the attention rows, plus the formatted reply line in the reply block.
            initAttentionDatas(holder, itemData, position, parent);
            setCommentContent((TextView) holder.getView(R.id.tv_return_comment), itemData);
        }

        private void initAttentionDatas(BaseViewHolder holder, TopicMessage itemData, int position, ViewGroup parent) {
            CircleImageView iv_user_head = holder.getView(R.id.iv_user_head);
            // Resets the avatar to a fixed drawable before loading so a recycled row does not show
            // the previous user's face while the new image loads.
            iv_user_head.setImageResource(R.drawable.ic_launcher);
            holder.setImageByUrl(iv_user_head, itemData.fromAvatar, ImageOptionsConfiger.getImageOptions(R.drawable.center_icon_favicon));
            // Each text falls back to an empty string so recycled rows never keep old values.
            if (!TextUtils.isEmpty(itemData.fromNickName)) {
                holder.setText(R.id.tv_topic_name, itemData.fromNickName);
            } else {
                holder.setText(R.id.tv_topic_name, "");
            }
            if (!TextUtils.isEmpty(itemData.createTime)) {
                holder.setText(R.id.tv_topic_time, DateUtils.getTopicDataFormat(itemData.createTime));
            } else {
                holder.setText(R.id.tv_topic_time, "");
            }

            if (!TextUtils.isEmpty(itemData.fromContent)) {
                holder.setText(R.id.tv_topiccomment_content, itemData.fromContent);
            } else {
                holder.setText(R.id.tv_topiccomment_content, "");
            }
            if (!TextUtils.isEmpty(itemData.fromStage)) {
                holder.setText(R.id.tv_topic_age, itemData.fromStage);
            } else {
                holder.setText(R.id.tv_topic_age, "");
            }
        }

        private void initCheckDatas(BaseViewHolder holder, TopicMessage itemData, int position, ViewGroup parent) {
            CircleImageView iv_user_head = holder.getView(R.id.iv_user_head);
            // Unlike initAttentionDatas, loads a compressed avatar and does not reset the image
            // first.
            holder.setImageByUrl(iv_user_head, ImageOptionsConfiger.getCompressImgUrl(TopicHisMessActivity.this.context, itemData.fromAvatar, imgWidth, imgWidth, 70), ImageOptionsConfiger.getImageOptionsNload(R.drawable.center_icon_favicon));
            if (!TextUtils.isEmpty(itemData.fromNickName)) {
                holder.setText(R.id.tv_topic_name, itemData.fromNickName);
            } else {
                holder.setText(R.id.tv_topic_name, "");
            }
            if (!TextUtils.isEmpty(itemData.createTime)) {
                // Time is shown with a fixed prefix in front, unlike initAttentionDatas.
                holder.setText(R.id.tv_topic_time, "官方账号 | " + DateUtils.getTopicDataFormat(itemData.createTime));
            } else {
                holder.setText(R.id.tv_topic_time, "");
            }
            if (!TextUtils.isEmpty(itemData.fromContent)) {
                holder.setText(R.id.tv_topiccomment_content, itemData.fromContent);
            } else {
                holder.setText(R.id.tv_topiccomment_content, "");
            }
        }

        /**
         * 设置评论内容
         */
        public void setCommentContent(TextView tv, TopicMessage itemData) {
            // Plain text is used when either nickname is missing; the coloured form needs both,
            // and a null content gives an empty label.
            if (itemData.content != null && (TextUtils.isEmpty(itemData.content.toNickName)
                    || TextUtils.isEmpty(itemData.content.parentToNickName))) {
                tv.setText(itemData.content.toContent);
            } else if (itemData.content != null && !TextUtils.isEmpty(itemData.content.toNickName)
                    && !TextUtils.isEmpty(itemData.content.parentToNickName)) {
                String title = String.format(getString(R.string.chip_comment_format2), itemData.content.toNickName, itemData.content.parentToNickName, itemData.content.toContent);
                // The span offsets assume the format string starts with toNickName followed by a
                // two-character separator and then parentToNickName. With "Ann" and "Bo": green 0
                // to 3, grey 3 to 5, green 5 to 7.
                int titleFrlengh = itemData.content.toNickName.length();
                int titleTolengh = itemData.content.parentToNickName.length();
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xFF3BBC9C);
                ForegroundColorSpan greenSpan1 = new ForegroundColorSpan(0xFF3BBC9C);
                // The formatted title is set and read back as the base text for the spans.
                tv.setText(title);
                SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
                ForegroundColorSpan graylow = new ForegroundColorSpan(0xFFCCCCCC);
                builder.setSpan(greenSpan, 0, titleFrlengh, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(graylow, titleFrlengh, titleFrlengh + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.setSpan(greenSpan1, titleFrlengh + 2, titleFrlengh + 2 + titleTolengh, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Replaces the plain text with the coloured version.
                tv.setText(builder);
            } else {
                tv.setText("");
            }

        }

    }

    @Override
    protected void processClick(View v) {
        // Only the send button is handled here.
        switch (v.getId()) {
            case R.id.btn_sendTopic:
                GetUserInfo.DefaultGeo defaGeo = MamIdentityStatus.getDefaultGeo(TopicHisMessActivity.this);
                // Without a default location a dialog screen opens instead of the picker.
                if (defaGeo == null) {
                    jumpToNextActivity(PerfectDialog.class, false);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    getNativePics(9);
                    // areaId is stored right away, before the picker returns, so onActivityResult
                    // can forward it.
                    areaId = defaGeo.areaId;
                }
                break;
        }
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
            case GETNETDATA:
                List<TopicMessage> mData = (List<TopicMessage>) data;
                // Only a non-empty first page saves its first item's createTime under a fixed
                // preference key.
                if (isFirst && mData != null && mData.size() > 0)
                    SharedPreference.saveToSP(context, "HisMessageTopicKey", mData.get(0).createTime);
                // Merging goes through PageLoadUtil, which gets both the held list and the new
                // page.
                pageLoadUtil.handleDatas(mDatas, mData);
                // The empty view shows only when a first page comes back as an empty list; a null
                // first page or any later page keeps the list visible.
                if (isFirst && mData != null && mData.size() == 0) {
                    lil_empty.setVisibility(View.VISIBLE);
                    lv_hismessage.setVisibility(View.GONE);
                } else {
                    lil_empty.setVisibility(View.GONE);
                    lv_hismessage.setVisibility(View.VISIBLE);
                }
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();

                // The footer shows state 1 while judgeHasMoreData says more rows may follow and 2
                // once it says none remain.
                if (pageLoadUtil.judgeHasMoreData(mData))
                    lv_hismessage.setFooterState(1);
                else
                    lv_hismessage.setFooterState(2);
                break;
            case DELETEMESSAGE:
                PaySuccedActivity.NetBean bean = (PaySuccedActivity.NetBean) data;
                // The row is removed only when the reply bean reports success; the index comes
                // from the request tag.
                if (bean.isVail()) {
                    int position = (Integer) tag.getIdentify();
                    mDatas.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        // Only list failures are handled here; delete failures go only to the superclass.
        switch (tag.getReqId()) {
            case GETNETDATA:
                // A NetworkError shows the error page on any page; NoConnectionError does so only
                // on the first page; other failures show a server error text on the first page and
                // nothing on later pages.
                if (clientError != null && clientError == AbstractRequest.MamaHaoError.NetworkError
                        || (clientError == AbstractRequest.MamaHaoError.NoConnectionError && isFirst)) {
                    showErrorPage(null, -1);
                } else if (isFirst) {
                    showErrorPage(null, -1, getString(R.string.error_server));
                }
                break;
        }
    }

    /**
     * Builds one red delete item, 75dp wide with an icon and white title, for rows of view type 0;
     * other view types get no menu item.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public synchronized void create(SwipeMenu menu) {
            switch (menu.getViewType()) {
                case 0:
                    SwipeMenuItem openItem = new SwipeMenuItem(TopicHisMessActivity.this);
                    openItem.setIcon(R.drawable.mmh_icon_delte_sel);
                    openItem.setBackground(new ColorDrawable(Color.rgb(252, 104, 124)));
                    openItem.setWidth(CommonUtils.dip2px(TopicHisMessActivity.this, 75));
                    openItem.setTitle("删除");
                    openItem.setTitleSize(12);
                    openItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(openItem);
                    break;
            }
        }
    };

    /**
     * Opens the photo picker with the given limit under request code 100, which onActivityResult
     * checks.
     */
    private void getNativePics(int picsNumLimit) {
        startActivityForResult(new Intent(TopicHisMessActivity.this,
                PickNativePics.class).putExtra("picsLimit", picsNumLimit), 100);
        overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 100 with returned data that holds a "photos" list.
        if (requestCode == 100 && data != null) {
            if (data.getStringArrayListExtra("photos") != null) {
                // The picker's own intent, still holding the photos, is redirected to the posting
                // screen with isPostDynaMic and the stored areaId added.
                data.setClass(TopicHisMessActivity.this,
                        PostAtopicActivity.class);
                startActivity(data.putExtra("isPostDynaMic", true).putExtra("areaId", areaId));
            }
        }
    }
}
