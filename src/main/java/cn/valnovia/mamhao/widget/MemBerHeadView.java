/*
 * Member header that combines an avatar, a status icon, a name and a formatted time, inflated from
 * include_member_info. Text colors start as 0xff333333, may be overridden by the
 * memberNameTxtColor and memberTimeTxtColor XML attributes, and are applied once the child views
 * are found. The setters change the colors later. The image views are exposed through getters so
 * callers load the avatar and status images themselves.
 */
package cn.valnovia.mamhao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valnovia.mamhao.R;

public class MemBerHeadView extends FrameLayout {

    private TextView tv_Name, tv_Time;
    private CircleImageView iv_head;
    private ImageView iv_status;
    private int txtNameColor = 0xff333333;
    private int txtTimeColor = 0xff333333;

    public MemBerHeadView(Context context) {
        this(context, null);
    }

    public MemBerHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemBerHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = View.inflate(context, R.layout.include_member_info, null);

        if (attrs != null) {
            // Attributes are read before initTxt, so the XML colors are already set when the text
            // views are colored. recycle then releases the TypedArray.
            final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MemberHeadView,
                    defStyle, 0);
            txtNameColor = ta.getColor(R.styleable.MemberHeadView_memberNameTxtColor, txtNameColor);
            txtTimeColor = ta.getColor(R.styleable.MemberHeadView_memberTimeTxtColor, txtTimeColor);
            ta.recycle();
        }
        addView(view);
        initTxt(view);
    }

    private void initTxt(View view) {
        tv_Name = (TextView) view.findViewById(R.id.tv_name);
        tv_Time = (TextView) view.findViewById(R.id.tv_time);

        tv_Name.setTextColor(txtNameColor);
        tv_Time.setTextColor(txtTimeColor);

        iv_head = (CircleImageView) view.findViewById(R.id.my_head_imageview);
        iv_status = (ImageView) view.findViewById(R.id.iv_status);
    }

    public void setNameColor(int color) {
        txtNameColor = color;
        tv_Name.setTextColor(txtNameColor);
    }

    public void setName(String name) {
        // Null or empty names are ignored, leaving the previous text in place.
        if (!TextUtils.isEmpty(name)) {
            tv_Name.setText(name);
        }
    }

    public void setTimeColor(int color) {
        txtTimeColor = color;
        tv_Time.setTextColor(txtTimeColor);
    }

    public void setTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            // The time is inserted into the mh_member_time string resource with String.format.
            // Empty values are skipped, as for names.
            tv_Time.setText(String.format(getContext().getString(R.string.mh_member_time), time));
        }
    }

    public CircleImageView getHeadImageView() {
        return iv_head;
    }

    public ImageView getMemberStatus() {
        return iv_status;
    }
}
