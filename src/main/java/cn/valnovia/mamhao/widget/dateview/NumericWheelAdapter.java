/*
 * Maps wheel indexes to whole numbers by adding minValue and turns them into strings, through the
 * format pattern when one is given. It also reports the item count and the widest text length,
 * which WheelView uses to size itself.
 */
package cn.valnovia.mamhao.widget.dateview;

/**
 * Wheel adapter over the whole numbers minValue..maxValue (both included), shown through an
 * optional String.format pattern such as "%02d".
 */
public class NumericWheelAdapter implements WheelAdapter {

	public static final int DEFAULT_MAX_VALUE = 9;
	private static final int DEFAULT_MIN_VALUE = 0;

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter() {
		this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/** Changes the range; the wheel shows it once the adapter is set again. */
	public void setData(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	/** The number at index: index 0 is minValue. */
	public int getItemInt(int index) {
		// Unlike getItem this has no range check: with minValue 1, index 3 gives 4 whatever
		// maxValue is.
		return minValue + index;
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index gives null, which WheelView treats as an empty row.
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Both ends count, so 1..12 gives 12. A max below min gives 0, not a negative count.
		return Math.max(0, maxValue - minValue + 1);
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int maxLen = Integer.toString(max).length();
		// Adds room for a minus sign: for -5..10 the largest magnitude, 10, has 2 digits, so the
		// result is 3.
		if (minValue < 0) {
			maxLen++;
		}
		return maxLen;
	}
}
