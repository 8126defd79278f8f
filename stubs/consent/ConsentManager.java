// Stand-in for the Google User Messaging Platform consent flow (com.google.android.ump), which is
// not served here: whether ads may be requested.
package consent;

import androidx.lifecycle.LiveData;

public interface ConsentManager {
    LiveData<Boolean> getConsentGrantedLiveData();
}
