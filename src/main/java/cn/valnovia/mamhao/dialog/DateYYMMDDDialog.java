/*
 * Year, month and day picker. The year wheel spans the bound years, months run 1 to 12, and days
 * run 1 to 31 until a month change resizes them. getFormatDate joins the wheels into the
 * yyyy-MM-dd string that the base class parses and range-checks. isMaxDate uses the selected year,
 * so February gets 28 or 29 days.
 */
package cn.valnovia.mamhao.dialog;

import android.content.Context;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.widget.dateview.NumericWheelAdapter;
import cn.valnovia.mamhao.widget.dateview.WheelView;

import java.util.Calendar;

public class DateYYMMDDDialog extends DateBaseDialog
{

	private WheelView				mWheelViewYear;
	private WheelView				mWheelViewMonth;
	private WheelView				mWheelViewDay;
	private NumericWheelAdapter		mAdapterYear;
	private NumericWheelAdapter		mAdapterMonth;
	private NumericWheelAdapter		mAdapterDay;

	public DateYYMMDDDialog( Context context, int theme, String minDate, String maxDate, String date, String format )
	{
		super(context, theme, minDate, maxDate, date, format);
	}

	@Override
	protected void initViews()
	{
		setContentView(R.layout.dialog_dateyymmdd);
		mWheelViewYear = (WheelView) findViewById(R.id.year);
		mWheelViewMonth = (WheelView) findViewById(R.id.month);
		mWheelViewDay = (WheelView) findViewById(R.id.day);
		setonClickListener(mWheelViewYear);
		setonClickListener(mWheelViewMonth);
		setonClickListener(mWheelViewDay);
		findViewById(R.id.tv_cancle).setOnClickListener(this);
		findViewById(R.id.tv_done).setOnClickListener(this);
	}

	@Override
	protected void initWheelAdapter()
	{
		// Example: bounds in 2018 and 2025 give eight items, 2018 to 2025.
		mAdapterYear = new NumericWheelAdapter(mMinCalendar.get(Calendar.YEAR), mMaxCalendar.get(Calendar.YEAR));
		mWheelViewYear.setAdapter(mAdapterYear);
		mWheelViewYear.setVluesDescription("年");
		mWheelViewYear.setLableDescription("年");

		mAdapterMonth = new NumericWheelAdapter(1, 12);
		mWheelViewMonth.setAdapter(mAdapterMonth);
		mWheelViewMonth.setVluesDescription("月");
		mWheelViewMonth.setLableDescription("月");

		//默认31天，自动根据月份设置天数
		mAdapterDay = new NumericWheelAdapter(1, 31);
		mWheelViewDay.setAdapter(mAdapterDay);
		mWheelViewDay.setVluesDescription("日");
		mWheelViewDay.setLableDescription("日");

	}

	@Override
	protected String getFormatDate()
	{
		// Joined with hyphens to match the yyyy-MM-dd pattern parsed by the base class.
		String year = DateUtils.getFormatTime(mAdapterYear.getItemInt(mWheelViewYear.getCurrentItem()));
		String month = DateUtils.getFormatTime(mAdapterMonth.getItemInt(mWheelViewMonth.getCurrentItem()));
		String day = DateUtils.getFormatTime(mAdapterDay.getItemInt(mWheelViewDay.getCurrentItem()));
		return year + "-" + month + "-" + day;
	}

	@Override
	protected boolean isMaxDate( WheelView wheel )
	{
		// Only a month change resizes the day wheel; changing the year keeps the current day
		// range.
		if (wheel == mWheelViewMonth)
		{
			Calendar cal = Calendar.getInstance();
			cal.set(mAdapterYear.getItemInt(mWheelViewYear.getCurrentItem()), mAdapterMonth.getItemInt(mWheelViewMonth.getCurrentItem()) - 1, 1);
			// For example, year 2024 with month 2 gives 29, and year 2023 gives 28.
			int last = cal.getActualMaximum(Calendar.DATE);
			int lastCount = mAdapterDay.getItemInt(mWheelViewDay.getCurrentItem());
			mAdapterDay.setData(1, last);
			mWheelViewDay.setAdapter(mAdapterDay);

			// A day of 31 moved to April, which has 30 days, is clamped to 30, and true makes
			// notifyDate skip reading the wheels this time.
			if (lastCount > last)
			{
				mCurrCalendar.set(Calendar.DAY_OF_MONTH, last);
				mWheelViewDay.setCurrentItem(last - 1);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void setDate( Calendar time ) throws Exception
	{
		// The year index counts years since the minimum. The month index equals the 0-based MONTH
		// because the month wheel starts at 1. This method only positions the wheels and leaves
		// mCurrCalendar as it is.
		mWheelViewYear.setCurrentItem(time.get(Calendar.YEAR) - mMinCalendar.get(Calendar.YEAR));
		mWheelViewMonth.setCurrentItem(time.get(Calendar.MONTH));
		mWheelViewDay.setCurrentItem(time.get(Calendar.DAY_OF_MONTH) - 1);
	}

}
