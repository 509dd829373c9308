package cn.valnovia.mamhao.utils.onekeyshare;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareUtils {
	/**
	 * 用来区分平台的，其他平台不需要添加。
	 * 
	 * @param mPlatform
	 * @return
	 */
	public static int getShareType(String mPlatform) {
		// Compares against literal platform names: 0 for Wechat, 1 for WechatMoments, -1 for
		// anything else. A null name throws.
		if (mPlatform.equals("Wechat")) {
			return 0;
		}
		if (mPlatform.equals("WechatMoments")) {
			return 1;
		}
		return -1;
	}

	/**
	 * 是否显示微信空的提示文本
	 * 
	 * @param t
	 * @return
	 */
	public static boolean showWeChatisNall(Throwable t) {
		// Matching is by simple class name, so these Wechat exception types need not be on the
		// classpath. Returns false only for the three listed errors.
		String exName = t.getClass().getSimpleName();
		if (!"WechatClientNotExistException".equals(exName)
				&& !"WechatTimelineNotSupportedException".equals(exName)
				&& !"WechatFavoriteNotSupportedException".equals(exName)) {
			return true;
		}
		return false;
	}

	/**
	 * 显示分享对话框,需要在initSharesdk（）判断SDK是否已经初始化，
	 * 
	 * @param mContext
	 *            上下文
	 * @param title
	 *            分享标题//
	 * @param text
	 *            分享内容
	 * @param url
	 *            分享链接//
	 * @param imageUrl
	 *            分享图片链接
	 * @param mListener
	 *            分享接口监听器
	 */
	public static void showShareDialog(Context mContext, String title,
			String text, String url, String imageUrl,
			PlatformActionListener mListener) {
		// The setters must run before initData(oks), which reads these values back from the params
		// map.
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setUrl(url);
		oks.setText(text);
		oks.setImageUrl(imageUrl);
		oks.setShareContentCustomizeCallback(new MyShareContentCustomizeCallback().initData(oks));
		oks.setCallback(mListener);
		oks.show(mContext);
	}

	/**
	 * 微信好友
	 * 
	 * @param mContext
	 *            上下文
	 * @param title
	 *            分享标题//
	 * @param text
	 *            分享内容
	 * @param url
	 *            分享链接//
	 * @param imageUrl
	 *            分享图片链接
	 * @param mListener
	 *            分享接口监听器
	 */
	public static void shareWeChat(Context mContext, String title, String text,
			String url, String imageUrl, PlatformActionListener mListener) {
		String name = Wechat.NAME;
		Platform plat = ShareSDK.getPlatform(mContext, name);
		plat.setPlatformActionListener(mListener);
		// Builds a webpage share and calls the platform directly, with no dialog; results arrive
		// through mListener.
		cn.sharesdk.wechat.friends.Wechat.ShareParams sp = new Wechat.ShareParams();

		sp.title = title;
		sp.text = text;
		sp.shareType = Platform.SHARE_WEBPAGE;
		sp.url = url;
		sp.imageUrl = imageUrl;
		plat.share(sp);
	}

	/**
	 * 微信朋友圈
	 * 
	 * @param mContext
	 *            上下文
	 * @param title
	 *            分享标题//
	 * @param text
	 *            分享内容
	 * @param url
	 *            分享链接//
	 * @param imageUrl
	 *            分享图片链接
	 * @param mListener
	 *            分享接口监听器
	 */
	public static void shareWeChatMoments(Context mContext, String title,
			String text, String url, String imageUrl,
			PlatformActionListener mListener) {
		String name = WechatMoments.NAME;
		Platform plat = ShareSDK.getPlatform(mContext, name);
		plat.setPlatformActionListener(mListener);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();

		sp.title = title;
		sp.text = text;
		sp.shareType = Platform.SHARE_WEBPAGE;
		sp.url = url;
		sp.imageUrl = imageUrl;
		plat.share(sp);
	}

	/**
	 * 短信
	 * 
	 * @param mContext
	 *            上下文
	 * @param title
	 *            分享标题//
	 * @param text
	 *            分享内容
	 * @param url
	 *            分享链接//
	 * @param imageUrl
	 *            分享图片链接
	 * @param mListener
	 *            分享接口监听器
	 */
	public static void shareShortMessage(Context mContext, String title,
			String text, String url, String imageUrl,
			PlatformActionListener mListener) {
		String name = ShortMessage.NAME;
		Platform plat = ShareSDK.getPlatform(mContext, name);
		plat.setPlatformActionListener(mListener);

		// The first text assignment is overwritten below. Example: title "A", text "B", url "u"
		// gives "【A】B  链接  u".
		ShortMessage.ShareParams sp = new ShortMessage.ShareParams();
		sp.title = title;
		sp.text = text;

		String tit = "【" + title + "】";
		sp.text = tit + text + "  链接  " + url;
		// An image is attached only when a non-empty URL is given.
		if (!TextUtils.isEmpty(imageUrl)) {
			sp.setImageUrl(imageUrl);
		}
		plat.share(sp);
	}
}
