/*
 * Builds a panel for editing an area ID and lays it over an activity's window. The constructor
 * inflates the panel into the decor view and leaves it hidden. show and dismiss switch its
 * visibility and notify an optional ShowCallBack. Its three buttons close the panel, apply the
 * typed area ID to the delivery address, or return to MainActivity.
 */
package cn.valnovia.mamhao.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;

/**
 * 设置areaid
 */

public class OperateSetAreaIdViews implements View.OnClickListener{

    private Activity mContext;
    private EditText et_areaid;
    private TextView tv_status;
    private ViewGroup viewGroup;
    private FrameLayout rootView;
    private ShowCallBack mShowCallBack;

    public OperateSetAreaIdViews(Activity mContext){
        this.mContext = mContext;
        // The cast needs the decor view to be a FrameLayout; if it is not, the constructor throws
        // ClassCastException.
        rootView = (FrameLayout) mContext.getWindow().getDecorView();
        initViews();
    }

    /**
     * This must run after rootView is set, because setContentView inflates only when rootView is
     * non-null, and findViewById depends on the resulting viewGroup.
     */
    private void initViews(){
        setContentView(R.layout.layout_operte_setarea);
        et_areaid = (EditText) findViewById(R.id.et_areaid);
        tv_status = (TextView) findViewById(R.id.tv_status);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_modify).setOnClickListener(this);
        findViewById(R.id.btn_redone).setOnClickListener(this);
    }

    private void setContentView(int layoutResID){
        if(rootView != null){
            viewGroup = (ViewGroup) View.inflate(mContext, layoutResID, null);
            rootView.addView(viewGroup);
            // The panel is added hidden, so nothing appears until show is called.
            viewGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                dismiss();
                break;

            case R.id.btn_modify:

                // Blank or whitespace-only input is ignored. Otherwise the text is trimmed before
                // use, so " 110101 " is stored as "110101" and tv_status shows "110101修改完成".
                if(!TextUtils.isEmpty(et_areaid.getText().toString().trim())){
                    DeliveryAddr deliveryAddr= ViewFindUtils.getLoactionBeans(mContext);
                    deliveryAddr.setAreaId(et_areaid.getText().toString().trim());
                    tv_status.setText(new StringBuilder(et_areaid.getText().toString().trim()).append("修改完成").toString());
                }
                break;

            case R.id.btn_redone:
                Intent intent = new Intent(mContext, MainActivity.class);
                // CLEAR_TOP closes any activities above an existing MainActivity in the task, so
                // the user lands back on it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                break;

            default:
                break;
        }
    }

    private View findViewById(int id) {
        return viewGroup != null ? viewGroup.findViewById(id) : null;
    }

    public void show() {
        doAnimVisible();
    }

    public void dismiss() {
        doAnimGo();
    }

    public boolean isShowing() {
        return viewGroup != null && viewGroup.getVisibility() == View.VISIBLE;
    }

    private void doAnimVisible(){
        if(viewGroup != null){
            // The GONE check makes repeated show calls do nothing, so ShowCallBack.show fires only
            // on a real change; doAnimGo does the same with VISIBLE.
            if(viewGroup.getVisibility() == View.GONE){
                viewGroup.setVisibility(View.VISIBLE);
                if(mShowCallBack != null){
                    mShowCallBack.show();
                }
            }
        }
    }

    private void doAnimGo(){
        if(viewGroup != null){
            if(viewGroup.getVisibility() == View.VISIBLE){
                viewGroup.setVisibility(View.GONE);
                if(mShowCallBack != null){
                    mShowCallBack.dismiss();
                }
            }
        }
    }

    public void setShowCallBack(ShowCallBack mShowCallBack){
        this.mShowCallBack = mShowCallBack;
    }

    public interface ShowCallBack{
        void show();
        void dismiss();
    }

}
