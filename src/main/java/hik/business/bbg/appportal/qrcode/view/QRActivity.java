/*
 * Hosts the scan screen. onCreate wires the views, creates the CaptureManager around the finder
 * view and registers this activity as its ScanCallback. The camera follows the SurfaceHolder
 * callbacks: it is attached when the surface is created and stopped when the surface is destroyed.
 * A scanned text starting with "http" opens QRResultActivity; any other text is sent through
 * RemoteNotificationSender. The screen finishes in both cases. The flash control reaches the
 * camera through the finder view's CameraManager.
 */
package hik.business.bbg.appportal.qrcode.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hik.business.bbg.appportal.R;
import hik.business.bbg.appportal.notification.RemoteNotificationSender;
import hik.business.bbg.appportal.qrcode.decode.CaptureManager;
import hik.business.bbg.appportal.util.AppUtils;
import hik.business.bbg.hipublic.base.BaseActivity;

/***
 * 扫码主界面
 */
public class QRActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, CaptureManager.ScanCallback {

    private CaptureManager captureManager;
    private SurfaceView surfaceView;
    private FinderViewStyle2 finderView;
    private TextView flashText;
    private ImageButton backButton;
    private LinearLayout shareLayout;
    private boolean hasQrCode = false;
    private String qrCode;
    private ImageView shareIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbg_appportal_qr_code_activity);
        AppUtils.setStatusBarColor(this, R.color.bbg_appportal_action_qr_status_bar);
        initViews();
    }

    private void initViews() {
        // The cast requires the layout's viewfinder element to be a FinderViewStyle2.
        finderView = (FinderViewStyle2) findViewById(R.id.capture_viewfinder_view);
        surfaceView = (SurfaceView) findViewById(R.id.qr_surface_view);
        backButton = (ImageButton) findViewById(R.id.ib_qr_back);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        flashText = (TextView) findViewById(R.id.tv_share);
        shareIcon = (ImageView) findViewById(R.id.bt_share);
        backButton.setOnClickListener(this);
        // Registering this callback is what later starts the camera, through surfaceCreated.
        surfaceView.getHolder().addCallback(this);
        shareLayout.setOnClickListener(this);
        captureManager = new CaptureManager(finderView);
        captureManager.setScanCallback(this);
        Intent intent = getIntent();
        // The activity records whether the caller supplied a "qrCode" extra.
        if (intent.hasExtra("qrCode")) {
            hasQrCode = true;
            qrCode = intent.getStringExtra("qrCode");
        } else {
            hasQrCode = false;
        }
        Toast.makeText(this, getString(R.string.isms_portal_auto_scan), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onScanResult(String result, byte[] thumbnail) {
        // 成功返回
        Log.d("onScanResult", "notNullResult 扫码结果: " + result);
        // The prefix test also matches "https" links. The text is never null or empty here,
        // because CaptureManager delivers only non-empty results.
        if (result.startsWith("http")) {
            Intent intent = new Intent(QRActivity.this, QRResultActivity.class);
            intent.putExtra("KEY_QR_RESULT_STR", result);
            startActivity(intent);
            finish();
        } else {
            // 发送二维码扫描结果
            RemoteNotificationSender.sendScanQRCodeResult(result);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_qr_back) {
            // Result code 2 tells the caller the user backed out without scanning.
            setResult(2);
            finish();
        } else if (v.getId() == R.id.ll_share) {
            toggleFlash();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // This call creates the CameraManager that finderView.getCameraManager() returns. Flash
        // handling only works after it.
        captureManager.attachSurface(surfaceView);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // The label reflects the flash state when the surface changes. toggleFlash also
        // refreshes it.
        updateFlashText();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stopping here releases the camera whenever the surface goes away, for example when the
        // activity leaves the screen.
        captureManager.stop();
    }

    private void toggleFlash() {
        // Turning the flash off calls turnOffFlash directly. Turning it on restarts the preview
        // with startPreview(true).
        if (finderView.getCameraManager().isFlashOn()) {
            finderView.getCameraManager().turnOffFlash();
        } else {
            finderView.getCameraManager().stopPreview();
            finderView.getCameraManager().startPreview(true);
        }
        updateFlashText();
    }

    private void updateFlashText() {
        // The label names the action a tap will perform: it offers "off" while the flash is on,
        // and "on" otherwise.
        if (finderView.getCameraManager().isFlashOn()) {
            flashText.setText(getString(R.string.isms_portal_flash_off));
        } else {
            flashText.setText(getString(R.string.isms_portal_flash_on));
        }
    }
}
