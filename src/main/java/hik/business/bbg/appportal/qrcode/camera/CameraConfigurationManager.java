package hik.business.bbg.appportal.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.List;

/**
 * Picks the camera preview size for the screen and applies the camera parameters (preview size,
 * focus mode, torch).
 */
public class CameraConfigurationManager {
    private static final String TAG = "CameraConfig";

    /**
     * Smaller previews decode poorly; larger ones make the per-frame rotation in FrameDecoder slow.
     */
    private static final int MIN_PREVIEW_PIXELS = 480 * 320;
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;
    /**
     * Largest accepted difference between the preview and screen aspect ratios.
     */
    private static final double MAX_ASPECT_DISTORTION = 0.15;

    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /**
     * Reads the screen size and chooses the preview size; runs once, when the camera is first
     * opened.
     */
    void initFromCameraParameters(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        // Preview sizes are given in the sensor's landscape orientation, so a portrait screen is
        // compared with its sides swapped.
        Point screenForPreview = screenResolution.x < screenResolution.y
                ? new Point(screenResolution.y, screenResolution.x) : new Point(screenResolution);
        cameraResolution = findBestPreviewSize(camera.getParameters(), screenForPreview);
        Log.d(TAG, "screen " + screenResolution + ", preview " + cameraResolution);
    }

    /**
     * Applies the preview size and an auto-focus mode. The size the camera really uses is read
     * back, because each frame is decoded with getCameraResolution's width and height.
     */
    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }
        if (cameraResolution != null) {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        }
        String focusMode = findValue(parameters.getSupportedFocusModes(),
                Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_MACRO);
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // Some drivers refuse a combination; the camera's own values stay in force.
            Log.w(TAG, "camera rejected parameters", e);
        }
        Camera.Size actual = camera.getParameters().getPreviewSize();
        if (actual != null) {
            cameraResolution = new Point(actual.width, actual.height);
        }
    }

    /**
     * True when the focus mode needs explicit autoFocus calls (auto or macro).
     */
    boolean isAutoFocusMode(Camera camera) {
        String mode = camera.getParameters().getFocusMode();
        return Camera.Parameters.FOCUS_MODE_AUTO.equals(mode)
                || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
    }

    boolean getTorchState(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return false;
        }
        String flashMode = parameters.getFlashMode();
        return Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)
                || Camera.Parameters.FLASH_MODE_ON.equals(flashMode);
    }

    /**
     * Does nothing on cameras without a flash.
     */
    void setTorch(Camera camera, boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> modes = parameters.getSupportedFlashModes();
        String flashMode = on
                ? findValue(modes, Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON)
                : findValue(modes, Camera.Parameters.FLASH_MODE_OFF);
        if (flashMode == null || flashMode.equals(parameters.getFlashMode())) {
            return;
        }
        parameters.setFlashMode(flashMode);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera rejected flash mode " + flashMode, e);
        }
    }

    /**
     * Preview size in the sensor's orientation (x is the long side on most devices), or null
     * before the camera was first opened.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    /**
     * The screen size itself if supported; otherwise the largest size within the pixel limits
     * whose aspect ratio is close to the screen's; otherwise the camera's current size.
     */
    private static Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
        Camera.Size defaultSize = parameters.getPreviewSize();
        Point fallback = defaultSize != null
                ? new Point(defaultSize.width, defaultSize.height) : new Point(screen);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty() || screen.y == 0) {
            return fallback;
        }
        double screenAspect = (double) screen.x / (double) screen.y;
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            int pixels = size.width * size.height;
            if (pixels < MIN_PREVIEW_PIXELS || pixels > MAX_PREVIEW_PIXELS || size.height == 0) {
                continue;
            }
            if (size.width == screen.x && size.height == screen.y) {
                return new Point(size.width, size.height);
            }
            double aspect = (double) size.width / (double) size.height;
            if (Math.abs(aspect - screenAspect) > MAX_ASPECT_DISTORTION) {
                continue;
            }
            if (best == null || pixels > best.width * best.height) {
                best = size;
            }
        }
        return best != null ? new Point(best.width, best.height) : fallback;
    }

    private static String findValue(List<String> supported, String... wanted) {
        if (supported == null) {
            return null;
        }
        for (String value : wanted) {
            if (supported.contains(value)) {
                return value;
            }
        }
        return null;
    }
}
