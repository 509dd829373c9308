/*
 * Static helpers used across the app's screens; they hold no state apart from three precompiled
 * patterns. They read screen and package data from the Context, turn dp and sp into pixels, build
 * JSON texts and pull fields out of server error bodies. They also format prices, counts and
 * countdowns, fill TextViews and ImageViews with struck-through prices, colours and drawn labels,
 * open the dialler or the web screen, and draw QR codes with ZXing. The label and image-text
 * helpers build on dip2px, sp2px and GetDrawable, and all price helpers share the one rounding
 * format from decimal().
 */
package cn.valnovia.mamhao.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.WebViewActivity;
import cn.valnovia.mamhao.domain.DeliveryTime;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartGoodsSpec;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Helpers shared by the app's screens: screen metrics, unit conversion, network state, price and
 * text formatting, server error bodies, phone and mail checks.
 */
public class CommonUtils {

	/**
	 * A 1, then a digit from 3 to 9, then exactly nine more digits, eleven in all: "13000000000"
	 * matches, but "12000000000" and a ten-digit text do not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * The + makes the empty text fail; a sign or decimal point also fails, so "-1" and "1.5" are
	 * rejected.
	 */
	private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");

	// ---------- screen and units ----------

	/** Screen width and height in pixels: {width, height}. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 7dp at
		// density 1.5 gives 10.5 + 0.5 = 11.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// scaledDensity includes the user's font size setting, so the same sp value grows when the
		// system text size is raised.
		return (int) (spValue * scale + 0.5f);
	}

	/** Height of the status bar, from the system dimension (0 where there is none). */
	public static int getStatusBar(Activity activity) {
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the dimension does not exist, and that case gives 0 here.
		return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * Height of the status bar as the window shows it: the top of the visible frame, or the
	 * system dimension before the window is laid out.
	 */
	public static int getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Any frame whose top is 0 takes the fallback, so the result is never 0 unless the system
		// dimension is missing too.
		return frame.top > 0 ? frame.top : getStatusBar(activity);
	}

