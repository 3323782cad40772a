/*
 * Both checks ask BiometricManager afresh on each call with the BIOMETRIC_WEAK authenticator. A
 * fingerprint enrolled after the helper was built is therefore seen without creating a new one.
 */
package xa;

import android.content.Context;

import androidx.biometric.BiometricManager;

/** Whether the device can check a fingerprint, through androidx.biometric's BiometricManager. */
public class FingerprintHelper {

    private final BiometricManager biometricManager;

    public FingerprintHelper(Context context) {
        biometricManager = BiometricManager.from(context);
    }

    private int status() {
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
    }

    /** True when a fingerprint is enrolled and the prompt can be shown. */
    public boolean canAuthenticate() {
        return status() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /** True when the device has working biometric hardware, enrolled or not. */
    public boolean isAvailable() {
        int status = status();
        // Not-enrolled still counts as available, because the hardware works. Every other status,
        // such as no hardware, returns false.
        return status == BiometricManager.BIOMETRIC_SUCCESS
                || status == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
    }
}
