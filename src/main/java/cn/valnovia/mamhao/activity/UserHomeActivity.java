/*
 * Shows a user's home page: a profile header that collapses above a three-tab ViewPager of list
 * fragments for posts, following and fans. initView builds the views and fragments, reads isMine
 * and userId from the intent and attaches the adapter. initData requests the profile, and
 * onResponseSuccess uses it to fill the header, the tab counts and the follow button. Follow and
 * unfollow requests report back through that same callback and are told apart by request id.
 * Fragment list scrolls arrive in onScroll, which moves the header and fades the title in, while
 * page changes make the target fragment's list line up with the header.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.MyPageVPAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.mmq.Baby;
import cn.valnovia.mamhao.domain.mmq.UserHome;
import cn.valnovia.mamhao.fragment.userhome.ScrollTabHolder;
import cn.valnovia.mamhao.fragment.userhome.ScrollTabHolderFragment;
import cn.valnovia.mamhao.fragment.userhome.UserHomeFragment;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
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
import cn.valnovia.mamhao.utils.ObjectIsEmpty;
import cn.valnovia.mamhao.utils.ViewUtils;
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.PagerSlidingTabStrip;

import com.google.gson.JsonElement;

@SuppressLint("NewApi")
public class UserHomeActivity extends BaseActivity implements ScrollTabHolder, ViewPager.OnPageChangeListener {

	/**
	 * True below API 11, where View.setTranslationY and getTranslationY are not available, so the
	 * header is moved with scrollTo and the offset is tracked in mLastY instead.
	 */
	public static final boolean NEEDS_PROXY = Integer.valueOf(Build.VERSION.SDK_INT).intValue() < 11;

	/**
	 * Static, so every instance of this screen shares it; it decides whether the chat/follow bar,
	 * the bean count and the edit shortcuts are offered.
	 */
	public static boolean isMine = false;

	public static String userId = "";
	public static final String REFRESH_RECEIVER = "cn.valnovia.mamhao.mmq.refreshtrends";

	/**
	 * Request ids are passed to addRequestQueue and compared with tag.getReqId() in both response
	 * callbacks to tell the three requests apart.
	 */
	private int QUERY_PROFILE = 1;
	private int QUERY_FOCKS = 2;
	private int QUERY_UNFOCKS = 3;

	private View mHeader;
	/**
	 * Collapsed header height less 48dp. For example, a 300px dimen at density 3 gives 300 - 144 =
	 * 156, so mMinHeaderTranslation is -156, the furthest the header may move up.
	 */
	private int mMinHeaderHeight;
	private int mHeaderHeight;
	private int mMinHeaderTranslation;

	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private MyPageVPAdapter mPagerAdapter;
	private ViewPager pager;

	/**
	 * Header scroll offset used only on the pre-11 path; page changes feed it to the next
	 * fragment.
	 */
	private int mLastY;
	private int lastVisibleItemPosition;
	private RefreshHeaderListener refreshHeaderListener;

	private String[] titles;
	private ScrollTabHolderFragment trendsF, attentionF, fansF;
	/**
	 * The order must match titles and the newInstance positions 0, 1, 2, because the tab strip
	 * indexes both arrays by page.
	 */
	private ScrollTabHolderFragment fargments[];
	ImageView iv_userhome_headpics;
	ImageView iv_userhome_headpics_two;
	TextView month_mama_name, month_mama_state_two, month_mama_state_one, month_baby_age, month_baby_age_two;
	TextView month_babyName_two, month_babyName;
	View month_baby_two_view, month_baby_four_view, month_baby_too_view, month_huiyuan, minelin;
	private TextView tv_user_title;
	TextView month_madou_count;
	private View userhome_topline;
	View month_yao_madou;
	View lama;
	private LinearLayout linear_userhome_bottom;// 底部聊天关注Linear
	private TextView bt_title_left, tv_userhome_attention, tv_userhome_chat, bt_title_titleleft;
	TextView cityname;
	private UserHome userHome;
	private CircleImageView iv_userhome_headpic;
	TextView tv_userhome_babystatusEdt;
	ChangeHeadPicReceiver changeHeaderreceiver;
	TextView tv_vip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeHeaderreceiver = new ChangeHeadPicReceiver();
		registerBoradcastReceiver();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_userhome);

		// The 48dp is taken off so that that much of the header (room for the tab strip, judging
		// by the subtraction) stays visible when fully collapsed.
		mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_heights) - CommonUtils.dip2px(this, 48);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_heights);
		mMinHeaderTranslation = -mMinHeaderHeight;

		ViewUtils.initView(this);
		// Each title keeps a "(count)" suffix; onResponseSuccess cuts at the first "(" and appends
		// the real count, so the label text itself must not contain "(".
		titles = new String[] { "动态(0)", "关注(0)", "粉丝(0)" };
		trendsF = (ScrollTabHolderFragment) UserHomeFragment.newInstance(0);
		attentionF = (ScrollTabHolderFragment) UserHomeFragment.newInstance(1);
		fansF = (ScrollTabHolderFragment) UserHomeFragment.newInstance(2);
		fargments = new ScrollTabHolderFragment[] { trendsF, attentionF, fansF };
		// The following tab only asks for the profile to be reloaded; it ignores focus changes.
		attentionF.setRefreshHomeListener(new RefreshHeaderListener() {

			@Override
			public void onHomeNeedRefresh() {
				querryUserHome();
			}

			@Override
			public void refreshFocus(boolean isAtten) {

			}
		});
		// The fans tab reloads the profile and, when a follow changes there, tells the following
		// tab to reload its list so the two stay in step.
		fansF.setRefreshHomeListener(new RefreshHeaderListener() {

			@Override
			public void onHomeNeedRefresh() {
				querryUserHome();
			}

			@Override
			public void refreshFocus(boolean isAtten) {
				((UserHomeFragment) attentionF).querryAttentions(true);
			}
		});

		mHeader = findViewById(R.id.userhome_header);

		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		pager = (ViewPager) findViewById(R.id.tag_page_viewpager);
		// Header offset starts at zero, matching an unscrolled list.
		mLastY = 0;

		if (getIntent() != null) {
			// isMine and userId are static: opening another user's home page overwrites them, so
			// onResume takes this screen's own again.
			isMine = getIntent().getBooleanExtra("isMine", false);
			userId = getIntent().getStringExtra("userId");
		}

		// The chat/follow bar is only offered on someone else's page; showBottomLinear also
		// refuses to bring it back when isMine.
		if (isMine) {
			linear_userhome_bottom.setVisibility(View.GONE);
		} else {
			linear_userhome_bottom.setVisibility(View.VISIBLE);
		}
		bt_title_left.setVisibility(View.GONE);
		tv_userhome_attention.setOnClickListener(this);
		tv_userhome_chat.setOnClickListener(this);
		bt_title_titleleft.setOnClickListener(this);
		month_huiyuan.setOnClickListener(this);
		month_yao_madou.setOnClickListener(this);
		month_madou_count.setOnClickListener(this);
		lama.setOnClickListener(this);
		month_baby_four_view.setOnClickListener(this);
		month_baby_two_view.setOnClickListener(this);
		month_baby_too_view.setOnClickListener(this);
		iv_userhome_headpic.setOnClickListener(this);
		// Must run after titles, fargments and pager exist, since the adapter and tab strip read
		// all three.
		initVPAdapter();
	}

	@Override
	protected void initData() {
		querryUserHome();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the static pair from this screen's own intent each time it comes to the front.
		isMine = getIntent().getBooleanExtra("isMine", false);
		userId = getIntent().getStringExtra("userId");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registration done in onCreate.
		unregisterReceiver(changeHeaderreceiver);
	}

	// 查询个人中心接口
	private void querryUserHome() {
		// Requests the profile of the current static userId; the parsed UserHome arrives in
		// onResponseSuccess under QUERY_PROFILE.
		BeanRequest<UserHome, DefaultMamahaoServerError> req = new BeanRequest<UserHome, DefaultMamahaoServerError>(context,
				Constant.QUERY_PROFILE, this, UserHome.class);
		req.setParam("userId", userId);
		addRequestQueue(req, QUERY_PROFILE);
	}

	// 关注用户
	private void FocusUser() {
		// Posts a follow of userId; the raw JSON reply comes back under QUERY_FOCKS.
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context,
				Constant.QUERY_FOCKS, this);
		req.setParam("userId", userId);
		addRequestQueue(req, QUERY_FOCKS);
	}

	// 取消关注
	private void UnFocusUser() {
		// Posts an unfollow of userId; the reply comes back under QUERY_UNFOCKS.
		JsonElementRequest<DefaultMamahaoServerError> req = new JsonElementRequest<DefaultMamahaoServerError>(context,
				Constant.QUERY_UNFOCKS, this);
		req.setParam("userId", userId);
		addRequestQueue(req, QUERY_UNFOCKS);
	}

	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		// 个人中心接口
		if (tag.getReqId() == QUERY_PROFILE) {
			// A null body leaves the header and the cached userHome as they were.
			if (data != null) {
				userHome = (UserHome) data;
				userHome = (UserHome) ObjectIsEmpty.isEmpty(userHome, UserHome.class);
				// Keeps the label before "(" and swaps in the count; for example "动态(0)" with 12
				// posts becomes "动态(12)".
				titles[0] = titles[0].substring(0, titles[0].indexOf("(")) + "(" + userHome.getNewsCnt() + ")";
				titles[1] = titles[1].substring(0, titles[1].indexOf("(")) + "(" + userHome.getFollowCnt() + ")";
				titles[2] = titles[2].substring(0, titles[2].indexOf("(")) + "(" + userHome.getFansCnt() + ")";
				month_mama_name.setText(userHome.getNickname() + "");
				tv_user_title.setText(userHome.getNickname() + "");
				if (!TextUtils.isEmpty(userHome.getDefaultCityName())) {
					cityname.setVisibility(View.VISIBLE);
					cityname.setText(userHome.getDefaultCityName() + "");
				}
				if (isMine) {
					minelin.setVisibility(View.VISIBLE);
					// Counts above 10000 drop their last four digits and add "万": 123456 shows as
					// "12万". Exactly 10000 is shown in full because the test is strict.
					if (userHome.getMbeanCnt() > 10000) {
						String ss = userHome.getMbeanCnt() + "";
						month_madou_count.setText(ss.substring(0, ss.length() - 4) + "万");
					} else {
						month_madou_count.setText(userHome.getMbeanCnt() + "");
					}
					// Own avatar is loaded through MamIdentityStatus with the viewer's identity
					// status; other users' avatars go through the image cache with the default
					// icon, and a null URL is passed as "".
					MamIdentityStatus.loadUserHeadImage(userHome.getAvatar(), iv_userhome_headpic, MamIdentityStatus.getMamIdentityStatus(this));
				} else {
					minelin.setVisibility(View.GONE);
					ImageCacheUtils.showImage(userHome.getAvatar() == null ? "" : userHome.getAvatar(), iv_userhome_headpic, ImageOptionsConfiger.getImageOptions(R.drawable.center_icon_favicon));
				}
				// Own page always shows the badge slot, so a non-VIP owner sees the invitation
				// text instead of a logo.
				if (isMine || userHome.isVip()) {
					
					iv_userhome_headpics.setVisibility(View.VISIBLE);
					
					if (userHome.isVip()) {
						ImageCacheUtils.showImage(userHome.getNewVipLevelLogo(), iv_userhome_headpics, ImageOptionsConfiger.getImageOptions(R.drawable.center_icon_favicon));
						ImageCacheUtils.showImage(userHome.getNewVipLevelLogo(), iv_userhome_headpics_two, ImageOptionsConfiger.getImageOptions(R.drawable.center_icon_favicon));
						tv_vip.setText("粉丝会员");
					}else {
						tv_vip.setText("开通会员享优惠");
					}
				} else {
					iv_userhome_headpics.setVisibility(View.GONE);
				}
				if (userHome.getBreedStatus() == 1) {
				} else if (userHome.getBreedStatus() == 3) {
				}
				// 宝宝信息
				if (userHome.getBabies() != null && userHome.getBabies().size() > 0) {
					if (userHome.getBabies().size() == 1) {
						month_baby_two_view.setVisibility(View.VISIBLE);
						Baby baby = userHome.getBabies().get(0);
						// Gender 1 shows "王子"; any other value, including 0, shows "公主".
						month_babyName.setText(baby.getBabyGender() == 1 ? "王子" : "公主");
						month_baby_age.setText(baby.getBabyAgeDes());
						month_mama_state_one.setVisibility(View.GONE);
						switch (userHome.getBreedStatus()) {
						case 1:
							month_baby_four_view.setVisibility(View.VISIBLE);
							month_baby_too_view.setVisibility(View.GONE);
							month_mama_state_two.setVisibility(View.VISIBLE);
							month_mama_state_two.setText("怀孕中");
							tv_userhome_babystatusEdt.setVisibility(View.GONE);
							if (isMine) {
								// duoDate is compared with System.currentTimeMillis, so it is
								// epoch milliseconds; the edit prompt appears only on one's own
								// page, once a due date is set and has passed.
								if (userHome.getDuoDate() >0) {
									if ((System.currentTimeMillis() - userHome.getDuoDate()>0)) {
										System.out.println(userHome.getDuoDate()+"   -------------getDuoDate----------------------  ");
										tv_userhome_babystatusEdt.setVisibility(View.VISIBLE);
									}else {
										tv_userhome_babystatusEdt.setVisibility(View.GONE);
									}
								}else {
									tv_userhome_babystatusEdt.setVisibility(View.GONE);
								}
							}else {
								tv_userhome_babystatusEdt.setVisibility(View.GONE);
							}
							break;
						case 3:
							month_baby_four_view.setVisibility(View.VISIBLE);
							month_baby_too_view.setVisibility(View.GONE);
							month_mama_state_two.setVisibility(View.VISIBLE);
							month_mama_state_two.setText("备孕");
							if (isMine) {
								tv_userhome_babystatusEdt.setVisibility(View.VISIBLE);
								tv_userhome_babystatusEdt.setText("我已怀孕去填写预产期");
							}else {
								tv_userhome_babystatusEdt.setVisibility(View.GONE);
							}
							break;

						// Breed statuses other than 1 and 3 hide both extra rows.
						default:
							month_baby_too_view.setVisibility(View.GONE);
							month_baby_four_view.setVisibility(View.GONE);
							break;
						}
					} else {
						// Only the first two babies are read, so any beyond that are not shown.
						month_baby_two_view.setVisibility(View.VISIBLE);
						month_baby_too_view.setVisibility(View.VISIBLE);
						month_baby_four_view.setVisibility(View.GONE);
						Baby baby_one = userHome.getBabies().get(0);
						Baby baby_two = userHome.getBabies().get(1);
						month_babyName.setText(baby_one.getBabyGender() == 1 ? "王子" : "公主");
						month_baby_age.setText(baby_one.getBabyAgeDes());
						month_mama_state_one.setVisibility(View.GONE);
						month_babyName_two.setText(baby_two.getBabyGender() == 1 ? "王子" : "公主");
						month_baby_age_two.setText(baby_two.getBabyAgeDes());
					}
				} else {
					// With no babies the status row alone describes the mother; a breed status
					// other than 1 or 3 leaves its text unchanged.
					month_baby_four_view.setVisibility(View.VISIBLE);
					month_baby_too_view.setVisibility(View.GONE);
					month_baby_two_view.setVisibility(View.GONE);
					month_mama_state_two.setVisibility(View.VISIBLE);
					month_baby_two_view.setVisibility(View.GONE);
					if (userHome.getBreedStatus() == 1) {
						month_mama_state_two.setText("怀孕中");
						if (isMine) {
							if (userHome.getDuoDate() >0) {
								if ((System.currentTimeMillis() - userHome.getDuoDate()>0)) {
									tv_userhome_babystatusEdt.setVisibility(View.VISIBLE);
								}else {
									tv_userhome_babystatusEdt.setVisibility(View.GONE);
								}
							}else {
								tv_userhome_babystatusEdt.setVisibility(View.GONE);
							}
						}else {
							tv_userhome_babystatusEdt.setVisibility(View.GONE);
						}
					} else if (userHome.getBreedStatus() == 3) {
						month_mama_state_two.setText("备孕");
						if (isMine) {
							tv_userhome_babystatusEdt.setVisibility(View.VISIBLE);
							tv_userhome_babystatusEdt.setText("我已怀孕去填写预产期");
						}else {
							tv_userhome_babystatusEdt.setVisibility(View.GONE);
						}
					}
				}
				// 将“动态，关注，粉丝”更新
				mPagerSlidingTabStrip.changeTabText(0, titles[0]);
				mPagerSlidingTabStrip.changeTabText(1, titles[1]);
				mPagerSlidingTabStrip.changeTabText(2, titles[2]);
				// 判断是否已经关注
				if (userHome.isHasFollowedTarget()) {
					// Followed state shows plain text with no icon; the not-followed state adds
					// the follow icon on the left.
					tv_userhome_attention.setText("已关注");
					tv_userhome_attention.setTextColor(getResources().getColor(R.color.C5));
					tv_userhome_attention.setCompoundDrawables(null, null, null, null);
				} else {
					tv_userhome_attention.setText("关注");
					tv_userhome_attention.setTextColor(getResources().getColor(R.color.C21));
					tv_userhome_attention.setCompoundDrawables(CommonUtils.GetDrawable(this, R.drawable.mmq_ic_follow_big), null,
							null, null);
				}

			}
			// 关注接口
		} else if (tag.getReqId() == QUERY_FOCKS) {
			// Status 1 means success: the cached flag flips so the next tap on the button sends
			// the opposite request; otherwise the server's msg is shown.
			JsonElement json = (JsonElement) data;
			if (json.isJsonObject() && json.getAsJsonObject().get("status").getAsInt() == 1) {
				userHome.setHasFollowedTarget(true);
				tv_userhome_attention.setText("已关注");
				tv_userhome_attention.setTextColor(getResources().getColor(R.color.C5));
				tv_userhome_attention.setCompoundDrawables(null, null, null, null);
			} else {
				showToast(json.getAsJsonObject().get("msg").getAsString());
			}
			// 取消关注接口
		} else if (tag.getReqId() == QUERY_UNFOCKS) {
			// Mirrors the follow branch, returning the button to its not-followed look on success.
			JsonElement json = (JsonElement) data;
			if (json.isJsonObject() && json.getAsJsonObject().get("status").getAsInt() == 1) {
				userHome.setHasFollowedTarget(false);
				tv_userhome_attention.setText("关注");
				tv_userhome_attention.setTextColor(getResources().getColor(R.color.C21));
				tv_userhome_attention.setCompoundDrawables(CommonUtils.GetDrawable(this, R.drawable.mmq_ic_follow_big), null,
						null, null);
			} else {
				showToast(json.getAsJsonObject().get("msg").getAsString());
			}
		}
	}

	private void initVPAdapter() {
		mPagerAdapter = new MyPageVPAdapter(this.getSupportFragmentManager(), titles, fargments);
		// A limit of 3 keeps all three fragments alive, so their scroll positions survive and
		// scrollTabHolders holds an entry for each page.
		pager.setOffscreenPageLimit(3);
		// Registers this activity with the adapter as the ScrollTabHolder for the tab fragments.
		mPagerAdapter.setTabHolderScrollingContent(this);
		pager.setAdapter(mPagerAdapter);
		mPagerSlidingTabStrip.setViewPager(pager);
		// The page listener is set on the tab strip, which was attached to the pager on the line
		// above.
		mPagerSlidingTabStrip.setOnPageChangeListener(this);

	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		if (tag.getReqId() == QUERY_PROFILE) {
			// After a failed profile load the adapter is set up again, with the titles still at
			// their last counts.
			initVPAdapter();
		}
	}

	@Override
	protected void processClick(View v) {
		// One Intent is shared by the cases that open UserInfoActivity or WebViewActivity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bt_title_titleleft:// 返回
			finish();
			break;
		case R.id.tv_userhome_attention:// 关注
			// Nothing happens until the profile has loaded; the toast names the action at once,
			// before the server replies.
			if (userHome != null) {
				if (userHome.isHasFollowedTarget()) {// 取消关注
					UnFocusUser();
					showToast("取消关注");
				} else {// 关注
					showToast("关注");
					FocusUser();
				}
			}
			break;
		case R.id.tv_userhome_chat:// 聊天
			if (isMine) {
				startActivity(new Intent(this, ReportFriend.class).putExtra("memberId", memberId));
			} else {
				// On another user's page the chat target is the userId from this screen's intent.
				startActivity(new Intent(this, ReportFriend.class).putExtra("memberId",
						getIntent().getStringExtra("userId")));
			}
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		// 妈妈头像点击
		case R.id.iv_userhome_headpic:
			// Only the owner, and only once an avatar is known, can open the profile editor from
			// the avatar.
			if (userHome != null && userHome.getAvatar() != null) {
				if (isMine) {
					intent.setClass(this, UserInfoActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.linear_babyinfo:
			if (isMine) {
				intent.setClass(this, UserInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_userhome_beanscount:
			if (isMine) {
				startActivity(new Intent(this, MyMamDouActivity.class));
			}
			break;
		case R.id.lama:
			if (isMine) {
				intent.setClass(this, UserInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.month_baby_two_view:
			if (isMine) {
				intent.setClass(this, UserInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.month_baby_too_view:
			if (isMine) {
				intent.setClass(this, UserInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.month_baby_four_view:
			if (isMine) {
				intent.setClass(this, UserInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.month_huiyuan:
			if (isMine) {
				jumpToNextActivity(MHMemberCenterActiity.class, false);
			}
			break;
		case R.id.month_madou_count:
			startActivity(new Intent(context, MyMamDouActivity.class));
			break;
		case R.id.month_yao_madou:
			intent.setClass(this, WebViewActivity.class);
			// An empty shake-beans URL from the profile falls back to the fixed page in Constant.
			if (TextUtils.isEmpty(userHome.getShakeMbeanUrl())) {
				intent.putExtra("URI", Constant.H5_GET_MAMBEANS);
			} else {
				intent.putExtra("URI", userHome.getShakeMbeanUrl());
			}
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// A non-zero pixel offset means a swipe is in progress; at rest there is nothing to align.
		if (positionOffsetPixels > 0) {
			int currentItem = pager.getCurrentItem();

			ScrollTabHolder currentHolder;

			SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mPagerAdapter.getScrollTabHolders();
			// position is the left page of the pair, so the target is position when swiping back
			// and position + 1 otherwise: with current 1, swiping to 0 gives position 0 and holder
			// 0, swiping to 2 gives position 1 and holder 2.
			if (position < currentItem) {
				currentHolder = scrollTabHolders.valueAt(position);
			} else {
				currentHolder = scrollTabHolders.valueAt(position + 1);
			}

			if (NEEDS_PROXY) {
				currentHolder.adjustScroll(mHeader.getHeight() - mLastY);
				mHeader.postInvalidate();
			} else {
				// Passes the header's visible height; for example a 600px header moved by -200
				// gives 400, so the target list scrolls to sit just under it.
				currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onPageSelected(int position) {
		SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mPagerAdapter.getScrollTabHolders();
		// valueAt is indexed by position, so this relies on one entry per page stored in page
		// order.
		ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);

		if (NEEDS_PROXY) {
			System.out.println(mLastY + "  1111ddddddddNEEDS_PROXYdddddddddddddd" + mMinHeaderTranslation);
			currentHolder.adjustScroll(mHeader.getHeight() - mLastY);
			mHeader.postInvalidate();
		} else {
			System.out.println(mLastY + "1111dddddddddddddddddddddd" + mMinHeaderTranslation);
			currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
		int currentItem = pager.getCurrentItem();
		// Only the visible page moves the header; scrolls reported by off-screen lists are
		// ignored.
		if (currentItem == pagePosition) {
			int scrollY = getScrollY(view);

			if (NEEDS_PROXY) {
				// Caps the offset at the collapsed height: with mMinHeaderHeight 156, scrollY 100
				// gives 100 and scrollY 300 gives 156.
				mLastY = -Math.max(-scrollY, mMinHeaderTranslation);
				mHeader.scrollTo(0, mLastY);
				mHeader.postInvalidate();
			} else {
				if (scrollY == (Math.max(-scrollY, mMinHeaderTranslation))) {
				}
				// fade the title in as the header collapses
				float alpha = (Math.max(-scrollY, mMinHeaderTranslation) * 100) / (mMinHeaderTranslation);
				// The alpha comes from integer arithmetic and then goes to float: with
				// mMinHeaderTranslation -156 and scrollY 78, (-78 * 100) / -156 = 50, so 0.5. It
				// is 0 at the top and 1.0 from scrollY 156 onward.
				tv_user_title.setAlpha((float) (alpha / 100));
				userhome_topline.setAlpha(alpha / 100);
				mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
			}
		}
	}

	/**
	 * The activity has no list of its own, so there is nothing to align here.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {
	}

	/**
	 * Estimates list scroll from the first visible child, assuming rows of equal height. Top -40
	 * at position 0 gives 40; position 3, top -10, row 100 and mHeaderHeight 600 give 10 + 300 +
	 * 600 = 910.
	 */
	public int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();

		int headerHeight = 0;
		if (firstVisiblePosition >= 1) {
			headerHeight = mHeaderHeight;
		}

		return -top + firstVisiblePosition * c.getHeight() + headerHeight;
	}

	/**
	 * Returns value limited from above by min and from below by max: clamp(15, 0, 10) is 10 and
	 * clamp(5, 0, 10) is 5.
	 */
	public static float clamp(float value, float max, float min) {
		return Math.max(Math.min(value, min), max);
	}

	/**
	 * Status 2 reads the baby at poition, so that index must exist; genders other than 1 or 2, and
	 * unknown statuses, give "".
	 */
	public static String getMamStatus(UserHome userhome, int poition) {
		String info = "";
		switch (userhome.getBreedStatus()) {
		case 1:
			info = "怀孕中";
			break;
		case 2:
			if (userhome.getBabies().get(poition).getBabyGender() == 1) {
				info = "王子 " + userhome.getBabies().get(poition).getBabyBirthday();
			} else if (userhome.getBabies().get(poition).getBabyGender() == 2) {
				info = "公主 " + userhome.getBabies().get(poition).getBabyBirthday();
			}
			break;
		case 3:
			info = "备孕";
			break;
		default:
			break;
		}
		return info;
	}

	/**
	 * Genders other than 1 or 2 give an empty string.
	 */
	public static String getBabyInfo(Baby baby) {
		String babyifo = "";
		if (baby.getBabyGender() == 1) {
			babyifo = "王子 " + baby.getBabyAgeDes();
		} else if (baby.getBabyGender() == 2) {
			babyifo = "公主 " + baby.getBabyAgeDes();
		}
		return babyifo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The profile is reloaded after request 789 returns RESULT_OK or request 542 returns
			// 12321; every result is then passed on to all three fragments.
			if (requestCode == 789) {
				if (resultCode == RESULT_OK) {
					querryUserHome();
					LogUtil.d("TEST", "更新Home");
				}
			}else if (requestCode==542&&resultCode==12321) {
				querryUserHome();
			}
			trendsF.onActivityResult(requestCode, resultCode, data);
			attentionF.onActivityResult(requestCode, resultCode, data);
			fansF.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Listens for "SetFragment.Data"; the registration lasts until onDestroy.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("SetFragment.Data");
		// 注册广播
		registerReceiver(changeHeaderreceiver, myIntentFilter);
	}

	private class ChangeHeadPicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For an ordered broadcast this keeps it from reaching receivers of lower priority.
			abortBroadcast();
			// 更新头像
			if (intent.getAction().equals("SetFragment.Data")) {
				// The "action" extra picks the update: a new name, a new avatar path, or
				// "splashData" to reload the whole profile.
				if (intent.getStringExtra("action").equals("SetFragment.Data.userName")) {
					if (!TextUtils.isEmpty(intent.getStringExtra("name"))) {
						month_mama_name.setText(intent.getStringExtra("name"));
					}
				} else if (intent.getStringExtra("action").equals("SetFragment.Data.headpic")) {
					if (!TextUtils.isEmpty(intent.getStringExtra("path"))) {
						String avatar = intent.getStringExtra("path");
						if (userHome != null) {
							// Keeps the cached profile's avatar in step, since the avatar click
							// checks it.
							userHome.setAvatar(avatar);
						}
						MamIdentityStatus.loadUserHeadImage(avatar, iv_userhome_headpic, MamIdentityStatus.getMamIdentityStatus(UserHomeActivity.this));
					}
				} else if (intent.getStringExtra("action").equals("SetFragment.Data.clearData")) {
				} else if (intent.getStringExtra("action").equals("SetFragment.Data.splashData")) {
					querryUserHome();
				}
			}

		}
	}

	/**
	 * Lets tab fragments ask for a profile reload or tell the activity that a follow changed.
	 */
	public interface RefreshHeaderListener {
		public void onHomeNeedRefresh();

		public void refreshFocus(boolean isAtten);
	}

	/**
	 * Mirrors whether the bottom bar is shown, so repeated scroll signals do not restart the
	 * animation.
	 */
	boolean isshow = true;

	@Override
	public void upordown(int scrollHeight) {
		if (scrollHeight == 0 && !isshow) {
			showBottomLinear();
		} else if (scrollHeight == 1 && isshow) {
			hideBottomLinear();
		}
		System.out.println(scrollHeight + "  ---------------------");
	}

	private void hideBottomLinear() {
		if (linear_userhome_bottom.getVisibility() == View.VISIBLE) {
			isshow = false;
			// Scales height from 1 to 0 about the bottom edge; the view is set GONE as soon as the
			// animation starts.
			ScaleAnimation saHide = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			saHide.setFillAfter(false);
			saHide.setDuration(300);
			linear_userhome_bottom.startAnimation(saHide);
			linear_userhome_bottom.setVisibility(View.GONE);
		}
	}

	private void showBottomLinear() {
		// Never brings the bar back on one's own page, matching initView.
		if (!isMine && linear_userhome_bottom.getVisibility() == View.GONE) {
			isshow = true;
			ScaleAnimation saShow = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			saShow.setDuration(300);
			saShow.setFillAfter(true);
			linear_userhome_bottom.startAnimation(saShow);
			linear_userhome_bottom.setVisibility(View.VISIBLE);
		}
	}
}
