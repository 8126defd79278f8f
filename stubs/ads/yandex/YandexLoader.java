// Stand-in for the Yandex Mobile Ads banner loader (com.yandex.mobile.ads), which is not served here.
// It never requests, loads or shows an ad.
package ads.yandex;

import ads.control.AdControl;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

public class YandexLoader implements AdControl {
    private Listener listener;

    public YandexLoader(Lifecycle lifecycle, FrameLayout container, Listener listener, int adUnitId) {
        this.listener = listener;
    }

    /**
     * MobileAds.initialize of the Yandex SDK: once per process; nothing is contacted.
     */
    public static void initialize(Context context, int appId) {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public boolean isAdLoaded() {
        return false;
    }

    @Override
    public void setHiddenState(boolean hidden) {
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void retryLoadIfReady() {
    }

    @Override
    public void onReady() {
    }
}
