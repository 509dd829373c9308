/*
 * Shows one tab of a user's home page, chosen by the position argument: 0 lists the user's topic
 * posts, 1 the people they follow, 2 their fans. initData calls querryData, which sends the
 * request for the current pageType. onResponseSuccess and onResponseFailure then switch on the
 * request id to fill mDatas or attentionsDatas, update the adapter, or show the blank page.
 * currentPage is shared by all three loaders: full queries reset it to 1, and the scroll listener
 * raises it when the list comes to rest on its last row. Like and follow requests carry the
 * clicked row index in their ReqTag, so the response updates that exact row. onActivityResult
 * chains the photo picker into the post screen and applies reward, delete and edit results.
 */
package cn.valnovia.mamhao.fragment.userhome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.GratuityDialog;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.activity.PerfectDialog;
import cn.valnovia.mamhao.activity.PickNativePics;
import cn.valnovia.mamhao.activity.PostAtopicActivity;
import cn.valnovia.mamhao.activity.UserHomeActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.adapter.bmq.MamGroupAdapter;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.GetUserInfo;
import cn.valnovia.mamhao.domain.NetStatus;
import cn.valnovia.mamhao.domain.interest.TopicViewObject;
import cn.valnovia.mamhao.domain.mmq.Attention;
import cn.valnovia.mamhao.domain.topic.MemberObject;
import cn.valnovia.mamhao.domain.topic.TopicDetails;
import cn.valnovia.mamhao.fragment.MamGroupPage;
import cn.valnovia.mamhao.fragment.home.customer.ObservableListView;
import cn.valnovia.mamhao.fragment.home.customer.ObservableScrollViewCallbacks;
import cn.valnovia.mamhao.fragment.home.customer.ScrollState;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.JsonElementRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.LogUtil;
import cn.valnovia.mamhao.utils.MamIdentityStatus;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.utils.UserInfoIsPerfect;
import cn.valnovia.mamhao.widget.HeadPicLableImageView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one tab. Both adapters are built, but only the one matching pageType is
 * attached. The list always starts with a transparent placeholder header, so adapter row n sits at
 * list position n + 1.
 */
public class UserHomeFragment extends ScrollTabHolderFragment {
    /**
     * Set by a cast in onAttach, so attaching this fragment to any activity other than
     * UserHomeActivity throws ClassCastException.
     */
    private UserHomeActivity userHomeActivity;
    private static final String ARG_POSITION = "position";
    private ObservableListView mListView;
    /**
     * Passed to mScrollTabHolder.onScroll so the holder can tell which tab's list moved.
     */
    private int mPosition;
    /**
     * Request ids for the ReqTags and for both response switches. QUERY_ATTENTION and QUERY_FANS
     * go through userHomeActivity.addRequestQueue instead, and their cases only run if that id
     * comes back as the tag's request id.
     */
    public final static int QUERY_TRENDS = 0x01;
    private static final int QUERY_ATTENTION = 0x02;
    private static final int QUERY_FANS = 0x03;
    private static final int PUBTOPICLIKECOMMENT = 0x04;
    private static final int CANCELLIKECOMMENT = 0x05;
    private static final int QUERY_FOCKS = 0x06;
    private static final int QUERY_UNFOCKS = 0x07;
    /**
     * One-based page number. Full queries reset it to 1, and the scroll listener adds one. A
     * response replaces the list when it is 1 and appends otherwise.
     */
    private int currentPage = 1;
    /**
     * Page size. It is sent as "end" for posts and as "pageSize" for following and fans, and it
     * also turns an edited row's position into the page that holds it.
     */
    private int pageCount = 20;
    private RelativeLayout userhome_main;
    // 页签位置：0 动态，1 关注，2 粉丝
    private int pageType = QUERY_TRENDS;
    /**
     * Shared by the following and fans tabs. Row indexes carried in follow and unfollow tags point
     * into this list.
     */
    private List<Attention> attentionsDatas;
    private AttentionAdapter attenAdapter;
    private MamGroupAdapter mAdapter;
    /**
     * Topic rows for tab 0. Row indexes from like results, reward results and detail results point
     * into this list.
     */
    private List<TopicViewObject> mDatas;
    private UserInfoIsPerfect mUserInfoIsPerfect;
    /**
     * Filled from the user's default location in sendTopic and forwarded to the post screen as
     * "areaId".
     */
    private String areaId;
    /**
     * Stops a second profile check from starting while one is running. Both callbacks clear it, so
     * a lost callback would block further post attempts.
     */
    private boolean isNeting=false;
    
    
    private View blankView;
    private ImageView common_null_page_img;
    private TextView common_null_page_tv;
    private Button common_null_page_bt;
    /**
     * Cleared each time querryData sends a request, not when the response arrives. If anything
     * sets it to true, the tab reloads from page 1 the next time it is shown.
     */
    public boolean needRefresh = false;

