/*
 * Draws a crop overlay: a square whose side is the view width minus BORDERDISTANCE on each side,
 * centred vertically and outlined in white, with the four regions around it shaded in translucent
 * black. The square is worked out again from the current size on each draw.
 */
package cn.valnovia.mamhao.widget.clipingView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View{

	/**
	 * Horizontal inset in pixels of the square from each side edge, which is also the width of the
	 * left and right shaded bands.
	 */
	public static final int BORDERDISTANCE=50;
	private Paint mPaint;
	public ClipView(Context context) {
		this(context, null);
	}
	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint=new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width=getWidth();
		int height=getHeight();
		// Example: width 720 and height 1280 give a side of 620, so the top band ends at 330, the
		// bottom band starts at 950 and the right band starts at 670.
		int borderlength=width-BORDERDISTANCE*2;
		//draw the surrounding gray area
		mPaint.setColor(0x80000000);
		canvas.drawRect(0, 0, width, (height-borderlength)/2, mPaint);
		canvas.drawRect(0, (height+borderlength)/2, width, height, mPaint);
		canvas.drawRect(0, (height-borderlength)/2, BORDERDISTANCE, (height+borderlength)/2, mPaint);
		canvas.drawRect(borderlength+BORDERDISTANCE, (height-borderlength)/2, width, (height+borderlength)/2, mPaint);
		//draw the white border
		mPaint.setColor(0xffffffff);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(BORDERDISTANCE,(height-borderlength)/2,width-BORDERDISTANCE,(height-borderlength)/2, mPaint);
		canvas.drawLine(BORDERDISTANCE,(height+borderlength)/2,width-BORDERDISTANCE,(height+borderlength)/2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height-borderlength)/2, BORDERDISTANCE, (height+borderlength)/2, mPaint);
		canvas.drawLine(width-BORDERDISTANCE, (height-borderlength)/2, width-BORDERDISTANCE, (height+borderlength)/2, mPaint);
	}
}
