/*
 * Shows a product's image details, parameters and evaluations as three tabs whose fragments share
 * one container and are switched by hiding and showing. Intent extras choose the starting tab, the
 * template id, the text data and whether leaving uses the bottom slide animation. Fragments are
 * tagged "page" plus their index, so after the activity is recreated the existing fragments are
 * found and reused instead of added again.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.fragment.GoodsEvalutionFragment;
import cn.valnovia.mamhao.fragment.GoodsImgFragment;
import cn.valnovia.mamhao.fragment.GoodsParamsFragment;
import cn.valnovia.mamhao.utils.Constant;

public class GoodsEvaluation extends BaseActivity {
	/** 商品详情请求传递模型ID */
	public static final String Template_Id_Tag = "templateId";
	//type
	public static final int LEFT_TYPE = 1;
	public static final int BOTTOM_TYPE = 2;
	//views
	private TextView[] navi_btns;
	
	private Fragment[] FragmentPages;
	private int currentTabIndex = 0;

	/**
	 * Filled from intent extras. graphicDetails and goodsParams stay "" when their extra is
	 * missing or empty.
	 */
	public String graphicDetails = "", goodsParams = "", templateId;
	public int fragmentId;
	
	/**
	 * BOTTOM_TYPE makes both the title back button and the system back leave with the slide-down
	 * animations.
	 */
	private int backType = LEFT_TYPE;

	@Override
	protected void initView() {
		setContentView(R.layout.goods_evaluation);
		initTitleBar(getString(R.string.goods_detaile), Constant.DEFAULT_LEFT_BACK, null);
		navi_btns = new TextView[]{
				(TextView)findViewById(R.id.goods_evalution_tab_detail),
				(TextView)findViewById(R.id.goods_evalution_tab_attrs),
				(TextView)findViewById(R.id.goods_evalution_tab_evalution)
		};
		for(TextView tv:navi_btns){
			tv.setOnClickListener(this);
		}
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		fragmentId = intent.getIntExtra("fragmentId", 0);
		templateId = intent.getStringExtra("templateId");
		backType = intent.getIntExtra("type", LEFT_TYPE);
		if(!TextUtils.isEmpty(intent.getStringExtra("graphicDetails"))){
			graphicDetails = intent.getStringExtra("graphicDetails");
		}
		if(!TextUtils.isEmpty(intent.getStringExtra("goodsParams"))){
			goodsParams = intent.getStringExtra("goodsParams");
		}
		// Array indices 0 to 2 match the tab buttons' order, so fragmentId must be in that range.
		currentTabIndex = fragmentId;
		FragmentPages = new Fragment[]{new GoodsImgFragment(),new GoodsParamsFragment(),new GoodsEvalutionFragment()};
		boolean restored = false;
		// Restores fragments the manager still holds under their tags, and the visible one becomes
		// the current tab. The start fragment is added only when nothing was restored.
		for(int i = 0; i < FragmentPages.length; i++){
			Fragment f = getSupportFragmentManager().findFragmentByTag("page" + i);
			if(f != null){
				FragmentPages[i] = f;
				restored = true;
				if(!f.isHidden()){
					currentTabIndex = i;
				}
			}
		}
		navi_btns[currentTabIndex].setTextColor(getResources().getColor(R.color.C21));
		if(!restored){
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, FragmentPages[fragmentId], "page" + fragmentId).commit();
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_left:
			finish();
			// overridePendingTransition follows finish() so the downward animation replaces the
			// default exit.
			if(backType == BOTTOM_TYPE){
				overridePendingTransition(R.anim.slide_top_out, R.anim.slide_bottom_out);
			}
			break;
		case R.id.goods_evalution_tab_evalution:
			changeTab(2);
			break;
		case R.id.goods_evalution_tab_attrs:
			changeTab(1);
			break;
		case R.id.goods_evalution_tab_detail:
			changeTab(0);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if(backType == BOTTOM_TYPE){
				finish();
			overridePendingTransition(R.anim.slide_top_out, R.anim.slide_bottom_out);
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Does nothing when the tab is already current. Otherwise it hides the old fragment, adds the
	 * new one on first use with its "page" tag, shows it, and swaps the tab colours before
	 * updating currentTabIndex.
	 */
	private void changeTab(int index){
		if(currentTabIndex != index){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.hide(FragmentPages[currentTabIndex]);
			if(!FragmentPages[index].isAdded()){
				ft.add(R.id.fragment_container, FragmentPages[index], "page" + index);
			}
			ft.show(FragmentPages[index]).commit();
			navi_btns[index].setTextColor(getResources().getColor(R.color.C21));
			navi_btns[currentTabIndex].setTextColor(getResources().getColor(R.color.common_color_gray));
			currentTabIndex = index;
		}
	}
	
}
