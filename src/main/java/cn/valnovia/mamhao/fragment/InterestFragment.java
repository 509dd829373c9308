/*
 * Shows a pull-to-refresh topic feed in one of two modes, picked by the "type" argument. Mode 0
 * loads the user's followed channels into a horizontal tab strip, then the topics of the chosen
 * channel. Mode 1 switches between a square list and a city list keyed by the default area. Each
 * request carries a ReqTag whose id picks the branch in onResponseSuccess or onResponseFailure,
 * and whose identify value carries a reset flag, a topic id or a list position. One
 * MamGroupAdapter and one PageLoadUtil serve all three lists, and the adapter is pointed at
 * whichever list the mode and notiType select.
 */
package cn.valnovia.mamhao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ChannelActivity;
import cn.valnovia.mamhao.activity.GratuityDialog;
import cn.valnovia.mamhao.activity.MainActivity;
import cn.valnovia.mamhao.activity.UserInfoActivity;
import cn.valnovia.mamhao.adapter.ChannelTabAdapter;
import cn.valnovia.mamhao.adapter.bmq.MamGroupAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.GetUserInfo;
import cn.valnovia.mamhao.domain.NetStatus;
import cn.valnovia.mamhao.domain.interest.Channel;
import cn.valnovia.mamhao.domain.interest.TopicViewObject;
import cn.valnovia.mamhao.domain.topic.TopicDetails;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.JsonElementRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.LogUtil;
import cn.valnovia.mamhao.utils.MamIdentityStatus;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.HorizontalListView;
import cn.valnovia.mamhao.widget.IComponentContainer;
import cn.valnovia.mamhao.widget.ICubeFragment;
import cn.valnovia.mamhao.widget.LifeCycleComponent;
import cn.valnovia.mamhao.widget.MyListView;
import cn.valnovia.mamhao.widget.PullToRefreshMyListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * As a FooterScrollListener it loads the next page when the list reaches its end. As an
 * OnTouchListener it keeps horizontal drags on the channel strip from being taken by the
 * pull-to-refresh frame.
 */
public class InterestFragment extends BaseFragment implements FooterListViewUtil.FooterScrollListener, View.OnTouchListener, ICubeFragment, IComponentContainer {

    /**
     * Request ids given to ReqTag.Builder.build; both response handlers switch on them, so each
     * value must stay distinct.
     */
    private static final int QUERY_CHANNEL_TOPICLIST = 0;
    private static final int QUERY_CHANNEL = 1;
    private static final int QUERY_SQUARE_TOPICLIST = 2;
    private static final int QUERY_CITY_TOPICLIST = 3;
    private static final int PUBTOPICLIKECOMMENT = 4;
    private static final int CANCELLIKECOMMENT = 5;
	/**
	 * Read from the arguments in onCreate; 0 shows the channel strip and 1 shows the square/city
	 * switcher.
	 */
	private int pageType = 0;// 0 兴趣   1 微圈
	/**
	 * Copy of the pager's page, taken when a list request is built with refreshPage below zero;
	 * the channel and city handlers clear their list only when an empty reply comes back with this
	 * equal to 1.
	 */
	private int currentPage = 1;
	/**
	 * Page size, used both for PageLoadUtil and as the "end" parameter of every list request.
	 */
	private int pageCount = 10;
	/**
	 * Static and set in onAttach, so the cast there throws ClassCastException if the host activity
	 * is not a MainActivity.
	 */
	private static MainActivity parentActivity;
	private MamGroupAdapter mAdapter;
	private MyListView lv_weibo_interest;
	private ImageView iv_chose_channel;
	private HorizontalListView hlv_choose_channel;
	private LinearLayout linear_channel, linear_switcher;
	private TextView tv_weibo_square, tv_weibo_city;
	private View line_weibo_square, line_weibo_city;
	private ChannelTabAdapter channelAdapter;
	/**
	 * Static and shared by every instance; getInstance bundles its current value, and the channel
	 * response resets it to the first channel when the remembered id is no longer listed.
	 */
	public static String channelId = "0";
	/**
	 * Static; the channel response replaces the whole list rather than filling it, so the tab
	 * adapter has to be handed the new list through setDatas.
	 */
	public static List<Channel> channels = new ArrayList<>();
	private List<TopicViewObject> dataList;
	/**
	 * Index of the highlighted tab, passed to channelAdapter.setDatas.
	 */
	private int currentChannel = 0;
	/**
	 * Static flag read in onResume; the like handlers clear it so the next resume does not wipe
	 * the list, and each onResume sets it back to true.
	 */
	public static boolean needRefresh = true;
	private PullToRefreshMyListView mPtrFrame;
    private PageLoadUtil pageLoadUtil;
    private String areaId = "";
    private String memberId;
    private List<TopicViewObject> squareDataList;
    private List<TopicViewObject> cityDataList;
    /**
     * Only read in mode 1: 0 means the square tab is active, 1 the city tab. It starts at 0, so
     * mode 1 opens on the square list.
     */
    private int notiType;
    // 无数据显示页
    private View blankView;
    private ImageView common_null_page_img;
    private TextView common_null_page_tv;
    private Button common_null_page_bt;
    /**
     * Set in refreshDefaultCity when the saved area id differs; nothing in this class sets it back
     * to false, so once set, later resumes on the city tab reload the city list.
     */
    boolean cityChange = false;
    
