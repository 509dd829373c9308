/*
 * Keeps the signed-in mother's profile in SharedPreference and turns her identity status into
 * avatar images. Status codes 0 to 3 pick a default drawable. The head-image loaders first check a
 * stored memberId to decide whether anyone is signed in, then use that default either directly or
 * in the display options for a remote URL. The save and get methods pair up by key, and
 * clearUserData resets those keys.
 */
package cn.valnovia.mamhao.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.MyApplication;
import cn.valnovia.mamhao.domain.GetUserInfo;
import cn.valnovia.mamhao.domain.UserInfo;
import cn.valnovia.mamhao.domain.mmq.UserHome;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;

public class MamIdentityStatus {
	/**
	 * Status codes stored under the userStatus key; NULL (0) is also what clearUserData writes
	 * back.
	 */
	public static final int NULL = 0;
	public static final int PREGNAT = 1;
	public static final int BABY = 2;
	public static final int PREPARE = 3;
	
	/**
	 * Unknown codes, like NULL, keep the generic favicon; for example 1 gives pregnantmam and 2
	 * gives yichusheng.
	 */
	public static int getDefaltPic(int mamIdentityStatus){
		int defaltPic=R.drawable.center_icon_favicon;
		switch (mamIdentityStatus) {
		case NULL:
			break;
		case PREGNAT:
			defaltPic=R.drawable.pregnantmam;
			break;
		case BABY:
			defaltPic=R.drawable.yichusheng;
			break;	
		case PREPARE:
			defaltPic=R.drawable.mam;
			break;	
		default:
			break;
		}
		return defaltPic;
	}
	
	/**
	 * Three outcomes: with no stored memberId the not-signed-in icon shows whatever the URL is; an
	 * empty URL shows the status default; otherwise the image loads from the URL with the status
	 * default in its display options.
	 */
	public static void loadUserHeadImage(String url,ImageView mUserIV,int mamIdentityStatus){
		Context context = MyApplication.getInstance().getApplicationContext();
		String memberId = SharedPreference.getString(context, "memberId");
		if(TextUtils.isEmpty(memberId)){
			mUserIV.setImageResource(R.drawable.mmq_ic_weidenglu);
		}else{
			if(TextUtils.isEmpty(url)){
				mUserIV.setImageResource(getDefaltPic(mamIdentityStatus));
			}else{
				ImageCacheUtils.showImage(url,mUserIV,ImageOptionsConfiger.getImageOptionsNload(getDefaltPic(mamIdentityStatus)));
			}				
		}
	}

	
	/**
	 * With no URL the label is hidden rather than left showing an old image; the empty drawable is
	 * used in the load options.
	 */
	public static void loadVipLable(ImageView mLableVipImg,String url){
		if(TextUtils.isEmpty(url)){
			mLableVipImg.setVisibility(View.GONE);
		}else{
			mLableVipImg.setVisibility(View.VISIBLE);
			ImageCacheUtils.showImage(url,mLableVipImg,ImageOptionsConfiger.getImageOptions(R.drawable.empty));
		}
	}
	
	/**
	 * Same as the three-argument form, except the caller picks the image shown when no memberId is
	 * stored.
	 */
	public static void loadUserHeadImage(String url,ImageView mUserIV,int mamIdentityStatus, int dRes){	
		Context context = MyApplication.getInstance().getApplicationContext();
		String memberId = SharedPreference.getString(context, "memberId");
		if(TextUtils.isEmpty(memberId)){
			mUserIV.setImageResource(dRes);
		}else{
			if(TextUtils.isEmpty(url)){
				mUserIV.setImageResource(getDefaltPic(mamIdentityStatus));
			}else{
				ImageCacheUtils.showImage(url,mUserIV,ImageOptionsConfiger.getImageOptionsNload(getDefaltPic(mamIdentityStatus)));
			}				
		}
	}
	
	public static void saveMamIdentityStatus(Context mContext,int mamIdentityStatus){
		SharedPreference.saveToSP(mContext, "userStatus", mamIdentityStatus);
	}
	
