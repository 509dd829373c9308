/*
 * Hosts three switchable child pages under a three-button tab bar, shown in fragment_container2
 * through the child fragment manager. When the fragment first becomes visible, setPages builds the
 * page array and tab labels in one of two layouts chosen by isShowBaby: web view, reading and
 * trends, or reading, trends and interest. A tab click runs changeTabIsShowBoby, which restyles
 * the buttons, sets the header icons for the current layout, then has changePage swap the visible
 * page. The static changeFlag and an intent flag on the host activity can each select a tab from
 * outside. Picking photos (request 100) leads into posting a topic (request 789) with the areaId
 * saved at click time.
 */
package cn.valnovia.mamhao.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.MessageListActivity;
import cn.valnovia.mamhao.activity.PerfectDialog;
import cn.valnovia.mamhao.activity.PickNativePics;
import cn.valnovia.mamhao.activity.PostAtopicActivity;
import cn.valnovia.mamhao.activity.UserHomeActivity;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.base.HomeInterface;
import cn.valnovia.mamhao.domain.GetUserInfo;
import cn.valnovia.mamhao.fragment.readhome.ReadShowManager;
import cn.valnovia.mamhao.fragment.readhome.util.ReadHomeShowManagerInterface;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MamIdentityStatus;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.CircleImageView;

public class MamGroupPage extends BaseFragment implements ReadHomeShowManagerInterface{
	
	private FrameLayout fra_message; // 消息frame
	
    /**
     * Tab buttons in display order; each index is also the position of its page in fragmentPages.
     */
    private TextView[] tv_tabs;
    private String areaId;
    private InterestFragment trendsFragment;
    private InterestFragment interestFragment;
    private boolean isShowBaby = true;
    private Fragment[] fragmentPages; // 点击后切换不同的fragment


    private View unread_message;

    /**
     * These values match the page numbers that initPage handles.
     */
    public static final int BABYTAB = 1;
    public static final int CHATTAB = 2;
    public static final int TOPICLISTTAB = 3;
    /**
     * Positions within fragmentPages, reassigned in setPages for the chosen layout; TAB_BOBY is
     * used only by the baby layout and TAB_INTEREST only by the other.
     */
    private int TAB_CHAT = 0;
	private int TAB_INTEREST = 1;
	private int TAB_DYNAMIC = 2;
	private int TAB_BOBY = 0;
    private String url = Constant.CHILD_REARING;
    private ImageView iv_sendTopid;// 添加话题
    private CircleImageView iv_headpic;
    /**
     * Starts at 0 because setPages adds fragmentPages[0] as the first visible page.
     */
    private int current_tab;
    /**
     * Static, so a value set elsewhere is applied by whichever instance resumes next; -1 means no
     * tab is pending.
     */
    public static int changeFlag = -1; // 改变tab
	private ReadShowManager mReadShowManager;
       
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.mam_group_page, container, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
	protected void onFirstUserVisible() {
		super.onFirstUserVisible();
		// setPages must run first, because initPage reaches changeTabIsShowBoby, which reads
		// tv_tabs and fragmentPages.
		setPages();
		checkH5Action();
     }

