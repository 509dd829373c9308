/*
 * Fills a product detail page from a ChipGoodDetailsData: top image pager, title, sale percent and
 * progress bar, status, prices, participant count, raised amount, remaining time and description.
 * initView only looks up the views. setDetails then pushes the data into them through initNetData
 * and setTopImgs, so it must come after the view exists. After the images the pager holds one
 * extra pull-load page, and when the pager reports onScrollFinish the host ChipGoodDetails
 * activity is asked to setCurrentPage(1). Tapping an image opens ImagePagerActivity at that image.
 */
package cn.valnovia.mamhao.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.ChipGoodDetails;
import cn.valnovia.mamhao.adapter.ViewPagerAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.allthechips.ChipGoodDetailsData;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.photos.ImagePagerActivity;
import cn.valnovia.mamhao.widget.PullLoadViewPager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * @ClassName: ChipGoodDetailsFragment
 * @Description: 全部晒货详情页--产品详情
 * 
 */
public class ChipGoodDetailsFragment extends BaseFragment {
	// 头部图片相关
	private TextView tv_top_current_img, tv_top_total_img;
	private PullLoadViewPager vp_top_img;

	private TextView tv_gooddetails_title;
	private TextView tv_chip_progress;
	private TextView tv_chip_status;
	private TextView tv_chip_price;
	private TextView tv_chip_yuanprice;
	private ProgressBar chipgood_progressbar;
	private TextView tv_peoplecount;
	private TextView tv_moneycount;
	private TextView tv_timecount;
	private TextView tv_chip_des;
	private TextView tv_moreone;
	private TextView tv_moretwo;

