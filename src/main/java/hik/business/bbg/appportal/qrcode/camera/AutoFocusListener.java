/*
 * Callback that receives each camera autofocus result.
 */
package hik.business.bbg.appportal.qrcode.camera;

import android.hardware.Camera;

public interface AutoFocusListener {
    void onFocusResult(boolean isFocused, final Camera camera);
}
