/*
 * Keeps the year, month and day wheels of a date picker inside a range running from a start
 * Calendar to an end Date, by rebuilding their NumericWheelAdapter instances whenever a wheel
 * changes. initNowStartYearView or initYearView must run first, because only those two create the
 * year adapter that every notify method reads; before that, the notify methods fail inside their
 * catch blocks and return an empty string. Each notify method reads the selected items and builds
 * the first day of the selected year and month with getDate. It then narrows the month and day
 * adapters according to whether that year or month matches the start or the end, moves the
 * selection back into the new range, and returns the chosen date as text. The three adapters are
 * state shared across calls. notifyDateListener instead hands range correction to DateCorrection
 * and OverFlowType.
 */
package cn.valnovia.mamhao.widget.dateview;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Suppresses the lint warning about SimpleDateFormat without an explicit Locale; every format in
 * this class uses the default locale.
 */
@SuppressLint("SimpleDateFormat")
public class WheelUtils {

    /**
     * These are the adapters last built for each wheel. The notify methods read selected items
     * through them and replace them when a range changes, so they must match the wheels they are
     * read with.
     */
    private NumericWheelAdapter mYearAdapter, mDayAdapter, mMonthAdapter;

    /**
     * Last selectable date; its year, month and day cap the ranges.
     */
    private Date endDate;
    /**
     * First selectable date; its year, month (zero-based, as Calendar.MONTH gives it) and day set
     * the lower bounds.
     */
    private Calendar startDate;
    /**
     * Last year, month and day read by notifyDateListener, with the month 1-based as the month
     * wheel shows it.
     */
    int yearCall = 0, monthCall = 0, dayCall = 0;

    /**
     * Constructor
     *
     * @param endDate1
     * @param startDate1
     */
    public WheelUtils(Calendar startDate1, Date endDate1) {
        // Both arguments are kept as references, so later changes the caller makes to this
        // Calendar or Date also move the range.
        this.startDate = startDate1;
        this.endDate = endDate1;
    }

