/*
 * Static helpers that serve the web page bridge: a cart badge setter, an image viewer launcher fed
 * by JSON, a parser for share parameters, a user-agent builder that embeds the screen size, and a
 * JSON packer for stored user fields. The methods stand alone, except that getUserAgent calls
 * getWeithAndHeight and so needs an Activity context.
 */
package cn.valnovia.mamhao.webview.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.valnovia.mamhao.domain.member.GetShareInfo;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.LogUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.photos.ImagePagerActivity;
import cn.valnovia.mamhao.webview.domain.BigPic;

import org.json.JSONException;
import org.json.JSONObject;

public class JSUtils {

	public static void setCartCount(TextView mCartCountLy, int cartCount) {
		// Zero or negative counts hide the badge with INVISIBLE, which keeps its layout space.
		if (cartCount <= 0) {
			mCartCountLy.setVisibility(View.INVISIBLE);
			return;
		}

		mCartCountLy.setVisibility(View.VISIBLE);
		// Counts above 99 show "···" instead of digits, so 150 shows "···" and 99 shows "99".
		if (cartCount > 99) {

			mCartCountLy.setText("···");
		} else {
			mCartCountLy.setText(cartCount + "");
		}
	}

	/**
	 * 显示大图
	 * 
	 * @param json
	 * @param mContext
	 */
	public static void showBigPhotos(String json, Context mContext) {
		BigPic bean = (BigPic) CommonUtils.getString(json, BigPic.class);

		// A null result, a missing list or an empty list launches nothing, and index is passed on
		// unchecked.
		if (bean != null && bean.data != null && bean.data.size() > 0) {

			Intent intent = new Intent(mContext, ImagePagerActivity.class);

			String[] array = bean.data.toArray(new String[bean.data.size()]);
			intent.putExtra("image_urls", array);
			intent.putExtra("image_index", bean.index);
			mContext.startActivity(intent);
		}

	}

	/**
	 * 复制分享内容到对象中
	 * 
	 * @param paramFromJS
	 *            JS函数传递参数
	 * @return
	 */
	public static GetShareInfo copyShareInfo(String paramFromJS) {
		GetShareInfo share = new GetShareInfo();
		try {

			// Expects {"data": "..."}, where data is itself a JSON string holding title, desc,
			// image, url and a boolean callback.
			JSONObject mJson = new JSONObject(paramFromJS);

			String data = mJson.getString("data");

			JSONObject mJsonChild = new JSONObject(data);

			share.shareTitle = mJsonChild.getString("title");
			share.shareDesc = mJsonChild.getString("desc");
			share.shareImage = mJsonChild.getString("image");
			share.shareUrl = mJsonChild.getString("url");
			share.callback = mJsonChild.getBoolean("callback");

		} catch (Exception e) {
		}
		// Any exception is swallowed, so fields read before the failure keep their values and
		// later ones stay as the new object left them.
		return share;
	}

	/**
	 * 获取UserAgent
	 * 
	 * @param mContext
	 *            上下文
	 * @return
	 */
	public static String getUserAgent(Context mContext) {
		// Example result: "User-Agent: <model>,1080x1920,Android <release>,mamahao 1,<app
		// version>".
		String user_agent = "User-Agent: " + Build.MODEL + ","
				+ getWeithAndHeight(mContext) + "," + "Android "
				+ Build.VERSION.RELEASE + "," + "mamahao 1,"
				+ CommonUtils.getAppVersion(mContext);
		LogUtil.e("=============" + user_agent);
		return user_agent;
	}

	/**
	 * 获取手机分辨率
	 * 
	 * @param mContext
	 *            上下文
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getWeithAndHeight(Context mContext) {
		// mContext must be an Activity, because both lookups cast it.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		// 屏幕宽度
		int widthPixels = dm.widthPixels;

		// 屏幕高度
		int heightPixels = dm.heightPixels;
		WindowManager mWindowManager = (WindowManager) ((Activity) mContext)
				.getSystemService(Context.WINDOW_SERVICE);

		int width = mWindowManager.getDefaultDisplay().getWidth();
		int height = mWindowManager.getDefaultDisplay().getHeight();

		// Width comes first, as in 1080x1920.
		String strPM = width + "x" + height;

		return strPM;
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public static String getUserInfo(Context mContext) {
		JSONObject json = new JSONObject();
		// Stays empty when a put throws, so callers then get an empty string.
		String strJson = "";
		try {

			json.put("memberId",
					SharedPreference.getString(mContext, "memberId"));
			json.put("token", SharedPreference.getString(mContext, "token"));
			// Keys differ from the stored names: phone reads phoneNum and header reads headPic.
			json.put("phone",
					SharedPreference.getString(mContext, "phoneNum"));
			json.put("isWeixin",
					SharedPreference.getBoolean(mContext, "isWeixin"));
			json.put("header",
					SharedPreference.getString(mContext, "headPic"));
			strJson = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strJson;
	}

}
