/*
 * Shows a detail page for either a chat group or a single friend, chosen by the "isGroup" intent
 * extra, with a shared header of name and avatar. initData loads the avatar into one view and
 * loads it again into a copy view with a listener. When that load completes, the bitmap goes to
 * MyHandler, which blurs a copy with RenderScript and sets it as the header background. The group
 * page can join the group on a worker thread. The friend page can clear the chat history after
 * confirmation or open the report screen. onDestroy drops pending handler messages and detaches
 * the background drawable.
 */
package cn.valnovia.mamhao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.adapter.MessageAdapter;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.dialog.YesOrNoDialog;
import cn.valnovia.mamhao.domain.YesOrNoDialogEntity;
import cn.valnovia.mamhao.imageUtils.ImageCacheUtils;
import cn.valnovia.mamhao.imageUtils.MmHImageLoadingListener;
import cn.valnovia.mamhao.utils.Constant;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import java.lang.ref.WeakReference;

public class FriendDetail extends BaseActivity {
    private String id;
    private ImageView iv_head_bg;
    /**
     * Created lazily on the first completed image load; it stays null if no load completes, which
     * is why onDestroy checks for null.
     */
    private MyHandler mHandler;
    /**
     * Kept as a field so onDestroy can detach its callback from the view.
     */
    private Drawable mDrawableBg;


    @Override
    protected void initView() {
        // When the extra is absent, the default false selects the friend layout and its clear and
        // report buttons.
        boolean isGroup = getIntentExtra("isGroup", false);
        if (isGroup) {
            setContentView(R.layout.group_detail);

            initTitleBar(getString(R.string.group_desc), Constant.DEFAULT_LEFT_BACK, null);
            findTextView(R.id.tv_desc).setText(getIntentExtra("groupDesc"));

            findViewById(R.id.bt_ok).setOnClickListener(this);
        } else {
            setContentView(R.layout.friend_detail);

            initTitleBar(getString(R.string.friend_desc), Constant.DEFAULT_LEFT_BACK, null);

            findViewById(R.id.view_clear).setOnClickListener(this);
            findViewById(R.id.view_report).setOnClickListener(this);
        }

        // The name view is found in both layouts by the same id, so it is set only when a
        // non-empty name was passed.
        String name = getIntentExtra("name");
        if (!TextUtils.isEmpty(name)) {
            findTextView(R.id.tv_user_name).setText(getIntentExtra("name"));
        }
        iv_head_bg = (ImageView) findViewById(R.id.iv_head_bg);
    }

