/*
 * Sets up DateChooseView's wheels for picking a birthday. Both init overloads build a start and an
 * end Calendar and pass them, with the initial date, to initRange. Wheel changes go through
 * notifyDate to the baby-specific update in wheelUtils.
 */
package cn.valnovia.mamhao.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.valnovia.mamhao.widget.dateview.WheelView;

import java.util.Calendar;

/**
 * Picker of a baby's birthday: any day from the range start (14 years back unless init says
 * otherwise) up to today.
 */
public class ChooseBabyBirthdayView extends DateChooseView {

	/** Told when the picker opens and closes. */
	public interface onStatusListener {
		void onShow();

		void onDismiss();
	}

	/** Told of a tap on "完成": v is the button, bobyString the date (yyyy-MM-dd), view the picker. */
	public interface OnClickDoneListener {
		void onClickdoActionListener(View v, String bobyString, View view);
	}

	private static final int DEFAULT_YEARS_BACK = 14;

	public ChooseBabyBirthdayView(Context context) {
		super(context);
	}

	public ChooseBabyBirthdayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getDefaultTitle() {
		return "宝宝生日";
	}

	/** Puts the wheels on year/month/day (month 0-based); the range ends today. */
	public void init(Activity activity, int year, int month, int day) {
		Calendar start = dayStart(Calendar.getInstance());
		// The range starts on the same month and day as today, 14 years earlier.
		start.add(Calendar.YEAR, -DEFAULT_YEARS_BACK);
		init(activity, year, month, day, start.get(Calendar.YEAR), start.get(Calendar.MONTH),
				start.get(Calendar.DAY_OF_MONTH));
	}

	/** As init, with the first day offered being startYear/startMonth/startDay. */
	public void init(Activity activity, int year, int month, int day, int startYear, int startMonth, int startDay) {
		Calendar start = Calendar.getInstance();
		// clear() unsets the time fields, so the start falls at midnight.
		start.clear();
		// The 1st is set first so the day can be clamped. For example, startMonth 1 (February)
		// with startDay 31 in a non-leap year becomes the 28th instead of rolling into March.
		start.set(startYear, startMonth, 1);
		start.set(Calendar.DAY_OF_MONTH, Math.min(startDay, start.getActualMaximum(Calendar.DAY_OF_MONTH)));
		// The range always ends today, whatever the initial date.
		Calendar end = dayStart(Calendar.getInstance());
		initRange(start, end, year, month, day);
	}

	@Override
	protected void notifyDate(WheelView wheel) {
		wheelUtils.notifyDateBaby(wheelYear, wheelMonth, wheelDay, wheel);
	}
}
