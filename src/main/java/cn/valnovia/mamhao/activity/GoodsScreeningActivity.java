/*
 * Builds a filter screen for a goods list. It reads the brand ids, age ids and category id chosen
 * earlier from the launching intent and requests the filter options. It then turns them into up to
 * three sections: brands, ages and categories, in that order. screeningTitles,
 * totalScreeningDatas, showedScreeningDatas and cachedScreeningDatas are filled together, so one
 * list position means the same section in all four. Each section's grid shows at most twelve items
 * until expanded. Taps update the chosen ids. The OK button writes them back into the launching
 * intent and finishes with a result code.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.Brands;
import cn.valnovia.mamhao.domain.GoodsScreening;
import cn.valnovia.mamhao.domain.GoodsScreeningData;
import cn.valnovia.mamhao.domain.GoodsScreeningTypeData;
import cn.valnovia.mamhao.domain.ScreeningTypes;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.MyChececkedRelativeLayout;
import cn.valnovia.mamhao.widget.MyExpanedButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品筛选页面
 * 
 */
public class GoodsScreeningActivity extends BaseActivity
{
	/**
	 * 每个筛选类别最多显示的条目数
	 */
	private final int limitedShowNum = 12;
	/**
	 * Every item of each section, in the same order as screeningTitles, since a title and a
	 * section are added in the same branch of backResults.
	 */
	private List<GoodsScreeningTypeData> totalScreeningDatas;
	/**
	 * The lists the grids actually bind to; for a section over the limit this is its own list,
	 * which resetValue refills in place.
	 */
	private List<GoodsScreeningTypeData> showedScreeningDatas;
	/**
	 * A second, separate copy of the first twelve items of each long section, kept so the
	 * collapsed view can be restored after the shown list was overwritten with all items.
	 */
	private List<GoodsScreeningTypeData> cachedScreeningDatas;
	
	/**
	 * One title per section that was built; it is the data of the outer list, so its size sets the
	 * number of rows.
	 */
	private List<String> screeningTitles;
    private ListView screening_conditions_list;
    /**
     * 筛选--选中的品牌id
     */
    private ArrayList<String> screeningBrands; // 品牌
    /**
     * 筛选--选中的年龄id
     */
    private ArrayList<String> screeningAges; // 年龄
    /**
     * 筛选--选中的分类id
     */
    private String typeId;

	/**
	 * The launching intent is reused as the result intent, so any extra not overwritten in
	 * processClick goes back unchanged.
	 */
	private Intent intent;
	/**
	 * The single chosen category item, or null when no category is chosen; categories allow only
	 * one choice.
	 */
	private GoodsScreeningData lastType;
	/**
	 * Non-empty when the caller supplied its own URL; it also selects result code 101 instead of
	 * 100.
	 */
	private String requestUrl;

	@Override
	protected void initView()
	{
        setContentView(R.layout.goods_screening);
        initTitleBar(getString(R.string.screening), Constant.DEFAULT_LEFT_BACK, null);
        
        screening_conditions_list = (ListView)findViewById(R.id.goods_screening_conditions_list);
        
        
        findViewById(R.id.goods_screening_bt_ok).setOnClickListener(this);
	}

