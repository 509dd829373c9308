/*
 * A countdown that shows hours, minutes and seconds in three text views. start records the current
 * and end times and launches a thread that posts message 1 once per second. The handler, bound to
 * the looper of the thread that creates the view, asks DateTimeUtil for the remaining parts,
 * zero-pads them and moves the current time on by one second. When nothing remains it sets isExit
 * and hides the view. Detaching clears countThread so the loop stops, and attaching again restarts
 * it if the count is unfinished.
 */
package cn.valnovia.mamhao.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.home.DateTimeUtil;

public class LastTimeText extends LinearLayout{
	private TextView hourTv;
	private TextView minTv;
	private TextView secTv;
	private long currentDateTime;
	/**
	 * Stays 0 until start succeeds; after that, further start calls do nothing.
	 */
	long currenttiems;// 当前时间
	long starttimes;
	long times;
	
	public LastTimeText(Context context) {
		super(context);
		initView(context);
	}

	@SuppressLint("NewApi")
	public LastTimeText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	public LastTimeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_lasttime, this);
		
		hourTv = (TextView) findViewById(R.id.widget_time_hour);
		minTv = (TextView) findViewById(R.id.widget_time_min);
		secTv = (TextView) findViewById(R.id.widget_time_sec);
	}
	
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:// ...显示时间
				// Two-digit padding: "5" becomes "05". A non-empty result is read as having at
				// least three parts.
				String[] ss = DateTimeUtil.getRemainTimenew(currentDateTime, times);
				if(ss!=null){
					if(ss.length>0){
						setText(ss[0].length()==1? "0"+ss[0] : ss[0],ss[1].length()==1?"0"+ss[1] : ss[1],ss[2].length()==1? "0"+ss[2]:ss[2]);
						// Time advances from the supplied start by one second per tick, not from
						// the device clock.
						currentDateTime = DateTimeUtil.getDateAddOneSecondnew(currentDateTime);
					}else{
						isExit = true;
						LastTimeText.this.setVisibility(View.GONE);
					}
				}else{
					isExit = true;
					LastTimeText.this.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	private class CountThead extends Thread {

		@Override
		public void run() {
			// Ticks once per second until isExit is set when time is up, or until this thread is
			// no longer the current one because the view was detached.
			while (!isExit && countThread == this) {
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Volatile because the counting thread reads both while the UI thread writes them.
	 */
	volatile boolean isExit = false;
	private volatile CountThead countThread;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// times is set only by start, so attaching before start launches nothing.
		if (!isExit && times > 0 && countThread == null) {
			countThread = new CountThead();
			countThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The thread is not interrupted; it stops after its current sleep.
		countThread = null;
		super.onDetachedFromWindow();
	}

	public void start(long currenttimes,long starttimes) {
		// start(1000, 5000) sets times to 5000 and begins counting; a later start(2000, 9000) is
		// ignored.
		if(currenttiems<=0){
			this.currenttiems = currenttimes;
			this.starttimes = starttimes;
			long stime;
			stime = starttimes;
			// An end time not after the current time starts nothing and leaves the inflated text
			// as it is.
			if (stime - currenttimes > 0) {
				this.currentDateTime = currenttiems;
				this.times = stime;
				countThread = new CountThead();
				countThread.start();
			}
		}
		
	}

	public void setText(String hour,String min,String sec){
		hourTv.setText(hour);
		minTv.setText(min);
		secTv.setText(sec);
	}
}
