/*
 * Binds a list of TopicViewObject posts into list rows, inflating item_weibo_state once per
 * recycled row and caching its child views in a ViewHolder kept as the row's tag. getView fills in
 * the author, text, counters, pictures, liker avatars and up to three follow comments for one
 * position, then wires the row's click handlers. Like and reward clicks go to callbacks set
 * through setPublicLikeClick and setBeansClick. The body, comment list and "show all" open
 * TopicDetailsActivity with request code 542, and the head opens UserHomeActivity. The logged-in
 * member id is read once at construction and compared with each author to hide the reward control
 * on the user's own posts.
 */
package cn.valnovia.mamhao.adapter.bmq;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.TopicDetailsActivity;
import cn.valnovia.mamhao.activity.UserHomeActivity;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.interest.TopicPics;
import cn.valnovia.mamhao.domain.interest.TopicViewObject;
import cn.valnovia.mamhao.domain.topic.FollowComments;
import cn.valnovia.mamhao.fragment.InterestFragment;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.AppManager;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.utils.LogUtil;
import cn.valnovia.mamhao.utils.SharedPreference;
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.HeadPicLableImageView;
import cn.valnovia.mamhao.widget.MyGallery;

import java.util.ArrayList;
import java.util.List;

public class MamGroupAdapter extends BaseAdapter {
	/**
	 * 赏赐点击接口
	 */
	private BeanslicLikeClick beansClick;

	/**
	 * 点赞接口
	 */
	private PublicLikeClick mClick;

	private BaseActivity context;

	private LayoutInflater inflater;

	/**
	 * Read from SharedPreference in both constructors and never refreshed, so a later login or
	 * logout is not seen by the own-post checks until a new adapter is built.
	 */
	private final String memberId;

	private List<TopicViewObject> mDatas;

	boolean showTop = true;
	public MamGroupAdapter(BaseActivity context, List<TopicViewObject> mDatas) {
		super();
		this.context = context;
		this.mDatas = mDatas;
		inflater = LayoutInflater.from(context);
		memberId = SharedPreference.getString(context, "memberId");
	}

