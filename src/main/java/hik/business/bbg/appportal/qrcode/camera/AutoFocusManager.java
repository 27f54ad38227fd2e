/*
 * Keeps the camera refocusing in a loop. startAutoFocus triggers one autofocus. Each result goes
 * to the listener and, while focusPending is set, schedules another attempt 1.5 s later on the
 * handler. setCamera must come before startAutoFocus, or nothing starts. stopAutoFocus clears the
 * camera and cancels the queued retry, which ends the loop.
 */
package hik.business.bbg.appportal.qrcode.camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * 自动聚焦管理类
 */
public class AutoFocusManager implements Camera.AutoFocusCallback {

    private Camera camera;
    private AutoFocusListener listener;
    private boolean focusPending = false;
    private Handler handler = new Handler();
    /**
     * Checks for a camera because stopAutoFocus may have cleared it before the delayed run.
     */
    private Runnable retryFocusTask = new Runnable() {
        @Override
        public void run() {
            if (camera != null) {
                camera.autoFocus(AutoFocusManager.this);
            }
        }
    };

    public void startAutoFocus(final AutoFocusListener listener) {
        this.listener = listener;
        // focusPending stops a second call from starting a parallel focus loop.
        if (camera != null && !focusPending) {
            camera.autoFocus(AutoFocusManager.this);
            focusPending = true;
        }
    }

    public void stopAutoFocus() {
        focusPending = false;
        camera = null;
        handler.removeCallbacks(retryFocusTask);
    }

    public void setCamera(final Camera camera) {
        this.camera = camera;
    }

    @Override
    public void onAutoFocus(boolean success, final Camera camera) {
        if (listener != null) {
            listener.onFocusResult(success, camera);
        }
        if (focusPending) {
            handler.postDelayed(retryFocusTask, 1500L);
        }
    }
}
