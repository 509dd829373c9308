/*
 * Shows the user's favourites on three pages (goods, brands, chip list) and drives a title-bar
 * right button that moves the current page between browsing, editing and deleting. Every page is
 * cast to FavouriteActivity.OperaCollect: its getStatusItems value picks the button label and
 * editable state through changeRightBtn, and its deleteItems runs only after the user confirms in
 * CommonSimpleDialog. The fragments call back through setEditTextVisible and rightStatusChange to
 * keep the button in step, and each page change resyncs it for the selected page.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.PageVPAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.fragment.FavBrandFragment;
import cn.valnovia.mamhao.fragment.FavGoodsFragment;
import cn.valnovia.mamhao.fragment.MyChipGoodItemFragment;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.pagerindicator.TabPageIndicator;

public class MyFavouriteActivity extends BaseActivity implements
		FavBrandFragment.RightBtnChange {

	private ViewPager viewpager; // 视图

	private BaseFragment[] fragmentList; // 视图集合

	private TabPageIndicator tab_integral_indicator; // 标题

	/**
	 * Request code for the delete confirmation; onActivityResult reacts to this code alone.
	 */
	private static final int DIALOG_REQUEST_EXCHANGE = 132; // 调用提示框的请求id

	@Override
	protected void initView() {
		setContentView(R.layout.activity_myfivate);
		initTitleBar(getString(R.string.fav_title), Constant.DEFAULT_LEFT_BACK,
				getString(R.string.fav_right_edit));
		// The button starts hidden and appears only once a page makes it visible, through
		// setEditTextVisible or a page change.
		bt_title_right.setVisibility(View.GONE);
		viewpager = (ViewPager) findViewById(R.id.my_favourite_viewpager);
		tab_integral_indicator = (TabPageIndicator) findViewById(R.id.tab_integral_indicator);
	}

	/**
	 * Only the page currently shown may change the button, so a page updating in the background
	 * cannot show or hide it for another page.
	 */
	public void setEditTextVisible(int position, int Visible) {
		if (position == viewpager.getCurrentItem()) {
			bt_title_right.setVisibility(Visible);
		}
	}

	@Override
	protected void initData() {

		// Array order must match the three tab titles below, and every element must implement
		// FavouriteActivity.OperaCollect, because later code casts by the current pager index.
		fragmentList = new BaseFragment[3];

		FavGoodsFragment myGood = new FavGoodsFragment();
		fragmentList[0] = myGood;

		FavBrandFragment myBrand = new FavBrandFragment();
		fragmentList[1] = myBrand;

		MyChipGoodItemFragment myChipGood = new MyChipGoodItemFragment();
		fragmentList[2] = myChipGood;

		PageVPAdapter pageVPAdapter = new PageVPAdapter(
				getSupportFragmentManager(),
				new String[] { getString(R.string.fav_goods),
						getString(R.string.fav_brand),
						getString(R.string.chiplist_string) }, fragmentList);
		viewpager.setAdapter(pageVPAdapter);
		tab_integral_indicator.setViewPager(viewpager);
		tab_integral_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				try {
					// Any exception from the cast or from editIsVisible is caught here and the
					// button's visibility stays as it was; the label update below runs outside
					// this block.
					if(fragmentList != null && fragmentList.length > 0){
						bt_title_right.setVisibility(((FavouriteActivity.OperaCollect) fragmentList[viewpager.getCurrentItem()]).editIsVisible());
					}
				} catch (Exception e) {
				}
				// Sets the label and editable state from the selected page's status.
				changeRightBtn(((FavouriteActivity.OperaCollect) fragmentList[position])
						.getStatusItems());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_title_right:
			// 右边区域切换(完成,编辑,删除)
			if (bt_title_right.getText().toString()
					.equals(getString(R.string.fav_right_delete))) {
				if (((FavouriteActivity.OperaCollect) fragmentList[viewpager.getCurrentItem()])
						.getStatusItems() == 2)
					showDialog();
				else
					changeRightBtn(1);
			} else {
				// From any other label the page enters editing and the button switches to delete.
				bt_title_right.setText(getString(R.string.fav_right_delete));
				((FavouriteActivity.OperaCollect) fragmentList[viewpager.getCurrentItem()])
						.setIsEditable(true);
			}
			break;

		default:
			break;
		}
	}

	// 删除数据,调用自定义提示框
	private void showDialog() {
		startActivityForResult(
				new Intent(context, CommonSimpleDialog.class).putExtra(
						"values",
						new String[] {
								getString(R.string.fav_dialog_title),
								getString(R.string.fav_dialog_confirm),
								getString(R.string.fav_dialog_cancel) }),
				DIALOG_REQUEST_EXCHANGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case DIALOG_REQUEST_EXCHANGE:
			if (data != null) {
				boolean res = data.getBooleanExtra("res", false);
				// Only a confirmed dialog (res true) deletes, and only if the current page
				// implements the interface; cancelling leaves the page in delete mode.
				if (res) {
					if (fragmentList[viewpager.getCurrentItem()] instanceof FavouriteActivity.OperaCollect)
						((FavouriteActivity.OperaCollect) fragmentList[viewpager
								.getCurrentItem()]).deleteItems();
				}
			}
			break;
		}
	}

	// 改变右边栏状态
	private void changeRightBtn(int type) {
		// Status 1 gives the edit label with editing off; 2 and 3 both give the delete label with
		// editing on; any other value leaves the button and page unchanged.
		switch (type) {
		case 1:
			bt_title_right.setText(getString(R.string.fav_right_edit));
			((FavouriteActivity.OperaCollect) fragmentList[viewpager.getCurrentItem()])
					.setIsEditable(false);
			break;
		case 2:
			bt_title_right.setText(getString(R.string.fav_right_delete));
			((FavouriteActivity.OperaCollect) fragmentList[viewpager.getCurrentItem()])
					.setIsEditable(true);
			break;
		case 3:
			bt_title_right.setText(getString(R.string.fav_right_delete));
			((FavouriteActivity.OperaCollect) fragmentList[viewpager.getCurrentItem()])
					.setIsEditable(true);
			break;
		}
	}

	@Override
	public void rightStatusChange() {
		changeRightBtn(((FavouriteActivity.OperaCollect) fragmentList[viewpager.getCurrentItem()])
				.getStatusItems());
	}

}
