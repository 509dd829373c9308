// Stand-in for ShareSDK: a place to share to (WeChat, Moments, SMS). share() hands the content to
// the platform and reports back to the listener on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	protected final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	/** Does the share; throws what goes wrong, returns what the listener's onComplete gets. */
	protected abstract HashMap<String, Object> doShare(ShareParams params) throws Throwable;

	public Context getContext() {
		return context;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * This stub never calls onCancel, whereas ShareSDK reports a share the user backs out of
	 * through it.
	 */
	public void share(final ShareParams params) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				HashMap<String, Object> res;
				try {
					res = doShare(params);
				} catch (Throwable t) {
					if (listener != null) {
						listener.onError(Platform.this, ACTION_SHARE, t);
					}
					return;
				}
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, res);
				}
			}
		});
	}

	/** What to share: title, text, link, picture and how to show it (SHARE_*). */
	public static class ShareParams {
		public String title;
		public String text;
		public String url;
		public String imageUrl;
		public String imagePath;
		public int shareType = SHARE_TEXT;

		public ShareParams() {
		}

		/** From a map with the keys "title", "text", "url", "imageUrl", "imagePath", "shareType". */
		public ShareParams(HashMap<String, Object> map) {
			title = (String) map.get("title");
			text = (String) map.get("text");
			url = (String) map.get("url");
			imageUrl = (String) map.get("imageUrl");
			imagePath = (String) map.get("imagePath");
			if (map.get("shareType") instanceof Integer) {
				shareType = (Integer) map.get("shareType");
			}
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public int getShareType() {
			return shareType;
		}
	}
}
