/*
 * Shows a bitmap stretched to the screen width minus 20dp, with the view's height chosen so the
 * bitmap keeps its aspect ratio.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.valnovia.mamhao.utils.CommonUtils;

public class AdapterImageView extends ImageView{

	private int imgWidth;
	public AdapterImageView(Context context) {
		super(context);
		initViews();
	}
	public AdapterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	public AdapterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews() {
		// The target width is computed once, at construction, from the screen size at that moment.
		imgWidth = CommonUtils.getScreenSize(getContext())[0] - CommonUtils.dip2px(getContext(),20);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if(bm!=null){
			// Height follows the bitmap's ratio: a 400x300 bitmap with imgWidth 1000 gives
			// (300/400)*1000 = 750. A null bitmap leaves the layout unchanged.
			float  heigh = ((float)bm.getHeight()/bm.getWidth())*imgWidth;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgWidth, (int) heigh);
			setLayoutParams(params);
		}
	}
	
	
}
