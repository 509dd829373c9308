/*
 * Month and day picker. The month wheel runs from the minimum bound's month to the maximum bound's
 * month, the day wheel starts at 1 to 31, and getFormatDate joins the two into the MM-dd string
 * the base class parses. Moving the month wheel makes isMaxDate resize the day wheel to that
 * month's length and clamp the day.
 */
package cn.valnovia.mamhao.dialog;

import android.content.Context;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.widget.dateview.NumericWheelAdapter;
import cn.valnovia.mamhao.widget.dateview.WheelView;

import java.util.Calendar;

public class DateMMDDDialog extends DateBaseDialog
{

	private WheelView				mWheelViewMonth;
	private WheelView				mWheelViewDay;
	private NumericWheelAdapter		mAdapterMonth;
	private NumericWheelAdapter		mAdapterDay;

	public DateMMDDDialog( Context context, int theme, String minDate, String maxDate, String date, String format )
	{
		super(context, theme, minDate, maxDate, date, format);
	}

	@Override
	protected void initViews()
	{
		setContentView(R.layout.dialog_datemmdd);
		mWheelViewMonth = (WheelView) findViewById(R.id.month);
		mWheelViewDay = (WheelView) findViewById(R.id.date);
		setonClickListener(mWheelViewMonth);
		setonClickListener(mWheelViewDay);
		findViewById(R.id.tv_cancle).setOnClickListener(this);
		findViewById(R.id.tv_done).setOnClickListener(this);
	}

	@Override
	protected void initWheelAdapter()
	{
		// Calendar months are 0-based, hence the +1; for example, bounds in March and June give
		// items 3 to 6.
		mAdapterMonth = new NumericWheelAdapter(mMinCalendar.get(Calendar.MONTH) + 1, mMaxCalendar.get(Calendar.MONTH) + 1);
		mWheelViewMonth.setAdapter(mAdapterMonth);
		mWheelViewMonth.setVluesDescription("月");
		mWheelViewMonth.setLableDescription("月");

		mAdapterDay = new NumericWheelAdapter(1, 31);
		mWheelViewDay.setAdapter(mAdapterDay);
		mWheelViewDay.setVluesDescription("日");
		mWheelViewDay.setLableDescription("日");

	}

	@Override
	protected String getFormatDate()
	{
		String month = DateUtils.getFormatTime(mAdapterMonth.getItemInt(mWheelViewMonth.getCurrentItem()));
		String day = DateUtils.getFormatTime(mAdapterDay.getItemInt(mWheelViewDay.getCurrentItem()));
		return month + "-" + day;
	}

	@Override
	protected boolean isMaxDate( WheelView wheel )
	{
		if (wheel == mWheelViewMonth)
		{
			Calendar cal = Calendar.getInstance();
			// The month length is taken in the current year, since this dialog has no year wheel.
			cal.set(cal.get(Calendar.YEAR), mAdapterMonth.getItemInt(mWheelViewMonth.getCurrentItem()) - 1, 1);
			int last = cal.getActualMaximum(Calendar.DATE);
			int lastCount = mAdapterDay.getItemInt(mWheelViewDay.getCurrentItem());
			mAdapterDay.setData(1, last);
			mWheelViewDay.setAdapter(mAdapterDay);

			// Example: with day 31 selected and the month changed to 4, last is 30, so the day
			// becomes 30 and true tells notifyDate to skip the range check.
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
		mCurrCalendar = time;
		// The index is the offset from the minimum month: with a minimum of March, a May date
		// gives 4 - 2 = 2, the item showing 5.
		mWheelViewMonth.setCurrentItem(time.get(Calendar.MONTH) - mMinCalendar.get(Calendar.MONTH));
		mWheelViewDay.setCurrentItem(time.get(Calendar.DAY_OF_MONTH) - 1);
	}

}
