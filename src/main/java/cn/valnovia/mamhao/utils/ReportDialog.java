/*
 * A bottom-anchored dialog built in code with copy, report, delete and cancel rows. Callers set
 * the target with changeType, then changeIsMine, setTopicId and setCopyText as needed, before show
 * picks the visible rows from that state. Report and delete dismiss the sheet and post a request
 * through MamaHaoApi with this dialog as its callback, one request at a time. The answer is routed
 * by its tag to the topic or comment callback, chosen by the type saved when it was sent.
 */
package cn.valnovia.mamhao.utils;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.activity.PaySuccedActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;

/**
 * Action sheet for a community topic (type 1) or one of its comments (type 2): copy the
 * comment's text, report someone else's post, delete one's own. Reports and deletions are sent
 * to the server here; the result goes to the callback of the type.
 */
public class ReportDialog extends Dialog implements AbstractRequest.ApiCallBack {

	/**
	 * These values are also sent as the report's type parameter.
	 */
	public static final int TYPE_TOPIC = 1;
	public static final int TYPE_COMMENT = 2;

	/**
	 * Request ids carried in the ReqTag, so the shared success and failure handlers know which
	 * action answered.
	 */
	private static final int REQ_REPORT = 1;
	private static final int REQ_DELETE = 2;

	/**
	 * Receives results of topic requests: each request leads to one call, with false on failure.
	 */
	public interface ReportCallBack {
		void onReport(boolean isSucced);

		void onDelete(boolean isSucced);
	}

	public interface ReportCommentCallBack {
		/** @param currPage the position given to changeType */
		void onReport(boolean isSucced, int currPage);

		void onDelete(boolean isSucced, int currPage);
	}

	private final Context mContext;
	private int type = TYPE_TOPIC;
	/** Topic id for type 1, comment id for type 2. */
	private String targetId;
	private String targetMemberId;
	/**
	 * -1 when changeType was called without a position.
	 */
	private int position = -1;
	private String topicId;
	private String copyText;
	/**
	 * The defaults (topic, not mine) hide the copy row and show report rather than delete.
	 */
	private boolean isTopic = true;
	private boolean isMine;
	/**
	 * True while a report or delete is in flight; further taps send nothing until the answer
	 * arrives.
	 */
	private boolean requesting;
	/** Type and position of the request in flight, as changeType may change before it answers. */
	private int reqType;
	private int reqPosition;

	private ReportCallBack reportCallBack;
	private ReportCommentCallBack reportCommentCallBack;

	private TextView tvCopy;
	private TextView tvReport;
	private TextView tvDelete;

	public ReportDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(buildContent());
		// Touching outside closes the sheet; the window is then stretched to full width and pinned
		// to the bottom.
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	public void setReportCallBack(ReportCallBack callBack) {
		this.reportCallBack = callBack;
	}

	public void setReportCommentCallBack(ReportCommentCallBack callBack) {
		this.reportCommentCallBack = callBack;
	}

	/** What the sheet acts on: a topic (type 1) or comment (type 2) by id, and its author. */
	public void changeType(int type, String id, String memberId) {
		changeType(type, id, memberId, -1);
	}

	/** As above; position is handed back to the comment callback (the row of the comment). */
	public void changeType(int type, String id, String memberId, int position) {
		// changeType leaves isTopic and isMine as they were, so callers must set them again for
		// each new target.
		this.type = type;
		this.targetId = id;
		this.targetMemberId = memberId;
		this.position = position;
		// copyText is cleared on every retarget so the copy row never offers an earlier comment's
		// text; setCopyText must come after changeType.
		this.copyText = null;
	}

	/**
	 * @param isTopic true for the topic itself (no copy entry)
	 * @param isMine  true when the logged-in user wrote it: delete instead of report
	 */
	public void changeIsMine(boolean isTopic, boolean isMine) {
		this.isTopic = isTopic;
		this.isMine = isMine;
	}

	/** The topic a comment belongs to, sent with a comment's deletion. */
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	/** Text the copy entry puts on the clipboard. */
	public void setCopyText(String copyText) {
		this.copyText = copyText;
	}

	@Override
	public void show() {
		// Visibility is recomputed on every show, so state changed after a show takes effect at
		// the next one. Copy appears only for comments with text; report and delete never show
		// together.
		tvCopy.setVisibility(!isTopic && !TextUtils.isEmpty(copyText) ? View.VISIBLE : View.GONE);
		tvReport.setVisibility(isMine ? View.GONE : View.VISIBLE);
		tvDelete.setVisibility(isMine ? View.VISIBLE : View.GONE);
		super.show();
	}

