/*
 * Runs the screen shown after a payment. It loads a grid of recommended goods, fetches the points
 * earned for the order batch and shows them as one joined line, and lets the user attach an
 * invoice title and type to the batch once. initView binds the views and seeds the Invoice holder.
 * initData starts the recommendation request, resolves a coordinate pair from a saved address or a
 * location callback, and queues the points request tagged GET_INTEGRAL. Invoice submission goes
 * from processClick to backResults, and points results reach onResponseSuccess or
 * onResponseFailure, both filtered by that tag.
 */
package cn.valnovia.mamhao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.BaseViewHolder;
import cn.valnovia.mamhao.adapter.CommonAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.client.MamaHaoApi;
import cn.valnovia.mamhao.domain.DeliveryAddr;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.domain.GuessLikeGoods;
import cn.valnovia.mamhao.domain.GuessLikeLists;
import cn.valnovia.mamhao.domain.message.UserMessageEvent;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.ImageOptionsConfiger;
import cn.valnovia.mamhao.network.AbstractRequest;
import cn.valnovia.mamhao.network.BeanRequest;
import cn.valnovia.mamhao.network.ReqTag;
import cn.valnovia.mamhao.network.entity.DefaultMamahaoServerError;
import cn.valnovia.mamhao.network.entity.MamaHaoServerError;
import cn.valnovia.mamhao.utils.AppManager;
import cn.valnovia.mamhao.utils.Constant;
import cn.valnovia.mamhao.utils.HttpResCallBack;
import cn.valnovia.mamhao.utils.LocationListener;
import cn.valnovia.mamhao.utils.LocationUtil;
import cn.valnovia.mamhao.utils.ObjectAnalyzer;
import cn.valnovia.mamhao.utils.ObjectIsEmpty;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.amap.api.location.AMapLocation;
import com.android.volley.Request;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaySuccedActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private GridView gv_paysucced_goods;
	private List<GuessLikeGoods> guessList = new ArrayList<GuessLikeGoods>();
	/**
	 * Holds the invoice choice: type follows the checked radio button through onCheckedChanged,
	 * and head is set only when an OK click passes the blank check.
	 */
	private Invoice invoice;
	private RadioButton radbtn_invoice_person;
	private RadioButton radbtn_invoice_company;
	private TextView tv_head_typetext;
	private TextView tv_invoice_typetext;
	private RadioGroup radioGroup_incoice;
	private TextView tv_input_bottom_hint;
	private EditText et_incoice_input_head;
	private RelativeLayout rela_invoice;
	private MyGoodsGrivdAdapter myGoodsGrivdAdapter;
	private TextView tv_goods_title;
	private Button btn_ok;
	private TextView tv_paysucced_hint;
	private TextView tv_paysucced_top;
	/**
	 * Index 0 holds longitude and index 1 holds latitude, filled from the saved address or else
	 * from the location callback, and refreshed by Temp_Address events.
	 */
	private double[] curPosition;
	/**
	 * Used unless the launching intent carries a non-empty "orderBatchNo" extra.
	 */
	private String orderBatchNo="132123";
	@Override
	protected void initView() {
		setContentView(R.layout.activity_paysucced);
		initTitleBar(getString(R.string.paysucced_title),null, null);
		// A missing or empty extra keeps the default, so both the invoice and points requests
		// always send a batch number.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("orderBatchNo"))) 
			{
			orderBatchNo=getIntent().getStringExtra("orderBatchNo");
			
			}
		
		
		// Type 2 (personal, per the Invoice field comment) is the starting value until a radio
		// button reports a check.
		invoice = new Invoice();
		invoice.isEdit = true;
		invoice.type = 2;
		gv_paysucced_goods = (GridView) findViewById(R.id.gv_paysucced_goods);
		radbtn_invoice_person = (RadioButton) findViewById(R.id.radbtn_invoice_person);
		radbtn_invoice_company = (RadioButton) findViewById(R.id.radbtn_invoice_company);
		// Both buttons report to this activity; onCheckedChanged skips the uncheck event, so only
		// the newly checked button sets the type.
		radbtn_invoice_person.setOnCheckedChangeListener(this);
		radbtn_invoice_company.setOnCheckedChangeListener(this);
		tv_head_typetext = (TextView) findViewById(R.id.tv_head_typetext);
		tv_invoice_typetext = (TextView) findViewById(R.id.tv_invoice_typetext);
		radioGroup_incoice = (RadioGroup) findViewById(R.id.radioGroup_incoice);
		tv_input_bottom_hint = (TextView) findViewById(R.id.tv_input_bottom_hint);
		et_incoice_input_head = (EditText) findViewById(R.id.et_incoice_input_head);
		rela_invoice = (RelativeLayout) findViewById(R.id.rela_invoice);
		tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
		tv_paysucced_hint = (TextView) findViewById(R.id.tv_paysucced_hint);
		tv_paysucced_top = (TextView) findViewById(R.id.tv_paysucced_top);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		// processClick handles this id and the three registered below.
		btn_ok.setOnClickListener(this);

		findViewById(R.id.tv_invoice).setOnClickListener(this);
		findViewById(R.id.bt_paysucced_lookorder).setOnClickListener(this);
		findViewById(R.id.bt_paysucced_guang).setOnClickListener(this);
	}

	/**
	 * Switches the invoice panel between entry mode (title input, radios, hint and OK button) and
	 * summary mode (entered title and chosen type shown as text); backResults calls it with true
	 * after a successful submit.
	 */
	private void setInvoiceVisible(boolean setSucced) {
		if (setSucced) {
			tv_head_typetext.setText(et_incoice_input_head.getText().toString());
			// A checked company button gives the company label; any other state gives the personal
			// label.
			tv_invoice_typetext.setText(radbtn_invoice_company.isChecked() ? getString(R.string.paysucced_company) : getString(R.string.paysucced_personal));
			tv_head_typetext.setVisibility(View.VISIBLE);
			tv_invoice_typetext.setVisibility(View.VISIBLE);
			btn_ok.setVisibility(View.GONE);
			et_incoice_input_head.setVisibility(View.GONE);
			radioGroup_incoice.setVisibility(View.GONE);
			tv_input_bottom_hint.setVisibility(View.GONE);
		} else {
			tv_head_typetext.setVisibility(View.GONE);
			tv_invoice_typetext.setVisibility(View.GONE);
			btn_ok.setVisibility(View.VISIBLE);
			et_incoice_input_head.setVisibility(View.VISIBLE);
			tv_input_bottom_hint.setVisibility(View.VISIBLE);
			radioGroup_incoice.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		// Both stay hidden until the recommendation request returns at least one item.
		tv_goods_title.setVisibility(View.GONE);
		gv_paysucced_goods.setVisibility(View.GONE);
		gv_paysucced_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens goods details with inlet 6 and a GoodsInlet built from the item id and
				// style number.
				GuessLikeGoods item = (GuessLikeGoods) myGoodsGrivdAdapter.getItem(position);
				if (item != null) {

					startActivity(new Intent(PaySuccedActivity.this, GoodsDetailsActivity.class).putExtra("inlet", 6).putExtra("goodsInlet",
							new GoodsInlet.Builder().itemId(item.getItemId()).templateId(item.getStyleNumId()).build()));
				}
			}
		});
		Map<String, String> paramsMap = new HashMap<String, String>();
		myHttpRequest.getRequestData(Constant.URL_GOODS_GUESS_LIKE, paramsMap, GuessLikeLists.class, new HttpResCallBack() {

			@Override
			public <T> boolean backResults(T t) {
				// Hiding first means a non-list or empty response leaves the section hidden.
				tv_goods_title.setVisibility(View.GONE);
				gv_paysucced_goods.setVisibility(View.GONE);
				hideProgressBar(null);
				if (t instanceof GuessLikeLists) {
					GuessLikeLists res = (GuessLikeLists) t;
					if (res.getData() != null && res.getData().size() > 0) {
						tv_goods_title.setVisibility(View.VISIBLE);
						gv_paysucced_goods.setVisibility(View.VISIBLE);
						guessList.clear();
						guessList.addAll(res.getData());
						// The adapter is created once over guessList; later responses refill that
						// same list and only notify it.
						if (myGoodsGrivdAdapter == null) {
							myGoodsGrivdAdapter = new MyGoodsGrivdAdapter(PaySuccedActivity.this, guessList, R.layout.store_goods_items);
							gv_paysucced_goods.setAdapter(myGoodsGrivdAdapter);
						} else {
							myGoodsGrivdAdapter.notifyDataSetChanged();
						}
					} else {
						tv_goods_title.setVisibility(View.GONE);
						gv_paysucced_goods.setVisibility(View.GONE);
					}
				}

				return false;
			}
		});
		curPosition = new double[2];
		// Set when there is no saved address or its coordinates fail to parse; Double.valueOf
		// throws on a null or non-numeric string, which lands in the catch.
		boolean isLocation = false;
		try {
			DeliveryAddr addr = ViewFindUtils.getLoactionBeans(this);
			if (addr != null) {
				curPosition[0] = Double.valueOf(addr.getLng());
				curPosition[1] = Double.valueOf(addr.getLat());
			} else {
				isLocation = true;
			}
		} catch (Exception e) {
			isLocation = true;
		}
		if (isLocation) {
			// Falls back to a location fix whose callback overwrites curPosition.
			new LocationUtil(this, new LocationListener() {
				@Override
				public void onLocationChanged(AMapLocation location) {
					curPosition[0] = location.getLongitude();
					curPosition[1] = location.getLatitude();
				}
			}).startLocation(-1L);
		}
		// The response returns through onResponseSuccess or onResponseFailure and is matched by
		// the GET_INTEGRAL tag.
		MamaHaoApi.getInstance().add(getIntegralMessage(orderBatchNo));
	}
	/**
	 * Re-reads the saved address when a Temp_Address event arrives; a parse failure is swallowed
	 * and the previous coordinates stay.
	 */
	@Subscribe
	public  void onEventAddressMessage(UserMessageEvent messageEvent){
		if(messageEvent.getMessageType()==UserMessageEvent.MessageType.Temp_Address){
			try {
				DeliveryAddr addr = ViewFindUtils.getLoactionBeans(this);
				if (addr != null) {
					curPosition[0] = Double.valueOf(addr.getLng());
					curPosition[1] = Double.valueOf(addr.getLat());
				}
			} catch (Exception e) {
			}
		}
		
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels by the same tag that getIntegralMessage put on the points request.
		MamaHaoApi.getInstance().cacelAll(GET_INTEGRAL);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.bt_paysucced_lookorder:
			// Finishes every activity AppManager lists except MainActivity, then opens MyOrder
			// with item 2; the later finish() closes this screen in either case.
			for (Activity act : AppManager.getInstance().getAllActivity()) {
				if (!(act instanceof MainActivity)) {
					act.finish();
				}
			}
			startActivity(new Intent(context,MyOrder.class).putExtra("item", 2));
			finish();
			break;
		case R.id.bt_paysucced_guang:
			Intent intent = new Intent(this, MainActivity.class);
			// With CLEAR_TOP, activities above an existing MainActivity in the task are finished
			// and it is brought forward.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.tv_invoice:
			if (rela_invoice.getVisibility() == View.VISIBLE) {
				rela_invoice.setVisibility(View.GONE);
			} else {
				rela_invoice.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_ok:
			// A blank or whitespace-only title shows a toast and stops without a request;
			// otherwise the trimmed title is stored.
			if (TextUtils.isEmpty(et_incoice_input_head.getText().toString().trim())) {
				showToast(getString(R.string.plese_invoice_head));
				break;
			} else {
				invoice.head = et_incoice_input_head.getText().toString().trim();
			}
			showProgressBar(null);
			Map<String, String> map = new HashMap<String, String>();
			map.put("orderBatchNo", orderBatchNo);
			// Sends the type as "1" or "2"; the keys are the server field names exactly as
			// written.
			map.put("invoiceType", invoice.type + "");
			map.put("invoceTitle", invoice.head);
			// Passing this as the callback routes the result to backResults.
			myHttpRequest.getRequestData(Constant.ADD_ORDER_INVOICE, map, NetBean.class, this);
			break;
		}
	}

	@Override
	public <T> boolean backResults(T t) {
		hideProgressBar(null);
		if (t instanceof NetBean) {
			NetBean bean = (NetBean) t;
			if (bean.isVail()) {
				invoice.isEdit = false;
				showToast(getString(R.string.paysucced_setinvoice_succed));
				setInvoiceVisible(true);
				// Making the inputs and OK button unclickable, along with setInvoiceVisible hiding
				// them, stops a second submission for the same batch.
				radbtn_invoice_person.setClickable(false);
				radbtn_invoice_company.setClickable(false);
				btn_ok.setClickable(false);
				et_incoice_input_head.setClickable(false);
			}
		} else if (t instanceof String) {
			showToast(getString(R.string.paysucced_setinvoice_faile));
		}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one radio button also fires this for the button being unchecked, and that call
		// must not overwrite the type.
		if (!isChecked) {
			return;
		}
		switch (buttonView.getId()) {
		case R.id.radbtn_invoice_person:
			// Person maps to 2 and company to 1, matching the Invoice.type comment.
			invoice.type = 2;
			break;
		case R.id.radbtn_invoice_company:
			invoice.type = 1;
			break;
		}
	}

	/**
	 * Shared by request creation, response filtering and cancellation in onDestroy.
	 */
	public  static  final String GET_INTEGRAL ="PaySuccedActivity.getIntegral";
	private Request<String> getIntegralMessage(String orderBatchNo) {

		// The response is parsed into ExtraScore and delivered to this activity; memberId is read
		// from shared preferences.
		BeanRequest<ExtraScore, DefaultMamahaoServerError> req = new BeanRequest(context, Constant.GET_INTEGRAL, this, ExtraScore.class);
		req.setParam("memberId", SharedPreference.getString(context,"memberId"));
		req.setParam("orderBatchNo", orderBatchNo);
		ReqTag reqTag = new ReqTag.Builder().tag(GET_INTEGRAL).build(0);
		req.setTag(reqTag);
		return req;
	}
	@Override
	protected void onResponseSuccess(ReqTag tag, Object data) {
		super.onResponseSuccess(tag, data);
		// Responses with other tags are left to the superclass.
		if(tag.getTag().equals(GET_INTEGRAL)){
			ExtraScore extraScore= (ExtraScore) data;
			
			// Joins the non-zero counts with "、". For madou 5, mc 0, gb 3, madouSuffix is true, so
			// the result is "5妈豆、", the mc part and its separator are skipped, and "3GB积分" is
			// appended, giving "5妈豆、3GB积分". For 0, 2, 3 the result is "2MC积分、3GB积分".
			StringBuilder  stringBuilder=new StringBuilder();
			if(extraScore.madouCount!=0){
				stringBuilder.append(extraScore.madouCount+"妈豆");
			}
			if (extraScore.madouSuffix()){
				stringBuilder.append("、");
			}
			if(extraScore.mcCount!=0){
				stringBuilder.append(extraScore.mcCount+"MC积分");
			}

			if(extraScore.mcCount!=0&& extraScore.gbCount!=0){
				stringBuilder.append("、");
			}
			if(extraScore.gbCount!=0){
				stringBuilder.append(extraScore.gbCount+"GB积分");
			}

			tv_paysucced_hint.setText(stringBuilder.toString());
			// When all counts are zero the hint is hidden and the top text falls back to the plain
			// message; otherwise both are shown with the points-specific top text.
			if(extraScore.isVoid()) {
				tv_paysucced_hint.setVisibility(View.GONE);
				tv_paysucced_top.setText(getString(R.string.paysucced_hint));
			}else {
				tv_paysucced_top.setVisibility(View.VISIBLE);
				tv_paysucced_hint.setVisibility(View.VISIBLE);
				tv_paysucced_top.setText(getString(R.string.paysucced_hint_top));
			}
		}
	}

	@Override
	protected void onResponseFailure(ReqTag tag, MamaHaoServerError error, AbstractRequest.MamaHaoError clientError) {
		super.onResponseFailure(tag, error, clientError);
		// A failure is shown the same way as an all-zero result.
		if(tag.getTag().equals(GET_INTEGRAL)) {

			tv_paysucced_hint.setVisibility(View.GONE);
			tv_paysucced_top.setText(getString(R.string.paysucced_hint));
		}
	}

	/**
	 * 获取来到积分信息，现在用于告诉用户获得了多少积
	 */

	class  ExtraScore{
		public int madouCount;
		public int mcCount;
		public int gbCount;
		/**
		 * True only when all three counts are zero; this decides which top text is shown.
		 */
		public boolean isVoid(){
			return madouCount ==0 && gbCount ==0 && mcCount ==0;
		}

		/**
		 * 是否显示分隔符
		 * @return
		 */
		public boolean madouSuffix(){
			// A separator follows madou only if madou and at least one other count are non-zero,
			// so 4, 0, 0 gives false and no trailing "、".
			return madouCount!=0 && (gbCount !=0 || mcCount !=0);
		}

	}
	
	
	/**
	 * Mutable holder whose head and type are read when building the ADD_ORDER_INVOICE parameters.
	 */
	class Invoice {
		/**
		 * 发票抬头
		 */
		public String head;
		/**
		 * 发票类型 1 单位，2 个人
		 */
		public int type;
		/**
		 * 是否可编辑
		 */
		public boolean isEdit;

	}

	/**
	 * Binds each GuessLikeGoods into a store_goods_items cell showing image, name and price.
	 */
	private class MyGoodsGrivdAdapter extends CommonAdapter<GuessLikeGoods> {

		public MyGoodsGrivdAdapter(Context context, List<GuessLikeGoods> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(BaseViewHolder holder, final GuessLikeGoods itemData, int position, ViewGroup parent) {
			GuessLikeGoods guessGoods = ObjectIsEmpty.isEmpty(itemData, GuessLikeGoods.class);
			ImageView iv = holder.getView(R.id.shop_goods_img);
			ImageCacheUtils.showImage(guessGoods.getPic(), iv, ImageOptionsConfiger.imgOptionsMiddle);
			holder.setText(R.id.shop_goods_text, guessGoods.getItemName());
			// The price is shown as plain number text, and the original-price view is hidden in
			// every cell.
			holder.setText(R.id.shop_goods_price, guessGoods.getMinPrice() + "");
			holder.getView(R.id.shop_goods_original_price).setVisibility(View.GONE);
		}
	}

	/**
	 * Response of the invoice submission; it counts as success only when success_code is exactly
	 * 200.
	 */
	public class NetBean {
		public String msg;
		public int success_code;

		public boolean isVail() {
			return success_code == 200;
		}

		@Override
		public String toString() {
			return ObjectAnalyzer.toString(this);
		}
	}

}
