/*
 * Shows the goods tags passed in the "tags" extra as a list, each with an image, title and
 * description. The screen closes with a fade when an item is tapped, when a touch not taken by a
 * view is lifted, or when back is pressed, always through exit.
 */
package cn.valnovia.mamhao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.domain.GoodsTag;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;

import java.util.List;

public class GoodsTagDialog extends Activity
{
	private List<GoodsTag> tags;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_details_tag_dialog);

		// The extra must hold a serialized List of GoodsTag; the cast is unchecked.
		tags = (List<GoodsTag>) getIntent().getSerializableExtra("tags");

		ListView lv_assure = (ListView) findViewById(R.id.goods_details_tag_assure_list);
		lv_assure.setAdapter(new CommonAdapter<GoodsTag>(this, tags, R.layout.goods_details_assure_list_item) {

			@Override
			public void convert(BaseViewHolder holder, GoodsTag itemData, int position, ViewGroup parent)
			{
				holder.setImageByUrl(R.id.goods_details_tag_assure_list_img, itemData.getPic(),
						ImageOptionsConfiger.imgOptionsMiddle);
				holder.setText(R.id.goods_details_tag_assure_list_title, itemData.getView());
				holder.setText(R.id.goods_details_tag_assure_list_desc, itemData.getData());
			}
		});
		lv_assure.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				exit();
			}

		});
	}
	
	/* 
	 * 触摸事件监听，当点击了对话框以外的区域 
	 */  
	@Override  
	public boolean onTouchEvent(MotionEvent event){  
	    // 手指抬起时关闭对话框  
	    if(event.getAction() == MotionEvent.ACTION_UP) {  
	        // Activity.onTouchEvent receives only touches that no view consumed, so lifting a
	        // finger there closes the screen.
	        exit();  
	    }  
	    return super.onTouchEvent(event);  
	}  
	
	/*
	 * 实现onBackPressed()函数
	 */
	@Override
	public void onBackPressed()
	{
		exit();
	}
	
	/**
	 * Must call overridePendingTransition right after finish so the fade replaces the default
	 * close animation.
	 */
	private void exit(){
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
