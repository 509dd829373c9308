/*
 * Shows an hours, minutes and seconds countdown to a target time. start records the current time
 * and the target, then launches a background thread. That thread posts message 1 to handler once a
 * second. On each message, handler asks DateTimeUtil for the remaining parts, zero-pads and shows
 * them, advances currentDateTime and reports it to any ShowTimes listener. When no parts come
 * back, the view tells the listener show(true), stops the loop and hides itself. Detaching stops
 * the thread and notes the time; attaching again adds the time away and restarts it.
 */
package cn.valnovia.mamhao.fragment.home.customer;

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

/**
 * 自定义剩余时间
 *
 */
public class HomeLastTimeText extends LinearLayout {

	private TextView hourTv;
	private TextView minTv;
	private TextView secTv;

	public long currentDateTime;
	long times;

	public HomeLastTimeText(Context context) {
		super(context);
		initView(context);
	}

	@SuppressLint("NewApi")
	public HomeLastTimeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public HomeLastTimeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	ShowTimes showtimes;

	public void setShowtimes(ShowTimes showtimes) {
		this.showtimes = showtimes;
	}

	public long getCurrentDateTime() {
		return currentDateTime;
	}

	/**
	 * show(true) is called once the countdown ends; showtime gets the advanced current time after
	 * each tick.
	 */
	public interface ShowTimes {
		void show(boolean flag);

		void showtime(long currenttime);
	}

	public void initView(Context ct) {
		LayoutInflater inflater = (LayoutInflater) ct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_home_lasttime, this);
		hourTv = (TextView) findViewById(R.id.widget_time_hour);
		minTv = (TextView) findViewById(R.id.widget_time_min);
		secTv = (TextView) findViewById(R.id.widget_time_sec);
	}

	long currenttiems,starttimes;

	/**
	 * Only the first call whose stored current time is still 0 or less does anything. Later calls
	 * are ignored, so the times cannot be reset this way.
	 */
	public void start(long currenttimes, long starttimes) {
		if (this.currenttiems <= 0){
			this.currenttiems=currenttimes;
			this.starttimes=starttimes;
		// If the target is not later than the current time, no thread starts and the view is made
		// invisible. For example, current 1000 and target 1000 gives 0, so the view is hidden.
		if (starttimes - currenttimes > 0) {
			this.currentDateTime = currenttiems;
			this.times = starttimes;
			te = new CountThead();
			te.start();
		} else {
			setVisibility(View.INVISIBLE);
		}
		}
	}

	public void setText(String hours,String min, String sec) {
	
		hourTv.setText(hours);
		minTv.setText(min);
		secTv.setText(sec);
	}

	/**
	 * Hides the view without setting isExit, so a running tick thread keeps posting.
	 */
	public void setXs() {
		setVisibility(View.INVISIBLE);
	}

	/**
	 * 倒计时
	 * 
	 */
	private class CountThead extends Thread {
		public void run() {
			// The loop ticks once a second until isExit is set or the thread is interrupted;
			// a null or empty result sets it.
			while (!isExit) {
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	/**
	 * A Handler built without a Looper uses the looper of the thread that constructs the view.
	 * handleMessage therefore runs there, which lets it update the TextViews.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String[] ss = DateTimeUtil.getRemainTimenew(
						currentDateTime , times);
				if (ss != null) {
					if (ss.length > 0) {
						// A non-empty result must hold at least three entries. Single-digit parts
						// get a leading zero, so "5" shows as "05".
						setText(
								ss[0].length() == 1 ? "0" + ss[0] : ss[0],
								ss[1].length() == 1 ? "0" + ss[1] : ss[1],
								ss[2].length() == 1 ? "0" + ss[2] : ss[2]);
						currentDateTime = DateTimeUtil.getDateAddOneSecondnew(currentDateTime);
					if (showtimes != null) {
						showtimes.showtime(currentDateTime);
					}
					} else {
						if (showtimes != null) {
							showtimes.show(true);
						}
						isExit = true;
						setVisibility(View.GONE);

					}
				} else {
					if (showtimes != null) {
						showtimes.show(true);
					}
					isExit = true;
					setVisibility(View.GONE);

				}

				break;
			}
		}

	};
	/**
	 * This flag is written on the handler's thread and read by the tick thread, and volatile makes
	 * the stop visible across threads.
	 */
	volatile boolean isExit = false;
	CountThead te;
	boolean stoppedOnDetach;
	long detachedAt;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (stoppedOnDetach) {
			stoppedOnDetach = false;
			isExit = false;
			// The time spent detached still counts down.
			currentDateTime += System.currentTimeMillis() - detachedAt;
			te = new CountThead();
			te.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only a running countdown is stopped and marked for resume. One that finished on its own,
		// with isExit already true, stays stopped after reattaching.
		if (te != null && !isExit) {
			isExit = true;
			stoppedOnDetach = true;
			detachedAt = System.currentTimeMillis();
			te.interrupt();
		}
		// Ticks already queued are dropped, so none update the view while it is detached.
		handler.removeMessages(1);
	}
}
