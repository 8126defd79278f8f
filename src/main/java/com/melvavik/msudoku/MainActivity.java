/*
 * Hosts every screen in one activity: each open method calls a private show method that swaps the
 * fragment in IdRes.main_frame under a fixed tag and, for all screens but the start screen, pushes
 * that swap on the back stack. onCreate sets up the toolbar, a back callback and observers on
 * consent and billing LiveData, then shows the level-select fragment only on a fresh start. Back
 * presses and toolbar actions first go to the current fragment, cast to MenuListener or
 * BackListener, and fall back to popping the back stack. Billing, settings and the event listener
 * come from MainApplication, while the Navigator is built in onCreate and is used by several later
 * calls.
 */
package com.melvavik.msudoku;

import consent.ActivityConsentManager;

import app.dialog.ChangelogDialog;
import app.dialog.ConfirmDialog;

import sudoku.play.BackListener;
import sudoku.play.ChangelogData;
import sudoku.play.Constants;
import sudoku.play.FolderListFragment;
import sudoku.play.GameListFragment;
import sudoku.play.IdRes;
import sudoku.play.LayoutRes;
import sudoku.play.LevelSelectFragment;
import sudoku.play.Navigator;
import sudoku.play.SettingsFragment;
import sudoku.play.SudokuListFragment;
import sudoku.play.SudokuPlayFragment;
import sudoku.play.SudokuPlayFragment2;

import ui.MenuListener;

import core.BaseActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;

