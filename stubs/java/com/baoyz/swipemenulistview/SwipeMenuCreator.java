// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, 1.3-style API): fills the menu
// of a row (called once for each row view made, with the row's view type in the menu).
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
