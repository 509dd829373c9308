/*
 * Shows one banner image picked by a type code (15, 16 or 17), sized from a height table and
 * linked to a destination. setdata first reads the height for the type into hight, then calls
 * setViewXianShi. That method clears the container, inflates a fresh banner item, and wires its
 * click to the first data entry when there is one. It then calls setXs, which for those three
 * types loads the first entry's picture into one of the item's three ImageViews and hides the
 * other two. When hight is nonzero, the chosen image is resized and its URL is swapped for a
 * compressed one sized to screen width by hight.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.fragment.home.domain.MainBeans;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;

public class ActiveBannerView extends LinearLayout {

	@SuppressLint("NewApi")
	public ActiveBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public ActiveBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ActiveBannerView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private View viewitem;
	private LinearLayout ll;
	private ImageView smallbanner;
	private ImageView bigbanner;
	private ImageView normalbanner;
	/**
	 * Every constructor saves this before initView; it is used later for image loading,
	 * screen-size lookups and startActivity.
	 */
	private Context context;


	/**
	 * Inflating with attachToRoot true makes the layout's children children of this view, so
	 * findViewById finds the container ll that each setdata call empties and refills.
	 */
	private void initView() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) getContext().getSystemService(infService);
		li.inflate(R.layout.mian_view, this, true);

		ll = (LinearLayout) findViewById(R.id.lv);
	}

	/**
	 * SparseIntArray.get returns 0 for an absent key, so a type missing from homeSizeLists leaves
	 * the image at its layout height and the URL uncompressed. Example: homeSizeLists {16: 300}
	 * with type 16 sets the big banner's height to 300 and asks for a 300-high image at screen
	 * width.
	 */
	public void setdata(HomeNewBean beans,int type,SparseIntArray homeSizeLists) {
		hight = homeSizeLists.get(type);
		setViewXianShi(beans,type);
	}

	int hight;
	private void setViewXianShi(HomeNewBean beans,int type) {
		// Clearing first means a repeated setdata replaces the banner instead of stacking a second
		// one under it.
		ll.removeAllViews();
		viewitem = View.inflate(getContext(), R.layout.main_banner, null);

		if(beans.getData()!=null && !beans.getData().isEmpty()){
			// Only the first data entry drives the click; an empty list sets no click.
			viewitem.setOnClickListener(new Onclick(beans.getData().get(0)));
		}
		smallbanner=(ImageView) viewitem.findViewById(R.id.smallbanner);
		bigbanner=(ImageView) viewitem.findViewById(R.id.bigbanner);
		normalbanner=(ImageView) viewitem.findViewById(R.id.normalbanner);

		setXs(beans,type);
		ll.addView(viewitem);
	}

	// 15: normal banner, 16: big banner, 17: small banner
	private void setXs(HomeNewBean beans,int i){
		switch (i) {
		case 15:


			if(beans.getData()!=null && !beans.getData().isEmpty()){
				String url = beans.getData().get(0).getPic();
				if (hight != 0) {
					// The cast assumes the image's parent in main_banner is a LinearLayout; any
					// other parent type would make it throw ClassCastException.
					LayoutParams para = (LayoutParams) normalbanner.getLayoutParams();
					para.height = hight;
					normalbanner.setLayoutParams(para);

					// The compressed URL targets the full screen width (first element of
					// getScreenSize) by hight, with 70 passed as the last argument.
					url = ImageOptionsConfiger.getCompressImgUrl(context, url, CommonUtils.getScreenSize(context)[0], hight, 70);

				}
				ViewFindUtils.setImage(normalbanner, context,url , R.drawable.mmh_pic_occupying_banner);

			}
			// Visibility is set even when data is empty, so the normal slot shows with only what
			// the layout gives it.
			normalbanner.setVisibility(View.VISIBLE);
			smallbanner.setVisibility(View.GONE);
			bigbanner.setVisibility(View.GONE);
			break;
		case 16:
			if(beans.getData()!=null && !beans.getData().isEmpty()){
				String url = beans.getData().get(0).getPic();
				if (hight != 0) {
					LayoutParams paras = (LayoutParams) bigbanner.getLayoutParams();
					paras.height = hight;
					bigbanner.setLayoutParams(paras);

					url = ImageOptionsConfiger.getCompressImgUrl(context, url, CommonUtils.getScreenSize(context)[0], hight, 70);
				}
				ViewFindUtils.setImage(bigbanner, context, url, R.drawable.mmh_pic_occupying_banner);

			}


			normalbanner.setVisibility(View.GONE);
			bigbanner.setVisibility(View.VISIBLE);
			smallbanner.setVisibility(View.GONE);


			break;

		case 17:
			if(beans.getData()!=null && !beans.getData().isEmpty()){
				String url = beans.getData().get(0).getPic();
				if (hight != 0) {
					LayoutParams parass = (LayoutParams) smallbanner.getLayoutParams();
					parass.height = hight;
					smallbanner.setLayoutParams(parass);

					url = ImageOptionsConfiger.getCompressImgUrl(context, url, CommonUtils.getScreenSize(context)[0], hight, 70);

				}
				ViewFindUtils.setImage(smallbanner, context, url, R.drawable.mmh_pic_occupying_banner);

			}


			normalbanner.setVisibility(View.GONE);
			bigbanner.setVisibility(View.GONE);
			smallbanner.setVisibility(View.VISIBLE);


			break;	
		// Any other type sets no image and changes no visibility, so the freshly inflated item
		// stays as the layout defines it.
		default:
			break;
		}
	}



	private class Onclick implements View.OnClickListener{
		MainBeans beans;
		public Onclick(MainBeans beans){
			this.beans = beans;
		}
		@Override
		public void onClick(View v) {
			// The link type must be a decimal integer string or parseInt throws
			// NumberFormatException; a null Intent means nothing is started.
			Intent intent = ViewFindUtils.initIntent(context, Integer.parseInt(beans.getLinkType()), beans.getLinkTo(),beans.getLinkName(), beans.getItemNumId(), null);
			if(intent!=null){
				context.startActivity(intent);
			}
		}

	}




}
