/*
 * Base fragment mirroring the activity's top bar and its API callback routing. onCreate inflates
 * the fragment layout once, looks up the bar views and hides them. onCreateView then hands back
 * that same tree each time after detaching it from any old parent. Bar state set through the
 * helpers therefore lasts across view recreation. Failure callbacks reach the subclass only while
 * the fragment is added.
 */
package cn.valnovia.mamhao.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.widget.MyEditText;

public abstract class MamaHaoBaseFragment extends Fragment implements AbstractRequest.ApiCallBack {
   
    protected ViewGroup mTopContentView;

    protected ViewGroup mTopBarView;
    protected TextView mTxtBtTitleLeft;
    protected TextView mTxtTitleName;
    protected MyEditText mSearchView;
    protected TextView mTxtBtRight;
    protected TextView mTxtBtSecondRight;
    protected ImageView mIvRightView;
    
    protected ViewGroup mRightContainerView;
    protected ViewGroup mCenterContainerView;
    protected ImageView mIvTitleImage;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating here rather than in onCreateView keeps one view tree for the fragment
        // instance's whole life.
        mTopContentView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base, null);

        mTopBarView =  (ViewGroup) mTopContentView.findViewById(R.id.topbar1);
        mTxtBtTitleLeft = (TextView) mTopBarView.findViewById(R.id.bt_title_left);
        mCenterContainerView = (ViewGroup) mTopContentView.findViewById(R.id.fl_center);
        mTxtTitleName = (TextView) mCenterContainerView.findViewById(R.id.title_name);
        // Unlike the activity, there is no null check before the search field is used below.
        mSearchView = (MyEditText) mCenterContainerView.findViewById(R.id.et_title_search); 
        mRightContainerView = (ViewGroup) mTopContentView.findViewById(R.id.fl_right_container);
        mIvTitleImage = (ImageView) mTopContentView.findViewById(R.id.iv_hometitle);
        mTxtBtRight = (TextView) mRightContainerView.findViewById(R.id.bt_title_right);
        mTxtBtSecondRight = (TextView) mRightContainerView.findViewById(R.id.bt_title_right_second);
        mIvRightView = (ImageView) mRightContainerView.findViewById(R.id.iv_right);
        
        // All bar elements start hidden, and the set* helpers reveal them one by one.
        mTxtBtTitleLeft.setVisibility(View.GONE);
        mTxtTitleName.setVisibility(View.GONE);
        mSearchView.setVisibility(View.GONE);
        mIvTitleImage.setVisibility(View.GONE);
        mTxtBtRight.setVisibility(View.GONE);
        mTxtBtSecondRight.setVisibility(View.GONE);
        mIvRightView.setVisibility(View.GONE);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  
    	if (mTopContentView != null) {
            // The kept view may still be attached to the previous container; it must be detached
            // before being returned or adding it again fails. On the first call getParent is null
            // and there is nothing to detach.
            ViewGroup parent = (ViewGroup) mTopContentView.getParent();
            // remove mTopContentView from its parent. we will add it again later.
            if (parent != null) {
                parent.removeView(mTopContentView);
            }
            // Returning the stored instance rather than a new one keeps any text and visibility a
            // subclass set earlier.
            return mTopContentView;
        }
        // Reached only if onCreate left mTopContentView null. The base Fragment implementation
        // supplies no view here.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
    
    @Override
    public void onApiOnSuccess(ReqTag tag, Object result) {
       onResponseSuccess(tag, result);
    }
    
    @Override
    public void onApiFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        // A failure arriving after the fragment is detached is dropped, so handlers never touch
        // resources without a host. A null tag is also dropped.
        if(tag != null && isAdded())
        	onResponseFailure(tag, error, clientError);
    }
	
    protected abstract void onResponseSuccess(ReqTag tag, Object result);
    
    protected abstract void onResponseFailure(ReqTag tag, MamaHaoServerError serverError, AbstractRequest.MamaHaoError error);
    
   /**
    * A resId of zero or less falls back to the default back drawable. Explicit bounds are needed
    * because setCompoundDrawables draws nothing without them.
    */
   protected void setLeftButton(int resId) {
		Drawable drawable = null;
		if(resId <= 0){
		 drawable = getResources().getDrawable(R.drawable.bt_title_bar_back);	
		}else{
		 drawable = getResources().getDrawable(resId);
		}
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTxtBtTitleLeft.setCompoundDrawables(drawable, null, null, null);
        mTxtBtTitleLeft.setVisibility(View.VISIBLE);
	}

	/**
	 * Empty or null text shows as blank, and the title is made visible regardless.
	 */
	protected void setTitleText(String res) {
		mTxtTitleName.setText(TextUtils.isEmpty(res) ? "" : res);
		mTxtTitleName.setVisibility(View.VISIBLE);
	}
	/**
	 * A resId of zero or less blanks the title instead of loading a resource.
	 */
	protected void setTitleText(int resId) {
		if(resId <= 0){
		 mTxtTitleName.setText("");	
		}else{
		 mTxtTitleName.setText(resId);
		}
		mTxtTitleName.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Same empty and visibility rules for the first right button.
	 */
	protected void setRighTxt(String res) {
		mTxtBtRight.setText(TextUtils.isEmpty(res) ? "" : res);
		mTxtBtRight.setVisibility(View.VISIBLE);
	}
	
	protected void setRighTxt(int resId) {
		if(resId <=0 ){
			mTxtBtRight.setText("");
		}else{
			mTxtBtRight.setText(resId);
		}
		mTxtBtRight.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Same rules for the second right button.
	 */
	protected void setSecondRightTxt(String res) {
		mTxtBtSecondRight.setText(TextUtils.isEmpty(res) ? "" : res);
		mTxtBtSecondRight.setVisibility(View.VISIBLE);
	}
	

	protected void setSecondRightTxt(int resId) {
		if(resId <= 0){
			mTxtBtSecondRight.setText("");
		}else{
			mTxtBtSecondRight.setText(resId);
		}
		mTxtBtSecondRight.setVisibility(View.VISIBLE);
	}
	

	
	/**
	 * The hint falls back to blank, and the search field is always shown afterwards.
	 */
	protected void setSearchHintTxt(String res) {
		mSearchView.setHint(TextUtils.isEmpty(res) ? "" : res);
		mSearchView.setVisibility(View.VISIBLE);
	}
	
	protected void setSearchHintTxt(int resId) {
		if(resId <= 0){
			mSearchView.setText("");
		}else{
			mSearchView.setText(resId);
		}
		mSearchView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A null drawable changes nothing, so an image never set stays hidden.
	 */
	protected void setRightImg(Drawable drawable) {
		if(drawable!=null){
			mIvRightView.setImageDrawable(drawable);
			mIvRightView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A non-positive resId changes nothing in the same way.
	 */
	protected void setRightImg(int resId) {
		if(resId>0){
			mIvRightView.setImageResource(resId);
			mIvRightView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hides the whole bar container and with it every child.
	 */
	public void hideTopBar()
	{
		mTopBarView.setVisibility(View.GONE);
	}
   
    /**
     * The link helpers delegate to the MamaHaoApi singleton, as in the activity.
     */
    protected boolean isLink(){
    	return MamaHaoApi.getInstance().isLinked();
    }

    protected void unLink(){
    	MamaHaoApi.getInstance().unlink();
    }
}
