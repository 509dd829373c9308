/*
 * Runs on its own thread to upload the photos named in an Intent to an OSS bucket. Each path in
 * the "photos" list is loaded, compressed and saved to a new file, then uploaded asynchronously
 * through UploadOSSFile. uploadPicCount counts finished photos across the loop and the upload
 * callbacks. When it equals the photo count, one message with the success names and the failure
 * count goes to UploadHandler. No upload starts when the Intent has no UploadPicBean.
 */
package cn.valnovia.mamhao.webview.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;

import cn.valnovia.mamhao.activity.ClipingActivity;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.utils.FileUtils;
import cn.valnovia.mamhao.utils.UploadOSSFile;
import cn.valnovia.mamhao.webview.domain.UploadPicBean;

import com.alibaba.sdk.android.oss.storage.OSSBucket;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadRunable extends Thread {

	private int uploadPicCount = 0;

	private Intent data;

	private UploadOSSFile upload;

	// 上传文件完成后回调
	private UploadHandler mUploadHandler;

	private BaseActivity mContext;

	public UploadRunable(UploadHandler mUploadHandler, BaseActivity mContext,
			Intent data) {
		this.mUploadHandler = mUploadHandler;
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public void run() {
		super.run();
		try {

			if (upload == null) {
				upload = UploadOSSFile.getInstance(mContext);
			}

			// imgNames is static on UploadOSSFile, so clearing it here affects every user of that
			// class.
			UploadOSSFile.imgNames = "";// 每次上传前清空图片名字

			UploadPicBean bean = (UploadPicBean) data
					.getSerializableExtra("UploadPicBean");

			if (bean != null) {
				// 显示等待框
				mContext.runOnUiThread(new Runnable() {
					// The progress bar must be shown on the UI thread, because run executes on
					// this worker thread.
					@Override
					public void run() {
						mContext.showProgressBar(null);
					}
				});

				OSSBucket mBucket = new OSSBucket(bean.bucket);

				List<String> picListS = new ArrayList<String>();// 上传成功的集合
				List<String> picListF = new ArrayList<String>();// 上传失败的集合
				for (int i = 0; i < data.getStringArrayListExtra("photos")
						.size(); i++) {
					Bitmap bitmap = ImageCacheUtils
							.loadImageSyncbySD(data.getStringArrayListExtra(
									"photos").get(i));
					Bitmap newBitmap = FileUtils.comp(bitmap);
					// The file name is the millisecond clock, then memberId, then .jpg, and this
					// same name is reported as a failure if the bitmap is null.
					String path = System.currentTimeMillis() + mContext.memberId
							+ ".jpg";
					File file = ClipingActivity.saveFile(path, newBitmap, mContext);
					String headPic = file.getAbsolutePath();

					if (bitmap == null) {
						// 此处可能是因为手机图片过大导致加载异常，作为失败上传处理
						picListF.add(path);

						// This path reports when the failed photo is the last one to finish;
						// otherwise the last upload callback reports.
						uploadPicCount++;
						// 如果是上传的最后一张，则执行以下操作
						if (uploadPicCount == data.getStringArrayListExtra(
								"photos").size()) {

							Message msg = new Message();
							msg.what = 1;
							msg.obj = picListS;
							msg.arg1 = picListF.size();
							uploadPicCount = 0;
							mUploadHandler.sendMessage(msg);
						}

					} else {
						upload.doUploadFileH5(headPic,
								new UploadOSSFile.UploadCallBack() {
									@Override
									public void onProgress(String objectKey,
											int byteCount, int totalSize,int tag) {
									}

									@Override
									public void callBack(boolean isSucced,
											String key,int tag, String imgName) {
										if (isSucced) {
											picListS.add(imgName);
										} else {
											picListF.add(imgName);
										}

										// Example: with 3 photos, the message goes out once the
										// third finished photo, success or failure, raises the
										// count to 3, and the counter then resets to 0.
										uploadPicCount++;
										// 如果是上传的最后一张，则执行以下操作
										if (uploadPicCount == data
												.getStringArrayListExtra(
														"photos").size()) {
											Message msg = new Message();
											msg.what = 1;
											msg.obj = picListS;
											msg.arg1 = picListF.size();
											mUploadHandler.sendMessage(msg);
											uploadPicCount = 0;
										}
									}
								}, i, mBucket, bean.path);
					}
				}

			}

		} catch (IOException e) {
			// An IOException from any step ends the loop with only a printed trace.
			e.printStackTrace();
		}
	}

}
