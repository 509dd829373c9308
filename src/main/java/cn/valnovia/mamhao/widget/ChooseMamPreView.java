/*
 * Due-date picker: sets the wheel range from today to TERM_DAYS days ahead, both cut to 00:00, and
 * passes each user wheel turn to WheelUtils.notifyDatePre so the other wheels stay inside that
 * range.
 */
package cn.valnovia.mamhao.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import cn.valnovia.mamhao.widget.dateview.WheelUtils;
import cn.valnovia.mamhao.widget.dateview.WheelView;

import java.util.Calendar;

/**
 * Picker of the due date of a pregnancy: any day from today up to 280 days (a full term) ahead.
 * Its listeners are those of ChooseBabyBirthdayView.
 */
public class ChooseMamPreView extends DateChooseView {

	/** Days of a full-term pregnancy. */
	private static final int TERM_DAYS = 280;

	public ChooseMamPreView(Context context) {
		super(context);
	}

	public ChooseMamPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected String getDefaultTitle() {
		return "预产期";
	}

	/** Puts the wheels on year/month/day (month 0-based) within today..today+280 days. */
	public void init(Activity activity, int year, int month, int day) {
		// Cutting today to 00:00 matters because initRange builds the wanted date at 00:00.
		// Against the live time of day, a date of today would count as before start and be moved.
		Calendar start = dayStart(Calendar.getInstance());
		// The end is cut to 00:00 as well, so a chosen date on the last day is not counted as
		// after end.
		Calendar end = dayStart(WheelUtils.getEndDate(TERM_DAYS));
		initRange(start, end, year, month, day);
	}

	@Override
	protected void notifyDate(WheelView wheel) {
		wheelUtils.notifyDatePre(wheelYear, wheelMonth, wheelDay, wheel);
	}
}
