/*
 * Bottom-sheet style dialog with a WheelView listing month descriptions. The constructor sets the
 * window to full width and wrap-content height with an animation. onCreate builds the wheel and
 * finds the index of the month equal to defaultselect. The confirm button's behaviour depends on
 * its label. Under "确认" it reports the wheel's selected index, and under "返回默认" it reports the
 * default index to the ShowCallback set by showcall. Only the cancel button dismisses the dialog.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.domain.month.Months;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义选择器
 */
public class MonthSelectDate extends Dialog {
	private TextView cancel, tv_data;
	private Context mContext;
	/**
	 * A month value, not a list index; it is matched against Months.getMonth to find isfirstmonth.
	 */
	int defaultselect = 0;
	int selectcount = 0;
	WheelView wva;
	/**
	 * Receives the index to show, the selected month, the button label and the index of the
	 * default month.
	 */
	public interface ShowCallback {
		void callback(int itemscoll, int positon, String toast, int firstmonth);
	}

	ShowCallback showc;
	/**
	 * Starting wheel position. It is used as given when isfirst is true and replaced by
	 * isfirstmonth otherwise.
	 */
	int count;
	/**
	 * Stays 0 when no month in the list matches defaultselect.
	 */
	int isfirstmonth = 0;
	private List<Months> monthlist;
	boolean isfirst;

	public MonthSelectDate(Context context, int theme, int count,
			List<Months> monthlist, int defaultselect,
			boolean isfirst) {
		super(context, theme);
		this.mContext = context;
		this.defaultselect = defaultselect;
		this.monthlist = new ArrayList<Months>();
		this.monthlist = monthlist;
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Casting context to Activity means this dialog must be built from an Activity, or a
		// ClassCastException is thrown.
		wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mContext = context;
		this.isfirst = isfirst;
		this.onWindowAttributesChanged(wl);
		this.count = count;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.month_two_data_lv);
		initViews();
	}

	private void initViews() {
		cancel = (TextView) findViewById(R.id.cancel);
		tv_data = (TextView) findViewById(R.id.tv_data);
		List<String> list = new ArrayList<String>();
		System.out.println(defaultselect + "   --------------");
		// With months 3, 6 and 9 and defaultselect 6, the labels fill the list in order and
		// isfirstmonth becomes 1.
		for (int i = 0; i < monthlist.size(); i++) {
			list.add(monthlist.get(i).getMonthDes());
			if (monthlist.get(i).getMonth() == defaultselect) {
				isfirstmonth = i;
			}
		}

		wva = (WheelView) findViewById(R.id.timeListView1);
		wva.setOffset(2);
		wva.setItems(list);
		wva.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				// Any scroll switches the button into "确认" mode and shows cancel, even if the
				// dialog opened in "返回默认" mode.
				selectcount = selectedIndex;
				tv_data.setText("确认");
				cancel.setVisibility(View.VISIBLE);
			}
		});
		// When isfirst is false the wheel opens on the default month. When it is true it opens at
		// count and the cancel button is hidden.
		if (!isfirst) {
			count = isfirstmonth;
			tv_data.setText("确认");
		} else {
			cancel.setVisibility(View.INVISIBLE);
			tv_data.setText("返回默认");
		}
		wva.setSeletion(count);
		tv_data.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The mode is read from the button's current label, so the text set above and in
				// onSelected decides which branch runs.
				if (tv_data.getText().toString().equals("确认")) {
					if (showc != null) {
						showc.callback(wva.getSeletedIndex(), monthlist.get(wva.getSeletedIndex()).getMonth(), tv_data.getText().toString(), isfirstmonth);
					}
				} else {
					if (showc != null) {
						// The first argument is the default index, but the month still comes from
						// the wheel's current selection.
						showc.callback(isfirstmonth, monthlist.get(wva.getSeletedIndex()).getMonth(), tv_data.getText().toString(), isfirstmonth);
					}
				}
			}
		});
		// Confirming does not close the dialog; this handler is the only dismiss path here.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public void setselectada(int count) {

	}

	/**
	 * Must be called before the confirm tap, or the tap does nothing.
	 */
	public void showcall(ShowCallback showc) {
		this.showc = showc;
	}

	public void show() {
		super.show();
	}

	public void dismiss() {
		super.dismiss();
	}
}
