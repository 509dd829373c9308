/*
 * Builds a small popup table of size measurements and places it above an anchor view. initData
 * must run first: it lays out one column per header/value pair, sums the text widths into
 * lenghsHeader and lenghsValue, and sets isCanShow. Each show method then reads those sums inside
 * a post to the popup's queue, sizes the popup, picks its left edge and points the arrow image at
 * the anchor's centre. It shows the popup through a blank placeholder view added to the activity's
 * decor view at the anchor's screen position. The sums and the header row are shared state, so
 * each initData call replaces the previous table.
 */
package cn.valnovia.mamhao.dialog.sku.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.util.List;

public class SizePopWindow {
	private Activity context;
	public PopupWindow popupWindow;
	private View popupView;
	private LinearLayout lil_header;
	private ImageView iv_tag;
	private ImageView iv_close;
	/**
	 * Gate checked by every show method; it stays false until initData finds values to show.
	 */
	private boolean isCanShow = false;
	/**
	 * Id used to look up the placeholder container in the decor view.
	 */
	private int animLayoutId = 2121;
	/**
	 * Running totals of measured column widths in pixels; initData resets them and the show
	 * methods read them when sizing the popup.
	 */
	private int lenghsHeader = 0;
	private int lenghsValue = 0;
	
	public interface OnSizeCallBack{
		void onCallHeader(int position,int headerLengh);
		void onCallVlaue(int position,int vlaueLengh);
	}
	
