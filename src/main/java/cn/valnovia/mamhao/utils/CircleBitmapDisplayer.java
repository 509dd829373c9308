/*
 * Adds no behaviour of its own; the constructor only calls the library displayer's no-argument
 * constructor.
 */
package cn.valnovia.mamhao.utils;

/**
 * Shows a loaded image as a circle cut from its centre. The work is done by Universal Image
 * Loader's own circle displayer; this name is the one the app's screens use.
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {

	public CircleBitmapDisplayer() {
		super();
	}
}
