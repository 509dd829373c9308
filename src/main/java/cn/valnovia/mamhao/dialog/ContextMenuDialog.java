/*
 * Builds, shows and returns a full-width dialog with save and cancel buttons. Save hands the
 * tapped view to OnSaveWebViewPic and leaves the dialog open; cancel or a touch outside dismisses
 * it.
 */
package cn.valnovia.mamhao.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.valnovia.mamhao.R;

/**
 * webview 图片长按的菜单
 */
public class ContextMenuDialog {

	/**
	 * The context must be an Activity, since it is cast both for the inflater and for the display
	 * height.
	 */
	public static Dialog showDialog(Context mContext, final OnSaveWebViewPic mOnSaveWebViewPic) {
		View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.contextmenu_dialog, null);
		final Dialog dialogs = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		dialogs.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialogs.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽度
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogs.onWindowAttributesChanged(wl);
		dialogs.setCanceledOnTouchOutside(true);
		// The buttons are looked up and wired after show(), within the same call, so they are
		// ready before any tap can be handled.
		dialogs.show();

		Button btn_save = (Button) view.findViewById(R.id.btn_save);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);

		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save does not dismiss; the callback must close the returned dialog if that is
				// wanted.
				if (mOnSaveWebViewPic != null) {
					mOnSaveWebViewPic.savePic(v);
				}
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogs.dismiss();
			}
		});

		return dialogs;
	}

	public interface OnSaveWebViewPic {
		public void savePic(View v);
	}
}
