/*
 * Shows the user's favourites as three tabs (goods, brands, stores). Each tab click puts a new
 * fragment into flay_content and resets the edit state. The title-bar right button works as a
 * two-step toggle: the first press switches to edit mode, and the next press asks to delete. Every
 * press sends the current edit flag to the registered OnEditableStatusChangedListener subscribers.
 * A delete runs only after the CommonSimpleDialog activity returns RESULT_OK, and only if
 * selectedFragment implements OperaCollect.
 */
package cn.valnovia.mamhao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.fragment.FavBrandFragment;
import cn.valnovia.mamhao.fragment.FavGoodsFragment;
import cn.valnovia.mamhao.fragment.FavStoreFragment;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class FavouriteActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult in showDialog; onActivityResult matches it to
     * decide whether to delete items.
     */
    private static final int DEL_REQ_CONFIRM = 0; // 删除确认请求码

    private static final String COLOR_RED = "#ff4d61"; // 选择红色 TextView 色值
    private static final String COLOR_GRAY = "#999999"; // 未选择灰色 TextView 色值

    // 收藏商品、品牌、门店 TextView图标选中、未选中集合
    private static final int[] TAB_RES_IDS = {
            R.drawable.fav_icon_goods_s, R.drawable.fav_icon_brand_s, R.drawable.fav_icon_stores_s,
            R.drawable.fav_icon_goods_u, R.drawable.fav_icon_brand_u, R.drawable.fav_icon_stores_u};

    /**
     * operationMode starts at -1, which matches neither mode, until changeTab sets EDIT_MODE or a
     * press of the right button in edit state sets DELE_MODE.
     */
    private static final int EDIT_MODE = 1; // 编辑模式
    private static final int DELE_MODE = 2; // 删除模式

    private TextView tvGoods, tvBrand, tvStore, tvEdit;
    /**
     * The order goods, brand, store matters, because changeTab uses each tab's index in this list
     * to pick its icon from TAB_RES_IDS.
     */
    private List<TextView> tabs = new ArrayList<TextView>();


    public interface OnEditableStatusChangedListener {
        public void setIsEditable(boolean editable);
    }

    public interface OperaCollect {
        public int getStatusItems();

        public void setIsEditable(boolean editable);

        public int editIsVisible();

        public void deleteItems();
    }

    /**
     * Filled only through register and unregister; processClick loops over it to push the new
     * isEditable value after each press of the right button.
     */
    private List<OnEditableStatusChangedListener> subscribers = new ArrayList<FavouriteActivity.OnEditableStatusChangedListener>();
    private BaseFragment selectedFragment;

    private boolean isEditable; // 编辑状态标签
    private int operationMode = -1; // 模式标签判断

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the FragmentManager restores the shown fragment itself, so a new one is
        // added only on first launch. After recreation selectedFragment is taken from the
        // container.
        if (savedInstanceState == null) {
            selectedFragment = new FavGoodsFragment();
            changeFragment(selectedFragment);
        } else {
            selectedFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.flay_content);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_favourite);

        initTitleBar(getString(R.string.fav_title), Constant.DEFAULT_LEFT_BACK, getString(R.string.fav_right_edit));

        tvGoods = (TextView) findViewById(R.id.tv_fav_goods);
        tvBrand = (TextView) findViewById(R.id.tv_fav_brand);
        tvStore = (TextView) findViewById(R.id.tv_fav_store);
        tvEdit = (TextView) findViewById(R.id.bt_title_right);

        tabs.add(tvGoods);
        tabs.add(tvBrand);
        tabs.add(tvStore);

        tvGoods.setOnClickListener(this);
        tvBrand.setOnClickListener(this);
        tvStore.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            // The first press, while isEditable is false, only relabels the button to delete and
            // sets isEditable. Later presses keep isEditable true and switch operationMode to
            // DELE_MODE.
            case R.id.bt_title_right: // 编辑 / 删除
                if (isEditable) {
                    // 删除
                    operationMode = DELE_MODE;
                    if (operationMode == EDIT_MODE) {
                        tvEdit.setText(getString(R.string.fav_right_edit));
                    }
                } else {
                    // 编辑
                    tvEdit.setText(getString(R.string.fav_right_delete));
                    isEditable = true;
                }

                // isEditable is false only at start (mode -1) or after changeTab (mode EDIT_MODE),
                // so the press that enters edit state never reaches this block or the dialog.
                if (operationMode == DELE_MODE) {
                    // 用户若点击删除，只有在状态为2时弹出确认框，否则提示
                    boolean isHas = false;
                    if (selectedFragment instanceof OperaCollect) {
                        // Only a return value of 2 opens the confirmation dialog; any other value,
                        // or a fragment that does not implement OperaCollect, shows the "nothing
                        // to delete" toast instead.
                        if (((OperaCollect) selectedFragment).getStatusItems() == 2) {
                            showDialog();
                            isHas = true;
                        }
                    }

                    if (!isHas) {
                        showToast(getString(R.string.fav_toast_nohasdelete));
                    }
                }

                // Listeners get the flag on every press of this button, including the delete
                // presses, where the value stays true.
                for (OnEditableStatusChangedListener l : subscribers) {
                    l.setIsEditable(isEditable);
                }
                break;
            case R.id.tv_fav_goods:
                changeTab(tvGoods, 0);
                // A new fragment instance is created on each tab click, even a click on the tab
                // already shown, so the fragment's earlier state is not reused.
                selectedFragment = new FavGoodsFragment();
                changeFragment(selectedFragment);
                break;
            case R.id.tv_fav_brand:
                changeTab(tvBrand, 1);
                selectedFragment = new FavBrandFragment();
                changeFragment(selectedFragment);
                break;
            case R.id.tv_fav_store:
                changeTab(tvStore, 2);
                selectedFragment = new FavStoreFragment();
                changeFragment(selectedFragment);
                break;
        }
    }

    /**
     * The three strings go in a fixed order (title, confirm, cancel) under the "values" extra; the
     * answer comes back to onActivityResult with DEL_REQ_CONFIRM.
     */
    private void showDialog() {
        startActivityForResult(new Intent(context, CommonSimpleDialog.class)
                        .putExtra("values",
                                new String[]{getString(R.string.fav_dialog_title), getString(R.string.fav_dialog_confirm), getString(R.string.fav_dialog_cancel)})
                , DEL_REQ_CONFIRM);
    }

    /**
     * Selected icons sit at indexes 0 to 2 of TAB_RES_IDS and unselected ones at 3 to 5. For
     * example, selecting brand (tabPos 1) gives brand index 1, goods index 0+3=3 and store index
     * 2+3=5.
     */
    private void changeTab(TextView target, int tabPos) {
        target.setTextColor(Color.parseColor(COLOR_RED));
        target.setCompoundDrawables(null, CommonUtils.GetDrawable(context, TAB_RES_IDS[tabPos]), null, null);

        for (int i = 0; i < tabs.size(); i++) {
            TextView item = tabs.get(i);
            if (!item.equals(target)) {
                item.setTextColor(Color.parseColor(COLOR_GRAY));
                item.setCompoundDrawables(null, CommonUtils.GetDrawable(context, TAB_RES_IDS[i + 3]), null, null);
            }
        }

        // 如果处于编辑状态，切换TextView自动取消编辑状态
        tvEdit.setText(getString(R.string.fav_right_edit));
        // Switching tabs leaves edit state, so the next press of the right button is treated as
        // entering edit mode again.
        isEditable = false;
        operationMode = EDIT_MODE;
    }

    /**
     * replace removes whatever fragment is in flay_content before adding target. commit schedules
     * the transaction, so the swap happens on a later pass of the main thread.
     */
    private void changeFragment(Fragment target) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.flay_content, target);
        ft.commit();
    }

    /**
     * Backed by an ArrayList, so registering the same listener twice makes it get every update
     * twice, and unregister removes only one of those entries.
     */
    public void register(OnEditableStatusChangedListener member) {
        subscribers.add(member);
    }

    public void unregister(OnEditableStatusChangedListener member) {
        subscribers.remove(member);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DEL_REQ_CONFIRM:
                // 删除操作
                if (resultCode == RESULT_OK) {
                    // Any result other than RESULT_OK leaves the items untouched. deleteItems is
                    // called on whichever fragment is selected when the dialog returns.
                    if (selectedFragment instanceof OperaCollect) {
                        ((OperaCollect) selectedFragment).deleteItems();
                    }
                }
                break;
        }
    }
}
