package zxing.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalnovik.gg.wulielves.HandAddDeviceActivity;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.BindDeviceBean;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;

import java.io.IOException;

import zxing.presenter.CapturePresenter;

/**
 * QR scanner for binding a device: each camera preview frame is searched for a QR code, and the
 * first one found is bound as the device's IMEI through CapturePresenter. A bound device opens its
 * add screen, as HandAddDeviceActivity does; the IMEI can also be typed there instead.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_HAND_ADD = 1;

    private CapturePresenter capturePresenter;
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * False from a code found until the bind is refused, so one code is sent once.
     */
    private boolean scanning = true;

    public static Intent getCaptureActivityIntent(Context context) {
        return new Intent(context, CaptureActivity.class);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50018:
                    BindDeviceBean bindDeviceBean = (BindDeviceBean) msg.obj;
                    String type = bindDeviceBean.getData().getDeviceType();
                    String deviceId = bindDeviceBean.getData().getDeviceId();
                    if ("DoorMagnetism".equals(type)) {
                        navigator.navigateToAddLockDoor(CaptureActivity.this, deviceId);
                    } else if ("SmokeAlarm".equals(type)) {
                        navigator.navigateToAddSmoke(CaptureActivity.this, deviceId);
                    } else if ("Infrared".equals(type)) {
                        navigator.navigateToInfraredSign(CaptureActivity.this, deviceId);
                    } else if ("MagneticSensor".equals(type)) {
                        navigator.navigateToAddLandMagnetic(CaptureActivity.this, deviceId);
                    } else if ("Gas".equals(type)) {
                        navigator.navigateToAddFulgas(CaptureActivity.this, deviceId);
                    } else if ("Tracker".equals(type)) {
                        navigator.navigateToAddTrack(CaptureActivity.this, deviceId);
                    }
                    ToastUtils.makeText(CaptureActivity.this, getString(R.string.app_bind_success));
                    finish();
                    break;
                case 50017:
                    ToastUtils.makeText(CaptureActivity.this, (String) msg.obj);
                    // Scanning resumes after a pause, so a refused code still in view is not
                    // sent again at once.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scanning = true;
                        }
                    }, 2000);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        capturePresenter = new CapturePresenter(this, getApplicationComponent(), handler);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
        findViewById(R.id.capture_iv_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.capture_tv_hand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CaptureActivity.this, HandAddDeviceActivity.class), REQUEST_HAND_ADD);
            }
        });
        // Once granted, the camera opens in onResume, which follows the permission dialog.
        if (!cameraAllowed()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    private boolean cameraAllowed() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!cameraAllowed()) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            // No camera, or it is in use: the IMEI can still be typed.
            ToastUtils.makeText(this, "无法打开相机");
        }
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // HandAddDeviceActivity answers 100002 once it has bound the device.
        if (requestCode == REQUEST_HAND_ADD && resultCode == 100002) {
            finish();
        }
    }

    private void startPreview() {
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /**
     * Looks for a QR code in one preview frame (NV21: its first width x height bytes are the
     * luminance) and binds the text it holds as the IMEI.
     */
    public void decodeFrame(byte[] data, int width, int height) {
        if (!scanning) {
            return;
        }
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
            scanning = false;
            capturePresenter.deviceBind(result.getText());
        } catch (ReaderException e) {
            // No readable QR code in this frame.
        } finally {
            reader.reset();
        }
    }
}
