/*
 * Shows a list of image URLs as one horizontal row in a GridView, with one column per picture and
 * a fixed per-column width in dp converted to pixels. Each item's URL is rewritten before loading,
 * to a different host with a size suffix.
 */
package cn.valnovia.mamhao.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.adapter.CommonViewHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class HorizontalGridViewUtil {

	private Context context;
	private int gvSigleWidth;//GridView  Horizontal 水平方向每一个item的宽度
	private int imgWidth;//每一个图片的宽度

	public HorizontalGridViewUtil(Context context) {
		this.context = context;
		gvSigleWidth = CommonUtils.dip2px(context, 115);
		imgWidth = CommonUtils.dip2px(context, 90);
	}

	/**
	 * 横向排列图片：列数等于图片数，宽度按列数计算
	 * @param gridview
	 * @param pics 图片集合
	 * @param options
	 */
	public void setHorizalPics(GridView gridview, List<String> pics, DisplayImageOptions options) {
		int numColumns = pics.size();
		// Example: 3 pictures give 3 columns and a width of 3 × gvSigleWidth (115dp each); an
		// empty list gives 0 columns and width 0.
		int gvWidth = numColumns * gvSigleWidth;
		gridview.setNumColumns(numColumns);
		LinearLayout.LayoutParams gvTableNumParams = new LinearLayout.LayoutParams(gvWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridview.setLayoutParams(gvTableNumParams);
		gridview.setAdapter(new CommonAdapter<String>(context, pics, R.layout.goods_evaluation_gridview_item) {
			@Override
			public void convert(CommonViewHolder holder, String itemData, int position, ViewGroup parent) {
				// Replaces the host prefix and appends a suffix that uses imgWidth for both width
				// and height.
				String url = itemData.replace("http://img-store.example", "http://img-cdn.example") + "@1e_" + imgWidth +"w_"+imgWidth+"h_1c_0i_1o_100Q_1x";
				holder.setImageByUrl(R.id.goods_evaluation_gridview_item_img, url, options);
			}
		});
	}
}
