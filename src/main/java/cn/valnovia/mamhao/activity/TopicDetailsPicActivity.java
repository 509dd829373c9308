/*
 * Shows the picture named by the "path" extra and lets the user re-choose or delete it. Both
 * buttons finish with RESULT_OK, so the caller tells them apart only by whether "isReChoose" or
 * "isDelete" is present in the result.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;

public class TopicDetailsPicActivity extends BaseActivity {
	
	private String path;
	private ImageView image;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_topicdetails_pic);
		if (getIntent() != null) {
			path = getIntent().getStringExtra("path");
		}
		image = (ImageView) findViewById(R.id.image);
		findViewById(R.id.bt_title_right).setOnClickListener(this);
		findViewById(R.id.image_delete).setOnClickListener(this);

		ImageCacheUtils.showImageBySDcard(path, image, ImageOptionsConfiger.imgOptionsEmpty);

	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
		// Other view ids are ignored, leaving the screen open with no result set.
		switch (v.getId()) {
		case R.id.bt_title_right:
			setResult(RESULT_OK, new Intent().putExtra("isReChoose", true));
			finish();
			break;
		case R.id.image_delete:
			setResult(RESULT_OK, new Intent().putExtra("isDelete", true));
			finish();
			break;
		}
	}
}
