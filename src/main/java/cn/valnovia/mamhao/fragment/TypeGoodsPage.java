/*
 * Shows a two-level goods category browser: a list of top-level types on the left and, on the
 * right, a scrolling area of grids for the chosen type's children. initData or reQueryHttp
 * requests the top-level types. backResults fills the list and at once requests the first type's
 * subtree, and tapping a list row requests another subtree. Both responses come back through the
 * same backResults callback, so typeContentFlag decides whether a result is read as the type list
 * or as a JSON subtree string. Tapping a grid cell opens GoodsListActivity with either brand or
 * type extras.
 */
package cn.valnovia.mamhao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.GoodsListActivity;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.activity.SearchActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.adapter.GoodsTypesAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.GoodsType;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.mipca.MipcaActivityCapture;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.MyEditText;
import cn.valnovia.mamhao.widget.MyGridView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeGoodsPage extends BaseFragment {
	
	/**
	 * Set in onAttach and used as the context for analytics events, intents and the progress bar.
	 */
	private MainActivity mainActivity;

	private ListView lv_typesgoods_list;
	
	private LinearLayout ll_typesgoods_content;
	
	private ScrollView sv_typegoods_content;
	
	private ImageView bannerImg;
	
	private GoodsTypesAdapter typeAdapter;
	
	/**
	 * Replaced rather than changed in place by each top-level response, and the adapter is rebuilt
	 * at the same moment so both refer to the same list.
	 */
	private List<GoodsType> typesList = new ArrayList<>();
	
	/**
	 * Tells backResults which request came back. It stays false until the first second-level
	 * request is sent and is reset when the first-level request is sent again.
	 */
	private boolean typeContentFlag = false;
	

	/**
	 * A grid item whose type equals this value is opened as a brand rather than as a category.
	 */
	private final String TYPEFLAG = "0";
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) activity;
    }

	@Override
	protected View initView(LayoutInflater inflater,
			ViewGroup container) {
		View view = inflater.inflate(R.layout.activity_goods_type_list, container, false);
		
		// A null left side hides the back view, and the Integer drawable id shows the scan icon on
		// the right.
		initSearchTitleBar(view, null, R.drawable.bt_title_scan);
		
		lv_typesgoods_list = (ListView) view.findViewById(R.id.lv_typesgoods_list);
		
		ll_typesgoods_content = (LinearLayout) view.findViewById(R.id.ll_typesgoods_content);
		
		sv_typegoods_content = (ScrollView) view.findViewById(R.id.sv_typegoods_content);
		
		bannerImg = (ImageView) view.findViewById(R.id.iv_typesgoods_banner);
		
		bannerImg.setVisibility(View.GONE);
		
		// The adapter starts on the still-empty list, and backResults replaces both once the types
		// arrive.
		typeAdapter = new GoodsTypesAdapter(context, typesList, 0);

		lv_typesgoods_list.setAdapter(typeAdapter);

		lv_typesgoods_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Highlights the tapped type, then loads its children. The event name carries the
				// position, so tapping the third row sends GoodsOfType_2.
				typeAdapter.setSelection(position);
				refresh2thData(typesList.get(position).getTypeId());
				MobclickAgent.onEvent(mainActivity, "GoodsOfType_"+ position);
			}

		});

		// Makes the search box act as a button: without focus it opens no keyboard, and
		// processClick sends its click to SearchActivity.
		et_title_search.setFocusable(false);
		et_title_search.setClickable(true);
		et_title_search.setOnClickListener(this);
		
		// Fires only when the list already holds items at the time the view is built.
		if(typesList != null && typesList.size() > 0){
			MobclickAgent.onEvent(mainActivity, "GoodsOfType_0");
		}
		
		return view;
	}
	
	/**
	 * Rebuilds the content area from scratch and scrolls back to the top. A single child group is
	 * shown as one grid with no heading. Two or more groups each get a styled name label, with a
	 * 20dp top margin, above their own grid. Null or empty input leaves the area empty.
	 */
	private void addContentView(List<GoodsType> contentDatas){
		ll_typesgoods_content.removeAllViews();
		sv_typegoods_content.scrollTo(0, 0);
		
		if(contentDatas != null && contentDatas.size() > 0){

			if(contentDatas.size() == 1){
				MyGridView gridView = getGoodsGridView(contentDatas.get(0).getData());
				
				// Each grid gets its own listener that holds that grid's list, so a tapped
				// position maps back to the right group.
				gridView.setOnItemClickListener(new MyGridViewItemClick(contentDatas.get(0).getData()));
				
				ll_typesgoods_content.addView(gridView);
			}else{
				for(GoodsType goodsType2th : contentDatas){
					TextView childType = new TextView(context);
					childType.setTextSize(12);
					childType.setTextColor(Color.BLACK);
					childType.setGravity(Gravity.BOTTOM);
					childType.setTextAppearance(context, R.style.tv_goods_types_title2th);
					childType.setText(goodsType2th.getName());
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, CommonUtils.dip2px(context, 20), 0, 0);
					childType.setLayoutParams(params);

					MyGridView gridView = getGoodsGridView(goodsType2th.getData());
					
					gridView.setOnItemClickListener(new MyGridViewItemClick(goodsType2th.getData()));
					
					ll_typesgoods_content.addView(childType);
					ll_typesgoods_content.addView(gridView);
				}				
			}			
		}
	}
	
	/**
	 * Opens the goods list for a tapped grid cell. Items whose type is "0" are passed as brandId
	 * and brandName, and any other type, including null, as goodsTypeId and typeName. Both forms
	 * carry the description.
	 */
	class MyGridViewItemClick implements OnItemClickListener{
		
		List<GoodsType> goodsTypes;

		MyGridViewItemClick(List<GoodsType> goodsTypes){
			this.goodsTypes = goodsTypes;
		}
		
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String type = goodsTypes.get(position).getType();
			String typeId =  goodsTypes.get(position).getTypeId();
			MobclickAgent.onEvent(mainActivity, "GoodsOfType_To_GoodsList");
			if(type != null && TYPEFLAG.equals(type)){
				Intent brandIntent = new Intent(mainActivity, GoodsListActivity.class);
				brandIntent.putExtra("brandId", typeId);
				brandIntent.putExtra("brandName", goodsTypes.get(position).getName());
				brandIntent.putExtra("description", goodsTypes.get(position).getDescription());
				startActivity(brandIntent);
			}else{
				Intent intent = new Intent(mainActivity, GoodsListActivity.class);
				intent.putExtra("goodsTypeId", typeId);
				intent.putExtra("typeName", goodsTypes.get(position).getName());
				intent.putExtra("description", goodsTypes.get(position).getDescription());
				startActivity(intent);
			}
		}
		
	}
	
	/**
	 * Builds a three-column grid with 10dp spacing and a transparent selector. Each cell shows the
	 * item name and an image fixed at 85dp high, requested at 85dp square.
	 */
	private MyGridView getGoodsGridView(List<GoodsType> contentDatas){
		MyGridView gridView = new MyGridView(context);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, CommonUtils.dip2px(context, 10), 0, 0);
		gridView.setLayoutParams(params);
		gridView.setHorizontalSpacing(CommonUtils.dip2px(context, 10));
		gridView.setVerticalSpacing(CommonUtils.dip2px(context, 10));
		gridView.setNumColumns(3);
		
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		gridView.setAdapter(new CommonAdapter<GoodsType>(mainActivity, contentDatas, R.layout.item_goodstypes) {
			
			@Override
			public void convert(BaseViewHolder holder, GoodsType itemData, int position, ViewGroup parent) {
				
				holder.setText(R.id.tv_typegoods_name, itemData.getName());
				
				ImageView iv=((ImageView) holder.getView(R.id.iv_typegoods_pic));
				ViewGroup.LayoutParams params=iv.getLayoutParams();
				if(itemData.getType()!=null && "0".equals(itemData.getType())){
					params.height=CommonUtils.dip2px(mainActivity, 85);
				}else{
					params.height=CommonUtils.dip2px(mainActivity, 85);
				}
				iv.setLayoutParams(params);
				String url=ImageOptionsConfiger.getCompressImgUrl(context, itemData.getPic(), CommonUtils.dip2px(mContext, 85), CommonUtils.dip2px(mContext, 85), 70);
				holder.setImageByUrl(R.id.iv_typegoods_pic, url, ImageOptionsConfiger.imgOptionsMiddle);
			}
		});
		
		return gridView;
	}

	private void refresh2thData(String typeId){
		// Set before sending so that the String response goes to the subtree branch of
		// backResults.
		typeContentFlag = true;
		// paramsMap is shared with the top-level request, so clearing it drops the rating
		// parameter.
		paramsMap.clear();
		paramsMap.put("typeId", typeId);
		// Asks for a raw String so backResults can check that it is JSON before Gson parses it.
		myHttpRequest.getRequestData(Constant.URL_GOODS_TYPETREE, paramsMap, String.class, this);
		mainActivity.showProgressBar(this);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		// The top-level types are requested with rating=1 and parsed straight into GoodsType.
		paramsMap.put("rating", "1");
		myHttpRequest.getRequestData(Constant.URL_GOODS_TYPE, paramsMap, GoodsType.class, this);
	}
	
	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
		// Reset so that the retried top-level response is read as the type list and not as a
		// subtree.
		typeContentFlag = false;
		paramsMap.clear();
		paramsMap.put("rating", "1");
		myHttpRequest.getRequestData(Constant.URL_GOODS_TYPE, paramsMap, GoodsType.class, this);
	}
	
	@Override
	public <T> boolean backResults(T t) {
    	// Hides the spinner first, whatever the outcome, because refresh2thData shows it.
    	mainActivity.hideProgressBar(this);
		// The base class decides whether the result can be used, and its false is passed back
		// unchanged.
		if(super.backResults(t)){
			if(!typeContentFlag){
				if (t instanceof GoodsType) {
					typesList = ((GoodsType) t).getData();
					if (typesList == null) {
						typesList = new ArrayList<>();
					}
					// A new adapter is bound because typesList now points at a different list from
					// the one the old adapter holds.
					typeAdapter = new GoodsTypesAdapter(context, typesList, 0);
					lv_typesgoods_list.setAdapter(typeAdapter);
					// The first type is loaded straight away, chaining the second request. An
					// empty data list sends no second request.
					if (!typesList.isEmpty()) {
						refresh2thData(typesList.get(0).getTypeId());
					}
				}
			}else{
				if(t instanceof String){
					String result = (String) t;
					try {
						// An empty body clears the content area instead of being parsed.
						if("".equals(result)){
							addContentView(null);
						}else{
							// Throws JSONException when the response is not valid JSON
							new JSONObject(result);
							
							if(result.indexOf("banner") >= 0){
								bannerImg.setVisibility(View.GONE);
							}else{
								bannerImg.setVisibility(View.GONE);
							}
							
							// Parses the same string with Gson into GoodsType, whose data list
							// holds the second-level groups.
							GoodsType goodsType = new Gson().fromJson((String) t, GoodsType.class);
							
							addContentView(goodsType.getData());
						}
					} catch (JSONException e) {
						// Invalid JSON is only logged, and the previous content stays on screen.
						e.printStackTrace();
					}
				}
			}

		    return true;
		}
		return false;
	}

	@Override
	protected void processClick(View v) {
		// The search box opens SearchActivity and the right title view opens the QR scanner.
		// Clicks on the left back view fall to default and do nothing.
		switch (v.getId()) {
		case R.id.et_title_search:
			mainActivity.jumpToNextActivity(SearchActivity.class, false);
			break;
		case R.id.tv_title_search_qrCode:
			mainActivity.jumpToNextActivity(MipcaActivityCapture.class, false);
			break;
		default:
			break;
		}
	}

	private TextView searchTitle_left, searchTitle_right;
	private MyEditText et_title_search;
	
	 /**
	  * Sets up the title bar. A String side shows text. An Integer side shows that drawable id as
	  * a left compound drawable with no text. Any other left value hides the left view, while any
	  * other right value leaves the right view as the layout has it. Both side views get this
	  * fragment as their click listener in every case.
	  */
	 public <T> void initSearchTitleBar(View view, T left, T right) {
		searchTitle_left = (TextView) view.findViewById(R.id.tv_title_search_back);
		et_title_search = (MyEditText) view.findViewById(R.id.et_title_search);
		et_title_search.cursorManager(baseActivity);
		searchTitle_right = (TextView) view.findViewById(R.id.tv_title_search_qrCode);
		if(left instanceof String){
			searchTitle_left.setCompoundDrawables(null, null, null, null); 
			searchTitle_left.setText((String)left);
		}else if(left instanceof Integer){
			searchTitle_left.setVisibility(View.VISIBLE);
			searchTitle_left.setText("");
			searchTitle_left.setCompoundDrawables(CommonUtils.GetDrawable(context, (Integer)left), null, null, null); 
		}else{
			searchTitle_left.setVisibility(View.GONE);
		}
		
		if(right instanceof String){
			searchTitle_right.setVisibility(View.VISIBLE);
			searchTitle_right.setText((String)right);
			searchTitle_right.setOnClickListener(this);
			searchTitle_right.setCompoundDrawables(null, null, null, null);
		}else if(right instanceof Integer){
			searchTitle_right.setVisibility(View.VISIBLE);
			searchTitle_right.setText("");
			searchTitle_right.setCompoundDrawables(CommonUtils.GetDrawable(context, (Integer)right), null, null, null);
			searchTitle_right.setOnClickListener(this);
		}

		searchTitle_left.setOnClickListener(this);
		searchTitle_right.setOnClickListener(this);
	}
	 
}
