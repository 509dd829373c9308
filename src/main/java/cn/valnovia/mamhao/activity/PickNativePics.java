/*
 * Shows the device's gallery pictures in a three-column grid and returns the chosen paths to the
 * caller. initView reads the extras and builds the grid. initData loads the paths on a background
 * thread and hands them to allPics on the UI thread. Clicks go through onPicClick, which either
 * returns one picture at once or toggles it in chosen. The adapter reads allPics and chosen on
 * every bind, so each change to chosen is followed by notifyDataSetChanged.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.utils.Constant;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地图片(系统相册 MediaStore, 最新的在前)。Extras: "picsLimit" 最多选几张(默认 9), "isQRCode" 只选
 * 一张用来识别二维码。结果码 100, "photos" 为所选图片路径(ArrayList), isQRCode 时 "qr_code" 为该图片路径;
 * 返回键不带结果。只选一张时点中即返回, 多张时点标题栏"完成"返回。
 */
public class PickNativePics extends BaseActivity {

	public static final int RESULT_PICKED = 100;
	private static final int DEFAULT_LIMIT = 9;

	private int picsLimit;
	private boolean isQRCode;
	private final List<String> allPics = new ArrayList<String>();
	private final ArrayList<String> chosen = new ArrayList<String>();
	private PicsAdapter adapter;

	@Override
	protected void initView() {
		isQRCode = getIntentExtra("isQRCode", false);
		// A QR scan always takes one picture; otherwise a limit of 0 or less becomes 1, so
		// picsLimit is at least 1 and single-pick mode depends on it alone.
		picsLimit = isQRCode ? 1 : Math.max(1, getIntentExtra("picsLimit", DEFAULT_LIMIT));

		setContentView(R.layout.shopping_cart);
		// The done button exists only for multi-pick; with a limit of 1 a tap ends the screen by
		// itself.
		initTitleBar("选择图片", Constant.DEFAULT_LEFT_BACK, picsLimit > 1 ? doneText() : null);

		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		int space = dp(3);
		grid.setHorizontalSpacing(space);
		grid.setVerticalSpacing(space);
		grid.setPadding(space, space, space, space);
		grid.setBackgroundColor(Color.parseColor("#F2F2F2"));
		adapter = new PicsAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onPicClick(allPics.get(position));
			}
		});
		((ViewGroup) findViewById(R.id.fragment_container)).addView(grid, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void initData() {
		showProgressBar(null);
		// The query runs on a plain thread with the application context, while allPics is only
		// changed on the UI thread, so the adapter never sees it half-filled.
		final Context appContext = getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<String> pics = queryPictures(appContext);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressBar(null);
						allPics.clear();
						allPics.addAll(pics);
						adapter.notifyDataSetChanged();
						if (pics.isEmpty()) {
							showToast("没有找到图片");
						}
					}
				});
			}
		}).start();
	}

	/** 相册里的图片路径, 最新的在前; 没有读取权限时为空 */
	private static List<String> queryPictures(Context context) {
		List<String> pics = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Rows whose file no longer exists are skipped, so every path in the grid
					// points to a real file.
					if (path != null && new File(path).isFile()) {
						pics.add(path);
					}
				}
			}
		} catch (SecurityException e) {
			// 没有读取相册的权限
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pics;
	}

	private void onPicClick(String path) {
		if (picsLimit == 1) {
			ArrayList<String> one = new ArrayList<String>();
			one.add(path);
			finishWith(one);
			return;
		}
		// Tapping a chosen picture always unselects it, even at the limit; a new pick past the
		// limit only shows the toast. For example, with limit 3 and three chosen, a fourth tap
		// shows the message with {} replaced by 3.
		if (chosen.contains(path)) {
			chosen.remove(path);
		} else if (chosen.size() >= picsLimit) {
			showToast(getString(R.string.sel_pics_limit).replace("{}", String.valueOf(picsLimit)));
			return;
		} else {
			chosen.add(path);
		}
		bt_title_right.setText(doneText());
		adapter.notifyDataSetChanged();
	}

	private String doneText() {
		return "完成(" + chosen.size() + "/" + picsLimit + ")";
	}

	private void finishWith(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra("photos", paths);
		if (isQRCode && paths.size() > 0) {
			data.putExtra("qr_code", paths.get(0));
		}
		setResult(RESULT_PICKED, data);
		finish();
	}

	@Override
	protected void processClick(View v) {
		if (v.getId() == R.id.bt_title_right) {
			if (chosen.isEmpty()) {
				showToast("请选择图片");
			} else {
				// A copy is handed back, so the result doesn't change with chosen.
				finishWith(new ArrayList<String>(chosen));
			}
		}
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	/** 正方形的图片格 */
	private static class SquareImageView extends ImageView {
		SquareImageView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width spec is passed for both sides, so each cell is as tall as its column is
			// wide.
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}
	}

	private class PicsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allPics.size();
		}

		@Override
		public String getItem(int position) {
			return allPics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(PickNativePics.this);
				ImageView iv = new SquareImageView(PickNativePics.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setBackgroundColor(Color.LTGRAY);
				cell.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
				TextView mark = new TextView(PickNativePics.this);
				mark.setTextColor(Color.WHITE);
				mark.setGravity(Gravity.CENTER);
				mark.setBackgroundColor(Color.parseColor("#FF6A8F"));
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.RIGHT);
				lp.setMargins(0, dp(4), dp(4), 0);
				cell.addView(mark, lp);
			}
			String path = getItem(position);
			ImageView iv = (ImageView) cell.getChildAt(0);
			// The tag holds the path already shown, so rebinding the same cell after a selection
			// change doesn't reload its thumbnail.
			if (!path.equals(iv.getTag())) {
				iv.setTag(path);
				showThumb(path, iv);
			}
			TextView mark = (TextView) cell.getChildAt(1);
			int index = chosen.indexOf(path);
			mark.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
			// Marks show the order of selection: with chosen [a, b], b shows 2, and removing a
			// renumbers b to 1.
			mark.setText(String.valueOf(index + 1));
			return cell;
		}
	}

	private void showThumb(String path, ImageView iv) {
		// The shared image loader is used when the app has set it up; otherwise the file is
		// decoded here, scaled down by a power of two.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage("file://" + path, iv);
			return;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		// Doubles the sample size while the halved side would still be at least 120dp. For
		// example, a 4000px side with dp(120) = 360 gives 2, 4 and then 8; at 16 the side would be
		// 250, so 8 is kept and the decoded side is 500.
		while (side / (opts.inSampleSize * 2) >= dp(120)) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		iv.setImageBitmap(bm);
	}
}
