/*
 * Hosts one of three label template fragments, chosen by the labelTemplate int extra (0, 1 or 2),
 * under a title taken from the "title" extra when that is non-empty. If the extra is absent the
 * screen closes. Fragments call labelTemplateCall through ReadLabelInterface to switch templates:
 * it removes the current fragment, creates the new one, adds it to fragment_container2 and shows
 * it.
 */
package cn.valnovia.mamhao.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.fragment.readlabel.ReadLabelModelOneFragment;
import cn.valnovia.mamhao.fragment.readlabel.ReadLabelModelThreeFragment;
import cn.valnovia.mamhao.fragment.readlabel.ReadLabelModelTwoFragment;
import cn.valnovia.mamhao.fragment.readlabel.util.ReadLabelInterface;
import cn.valnovia.mamhao.utils.Constant;

public class ReadLabelActivity extends BaseActivity implements ReadLabelInterface {

	/**
	 * The template fragment on screen; labelTemplateCall removes it before putting a new one in
	 * its place.
	 */
	private BaseFragment currFragment;
	
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_readlabel);
		if(getIntent()!=null&&!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
			initTitleBar(getIntent().getStringExtra("title"), Constant.DEFAULT_LEFT_BACK, null);
		}
		// A default of -1 means the extra is absent, which leads to the else branch and closes the
		// activity.
		if(getIntent()!=null&&getIntent().getIntExtra("labelTemplate", -1)!=-1){
			switch (getIntent().getIntExtra("labelTemplate", -1)) {
			case 0:
				currFragment=new ReadLabelModelOneFragment();
				break;
			case 1:
				currFragment=new ReadLabelModelTwoFragment();
				break;
			case 2:
				currFragment=new ReadLabelModelThreeFragment();
				break;
			}
			// With no template fragment the screen closes and the transaction below is skipped.
			if(currFragment==null){
				finish();
				return;
			}
			FragmentManager fm=getSupportFragmentManager();
			FragmentTransaction transaction=fm.beginTransaction();
			// The first template replaces whatever is in fragment_container.
			transaction.replace(R.id.fragment_container, currFragment);
			transaction.commit();
		}else{
			finish();
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void processClick(View v) {
		
	}

	@Override
	public void labelTemplateCall(int labelTemplate) {
		// The transaction removes the old fragment and adds the new one in a single commit. The
		// new fragment goes into fragment_container2 rather than fragment_container, and
		// commitAllowingStateLoss lets the commit go through even after the activity state has
		// been saved.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.remove(currFragment);
		// The template is chosen from the labelTemplate argument.
		switch (labelTemplate) {
		case 0:
			currFragment = new ReadLabelModelOneFragment();
			break;
		case 1:
			currFragment = new ReadLabelModelTwoFragment();
			break;
		case 2:
			currFragment = new ReadLabelModelThreeFragment();
			break;
		}
		if (currFragment == null) {
			finish();
		}
		if(!currFragment.isAdded()){
			ft.add(R.id.fragment_container2, currFragment);
		}
		ft.show(currFragment).commitAllowingStateLoss();
	}
	
}
