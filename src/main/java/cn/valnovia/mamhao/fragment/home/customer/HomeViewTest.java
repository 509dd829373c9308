/*
 * Wraps one content view inside an inner container. Each setdata overload clears the container and
 * adds exactly one child: either the view that ViewFindUtils.getType builds for the bean, or a
 * view the caller supplies. The container therefore never holds more than one child after a call.
 */
package cn.valnovia.mamhao.fragment.home.customer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.fragment.home.domain.HomeNewBean;
import cn.valnovia.mamhao.fragment.home.utils.ViewFindUtils;

/**
 * 测试Viewgroup,通过传入不同的view来确定他的类型
 * 
 */
public class HomeViewTest extends LinearLayout{
	private LinearLayout ll;
	Context context;
	@SuppressLint("NewApi")
	public HomeViewTest(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}

	public HomeViewTest(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	public HomeViewTest(Context context) {
		super(context);
		this.context=context;
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mian_view, this, true);
		// The container is found by the id lv even though it is a LinearLayout.
		ll=(LinearLayout) findViewById(R.id.lv);
	}
	
	public void setdata(HomeNewBean beans,FragmentActivity fragments,SparseIntArray homeSizeLists ){
		// Clearing first keeps the container to a single child across repeated calls.
		ll.removeAllViews();
		ll.addView(ViewFindUtils.getType(beans,context,fragments,homeSizeLists));
	}
	
	public void setdata(HomeNewBean beans,ListView lv,SparseIntArray homeSizeLists){
		ll.removeAllViews();
		// The ListView argument is not used; getType gets null where the other overload passes the
		// activity.
		ll.addView(ViewFindUtils.getType(beans,context,null,homeSizeLists));
	}
	public void setdata(View view){
		ll.removeAllViews();
		ll.addView(view);
	}
}
