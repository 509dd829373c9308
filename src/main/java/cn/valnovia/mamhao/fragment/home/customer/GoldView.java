/*
 * Binds a list of home-page entries into one of five image grid arrangements, all inflated
 * together from a single layout and selected by a numeric type. A caller hands the entries, the
 * type and a table of heights to setdata. setdata stores them, looks up the containers, then runs
 * the per-type switch, which reads what was just stored. For each type, one container is shown and
 * the rest hidden, images are loaded, an optional fixed height is applied, and each image gets a
 * click handler that builds and starts an Intent from its entry. Entries with link type "5" in
 * some cells also get a timed-sale label or a countdown, and the countdown callbacks write
 * progress back into the entry objects.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.home.domain.MainBeans;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 金刚区
 */
public class GoldView extends LinearLayout {

	private ImageView iv1;
	/**
	 * Upper and lower rows of the type-8 arrangement; setViewShow assigns them on every bind and
	 * type 8 splits the total height between them.
	 */
	private LinearLayout ll_seven_one;
	private LinearLayout ll_seven_two;
	private ImageView iv2;
	/**
	 * Context from the constructor, used for image loading, screen size lookups and starting the
	 * activity a click resolves to.
	 */
	private Context context;
	/**
	 * Arrangement chosen by the last setdata call. Values 6, 7, 8, 9 and 10 each select one
	 * container; any other value hits the default case and leaves all visibility as it was.
	 */
	private int type;
    
	//七分区
	private LinearLayout seven;
	/**
	 * Image cells of the type-8 arrangement, filled from entries 0 to 6 in order, so cell n always
	 * shows entry n.
	 */
	private ImageView gold_seven_one;
	private ImageView gold_seven_two;
	private ImageView gold_seven_three;
	private ImageView gold_seven_four;
	private ImageView gold_seven_five;
	private ImageView gold_seven_six;
	private ImageView gold_seven_seven;
	/**
	 * These countdown views belong to this GoldView instance and are looked up again on each
	 * bind.
	 */
	private HomeLastTimeText seven_one;
	/**
	 * Height for the current type, read from the size table. SparseIntArray.get returns 0 for a
	 * missing key, and 0 means the inflated layout height is kept.
	 */
	private int hight;
	/**
	 * Value stored under key 9 of the size table, which is also the key type 9 reads for its own
	 * height; type 8 gives this value to its lower row.
	 */
	private int highttwo;
	/**
	 * Entries for the current bind, indexed by cell position; the countdown callbacks below change
	 * these entry objects in place.
	 */
	private List<MainBeans> mainbeans;
	/**
	 * Status label for the first type-8 cell, shown or hidden together with the seven_one
	 * countdown.
	 */
	TextView seven_one_tv;
	
	//三分区
	private LinearLayout three;
	 /**
	  * Image cells of the type-6 arrangement; the requested image sizes treat the first as full
	  * height and the other two as roughly half height each.
	  */
	 private ImageView gold_three_one;
	    private ImageView gold_three_two;
	    private ImageView gold_three_three;
	    /**
	     * Per-instance like seven_one, and looked up again on every type-6 bind.
	     */
	    private HomeLastTimeText three_one;
	    /**
	     * Countdowns for the second and third type-6 cells, each driven only by the times of its
	     * own entry.
	     */
	    private HomeLastTimeText three_two;
	    private HomeLastTimeText three_three;
	    /**
	     * Status labels for the three type-6 cells; each shows either the ended text or the
	     * in-progress text depending on its entry's sale times and stock.
	     */
	    TextView three_one_tv;
	    TextView three_two_tv;
	    TextView three_three_tv;
	    
	    /**
	     * Container for type 9, which holds two image cells and no sale status.
	     */
	    private LinearLayout two;
	    private ImageView gold_two_one;
	    private ImageView gold_two_two;
	    
	    /**
	     * Container for type 7, with five image cells; only the first cell has a status label and
	     * countdown.
	     */
	    private LinearLayout five;
	    private ImageView gold_five_one;
	    private ImageView gold_five_two;
	    private ImageView gold_five_three;
	    private ImageView gold_five_four;
	    private ImageView gold_five_five;
	    private HomeLastTimeText five_one;
	    TextView five_one_tv;
	    
