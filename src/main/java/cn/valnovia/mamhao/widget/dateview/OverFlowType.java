/*
 * Adjusts the year, month and day wheels of a date picker when a selection leaves the allowed
 * range. Each constant keeps the range from initDate and the wheels and adapters from initWheel;
 * enum constants are shared, so those fields are shared by every caller, and both init calls must
 * come before doCorrection. For NORMAL and the five single-day or single-month types, the handler
 * builds a NumericWheelAdapter bounded by the range and installs it. Wheel month items start at 1
 * while Calendar months start at 0, hence the +1 offsets.
 */
package cn.valnovia.mamhao.widget.dateview;

import java.util.Calendar;

public enum OverFlowType {
		NORMAL, DAYOVER, DAYOFMOREOVER, DAYOFSMALLOVER, MONTHOFSMALLOVER, MONTHOFMOREOVER, DAYMOREANDMONTHMOREOVER, DAYMOREANDMONTHSMALLOVER, DAYSMALLANDMONTHMOREOVER, DAYSMALLANDMONTHSMALLOVER, DAYANDMONTHMOREOVER, DAYANDMONTHSMALLOVER;

		public Calendar startDate;
		public Calendar endDate;
		public DateCorrection dateCorrection;
		/**
		 * The wheel whose change triggered the correction; handlers compare its id with those of
		 * wheelYear and wheelDay to find which wheel moved.
		 */
		public WheelView wheel;
		public WheelView wheelYear;
		public WheelView wheelMonth;
		public WheelView wheelDay;
		public WheelAdapter wheelAdapterYear;
		public WheelAdapter wheelAdapterMonth;
		public WheelAdapter wheelAdapterDay;
		
		public OverFlowType initDate(Calendar startDate,Calendar endDate,DateCorrection dateCorrection){
			this.startDate = startDate;
			this.endDate = endDate;
			this.dateCorrection = dateCorrection;
			return this;
		}
		public OverFlowType initWheel(WheelView wheel,
				WheelView wheelYear, WheelView wheelMonth, WheelView wheelDay,
				WheelAdapter yearAdapter, WheelAdapter monthAdapter,
				WheelAdapter dayAdapter) {
			this.wheel = wheel;
			this.wheelYear = wheelYear;
			this.wheelMonth = wheelMonth;
			this.wheelDay = wheelDay;
			this.wheelAdapterYear = yearAdapter;
			this.wheelAdapterMonth = monthAdapter;
			this.wheelAdapterDay = dayAdapter;
			return this;
		}
		
		/**
		 * Only the handler that matches this constant runs; for example,
		 * DAYOFMOREOVER.doCorrection rebuilds only the day wheel.
		 */
		public void doCorrection(int year, int month, int day) {
			if(isSame(OverFlowType.NORMAL))
				norMal(year, month, day);
			else if(isSame(OverFlowType.DAYOVER))
				dayOver(year, month, day);
			else if(isSame(OverFlowType.DAYOFMOREOVER))
				dayOfMoreOver(year, month, day);
			else if(isSame(OverFlowType.DAYOFSMALLOVER))
				dayOfSmallOver(year, month, day);
			else if(isSame(OverFlowType.MONTHOFSMALLOVER))
				monthOfSmallOver(year, month, day);
			else if(isSame(OverFlowType.MONTHOFMOREOVER))
				monthOfMoreOver(year, month, day);
			else if(isSame(OverFlowType.DAYMOREANDMONTHMOREOVER))
				dayMoreAndMonthOver(year, month, day);
			else if(isSame(OverFlowType.DAYMOREANDMONTHSMALLOVER))
				dayMoreAndMonthSmallOver(year, month, day);
			else if(isSame(OverFlowType.DAYSMALLANDMONTHMOREOVER))
				daySmallAndMonthMoreOver(year, month, day);
			else if(isSame(OverFlowType.DAYSMALLANDMONTHSMALLOVER))
				daySmallAndMonthSmallOver(year, month, day);
			else if(isSame(OverFlowType.DAYANDMONTHMOREOVER))
				dayAndMonthMoreOver(year, month, day);
			else if(isSame(OverFlowType.DAYANDMONTHSMALLOVER))
				dayAndMonthSmallOver(year, month, day);
		}

		/**
		 * An identity comparison is enough, since each enum constant is a single instance.
		 */
		private boolean isSame(OverFlowType overFlowType) {
			return overFlowType==this;
		}

