/*
 * Lets the user write a review of one order item, with optional local pictures and either a single
 * star rating or, in order mode, three ratings, and posts it to the server. When pictures are
 * chosen, submitting first runs PhotoAsyncTask off the main thread. That task rewrites each
 * picture as a JPEG in the image folder and uploads the set through UploadOSSFile. The outcome
 * comes back as a message to MyHandler, which calls backResults with a Boolean. True leads to
 * publicEvalution, whose request answers into backResults again with a String; success flags
 * EvaluationShine and MyOrder for refresh and closes this screen.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.BitmapUtils;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.FileUtils;
import cn.valnovia.mamhao.utils.ShowNativePics;
import cn.valnovia.mamhao.utils.UploadOSSFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 评价商品
 * 
 * @package cn.valnovia.mamhao.activity
 */
public class EvaluationGoods extends BaseActivity {

	private EditText goods_evaluation_edit;
	private GridView photos_gridview;// 本地选择的图片显示的gridview
	/**
	 * Total pictures allowed; the grid's list holds one extra entry beyond the chosen pictures,
	 * which the picker limit below accounts for.
	 */
	private int picsLimit = 9;// 本地图片选择的数量最大值
	private ShowNativePics showNativePics;
	/**
	 * Receives upload results from PhotoAsyncTask; it is created in initData, before any submit
	 * can start a task that posts to it.
	 */
	private MyHandler mHandler;
	// 是否评论订单
	private boolean isEvaluateOrder;

	@Override
	protected void initView() {
		setContentView(R.layout.evaluation_goods);
		initTitleBar(getString(R.string.goods_evaluation),
				Constant.DEFAULT_LEFT_BACK, null);
		goods_evaluation_edit = (EditText) findViewById(R.id.goods_evaluation_edit);
		photos_gridview = (GridView) findViewById(R.id.photos_gridview);
		findViewById(R.id.goods_evaluation_bottom_button)
				.setOnClickListener(this);
	}

	@Override
	protected void initData() {

		Intent intent = getIntent();
		// A Handler made with no Looper argument binds to the calling thread, so upload results
		// are later handled on this same thread.
		mHandler = new MyHandler(this);
		// 加载商品图片
		ImageCacheUtils.showImage(intent.getStringExtra("goodsPic"),
				(ImageView) findViewById(R.id.evaluation_goods_img),
				ImageOptionsConfiger.imgOptionsMiddle);

		// 是否评论订单
		isEvaluateOrder = intent.getBooleanExtra("isEvaluateOrder", false);
		// The intent flag is set by EvaluationShine when the order itself has not been reviewed
		// yet.
		if (isEvaluateOrder) {
			setEvaluateOrderMode();
		}

		initPicImgs();
	}

	/**
	 * 评论订单样式
	 */
	private void setEvaluateOrderMode() {

		RatingBar bar = (RatingBar) findViewById(R.id.goods_evaluation_ratebar);
		// 设置评分整体不可见
		bar.setVisibility(View.GONE);
		findViewById(R.id.goods_evaluation_lable).setVisibility(View.GONE);
		
		// 填充评分模块
		ViewStub vs = (ViewStub) findViewById(R.id.goods_evaluation_stub);
		// Inflating the stub creates the three rating bars that publicEvalution reads in order
		// mode; without this, those findViewById calls would return null.
		vs.inflate();

	}

