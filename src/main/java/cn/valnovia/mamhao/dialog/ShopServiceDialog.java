/*
 * Shows a list of shop service labels in a dialog, each row giving an icon loaded from a URL, a
 * title and a description. The constructor copies the given labels into its own list, then builds
 * the views and an adapter over that list. changeDialogMsg later swaps the contents and refreshes
 * the rows. Tapping outside the dialog or on the close icon dismisses it.
 */
package cn.valnovia.mamhao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.fragment.physicalstore.domain.ShopServieLabel;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：实体店销售声明及服务提示
 */
public class ShopServiceDialog extends Dialog {

	private MyListView lv_service;
	private ImageView iv_close;
	private List<ShopServieLabel> mDatas;
	private CommonAdapter<ShopServieLabel> mAdapter;
	private Context mContext;

	public ShopServiceDialog(Context context, List<ShopServieLabel> servieLabels) {
		super(context, R.style.MMH_Dialog);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_shop_service);
		mContext = context;
		mDatas=new ArrayList<ShopServieLabel>();
		// A null list throws NullPointerException here, because ArrayList.addAll needs a
		// collection.
		mDatas.addAll(servieLabels);
		initViews();
	}
	/**
	 * Callable any time after construction, since the constructor has already run initViews and
	 * set mAdapter; it clears and refills the same mDatas object the adapter was built over, then
	 * asks the adapter to redraw.
	 */
	public void changeDialogMsg(List<ShopServieLabel>servieLabels) {
		mDatas.clear();
		mDatas.addAll(servieLabels);
		mAdapter.notifyDataSetChanged();
	}
	private void initViews() {
		lv_service = (MyListView) findViewById(R.id.lv_service);
		// Caps the list height at 60% of the second value from CommonUtils.getScreenSize,
		// truncated to int: 1920 gives 1152.
		lv_service.setLimitHeight((int) ((CommonUtils.getScreenSize(mContext)[1])*0.6));
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mAdapter = new CommonAdapter<ShopServieLabel>(mContext, mDatas, R.layout.popwin_service_declare_item) {

					@Override
					public void convert(BaseViewHolder holder, ShopServieLabel itemData, int position, ViewGroup parent) {
					
						holder.setImageByUrl(R.id.iv_icon, itemData.tagPic, ImageOptionsConfiger.imgOptionsSmall);
						holder.setText(R.id.tv_name, itemData.tagTitle);
						holder.setText(R.id.tv_content, itemData.tagDesc);
					}
				};

		lv_service.setAdapter(mAdapter);
	}

}
