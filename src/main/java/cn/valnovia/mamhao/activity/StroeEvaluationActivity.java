/*
 * Shows a store's rating summary and a paged list of user evaluations in an ExpandableListView.
 * Each evaluation is a group row, and its further purchased goods become child rows. initData
 * wires the list and calls getEvaluaComments, which asks StoreApiManager for pages of ten.
 * onResponseSuccess appends each page to the parallel evaluationDetail and goods lists that
 * StroeEvenAdapter reads, and fills the score header only on a first load. Scrolling to the last
 * group requests the next page until a short or empty page arrives. Footer changes go through
 * handler messages, and isNetIng, isFirst and hasMoreData coordinate requests with responses.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.adapter.MyBaseExpandableListAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.GetStoreEvaluation;
import cn.valnovia.mamhao.domain.GetStoreEvaluation.EvaluationDetail;
import cn.valnovia.mamhao.domain.GetStoreEvaluation.EvaluationDetail.Goods;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest.MamaHaoError;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.network.store.StoreApiManager;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.widget.HeadPicLableImageView;
import cn.valnovia.mamhao.widget.MyGridView;
import cn.valnovia.mamhao.widget.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题：店铺评价界面 功能：显示a,店铺评分星级 b，店铺用户评论内容
 */
public class StroeEvaluationActivity extends BaseActivity {
	public StroeEvaluationActivity() {
	}

