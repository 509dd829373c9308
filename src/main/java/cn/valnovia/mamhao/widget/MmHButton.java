/*
 * A Button whose size, text color and background come from an integer code, which is either passed
 * to the constructor or read from layout attributes, and then applied by initButtonSize. Each
 * known code stores a normal style and an unclickable style, and four codes also store a selected
 * style and install a click listener that toggles selection. checkSelected and checkClickable both
 * repaint from the stored styles, so the look follows whichever of setSelected, a click or
 * setClickable ran last. A listener set through setOnButtonSelectChange hears every selection
 * change, whether it comes from a click or from code.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.utils.CommonUtils;

public class MmHButton extends Button {

	/**
	 * Called by the private helper of the same name after each selection change; while it is null,
	 * changes are silent. It is public, so it can be set directly as well as through
	 * setOnButtonSelectChange.
	 */
	public OnButtonSelectChange onButtonSelectChange;

	/**
	 * Filled in by initButtonSize for the chosen code and null until a known code has been
	 * applied.
	 */
	private ButtonStyle norButtonStyle;
	/**
	 * Set only for b5, b6, b7 and b7Green; checkSelected does nothing while this is null, so
	 * buttons with other codes do not change look when selected.
	 */
	private ButtonStyle selectedButtonStyle;
	/**
	 * Shown in place of the normal style whenever isClickable() is false.
	 */
	private ButtonStyle unClickAbleButtonStyle;

	/**
	 * Codes matched by the switch in initButtonSize. Where a gray or hollow variant exists, its
	 * code is the red one plus ten, e.g. b2Solid 2 and b2Hollow 12. An unlisted value falls to the
	 * default branch and applies no size or colors.
	 */
	public class ButtonSize {

		public static final int b0Red = 0; // 红色大按钮
		public static final int b1Solid = 1; // 红色大实心按钮
		public static final int b1Hollow = 11; // 灰色大空心按钮
		public static final int b2Solid = 2; // 红色中按钮
		public static final int b2Hollow = 12; // 灰色中空心按钮
		public static final int b3Red = 3; // 红色小按钮
		public static final int b3Gray = 13;// 灰色小按钮
		public static final int b3White = 16;
		public static final int b4Red = 4;
		public static final int b4Gray = 14;// 灰色小按钮
		public static final int b4C24 = 9; // C24色小按钮
		public static final int b5 = 5;
		public static final int b6 = 6;
		public static final int b7 = 7;
		public static final int b7Green = 8;
		public static final int b8 = 15;// 红色小按钮,C21
		public static final int b0Blue = 10;// 蓝色大按钮
	}

	/**
	 * Selection flag kept by this class and used instead of the View's selected state: isSelected
	 * and setSelected are overridden to read and write it, and super.setSelected is not called, so
	 * drawable state selectors do not see it.
	 */
	private boolean isSelected = false;

	/**
	 * Built from code, with no attributes, so initButtonSize applies the full sizes for
	 * buttonSize.
	 */
	public MmHButton(Context context, int buttonSize) {
		super(context);
		MmHBuStyle(null, 0, buttonSize);
	}

	/**
	 * On the layout path the size code comes from the attributes; the 0 passed here is not used.
	 */
	public MmHButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		MmHBuStyle(attrs, defStyle, 0);
	}

	public MmHButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		MmHBuStyle(attrs, 0, 0);
	}

	/**
	 * There are two paths. Without attributes, the given code is applied with its sizes. With
	 * attributes, both the code and whether the layout sets the dimensions are read from the
	 * MmhButton styleable, and buttonSize is ignored.
	 */
	void MmHBuStyle(AttributeSet attrs, int defStyleAttr, int buttonSize) {

		if (attrs == null) {
			initButtonSize(buttonSize, false);
		} else {
			// Index 0 holds the size code and defaults to 0, which is b0Red, when the layout omits
			// it. defStyleAttr is passed as the default style attribute. The array is recycled
			// only after both reads below.
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MmhButton, defStyleAttr, 0);
			boolean xmlSize = typedArray.getBoolean(2, false);// 如果在xml里指定大小，则动态的为空
			initButtonSize(typedArray.getInt(0, 0), xmlSize);
			initButtonStyle(typedArray, typedArray.getInt(1, 0), xmlSize);
			typedArray.recycle();
		}
	}

	/**
	 * Applies a size code. Padding is cleared first. Unless xmlSize is true, the height, width or
	 * minimum width, padding and text size are then set. Text color, background and stored styles
	 * are set in either case. Example: b2Solid with xmlSize false gets height 37 and minimum width
	 * 100 through CommonUtils.dip2px, padding 20 on each side and 15 sp text; with xmlSize true it
	 * keeps zero padding, white text and the red selector background. Ends by centering the text
	 * and calling checkClickable, which may replace the look just set.
	 */
	public void initButtonSize(int buttonSize, boolean xmlSize) {
		// Reset so that a code with no padding of its own, or any code with xmlSize true, ends
		// with zero padding even if the layout or an earlier call set some.
		setPadding(0, 0, 0, 0);
		switch (buttonSize) {
		case ButtonSize.b0Red: // 红色大实心按钮
			if (!xmlSize) {
				setHeight(CommonUtils.dip2px(getContext(), 40));
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			setTextColor(getContext().getResources().getColor(R.color.white));
			setBackgroundResource(R.drawable.btn_red_selecter);

			// The normal style repeats the color and background just applied, so checkClickable
			// and checkSelected can return to them later.
			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.white), R.drawable.btn_red_selecter);
			// The gray look used whenever the button is not clickable.
			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.white), R.drawable.bt_gray);
			break;
		case ButtonSize.b0Blue: // 蓝色大按钮
			if (!xmlSize) {
				setHeight(CommonUtils.dip2px(getContext(), 40));
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			setTextColor(getContext().getResources().getColor(R.color.white));
			setBackgroundResource(R.drawable.bt_bottom_blue);

			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.white), R.drawable.bt_bottom_blue);
			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.white), R.drawable.bt_gray);
			break;
		case ButtonSize.b1Solid: // 红色大实心按钮
			if (!xmlSize) {
				setWidth(CommonUtils.dip2px(getContext(), 140));
				setHeight(CommonUtils.dip2px(getContext(), 40));
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			setTextColor(getContext().getResources().getColor(R.color.white));
			setBackgroundResource(R.drawable.btn_red_selecter);

			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.white), R.drawable.btn_red_selecter);
			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.white), R.drawable.bt_gray);
			break;
		case ButtonSize.b1Hollow: // 灰色大空心按钮

			if (!xmlSize) {
				setWidth(CommonUtils.dip2px(getContext(), 140));
				setHeight(CommonUtils.dip2px(getContext(), 40));
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			setTextColor(getContext().getResources().getColor(R.color.C5));
			setBackgroundResource(R.drawable.bt_hollowgray_selector);

			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C5), R.drawable.bt_hollowgray_selector);
			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C3), R.drawable.bt_graylow);
			break;
		case ButtonSize.b2Solid: // 红色中实心按钮

			if (!xmlSize) {
				setHeight(CommonUtils.dip2px(getContext(), 37));
				setMinWidth(CommonUtils.dip2px(getContext(), 100));
				setPadding(CommonUtils.dip2px(getContext(), 20), 0, CommonUtils.dip2px(getContext(), 20), 0);
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}

			setTextColor(getContext().getResources().getColor(R.color.white));
			setBackgroundResource(R.drawable.btn_red_selecter);

			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.white), R.drawable.btn_red_selecter);
			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.white), R.drawable.bt_gray);
			break;

		case ButtonSize.b2Hollow: // 灰色中空心按钮
			if (!xmlSize) {
				setMinWidth(CommonUtils.dip2px(getContext(), 100));
				setHeight(CommonUtils.dip2px(getContext(), 37));
				setPadding(CommonUtils.dip2px(getContext(), 20), 0, CommonUtils.dip2px(getContext(), 20), 0);
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}

			setTextColor(getContext().getResources().getColor(R.color.C5));
			setBackgroundResource(R.drawable.bt_hollowgray_selector);

			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C5), R.drawable.bt_hollowgray_selector);
			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C3), R.drawable.bt_graylow);
			break;
		case ButtonSize.b3Red: // 红色小空心按钮

			if (!xmlSize) {
				setHeight(CommonUtils.dip2px(getContext(), 30));
				setMinWidth(CommonUtils.dip2px(getContext(), 90));
				setPadding(CommonUtils.dip2px(getContext(), 17), 0, CommonUtils.dip2px(getContext(), 17), 0);
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}

			setTextColor(getContext().getResources().getColor(R.color.C21));
			setBackgroundResource(R.drawable.bt_hollowred_selector);

			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C21), R.drawable.bt_hollowred_selector);

			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C3), R.drawable.bt_graylow);

			break;
		case ButtonSize.b3Gray: // 灰色小实心按钮
			if (!xmlSize) {
				setHeight(CommonUtils.dip2px(getContext(), 30));
				setMinWidth(CommonUtils.dip2px(getContext(), 90));
				setPadding(CommonUtils.dip2px(getContext(), 17), 0, CommonUtils.dip2px(getContext(), 17), 0);
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
			setTextColor(getContext().getResources().getColor(R.color.C5));
			setBackgroundResource(R.drawable.bt_gray_selector);

			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C5), R.drawable.bt_gray_selector);
			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C3), R.drawable.bt_graylow);
			break;

		case ButtonSize.b3White: // 白色小按钮
			if (!xmlSize) {
				setHeight(CommonUtils.dip2px(getContext(), 30));
				setMinWidth(CommonUtils.dip2px(getContext(), 90));
				setPadding(CommonUtils.dip2px(getContext(), 17), 0, CommonUtils.dip2px(getContext(), 17), 0);
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
			setTextColor(getContext().getResources().getColor(R.color.white));
			setBackgroundResource(R.drawable.bt_white_selector);

			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.white), R.drawable.bt_white_selector);
			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C3), R.drawable.bt_graylow);
			break;

		case ButtonSize.b4Red: // 红色小空心按钮
			if (!xmlSize) {
				setHeight(CommonUtils.dip2px(getContext(), 30));
				setMinWidth(CommonUtils.dip2px(getContext(), 70));
				setPadding(CommonUtils.dip2px(getContext(), 9), 0, CommonUtils.dip2px(getContext(), 9), 0);
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}
			setTextColor(getContext().getResources().getColor(R.color.C21));
			setBackgroundResource(R.drawable.bt_hollowred_selector);

			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C21), R.drawable.bt_hollowred_selector);
			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C3), R.drawable.bt_graylow);
			break;

		case ButtonSize.b4Gray: // 灰色小实心按钮
			if (!xmlSize) {
				setHeight(CommonUtils.dip2px(getContext(), 30));
				setMinWidth(CommonUtils.dip2px(getContext(), 70));
				setPadding(CommonUtils.dip2px(getContext(), 9), 0, CommonUtils.dip2px(getContext(), 9), 0);
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}
			setTextColor(getContext().getResources().getColor(R.color.C5));
			setBackgroundResource(R.drawable.bt_gray_selector);

			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C5), R.drawable.bt_gray_selector);
			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C3), R.drawable.bt_graylow);
			break;

		case ButtonSize.b4C24: // c24色小实心按钮
			if (!xmlSize) {
				setHeight(CommonUtils.dip2px(getContext(), 30));
				setMinWidth(CommonUtils.dip2px(getContext(), 70));
				setPadding(CommonUtils.dip2px(getContext(), 9), 0, CommonUtils.dip2px(getContext(), 9), 0);
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}
			setTextColor(getContext().getResources().getColor(R.color.white));
			setBackgroundResource(R.drawable.bt_green_selecter);

			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.white), R.drawable.bt_green_selecter);
			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C3), R.drawable.bt_graylow);
			break;
		case ButtonSize.b5:
			if (!xmlSize) {
				setHeight(CommonUtils.dip2px(getContext(), 30));
				setMinWidth(CommonUtils.dip2px(getContext(), 70));
				setPadding(CommonUtils.dip2px(getContext(), 7), 0, CommonUtils.dip2px(getContext(), 7), 0);
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
			setTextColor(getContext().getResources().getColor(R.color.C5));
			setBackgroundResource(R.drawable.bt_sku_gray);

			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C5), R.drawable.bt_sku_gray);
			// Only this code and b6, b7 and b7Green receive a selected style, which is what lets
			// checkSelected act on them.
			selectedButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C21), R.drawable.bt_sku_red);
			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C3), R.drawable.bt_sku_graylow);
			// Installs the toggle listener. It is replaced if a caller sets another click
			// listener, or if the button sits in an MmHLinearLayout whose group listener has been
			// set.
			onClickable();
			break;
		case ButtonSize.b6:

			if (!xmlSize) {
				setWidth(CommonUtils.dip2px(getContext(), 100));
				setHeight(CommonUtils.dip2px(getContext(), 35));
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
			setTextColor(getContext().getResources().getColor(R.color.C5));
			setBackgroundResource(R.drawable.bt_sku_gray);

			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C5), R.drawable.bt_sku_gray);
			selectedButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C21), R.drawable.bt_sku_red);
			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C3), R.drawable.bt_sku_graylow);
			onClickable();

			break;
		case ButtonSize.b7:
			if (!xmlSize){
				setHeight(CommonUtils.dip2px(getContext(),30));
				setPadding(CommonUtils.dip2px(getContext(),10),0,CommonUtils.dip2px(getContext(),10),0);
				setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			}
			setTextColor(getContext().getResources().getColor(R.color.C6));
			setBackgroundResource(R.drawable.bt_white_15dp);

			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C6), R.drawable.bt_white_15dp);
			// The selected style keeps the same text color as the normal one; only the background
			// changes.
			selectedButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C6), R.drawable.bt_red_20dp);
			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C3), R.drawable.bt_graylow_20dp);

			onClickable();
			break;
		case ButtonSize.b7Green:
			if (!xmlSize) {
				setHeight(CommonUtils.dip2px(getContext(), 20));
				setWidth(CommonUtils.dip2px(getContext(), 50));
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}

			setTextColor(getContext().getResources().getColor(R.color.C6));
			setBackgroundResource(R.drawable.bt_white_15dp);

			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C6), R.drawable.bt_white_15dp);
			selectedButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.white), R.drawable.bt_green_20dp);
			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C3), R.drawable.bt_graylow_20dp);

			onClickable();

			break;
		case ButtonSize.b8: // 红色小空心按钮
			if (!xmlSize) {
				setHeight(CommonUtils.dip2px(getContext(), 25));
				setMinWidth(CommonUtils.dip2px(getContext(), 75));
				setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}
			setTextColor(getContext().getResources().getColor(R.color.C21));
			setBackgroundResource(R.drawable.bt_hollowred_selector);

			norButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C21), R.drawable.bt_hollowred_selector);
			unClickAbleButtonStyle = new ButtonStyle(getContext().getResources().getColor(R.color.C3), R.drawable.bt_graylow);
			break;
		// An unknown code leaves every stored style as it was (null on a first call), so
		// checkClickable below then changes nothing.
		default:
			break;
		}
		setGravity(Gravity.CENTER);
		// Sizes may have changed, so a new layout pass is requested; invalidate redraws the new
		// colors.
		requestLayout();
		invalidate();

		// Runs last, so a button that is already unclickable shows the unclickable style instead
		// of the normal style just applied.
		checkClickable();
	}

	void initButtonStyle(TypedArray typedArray, int buttonStyle, boolean xmlSize) {
		switch (buttonStyle) {
		default:
			break;
		}
	}

	/**
	 * Returns this class's own flag, not the View's selected state.
	 */
	@Override
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Stores the state, repaints through checkSelected and notifies the listener. It does this
	 * even when the value does not change, so when MmHLinearLayout deselects the other buttons,
	 * each of them reports false.
	 */
	@Override
	public void setSelected(boolean selected) {
		isSelected = selected;
		checkSelected();
		onButtonSelectChange(MmHButton.this, isSelected);
	}

	/**
	 * Toggle used by the codes that have a selected style. Each click flips isSelected, repaints
	 * and reports the new state with the clicked view, which has the same effect as calling
	 * setSelected.
	 */
	protected void onClickable() {
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isSelected) {
					isSelected = false;
				} else {
					isSelected = true;
				}
				checkSelected();
				onButtonSelectChange(v, isSelected);
			}
		});
	}

	private void onButtonSelectChange(View v, boolean isSelected) {
		if (onButtonSelectChange != null) {
			onButtonSelectChange.onButtonSelectChange(v, isSelected);
		}
	};

	/**
	 * Repaints after every change of clickability. As a result, a selected button that is made
	 * clickable again shows the normal style, not the selected one, until the next selection
	 * change.
	 */
	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		checkClickable();
	}

	/**
	 * Needs both the normal and the selected style; for codes without a selected style it returns
	 * without touching the look.
	 */
	protected void checkSelected() {
		if (norButtonStyle == null || selectedButtonStyle == null) {
			return;
		}
		if (isSelected()) {
			setBackgroundResource(selectedButtonStyle.background);
			setTextColor(selectedButtonStyle.textColor);
		} else {

			setBackgroundResource(norButtonStyle.background);
			setTextColor(norButtonStyle.textColor);
		}
	}

	/**
	 * Chooses the normal or the unclickable style from isClickable(), and returns early until a
	 * known code has been applied.
	 */
	protected void checkClickable() {
		if (norButtonStyle == null || unClickAbleButtonStyle == null) {
			return;
		}

		if (isClickable()) {
			setBackgroundResource(norButtonStyle.background);
			setTextColor(norButtonStyle.textColor);
		} else {
			setBackgroundResource(unClickAbleButtonStyle.background);
			setTextColor(unClickAbleButtonStyle.textColor);
		}
	}

	public void setOnButtonSelectChange(OnButtonSelectChange onButtonSelectChange) {

		this.onButtonSelectChange = onButtonSelectChange;
	}

	/**
	 * Pairs a color value already read from resources, which goes straight to setTextColor, with a
	 * drawable resource id for setBackgroundResource.
	 */
	class ButtonStyle {
		public int textColor;
		public int background;

		public ButtonStyle(int textColor, int background) {
			this.textColor = textColor;
			this.background = background;
		}

	}

	/**
	 * Receives the button and its new selection state after each change made by a click or by
	 * setSelected.
	 */
	public interface OnButtonSelectChange {
		public void onButtonSelectChange(View v, boolean select);
	}
}