    private void setPages() {
    	tv_tabs = new TextView[]{findTextView(R.id.tv_tab_chat),findTextView(R.id.tv_tab_interest),findTextView(R.id.tv_tab_dynamic)};
		mReadShowManager = new ReadShowManager(this);
		mReadShowManager.initViews(getView());
		// Created in both layouts because onActivityResult always forwards to it.
		trendsFragment = InterestFragment.getInstance(1, "");
    	// Baby layout gives TAB_BOBY=0 (web), TAB_CHAT=1 (reading), TAB_DYNAMIC=2 (trends).
    	if (isShowBaby) {
    		fragmentPages = new Fragment[]{
    				new WebViewFragment(), 
    				mReadShowManager.getmReadHomeFragment(), 
    				trendsFragment};
    		
    		((WebViewFragment)fragmentPages[0]).setUrl(url);
    		tv_tabs[0].setText(getString(R.string.child_rearing));
    		tv_tabs[1].setText(getString(R.string.mam_read));
    		tv_tabs[2].setText(getString(R.string.mam_dynamic));
    		mReadShowManager.setTabView(tv_tabs[1]);
			TAB_BOBY = 0;
			TAB_CHAT = 1;
			TAB_DYNAMIC = 2;
    	}else{
    		interestFragment = InterestFragment.getInstance(0, "");
    		fragmentPages = new Fragment[]{ 
    				mReadShowManager.getmReadHomeFragment(), 
    				trendsFragment,
    				interestFragment};
    		tv_tabs[0].setText(getString(R.string.mam_read));
    		tv_tabs[1].setText(getString(R.string.mam_dynamic));
    		tv_tabs[2].setText(getString(R.string.mam_interest));
    		mReadShowManager.setTabView(tv_tabs[0]);
			findView(R.id.mam_tab_middle).setVisibility(View.GONE);
			TAB_CHAT = 0;
			TAB_DYNAMIC = 1;
			TAB_INTEREST = 2;
    	}
        
        iv_sendTopid = (ImageView) findView(R.id.iv_sendTopid);
        // The tag picks the send button's action: false opens the photo picker, true opens topic
        // posting; processClick casts it to Boolean, so it must be set before any click.
        iv_sendTopid.setTag(false);
        iv_headpic = (CircleImageView) findView(R.id.iv_headpic);
        fra_message = (FrameLayout) findView(R.id.fra_message);
        fra_message.setOnClickListener(this);
        unread_message = findView(R.id.unread_message);
        //显示头像
        MamIdentityStatus.loadUserHeadImage(SharedPreference.getString(baseActivity, "headPic"), iv_headpic,
				MamIdentityStatus.getMamIdentityStatus(context));

        iv_sendTopid.setOnClickListener(this);
        iv_headpic.setOnClickListener(this);
        iv_sendTopid.setImageResource(R.drawable.mmq_icon_xiangji_n);
        for (TextView tv : tv_tabs) {
            tv.setOnClickListener(this);
        }
        // Only the first page is added here; the others are added when changePage first shows
        // them.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_container2, fragmentPages[0])
                .commit();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_chat:
            	// The argument is a tab position, so its page depends on the layout.
            	changeTabIsShowBoby(0);
                break;

            case R.id.tv_tab_interest:
            	changeTabIsShowBoby(1);
                break;

            case R.id.tv_tab_dynamic:
            	changeTabIsShowBoby(2);
                break;
                
            case R.id.fra_message: // 消息
				baseActivity.jumpToNextActivity(MessageListActivity.class, false);
				break;
            case R.id.iv_headpic:
                if (!TextUtils.isEmpty(SharedPreference.getString(baseActivity, "memberId"))) {
                    Intent intent = new Intent(baseActivity, UserHomeActivity.class);
                    intent.putExtra("isMine", true);
                    intent.putExtra("userId", SharedPreference.getString(baseActivity, "memberId"));
                    baseActivity.startActivity(intent);
                } else {
                    baseActivity.jumpToBaoMaLogin(false);
                } break;

            case R.id.iv_sendTopid:
            	// checkLogin returns true when no member is logged in, after starting the login
            	// screen, so the click stops here.
            	if (checkLogin()) {
					return;
				}
            	boolean isTopic = (Boolean)v.getTag();
            	
            	GetUserInfo.DefaultGeo addGeo = MamIdentityStatus.getDefaultGeo(context);
            	
            	// With no default location saved, PerfectDialog opens instead of any posting
            	// screen.
            	if (addGeo==null) {
            		baseActivity.jumpToNextActivity(PerfectDialog.class, false);
    				baseActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            		return;
				}
            	
            	// A topic goes straight to PostAtopicActivity; otherwise areaId is stored for
            	// onActivityResult to use once up to nine photos come back.
            	if (isTopic) {
            		baseActivity.startActivityForResult(
            				new Intent(baseActivity, PostAtopicActivity.class).putExtra("areaId", addGeo.areaId), 
            				789);
				}else {
	            	areaId = addGeo.areaId;
	            	getNativePics(9);
	            }
               break;
             default:
                break;
        }
    }
    
	private void changeTabIsShowBoby(int i) {
		// Re-selecting the shown tab does nothing; otherwise changeFlag records the choice before
		// restyling.
		if (current_tab != i) {
			changeFlag = i;
			// Every button returns to its default style first, so only the chosen one stays
			// highlighted.
			initTabStyle();
			switch (i) {
			case 0:
				tv_tabs[0].setBackgroundResource(R.drawable.bg_mam_tab_left_sel);
				tv_tabs[0].setTextColor(Color.WHITE);
				break;
			case 1:
	            tv_tabs[1].setBackgroundColor(getResources().getColor(R.color.C21));
				tv_tabs[1].setTextColor(Color.WHITE);
				break;
			case 2:
				tv_tabs[2].setBackgroundResource(R.drawable.bg_mam_tab_right_sel);
				tv_tabs[2].setTextColor(Color.WHITE);
				break;
			default:
				break;
			}
			if (isShowBaby) {
				changeTabBoby(i);
			}else {
				changeInterest(i);
			}
			changePage(i);
		}
		
	}

	private void changeTabBoby(int i) {
		// Example in the baby layout: i=1 equals TAB_CHAT, so the send button and message frame
		// hide and the reading manager's right button shows.
		if (i == TAB_BOBY) {
			iv_sendTopid.setVisibility(View.GONE);
			if (mReadShowManager != null) {
				mReadShowManager.setRightIBtnisShow(View.GONE);
			}
			fra_message.setVisibility(View.VISIBLE);
		}
		if (i == TAB_CHAT) {
			iv_sendTopid.setVisibility(View.GONE);
			if (mReadShowManager != null) {
				mReadShowManager.setRightIBtnisShow(View.VISIBLE);
			}
			fra_message.setVisibility(View.GONE);
		}
		if (i == TAB_DYNAMIC) {
			iv_sendTopid.setVisibility(View.VISIBLE);
			if (mReadShowManager != null) {
				mReadShowManager.setRightIBtnisShow(View.GONE);
			}
			fra_message.setVisibility(View.GONE);
		}
	}

	/**
	 * The message frame stays hidden in this layout; TAB_INTEREST (2) sets the tag true with the
	 * camera icon, TAB_DYNAMIC (1) sets it false with the edit icon.
	 */
	private void changeInterest(int i) {
		fra_message.setVisibility(View.GONE);
		if (i == TAB_CHAT) {
		iv_sendTopid.setVisibility(View.GONE);
		if (mReadShowManager != null) {
			mReadShowManager.setRightIBtnisShow(View.VISIBLE);
		}
		}
		if (i == TAB_INTEREST) {
			if (mReadShowManager != null) {
				mReadShowManager.setRightIBtnisShow(View.GONE);
			}
			iv_sendTopid.setVisibility(View.VISIBLE);
			iv_sendTopid.setTag(true);
			iv_sendTopid.setImageResource(R.drawable.mmq_icon_xiangji_n);
			
		}
		if (i == TAB_DYNAMIC) {
			if (mReadShowManager != null) {
				mReadShowManager.setRightIBtnisShow(View.GONE);
			}
			iv_sendTopid.setVisibility(View.VISIBLE);
			iv_sendTopid.setTag(false);
			iv_sendTopid.setImageResource(R.drawable.center_icon_bianji);
		}
	}

	/**
	 * 默认
	 */
	private void initTabStyle() {
		tv_tabs[0].setBackgroundResource(R.drawable.bg_mam_tab_left);
		tv_tabs[0].setTextColor(getResources().getColor(R.color.C21));
        tv_tabs[1].setBackgroundColor(Color.WHITE);
		tv_tabs[1].setTextColor(getResources().getColor(R.color.C21));
		tv_tabs[2].setBackgroundResource(R.drawable.bg_mam_tab_right);
		tv_tabs[2].setTextColor(getResources().getColor(R.color.C21));
	}

	private void changePage(int tab) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The old page is hidden before current_tab moves, so the hide always targets the page
        // that was visible.
        ft.hide(fragmentPages[current_tab]);
        current_tab = tab;
        if (!fragmentPages[current_tab].isAdded()) {
            ft.add(R.id.fragment_container2, fragmentPages[current_tab]);
        }
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // at the cost of losing this transaction on restore.
        ft.show(fragmentPages[current_tab]).commitAllowingStateLoss();
    }
	
	/**
	 * 挑选图片
	 */
	private void getNativePics(int picsNumLimit) {
		// Started from the fragment so that request 100 returns to this onActivityResult.
		startActivityForResult(new Intent(baseActivity, PickNativePics.class).putExtra("picsLimit", picsNumLimit), 100);
		baseActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

    private void splashMessageCount(boolean isVisible){
        // The badge shows only when the host reports unread messages and a member is logged in.
        if(isVisible && !TextUtils.isEmpty(memberId)){
            unread_message.setVisibility(View.VISIBLE);
        }else{
            unread_message.setVisibility(View.GONE);
        }
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Each result goes to the trends page and reading manager first; any exception is printed
    	// and swallowed so the photo handling below still runs.
    	try {
    		trendsFragment.onActivityResult(requestCode, resultCode, data);
        	if (mReadShowManager != null) {
        		mReadShowManager.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	// The picker's result Intent is reused and redirected to PostAtopicActivity, so its
    	// "photos" extra travels with it along with the saved areaId.
    	if (requestCode == 100) {
    		if (data!=null) {
    			if (data.getStringArrayListExtra("photos")!=null) {
    				data.setClass(baseActivity, PostAtopicActivity.class);
					data.putExtra("isPostDynaMic", true);
					data.putExtra("areaId", areaId);
					baseActivity.startActivityForResult(data, 789);
				}
    			
    		}
		}
	}

	private boolean checkLogin() {
		// Returns true when no member is logged in, having started the login screen, and false
		// when a member is logged in.
		boolean islogin = false;
		if (TextUtils.isEmpty(memberId)) {
			baseActivity.jumpToBaoMaLogin(false);
			return  islogin = true;
		}
		return  islogin;
	}
    
    @Override
    public void onResume() {
        // fragmentPages stays null until the first visible call, so before then the tab and avatar
        // refresh are skipped.
        if(fragmentPages != null) {
        	// A pending tab is applied and then cleared so it is not applied again on later
        	// resumes.
        	if (changeFlag >=0) {
        		changeTabIsShowBoby(changeFlag);
				changeFlag = -1;
			}
            MamIdentityStatus.loadUserHeadImage(SharedPreference.getString(baseActivity, "headPic"), iv_headpic,
    				MamIdentityStatus.getMamIdentityStatus(context));
        }
        if(fragmentPages != null && getActivity() instanceof HomeInterface){
        	splashMessageCount(((HomeInterface) getActivity()).unReadMessageVisible());
        }
        super.onResume();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	// Runs each time the fragment is shown again, so the same intent extras can switch tabs
    	// again.
    	if(!hidden){
    		checkH5Action();
    		if(getActivity() instanceof HomeInterface){
            	splashMessageCount(((HomeInterface) getActivity()).unReadMessageVisible());
            }
    	}
    }
    
	private void checkH5Action() {
		if (baseActivity.getIntent().getBooleanExtra("isH5ToBaoMa",
				false)) {
			// With no "index" extra the default 0 matches no case in initPage, so nothing changes.
			int index = baseActivity.getIntent().getIntExtra("index", 0);
			initPage(index);
		}
	}
	
	public void initPage(int page){
		// Maps page numbers 1–3 to positions; the non-baby layout has no web page, so 2 becomes 0
		// and 3 becomes 1, while 1 always goes to position 0.
		switch (page) {
		case 1:
			changeTabIsShowBoby(0);
			break;
		case 2:
			if (isShowBaby) {
				changeTabIsShowBoby(1);
           	}else {
           		changeTabIsShowBoby(0);
			}
			
			break;
		case 3:
			if (isShowBaby) {
				changeTabIsShowBoby(2);
           	}else {
           		changeTabIsShowBoby(1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void changeReadFragment(Fragment fragment) {
		// Replaces the reading slot, position 1 in the baby layout and 0 otherwise; changePage
		// adds the new fragment when it next shows that slot and finds it not added.
		fragmentPages[TAB_CHAT] = fragment;
	}
	
}
