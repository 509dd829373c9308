/*
 * Classifies a selectable date range by how many calendar years it spans, and checks a chosen
 * year, month and day against that range. getDateCorrection picks a constant from the start and
 * end years, initDate stores the range on that constant, and the checks read it, so initDate must
 * run before getCorrection or getMonthStatus. Enum constants are shared, so every caller using the
 * same constant shares the stored range. Months use Calendar numbering, from 0 for January.
 */
package cn.valnovia.mamhao.widget.dateview;

import java.util.Calendar;

public enum DateCorrection {

	
	//选择的开始日期与期末日期在一年内
	ONLYYEAR(1) {
		@Override
		public OverFlowType[] getCorrection(int year, int month, int day) {
			// A single-year range gets only a day check; the month check is left out.
			return new OverFlowType[]{getDayStatus(year, month, day)};
		}
	},
	//选择的开始日期与期末日期在两年内
	TWOYEAR(2) {

		@Override
		public OverFlowType[] getCorrection(int year, int month, int day) {
			// The month result comes first in the array and the day result second.
			return new OverFlowType[]{
					getMonthOverFlowType(year, month),
					getDayStatus(year, month, day)
					};
		}
	},
	//选择的开始日期与期末日期超过两年及两年以上的
	MOREYEAR(3) {
		@Override
		public OverFlowType[] getCorrection(int year, int month, int day) {
			return new OverFlowType[]{
					getMonthOverFlowType(year, month),
					getDayStatus(year, month, day)
					};
		}
	};

	public int value = 0;
	/**
	 * Set by initDate and shared by every user of this constant; null until then.
	 */
	public Calendar startDate;
	public Calendar endDate;

	private DateCorrection(int value) {
		this.value = value;
	}

	public abstract OverFlowType[] getCorrection(int year, int month, int day);

	protected OverFlowType getMonthOverFlowType(int year, int month) {
		return getMonthOverFlowType(this, startDate, endDate,
				year, month);
	}

	protected OverFlowType getDayStatus(int year, int month, int day) {
		return getDayStatus(this, startDate, endDate, year,
				month, day);
	}

	public MonthStatus getMonthStatus(int year, int month) {
		return MonthStatus.getMonthStatus(this, startDate, endDate, year, month);
	}

	public DateCorrection initDate(Calendar startDate, Calendar endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
		return this;
	}

	public static DateCorrection getDefault() {
		return TWOYEAR;
	}

	public static DateCorrection getDateCorrection(Calendar startDate,
			Calendar endDate, int year) {
		// The same year gives ONLYYEAR, consecutive years give TWOYEAR and a gap above one gives
		// MOREYEAR; an end year before the start year falls through to getDefault, which is
		// TWOYEAR.
		return startDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR) ? ONLYYEAR
				: (startDate.get(Calendar.YEAR) == (endDate
						.get(Calendar.YEAR) - 1) ? TWOYEAR
						: ((endDate.get(Calendar.YEAR) - startDate
								.get(Calendar.YEAR)) > 1 ? MOREYEAR
								: getDefault()));
	}

	public static int getDaysByYearMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Month is 0-based, so month 1 is February and yields 28 or 29 depending on the year; the
		// day is set to 1 so a current day such as 31 cannot roll the month over before the
		// maximum is read.
		cal.set(year, month, 1);
		int last = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		return last;
	}
	
	protected OverFlowType getMonthOverFlowType(DateCorrection correct,Calendar startDate,
			Calendar endDate,int year, int month) {
		// Example with a start month of 2: month 1 in the start year gives MONTHOFSMALLOVER, and
		// the end-year test runs only when that test fails; any year that is neither the start
		// year nor the end year gives NORMAL.
		return startDate.get(Calendar.MONTH)>month&&startDate.get(Calendar.YEAR)==year?OverFlowType.MONTHOFSMALLOVER:(endDate.get(Calendar.MONTH)<month&&year==endDate.get(Calendar.YEAR)?OverFlowType.MONTHOFMOREOVER:OverFlowType.NORMAL);
	}

	protected OverFlowType getDayStatus(DateCorrection correct,Calendar startDate,
			Calendar endDate, int year, int month, int day) {
		// The start month is checked before the end month, so when both share a month, a day
		// before the start day returns DAYOFSMALLOVER without reaching the end check.
		if(startDate.get(Calendar.MONTH)==month&&startDate.get(Calendar.YEAR)==year){
			if(day>getDaysByYearMonth(year, month)){
				return OverFlowType.DAYOVER;
			}
			if(day<startDate.get(Calendar.DAY_OF_MONTH)){
				return OverFlowType.DAYOFSMALLOVER;
			}
		}
		if(endDate.get(Calendar.MONTH)==month&&year==endDate.get(Calendar.YEAR)){
			if(day>getDaysByYearMonth(year, month)){
				return OverFlowType.DAYOVER;
			}
			if(day>endDate.get(Calendar.DAY_OF_MONTH)){
				return OverFlowType.DAYOFMOREOVER;
			}
		}
		return OverFlowType.NORMAL;
	}
	
	/**
	 * Indexes 0 to 30 map to minValue plus the index, formatted when a format is given; for
	 * example index 4 with "%02d" and minValue 1 gives "05". Any other index gives null.
	 */
	public static String getItem(int index,String format,int minValue) {
        if (index >= 0 && index < 31) {
           int value = minValue + index;
           return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

	/**
	 * Position of a month within the selectable date range.
	 */
	public enum MonthStatus {

		STARTMONTH, MIDDLEMONTH, ENDMONTH;

		/**
		 * Any month outside the range also yields STARTMONTH.
		 */
		public static MonthStatus getMonthStatus(DateCorrection correct,
				Calendar startDate, Calendar endDate, int year, int month) {
			// Tested in order: the exact start month, the exact end month, a month between the two
			// in a single-year range, a later month in the start year or an earlier month in the
			// end year for multi-year ranges, then any year strictly between the two.
			return startDate.get(Calendar.YEAR) == year
					&& startDate.get(Calendar.MONTH) == month ? STARTMONTH
					: (endDate.get(Calendar.YEAR) == year && month == endDate
							.get(Calendar.MONTH) ? ENDMONTH
							: ((correct == DateCorrection.ONLYYEAR
									&& month > startDate.get(Calendar.MONTH) && month < endDate
										.get(Calendar.MONTH)) ? MIDDLEMONTH
									: ((correct == DateCorrection.MOREYEAR || correct == DateCorrection.TWOYEAR)
											&& startDate.get(Calendar.YEAR) == year
											&& startDate.get(Calendar.MONTH) < month ? MIDDLEMONTH
											: ((correct == DateCorrection.MOREYEAR || correct == DateCorrection.TWOYEAR)
													&& endDate.get(Calendar.YEAR) == year
													&& endDate.get(Calendar.MONTH) > month ? MIDDLEMONTH
													: (startDate.get(Calendar.YEAR) < year
															&& year < endDate.get(Calendar.YEAR) ? MIDDLEMONTH
															: STARTMONTH)))));
		}
	}

}
