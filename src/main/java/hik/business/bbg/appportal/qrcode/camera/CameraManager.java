package hik.business.bbg.appportal.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 相机管理类: opens the back camera on a surface, runs the preview, hands out single preview
 * frames and keeps the scan frame shown by the finder view.
 * <p>
 * The screen is taken as portrait: the preview is shown turned like the device, and FrameDecoder
 * turns each frame by 90 degrees before decoding.
 */
public class CameraManager {
    private static final String TAG = "CameraManager";

    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 1200;

    private final CameraConfigurationManager configManager;
    private final AutoFocusManager autoFocusManager;
    private final Context context;

    private Camera camera;
    private int cameraId = -1;
    private boolean initialized;
    private boolean previewing;
    private Rect framingRect;

    /**
     * The caller's one-shot callback, kept until a frame is delivered, so that a preview restart
     * (the flash toggle) does not drop a pending request.
     */
    private Camera.PreviewCallback pendingFrameCallback;
    private AutoFocusListener autoFocusListener;

    private final Camera.PreviewCallback oneShotCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera theCamera) {
            deliverFrame(data, theCamera);
        }
    };

    /**
     * Must be created on a thread with a Looper (the UI thread): auto focus retries post to it.
     */
    public CameraManager(Context context) {
        this.context = context;
        this.configManager = new CameraConfigurationManager(context);
        this.autoFocusManager = new AutoFocusManager();
    }

    public CameraConfigurationManager getConfigManager() {
        return configManager;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the back camera (or the first one) and shows its preview on the holder's surface.
     *
     * @throws IOException when no camera can be opened or the surface cannot be used
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = openCamera();
            camera = theCamera;
        }
        try {
            theCamera.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            closeDriver();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        if (!initialized) {
            initialized = true;
            configManager.initFromCameraParameters(theCamera);
        }
        configManager.setDesiredCameraParameters(theCamera);
        try {
            theCamera.setDisplayOrientation(getDisplayOrientation());
        } catch (RuntimeException e) {
            Log.w(TAG, "display orientation not set", e);
        }
    }

    private Camera openCamera() throws IOException {
        Camera theCamera;
        try {
            int count = Camera.getNumberOfCameras();
            cameraId = 0;
            for (int i = 0; i < count; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            theCamera = count > 0 ? Camera.open(cameraId) : Camera.open();
        } catch (RuntimeException e) {
            // Thrown when the camera is in use or the permission is missing.
            throw new IOException("camera could not be opened", e);
        }
        if (theCamera == null) {
            throw new IOException("no camera on this device");
        }
        return theCamera;
    }

    /**
     * Degrees to turn the preview so that it stands like the screen.
     */
    private int getDisplayOrientation() {
        int degrees = 0;
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager == null ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        if (display != null) {
            switch (display.getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId < 0 ? 0 : cameraId, info);
        } catch (RuntimeException e) {
            // Unknown sensor: the usual back camera, mounted at 90 degrees.
            return (90 - degrees + 360) % 360;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Stops the preview and releases the camera. Safe to call when it is not open.
     */
    public synchronized void closeDriver() {
        autoFocusManager.stopAutoFocus();
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
            }
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        previewing = false;
        pendingFrameCallback = null;
        autoFocusListener = null;
    }

    /**
     * Starts the preview with the flash (torch) on or off. A pending frame request and a running
     * auto focus are taken up again after a restart.
     */
    public synchronized void startPreview(boolean flashOn) {
        Camera theCamera = camera;
        if (theCamera == null) {
            return;
        }
        configManager.setTorch(theCamera, flashOn);
        if (!previewing) {
            theCamera.startPreview();
            previewing = true;
        }
        if (pendingFrameCallback != null) {
            theCamera.setOneShotPreviewCallback(oneShotCallback);
        }
        if (autoFocusListener != null) {
            startAutoFocus(theCamera);
        }
    }

    /**
     * Stops auto focus and the preview; the camera stays open.
     */
    public synchronized void stopPreview() {
        autoFocusManager.stopAutoFocus();
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    /**
     * Asks for the next preview frame, delivered once to the callback. May be called before the
     * preview starts; the request then waits for it.
     */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        pendingFrameCallback = callback;
        if (camera != null) {
            camera.setOneShotPreviewCallback(oneShotCallback);
        }
    }

    private void deliverFrame(byte[] data, Camera theCamera) {
        Camera.PreviewCallback callback;
        synchronized (this) {
            callback = pendingFrameCallback;
            if (callback == null) {
                return;
            }
            if (data == null) {
                // An empty frame: wait for the next one.
                if (camera != null) {
                    camera.setOneShotPreviewCallback(oneShotCallback);
                }
                return;
            }
            pendingFrameCallback = null;
        }
        callback.onPreviewFrame(data, theCamera);
    }

    /**
     * Focuses now and again every 1.5 s while the preview runs (cameras with auto or macro focus
     * only; others focus by themselves).
     */
    public synchronized void requestAutoFocus(AutoFocusListener listener) {
        autoFocusListener = listener;
        if (camera != null && previewing) {
            startAutoFocus(camera);
        }
    }

    private void startAutoFocus(Camera theCamera) {
        try {
            if (!configManager.isAutoFocusMode(theCamera)) {
                return;
            }
            autoFocusManager.setCamera(theCamera);
            autoFocusManager.startAutoFocus(autoFocusListener);
        } catch (RuntimeException e) {
            Log.w(TAG, "auto focus failed", e);
        }
    }

    public synchronized boolean isFlashOn() {
        return camera != null && configManager.getTorchState(camera);
    }

    public synchronized void turnOffFlash() {
        if (camera != null) {
            configManager.setTorch(camera, false);
        }
    }

    /**
     * The scan frame in screen coordinates: a centred square of 5/8 of the short screen side
     * (240 to 1200 px). Null until the camera has been opened once.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = configManager.getScreenResolution();
            if (screen == null) {
                return null;
            }
            int side = Math.min(screen.x, screen.y) * 5 / 8;
            side = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, side));
            side = Math.min(side, Math.min(screen.x, screen.y));
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The scan frame scaled from the screen to an image of the given size.
     */
    private synchronized Rect getFramingRectInImage(int width, int height) {
        Rect frame = getFramingRect();
        Point screen = configManager.getScreenResolution();
        if (frame == null || screen == null || screen.x == 0 || screen.y == 0) {
            return null;
        }
        Rect rect = new Rect(
                frame.left * width / screen.x,
                frame.top * height / screen.y,
                frame.right * width / screen.x,
                frame.bottom * height / screen.y);
        if (!rect.intersect(0, 0, width, height) || rect.isEmpty()) {
            return null;
        }
        return rect;
    }

    /**
     * Luminance source of the scan frame's area of a frame (Y plane first, width by height, as
     * FrameDecoder passes it after turning the frame). Null before the camera was opened.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInImage(width, height);
        if (rect == null) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