	/** The drawable with its bounds set to its own size, ready for setCompoundDrawables. */
	@SuppressWarnings("deprecation")
	public static Drawable GetDrawable(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// Bounds are set because setCompoundDrawables draws a drawable with empty bounds as
		// nothing.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}

	// ---------- app and device ----------

	public static boolean isNetWorkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which counts as not
		// connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The app's version name, e.g. "1.0"; "" if it cannot be read. */
	public static String getAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A manifest without versionName gives null, which is turned into "" like a failed lookup.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** The app's version code; 0 if it cannot be read. */
	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * Shared by both version getters; NameNotFoundException becomes null, and each caller turns
	 * null into its own empty default.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** True when the package (e.g. "com.tencent.mm" for WeChat) is installed. */
	public static boolean checkInstalledApp(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// getPackageInfo throws rather than returning null for a missing package, so the catch
			// below is the real "not installed" path.
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** File name the update APK is saved under. */
	public static String getLocalApkName(Context context) {
		return context.getPackageName() + ".apk";
	}

	/**
	 * A folder named name: on external storage when useSdcard and it is mounted, else in the
	 * app's files folder. It is not created here.
	 */
	public static File getDirectory(Context context, boolean useSdcard, String name) {
		// External storage is used only when it is mounted; otherwise the folder silently moves to
		// internal storage, so callers must not assume either place and must create it themselves.
		if (useSdcard && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return new File(Environment.getExternalStorageDirectory(), name);
		}
		return new File(context.getFilesDir(), name);
	}

	/** True when the logged-in chat user is a member of the group. */
	public static boolean isHasGroup(String groupId) {
		// A null groupId returns false before the scan, and the scan compares ids one by one with
		// equals.
		List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
		if (groups == null || groupId == null) {
			return false;
		}
		for (EMGroup group : groups) {
			if (groupId.equals(group.getGroupId())) {
				return true;
			}
		}
		return false;
	}

	/** Opens the dialler with the number filled in. */
	public static void makeCall(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		// The number is trimmed before it is put into the tel: URI; ACTION_DIAL only fills in the
		// dialler, so no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
		// Starting an activity from a context that is not an Activity needs NEW_TASK, or
		// startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Asks whether to call the number, and opens the dialler when the user agrees. */
	public static void readyCall(final Context context, final String phone) {
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		// context and phone are final because the click listener below captures them.
		new AlertDialog.Builder(context).setMessage("拨打 " + phone + " ?")
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						makeCall(context, phone);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Opens the app's web page screen on url with the given title. */
	public static void jumpToWebActivity(Activity activity, String title, String url) {
		activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("title", title)
				.putExtra("URI", url));
	}

	// ---------- JSON ----------

	/** Parses json into clazz with Gson; null for an empty or unparsable text. */
	public static Object getString(String json, Class<?> clazz) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			// Any Gson failure, not only a syntax error, gives null; the caller must cast the
			// result to clazz itself.
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A JSON object text from parallel key and value arrays, e.g. {"itemId":"12","count":2}.
	 * Numbers and booleans stay typed; null values are left out.
	 */
	public static String getJsonStr(String[] keys, Object[] values) {
		JSONObject json = new JSONObject();
		try {
			// The loop stops at the shorter array: keys {a,b,c} with values {1,2} give
			// {"a":1,"b":2}, and c is dropped.
			for (int i = 0; i < keys.length && i < values.length; i++) {
				if (values[i] != null) {
					json.put(keys[i], values[i]);
				}
			}
		} catch (JSONException e) {
			// A failed put, such as one with a NaN value, ends the loop; the keys added before it
			// are still returned.
			LogUtil.d("getJsonStr: " + e);
		}
		return json.toString();
	}

	/** The "error_code" of a server error body {"error_code":..,"error":..}; "" if absent. */
	public static String getErrorCodes(String response) {
		try {
			// Any parse failure, including a null or non-JSON response, lands in the catch and
			// gives "".
			return new JSONObject(response).optString("error_code", "");
		} catch (Exception e) {
			return "";
		}
	}

	/** The "error" message of a server error body; "" if absent. */
	public static String getErrorMessage(String response) {
		try {
			return new JSONObject(response).optString("error", "");
		} catch (Exception e) {
			return "";
		}
	}

	// ---------- numbers and prices ----------

	/** The number in the text, or 0 when it is empty or not a number. */
	public static double passDouble(String value) {
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		try {
			// The text is trimmed first, so " 12.5 " gives 12.5 and "abc" gives 0.
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A decimal format rounding half up, with "." as separator whatever the device language. */
	private static DecimalFormat decimal(String pattern) {
		// With US symbols the decimal separator stays "." even on devices whose language uses ",";
		// HALF_UP makes 12.125 format as "12.13" with "0.00".
		DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
		format.setRoundingMode(RoundingMode.HALF_UP);
		return format;
	}

	/** A price with the yuan sign and two decimals: 12.5 gives "¥12.50". */
	public static String getPriceFormat(double price) {
		// Negative prices keep their sign after the yuan sign: -1 gives "¥-1.00".
		return "¥" + decimal("0.00").format(price);
	}

	/** A price without the sign and without trailing zeros: 12.50 gives "12.5", 100.0 "100". */
	public static String getPriceFormatNo¥(double price) {
		return decimal("0.##").format(price);
	}

	/** A price with the yuan sign and without trailing zeros: 12.50 gives "¥12.5". */
	public static String getPriceFormatClean(double price) {
		return "¥" + getPriceFormatNo¥(price);
	}

	/** The value to at most two decimals, trailing zeros dropped: 2.5 gives "2.5". */
	public static String get2BigDecale(double value) {
		// Going through Double.toString keeps the short decimal form, so 2.675 rounds to 2.68;
		// stripTrailingZeros plus toPlainString makes 100.0 give "100" rather than "1E+2".
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
				.stripTrailingZeros().toPlainString();
	}

	/** A count for display: 10000 and above in 万 with one decimal (12345 gives "1.2万"). */
	public static String getWan(int count) {
		if (count < 10000) {
			return String.valueOf(count);
		}
		// 12345 / 10000.0 = 1.2345 gives "1.2万". 99999 gives 9.9999, which rounds up to "10万".
		return decimal("0.#").format(count / 10000.0) + "万";
	}

	/**
	 * Shows the original price struck through when it is above the price; otherwise hides the
	 * view, INVISIBLE when keepSpace (list rows keep their layout) and GONE when not.
	 */
	public static void setOriginalPrice(TextView textView, double originalPrice, double price, boolean keepSpace) {
		if (textView == null) {
			return;
		}
		if (originalPrice > price) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(getPriceFormat(originalPrice));
			// setFlags replaces every paint flag with just these two, so any other flag set on the
			// view's paint is cleared.
			textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		} else {
			textView.setVisibility(keepSpace ? View.INVISIBLE : View.GONE);
		}
	}

	/** Seconds as a countdown "HH:mm:ss" (hours may pass 24). */
	public static String secToTime(int time) {
		// Zero or a negative number of seconds shows as "00:00:00".
		if (time <= 0) {
			return "00:00:00";
		}
		// For example, 90061 seconds gives hour 25, minute 1 and second 1, which is "25:01:01".
		int hour = time / 3600;
		int minute = time % 3600 / 60;
		int second = time % 60;
		return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
	}

	private static String unitFormat(int i) {
		// Pads only up to two digits; 100 hours shows as "100".
		return i < 10 ? "0" + i : String.valueOf(i);
	}

	// ---------- text ----------

	/** The SKU specs as "颜色：红色，尺码：L"; "" when there are none. */
	public static String getFormatSKUStr(List<ShoppingCartGoodsSpec> specs) {
		if (specs == null || specs.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (ShoppingCartGoodsSpec spec : specs) {
			// A spec with no value is skipped together with its key, so it adds no separator
			// either.
			if (spec == null || TextUtils.isEmpty(spec.getValue())) {
				continue;
			}
			if (sb.length() > 0) {
				// The separator "，" and the key mark "：" are full-width characters.
				sb.append("，");
			}
			if (!TextUtils.isEmpty(spec.getKey())) {
				sb.append(spec.getKey()).append("：");
			}
			sb.append(spec.getValue());
		}
		return sb.toString();
	}

	/** The expected arrival line: the predict_sendto_time prefix, the time, then "前送达". */
	public static String getForMatArriveTime(Context context, DeliveryTime deliveryTime) {
		// A missing arrive time still gives the prefix followed straight by "前送达".
		String arrive = deliveryTime == null || deliveryTime.getArriveTime() == null ? "" : deliveryTime.getArriveTime();
		return context.getString(R.string.predict_sendto_time) + arrive + "前送达";
	}

	/** A goods title tidied for display: line breaks and runs of blanks become one space. */
	public static String getFormatEnglish(String text) {
		if (text == null) {
			return "";
		}
		// \s+ also matches tabs and line breaks, so "a\n\n b" becomes "a b"; trim then drops the
		// single space left at either end.
		return text.replaceAll("\\s+", " ").trim();
	}

	/**
	 * The text with the drawable drawn before it, for a title led by a shop-type icon; at most
	 * length characters of text are kept.
	 */
	public static SpannableString getImgText(Context context, int drawableId, String text, int length) {
		// The length is clamped to the text: "Hello" with length 3 keeps "Hel", a negative length
		// keeps nothing, and a length past the end keeps the whole text.
		String body = text == null ? "" : text.substring(0, Math.max(0, Math.min(length, text.length())));
		// The first space is covered by the image span set below, and the second one is the gap
		// between the icon and the text.
		SpannableString ss = new SpannableString("  " + body);
		Drawable drawable = GetDrawable(context, drawableId);
		ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/** Sets a colour given by the server as "#RRGGBB" (or without "#"); an invalid one is ignored. */
	public static void setColorFromWeb(TextView textView, String color) {
		if (textView == null || TextUtils.isEmpty(color)) {
			return;
		}
		String c = color.trim();
		// "ff0000" becomes "#ff0000"; a colour name such as "red" becomes "#red", which parseColor
		// rejects, so the colour is left unchanged.
		if (!c.startsWith("#")) {
			c = "#" + c;
		}
		try {
			textView.setTextColor(Color.parseColor(c));
		} catch (IllegalArgumentException e) {
			LogUtil.d("setColorFromWeb: bad colour " + color);
		}
	}

	/** Shows the promotion label for goods that have promotion tags, hides it otherwise. */
	public static void setProLabelText(ImageView imageView, List<Integer> proTags) {
		setLabel(imageView, proTags, "促销", 0xFFFF4D61);
	}

	/** Shows the coupon label for goods that have coupon tags, hides it otherwise. */
	public static void setCouponsText(ImageView imageView, List<Integer> customTags) {
		setLabel(imageView, customTags, "券", 0xFFFF9800);
	}

	/**
	 * Only whether the list is empty matters; the tag values themselves are never read.
	 */
	private static void setLabel(ImageView imageView, List<Integer> tags, String text, int color) {
		if (imageView == null) {
			return;
		}
		if (tags == null || tags.isEmpty()) {
			imageView.setVisibility(View.GONE);
			return;
		}
		imageView.setVisibility(View.VISIBLE);
		// A new bitmap is drawn on every call, so a list that rebinds its rows draws the label
		// again for each row.
		imageView.setImageDrawable(labelDrawable(imageView.getContext(), text, color));
	}

	/** A small rounded label with white text on the colour. */
	private static Drawable labelDrawable(Context context, String text, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(sp2px(context, 10));
		paint.setColor(Color.WHITE);
		int pad = dip2px(context, 3);
		// The width is the text width plus pad on each side; the height is the font height plus
		// one pad, split half above and half below.
		int w = (int) paint.measureText(text) + pad * 2;
		Paint.FontMetrics fm = paint.getFontMetrics();
		int h = (int) (fm.descent - fm.ascent) + pad;
		// Math.max keeps each side at least 1 pixel, because createBitmap rejects a zero size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
		bg.setColor(color);
		canvas.drawRoundRect(new RectF(0, 0, w, h), pad, pad, bg);
		// The ascent is negative, so the baseline pad/2 - ascent puts the top of the text pad/2
		// below the label's top edge.
		canvas.drawText(text, pad, pad / 2f - fm.ascent, paint);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	// ---------- checks ----------

	/** A mainland mobile number: 11 digits starting 13-19. */
	public static boolean isMobileNO(String mobile) {
		// Only the ends are trimmed; "130 0000 0000" still fails because of the inner spaces.
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/** True for a non-empty text of digits only. */
	public static boolean isNumeric(String str) {
		// Unlike the other checks this one does not trim, so " 12" is not numeric.
		return str != null && NUMERIC.matcher(str).matches();
	}

	// ---------- QR code ----------

	/** A black-on-white QR code of the text, size x size pixels; null if it cannot be made. */
	public static Bitmap Create2QR(String text, int size) {
		if (TextUtils.isEmpty(text) || size <= 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// MARGIN sets a one-module quiet zone around the code instead of the encoder's wider
			// default.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
			// The bitmap takes the matrix's own width and height rather than size.
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// The pixels are stored row by row, so module (x, y) goes to index y * w + x,
					// matching the stride w passed to setPixels.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (WriterException e) {
			// Only WriterException is caught; it gives null just like an empty text or a size of
			// zero.
			return null;
		}
	}
}
