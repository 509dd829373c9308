/*
 * Collects share content in shareParamsMap, then show() opens a panel page that has this object as
 * both its content source and its ThemeShareCallback. When the user picks platforms, the page
 * builds one map per platform from shareParamsMap and calls back doShare. doShare turns each map
 * into ShareParams, lets the customize callback edit them, attaches the result listener and
 * shares.
 */
package cn.valnovia.mamhao.utils.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.valnovia.mamhao.activity.ShareActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * One-key share: holds the content (title, text, link, image) and shows a platform panel; the
 * platform picked there gets the content, adjusted by the customize callback, and its result goes
 * to the callback listener. The panel is the app's ShareActivity unless setShareActivity gives
 * another.
 */
public class OnekeyShare implements ThemeShareCallback {

	private final HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;
	private PlatformListFakeActivity shareActivity;

	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	public void setUrl(String url) {
		shareParamsMap.put("url", url);
	}

	public void setImageUrl(String imageUrl) {
		shareParamsMap.put("imageUrl", imageUrl);
	}

	public void setImagePath(String imagePath) {
		shareParamsMap.put("imagePath", imagePath);
	}

	/** The content as set so far, under the keys title, text, url, imageUrl, imagePath. */
	public HashMap<String, Object> getShareParamsMap() {
		// Returns the live map, not a copy, so edits through it change what later shares send.
		return shareParamsMap;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	/** Receives the share's result (complete, error, cancel). */
	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Package-private so the panel's host can report a cancel to the same listener.
	 */
	PlatformActionListener getCallback() {
		return callback;
	}

	/** The panel to show instead of the default ShareActivity. */
	public void setShareActivity(PlatformListFakeActivity shareActivity) {
		this.shareActivity = shareActivity;
	}

	/** Shows the platform panel; the content may still be changed until a platform is picked. */
	public void show(Context context) {
		// The SDK is initialised on every show, before any Platform is used.
		ShareSDK.initSDK(context);
		PlatformListFakeActivity page = shareActivity != null ? shareActivity : new ShareActivity();
		page.setOneKeyShare(this);
		page.setThemeShareCallback(this);
		// The link is passed on its own, and it is null when setUrl was not called.
		page.setUrl((String) shareParamsMap.get("url"));
		page.show(context);
	}

	/** Sends each platform its content, after the customize callback has adjusted it. */
	@Override
	public void doShare(HashMap<Platform, HashMap<String, Object>> shareData) {
		for (Map.Entry<Platform, HashMap<String, Object>> entry : shareData.entrySet()) {
			Platform platform = entry.getKey();
			// Each platform gets ShareParams built from its own map, so the customize callback can
			// change one platform's content without touching the others.
			Platform.ShareParams params = new Platform.ShareParams(entry.getValue());
			if (customizeCallback != null) {
				customizeCallback.onShare(platform, params);
			}
			// Set before share so that this share's result reaches the listener; a null callback
			// is set as it is.
			platform.setPlatformActionListener(callback);
			platform.share(params);
		}
	}
}
