/*
 * Base fragment for the label-reading screens. When attached, it keeps the host activity as a
 * ReadLabelInterface, if the host implements it. Subclasses call callTemplate with the template
 * number from a response, and on a mismatch the new number is forwarded to that activity. The
 * view, data and click hooks are empty here and are filled in by subclasses.
 */
package cn.valnovia.mamhao.fragment.readlabel;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.fragment.readlabel.util.ReadLabelInterface;

public class ReadLabelFragment extends BaseFragment {
    private ReadLabelInterface mReadLabelInterface;
    private int labelTemplate;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface leaves the field null, so callTemplate
        // still reports a mismatch but notifies no one.
        if (activity instanceof ReadLabelInterface) {
            mReadLabelInterface = (ReadLabelInterface) activity;
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void processClick(View v) {

    }
    /**
     * Returns true when the given template differs from labelTemplate, and the subclass then drops
     * the response. Equal values return false and notify nothing.
     */
    public final boolean callTemplate(int labelTemplate){
        if(this.labelTemplate!=labelTemplate){
            if(mReadLabelInterface!=null){
                mReadLabelInterface.labelTemplateCall(labelTemplate);
            }
            return true;
        }
        return false;
    }

    protected void initEmptyView() {
        // Subclasses call this when a first load has nothing to show, in place of an empty list.
        baseActivity.showBlankPage(this, R.drawable.required_ic_blanks, this.getString(R.string.sorry_message_ex), null, -1);
    }

}