	@Override
	protected void initData()
	{

		intent = getIntent();
		
		totalScreeningDatas = new ArrayList<GoodsScreeningTypeData>();
		screeningTitles = new ArrayList<String>();
		screeningBrands = new ArrayList<String>();
		screeningAges = new ArrayList<String>();
		
		// 传入已选中的品牌和年龄,用于匹配勾选
		if (intent.getStringArrayListExtra("brands") != null) {
			screeningBrands.addAll(intent.getStringArrayListExtra("brands"));
		}
		if (intent.getStringArrayListExtra("ages") != null) {
			screeningAges.addAll(intent.getStringArrayListExtra("ages"));
		}
        // Only one request parameter is sent: brandId wins over shopId, and typeId is used only
        // when neither is given; typeId is still read in every branch to preselect a category.
        if (!TextUtils.isEmpty(intent.getStringExtra("brandId"))) {
        	typeId = intent.getStringExtra("typeId");
            paramsMap.put("brandId", intent.getStringExtra("brandId"));
        }else if (!TextUtils.isEmpty(intent.getStringExtra("shopId"))) {
        	typeId = intent.getStringExtra("typeId");
            paramsMap.put("shopId", intent.getStringExtra("shopId"));
        } else {
            typeId = intent.getStringExtra("typeId");
        	paramsMap.put("typeId", typeId);
        	
		}
        
        showProgressBar(null);
		// 通过intent参数request_url可以判断从哪个页面跳转过来
        requestUrl = intent.getStringExtra("request_url");
        // A caller URL is requested with an empty parameter map, so the brandId, shopId or typeId
        // put into paramsMap above is ignored on this path.
        if(!TextUtils.isEmpty(requestUrl)){
        	myHttpRequest.getRequestData(requestUrl, new HashMap<String, String>(), GoodsScreening.class, this);
        }else{
        	myHttpRequest.getRequestData(Constant.URL_GOODS_SCREENING, paramsMap, GoodsScreening.class, this);
        }
        

	}

	@Override
	public <T> boolean backResults(T t)
	{
		boolean flag = false;

		// Only a successful base result of type GoodsScreening is turned into sections; the return
		// value passes the base result on.
		if (super.backResults(t))
		{
			flag = true;

			if (t instanceof GoodsScreening)
			{
				List<GoodsScreeningData>  screeningData;
				GoodsScreeningTypeData screeningTypeData;
				GoodsScreening goodsScreening = (GoodsScreening) t;

				// A section is built only when its list is non-empty, so a missing brand list
				// makes ages position 0.
				if (goodsScreening.getBrands() != null && goodsScreening.getBrands().size() > 0)
				{
					screeningTitles.add(getString(R.string.fav_brand));
					List<Brands> brands = goodsScreening.getBrands();
					screeningTypeData = new GoodsScreeningTypeData();
					screeningData = new ArrayList<GoodsScreeningData>();
					
					for (Brands brand : brands)
					{
						GoodsScreeningData screening = new GoodsScreeningData();
						screening.setId(brand.getbId());
						screening.setPic(brand.getbLogo());
						screening.setValue(brand.getbName());
						// The chosen state is set from the preselected ids; these lists were
						// created in initData before the request was sent.
						if (screeningBrands != null)
						{
							if(screeningBrands.contains(brand.getbId())){
								screening.setChoosed(true);
							}else{
								screening.setChoosed(false);
							}
						}
						screeningData.add(screening);
					}
					
					// Type 1 marks the brand section; the grid shows a logo only for this type.
					screeningTypeData.setType(1);
					screeningTypeData.setData(screeningData);
					totalScreeningDatas.add(screeningTypeData);
				}
				
				if (goodsScreening.getAges() != null && goodsScreening.getAges().size() > 0)
				{
					screeningTitles.add(getString(R.string.age));
					List<String> ages = goodsScreening.getAges();
					screeningTypeData = new GoodsScreeningTypeData();
					screeningData = new ArrayList<GoodsScreeningData>();
					
					for (String age : ages)
					{
						GoodsScreeningData screening = new GoodsScreeningData();
						screening.setId(age);
						// The raw range string stays the id that goes back to the caller; only the
						// shown text is converted.
						screening.setValue(getAgeTexts(age));
						if (screeningAges != null) {
							if (screeningAges.contains(age)) {
								screening.setChoosed(true);
							} else {
								screening.setChoosed(false);
							}
						}
						screeningData.add(screening);
					}
					
					screeningTypeData.setType(0);
					screeningTypeData.setData(screeningData);
					totalScreeningDatas.add(screeningTypeData);
				}
				
				if (goodsScreening.getTypes() != null && goodsScreening.getTypes().size() > 0)
				{
					screeningTitles.add(getString(R.string.category));
					List<ScreeningTypes> cats = goodsScreening.getTypes();
					screeningTypeData = new GoodsScreeningTypeData();
					screeningData = new ArrayList<GoodsScreeningData>();
					
					for (ScreeningTypes type : cats)
					{
						// Categories without a name are left out of the grid.
						if (!TextUtils.isEmpty(type.getTypeName()))
						{
							GoodsScreeningData screening = new GoodsScreeningData();
							screening.setId(type.getTypeId());
							screening.setValue(type.getTypeName());
							// The category whose id equals the incoming typeId is checked and
							// becomes lastType; if several match, the last one is kept as
							// lastType.
							if (!TextUtils.isEmpty(typeId) && (type.getTypeId()).equals(typeId)) {
								screening.setChoosed(true);
								lastType = screening;
							} else {
								screening.setChoosed(false);
							}
							screeningData.add(screening);
						}
					}
					
					screeningTypeData.setType(2);
					screeningTypeData.setData(screeningData);
					totalScreeningDatas.add(screeningTypeData);
				}
				
				// Must run before setAdapter, because the row binding reads showedScreeningDatas
				// by position.
				initAdapterDatas();
				
				setAdapter();
			}
		}
		return flag;

	}