public class MainActivity extends BaseActivity
    implements androidx.preference.PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    /**
     * These tags are the case labels of the switch in onOptionsItemSelected, which picks the
     * navigator selection from the current fragment's tag, so each value must stay distinct and
     * constant.
     */
    private static final String TAG_MAIN_FRAGMENT = "com.melvavik.msudoku.MainActivity.MainFragment";
    private static final String TAG_SUDOKU_PLAY_FRAGMENT = "com.melvavik.msudoku.MainActivity.SudokuPlayFragment";
    private static final String TAG_SUDOKU_EDIT_FRAGMENT = "com.melvavik.msudoku.MainActivity.SudokuEditFragment";
    private static final String TAG_HISTORY_LIST_FRAGMENT = "com.melvavik.msudoku.MainActivity.HistoryListFragment";
    private static final String TAG_SETTINGS_FRAGMENT = "com.melvavik.msudoku.MainActivity.SettingsFragment";
    private static final String TAG_FOLDER_LIST_FRAGMENT = "com.melvavik.msudoku.MainActivity.FolderListFragment";
    private static final String TAG_SUDOKU_LIST_FRAGMENT = "com.melvavik.msudoku.MainActivity.SudokuListFragment";

    /**
     * Stays null until onCreate, and navigateBackFromPost, onStartupFinished and
     * onOptionsItemSelected all dereference it.
     */
    private Navigator navigator = null;
    private consent.ConsentManager consentManager;
    /**
     * Bound to the main looper, so the posted back navigation runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public core.GameEventListener getGameEventListener() { return getMainApplication().getGameEventListener(); }

    public MainApplication getMainApplication() { return (MainApplication) getApplication(); }

    public billing.ConnectivityMonitor getBillingManager() { return getMainApplication().getBillingManager(); }

    public boolean isBillingReady() { return getBillingManager().isReady(); }

    public consent.ConsentManager getConsentManager() {
        return consentManager;
    }

    @Override
    public core.GameSettings getSettingsStore() { return getMainApplication().getSettingsStore(); }

    public Navigator getNavigator() {
        return navigator;
    }

    /**
     * A zero delay still queues the call as a new message, so navigator.navigateBack runs after
     * the caller's current callback returns rather than inside it.
     */
    public void scheduleBackNavigation() {
        handler.postDelayed(this::navigateBackFromPost, 0);
    }

    /**
     * If the current fragment is not a MenuListener, the cast throws ClassCastException. If
     * main_frame holds no fragment, handleBack throws NullPointerException. Both are
     * RuntimeExceptions, so the catch runs the same fallback as an unhandled back press.
     */
    private void navigateBackOrExit(){
        try {
            MenuListener listener = (MenuListener) getSupportFragmentManager().findFragmentById(IdRes.main_frame);
            // A true result means the fragment consumed the press. Otherwise one back-stack entry
            // is popped, or, with an empty stack, the press goes back to the dispatcher.
            if(!listener.handleBack()) {
                if(getSupportFragmentManager().getBackStackEntryCount() > 0) getSupportFragmentManager().popBackStack();
                else getOnBackPressedDispatcher().onBackPressed();
            }
        } catch (RuntimeException ignored) {
            if(getSupportFragmentManager().getBackStackEntryCount() > 0) getSupportFragmentManager().popBackStack();
            else getOnBackPressedDispatcher().onBackPressed();
        }
    }

    private void navigateBackFromPost() {
        navigator.navigateBack();
    }

    public void openSettings() {
        showSettingsFragment();
    }

    public void openFolderList() {
        showFolderListFragment(-1);
    }

    public void openSudokuList(long folderPosition) {
        showSudokuListFragment(folderPosition, -1);
    }

    public void openHistoryList() {
        showHistoryListFragment();
    }

    public void openSudokuPlay(long sudokuPosition) {
        showSudokuPlayFragment(sudokuPosition);
    }

    /**
     * Builds a new play fragment for the position, exactly like openSudokuPlay.
     */
    public void openSudokuPlayAgain(long sudokuPosition) {
        showSudokuPlayFragment(sudokuPosition);
    }

    /**
     * The size fills showSudokuEditFragment's type parameter and the folder position fills its
     * position slot, with isNewGame set to true.
     */
    public void openNewSudokuEdit(int size, long folderPosition) {
        showSudokuEditFragment(true, size, folderPosition);
    }

    /**
     * An existing sudoku is opened with isNewGame false and -1 as the type.
     */
    public void openSudokuEdit(long sudokuPosition) {
        showSudokuEditFragment(false, -1, sudokuPosition);
    }

    /**
     * popBackStack is asynchronous, so the toast appears and the failing screen's entry is removed
     * once the fragment manager runs its pending operations.
     */
    public void showErrorAndBack() {
        Toast.makeText(this, Constants.loadErrorMessage, Toast.LENGTH_SHORT).show();
        getSupportFragmentManager().popBackStack();
    }

    public void showNoNetworkAndBack() {
        Toast.makeText(this, Constants.loadErrorMessage, Toast.LENGTH_SHORT).show();
        getSupportFragmentManager().popBackStack();
    }

    // Launches the app if it is installed, otherwise opens its store page.
    public void openAppOrStore(String packageName) {
        // Null when the package has no launchable activity, which includes the case where it isn't
        // installed.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            startActivity(launchIntent);
        } else {
            try {
                // This fails with ActivityNotFoundException when no installed app handles the
                // market scheme, and the catch then opens the store's web page in whatever handles
                // the http intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }

    public void restorePurchases() {
        // Both purchase flows report failures through this lambda, and the error code never
        // reaches the toast text.
        getBillingManager().restorePurchases(this, code -> onBillingError(code));
    }

    public void startPurchase() {
        getBillingManager().startPurchase(this, code -> onBillingError(code));
    }

    // The play screen's extra option is the purchase that removes the ads.
    public boolean isExtraOptionHidden() {
        return getSettingsStore().isAdsDisabled();
    }

    /**
     * Delegates to navigator.refresh, so it must only be called after onCreate has built the
     * navigator.
     */
    public void onStartupFinished() {
        navigator.refresh();
    }

    private void onBillingError(int code) {
        Log.d("DevTTT", "ERROR");
        Toast.makeText(this, Constants.billingErrorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * There is no addToBackStack here, so this screen sits at the bottom; with no entries, back
     * falls through to the dispatcher.
     */
    private void showMainFragment() {
        getSupportFragmentManager().beginTransaction()
            .replace(IdRes.main_frame, LevelSelectFragment.newInstance(), TAG_MAIN_FRAGMENT)
            .commit();
    }

    /**
     * replace removes whatever fragment is in main_frame, and addToBackStack(null) lets
     * popBackStack bring it back.
     */
    private void showSudokuPlayFragment(long sudokuPosition) {
        getSupportFragmentManager().beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(IdRes.main_frame, SudokuPlayFragment2.newInstance(sudokuPosition), TAG_SUDOKU_PLAY_FRAGMENT)
            .addToBackStack(null)
            .commit();
    }

    private void showSettingsFragment() {
        getSupportFragmentManager().beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(IdRes.main_frame, SettingsFragment.newInstance(), TAG_SETTINGS_FRAGMENT)
            .addToBackStack(null)
            .commit();
    }

    private void showHistoryListFragment() {
        getSupportFragmentManager().beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(IdRes.main_frame, GameListFragment.newInstance(), TAG_HISTORY_LIST_FRAGMENT)
            .addToBackStack(null)
            .commit();
    }

    private void showFolderListFragment(long selector) {
        getSupportFragmentManager().beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(IdRes.main_frame, FolderListFragment.newInstance(selector), TAG_FOLDER_LIST_FRAGMENT)
            .addToBackStack(null)
            .commit();
    }

    private void showSudokuListFragment(long folder, long selector) {
        getSupportFragmentManager().beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(IdRes.main_frame, SudokuListFragment.newInstance(folder, selector), TAG_SUDOKU_LIST_FRAGMENT)
            .addToBackStack(null)
            .commit();
    }

    /**
     * The edit screen is built from SudokuPlayFragment, while play uses SudokuPlayFragment2. It
     * receives the new-game flag, the type and a position.
     */
    private void showSudokuEditFragment(boolean isNewGame, int type, long sudokuPosition) {
        getSupportFragmentManager().beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .replace(IdRes.main_frame, SudokuPlayFragment.newInstance(isNewGame, type, sudokuPosition), TAG_SUDOKU_EDIT_FRAGMENT)
            .addToBackStack(null)
            .commit();
    }

    /**
     * Ads start only after the consent LiveData emits true. Repeat emissions are harmless because
     * initAds guards itself.
     */
    private void onConsentGranted(@Nullable Boolean canRequestAds) {
        Log.d("DevGDPR", "getConsentGrantedLiveData() canRequestAds " + canRequestAds);
        if (canRequestAds) {
            getMainApplication().initAds();
        }
    }

    /**
     * The flag is stored before supportInvalidateOptionsMenu, so the menu is rebuilt from the
     * stored value.
     */
    private void onAdsDisabledChanged(@Nullable Boolean disable) {
        Log.d("DevBill", "getAdsDisabledLiveData() disable " + disable);
        // Each emission from billing overwrites the stored flag, so this store follows the billing
        // state.
        getSettingsStore().setAdsDisabled(disable);
        supportInvalidateOptionsMenu();
    }

    /**
     * Only a true emission while ads are still enabled stores the flag and shows the message. A
     * later true finds isAdsDisabled already set, so the dialog appears once.
     */
    private void onAdsPurchasedChanged(@Nullable Boolean purchased) {
        if(purchased) {
            Log.d("DevBill", "getAdsPurchasedLiveData() purchased " + purchased);
            if(!getSettingsStore().isAdsDisabled()) {
                getSettingsStore().setAdsDisabled(true);
                ConfirmDialog.newMessageInstance(Constants.adsRemovedMessage)
                        .show(getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * When createForUpgrade returns null, nothing is shown.
     */
    private void showChangelogIfNeeded() {
        DialogFragment dialog = ChangelogDialog.createForUpgrade(this,
                                         ChangelogData.upgradeTitle,
                                         ChangelogData.upgradeMessage,
                                         getSettingsStore().createPreferences());
        if (dialog != null) {
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_main);

        setSupportActionBar(findViewById(IdRes.toolbar));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // The callback is registered disabled (false). While disabled, the dispatcher passes
        // presses to its other callbacks or to the default handling, so the dispatcher call inside
        // navigateBackOrExit doesn't loop back into this callback.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                navigateBackOrExit();
            }
        });


        // consentManager must exist before its LiveData is observed and before getConsentManager is
        // used.
        consentManager = new ActivityConsentManager(this);
        // These observers are tied to the activity lifecycle, so they only deliver while started
        // and are removed on destroy.
        consentManager.getConsentGrantedLiveData()
                .observe(this, this::onConsentGranted);
        getBillingManager().getAdsDisabledLiveData()
                .observe(this, this::onAdsDisabledChanged);
        getBillingManager().getAdsPurchasedLiveData()
                .observe(this, this::onAdsPurchasedChanged);

        // Built after the observers, before any fragment is shown.
        navigator = new Navigator(this);

        // On recreation the fragment manager restores the old fragments itself. Replacing here
        // would throw away the restored screen.
        if (savedInstanceState == null) {
            showMainFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // Same cast-and-catch pattern as navigateBackOrExit: a fragment that handles the item
            // ends processing. A fragment that isn't a BackListener, or an empty frame, falls
            // through to the shared handling.
            BackListener listener = (BackListener) getSupportFragmentManager().findFragmentById(IdRes.main_frame);
            if (listener.handleOptionsItem()) return true;
        } catch (RuntimeException ignored) {}
        // Handle action buttons
        int itemId = item.getItemId();
        // The toolbar up arrow (android.R.id.home) and buttonGoBack share the back path.
        if (itemId == android.R.id.home || itemId == IdRes.buttonGoBack) {
            navigateBackOrExit();
            return true;
        } else if (itemId == IdRes.buttonRestore) {
            restorePurchases();
            return true;
        } else if (itemId == IdRes.buttonNavigator) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(IdRes.main_frame);
            if(fragment == null) {
                // With no fragment in main_frame, the navigator is reset instead of given a
                // selection.
                navigator.reset();
            } else {
                // The current tag picks the selection: the level-select tag gives 1, play and edit
                // give 8, and history gives 64. Settings, folder and list tags match no case, so
                // the navigator is shown with its selection unchanged.
                switch (fragment.getTag()) {
                    case TAG_MAIN_FRAGMENT:
                        navigator.select(1);
                        break;
                    case TAG_SUDOKU_PLAY_FRAGMENT:
                    case TAG_SUDOKU_EDIT_FRAGMENT:
                        navigator.select(8);
                        break;
                    case TAG_HISTORY_LIST_FRAGMENT:
                        navigator.select(64);
                        break;
                }
            }
            navigator.show();
            return true;
        } else if (itemId == IdRes.buttonSettings) {
            showSettingsFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The billing monitor gets an onResume call on every activity resume.
        getMainApplication().getBillingManager().onResume();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showChangelogIfNeeded();
    }

    @Override
    public boolean onPreferenceStartFragment(androidx.preference.PreferenceFragmentCompat caller, Preference preference) {
        // Returning true reports the preference click as handled, so the preference framework
        // starts no fragment of its own.
        return true;
    }
}