		private void norMal(int year, int month, int day) {
			// When the day wheel itself did not move, the day range is rebuilt for the selected
			// month: start day to month length in the start month, 1 to month length in a middle
			// month, and 1 to the end day in the end month.
			if (dateCorrection
					.getMonthStatus(year, month) == DateCorrection.MonthStatus.STARTMONTH) {
				if (wheel.getId() != wheelDay.getId()) {
					wheelAdapterDay = new NumericWheelAdapter(
						startDate.get(Calendar.DAY_OF_MONTH),
						DateCorrection.getDaysByYearMonth(year, month), "%02d");
					wheelDay.setAdapter(wheelAdapterDay);
				}
			}
			if (dateCorrection
					.getMonthStatus(year, month) == DateCorrection.MonthStatus.MIDDLEMONTH) {
				if (wheel.getId() != wheelDay.getId()) {
					wheelAdapterDay = new NumericWheelAdapter(1,
						DateCorrection.getDaysByYearMonth(year, month), "%02d");
					wheelDay.setAdapter(wheelAdapterDay);
				}
			}
			if (dateCorrection
					.getMonthStatus(year, month) == DateCorrection.MonthStatus.ENDMONTH) {
				if (wheel.getId() != wheelDay.getId()) {
					wheelAdapterDay = new NumericWheelAdapter(1,
						endDate.get(Calendar.DAY_OF_MONTH), "%02d");
					wheelDay.setAdapter(wheelAdapterDay);
				}
			}

			// After a year change in a multi-year range, the month wheel is limited: the start
			// year gives the start month through 12, the end year gives 1 through the end month,
			// and a MOREYEAR year strictly between gives 1 to 12. A Calendar start month of 2
			// gives items 03 to 12.
			if ((dateCorrection != DateCorrection.ONLYYEAR)
					&& wheel.getId() == wheelYear.getId() && year == startDate.get(Calendar.YEAR)) {
				wheelAdapterMonth = new NumericWheelAdapter(
						startDate.get(Calendar.MONTH)+1, 12, "%02d");
				wheelMonth.setAdapter(wheelAdapterMonth);
			}
			if ((dateCorrection != DateCorrection.ONLYYEAR)
					&& wheel.getId() == wheelYear.getId()
					&& year == endDate.get(Calendar.YEAR)) {
				wheelAdapterMonth = new NumericWheelAdapter(1,
						endDate.get(Calendar.MONTH)+1, "%02d");
				wheelMonth.setAdapter(wheelAdapterMonth);
			}
			if ((dateCorrection == DateCorrection.MOREYEAR)
					&& wheel.getId() == wheelYear.getId()
					&& year < endDate.get(Calendar.YEAR)
					&& year > startDate.get(Calendar.YEAR)) {
				wheelAdapterMonth = new NumericWheelAdapter(1, 12, "%02d");
				wheelMonth.setAdapter(wheelAdapterMonth);
			}
		}
		
		private void dayOfMoreOver(int year, int month, int day) {
			wheelAdapterDay = new NumericWheelAdapter(1,
					endDate.get(Calendar.DAY_OF_MONTH), "%02d");
			wheelDay.setAdapter(wheelAdapterDay);
			// The range runs from 1 to the end day, so index end day minus 1 is the last item; end
			// day 15 selects index 14.
			wheelDay.setCurrentItem(endDate.get(Calendar.DAY_OF_MONTH)-1);
		}
		
		private void dayOfSmallOver(int year, int month, int day) {
			// The day range runs from the start day to the month's length, so days before the
			// start never appear on the wheel.
			wheelAdapterDay = new NumericWheelAdapter(
					startDate.get(Calendar.DAY_OF_MONTH),
					DateCorrection.getDaysByYearMonth(year, month), "%02d");
			wheelDay.setAdapter(wheelAdapterDay);
			// The adapter begins at the start day, so index 0 selects the start day.
			wheelDay.setCurrentItem(0);
		}
		
		private void monthOfMoreOver(int year, int month, int day) {
			if(dateCorrection==DateCorrection.ONLYYEAR){
				wheelAdapterMonth = new NumericWheelAdapter(startDate.get(Calendar.MONTH)+1, endDate.get(Calendar.MONTH)+1, "%02d");
				wheelMonth.setAdapter(wheelAdapterMonth);
				// Index end minus start is the last item, the end month; start 2 and end 7 give
				// items 03 to 08, and index 5 shows 08.
				wheelMonth.setCurrentItem(endDate.get(Calendar.MONTH)-startDate.get( Calendar.MONTH));
			}else{
				wheelAdapterMonth = new NumericWheelAdapter(1, endDate.get(Calendar.MONTH)+1, "%02d");
				wheelMonth.setAdapter(wheelAdapterMonth);
				// Items start at 01, so the 0-based Calendar end month is also the index of its
				// own item.
				wheelMonth.setCurrentItem(endDate.get(Calendar.MONTH));
			}
		}
		
		private void monthOfSmallOver(int year, int month, int day) {
			if(dateCorrection==DateCorrection.ONLYYEAR){
				wheelAdapterMonth = new NumericWheelAdapter(startDate.get(Calendar.MONTH)+1, endDate.get(Calendar.MONTH)+1, "%02d");
				wheelMonth.setAdapter(wheelAdapterMonth);
				// Index 0 is the first allowed month: the start month.
				wheelMonth.setCurrentItem(0);
			}else{
				// In the start year of a multi-year range, the months run from the start month to
				// December, and index 0 is again the start month.
				wheelAdapterMonth = new NumericWheelAdapter(startDate.get(Calendar.MONTH)+1, 12,"%02d");
				wheelMonth.setAdapter(wheelAdapterMonth);
				wheelMonth.setCurrentItem(0);
			}
		}
		
		private void dayOver(int year, int month, int day) {
			// For a day past the month's length, the wheel is rebuilt from the start day to the
			// month's length and reset to its first item, the start day.
			wheelAdapterDay = new NumericWheelAdapter(
					startDate.get(Calendar.DAY_OF_MONTH),
					DateCorrection.getDaysByYearMonth(year, month), "%02d");
			wheelDay.setAdapter(wheelAdapterDay);
			wheelDay.setCurrentItem(0);
		}
		
		private void dayAndMonthSmallOver(int year, int month, int day) {
			
		}

		private void dayAndMonthMoreOver(int year, int month, int day) {
			
		}

		private void daySmallAndMonthSmallOver(int year, int month, int day) {

		}

		private void daySmallAndMonthMoreOver(int year, int month, int day) {

		}

		private void dayMoreAndMonthSmallOver(int year, int month, int day) {

		}

		private void dayMoreAndMonthOver(int year, int month, int day) {
		}

	}
