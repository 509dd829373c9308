/*
 * Helpers that click views, list items and popups directly and find views in a tree, depth first.
 * They call performClick and performItemClick instead of sending touch events, and idle the main
 * looper only where a popup needs its redraw.
 */
package cn.valnovia.mamhao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Taps as a person makes them, and the views they land on. */
public final class Taps {

	private Taps() {
	}


	/** A click on a view of a popup, then the redraw it asks for. */
	public static void press(View v) {
		v.performClick();
		// 100 ms on the looper's clock runs the redraw and any short delayed posts the click
		// queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** An item of a list or grid tapped. */
	public static void click(AdapterView<?> view, int position) {
		// The item view is made fresh by the adapter, not taken from the screen, and the id passed
		// is always 0.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, 0);
	}

	/** The content of the popup shown last, laid out. */
	public static View popup() {
		// Needs a popup shown in this test's application; the content view is read after the idle,
		// so it has been laid out.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return w.getContentView();
	}

	/** The first view under root, depth first, that matches. */
	public static View find(View root, Predicate<View> what) {
		// The root itself is tested first, so a matching root is returned before any of its
		// children.
		if (what.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), what);
				if (v != null) {
					return v;
				}
			}
		}
		// Null when nothing matches.
		return null;
	}

	/** The view under root that shows text. */
	public static View find(View root, String text) {
		// Needs the exact text, not a substring, and does not check visibility; shown does.
		return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
	}

	/** The first view of a type under root. */
	public static <T extends View> T find(View root, Class<T> type) {
		// Casting null gives null, so a type with no match returns null.
		return type.cast(find(root, type::isInstance));
	}

	/** The view with this text under root that is shown. */
	public static View shown(View root, String text) {
		// isShown also requires every ancestor to be visible and the view to be attached to a
		// window.
		return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown());
	}

	/** The nearest clickable view holding this shown text. */
	public static View clickable(View root, String text) {
		View v = shown(root, text);
		// Walks up from the text to its first clickable ancestor; null if the text is not shown.
		while (v != null && !v.isClickable()) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The n-th grid under a view. */
	public static GridView grid(View root, int n) {
		List<GridView> grids = new ArrayList<>();
		grids(root, grids);
		// n counts from 0 in depth-first order; an n that is too high throws
		// IndexOutOfBoundsException.
		return grids.get(n);
	}

	private static void grids(View v, List<GridView> out) {
		// A grid's own children are not searched, so grids inside a grid are not counted.
		if (v instanceof GridView) {
			out.add((GridView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				grids(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
