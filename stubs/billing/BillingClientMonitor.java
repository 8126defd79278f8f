// Stand-in for the Google Play Billing client (com.android.billingclient), which is not served
// here. The store is never reached: the client is never ready, every purchase query answers
// unpaid, and restoring or buying reports BILLING_UNAVAILABLE. Only a test's own call to
// setPurchasedForTest sets a purchase. The key strings are kept as given and never read.
package billing;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class BillingClientMonitor implements ConnectivityMonitor {
    /** BillingClient.BillingResponseCode.BILLING_UNAVAILABLE */
    public static final int BILLING_UNAVAILABLE = 3;

    private final MutableLiveData<Boolean> adsDisabled;
    private final MutableLiveData<Boolean> adsPurchased = new MutableLiveData<>(false);
    private boolean purchased;

    public BillingClientMonitor(Context context, int productId, boolean adsDisabled, String key, String encodedKey) {
        this.adsDisabled = new MutableLiveData<>(adsDisabled);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public LiveData<Boolean> getAdsDisabledLiveData() {
        return adsDisabled;
    }

    @Override
    public LiveData<Boolean> getAdsPurchasedLiveData() {
        return adsPurchased;
    }

    @Override
    public void restorePurchases(Activity activity, ErrorListener listener) {
        if (purchased) queryPurchases();
        else listener.onError(BILLING_UNAVAILABLE);
    }

    @Override
    public void startPurchase(Activity activity, ErrorListener listener) {
        listener.onError(BILLING_UNAVAILABLE);
    }

    /**
     * Queries the purchases again, as the real client does on every resume.
     */
    @Override
    public void onResume() {
        queryPurchases();
    }

    /**
     * For tests only: a purchase as if the store had confirmed it.
     */
    public void setPurchasedForTest(boolean purchased) {
        this.purchased = purchased;
        queryPurchases();
    }

    private void queryPurchases() {
        adsPurchased.setValue(purchased);
        adsDisabled.setValue(purchased);
    }
}
