/*
 * Chat list adapter that builds each bubble in code rather than from a layout. setData swaps the
 * message list and rebuilds the static topImgUrls from its image messages. getView recycles rows
 * by view type and reapplies side, colour and content on every bind. imageUrl serves both paths,
 * so the viewer's list and the bubbles show the same address.
 */
package cn.valnovia.mamhao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one chat conversation: each EMMessage as a text or picture bubble, on the right when
 * sent, on the left when received. The pictures of the conversation are collected in
 * topImgUrls (in order) for the picture viewer; clearing the conversation clears them.
 */
public class MessageAdapter extends BaseAdapter {

	/** URLs of the pictures in the conversation shown, oldest first. */
	public static final List<String> topImgUrls = new ArrayList<String>();

	private final Context context;
	private List<EMMessage> messages;

	public MessageAdapter(Context context, List<EMMessage> messages) {
		this.context = context;
		setData(messages);
	}

	public void setData(List<EMMessage> messages) {
		this.messages = messages;
		// topImgUrls is static, so each setData replaces the previous conversation's pictures
		// rather than adding to them.
		topImgUrls.clear();
		if (messages != null) {
			for (EMMessage msg : messages) {
				String url = imageUrl(msg);
				if (url != null) {
					topImgUrls.add(url);
				}
			}
		}
		notifyDataSetChanged();
	}

	/** The picture of an image message: its remote URL once sent, else its local file. */
	private static String imageUrl(EMMessage msg) {
		if (msg.getType() != EMMessage.Type.IMAGE || !(msg.getBody() instanceof ImageMessageBody)) {
			return null;
		}
		ImageMessageBody body = (ImageMessageBody) msg.getBody();
		if (!TextUtils.isEmpty(body.getRemoteUrl())) {
			return body.getRemoteUrl();
		}
		return TextUtils.isEmpty(body.getLocalUrl()) ? null : "file://" + body.getLocalUrl();
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There are two types, text 0 and image 1, so a recycled row always has the bubble kind
		// its type needs and the casts below hold.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType() == EMMessage.Type.IMAGE ? 1 : 0;
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EMMessage msg = getItem(position);
		boolean image = getItemViewType(position) == 1;
		FrameLayout row = (FrameLayout) convertView;
		if (row == null) {
			row = new FrameLayout(context);
			// Padding, bubble size and text style are set once, when the row is created; only
			// per-message values change on rebind.
			row.setPadding(dp(10), dp(5), dp(10), dp(5));
			View bubble;
			if (image) {
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				bubble = iv;
				row.addView(bubble, new FrameLayout.LayoutParams(dp(120), dp(120)));
			} else {
				TextView tv = new TextView(context);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tv.setTextColor(Color.parseColor("#333333"));
				tv.setPadding(dp(10), dp(8), dp(10), dp(8));
				bubble = tv;
				row.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		// Side and colour are set on every bind, because a recycled row may last have shown a
		// message from the other direction.
		View bubble = row.getChildAt(0);
		boolean sent = msg.direct == EMMessage.Direct.SEND;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bubble.getLayoutParams();
		lp.gravity = (sent ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL;
		bubble.setLayoutParams(lp);
		bubble.setBackgroundColor(Color.parseColor(sent ? "#FFE4EC" : "#FFFFFF"));
		if (image) {
			ImageLoader.getInstance().displayImage(imageUrl(msg), (ImageView) bubble);
		} else {
			// A text row whose body isn't a TextMessageBody shows empty text instead of text left
			// over from its last message.
			String text = msg.getBody() instanceof TextMessageBody
					? ((TextMessageBody) msg.getBody()).getMessage() : "";
			((TextView) bubble).setText(text);
		}
		return row;
	}
}
