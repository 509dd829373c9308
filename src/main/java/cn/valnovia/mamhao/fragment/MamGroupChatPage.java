/*
 * Shows the signed-in user's group chats, built from the local Easemob SDK state, above a
 * server-supplied list of recommended groups that can be joined from the row button, with
 * pull-down refresh. setGroupDatas rebuilds grouplist in place from SDK groups and conversations,
 * taking names, icons and sender nicknames from the MyApplication caches and queuing server
 * requests for whatever is missing. onResponseSuccess then patches the same list objects and
 * notifies the adapters. The static CHANGE_FLAG decides what onResume reloads, and EventBus
 * messages keep unread counts and last messages current between reloads.
 */
package cn.valnovia.mamhao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ChatActivity;
import cn.valnovia.mamhao.activity.ChatLoginActivity;
import cn.valnovia.mamhao.activity.FriendDetail;
import cn.valnovia.mamhao.activity.PerfectDialog;
import cn.valnovia.mamhao.activity.UserInfoActivity;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.ChatAdapter;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.base.DemoHXSDKHelper;
import cn.valnovia.mamhao.base.MyApplication;
import cn.valnovia.mamhao.domain.chatInfo.ChatUser;
import cn.valnovia.mamhao.domain.chatInfo.ChatUserLists;
import cn.valnovia.mamhao.domain.chatInfo.GroupInfo;
import cn.valnovia.mamhao.domain.chatInfo.GroupItem;
import cn.valnovia.mamhao.domain.chatInfo.GroupLists;
import cn.valnovia.mamhao.emchat.eventmessage.EmCEventMessage;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.MamIdentityStatus;
import cn.valnovia.mamhao.utils.UserPicManager;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class MamGroupChatPage extends BaseFragment {
    private PullToRefreshScrollView scv_root;
    private ChatAdapter adapter;
    private RecommendGroupAdapter recommendAdapter;
    private View view_chat_group;
    /**
     * Handed to ChatAdapter by reference, so it is always cleared and refilled, never replaced;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<GroupInfo> grouplist = new ArrayList<>();
    /**
     * Shared by reference with RecommendGroupAdapter through its constructor, so it must likewise
     * only be mutated in place.
     */
    private List<GroupItem> recommendGrouplist = new ArrayList<>();
    private View view_touch;
    /**
     * These ids go to addRequestQueue with each request and come back through tag.getReqId(),
     * which is how onResponseSuccess picks the branch that parses the response.
     */
    private final int REQUEST_GROUP_ICONS = 0;
    private final int REQUEST_RECOMMEND_GROUPS = 1;
    private final int REQUEST_USER_INFOS = 2;
    /**
     * Index 0 holds the placeholder for the joined-group list, index 1 the one for
     * recommendations; each is inflated on first need and then only shown or hidden.
     */
    private View[] blankViews;

    /**
     * onResume acts only while this is 0 or more, then resets it to -1. Values 0 and 1 rebuild the
     * joined-group list, 2 empties both lists and re-requests recommendations, and 3 rebuilds
     * groups and re-requests recommendations.
     */
    public static int CHANGE_FLAG = 1;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.mom_group_chat_page,container,false);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Ensures the first onResume after setup rebuilds the group list.
        CHANGE_FLAG = 1;
        view_chat_group = findView(R.id.view_chat_group);
        scv_root = (PullToRefreshScrollView) findView(R.id.scv_root);
        // Only pull-down is enabled, so the empty pull-up callback below is never reached in
        // practice.
        scv_root.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout isstartLabels = scv_root
                .getLoadingLayoutProxy(false, true);
        isstartLabels.setRefreshingLabel("");// 正在刷新
        isstartLabels.setPullLabel("");// 下来可以刷新
        isstartLabels.setReleaseLabel("");// 释放开始刷新
        scv_root.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The recommendation request always goes out, so at least one response arrives to
                // call onRefreshComplete and end the pull gesture even when setGroupDatas queues
                // no request.
                setGroupDatas(false);
                requestRecommendGroups();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        ListView listview_groups = (ListView) rootView.findViewById(R.id.listview_groups);
        adapter = new ChatAdapter(context,grouplist,false);
        listview_groups.setAdapter(adapter);
        listview_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before leaving so that returning to this page rebuilds the list, picking up
                // unread counts cleared inside the chat.
                CHANGE_FLAG = 0;
                // Request code 2321 is the one onActivityResult checks before reloading
                // recommendations.
                baseActivity.startActivityForResult(new Intent(baseActivity,ChatActivity.class)
                        .putExtra("chatType",2)
                        .putExtra("groupId",grouplist.get(position).getGroupId()),2321);
                baseActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        ListView listview_recommend_groups = (ListView) rootView.findViewById(R.id.listview_guess_like);
        recommendAdapter = new RecommendGroupAdapter();
        listview_recommend_groups.setAdapter(recommendAdapter);
        listview_recommend_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Users whose profile is incomplete get PerfectDialog instead of the group detail
                // page.
                if(!MamIdentityStatus.getUserPerfectInfo(context)){
                    baseActivity.jumpToNextActivity(PerfectDialog.class, false);
                } else {
                    CHANGE_FLAG = 0;
                    GroupItem groupItem = recommendGrouplist.get(position);
                    startActivity(new Intent(baseActivity, FriendDetail.class).putExtra("id", groupItem.getEasemoGroupId())
                            .putExtra("name", groupItem.getGroupName())
                            .putExtra("icon", groupItem.getGroupIcon())
                            .putExtra("canJoin", groupItem.getCurrentCnt() < groupItem.getMaxCnt())
                            .putExtra("groupDesc", groupItem.getGroupDesc())
                            .putExtra("isGroup", true)
                            .putExtra("isPublic", groupItem.getIsPublic() != 1 ? false : true));
                    baseActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });
        // Only recommendations are requested here; the joined list is filled by the following
        // onResume, because CHANGE_FLAG was just set to 1.
        requestRecommendGroups();
        // Registered only after the adapters exist, since the event handler calls setGroupDatas
        // and notifies adapters; balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the chat screen reloads recommendations, so the exclusion of
        // already-joined groups is recomputed.
        if(requestCode == 2321 && resultCode == Activity.RESULT_OK){
            requestRecommendGroups();
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.view_touch:
                // A blank memberId means no login, so the overlay leads to login; otherwise it
                // opens the profile editor with flag 1, so the list is rebuilt on return.
                if(TextUtils.isEmpty(baseActivity.memberId)){
                    baseActivity.jumpToBaoMaLogin(false);
                } else {
                    CHANGE_FLAG = 1;
                    baseActivity.startActivity(new Intent(baseActivity, UserInfoActivity.class).putExtra("isUpdateBaby",true));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(CHANGE_FLAG > -1) {
            if (TextUtils.isEmpty(baseActivity.memberId)) {
                // The overlay is looked up and wired only the first time a logged-out resume needs
                // it; while it stays null, nothing has to be hidden.
                if (view_touch == null) {
                    view_touch = findView(R.id.view_touch);
                    view_touch.setOnClickListener(this);
                }
                view_touch.setVisibility(View.VISIBLE);
            } else {
                if (view_touch != null) {
                    view_touch.setVisibility(View.GONE);
                }
            }
            // Flag 2 passes true, so the list is cleared and left empty rather than rebuilt from
            // the SDK.
            setGroupDatas(CHANGE_FLAG == 2);
            if(CHANGE_FLAG == 2) {
                recommendGrouplist.clear();
                recommendAdapter.notifyDataSetChanged();
                // The recommend list was just emptied, so its placeholder is shown until the new
                // response hides it.
                handleBlankView(0,1);
                requestRecommendGroups();
            } else if(CHANGE_FLAG == 3){
                requestRecommendGroups();
            }
            // Later resumes skip the reload until something sets the flag to 0 or more again.
            CHANGE_FLAG = -1;
        }
        //登陆失败之后重连
        if(!TextUtils.isEmpty(memberId)) {
            if(!DemoHXSDKHelper.getInstance().isLogined()){
                startActivity(new Intent(context, ChatLoginActivity.class));
                baseActivity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Type 1 reloads both lists; type 3 carries a newly received message; every other type is
     * ignored.
     */
    @Subscribe
    public void onEventStoreMessage(EmCEventMessage messageEvent) {
        switch (messageEvent.type) {
            case 1:
                setGroupDatas(false);
                requestRecommendGroups();
                break;
            case 3:
                // Only group-chat messages change this list.
                if(messageEvent.msg != null && messageEvent.msg.getChatType() != EMMessage.ChatType.GroupChat){
                    return;
                }
                for(GroupInfo g : grouplist){
                    // A group message's recipient is the group id, which is how the message is
                    // matched to its row.
                    if(g.getGroupId().equals(messageEvent.msg.getTo())){
                        // Counts one per event, e.g. 2 becomes 3, without reading the
                        // conversation's own unread count.
                        g.setUnreadMsg(g.getUnreadMsg() + 1);
                        g.setLastMsg(messageEvent.msg);
                        g.setLastTime(DateUtils.getTimestampString(new Date(messageEvent.msg.getMsgTime())));
                        String username = g.getLastMsg().getFrom();
                        // Messages sent as "admin" are credited to the group owner when looking up
                        // a nickname.
                        if(username.equals("admin")){
                            username = g.getHostId();
                        }
                        if(!MyApplication.getInstance().getUserInfos().containsKey(username)) {
                            // An uncached sender is sent as a one-element JSON array such as
                            // ["u1"]; the nickname is filled in by the REQUEST_USER_INFOS branch
                            // when the reply arrives.
                            requestUserInfos("[\"" + username + "\"]");
                        } else {
                            g.setLastMsgNick(MyApplication.getInstance().getUserInfos().get(username).getMemberName());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * With isEmpty true the list is only cleared and the placeholder shown. Otherwise one
     * GroupInfo is built per SDK group, and all missing group ids and sender ids are collected so
     * each kind goes out as one batched request.
     */
    private void setGroupDatas(boolean isEmpty){
        grouplist.clear();
        if(TextUtils.isEmpty(baseActivity.memberId)){
            view_chat_group.setVisibility(View.GONE);
        } else {
            view_chat_group.setVisibility(View.VISIBLE);
            if(!isEmpty) {
                List<String> lastMsgUserIds = new ArrayList<>();
                List<String> groupIds = new ArrayList<>();
                Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
                List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
                if (groups != null && groups.size() > 0) {
                    // Groups listed here have notifications turned off and are marked msgBlocked
                    // so the adapter can show that.
                    List<String> blockGroups = EMChatManager.getInstance().getChatOptions().getGroupsOfNotificationDisabled();
                    for (EMGroup g : groups) {
                        GroupInfo groupInfo = new GroupInfo();
                        groupInfo.setGroupId(g.getGroupId());
                        groupInfo.setGroupName(g.getGroupName());
                        // A cached GroupItem supplies name and icon at once; otherwise the SDK
                        // name is shown and the id is queued for the icon request.
                        if (!MyApplication.getInstance().getGroupInfos().containsKey(g.getGroupId())) {
                            groupIds.add(g.getGroupId());
                        } else {
                            GroupItem groupItem = MyApplication.getInstance().getGroupInfos().get(g.getGroupId());
                            groupInfo.setGroupName(groupItem.getGroupName());
                            groupInfo.setIcon(groupItem.getGroupIcon());
                        }
                        //设置群聊是否开启消息通知
                        if (blockGroups != null && blockGroups.contains(g.getGroupId())) {
                            groupInfo.setMsgBlocked(true);
                        } else {
                            groupInfo.setMsgBlocked(false);
                        }
                        groupInfo.setHostId(g.getOwner());
                        EMConversation conversation = conversations.get(g.getGroupId());
                        // Last message, time, unread count and sender nick are set only for a
                        // group conversation with at least one message; groups without one keep
                        // those fields unset.
                        if (conversation != null && conversation.getIsGroup() && conversation.getAllMessages().size() != 0) {//群聊
                            String username = conversation.getLastMessage().getFrom();
                            if (username.equals("admin")) {
                                username = groupInfo.getHostId();
                            }
                            if (!MyApplication.getInstance().getUserInfos().containsKey(username)) {
                                lastMsgUserIds.add(username);
                            } else {
                                groupInfo.setLastMsgNick(MyApplication.getInstance().getUserInfos().get(username).getMemberName());
                            }
                            groupInfo.setUnreadMsg(conversation.getUnreadMsgCount());
                            groupInfo.setLastTime(DateUtils.getTimestampString(new Date(conversation.getLastMessage().getMsgTime())));
                            groupInfo.setLastMsg(conversation.getLastMessage());
                        }
                        grouplist.add(groupInfo);
                    }
                }
                if (groupIds.size() > 0) {
                    // The progress bar is shown here only when no user-info request follows,
                    // because requestUserInfos always shows it; Gson turns the ids into a JSON
                    // array such as ["g1","g2"].
                    requestGroupIcons(new Gson().toJson(groupIds), lastMsgUserIds.size() == 0);
                }
                if (lastMsgUserIds.size() > 0) {
                    requestUserInfos(new Gson().toJson(lastMsgUserIds));
                }
            }
            // Placeholder 0 is shown when the user belongs to no group and hidden otherwise.
            handleBlankView(grouplist.size(),0);
            adapter.notifyDataSetChanged();
        }
    }

    private void requestGroupIcons(String groupIds,boolean isShowProgress){
        if(isShowProgress) {
            baseActivity.showProgressBar(this);
        }
        BeanRequest<GroupLists,DefaultMamahaoServerError> req =
                new BeanRequest<>(context, Constant.URL_GROUP_ICONS,this,GroupLists.class);
        req.setParam("groupIds",groupIds);
        baseActivity.addRequestQueue(req,REQUEST_GROUP_ICONS);
    }

    private void requestUserInfos(String memberIds){
        baseActivity.showProgressBar(this);
        BeanRequest<ChatUserLists,DefaultMamahaoServerError> req =
                new BeanRequest<>(context, Constant.URL_USER_INFO,this,ChatUserLists.class);
        req.setParam("memberIds",memberIds);
        baseActivity.addRequestQueue(req,REQUEST_USER_INFOS);
    }

    /**
     * Recommendations are always page 1 with pageSize "-1"; areaId comes from the stored location,
     * or the fixed code when none is stored.
     */
    private void requestRecommendGroups(){
        BeanRequest<GroupLists,DefaultMamahaoServerError> req =
                new BeanRequest<>(context, Constant.URL_RECOMMEND_GROUPS,this,GroupLists.class);
        if(ViewFindUtils.getLoactionBeans(baseActivity) == null){
            req.setParam("areaId","330100");
        } else {
            req.setParam("areaId", ViewFindUtils.getLoactionBeans(baseActivity).getAreaId());
        }
        req.setParam("pageNo","1");
        req.setParam("pageSize","-1");
        baseActivity.addRequestQueue(req,REQUEST_RECOMMEND_GROUPS);
    }

    @Override
    protected void onResponseSuccess(ReqTag tag, Object data) {
        super.onResponseSuccess(tag, data);
        // Called for every response, including ones not started by a pull, so any running refresh
        // animation ends.
        scv_root.onRefreshComplete();
        switch (tag.getReqId()){
            case REQUEST_GROUP_ICONS:
                // Each returned item is cached by its Easemob id in memory and through
                // UserPicManager, then copied into the first row with that id.
                List<GroupItem> icons = ((GroupLists) data).getData();
                UserPicManager.saveGroupItems(getActivity(), icons);
                for(GroupItem g : icons){
                    MyApplication.getInstance().getGroupInfos().put(g.getEasemoGroupId(),g);
                    for(GroupInfo gi : grouplist){
                        if(gi.getGroupId().equals(g.getEasemoGroupId())){
                            gi.setGroupName(g.getGroupName());
                            gi.setIcon(g.getGroupIcon());
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case REQUEST_RECOMMEND_GROUPS:
                // The list is replaced by the server result minus groups already in grouplist: if
                // the server returns A, B and C and the user is in B, A and C remain. The test
                // uses grouplist as it is when the reply arrives, so an emptied list filters
                // nothing.
                recommendGrouplist.clear();
                List<GroupItem> groups = ((GroupLists) data).getData();
                if(groups != null && groups.size() > 0) {
                    for (GroupItem g : groups) {
                        boolean isContain = false;
                        for(GroupInfo gi : grouplist){
                            if(gi.getGroupId().equals(g.getEasemoGroupId())){
                                isContain = true;
                                break;
                            }
                        }
                        if(!isContain) {
                            recommendGrouplist.add(g);
                        }
                    }
                }
                recommendAdapter.notifyDataSetChanged();
                handleBlankView(recommendGrouplist.size(),1);
                break;
            case REQUEST_USER_INFOS:
                // Each user is cached, then the first row whose last sender matches (with "admin"
                // mapped to the owner) gets the nickname; the break leaves further rows with the
                // same sender for the next setGroupDatas, which reads the cache.
                List<ChatUser> lists = ((ChatUserLists) data).getMemberList();
                UserPicManager.saveChatUsers(getActivity(), lists);
                for(ChatUser g : lists){
                    MyApplication.getInstance().getUserInfos().put(g.getMemberId(),g);
                    for(GroupInfo gi : grouplist){
                        if(gi.getLastMsg() != null) {
                            String username = gi.getLastMsg().getFrom();
                            if(username.equals("admin")){
                                username = gi.getHostId();
                            }
                            if(username.equals(g.getMemberId())) {
                                gi.setLastMsgNick(g.getMemberName());
                                break;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
        // A failed request must also stop the pull-to-refresh animation.
        scv_root.onRefreshComplete();
        super.onResponseFailure(tag, error, clientError);
    }

    /**
     * size 0 shows the placeholder at viewPos, inflating its ViewStub on first use; any other size
     * hides it if it was ever inflated.
     */
    private void handleBlankView(int size, int viewPos){
        if(blankViews == null){
            blankViews = new View[2];
        }
        if(size == 0){
            if(blankViews[viewPos] == null){
                if(viewPos == 0) {
                    blankViews[viewPos] = inflateView(R.id.vs_group_blank);
                } else {
                    blankViews[viewPos] = inflateView(R.id.vs_recommend_blank);
                }
            } else {
                blankViews[viewPos].setVisibility(View.VISIBLE);
            }
        } else {
            if(blankViews[viewPos] != null) {
                blankViews[viewPos].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds each recommended group's icon, name and member count, and routes the row's join button
     * to processClick.
     */
    private class RecommendGroupAdapter extends CommonAdapter<GroupItem>{

        public RecommendGroupAdapter() {
            super(context, recommendGrouplist, R.layout.listview_recommend_groups_item);
        }

        @Override
        public void convert(BaseViewHolder holder, GroupItem itemData, int position, ViewGroup parent) {
            holder.setImageByUrl(R.id.iv_group_img,itemData.getGroupIcon(), ImageOptionsConfiger.imgOptionsGroup);
            holder.setText(R.id.tv_group_name,itemData.getGroupName());
            // The member count is followed by the localized people suffix, e.g. 12 plus that
            // string.
            holder.setText(R.id.tv_group_msg,itemData.getCurrentCnt() + getString(R.string.people));
            // The bt_ok click reaches processClick below together with this row's GroupItem.
            addClickListener(holder.getView(R.id.bt_ok), position);
        }

        @Override
        public void processClick(int viewId, GroupItem itemData) {
            super.processClick(viewId, itemData);
            // The same profile-completeness check as the row click is applied before any join
            // attempt.
            if(!MamIdentityStatus.getUserPerfectInfo(context)){
                baseActivity.jumpToNextActivity(PerfectDialog.class, false);
                baseActivity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            } else {
                joinGroup(itemData);
            }
        }
    }

    /**
     * The SDK join calls block, so they run on a new thread. A public group (getIsPublic() == 1)
     * is joined directly, and any other is sent an application. After either call returns, the
     * group leaves the recommendations and the joined list is rebuilt on the UI thread. Any
     * exception only shows a toast and leaves both lists unchanged.
     */
    private void joinGroup(final GroupItem groupItem){
        new Thread(new Runnable() {
            public void run() {
                try {
                    if(groupItem.getIsPublic() == 1){
                        //公开群直接加入
                        EMGroupManager.getInstance().joinGroup(groupItem.getEasemoGroupId());
                    } else {
                        //需要申请和验证才能加入的，发送申请
                        EMGroupManager.getInstance().applyJoinToGroup(groupItem.getEasemoGroupId(), "请求加入");
                    }
                    baseActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Runs on the UI thread because both lists are tied to adapters; the
                            // item is removed even when only an application was sent.
                            recommendGrouplist.remove(groupItem);
                            recommendAdapter.notifyDataSetChanged();
                            handleBlankView(recommendGrouplist.size(),1);
                            setGroupDatas(false);
                        }
                    });
                } catch (final Exception e) {
                    baseActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            baseActivity.showToast(getString(R.string.fail_join_group));
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
