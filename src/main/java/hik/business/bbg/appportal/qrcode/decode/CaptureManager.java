/*
 * Runs a scan loop over camera preview frames. attachSurface creates the CameraManager, shares it
 * with the finder view and starts the camera with one frame request. Each delivered frame is
 * decoded off the UI thread by a DecodeTask. A failed decode requests another frame while
 * previewing is true. A decoded non-empty text goes to the ScanCallback and no further frame is
 * requested. stop clears previewing and closes the camera, and it relies on attachSurface having
 * created cameraManager first.
 */
package hik.business.bbg.appportal.qrcode.decode;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import hik.business.bbg.appportal.qrcode.camera.AutoFocusListener;
import hik.business.bbg.appportal.qrcode.camera.CameraManager;
import hik.business.bbg.appportal.qrcode.decode.FrameDecoder.DecodeResult;
import hik.business.bbg.appportal.qrcode.view.FinderView;

/**
 * 帧数据获取及解析管理
 */

public class CaptureManager {
    private static final String logTag = "c";
    private CameraManager cameraManager;
    private boolean previewing;
    private ScanCallback scanCallback;
    private FrameDecoder decoder;
    private SurfaceView surfaceView;
    private FinderView finderView;

    /**
     * Autofocus is requested once at startup, and its outcome is ignored.
     */
    private AutoFocusListener autoFocusListener = new AutoFocusListener() {

        @Override
        public void onFocusResult(boolean success, Camera camera) {
        }
    };

    public CaptureManager(FinderView finderView) {
        this.finderView = finderView;
    }

    public void setScanCallback(ScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    /**
     * Every delivered frame starts its own DecodeTask. Frames keep flowing only because
     * deliverResult asks for the next one after a miss.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            new DecodeTask().execute(bytes);
        }
    };

    /**
     * 帧数据获取
     */
    private void startPreview(SurfaceHolder holder) {
        // An already open camera means the preview is running, so a second call does nothing
        // instead of reopening the driver.
        if (cameraManager.isOpen()) {
            return;
        }

        try {
            // The flag is raised before opening so the first decode may re-arm the frame request.
            // Any exception lowers it again, so failed decodes stop asking the camera for frames.
            previewing = true;
            cameraManager.openDriver(holder);
            cameraManager.requestPreviewFrame(previewCallback);
            cameraManager.startPreview(false);
            cameraManager.requestAutoFocus(autoFocusListener);
        } catch (Exception e) {
            e.printStackTrace();
            previewing = false;
        }
    }

    /**
     * 处理帧数据
     */
    private class DecodeTask extends AsyncTask<byte[], Integer, DecodeResult> {
        @Override
        protected DecodeResult doInBackground(byte[]... params) {
            return decodeFrame(params);
        }

        @Override
        protected void onPostExecute(DecodeResult result) {
            deliverResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The decoder is built on the UI thread before doInBackground first uses it. It needs
            // cameraManager already set by attachSurface, and it passes finderView as the
            // result-point callback.
            if (decoder == null) {
                decoder = new FrameDecoder(cameraManager, finderView);
            }
        }

        protected void deliverResult(DecodeResult result) {
            super.onPostExecute(result);
            // A null result means no luminance source could be built. A null inner result means no
            // barcode was found. Both cases fall through to requesting another frame.
            if (result != null && result.getResult() != null) {
                String res = result.getResult().getText();
                if (!TextUtils.isEmpty(res)) {

                    // onPostExecute runs on the UI thread, so the callback can touch views
                    // directly.
                    if (scanCallback != null) {
                        scanCallback.onScanResult(res, result.getThumbnail());
                    }
                }
            } else {
                // Checking previewing keeps a decode that finishes after stop from re-arming the
                // camera.
                if (previewing) {
                    cameraManager.requestPreviewFrame(previewCallback);
                }
            }
        }

        protected DecodeResult decodeFrame(byte[]... datas) {
            // Only the first array element is decoded, which is the single frame passed by
            // onPreviewFrame.
            DecodeResult result = decoder.decode(datas[0]);
            return result;
        }
    }

    public void attachSurface(SurfaceView sfView) {
        surfaceView = sfView;
        // The application context is passed so the camera manager does not hold on to the
        // activity.
        cameraManager = new CameraManager(sfView.getContext()
                .getApplicationContext());

        // The finder view draws from this same manager, so it must be set before the first onDraw
        // can show anything.
        finderView.setCameraManager(cameraManager);

        startPreview(surfaceView.getHolder());
    }

    public void stop() {
        // The flag is cleared before closing so in-flight decode tasks see it and request no more
        // frames.
        previewing = false;
        cameraManager.stopPreview();
        cameraManager.closeDriver();
    }

    /**
     * The callback receives the decoded text and a JPEG thumbnail of the decoded region.
     */
    public interface ScanCallback {
        void onScanResult(String result, byte[] thumbnail);
    }

}