    /**
     * 输入框选择时间
     *
     * @param year
     * @param month
     * @param day
     * @param wheel
     * @return
     */
    public String notifyDate(WheelView year, WheelView month, WheelView day,
                             final WheelView wheel) {
        try {
            mYearAdapter.getItem(year.getCurrentItem());
            String mMonths = (String) mMonthAdapter.getItem(month
                    .getCurrentItem());
            String mDays = (String) mDayAdapter.getItem(day.getCurrentItem());

            // dates is always the first day of the selected year and month. The month items are
            // 1-based text such as 03 passed straight to getDate, so dates.getMonth() is the
            // zero-based form of the selected month.
            Date dates = getDate(Integer.valueOf((String) mYearAdapter
                    .getItem(year.getCurrentItem())), Integer
                    .valueOf((String) mMonthAdapter.getItem(month
                            .getCurrentItem())), 1);

            // Only the year and month wheels are handled by id; any other wheel leaves the
            // adapters unchanged and just reports the current selection.
            switch (wheel.getId()) {
                case R.id.year:
                    // 如果当前年与初始日期年一致
                    if (isNowYear(dates) && isNowYear(startDate.getTime())) {
                        initNowStartYearView(year, month, day);
                    }
                    else if (isNowYear(dates.getYear())) {
                        initNowEndYearView(year, month, day);
                    }
//					处于初始年和结束年之间
                    else {
                        initNextYearView(year, month, day, dates);
                    }
                    // If the month item read before the rebuild was empty, the month wheel is put
                    // back on its first item.
                    if (TextUtils.isEmpty(mMonths)) {
                        month.setCurrentItem(0, true);
                    }
                    break;
                case R.id.month:
                    int years;
                    int months;
                    int days;
                    // Start date parts, with curMonths zero-based.
                    int curYears = startDate.get(Calendar.YEAR);
                    int curMonths = startDate.get(Calendar.MONTH);
                    int curDays = startDate.get(Calendar.DAY_OF_MONTH);

                    SimpleDateFormat sdf_mon = new SimpleDateFormat("MM");
                    SimpleDateFormat sdfs = new SimpleDateFormat("yyyy");
                    SimpleDateFormat sdfs_day = new SimpleDateFormat("dd");

                    // End date parts come through SimpleDateFormat, so months is 1-based here.
                    // That is why comparisons with dates.getMonth() use months - 1; for example,
                    // an end month of 05 matches getMonth() == 4.
                    years = Integer.valueOf(sdfs.format(endDate));
                    months = Integer.valueOf(sdf_mon.format(endDate));
                    days = Integer.valueOf(sdfs_day.format(endDate));

                    // 选中年与初始年都为当前年
                    if (isNowYear(dates) && isNowYear(startDate.getTime())) {
//					选中初始月
                        if (dates.getMonth() == curMonths) {
                            // The selected month is the start month, so days run from the start
                            // day upward.
                            mDayAdapter = new NumericWheelAdapter(
                                    curDays,
                                    DateUtils.getDaysByYearMonth(curYears,
                                            dates.getMonth()), "%02d");
                            day.setAdapter(mDayAdapter);
                            day.setVluesDescription("\u65e5");
                            day.setLableDescription("\u65e5");
                        } else if (isNowYear(endDate)
                                && dates.getMonth() == months - 1) {
                            mDayAdapter = new NumericWheelAdapter(1,
                                    days, "%02d");
//							设置结束天数范围
                            day.setAdapter(mDayAdapter);
//							设置描述文件
                            day.setVluesDescription("\u65e5");
                            day.setLableDescription("\u65e5");
                        } else {
                            mDayAdapter = new NumericWheelAdapter(1,
                                    DateUtils.getDaysByYearMonth(curYears,
                                            dates.getMonth()), "%02d");
//							设置当前天数范围
                            day.setAdapter(mDayAdapter);
//							设置描述文件
                            day.setVluesDescription("\u65e5");
                            day.setLableDescription("\u65e5");
                        }

                        // If the day number read before the rebuild exceeds the day count
                        // DateUtils gives for the selected month, the wheel moves to index count -
                        // 1. A non-numeric day is ignored by the empty catch.
                        try {
                            int day_tmp = Integer.valueOf(mDays);
                            if (DateUtils.getDaysByYearMonth(years, dates.getMonth()) < day_tmp) {
                                day.setCurrentItem(DateUtils.getDaysByYearMonth(
                                        years, dates.getMonth()) - 1, true);
                            }

                        } catch (Exception e) {

                        }
                    } else if (isNowYear(dates)) {
//						结束年选中并选中最后月，则日期选择最远到结束日
                        if (isNowYear(endDate)
                                && dates.getMonth() == months - 1) {
                            mDayAdapter = new NumericWheelAdapter(1,
                                    days, "%02d");
                            day.setAdapter(mDayAdapter);
                            day.setVluesDescription("\u65e5");
                            day.setLableDescription("\u65e5");
//							判断当前选中日是否在范围内
                            try {
                                int day_tmp = Integer.valueOf(mDays);
                                // In the end month the selection resets to index 0 rather than to
                                // the last day.
                                if (days < day_tmp) {
                                    day.setCurrentItem(0, true);
                                }
                            } catch (Exception e) {
                            }

                        } else {
                            mDayAdapter = new NumericWheelAdapter(1,
                                    DateUtils.getDaysByYearMonth(curYears,
                                            dates.getMonth()), "%02d");
                            day.setAdapter(mDayAdapter);
                            day.setVluesDescription("\u65e5");
                            day.setLableDescription("\u65e5");
                            try {
                                int day_tmp = Integer.valueOf(mDays);
                                if (DateUtils.getDaysByYearMonth(years,
                                        dates.getMonth()) < day_tmp) {
                                    day.setCurrentItem(DateUtils.getDaysByYearMonth(
                                            years, dates.getMonth()) - 1, true);
                                }

                            } catch (Exception e) {
                            }
                        }
                    }

                    else if (isEndYear(dates)) {
                        // The selected year is the end year but not the current year; only its
                        // last month is cut to the end day.
                        if (dates.getMonth() == months - 1) {
                            mDayAdapter = new NumericWheelAdapter(1,
                                    days, "%02d");
                            day.setAdapter(mDayAdapter);
                            day.setVluesDescription("\u65e5");
                            day.setLableDescription("\u65e5");
                            try {
                                int day_tmp = Integer.valueOf(mDays);
                                if (days < day_tmp) {
                                    day.setCurrentItem(0, true);
                                }
                            } catch (Exception e) {

                            }

                        } else {
                            mDayAdapter = new NumericWheelAdapter(1,
                                    DateUtils.getDaysByYearMonth(years,
                                            dates.getMonth()), "%02d");
                            day.setAdapter(mDayAdapter);
                            day.setVluesDescription("\u65e5");
                            day.setLableDescription("\u65e5");
                            try {
                                int day_tmp = Integer.valueOf(mDays);
                                if (DateUtils.getDaysByYearMonth(years,
                                        dates.getMonth()) < day_tmp) {
                                    day.setCurrentItem(DateUtils.getDaysByYearMonth(
                                            years, dates.getMonth()) - 1, true);
                                }

                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // The selected year lies between the bounds, so the day range is the full
                        // month as DateUtils reports it for the end year and selected month.
                        mDayAdapter = new NumericWheelAdapter(1,
                                DateUtils.getDaysByYearMonth(years,
                                        dates.getMonth()), "%02d");
                        day.setAdapter(mDayAdapter);
                        day.setVluesDescription("\u65e5");
                        day.setLableDescription("\u65e5");
                        try {
                            int day_tmp = Integer.valueOf(mDays);
                            if (DateUtils.getDaysByYearMonth(years,
                                    dates.getMonth()) < day_tmp) {
                                day.setCurrentItem(DateUtils.getDaysByYearMonth(
                                        years, dates.getMonth()) - 1, true);
                            }

                        } catch (Exception e) {

                        }
                    }
                    break;

                default:
                    break;
            }
            // Joins the items at the wheels' current positions, read after any adapter change
            // above, with hyphens. Month and day keep the two-digit form of their adapters.
            return mYearAdapter.getItem(year.getCurrentItem()) + "-"
                    + mMonthAdapter.getItem(month.getCurrentItem()) + "-"
                    + mDayAdapter.getItem(day.getCurrentItem());

        } catch (Exception e) {
            // Any failure, such as a missing adapter, a non-numeric item or a null from getDate,
            // is logged and reported as an empty string.
            LogUtil.d("WheelUtils --------> notifyDate  140lines  " + e.getMessage());
            return "";
        }

    }

    /**
     * 更新天时间选择
     */
    public String notifyDateBaby(WheelView year, WheelView month, WheelView day,
                                 final WheelView wheel) {
        try {
            int days;
            // The day number is read before any adapter is rebuilt; if it cannot be parsed, 1 is
            // used instead.
            String mDays = (String) mDayAdapter.getItem(day.getCurrentItem());
            try {
                days = Integer.valueOf(mDays);
            } catch (Exception e) {
                days = 1;
            }
            // dates reflects the month selection before the month wheel is rebuilt below. The
            // returned year and month are therefore the ones read here, even if the month wheel's
            // position changes later.
            Date dates = getDate(Integer.valueOf((String) mYearAdapter
                    .getItem(year.getCurrentItem())), Integer
                    .valueOf((String) mMonthAdapter.getItem(month
                            .getCurrentItem())), 1);

            if (wheel == year) {
                // The month range ends at the end month when the selected year is the end year,
                // and at 12 otherwise. It starts at the start month when the selected year is the
                // start year, and at 1 otherwise. For example, a start month index of 3 in that
                // year gives months1 + 1 = 4 as the first item.
                int months = 12;
                if (dates.getYear() == endDate.getYear()) {
                    months = endDate.getMonth() + 1;
                }

                int months1 = 0;
                if (dates.getYear() == startDate.getTime().getYear()) {
                    months1 = startDate.getTime().getMonth();
                }
                mMonthAdapter = new NumericWheelAdapter(months1 + 1, months, "%02d");
                month.setAdapter(mMonthAdapter);
                month.setVluesDescription("\u6708");
                month.setLableDescription("\u6708");
                try {
                    // When the selected month lies past the end month, the wheel moves to index
                    // endDate.getMonth(), which is the end month's position when the range starts
                    // at 1.
                    if (dates.getYear() == endDate.getYear() && dates.getMonth() > endDate.getMonth()) {
                        month.setCurrentItem(endDate.getMonth());
                    }
                } catch (Exception e) {
                }
            }

            if (wheel == month || wheel == year) {
                int years;

                // days1_s is the lower day bound. It is raised to the start day when the selected
                // month is at or before the start month of the start year. years holds the upper
                // day bound, not a year.
                int days1_s = 1;
                SimpleDateFormat sdfs = new SimpleDateFormat("yyyy");
                // The upper bound is the month's day count from DateUtils. It is cut to the end
                // day when the selected month is at or past the end month in the end year.
                years = DateUtils.getDaysByYearMonth(Integer.valueOf(sdfs
                        .format(dates)), dates.getMonth());
                if (dates.getYear() == endDate.getYear() && endDate.getMonth() <= dates.getMonth()) {
                    years = endDate.getDate();
                }
                if (dates.getYear() == startDate.getTime().getYear() && startDate.get(Calendar.MONTH) >= dates.getMonth()) {
                    days1_s = startDate.get(Calendar.DAY_OF_MONTH);
                }

                mDayAdapter = new NumericWheelAdapter(days1_s, years, "%02d");
                day.setAdapter(mDayAdapter);
                day.setVluesDescription("\u65e5");
                day.setLableDescription("\u65e5");

                // A day past the end day is clamped to it at index endDate.getDate() - 1, and a
                // day past the month length is clamped to the last day. Otherwise the day resets
                // to the lower bound at index 0, so changing the year or month drops an in-range
                // day.
                if (dates.getYear() == endDate.getYear() && endDate.getMonth() == dates.getMonth() && days > endDate.getDate()) {
                    days = endDate.getDate();
                    day.setCurrentItem(endDate.getDate() - 1);
                } else if (DateUtils.getDaysByYearMonth(Integer.valueOf(sdfs.format(dates)), dates.getMonth()) < days) {
                    days = DateUtils.getDaysByYearMonth(Integer.valueOf(sdfs.format(dates)), dates.getMonth());
                    day.setCurrentItem(DateUtils.getDaysByYearMonth(Integer.valueOf(sdfs.format(dates)), dates.getMonth()) - 1);
                } else {
                    days = days1_s;
                    day.setCurrentItem(0);
                }
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            String day_s = "";
            // Zero-pads the day to two digits, so 7 becomes 07 and 12 stays 12.
            if (days > 9) {
                day_s = days + "";
            } else {
                day_s = "0" + days;
            }
            return sdf.format(dates) + "-" + day_s;

        } catch (Exception e) {
            LogUtil.d("WheelUtils --------> notifyDate  140lines  " + e.getMessage());
            return "";
        }

    }

    public String notifyDatePre(WheelView year, WheelView month,
                                WheelView day, final WheelView wheel) {
        try {
            String mMonths = (String) mMonthAdapter.getItem(month
                    .getCurrentItem());
            String mDays = (String) mDayAdapter.getItem(day.getCurrentItem());
            // Unlike notifyDateBaby, a non-numeric day item is not given a default here; it sends
            // control to the outer catch.
            int days = Integer.valueOf(mDays);
            Date dates = getDate(Integer.valueOf((String) mYearAdapter
                    .getItem(year.getCurrentItem())), Integer
                    .valueOf((String) mMonthAdapter.getItem(month
                            .getCurrentItem())), 1);

            if (wheel == year) {
                int months = 12;
                if (dates.getYear() == endDate.getYear()) {
                    months = endDate.getMonth() + 1;
                }

                int months1 = 0;
                if (dates.getYear() == startDate.getTime().getYear()) {
                    months1 = startDate.get(Calendar.MONTH);
                }
                // The month range is built the same way as in notifyDateBaby, with the start month
                // taken from Calendar.MONTH.
                mMonthAdapter = new NumericWheelAdapter(months1 + 1, months, "%02d");
                month.setAdapter(mMonthAdapter);
                month.setVluesDescription("\u6708");
                month.setLableDescription("\u6708");
                try {
                    if (dates.getYear() == endDate.getYear() && dates.getMonth() > endDate.getMonth()) {
                        month.setCurrentItem(endDate.getMonth());
                    }
                } catch (Exception e) {
                }
                try {
                    // If the month read before the rebuild was above 5 and the selected year is
                    // the start year, the wheel moves to index 11 - start month. That is the last
                    // item of a range running from the start month to 12: a start month index of 3
                    // gives items 4 to 12, and index 8.
                    if (Integer.valueOf(mMonths) > 5 && dates.getYear() == startDate.getTime().getYear()) {
                        month.setCurrentItem(11 - startDate.get(Calendar.MONTH));
                    }
                } catch (Exception e) {
                }


            }

            if (wheel == month || wheel == year) {
                int years;

                // Bounds apply only on exact month matches: the end day caps the range in the end
                // month of the end year, and the start day starts it in the start month of the
                // start year.
                int days1_s = 1;
                SimpleDateFormat sdfs = new SimpleDateFormat("yyyy");
                years = DateUtils.getDaysByYearMonth(Integer.valueOf(sdfs
                        .format(dates)), dates.getMonth());
                if (dates.getYear() == endDate.getYear() && endDate.getMonth() == dates.getMonth()) {
                    years = endDate.getDate();
                }
                if (dates.getYear() == startDate.getTime().getYear() && startDate.get(Calendar.MONTH) == dates.getMonth()) {
                    days1_s = startDate.get(Calendar.DAY_OF_MONTH);
                }

                mDayAdapter = new NumericWheelAdapter(days1_s, years, "%02d");
                day.setAdapter(mDayAdapter);
                day.setVluesDescription("\u65e5");
                day.setLableDescription("\u65e5");

                // Days beyond the end day in the end month are clamped to the end day. In the
                // start month, a day before the start day becomes the start day at index 0. Any
                // other day there maps to index days - start day; for example, start day 10 and
                // day 15 give index 5.
                if (dates.getYear() == endDate.getYear() && endDate.getMonth() == dates.getMonth() && days > endDate.getDate()) {
                    days = endDate.getDate();
                    day.setCurrentItem(endDate.getDate() - 1);
//                    当月与初始月一致时，当前选中日期小于初始日时
                } else if (dates.getYear() == startDate.getTime().getYear() && startDate.get(Calendar.MONTH) == dates.getMonth() && days < startDate.get(Calendar.DAY_OF_MONTH)) {
                    days = startDate.get(Calendar.DAY_OF_MONTH);
                    day.setCurrentItem(0);
                } else if (dates.getYear() == startDate.getTime().getYear() && startDate.get(Calendar.MONTH) == dates.getMonth()) {
                    day.setCurrentItem(days - startDate.get(Calendar.DAY_OF_MONTH));
                } else if (DateUtils.getDaysByYearMonth(Integer.valueOf(sdfs.format(dates)), dates.getMonth()) < days) {
                    days = DateUtils.getDaysByYearMonth(Integer.valueOf(sdfs.format(dates)), dates.getMonth());
                    day.setCurrentItem(DateUtils.getDaysByYearMonth(Integer.valueOf(sdfs.format(dates)), dates.getMonth()) - 1);
                }
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

            // The day is appended without padding, so day 5 ends the string in -5.
            return sdf.format(dates) + "-" + days;

        } catch (Exception e) {
            LogUtil.d("WheelUtils --------> notifyDate  140lines  " + e.getMessage());
            return "";
        }

    }


    /**
     * 当前年为初始年和结束年之间时选择的年日期
     *
     * @param year
     * @param month
     * @param date
     * @param dates
     */
    private void initNextYearView(WheelView year, WheelView month, WheelView date, Date dates) {


        // The month range runs from 1 to the end month when dates falls in the end year, and from
        // 1 to 12 otherwise.
        SimpleDateFormat sdfs = new SimpleDateFormat("yyyy");
        int years = Integer.valueOf(sdfs.format(endDate));//结束年
        SimpleDateFormat sdfs_mon = new SimpleDateFormat("MM");

        int months = Integer.valueOf(sdfs_mon.format(endDate));

        int year_now = Integer.valueOf(sdfs.format(dates));
        if (year_now == years) {
            mMonthAdapter = new NumericWheelAdapter(1, months, "%02d");
            month.setAdapter(mMonthAdapter);
            month.setVluesDescription("\u6708");
            month.setLableDescription("\u6708");

        } else {
            mMonthAdapter = new NumericWheelAdapter(1, 12, "%02d");
            month.setAdapter(mMonthAdapter);
            month.setVluesDescription("\u6708");
            month.setLableDescription("\u6708");
        }
//		 设置天
        mDayAdapter = new NumericWheelAdapter(1, 31, "%02d");
        // The day wheel is always reset to 1 through 31, whatever the month.
        date.setAdapter(mDayAdapter);
        date.setVluesDescription("\u65e5");
        date.setLableDescription("\u65e5");
    }

    /**
     * 以初始日期设置年、月、日范围
     *
     * @param year
     * @param month
     * @param date
     */
    public void initNowStartYearView(WheelView year, WheelView month,
                                     WheelView date) {
        // Years run from the start year to the end year, months from the start month
        // (Calendar.MONTH + 1), and days from the start day.
        int curYears = startDate.get(Calendar.YEAR);
        int curMonths = startDate.get(Calendar.MONTH);
        int curDays = startDate.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat sdfs = new SimpleDateFormat("yyyy");
        int years = Integer.valueOf(sdfs.format(endDate));
        mYearAdapter = new NumericWheelAdapter(curYears, years);
        // 设置年范围
        year.setAdapter(mYearAdapter);
        year.setVluesDescription("\u5e74");
        year.setLableDescription("\u5e74");
        int months = 12;
        // The month range ends at the end month only when the end year is the current year;
        // otherwise it runs to 12.
        if (isNowYear(years)) {
            SimpleDateFormat sdfs_mon = new SimpleDateFormat("MM");
            months = Integer.valueOf(sdfs_mon.format(endDate));

        }

        mMonthAdapter = new NumericWheelAdapter(curMonths + 1, months, "%02d");
        // 设置月范围
        month.setAdapter(mMonthAdapter);
        month.setVluesDescription("\u6708");
        month.setLableDescription("\u6708");
        // The upper day bound comes from DateUtils for the start year and the zero-based start
        // month.
        mDayAdapter = new NumericWheelAdapter(curDays, DateUtils.getDaysByYearMonth(
                curYears, curMonths), "%02d");
        // 设置日
        date.setAdapter(mDayAdapter);
        date.setVluesDescription("\u65e5");
        date.setLableDescription("\u65e5");
    }


    public void initYearView(WheelView year, WheelView month,
                             WheelView date, int currenty, int currentm, int currentd) {
        // currenty is a four-digit year, currentm a zero-based month (it is compared with
        // Calendar.MONTH and service_m - 1), and currentd a day of month. curYears, curMonths and
        // curDays become the lower bounds of the three adapters.
        int curYears = startDate.get(Calendar.YEAR);
        int curMonths = startDate.get(Calendar.MONTH);
        int curDays = startDate.get(Calendar.DAY_OF_MONTH);
        int d, m;
        SimpleDateFormat sdfs = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdservice_m = new SimpleDateFormat("MM");
        SimpleDateFormat sdservice_d = new SimpleDateFormat("dd");
        int years = Integer.valueOf(sdfs.format(endDate));
        int service_m = Integer.valueOf(sdservice_m.format(endDate));
        int service_d = Integer.valueOf(sdservice_d.format(endDate));
        mYearAdapter = new NumericWheelAdapter(curYears, years);
        // 设置年范围
        year.setAdapter(mYearAdapter);
        year.setVluesDescription("\u5e74");
        year.setLableDescription("\u5e74");
        // days, the upper day bound, starts as DateUtils' count for the given year and month; it
        // is cut to the end day only in the end month.
        int days = DateUtils.getDaysByYearMonth(currenty, currentm);
        int months = 12;
        // When start and end share a year, months end at the end month. Days start at the start
        // day only in the start month; in the end month they run from 1 to the end day.
        if (years == curYears) {
            SimpleDateFormat sdfs_mon = new SimpleDateFormat("MM");
            months = Integer.valueOf(sdfs_mon.format(endDate));
            if (currentm == service_m - 1) {
                curDays = 1;
                days = service_d;
            } else if (currentm != curMonths) {
                curDays = 1;
            }
        } else if (curYears == currenty) {
            if (currentm != curMonths) {
                curDays = 1;
            }
        } else if (years == currenty) {
            SimpleDateFormat sdfs_mon = new SimpleDateFormat("MM");
            months = Integer.valueOf(sdfs_mon.format(endDate));
            curMonths = 0;
            curDays = 1;
            if (currentm == service_m - 1) {
                days = service_d;
            }
        } else {
            // A year strictly between the bounds gets the full range of months 1 to 12, with days
            // from 1.
            months = 12;
            curMonths = 0;
            curDays = 1;
        }
        mMonthAdapter = new NumericWheelAdapter(curMonths + 1, months, "%02d");
        // 设置月范围
        month.setAdapter(mMonthAdapter);
        month.setVluesDescription("\u6708");
        month.setLableDescription("\u6708");

        mDayAdapter = new NumericWheelAdapter(curDays, days, "%02d");
        // 设置日
        date.setAdapter(mDayAdapter);
        date.setVluesDescription("\u65e5");
        date.setLableDescription("\u65e5");

        // Indices are offsets from each adapter's lower bound. For example, currentd 15 with a
        // lower bound of 1 gives index 14, and currenty equal to the start year gives year index
        // 0.
        d = currentd - curDays;
        m = currentm - curMonths;
        currenty = currenty - curYears;
        date.setCurrentItem(d);
        month.setCurrentItem(m);
        year.setCurrentItem(currenty);
    }

    /**
     * 当前年为结束年的时候 月日设置
     *
     * @param year
     * @param month
     * @param date
     */
    public void initNowEndYearView(WheelView year, WheelView month,
                                   WheelView date) {
        // Uses today's date, not endDate: months run from 1 to the current month, and the day
        // wheel offers 1 through 31.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdfs_mon = new SimpleDateFormat("MM");

        int months = Integer.valueOf(sdfs_mon.format(c.getTime()));// 当前月
        SimpleDateFormat sdfs_day = new SimpleDateFormat("dd");

        int days = Integer.valueOf(sdfs_day.format(c.getTime()));
        mMonthAdapter = new NumericWheelAdapter(1, months, "%02d");
        // 设置月范围
        month.setAdapter(mMonthAdapter);
        month.setVluesDescription("\u6708");
        month.setLableDescription("\u6708");
        mDayAdapter = new NumericWheelAdapter(1, 31, "%02d");
        // 设置日
        date.setAdapter(mDayAdapter);
        date.setVluesDescription("\u65e5");
        date.setLableDescription("\u65e5");
    }

    public static Date getEndDate(int TimeRange) {
        // One day in milliseconds is 86,400,000. The current time moves by TimeRange days, forward
        // when positive and back when negative; for example, 7 adds 604,800,000 ms.
        Long rangeTime = 24 * 60 * 60 * 1000L;
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(now.getTimeInMillis() + rangeTime * TimeRange);
        return now.getTime();
    }

    public static Date getDate(int year, int month, int day) {
        Date date = null;
        try {
            // The string has no zero padding, so month 3 and day 1 end in -3-1; the hyphens let
            // the two-letter fields still parse. Default lenient parsing rolls over out-of-range
            // values, so month 13 becomes January of the next year.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String dstr = year + "-" + month + "-" + day;
            date = df.parse(dstr);

        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and null is returned, which callers
            // then dereference.
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Date.getYear() is the year minus 1900 on both sides, so the offsets cancel; the comparison
     * is with the device's current year.
     */
    private boolean isNowYear(Date date) {
        Date date_now = new Date();
        return date_now.getYear() == date.getYear();
    }

    /**
     * Compares a four-digit year, as the yyyy pattern formats it, with the current year.
     */
    public boolean isNowYear(int i) {
        Date date_now = new Date();
        SimpleDateFormat sdfs = new SimpleDateFormat("yyyy");
        return Integer.valueOf(sdfs.format(date_now)) == i;
    }

    public boolean isEndYear(Date dates) {
        // Both sides use Date.getYear(), so both carry the same 1900 offset.
        return this.endDate.getYear() == dates.getYear();
    }

    public boolean isEndYear(int i) {

        SimpleDateFormat sdfs = new SimpleDateFormat("yyyy");
        // Compares a four-digit year with endDate's year.
        return Integer.valueOf(sdfs.format(endDate)) == i;
    }

    /**
     * 更新天
     *
     * @param isNowMonth 用于是不是在当前月来区分天数
     */
    public void initDay(WheelView date, boolean isNowMonth) {
        SimpleDateFormat sdfs_mon = new SimpleDateFormat("MM");
        int months = Integer.valueOf(sdfs_mon.format(endDate));
        // For the current month, the range ends at today's day of month.
        if (isNowMonth) {// 当前月返回当前天
            SimpleDateFormat sdf_day = new SimpleDateFormat("dd");
            Date dates = new Date();
            mDayAdapter = new NumericWheelAdapter(1,
                    Integer.valueOf(sdf_day.format(dates)), "%02d");
        } else if (months == 0) {
            SimpleDateFormat sdf_day = new SimpleDateFormat("dd");
            mDayAdapter = new NumericWheelAdapter(1, Integer.valueOf(sdf_day
                    .format(endDate)), "%02d");
        } else {
            // Otherwise the day wheel offers 1 through 31, whatever the month's length.
            mDayAdapter = new NumericWheelAdapter(1, 31, "%02d");
        }

        date.setAdapter(mDayAdapter);
        date.setVluesDescription("\u65e5");
        date.setLableDescription("\u65e5");
    }

    /**
     * 更新天
     *
     * @param day 起始天
     */
    public void initDay(WheelView date, int day) {
        // The range runs from the given start day to the value DateUtils.getCurrentMonthDay()
        // returns.
        mDayAdapter = new NumericWheelAdapter(day, DateUtils.getCurrentMonthDay(),
                "%02d");
        date.setAdapter(mDayAdapter);
        date.setVluesDescription("\u65e5");
        date.setLableDescription("\u65e5");
    }

    public int getMonthCountAdapter() {
        // Needs a month adapter already built by an init or notify method; before that,
        // mMonthAdapter is null.
        return mMonthAdapter.getItemsCount();
    }

    /**
     * 更新月
     */
    public void initMonth(WheelView month) {
        // Months run from 1 to endDate's month. The stored day adapter is replaced with 1 through
        // endDate's day, but only the month wheel receives a new adapter here.
        SimpleDateFormat sdfs_mon = new SimpleDateFormat("MM");
        int months = Integer.valueOf(sdfs_mon.format(endDate));
        SimpleDateFormat sdf_day = new SimpleDateFormat("dd");
        mMonthAdapter = new NumericWheelAdapter(1, months, "%02d");
        // 由月判断日的范围
        mDayAdapter = new NumericWheelAdapter(1, Integer.valueOf(sdf_day
                .format(endDate)), "%02d");
        // 设置月
        month.setAdapter(mMonthAdapter);
        month.setVluesDescription("\u6708");
        month.setLableDescription("\u6708");
    }

    public String notifyDateListener(WheelView year, WheelView month, WheelView day, final WheelView wheel) {
        String s = "";
        try {
            // First reads the selected values through DateCorrection using each adapter's minimum
            // value. Any non-empty item at each wheel's selected index then overrides them.
            yearCall = Integer.valueOf(DateCorrection.getItem(year
                    .getCurrentItem(), "%02d", mYearAdapter.getMinValue()));
            monthCall = Integer.valueOf(DateCorrection.getItem(month
                    .getCurrentItem(), "%02d", mMonthAdapter.getMinValue()));
            dayCall = Integer.valueOf(DateCorrection.getItem(day
                    .getCurrentItem(), "%02d", mDayAdapter.getMinValue()));

            if (!TextUtils.isEmpty(mYearAdapter
                    .getItem(year.getCurrentItem())))
                yearCall = Integer.valueOf(mYearAdapter
                        .getItem(year.getCurrentItem()));
            if (!TextUtils.isEmpty(mMonthAdapter
                    .getItem(month.getCurrentItem())))
                monthCall = Integer.valueOf(mMonthAdapter
                        .getItem(month.getCurrentItem()));
            if (!TextUtils.isEmpty(mDayAdapter
                    .getItem(day.getCurrentItem())))
                dayCall = Integer.valueOf(mDayAdapter
                        .getItem(day.getCurrentItem()));

            // The end Date is wrapped in a fresh Calendar for DateCorrection, while startDate is
            // passed as the shared instance.
            Calendar caleEnd = Calendar.getInstance();
            caleEnd.setTime(endDate);
            DateCorrection dateCorrection = DateCorrection.getDateCorrection(startDate, caleEnd,
                    yearCall);
            dateCorrection.initDate(startDate, caleEnd);

            // Each OverFlowType that getCorrection reports for the selected year, month and day,
            // in the order returned, is bound to the range and the correction. It is then given
            // the changed wheel, all three wheels and the current adapters, and applies its
            // correction.
            for (OverFlowType overFlow : dateCorrection.getCorrection(yearCall, monthCall, dayCall)) {
                overFlow.initDate(startDate, caleEnd, dateCorrection).initWheel(
                        wheel, year, month, day, mYearAdapter, mMonthAdapter, mDayAdapter).doCorrection(yearCall, monthCall, dayCall);
            }

            // The result uses the values read before correction, without padding, so month 3
            // appears as -3-. Those values also remain in yearCall, monthCall and dayCall.
            return new StringBuilder(String.valueOf(yearCall)).append("-")
                    .append(monthCall).append("-").append(dayCall).toString();
        } catch (Exception e) {
        }
        // Any exception above ends here with the empty string s.
        return s;
    }

    private void doCorrection(OverFlowType overFlow) {

        OverFlowType op = OverFlowType.DAYOFMOREOVER;
    }
}
