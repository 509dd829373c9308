/*
 * A ViewPager that takes every touch itself, tells taps from swipes, and shares gestures with a
 * vertically scrolling parent. onTouchEvent adds up the movement since the last down event to
 * decide whether the parent may intercept. It reports an exact tap, with the current page, to two
 * optional listeners.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerTest extends ViewPager  
{  
     private float yDistance, yLast;  
     
	PointF downP = new PointF();
	PointF curP = new PointF();
	
	boolean flag = false;
	
	OnSingleTouchListener onSingleTouchListener;
	
	OnClickListener onClickListener;
	
     private float xDistance,xLast;

	  @Override  
	  public boolean onInterceptTouchEvent(MotionEvent ev) {  
	     // Always intercepting means child views never get touch events; taps are reported through
	     // onSingleTouch instead.
	     return true;
	  }  
	     
	  @Override  
	  public boolean onTouchEvent(MotionEvent ev) {  
		  
		  curP.x=ev.getX();
		    curP.y=ev.getY();
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
	    	   xDistance = yDistance = 0f;  
               xLast = ev.getX();  
               yLast = ev.getY(); 
               
               downP.x=ev.getX();
			    downP.y=ev.getY();
               
               // Blocks parent interception at the start of every gesture; the movement check
               // below can release it.
               this.getParent().requestDisallowInterceptTouchEvent(true); 
	    }  
	    	final float curX = ev.getX();  
            final float curY = ev.getY(); 
            
            // These are totals of movement on each axis since the down event. Mostly horizontal
            // movement keeps the gesture here; otherwise the parent may take it for vertical
            // scrolling.
            xDistance += Math.abs(curX - xLast);  
            yDistance += Math.abs(curY - yLast);  
            xLast = curX;  
            yLast = curY; 
            
            if(xDistance > yDistance){  
            	this.getParent().requestDisallowInterceptTouchEvent(true);
           }else{
        	   this.getParent().requestDisallowInterceptTouchEvent(false);
           }
	    	// A tap needs the up point to equal the down point exactly: down at (100,200) and up
	    	// at (100,200) is a tap, but up at (101,200) goes to the pager as a drag. A tap
	    	// returns true without calling super, so the page does not move.
	    	if(ev.getAction() == MotionEvent.ACTION_UP&&downP.x==curP.x&&downP.y==curP.y){
		    	   onSingleTouch();
		       }else{
		    	   return super.onTouchEvent(ev);
		       }
		 return true;
	  } 
	  
	  public ViewPagerTest(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        
	        setOnPageChangeListener(new OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int arg0) {
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
	    }
	     
	    public ViewPagerTest(Context context) {
	        super(context);
	    }
	    
	    
	    /**
	     * Each listener is called only when set; the click listener gets the current page index.
	     */
	    public void onSingleTouch() {
	        if (onSingleTouchListener != null) {
	            onSingleTouchListener.onSingleTouch();
	        }
	        if(onClickListener != null){
	        	onClickListener.onclick(this.getCurrentItem());
	        }
	    }
	     
	    public interface OnSingleTouchListener {
	        public void onSingleTouch();
	    }
	     
	    public interface OnClickListener{
	    	public void onclick(int position);
	    }
	     
	    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
	        this.onSingleTouchListener = onSingleTouchListener;
	    }
	    
	    /**
	     * Takes the nested interface, so it overloads View's setOnClickListener instead of
	     * replacing it.
	     */
	    public void setOnClickListener(OnClickListener onClickListener){
	    	this.onClickListener = onClickListener;
	    }
}
