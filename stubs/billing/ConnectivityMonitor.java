// Stand-in for the Google Play Billing client's app-side monitor, which is not served here: the
// purchase state that the app and its screens read. No store is reached.
package billing;

import android.app.Activity;

import androidx.lifecycle.LiveData;

public interface ConnectivityMonitor {

    /**
     * Gets the billing response code of a failed store call.
     */
    interface ErrorListener {
        void onError(int code);
    }

    boolean isReady();

    LiveData<Boolean> getAdsDisabledLiveData();

    LiveData<Boolean> getAdsPurchasedLiveData();

    void restorePurchases(Activity activity, ErrorListener listener);

    void startPurchase(Activity activity, ErrorListener listener);

    void onResume();
}
