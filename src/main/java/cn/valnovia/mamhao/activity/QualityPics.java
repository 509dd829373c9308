/*
 * Shows quality-assurance images whose URLs arrive in the "qualityPics" string list extra, or a
 * blank page when that list is null or empty. As each image finishes loading, its row is resized
 * to full screen width at the image's aspect ratio. Tapping a row opens ImagePagerActivity on that
 * image, with all the URLs passed along.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.imageUtils.MmHImageLoadingListener;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.photos.ImagePagerActivity;

import java.util.List;

public class QualityPics extends BaseActivity {

	private View mErrorView;
	/**
	 * Screen width in pixels, read in initView; the image listener set up in initData uses it, so
	 * initView must run first.
	 */
	private int width = 0;

	@Override
	protected void initView() {
		setContentView(R.layout.quality_pics);
		initTitleBar(getString(R.string.quality_assure), Constant.DEFAULT_LEFT_BACK, null);
		mErrorView = findViewById(R.id.common_blank_page_fragment);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
	}

	@Override
	protected void initData() {
		final List<String> pics = getIntent().getStringArrayListExtra("qualityPics");
		ListView lv = (ListView) findViewById(R.id.quality_pics_list);
		if (pics == null || pics.isEmpty()) {// 拿不到数据
			mErrorView.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);

			ImageView ivStatus = (ImageView) mErrorView.findViewById(R.id.common_blank_page_img);
			TextView tvDesc = (TextView) mErrorView.findViewById(R.id.common_blank_page_tv);
			Button btRefresh = (Button) mErrorView.findViewById(R.id.common_blank_page_bt);

			ivStatus.setImageResource(R.drawable.coupons_img_nocoupons);
			tvDesc.setText(R.string.not_available_quality);
			// The blank page's refresh button is hidden here.
			btRefresh.setVisibility(View.GONE);
		} else {// 拿到数据
			mErrorView.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);

			CommonAdapter<String> adapter = new CommonAdapter<String>(context, pics, R.layout.image_item) {
				@Override
				public void convert(BaseViewHolder holder, String itemData, int position, ViewGroup parent) {
					holder.setImageByUrl(R.id.img_item, itemData, ImageOptionsConfiger.imgOptionsEmpty);

					// The listener is registered as the ImageCacheUtils default on every convert
					// call and acts only on views with id img_item. For example, an 800x400 image
					// on a 1080-wide screen gives a ratio of 2.0 and a row height of 540.
					ImageCacheUtils.setDefaultListener(new MmHImageLoadingListener() {

						@Override
						public void onLoadingFailed(String imageUri, View view) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (view.getId() == R.id.img_item) {
								float wHProportion = (float) loadedImage.getWidth() / loadedImage.getHeight();
								float heigh = width / wHProportion;
								AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, (int) heigh);
								view.setLayoutParams(params);
								// The adapter is notified after the layout change so the list lays
								// out the resized row again.
								notifyDataSetChanged();
							}
						}

					});

				}
			};
			lv.setAdapter(adapter);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent(context, ImagePagerActivity.class);
					// The pager gets every URL as an array plus the clicked position arg2 as
					// image_index.
					String[] array = pics.toArray(new String[pics.size()]);
					intent.putExtra("image_urls", array);
					intent.putExtra("image_index", arg2);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void processClick(View v) {

	}

}
