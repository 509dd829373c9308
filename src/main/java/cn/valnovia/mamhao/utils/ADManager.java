/*
 * Fetches the splash-screen banner from the server, downloads its picture, and opens
 * ADSplashActivity with both. checkEjectAD(String) queues a request tagged AD. onApiOnSuccess then
 * loads the banner image, keeps the banner and bitmap in fields, sets isDownLoaderSucced and saves
 * the banner text under ADSplashKey. When there is no banner or the image fails, it overwrites
 * that key with an empty string instead. The CallBack given to setCallBack hears true only after
 * the image has loaded, and false on a missing banner, a failed image or a failed request.
 * startAd(Activity) opens the splash only once the flag is set.
 */
package cn.valnovia.mamhao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ADSplashActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.MmHImageLoadingListener;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class ADManager implements AbstractRequest.ApiCallBack{
	
	/**
	 * ADSplashKey
	 */
	public static final String ADSplashKey = "ADManager.AD.key";
	
	/**
	 * Request tag for the banner query: onApiOnSuccess handles only responses carrying it, and
	 * onDestory cancels requests by it.
	 */
	public static final String AD = "ADManager.AD";
	
	/**
	 * May stay null; every report checks it first, so results are then only stored, not reported.
	 */
	public CallBack callBack;
	
	public static interface CallBack{
		public void onResponse(boolean isSucces) ;
	}
	
	/**
	 * Set only after an image finishes loading; until then startAd(Activity) does nothing.
	 */
	private boolean isDownLoaderSucced = false;
	
	private FlashBanner.FlashBanners flashBanner;
	
	private Bitmap bitmap;
	
	private Context mContext;
	
	private boolean isPause = false;
	
	private boolean isFirstLoad = false;
	
	public ADManager(Context context,boolean isFirstLoad){
		this.mContext = context;
		this.isFirstLoad = isFirstLoad;
	}
	
	/**
	 * 获取闪屏广告信息
	 * @Description 
	 * @param areaId
	 */
	public void checkEjectAD(String areaId){
		MamaHaoApi.getInstance().add(checkEjectAD(mContext, this, AD, areaId));
	}
	
	
	/**
	 * 闪屏请求
	 * @Description 
	 * @param context
	 * @param callBack
	 * @param tag
	 * @param areaId
	 * @return
	 */
	public static  Request<String> checkEjectAD(Context context,AbstractRequest.ApiCallBack callBack ,String tag,String areaId){
		// The response is parsed into FlashBanner, and memberId is read from SharedPreference at
		// the moment the request is built.
		BeanRequest<FlashBanner, DefaultMamahaoServerError> req = new BeanRequest<FlashBanner, DefaultMamahaoServerError>(context, Constant.QUERYFLASHBANNERS, callBack, FlashBanner.class);
		req.setParam("memberId", SharedPreference.getString(context,"memberId"));
		req.setParam("areaId", areaId);
		//5s超时 ，只重试一次
		req.setRetryPolicy(new DefaultRetryPolicy(5000,1,1.0f));
		ReqTag reqTag =new ReqTag.Builder().tag(tag).build(0);
		req.setTag(reqTag);
		return req;
	}

	@Override
	public void onApiOnSuccess(ReqTag tag, final Object data) {
		// Responses carrying any other tag are ignored here.
		if (tag.getTag().equals(AD)) {
			final FlashBanner bean = (FlashBanner) data;
			// No banner means no ad: the stored key is overwritten with an empty string, replacing
			// any banner saved earlier, and the caller hears false.
			if (( bean == null ||bean.flashBanner == null)) {
				SharedPreference.saveToSP(mContext, ADSplashKey, "");
				System.out.println(" 4444444444444444444 --------------onLoadingFailed---------   "+(bean == null ? null : bean.flashBanner));
				if(callBack !=null){
					callBack.onResponse(false);
				}
				return;
			}
			
			System.out.println(" 111111111111 -----------------------   "+bean.flashBanner);
			// The fields are filled only once the picture is in hand, so startAd(Activity) never
			// sees a banner without its bitmap.
			ImageCacheUtils.loadImage(bean.flashBanner.pic,new MmHImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, View view) {
					if(callBack !=null){
						callBack.onResponse(false);
					}
					SharedPreference.saveToSP(mContext, ADSplashKey, "");
					System.out.println(" 22222222222222 --------------onLoadingFailed---------   "+bean.flashBanner);
					
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					flashBanner = bean.flashBanner;
					bitmap = loadedImage;
					isDownLoaderSucced  = true;
					
					// The saved text is FlashBanners.toString, the ObjectAnalyzer rendering of its
					// fields.
					SharedPreference.saveToSP(mContext, ADSplashKey, flashBanner.toString());
					
					if(callBack !=null){
						callBack.onResponse(true);
					}
					
					System.out.println("  33333333333333--------------onLoadingComplete---------   "+bean.flashBanner);
					
				}
			});
		}
	}

	/**
	 * Loads the picture for a banner the caller supplies and hands the bitmap to callBackBitmap,
	 * or null on failure. It sets the bitmap field, the flag and the saved string, but leaves the
	 * flashBanner field untouched.
	 */
	public  void getBitmap(final FlashBanner.FlashBanners flashBanner,final LoadBitmapCallBack callBackBitmap){
		ImageCacheUtils.loadImage(flashBanner.pic,new MmHImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view) {
				if(callBackBitmap !=null){
					callBackBitmap.onResponse(null);
				}
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				bitmap = loadedImage;
				isDownLoaderSucced  = true;
				SharedPreference.saveToSP(mContext, ADSplashKey, flashBanner.toString());
				if(callBackBitmap !=null){
					callBackBitmap.onResponse(bitmap);
				}
			}
		});
	}

	/**
	 * Returns silently if no image has finished loading yet.
	 */
	public  void startAd(final Activity mContext){
		if(isDownLoaderSucced){
			jumpADSplash(mContext, flashBanner, bitmap);
		}
	}
	
	/**
	 * Skips the download check, so the caller must pass a non-null bitmap, which jumpADSplash
	 * compresses.
	 */
	public  void startAd(final Activity mContext,FlashBanner.FlashBanners flashBanner,Bitmap bitmap ){
		jumpADSplash(mContext, flashBanner, bitmap);
	}
	
	
	public interface LoadBitmapCallBack {
		public void onResponse(Bitmap bitmap);
	}
	
	/**
	 * 跳转闪屏广告页面
	 * @Description 
	 * @param mContext
	 * @param flashBanner
	 * @param loadedImage
	 */
	private synchronized void jumpADSplash(Activity mContext,FlashBanner.FlashBanners flashBanner,Bitmap loadedImage ){
		// The method is synchronized and isStarted is never reset, so only the first call on this
		// instance launches the splash; every later call from either startAd overload returns
		// without effect.
		if(!isStarted){
		isStarted = true;
		ByteArrayOutputStream baos=new ByteArrayOutputStream();   
		// The bitmap goes to the next activity as JPEG bytes at quality 80, under the "bitmap"
		// extra, not as a Bitmap object.
		loadedImage.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		byte[] bitmapByte =baos.toByteArray();
		mContext.startActivity(
				new Intent(mContext, ADSplashActivity.class)
						.putExtra("flashBanner", flashBanner)
						.putExtra("bitmap", bitmapByte)
			   );
		// Must come right after startActivity so that the fade animations apply to this
		// transition.
		mContext.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
		}
	}
	
	private boolean isStarted = false;

	@Override
	public void onApiFailure(ReqTag tag, MamaHaoServerError error,AbstractRequest.MamaHaoError clientError) {
		// Runs for a failure with any tag, not only AD.
		if(callBack !=null){
			callBack.onResponse(false);
		}
		System.out.println(":--------onApiFailure---------------------------------");
	}
	
	public void onDestory(){
		MamaHaoApi.getInstance().cacelAll(AD);
	}
	
	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}
	
	
	/**
	 * Response shape for the banner query: one flashBanner object, null when the server sends
	 * none, which onApiOnSuccess treats as no ad.
	 */
	public class FlashBanner implements Serializable{
		private static final long serialVersionUID = 2666342778850804524L;
		
		public FlashBanners flashBanner;

		public class FlashBanners implements Serializable{
			
			private static final long serialVersionUID = 1L;
	        public String pic;
	        public String linkTo;
	        public String beginDatetime;
	        public int linkType;
	        public String endDatetime;
	        public int bannerType;
	        public String itemNumId;
	        public String title;
	        
	        @Override
	        public String toString() {
	        	return ObjectAnalyzer.toString(this);
	        }
			
		}

		
	}
}