	private View buildContent() {
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFF2F2F2);
		tvCopy = addItem(root, "复制", Color.BLACK, new View.OnClickListener() {
			public void onClick(View v) {
				copy();
			}
		});
		tvReport = addItem(root, "举报", Color.BLACK, new View.OnClickListener() {
			public void onClick(View v) {
				report();
			}
		});
		tvDelete = addItem(root, "删除", 0xFFFF4D61, new View.OnClickListener() {
			public void onClick(View v) {
				delete();
			}
		});
		// The cancel row is set apart from the actions by an extra 6dp top margin.
		TextView cancel = addItem(root, "取消", Color.GRAY, new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = CommonUtils.dip2px(mContext, 6);
		return root;
	}

	private TextView addItem(LinearLayout root, String text, int color, View.OnClickListener listener) {
		TextView tv = new TextView(mContext);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		tv.setOnClickListener(listener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				CommonUtils.dip2px(mContext, 48));
		// A 1px bottom margin lets the grey root show through as a divider between the white rows.
		lp.bottomMargin = 1;
		root.addView(tv, lp);
		return tv;
	}

	private void copy() {
		ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			// The sheet closes whether or not the clipboard service was found; the toast appears
			// only when the text was set.
			cm.setText(copyText);
			Toast.makeText(mContext, "已复制", Toast.LENGTH_SHORT).show();
		}
		dismiss();
	}

	private void report() {
		// The sheet closes before the busy check, so a tap while a request runs closes it without
		// sending anything.
		dismiss();
		if (requesting) {
			return;
		}
		requesting = true;
		// Type and position are saved now because changeType may retarget the sheet before the
		// answer returns.
		reqType = type;
		reqPosition = position;
		BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req =
				new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(mContext, Constant.REPORTMMQTOPIC, this,
						PaySuccedActivity.NetBean.class);
		// The reporter's member id is read from stored preferences when the request is sent.
		req.setParam("memberId", SharedPreference.getString(mContext, "memberId"));
		req.setParam("type", String.valueOf(type));
		req.setParam("targetId", targetId);
		req.setParam("reportedMemberId", targetMemberId);
		req.setTag(new ReqTag.Builder().build(REQ_REPORT));
		MamaHaoApi.getInstance().add(req);
	}

	private void delete() {
		dismiss();
		if (requesting) {
			return;
		}
		requesting = true;
		reqType = type;
		reqPosition = position;
		BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError> req;
		// A topic deletion sends the topic's id; a comment deletion sends the comment's id with
		// its topic's id, which setTopicId must have set.
		if (type == TYPE_TOPIC) {
			req = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(mContext, Constant.DELETEMMQTOPIC,
					this, PaySuccedActivity.NetBean.class);
			req.setParam("topicId", targetId);
		} else {
			req = new BeanRequest<PaySuccedActivity.NetBean, DefaultMamahaoServerError>(mContext,
					Constant.DELETETOPICCOMMENT, this, PaySuccedActivity.NetBean.class);
			req.setParam("topicCommentId", targetId);
			req.setParam("topicId", topicId);
		}
		req.setParam("memberId", SharedPreference.getString(mContext, "memberId"));
		req.setTag(new ReqTag.Builder().build(REQ_DELETE));
		MamaHaoApi.getInstance().add(req);
	}

	@Override
	public void onApiOnSuccess(ReqTag reqTag, Object successObject) {
		// Clearing the flag on either outcome lets the next report or delete go out.
		requesting = false;
		// Only a report toasts on success; a deletion's success is left to the callback.
		if (reqTag.getReqId() == REQ_REPORT) {
			Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
		}
		deliver(reqTag.getReqId(), true);
	}

	@Override
	public void onApiFailure(ReqTag reqTag, MamaHaoServerError serverErrData, AbstractRequest.MamaHaoError clientError) {
		requesting = false;
		// Both actions toast on failure; serverErrData and clientError are not read.
		Toast.makeText(mContext, reqTag.getReqId() == REQ_REPORT ? "举报失败" : "删除失败", Toast.LENGTH_SHORT).show();
		deliver(reqTag.getReqId(), false);
	}

	private void deliver(int reqId, boolean succeeded) {
		// Routing uses reqType, the type when the request was sent, not the current one. Any type
		// other than TYPE_TOPIC goes to the comment callback, and a result with no callback set is
		// dropped.
		if (reqType == TYPE_TOPIC) {
			if (reportCallBack != null) {
				if (reqId == REQ_REPORT) {
					reportCallBack.onReport(succeeded);
				} else {
					reportCallBack.onDelete(succeeded);
				}
			}
		} else if (reportCommentCallBack != null) {
			if (reqId == REQ_REPORT) {
				reportCommentCallBack.onReport(succeeded, reqPosition);
			} else {
				reportCommentCallBack.onDelete(succeeded, reqPosition);
			}
		}
	}
}
