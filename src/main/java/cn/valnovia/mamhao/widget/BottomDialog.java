/*
 * Builds a full-width dialog that slides in at the bottom of the screen, with a title, two option
 * labels and a cancel label. Builder collects the texts and create() inflates the bottom_dialog
 * layout and fills each label, using a fixed default for any text left null. The dialog's own
 * constructor sets the window animation, position, size and outside-touch cancelling. Its context
 * must be an Activity, because it is cast to one to read the display height.
 */
package cn.valnovia.mamhao.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.valnovia.mamhao.R;

/**
 * Constructors are private, so instances come only from Builder.create().
 */
public class BottomDialog extends Dialog {

  private BottomDialog(Context context, int theme) {
    super(context, theme);
    initAnim(context);

  }

  private BottomDialog(Context context) {
    this(context, 0);
    initAnim(context);
  }

  /**
   * Runs from the constructor, before any content is set, so the window attributes apply before
   * the dialog is first shown.
   */
  private void initAnim(Context context) {
    // 获得Window窗口对象
    Window window = getWindow();

    // 设置Dialog的进入和退出动画
	window.setWindowAnimations(R.style.main_menu_animstyle);
	//获得窗口的布局参数
    WindowManager.LayoutParams wl=window.getAttributes();
    wl.x=0;
    // Setting y to the full display height places the window at the bottom of the screen.
    wl.y=((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
    //设置显示宽高
    wl.width= WindowManager.LayoutParams.MATCH_PARENT;
    wl.height= WindowManager.LayoutParams.WRAP_CONTENT;
    // Pushes the edited attributes back onto the window; changing wl alone would not take effect.
    onWindowAttributesChanged(wl);
    //设置点击外侧可取消显示
    setCanceledOnTouchOutside(true);
    
  }

  /**
   * Each setter stores one value and returns the builder so calls can be chained; nothing is read
   * until create().
   */
  public static class Builder {
    private static final String DEFAULT_OPTION1 = "宝妈";
    private static final String DEFAULT_OPTION2 = "辣妈";
    private static final String DEFAULT_CANCEL = "取消";
    private static final String DEFAULT_TITLE = "身份选择";
    private Context mContext;
    private String title;
    private String option1;
    private String option2;
    private String cancelText;
    private View contentView;
    private LayoutInflater mLayoutInflater;

    public Builder(Context context) {
      this(context, 0);
    }

    /**
     * Only the context is kept; it supplies both the inflater and the context of the created
     * dialog.
     */
    public Builder(Context context, int theme) {
      this.mContext = context;
      mLayoutInflater = LayoutInflater.from(context);
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setOption1(String option1) {
      this.option1 = option1;
      return this;
    }

    public Builder setOption2(String option2) {
      this.option2 = option2;
      return this;
    }

    public Builder setCancel(String cancel) {
      this.cancelText = cancel;
      return this;
    }

    public Builder setContentView(View contentView) {
      this.contentView = contentView;
      return this;
    }

    @SuppressLint("NewApi")
    public Dialog create() {

      // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
      View dialogView = mLayoutInflater.inflate(R.layout.bottom_dialog, null);

      // 实例化自定义的Dialog
      Dialog dialog = new BottomDialog(mContext, R.style.MyAlertDialog);

      TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
      // A null title falls back to the default; otherwise the title given through setTitle is
      // shown.
      if (title == null) {
        tvTitle.setText(DEFAULT_TITLE);
      } else {
        tvTitle.setText(title);
      }
      TextView tvOption1 = (TextView) dialogView.findViewById(R.id.tv_option1);
      TextView tvOption2 = (TextView) dialogView.findViewById(R.id.tv_option2);
      TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
      // Same fallback as the title: a null option1, option2 or cancel text shows its default
      // label.
      if (option1 == null) {
        tvOption1.setText(DEFAULT_OPTION1);
      } else {
        tvOption1.setText(option1);
      }

      if (option2 == null) {
        tvOption2.setText(DEFAULT_OPTION2);
      } else {
        tvOption2.setText(option2);
      }

      if (cancelText == null) {
        tvCancel.setText(DEFAULT_CANCEL);
      } else {
        tvCancel.setText(cancelText);
      }
      tvCancel.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
      });

      // The returned dialog shows dialogView as its content.
      dialog.setContentView(dialogView);
      // The dialog is returned unshown; the caller calls show().
      return dialog;
    }
  }

}
