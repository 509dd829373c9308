/*
 * Hosts the search screen: it sets up a search title bar, adds a SearchFragment into the content
 * area, and keeps the screening filters a result screen sends back. onActivityResult copies
 * brands, ages and type id from a result with code 101 into the public fields. It also sets
 * SearchResultFragment.isScreen, a static flag shared with that fragment.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.fragment.SearchFragment;
import cn.valnovia.mamhao.fragment.SearchResultFragment;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class SearchActivity extends BaseActivity {
	/**
	 * Type id from the last screening result; it stays unchanged when a result carries none.
	 */
	public String goodsTypeId;
	private float oneWordWidth;
	private String[] hisSearchDatas;
	private ListView lv_his_search;
	private TextView clearhisTv;
	/**
	 * Brands and ages from screening are replaced only when a result carries a non-empty list, so
	 * otherwise the earlier choice stays.
	 */
	public ArrayList<String> screeningBrands = new ArrayList<String>();
	public ArrayList<String> screeningAges = new ArrayList<String>();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_search);
		context = this;
		initSearchTitleBar(R.drawable.bt_title_bar_back, getResources()
				.getString(R.string.cancel));
		et_title_search.setSingleLine(true);

		FragmentManager fmanager = getSupportFragmentManager();
		// The fragment is added only when the container is empty, so a recreated activity whose
		// fragment was restored does not get a second one.
		if (fmanager.findFragmentById(R.id.linear_search_content) == null) {
			FragmentTransaction fTransaction = fmanager.beginTransaction();
			fTransaction.add(R.id.linear_search_content, new SearchFragment());
			fTransaction.commit();
		}

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void processClick(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent open) {
		super.onActivityResult(requestCode, resultCode, open);
		// A result without data clears the screening flag and stops there.
		if(open == null)
		{
			SearchResultFragment.isScreen = false;
			return;
		}
		System.out.println("--------onActivityResult---------------"+resultCode);
		if (resultCode == 101) {
			JSONObject json = new JSONObject();
			try {
				System.out.println(1);
				if (open.getStringArrayListExtra("brands") != null
						&& open.getStringArrayListExtra("brands").size() > 0) {
					screeningBrands.clear();
					screeningBrands
							.addAll(open.getStringArrayListExtra("brands"));
					System.out.println(2);
				}
				System.out.println(3);
				if (open.getStringArrayListExtra("ages") != null
						&& open.getStringArrayListExtra("ages").size() > 0) {
					screeningAges.clear();
					screeningAges.addAll(open.getStringArrayListExtra("ages"));
					System.out.println(4);
				}
				if (!TextUtils.isEmpty(open.getStringExtra("typeId"))) {
					goodsTypeId = open.getStringExtra("typeId");
					System.out.println(5);
				}
				System.out.println(6);
				// Either branch sets isScreen true, so any result with code 101 and data marks the
				// search as screened.
				if(json.length() > 0){
					SearchResultFragment.isScreen = true;
				}
				else
				{
					SearchResultFragment.isScreen = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
