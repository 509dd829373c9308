/*
 * A toast with a custom layout whose icon, success or error, is chosen once in the constructor.
 * Both setText overloads write into that layout's text view instead of the default toast text.
 */
package cn.valnovia.mamhao.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;

public class CustomToast extends Toast {

	private Context mContext;
	private LayoutInflater mInflater;
	private TextView text;
	
	/**
	 * isSucced picks the icon, and it cannot be changed afterwards.
	 */
	public CustomToast(Context context,boolean isSucced) {
		super(context);
		mContext=  context;
		mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(R.layout.toast_custom, null, false);
		 text = (TextView) view.findViewById(R.id.tv_toast);
		 ImageView iv_tag =  (ImageView) view.findViewById(R.id.iv_tag);
		 if (isSucced) {
			 iv_tag.setImageResource(R.drawable.mmh_icon_success_white);
		}else {
			 iv_tag.setImageResource(R.drawable.mmh_icon_error_white);
		}
		setView(view);
	}
	
	@Override
	public void setText(CharSequence s) {
		text.setText(s);
	}

	@Override
	public void setText(int resId) {
		// Resolves the resource through the stored context.
		text.setText(mContext.getString(resId));
	}
	
	
	
}
