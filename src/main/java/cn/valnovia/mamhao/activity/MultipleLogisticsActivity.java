/*
 * Lists several shipments passed in through the logis intent extra, with one row per Logistic.
 * Each row shows the platform name and code, a summary of the goods, the first tracking entry and
 * a strip of goods pictures built by MyGoodsPicAdapter. Tapping a row's goods area opens
 * SingleLogisticsActivity for that Logistic. The row position travels in the view tag to the
 * adapter's shared click handler.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.GetLogistic;
import cn.valnovia.mamhao.domain.Logistic;
import cn.valnovia.mamhao.domain.LogisticData;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartDetails;
import cn.valnovia.mamhao.domain.shoppingcart.ShoppingCartGoodsSpec;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.ObjectIsEmpty;
import cn.valnovia.mamhao.widget.MyListLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MultipleLogisticsActivity extends BaseActivity {
	private ListView my_multilogistics_list;
	private List<Logistic> logistics;
	private MyLogisticsAdapter myLogisticsAdapter;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_multiplelogistics);
		initTitleBar(getString(R.string.logistics_title), Constant.DEFAULT_LEFT_BACK, null);
		my_multilogistics_list = (ListView) findViewById(R.id.my_multilogistics_list);
	}
	
	@Override
	protected void initData() {
		logistics=new ArrayList<Logistic>();
		if(getIntent()!=null){
			// The logis extra is read as GetLogistic, and its list replaces the empty one created
			// above.
			logistics=((GetLogistic) getIntent().getSerializableExtra("logis")).getLogistics();
		}
		// When there is no list, no adapter is set and the screen stays empty.
		if(logistics!=null){
		myLogisticsAdapter = new MyLogisticsAdapter(this, logistics, R.layout.mullogistics_items);
		my_multilogistics_list.setAdapter(myLogisticsAdapter);
			
		}
	}

	@Override
	protected void processClick(View v) {
		
	}
	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
	}

	private class MyLogisticsAdapter extends CommonAdapter<Logistic> implements
			View.OnClickListener {

		public MyLogisticsAdapter(Context context, List<Logistic> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, Logistic itemData,
				int position, ViewGroup parent) {
			
			// Fields are read from the object that ObjectIsEmpty.isEmpty returns for this item,
			// not from itemData directly.
			Logistic itemData2=(Logistic) ObjectIsEmpty.isEmpty(itemData,Logistic.class);
			RelativeLayout rela_mullogistic_goods =(RelativeLayout) holder
					.getView(R.id.rela_mullogistic_goods);
			TextView my_mullogistics_goods_title =(TextView) holder.getView(R.id.my_mullogistics_goods_title);
			TextView my_mullogistics_goods_attr =(TextView) holder.getView(R.id.my_mullogistics_goods_attr);
			TextView my_mullogistics_goods_num =(TextView) holder.getView(R.id.my_mullogistics_goods_num);
			// The adapter itself is the listener for every row, so the position is kept in the tag
			// for onClick to find the item.
			rela_mullogistic_goods.setTag(position);
			rela_mullogistic_goods.setOnClickListener(this);
			MyListLinearLayout lil_logistic_top=(MyListLinearLayout) holder.getView(R.id.lil_logistic_top);
			holder.setText(R.id.tv_mullogistics_title, String.format(getString(R.string.logistics_msg),itemData2.getPlatformName(),itemData2.getPlatformCode()));
			List<ShoppingCartDetails> goodslist=itemData2.getGoodsList();
			// When the goods list is null or empty, the goods views, tracking text and picture
			// strip are left as they were.
			if(goodslist!=null&&goodslist.size()>0){
				// Inside the non-empty check this means exactly one item, and only then are its
				// name and spec values shown. Each spec value is followed by two spaces, so "Red"
				// and "L" give "Red  L  ". With two or more items the name and attribute lines are
				// hidden.
				if(goodslist.size()<=1){
					my_mullogistics_goods_title.setText(goodslist.get(0).getItemName());
					String goodAttr="";
					List<ShoppingCartGoodsSpec> specs=goodslist.get(0).getSpec();
					for (ShoppingCartGoodsSpec specs_ : specs) {
						goodAttr=goodAttr+specs_.getValue()+"  ";
					}
					my_mullogistics_goods_attr.setText(goodAttr);
					my_mullogistics_goods_title.setVisibility(View.VISIBLE);
					my_mullogistics_goods_attr.setVisibility(View.VISIBLE);
				}else{
					my_mullogistics_goods_title.setVisibility(View.GONE);
					my_mullogistics_goods_attr.setVisibility(View.GONE);
				}
				
				my_mullogistics_goods_num.setText(goodslist.size() + "");
				List<LogisticData> listData=itemData2.getDatas();
				// Only the first tracking entry is shown, and only when the list has one.
				if(listData!=null&&listData.size()>0){
					holder.setText(R.id.tv_logistics_content,listData.get(0).getDescrip());
					holder.setText(R.id.tv_logistics_time, listData.get(0).getTime());
				}
				// A new picture adapter is built on every bind, fed the same goods list.
				lil_logistic_top.setAdapter(new MyGoodsPicAdapter(MultipleLogisticsActivity.this, goodslist, R.layout.mullogistics_picitems));
			}
			
			
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rela_mullogistic_goods:
				// The tag set in convert holds the row position, which picks the Logistic passed
				// on as the logis extra.
				int position = (Integer) v.getTag();
				startActivity(new Intent(MultipleLogisticsActivity.this,SingleLogisticsActivity.class).putExtra(
						"logis", (Logistic) getItem(position)));
				break;

			default:
				break;
			}
		}
	}
/**
 * Binds one picture per goods item, loading its item picture with the middle image options.
 */
private class MyGoodsPicAdapter extends CommonAdapter<ShoppingCartDetails> {

	public MyGoodsPicAdapter(Context context, List<ShoppingCartDetails> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(BaseViewHolder holder, ShoppingCartDetails itemData,
			int position, ViewGroup parent) {
		holder.setImageByUrl(R.id.iv_mullogistics_pic,
				((ShoppingCartDetails) ObjectIsEmpty.isEmpty(itemData, ShoppingCartDetails.class)).getItemPic(),
				ImageOptionsConfiger.imgOptionsMiddle );
	}
}


	
}
