/*
 * Shows one comment thread: a header with the parent comment passed in the "ChipComment" extra, a
 * paged list of replies loaded from the server, and a bottom input for posting replies. initView
 * reads the extra and fills the header, then initData wires the adapter and listeners and requests
 * the first page. Every server response comes back through onResponseSuccess or onResponseFailure
 * and is told apart by its request id. Click handlers store the reply target or the deletion
 * target in fields, and onActivityResult and the responses read them later. finish returns the
 * list index and the loaded reply count to the caller.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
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
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.HeadPicLableImageView;
import cn.valnovia.mamhao.widget.MHCommentEditMessage;
import cn.valnovia.mamhao.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * initData uses mListView, lil_bottoms and pageLoadUtil, which are all created in initView, so
 * initView must run before initData.
 */
public class MHCommentDetailsActivity extends BaseActivity {
	private ChipComment mComment;
	private View headerView;
	private MyListView mListView;
	/**
	 * The request ids COMMENTMORE, ADDCOMMENTS and DELETECOMMENT are the only way the response
	 * callbacks tell requests apart, so the three values must stay distinct.
	 */
	private final int COMMENTMORE = 10090;
	private final int ADDCOMMENTS = 10091;
	private List<CommentDetails> mDatas;
	private MHCommentMoreAdapter mAdapter;
	/**
	 * Page size sent as the "count" parameter and also given to PageLoadUtil, so both sides agree
	 * on how many rows one page holds.
	 */
	private final int pageCount = 15;
	/**
	 * Member who receives the next reply. It defaults to the header author and is replaced when
	 * the user taps a row written by someone else.
	 */
	private String toMemberId;
	private MHCommentEditMessage lil_bottoms;
	private LinearLayout lil_bott_text;
	/**
	 * Written only by the keyBoradVisible callback and read by isHinKeybord.
	 */
	private boolean isKeyBoradUp;
	/**
	 * A single result intent is reused so that an "isRemove" extra put in before finish() survives
	 * into setResult.
	 */
	private Intent intent;
	private InputMethodManager manager;
	private final int DELETECOMMENT = 10092;
	private TextView tv_mh_count;
	/**
	 * True only between choosing to delete the header comment and the delete response, or the
	 * dialog being cancelled.
	 */
	private boolean isHeadComment = false;
	/**
	 * Id of the comment waiting on the delete confirmation dialog. It is set before the dialog
	 * opens and read in onActivityResult.
	 */
	private String commentId;
	private PageLoadUtil pageLoadUtil;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mh_commentdetails);
		initTitleBar(getString(R.string.chipdetails_tab_comment),
				Constant.DEFAULT_LEFT_BACK, null);
		if (getIntent() != null) {
			mComment = (ChipComment) getIntent().getSerializableExtra(
					"ChipComment");
			// The header author is the default reply target until a row is tapped.
			if (mComment.fromMember != null) {
				toMemberId = mComment.fromMember.memberId;
			}
		}
		manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		mListView = (MyListView) findViewById(R.id.lv_mh_comment);
		lil_bottoms = (MHCommentEditMessage) findViewById(R.id.lil_bott);
		lil_bott_text = (LinearLayout) findViewById(R.id.lil_bott_text);

		// The header is added here, before initData calls setAdapter, because older ListView
		// versions only accept header views before an adapter is set.
		headerView = View.inflate(this, R.layout.header_mh_comment, null);
		mListView.addHeaderView(headerView);
		initHeadView();
		// Must exist before initData, whose first getCommentMoreList call reads it.
		pageLoadUtil = new PageLoadUtil(pageCount);
		intent = new Intent();

		// Tapping the collapsed bottom bar addresses a reply to the header author; see the
		// lil_bott_text case in processClick.
		lil_bott_text.setOnClickListener(this);

	}

	/**
	 * Fills the header views from mComment and does nothing at all when mComment is null.
	 */
	private void initHeadView() {
		if (mComment != null) {
			HeadPicLableImageView layout_head = (HeadPicLableImageView) headerView
					.findViewById(R.id.layout_head);
			CircleImageView iv_user_head = (CircleImageView) layout_head
					.getHeadView();
			if (mComment.fromMember != null) {
				ImageCacheUtils
						.showImage(
								mComment.fromMember.headPortrait,
								iv_user_head,
								ImageOptionsConfiger
										.getImageOptions(R.drawable.center_icon_favicon));
			}
			// 设置头像上的大V
			layout_head.initVipLable(mComment.fromMember);

			TextView tv_chip_name = (TextView) headerView
					.findViewById(R.id.tv_mh_name);
			if (mComment.fromMember != null
					&& !TextUtils.isEmpty(mComment.fromMember.nickName)) {
				tv_chip_name.setText(mComment.fromMember.nickName);
			} else {
				tv_chip_name.setText(getString(R.string.chip_no_name));
			}
			TextView tv_chip_age = (TextView) headerView
					.findViewById(R.id.tv_mh_age);
			if (mComment.fromMember != null
					&& !TextUtils.isEmpty(mComment.fromMember.stage)) {
				tv_chip_age.setText(mComment.fromMember.stage);
			}
			TextView tv_chip_time = (TextView) headerView
					.findViewById(R.id.tv_mh_time);
			if (!TextUtils.isEmpty(mComment.commentDate)) {
				tv_chip_time.setText(DateUtils
						.getDataFormat(mComment.commentDate));
			}

			// A member id of "0" gets its own styling here: the age is hidden and the name is
			// shown in red instead of gray.
			if (mComment.fromMember != null
					&& mComment.fromMember.memberId.equals("0")) {
				tv_chip_age.setVisibility(View.GONE);
				tv_chip_name.setTextColor(0xFFFF4D61);
			} else {
				tv_chip_age.setVisibility(View.VISIBLE);
				tv_chip_name.setTextColor(0xFF666666);
			}

			// Kept in a field because later responses rewrite it. It starts from replyCount, and
			// after each page loads it shows the number of rows loaded.
			tv_mh_count = (TextView) headerView.findViewById(R.id.tv_mh_count);
			tv_mh_count.setText(String.format(
					getString(R.string.chip_comment_count),
					mComment.replyCount + ""));

			TextView tv_chipcomment_content = (TextView) headerView
					.findViewById(R.id.tv_mhcomment_content);
			if (!TextUtils.isEmpty(mComment.commentContent)) {
				tv_chipcomment_content.setText(mComment.commentContent);
			}

			// When no one is logged in the tap opens login. When the keyboard is up the tap only
			// closes it. Your own comment opens the delete dialog, and anyone else's prepares a
			// reply to its author.
			headerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(memberId)) {
						// 登录页面
						jumpToNextActivity(LoginActivity.class, false);
					} else {
						if (!isHinKeybord()) {
							if (mComment.fromMember != null
									&& mComment.fromMember.memberId
											.equals(memberId)) {
								isHeadComment = true;
								commentId = mComment.commentId;
								// Request code 123 is shared with the row delete dialog. Only
								// isHeadComment tells the two cases apart when the delete
								// succeeds.
								startActivityForResult(
										new Intent(MHCommentDetailsActivity.this.context,
												CommonSimpleDialog.class)
												.putExtra(
														"values",
														new String[] {
																getString(R.string.chip_comment_isdelete),
																getString(R.string.fav_right_delete),
																getString(R.string.cancel) }),
										123);
							} else {
								if (mComment.fromMember != null
										&& !TextUtils
												.isEmpty(mComment.fromMember.nickName)) {
									lil_bottoms.setEditHint("@"
											+ mComment.fromMember.nickName);
									if (mComment.fromMember != null) {
										toMemberId = mComment.fromMember.memberId;
									}
								}
								lil_bottoms.showSoftInputFromWindow();
							}
						}
					}
				}
			});
		}
	}

	@Override
	protected void initData() {
		// The adapter holds this same list, so every later add or remove on mDatas must be
		// followed by notifyDataSetChanged.
		mDatas = new ArrayList<CommentDetails>();
		mAdapter = new MHCommentMoreAdapter(this, mDatas,
				R.layout.layout_mh_commentmore_items);
		mListView.setAdapter(mAdapter);

		// Reaching the list bottom asks for the next page, with first=false.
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

		// Returning false lets the list keep scrolling and handling clicks after the keyboard is
		// hidden.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 隐藏键盘
					hideSoftInputFromWindow();
					break;

				default:
					break;
				}
				return false;
			}
		});
		lil_bottoms.setInputMessageListener(new MHCommentEditMessage.InputMessageListener() {

			@Override
			public String sendMessage(String content) {
				// The return value is the text handed back to the input: the original content when
				// the user is not logged in, and an empty string after sending.
				if (TextUtils.isEmpty(memberId)) {
					jumpToBaoMaLogin(false);
				} else {
					sendMessages(content);
					content = "";
				}
				return content;
			}

			@Override
			public void keyBoradVisible(boolean visible) {
				isKeyBoradUp = visible;
				if (visible) {
					lil_bott_text.setVisibility(View.GONE);
				} else {
					lil_bott_text.setVisibility(View.VISIBLE);
				}
			}
		});

		// Loads the first page behind a progress indicator.
		showProgressBar(null);

		getCommentMoreList(true);
	}

	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
		// A retry reloads from the first page, so PageLoadUtil resets instead of appending.
		getCommentMoreList(true);
	}

	// 发送评论
	private String sendMessages(String content) {
		// Blank input only shows a prompt and sends no request.
		if (!TextUtils.isEmpty(content)) {
			addCommenntList(this, this, content);
		} else {
			showToast("请输入评论内容");
		}
		return "";
	}

	/**
	 * updataPage(first) lets PageLoadUtil reset or advance its page before getCurrentPage is read
	 * for the request. No request is sent when the parent comment has no id.
	 */
	private synchronized void getCommentMoreList(boolean first) {
		pageLoadUtil.updataPage(first);
		if (mComment != null && !TextUtils.isEmpty(mComment.commentId)) {

			getCommenntList(this, this, mComment.commentId, pageLoadUtil.getCurrentPage() + "",
					pageCount + "");
		}
	}

	// 获取更多评论接口
	private void getCommenntList(Context context, AbstractRequest.ApiCallBack cb, String commentId, String page,
			String count) {
		BeanRequest<GetComentMore, DefaultMamahaoServerError> req = new BeanRequest<GetComentMore, DefaultMamahaoServerError>(
				context, Constant.QUERYFOLLOWCOMMENTINFO, cb,
				GetComentMore.class);
		req.setParam("commentId", commentId);
		req.setParam("page", page);
		req.setParam("count", count);
		// Tagged with COMMENTMORE so the result reaches the COMMENTMORE branches of the response
		// callbacks.
		addRequestQueue(req, COMMENTMORE);
	}

	// 删除评论接口，page 为被删评论在列表中的位置
	private void deleteComment(Context context, AbstractRequest.ApiCallBack cb,
			String commentId, int page) {
		BeanRequest<PayPwdDialog.NetBean, DefaultMamahaoServerError> req = new BeanRequest<PayPwdDialog.NetBean, DefaultMamahaoServerError>(
				context, Constant.VIPDELETECOMMENT, cb, PayPwdDialog.NetBean.class);
		req.setParam("commentId", commentId);
		// The tag is built by hand, not through addRequestQueue, so the row position can ride
		// along as the identify value and come back in onResponseSuccess.
		ReqTag reqs = new ReqTag.Builder().reqGroupId(getClass().getName()).build(
				DELETECOMMENT);
		reqs.setIdentify(page);
		req.setTag(reqs);
		MamaHaoApi.getInstance().add(req);
	}

	@Override
	protected void processClick(View v) {
		// The title back button only hides the keyboard here; the bottom bar case below also
		// resets the reply target to the header author.
		if (v.getId() == R.id.bt_title_left) {
			hideSoftInputFromWindow();
		}
		if (v.getId() == R.id.lil_bott_text) {
			if (mComment.fromMember != null
					&& !TextUtils.isEmpty(mComment.fromMember.nickName)) {
				lil_bottoms.setEditHint("@" + mComment.fromMember.nickName);
				if (mComment.fromMember != null) {
					toMemberId = mComment.fromMember.memberId;
				}
			}
			lil_bottoms.showSoftInputFromWindow();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResponseSuccess(ReqTag reqType, Object data) {
		super.onResponseSuccess(reqType, data);

		switch (reqType.getReqId()) {
		case COMMENTMORE:
			GetComentMore bean = (GetComentMore) data;
			// handleDatas merges the page into mDatas. From here on the count label shows rows
			// loaded, not the server's replyCount.
			pageLoadUtil.handleDatas(mDatas, bean.data);
			tv_mh_count.setText(String.format(
					getString(R.string.chip_comment_count), mDatas.size() + ""));
			// Footer state 1 is set while more pages remain, and 3 once judgeHasMoreData reports
			// none.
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
			// The new reply is appended locally only when isMore(mDatas) is false; otherwise it is
			// not inserted from this response.
			if (!pageLoadUtil.isMore(mDatas)) {
				CommentDetails message = (CommentDetails) data;
				mDatas.add(message);
				mComment.replyCount++;
				tv_mh_count.setText(String.format(
						getString(R.string.chip_comment_count), mComment.replyCount
								+ ""));
				mAdapter.notifyDataSetChanged();
				// Position mDatas.size() is the last row because the header sits at position 0;
				// with 3 replies the positions are 0 to 3, so the list scrolls to 3.
				mListView.smoothScrollToPosition(mDatas.size());
			}
			hideSoftInputFromWindow();
			break;
		case DELETECOMMENT:
			showToast("删除成功");
			// Deleting the header ends the screen, and finish() puts "isRemove" into the result.
			if (isHeadComment) {// 删除头评论
				isHeadComment = false;
				intent.putExtra("isRemove", true);
				finish();
			} else {// 删除评论区评论
				try {
					// The identify value is the adapter position saved in deletePage when the row
					// was tapped. Any failure in this block, including a bad index, is swallowed.
					int page = (Integer) reqType.getIdentify();
					mComment.replyCount--;
					tv_mh_count.setText(String.format(
							getString(R.string.chip_comment_count),
							mComment.replyCount + ""));
					mDatas.remove(page);
					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
			break;
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		int reqId = tag.getReqId();
		switch (reqId) {
		case COMMENTMORE:
			// A NetworkError on any page, or a NoConnectionError on a first-page load, shows the
			// plain error page.
			if ((clientError != null && clientError == AbstractRequest.MamaHaoError.NetworkError)
					|| (clientError == AbstractRequest.MamaHaoError.NoConnectionError && pageLoadUtil
							.isResetData())) {
				showErrorPage(null, -1);
			} else {
				// Other failures show the server error page on a first-page load. On later pages
				// they restore footer state 1 so scrolling can try again.
				if (pageLoadUtil.isResetData()) {
					showErrorPage(null, -1, getString(R.string.error_server));
				}
				if (!pageLoadUtil.isResetData())
					mListView.setFooterState(1);
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
			}

			break;
		case ADDCOMMENTS:
			showToast(getString(R.string.chip_add_commentf));
			break;
		case DELETECOMMENT:
			// Clears the head flag so the next delete success is not taken for a header deletion.
			isHeadComment = false;
			showToast("删除失败");
			break;
		}
	}

	// 初始化评论内容，isLZ 为 true 时只显示发送者
	private void setComment(TextView tv_comment_content,
			CommentDetails itemData, int position, ViewGroup parent,
			boolean isLZ) {
		// In the sender-only form the colored span covers the first name-length characters, so
		// format1 must begin with the name; for nickname "Ann" the span is 0 to 3.
		if (isLZ) {
			if (itemData.fromMember.memberId.equals("0")) {
				tv_comment_content.setText(String.format(
						getString(R.string.chip_comment_format1),
						getString(R.string.chip_comment_mamahao),
						itemData.commentContent));
				SpannableStringBuilder builder = new SpannableStringBuilder(
						tv_comment_content.getText().toString());
				ForegroundColorSpan greenSpans = new ForegroundColorSpan(
						0xFFFF4D61);
				builder.setSpan(greenSpans, 0,
						getString(R.string.chip_comment_mamahao).length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_comment_content.setText(builder);
			} else {
				tv_comment_content.setText(String.format(
						getString(R.string.chip_comment_format1),
						itemData.fromMember.nickName, itemData.commentContent));
				SpannableStringBuilder builder = new SpannableStringBuilder(
						tv_comment_content.getText().toString());
				ForegroundColorSpan greenSpan = new ForegroundColorSpan(
						0xFF3BBC9C);
				builder.setSpan(greenSpan, 0,
						itemData.fromMember.nickName.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_comment_content.setText(builder);
			}
		} else {
			// In the reply form the spans are: sender name from 0, two gray characters after it,
			// then the addressee. For "Ann" and "Bo" that gives 0 to 3 green, 3 to 5 gray and 5 to
			// 7 green, so format2 must put exactly two characters between the names.
			String title = String
					.format(getString(R.string.chip_comment_format2),
							itemData.fromMember.nickName,
							itemData.toMember.nickName,
							itemData.commentContent);
			int titleTolengh = itemData.toMember.nickName.length();
			int titleFrlengh = itemData.fromMember.nickName.length();
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xFF3BBC9C);
			ForegroundColorSpan greenSpan1 = new ForegroundColorSpan(0xFF3BBC9C);
			// An addressee with id "0" is shown as the chip_comment_mamahao string in red, and its
			// length replaces the nickname length.
			if (itemData.toMember.memberId.equals("0")) {
				titleTolengh = getString(R.string.chip_comment_mamahao)
						.length();
				titleFrlengh = itemData.fromMember.nickName.length();
				greenSpan = new ForegroundColorSpan(0xFF3BBC9C);
				greenSpan1 = new ForegroundColorSpan(0xFFFF4D61);
				title = String.format(
						getString(R.string.chip_comment_format2),
						itemData.fromMember.nickName,
						getString(R.string.chip_comment_mamahao),
						itemData.commentContent);
			}
			// This check runs second, so when the sender also has id "0" it rebuilds the title and
			// offsets, overriding the block above.
			if (itemData.fromMember.memberId.equals("0")) {
				titleFrlengh = getString(R.string.chip_comment_mamahao)
						.length();
				titleTolengh = itemData.toMember.nickName.length();
				greenSpan = new ForegroundColorSpan(0xFFFF4D61);
				greenSpan1 = new ForegroundColorSpan(0xFF3BBC9C);
				title = String.format(
						getString(R.string.chip_comment_format2),
						getString(R.string.chip_comment_mamahao),
						itemData.toMember.nickName, itemData.commentContent);
			}
			tv_comment_content.setText(title);
			// The builder starts from plain text, so only the spans set below apply.
			SpannableStringBuilder builder = new SpannableStringBuilder(
					tv_comment_content.getText().toString());
			ForegroundColorSpan graylow = new ForegroundColorSpan(0xFFcccccc);
			builder.setSpan(greenSpan, 0, titleFrlengh,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(graylow, titleFrlengh, titleFrlengh + 2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(greenSpan1, titleFrlengh + 2,
					titleFrlengh + 2 + titleTolengh,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_comment_content.setText(builder);
		}
	}

	/**
	 * Builds the reply rows and routes row taps to either the reply input or the delete dialog.
	 */
	private class MHCommentMoreAdapter extends
			CommonAdapter<CommentDetails> {
		/**
		 * Position of the row chosen for deletion. onActivityResult passes it to deleteComment.
		 */
		public int deletePage = -1;

		public MHCommentMoreAdapter(Context context, List<CommentDetails> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, CommentDetails itemData,
				int position, ViewGroup parent) {
			TextView tv_comment_content = holder
					.getView(R.id.tv_comment_content);
			TextView tv_comment_time = holder.getView(R.id.tv_comment_time);
			// Empty nicknames are replaced on the data objects themselves, so later renders and
			// the span lengths see the placeholder.
			if (itemData.fromMember != null
					&& TextUtils.isEmpty(itemData.fromMember.nickName)) {
				itemData.fromMember.nickName = "匿名";
			}
			if (itemData.toMember != null
					&& TextUtils.isEmpty(itemData.toMember.nickName)) {
				itemData.toMember.nickName = "匿名";
			}
			// A row with no addressee uses the sender-only form. A full reply uses the sender-only
			// form when it is addressed to the header author, and the "from, to" form otherwise.
			if (itemData.toMember == null && isReturnLZ(itemData)) {
				setComment(tv_comment_content, itemData, position, parent, true);
			} else {
				if (isReturnLHZ(itemData)) {
					if (mComment.fromMember != null
							&& itemData.toMember.memberId
									.equals(mComment.fromMember.memberId)) {
						setComment(tv_comment_content, itemData, position,
								parent, true);
					} else {
						setComment(tv_comment_content, itemData, position,
								parent, false);
					}
				}
			}
			if (!TextUtils.isEmpty(itemData.commentDate)) {
				tv_comment_time.setText(DateUtils
						.getDataFormat(itemData.commentDate));
			}
			// Works like the header tap: your own row stores its id and position and opens the
			// delete dialog, and any other row makes its author the reply target.
			tv_comment_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(memberId)) {
						// 登录页面
						jumpToNextActivity(LoginActivity.class, false);
					} else {
						if (!isHinKeybord()) {
							if (itemData.fromMember != null
									&& itemData.fromMember.memberId
											.equals(memberId)) {
								isHeadComment = false;
								commentId = itemData.commentId;
								deletePage = position;
								startActivityForResult(
										new Intent(MHCommentDetailsActivity.this.context,
												CommonSimpleDialog.class)
												.putExtra(
														"values",
														new String[] {
																getString(R.string.chip_comment_isdelete),
																getString(R.string.fav_right_delete),
																getString(R.string.cancel) }),
										123);
							} else {
								if (itemData.fromMember != null
										&& !TextUtils
												.isEmpty(itemData.fromMember.nickName)) {
									lil_bottoms.setEditHint("@"
											+ itemData.fromMember.nickName);
									toMemberId = itemData.fromMember.memberId;
								}
								lil_bottoms.showSoftInputFromWindow();
							}
						}
					}
				}
			});
		}

		/**
		 * Requires a non-empty sender name, content and sender id.
		 */
		private boolean isReturnLZ(CommentDetails itemData) {
			return !TextUtils.isEmpty(itemData.fromMember.nickName)
					&& !TextUtils.isEmpty(itemData.commentContent)
					&& !TextUtils.isEmpty(itemData.fromMember.memberId);
		}

		/**
		 * Same as isReturnLZ, but also requires both members to be present and the addressee to
		 * have a name.
		 */
		private boolean isReturnLHZ(CommentDetails itemData) {
			return itemData.fromMember != null
					&& !TextUtils.isEmpty(itemData.fromMember.nickName)
					&& itemData.toMember != null
					&& !TextUtils.isEmpty(itemData.toMember.nickName)
					&& !TextUtils.isEmpty(itemData.commentContent)
					&& !TextUtils.isEmpty(itemData.fromMember.memberId);
		}
	}

	// 评论接口
	private void addCommenntList(Context context, AbstractRequest.ApiCallBack cb, String content) {
		showProgressBar(null);
		// The parent is always the header comment. The addressee is whatever toMemberId was last
		// set to by a tap.
		BeanRequest<CommentDetails, DefaultMamahaoServerError> req = new BeanRequest<CommentDetails, DefaultMamahaoServerError>(
				context, Constant.VIPADDCOMMENT, cb, CommentDetails.class);
		req.setParam("purchaseGoodsId", mComment.pgId);
		req.setParam("commentContent", content);
		req.setParam("parentCommentId", mComment.commentId);
		req.setParam("toMemberId", toMemberId);
		addRequestQueue(req, ADDCOMMENTS);
	}

	@Override
	public void finish() {
		// Returns the launcher's "index" extra, 0 when absent, and the number of loaded rows as
		// "replyCount". The result is always RESULT_OK.
		intent.putExtra("index", getIntent().getIntExtra("index", 0))
				.putExtra("replyCount", mDatas.size());
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Routed through finish so the back key also sets the result.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A "res" of true confirms the delete of commentId at deletePage. Any other outcome
		// cancels and clears the head flag.
		if (requestCode == 123) {
			if (data != null && data.getBooleanExtra("res", false)) {
				deleteComment(this, this, commentId, mAdapter.deletePage);
			} else {
				isHeadComment = false;
			}
		}
	}

	public void hideSoftInputFromWindow() {
		// getCurrentFocus can return null; the catch makes the call do nothing in that case.
		try {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * Hides the keyboard if it was up and reports whether it was. Callers treat true as a tap that
	 * only dismissed the keyboard.
	 */
	public boolean isHinKeybord() {
		if (isKeyBoradUp) {
			hideSoftInputFromWindow();
		}
		return isKeyBoradUp;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			// A touch that no view consumes hides the keyboard when a focused view with a window
			// token exists.
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
}
