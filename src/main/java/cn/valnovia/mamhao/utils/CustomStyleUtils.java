/*
 * Shows a bottom popup where the user picks one customization style from a horizontal list and,
 * unless input is disabled, types lettering text, then reports the result through a listener.
 * showCustomPopWin builds the popup views once and refills them on each call from the given
 * CustomStyle. The selection is held in choosedStyleId and choosedStyleDesc while the popup is
 * open and is written back to the CustomStyle only when OK is pressed. setButtonState and setTitle
 * react to each text change or style tap, and onClick commits or dismisses.
 */
package cn.valnovia.mamhao.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.CustomStyle;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.widget.HorizontalListView;
import cn.valnovia.mamhao.widget.MyCheckBox;
import cn.valnovia.mamhao.widget.MyEditText;

import java.util.ArrayList;
import java.util.List;

public class CustomStyleUtils implements View.OnClickListener {
	
	private BaseActivity context;
	private MyEditText edt_lettering;
	private TextView tv_title, tv_price, tv_desc;
	private Button bt_ok;
	
	private PopupWindow popwinStyle;
	private List<CustomStyle.Styles> styles = new ArrayList<>();
	private StyleAdapter styleAdapter;
	private CustomStyle customStyle;
	/**
	 * Working selection for the open popup; null means no style is chosen, and it is copied into
	 * customStyle only by the OK handler.
	 */
	private String choosedStyleId, choosedStyleDesc;
	private OnCustomChangeListener onCustomChangeListener;

	public CustomStyleUtils(BaseActivity context,OnCustomChangeListener onCustomChangeListener) {
		this.context = context;
		this.onCustomChangeListener = onCustomChangeListener;
	}

	/**
	 * Must run before any text or item callback fires, since those read customStyle and the
	 * selection fields set here.
	 */
	public void showCustomPopWin(CustomStyle customStyle, View parentView) {
		this.customStyle = customStyle;
		// 初始化定制popwin
		if (popwinStyle == null) {
			View popwin_view = View.inflate(context, R.layout.confirm_order_raise_popwin_style, null);
			// 弹出式菜单
			popwinStyle = new PopupWindow(popwin_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popwinStyle.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popwinStyle.setAnimationStyle(R.style.popwin_anim_style_toTop);
			// Runs on every dismissal, so after OK the listener gets onCustomSettled first and
			// then onCustomDismiss.
			popwinStyle.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					onCustomChangeListener.onCustomDismiss();
				}
			});