	@Override
	public <T> boolean backResults(T t) {
		// Only results that the base class accepts go on to the Boolean or String handling below.
		if (!super.backResults(t)) {
			return false;
		}
		// A Boolean comes from MyHandler (the picture upload outcome); a String is the server's
		// answer to the review request.
		if (t instanceof Boolean) {
			Boolean res = (Boolean) t;
			if (res) {
				publicEvalution();
			} else {
				// 文件上传失败
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Wrapped in runOnUiThread so the toast is shown on the UI thread
						// whichever thread delivered the result.
						Toast.makeText(
								context,
								getString(R.string.operate_fail),
								Toast.LENGTH_SHORT).show();

					}
				});
			}

		} else if (t instanceof String) {

			String res = (String) t;
			if (handleSimpleHttpRes(res, getString(R.string.comment_success),
					null)) {
				// 评论提交成功
				EvaluationShine.isRefresh = true;
				MyOrder.refreshData = 4;
				// The same response text is converted to GetEvaluateBean to read its success code
				// and mbeanGet.
				GetEvaluateBean bean = (GetEvaluateBean) CommonUtils.getString(
						res, GetEvaluateBean.class);
				if (bean.isVoid()) {
					// Reusing this screen's intent carries its extras, such as orderNo and itemId,
					// on to EvaluateSuccedActivity, with mBean added.
					Intent intent = getIntent();
					intent.setClass(this, EvaluateSuccedActivity.class);
					intent.putExtra("mBean", bean.mbeanGet);
					startActivity(intent);
				}
				// Closes the screen whenever handleSimpleHttpRes accepts the response, whether or
				// not the success screen was opened.
				finish();
			}
		}

		return true;
	}

	/**
	 * 评论商品
	 */
	private void publicEvalution() {
		// Checked again here because the upload path reaches this method later through the
		// handler, not straight from the click.
		String comment = goods_evaluation_edit.getText().toString().trim();
		if (TextUtils.isEmpty(comment)) {
			showToast(getString(R.string.comment_tip));
		} else {
			Intent intent = getIntent();
			putParamValue("shopId", intent.getStringExtra("shopId"));
			putParamValue("warehouseId",
					intent.getStringExtra("warehouseId"));
			putParamValue("templateId",
					intent.getStringExtra("goodsTemplateId"));
			putParamValue("itemId", intent.getStringExtra("itemId"));
			putParamValue("orderNo", intent.getStringExtra("orderNo"));
			// The cast to int drops the fraction, so a rating of 3.5 is sent as "3".
			if (isEvaluateOrder) {
				paramsMap
						.put("star",
								""
										+ (int) ((RatingBar) findViewById(R.id.goods_evaluation_ratebar_goods))
												.getRating());
				paramsMap
						.put("serveStar",
								""
										+ (int) ((RatingBar) findViewById(R.id.goods_evaluation_ratebar_service))
												.getRating());
				paramsMap
						.put("deliverySpeedStar",
								""
										+ (int) ((RatingBar) findViewById(R.id.goods_evaluation_ratebar_speed))
												.getRating());
			} else {
				paramsMap
						.put("star",
								""
										+ (int) ((RatingBar) findViewById(R.id.goods_evaluation_ratebar))
												.getRating());
			}

			paramsMap.put("content", comment);
			// The list still ends with the add tile, so pics is sent even without a chosen
			// picture (then empty).
			if (showNativePics.photoPaths != null
					&& showNativePics.photoPaths.size() > 0) {
				paramsMap.put("pics", UploadOSSFile.imgNames);
			}

			myHttpRequest.getRequestData(Constant.URL_EVALUATION_GOODS,
					paramsMap, String.class, this);
			// 表单已经上传过一次
			UploadOSSFile.imgNames = "";
		}
	}

	/**
	 * Skips null or empty values; for example, when EvaluationShine passes a shopId, its
	 * warehouseId extra is null and that key is left out.
	 */
	private void putParamValue(String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			paramsMap.put(key, value);
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.goods_evaluation_bottom_button:
			String comment = goods_evaluation_edit.getText().toString().trim();
			if (TextUtils.isEmpty(comment)) {
				showToast(getString(R.string.comment_tip));
			} else {
				// 向服务器提交评论,先上传图片
				showProgressBar(null);
				// With 3 chosen pictures the list holds 4 entries, so the first 3 are copied into
				// a 3-element array and uploaded.
				if (showNativePics.photoPaths != null
						&& showNativePics.photoPaths.size() > 1) {// 如果大于1，则说明有用户选择的图片,集合比实际选择张数多1
					// The add tile, always the last entry, is left out of the upload but kept in
					// the grid, so a failed upload can be sent again.
					// 执行异步任务上传本地图片
					new PhotoAsyncTask()
							.execute(showNativePics.photoPaths.subList(0, showNativePics.photoPaths.size() - 1)
									.toArray(new String[showNativePics.photoPaths
											.size() - 1]));
				} else {
					// Without chosen pictures there is nothing to upload, so the review is posted
					// directly.
					publicEvalution();
				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 100 is the one getNativePics uses to open the picker.
		if (requestCode == 100 && data != null
				&& data.getStringArrayListExtra("photos") != null) {
			ArrayList<String> photoPaths = data
					.getStringArrayListExtra("photos");
			// 展示图片
			showNativePics.resetPhotos(photoPaths);
		}
	}

	// 初始化图片选择相关
	private void initPicImgs() {
		showNativePics = new ShowNativePics(this, photos_gridview, picsLimit);
		photos_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == showNativePics.photoPaths.size() - 1// 点击的是最后一个
						&& showNativePics.lastPostion != -1) {// 最后一个不是最后添加的那张，就是达到了添加上限
					// Asks only for the remaining room: with 3 pictures chosen the list has 4
					// entries, so the limit is 9 - 4 + 1 = 6.
					getNativePics(picsLimit - showNativePics.photoPaths.size()
							+ 1);
				}
			}
		});
	}

	// 本地图片,nums最大量
	private void getNativePics(int picsNumLimit) {
		startActivityForResult(
				new Intent(this, PickNativePics.class).putExtra("picsLimit",
						picsNumLimit), 100);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/**
	 * Static, holding the activity only weakly, so a pending message does not keep a closed screen
	 * alive; code 1 means the upload succeeded and code 2 means it failed.
	 */
	static class MyHandler extends Handler {
		WeakReference<EvaluationGoods> evaluationGoods;

		MyHandler(EvaluationGoods activity) {
			evaluationGoods = new WeakReference<EvaluationGoods>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			EvaluationGoods evaluation = evaluationGoods.get();
			// The screen may already be gone when the upload finishes; the message is then
			// dropped.
			if (evaluation == null) {
				return;
			}
			switch (msg.what) {

			case 1:
				evaluation.backResults(true);
				break;

			case 2:
				evaluation.backResults(false);
				break;
			}
		}
	}

	/**
	 * Inner class: it uses the enclosing activity both as the context for UploadOSSFile and for
	 * its mHandler.
	 */
	public class PhotoAsyncTask extends AsyncTask<String, Void, List<String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 将本地图片生成在指定文件夹
		@Override
		protected List<String> doInBackground(String... params) {
			try {
				List<String> results = new ArrayList<String>();
				if (params != null && params.length > 0) {
					for (String path : params) {
						Bitmap bitmap = BitmapUtils.getImage(path); // 还是先写入文件夹
						// The copy is named from the current time in milliseconds plus the source
						// extension, so "/pics/a.png" becomes "<millis>.png".
						String name = System.currentTimeMillis() + ""
								+ path.substring(path.lastIndexOf(".")); // 截取文件后缀
						String filePath = FileUtils.getImageFolder() + "/"
								+ name;
						File myCaptureFile = new File(filePath);
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(myCaptureFile));
						// The copy is re-encoded as JPEG at quality 100, whatever the source
						// format.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
						results.add(filePath);
					}

					// Every picture is written before this single upload call, which takes the
					// whole list of copies.
					Pair<Boolean, List<String>> pair = UploadOSSFile
							.getInstance(EvaluationGoods.this).doUploadFile(
									results, 1);
					if (pair.first) {
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
					// Both branches of the upload outcome report through the handler and return
					// the list; onPostExecute does nothing with it.
					return results;
				}
				return results;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// A file or stream failure is reported as a failed upload (code 2), and the task
				// returns null.
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			} catch (IOException e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<String> list) {
			super.onPostExecute(list);
		}
	}

	/**
	 * Holds the fields read from the review response; isVoid is true only for success_code 200,
	 * and mbeanGet is forwarded as the mBean extra.
	 */
	public class GetEvaluateBean {

		public int success_code;
		public int mbeanGet;

		public String msg;

		public boolean isVoid() {

			return success_code == 200;
		}
	}

}