	public SizePopWindow(Activity context) {
		super();
		this.context = context;
		popupView = LayoutInflater.from(context).inflate(R.layout.popup, null);
		lil_header = (LinearLayout) popupView.findViewById(R.id.lil_header);
		iv_tag = (ImageView) popupView.findViewById(R.id.iv_tag);
		iv_close = (ImageView) popupView.findViewById(R.id.iv_close);
		// 创建一个PopupWindow
		// 参数1:contentView 指定PopupWindow的内容
		// 参数2:width 指定PopupWindow的width
		// 参数3:height 指定PopupWindow的height
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Measures with unspecified specs (0 means UNSPECIFIED with no size) so the content has
		// measured dimensions before it is first shown.
		popupView.measure(0, 0);
		// Overrides the focusable flag passed to the constructor, so the popup does not take
		// focus.
		popupWindow.setFocusable(false);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	 /** 
	  * 加载Sizeheaders 顺序
	  * @param sizeDetailHeads 表头
	  * @param sizeDetailValues 表身
	  */  
	public void initData(List<String> sizeDetailHeads,List<String> sizeDetailValues){
		//没有数据情况处理
		if(sizeDetailHeads==null||sizeDetailValues==null){
			// Returns before the old columns and totals are touched.
			setCanShow(false);
			return ;
		}
		// Clears the previous columns so repeated calls don't stack tables; this variant does not
		// request a layout pass.
		lil_header.removeAllViewsInLayout();
		if(sizeDetailValues.size()==0){
			setCanShow(false);
		}else{
			setCanShow(true);
		}
		// Totals are reset before the callback below adds each new column's widths.
		lenghsHeader = 0;
		lenghsValue = 0;
		//获取宽度合集
		OnSizeCallBack mOnSizeCallBack = new OnSizeCallBack() {
			@Override
			public void onCallVlaue(int position, int vlaueLengh) {
				lenghsValue+=vlaueLengh;
			}
			@Override
			public void onCallHeader(int position, int headerLengh) {
				lenghsHeader+=headerLengh;
			}
		};
		int i =0;
		for( String itemData:sizeDetailHeads){
			// i only advances past this check, so once the values run out every remaining header
			// is skipped; for example, 4 headers with 3 values show 3 columns.
			if(i >= sizeDetailValues.size()){	// 预防意外crash
				continue;
			}
			lil_header.addView(createItemLayout(lil_header.getChildCount(), itemData,sizeDetailValues.get(i),mOnSizeCallBack));
			// A black divider 1px wide and 46dp high follows each column except the one at the
			// last value index, so 3 columns get 2 dividers.
			if(i!=sizeDetailValues.size()-1){//项之间加竖分隔线
				View view = new View(context);
				LinearLayout.LayoutParams paramss =new LinearLayout.LayoutParams(1,CommonUtils.dip2px(context, 46));
				view.setLayoutParams(paramss);
				view.setBackgroundColor(0xff000000);
				lil_header.addView(view);
			}
			i++;
		}
	}
	
	public boolean isCanShow() {
		return isCanShow;
	}

	public void setCanShow(boolean isCanShow) {
		this.isCanShow = isCanShow;
	}

	/**
	 * UI测量顺序
	 * 如果操作设计想让自己在某个父组件的后初始化或初始化里面干某事，那此时你如何获取父组件的尺寸，
	 * getMeasuredWidth、getMeasuredHeight这两个方法调过去全是0.因为此时控件还在queue中未被测量
	 * 出尺寸就被提前给post出来了，所以get到的都是0，此时既然想要拿到view实际尺寸，还不想用
	 * 定时器，那就用消息队列机制呀。类似下面的方式，放入消息队列
	 * 让父控件现将 仍在队列中的所有消息 执行后，在执行你的操作，这样就能想尺寸的问题
	 * 但这种事非必要的情况尽量不要用onMeasure和onLayout干，
	 * 如要用也在其他onMeasure和onLayout执行完之后再干或者在
	 * 用消息队列的方式就。
	 */
	public void showAtLeftView(final View views){
		if(isCanShow()){
			// The anchor's screen position is read now, before the post, while its width and
			// height are read later when the runnable runs.
			final int[] location = new int[2];
			views.getLocationOnScreen(location);
			popupView.post(new Runnable() {
				@Override
				public void run() {
					// Popup width is the wider of the two totals plus 16dp; the height is a fixed
					// 58dp, so the popup's bottom sits at the anchor's top.
					int lengh =Math.max(lenghsHeader, lenghsValue);
					int popupWidth = lengh+CommonUtils.dip2px(context, 16);
					int popupHeight = CommonUtils.dip2px(context, 58);
					int la;
					// A popup no wider than the anchor is centred on it: anchor x=100, width 200
					// and popupWidth 120 give la=100+100-60=140. A wider popup starts 8dp left of
					// the anchor.
					if(popupWidth<=views.getWidth()){
						View view = getView(location, views.getWidth(), views.getHeight());
						la = location[0]+views.getWidth()/2-popupWidth/2;
						locationImageTag(la, location, views.getWidth());
						popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, la,location[1]-popupHeight);
					}else{
						View view = getView(location, views.getWidth(), views.getHeight());
						la =  location[0]-CommonUtils.dip2px(context, 8);
						locationImageTag(la, location, views.getWidth());
						popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, la,location[1]-popupHeight);
					}
				}
			});
		}
	}
	
	/**
	 * Moves the 9dp arrow so its centre lines up with the anchor's centre, given as an offset from
	 * the popup's left edge: anchor x=100, width 200, imageW 27px and popup left 140 give
	 * 100+100-13-140=47.
	 */
	private void locationImageTag(int bgLeftM,int[] location,int btnW){
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		int imageW = CommonUtils.dip2px(context, 9);
		int imageLeftM = (location[0]+btnW/2-imageW/2);
		params.leftMargin = imageLeftM - bgLeftM;
		params.gravity = Gravity.BOTTOM;
		iv_tag.setLayoutParams(params);
	}
	
	public void showAtRightView(final View views){
		if(isCanShow()){
			final int[] location = new int[2];
			views.getLocationOnScreen(location);
			popupView.post(new Runnable() {
				@Override
				public void run() {
					int lengh =Math.max(lenghsHeader, lenghsValue);
					int popupWidth = lengh+CommonUtils.dip2px(context, 16);
					int popupHeight = CommonUtils.dip2px(context, 58);
					if(popupWidth<=views.getWidth()){
						View view = getView(location, views.getWidth(), views.getHeight());
						int left = location[0]+views.getWidth()/2-popupWidth/2;
						locationImageTag(left, location, views.getWidth());
						popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, left,location[1]-popupHeight);
					}else{
						int la =location[0];
						// A wide popup is left-aligned with the anchor unless it would pass the
						// screen's right edge, in which case it is pulled back to end 8dp inside
						// that edge: screen 1080, popupWidth 300 and 8dp=24px give 756.
						if(location[0]+popupWidth>CommonUtils.getScreenSize(context)[0]){
							la = CommonUtils.getScreenSize(context)[0]-popupWidth-CommonUtils.dip2px(context, 8);
						}
						View view = getView(location, views.getWidth(), views.getHeight());
						locationImageTag(la, location, views.getWidth());
						popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, la,location[1]-popupHeight);
					}    
				}
			});
		}
	}
	
	/**
	 * Centres the popup on the anchor whatever its width; the arrow and vertical placement work as
	 * in the other show methods.
	 */
	public void showAtUpView(final View views){
		if(isCanShow()){
			final int[] location = new int[2];
			views.getLocationOnScreen(location);
			popupView.post(new Runnable() {
				@Override
				public void run() {
					int lengh =Math.max(lenghsHeader, lenghsValue);
					int popupWidth = lengh+CommonUtils.dip2px(context, 16);
					int popupHeight = CommonUtils.dip2px(context, 58);
					View view = getView(location, views.getWidth(), views.getHeight());
					int left = location[0]+views.getWidth()/2-popupWidth/2;
					locationImageTag(left, location, views.getWidth());
					popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, left,location[1]-popupHeight);
				}
			});
		}
	}
	
	/**
	 * Builds one column: the header on top, a 1px black line as wide as the wider text, and the
	 * value below it. Both widths are measured with a Paint set to the header's text size and
	 * padded by 16dp to match the 8dp side padding. They are then reported through the callback so
	 * initData can total them.
	 */
	private LinearLayout createItemLayout(int position,String header,String vlaue,OnSizeCallBack mOnSizeCallBack) {
		// 添加一个LinearLayout布局
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(params);
		TextView tab1 =createTableView(context, header, 0x9AFFFFFF);
		Paint paint = new Paint();  
		paint.setTextSize(tab1.getTextSize());
		int textSize1 = ((int) paint.measureText(header))+CommonUtils.dip2px(context, 16);
		TextView tab2 = createTableView(context, vlaue, 0xffffffff);
		int textSize2 = ((int) paint.measureText(vlaue))+CommonUtils.dip2px(context, 16);
		if(mOnSizeCallBack!=null){
			mOnSizeCallBack.onCallHeader(position, textSize1);
			mOnSizeCallBack.onCallVlaue(position, textSize2);
		}
		View view = new View(context);
		int maxW=Math.max(textSize1, textSize2);
		LinearLayout.LayoutParams paramss =new LinearLayout.LayoutParams(maxW,1);
		view.setLayoutParams(paramss);
		view.setBackgroundColor(0xff000000);
		linearLayout.addView(tab1);
		linearLayout.addView(view);
		linearLayout.addView(tab2);
		return linearLayout;
	}
	private static TextView createTableView(final Context mContext, String text,int textColor) {
		TextView tv_name = new TextView(mContext);
		// Empty or null text yields a bare TextView with default styling and no layout params.
		if (!TextUtils.isEmpty(text)) {
			tv_name.setText(text);
			tv_name.setTextColor(textColor);
			tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			tv_name.setGravity(Gravity.CENTER);
			tv_name.setSingleLine();
			tv_name.setPadding(CommonUtils.dip2px(mContext, 8), 0, CommonUtils.dip2px(mContext, 8), 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,CommonUtils.dip2px(mContext, 23));
			params.gravity = Gravity.CENTER_VERTICAL;
			tv_name.setLayoutParams(params);
		}
		return tv_name;
	}
	/**
	 * Returns a blank view the size of the anchor, placed by margins at the anchor's screen
	 * coordinates inside a full-size container in the decor view; showAtLocation uses it only to
	 * reach the window, while the position comes from the x and y passed alongside it.
	 */
	private View getView(int[] location,int width,int heigh){
		ViewGroup rootView = createAnimLayout();
		View view = new View(context);
		rootView.addView(view);
		view = addViewToAnimLayout(view, location, width, heigh);
		return view;
	}
	/**
	 * Reuses the container found by animLayoutId after emptying it, or creates a new one; either
	 * way it is given match-parent size and a transparent background and is added to the decor
	 * view.
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
		LinearLayout animLayout = (LinearLayout) rootView.findViewById(animLayoutId);
		if (animLayout == null) {
			animLayout = new LinearLayout(context);
			animLayout.setId(animLayoutId);
		}else{
			animLayout.removeAllViewsInLayout();
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}
	private View addViewToAnimLayout(View view, int[] location,int width,int heigh) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,heigh);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}	
	/**
	 * Vertical offset of the row holding position in a grid of 3 per row, with 23dp rows and 10dp
	 * gaps: position 7 is row 2, giving 2*23dp+1*10dp.
	 */
	public static int getLocation(Context mContext,int position){
		int hang = position/3;
		int heigh = hang*CommonUtils.dip2px(mContext, 23)+(hang-1)*CommonUtils.dip2px(mContext, 10);
		return heigh;
	}
}
