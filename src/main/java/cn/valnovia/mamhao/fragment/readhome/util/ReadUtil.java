/*
 * Fills a shared error-page container. Both methods make it visible and set the network error
 * image. showErrorView then sets the network error text and wires the button to the given
 * listener, while showEmptyView shows the caller's text and hides the button.
 */
package cn.valnovia.mamhao.fragment.readhome.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;

public class ReadUtil {
	/**
	 * viewGroup must contain the common_error_page image, text and button views, or the lookups
	 * return null.
	 */
	public static void showErrorView(Context mContext,ViewGroup viewGroup,View.OnClickListener mListener){
		viewGroup.setVisibility(View.VISIBLE);
		ImageView img =  (ImageView) viewGroup.findViewById(R.id.common_error_page_img);
		img.setImageResource(R.drawable.img_error_page_net);

		TextView text =  (TextView) viewGroup.findViewById(R.id.common_error_page_tv);
		text.setText(mContext.getString(R.string.error_net));
		
		viewGroup.findViewById(R.id.common_error_page_bt).setOnClickListener(mListener);
	}
	public static void showEmptyView(Context mContext,ViewGroup viewGroup,String errorS){
		viewGroup.setVisibility(View.VISIBLE);
		ImageView img =  (ImageView) viewGroup.findViewById(R.id.common_error_page_img);
		img.setImageResource(R.drawable.img_error_page_net);

		TextView text =  (TextView) viewGroup.findViewById(R.id.common_error_page_tv);
		text.setText(errorS);
		
		viewGroup.findViewById(R.id.common_error_page_bt).setVisibility(View.GONE);
	}
}