	private ChipGoodDetailsData mDetails;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_chipgooddetails, null);
		tv_gooddetails_title = (TextView) view.findViewById(R.id.tv_gooddetails_title);
		tv_chip_progress = (TextView) view.findViewById(R.id.tv_chip_progress);
		tv_chip_status = (TextView) view.findViewById(R.id.tv_chip_status);
		tv_chip_price = (TextView) view.findViewById(R.id.tv_chip_price);
		tv_chip_yuanprice = (TextView) view.findViewById(R.id.tv_chip_yuanprice);
		chipgood_progressbar = (ProgressBar) view.findViewById(R.id.chipgood_progressbar);
		tv_peoplecount = (TextView) view.findViewById(R.id.tv_peoplecount);
		tv_moneycount = (TextView) view.findViewById(R.id.tv_moneycount);
		tv_timecount = (TextView) view.findViewById(R.id.tv_timecount);
		tv_chip_des = (TextView) view.findViewById(R.id.tv_chip_des);

		tv_moreone = (TextView) view.findViewById(R.id.tv_moreone);
		tv_moretwo = (TextView) view.findViewById(R.id.tv_moretwo);
		return view;
	}

	/**
	 * Chooses which of two hint labels shows: curCount 0 shows tv_moreone, and any other value
	 * shows tv_moretwo. The hidden label is INVISIBLE, so it keeps its space. Nothing happens
	 * before initView has found both labels.
	 */
	public void setCurrentCount(int curCount) {
		if (tv_moreone != null && tv_moretwo != null) {
			if (curCount == 0) {
				tv_moreone.setVisibility(View.VISIBLE);
				tv_moretwo.setVisibility(View.INVISIBLE);
			} else {
				tv_moreone.setVisibility(View.INVISIBLE);
				tv_moretwo.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	/**
	 * Writes into the views at once, so it must be called after initView with non-null details.
	 * Returns this for chaining.
	 */
	public ChipGoodDetailsFragment setDetails(ChipGoodDetailsData mDetails) {
		this.mDetails = mDetails;
		initNetData(mDetails);
		return this;
	}

	/**
	 * 将详情数据显示到界面
	 */
	private void initNetData(ChipGoodDetailsData mDetails) {
		/* 设置图片相关信息 */
		setTopImgs(mDetails);
		// 标题
		if (!TextUtils.isEmpty(mDetails.title)) {
			tv_gooddetails_title.setText(mDetails.title);
		}
		// 进度
		tv_chip_progress.setText(mDetails.salePercent + "%");
		// State 2 picks the done background; every other state gets the normal one.
		if (mDetails.state == 2) {
			tv_chip_status.setBackgroundResource(R.drawable.chip_statusdone_bg);
		} else {
			tv_chip_status.setBackgroundResource(R.drawable.chip_status_bg);
		}
		// 当前状态
		tv_chip_status.setText(mDetails.getStatus());
		// 筹团价 原价
		if (mDetails.oPrice != null && mDetails.price != null) {
			// Both prices show only when price and oPrice are both present; if either is null,
			// both are hidden.
			tv_chip_price.setVisibility(View.VISIBLE);
			tv_chip_yuanprice.setVisibility(View.VISIBLE);
			tv_chip_price.setText(String.format(baseActivity.getString(R.string.chipdetails_chipprice), CommonUtils.getPriceFormatNo¥(mDetails.price.doubleValue()) + ""));
			tv_chip_yuanprice.setText(String.format(baseActivity.getString(R.string.chipdetails_yuanprice), CommonUtils.getPriceFormatNo¥(mDetails.oPrice.doubleValue()) + ""));
		} else {
			tv_chip_price.setVisibility(View.GONE);
			tv_chip_yuanprice.setVisibility(View.GONE);
		}

		// 筹团参与相关信息
		chipgood_progressbar.setMax(100);
		chipgood_progressbar.setProgress(mDetails.salePercent);
		tv_peoplecount.setText(mDetails.getPeopleCount());

		// Amounts from 10000 up are shown in 万: 25000 is divided by 10000 and formatted by
		// get2BigDecale. 9999 stays a yuan figure with 元.
		if (mDetails.raisingAmount >= 10000) {
			tv_moneycount.setText(CommonUtils.get2BigDecale(mDetails.raisingAmount / 10000) + "万");
		} else {
			tv_moneycount.setText(CommonUtils.getPriceFormatNo¥(mDetails.raisingAmount) + "元");
		}

		// 剩余一天时显示小时和分钟，否则显示xx天
		if (mDetails.days == 1) {
			Calendar nowtime = Calendar.getInstance();
			nowtime.setTimeInMillis(mDetails.remainSeconds);
			// remainSeconds is split as seconds. 5400 gives hour 1 and minute 30, shown as 1小时30分.
			// 7200 gives 2 and 0, shown as 2小时 with no minutes.
			int hour = (int) (mDetails.remainSeconds / 3600);
			int minute = (int) ((mDetails.remainSeconds % 3600) / 60);
			if (minute != 0) {
				tv_timecount.setText(hour + "小时" + minute + "分");
			} else {
				tv_timecount.setText(hour + "小时");
			}
		} else {
			// Any days value other than 1, including 0, is shown as a count of days.
			tv_timecount.setText(mDetails.days + getString(R.string.day_company));// 设置为xx天
		}
		if (!TextUtils.isEmpty(mDetails.des)) {
			tv_chip_des.setText(mDetails.des + "");
		}
	}

	@Override
	protected void processClick(View v) {

	}

	/**
	 * 设置头部图片相关
	 */
	private void setTopImgs(ChipGoodDetailsData mDetails) {
		// 顶部图片
		final ArrayList<String> topImgUrls = (ArrayList<String>) mDetails.pic;
		// pic must be an ArrayList at run time for the cast above to succeed. A null or empty list
		// goes to the else branch.
		if (topImgUrls != null && topImgUrls.size() > 0) {
			// The views and the page listener are set up only on the first call that has images.
			// Later calls just reset the counter to 1 before the new adapter is set.
			if (vp_top_img == null) {
				vp_top_img = (PullLoadViewPager) rootView.findViewById(R.id.vp_top_img);
				tv_top_current_img = findTextView(R.id.tv_top_current_img);
				tv_top_total_img = findTextView(R.id.tv_top_total_img);
				vp_top_img.setOnLoadListener(new PullLoadViewPager.OnPageScrollListener() {

					@Override
					public void onScrollFinish() {
						((ChipGoodDetails) baseActivity).setCurrentPage(1);
					}

					@Override
					public void onPageSelected(int position) {
						// Positions are zero-based, so the label shows position + 1.
						tv_top_current_img.setText(String.valueOf(position + 1));
					}

					@Override
					public void onPageScrolled(int currentPage, float yPso, int xPos) {

					}
				});
			} else {
				tv_top_current_img.setText("1");
			}
			// The total counts only the images, not the extra pull-load page added below.
			tv_top_total_img.setText("/" + topImgUrls.size());
			// 添加相应图片
			ArrayList<View> topImgs = new ArrayList<View>();
			for (final String url : topImgUrls) {
				ImageView iv = new ImageView(context);
				iv.setBackgroundColor(Color.WHITE);
				iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Each image is requested compressed to the screen width in both dimensions.
				ImageCacheUtils.showImage(ImageOptionsConfiger.getCompressImgUrl(context, url, CommonUtils.getScreenSize(baseActivity)[0], CommonUtils.getScreenSize(baseActivity)[0], 100), iv,
						ImageOptionsConfiger.imgOptionsBig);
				topImgs.add(iv);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ImagePagerActivity.class);
						String[] array = topImgUrls.toArray(new String[topImgUrls.size()]);
						intent.putExtra("image_urls", array);
						// indexOf finds the first match, so duplicate URLs open at the first copy.
						intent.putExtra("image_index", topImgUrls.indexOf(url));
						startActivity(intent);
					}
				});
			}
			// The trailing page after the images acts as the pull-load page. setPullLoadAttr
			// receives the full page count including it, plus a 70dp distance converted to pixels.
			topImgs.add(View.inflate(context, R.layout.viewpager_pull_load_page, null));
			// 添加到view
			vp_top_img.setAdapter(new ViewPagerAdapter(topImgs));
			vp_top_img.setPullLoadAttr(topImgs.size(), CommonUtils.dip2px(context, 70));
		} else {
			// With no images, the whole top area is hidden.
			findView(R.id.top_view).setVisibility(View.GONE);
		}
	}

}
