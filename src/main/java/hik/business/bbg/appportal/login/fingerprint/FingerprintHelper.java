package hik.business.bbg.appportal.login.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * The device's fingerprint reader, through FingerprintManager (API 23 and later). The constructor
 * throws where the device has none.
 */
public class FingerprintHelper {

    private FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;

    public FingerprintHelper(Context context) {
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager == null) {
            throw new IllegalStateException("no fingerprint service");
        }
    }

    public boolean isSupportFinger() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Waits for a finger; the callback hears the outcome.
     */
    public void authenticate(FingerprintManager.AuthenticationCallback callback) {
        cancelAuthentication();
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(null, cancellationSignal, 0, callback, null);
    }

    public void cancelAuthentication() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * Lets go of the reader after a one-time check.
     */
    public void release() {
        cancelAuthentication();
        fingerprintManager = null;
    }

    public void destroy() {
        release();
    }
}
