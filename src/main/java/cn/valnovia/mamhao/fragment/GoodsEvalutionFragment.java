/*
 * Shows the rating summary and reviews of the goods in the host GoodsDetailsActivity, loaded in
 * two steps once the page is first visible. The per-star counts are requested first; whether that
 * succeeds or fails, a score header is added to the list, the adapter is attached and the first
 * page of reviews is requested. Later pages are requested when the list scrolls to the bottom,
 * with pageLoadUtil tracking the page and merging rows into evaluationLists, which the adapter
 * shows. Both replies are routed by request id through onResponseSuccess and onResponseFailure.
 */
package cn.valnovia.mamhao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.adapter.GoodsEvalutionAdapter;
import cn.valnovia.mamhao.base.BaseFragment;
import cn.valnovia.mamhao.domain.EvalutionList;
import cn.valnovia.mamhao.domain.EvalutionListData;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.PageLoadUtil;
import cn.valnovia.mamhao.widget.FooterListViewUtil;
import cn.valnovia.mamhao.widget.MyListView;
import cn.valnovia.mamhao.widget.ScoreDistribution;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: GoodsEvalutionFragment
 * @Description: TODO(商品详情——商品评价界面)
 * 
 */

public class GoodsEvalutionFragment extends BaseFragment implements
		FooterListViewUtil.FooterScrollListener {
	
	/**
	 * Request ids sent with each request and read back through tag.getReqId() to pick the branch
	 * in the response handlers.
	 */
	private final int REQUEST_EVALUATION_COUNTS=0;
	private final int REQUEST_EVALUTION_LIST=1;

	private MyListView listview;
	private List<EvalutionListData> evaluationLists;
	private GoodsEvalutionAdapter mAdapter;
	
	private PageLoadUtil pageLoadUtil;
	
	private GoodsDetailsActivity detailActivity;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.goods_evalution_fragment, container,
				false);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void onFirstUserVisible() {
		super.onFirstUserVisible();
		
		// Page size 20, the same row count requestEvalutionList asks for.
		pageLoadUtil = new PageLoadUtil(20);
		
		detailActivity = (GoodsDetailsActivity) getActivity();
		
		listview = (MyListView) rootView
				.findViewById(R.id.listview_goods_evaluation);
		evaluationLists = new ArrayList<EvalutionListData>();
		// The adapter is attached only after the score header is added in a counts reply, since on
		// platform versions before API 19 ListView rejects headers added after setAdapter.
		mAdapter = new GoodsEvalutionAdapter(context, evaluationLists);
		
		baseActivity.showProgressBar(this);
		
		listview.setOnMyScrollListener(this);
		
		requestEvalutionCount();
	}
	
	/**
	 * 
	 * @Title: requestEvalutionCount
	 * @Description: TODO(请求不同星级评价条数)
	 * @return void
	 * @throws
	 */
	private void requestEvalutionCount(){
		// The counts request is keyed by the goods templateId from the host activity, so
		// goodsDeatils must be set before this fragment is first visible.
		BeanRequest<EvalutionCount, DefaultMamahaoServerError> req = new BeanRequest<EvalutionCount, DefaultMamahaoServerError>(context, Constant.URL_EVALUATION_COUNTS, this, EvalutionCount.class);
		req.setParam("templateId", detailActivity.goodsDeatils.getTemplateId());
		baseActivity.addRequestQueue(req, REQUEST_EVALUATION_COUNTS);
	}
	
	/**
	 * 
	 * @Title: requestEvalutionList
	 * @Description: TODO(请求评价列表)
	 * @param init
	 * @return void
	 * @throws
	 */
	private void requestEvalutionList(boolean init){
		// init is true for the first load after the counts reply and false when the list reaches
		// its bottom; the loader updates its current page from it before that page is requested
		// through the host activity.
		pageLoadUtil.updataPage(init);
		detailActivity.requestEvalutionData(pageLoadUtil.getCurrentPage(), 20, REQUEST_EVALUTION_LIST, this);
	}
	
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		switch (tag.getReqId()) {
		case REQUEST_EVALUATION_COUNTS:
			setScoreViews(((EvalutionCount)data).getRatingCount());
			listview.setAdapter(mAdapter);
			requestEvalutionList(true);
			break;
		case REQUEST_EVALUTION_LIST:
			// handleDatas merges the new rows into evaluationLists; if the list is still empty
			// afterwards, the blank page is shown and the adapter refresh is skipped.
			pageLoadUtil.handleDatas(evaluationLists, ((EvalutionList)data).getRows());
			if(evaluationLists.size()==0){
				baseActivity.showBlankPage(
		        		  GoodsEvalutionFragment.this,
			                	R.drawable.coupons_img_nocoupons,
			                	getString(R.string.not_available_goods_evalution),
			                	null,
			                	-1);
				break;
			}else{
				
				// Footer state 1 is set when judgeHasMoreData reports more rows for the returned
				// page, 3 when it does not.
				if(pageLoadUtil.judgeHasMoreData(((EvalutionList)data).getRows())){
					 listview.setFooterState(1);
				 }else{
					 listview.setFooterState(3);
				 }
			}
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error,
			AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		
		switch (tag.getReqId()) {
		case REQUEST_EVALUATION_COUNTS:
			// Without counts, the score layout is added as header with its ViewStub left
			// uninflated, and loading continues as on success.
			listview.addHeaderView(View.inflate(context, R.layout.goods_evalution_fragment_score, null));
			listview.setAdapter(mAdapter);
			requestEvalutionList(true);
			break;
		case REQUEST_EVALUTION_LIST:
			// Only a failed later page sets footer state 1; a failed load while the loader is
			// resetting leaves the footer as it is.
			if(!pageLoadUtil.isResetData()){
				listview.setFooterState(1);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * @Title: setScoreViews
	 * @Description: TODO(添加评分)
	 * @param counts
	 * @return void
	 * @throws
	 */
	private void setScoreViews(List<Integer> counts){
		View headView =  LayoutInflater.from(context).inflate(R.layout.goods_evalution_fragment_score, null);
		ViewStub stub_score = (ViewStub) headView.findViewById(R.id.vs_score_view);
		stub_score.inflate();
		
		// counts.get(i) holds the number of (i+1)-star ratings. Example: counts 1,0,0,0,2 give
		// totalCount 3 and score 1+10=11, average 3.666, which becomes 36.67, rounds to 37 and
		// divides back to 3.7.
		int totalCount = 0, score = 0;
		for (int i = 0; i < counts.size(); i++) {
			totalCount += counts.get(i);
			score += counts.get(i) * (i + 1);
		}
		float scoreAverage = (float)score / (float)totalCount;
		float roundScoreAverage = (float) (Math.round(scoreAverage * 10)) / (float) 10;
		((TextView)headView.findViewById(R.id.tv_average_score)).setText(String.format(getString(R.string.store_grade_value), String.valueOf(roundScoreAverage)));
		((RatingBar)headView.findViewById(R.id.rating_bar_evalution)).setRating(roundScoreAverage);
		
		((ScoreDistribution)headView.findViewById(R.id.score_distribution_01)).setScoreDatas(5, counts.get(4), totalCount);
		((ScoreDistribution)headView.findViewById(R.id.score_distribution_02)).setScoreDatas(4, counts.get(3), totalCount);
		((ScoreDistribution)headView.findViewById(R.id.score_distribution_03)).setScoreDatas(3, counts.get(2), totalCount);
		((ScoreDistribution)headView.findViewById(R.id.score_distribution_04)).setScoreDatas(2, counts.get(1), totalCount);
		((ScoreDistribution)headView.findViewById(R.id.score_distribution_05)).setScoreDatas(1, counts.get(0), totalCount);
		
		listview.addHeaderView(headView);
	}


	@Override
	protected void processClick(View v) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onSrollToBottom() {
		//滑动到底部，加载更多
		requestEvalutionList(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//listview的触摸事件传递给父布局
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getChildCount() > 0) {
			/*getFirstVisiblePosition() == 0表示第一个item可视,0和getTop() == view.getPaddingTop()联合才表示真的在顶部*/ 
			if (view.getFirstVisiblePosition() == 0
					&& view.getChildAt(0).getTop() == view.getPaddingTop()) {
				// 如果首个元素的上边缘，距离父布局值为view.getPaddingTop() ,说明已经到达listview 顶部
				listview.setTouchAble(false);
			}
			else{
				listview.setTouchAble(true);
			}
		}else{
			// While the list is moving, or when it has no rows yet, touch stays enabled.
			listview.setTouchAble(true);
		}
	}
	
	/**
	 * Bean for the counts reply; setScoreViews reads ratingCount as one entry per star level,
	 * lowest first.
	 */
	public class EvalutionCount{
		
		private List<Integer> ratingCount;

		public List<Integer> getRatingCount() {
			return ratingCount;
		}

		public void setRatingCount(List<Integer> ratingCount) {
			this.ratingCount = ratingCount;
		}
	}
	
}