	    /**
	     * Container for type 10, with three image cells and no sale status.
	     */
	    private LinearLayout six;
	    private ImageView gold_h_three_one;
	    private ImageView gold_h_three_two;
	    private ImageView gold_h_three_three;
	    
	    
	/**
	 * Each of the three constructors stores the context and inflates the layout, so every child
	 * view exists before setdata is first called.
	 */
	@SuppressLint("NewApi")
	public GoldView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public GoldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public GoldView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
		// Inflating with attachToRoot true adds the layout's children directly under this
		// LinearLayout, which is what lets the later findViewById calls on this view find them.
		li.inflate(R.layout.main_gold, this, true);
	}

	/**
	 * Entry point for binding. The list must hold at least as many entries as the chosen type has
	 * cells: 3 for type 6, 5 for type 7, 7 for type 8, 2 for type 9 and 3 for type 10.
	 * homeSizeLists must not be null, because it is read before any check.
	 */
	public void setdata(List<MainBeans> lists, int type,SparseIntArray homeSizeLists) {
		mainbeans = new ArrayList<MainBeans>();
		// After this line mainbeans is the caller's own list, so setCurrentTime calls from the
		// countdowns change the caller's entries too.
		mainbeans = lists;
		this.type = type;
		// Example: with the table holding {6 -> 400}, type 6 gives hight 400; for a type with no
		// entry hight becomes 0 and sizes are left alone.
		hight = homeSizeLists.get(type);
		highttwo=homeSizeLists.get(9);
		// Must run last, since setXs depends on the type, heights and list stored above.
		setViewShow();
	}
    
	/**
	 * 根据样式显示界面
	 */
	private void setViewShow() {
		// The containers are looked up again on every bind rather than once at construction; each
		// lookup searches the inflated children of this view.
		ll_seven_one = (LinearLayout) findViewById(R.id.ll_seven_one);
		ll_seven_two = (LinearLayout) findViewById(R.id.ll_seven_two);
		three = (LinearLayout) findViewById(R.id.three);
		two = (LinearLayout) findViewById(R.id.two);
		six = (LinearLayout) findViewById(R.id.six);
		five = (LinearLayout) findViewById(R.id.five);
		seven = (LinearLayout) findViewById(R.id.seven);
		setXs();
	}
   
	/**
	 * 设置样式
	 */
	@SuppressLint("ResourceAsColor")
	private void setXs() {
		// Each case shows exactly one of the five containers and hides the other four, so only one
		// arrangement is visible at a time.
		switch (type) {
		
		case 6:
			three.setVisibility(View.VISIBLE);
			two.setVisibility(View.GONE);
			five.setVisibility(View.GONE);
			six.setVisibility(View.GONE);
			seven.setVisibility(View.GONE);
			// With a null list, type 6 only changes container visibility; images, labels and click
			// handlers keep whatever an earlier bind set.
			if(mainbeans!=null){
				
				three_one_tv = (TextView) findViewById(R.id.three_one_tv);
				three_two_tv = (TextView) findViewById(R.id.three_two_tv);
				three_three_tv = (TextView) findViewById(R.id.three_three_tv);
				
				three_one = (HomeLastTimeText) findViewById(R.id.three_one);
				three_two = (HomeLastTimeText) findViewById(R.id.three_two);
				three_three = (HomeLastTimeText) findViewById(R.id.three_three);
				gold_three_one = (ImageView) findViewById(R.id.gold_three_one);
				gold_three_two = (ImageView) findViewById(R.id.gold_three_two);
				gold_three_three = (ImageView) findViewById(R.id.gold_three_three);
				
				// Only a list of exactly three entries is bound; any other size leaves the type-6
				// cells as they were, with no exception thrown.
				if(mainbeans.size()==3){
					
					gold_three_one.setOnClickListener(new Onclick(mainbeans.get(0)));
					gold_three_two.setOnClickListener(new Onclick(mainbeans.get(1)));
					gold_three_three.setOnClickListener(new Onclick(mainbeans.get(2)));
					
					String url1=mainbeans.get(0).getPic();
					String url2=mainbeans.get(1).getPic();
					String url3=mainbeans.get(2).getPic();
					
					if(hight!=0){
						
						ViewGroup.LayoutParams lp = three.getLayoutParams(); 
						lp.height =hight; 
						three.setLayoutParams(lp);
						
						// The width is half the screen minus one and the height is the full
						// height, with half height for the other two. Example: a 1080-pixel-wide
						// screen and hight 400 give 539x400 for the first image and 539x199 for
						// the second and third.
						url1=ImageOptionsConfiger.getCompressImgUrl(context, url1,CommonUtils.getScreenSize(context)[0] /2-1,hight, 70);
						url2=ImageOptionsConfiger.getCompressImgUrl(context, url2,CommonUtils.getScreenSize(context)[0] /2 -1,hight/2-1, 70);
						url3=ImageOptionsConfiger.getCompressImgUrl(context, url3,CommonUtils.getScreenSize(context)[0] /2 -1,hight/2-1, 70);
					}
					
					// Images are loaded from the compressed URLs when a height was set, and
					// otherwise from the raw picture URLs.
					ViewFindUtils.setImage(gold_three_one, context, url1, R.drawable.mmh_pic_occupying_400);
					ViewFindUtils.setImage(gold_three_two, context, url2, R.drawable.mmh_pic_occupying_400);
					ViewFindUtils.setImage(gold_three_three, context, url3, R.drawable.mmh_pic_occupying_400);
					
					// Sale status is decided from three time strings. If current is after begin,
					// the label shows ended or in progress and the countdown is hidden. If current
					// is before begin, the label is hidden and a countdown may run. If current
					// equals begin, neither branch runs and both views keep their earlier
					// visibility.
					if(mainbeans.get(0).getLinkType().equals("5")){
						
						// All three times must be non-empty; otherwise the label and countdown for
						// this cell are left untouched.
						if(!TextUtils.isEmpty(mainbeans.get(0).getCurrentTime())&&!TextUtils.isEmpty(mainbeans.get(0).getBuyBeginTime())&&!TextUtils.isEmpty(mainbeans.get(0).getBuyEndTime())){
							// Long.decode also accepts hex and octal forms, and a malformed value
							// throws NumberFormatException out of the bind.
							if(Long.decode(mainbeans.get(0).getCurrentTime())-Long.decode(mainbeans.get(0).getBuyBeginTime())>0){
								// Example: current 9000, begin 5000 and end 8000 give 4000 > 0,
								// and then 9000 > 8000, so the ended label is shown.
								if(Long.decode(mainbeans.get(0).getCurrentTime())>Long.decode(mainbeans.get(0).getBuyEndTime())){
									System.out.println("   -----decode--抢购已结束-----------------");
									three_one_tv.setVisibility(View.VISIBLE);
									three_one_tv.setText("抢购已结束");
									three_one_tv.setTextColor(Color.parseColor("#333333"));
								}else{
									System.out.println("   -------正在抢购中-----------------");
									three_one_tv.setVisibility(View.VISIBLE);
									
									// Inside the sale window, a stock of exactly "0" still shows
									// the ended label; any other stock string shows the
									// in-progress label.
									if(mainbeans.get(0).getStock().equals("0")){
										three_one_tv.setText("抢购已结束");
										three_one_tv.setTextColor(Color.parseColor("#333333"));
									}else{
										three_one_tv.setTextColor(Color.parseColor("#ff4d61"));
										three_one_tv.setText("正在抢购中...");
									}
								}
								
								// Once the start time has passed, the countdown is no longer
								// needed, so it is hidden whichever label was chosen.
								three_one.setVisibility(View.GONE);
								
							}else if(Long.decode(mainbeans.get(0).getCurrentTime())-Long.decode(mainbeans.get(0).getBuyBeginTime())<0){
								// Current is before begin, for example current 1000 and begin 5000
								// giving -4000, so the label is hidden until the countdown
								// finishes.
								System.out.println("   -------decode-----------------");
								three_one_tv.setVisibility(View.GONE);
								if(!TextUtils.isEmpty(mainbeans.get(0).getIsCountDown())&&Integer.parseInt(mainbeans.get(0).getIsCountDown())==1&&!TextUtils.isEmpty(mainbeans.get(0).getCurrentTime())&&!TextUtils.isEmpty(mainbeans.get(0).getBuyBeginTime())){
									three_one.setVisibility(View.VISIBLE);
									// The countdown starts from the entry's current time and runs
									// toward its begin time.
									three_one.start(Long.decode(mainbeans.get(0).getCurrentTime()), Long.decode(mainbeans.get(0).getBuyBeginTime()));
					    			three_one.setShowtimes(new HomeLastTimeText.ShowTimes() {
					    				
					    				@Override
					    				public void show(boolean flag) {
					    					// When show is called with true, the label switches
					    					// straight to the in-progress text without waiting for
					    					// a new bind.
					    					if(flag){
					    						three_one_tv.setVisibility(View.VISIBLE);
					    						three_one_tv.setTextColor(Color.parseColor("#ff4d61"));
												three_one_tv.setText("正在抢购中...");
												
												// Sets the entry's current time to just past begin,
												// for example begin 5000 giving 6000. A later bind
												// of the same entry then computes 1000 > 0 and takes
												// the in-progress or ended branch instead of
												// restarting the countdown.
												mainbeans.get(0).setCurrentTime(String.valueOf(Long.decode(mainbeans.get(0).getBuyBeginTime())+1000));
					    					}
					    				}
					    				
					    				@Override
					    				public void showtime(long currents) {
					    					
					    					// Each tick stores the countdown's latest time in the
					    					// entry, so a later bind resumes from that point
					    					// rather than from the time first supplied.
					    					mainbeans.get(0).setCurrentTime(String.valueOf(currents));
					    				}
					    			});
								}else{
									three_one.setVisibility(View.GONE);
								}
							}
						}
					}else{
						
						// An entry whose link type is not "5" gets neither a label nor a
						// countdown.
						three_one_tv.setVisibility(View.GONE);
						three_one.setVisibility(View.GONE);
					}
					
					// Same timed-sale rules as the first cell. For a non-sale entry, both the
					// label and the countdown of this cell are hidden.
					if(!mainbeans.get(1).getLinkType().equals("5")){
						three_two_tv.setVisibility(View.GONE);
						three_two.setVisibility(View.GONE);
					}
					// The visibility of the second cell's views was already reset above for
					// non-sale entries, so only the sale case remains here.
					if(mainbeans.get(1).getLinkType().equals("5")){
						
						if(!TextUtils.isEmpty(mainbeans.get(1).getCurrentTime())&&!TextUtils.isEmpty(mainbeans.get(1).getBuyBeginTime())&&!TextUtils.isEmpty(mainbeans.get(1).getBuyEndTime())){
							if(Long.decode(mainbeans.get(1).getCurrentTime())-Long.decode(mainbeans.get(1).getBuyBeginTime())>0){
								if(Long.decode(mainbeans.get(1).getCurrentTime())>Long.decode(mainbeans.get(1).getBuyEndTime())){
									three_two_tv.setVisibility(View.VISIBLE);
									three_two_tv.setText("抢购已结束");
									three_two_tv.setTextColor(Color.parseColor("#333333"));
								}else{
									three_two_tv.setVisibility(View.VISIBLE);
									if(mainbeans.get(1).getStock().equals("0")){
										three_two_tv.setText("抢购已结束");
										three_two_tv.setTextColor(Color.parseColor("#333333"));
									}else{
										three_two_tv.setTextColor(Color.parseColor("#ff4d61"));
										three_two_tv.setText("正在抢购中...");
									}
								}
								
								three_two.setVisibility(View.GONE);
							}else if(Long.decode(mainbeans.get(1).getCurrentTime())-Long.decode(mainbeans.get(1).getBuyBeginTime())<0){
								
								three_two_tv.setVisibility(View.GONE);
								if(!TextUtils.isEmpty(mainbeans.get(1).getIsCountDown())&&Integer.parseInt(mainbeans.get(1).getIsCountDown())==1&&!TextUtils.isEmpty(mainbeans.get(1).getCurrentTime())&&!TextUtils.isEmpty(mainbeans.get(1).getBuyBeginTime())){
									three_two.setVisibility(View.VISIBLE);
									three_two.start(Long.decode(mainbeans.get(1).getCurrentTime()), Long.decode(mainbeans.get(1).getBuyBeginTime()));
					    			three_two.setShowtimes(new HomeLastTimeText.ShowTimes() {
					    				
					    				@Override
					    				public void show(boolean flag) {
					    					if(flag){
					    						three_two_tv.setVisibility(View.VISIBLE);
					    						three_two_tv.setTextColor(Color.parseColor("#ff4d61"));
												three_two_tv.setText("正在抢购中...");
												
												// Same begin+1000 update as the first cell; it moves
												// the second entry past its start time for later
												// binds.
												mainbeans.get(1).setCurrentTime(String.valueOf(Long.decode(mainbeans.get(1).getBuyBeginTime())+1000));
					    					}
					    				}
					    				
					    				@Override
					    				public void showtime(long currents) {
					    					
					    					mainbeans.get(1).setCurrentTime(String.valueOf(currents));
					    				}
					    			});
								}else{
									three_two.setVisibility(View.GONE);
								}
							}
						}
						
					}
					
					// Same timed-sale rules as the first cell. For a non-sale entry, both the
					// label and the countdown of this cell are hidden.
					if(mainbeans.get(2).getLinkType().equals("5")){
						// The third cell uses the same branches; only its label text and color
						// calls come in the other order.
						if(!TextUtils.isEmpty(mainbeans.get(2).getCurrentTime())&&!TextUtils.isEmpty(mainbeans.get(2).getBuyBeginTime())&&!TextUtils.isEmpty(mainbeans.get(2).getBuyEndTime())){
							if(Long.decode(mainbeans.get(2).getCurrentTime())-Long.decode(mainbeans.get(2).getBuyBeginTime())>0){
								if(Long.decode(mainbeans.get(2).getCurrentTime())>Long.decode(mainbeans.get(2).getBuyEndTime())){
									three_three_tv.setVisibility(View.VISIBLE);
									three_three_tv.setText("抢购已结束");
									three_three_tv.setTextColor(Color.parseColor("#333333"));
								}else{
									three_three_tv.setVisibility(View.VISIBLE);
									if(mainbeans.get(2).getStock().equals("0")){
										three_three_tv.setText("抢购已结束");
										three_three_tv.setTextColor(Color.parseColor("#333333"));
									}else{
										three_three_tv.setText("正在抢购中...");
										three_three_tv.setTextColor(Color.parseColor("#ff4d61"));
									}
								}
								
								three_three.setVisibility(View.GONE);
								
								
							}else if(Long.decode(mainbeans.get(2).getCurrentTime())-Long.decode(mainbeans.get(2).getBuyBeginTime())<0){
								three_three_tv.setVisibility(View.GONE);
								if(!TextUtils.isEmpty(mainbeans.get(2).getIsCountDown())&&Integer.parseInt(mainbeans.get(2).getIsCountDown())==1&&!TextUtils.isEmpty(mainbeans.get(2).getCurrentTime())&&!TextUtils.isEmpty(mainbeans.get(2).getBuyBeginTime())){
									three_three.setVisibility(View.VISIBLE);
									three_three.start(Long.decode(mainbeans.get(2).getCurrentTime()), Long.decode(mainbeans.get(2).getBuyBeginTime()));
					    			three_three.setShowtimes(new HomeLastTimeText.ShowTimes() {
					    				
					    				@Override
					    				public void show(boolean flag) {
					    					if(flag){
					    						three_three_tv.setVisibility(View.VISIBLE);
					    						three_three_tv.setTextColor(Color.parseColor("#ff4d61"));
												three_three_tv.setText("正在抢购中...");
												
												// Same begin+1000 update, applied to the third
												// entry.
												mainbeans.get(2).setCurrentTime(String.valueOf(Long.decode(mainbeans.get(2).getBuyBeginTime())+1000));
					    					}
					    				}
					    				
					    				@Override
					    				public void showtime(long currents) {
					    					
					    					mainbeans.get(2).setCurrentTime(String.valueOf(currents));
					    				}
					    			});
								}else{
									three_three.setVisibility(View.GONE);
								}
							}
						}
						
					}else{
						
						three_three_tv.setVisibility(View.GONE);
						three_three.setVisibility(View.GONE);
					}
				}
			}
			
			
			break;
		// Type 7 reads entries 0 to 4 without a size check, so a list with fewer than five entries
		// throws IndexOutOfBoundsException.
		case 7:
			three.setVisibility(View.GONE);
			two.setVisibility(View.GONE);
			five.setVisibility(View.VISIBLE);
			six.setVisibility(View.GONE);
			seven.setVisibility(View.GONE);
			if(mainbeans!=null){
				
				five_one_tv = (TextView) findViewById(R.id.five_one_tv);
				five_one = (HomeLastTimeText) findViewById(R.id.five_one);
				gold_five_one = (ImageView) findViewById(R.id.gold_five_one);
				gold_five_two = (ImageView) findViewById(R.id.gold_five_two);
				gold_five_three = (ImageView) findViewById(R.id.gold_five_three);
				gold_five_four = (ImageView) findViewById(R.id.gold_five_four);
				gold_five_five = (ImageView) findViewById(R.id.gold_five_five);
				
				// Only the container height is fixed here; unlike type 6, the picture URLs are
				// used uncompressed.
				if(hight!=0){
					
					ViewGroup.LayoutParams lp = five.getLayoutParams(); 
					lp.height =hight; 
					five.setLayoutParams(lp);
				}
				
				ViewFindUtils
				.setImage(gold_five_one, context, mainbeans.get(0).getPic(),R.drawable.mmh_pic_occupying_400);
				ViewFindUtils
				.setImage(gold_five_two, context, mainbeans.get(1).getPic(),R.drawable.mmh_pic_occupying_400);
				ViewFindUtils.setImage(gold_five_three, context, mainbeans.get(2).getPic(), R.drawable.mmh_pic_occupying_400);
				ViewFindUtils.setImage(gold_five_four, context, mainbeans.get(3).getPic(), R.drawable.mmh_pic_occupying_400);
				ViewFindUtils.setImage(gold_five_five, context, mainbeans.get(4).getPic(), R.drawable.mmh_pic_occupying_400);
				
				
				// Only the first of the five cells has sale status, and it uses the same branches
				// as the type-6 cells.
				if(mainbeans.get(0).getLinkType().equals("5")){
					
					if(!TextUtils.isEmpty(mainbeans.get(0).getCurrentTime())&&!TextUtils.isEmpty(mainbeans.get(0).getBuyBeginTime())&&!TextUtils.isEmpty(mainbeans.get(0).getBuyEndTime())){
						if(Long.decode(mainbeans.get(0).getCurrentTime())-Long.decode(mainbeans.get(0).getBuyBeginTime())>0){
							if(Long.decode(mainbeans.get(0).getCurrentTime())>Long.decode(mainbeans.get(0).getBuyEndTime())){
								five_one_tv.setVisibility(View.VISIBLE);
								five_one_tv.setText("抢购已结束");
								five_one_tv.setTextColor(Color.parseColor("#333333"));
							}else{
								five_one_tv.setVisibility(View.VISIBLE);
								if(mainbeans.get(0).getStock().equals("0")){
									five_one_tv.setText("抢购已结束");
									five_one_tv.setTextColor(Color.parseColor("#333333"));
								}else{
									five_one_tv.setText("正在抢购中...");
									five_one_tv.setTextColor(Color.parseColor("#ff4d61"));
								}
								
							}
							
							five_one.setVisibility(View.GONE);
							
						}else if(Long.decode(mainbeans.get(0).getCurrentTime())-Long.decode(mainbeans.get(0).getBuyBeginTime())<0){
							five_one_tv.setVisibility(View.GONE);
							if(!TextUtils.isEmpty(mainbeans.get(0).getIsCountDown())&&Integer.parseInt(mainbeans.get(0).getIsCountDown())==1&&!TextUtils.isEmpty(mainbeans.get(0).getCurrentTime())&&!TextUtils.isEmpty(mainbeans.get(0).getBuyBeginTime())){
								five_one.setVisibility(View.VISIBLE);
								five_one.start(Long.decode(mainbeans.get(0).getCurrentTime()), Long.decode(mainbeans.get(0).getBuyBeginTime()));
								five_one.setShowtimes(new HomeLastTimeText.ShowTimes() {
				    				
				    				@Override
				    				public void show(boolean flag) {
				    					if(flag){
				    						five_one_tv.setVisibility(View.VISIBLE);
				    						five_one_tv.setTextColor(Color.parseColor("#ff4d61"));
											five_one_tv.setText("正在抢购中...");
											
											// Moves the first entry just past its begin time, so
											// the next bind shows the in-progress or ended state.
											mainbeans.get(0).setCurrentTime(String.valueOf(Long.decode(mainbeans.get(0).getBuyBeginTime())+1000));
				    					}
				    				}
				    				
				    				@Override
				    				public void showtime(long currents) {
				    					
				    					mainbeans.get(0).setCurrentTime(String.valueOf(currents));
				    				}
				    			});
							}else{
								five_one.setVisibility(View.GONE);
							}
						}
					}
				}else{
					
					// This is a non-sale entry, so the label and the countdown are hidden.
					five_one_tv.setVisibility(View.GONE);
					five_one.setVisibility(View.GONE);
				}
				
				
				// Click handlers are set after the status views, one per cell, each bound to the
				// entry at that position.
				gold_five_one.setOnClickListener(new Onclick(mainbeans.get(0)));
				gold_five_two.setOnClickListener(new Onclick(mainbeans.get(1)));
				gold_five_three.setOnClickListener(new Onclick(mainbeans.get(2)));
				gold_five_four.setOnClickListener(new Onclick(mainbeans.get(3)));
				gold_five_five.setOnClickListener(new Onclick(mainbeans.get(4)));
				
			}
			break;
		// Unlike the other types, the child views are looked up before the null check, so they are
		// assigned even when the list is null.
		case 8:
			two.setVisibility(View.GONE);
			five.setVisibility(View.GONE);
			three.setVisibility(View.GONE);
			six.setVisibility(View.GONE);
			seven.setVisibility(View.VISIBLE);
			seven_one_tv = (TextView) findViewById(R.id.seven_one_tv);
			seven_one = (HomeLastTimeText) findViewById(R.id.seven_one);
			gold_seven_one = (ImageView) findViewById(R.id.gold_seven_one);
			gold_seven_two = (ImageView) findViewById(R.id.gold_seven_two);
			gold_seven_three = (ImageView) findViewById(R.id.gold_seven_three);
			gold_seven_four = (ImageView) findViewById(R.id.gold_seven_four);
			gold_seven_five = (ImageView) findViewById(R.id.gold_seven_five);
			gold_seven_six = (ImageView) findViewById(R.id.gold_seven_six);
			gold_seven_seven = (ImageView) findViewById(R.id.gold_seven_seven);
			if(mainbeans!=null){
				
				// Both heights must be non-zero. Example: hight 600 and highttwo 200 give the
				// upper row 400 and the lower row 200, so together they fill the full height.
				if(hight!=0&&highttwo!=0){
					
					ViewGroup.LayoutParams lpseven = ll_seven_one.getLayoutParams(); 
					lpseven.height =hight-highttwo; 
					ll_seven_one.setLayoutParams(lpseven);
					
					ViewGroup.LayoutParams lpseventwo = ll_seven_two.getLayoutParams(); 
					lpseventwo.height =highttwo; 
					ll_seven_two.setLayoutParams(lpseventwo);
				}
				
				// The first cell uses the default_img_middle placeholder, while the other six use
				// mmh_pic_occupying_400.
				ViewFindUtils
				.setImage(gold_seven_one, context, mainbeans.get(0).getPic(),R.drawable.default_img_middle);
				ViewFindUtils
				.setImage(gold_seven_two, context, mainbeans.get(1).getPic(),R.drawable.mmh_pic_occupying_400);
				ViewFindUtils.setImage(gold_seven_three, context, mainbeans.get(2).getPic(), R.drawable.mmh_pic_occupying_400);
				ViewFindUtils.setImage(gold_seven_four, context, mainbeans.get(3).getPic(), R.drawable.mmh_pic_occupying_400);
				ViewFindUtils.setImage(gold_seven_five, context, mainbeans.get(4).getPic(), R.drawable.mmh_pic_occupying_400);
				ViewFindUtils.setImage(gold_seven_six, context, mainbeans.get(5).getPic(), R.drawable.mmh_pic_occupying_400);
				ViewFindUtils.setImage(gold_seven_seven, context, mainbeans.get(6).getPic(), R.drawable.mmh_pic_occupying_400);
				
				
				// As in type 7, only the first cell gets sale status, using the same branches.
				if(mainbeans.get(0).getLinkType().equals("5")){
					
					if(!TextUtils.isEmpty(mainbeans.get(0).getCurrentTime())&&!TextUtils.isEmpty(mainbeans.get(0).getBuyBeginTime())&&!TextUtils.isEmpty(mainbeans.get(0).getBuyEndTime())){
						if(Long.decode(mainbeans.get(0).getCurrentTime())-Long.decode(mainbeans.get(0).getBuyBeginTime())>0){
							if(Long.decode(mainbeans.get(0).getCurrentTime())>Long.decode(mainbeans.get(0).getBuyEndTime())){
								seven_one_tv.setVisibility(View.VISIBLE);
								seven_one_tv.setText("抢购已结束");
								seven_one_tv.setTextColor(Color.parseColor("#333333"));
							}else{
								seven_one_tv.setVisibility(View.VISIBLE);
								if(mainbeans.get(0).getStock().equals("0")){
									seven_one_tv.setText("抢购已结束");
									seven_one_tv.setTextColor(Color.parseColor("#333333"));
								}else{
									seven_one_tv.setText("正在抢购中...");
									seven_one_tv.setTextColor(Color.parseColor("#ff4d61"));
								}
							}
							
							seven_one.setVisibility(View.GONE);
							
						}else if(Long.decode(mainbeans.get(0).getCurrentTime())-Long.decode(mainbeans.get(0).getBuyBeginTime())<0){
							seven_one_tv.setVisibility(View.GONE);
							if(!TextUtils.isEmpty(mainbeans.get(0).getIsCountDown())&&Integer.parseInt(mainbeans.get(0).getIsCountDown())==1&&!TextUtils.isEmpty(mainbeans.get(0).getCurrentTime())&&!TextUtils.isEmpty(mainbeans.get(0).getBuyBeginTime())){
								seven_one.setVisibility(View.VISIBLE);
								seven_one.start(Long.decode(mainbeans.get(0).getCurrentTime()), Long.decode(mainbeans.get(0).getBuyBeginTime()));
								seven_one.setShowtimes(new HomeLastTimeText.ShowTimes() {
				    				
				    				@Override
				    				public void show(boolean flag) {
				    					if(flag){
				    						seven_one_tv.setVisibility(View.VISIBLE);
				    						seven_one_tv.setTextColor(Color.parseColor("#ff4d61"));
											seven_one_tv.setText("正在抢购中...");
											
											// Moves the first entry just past its begin time for
											// later binds, the same as in the other arrangements.
											mainbeans.get(0).setCurrentTime(String.valueOf(Long.decode(mainbeans.get(0).getBuyBeginTime())+1000));
				    					}
				    				}
				    				
				    				@Override
				    				public void showtime(long currents) {
				    					
				    					mainbeans.get(0).setCurrentTime(String.valueOf(currents));
				    				}
				    			});
							}else{
								seven_one.setVisibility(View.GONE);
							}
						}
					}
				}else{
					
					seven_one_tv.setVisibility(View.GONE);
					seven_one.setVisibility(View.GONE);
				}
				
				// Seven handlers, one per cell; a list shorter than seven entries fails with
				// IndexOutOfBoundsException in the image calls above, before any handler is set.
				gold_seven_one.setOnClickListener(new Onclick(mainbeans.get(0)));
				gold_seven_two.setOnClickListener(new Onclick(mainbeans.get(1)));
				gold_seven_three.setOnClickListener(new Onclick(mainbeans.get(2)));
				gold_seven_four.setOnClickListener(new Onclick(mainbeans.get(3)));
				gold_seven_five.setOnClickListener(new Onclick(mainbeans.get(4)));
				gold_seven_six.setOnClickListener(new Onclick(mainbeans.get(5)));
				gold_seven_seven.setOnClickListener(new Onclick(mainbeans.get(6)));
			}
			
			break;
			
		// Type 9 shows two images with their click handlers; its height comes from the same key 9
		// that type 8 reads as highttwo.
		case 9:
			
			three.setVisibility(View.GONE);
			two.setVisibility(View.VISIBLE);
			five.setVisibility(View.GONE);
			six.setVisibility(View.GONE);
			seven.setVisibility(View.GONE);
			if(mainbeans!=null){
				
				gold_two_one = (ImageView) findViewById(R.id.gold_two_one);
				gold_two_two = (ImageView) findViewById(R.id.gold_two_two);
				
				// A zero height, meaning no table entry, keeps the inflated height of the
				// container.
				if(hight!=0){
					
					ViewGroup.LayoutParams lp = two.getLayoutParams(); 
					lp.height =hight; 
					two.setLayoutParams(lp);
				}
				
				ViewFindUtils.setImage(gold_two_one, context, mainbeans.get(0).getPic(), R.drawable.mmh_pic_occupying_400);
				ViewFindUtils.setImage(gold_two_two, context, mainbeans.get(1).getPic(), R.drawable.mmh_pic_occupying_400);
				
				gold_two_one.setOnClickListener(new Onclick(mainbeans.get(0)));
				gold_two_two.setOnClickListener(new Onclick(mainbeans.get(1)));
			}
			
			break;
			
		// Type 10 shows three images at one height, with click handlers and no sale status.
		case 10:
			three.setVisibility(View.GONE);
			five.setVisibility(View.GONE);
			two.setVisibility(View.GONE);
			six.setVisibility(View.VISIBLE);
			seven.setVisibility(View.GONE);
			if(mainbeans!=null){
				
				gold_h_three_one = (ImageView) findViewById(R.id.gold_h_three_one);
				gold_h_three_two = (ImageView) findViewById(R.id.gold_h_three_two);
				gold_h_three_three = (ImageView) findViewById(R.id.gold_h_three_three);
				
				// Same optional fixed height as types 7 and 9, applied to the six container.
				if(hight!=0){
					
					ViewGroup.LayoutParams lpsix = six.getLayoutParams(); 
					lpsix.height =hight; 
					six.setLayoutParams(lpsix);
				}
				
				ViewFindUtils.setImage(gold_h_three_one, context, mainbeans.get(0).getPic(), R.drawable.mmh_pic_occupying_400);
				ViewFindUtils.setImage(gold_h_three_two, context, mainbeans.get(1).getPic(), R.drawable.mmh_pic_occupying_400);
				ViewFindUtils.setImage(gold_h_three_three, context, mainbeans.get(2).getPic(), R.drawable.mmh_pic_occupying_400);
				
				gold_h_three_one.setOnClickListener(new Onclick(mainbeans.get(0)));
				gold_h_three_two.setOnClickListener(new Onclick(mainbeans.get(1)));
				gold_h_three_three.setOnClickListener(new Onclick(mainbeans.get(2)));
			}
			
			break;
		// Unknown types change nothing: every container keeps its previous visibility and no views
		// are bound.
		default:
			break;
		}
	}
     
	/**
	 * 点击事件
	 */
	private class Onclick implements OnClickListener{

		/**
		 * Entry captured when the handler is made; because the countdown callbacks change this
		 * same object, a click reads its current fields.
		 */
		MainBeans beans;
		
		public Onclick(MainBeans beans) {
			this.beans =beans;
		}
		@Override
		public void onClick(View v) {
			// The sale begin and end times are passed on only when both are non-empty; otherwise
			// null is passed in their place.
			if(!TextUtils.isEmpty(beans.getBuyBeginTime())&&!TextUtils.isEmpty(beans.getBuyEndTime())){
				// Both values go through Long.decode, so a malformed time string throws
				// NumberFormatException when clicked.
				long[] times={Long.decode(beans.getBuyBeginTime()),Long.decode(beans.getBuyEndTime())};
				// The link type must parse as an int; a non-numeric or empty value throws
				// NumberFormatException before any Intent is built.
				Intent intent=ViewFindUtils.initIntent(context, Integer.parseInt(beans.getLinkType()), beans.getLinkTo(),beans.getLinkName(),beans.getItemNumId(),times);
				// initIntent can return null, in which case the click does nothing.
				if(intent!=null){
			    	context.startActivity(intent);
			    }
			}else{
				// Same call with null times, used when either sale time is empty.
				Intent intent=ViewFindUtils.initIntent(context, Integer.parseInt(beans.getLinkType()), beans.getLinkTo(),beans.getLinkName(),beans.getItemNumId(),null);
				// As above, an activity is started only when initIntent returns a non-null Intent.
				if(intent!=null){
			    	context.startActivity(intent);
			    }
			}
			
		}
		
	}
	
}