			edt_lettering = (MyEditText) popwin_view.findViewById(R.id.edt_lettering);
			edt_lettering.cursorManager(context);
			edt_lettering.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					setButtonState(s,context);
				}

				@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override public void afterTextChanged(Editable s) {}
			});

			bt_ok = (Button) popwin_view.findViewById(R.id.bt_ok);
			tv_title = (TextView) popwin_view.findViewById(R.id.tv_title);
			tv_price = (TextView) popwin_view.findViewById(R.id.tv_price);
			tv_desc = (TextView) popwin_view.findViewById(R.id.tv_desc);
			
			popwin_view.findViewById(R.id.bt_dismiss).setOnClickListener(this);
			popwin_view.findViewById(R.id.bt_ok).setOnClickListener(this);
		}

		// The selection is seeded before setText below, because setText fires the text watcher,
		// which reads choosedStyleId through setButtonState.
		choosedStyleId = customStyle.getChoosedStyleId();
		choosedStyleDesc = null;
		// Looks up the description of the preselected id; if no style matches, the description
		// stays null.
		for (CustomStyle.Styles style : customStyle.getStyles()) {
			if (style.getStyleId().equals(choosedStyleId)) {
				choosedStyleDesc = style.getDes();
				break;
			}
		}
		
		// setTitle further down replaces this title and price according to the current selection.
		tv_title.setText(new StringBuilder(customStyle.getTitle()).append("："));
		tv_price.setText(String.valueOf(customStyle.getPrice()));

		if (customStyle.isDisableInput()) {
			edt_lettering.setVisibility(View.GONE);
		} else {
			edt_lettering.setVisibility(View.VISIBLE);
			edt_lettering.setMaxLength(customStyle.getLimitWordNum());
			edt_lettering.setHint(String.format(context.getString(R.string.lettering_limit), customStyle.getLimitWordNum()));
			edt_lettering.setText(customStyle.getLettering());
			if (!TextUtils.isEmpty(customStyle.getLettering())) {
				// Puts the cursor after existing lettering instead of at the start.
				edt_lettering.setSelection(customStyle.getLettering().length());
			}
		}
		setTitle(customStyle.getLettering());
		
		

		if (TextUtils.isEmpty(customStyle.getRemark())) {
			tv_desc.setVisibility(View.GONE);
		} else {
			tv_desc.setVisibility(View.VISIBLE);
			SpannableStringBuilder builder = new SpannableStringBuilder(
					new StringBuilder(context.getString(R.string.remark)).append(customStyle.getRemark()).toString());
			// 红色部分
			ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.C6));
			// 设置样式,并指定要作用的文字区间
			builder.setSpan(redSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_desc.setText(builder);
		}

		// Refilled in place rather than replaced, because the adapter created on the first call
		// keeps a reference to this same list.
		styles.clear();
		styles.addAll(customStyle.getStyles());
		
		if (styleAdapter == null) {
			styleAdapter = new StyleAdapter(styles);
			HorizontalListView listview = (HorizontalListView) popwinStyle.getContentView().findViewById(R.id.listview_custom_styles);
			listview.setAdapter(styleAdapter);
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// Tapping the selected style clears it, and tapping another replaces it; for
					// example, with "A" selected, tapping "A" leaves nothing selected and tapping
					// "B" selects "B".
					CustomStyle.Styles itemData = styles.get(position);
					// 点击的是已选择
					if (itemData.getStyleId().equals(choosedStyleId)) {
						choosedStyleId = null;
						choosedStyleDesc = null;
					} else { // 更换款式选择
						choosedStyleId = itemData.getStyleId();
						choosedStyleDesc = itemData.getDes();
					}
					// The button and title are recomputed because the selection change can enable
					// or disable OK even when the text has not changed.
					setButtonState(edt_lettering.getText().toString().trim(),context);
					styleAdapter.notifyDataSetChanged();
				}
			});
		} else {
			styleAdapter.notifyDataSetChanged();
		}
		
		popwinStyle.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * OK is disabled only when lettering is allowed, a style is chosen and the text is empty; for
	 * example, style chosen with no text disables it, and clearing the style enables it again so
	 * the user can confirm no customization.
	 */
	private void setButtonState(CharSequence lettering, Context mContext) {

		// 允许输入文字且已选择款式,但刻字内容为空时禁用确定按钮
		if ((customStyle.isDisableInput() == false 
				&& !TextUtils.isEmpty(choosedStyleId)) && TextUtils.isEmpty(lettering)) {
			// Clickability is checked first so the background is only reset when the state
			// actually flips.
			if (bt_ok.isClickable()) {
				bt_ok.setClickable(false);
				bt_ok.setBackgroundColor(Color.parseColor("#B8B8B8"));
			}
		} else {
			if (!bt_ok.isClickable()) {
				bt_ok.setClickable(true);
				bt_ok.setBackgroundColor(mContext.getResources().getColor(R.color.C21));
			}
		}
		setTitle(lettering);
	}

	/**
	 * Shows the title with the fee label and price only when the selection is complete: a style
	 * chosen and, if input is allowed, non-empty lettering; otherwise it shows a prompt and no
	 * price.
	 */
	private void setTitle(CharSequence lettering) {
		boolean isShowPrice = false;// 是否显示标题+价格
		if (customStyle.isDisableInput()) {
			if (TextUtils.isEmpty(choosedStyleId))
				isShowPrice = false;
			else
				isShowPrice = true;
		} else {
			if (TextUtils.isEmpty(lettering) || TextUtils.isEmpty(choosedStyleId))
				isShowPrice = false;
			else
				isShowPrice = true;
		}

		if (isShowPrice) {
			tv_title.setText(new StringBuilder(customStyle.getTitle()).append("费用："));
			tv_price.setText(String.valueOf(customStyle.getPrice()));
		} else {
			tv_title.setText(new StringBuilder(context.getString(R.string.please_choose)).append(customStyle.getTitle()));
			tv_price.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_dismiss:
			popwinStyle.dismiss();
			break;
		case R.id.bt_ok:

			// The chosen id is written back even when null, which clears a previous choice.
			customStyle.setChoosedStyleId(choosedStyleId);
			StringBuilder sb = new StringBuilder();
			// The usage string is the style description, followed by a comma and the trimmed
			// lettering when input is allowed; for example, "Gold" and "abc" give "Gold,abc". With
			// no style chosen it stays empty and any stored lettering is cleared.
			if (!TextUtils.isEmpty(choosedStyleId)) {
				sb.append(choosedStyleDesc);
				// 允许输入文字
				if (customStyle.isDisableInput() == false) {
					String lettering = edt_lettering.getText().toString().trim();
					customStyle.setLettering(lettering);
					sb.append(",").append(lettering);
				}
			} else {
				if (customStyle.isDisableInput() == false)
					customStyle.setLettering(null);
			}
			onCustomChangeListener.onCustomSettled(customStyle,sb.toString());
			popwinStyle.dismiss();
			break;
		}
	}
	
	private InputMethodManager manager;

	/**
	 * Returns early when the window's soft input mode is set to hidden; otherwise it hides the
	 * keyboard of the focused view and creates the InputMethodManager only once.
	 */
	private void hideKeyboard() {
		if (context.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			return;
		}
		if (context.getCurrentFocus() != null) {
			if (manager == null)
				manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Binds each style's image and description, and ticks the checkbox whose id equals the current
	 * selection, so notifyDataSetChanged redraws the ticks after each tap.
	 */
	private class StyleAdapter extends CommonAdapter<CustomStyle.Styles> {

		public StyleAdapter(List<CustomStyle.Styles> mDatas) {
			super(context, mDatas, R.layout.confirm_order_raise_popwin_style_item);
		}

		@Override
		public void convert(BaseViewHolder holder, CustomStyle.Styles itemData, int position,ViewGroup parent) {

			holder.setImageByUrl(R.id.iv_style_img, itemData.getPic(), ImageOptionsConfiger.imgOptionsBig);
			holder.setText(R.id.tv_style, itemData.getDes());
			((MyCheckBox) holder.getView(R.id.checkbox_style)).setIsChecked(itemData.getStyleId().equals(choosedStyleId));
		}
	}
	
	/**
	 * Receives either the committed CustomStyle with its usage text, or the notice that the popup
	 * closed.
	 */
	public interface OnCustomChangeListener{
		public void onCustomDismiss();
		public void onCustomSettled(CustomStyle customStyle,String usage);
	}
}
