/*
 * Reads a code from the camera, from text the user types, or from a picked photo, then routes the
 * text. JSON containing "identify" goes to order confirmation, http(s) links on the two shop
 * domains open in a web view, and anything else is looked up as a goods barcode. onResume opens
 * the camera once the preview surface exists, either at once or later through surfaceCreated.
 * Opening the camera creates a CaptureActivityHandler, which reports results to handleDecode;
 * onPause quits that handler and closes the camera. A Timer ticks handler_view every millisecond,
 * and each tick grows or shrinks the framing rect one step to animate between scan mode and manual
 * input mode.
 */
package cn.valnovia.mamhao.mipca;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnovia.mamhao.R;
import cn.valnovia.mamhao.activity.CommonSimpleDialog;
import cn.valnovia.mamhao.activity.ConfirmOrder;
import cn.valnovia.mamhao.activity.GoodsDetailsActivity;
import cn.valnovia.mamhao.activity.PickNativePics;
import cn.valnovia.mamhao.activity.WebViewActivity;
import cn.valnovia.mamhao.base.BaseActivity;
import cn.valnovia.mamhao.domain.GoodsInlet;
import cn.valnovia.mamhao.domain.QRCodeInfo;
import cn.valnovia.mamhao.scanningcode.app.zxing.camera.CameraManager;
import cn.valnovia.mamhao.scanningcode.app.zxing.decoding.CaptureActivityHandler;
import cn.valnovia.mamhao.scanningcode.app.zxing.decoding.InactivityTimer;
import cn.valnovia.mamhao.scanningcode.app.zxing.view.ViewfinderView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Initial the camera
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    protected int actiontype = -1;

    /**
     * Non-null only between a successful initCamera and the next onPause. getHandler returns null
     * while the camera is closed.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed. onResume uses it to choose between
     * opening the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Reset to null on each full onResume and passed unchanged, along with characterSet, to a new
     * CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * True only when the ringer mode is normal, so silent and vibrate modes get no beep.
     */
    private boolean playBeep;
    private static final long VIBRATE_DURATION = 200L;
    private boolean vibrate;

    public final static int RESULT = 111;
    private Button btn_yes;
    private EditText et_input_qr_code;
    private TextView input_qr_code;
    private ImageButton bt_back;
    /**
     * False is scan mode, where the rect grows back to full height. True is manual input mode,
     * where the rect shrinks to nothing and the input layout then replaces the viewfinder.
     */
    private boolean isAnim = false;
    private ImageView iv_flash;
    private LinearLayout lil_layout;
    private View view;
    /**
     * Fixed part of the rect's height in pixels, taken from a dimension resource. The rect is
     * never shorter than this.
     */
    private float handlayout;
    private TextView sel_from_photos;
    protected static final int SCAN_SUCCED = 4;
    protected static final int SCAN_FALSE = 5;
    /**
     * Step per timer tick, set to one six-hundredth of the full variable height. A full open or
     * close therefore takes about 600 ticks.
     */
    private float count = 0;
    private float height = 0;
    private int width = 0;
    Point screenResolution;
    /**
     * leftOffset centres the rect horizontally, and topOffset is a third of the screen's lower
     * half. Example on a 1080x1920 screen: width 777, leftOffset 151, height 864, topOffset 320.
     */
    int leftOffset = 0;
    int topOffset = 0;
    /**
     * Current variable height of the rect above handlayout. It runs between about 0 (closed) and
     * height - handlayout (fully open).
     */
    private float height_real = 0f;

    Timer timer;
    TimerTask timerTask;
    /**
     * Runs on the main thread for each timer tick, so views are changed only there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler_view = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // In input mode the rect shrinks one step per tick and is redrawn. When it reaches
            // zero, only the first tick that finds lil_layout GONE swaps in the input layout and
            // starts the fade-out chain; later ticks do nothing.
            if (isAnim) {
                if (height_real > 0) {
                    height_real = height_real - count;
                    viewfinderView.setIsOnDraw(true, getFramingRect());
                } else {
                    if (lil_layout.getVisibility() == View.GONE) {
                        lil_layout.setVisibility(View.VISIBLE);
                        viewfinderView.setVisibility(View.GONE);
                        endAnim(iv_flash);
                    }
                }
            } else {
                // In scan mode the rect grows one step per tick until it reaches full height.
                if (height_real < height - handlayout) {
                    height_real = height_real + count;
                    viewfinderView.setIsOnDraw(true, getFramingRect());
                }
            }
        }
    };

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // CameraManager must be initialised before any openDriver call from onResume or
        // surfaceCreated.
        CameraManager.init(getApplication());
        // initLong must run before initViews, because the spacer view is sized from width and
        // topOffset.
        initLong();
        initViews();
        // The task runs on the Timer's own thread, so it only posts a message to handler_view
        // instead of touching views.
        timerTask = new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                handler_view.sendMessage(msg);
            }
        };
        timer = new Timer();
        // No initial delay and a 1 ms period. The ticks continue until onDestroy cancels the
        // timer.
        timer.schedule(timerTask, 0, 1);

    }

    /**
     * True while the flash is off; the next tap on iv_flash turns it on.
     */
    private boolean isClick = true;

    private void initViews() {
        iv_flash = (ImageView) findViewById(R.id.iv_flash);
        iv_flash.setOnClickListener(this);
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(this);
        et_input_qr_code = (EditText) findViewById(R.id.et_input_qr_code);
        // The confirm button turns red while the field holds any text and white when it is empty.
        et_input_qr_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    btn_yes.setBackgroundResource(R.drawable.bt_scan_red);
                } else {
                    btn_yes.setBackgroundResource(R.drawable.bt_scan_white);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        lil_layout = (LinearLayout) findViewById(R.id.lil_layout);
        view = findViewById(R.id.view);
        // The spacer is as wide as the framing rect and 10 px shorter than its top offset.
        LinearLayout.LayoutParams params_view = new LinearLayout.LayoutParams(width, (topOffset - 10));
        view.setLayoutParams(params_view);
        input_qr_code = (TextView) findViewById(R.id.input_qr_code);
        sel_from_photos = (TextView) findViewById(R.id.sel_from_photos);
        btn_yes = (Button) findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(this);
        // Starts false so the first onResume registers a surface callback instead of opening the
        // camera straight away.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        input_qr_code.setOnClickListener(this);
        sel_from_photos.setOnClickListener(this);
        sel_from_photos.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void initLong() {
        // Uses the deprecated Display width and height calls, which is why deprecation warnings
        // are suppressed.
        WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        screenResolution = new Point(display.getWidth(), display.getHeight());

        height = (int) ((screenResolution.y * 4.5) / 10);
        width = (int) ((screenResolution.x * 7.2) / 10);
        handlayout = (int) getResources().getDimension(R.dimen.scan_handheight_one);
        leftOffset = (screenResolution.x - width) / 2;
        topOffset = (screenResolution.y - (screenResolution.y * 5) / 10) / 3;
        // The rect starts fully open. Example: with height 864 and handlayout 100, height_real is
        // 764 and count is about 1.27 px per tick.
        height_real = height - handlayout;
        count = (float) (height_real / 600);

    }

    /**
     * 取到动态坐标
     *
     * @return
     */
    public Rect getFramingRect() {
        // The bottom edge is topOffset + handlayout + height_real. With the example numbers it
        // runs from 1184 when fully open to 420 when closed.
        Rect framingRect = new Rect(leftOffset, topOffset, leftOffset + width, (int) (height_real + handlayout + topOffset));
        return framingRect;
    }

    protected void onResume() {
        super.onResume();
        // Cleared when the camera dialog returns data, so only the resume right after it skips
        // camera and sound setup.
        if (resumeOperate) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            // The surface survives some pauses, so the camera can open now. Otherwise
            // surfaceCreated opens it once the surface is ready.
            if (hasSurface) {
                initCamera(surfaceHolder);
            } else {
                surfaceHolder.addCallback(this);
                // Push-buffer surfaces are needed for camera preview on older Android versions;
                // newer versions ignore the setting.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            decodeFormats = null;
            characterSet = null;

            playBeep = true;
            AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                playBeep = false;
            }
            vibrate = true;
        }
        // Reset on every resume, so a single result from the camera dialog skips only one setup.
        resumeOperate = true;

    }

    /**
     * 淡入淡出效果
     *
     * @param target
     */
    private void startAnim(final View target) {
        // A 100 ms fade-in. When the target is btn_yes, the end of the fade chains a fade-in of
        // the input field, so the field appears after the button.
        Animation alphaAnimation = AnimationUtils.loadAnimation(MipcaActivityCapture.this, R.anim.fade_in);
        alphaAnimation.setDuration(100);
        target.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                if (target.getId() == R.id.btn_yes) {
                    et_input_qr_code.setVisibility(View.VISIBLE);
                    startAnim(et_input_qr_code);
                }

            }
        });

    }

    private void endAnim(final View target) {
        // A 100 ms fade-out of the flash icon. At the end it hides the icon, shows the confirm
        // button, relabels the toggle and fades the button in. That continues the chain
        // handler_view starts: flash out, button in, field in.
        Animation alphaAnimation = AnimationUtils.loadAnimation(MipcaActivityCapture.this, R.anim.fade_out);
        alphaAnimation.setDuration(100);
        target.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                iv_flash.setVisibility(View.GONE);
                btn_yes.setVisibility(View.VISIBLE);
                input_qr_code.setText(getString(R.string.change_to_scan));
                startAnim(btn_yes);
            }
        });
    }

    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Stops decoding and drops the handler, so the next successful initCamera builds a
            // fresh one.
            handler.quitSynchronously();
            handler = null;
        }

        // Releases the camera on every pause, even when initCamera failed to open it.
        CameraManager.get().closeDriver();
    }

    protected void onDestroy() {
        inactivityTimer.shutdown();
        // Cancels the timer so no ticks reach handler_view after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        super.onDestroy();
    }

    /**
     * 扫码处理结果
     * @param result
     * @param barcode
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Called with a decoded camera result. Camera text is routed as is, without the recode
        // step used for picked photos.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        // Empty decoded text shows a scan-failure toast instead of routing.
        if (TextUtils.isEmpty(resultString)) {
            Toast.makeText(MipcaActivityCapture.this, getString(R.string.scan_failed), Toast.LENGTH_SHORT).show();
        } else {
            goToOrder(resultString);
        }
    }


    private void initCamera(SurfaceHolder surfaceHolder) {
        // An IOException or RuntimeException from openDriver opens a confirm dialog with request
        // code 200 and returns before a handler exists, so nothing is decoded.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            startActivityForResult(new Intent(MipcaActivityCapture.this, CommonSimpleDialog.class).putExtra("values", new String[]{getString(R.string.camera_limit_tip), getString(R.string.ok), getString(R.string.cancel)}), 200);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        } catch (RuntimeException e) {
            startActivityForResult(new Intent(MipcaActivityCapture.this, CommonSimpleDialog.class).putExtra("values", new String[]{getString(R.string.camera_limit_tip), getString(R.string.ok), getString(R.string.cancel)}), 200);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }
        // Guards against a second handler if the camera is opened again while one still exists.
        if (handler == null) {
            handler = new CaptureActivityHandler(MipcaActivityCapture.this, decodeFormats, characterSet);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Ignores repeated creation callbacks so the camera is not opened twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.btn_yes:
                // Trimmed input is routed the same way as scanned text. Blank or whitespace-only
                // input shows a prompt instead.
                String yes = et_input_qr_code.getText().toString().trim();
                if (TextUtils.isEmpty(yes)) {
                    Toast.makeText(this, getString(R.string.please_input_qr_code), Toast.LENGTH_SHORT).show();
                } else {
                    goToOrder(yes);
                }
                break;
            case R.id.input_qr_code:
                // The first tap only sets isAnim; handler_view then shrinks the rect and finishes
                // the switch at zero height. A tap in input mode restores the scan views at once
                // and clears isAnim so the rect grows back.
                if (!isAnim) {
                    isAnim = true;
                } else {
                    lil_layout.setVisibility(View.GONE);
                    viewfinderView.setVisibility(View.VISIBLE);
                    iv_flash.setVisibility(View.VISIBLE);
                    et_input_qr_code.setVisibility(View.GONE);
                    startAnim(iv_flash);
                    input_qr_code.setText(getString(R.string.input_qr_code));
                    btn_yes.setVisibility(View.GONE);
                    isAnim = false;
                }
                break;
            case R.id.iv_flash:
                try {
                    // Toggles the torch through CameraManager and swaps the icon to match the new
                    // state.
                    if (isClick) {
                        isClick = false;
                        iv_flash.setImageResource(R.drawable.ic_flash_on_scan);
                        CameraManager.get().openF();
                    } else {
                        isClick = true;
                        iv_flash.setImageResource(R.drawable.ic_flash_off_scan);
                        CameraManager.get().stopF();
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.sel_from_photos:
                // The picker is flagged for QR use and answers with request code 100, carrying an
                // image path in the "qr_code" extra.
                Intent choice_intent = new Intent(MipcaActivityCapture.this, PickNativePics.class);
                choice_intent.putExtra("isQRCode", true);
                startActivityForResult(choice_intent, 100);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            default:
                break;
        }
    }

    private boolean resumeOperate = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving without an Intent are ignored, including a dialog result with no data,
        // which leaves resumeOperate set.
        if (data != null) {
            if (requestCode == 100) {
                // A null Result or empty text shows the image-scan failure toast. Otherwise the
                // text is re-decoded and routed.
                Result r = ScanningImage.getInstance().scanImage(data.getStringExtra("qr_code"));
                if (r == null) {
                    Toast.makeText(MipcaActivityCapture.this, getString(R.string.scan_img_failed), Toast.LENGTH_SHORT).show();
                } else {
                    String resultString = r.getText();
                    if (TextUtils.isEmpty(resultString)) {
                        Toast.makeText(MipcaActivityCapture.this, getString(R.string.scan_img_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        goToOrder(recode(resultString));
                    }
                }
            } else if (requestCode == 200) {
                // Skips the camera setup in the onResume that follows the dialog, so a failed open
                // does not show the dialog again. A true "res" extra opens the system settings
                // screen.
                resumeOperate = false;
                if (data.getBooleanExtra("res", false)) {
                    startActivity(new Intent("android.settings.SETTINGS"));
                }
            }
        }
    }

    /**
     * 根据结果类型跳转到相应页面
     * @param qr_code 二维码数据
     */
    private void goToOrder(String qr_code) {
        // Null or empty text is ignored, including the empty string recode returns on an
        // exception.
        if(!TextUtils.isEmpty(qr_code)) {
            // Text containing "identify" is parsed as QRCodeInfo JSON. Type 3 sends code and
            // moType; other types send the terminal number. Malformed JSON shows a scan failure.
            if(qr_code.contains("identify")) {
                Gson gson = new Gson();
                QRCodeInfo qrCodeInfo;
                try {
                    qrCodeInfo = gson.fromJson(qr_code, QRCodeInfo.class);
                } catch (JsonParseException e) {
                    qrCodeInfo = null;
                }
                // A null data object is treated like malformed JSON, so no field reads happen on
                // it.
                if (qrCodeInfo == null || qrCodeInfo.getData() == null) {
                    Toast.makeText(MipcaActivityCapture.this, getString(R.string.scan_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), ConfirmOrder.class);
                intent.putExtra("type", qrCodeInfo.getType());
                intent.putExtra("identify", qrCodeInfo.getIdentify());
                if(qrCodeInfo.getType() == 3) {
                    intent.putExtra("code", qrCodeInfo.getData().getCode());
                    intent.putExtra("moType", qrCodeInfo.getData().getMoType());
                } else {
                    intent.putExtra("tmlNumId", qrCodeInfo.getData().getTmlNo());
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }else if(isSiteUrl(qr_code)){
                startActivity(new Intent(this, WebViewActivity.class).putExtra("title", "").putExtra("URI", qr_code));

            }else {
                // Any other text is sent to the goods page as a barcode, with inlet value 7.
                Intent intent = new Intent(this, GoodsDetailsActivity.class);
                intent.putExtra("inlet", 7);
                intent.putExtra("goodsInlet",new GoodsInlet.Builder().barCode(qr_code).build());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        }
    }

    private boolean isSiteUrl(String url) {
        // Accepts only http or https URIs whose host is one of the two shop domains or a subdomain
        // of one. Scheme and host are matched case-insensitively. A string with no scheme or host,
        // a malformed URI, or a host that only ends in the domain text without a dot before it
        // gives false.
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (scheme == null || host == null
                    || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                return false;
            }
            // Lowercases with Locale.US so the result does not depend on the device locale's case
            // rules.
            host = host.toLowerCase(Locale.US);
            return host.equals("babyshop.example") || host.endsWith(".babyshop.example")
                    || host.equals("babymall.example") || host.endsWith(".babymall.example");
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * If the text fits in ISO-8859-1, its bytes are re-read as GB2312; otherwise it is returned
     * unchanged. Plain ASCII such as "12345" comes back the same. Any exception makes the method
     * return the empty string.
     */
    private String recode(String str) {
        String formart = "";
        try {
            boolean ISO = Charset.forName("ISO-8859-1").newEncoder().canEncode(str);
            if (ISO) {
                formart = new String(str.getBytes("ISO-8859-1"), "GB2312");
            } else {
                formart = str;
            }
        } catch (Exception e) {
        }
        return formart;
    }
}