	public MamGroupAdapter(BaseActivity context,
			List<TopicViewObject> mDatas, boolean showTop) {
		super();
		this.context = context;
		this.mDatas = mDatas;
		this.showTop = showTop;
		inflater = LayoutInflater.from(context);
		memberId = SharedPreference.getString(context, "memberId");
	}
	/**
	 * Swaps in the caller's list reference and redraws; a null list makes getCount return 0, so
	 * getView is not reached for it.
	 */
	public void setData(List<TopicViewObject> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public TopicViewObject getItem(int position) {
		// Returns null only when no list is set; an out-of-range position still throws from
		// List.get.
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<TopicViewObject> getDatas() {
		return mDatas;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convert view means a fresh row: inflate without attaching, look up every child
		// once and store the holder as the tag. Recycled rows reuse that holder, so each bind
		// below must set every visibility both ways or old state leaks in.
		if (v == null) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.item_weibo_state, parent, false);

			holder.bottomline = v.findViewById(R.id.bottomline);

			holder.tv_weibo_name = (TextView) v
					.findViewById(R.id.tv_weibo_name);
			holder.tv_weibo_usertag = (TextView) v
					.findViewById(R.id.tv_weibo_usertag);
			holder.tv_weibo_nameTag = (TextView) v
					.findViewById(R.id.tv_weibo_nameTag);
			holder.tv_weibo_content = (TextView) v
					.findViewById(R.id.tv_weibo_content);
			holder.tv_weibo_list_readAmount = (TextView) v
					.findViewById(R.id.tv_weibo_list_readAmount);
			holder.tv_weibo_list_recommonAmount = (TextView) v
					.findViewById(R.id.tv_weibo_list_recommonAmount);
			holder.tv_weibo_list_commentAmount = (TextView) v
					.findViewById(R.id.tv_weibo_list_commentAmount);

			holder.layout_head = (HeadPicLableImageView) v
					.findViewById(R.id.layout_head);

			// The avatar is taken from the HeadPicLableImageView wrapper instead of by id, so the
			// label widget and the image stay paired.
			holder.iv_weibo_headpic = (CircleImageView) holder.layout_head
					.getHeadView();
			holder.iv_weibo_img0 = (ImageView) v
					.findViewById(R.id.iv_weibo_img0);
			holder.iv_weibo_img1 = (ImageView) v
					.findViewById(R.id.iv_weibo_img1);
			holder.iv_weibo_img2 = (ImageView) v
					.findViewById(R.id.iv_weibo_img2);

			holder.linear_weibo_img = (LinearLayout) v
					.findViewById(R.id.linear_weibo_img);

			holder.linear_weibo_main = (LinearLayout) v
					.findViewById(R.id.linear_weibo_main);

			holder.tv_weibo_showall = (TextView) v
					.findViewById(R.id.tv_weibo_showall);
			holder.tv_weibo_imgcount = (TextView) v
					.findViewById(R.id.tv_weibo_imgcount);

			holder.tv_weibo_attentio = (TextView) v
					.findViewById(R.id.tv_weibo_attention);

			holder.tv_weibo_likebtn = (TextView) v
					.findViewById(R.id.tv_weibo_likebtn);

			holder.bt_weibo_send_beans = (Button) v
					.findViewById(R.id.bt_weibo_send_beans);
			holder.fra_weibo_send_beans = (FrameLayout) v
					.findViewById(R.id.fra_weibo_send_beans);

			holder.linear_like = (LinearLayout) v
					.findViewById(R.id.linear_like);

			holder.gallery_weibo_likemember = (MyGallery) v
					.findViewById(R.id.gallery_weibo_likemember);

			holder.lv_weibo_msglist = (ListView) v
					.findViewById(R.id.lv_weibo_msglist);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Only the last row shows the bottom line; with 5 items, position 4 shows it and positions
		// 0 to 3 hide it.
		if (mDatas.size() > 0 && position == mDatas.size() - 1) {
			holder.bottomline.setVisibility(View.VISIBLE);
		} else {
			holder.bottomline.setVisibility(View.GONE);
		}
		String nameTag = mDatas.get(position).getMemberObject().stage;


		if(!TextUtils.isEmpty(mDatas.get(position).getMemberObject().memberTypeName)){
			holder.tv_weibo_usertag.setVisibility(View.VISIBLE);
			holder.tv_weibo_usertag.setText(mDatas.get(position)
					.getMemberObject().memberTypeName);
		}else{
			holder.tv_weibo_usertag.setVisibility(View.GONE);
		}

		holder.tv_weibo_name.setText(mDatas.get(position).getMemberObject().nickName);

		// 设置内容
		if (TextUtils.isEmpty(mDatas.get(position).getMessage())) {
			holder.tv_weibo_content.setVisibility(View.GONE);
		} else {
			holder.tv_weibo_content.setVisibility(View.VISIBLE);
			holder.tv_weibo_content.setText(mDatas.get(position).getMessage());
		}

		holder.tv_weibo_list_readAmount.setText(mDatas.get(position)
				.getReadAmount() + "");

		// The comment count goes into the view named recommonAmount, and the reward total goes
		// into the commentAmount view below.
		holder.tv_weibo_list_recommonAmount.setText(mDatas.get(position)
				.getCommentAmount() + "");

		holder.tv_weibo_list_commentAmount.setText("已赏"
				+ mDatas.get(position).getMbeans());

		// 点赞人数
		holder.tv_weibo_likebtn.setText(mDatas.get(position).getLikeAmount()
				+ "");

		// 会员身份显示，没有则不显示
		if (new StringBuilder(String.valueOf(mDatas.get(position).getMemberObject()
				.memberId)).toString().equals("0")) {
			// An author id of "0" always gets the fixed official-account label, whatever its stage
			// is.
			holder.tv_weibo_nameTag.setText("官方账号");
			holder.tv_weibo_nameTag.setVisibility(View.VISIBLE);
		}else{
			// A null stage gives "". "0".endsWith(nameTag) holds for "0" and for "", so both also
			// become "". Visibility then follows the resulting text: stage "0" hides the tag, any
			// other non-empty stage shows it.
			holder.tv_weibo_nameTag.setText(nameTag == null ? "" : "0".endsWith(nameTag)?"":nameTag);
			if (TextUtils.isEmpty(holder.tv_weibo_nameTag.getText().toString())) {
				holder.tv_weibo_nameTag.setVisibility(View.GONE);
			} else {
				holder.tv_weibo_nameTag.setVisibility(View.VISIBLE);
			}
		}

		//不能赏赐自己
		String memberId = new StringBuilder(String.valueOf(mDatas.get(position)
				.getMemberObject().memberId)).toString();
		// String.valueOf turns a null author id into "null", so such a post never matches the
		// logged-in id and keeps its reward control.
		if (memberId.equals(this.memberId)) {
			holder.fra_weibo_send_beans.setVisibility(View.GONE);
		}else{
			holder.fra_weibo_send_beans.setVisibility(View.VISIBLE);
		}
		// 加载发帖人头像
		String url = ImageOptionsConfiger.getCompressImgUrl(context,
				mDatas.get(position).getMemberObject().headPortrait, 100,
				100, 100);
		// The avatar URL is requested at 100 by 100 from ImageOptionsConfiger, with
		// center_icon_favicon as the fallback drawable.
		ImageCacheUtils.showImage(url, holder.iv_weibo_headpic,
				ImageOptionsConfiger
						.getImageOptions(R.drawable.center_icon_favicon));
		//会员身份显示
		holder.layout_head.initVipLable(mDatas.get(position).getMemberObject());

		// An ifLike of 0 gets the small praise icon and any other value gets the second icon. The
		// click below reports "liked" only when ifLike is exactly 1.
		if (mDatas.get(position).getIfLike()==0) {
			holder.tv_weibo_likebtn.setCompoundDrawables(null, null,
					CommonUtils.GetDrawable(context,R.drawable.mmq_ic_praise_small), null);
		} else {
			holder.tv_weibo_likebtn.setCompoundDrawables(null, null,
					CommonUtils.GetDrawable(context,R.drawable.mmq_ic_praise_s), null);
		}

		// Listeners are set on every bind because they capture this call's final position; a
		// recycled row would otherwise act on the post it showed before.
		holder.tv_weibo_likebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClick != null) {
					mClick.onClickOnItem(mDatas.get(position).getIfLike() == 1,
							position, v);
				}
			}
		});

		// The frame and the button both lead to the same reward callback. Each repeats the
		// own-post check on click and clears InterestFragment.needRefresh before handing off.
		holder.fra_weibo_send_beans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (beansClick != null) {

					String memberId = new StringBuilder(String.valueOf(mDatas
							.get(position).getMemberObject().memberId)).toString();
					if (memberId.equals(MamGroupAdapter.this.memberId)) {
					}else{
						InterestFragment.needRefresh = false;
						beansClick.onClickOnItem(position, view);
					}
				}
			}
		});

		holder.bt_weibo_send_beans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (beansClick != null) {
					String memberId = new StringBuilder(String.valueOf(mDatas
							.get(position).getMemberObject().memberId)).toString();
					if (memberId.equals(MamGroupAdapter.this.memberId)) {

					}else{
						InterestFragment.needRefresh = false;
						beansClick.onClickOnItem(position, view);
					}
				}
			}
		});

		// 主区域点击相应
		holder.linear_weibo_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				InterestFragment.needRefresh = false;
				// The details screen gets the row position and topicId as extras, with request
				// code 542 so the hosting activity can match the result.
				context.startActivityForResult(
						new Intent(context, TopicDetailsActivity.class).putExtra("position", position).putExtra("topicId",
								mDatas.get(position).getTopicId()), 542);
			}
		});

		holder.layout_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InterestFragment.needRefresh = false;
				// Reads the login state fresh from SharedPreference, not from the cached field, so
				// a login made after the adapter was built is seen here.
				if (TextUtils.isEmpty(SharedPreference.getString(context,
						"memberId"))) {
					// 未登录
					context.jumpToBaoMaLogin(false);
				} else {

					// Empty ids and the official id "0" do nothing on click; any other author
					// opens their home page.
					if (TextUtils.isEmpty(mDatas.get(position).getMemberObject().memberId)
							|| mDatas.get(position).getMemberObject().memberId
									.equals("0")) {
						// 官方账号不进入主页
					} else {
						Intent intent = new Intent(context,
								UserHomeActivity.class);
						String userId = new StringBuilder(String.valueOf(mDatas
								.get(position).getMemberObject().memberId)).toString();
						intent.putExtra("userId", userId);
						// isMine is true when the stored member id equals the author id, comparing
						// the same string forms used elsewhere.
						intent.putExtra(
								"isMine",
								SharedPreference
										.getString(
												context,
												"memberId")
										.equals(new StringBuilder(String
												.valueOf(mDatas.get(position)
														.getMemberObject()
														.memberId))
												.toString()));
						context.startActivity(intent);

						// When AppManager reports a UserHomeActivity as its last activity, the
						// activity hosting this list is finished after the new one starts.
						if (AppManager.getInstance().getLastActivity() instanceof UserHomeActivity) {
							context.finish();
						}
					}
				}
			}
		});

		// 设置话题热门和时间显示
		if (mDatas.get(position).getTopicType() == 1
				&& mDatas.get(position).getHot() == 1) {
			// A post counts as pinned only when both topicType and hot equal 1; it then shows the
			// pin icon and label in place of time and city.
			holder.tv_weibo_attentio.setVisibility(View.VISIBLE);
			holder.tv_weibo_attentio.setCompoundDrawables(CommonUtils.GetDrawable(context,R.drawable.mmq_ic_top),null,null,null);
			holder.tv_weibo_attentio.setTextColor(context.getResources().getColor(R.color.C21));
			holder.tv_weibo_attentio.setText("置顶");
		} else {
			// 设置时间和地点
			holder.tv_weibo_attentio.setCompoundDrawables(null,null,null,null);
			// The icon and colour are reset here because a recycled row may still carry the pinned
			// look.
			holder.tv_weibo_attentio.setTextColor(context.getResources().getColor(R.color.C3));
			// 设置时间和地点显示
			String timeAndCity = new StringBuilder(
					String.valueOf(TextUtils.isEmpty(mDatas.get(position)
							.getCreateTime()) ? "" : DateUtils
							.getTopicDataFormat(mDatas.get(position)
									.getCreateTime())))
					.append(" ")
					.append(TextUtils.isEmpty(mDatas.get(position)
							.getCityName()) ? "" : mDatas.get(position)
							.getCityName()).toString();
			// Time and city are joined by one space, so an empty time gives " Hangzhou" and both
			// empty give " ".
			holder.tv_weibo_attentio.setText(timeAndCity);
		}

		if (mDatas.get(position).getPics() == null
				|| mDatas.get(position).getPics().size() == 0) {
			// 没有晒图就隐藏
			holder.linear_weibo_img.setVisibility(View.GONE);
			holder.tv_weibo_imgcount.setVisibility(View.GONE);
		} else {
			// 有晒图就显示出来
			holder.linear_weibo_img.setVisibility(View.VISIBLE);
			// 如果大于三话就显示张数
			if (mDatas.get(position).getPics().size() > 3) {
				// More than three pictures shows the total, for example "5张" for five;
				// initImageView then shows only the first at full width.
				holder.tv_weibo_imgcount.setVisibility(View.VISIBLE);
				holder.tv_weibo_imgcount.setText(mDatas.get(position).getPics()
						.size()
						+ "张");
			} else {
				holder.tv_weibo_imgcount.setVisibility(View.GONE);
			}
			ImageView[] imgs = { holder.iv_weibo_img0, holder.iv_weibo_img1,
					holder.iv_weibo_img2 };
			initImageView(context, imgs, mDatas.get(position).getPics());
		}

		// A missing or empty liker list is replaced by a new one-entry list, so the gallery always
		// has an item and the model's own list is not changed.
		List<String> memberPics = mDatas.get(position)
				.getLikeTopicMemeberPic();
		if (memberPics == null || memberPics.size() == 0) {
			memberPics = new ArrayList<String>();
			memberPics.add("123123");
		}
		// A new MemberAdapter is built on every bind, so no gallery state carries over between
		// posts on a recycled row.
		MemberAdapter madapter = new MemberAdapter(context, memberPics,
				R.layout.item_simple_imageview);
		holder.gallery_weibo_likemember.setAdapter(madapter);
		alignGalleryToLeft(holder.linear_like, holder.gallery_weibo_likemember);

		holder.lv_weibo_msglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				InterestFragment.needRefresh = false;
				context.startActivityForResult(
						new Intent(context, TopicDetailsActivity.class).putExtra("position", position).putExtra("topicId",
								mDatas.get(position).getTopicId()), 542);
				LogUtil.d("lv_weibo_msglist点击");
			}
		});
		List<FollowComments> msgs = mDatas.get(position).getFollowComments();
		if (msgs != null && msgs.size() > 0) {
			holder.lv_weibo_msglist.setVisibility(View.VISIBLE);
			// subList(0, 3) is a view of the first three comments, backed by the model's list and
			// not a copy.
			if (msgs.size() > 3) {
				LogUtil.d("超过三条：" + msgs.size());
				msgs =  msgs.subList(0, 3);
			}
			MsgAdapter msgAdapter = new MsgAdapter(context, msgs,
					R.layout.item_interest_like);
			holder.lv_weibo_msglist.setAdapter(msgAdapter);
			// "Show all" depends on the server's commentAmount, not the list size. Two listed
			// comments with commentAmount 10 still show it.
			if (mDatas.get(position).getCommentAmount() <= 3) {
				holder.tv_weibo_showall.setVisibility(View.GONE);
			} else {
				LogUtil.d("超过三条");
				holder.tv_weibo_showall.setVisibility(View.VISIBLE);
			}
		} else {
			holder.lv_weibo_msglist.setVisibility(View.GONE);
			holder.tv_weibo_showall.setVisibility(View.GONE);
		}
		holder.tv_weibo_showall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				LogUtil.d("tv_weibo_showall点击");
				context.startActivityForResult(
						new Intent(context, TopicDetailsActivity.class).putExtra("position", position).putExtra("topicId",
								mDatas.get(position).getTopicId()), 542);
			}
		});
		return v;
	}

	/**
	 * Lays out and loads up to three square thumbnails from the first pics entries. The caller
	 * must pass a non-empty list, since the width is divided by its size, and exactly three image
	 * views.
	 */
	private void initImageView(Context context, ImageView[] imgs,
							   List<TopicPics> pics) {
		// 设置显示三个晒图图片
		for (int i = 0; i < (pics.size() > 3 ? 1 : pics.size()); i++) {

			int width = BaseActivity.width
					- CommonUtils.dip2px(context, 20);
			// With at most three pictures the usable width is split evenly. On a 1080 px screen at
			// density 3, 20 dp is 60 px, so three pictures get (1080 - 60) / 3 = 340 px squares.
			if (pics.size() <= 3) {
				width = (BaseActivity.width - CommonUtils.dip2px(
						context, 20))
						/ pics.size();
			}

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					width, width);

			// Every thumbnail after the first gets a 5 dp left gap; the first is reset to zero
			// because the params object is new each time.
			if (i > 0) {
				param.setMargins(CommonUtils.dip2px(context, 5), 0, 0, 0);
			} else {
				param.setMargins(0, 0, 0, 0);
			}

			imgs[i].setLayoutParams(param);

			ImageCacheUtils.showImage(pics.get(i).getPic(), imgs[i],
					ImageOptionsConfiger.imgOptionsBig);
		}
		// Visibility follows the count: one or more than three shows only the first view, two
		// shows two, and three shows all three.
		if (pics.size() == 1) {
			imgs[0].setVisibility(View.VISIBLE);
			imgs[1].setVisibility(View.GONE);
			imgs[2].setVisibility(View.GONE);
		} else if (pics.size() <= 3) {
			if (pics.size() == 2) {
				imgs[0].setVisibility(View.VISIBLE);
				imgs[1].setVisibility(View.VISIBLE);
				imgs[2].setVisibility(View.GONE);
			} else if (pics.size() == 3) {
				imgs[0].setVisibility(View.VISIBLE);
				imgs[1].setVisibility(View.VISIBLE);
				imgs[2].setVisibility(View.VISIBLE);
			}
		} else {
			imgs[0].setVisibility(View.VISIBLE);
			imgs[1].setVisibility(View.GONE);
			imgs[2].setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the row's child views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		View bottomline;
		TextView tv_weibo_name, tv_weibo_content, tv_weibo_usertag,
				tv_weibo_attentio, tv_weibo_imgcount, tv_weibo_showall,
				tv_weibo_likebtn, tv_weibo_list_readAmount,
				tv_weibo_list_recommonAmount, tv_weibo_list_commentAmount;
		CircleImageView iv_weibo_headpic;
		ImageView iv_weibo_img0, iv_weibo_img1, iv_weibo_img2;
		LinearLayout linear_weibo_img, linear_like, linear_weibo_main;
		Button bt_weibo_send_beans;

		FrameLayout fra_weibo_send_beans;
		MyGallery gallery_weibo_likemember;
		TextView tv_weibo_nameTag;

		ListView lv_weibo_msglist;

		// 用户认证
		HeadPicLableImageView layout_head;

	}

	public void setPublicLikeClick(PublicLikeClick mClick) {
		this.mClick = mClick;
	}

	/**
	 * 点赞接口
	 */
	public static interface PublicLikeClick {
		public void onClickOnItem(boolean isLiked, int position, View v);
	}

	public void setBeansClick(BeanslicLikeClick beansClick) {
		this.beansClick = beansClick;
	}

	/**
	 * 赏赐点击接口
	 */
	public static interface BeanslicLikeClick {
		public void onClickOnItem(int position, View v);
	}

	/**
	 * Shifts the liker gallery left by a negative left margin of the available width minus one 25
	 * dp child. At density 3 with a 1080 px screen, 1080 - 180 - 60 = 840 and 840 - 75 = 765, so
	 * the margin becomes -765 px.
	 */
	private void alignGalleryToLeft(View parentView, Gallery galry) {
		int width = BaseActivity.width - CommonUtils.dip2px(context, 60)
				- CommonUtils.dip2px(context, 20);
		int childWidth = CommonUtils.dip2px(context, 25);

		int spacing = CommonUtils.dip2px(context, 10);

		int leftAlignOffset = width - childWidth;

		// The cast throws ClassCastException if the gallery's layout params are not margin params.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) galry.getLayoutParams();

		mlp.setMargins(-leftAlignOffset, mlp.topMargin, mlp.rightMargin,
				mlp.bottomMargin);
	}

}