	/**
	 * 获取显示的年龄,只取前两个年龄边界,默认返回“**个月” “**-**周岁”  “**以上”
	 * @param range 
	 */
	String spitFlag = "-";
	/**
	 * Converts a month range into display text, using only the first two bounds. A value starting
	 * with "-" returns the mami string. "12-36" gives 12/12=1, so "1-3" plus full_age. "0-6" gives
	 * 0/12=0, so the raw "0-6" plus single_month. "120" has one part, so 120/12=10 plus full_age
	 * and above. Integer division truncates: "18-30" shows "1-2".
	 */
	private String getAgeTexts(String range) {

		 if(TextUtils.isEmpty(range))
			 return "";
		 
		 if(range.startsWith(spitFlag)){    //  -1
			 return getString(R.string.mami);
		 }
		 
		 String[] values=range.split(spitFlag);
		 StringBuilder sb=new StringBuilder();
		 
		 //  0  10  20   只处理 0  10  忽略20
		 if(values.length>=2){
			 int sMinAge=Integer.valueOf(values[0]);      
			 int sMaxAge=Integer.valueOf(values[1]);  
			 
			 if(sMinAge/12>=1){    //1岁，按周岁算
				 sb.append(sMinAge/12).append(spitFlag).append(sMaxAge/12).append(getString(R.string.full_age));
			 }else{     // 1岁以内，按月算
				 sb.append(range).append(getString(R.string.single_month));
			 }
				 
		 }else{   // 120以上
			 sb.append(Integer.valueOf(values[0])/12).append(getString(R.string.full_age)).append(getString(R.string.above));
			 
		 }
		 
		 return sb.toString();
		 
	}
	

