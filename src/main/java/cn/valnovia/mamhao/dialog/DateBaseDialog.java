/*
 * Base for the wheel-based date pickers. It parses the minimum, maximum and initial dates with one
 * format string, lets a subclass build its wheels in initViews and their number adapters in
 * initWheelAdapter, and then places the wheels with setDate. Every wheel shares one set of change,
 * scroll and touch listeners. After the first touch, each change runs notifyDate: the subclass may
 * clamp the day wheel to the month length, the wheels are read back into mCurrCalendar, and they
 * snap to a bound if the value is out of range. Done hands mCurrCalendar to the OnDateCallBack,
 * and createDateDialog picks the subclass by type.
 */
package cn.valnovia.mamhao.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.widget.dateview.OnWheelChangedListener;
import cn.valnovia.mamhao.widget.dateview.OnWheelScrollListener;
import cn.valnovia.mamhao.widget.dateview.WheelView;

import java.util.Calendar;

/**
 * 日历 时间Dialog基类
 */
public abstract class DateBaseDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Pattern used for every parse here; it must match the string each subclass builds in
	 * getFormatDate(), and createDateDialog supplies it from the static getFormatDate(int).
	 */
	private String				format;

	private OnDateCallBack		mCallBack;

	protected Calendar			mMaxCalendar;
	protected Calendar			mMinCalendar;
	/**
	 * Selection handed to the callback on Done; some subclasses assign it in setDate, and
	 * notifyDate re-parses it from the wheels.
	 */
	protected Calendar			mCurrCalendar;
	//初始化判断true：进行setcurrentdate  false：进行监听判断
	private boolean				isInit			= true;
	/**
	 * Set when isMaxDate has just clamped the day; the next notifyDate call that does not clamp
	 * clears it and skips the range check for that one call.
	 */
	private boolean				isFinishingTime	= false;

	/**
	 * context must be an Activity because of the cast below. The bounds are parsed before
	 * checkDate so that a null result is replaced by a DateUtils default before any wheel range is
	 * built from it.
	 */
	public DateBaseDialog( Context context, int theme, String minDate, String maxDate, String date, String format )
	{
		super(context, theme);
		//可以设置Dialog出现动画
		Window window = getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		//全屏时显示Y
		wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.FILL_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Applies the offset and the full-width, wrap-height size to the window.
		this.onWindowAttributesChanged(wl);
		this.format = format;
		mMaxCalendar = DateUtils.getCalendarByString(maxDate, format);
		mMinCalendar = DateUtils.getCalendarByString(minDate, format);
		checkDate();
		mCurrCalendar = DateUtils.getCalendarByString(date, format);
	}

	/**
	 * 重新适配时间
	 * @param minDate
	 * @param maxDate
	 * @param date
	 */
	public void notifyChange( String minDate, String maxDate, String date )
	{

		// This ends in initWheelAdapter, which uses the wheel views, so it should only be called
		// after onCreate has run initViews.
		mMaxCalendar = DateUtils.getCalendarByString(maxDate, format);
		mMinCalendar = DateUtils.getCalendarByString(minDate, format);
		checkDate();
		mCurrCalendar = DateUtils.getCalendarByString(date, format);
		splashViews();
	}

	/**
	 * 检查时间是否完整，空进行赋值
	 */
	private void checkDate()
	{
		// The fallback bounds keep isMeetTime and the adapter ranges from reading a null calendar.
		if (mMinCalendar == null)
		{
			mMinCalendar = DateUtils.geth5MinCalendar();
		}
		if (mMaxCalendar == null)
		{
			mMaxCalendar = DateUtils.geth5MaxCalendar();
		}
	}

	/**
	 * 适配时间
	 */
	private void splashViews()
	{
		// Adapters are built first so that the item indices setDate computes refer to ranges made
		// from the current bounds.
		initWheelAdapter();
		View view = getWindow().getDecorView();
		// setDate runs on a later turn of the UI thread's message queue, after the caller returns,
		// not inline. An exception there is only printed, and the wheels stay where they were.
		view.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					setDate(mCurrCalendar);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		// initViews must come first because it assigns the wheel fields that initWheelAdapter and
		// setDate use.
		initViews();
		splashViews();
	}

	/**
	 * 设置适配器
	 */
	protected abstract void initWheelAdapter();

	/**
	 * 获取format时间
	 */
	protected abstract String getFormatDate();

	protected abstract void initViews();

	/**
	 * 设置日期
	 * @throws Exception 
	 */
	protected abstract void setDate( Calendar time ) throws Exception;

	/**
	 * 按当月天数调整日轮，日期被截断时返回true
	 */
	protected abstract boolean isMaxDate( WheelView wheel );

	/**
	 * Each subclass calls this for every wheel. The touch hook clears isInit, which arms the other
	 * two listeners.
	 */
	protected void setonClickListener( WheelView mWheelView )
	{
		mWheelView.setOnTuchEvents(onTuchEvents);
		mWheelView.addChangingListener(wheelListener);
		mWheelView.addScrollingListener(scrollListener);
	}

	@Override
	public void show()
	{
		super.show();
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}

	public void showToast( String msg )
	{
		Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick( View v )
	{
		switch (v.getId())
		{
		case R.id.tv_cancle:
			dismiss();
			break;
		case R.id.tv_done:
			// mCurrCalendar holds the last value read from the wheels or set by setDate; the
			// wheels are not read again here.
			if (mCallBack != null)
			{
				mCallBack.onCall(mCurrCalendar);
			}
			dismiss();
			break;
		}
	}

	OnWheelChangedListener	wheelListener	= new OnWheelChangedListener()
											{
												@Override
												public void onChanged( WheelView wheel, int oldValue, int newValue )
												{
													// Any change reported before the first touch is
													// ignored, so positioning during setup does not run
													// notifyDate.
													if (!isInit)
													{
														notifyDate(wheel);
													}
												}
											};
	OnWheelScrollListener	scrollListener	= new OnWheelScrollListener()
											{
												@Override
												public void onScrollingStarted( WheelView wheel )
												{
												}

												@Override
												public void onScrollingFinished( WheelView wheel )
												{
													// Both the change callback and the scroll-finished
													// callback run notifyDate, so one drag can run it
													// more than once.
													if (!isInit)
													{
														notifyDate(wheel);
													}
												}
											};

	private void notifyDate( WheelView wheel )
	{
		// isMaxDate resizes the day wheel to the selected month; when it clamps the day, this call
		// skips the read-back and the range check.
		if (isMaxDate(wheel))
		{
			isFinishingTime = true;
		}
		else
		{
			if (!isFinishingTime)
			{
				// Rebuilds the selection from the wheel values, for example year 2023, month 2 and
				// day 15 become one string that is parsed with format.
				mCurrCalendar = DateUtils.getCalendarByString(getFormatDate(), format);
				// 超出范围时回退到最小/最大时间
				switch (isMeetTime(mCurrCalendar))
				{
				case 1:
					try
					{
						setDate(mMinCalendar);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				case 2:
					try
					{
						setDate(mMaxCalendar);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
			else
			{
				isFinishingTime = false;
			}
		}

	}

	WheelView.OnTuchEvents	onTuchEvents	= new WheelView.OnTuchEvents()
											{
												@Override
												public void onTuchEvent( MotionEvent event )
												{
													// Once any wheel is touched, isInit stays false for
													// the life of the dialog; nothing sets it back to
													// true.
													isInit = false;
												}
											};

	/**
	 * 判断日期是否在合法范围
	 * @param time
	 * @return 1早于最小时间，2晚于最大时间，0在范围内
	 */
	public int isMeetTime( Calendar time )
	{
		// Compares absolute millisecond instants; a value equal to either bound counts as in range
		// and returns 0.
		if (time.getTimeInMillis() < mMinCalendar.getTimeInMillis())
		{
			return 1;
		}
		else if (time.getTimeInMillis() > mMaxCalendar.getTimeInMillis())
		{
			return 2;
		}
		return 0;

	}

	public void setOnDateCallBack( OnDateCallBack mCallBack )
	{
		this.mCallBack = mCallBack;
	}

	public interface OnDateCallBack
	{
		public void onCall( Calendar calendar );
	}

	/**
	 * 获取Date弹出层实例  辅助实现DatePicker
	 * @param context  上下文
	 * @param minDate 最小时间
	 * @param maxDate 最大时间
	 * @param date 当前显示的时间
	 * @param type 类型（1年月日，2月日，3月日时分）
	 * @return
	 */
	public static DateBaseDialog createDateDialog( Context context, String minDate, String maxDate, String date, int type )
	{
		// Any type other than 2 or 3 gives the year-month-day dialog. The format comes from
		// getFormatDate(type), so parsing matches that subclass's wheels.
		DateBaseDialog mDialog = null;
		switch (type)
		{
		case 1:
			mDialog = new DateYYMMDDDialog(context, R.style.dialog_re, minDate, maxDate, date, getFormatDate(type));
			break;
		case 2:
			mDialog = new DateMMDDDialog(context, R.style.dialog_re, minDate, maxDate, date, getFormatDate(type));
			break;
		case 3:
			mDialog = new DateMMDDHHmmDialog(context, R.style.dialog_re, minDate, maxDate, date, getFormatDate(type));
			break;
		default:
			mDialog = new DateYYMMDDDialog(context, R.style.dialog_re, minDate, maxDate, date, getFormatDate(type));
			break;
		}
		return mDialog;
	}

	/**
	 * Static overload, separate from the instance getFormatDate(): it maps types 1, 2 and 3 to
	 * their patterns and any other value to yyyy-MM-dd, matching createDateDialog's default.
	 */
	public static String getFormatDate( int type )
	{
		switch (type)
		{
		case 1:
			return "yyyy-MM-dd";
		case 2:
			return "MM-dd";
		case 3:
			return "MM-dd HH:mm";
		}
		return "yyyy-MM-dd";

	}
}
