package cn.valnovia.mamhao.dialog.sku.util;

import android.view.View;
import android.widget.AdapterView;

/**
 * 所有Item的长按监听，事件处理接口
 */
public interface OnItemLongClickListener {
    /**
     * ItemLongClick
     * @param parent
     * @param view
     * @param item 长按点击的item的position
     * @param id
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int item, long id);
}