	/**
	 * 截取超过最大显示数的data,准备第一次显示
	 */
	private void initAdapterDatas()
	{
		
			
		// A long section gets a new type object holding only its first twelve items; a short
		// section is added as the same object used in totalScreeningDatas. For example, 20 brands
		// give a shown list of items 0–11 while the total keeps 20.
		showedScreeningDatas = new ArrayList<GoodsScreeningTypeData>();
		List<GoodsScreeningData> datas;
		GoodsScreeningTypeData typeData;
		List<GoodsScreeningData>  screeningDatas;
		
		for (GoodsScreeningTypeData camBrandData : totalScreeningDatas)
		{
			
			datas = camBrandData.getData();
			if (datas.size() > limitedShowNum)
			{
				typeData = new GoodsScreeningTypeData();
				typeData.setType(camBrandData.getType());
				screeningDatas = new ArrayList<GoodsScreeningData>();

				for (int i = 0; i < limitedShowNum; i++)
				{
					screeningDatas.add(datas.get(i));
				}

				typeData.setData(screeningDatas);
				showedScreeningDatas.add(typeData);
			}
			else
			{
				showedScreeningDatas.add(camBrandData);
			}
		}

		// Repeats the capping into new lists, so the cached copy does not share the shown list
		// that resetValue clears and refills.
		cachedScreeningDatas = new ArrayList<GoodsScreeningTypeData>();
		for (GoodsScreeningTypeData camBrandData : totalScreeningDatas)
		{
			datas = camBrandData.getData();
			if (datas.size() > limitedShowNum)
			{
				typeData = new GoodsScreeningTypeData();
				typeData.setType(camBrandData.getType());
				screeningDatas = new ArrayList<GoodsScreeningData>();

				for (int i = 0; i < limitedShowNum; i++)
				{
					screeningDatas.add(datas.get(i));
				}

				typeData.setData(screeningDatas);
				cachedScreeningDatas.add(typeData);
			}
			else
			{
				cachedScreeningDatas.add(camBrandData);
			}
		}

	}
	
	
	private void setAdapter()
	{

		// Builds one outer row per title; the row position picks the matching section from the
		// total and shown lists.
		screening_conditions_list.setAdapter(new CommonAdapter<String>(context, screeningTitles, R.layout.goods_screening_list_item) {

			@Override
			public void convert(BaseViewHolder holder, String itemData, final int position, ViewGroup parent)
			{
				holder.setText(R.id.goods_screening_list_title, itemData);

				final GridView griview = (GridView) holder.getView(R.id.goods_screening_list_griview);
				//
				final String titleName = itemData;

				final MyExpanedButton bt_more = (MyExpanedButton) holder.getView(R.id.goods_screening_list_show_more);

				// The expand button appears only when the full section has more than twelve items,
				// so resetValue is never called for a short section.
				if (totalScreeningDatas.get(position).getData().size() > limitedShowNum)
				{ // 大于最大长度,显示展开按钮
					bt_more.setVisibility(View.VISIBLE);
					bt_more.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v)
						{
							// When the button reports expanded, the full list is copied into the
							// shown list; otherwise the twelve cached items are. The grid adapter
							// is then notified, because it holds that same list.
							if (bt_more.isExpaned())
							{
								resetValue(position, 0);
							}
							else
							{
								resetValue(position, 1);
							}

							CommonAdapter ada = (CommonAdapter) griview.getAdapter();
							ada.notifyDataSetChanged();
						}
					});
				}
				else
				{
					bt_more.setVisibility(View.GONE);
				}

				// These are read per bind, so a recycled row takes the data and type of its
				// current position.
				final List<GoodsScreeningData> datas = showedScreeningDatas.get(position).getData();
				final int type = showedScreeningDatas.get(position).getType();
				// The grid adapter is created again whenever the row view is bound to a different
				// section's data, so a recycled row never keeps another position's adapter.
				if (griview.getAdapter() == null || griview.getTag() != datas)
				{
					griview.setTag(datas);
					griview.setAdapter(new CommonAdapter<GoodsScreeningData>(GoodsScreeningActivity.this.context, datas, R.layout.goods_screening_grid_item) {

						@Override
						public void convert(BaseViewHolder holder, final GoodsScreeningData itemData, final int position, ViewGroup parent)
						{
							TextView tv = (TextView) holder.getView(R.id.goods_screening_brand_text);
							tv.setText(itemData.getValue());
							
							 ImageView brand_img = (ImageView) holder.getView(R.id.goods_screening_brand_image);
							 // Only the brand section loads an image by URL; other sections hide
							 // the image view.
							 if(type==1){
								 brand_img.setVisibility(View.VISIBLE);
								 holder.setImageByUrl(R.id.goods_screening_brand_image, itemData.getPic(),ImageOptionsConfiger.imgOptionsMiddle);
							 }else{
								 brand_img.setVisibility(View.GONE);
							 }
							 
							final MyChececkedRelativeLayout brand_view = (MyChececkedRelativeLayout) holder.getView(R.id.goods_screening_brand_view);
							

							/**
							 * 全部点击操作一样
							 */
							brand_view.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v)
								{
									// Toggles the item. Checking adds its id to the brand or age
									// list, chosen by comparing the row title with the resource
									// strings. Unchecking removes one matching id, and
									// ArrayList.remove drops the first occurrence.
									if (!brand_view.isChecked())
									{
										itemData.setChoosed(true);
										brand_view.setIsChecked(true);
										if (titleName.equals(getString(R.string.fav_brand))) // 选中品牌
															{
											screeningBrands.add(itemData.getId());
										}
										else if (titleName.equals(getString(R.string.age)))
										{ // 选中年龄
											screeningAges.add(itemData.getId());
										}

										if (type == 2)
										{
											// Categories allow one choice: the previous item's
											// flag is cleared in the data. The notify after this
											// block then redraws it unchecked.
											if (lastType != null)
											{
												lastType.setChoosed(false);
											}
											lastType = itemData;
										}

									}
									else
									{
										if (type == 2)
										{
											// Unchecking the current category leaves none chosen,
											// so OK sends an empty typeId.
											lastType = null;
										}
										itemData.setChoosed(false);
										brand_view.setIsChecked(false);
										if (titleName.equals(getString(R.string.fav_brand)))
										{
											screeningBrands.remove(itemData.getId());
										}
										else if (titleName.equals(getString(R.string.age)))
										{
											screeningAges.remove(itemData.getId());
										}
									}
									((CommonAdapter) griview.getAdapter()).notifyDataSetChanged();

								}
							});

							// The check state and text colour are always set from the data, so a
							// recycled cell never shows another item's state.
							if (itemData.isChoosed())
							{
								brand_view.setIsChecked(true);
								tv.setTextColor(getResources().getColor(R.color.C21));
							}
							else
							{
								tv.setTextColor(Color.parseColor("#333333"));
								brand_view.setIsChecked(false);
							}
						}

					});
				}
			}

		});

	}

	/**
	 * 更新筛选项显示的数据
	 * 
	 * @param pos
	 * @param flag
	 *            0：显示全部数据 1：显示截取后的数据
	 */
	private void resetValue(int pos, int flag)
	{

		// Clears and refills the shown list in place, so the grid adapter that holds this list
		// sees the change. The total and cached lists are separate objects for long sections and
		// stay intact.
		showedScreeningDatas.get(pos).getData().clear();

		if (flag == 0)
		{
			showedScreeningDatas.get(pos).getData().addAll(totalScreeningDatas.get(pos).getData());
		}
		else
		{
			showedScreeningDatas.get(pos).getData().addAll(cachedScreeningDatas.get(pos).getData());
		}
	}

	@Override
	protected void processClick(View v)
	{
		switch (v.getId())
		{
		case R.id.goods_screening_bt_ok:
			// 返回点击参数
			if (lastType != null) {
				intent.putExtra("typeId", lastType.getId());
			} else {
				intent.putExtra("typeId", "");
			}
			if (screeningBrands != null) {
				intent.putStringArrayListExtra("brands", screeningBrands);
			}
			if (screeningAges != null) {
				intent.putStringArrayListExtra("ages", screeningAges);
			}
			
			// A static flag on the list screen is cleared before returning.
			GoodsListActivity.screenDirect = false;
			// Result code 100 means the screen was opened without request_url, and 101 means it
			// was opened with one.
			if (requestUrl == null) {
				setResult(100, intent);
			} else {
				setResult(101, intent);
			}
			finish();

			break;

		default:
			break;
		}
	}

}
