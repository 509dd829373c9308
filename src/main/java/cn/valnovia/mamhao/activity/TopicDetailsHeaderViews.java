/*
 * Builds and fills the header shown above a topic's replies in TopicDetailsActivity. init inflates
 * the header layout once and its views are reused; initHeadViews copies a TopicDetails into them.
 * It also wires the like and reward strips to PraiseListActivity and the pictures to
 * ImagePagerActivity, and each tap is ignored while act.isHinKeybord() returns true. The reply
 * count is kept in replayCount so addReplayCount can update the label without a reload, and
 * initEmptyView toggles the empty block and act's footer text.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.domain.topic.TopicDetails;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.imageUtils.MmHImageLoadingListener;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.DateUtils;
import cn.valnovia.mamhao.utils.photos.ImagePagerActivity;
import cn.valnovia.mamhao.widget.CircleImageView;
import cn.valnovia.mamhao.widget.MyListLinearLayout;

import java.util.List;

class TopicDetailsHeaderViews {

	private TopicDetailsActivity act;
	private LinearLayout lil_empty;
	private TextView tv_age, tv_time, tv_comment, tv_reply, tv_praise, tv_enjoy, tv_topic_status;
	private LinearLayout lil_praise, lil_enjoy;
	private MyListLinearLayout lv_topic;
	private PicsAdapter mAdapter;
	private View headerView;
	/**
	 * Set from commentAmount in initHeadViews; each addReplayCount adds one, so 12 becomes "13回复".
	 */
	private int replayCount = 0;

	public TopicDetailsHeaderViews(TopicDetailsActivity act) {
		this.act = act;
		init();
	}

	/**
	 * init does nothing once headerView exists, so every call returns the same view.
	 */
	public View getHeaderView() {
		init();
		return headerView;
	}

	public void initEmptyView(boolean isEmpty) {
		// With no replies the empty block shows and act's footer text is cleared; otherwise the
		// footer reads "no more replies".
		if (isEmpty) {
			lil_empty.setVisibility(View.VISIBLE);
			act.tv_probar.setText("");
		} else {
			act.tv_probar.setText("暂无更多回帖");
			lil_empty.setVisibility(View.GONE);
		}
	}

	public void initHeadViews(final TopicDetails mTopicDetails) {
		if (mTopicDetails != null) {
			// A missing stage leaves the earlier age text in place, while a missing member type
			// hides the status tag.
			if (mTopicDetails.memberObject != null && !TextUtils.isEmpty(mTopicDetails.memberObject.stage)) {
				tv_age.setText(mTopicDetails.memberObject.stage);
			}
			if (mTopicDetails.memberObject != null && !TextUtils.isEmpty(mTopicDetails.memberObject.memberTypeName)) {
				tv_topic_status.setText(mTopicDetails.memberObject.memberTypeName);
				tv_topic_status.setVisibility(View.VISIBLE);
			} else {
				tv_topic_status.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(mTopicDetails.createTimeStr)) {
				tv_time.setText(DateUtils.getTopicDataFormat(mTopicDetails.createTimeStr));
			}
			if (!TextUtils.isEmpty(mTopicDetails.message)) {
				tv_comment.setText(formatTopicContent(mTopicDetails.message));
				tv_comment.setVisibility(View.VISIBLE);
			} else {
				tv_comment.setVisibility(View.GONE);
			}
			tv_reply.setText(mTopicDetails.commentAmount + "回复");
			replayCount = mTopicDetails.commentAmount;

			// Counts are shown raw, so likeAmount 5 and mbeans 0 give "赞5" and "赏0".
			tv_praise.setText("赞" + mTopicDetails.likeAmount);
			tv_enjoy.setText("赏" + mTopicDetails.mbeans);
			initPics(lil_praise, mTopicDetails.likeTopicMemeberPic);
			initPics(lil_enjoy, mTopicDetails.giveMbeanMerberPic);
			lil_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap opens the list only when its count is above zero; topicCommentType "1"
					// asks for likes and "2" for rewards.
					if (!act.isHinKeybord()) {
						if (mTopicDetails.likeAmount > 0)
							act.startActivity(new Intent(act, PraiseListActivity.class).putExtra("topicCommentType",
									"1").putExtra("topicId", mTopicDetails.topicId));
					}
				}
			});
			lil_enjoy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!act.isHinKeybord()) {
						if (mTopicDetails.mbeans > 0)
							act.startActivity(new Intent(act, PraiseListActivity.class).putExtra("topicCommentType",
									"2").putExtra("topicId", mTopicDetails.topicId));
					}
				}
			});

			// Without topicPics no adapter or click listener is set, so any earlier picture list
			// stays as it was.
			if (mTopicDetails.topicPics != null) {
				mAdapter = new PicsAdapter(act, mTopicDetails.topicPics, R.layout.header_topics_listitems);
				lv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (!act.isHinKeybord()) {
							Intent intent = new Intent(act, ImagePagerActivity.class);
							// The array is built from the list at tap time, and the tapped
							// position becomes the pager's start index.
							String[] array = mTopicDetails.topicPics.toArray(new String[mTopicDetails.topicPics.size()]);
							intent.putExtra("image_urls", array);
							intent.putExtra("image_index", position);
							act.startActivity(intent);
						}
					}
				});
				lv_topic.setAdapter(mAdapter);
			}
		}

	}

	public void addReplayCount() {
		replayCount++;
		tv_reply.setText(replayCount + "回复");
	}

	/**
	 * Fills at most the first six children of viewGroup, each cast to CircleImageView. With 2
	 * URLs, children 0 and 1 load images and children 2 to 5 are cleared. Missing children are
	 * skipped, and a null list changes nothing.
	 */
	private void initPics(ViewGroup viewGroup, List<String> pics) {
		if (null != pics) {
			for (int i = 0; i < 6; i++) {
				CircleImageView iv = (CircleImageView) viewGroup.getChildAt(i);
				if (iv != null) {
					if (i < pics.size()) {
						ImageCacheUtils.showImage(pics.get(i), iv,
								ImageOptionsConfiger.getImageOptionsNload(R.drawable.center_icon_favicon));
					} else {
						iv.setImageBitmap(null);
					}
				}
			}
		}
	}

	/**
	 * Guarded by headerView so inflation and view lookups run once, whether reached from the
	 * constructor or from getHeaderView.
	 */
	private void init() {
		if (headerView == null) {
			headerView = View.inflate(act, R.layout.header_topidetails, null);
			tv_age = (TextView) headerView.findViewById(R.id.tv_age);
			tv_time = (TextView) headerView.findViewById(R.id.tv_time);
			lil_empty = (LinearLayout) headerView.findViewById(R.id.lil_empty);
			lil_praise = (LinearLayout) headerView.findViewById(R.id.lil_praise);
			lil_enjoy = (LinearLayout) headerView.findViewById(R.id.lil_enjoy);
			lv_topic = (MyListLinearLayout) headerView.findViewById(R.id.lv_topic);
			tv_comment = (TextView) headerView.findViewById(R.id.tv_comment);
			tv_praise = (TextView) headerView.findViewById(R.id.tv_praise);
			tv_enjoy = (TextView) headerView.findViewById(R.id.tv_enjoy);
			tv_reply = (TextView) headerView.findViewById(R.id.tv_reply);
			tv_topic_status = (TextView) headerView.findViewById(R.id.tv_topic_status);
		}
	}

	private class PicsAdapter extends CommonAdapter<String> {

		private int imgWidth;

		public PicsAdapter(Context context, List<String> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
			int[] screenSize = CommonUtils.getScreenSize(context);
			// imgWidth is the first value from getScreenSize minus 20dp in pixels; it sizes both
			// the compressed image request and the displayed width.
			imgWidth = screenSize[0] - CommonUtils.dip2px(context, 20);
		}

		@Override
		public void convert(BaseViewHolder holder, String itemData, int position, ViewGroup parent) {
			final ImageView imgView = (ImageView) holder.getView(R.id.iv_pic);
			String compressImgUrl = ImageOptionsConfiger.getCompressImgUrl(act, itemData, imgWidth, 70);
			String finalImageUrl = compressImgUrl;
			// A relative URL gets the fixed image host prefixed; absolute http or https URLs and
			// empty strings pass through unchanged.
			if (!TextUtils.isEmpty(compressImgUrl) && (!compressImgUrl.startsWith("http://"))
					&& (!compressImgUrl.startsWith("https://"))) {
				finalImageUrl = "http://img.photos.example/" + compressImgUrl;
			}
			ImageCacheUtils.loadImage(finalImageUrl, imgView, ImageOptionsConfiger.imgOptionsBig,
					new MmHImageLoadingListener() {
						@Override
						public void onLoadingFailed(String imageUri, View view) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// 按图片宽高比调整显示高度
							if (view != null && view.getId() == imgView.getId()) {
								// Callbacks are matched to this row's image by id, and a null
								// bitmap leaves the view's size alone.
								if (loadedImage != null) {
									// Keeps the bitmap's aspect ratio at imgWidth: an 800×600
									// bitmap with imgWidth 1040 gives 600/800×1040 = 780 pixels
									// high.
									float heigh = ((float) loadedImage.getHeight() / (float) loadedImage.getWidth()) * imgWidth;
									FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgWidth, (int) heigh);
									view.setLayoutParams(params);
								}
							}
						}
					});
		}
	}

	/**
	 * Splits on newlines and rejoins the parts with a blank line between them, so "a\nb" becomes
	 * "a\n\nb" and "a\n\nb" becomes "a\n\n\n\nb". Because split drops trailing empty parts, "a\n"
	 * becomes "a". On any exception the input is returned as given.
	 */
	private String formatTopicContent(String content) {
		try {
			String line = "\n";
			String doubleLine = "\n\n";
			String[] strs = content.split(line);
			for (String s : strs) {
				s = s.replace(line, "");
			}
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < strs.length; i++) {
				if (i != strs.length - 1) {
					builder.append(strs[i] + doubleLine);
				} else {
					builder.append(strs[i]);
				}
			}
			content = builder.toString();
		} catch (Exception e) {

		}
		return content;
	}
}
