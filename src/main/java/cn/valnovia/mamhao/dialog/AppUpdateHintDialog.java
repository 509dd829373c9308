/*
 * Shows an update prompt with an image sized to 57% of the screen's second dimension, the server's
 * alert text and a button that swaps this dialog for a download dialog. Only updateType 1 lets a
 * touch outside close it, and the same check becomes the boolean handed to the download dialog.
 * The release notes list is joined into one text before the button is wired, so the click listener
 * reuses that prepared text.
 */
package cn.valnovia.mamhao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.VersionManager;

/**
 * 提示版本更新
 */

public class AppUpdateHintDialog extends Dialog {

    private Context mContext;
    private ImageView iv_image;
    private TextView tv_hint;
    private DownLoadAppDialogV2 downLoadAppDialog;

    public AppUpdateHintDialog(Context context, Bitmap bitmap, final VersionManager.UpdateBean mUpdateBean) {
        super(context, R.style.MMH_Dialog);
        // Any updateType other than 1, including 0 or an unknown value, makes the dialog ignore
        // touches outside it.
        if (mUpdateBean.updateType == 1) {
            setCanceledOnTouchOutside(true);
        } else {
            setCanceledOnTouchOutside(false);
        }
        setContentView(R.layout.dialog_appupdate);
        mContext = context;
        initViews(bitmap, mUpdateBean);
    }

    private void initViews(Bitmap bitmap, final VersionManager.UpdateBean mUpdateBean) {

        iv_image = (ImageView) findViewById(R.id.iv_image);
        if (bitmap != null) {
            iv_image.setImageBitmap(bitmap);
        }
        // The second value from getScreenSize times 0.57, truncated by the cast below; for
        // example, 1920 gives 1094.4, so the image is 1094 pixels tall.
        float heigh = CommonUtils.getScreenSize(mContext)[1] * 0.57F;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) heigh);
        iv_image.setLayoutParams(params);

        tv_hint = (TextView) findViewById(R.id.tv_hint);
        // A null or empty alert keeps whatever text the layout already holds.
        if (!TextUtils.isEmpty(mUpdateBean.updateAlert)) {
            tv_hint.setText(mUpdateBean.updateAlert);
        }

        // Puts a newline between items but not after the last, so ["a", "b"] becomes "a\nb", while
        // a null or empty list leaves "".
        final StringBuilder sb = new StringBuilder();
        if (mUpdateBean.updateDes != null && mUpdateBean.updateDes.size() > 0) {
            for (int i = 0; i < mUpdateBean.updateDes.size(); i++) {
                sb.append(mUpdateBean.updateDes.get(i));
                if (i != mUpdateBean.updateDes.size() - 1) {
                    sb.append("\n");
                }
            }
        }
        findViewById(R.id.btn_god).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the download dialog replaces this one instead of stacking on
                // it.
                dismiss();
                downLoadAppDialog = new DownLoadAppDialogV2(mContext, R.style.transparentFrameWindowStyle, mUpdateBean.apkUrl, mUpdateBean.updateType == 1
                        , sb.toString(), DownLoadAppDialogV2.DownLoadAppJumpClass.DOWNLOADDIALOG);
                downLoadAppDialog.show();
            }
        });
    }

}
