/*
 * Builds a title bar and three WheelViews in code and leaves the range logic to a WheelUtils that
 * initRange creates. Until initRange runs, wheel changes are ignored and getBobyBirth returns "".
 * Subclasses supply the title and notifyDate, which re-fits the wheels after a user turn. The
 * notifying flag keeps wheel moves made by the code, in initRange or inside notifyDate, from
 * re-entering notifyDate, and any touch on a wheel clears isInit.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.widget.dateview.OnWheelChangedListener;
import cn.valnovia.mamhao.widget.dateview.WheelAdapter;
import cn.valnovia.mamhao.widget.dateview.WheelUtils;
import cn.valnovia.mamhao.widget.dateview.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * Year/month/day picker panel shown at the bottom of a page (ChooseBabyBirthdayView,
 * ChooseMamPreView): a title bar with a "完成" button above three wheels. It starts hidden;
 * show() and dismiss() toggle it and tell the status listener.
 */
public abstract class DateChooseView extends LinearLayout {

	protected WheelView wheelYear, wheelMonth, wheelDay;
	private TextView tvTitle;
	private TextView tvDone;
	protected WheelUtils wheelUtils;

	/** Whether the panel is showing. */
	public boolean isShow;
	/** True until the user turns a wheel after init. */
	private boolean isInit = true;
	/**
	 * Set while the code itself moves the wheels, so their change events are not taken as user
	 * turns.
	 */
	private boolean notifying;

	private ChooseBabyBirthdayView.onStatusListener statusListener;
	private ChooseBabyBirthdayView.OnClickDoneListener doneListener;

	public DateChooseView(Context context) {
		super(context);
		build(context);
	}

