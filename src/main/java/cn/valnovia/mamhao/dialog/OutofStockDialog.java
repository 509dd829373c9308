/*
 * Lists the order items that are out of stock and asks the user to confirm or cancel. The
 * constructor inflates the layout right away, binds the two buttons and fills the ListView through
 * a CommonAdapter. Its convert method shows each item's picture, title, formatted spec and price.
 * Either button closes the dialog and then reports BtnOk or BtnCancel to the listener, if one was
 * given.
 */
package cn.valnovia.mamhao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ConfirmOrder;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.util.List;

/**
 * 库存不足dialog
 */
public class OutofStockDialog extends Dialog implements View.OnClickListener{
    private Button mCancelBtn;
    private Button mSureBtn;
    private OnYesOrNoDialogClickListener listener;

    /**
     * Receives the choice only after the dialog has already been dismissed.
     */
    public interface OnYesOrNoDialogClickListener {
        public void onYesOrNoDialogClick(YesOrNoType type);
    }

    public OutofStockDialog(Context context, OnYesOrNoDialogClickListener listener, List<ConfirmOrder.StockOutData> datas) {
        super(context, R.style.MMH_Dialog);
        this.listener = listener;
        setCanceledOnTouchOutside(true);
        // The content is set in the constructor, so initViews and the ListView lookup can find
        // their views at once.
        setContentView(R.layout.stock_out_dialog);
        initViews();

        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new CommonAdapter<ConfirmOrder.StockOutData>(context, datas, R.layout.stock_out_dialog_item) {
            @Override
            public void convert(BaseViewHolder holder, ConfirmOrder.StockOutData myData, int position, ViewGroup parent) {
                holder.setImageByUrl(R.id.shopping_cart_goods_img, myData.getItemPic(), ImageOptionsConfiger.imgOptionsSmall);
                holder.setText(R.id.tv_good_goosTitle, myData.getItemTitle());
                holder.setText(R.id.tv_goods_num, CommonUtils.getFormatSKUStr(myData.getSpec()));
                // The price text is set only for positive prices; for example, 25.5 shows as
                // "￥25.5".
                if (myData.getShowPrice() > 0){
                    holder.setText(R.id.tv_goods_price, "￥"+myData.getShowPrice());
                }
            }
        });
    }

    private void initViews(){
        mSureBtn = (Button)findViewById(R.id.common_simple_dialog_bt_yes);
        mCancelBtn = (Button)findViewById(R.id.common_simple_dialog_bt_no);
        mSureBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    /**
     * A null listener is allowed, in which case either button only closes the dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.common_simple_dialog_bt_no:
                dismiss();
                if (listener != null){
                    listener.onYesOrNoDialogClick(YesOrNoType.BtnCancel);
                }
                break;

            case R.id.common_simple_dialog_bt_yes:
                dismiss();
                if (listener != null){
                    listener.onYesOrNoDialogClick(YesOrNoType.BtnOk);
                }
                break;

        }

    }

    public enum YesOrNoType{
        BtnCancel,
        BtnOk
    }
}
