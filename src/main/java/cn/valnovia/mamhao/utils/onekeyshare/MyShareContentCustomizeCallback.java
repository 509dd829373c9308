/*
 * Rewrites share parameters per platform from five stored strings: title, content, link, image URL
 * and local image path. The fields are filled by one of two initData calls, either from explicit
 * values that are also pushed into the OnekeyShare, or by reading them back from its share-params
 * map. onShare then copies them onto the given ShareParams for WeChat friends, WeChat Moments and
 * SMS, and leaves any other platform's parameters untouched.
 */
package cn.valnovia.mamhao.utils.onekeyshare;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class MyShareContentCustomizeCallback implements ShareContentCustomizeCallback {

	private String title;
	private String share_content;
	private String share_url;
	private String imgUrl;
	private String imgPath;

	public MyShareContentCustomizeCallback initData(String title, String share_content, String share_url, String imgUrl, OnekeyShare oks, String imgPath) {
		this.title = title;
		this.share_content = share_content;
		this.share_url = share_url;
		this.imgUrl = imgUrl;
		this.imgPath = imgPath;
		oks.setTitle(title);
		oks.setUrl(share_url);
		oks.setText(share_content);
		oks.setImageUrl(imgUrl);
		return this;
	}

	/**
	 * Must run after the OnekeyShare setters, because it reads back what they stored under the
	 * keys title, text, url, imageUrl and imagePath; a key that was never set leaves its field
	 * null.
	 */
	public MyShareContentCustomizeCallback initData(OnekeyShare oks) {
		title = (String) oks.getShareParamsMap().get("title");
		share_content = (String) oks.getShareParamsMap().get("text");
		share_url = (String) oks.getShareParamsMap().get("url");
		imgUrl = (String) oks.getShareParamsMap().get("imageUrl");
		imgPath = (String) oks.getShareParamsMap().get("imagePath") ;
		return this;
	}

	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		String text_nourl = share_content;
		String title = this.title;

		// Both WeChat targets get a webpage share, and an image URL wins over the local image
		// path, which is used only when the URL is empty or null.
		if (Wechat.NAME.equals(platform.getName())) {
			paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			paramsToShare.setTitle(this.title);
			paramsToShare.setText(text_nourl);
			if (!TextUtils.isEmpty(imgUrl)) {
				paramsToShare.setImageUrl(imgUrl);
			} else if (imgPath != null) {
				paramsToShare.setImagePath(imgPath);
			}
			paramsToShare.setUrl(share_url);
		}
		if (WechatMoments.NAME.equals(platform.getName())) {
			paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
			paramsToShare.setTitle(this.title);
			paramsToShare.setText(text_nourl);
			if (!TextUtils.isEmpty(imgUrl)) {
				paramsToShare.setImageUrl(imgUrl);
			} else if (imgPath != null) {
				paramsToShare.setImagePath(imgPath);
			}
			paramsToShare.setUrl(share_url);
		}
		// SMS gets no URL field, so the link is folded into the text with no separator: title A,
		// content B and URL C give 【A】BC.
		if (ShortMessage.NAME.equals(platform.getName())) {
			paramsToShare.setTitle(this.title);
			String tit = "【" + this.title + "】";
			paramsToShare.setText(tit + share_content + share_url);
			if (!TextUtils.isEmpty(imgUrl)) {
				paramsToShare.setImageUrl(imgUrl);
			} else if (imgPath != null) {
				paramsToShare.setImagePath(imgPath);
			}
		}
	}

	/**
	 * Returns whichever URL the last initData call stored.
	 */
	public String getUrl() {
		return share_url;
	}
}
