/*
 * Base activity that builds a shared top bar around every screen and turns API callbacks into two
 * abstract response hooks. onCreate inflates the base layout, looks up each bar view and hides
 * them all. The set* helpers then reveal only the pieces a subclass configures. Two flags, set in
 * onCreate and onRestoreInstanceState and cleared in onPause, feed the three MamaHaoActivity
 * queries. memberId is read from the API token on create and again on every resume.
 */
package cn.valnovia.mamhao.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.MyEditText;

public abstract class MamaHaoBaseActivity extends FragmentActivity implements AbstractRequest.ApiCallBack, MamaHaoActivity {
   
    protected ViewGroup mTopContentView;

    protected ViewGroup mTopBarView;
    protected TextView mTxtBtTitleLeft;
    protected TextView mTxtTitleName;
    protected MyEditText mSearchView;
    protected TextView mTxtBtRight;
    protected TextView mTxtBtSecondRight;
    protected ImageView mIvRightView;
    
	/**
	 * True from onCreate until the next onPause, so it marks the first foreground pass after
	 * creation.
	 */
	private boolean wasCreated = false;
    /**
     * Set only by onRestoreInstanceState and cleared in onPause, so it marks a pass that follows a
     * restore from saved state.
     */
    private boolean wasInterrupted = false;

    protected ViewGroup mRightContainerView;
    protected ViewGroup mCenterContainerView;
    protected ImageView mIvTitleImage;
    protected String memberId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, because the framework rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        wasCreated = true;
     

        mTopContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_base, null);

        mTopBarView =  (ViewGroup) mTopContentView.findViewById(R.id.topbar1);
        mTxtBtTitleLeft = (TextView) mTopBarView.findViewById(R.id.bt_title_left);
        mCenterContainerView = (ViewGroup) mTopContentView.findViewById(R.id.fl_center);
        mTxtTitleName = (TextView) mCenterContainerView.findViewById(R.id.title_name);
    	mSearchView = (MyEditText) mCenterContainerView.findViewById(R.id.et_title_search);
        if(mSearchView != null){
        	mSearchView.cursorManager(this);
        }
        mRightContainerView = (ViewGroup) mTopContentView.findViewById(R.id.fl_right_container);
        mIvTitleImage = (ImageView) mTopContentView.findViewById(R.id.iv_hometitle);
        mTxtBtRight = (TextView) mRightContainerView.findViewById(R.id.bt_title_right);
        mTxtBtSecondRight = (TextView) mRightContainerView.findViewById(R.id.bt_title_right_second);
        mIvRightView = (ImageView) mRightContainerView.findViewById(R.id.iv_right);
        
        // Every bar element starts hidden. A subclass that calls no helper gets an empty bar that
        // still takes up space, unless hideTopBar is called.
        mTxtBtTitleLeft.setVisibility(View.GONE);
        mTxtTitleName.setVisibility(View.GONE);
        mSearchView.setVisibility(View.GONE);
        mIvTitleImage.setVisibility(View.GONE);
        mTxtBtRight.setVisibility(View.GONE);
        mTxtBtSecondRight.setVisibility(View.GONE);
        mIvRightView.setVisibility(View.GONE);
        
        setContentView(mTopContentView);
        // Falls back to the empty string when there is no token, so memberId is never null after
        // onCreate.
        memberId = MamaHaoApi.getInstance().getToken()!=null?MamaHaoApi.getInstance().getToken().getMemberId():"";
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	wasInterrupted = true;
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reading it again here picks up a token that changed while this screen was in the
    	// background.
    	memberId =  MamaHaoApi.getInstance().getToken()!=null?MamaHaoApi.getInstance().getToken().getMemberId():"";
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	// After this, a later onResume without recreation sees both flags false, so isResuming is
    	// true and the other two queries are false.
    	wasInterrupted = false;
    	wasCreated = false;
    }
    
    @Override
    public void onApiOnSuccess(ReqTag tag, Object result) {
       onResponseSuccess(tag, result);
    }
    
    @Override
    public void onApiFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        // A failure with no tag is dropped, so subclasses never receive a null tag on the failure
        // path.
        if(tag != null)
        	onResponseFailure(tag, error, clientError);
    }
    
    protected abstract void onResponseSuccess(ReqTag tag, Object result);

    protected abstract void onResponseFailure(ReqTag tag, MamaHaoServerError serverError, AbstractRequest.MamaHaoError error);

	/**
	 * Trace for a fresh launch: created is true and interrupted is false, so isLaunching is true.
	 * After recreation from saved state, onRestoreInstanceState runs before onResume, so
	 * isRestoring is true and isLaunching is false.
	 */
	@Override
	public boolean isRestoring() {
		return wasInterrupted;
	}
	
	@Override
	public boolean isResuming() {
		return !wasCreated;
	}

	@Override
	public boolean isLaunching() {
		return !wasInterrupted && wasCreated;
	}

	
	/**
	 * A resId of zero or less selects the default back drawable. setBounds is needed because
	 * setCompoundDrawables draws nothing for a drawable without bounds.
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
	 * A null or empty string shows as blank, but the title is still made visible.
	 */
	protected void setTitleText(String res) {
		mTxtTitleName.setText(TextUtils.isEmpty(res) ? "" : res);
		mTxtTitleName.setVisibility(View.VISIBLE);
	}
	/**
	 * A resId of zero or less blanks the title rather than looking up a resource. The title still
	 * becomes visible.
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
	 * The same empty and visibility rules as the title helpers apply to the first right button.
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
	 * The same rules apply to the second right button.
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
	 * Login is judged from the stored "memberId" preference, not from the memberId field or the
	 * API token.
	 */
	public  boolean isLogin(){
    	return !TextUtils.isEmpty(SharedPreference.getString(MamaHaoBaseActivity.this, "memberId"));
    }
	
	/**
	 * A null or empty hint becomes blank, and the search field is shown either way.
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
	 * A null drawable is ignored, so the image keeps its previous state, which is hidden if it was
	 * never set.
	 */
	protected void setRightImg(Drawable drawable) {
		if(drawable!=null){
			mIvRightView.setImageDrawable(drawable);
			mIvRightView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A resId of zero or less is ignored in the same way.
	 */
	protected void setRightImg(int resId) {
		if(resId>0){
			mIvRightView.setImageResource(resId);
			mIvRightView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Hiding the bar container hides all its child views together, whatever the set* helpers did.
	 */
	public void hideTopBar()
	{
		mTopBarView.setVisibility(View.GONE);
	}
   
    public void showToast(String msg)
    {
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Both link helpers delegate to the shared MamaHaoApi singleton.
     */
    protected boolean isLink(){
    	return MamaHaoApi.getInstance().isLinked();
    }

    protected void unLink(){
    	MamaHaoApi.getInstance().unlink();
    }
}
