/*
 * A RelativeLayout widget for spending points of one of three types to lower an order's price. A
 * checkbox opens or closes the use of points, an edit field takes the point count, and a text line
 * shows the count and the money it takes off. configParams must run first, or setUnabled for
 * read-only display: it binds the edit field and listeners and picks the money unit per point.
 * Typed text flows through onTextChanged, which clamps it to limitUsedNum (and to multiples of 300
 * for type 2), then setDiscountFunc stores discountUsedNum and discountMoney and calls
 * onNumChange. The isUnabled flag makes click, status and text handling do nothing.
 */
package cn.valnovia.mamhao.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.utils.ArithmeticUtil;

public class DisCountView extends RelativeLayout implements View.OnClickListener, TextWatcher, MyCheckBox.OnStatusChangeListener {
	/**
	 * Set by setUnabled and setLocked, cleared by configParams; while true, onClick, change and
	 * onTextChanged ignore input.
	 */
	private boolean isUnabled;
	/**
	 * Largest count the field accepts; every setter clamps it to zero or more.
	 */
	private int limitUsedNum;
	/**
	 * discountUsedNum and discountMoney are what the getters report; setDiscountFunc zeroes both
	 * whenever it is called with the closed state.
	 */
	private int discountUsedNum;
	private int discountType;
	private double discountUnit;
	private double discountMoney;
	public static final int DISCOUNT_TYPE_MADOU = 0;
	public static final int DISCOUNT_TYPE_GB = 1;
	public static final int DISCOUNT_TYPE_MC = 2;

	private MyCheckBox checkbox_discount;
	private TextView tv_discount_function;

	/**
	 * Types 0 and 1 earn 0.01 per point; type 2 earns 100 only per full 300 points, not per point.
	 */
	public static final double DISCOUNT_UNIT_GB = 0.01;
	public static final double DISCOUNT_UNIT_MC = 100;
	public static double DISCOUNT_UNIT_MADOU = 0.01;
	private OnDisCountChangeListener onChangeListner;
	private MyEditText et_discount_num;
	private Context context;
	/**
	 * Once cleared it is never set again, so the type 2 minimum hint shows at most once per view.
	 */
	private boolean toastFlag = true;
	private Activity activity;