	private ExpandableListView store_evaluation_listview;
	private View rela_headview;// HeadView
	private MyRatingBar rb_store_eva_score;// 店铺评论头部view
	private TextView tv_store_eva_score;
	private ProgressBar store_evaluation_score_bar01;
	private TextView store_evaluation_count01;
	private ProgressBar store_evaluation_score_bar02;
	private TextView store_evaluation_count02;
	private ProgressBar store_evaluation_score_bar03;
	private TextView store_evaluation_count03;
	private ProgressBar store_evaluation_score_bar04;
	private TextView store_evaluation_count04;
	private ProgressBar store_evaluation_score_bar05;
	private TextView store_evaluation_count05;
	/**
	 * Single footer view reused for both the loading and the no-more-data states; it is attached
	 * and detached only through handler messages.
	 */
	private View footer;
	private TextView tv_probar;
	private ProgressBar probar;
	/**
	 * Page size sent with each request; getNowPage also divides by it to decide whether another
	 * page can exist.
	 */
	private final int pageCount = 10;
	/**
	 * Request tag: it marks the evaluation request, selects the branch taken in both response
	 * callbacks, and is what onDestroy cancels.
	 */
	private static final String GET_SHOPEVALUATION_INFO = "StroeEvaluationActivity.shopevaluationInfo";
	/**
	 * Message codes for handler: SHOW_PAGE attaches the loading footer, HIDE_PAGE detaches it,
	 * NODATA_PAGE attaches it as a no-more-data notice.
	 */
	private final int SHOW_PAGE = 32;
	private final int HIDE_PAGE = 31;
	private final int NODATA_PAGE = 33;
	/**
	 * Set to false when a response carries no evaluations, which stops the scroll listener from
	 * requesting more pages.
	 */
	private boolean hasMoreData = true;
	/**
	 * Records whether the request in flight is a first load, so the response handler knows to
	 * clear the lists and fill the header.
	 */
	private boolean isFirst = true;
	/**
	 * Group data of the adapter; goods holds one child list for each entry here at the same index,
	 * so the two lists must always grow together.
	 */
	private List<GetStoreEvaluation.EvaluationDetail> evaluationDetail = new ArrayList<GetStoreEvaluation.EvaluationDetail>();
	private List<List<ItemGoods>> goods = new ArrayList<List<ItemGoods>>();
	/**
	 * Replaced by the intent extra in initData before any request is sent.
	 */
	private String shopId = "14004";
	private StroeEvenAdapter adapter;
	/**
	 * True while a request is in flight; keeps onScroll, which fires repeatedly, from sending a
	 * second request for the same page.
	 */
	private boolean isNetIng = false;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_store_evalution);
		initTitleBar(getIntent().getStringExtra("StoreName"),
				Constant.DEFAULT_LEFT_BACK, null);
		// Builds the score header first so its views exist when initData adds it to the list.
		initHeadView();
		store_evaluation_listview = (ExpandableListView) findViewById(R.id.store_evaluation_listview);
		footer = LayoutInflater.from(context).inflate(R.layout.my_footview,
				null);
		footer.setBackgroundColor(Color.WHITE);
		tv_probar = (TextView) footer.findViewById(R.id.tv_probar);
		probar = (ProgressBar) footer.findViewById(R.id.probar);

	}

	@Override
	protected void initData() {

		// ListView适配器
		adapter = new StroeEvenAdapter(this, evaluationDetail, goods,
				R.layout.list_item, R.layout.layout_item);
		// 在setAdapter之前先添加头部和底部，随后移除，之后可按需再添加
		store_evaluation_listview.addHeaderView(rela_headview);
		// 添加底部footer进行加载更多显示
		store_evaluation_listview.addFooterView(footer);
		// A header and footer are present when the adapter is set so the list wraps the adapter to
		// support them; older ListView versions only accepted addHeaderView and addFooterView
		// before setAdapter.
		store_evaluation_listview.setAdapter(adapter);
		// Both are removed right away so an empty list shows neither; the header returns through
		// initNetDate and the footer through handler messages.
		store_evaluation_listview.removeHeaderView(rela_headview);
		store_evaluation_listview.removeFooterView(footer);
		store_evaluation_listview.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// s is one past the last visible row. Example: with 10 groups loaded, first
				// visible 3 and 7 rows visible, s = 10 equals the group count, so page 1 is
				// requested.
				int s = firstVisibleItem + visibleItemCount;
				// Together the conditions block repeat requests: none while one runs, none after
				// an empty page, none when getNowPage reports a short last page, and none for an
				// empty list.
				if (hasMoreData && adapter != null
						&& s == adapter.getGroupCount() && s != 0 && !isNetIng
						&& getNowPage() != -1) {
					getEvaluaComments(false);
				}
			}
		});
		store_evaluation_listview
				.setOnGroupClickListener(new OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the tap, so a group never toggles by itself;
						// expansion and collapse happen only through tv_more and tv_hui in the
						// adapter.
						return true;
					}
				});
		// If the extra is absent getStringExtra returns null, and that null is what the request
		// carries.
		shopId = getIntent().getStringExtra("shopId");
		// First load: page 0, with the header filled from the response.
		getEvaluaComments(true);

	}

	/**
	 * 获取用户评价
	 */
	private void getEvaluaComments(boolean isFirst) {
		// Stored in the field so onResponseSuccess and onResponseFailure can tell a first load
		// from a next page.
		this.isFirst = isFirst;
		int page = 0;
		// A next page takes its number from how many evaluations are already held; a first load
		// always asks for page 0.
		if (!isFirst && getNowPage() != -1) {
			page = getNowPage();
		}
		// A first load is always sent; a later one only when getNowPage says the last page was
		// full, so more may follow.
		if (isFirst || getNowPage() != -1) {
			isNetIng = true;
			// The footer is attached before the request so the loading text shows while it runs.
			handler.sendEmptyMessage(SHOW_PAGE);
			MamaHaoApi.getInstance().add(
					StoreApiManager.getEvaluaList(this, this,
							GET_SHOPEVALUATION_INFO, shopId, page + "",
							pageCount + ""));
		}
	}

	/**
	 * 判断是否需要继续分页
	 * 
	 * @return 返回当前需要请求数据的页数 -2 初始化错误，-1 没有更多数据
	 */
	private int getNowPage() {
		// Pages count from 0 and only full pages count. Example: 20 items held gives 20 % 10 = 0,
		// so page 2; 25 items leaves 5 over, meaning the last page was short, so -1. An empty list
		// gives page 0.
		if (evaluationDetail == null) {
			return -2;
		} else if (evaluationDetail.size() % pageCount > 0) {
			return -1;
		} else {
			return evaluationDetail.size() / pageCount;
		}
	}

	@Override
	protected void processClick(View v) {

	}

	@Override
	protected void reQueryHttp() {
		super.reQueryHttp();
		// Reloads as a first load, so a non-empty response replaces both lists and refills the
		// header.
		getEvaluaComments(true);
	}

	@Override
	public <T> boolean backResults(T t) {
		// The result is true whether or not the base class handles the value.
		if (super.backResults(t)) {
			return true;
		}

		return true;
	}

	/**
	 * Built with the default constructor on the activity's thread, so each footer change runs
	 * later on that thread's looper rather than inside the method that sends the message.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Each case resets the text and spinner because the one footer view serves both the
			// loading and the no-more-data states.
			case HIDE_PAGE:
				store_evaluation_listview.removeFooterView(footer);
				tv_probar.setText("加载数据中");
				probar.setVisibility(View.VISIBLE);
				break;
			case SHOW_PAGE:
				store_evaluation_listview.addFooterView(footer);
				tv_probar.setText("加载数据中");
				probar.setVisibility(View.VISIBLE);
				break;
			case NODATA_PAGE:
				tv_probar.setText("没有更多的数据");
				store_evaluation_listview.addFooterView(footer);
				probar.setVisibility(View.GONE);
				break;
			}

		}
	};

	@Override
	protected void onResponseSuccess(ReqTag tag, Object result) {
		super.onResponseSuccess(tag, result);
		hideProgressBar(null);
		try {
			// Detaches the footer whether or not the response belongs to the evaluation request.
			handler.sendEmptyMessage(HIDE_PAGE);
		} catch (Exception e1) {
		}
		// Cleared before parsing so a later scroll can request again.
		isNetIng = false;
		if (tag.getTag().equals(GET_SHOPEVALUATION_INFO)) {
			GetStoreEvaluation getStoreEvaluation = (GetStoreEvaluation) result;
			hideErrorPage(null);
			// Only a non-null, non-empty evaluation list counts as data; anything else turns off
			// paging in the else branch.
			if (getStoreEvaluation != null
					&& getStoreEvaluation.getEvaluationDetail() != null
					&& getStoreEvaluation.getEvaluationDetail().size() > 0) {
				this.hasMoreData = true;
				// On a first load old data is dropped and the header filled; later pages only
				// append.
				if (isFirst) {
					this.evaluationDetail.clear();
					this.goods.clear();
					initNetDate(getStoreEvaluation);
				}
				// This runs before the evaluations are appended, so the adapter reads the
				// filled-in content.
				for (GetStoreEvaluation.EvaluationDetail evalua : getStoreEvaluation
						.getEvaluationDetail()) {
					// 评价内容为空时使用第一个商品的评价内容
					if (TextUtils.isEmpty(evalua.getContent())
							&& evalua.getGoodsList() != null
							&& evalua.getGoodsList().size() > 0) {
						evalua.setContent(evalua.getGoodsList().get(0)
								.getContent());
					}
				}
				// Groups are appended here and their child lists below, keeping evaluationDetail
				// and goods the same length.
				this.evaluationDetail
						.addAll(getStoreEvaluation.getEvaluationDetail());
				// Builds one child list for each new evaluation. The first good is skipped because
				// loadGroupViews shows it in the group row. Each further good with commenter 0
				// gets its own ItemGoods, and all other goods share one ItemGoods placed last.
				// Example: goods g0, g1(0), g2(5), g3(0), g4(2) give [{g1}, {g3}, {g2, g4}].
				List<List<ItemGoods>> mList = new ArrayList<List<StroeEvaluationActivity.ItemGoods>>();
				if (getStoreEvaluation.getEvaluationDetail() != null
						&& getStoreEvaluation.getEvaluationDetail().size() > 0) {
					for (int i = 0; i < getStoreEvaluation
							.getEvaluationDetail().size(); i++) {
						List<ItemGoods> list = new ArrayList<StroeEvaluationActivity.ItemGoods>();
						ItemGoods itemGood = new ItemGoods();
						for (int j = 1; getStoreEvaluation.getEvaluationDetail()
								.get(i).getGoodsList() != null
								&& j < getStoreEvaluation
								.getEvaluationDetail().get(i).getGoodsList()
								.size(); j++) {
							if (getStoreEvaluation.getEvaluationDetail().get(i)
									.getGoodsList().get(j).getCommenter() == 0) {
								ItemGoods item = new ItemGoods();
								item.list.add(getStoreEvaluation
										.getEvaluationDetail().get(i)
										.getGoodsList().get(j));
								list.add(item);
							} else {
								itemGood.list.add(getStoreEvaluation
										.getEvaluationDetail().get(i)
										.getGoodsList().get(j));
							}
						}
						if (itemGood.list.size() > 0) {
							list.add(itemGood);
						}
						// An empty ItemGoods is added when nothing qualifies, so every group has
						// at least one child; loadChildView binds nothing for it.
						if(list.size() == 0){
							list.add(new ItemGoods());
						}
						mList.add(list);
					}
				}
				if (mList.size() > 0) {
					this.goods.addAll(mList);
				}
				// Passes the same two list instances the adapter was built with.
				adapter.setChileData(evaluationDetail, goods);
			} else {
				// An empty page after full ones lands here and ends paging, e.g. 20 items held and
				// page 2 returns nothing.
				this.hasMoreData = false;
			}
		}

	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError err,
			MamaHaoError error) {
		super.onResponseFailure(tag, err, error);
		try {
			handler.sendEmptyMessage(HIDE_PAGE);
		} catch (Exception e1) {
		}
		isNetIng = false;
		hideProgressBar(null);
		if (tag.getTag().equals(GET_SHOPEVALUATION_INFO)) {
			// The error page appears for a NetworkError on any page but for a NoConnectionError
			// only on a first load; other failures just drop the footer, and since hasMoreData
			// stays true a later scroll can retry.
			if ((error != null && error == MamaHaoError.NetworkError)
					|| (error == MamaHaoError.NoConnectionError && isFirst)) {
				showErrorPage(null, -1);
			}
		}
	}

	@Override
	public void onDestroy() {
		// 取消当前页面的网络请求
		MamaHaoApi.getInstance().cacelAll(GET_SHOPEVALUATION_INFO);
		super.onDestroy();
	}

	private void initNetDate(GetStoreEvaluation getStoreEvaluation) {
		// The header is filled and attached only when at least 20 people rated; below that it
		// stays out of the list.
		if (getStoreEvaluation.getPersonSum() >= 20) {
			rb_store_eva_score.setRating(getStoreEvaluation.getServiceRating());
			tv_store_eva_score.setText(String.format(
					getString(R.string.store_score),
					getStoreEvaluation.getServiceRating() + ""));
			// Each star row uses the total raters as its bar maximum and that star's count as
			// progress. Example: 40 raters with 30 five-star ratings fills the five-star bar three
			// quarters.
			store_evaluation_score_bar05.setMax(getStoreEvaluation
					.getPersonSum());
			store_evaluation_score_bar05.setProgress(getStoreEvaluation
					.getScore_5());
			store_evaluation_count05.setText(getStoreEvaluation.getScore_5()
					+ "");
			store_evaluation_score_bar04.setMax(getStoreEvaluation
					.getPersonSum());
			store_evaluation_score_bar04.setProgress(getStoreEvaluation
					.getScore_4());
			store_evaluation_count04.setText(getStoreEvaluation.getScore_4()
					+ "");
			store_evaluation_score_bar03.setMax(getStoreEvaluation
					.getPersonSum());
			store_evaluation_score_bar03.setProgress(getStoreEvaluation
					.getScore_3());
			store_evaluation_count03.setText(getStoreEvaluation.getScore_3()
					+ "");
			store_evaluation_score_bar02.setMax(getStoreEvaluation
					.getPersonSum());
			store_evaluation_score_bar02.setProgress(getStoreEvaluation
					.getScore_2());
			store_evaluation_count02.setText(getStoreEvaluation.getScore_2()
					+ "");
			store_evaluation_score_bar01.setMax(getStoreEvaluation
					.getPersonSum());
			store_evaluation_score_bar01.setProgress(getStoreEvaluation
					.getScore_1());
			store_evaluation_count01.setText(getStoreEvaluation.getScore_1()
					+ "");
		
			// Checked because a reload runs initNetDate again while the header may already be
			// attached.
			if (store_evaluation_listview.getHeaderViewsCount() == 0)
				store_evaluation_listview.addHeaderView(rela_headview);
		}

	}

	/**
	 * Looks up the header's rating views once; initNetDate writes to them later.
	 */
	private void initHeadView() {

		rela_headview = LayoutInflater.from(this).inflate(
				R.layout.storeevalua_headview, null);
		rb_store_eva_score = (MyRatingBar) rela_headview
				.findViewById(R.id.rb_store_eva_score);
		tv_store_eva_score = (TextView) rela_headview
				.findViewById(R.id.tv_store_eva_score);
		store_evaluation_score_bar05 = (ProgressBar) rela_headview
				.findViewById(R.id.store_evaluation_score_bar05);
		store_evaluation_count05 = (TextView) rela_headview
				.findViewById(R.id.store_evaluation_count05);
		store_evaluation_score_bar04 = (ProgressBar) rela_headview
				.findViewById(R.id.store_evaluation_score_bar04);
		store_evaluation_count04 = (TextView) rela_headview
				.findViewById(R.id.store_evaluation_count04);
		store_evaluation_score_bar03 = (ProgressBar) rela_headview
				.findViewById(R.id.store_evaluation_score_bar03);
		store_evaluation_count03 = (TextView) rela_headview
				.findViewById(R.id.store_evaluation_count03);

		store_evaluation_score_bar02 = (ProgressBar) rela_headview
				.findViewById(R.id.store_evaluation_score_bar02);
		store_evaluation_count02 = (TextView) rela_headview
				.findViewById(R.id.store_evaluation_count02);

		store_evaluation_score_bar01 = (ProgressBar) rela_headview
				.findViewById(R.id.store_evaluation_score_bar01);
		store_evaluation_count01 = (TextView) rela_headview
				.findViewById(R.id.store_evaluation_count01);
	}

	/**
	 * One child row of an evaluation: either a single good with commenter 0, or all remaining
	 * goods of that evaluation with a non-zero commenter.
	 */
	class ItemGoods {
		public List<EvaluationDetail.Goods> list = new ArrayList<EvaluationDetail.Goods>();
	}

	/**
	 * 适配器
	 */
	private class MyGoodsAdapter extends CommonAdapter<Goods> {

		public MyGoodsAdapter(Context context, List<Goods> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		/**
		 * Fills one grid cell with the good's picture; a good without a styleNumId gets the
		 * default drawable instead, and the grid's click handler opens nothing for it.
		 */
		@Override
		public void convert(BaseViewHolder holder, final Goods itemData,
				final int position, ViewGroup parent) {
			ImageView iv_store_goods_evalution = (ImageView) holder
					.getView(R.id.iv_store_goods_evalution);
			ImageCacheUtils.showImage(itemData.getItemPic(),
					iv_store_goods_evalution,
					ImageOptionsConfiger.imgOptionsMiddle);
			if (TextUtils.isEmpty(itemData.getStyleNumId())) {
				iv_store_goods_evalution
						.setImageResource(R.drawable.mmh_img_mrspt);
			}

		}

	}

	/**
	 * 每个条目自定义布局以及实现
	 */
	public class StroeEvenAdapter
			extends
			MyBaseExpandableListAdapter<GetStoreEvaluation.EvaluationDetail, ItemGoods> {

		public StroeEvenAdapter(Context context, List<EvaluationDetail> group,
				List<List<ItemGoods>> child, int groupLayoutId, int childLayoutId) {
			super(context, group, child, groupLayoutId, childLayoutId);
		}

		/**
		 * isAnimChild and groupPosition carry a request from the tv_more click to loadChildView:
		 * the next child bound for that group fades in, then the flag is cleared.
		 */
		private boolean isAnimChild = false;

		private int groupPosition = -1;

		/**
		 * Binds one evaluation's header, text, rating and up to three thumbnails, then chooses
		 * which of tv_more, the purchase label and the dividers show from the goods count, the
		 * commenter values and the expanded state.
		 */
		@Override
		protected void loadGroupViews(final int groupPosition,
				boolean isExpanded, BaseViewHolder holder,
				final EvaluationDetail itemData) {

			HeadPicLableImageView layout_head = (HeadPicLableImageView) holder
					.getView(R.id.layout_head);
			holder.setImageByUrl(layout_head.getHeadView(),
					itemData.getMemberHeadPic(),
					ImageOptionsConfiger
							.getImageOptions(R.drawable.center_icon_favicon));

			layout_head.initVipLable(itemData);

			if (!TextUtils.isEmpty(itemData.getMemberNickname()))
				holder.setText(R.id.store_evaluation_item_name,
						itemData.getMemberNickname());// 用户名
			else
				holder.setText(R.id.store_evaluation_item_name, "");

			// 宝宝生日为空时隐藏
			if (!TextUtils.isEmpty(itemData.getBabyBirthday())) {
				holder.getView(R.id.store_evaluation_item_babytime)
						.setVisibility(View.VISIBLE);
				holder.setText(R.id.store_evaluation_item_babytime,
						itemData.getBabyBirthday());
			} else {
				holder.getView(R.id.store_evaluation_item_babytime)
						.setVisibility(View.GONE);
			}
			// 用户城市
			if (!TextUtils.isEmpty(itemData.getCity()))
				holder.setText(R.id.store_evaluation_item_address,
						itemData.getCity());// 用户所在城市
			else
				holder.setText(R.id.store_evaluation_item_address, "");

			// 用户评论内容
			if (!TextUtils.isEmpty(itemData.getContent()))
				holder.setText(R.id.store_evaluation_item_content,
						itemData.getContent());
			else
				holder.setText(R.id.store_evaluation_item_content, "");

			// 用户评分
			MyRatingBar rb_store_eva_list_score = (MyRatingBar) holder
					.getView(R.id.rb_store_eva_list_score);
			rb_store_eva_list_score.setRating(itemData.getServiceRating());
			// 用户购物时间
			if (!TextUtils.isEmpty(getBuyTime(groupPosition))) {

				// getBuyTime reads the evaluation's createTime, so the purchase label shows when
				// the evaluation was created.
				holder.setText(R.id.goods_evaluation_item_isBuy, "已购买的商品  "
						+ getBuyTime(groupPosition));

			}
			final List<EvaluationDetail.Goods> listGoods = itemData
					.getGoodsList();// 用户购买的商品
			// 165dp converted to pixels is requested as both width and height of each compressed
			// thumbnail URL.
			int img_width = CommonUtils.dip2px(context, 165);
			// All three slots are hidden first because the row view is reused; only slots that
			// receive a good are shown again.
			holder.getView(R.id.iv_good1).setVisibility(View.GONE);
			holder.getView(R.id.iv_good2).setVisibility(View.GONE);
			holder.getView(R.id.iv_good3).setVisibility(View.GONE);
			if (listGoods != null && listGoods.size() > 0) {
				// The loop breaks at the third good; the child rows list every good from the
				// second one on.
				for (int i = 0; i < listGoods.size(); i++) {
					if (i == 0) {
						holder.getView(R.id.iv_good1).setVisibility(
								View.VISIBLE);
						holder.setImageByUrl(
								R.id.iv_good1,
								ImageOptionsConfiger.getCompressImgUrl(context,
										listGoods.get(i).getItemPic(),
										img_width, img_width, 70),
								ImageOptionsConfiger.imgOptionsSmall);
					} else if (i == 1) {
						holder.getView(R.id.iv_good2).setVisibility(
								View.VISIBLE);
						holder.setImageByUrl(
								R.id.iv_good2,
								ImageOptionsConfiger.getCompressImgUrl(context,
										listGoods.get(i).getItemPic(),
										img_width, img_width, 70),
								ImageOptionsConfiger.imgOptionsSmall);
					} else if (i == 2) {
						holder.getView(R.id.iv_good3).setVisibility(
								View.VISIBLE);
						holder.setImageByUrl(
								R.id.iv_good3,
								ImageOptionsConfiger.getCompressImgUrl(context,
										listGoods.get(i).getItemPic(),
										img_width, img_width, 70),
								ImageOptionsConfiger.imgOptionsSmall);

						break;
					}
				}
			}

			// Four layouts: more than one good with a commenter-0 good among the first three shows
			// tv_more; more than one good with none hides it; a null list hides the purchase
			// label; an empty or single-good list takes the last branch.
			if (listGoods != null && listGoods.size() > 1 && !isAllGoodevenl(listGoods)) {
				holder.getView(R.id.tv_more).setVisibility(View.VISIBLE);
				holder.getView(R.id.view_divider1).setVisibility(View.VISIBLE);
				// Once expanded, the child rows take over, so the second and third thumbnails and
				// tv_more are hidden and only the first thumbnail stays.
				if (isExpanded) {
					holder.getView(R.id.tv_more).setVisibility(View.GONE);
					holder.getView(R.id.iv_good2).setVisibility(View.GONE);
					holder.getView(R.id.iv_good3).setVisibility(View.GONE);

					holder.getView(R.id.view_divider1).setVisibility(View.GONE);
				} else {
					holder.getView(R.id.tv_more).setVisibility(View.VISIBLE);
					holder.getView(R.id.view_divider1)
							.setVisibility(View.VISIBLE);
				}
				holder.getView(R.id.goods_evaluation_item_isBuy)
						.setVisibility(View.VISIBLE);
				holder.getView(R.id.view_divider2).setVisibility(View.GONE);
				holder.getView(R.id.view_divider3).setVisibility(View.GONE);
			} else if (listGoods != null && listGoods.size() > 1 && isAllGoodevenl(listGoods)) {
				holder.getView(R.id.tv_more).setVisibility(View.GONE);
				holder.getView(R.id.goods_evaluation_item_isBuy).setVisibility(
						View.VISIBLE);
				holder.getView(R.id.view_divider1).setVisibility(View.VISIBLE);
				holder.getView(R.id.view_divider2).setVisibility(View.GONE);
				holder.getView(R.id.view_divider3).setVisibility(View.GONE);
			} else if (listGoods == null) {
				holder.getView(R.id.tv_more).setVisibility(View.GONE);
				holder.getView(R.id.goods_evaluation_item_isBuy).setVisibility(
						View.GONE);
				holder.getView(R.id.view_divider1).setVisibility(View.GONE);
				holder.getView(R.id.view_divider2).setVisibility(View.GONE);
				holder.getView(R.id.view_divider3).setVisibility(View.VISIBLE);
			} else {
				holder.getView(R.id.tv_more).setVisibility(View.GONE);
				holder.getView(R.id.goods_evaluation_item_isBuy).setVisibility(
						View.VISIBLE);
				holder.getView(R.id.view_divider1).setVisibility(View.GONE);
				holder.getView(R.id.view_divider2).setVisibility(View.VISIBLE);
				holder.getView(R.id.view_divider3).setVisibility(View.GONE);
			}
			// Expansion starts only here, since the list's group click listener consumes taps on
			// the row.
			holder.getView(R.id.tv_more).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							store_evaluation_listview
									.expandGroup(groupPosition);
							// Only visible thumbnails fade; fadeAnim sets each one GONE when its
							// animation ends.
							if (holder.getView(R.id.iv_good2).getVisibility() == View.VISIBLE) {
								fadeAnim(holder.getView(R.id.iv_good2));
							}
							if (holder.getView(R.id.iv_good3).getVisibility() == View.VISIBLE) {
								fadeAnim(holder.getView(R.id.iv_good3));
							}
							// These fields tell loadChildView which group's child should fade in
							// when it is bound.
							isAnimChild = true;
							StroeEvenAdapter.this.groupPosition = groupPosition;
						}
					});

			// Each thumbnail listener indexes listGoods directly; a slot is only visible when the
			// loop above gave it a good at that index.
			holder.getView(R.id.iv_good1).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(listGoods.get(0)
									.getStyleNumId())) {

								// The detail screen receives the item id, the styleNumId as
								// template id, and inlet 5.
								GoodsInlet.Builder goodsInlet = new GoodsInlet.Builder();
								goodsInlet.itemId(listGoods.get(0).getItemId());
								goodsInlet.templateId(listGoods.get(0)
										.getStyleNumId());
								Intent intent = new Intent(context,
										GoodsDetailsActivity.class);
								intent.putExtra("inlet", 5);
								intent.putExtra("goodsInlet",
										goodsInlet.build());
								startActivity(intent);

							}
						}
					});

			holder.getView(R.id.iv_good2).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(listGoods.get(1)
									.getStyleNumId())) {

								GoodsInlet.Builder goodsInlet = new GoodsInlet.Builder();
								goodsInlet.itemId(listGoods.get(1).getItemId());
								goodsInlet.templateId(listGoods.get(1)
										.getStyleNumId());
								Intent intent = new Intent(context,
										GoodsDetailsActivity.class);
								intent.putExtra("inlet", 5);
								intent.putExtra("goodsInlet",
										goodsInlet.build());
								startActivity(intent);
							}
						}
					});
			holder.getView(R.id.iv_good3).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(listGoods.get(2)
									.getStyleNumId())) {

								GoodsInlet.Builder goodsInlet = new GoodsInlet.Builder();
								goodsInlet.itemId(listGoods.get(2).getItemId());
								goodsInlet.templateId(listGoods.get(2)
										.getStyleNumId());
								Intent intent = new Intent(context,
										GoodsDetailsActivity.class);
								intent.putExtra("inlet", 5);
								intent.putExtra("goodsInlet",
										goodsInlet.build());
								startActivity(intent);

							}
						}
					});
		}

		/**
		 * 判断listGoods前三个商品的commenter是否都不为0
		 */
		private boolean isAllGoodevenl(List<Goods> listGoods) {
			// Only the first three goods are checked. Example: commenters 4, 7, 0 return false; 4,
			// 7, 9, 0 return true because the fourth is never reached. An empty list returns true.
			int i = 0;
			for (Goods good : listGoods) {
				if (i == 3) {
					break;
				}
				if (good.getCommenter() == 0) {
					return false;
				}
				i++;
			}
			return true;
		}

		/**
		 * Binds one ItemGoods: several goods become a grid, exactly one becomes a single image,
		 * and an empty one leaves the row's views untouched.
		 */
		@Override
		protected void loadChildView(final int groupPosition,
				int childPosition, final boolean isLastChild,
				BaseViewHolder holder, final ItemGoods itemData) {
			if (itemData != null) {
				MyGridView mGridView = (MyGridView) holder
						.getView(R.id.store_evalution_gridview);
				if (itemData.list.size() > 1) {
					mGridView.setVisibility(View.VISIBLE);
					holder.getView(R.id.iv_moregood1).setVisibility(View.GONE);
					// A new grid adapter is created on every bind, built over itemData.list.
					mGridView.setAdapter(new MyGoodsAdapter(
							StroeEvaluationActivity.this, itemData.list,
							R.layout.store_evalution_goods_griditems));
					if (!TextUtils.isEmpty(itemData.list.get(0).getContent())) {
						holder.setText(R.id.store_evaluation_item_content_more,
								itemData.list.get(0).getContent());
					}
					if (!TextUtils.isEmpty(getBuyTime(groupPosition))) {
						holder.setText(R.id.goods_evaluation_item_isBuy_more,
								"已购买的商品  " + getBuyTime(groupPosition));
					}
					mGridView
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

									Goods item = itemData.list.get(position);
									if (item != null
											&& !TextUtils.isEmpty(item
													.getStyleNumId())) {

										GoodsInlet.Builder goodsInlet = new GoodsInlet.Builder();
										goodsInlet.itemId(item.getItemId());
										goodsInlet.templateId(item
												.getStyleNumId());
										Intent intent = new Intent(context,
												GoodsDetailsActivity.class);
										intent.putExtra("inlet", 5);
										intent.putExtra("goodsInlet",
												goodsInlet.build());
										startActivity(intent);
									}
								}
							});
					// Only the last child of a group shows tv_hui and its divider, so the collapse
					// control appears once per expanded group.
					if (isLastChild) {
						holder.getView(R.id.tv_hui).setVisibility(View.VISIBLE);
						holder.getView(R.id.view_divider1).setVisibility(
								View.VISIBLE);
					} else {
						holder.getView(R.id.tv_hui).setVisibility(View.GONE);
						holder.getView(R.id.view_divider1).setVisibility(
								View.GONE);
					}

					// Collapsing also fades the view of the child that holds the button; fadeAnim
					// sets it GONE when the animation ends.
					holder.getView(R.id.tv_hui).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									store_evaluation_listview
											.collapseGroup(groupPosition);
									fadeAnim(holder.getConvertView());
								}
							});

					// Consumes the request from tv_more: the first child bound for the marked
					// group fades in and the flag resets, so later binds draw without animation.
					if (isAnimChild && this.groupPosition == groupPosition) {
						fadeInAnim(holder.getConvertView());
						isAnimChild = false;
					}
				} else if (itemData.list.size() == 1) {
					mGridView.setVisibility(View.GONE);
					holder.getView(R.id.iv_moregood1)
							.setVisibility(View.VISIBLE);
					// The single good gets its own click target because the grid is hidden in this
					// case.
					final Goods good = itemData.list.get(0);
					holder.getView(R.id.iv_moregood1).setOnClickListener(
							new OnClickListener() {
								public void onClick(View v) {
									if (!TextUtils.isEmpty(good.getStyleNumId())) {

										GoodsInlet.Builder goodsInlet = new GoodsInlet.Builder();
										goodsInlet.itemId(good.getItemId());
										goodsInlet.templateId(good
												.getStyleNumId());
										Intent intent = new Intent(context,
												GoodsDetailsActivity.class);
										intent.putExtra("inlet", 5);
										intent.putExtra("goodsInlet",
												goodsInlet.build());
										startActivity(intent);
									}
								}
							});
					if (!TextUtils.isEmpty(good.getContent())) {
						holder.setText(R.id.store_evaluation_item_content_more,
								good.getContent());
					}
					if (!TextUtils.isEmpty(getBuyTime(groupPosition))) {
						holder.setText(R.id.goods_evaluation_item_isBuy_more,
								"已购买的商品  " + getBuyTime(groupPosition));
					}
					int img_width = CommonUtils.dip2px(context, 165);
					holder.setImageByUrl(R.id.iv_moregood1, ImageOptionsConfiger.getCompressImgUrl(
							context, good.getItemPic(),
							img_width, img_width, 70), ImageOptionsConfiger.imgOptionsSmall);

					if (isLastChild) {
						holder.getView(R.id.tv_hui).setVisibility(View.VISIBLE);
						holder.getView(R.id.view_divider1).setVisibility(
								View.VISIBLE);
					} else {
						holder.getView(R.id.tv_hui).setVisibility(View.GONE);
						holder.getView(R.id.view_divider1).setVisibility(
								View.GONE);
					}

					holder.getView(R.id.tv_hui).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									store_evaluation_listview
											.collapseGroup(groupPosition);
									fadeAnim(holder.getConvertView());
								}
							});

					if (isAnimChild && this.groupPosition == groupPosition) {
						fadeInAnim(holder.getConvertView());
						isAnimChild = false;
					}
				}

			}
		}

		/**
		 * Loaded once and reused; since the same Animation is shared, each call replaces its
		 * listener, and onAnimationEnd sets GONE on the view from the most recent call.
		 */
		private Animation alphaAnimation_fade;

		private void fadeAnim(final View v) {
			if (alphaAnimation_fade == null) {
				alphaAnimation_fade = AnimationUtils.loadAnimation(context,
						R.anim.fade_out);
				// Duration is forced to 500 ms whatever the resource sets.
				alphaAnimation_fade.setDuration(500);
			}
			v.startAnimation(alphaAnimation_fade);

			alphaAnimation_fade.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.GONE);
				}
			});
		}

		private Animation alphaAnimation_fadein;

		/**
		 * Counterpart of fadeAnim: the view is made VISIBLE when the animation starts, so a row
		 * hidden by an earlier fade-out shows again.
		 */
		private void fadeInAnim(final View v) {
			if (alphaAnimation_fadein == null) {
				alphaAnimation_fadein = AnimationUtils.loadAnimation(context,
						R.anim.fade_in);
				alphaAnimation_fadein.setDuration(500);
			}
			v.startAnimation(alphaAnimation_fadein);

			alphaAnimation_fadein.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					v.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}

		/**
		 * Reads createTime from the group's evaluation; group and child rows both use it for the
		 * purchase label.
		 */
		public String getBuyTime(int groupPosition) {
			return ((EvaluationDetail) this.getGroup(groupPosition)).getCreateTime();
		}
	}
}
