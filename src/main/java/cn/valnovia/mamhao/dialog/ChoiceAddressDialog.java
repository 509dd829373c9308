/*
 * Builds the bar and three equal wheels in code and docks the window at the bottom of the screen.
 * The wheels cascade: a province change reloads cities and then districts, and a city change
 * reloads districts. The lists are kept in fields that mirror what each wheel shows. On OK,
 * confirm reads the three current items, looks up the areaId, builds gpsAddr and starts an
 * asynchronous geocode. The callback fires only when the geocoder answers, after the dialog has
 * already closed.
 */
package cn.valnovia.mamhao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.db.AreaDAO;
import cn.valnovia.mamhao.db.DBImporter;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.utils.LogUtil;
import cn.valnovia.mamhao.widget.dateview.OnWheelChangedListener;
import cn.valnovia.mamhao.widget.dateview.WheelView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet to pick a province, city and district from the area database (AreaDAO). "确定"
 * reports the region as a DeliveryAddr (names, areaId, gpsAddr, and the position the geocoder
 * finds for it) to OnForResultCallBack; "取消" reports no success.
 */
public class ChoiceAddressDialog extends Dialog implements OnWheelChangedListener {

	public interface OnForResultCallBack {
		void onCallBack(boolean isSucced, DeliveryAddr mAddr);
	}

	private final AreaDAO areaDAO;
	private final WheelView wvProvince, wvCity, wvArea;
	/**
	 * Each list holds exactly what its wheel shows; at() reads them by the wheel's current
	 * position.
	 */
	private List<String> provinces = new ArrayList<String>();
	private List<String> cities = new ArrayList<String>();
	private List<String> areas = new ArrayList<String>();
	/**
	 * May be null; every report checks it first.
	 */
	private OnForResultCallBack callBack;

	public ChoiceAddressDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Tapping outside closes the dialog without any callback, unlike the cancel button.
		setCanceledOnTouchOutside(true);
		areaDAO = new AreaDAO(context);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		RelativeLayout bar = new RelativeLayout(context);
		bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
		TextView tvCancel = barButton(context, "取消", "#999999");
		TextView tvOk = barButton(context, "确定", "#FF5A8C");
		RelativeLayout.LayoutParams lpCancel = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lpCancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelativeLayout.LayoutParams lpOk = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lpOk.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(tvCancel, lpCancel);
		bar.addView(tvOk, lpOk);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 44)));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wvProvince = new WheelView(context);
		wvCity = new WheelView(context);
		wvArea = new WheelView(context);
		for (WheelView w : new WheelView[] { wvProvince, wvCity, wvArea }) {
			// Zero width with weight 1 each splits the row into three equal columns.
			wheels.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			// All three wheels report here, but onChanged acts only on the province and city
			// wheels.
			w.addChangingListener(this);
		}
		root.addView(wheels);
		setContentView(root);

		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (callBack != null) {
					callBack.onCallBack(false, null);
				}
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheels keep their positions after dismiss, so confirm can still read them;
				// the result arrives later from the geocoder.
				dismiss();
				confirm();
			}
		});

		// Runs before any area query below.
		new DBImporter(context).copyDB();
		// A failed query leaves the wheel empty instead of throwing.
		provinces = query(0, null);
		wvProvince.setItems(provinces);
		// loadCities goes on into loadAreas, so all three wheels are filled at start.
		loadCities();
	}

	private TextView barButton(Context context, String text, String color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.parseColor(color));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(dp(context, 15), 0, dp(context, 15), 0);
		return tv;
	}

	private static int dp(Context context, int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
	}

	public void setOnForResultCallBack(OnForResultCallBack callBack) {
		this.callBack = callBack;
	}

	/** level 0: provinces, 1: cities of parent, 2: districts of parent; empty if the db fails. */
	private List<String> query(int level, String parent) {
		try {
			switch (level) {
			case 0:
				return areaDAO.queryProvinces();
			case 1:
				return areaDAO.queryCitys(parent);
			default:
				return areaDAO.queryAreas(parent);
			}
		} catch (Exception e) {
			LogUtil.d("ChoiceAddressDialog", "area query failed: " + e.getMessage());
			return new ArrayList<String>();
		}
	}

	private static String at(List<String> list, int index) {
		// Returns null for a position outside the list; for example, position 0 of an empty list
		// gives null.
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}

	private void loadCities() {
		String province = at(provinces, wvProvince.getCurrentItem());
		cities = province == null ? new ArrayList<String>() : query(1, province);
		wvCity.setItems(cities);
		// The city is reset to the first entry because the old position may not exist in the new
		// list.
		wvCity.setCurrentItem(0);
		loadAreas();
	}

	private void loadAreas() {
		String city = at(cities, wvCity.getCurrentItem());
		areas = city == null ? new ArrayList<String>() : query(2, city);
		wvArea.setItems(areas);
		wvArea.setCurrentItem(0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == wvProvince) {
			loadCities();
		} else if (wheel == wvCity) {
			loadAreas();
		}
	}

	/** Builds the picked region and reports it once the geocoder has placed it. */
	private void confirm() {
		String province = at(provinces, wvProvince.getCurrentItem());
		String city = at(cities, wvCity.getCurrentItem());
		String area = at(areas, wvArea.getCurrentItem());
		// A province and a city are required. A missing district still succeeds, with area set to
		// "".
		if (province == null || city == null) {
			if (callBack != null) {
				callBack.onCallBack(false, null);
			}
			return;
		}
		final DeliveryAddr addr = new DeliveryAddr();
		addr.setProvince(province);
		addr.setCity(city);
		addr.setArea(area == null ? "" : area);
		// Two names when there is no district, otherwise three, in province, city, district order.
		String[] names = area == null ? new String[] { province, city } : new String[] { province, city, area };
		try {
			// When the lookup throws, areaId is left unset and the address is still reported.
			addr.setAreaId(areaDAO.queryAreaId(names));
		} catch (Exception e) {
			LogUtil.d("ChoiceAddressDialog", "areaId query failed: " + e.getMessage());
		}
		// 直辖市: province and city have the same name, shown once
		StringBuilder gps = new StringBuilder(province);
		// For example, province P, city C, district D gives "PCD", while province P, city P,
		// district D gives "PD".
		if (!city.equals(province)) {
			gps.append(city);
		}
		if (area != null) {
			gps.append(area);
		}
		addr.setGpsAddr(gps.toString());

		GeocodeSearch search = new GeocodeSearch(getContext());
		search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
				// rCode 0 with at least one hit sets lat and lng from the first hit; otherwise
				// they stay unset.
				if (rCode == 0 && result != null && result.getGeocodeAddressList() != null
						&& !result.getGeocodeAddressList().isEmpty()) {
					GeocodeAddress found = result.getGeocodeAddressList().get(0);
					LatLonPoint point = found.getLatLonPoint();
					if (point != null) {
						addr.setLat(String.valueOf(point.getLatitude()));
						addr.setLng(String.valueOf(point.getLongitude()));
					}
				}
				// Success is reported whether or not the geocoder found a position.
				if (callBack != null) {
					callBack.onCallBack(true, addr);
				}
			}

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			}
		});
		// The full region text is the query and the city limits the search. The answer arrives in
		// the listener above.
		search.getFromLocationNameAsyn(new GeocodeQuery(addr.getGpsAddr(), city));
	}
}