    @Override
    protected void initData() {
        // This id is used both as the group to join and as the conversation to clear, depending on
        // which layout is shown.
        id = getIntentExtra("id");
        final String imgUrl = getIntentExtra("icon");
        ImageCacheUtils.showImage(imgUrl, (ImageView) findViewById(R.id.iv_user_head));

        // The same URL is loaded a second time with a listener, so the blurred background is built
        // from the fully loaded bitmap.
        ImageCacheUtils.loadImage(imgUrl, (ImageView) findViewById(R.id.iv_head_bg_copy), new MmHImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only a bitmap for the URL this screen asked for is blurred; a callback for any
                // other URI is ignored.
                if (imgUrl.equals(imageUri)) {
                    if (mHandler == null) {
                        mHandler = new MyHandler(FriendDetail.this);
                    }
                    Message msg = new Message();
                    msg.obj = loadedImage;
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Gets the loaded bitmap from the listener through a message, with what == 1. It looks up the
     * activity through a WeakReference and drops the message when the reference has been cleared.
     */
    class MyHandler extends Handler {

        private WeakReference<Context> reference;

        @SuppressLint("HandlerLeak")
        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            FriendDetail activity = (FriendDetail) reference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        Bitmap bitmap = (Bitmap) msg.obj;
                        // blurBitmap recycles its input, so it gets an immutable ARGB_8888 copy
                        // and the loaded bitmap stays usable. ARGB_8888 also matches the U8_4
                        // element the blur script is created with.
                        mDrawableBg = new BitmapDrawable(blurBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, false)));
                        iv_head_bg.setImageDrawable(mDrawableBg);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returns a new bitmap of the same size holding the blurred pixels. The caller gives up the
     * input, because it is recycled before this method returns.
     */
    @SuppressLint("NewApi")
    public Bitmap blurBitmap(Bitmap bitmap) {
        // 用需要创建高斯模糊bitmap创建一个空的bitmap
        Bitmap outBitmap = Bitmap
                .createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // 初始化Renderscript，该类提供了RenderScript context，
        // 创建其他RS类之前必须先创建这个类，其控制RenderScript的初始化，资源管理及释放
        RenderScript rs = RenderScript.create(getApplicationContext());
        // 创建高斯模糊脚本
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        // 创建用于传入处理的数据的Allocation
        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
        // 创建用于输出的Allocation
        Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);
        // 设置渲染的模糊程度, 25f是最大模糊度
        blurScript.setRadius(25f);
        // 设置blurScript对象的输入内存
        blurScript.setInput(tmpIn);
        // 将输出数据保存到输出内存中
        blurScript.forEach(tmpOut);
        // 将输出Allocation中的数据复制到bitmap
        tmpOut.copyTo(outBitmap);

        // The input is recycled and the RenderScript context is destroyed here, so each call
        // creates and frees its own context.
        bitmap.recycle();
        rs.destroy();
        return outBitmap;
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            // The join calls run on a new thread and report back through runOnUiThread, because
            // toasts and finish must run on the main thread.
            case R.id.bt_ok:
                // 群聊功能
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // A missing isPublic extra counts as public, so the group is joined
                            // directly instead of sending a request to join.
                            if (getIntentExtra("isPublic", true)) {//公开的群聊
                                EMGroupManager.getInstance().joinGroup(id);
                            } else {//非公开的群聊需申请加入
                                EMGroupManager.getInstance().applyJoinToGroup(id, "请求加入");
                            }
                            // The screen closes with a fade only after the join or the request to
                            // join returned without an exception.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(getString(R.string.chat_join_ok));
                                    finish();
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }
                            });
                        } catch (final Exception e) {
                            // Any exception from either call shows the failure toast and leaves
                            // the screen open.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    showToast(getString(R.string.fail_join_group));
                                }
                            });
                        }
                    }
                }).start();
                break;
            case R.id.view_clear: // 清空聊天记录
                YesOrNoDialog dialog = new YesOrNoDialog(context, new YesOrNoDialogEntity(
                        getString(R.string.clear_all_records), getString(R.string.cancel), getString(R.string.delete)),
                        new YesOrNoDialog.OnYesOrNoDialogClickListener() {
                            @Override
                            public void onYesOrNoDialogClick(YesOrNoDialog.YesOrNoType yesOrNoType) {
                                switch (yesOrNoType) {
                                    // Only the BtnOk answer clears the stored conversation for
                                    // this id and empties the static topImgUrls list on
                                    // MessageAdapter; BtnCancel does nothing.
                                    case BtnOk:
                                        EMChatManager.getInstance().clearConversation(id);
                                        MessageAdapter.topImgUrls.clear();
                                        showToast(getString(R.string.clear_ok));
                                        break;
                                    case BtnCancel:
                                        break;
                                }
                            }
                        });
                dialog.show();
                break;
            case R.id.view_report: // 举报用户
                // The report screen gets the "memberId" extra from this activity's own intent,
                // which is a separate value from the chat id in id.
                startActivity(new Intent(this, ReportFriend.class)
                        .putExtra("memberId", getIntent().getStringExtra("memberId")));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so a blur result that arrives
        // after destruction is never handled.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mDrawableBg != null) {
            // Detaching the callback stops the drawable from keeping a reference to the destroyed
            // view.
            mDrawableBg.setCallback(null);
        }
    }
}
