/*
 * Holds two LiveData flags that screens observe and update, so both screens see the same
 * permission state while the ViewModel lives.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Whether app lock's two special permissions are granted (usage access, drawing over other
 * apps), shared by the app lock screen and its permissions dialog.
 */
public class PermissionStatusViewModel extends ViewModel {

    /**
     * Both flags start false until a screen checks the real state and sets them.
     */
    private final MutableLiveData<Boolean> usageAccessGranted = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> drawOverOthersGranted = new MutableLiveData<>(false);

    public LiveData<Boolean> getUsageAccessGranted() {
        return usageAccessGranted;
    }

    public LiveData<Boolean> getDrawOverOthersGranted() {
        return drawOverOthersGranted;
    }

    public void setUsageGranted(boolean granted) {
        // setValue must be called on the main thread and notifies active observers at once.
        usageAccessGranted.setValue(granted);
    }

    public void setOverlayGranted(boolean granted) {
        drawOverOthersGranted.setValue(granted);
    }
}
