package cn.valnovia.mamhao.dialog.sku.util;

import android.view.View;
import android.widget.AdapterView;

/**
 * 所有Item的点击监听，事件处理接口
 */
public interface OnItemClickListener {
    /**
     * ItemClick
     * @param parent
     * @param view
     * @param item 点击的item的position
     * @param id
     */
    public void onItemClick(AdapterView<?> parent, View view,
                            int item, long id);
}
