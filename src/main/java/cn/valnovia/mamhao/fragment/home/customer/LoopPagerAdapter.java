/*
 * Maps a large range of pager positions onto a few real pages so a ViewPager can keep moving in
 * either direction. getCount multiplies the real count, getStartPosition lands in the middle, and
 * instantiateItem asks the subclass for the view at the position modulo the real count. The placed
 * map records which position each view currently serves, so a destroyItem call for a position the
 * view has already left does not pull it out of the container.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Pager adapter of a RollPagerView that loops: its pages repeat getRealCount() real pages many
 * times over, so the banner can be swiped (and played) on and on in either direction. Position p
 * shows real page p % getRealCount().
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

	/** How many times the real pages are repeated. */
	private static final int LOOPS = 1000;

	protected final RollPagerView rollPagerView;
	/** The position each page view was last placed at. */
	private final Map<View, Integer> placed = new HashMap<View, Integer>();

	public LoopPagerAdapter(RollPagerView viewPager) {
		this.rollPagerView = viewPager;
	}

	/** The view of real page position (0 .. getRealCount() - 1). */
	public abstract View getView(ViewGroup container, int position);

	/** Number of real pages. */
	public abstract int getRealCount();

	@Override
	public int getCount() {
		int real = getRealCount();
		// With 0 or 1 real page there is nothing to loop; 3 real pages give 3 * 1000 = 3000
		// positions.
		return real <= 1 ? real : real * LOOPS;
	}

	/** A position in the middle of the loop showing real page 0. */
	public int getStartPosition() {
		int real = getRealCount();
		// For 3 real pages this is 3 * 500 = 1500, and 1500 % 3 = 0, so the pager opens on real
		// page 0 with 1500 positions on each side.
		return real <= 1 ? 0 : real * (LOOPS / 2);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getView(container, position % getRealCount());
		// with few real pages the same view serves two nearby positions: move it
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		placed.put(view, position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		Integer at = placed.get(view);
		// a view moved on to another position stays where it is
		if (at != null && at == position) {
			container.removeView(view);
			placed.remove(view);
		}
	}
}
