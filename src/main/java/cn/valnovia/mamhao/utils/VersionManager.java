/*
 * Asks the server whether a newer app version exists and, when it does, loads the promo image and
 * then shows the update dialog. The class is its own ApiCallBack, so checkVerSition queues the
 * request and onApiOnSuccess gets the parsed UpdateBean. Failures of the request or of the image
 * load show nothing.
 */
package cn.valnovia.mamhao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.dialog.AppUpdateHintDialog;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.MmHImageLoadingListener;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.List;

public class VersionManager implements AbstractRequest.ApiCallBack{
	private Context mContext;
	private AppUpdateHintDialog mDialog;
	
	public VersionManager(Context context){
		this.mContext=context;
	}
	public void checkVerSition(){
		// Queues the request built below with this object as the callback.
		MamaHaoApi.getInstance().add(checkVersition(mContext,this));
	}
	/**
	 * The version code is read from the stored context, not from the context argument.
	 */
	public Request<String> checkVersition (Context context,AbstractRequest.ApiCallBack apiCallBack) {
		BeanRequest<UpdateBean, DefaultMamahaoServerError> req = new BeanRequest<UpdateBean, DefaultMamahaoServerError>(context, Constant.UPDATE, apiCallBack, UpdateBean.class);
		req.setParam("version", CommonUtils.getAppVersionCode(mContext)+"");
		// The server also gets the fixed app type "2".
		req.setParam("appType", "2");
		// With 1 retry, a slow server yields at most two attempts of 5000 ms before onApiFailure.
		req.setRetryPolicy(new DefaultRetryPolicy(
                5000, // 超时时间
                1, // 最大重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); 
		ReqTag reqTag = new ReqTag.Builder().tag("123").build(0);
		req.setTag(reqTag);
		return req;
	}
	/**
	 * Filled from the reply; only updateType and imgUrl are read here, and the whole bean is
	 * passed to the dialog.
	 */
	public class UpdateBean {
		public int updateType;
		public List<String> updateDes ;
		public String apkUrl ;
		public String imgUrl;	
		public String updateAlert;
	}
	@Override
	public void onApiOnSuccess(ReqTag tag, Object data) {
		final UpdateBean bean = (UpdateBean) data;
		// An updateType of 0 or a null reply means no update, so no dialog is shown.
		if (null != bean && bean.updateType != 0) {
			// The dialog waits for the image; if the image fails to load, no dialog appears.
			ImageCacheUtils.loadImage(bean.imgUrl, new MmHImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, View view) {
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					mDialog = new AppUpdateHintDialog(mContext, loadedImage,bean);
					mDialog.show();
				}
			});
		}
	}
	@Override
	public void onApiFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
	}
}
