/*
 * Binds reading-category rows, each showing a name, an icon and a selected or unselected style.
 * One row is selected at a time: selectPosition holds its index. The first bound item flagged
 * isDefultSelect claims the selection, and its flag is cleared so this happens only once. Icon
 * bitmaps are cached by URL in mTypeIconMap. The cache is filled by the image-load callbacks in
 * convert and by preLoadingImageIcon. A row whose icon URL is already cached gets its bitmap at
 * once, without an asynchronous load.
 */
package cn.valnovia.mamhao.fragment.readtypes.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.fragment.readtypes.domain.ReadTypeItem;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.MmHImageLoadingListener;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.util.List;

/***
 * 功能描述: 孕育期列表适配器
 */
public class ReadTypeAdapter extends CommonAdapter<ReadTypeItem> {

	private Context mContext;
	/**
	 * Maps icon URL to loaded bitmap. It is keyed by the imageUri the loader reports, so a hit
	 * needs that URI to equal the item's selectedIcon or unSelectedIcon string.
	 */
	private ArrayMap<String,Bitmap> mTypeIconMap;

	public ReadTypeAdapter(Context context, List<ReadTypeItem> datas){
		super(context, datas, R.layout.layout_readtype_item);
		mTypeIconMap = new ArrayMap<String, Bitmap>();
		mContext = context;
	}
	/**
	 * -1 means no row is selected yet; the only change from inside this class is in convert.
	 */
	private int selectPosition = -1;
	public int getSelectPosition() {
		return selectPosition;
	}
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}
	@Override
	public void convert(BaseViewHolder holder, final ReadTypeItem itemData,
			final int position, ViewGroup parent) {
		ImageView iv_icon = holder.getView(R.id.iv_icon);
		TextView tv_type = holder.getView(R.id.tv_type);
		if (!TextUtils.isEmpty(itemData.bigPhaseName)) {
			tv_type.setText(itemData.bigPhaseName);
		}

		// Example: selectPosition is -1 and the item at position 2 has isDefultSelect set. Binding
		// it clears the flag and sets selectPosition to 2. Later binds of position 2 stay selected
		// through the position check, even though the flag is now false.
		if (itemData.isDefultSelect || getSelectPosition() == position) {
			itemData.isDefultSelect = false;
			setSelectPosition(position);
			// An empty selected-icon URL hides the icon instead of leaving the recycled view's old
			// image.
			if(TextUtils.isEmpty(itemData.selectedIcon)){
				iv_icon.setVisibility(View.GONE);
			}else{
				iv_icon.setVisibility(View.VISIBLE);
				if(mTypeIconMap.containsKey(itemData.selectedIcon)){
					iv_icon.setImageBitmap(mTypeIconMap.get(itemData.selectedIcon));
				}else{
					ImageCacheUtils.loadImage(itemData.selectedIcon, iv_icon, new MmHImageLoadingListener() {
						
						@Override
						public void onLoadingFailed(String imageUri, View view) {
							
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
							// The cache is written only on a non-null bitmap, so a failed or empty
							// load is retried on the next bind.
							if (loadedImage != null) {
								ImageView imageView = (ImageView) view;
								imageView.setImageBitmap(loadedImage);
								mTypeIconMap.put(imageUri, loadedImage);
							}
						}
					});
				}
			}
			// 设置选中状态可变化样式
			CommonUtils.setColorFromWeb(tv_type, itemData.selectedTextColor);
			// Selected rows get a plain white background, while unselected rows use the selector
			// drawable set below.
			holder.getView(R.id.lil_root).setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}else{
			if(TextUtils.isEmpty(itemData.unSelectedIcon)){
				iv_icon.setVisibility(View.GONE);
			}else{
				iv_icon.setVisibility(View.VISIBLE);
				if(mTypeIconMap.containsKey(itemData.unSelectedIcon)){
					iv_icon.setImageBitmap(mTypeIconMap.get(itemData.unSelectedIcon));
				}else{
					ImageCacheUtils.loadImage(itemData.unSelectedIcon, iv_icon, new MmHImageLoadingListener() {
						
						@Override
						public void onLoadingFailed(String imageUri, View view) {
							
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
													  Bitmap loadedImage) {
							if (loadedImage != null) {
								ImageView imageView = (ImageView) view;
								imageView.setImageBitmap(loadedImage);
								mTypeIconMap.put(imageUri, loadedImage);
							}
						}
					});
				}
			}
			CommonUtils.setColorFromWeb(tv_type, itemData.unSelectedTextColor);
			holder.getView(R.id.lil_root).setBackgroundResource(R.drawable.read_label_type_bg_selecter);
		}
	}
     /**
      * Loads both icons of every item with no target view, only to fill mTypeIconMap. Later binds
      * can then set bitmaps directly. It returns at once when the adapter reports no rows or
      * mDatas is null.
      */
     public void preLoadingImageIcon(){
		if(getCount()<=0||mDatas==null){
			return;
		}
	    for (ReadTypeItem itemData : mDatas) {
	    	ImageCacheUtils.loadImage(itemData.unSelectedIcon,new MmHImageLoadingListener(){
	    		@Override
	    		public void onLoadingFailed(String imageUri, View view) {

	    		}
	    		@Override
	    		public void onLoadingComplete(String imageUri, View view,
	    				Bitmap loadedImage) {
	    			if (loadedImage != null) {
	    				mTypeIconMap.put(imageUri, loadedImage);
	    			}
	    		}
             });
             
	    	ImageCacheUtils.loadImage(itemData.selectedIcon,new MmHImageLoadingListener(){
	    		@Override
	    		public void onLoadingFailed(String imageUri, View view) {

	    		}
	    		@Override
	    		public void onLoadingComplete(String imageUri, View view,
	    				Bitmap loadedImage) {
	    			if (loadedImage != null) {
	    				mTypeIconMap.put(imageUri, loadedImage);
	    			}
	    		}
             });
		}
	}
	
}