    /**
     * Cleared by pull-down so the pull header is the only progress indicator; every success or
     * failure sets it back to true.
     */
    private boolean showProgrocess = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments bundle from getInstance; getInt returns 0 for a missing "type",
        // which selects the channel mode.
        pageType = getArguments().getInt("type");
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_interest, container, false);
        // The pager is built with the same page size that list requests send as "end".
        pageLoadUtil = new PageLoadUtil(pageCount);
        mPtrFrame = (PullToRefreshMyListView) view.findViewById(R.id.lv_weibo_interest);
		linear_channel = (LinearLayout)view.findViewById(R.id.linear_channel);
		hlv_choose_channel =(HorizontalListView)view.findViewById(R.id.hlv_choose_channel);
		linear_switcher =(LinearLayout)view.findViewById(R.id.linear_switcher);
		// The list inside the pull-to-refresh frame; it must be assigned before cleanListData,
		// which calls setAdapter on it.
		lv_weibo_interest = mPtrFrame.mRefreshableView;
		iv_chose_channel = (ImageView) view.findViewById(R.id.iv_chose_channel);
		tv_weibo_square = (TextView) view.findViewById(R.id.tv_weibo_square);
		tv_weibo_city = (TextView) view.findViewById(R.id.tv_weibo_city);
		line_weibo_square = view.findViewById(R.id.line_weibo_square);
		line_weibo_city = view.findViewById(R.id.line_weibo_city);
		// The tab adapter starts on the static channels list, which may still hold another
		// instance's channels until this one's channel response arrives.
		channelAdapter = new ChannelTabAdapter(parentActivity, channels);
		hlv_choose_channel.setAdapter(channelAdapter);
		dataList = new ArrayList<>();
		squareDataList = new ArrayList<>();
		cityDataList = new ArrayList<>();
		// On the first view mAdapter is null, so this builds the adapter, wires its like and
		// gratuity callbacks and attaches it; later calls only empty dataList.
		cleanListData(true);
		blankView = view.findViewById(R.id.blank);
		common_null_page_img = (ImageView) view.findViewById(R.id.common_null_page_img);
		common_null_page_tv = (TextView) view.findViewById(R.id.common_null_page_tv);
		common_null_page_bt = (Button) view.findViewById(R.id.common_null_page_bt);
        // The blank-page button sends a logged-out user to login and a logged-in user to
        // UserInfoActivity; the member id is read fresh from preferences, not from the cached
        // field.
        common_null_page_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SharedPreference.getString(baseActivity, "memberId"))) {
                    baseActivity.jumpToBaoMaLogin(false);
                } else {
                    baseActivity.jumpToNextActivity(UserInfoActivity.class, false);
                }
            }

        });
		// Registers this fragment as the scroll listener, which is how onSrollToBottom gets called
		// for paging.
		lv_weibo_interest.setOnMyScrollListener(this, true, true);
        lv_weibo_interest.setAdapter(mAdapter);
		iv_chose_channel.setOnClickListener(this);
		tv_weibo_square.setOnClickListener(this);
		tv_weibo_city.setOnClickListener(this);
		// A tab tap highlights the tab, then switches channelId, empties the list and loads the
		// first page of that channel.
		hlv_choose_channel.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				currentChannel = i;
				channelAdapter.setDatas(channels,currentChannel);
				// The highlight is applied before this check; the reload happens only for an index
				// inside channels.
				if (i<channels.size()){
					channelId = channels.get(i).getChannelId()+"";
					cleanListData(true);
					requestInterestList(true,"",-1);
				}
			}
		});
		// The touch listener below toggles whether the pull frame may intercept touches while the
		// strip is being dragged.
		hlv_choose_channel.setOnTouchListener(this);
		if(pageType==0){
			linear_channel.setVisibility(View.VISIBLE);
			linear_switcher.setVisibility(View.GONE);
		} else {
			linear_channel.setVisibility(View.GONE);
			linear_switcher.setVisibility(View.VISIBLE);
		}
        // Blanks the labels of the end loading layout; with the PULL_FROM_START mode below, paging
        // comes from the footer scroll listener, not pull-up, which is why onPullUpToRefresh is
        // empty.
        mPtrFrame.getLoadingLayoutProxy(false, true).setRefreshingLabel("");
        mPtrFrame.getLoadingLayoutProxy(false, true).setPullLabel("");
        mPtrFrame.getLoadingLayoutProxy(false, true).setReleaseLabel("");
        mPtrFrame.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtrFrame.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyListView>(){

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MyListView> refreshView) {
                // Pull-down reloads the active list from its first page without the progress bar.
                showProgrocess = false;
                request(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MyListView> refreshView) {

            }
        });
		return view;
	}


	/**
	 * Bundles the static channelId and the type; onCreate reads only "type" back.
	 */
	public static InterestFragment getInstance(int type,String channel) {
		InterestFragment fragment = new InterestFragment();
		Bundle bundle = new Bundle();
		bundle.putString("channelId",channelId);
		bundle.putInt("type",type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// First load: mode 0 needs the channel list before any topics can be requested, while mode
		// 1 requests the square list directly.
		if (pageType == 0){
			requestChannels();
		} else if (pageType == 1){
			requestSquareTopicList(true, "", -1);
		}
	}
    @Override
    public void onResume() {
        super.onResume();
		memberId = SharedPreference.getString(parentActivity,"memberId");
		LogUtil.d("TEST:","PAGETYPE:"+pageType);
        // needRefresh is true unless a like or unlike tap cleared it, so most resumes empty
        // dataList and reload the active list.
        if(needRefresh){
            // cleanListData empties only dataList; the square and city lists keep their rows until
            // their responses are merged.
            cleanListData(needRefresh);
            if(pageType==0) {
                requestChannels();
                // The adapter is pointed at the list right away, so the emptied list is shown
                // while the request is in flight.
                mAdapter.setData(dataList);
            } else if (pageType==1){
				if (notiType == 0){
					requestSquareTopicList(true,"",-1);
					mAdapter.setData(squareDataList);
				} else {
					requestCityTopicList(true,"",-1);
					mAdapter.setData(cityDataList);
				}
			}
        }
        needRefresh = true;
        // In mode 1 the city label is refreshed on every resume, whether or not the list was
        // reloaded.
        if (pageType==1){
			refreshDefaultCity();
		}
    }

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.d("TEST:","PAGETYPE:"+pageType);
	}

	private void refreshDefaultCity() {
		GetUserInfo.DefaultGeo addGeo = MamIdentityStatus.getDefaultGeo(context);
		if (addGeo!=null){
			tv_weibo_city.setText(addGeo.cityName);
			// The saved geo must carry a non-null areaId, since equals is called on it.
			if (!addGeo.areaId.equals(areaId)){
				cityChange = true;
			}
			areaId = addGeo.areaId;
			// Only the active city tab reloads here; the square tab picks up the new areaId when
			// the city tab is next selected.
			if (cityChange&&notiType==1){
				requestCityTopicList(true,"",-1);
			}
		}
	}

	/**
	 * Relies on memberId cached in onResume; an empty id opens login and returns false, so callers
	 * send nothing.
	 */
	private boolean checkLogin() {
		if(TextUtils.isEmpty(memberId)){
			parentActivity.jumpToBaoMaLogin(false);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without an intent are ignored, which includes the 789 reload.
		if (data!=null){
			// 541 is the request code the gratuity tap uses when it starts GratuityDialog. The
			// returned madouCount is added to the mbeans of the row at "dex" in the active list,
			// so a row with 5 and a reply of 3 ends at 8.
			if (requestCode == 541){
				int madouCount = data.getIntExtra("madouCount",0);
				int dex = data.getIntExtra("dex",0);
				if (pageType == 0){
					if(dataList!=null&&dataList.size()>0){
						// Only emptiness is checked, so "dex" must be a valid index in the active
						// list.
						TopicViewObject topicViewObject = dataList.get(dex);
						topicViewObject.setMbeans(topicViewObject.getMbeans()+madouCount);
						dataList.set(dex,topicViewObject);
						mAdapter.setData(dataList);
					}
				} else if (pageType == 1){
					if (notiType == 0){
						if(squareDataList!=null&&squareDataList.size()>0){
							TopicViewObject topicViewObject = squareDataList.get(dex);
							topicViewObject.setMbeans(topicViewObject.getMbeans()+madouCount);
							squareDataList.set(dex,topicViewObject);
							mAdapter.setData(squareDataList);
						}

					} else {
						if(cityDataList!=null&&cityDataList.size()>0){
							TopicViewObject topicViewObject = cityDataList.get(dex);
							topicViewObject.setMbeans(topicViewObject.getMbeans()+madouCount);
							cityDataList.set(dex,topicViewObject);
							mAdapter.setData(cityDataList);
						}
					}
				}
				// The toast is shown whether or not a row was updated.
				parentActivity.showToast("打赏成功");
				LogUtil.d("赏妈豆返回");
			}else if (requestCode==542){
                if (data!=null){
					int p = data.getIntExtra("position", -1);
					if (resultCode == 12321) {//删除返回
						if (p >= 0)
							removeOneData(p);
					} else {
						// Otherwise the returned TopicDetails is copied into the row at that
						// position, and the adapter is only notified, not given a new list.
						TopicDetails detail = (TopicDetails) data.getSerializableExtra("TopicDetails");
						if (p >= 0) {
							if (pageType == 0) {
								dataList.get(p).changeDetailDataBack(detail);
								mAdapter.notifyDataSetChanged();
							} else if (pageType == 1) {
								if (notiType == 0) {
									squareDataList.get(p).changeDetailDataBack(detail);
									mAdapter.notifyDataSetChanged();
								} else if (notiType == 1) {
									cityDataList.get(p).changeDetailDataBack(detail);
									mAdapter.notifyDataSetChanged();
								}
							}
						}
					}
                }
            } else if (requestCode == 789){
				request(true);
			}
		}
	}

    /**
     * Removes from the same list the adapter is showing, chosen by pageType and notiType, then
     * hands that list back to the adapter.
     */
    private void removeOneData(int position) {
        if (pageType == 0){
			dataList.remove(position);
			mAdapter.setData(dataList);
		}else if (pageType == 1){
			if (notiType == 0){
				squareDataList.remove(position);
				mAdapter.setData(squareDataList);
			} else if (notiType == 1){
				cityDataList.remove(position);
				mAdapter.setData(cityDataList);
			}
		}
    }

    /**
     * Fetches the followed channels; the reply is a JSON array handled in the QUERY_CHANNEL
     * branch. The request goes through parentActivity.addRequestQueue with 1, the value of
     * QUERY_CHANNEL, rather than through MamaHaoApi.
     */
    private void requestChannels(){
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context, Constant.QUERY_FOLLOW_CHANNEL, this);
		req.setParam("memberId", memberId);
		req.setParam("start", "0");
		req.setParam("count", "-1");
		parentActivity.addRequestQueue(req, 1);
	}

	/**
	 * With clean false it does nothing. The first call builds the adapter over a new dataList;
	 * later calls empty dataList in place, so the list object the adapter was given is kept.
	 */
	private void cleanListData(boolean clean){
		if (clean){
			if (mAdapter == null){
				dataList = new ArrayList<>();
				mAdapter = new MamGroupAdapter(parentActivity, dataList);
				mAdapter.setPublicLikeClick(new MamGroupAdapter.PublicLikeClick() {
					@Override
					public void onClickOnItem(boolean isLike,int position,View view) {
						//请求点赞 参数为点赞状态
						if (!isLike){
							needRefresh = false;
							pubTopicLikeComment(((TopicViewObject)mAdapter.getItem(position)).getTopicId()+"",position);
						}else {
							needRefresh = false;
							cancelLikeComment(((TopicViewObject)mAdapter.getItem(position)).getTopicId()+"",position);
						}
					}
				});
				mAdapter.setBeansClick(new MamGroupAdapter.BeanslicLikeClick() {
					@Override
					public void onClickOnItem(int position,View view) {
						//赏妈豆参数。
						if (TextUtils.isEmpty(memberId)){
							parentActivity.jumpToBaoMaLogin(false);
						}else {
							startActivityForResult(new Intent(parentActivity, GratuityDialog.class).
									putExtra("headPic", ((TopicViewObject) mAdapter.getItem(position)).getMemberObject().headPortrait).
									putExtra("dex", position)
									.putExtra("topicId", ((TopicViewObject)mAdapter.getItem(position)).getTopicId()+""), 541);
						}
					}
				});
				lv_weibo_interest.setAdapter(mAdapter);
			}else {
				dataList.clear();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 *
	 * @param canPage 是否切换页面
	 * @param TopicId 是否查看详情后返回刷新
	 * @param refreshPage   是否刷新
	 */
	private void requestInterestList(boolean canPage,String TopicId,int refreshPage) {
		// The progress bar is shown unless a pull-down turned it off for this load.
		if (showProgrocess)
			parentActivity.showProgressBar(this);

		BeanRequest<TopicViewObject, DefaultMamahaoServerError> req = new BeanRequest<TopicViewObject, DefaultMamahaoServerError>(context, Constant.QUERY_CHANNEL_TOPICLIST, this, TopicViewObject.class);
		req.setParam("channelId", channelId);
		pageLoadUtil.updataPage(canPage);
		// A refreshPage of zero or more is sent as the start value as is and leaves currentPage
		// unchanged.
		if (refreshPage >= 0){
			req.setParam("start", refreshPage+"");
		}else {
			// As in the square and city requests, the pager has been advanced or reset above
			// before the page is read here.
			currentPage = Integer.parseInt(String.valueOf(pageLoadUtil.getCurrentPage()));
			req.setParam("start", String.valueOf(pageLoadUtil.getCurrentPage()));
		}
		// "end" always carries the page size, not an end index, so with pageCount 10 every page
		// sends end=10.
		req.setParam("end", pageCount+"");
		// All requests use the class name as group id; the id given to build is what the response
		// handlers switch on.
		ReqTag tag = new ReqTag.Builder().reqGroupId(getClass().getName()).build(QUERY_CHANNEL_TOPICLIST);
		Bundle bundle = new Bundle();
		// isGetAll lets the success handler empty dataList before merging a reset page. topicId is
		// stored only when non-empty, so for normal loads getString returns null, which
		// TextUtils.isEmpty treats as empty.
		bundle.putBoolean("isGetAll",canPage);
		if (!TextUtils.isEmpty(TopicId))
		bundle.putString("topicId",TopicId);
		tag.setIdentify(bundle);
		req.setTag(tag);
		MamaHaoApi.getInstance().add(req);
	}
	/*
	* 获取广场数据
	* */
    private void requestSquareTopicList(boolean canPage,String topicId,int refreshPage) {
		if (showProgrocess)
			parentActivity.showProgressBar(this);
		// Advances or resets the page before the start value is read, as the channel list does.
		pageLoadUtil.updataPage(canPage);
		// Same paging scheme as the channel list, but the reply is merged into squareDataList.
		BeanRequest<TopicViewObject, DefaultMamahaoServerError> req = new BeanRequest<TopicViewObject, DefaultMamahaoServerError>(context, Constant.QUERY_SQUARE_TOPICLIST, this, TopicViewObject.class);
		req.setParam("queryType", "1");
		if (refreshPage >= 0){
			req.setParam("start", refreshPage+"");
		}else {
			currentPage = Integer.parseInt(String.valueOf(pageLoadUtil.getCurrentPage()));
			req.setParam("start", String.valueOf(pageLoadUtil.getCurrentPage()));
		}
        req.setParam("end", pageCount+"");
        // The identify is set only for a non-empty topic id; the handler casts it back to a String
        // and treats empty as a normal page load.
        ReqTag tag = new ReqTag.Builder().reqGroupId(getClass().getName()).build(QUERY_SQUARE_TOPICLIST);
        if (!TextUtils.isEmpty(topicId))
        tag.setIdentify(topicId);
        req.setTag(tag);
        MamaHaoApi.getInstance().add(req);
    }
    /*
    * 获取同城数据
    * */
    private void requestCityTopicList(boolean canPage,String topicId,int refresfPage) {
		if (showProgrocess)
			parentActivity.showProgressBar(this);
		pageLoadUtil.updataPage(canPage);
        BeanRequest<TopicViewObject, DefaultMamahaoServerError> req = new BeanRequest<TopicViewObject, DefaultMamahaoServerError>(context, Constant.QUERY_CITY_TOPICLIST, this, TopicViewObject.class);
        // areaId comes from refreshDefaultCity and stays empty until a default geo is saved.
        req.setParam("areaId", areaId);
        if (refresfPage>=0){
            req.setParam("start", refresfPage+"");        }else {
            currentPage = Integer.parseInt(String.valueOf(pageLoadUtil.getCurrentPage()));
            req.setParam("start", String.valueOf(pageLoadUtil.getCurrentPage()));
        }
        req.setParam("end", pageCount+"");
        ReqTag tag = new ReqTag.Builder().reqGroupId(getClass().getName()).build(QUERY_CITY_TOPICLIST);
        if (!TextUtils.isEmpty(topicId))
        tag.setIdentify(topicId);
        req.setTag(tag);
        MamaHaoApi.getInstance().add(req);
    }
	/**
	 * Sends a like for one topic after the login check; the row position rides in the tag so the
	 * reply updates that row.
	 */
	public  void pubTopicLikeComment(String likeId,int position){
		if (checkLogin()){
			BeanRequest<NetStatus, DefaultMamahaoServerError> req = new BeanRequest<NetStatus, DefaultMamahaoServerError>(parentActivity, Constant.PUBTOPICLIKECOMMENT, this, NetStatus.class);
			req.setParam("topicId", likeId);
			req.setParam("commentType", "1");
			ReqTag tag = new ReqTag.Builder().reqGroupId(getClass().getName()).build(PUBTOPICLIKECOMMENT);
			tag.setIdentify(position);
			req.setTag(tag);
			MamaHaoApi.getInstance().add(req);
		}

	}

	/**
	 * Mirror of pubTopicLikeComment for removing a like, with the same login check and position in
	 * the tag.
	 */
	public void cancelLikeComment(String likeId,int position){
		if (checkLogin()){
			BeanRequest<NetStatus, DefaultMamahaoServerError> req = new BeanRequest<NetStatus, DefaultMamahaoServerError>(parentActivity, Constant.CANCELLIKECOMMENT, this, NetStatus.class);
			req.setParam("topicId", likeId);
			req.setParam("commentType", "1");
			ReqTag tag = new ReqTag.Builder().reqGroupId(getClass().getName()).build(CANCELLIKECOMMENT);
			tag.setIdentify(position);
			req.setTag(tag);
			MamaHaoApi.getInstance().add(req);
		}
	}


	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		hideBlank();
		mPtrFrame.onRefreshComplete();
		showProgrocess = true;
		parentActivity.hideProgressBar(this);
		switch (tag.getReqId()) {
			case QUERY_CHANNEL_TOPICLIST:
				Bundle bundle = (Bundle) tag.getIdentify();
				String topicId = bundle.getString("topicId");
				boolean isGetAll = bundle.getBoolean("isGetAll");
				// For a reset load the pager is updated again and dataList emptied before the new
				// rows are merged.
				if (isGetAll){pageLoadUtil.updataPage(isGetAll);
					cleanListData(isGetAll);
				}
				TopicViewObject back = (TopicViewObject) data;
				if (TextUtils.isEmpty(topicId)){
					if (back.getData() != null && back.getData().size() > 0) {
						// handleDatas merges the page into dataList; the footer state is 1 when
						// judgeHasMoreData reports more, otherwise 2.
						pageLoadUtil.handleDatas(dataList,back.getData());
						if(pageLoadUtil.judgeHasMoreData(back.getData())){
							lv_weibo_interest.setFooterState(1);
						}else{
							lv_weibo_interest.setFooterState(2);
						}
						mAdapter.notifyDataSetChanged();
					}else{
						lv_weibo_interest.setFooterState(2);
						// An empty first page clears the rows still shown, while an empty later
						// page only changes the footer.
						if(currentPage==1 && (back.getData()==null||back.getData().size()==0)){
							dataList.clear();
							mAdapter.setData(dataList);
							mAdapter.notifyDataSetChanged();
						}
					}
				}else{
					if (back.getData() != null && back.getData().size() > 0) {
						refreshBack(topicId, back, dataList);
					}
				}
				break;
			case QUERY_CHANNEL:// 兴趣顶部列表

				JsonArray ja = (JsonArray) data;
				try {
					LogUtil.d("------------------------------responseStr");
					// Gson turns the array into a new channel list that replaces the static one;
					// any exception in this block hides the strip.
					channels = new Gson().fromJson(ja, new TypeToken<List<Channel>>(){}.getType());
					if (channels != null && channels.size()>0){
						// When the remembered channelId is not in the new list, the first channel
						// is chosen: with channelId "0" and channels 3 and 7, channelId becomes
						// "3" and the tab index 0.
						boolean currentChannelDead = true;
						for(Channel channel:channels){
							if (channelId.equals(channel.getChannelId()+"")){
								currentChannelDead = false;
							}
						}
						if (currentChannelDead){
							currentChannel = 0;
							channelId= channels.get(0).getChannelId()+"";
						}
						hlv_choose_channel.setVisibility(View.VISIBLE);
						channelAdapter.setDatas(channels,currentChannel);
						// In mode 0 the topic list is requested only after the channel list has
						// arrived.
						requestInterestList(true,"", -1);
					} else {
						hlv_choose_channel.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					hlv_choose_channel.setVisibility(View.INVISIBLE);
				}
				break;
			case QUERY_SQUARE_TOPICLIST:// 2 广场列表
				String topicId_squ = (String) tag.getIdentify();
				TopicViewObject squareback = (TopicViewObject) data;
                if (TextUtils.isEmpty(topicId_squ)){
                    if (squareback.getData()!=null && squareback.getData().size()>0){
                        pageLoadUtil.handleDatas(squareDataList,squareback.getData());
						// Square rows are merged whatever tab is active, but the adapter is
						// switched to them only on the square tab, so a late reply does not
						// replace the city view.
						if (notiType == 0)
						mAdapter.setData(squareDataList);
                        if(pageLoadUtil.judgeHasMoreData(squareback.getData()))
                            lv_weibo_interest.setFooterState(1);
                        else
                            lv_weibo_interest.setFooterState(2);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        lv_weibo_interest.setFooterState(2);

                    }

				} else {
					if (squareback.getData() != null && squareback.getData().size() > 0) {
						refreshBack(topicId_squ, squareback, squareDataList);
					}
                }

				break;
			case QUERY_CITY_TOPICLIST:// 3 同城列表
				String topicId_city = (String) tag.getIdentify();
				TopicViewObject cityback = (TopicViewObject) data;
                    if (TextUtils.isEmpty(topicId_city)){
                        if (cityback.getData()!=null && cityback.getData().size()>0){
                            pageLoadUtil.handleDatas(cityDataList,cityback.getData());
							if (notiType == 1)
							mAdapter.setData(cityDataList);
							if(pageLoadUtil.judgeHasMoreData(cityback.getData()))
                                lv_weibo_interest.setFooterState(1);
                            else
                                lv_weibo_interest.setFooterState(2);
                            mAdapter.notifyDataSetChanged();
                        }else{
							// An empty first city page clears the city rows; with no areaId the
							// blank page then asks the user to complete their profile.
							if (currentPage == 1&&(cityback.getData()==null||cityback.getData().size()==0)){
								cityDataList.clear();
							}
							if (notiType == 1)
							mAdapter.setData(cityDataList);
                            lv_weibo_interest.setFooterState(2);
							if (TextUtils.isEmpty(areaId))
							addBlank(R.drawable.center_picture_xiaoxi,"完善信息后，我们将为你提供更优质的服务","去完善");
                        }

					} else {
                        if (cityback.getData()!=null && cityback.getData().size()>0){
                            refreshBack(topicId_city,cityback,cityDataList);
                        }
                    }
				break;
			case PUBTOPICLIKECOMMENT:
			// The identify holds the row position. dataList is reassigned to the adapter's current
			// list, which in mode 1 is the square or city list, so the like lands on the row the
			// user tapped.
			int position = (int) tag.getIdentify();
                dataList=mAdapter.getDatas();
				if (dataList!=null&&dataList.size()>position){
					TopicViewObject topic = (TopicViewObject)mAdapter.getItem(position);
					topic.setIfLike(1);
					List<String> likes = topic.getLikeTopicMemeberPic();
					if (likes == null){
						likes = new ArrayList<String>();
					}
					try {
						String headPic = SharedPreference.getString(parentActivity,"headPic");
						if (TextUtils.isEmpty(headPic)){
							// The same fallback string is used by the unlike branch so it can find
							// the entry added here.
							headPic = "1123";
						}
						// The avatar list grows at the front until it holds 8 entries and is then
						// capped by overwriting the first one: 3 avatars become 4, while 8 stay at
						// 8 with the user's avatar first.
						if (likes.size()<8)
						likes.add(0,headPic);
						else
						likes.set(0,headPic);
					} catch (Exception e) {
						e.printStackTrace();
					}
					topic.setLikeTopicMemeberPic(likes);
					// The count rises by one even when reading the avatar threw.
					topic.setLikeAmount(topic.getLikeAmount()+1);
					dataList.set(position,topic);
					mAdapter.setData(dataList);
					LogUtil.e("点赞成功了");
					parentActivity.showToast(context.getResources().getString(R.string.publike_s));
				}
				break;
			case CANCELLIKECOMMENT:
				int positionCannel = (int) tag.getIdentify();
				dataList=mAdapter.getDatas();
				if (dataList!=null&&dataList.size()>positionCannel){
					TopicViewObject topicCannel = (TopicViewObject)mAdapter.getItem(positionCannel);
					topicCannel.setIfLike(0);
					String headPic = SharedPreference.getString(parentActivity,"headPic");
					if (TextUtils.isEmpty(headPic)){
						headPic = "1123";
					}
					List<String> cancellikes = topicCannel.getLikeTopicMemeberPic();
					if (cancellikes!=null&&cancellikes.size()>0){
						// The scan keeps the last matching avatar, and only that one entry is
						// removed.
						int dex = -1;
						for (int i=0;i<cancellikes.size();i++){
							if (cancellikes.get(i).equals(headPic)){
								dex = i;
							}
						}
						if (dex>=0){
							cancellikes.remove(dex);
						}
					}
					topicCannel.setLikeTopicMemeberPic(cancellikes);
					// The count drops by one even when no matching avatar was found.
					topicCannel.setLikeAmount(topicCannel.getLikeAmount()-1);
					dataList.set(positionCannel,topicCannel);
					mAdapter.setData(dataList);
					parentActivity.showToast(context.getResources().getString(R.string.cancel_publike_s));
				}
				break;
		}
	}

	/**
	 * Finds the index in the reply whose topic id equals topicId, then replaces the row at that
	 * same index in list. The index comes from the reply, so a match at reply index 2 overwrites
	 * list row 2. topicId must parse as an int.
	 */
	private void refreshBack(String topicId, TopicViewObject back, List<TopicViewObject> list) {
        int refreshPosition = -1;
        for (int i=0;i<back.getData().size();i++){
            if (back.getData().get(i)!=null&&back.getData().get(i).getTopicId()==Integer.parseInt(topicId)){
                refreshPosition = i;
            }
        }
        if (refreshPosition >= 0)
            list.set(refreshPosition, back.getData().get(refreshPosition));
        mAdapter.setData(list);
    }

	@Override
	protected void onResponseFailure(ReqTag tag,
                                     MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		// Failures do the same housekeeping as successes except hiding the blank page.
		super.onResponseFailure(tag, error, clientError);
		mPtrFrame.onRefreshComplete();
		showProgrocess = true;
		parentActivity.hideProgressBar(this);
		switch (tag.getReqId()) {
			case QUERY_CHANNEL_TOPICLIST:
				parentActivity.showToast(error != null ? error.msg : "服务器异常");
				LogUtil.e("兴趣列表出错了");
				// The footer changes only when the pager is not in its reset state.
				if(!pageLoadUtil.isResetData()){
					lv_weibo_interest.setFooterState(2);
				}
				break;
			case QUERY_CHANNEL:// 兴趣顶部列表
				LogUtil.e("渠道列表出错了");
				parentActivity.showToast(error != null ? error.msg : "服务器异常");
				break;
			case QUERY_SQUARE_TOPICLIST:// 2 广场列表
				parentActivity.showToast(error != null ? error.msg : "服务器异常");
				LogUtil.e("广场列表出错了");
                if(!pageLoadUtil.isResetData()){
                    lv_weibo_interest.setFooterState(2);
                }
				break;
			case QUERY_CITY_TOPICLIST:// 3 同城列表
				parentActivity.showToast(error != null ? error.msg : "服务器异常");
				LogUtil.e("同城列表出错了");
                if(!pageLoadUtil.isResetData()){
                    lv_weibo_interest.setFooterState(2);
                }


				// Any city-list failure shows the profile-completion blank page.
				addBlank(R.drawable.center_picture_xiaoxi,"完善信息后，我们将为你提供更优质的服务","去完善");
				break;
			case PUBTOPICLIKECOMMENT:
				parentActivity.showToast(context.getResources().getString(R.string.publike_f));
				LogUtil.e("点赞失败了");
				break;
			case CANCELLIKECOMMENT:
				parentActivity.showToast(context.getResources().getString(R.string.cancel_publike_f));
				break;
		}
	}

	@SuppressLint("NewApi")
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
			// In mode 1 on the city tab this button opens login; elsewhere it does nothing.
			case R.id.common_blank_page_bt:
				if(pageType==1&&notiType==1){
					baseActivity.jumpToBaoMaLogin(false);
				}
				break;
			// Channel management needs a login and opens ChannelActivity with a slide transition.
			case R.id.iv_chose_channel:
				if (checkLogin()) {
					Intent intent = new Intent(
							parentActivity,
							ChannelActivity.class
					);
					parentActivity.startActivity(intent);
					parentActivity.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
				}
				break;
		// The square tab needs no login: it restyles both tabs, reloads the square list from its
		// first page and points the adapter at it.
		case R.id.tv_weibo_square:
			notiType = 0;
            tv_weibo_square.setTextColor(getResources().getColor(R.color.C21));
            line_weibo_square.setVisibility(View.VISIBLE);
            tv_weibo_city.setTextColor(getResources().getColor(R.color.C5));
            line_weibo_city.setVisibility(View.INVISIBLE);
            requestSquareTopicList(true,"",-1);
            mAdapter.setData(squareDataList);
			break;
		case R.id.tv_weibo_city:
			// The city tab needs a login; without one notiType stays as it was and the view is
			// unchanged.
			if (checkLogin()){
                notiType = 1;
                tv_weibo_square.setTextColor(getResources().getColor(R.color.C5));
                line_weibo_square.setVisibility(View.INVISIBLE);
                tv_weibo_city.setTextColor(getResources().getColor(R.color.C21));
                line_weibo_city.setVisibility(View.VISIBLE);
                requestCityTopicList(true,"",-1);
                mAdapter.setData(cityDataList);
            }
			break;
        }
    }

    /**
     * Only reaching the end of the list matters here, so the other scroll callbacks stay empty.
     */
    @Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onSrollToBottom() {
		request(false);
	}

	/**
	 * Routes a load to the active list. Pull-down and the 789 return pass true; scrolling to the
	 * end passes false.
	 */
	private void request(boolean canPage) {
		if (pageType == 0){
			requestInterestList(canPage,"",-1);
		} else if (pageType == 1){
			if (notiType == 0){
				requestSquareTopicList(canPage,"", -1) ;
			} else {
				requestCityTopicList(canPage,"", -1) ;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * The ICubeFragment and IComponentContainer hooks do nothing, and processBackPressed returns
	 * false so back handling is left to the host.
	 */
	@Override
	public void addComponent(LifeCycleComponent component) {

	}

	@Override
	public void onEnter(Object data) {

	}

	@Override
	public void onLeave() {

	}

	@Override
	public void onBack() {

	}

	@Override
	public void onBackWithData(Object data) {

	}

	@Override
	public boolean processBackPressed() {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Down stops the pull frame from intercepting the strip's gesture, and up lets it
		// intercept again.
		if (e.getAction() == MotionEvent.ACTION_DOWN){
			mPtrFrame.requestDisallowInterceptTouchEvent(true);
		} else if (e.getAction() == MotionEvent.ACTION_UP){
			mPtrFrame.requestDisallowInterceptTouchEvent(false);
		}
		return true;
	}

	/**
	 * An empty buttonText hides the button; otherwise only its text is set and its visibility is
	 * left as it was.
	 */
	private void addBlank(int imgId,String text,String buttonText){
		blankView.setVisibility(View.VISIBLE);
		common_null_page_img.setImageResource(imgId);
		common_null_page_tv.setText(text);
		if (TextUtils.isEmpty(buttonText)){
			common_null_page_bt.setVisibility(View.GONE);
		}else {
			common_null_page_bt.setText(buttonText);
		}
	}
	/**
	 * Called at the start of every successful response, so a later success clears any blank page
	 * shown earlier.
	 */
	private void hideBlank() {
		if(blankView.getVisibility()==View.VISIBLE)
			blankView.setVisibility(View.GONE);
	}
}
