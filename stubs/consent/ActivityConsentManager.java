// Stand-in for the User Messaging Platform consent flow run on an activity, which is not served
// here. No form is shown; it reports that ads may be requested, so the code that starts the ads
// runs (the ads themselves are stand-ins that never load).
package consent;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class ActivityConsentManager implements ConsentManager {
    private final MutableLiveData<Boolean> consentGranted = new MutableLiveData<>(true);

    public ActivityConsentManager(Activity activity) {
    }

    @Override
    public LiveData<Boolean> getConsentGrantedLiveData() {
        return consentGranted;
    }
}
