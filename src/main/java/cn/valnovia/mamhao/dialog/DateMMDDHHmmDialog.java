/*
 * Month, day, hour and minute picker; getFormatDate joins the four wheels into the MM-dd HH:mm
 * string that the base class parses and range-checks. The month wheel spans the bound months,
 * hours run 0 to 23 and minutes 0 to 59, so the hour and minute indices equal their values. Unlike
 * the month-day dialog, isMaxDate resizes the day wheel after a change on any wheel, not only the
 * month.
 */
package cn.valnovia.mamhao.dialog;

import android.content.Context;
import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.widget.dateview.NumericWheelAdapter;
import cn.valnovia.mamhao.widget.dateview.WheelView;

import java.util.Calendar;

public class DateMMDDHHmmDialog extends DateBaseDialog implements View.OnClickListener
{

	private WheelView				mWheelViewMonth;
	private WheelView				mWheelViewDay;
	private NumericWheelAdapter		mAdapterMonth;
	private NumericWheelAdapter		mAdapterDay;
	private WheelView				mWheelViewHour;
	private WheelView				mWheelViewMin;
	private NumericWheelAdapter		mAdapterHour;
	private NumericWheelAdapter		mAdapterMin;

	public DateMMDDHHmmDialog( Context context, int theme, String minDate, String maxDate, String date, String format )
	{
		super(context, theme, minDate, maxDate, date, format);
	}

	@Override
	protected void initViews()
	{
		setContentView(R.layout.dialog_dateutils);
		mWheelViewMonth = (WheelView) findViewById(R.id.month);
		mWheelViewDay = (WheelView) findViewById(R.id.date);
		mWheelViewHour = (WheelView) findViewById(R.id.hour);
		mWheelViewMin = (WheelView) findViewById(R.id.minite);
		setonClickListener(mWheelViewMonth);
		setonClickListener(mWheelViewDay);
		setonClickListener(mWheelViewHour);
		setonClickListener(mWheelViewMin);
		findViewById(R.id.tv_cancle).setOnClickListener(this);
		findViewById(R.id.tv_done).setOnClickListener(this);

	}

	@Override
	protected void initWheelAdapter()
	{
		// Calendar months are 0-based, hence the +1; for example, bounds in January and December
		// give items 1 to 12.
		mAdapterMonth = new NumericWheelAdapter(mMinCalendar.get(Calendar.MONTH) + 1, mMaxCalendar.get(Calendar.MONTH) + 1);
		mWheelViewMonth.setAdapter(mAdapterMonth);
		mWheelViewMonth.setVluesDescription("月");
		mWheelViewMonth.setLableDescription("月");

		mAdapterDay = new NumericWheelAdapter(1, 31);
		mWheelViewDay.setAdapter(mAdapterDay);
		mWheelViewDay.setVluesDescription("日");
		mWheelViewDay.setLableDescription("日");

		// Hour and minute ranges start at 0, so setDate can use HOUR_OF_DAY and MINUTE directly as
		// item indices.
		mAdapterHour = new NumericWheelAdapter(0, 23);
		mWheelViewHour.setAdapter(mAdapterHour);
		mWheelViewHour.setVluesDescription("时");
		mWheelViewHour.setLableDescription("时");

		mAdapterMin = new NumericWheelAdapter(0, 59);
		mWheelViewMin.setAdapter(mAdapterMin);
		mWheelViewMin.setVluesDescription("分");
		mWheelViewMin.setLableDescription("分");
	}

	@Override
	protected String getFormatDate()
	{
		String month = DateUtils.getFormatTime(mAdapterMonth.getItemInt(mWheelViewMonth.getCurrentItem()));
		String day = DateUtils.getFormatTime(mAdapterDay.getItemInt(mWheelViewDay.getCurrentItem()));
		String hour = DateUtils.getFormatTime(mAdapterHour.getItemInt(mWheelViewHour.getCurrentItem()));
		String min = DateUtils.getFormatTime(mAdapterMin.getItemInt(mWheelViewMin.getCurrentItem()));
		// The pieces are joined with the same separators as the MM-dd HH:mm pattern so the base
		// class can parse the result.
		return month + "-" + day + " " + hour + ":" + min;
	}

	@Override
	protected boolean isMaxDate( WheelView wheel )
	{
		// Runs for every wheel, so turning the hour or minute wheel also rebuilds the day adapter.
		// The month length is taken in the current year because there is no year wheel.
		Calendar cal = Calendar.getInstance();
		cal.set(cal.get(Calendar.YEAR), mAdapterMonth.getItemInt(mWheelViewMonth.getCurrentItem()) - 1, 1);
		int last = cal.getActualMaximum(Calendar.DATE);
		int lastCount = mAdapterDay.getItemInt(mWheelViewDay.getCurrentItem());
		mAdapterDay.setData(1, last);
		mWheelViewDay.setAdapter(mAdapterDay);

		// Example: day 31 with month 2 in a non-leap current year gives last 28, so the day
		// becomes 28 and true skips the range check.
		if (lastCount > last)
		{
			mCurrCalendar.set(Calendar.DAY_OF_MONTH, last);
			mWheelViewDay.setCurrentItem(last - 1);
			return true;
		}
		return false;
	}

	@Override
	protected void setDate( Calendar time ) throws Exception
	{
		mCurrCalendar = time;
		// The month index is relative to the minimum month and the day index is day - 1; hour and
		// minute are used as they are.
		mWheelViewMonth.setCurrentItem(time.get(Calendar.MONTH) - mMinCalendar.get(Calendar.MONTH));
		mWheelViewDay.setCurrentItem(time.get(Calendar.DAY_OF_MONTH) - 1);
		mWheelViewHour.setCurrentItem(time.get(Calendar.HOUR_OF_DAY));
		mWheelViewMin.setCurrentItem(time.get(Calendar.MINUTE));
	}

}
