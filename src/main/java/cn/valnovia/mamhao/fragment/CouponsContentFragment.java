/*
 * Shows coupon description text, given as HTML, inside CouponsDetailContentActivity. getInstance
 * stores the text in the fragment arguments, which the framework keeps across recreation. initView
 * renders the text with Html.fromHtml. onAttach keeps the host activity so the back title can
 * finish it, and onResume keeps the soft keyboard hidden.
 */
package cn.valnovia.mamhao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.CouponsDetailContentActivity;
import cn.valnovia.mamhao.base.BaseFragment;

@SuppressLint("NewApi")
public class CouponsContentFragment extends BaseFragment {
	private String content = "";
	CouponsDetailContentActivity couponsContentActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be CouponsDetailContentActivity; any other activity throws
		// ClassCastException here.
		couponsContentActivity = (CouponsDetailContentActivity) activity;
	}

	public static CouponsContentFragment getInstance(String content) {
		CouponsContentFragment couponsContentFragment = new CouponsContentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		couponsContentFragment.setArguments(bundle);
		return couponsContentFragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		// Requests a hidden soft keyboard each time the fragment resumes.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
	}
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_coupons_content, container, false);
		TextView tv_coupons_content_desc = (TextView) view.findViewById(R.id.tv_coupons_content_desc);
		// Assumes the fragment was created through getInstance; otherwise getArguments returns
		// null and this line throws.
		content = getArguments().getString("content");
		// For null or empty content, the TextView keeps whatever the layout gives it.
		if (!TextUtils.isEmpty(content))
			tv_coupons_content_desc.setText(Html.fromHtml(content));
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		// Only the back title is handled; clicks on any other view do nothing.
		case R.id.tv_title_search_back:
			couponsContentActivity.finish();
			break;
		}
	}
}
