/*
 * Drives the channel picker panel of PostAtopicActivity: it looks up the panel's views from the
 * activity, fills a single-choice list and slides the panel in and out. The activity feeds it
 * results through loadNetDatas, showEorroPage and hideProgressBar. It gets back the chosen
 * channel, or null when the choice is cleared, through changeChannel. isAniming guards the exit
 * animation so repeated dismiss calls do not restart it.
 */
package cn.valnovia.mamhao.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.domain.topic.GetTopicChannel;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;

import java.util.ArrayList;
import java.util.List;

class ChannelViews {
	private TextView tv_channel;
	private LinearLayout lil_eorror;
	private TextView tv_eorror;
	private ProgressBar progressBar;
	private PostAtopicActivity act;
	/**
	 * True from the start of the exit animation until it ends; dismiss does nothing while it is
	 * set.
	 */
	private boolean isAniming = false;
	private LinearLayout lil_channel;
	private ChannelAdapter mAdapter;
	private List<GetTopicChannel> mDatas;
	private ListView lv_channel;
	
	public ChannelViews(PostAtopicActivity act) {
		super();
		this.act=act;
		lil_channel=(LinearLayout) act.findViewById(R.id.lil_channel);
		initViews();
	}
	//初始化内部视图
		private void initViews(){
			lv_channel=(ListView) act.findViewById(R.id.lv_channel);
			tv_channel=(TextView) act.findViewById(R.id.tv_channel);
			tv_eorror=(TextView) act.findViewById(R.id.tv_eorror);
			progressBar=(ProgressBar) act.findViewById(R.id.progressBar);
			lil_eorror=(LinearLayout) act.findViewById(R.id.lil_eorror);
			tv_channel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the panel only when act.isHinKeybord() returns false.
					if(!act.isHinKeybord())
						show();
				}
			});
			act.findViewById(R.id.rela_channel).setOnClickListener(act);
			act.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			act.findViewById(R.id.btn_error).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clears the loaded channels before asking the activity to reload, since
					// loadNetDatas appends rather than replaces.
					if(mDatas!=null)
						mDatas.clear();
					act.getChannelList(act, act);
				}
			});
			mDatas=new ArrayList<GetTopicChannel>();
			mAdapter=new ChannelAdapter(act, mDatas, R.layout.layout_channel_items);
			lv_channel.setAdapter(mAdapter);
			lv_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping the row already chosen clears the choice: currPosition returns to
					// -1, the activity gets null and the label goes back to the prompt. Any other
					// row becomes the single choice; tapping row 2 while row 0 is chosen moves the
					// check mark to row 2.
					if(mAdapter.currPosition==position){
						mAdapter.currPosition=-1;
						mAdapter.notifyDataSetChanged();
						dismiss();
						act.changeChannel(null);
						tv_channel.setText(act.getString(R.string.pl_choise_channel));
					}else {
						mAdapter.currPosition=position;
						mAdapter.notifyDataSetChanged();
						dismiss();
						act.changeChannel((GetTopicChannel) mAdapter.getItem(position));
						tv_channel.setText(((GetTopicChannel) mAdapter.getItem(position)).name);
					}
				}
			});
		}
	/**加载视图*/
	public void loadNetDatas(List<GetTopicChannel> mDatas){
		// Appends to the existing list, so a reload must clear it first, as the retry button does.
		this.mDatas.addAll(mDatas);
		mAdapter.notifyDataSetChanged();
		lil_eorror.setVisibility(View.GONE);
	}
	/**显示错误提示*/
	public void showEorroPage(AbstractRequest.MamaHaoError clientError){
		// Only NetworkError and NoConnectionError show the error layout with the network message.
		// Any other error, including null, sets the server message text and leaves the layout's
		// visibility as it was.
		if(clientError!=null
				&&(AbstractRequest.MamaHaoError.NetworkError==clientError
				||AbstractRequest.MamaHaoError.NoConnectionError==clientError)){
			tv_eorror.setText(act.getString(R.string.error_net));
			lil_eorror.setVisibility(View.VISIBLE);
		}else {
			tv_eorror.setText(act.getString(R.string.error_server));
		}
	}
	/**隐藏圆形进度条*/
	public void hideProgressBar(){
		progressBar.setVisibility(View.GONE);
	}
	/**显示*/
	public void show(){
		// Unlike dismiss, show has no isAniming check, so it can start while the exit animation is
		// still running.
		startAnim(lil_channel);
	}
	/**消失*/
	public void dismiss(){
		if(!isAniming)
			endAnim(lil_channel);
	}
	/**是否正在显示*/
	public boolean isShowing(){
		// Stays true during the exit animation, because the panel is hidden only when that
		// animation ends.
		return lil_channel.getVisibility()==View.VISIBLE;
	}
	/**开始动画*/
	private synchronized void startAnim(final View view){
		Animation alphaAnimation= AnimationUtils.loadAnimation(act, R.anim.uptobottom);
		alphaAnimation.setDuration(500);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(alphaAnimation);
	}	
	/**移除动画*/
	private synchronized void endAnim(final View view){
		Animation alphaAnimation= AnimationUtils.loadAnimation(act, R.anim.bottomtoup);
		isAniming=true;
		alphaAnimation.setDuration(300);
		// Kept visible so the exit animation can play; the listener hides the panel at the end and
		// clears isAniming.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				isAniming=false;
			}
		});
	}
	private class ChannelAdapter extends CommonAdapter<GetTopicChannel>{
		/**
		 * Index of the chosen row, -1 for none; convert compares it with each bound position to
		 * pick the checkbox image.
		 */
		public int currPosition =-1;//当前条目号
		public ChannelAdapter(Context context, List<GetTopicChannel> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, GetTopicChannel itemData,
				int position, ViewGroup parent) {
			// An empty description or name leaves that view's text as it was.
			if(!TextUtils.isEmpty(itemData.channelDesc))
				holder.setText(R.id.tv_channel_content, itemData.channelDesc);
			if(!TextUtils.isEmpty(itemData.name))
				holder.setText(R.id.tv_channel_name, itemData.name);
			holder.setImageByUrl(R.id.iv_channel_icon, itemData.thumbnail,ImageOptionsConfiger.imgOptionsSmall);
			ImageView iv_choose=(ImageView) holder.getView(R.id.iv_choose);
			if(position==currPosition){//选中
				iv_choose.setImageResource(R.drawable.checkbox_on);
			}else {//未选中
				iv_choose.setImageResource(R.drawable.checkbox_off);
			}
		}
	}
}