	public static int getMamIdentityStatus(Context mContext){
		return SharedPreference.getInt(mContext, "userStatus");
	}
	
	public static void saveUserPerfectInfo(Context mContext,boolean isPerfectInfo){
		SharedPreference.saveToSP(mContext, "perfectInfo", isPerfectInfo);
	}
	
	public static boolean getUserPerfectInfo(Context mContext){
		return SharedPreference.getBoolean(mContext, "perfectInfo");
	}
	
	/**
	 * Both overloads store the object's toString() text, login data under mLoginUserInfo and full
	 * user info under mUserInfo; a null object leaves the old value in place.
	 */
	public static void saveUserInfo(Context mContext,UserInfo userInfo){
		if(null != userInfo)
		SharedPreference.saveToSP(mContext, "mLoginUserInfo", userInfo.toString());
	}
	
	public static void saveUserInfo(Context mContext,GetUserInfo userInfo){
		if(null != userInfo)
		SharedPreference.saveToSP(mContext, "mUserInfo", userInfo.toString());
	}
	
	public static UserInfo getLUserInfo(Context mContext){
		return (UserInfo) CommonUtils.getString(SharedPreference.getString(mContext, "mLoginUserInfo"), UserInfo.class);
	}
	
	/**
	 * Prefers the full user info whenever its stored text is non-empty, otherwise falls back to
	 * the login info. Callers get a GetUserInfo, a UserInfo, or whatever getLUserInfo yields for
	 * an empty key, so check the type before casting.
	 */
	public static Object getUserInfo(Context mContext){
		if(!TextUtils.isEmpty(SharedPreference.getString(mContext, "mUserInfo"))){
			return getGUserInfo(mContext);
		}else{
			return getLUserInfo(mContext);
		}
	}
	
	/**
	 * Reads defaultGeo from whichever record getUserInfo picked: a field on GetUserInfo, a getter
	 * on UserInfo, and null when neither applies.
	 */
	public static GetUserInfo.DefaultGeo getDefaultGeo(Context mContext){
		Object obj = getUserInfo(mContext);
		if(null == obj){
			return null;
		}
		if(obj instanceof GetUserInfo){
			return ((GetUserInfo)obj).defaultGeo;
		}else if(obj instanceof UserInfo){
			return ((UserInfo)obj).getDefaultGeo();
		}
		return null;
	}
	
	public static GetUserInfo getGUserInfo(Context mContext){
		return (GetUserInfo) CommonUtils.getString(SharedPreference.getString(mContext, "mUserInfo"), GetUserInfo.class);
	}
	
	/**
	 * If parsing the stored text yields null, a fresh empty UserHome is returned so callers never
	 * get null; otherwise the same text is parsed a second time for the result.
	 */
	public static UserHome getGMonthUserInfo(Context mContext){
		return (UserHome) (CommonUtils.getString(SharedPreference.getString(mContext, "mMonthUserInfo"), UserHome.class) == null ? new UserHome() :
			CommonUtils.getString(SharedPreference.getString(mContext, "mMonthUserInfo"), UserHome.class));
	}
	
	public static void saveMonthUserInfo(Context mContext,UserHome userInfo){
		if(null != userInfo)
			SharedPreference.saveToSP(mContext, "mMonthUserInfo", userInfo.toString());
	}
	
	/**
	 * Blanks the three stored records and resets the flags, writing NULL (0) for the status; the
	 * memberId key checked by loadUserHeadImage is not touched.
	 */
	public static void clearUserData(Context mContext){
		SharedPreference.saveToSP(mContext, "mUserInfo", "");
		SharedPreference.saveToSP(mContext, "mLoginUserInfo", "");
		SharedPreference.saveToSP(mContext, "perfectInfo", false);
		SharedPreference.saveToSP(mContext, "userStatus", NULL);
		SharedPreference.saveToSP(mContext, "mMonthUserInfo", "");
	}
}