    /**
     * The position becomes both mPosition and pageType in onCreate, so the index given here is
     * also the tab kind.
     */
    public static Fragment newInstance(int position) {
        Fragment f = new UserHomeFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        userHomeActivity=(UserHomeActivity) activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPosition and pageType start from the same argument. The initial QUERY_TRENDS value of
        // pageType is always overwritten here.
        mPosition = getArguments().getInt(ARG_POSITION);
        pageType = getArguments().getInt(ARG_POSITION);
        mUserInfoIsPerfect = new UserInfoIsPerfect();
        mDatas = new ArrayList<TopicViewObject>();
        attentionsDatas = new ArrayList<Attention>();
        // attenAdapter starts on the same list as mAdapter. Its list is swapped through setData
        // when the first following or fans page arrives.
        attenAdapter=new AttentionAdapter(userHomeActivity, mDatas,R.layout.layout_userhome_atten_items);
        mAdapter=new MamGroupAdapter(userHomeActivity, mDatas,false);
        // Reward click: with no memberId it redirects to login. Otherwise it opens GratuityDialog
        // with the poster's avatar, the row index as "dex" and the topic id. The dialog's result
        // under request code 0x0021d adds the rewarded amount to that row.
        mAdapter.setBeansClick(new MamGroupAdapter.BeanslicLikeClick() {
            @Override
            public void onClickOnItem( int position,View view) {
                if(TextUtils.isEmpty(memberId)){
                    userHomeActivity.jumpToBaoMaLogin(false);
                }else{
                    startActivityForResult(new Intent(userHomeActivity, GratuityDialog.class).putExtra("headPic", mAdapter.getItem(position).getMemberObject().headPortrait).putExtra("dex", position).putExtra("topicId", mAdapter.getItem(position).getTopicId()+""), 0x0021d);
                }
                
            }
        });
        // isLike is the row's current state, so the click toggles it: an unliked topic sends a
        // like, and a liked one sends a cancel.
        mAdapter.setPublicLikeClick(new MamGroupAdapter.PublicLikeClick() {

            @Override
            public void onClickOnItem(boolean isLike, int position,View view) {
                if(!isLike){
                    pubTopicLikeComment(mAdapter.getItem(position).getTopicId()+"", position);
                }else{
                    cancelLikeComment(mAdapter.getItem(position).getTopicId()+"", position);
                }
            }
        });
        // isLike is true when the row is already followed, as convert passes getHasFollowed() ==
        // 1, so here true leads to unfollow.
        attenAdapter.setFocksLikeClick(new FocksLikeClick() {
            
            @Override
            public void onClickOnItem(boolean isLike, int position,View view) {
                if(isLike){//就取消吧
                    UnFocusUser(attenAdapter.getItem(position).getMemberId()+"", position);
                }else{//就关注吧
                    FocusUser(attenAdapter.getItem(position).getMemberId()+"", position);
                }
               
            }
        });
      
      
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so mListView already exists. Tab 0 gets the topic adapter,
        // and tabs 1 and 2 share the follow-row adapter.
        mListView.setOnScrollListener(new OnScroll());
        if (pageType == 0) {
            mListView.setAdapter(mAdapter);
        }else{
            mListView.setAdapter(attenAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, null);
        mListView = (ObservableListView) v.findViewById(R.id.listView);
        userhome_main = (RelativeLayout) v.findViewById(R.id.userhome_main);

        // Inflated with attachToRoot false so it can be added as a list header. Being transparent,
        // it only reserves vertical space at list position 0.
        View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, mListView, false);
        placeHolderView.setBackgroundColor(Color.TRANSPARENT);
        mListView.addHeaderView(placeHolderView);
        
        // Blank-page views stay hidden until addBlank shows them for an empty first load.
        blankView= v.findViewById(R.id.blank);
        common_null_page_img = (ImageView) v.findViewById(R.id.common_null_page_img);
        common_null_page_tv = (TextView) v.findViewById(R.id.common_null_page_tv);
        common_null_page_bt = (Button) v.findViewById(R.id.common_null_page_bt);
        common_null_page_bt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The empty-page button depends on the tab. Posts and fans start the post flow.
                // Following sets the static page fields on MainActivity and MamGroupPage to 2,
                // then starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which brings an existing
                // instance in the task forward and finishes the activities above it.
                if(pageType==0||pageType==2){//发动态
                    sendTopic();
                }else if(pageType==1){//去广场转转
                    MainActivity.pageselection = 2;
                    MamGroupPage.changeFlag = 2;
                    startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                
            }
        });
        // Only the finger-release event is used: an UP gesture tells mScrollTabHolder 1, and a
        // DOWN gesture tells it 0.
        mListView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean s, boolean b) {
            }

            @Override
            public void onDownMotionEvent() {
                
            }
            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                if (scrollState ==ScrollState.UP) {//果显示的并且动画没有在进行，则隐藏
                    if (mScrollTabHolder != null){
                        mScrollTabHolder.upordown(1);
                    }
                    System.out.println(" UP 果显示的并且动画没有在进行，则隐藏 ");
                } else if (scrollState == ScrollState.DOWN) {
                    if (mScrollTabHolder != null){
                        mScrollTabHolder.upordown(0);
                    }

                    System.out.println(" DOWN 果没显示的并且动画没有在进行，则显示 ");
                }
            }
        });
        return v;
    }

    /**
     * Requires login and no profile check in flight. On success it stores the breed status, then
     * branches on whether the user has a default location.
     */
    private void sendTopic() {
            if (checkLogin()&&!isNeting) {
                isNeting=true;
                mUserInfoIsPerfect.isPerfect(baseActivity, new AbstractRequest.ApiCallBack() {
                    @Override
                    public void onApiOnSuccess(ReqTag tag, Object data) {
                        GetUserInfo mGetUserInfo = (GetUserInfo) data;
                        MamIdentityStatus.saveMamIdentityStatus(baseActivity,
                                mGetUserInfo.breedStatus);
                        isNeting = false;
                        // With no default location the user is sent to PerfectDialog and no picker
                        // opens. Otherwise areaId is kept and the photo picker allows up to 9
                        // images.
                        if (mGetUserInfo.defaultGeo == null) {

                            baseActivity.jumpToNextActivity(PerfectDialog.class,
                                    false);
                            baseActivity.overridePendingTransition(
                                    R.anim.fade_in, R.anim.fade_out);

                        } else {
                            
                            areaId = mGetUserInfo.defaultGeo.areaId;
                            getNativePics(9);
                        }
                    }

                    @Override
                    public void onApiFailure(ReqTag tag, MamaHaoServerError error,
                            AbstractRequest.MamaHaoError clientError) {
                        // Clearing the flag on failure lets the user tap again after a network
                        // error.
                        isNeting = false;
                        baseActivity.showToast("网络有问题");
                    }
                });
            }
    }
    
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // Returns null because the real view is built in onCreateView.
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        /*加载数据*/
        querryData(true);

    }
    /**
     * Tab dispatch: querryAll true restarts at page 1, and false loads the page currentPage
     * already holds. Any pageType outside 0 to 2 sends nothing but still clears needRefresh.
     */
    private void querryData(boolean querryAll){
        switch (pageType) {
            case 0:// 动态
                requestTrends(querryAll,"",-1);
                break;
            case 1:// 关注
                 querryAttentions(querryAll);
                break;
            case 2:// 粉丝
                querryFans(querryAll);
                break;
        }
        needRefresh = false;
    }
    /**
     * Loads posts for the viewed user, or for the logged-in user's stored memberId on one's own
     * page. A refresh of 0 or more is sent as "start" in place of currentPage, without changing
     * currentPage. A non-empty topicId marks the response as a one-row refresh. For example,
     * requestTrends(true, "", -1) sets currentPage to 1 and sends start 1, end 20.
     */
    private void requestTrends(boolean querryall,String topicId,int refresh) {//获取动态
        currentPage = querryall ? 1 : currentPage;
        BeanRequest<TopicViewObject, DefaultMamahaoServerError> req = new BeanRequest<TopicViewObject, DefaultMamahaoServerError>(context, Constant.QUERY_TRENDS, this, TopicViewObject.class);
        if (!UserHomeActivity.isMine) {
            req.setParam("memberId", UserHomeActivity.userId);
        }else{
            req.setParam("memberId",SharedPreference.getString(userHomeActivity, "memberId"));
        }
        if(refresh >=0){
            req.setParam("start", refresh+"");
        }else{
            req.setParam("start", currentPage + "");
        }
        req.setParam("end", pageCount + "");
        // The group id is the class name. The identify value is set only for one-row refreshes, so
        // an ordinary page load leaves it unset.
        ReqTag tag= new ReqTag.Builder().reqGroupId(getClass().getName()).build(QUERY_TRENDS);
        if(!TextUtils.isEmpty(topicId)){
            tag.setIdentify(topicId);
        }
        req.setTag(tag);
        MamaHaoApi.getInstance().add(req);
        
    }

    /**
     * On one's own page no userId is sent, so the request relies on the logged-in session. For
     * another user their userId is added.
     */
    public void querryAttentions(boolean querryall) {//获取关注
        currentPage = querryall ? 1 : currentPage;
        BeanRequest<Attention, DefaultMamahaoServerError> req = new BeanRequest<Attention, DefaultMamahaoServerError>(context, Constant.QUERY_ATTENTIONS,this, Attention.class);
        if (!UserHomeActivity.isMine)
            req.setParam("userId", UserHomeActivity.userId);
        req.setParam("pageNo", currentPage + "");
        req.setParam("pageSize", pageCount + "");
        userHomeActivity.addRequestQueue(req, QUERY_ATTENTION);
    }

    /**
     * Same paging and userId rule as the following list, with a different endpoint and request id.
     */
    private void querryFans(boolean querryall) {//获取粉丝
        currentPage = querryall ? 1 : currentPage;
        BeanRequest<Attention, DefaultMamahaoServerError> req = new BeanRequest<Attention, DefaultMamahaoServerError>(context, Constant.QUERY_FANS, this, Attention.class);
        if (!UserHomeActivity.isMine)
            req.setParam("userId", UserHomeActivity.userId);
        req.setParam("pageNo", currentPage + "");
        req.setParam("pageSize", pageCount + "");
        userHomeActivity.addRequestQueue(req, QUERY_FANS);
    }
    /**
     * The row position goes into the tag so the success handler can mark that entry in
     * attentionsDatas as followed.
     */
    private void FocusUser(String userId,int position) {
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context, Constant.QUERY_FOCKS,this);
        req.setParam("userId", userId);
        ReqTag tag= new ReqTag.Builder().reqGroupId(getClass().getName()).build(QUERY_FOCKS);
        tag.setIdentify(position);
        req.setTag(tag);
        MamaHaoApi.getInstance().add(req);
    }
    /**
     * Mirror of FocusUser. On success the row is marked unfollowed, and on one's own following tab
     * it is also removed.
     */
    private void UnFocusUser(String userId,int position) {
        JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context, Constant.QUERY_UNFOCKS,this);
        req.setParam("userId", userId);
        ReqTag tag= new ReqTag.Builder().reqGroupId(getClass().getName()).build(QUERY_UNFOCKS);
        tag.setIdentify(position);
        req.setTag(tag);
        MamaHaoApi.getInstance().add(req);
    }
    
    /**
     * Silently does nothing but redirect when not logged in. commentType "1" is sent with the
     * topic id, and the row index rides in the tag.
     */
    public void pubTopicLikeComment(String topicId,int position){
        if(checkLogin()){
            BeanRequest<NetStatus, DefaultMamahaoServerError> mNetStatusBeanRequest
            = new BeanRequest<>(baseActivity,
                            Constant.PUBTOPICLIKECOMMENT, this, NetStatus.class);
           mNetStatusBeanRequest.setParam("topicId", topicId);
           mNetStatusBeanRequest.setParam("commentType", "1");
           ReqTag tag= new ReqTag.Builder().reqGroupId(getClass().getName()).build(PUBTOPICLIKECOMMENT);
           tag.setIdentify(position);
           mNetStatusBeanRequest.setTag(tag);
           MamaHaoApi.getInstance().add(mNetStatusBeanRequest);
        }
       }
    
    /**
     * Same shape as the like request, with the cancel endpoint and request id.
     */
    public void cancelLikeComment(String topicId,int position){
        if(checkLogin()){
            BeanRequest<NetStatus, DefaultMamahaoServerError> mNetStatusBeanRequest
            = new BeanRequest<>(baseActivity,
                            Constant.CANCELLIKECOMMENT, this, NetStatus.class);
           mNetStatusBeanRequest.setParam("topicId", topicId);
           mNetStatusBeanRequest.setParam("commentType", "1");
           ReqTag tag= new ReqTag.Builder().reqGroupId(getClass().getName()).build(CANCELLIKECOMMENT);
           tag.setIdentify(position);
           mNetStatusBeanRequest.setTag(tag);
           MamaHaoApi.getInstance().add(mNetStatusBeanRequest);
        }
            
    }
    
    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        switch (tag.getReqId()) {
        case QUERY_TRENDS:
            // For post loads the identify value is the topic id String. TextUtils.isEmpty treats
            // an unset null the same as "", which selects the normal page path below.
            String topicId =  (String) tag.getIdentify();
            int positionRefresh= -1 ;
           TopicViewObject mTopicViewObject = (TopicViewObject) data;
           if(TextUtils.isEmpty(topicId)){
              if (mTopicViewObject.getData() != null && mTopicViewObject.getData().size() > 0){
                    // Page 1 replaces the list reference. Later pages append to it, and mAdapter
                    // is handed the list again so it redraws.
                    if (currentPage == 1) {
                       mDatas = mTopicViewObject.getData();
                    } else {
                       mDatas.addAll(mTopicViewObject.getData());
                    }
                    mAdapter.setData(mDatas);
                    hideBlank();
                }else{
                    // An empty page shows the blank view only if nothing has been loaded yet. An
                    // empty later page leaves the list as it is, while currentPage stays advanced.
                    if (mDatas == null || mDatas.size() == 0){
                        if(UserHomeActivity.isMine){
                            addBlank(R.drawable.center_picture_dongtai, "我想了解你，能不能发条动态告诉我", "发动态");
                        }else{
                            addBlank(R.drawable.center_picture_dongtai, "她（他）暂未发表过动态哦", "");
                        }
                    } 
                }
           }else{
               // One-row refresh: the topic id parsed from the tag is compared with the int topic
               // ids of both the fetched page and the current list.
               if (mTopicViewObject.getData() != null && mTopicViewObject.getData().size() > 0){
                   for(int i= 0;i<mTopicViewObject.getData().size();i++){
                       // Finds the returned topic whose id equals the edited topic's id. The row in
                       // mDatas holding the same id is then replaced.
                       if(mTopicViewObject.getData().get(i)!=null&&mTopicViewObject.getData().get(i).getTopicId()==Integer.parseInt(topicId)){
                           positionRefresh = i;
                       }
                   }
                   if(positionRefresh>=0){
                       // Only the row whose id matches is replaced. If no id matches, the list
                       // is left as it was.
                       for(int j= 0;j<mDatas.size();j++){
                           if(mDatas.get(j)!=null&&mDatas.get(j).getTopicId()==Integer.parseInt(topicId)){
                               mDatas.set(j, mTopicViewObject.getData().get(positionRefresh));
                           }
                       }
                   }
                   mAdapter.setData(mDatas);
               }
           }
           
         break;
           
        // A status of 1 means success. Any other status shows the server's msg and leaves the list
        // as it is.
        case QUERY_ATTENTION:
            needRefresh = false;
            if (data != null) {
                LogUtil.print("关注返回成功");
                Attention attention = (Attention) data;
                if (attention.getStatus() == 1) {
                    if (attention.getData() != null
                            && attention.getData().size() > 0) {
                        if (currentPage == 1) {
                            attentionsDatas = attention.getData();
                        } else {
                            attentionsDatas.addAll(attention.getData());
                        }
                        attenAdapter.setData(attentionsDatas);
                        hideBlank();
                    } else {
                        if (attentionsDatas == null
                                || attentionsDatas.size() == 0) {
                            if (UserHomeActivity.isMine) {
                                addBlank(R.drawable.center_picture_guanzhu,
                                        "您还未关注任何人，试着去寻找TA吧", "广场转转");
                            } else {
                                addBlank(R.drawable.center_picture_guanzhu,
                                        "世界那么大，谁都没关注", "");
                            }
                        }
                    }

                } else {
                    userHomeActivity.showToast(attention.getMsg());
                }
            }
            break;
        // Same handling as the following list, but needRefresh is not cleared here.
        case QUERY_FANS:
            if (data != null) {
                LogUtil.print("粉丝返回成功");
                Attention attention = (Attention) data;
                if (attention.getStatus() == 1) {
                    if (attention.getData() != null
                            && attention.getData().size() > 0) {
                        if (currentPage == 1) {
                            attentionsDatas = attention.getData();
                        } else {
                            attentionsDatas.addAll(attention.getData());
                        }
                        attenAdapter.setData(attentionsDatas);
                        hideBlank();
                    } else {
                        if (attentionsDatas == null
                                || attentionsDatas.size() == 0) {
                            if (UserHomeActivity.isMine) {
                                addBlank(R.drawable.center_picture_fensi,
                                        "还没人关注你，一定是你太低调，发个状态露露脸呗",
                                        "发动态");
                            } else {
                                addBlank(R.drawable.center_picture_fensi,
                                        "就等你成为TA第一个粉丝啦", "");
                            }
                        }
                    }

                } else {
                    userHomeActivity.showToast(attention.getMsg());
                }
            }
            break;
        // The tag holds the row index. The row is marked liked, its count goes up by one, and the
        // current user's avatar joins the likers shown on it.
        case PUBTOPICLIKECOMMENT:
            int position = (Integer) tag.getIdentify();
            TopicViewObject topic = mDatas.get(position);
            topic.setIfLike(1);
            List<MemberObject> likes = topic.getLikeTopicMemberList();
            if (likes == null) {
                likes = new ArrayList<MemberObject>();
            }
            // A list with fewer than 8 likers gets the avatar appended. Otherwise slot 8 is
            // written inside the try, and any exception there is printed while the count update
            // still runs. For example, 3 likers and a count of 10 become 4 likers and 11.
            try {
                MemberObject mMemberObject = new MemberObject(
                        memberId, SharedPreference.getString(userHomeActivity, "headPic"));
                if (likes.size() < 8) {
                    likes.add(mMemberObject);
                } else {
                    likes.set(8, mMemberObject);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            topic.setLikeTopicMemberList(likes);
            topic.setLikeAmount(topic.getLikeAmount() + 1);
            mDatas.set(position, topic);
            mAdapter.setData(mDatas);
            baseActivity.showToast(context.getResources().getString(
                    R.string.publike_s));
            LogUtil.d("TEST", "点赞成功了");
            break;
        // Removes the current user's avatar and lowers the like count by one. The count drops even
        // when no matching avatar is found.
        case CANCELLIKECOMMENT:
            int positionCannel = (Integer) tag.getIdentify();
            TopicViewObject topicCannel = mDatas.get(positionCannel);
            topicCannel.setIfLike(0);
            List<MemberObject> cancellikes = topicCannel
                    .getLikeTopicMemberList();
            if (cancellikes != null && cancellikes.size() > 0) {
                int dex = -1;
                // The loop does not break, so if several entries match memberId the last one is
                // removed. Ids are compared as strings.
                for (int i = 0; i < cancellikes.size(); i++) {
                    if ((cancellikes.get(i).memberId+"").equals(memberId)) {
                        dex = i;
                    }
                }
                if (dex >= 0) {
                    cancellikes.remove(dex);
                }

            }
            topicCannel.setLikeTopicMemberList(cancellikes);
            topicCannel.setLikeAmount(topicCannel.getLikeAmount() - 1);
            mDatas.set(positionCannel, topicCannel);
            mAdapter.setData(mDatas);
            baseActivity.showToast(context.getResources().getString(R.string.cancel_publike_s));
            break;
        case QUERY_FOCKS:
           JsonElement json = (JsonElement) data;
           // The body is read as a JSON object whose "status" of 1 means success. Any other body
           // must still be an object with "msg", or the toast branch throws.
           if(json.isJsonObject()&&json.getAsJsonObject().get("status").getAsInt()==1){
               int current = (Integer) tag.getIdentify();
               Attention attention = attentionsDatas.get(current);
               attention.setHasFollowed(1);
               attentionsDatas.set(current, attention);
               attenAdapter.setData(attentionsDatas);
               // Tells the activity's listener to refresh its header. On one's own fans tab it
               // also asks for the focus data to refresh.
               if(mClick!=null){
                   mClick.onHomeNeedRefresh();
                   if(pageType ==2&& UserHomeActivity.isMine){
                       mClick.refreshFocus(true);
                   }
               }
           }else{
               userHomeActivity.showToast(json.getAsJsonObject().get("msg").getAsString());
           }
           break;
        case QUERY_UNFOCKS:
            JsonElement json2 = (JsonElement) data;
            if(json2.isJsonObject()&&json2.getAsJsonObject().get("status").getAsInt()==1){

                // Same success handling as following, with hasFollowed set to 0.
                int current = (Integer) tag.getIdentify();
                Attention attention = attentionsDatas.get(current);
                attention.setHasFollowed(0);
                attentionsDatas.set(current, attention);
                attenAdapter.setData(attentionsDatas);
                if(mClick!=null){
                    mClick.onHomeNeedRefresh();
                    if(pageType ==2&& UserHomeActivity.isMine){
                        mClick.refreshFocus(true);
                    }
                }
                // On your own following tab, an unfollowed user is dropped from the list. The
                // adapter is then given the shortened list.
                if(UserHomeActivity.isMine && pageType ==1){//删除自己的follow
                attentionsDatas.remove(current);
                attenAdapter.setData(attentionsDatas);
                }
            }else{
                userHomeActivity.showToast(json2.getAsJsonObject().get("msg").getAsString());
            }
            break;
        default:
            break;
        }

    }
    
    /**
     * Reloads from page 1 when the fragment becomes visible and needRefresh was set while it was
     * hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            if(needRefresh)
            querryData(true);
        }
    }
    
    /**
     * Shows the empty-state image and text. An empty button label hides the button, which is how
     * another user's empty page offers no action.
     */
    private void addBlank(int imgId,String text,String btText){
        blankView.setVisibility(View.VISIBLE);
        common_null_page_img.setImageResource(imgId);
        common_null_page_tv.setText(text);
        if(TextUtils.isEmpty(btText)){
            common_null_page_bt.setVisibility(View.GONE);
        }else{
            common_null_page_bt.setText(btText);
        }
        
    }
    /**
     * Hides the blank view once a non-empty page arrives.
     */
    private void hideBlank(){
        if(blankView.getVisibility()==View.VISIBLE)
        blankView.setVisibility(View.GONE);
    }

    /**
     * For list loads this shows the error text and falls back to the blank page if nothing is
     * loaded yet. For like and follow actions it only shows a toast, so the row keeps its previous
     * state.
     */
    @Override
    protected void onResponseFailure(ReqTag tag,
            MamaHaoServerError error,
            AbstractRequest.MamaHaoError clientError) {
        super.onResponseFailure(tag, error, clientError);
        switch (tag.getReqId()) {
        case QUERY_TRENDS:
            // The post load checks for a non-empty message, while the action cases below only
            // check for null.
            if (error != null && !TextUtils.isEmpty(error.msg)) {
                userHomeActivity.showToast(error.msg);
            }
            if (mDatas == null || mDatas.size() == 0){
                if(UserHomeActivity.isMine){
                    addBlank(R.drawable.center_picture_dongtai, "我想了解你，能不能发条动态告诉我", "发动态");
                }else{
                    addBlank(R.drawable.center_picture_dongtai, "她（他）暂未发表过动态哦", "");
                }
            } 
            break; 
        case QUERY_ATTENTION:
            needRefresh = false;
            if (error != null && !TextUtils.isEmpty(error.msg)) {
                userHomeActivity.showToast(error.msg);
            }
            if (attentionsDatas == null || attentionsDatas.size() == 0) {
                if (UserHomeActivity.isMine) {
                    addBlank(R.drawable.center_picture_guanzhu,
                            "您还未关注任何人，试着去寻找TA吧",
                            "广场转转");
                } else {
                    addBlank(R.drawable.center_picture_guanzhu,
                            "世界那么大，谁都没关注", "");
                }
            }
            break;
        case QUERY_FANS:
            if (error != null && !TextUtils.isEmpty(error.msg)) {
                userHomeActivity.showToast(error.msg);
            }
            if (attentionsDatas == null || attentionsDatas.size() == 0) {
                if (UserHomeActivity.isMine) {
                    addBlank(R.drawable.center_picture_fensi,
                            "还没人关注你，一定是你太低调，发个状态露露脸呗",
                            "发动态");
                } else {
                    addBlank(R.drawable.center_picture_fensi,
                            "就等你成为TA第一个粉丝啦", "");
                }
            }
            break;
        case PUBTOPICLIKECOMMENT:
            if (error != null && error.msg != null) {
                userHomeActivity.showToast(error.msg);
            } else {
                userHomeActivity.showToast("点赞失败");
            }
            break;
        case CANCELLIKECOMMENT:
            if (error != null && error.msg != null) {
                userHomeActivity.showToast(error.msg);
            } else {
                userHomeActivity.showToast("取消点赞失败");
            }
            break;
        case QUERY_FOCKS:
            if (error != null && error.msg != null) {
                userHomeActivity.showToast(error.msg);
            } else {
                userHomeActivity.showToast("关注失败");
            }
            break;
        case QUERY_UNFOCKS:
            if (error != null && error.msg != null) {
                userHomeActivity.showToast(error.msg);
            } else {
                userHomeActivity.showToast("取消关注失败");
            }
            break;
        default:
            break;
        }

    }
    @Override
    protected void processClick(View v) {
        
    }
    /**
     * 获取系统照片
     * 
     * @param picsNumLimit
     *            最大选择图片
     */
    private void getNativePics(int picsNumLimit) {
        startActivityForResult(new Intent(baseActivity,
                PickNativePics.class).putExtra("picsLimit",
                picsNumLimit),
                100);
        baseActivity.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }
    
    /**
     * Returns true when memberId is non-empty. When it is empty, it also opens the login screen as
     * a side effect.
     */
    private boolean checkLogin() {
        boolean isLogedin = true;
        if (TextUtils.isEmpty(memberId)) {
            baseActivity.jumpToBaoMaLogin(false);
            isLogedin = false;
        }
        return isLogedin;
    }

    /**
     * Keeps the list in step with the collapsing header. If scrollHeight is 0 and the list is
     * already past the placeholder, it is left alone. Otherwise the first real row, at list
     * position 1, is placed scrollHeight pixels below the top; for example, 120 puts it 120 px
     * down.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        mListView.setSelectionFromTop(1, scrollHeight);
    }

    /**
     * Last first-visible index seen by onScroll, used to tell scroll direction.
     */
    int lastVisibleItemPosition = 0;

    public class OnScroll implements AbsListView.OnScrollListener
    {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            switch (scrollState)
            {
                // On coming to rest with the last row visible, the next page is requested. For
                // example, after page 1 loads, currentPage becomes 2 and querryData(false) sends
                // page 2. This repeats at each rest on the bottom, even after an empty page.
                case SCROLL_STATE_IDLE:
                    // 当不滚动时   
                    // 判断滚动到底部
                    if (view.getLastVisiblePosition() == (view.getCount() - 1))
                    {
                        currentPage = currentPage+1;
                        querryData(false);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)// 滚动事件监听的方法
        {
            // Forwards every scroll to the tab holder with this tab's position.
            if (mScrollTabHolder != null){
                mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
            }
           // 与上一次位置比较
            if (firstVisibleItem>lastVisibleItemPosition)
            {
                System.out.println("// 上滑// 上滑// 上滑// 上滑// 上滑// 上滑// 上滑");


            } else if (firstVisibleItem<lastVisibleItemPosition)
            {
                System.out.println("// 下滑// 下滑// 下滑// 下滑// 下滑// 下滑// 下滑// 下滑");

            } else
            {
                return;
            }
            lastVisibleItemPosition = firstVisibleItem;
        }
    }
    
    /**
     * Maps breedState to a label: 1 and 3 each have one label, 2 splits on babyGender (1 against
     * any other value), and any other state gives "". For example, state 2 with gender 0 gives
     * "公主".
     */
    private String getBabyStatus(Attention attention) {
        String status = "";
        switch (attention.getBreedState()) {
        case 1:
            status = "孕妈";
            break;
        case 2:
            if (attention.getBabyGender() == 1) {
                status = "王子";
            } else {
                status = "公主";
            }
            break;
        case 3:
            status = "备孕";
            break;
        default:
            break;
        }
        return status;
    }
    
    /**
     * Draws one followed-user or fan row with an avatar, a name, a status line and a follow
     * toggle, and reports toggle clicks through FocksLikeClick.
     */
    private class AttentionAdapter
            extends CommonAdapter<Attention> {
        /**
         * This field shadows the fragment's own mClick inside the adapter. Here it is the
         * follow-toggle callback, not the activity's refresh listener.
         */
        private FocksLikeClick mClick;

        public AttentionAdapter(Context context, List mDatas, int itemLayoutId)
        {
            super(context, mDatas, itemLayoutId);
        }

        public AttentionAdapter(Context context, List mDatas, int itemLayoutId,
                int count)
        {
            super(context, mDatas, itemLayoutId, count);
        }

        /**
         * Takes the caller's list reference itself and redraws, so the fragment's later in-place
         * changes to attentionsDatas are what the adapter shows.
         */
        @Override
        public void setData(List mDatas)
        {
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }

        public void setFocksLikeClick(FocksLikeClick mClick)
        {
            this.mClick = mClick;
        }

        /**
         * Rows are recycled, so every branch resets text, colour, background and divider
         * visibility instead of relying on the previous row's state.
         */
        @Override
        public void convert(BaseViewHolder holder,
                Attention itemData, int position,
                ViewGroup parent)
        {            
            HeadPicLableImageView layout_head = (HeadPicLableImageView) holder.getView(R.id.layout_head);
            holder.setImageByUrl(layout_head.getHeadView(), itemData.getPic(),
                    ImageOptionsConfiger
                    .getImageOptionsNload(R.drawable.dot_gray_40));
            layout_head.initVipLable(itemData);
            holder.setText(R.id.tv_channel_title, itemData.getNickname());
            // The subtitle is the breed label, a space, then the baby's age, or nothing when no
            // age is given.
            holder.setText(R.id.tv_channel_subtitle, getBabyStatus(itemData)+" "+(TextUtils.isEmpty(itemData.getBabyAge())?"":itemData.getBabyAge()));
            
            LinearLayout linear_channel_check = (LinearLayout) holder.getView(R.id.linear_channel_check);
            LinearLayout linear_channel_content = (LinearLayout) holder.getView(R.id.linear_channel_content);
            TextView tv_channel_cancle = (TextView) holder.getView(R.id.tv_channel_cancle);
            tv_channel_cancle.setText("+ 关注");
            linear_channel_check.setGravity(Gravity.CENTER);
            tv_channel_cancle.setBackgroundResource(0);
            if(itemData.getHasFollowed()==1){
            tv_channel_cancle.setText("已关注");
            tv_channel_cancle.setCompoundDrawables(null, null, null, null);
            tv_channel_cancle.setTextColor(context.getResources().getColor(R.color.C4));
            linear_channel_check.setBackgroundResource(R.drawable.bg_c3);
            }else{
            tv_channel_cancle.setText("关注");
            tv_channel_cancle.setCompoundDrawables(CommonUtils.GetDrawable(context, R.drawable.mmq_ic_follow), null, null, null);
            tv_channel_cancle.setTextColor(context.getResources().getColor(R.color.C6));
            linear_channel_check.setBackgroundResource(R.drawable.bg_c6);
            }
            // Only the first row shows a top divider, while every row shows a bottom one, so
            // adjacent rows do not double their lines.
            if(position ==0){
                holder.getView(R.id.topline).setVisibility(View.VISIBLE);
                holder.getView(R.id.boottomline).setVisibility(View.VISIBLE);
            }else{
                holder.getView(R.id.boottomline).setVisibility(View.VISIBLE);
                holder.getView(R.id.topline).setVisibility(View.GONE);
            }
            // Opens the tapped member's home page, with isMine set when that member is the stored
            // logged-in user. It then finishes the current page, which requires the adapter's
            // context to be a UserHomeActivity.
            layout_head.getHeadView().setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    LogUtil.d("UserHome", "头像点击");
                    Intent intent = new Intent(context, UserHomeActivity.class);
                    intent.putExtra("userId", itemData.getMemberId());
                    intent.putExtra("isMine",SharedPreference.getString(context, "memberId").equals(itemData.getMemberId()));
                    context.startActivity(intent);
                    ((UserHomeActivity) context).finish();
                }
            });
            
            // Reports the row's followed state and position. The fragment's FocksLikeClick then
            // sends follow or unfollow for that row.
            tv_channel_cancle.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    LogUtil.d("UserHome", "关注点击");
                    if (mClick != null)
                        mClick.onClickOnItem(
                                itemData.getHasFollowed() == 1 ? true
                                        : false,
                                position, v);
                }
            });
            
            // The content area opens the same member page as the avatar tap.
            linear_channel_content.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    LogUtil.d("UserHome", "头像点击");
                    Intent intent = new Intent(context, UserHomeActivity.class);
                    intent.putExtra("userId", itemData.getMemberId());
                    intent.putExtra("isMine",SharedPreference.getString(context, "memberId").equals(itemData.getMemberId()));
                    context.startActivity(intent);
                    ((UserHomeActivity) context).finish();
                }
            });

        }

    }
    /**
     * Callback for the follow toggle. isLike is true when the row is currently followed.
     */
    public interface FocksLikeClick {
        void onClickOnItem(boolean isLike ,int position,View view);
    }

    /**
     * Left empty: this tab does not react to header show and hide requests.
     */
    @Override
    public void upordown(int type) {
        
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount, int pagePosition) {
        
    }
    
    /**
     * Activity listener that is told to refresh the header after a follow or unfollow succeeds. It
     * is null until setRefreshHomeListener is called.
     */
    UserHomeActivity.RefreshHeaderListener mClick;
    @Override
    public void setRefreshHomeListener(UserHomeActivity.RefreshHeaderListener mClick){
        this.mClick = mClick;
    }

    /**
     * Request results: 100 forwards picked photos to the post screen, 789 reloads posts from page
     * 1, 0x0021d applies a reward, and 542 deletes or refreshes one edited post.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
            android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==100){
          // The picker's result intent is reused: it is re-targeted to PostAtopicActivity and gets
          // the post flag and areaId. It is started from baseActivity with request code 789.
          if(data!=null&&data.getStringArrayListExtra("photos")!=null){
              data.setClass(baseActivity, PostAtopicActivity.class);
              data.putExtra("isPostDynaMic", true);
              data.putExtra("areaId", areaId);
              baseActivity.startActivityForResult(data, 789);
          } 
        }else if (requestCode == 789) {
            querryData(true);
        }else if(requestCode == 0x0021d){//打赏妈豆
            // Adds the rewarded count to the row's bean total. A missing "dex" falls back to row
            // 0, and a missing count adds 0.
            if(data!=null){
                int madouCount = data.getIntExtra("madouCount", 0);
                int position = data.getIntExtra("dex", 0);
                TopicViewObject topicViewObject=mDatas.get(position);
                topicViewObject.setMbeans(topicViewObject.getMbeans()+madouCount);
                mDatas.set(position, topicViewObject);
                mAdapter.setData(mDatas);
                userHomeActivity.showToast("打赏成功");
               LogUtil.d("赏妈豆返回");
            }
            
        }else if(requestCode == 542){
            if(data!=null){
                int position = data.getIntExtra("position", -1);
                // Result code 0x03021 removes the row at the given position. If that leaves the
                // list empty, the matching blank page is shown.
                if(resultCode==0x03021){//话题已删除
                  if(position>=0){
                      mDatas.remove(position);
                      mAdapter.setData(mDatas);
                      if(mDatas.size()<=0){
                          if(UserHomeActivity.isMine){
                              addBlank(R.drawable.center_picture_dongtai, "我想了解你，能不能发条动态告诉我", "发动态");
                          }else{
                              addBlank(R.drawable.center_picture_dongtai, "她（他）暂未发表过动态哦", "");
                          }
                      }
                  }
                }else{//刷新该话题
                    
                    // Otherwise the edited topic's page is requested again, and the response
                    // replaces only the row with the same topic id.
                    TopicDetails detail =(TopicDetails) data.getSerializableExtra("TopicDetails");
                    if(position>=0){
                        // Asks again for the page that should hold the edited topic. For example,
                        // with the topic at position 45 and pageCount 20, 45/20 = 2, so the
                        // request's start is 3.
                        int refreshPage=position/pageCount;
                        if(detail!=null){
                            requestTrends(false, detail.topicId, refreshPage+1);
                        }
                    }
                }
                
            }
        }
    }

}
