/*
 * Wraps an AdMob banner controller and a Yandex banner controller that share one container, and
 * presents them as a single AdControl. Each inner controller's listener forwards load, fail, show
 * and hide events to the outer listener, and load events re-run updateAdsUi to decide which
 * controller is enabled. setHiddenState turns on fallback, under which an AdMob failure with no
 * loaded ad moves to Yandex and a Yandex failure triggers a reload. onReady must be called before
 * retryLoadIfReady does anything.
 */
package ads;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import ads.yandex.YandexLoader;
import ads.admob.BannerAdController;
import ads.control.AdControl;

public class AdsMediator implements AdControl , DefaultLifecycleObserver {


    private final View container;

    private final AdControl admobAds;
    private final AdControl yandexAds;

    /**
     * Starts from the constructor argument and is cleared when AdMob fails in fallback mode; no
     * shown code sets it back to true.
     */
    private boolean admobEnabled;

    private AdControl.Listener listener;

    /**
     * Master switch set by setEnabled; while false, both controllers are disabled and the
     * container is gone.
     */
    private boolean enabled = false;
    /**
     * Set only by onReady and never cleared here; retryLoadIfReady needs it.
     */
    private boolean resumed = false;

    /**
     * Mirrors the last setHiddenState argument and decides whether load failures cause a switch or
     * a reload.
     */
    private boolean fallbackEnabled = false;
    // Yandex stays enabled until AdMob is both enabled and loaded.
    private void updateAdsUi() {
        Log.d("MediatorAds", "updateAdsUi(). mEnabled = " + enabled + " mAdmobEnable = " + admobEnabled);

        if (!enabled) {
            yandexAds.setEnabled(false);
            admobAds.setEnabled(false);
            container.setVisibility(View.GONE);
            return;
        }

        // Example: with admobEnabled true but no AdMob ad yet, useAdmob is false, so both
        // controllers are enabled and Yandex fills the slot while AdMob keeps loading.
        boolean useAdmob = admobEnabled && admobAds.isAdLoaded();

        // AdMob stays enabled while it is unloaded, so it can finish loading and take over on the
        // next update.
        admobAds.setEnabled(admobEnabled);
        yandexAds.setEnabled(!useAdmob);

        container.setVisibility(View.VISIBLE);
        Log.d("MediatorAds", "updateAdsUi(). admob = " + admobEnabled + " yandex = " + !useAdmob);

    }

    public AdsMediator(
            Lifecycle lifecycle,
            FrameLayout container,
            int admobBlock,
            int yandexBlock,
            boolean isAdmobEnabled
    ) {
        // Both controllers draw into the same container, so at most one should be enabled once
        // AdMob has an ad.
        this.admobAds = new BannerAdController(lifecycle, container, null, admobBlock);
        this.yandexAds = new YandexLoader(lifecycle, container, null, yandexBlock);
        this.container = container;
        this.admobEnabled = isAdmobEnabled;

        admobAds.setListener(new Listener() {

            @Override
            public void onLoaded() {
                Log.d("MediatorAds","AdsMediator ADMOB LOAD OK");
                if (listener != null) listener.onLoaded();

                updateAdsUi();

            }

            @Override
            public void onFailed() {
                // A failure after an AdMob ad has already loaded keeps AdMob, since the loaded ad
                // can still be shown.
                if (fallbackEnabled && !admobAds.isAdLoaded()) {
                    Log.d("MediatorAds","AdsMediator ADMOB LOAD FAILED - переходим на яндекс");
                    // From here on, updateAdsUi enables Yandex and retryLoadIfReady reloads Yandex
                    // instead of AdMob.
                    admobEnabled = false;
                }
                if (listener != null) listener.onFailed();

                // Runs after the flag change, so Yandex is enabled in this same call.
                updateAdsUi();
                Log.d("MediatorAds", "AdsMediator ADMOB LOAD FAILED mAdmobEnable = " + admobEnabled);

            }

            @Override
            public void onShown() {
                if (listener != null) listener.onShown();
            }

            @Override
            public void onHidden() {
                if (listener != null) listener.onHidden();
            }

        });

        //  Обработчик событий YandexLoader
        yandexAds.setListener(new Listener() {
            @Override
            public void onLoaded() {
                Log.d("MediatorAds","AdsMediator YANDX LOAD OK");
                if (listener != null) listener.onLoaded();

                updateAdsUi();
            }

            @Override
            public void onFailed() {
                Log.d("MediatorAds","AdsMediator YANDX LOAD FAILED");
                if (fallbackEnabled && !yandexAds.isAdLoaded()) {
                    Log.d("MediatorAds","AdsMediator YANDX LOAD FAILED - перезапрос");
                    // Unlike the AdMob path, this failure does not re-run updateAdsUi, so the
                    // enabled state and visibility stay as they were.
                    yandexAds.retryLoadIfReady();
                }
                if (listener != null) listener.onFailed();
            }

            @Override
            public void onShown() {
                if (listener != null) listener.onShown();
            }

            @Override
            public void onHidden() {
                if (listener != null) listener.onHidden();
            }

        });
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // Detaches this observer from the owner's lifecycle so it gets no further callbacks.
        owner.getLifecycle().removeObserver(this);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {

    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

    @Override
    public void onStop(LifecycleOwner owner) {

    }

    @Override
    public void onReady() {
        // Marks readiness before forwarding, so retryLoadIfReady works from now on.
        resumed = true;
        yandexAds.onReady();
        admobAds.onReady();
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public boolean isAdLoaded() {
        // True if either controller holds an ad, even one that is currently disabled.
        return yandexAds.isAdLoaded() || admobAds.isAdLoaded();
    }

    @Override
    public void setHiddenState(boolean response) {
        // The same flag that sets the hidden state also turns fallback on or off.
        this.fallbackEnabled = response;
        yandexAds.setHiddenState(response);
        admobAds.setHiddenState(response);
    }

    @Override
    public void setEnabled(boolean e) {
        this.enabled = e;
        updateAdsUi();
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void retryLoadIfReady() {
        // Example: enabled and ready with admobEnabled false after a fallback, so only Yandex is
        // reloaded; before onReady this does nothing.
        if (enabled && resumed ) {
            if (admobEnabled) {
                admobAds.retryLoadIfReady();
            } else {
                yandexAds.retryLoadIfReady();
            }
        }
    }

    /**
     * Lets callers see whether a fallback has moved the mediator to Yandex.
     */
    public boolean isAdmobEnabled() {
        return admobEnabled;
    }

}
