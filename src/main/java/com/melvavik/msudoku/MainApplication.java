/*
 * Holds the app-wide objects: the settings store, billing monitor, game event listener and
 * connectivity LiveData. Each one is built lazily on first use through double-checked locking on a
 * volatile field, and ads are started at most once. attachBaseContext runs
 * ContextInstaller.install before onCreate. onCreate writes the preference defaults from
 * XmlRes.preferences into the settings store's named file, and only in the main process. The
 * billing monitor reads the settings store while it is being built, so the first getBillingManager
 * call also creates the settings store if needed.
 */
package com.melvavik.msudoku;

import billing.BillingClientMonitor;
import billing.ConnectivityMonitor;

import ads.admob.BannerAdController;
import ads.yandex.YandexLoader;

import sudoku.play.Constants;
import sudoku.play.XmlRes;

import core.GameEventListener;
import core.GameSettings;

import network.NetworkMonitor;

import startup.ContextInstaller;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.lifecycle.LiveData;
import androidx.preference.PreferenceManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainApplication extends Application {
    /**
     * getAndSet makes initAds run once across threads: the first caller sees false and proceeds,
     * and every later caller sees true and returns.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    // Application-scoped executor
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * volatile makes a thread that reads a non-null field in the unlocked check also see the fully
     * constructed object.
     */
    private volatile ConnectivityMonitor billingManager;
    private volatile NetworkMonitor connectivityLiveData;
    private volatile GameEventListener gameEventListener;
    private volatile GameSettings settingsStore;

    /**
     * Scans the running processes for this pid. If it isn't listed, the result is null.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    private boolean isMainProcess() {
        String packageName = getPackageName();
        String processName = getCurrentProcessName();
        // equals(null) is false, so an unknown process name counts as not main. A secondary
        // process named like package:worker also fails the match.
        return packageName.equals(processName);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so anything the installer sets up is ready before any getter
        // below is used.
        ContextInstaller.install(this);
    }

    /**
     * If the constructor throws a RuntimeException, the field stays null: this call returns null
     * and the next call tries again.
     */
    public GameEventListener getGameEventListener() {
        if (gameEventListener == null) {
            synchronized (GameEventListener.class) {
                if (gameEventListener == null) {
                    try {
                        gameEventListener =
                                new GameEventListener();
                    } catch (RuntimeException e) {
                        gameEventListener =
                                null;
                    }
                }
            }
        }
        return gameEventListener;
    }

    public ConnectivityMonitor getBillingManager() {
        if (billingManager == null) {
            // Each getter locks a different Class object, so building one singleton never waits on
            // another, apart from the settings store nested inside this one.
            synchronized (BillingClientMonitor.class) {
                if (billingManager == null) {

                    billingManager = new BillingClientMonitor(
                            getApplicationContext(),
                            Constants.billingProductId,
                            getSettingsStore().isAdsDisabled(),
                            "DECODE_KEY_PLACEHOLDER",
                            "KD8gLmo1KS8wFRJbNwIaYWYDWCcBDicjMjVwHCkkVSAjbBYtJUgUNyk0YR5ABkofLlIkOBwHZRAJLBYgCBtoHCVEBi0EUQlsUSw4LG0zDi8nFF4QJw4MFjtBKiB3Khg7IyssER0jJQYRG140FlkjBSUA AXMFAVskLmpSLhBMaRBYQxgVHUk0XFZsKQUbCGI9RzZDGz0RC0RfXUo4HwknPDpGCAQpUh4hASQLGlAwORsQMgM7Gi0WazVbXntrQDEEFDITIiFVKVQtBQIHRgVRKyNZH08IBCENMwQpIgkMKVNGBgcFWDgeGQFkJlleZ2wfDQ1wCRACNAYcVwggWRtaNg4oGkoRQAhYARIYJBJSODc3BCk+VC9fICAnNgpwOSB+LkQSBhIUAwE3FSVWPxsRXUkvD1cfET9AHC8RQzkOMSE5OiM1CQJ6GBpMXihcUmghI38GMTgIdAY4FhwmM1YSOh8GTm04UBweIWhsMytSEkUnUnQMD1IQPAcNPiQuAAUcGRgvax4lKSc="
                    );
                }
            }
        }
        return billingManager;
    }

    public GameSettings getSettingsStore() {
        if (settingsStore == null) {
            synchronized (GameSettings.class) {
                if (settingsStore == null) {
                    settingsStore = new GameSettings(getApplicationContext());
                }
            }
        }
        return settingsStore;
    }

    public LiveData<Boolean> getConnectivityLiveData() {
        if (connectivityLiveData == null) {
            synchronized (NetworkMonitor.class) {
                if (connectivityLiveData == null) {
                    // The connectivity monitor shares the application's single-thread executor.
                    connectivityLiveData =
                        new NetworkMonitor(
                            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE),
                                executor
                            );
                }
            }
        }
        return connectivityLiveData;
    }

    public void initAds(){
        if (adsInitialized.getAndSet(true)) return;
        YandexLoader.initialize(this, Constants.yandexAdsId);
        BannerAdController.initialize(this, Constants.admobAdsId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Other processes of the app skip this. With readAgain false, setDefaultValues only fills
        // in defaults the first time it runs for this preferences file, so values the user changed
        // are kept.
        if (isMainProcess()) {
            PreferenceManager.setDefaultValues(
                    this,
                    getSettingsStore().getPreferencesName(),
                    getSettingsStore().getPreferencesMode(),
                    XmlRes.preferences,
                    false
            );
        }
    }
}