	public DisCountView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.init(context);
	}

	public DisCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public DisCountView(Context context) {
		super(context);
		this.init(context);
	}

	/**
	 * The edit field is not bound here but lazily in configParams, setStateChange or
	 * updateLimitNumber, so setLocked before those leaves the field untouched.
	 */
	private void init(Context context) {
		this.context = context;
		View.inflate(context, R.layout.discount_view, this);
		tv_discount_function = (TextView) this.findViewById(R.id.tv_discount_function);
		checkbox_discount = (MyCheckBox) this.findViewById(R.id.checkbox_discount);
	}

	/**
	 * 设置不能使用的状态
	 * 
	 * @param type
	 * @param usedNum
	 * @param isOpen
	 */
	public void setUnabled(int type, int usedNum, boolean isOpen) {
		// Read-only mode with a fixed count; the edit field is never bound on this path.
		isUnabled = true;
		checkbox_discount.setUnabled(true);
		checkbox_discount.setIsChecked(isOpen);
		((TextView) this.findViewById(R.id.tv_discount_lable)).setText(R.string.use);
		this.discountUsedNum = usedNum;
		this.discountType = type;
		switch (discountType) {
		case DISCOUNT_TYPE_MADOU:
			this.discountUnit = DISCOUNT_UNIT_MADOU;
			break;
		case DISCOUNT_TYPE_GB:
			this.discountUnit = DISCOUNT_UNIT_GB;
			break;
		case DISCOUNT_TYPE_MC:
			this.discountUnit = DISCOUNT_UNIT_MC;
			break;
		}
		// Type 0 or 1, 1234 points: 1234 × 0.01 = 12.34, cut down to 2 decimals. Type 2, 950
		// points: 950 / 300 = 3, so 300.
		if (type != 2) {
			discountMoney = ArithmeticUtil.mul(String.valueOf(usedNum), String.valueOf(discountUnit)).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
		} else {
			discountUnit = DISCOUNT_UNIT_MC;
			discountMoney = ((int) (usedNum / 300)) * DISCOUNT_UNIT_MC;
		}
		// setDiscountFunc(false, ...) zeroes the stored count and money, so they are saved here
		// and restored after it; onNumChange runs while they are still zero.
		double money = discountMoney;
		setDiscountFunc(false, usedNum, discountMoney);
		this.discountUsedNum = usedNum;
		this.discountMoney = money;
	}

	/**
	 * 设置锁定状态
	 */
	public void setLocked() {
		isUnabled = true;
		checkbox_discount.setUnabled(true);
		if (et_discount_num != null) {
			et_discount_num.setFocusable(false);
			et_discount_num.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, context.getString(R.string.order_locked), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	public void initActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 设置参数
	 * 
	 * @param discountType
	 * @param isOpen
	 * @param limitNum
	 * @param listner
	 */
	public void configParams(int discountType, boolean isOpen, int limitNum, OnDisCountChangeListener listner) {
		// cursorManager gets the activity from initActivity, or null if that hasn't been called
		// yet.
		isUnabled = false;
		checkbox_discount.setUnabled(false);
		if (et_discount_num == null) {
			et_discount_num = (MyEditText) this.findViewById(R.id.et_discount_num);
			et_discount_num.addTextChangedListener(this);
			et_discount_num.cursorManager(activity);
		}
		checkbox_discount.setOnClickListener(this);
		checkbox_discount.setOnStatusChangeListener(this);
		this.discountType = discountType;
		switch (discountType) {
		case DISCOUNT_TYPE_MADOU:
			this.discountUnit = DISCOUNT_UNIT_MADOU;
			break;
		case DISCOUNT_TYPE_GB:
			this.discountUnit = DISCOUNT_UNIT_GB;
			break;
		case DISCOUNT_TYPE_MC:
			this.discountUnit = DISCOUNT_UNIT_MC;
			break;
		}
		this.onChangeListner = listner;
		// isMine is true, so opening fills the field with the whole limit.
		setStateChange(isOpen, limitNum);
	}

	public void setStateChange(boolean isOpen, int limitNum) {
		setStateChange(isOpen, limitNum, true);
	}

	/**
	 * 更新可使用的上限数量
	 * 
	 * @param limitNum
	 */
	public void updateLimitNumber(int limitNum) {
		// A limit of zero or less unchecks the box and blocks clicks on it.
		if (limitNum > 0) {
			checkbox_discount.setClickable(true);
		} else {
			checkbox_discount.setIsChecked(false);
			checkbox_discount.setClickable(false);
		}
		if (et_discount_num == null) {
			et_discount_num = (MyEditText) this.findViewById(R.id.et_discount_num);
			et_discount_num.cursorManager(activity);
			et_discount_num.addTextChangedListener(this);
		}
		if (limitNum < 0) {
			limitNum = 0;
		}

		limitUsedNum = limitNum;
		// Only the display changes: no stored value is updated and no listener is called. Checked
		// keeps the current money; unchecked shows what the full limit could give.
		double discountMoneys = discountMoney;
		if (checkbox_discount.isChecked()) {
			((TextView) this.findViewById(R.id.tv_discount_lable)).setText(R.string.use);
			et_discount_num.setVisibility(View.VISIBLE);
		} else {
			((TextView) this.findViewById(R.id.tv_discount_lable)).setText(R.string.useable);
			et_discount_num.setVisibility(View.GONE);
			if (discountType == 2) {
				discountMoneys = ((int) (limitNum / 300)) * discountUnit;
			} else {
				discountMoneys = ArithmeticUtil.mul(String.valueOf(limitNum), String.valueOf(discountUnit)).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();

			}
		}
		setDiscountFuncs(checkbox_discount.isChecked(), limitNum, discountMoneys);
	}

	/**
	 * Opening with isMine writes the limit into the field, which re-enters onTextChanged to store
	 * and report it; isMine false keeps the user's text. Closing shows the available money but
	 * stores zero through setDiscountFunc.
	 */
	public void setStateChange(boolean isOpen, int limitNum, boolean isMine) {
		checkbox_discount.setIsChecked(isOpen);
		System.out.println((limitNum + "limitNumlimitNumlimitNumlimitNumlimitNumlimitNumlimitNumlimitNumlimitNum"));
		System.out.println((limitNum + "limitNumlimitNumlimitNumlimitNumlimitNumlimitNumlimitNumlimitNumlimitNum"));
		System.out.println((limitNum + "limitNumlimitNumlimitNumlimitNumlimitNumlimitNumlimitNumlimitNumlimitNum"));
		System.out.println((limitNum + "limitNumlimitNumlimitNumlimitNumlimitNumlimitNumlimitNumlimitNumlimitNum"));
		System.out.println((limitNum + "limitNumlimitNumlimitNumlimitNumlimitNumlimitNumlimitNumlimitNumlimitNum"));

		if (et_discount_num == null) {
			et_discount_num = (MyEditText) this.findViewById(R.id.et_discount_num);
			et_discount_num.addTextChangedListener(this);
			et_discount_num.cursorManager(activity);
		}
		if (limitNum < 0) {
			limitNum = 0;
		}

		limitUsedNum = limitNum;
		if (isOpen) {
			((TextView) this.findViewById(R.id.tv_discount_lable)).setText(R.string.use);
			et_discount_num.setVisibility(View.VISIBLE);
			if (isMine) {
				et_discount_num.setText(String.valueOf(limitNum));
			}
			et_discount_num.requestFocus();
		} else {
			((TextView) this.findViewById(R.id.tv_discount_lable)).setText(R.string.useable);
			et_discount_num.setVisibility(View.GONE);
			if (discountType == 2) {
				discountMoney = ((int) (limitNum / 300)) * discountUnit;
			} else {
				discountMoney = ArithmeticUtil.mul(String.valueOf(limitNum), String.valueOf(discountUnit)).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();

			}
			setDiscountFunc(false, limitNum, discountMoney);
		}
	}

	/**
	 * Stores the clamped bound only; the current text is not rechecked until the next edit.
	 */
	public void setLimitNum(int limitNum) {
		this.limitUsedNum = limitNum;
		if (limitUsedNum < 0) {
			limitUsedNum = 0;
		}
	}

	public boolean isOpen() {
		return checkbox_discount.isChecked();
	}

	public void closeCheckBox(int limitNum) {
		checkbox_discount.setIsChecked(false);
		setStateChange(false, limitNum);
	}

	/**
	 * 
	 * @param isOpen
	 *            是否使用
	 * @param usedNum
	 *            使用的消费点数
	 * @param discountMoney
	 *            折扣的金额
	 */
	public void setDiscountFunc(boolean isOpen, int usedNum, double discountMoney) {

		// The text shows the passed values even when closed, while the stored ones become zero, so
		// the getters report no discount.
		setDiscountFuncs(isOpen, usedNum, discountMoney);
		if (!isOpen) {
			discountUsedNum = 0;
			this.discountMoney = 0;
		} else {
			this.discountMoney = discountMoney;
			discountUsedNum = usedNum;
		}
		if (onChangeListner != null) {
			onChangeListner.onNumChange();

		}
	}

	private void setDiscountFuncs(boolean isOpen, int usedNum, double discountMoney) {
		StringBuilder discountStr = new StringBuilder();
		// Closed reads count + label + ¥money; open leaves out the count because the field shows
		// it.
		if (!isOpen) {
			discountStr.append(usedNum);
		}
		switch (discountType) {
		case DISCOUNT_TYPE_MADOU:
			discountStr.append(this.getResources().getString(R.string.madou_reduce_money));
			break;
		case DISCOUNT_TYPE_GB:
			discountStr.append(this.getResources().getString(R.string.gb_integral_reduce_money));
			break;
		case DISCOUNT_TYPE_MC:
			discountStr.append(this.getResources().getString(R.string.mc_integral_reduce_money));
			break;
		}
		int redStart = discountStr.length();
		// Money is appended in double form, so 12.3 shows as "12.3"; the color span covers the ¥
		// sign to the end.
		discountStr.append("\u00A5").append(discountMoney);
		SpannableStringBuilder builder1 = new SpannableStringBuilder(discountStr);
		builder1.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.C21)), redStart, discountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_discount_function.setText(builder1);
	}

	/**
	 * 获取折扣消费点数
	 * 
	 * @return
	 */
	public int getDiscountUsedNum() {
		return discountUsedNum;
	}

	public double getDiscountMoney() {
		return discountMoney;
	}

	@Override
	public void onClick(View v) {
		// Only toggles the box and tells the listener; label and field are updated when the host
		// calls setStateChange.
		if (!isUnabled) {
			if (!((MyCheckBox) v).isChecked()) {
				((MyCheckBox) v).setIsChecked(true);
				if (onChangeListner != null) {
					onChangeListner.onStateChange(true);

				}
			} else {
				((MyCheckBox) v).setIsChecked(false);
				if (onChangeListner != null) {
					onChangeListner.onStateChange(false);

				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!isUnabled) {
			// An emptied field counts as open with zero points and zero money.
			if (TextUtils.isEmpty(s)) {
				setDiscountFunc(true, 0, 0);
				return;
			}

			int num = 0;
			try {
				// Non-digit text or a value past int range throws; the char at start is removed on
				// the assumption that one char was typed. Each setText here re-enters this method.
				num = Integer.valueOf(s.toString());
			} catch (Exception e) {
				et_discount_num.setText(new StringBuilder(s).delete(start, start + 1));
				et_discount_num.setSelection(start);
				return;
			}
			// "-5" parses to -5 and becomes "5".
			if (num < 0) {
				et_discount_num.setText(s.subSequence(1, s.length()));
				et_discount_num.setSelection(0);
			} else {
				// "05" becomes "5"; a lone "0" passes through and costs nothing.
				if (s.length() > 1) {
					int front = Character.digit(s.charAt(0), 10);
					if (front == 0) {
						et_discount_num.setText(s.subSequence(1, s.length()));
						et_discount_num.setSelection(start);
						return;
					}
				}

				String changeText = null;
				if (discountType != 2) {
					// Limit 500, typed "800": the field is rewritten to "500", and that pass
					// stores 5.0.
					if (limitUsedNum < num) {
						changeText = String.valueOf(limitUsedNum);
					} else {
						discountMoney = ArithmeticUtil.mul(s.toString(), String.valueOf(discountUnit)).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
					}
				} else {
					// Fewer than 3 digits means below 100, so under 300: the hint is shown and
					// zero is reported.
					if (s.length() < 3) {
						if (toastFlag) {
							toastFlag = false;
							Toast.makeText(context, this.getResources().getString(R.string.mc_integral_limit), Toast.LENGTH_LONG).show();
						}
						setDiscountFunc(true, 0, 0);
						return;
					} else {
						// "650" becomes "600". With limit 450, "600" becomes "450", then "300",
						// which stores 100.
						if (num % 300 != 0) {
							changeText = String.valueOf(((int) (num / 300) * 300));
						} else if (limitUsedNum < num) {
							changeText = String.valueOf(limitUsedNum);
						} else {
							discountMoney = ((int) (num / 300)) * discountUnit;
						}
					}
				}
				// A corrected value is not reported here: setText re-runs this method, and the
				// settled text reaches setDiscountFunc.
				if (changeText != null) {
					et_discount_num.setText(changeText);

					et_discount_num.setSelection(changeText.length());
				} else {
					setDiscountFunc(true, num, discountMoney);
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void change(boolean isChecked) {
		if (!isUnabled) {
			if (isChecked) {
				if (onChangeListner != null) {
					onChangeListner.onStateChange(true);

				}
			} else {
				if (onChangeListner != null) {
					onChangeListner.onStateChange(false);

				}
			}

		}
	}

	/**
	 * onNumChange follows each stored update; onStateChange follows a user toggle.
	 */
	public interface OnDisCountChangeListener {
		public void onNumChange();

		public void onStateChange(boolean isOpen);
	}
}