	public DateChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		build(context);
	}

	private int dp(int value) {
		// For example, dp(44) on a display of density 3 gives 132 px; the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void build(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// A clickable panel consumes touches on its empty parts, so they do not reach the views
		// behind it.
		setClickable(true);

		RelativeLayout bar = new RelativeLayout(context);
		bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
		tvTitle = new TextView(context);
		tvTitle.setTextColor(Color.parseColor("#666666"));
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvTitle.setGravity(Gravity.CENTER_VERTICAL);
		tvTitle.setText(getDefaultTitle());
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(tvTitle, titleParams);
		tvDone = new TextView(context);
		tvDone.setText("完成");
		tvDone.setTextColor(Color.parseColor("#FF5A8C"));
		tvDone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tvDone.setGravity(Gravity.CENTER);
		tvDone.setPadding(dp(15), 0, dp(15), 0);
		RelativeLayout.LayoutParams doneParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		doneParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(tvDone, doneParams);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(HORIZONTAL);
		wheelYear = new WheelView(context);
		wheelMonth = new WheelView(context);
		wheelDay = new WheelView(context);
		wheelYear.setId(View.generateViewId());
		wheelMonth.setId(View.generateViewId());
		wheelDay.setId(View.generateViewId());
		// Weights 1.2 : 1 : 1 give the year wheel the widest share; 320 px splits as 120, 100 and
		// 100.
		wheels.addView(wheelYear, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.2f));
		wheels.addView(wheelMonth, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(wheelDay, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		OnWheelChangedListener changed = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// the range fix below moves other wheels: those moves are not user changes
				if (notifying || wheelUtils == null) {
					return;
				}
				notifying = true;
				try {
					notifyDate(wheel);
				} finally {
					notifying = false;
				}
			}
		};
		WheelView.OnTuchEvents touched = new WheelView.OnTuchEvents() {
			@Override
			public void onTuchEvent(MotionEvent event) {
				// Any touch on a wheel counts as a user change, even one that leaves the wheel
				// where it was.
				isInit = false;
			}
		};
		for (WheelView w : new WheelView[] { wheelYear, wheelMonth, wheelDay }) {
			w.addChangingListener(changed);
			w.setOnTuchEvents(touched);
		}

		tvDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (doneListener != null) {
					// With a done listener set, the panel stays shown unless that listener calls
					// dismiss on the view it is given.
					doneListener.onClickdoActionListener(v, getBobyBirth(), DateChooseView.this);
				} else {
					dismiss();
				}
			}
		});

		// The panel starts hidden; show() is what makes it visible.
		setVisibility(GONE);
		isShow = false;
	}

	/** Title shown until setTextTitle changes it. */
	protected abstract String getDefaultTitle();

	/** Re-fits the other wheels' ranges after the user turned wheel. */
	protected abstract void notifyDate(WheelView wheel);

	/**
	 * Sets the range start..end and puts the wheels on year/month/day (month 0-based as in
	 * Calendar); a date outside the range is moved to its nearest end.
	 */
	protected void initRange(Calendar start, Calendar end, int year, int month, int day) {
		// The date is built at 00:00 on day 1, and the day is clamped to the month's length before
		// it is set. Month 1 (February) with day 31 in a non-leap year becomes the 28th instead of
		// rolling into March.
		Calendar current = Calendar.getInstance();
		current.clear();
		current.set(year, month, 1);
		current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
		// Calendar compares instants, so start and end must also be at 00:00, as the subclasses
		// pass them through dayStart. Otherwise a date on the start day would count as before it.
		if (current.before(start)) {
			current = (Calendar) start.clone();
		} else if (current.after(end)) {
			current = (Calendar) end.clone();
		}
		wheelUtils = new WheelUtils(start, end.getTime());
		// initYearView moves the wheels; with notifying set, those moves never reach notifyDate.
		notifying = true;
		try {
			wheelUtils.initYearView(wheelYear, wheelMonth, wheelDay, current.get(Calendar.YEAR),
					current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
		} finally {
			notifying = false;
		}
		// Reset after the setup moves so that isInit again reports untouched wheels.
		isInit = true;
	}

	/** Start of a day (00:00). */
	protected static Calendar dayStart(Calendar c) {
		Calendar d = Calendar.getInstance();
		// clear() drops the hour, minute, second and millisecond, so the result is 00:00 of c's
		// day in the default time zone.
		d.clear();
		d.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return d;
	}

	protected static Calendar dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return dayStart(c);
	}

	/** The chosen date as yyyy-MM-dd, or "" before init. */
	public String getBobyBirth() {
		// Each part is the adapter text at the wheel's current item, or null while the wheel has
		// no adapter.
		String y = itemOf(wheelYear), m = itemOf(wheelMonth), d = itemOf(wheelDay);
		if (TextUtils.isEmpty(y) || TextUtils.isEmpty(m) || TextUtils.isEmpty(d)) {
			return "";
		}
		// Month and day are zero-padded to two characters, so items "3" and "7" become "03" and
		// "07".
		return y + "-" + pad(m) + "-" + pad(d);
	}

	private static String itemOf(WheelView wheel) {
		WheelAdapter adapter = wheel.getAdapter();
		return adapter == null ? null : adapter.getItem(wheel.getCurrentItem());
	}

	private static String pad(String s) {
		return s.length() < 2 ? "0" + s : s;
	}

	/** Whether the wheels are still where init put them (the user has not turned them). */
	public boolean isInit() {
		return isInit;
	}

	/** Shows or hides the title text. */
	public void initTitle(boolean showTitle) {
		tvTitle.setVisibility(showTitle ? VISIBLE : INVISIBLE);
	}

	/** Shows text as the title, at sizeSp. */
	public void setTextTitle(String text, int sizeSp) {
		tvTitle.setText(text);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		tvTitle.setVisibility(VISIBLE);
	}

	public void show() {
		setVisibility(VISIBLE);
		isShow = true;
		if (statusListener != null) {
			statusListener.onShow();
		}
	}

	public void dismiss() {
		setVisibility(GONE);
		isShow = false;
		if (statusListener != null) {
			statusListener.onDismiss();
		}
	}

	public boolean isShow() {
		return isShow;
	}

	public void setOnStatusListener(ChooseBabyBirthdayView.onStatusListener listener) {
		this.statusListener = listener;
	}

	public void setOnClickDoneListener(ChooseBabyBirthdayView.OnClickDoneListener listener) {
		this.doneListener = listener;
	}
}
