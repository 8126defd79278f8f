/*
 * Robolectric tests of MainActivity's screens and toolbar actions, built on the start, idle and
 * until helpers. screen reads the fragment in the main frame. toolbar clicks a menu item and lets
 * queued work run. restoreShown checks the toolbar's restore item, and changelogShown checks the
 * fragment list. The tests cover the start screen, settings, the navigator, the changelog, the
 * connectivity probe and the purchase state.
 */
package com.melvavik.msudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sudoku.play.Screens.idle;
import static sudoku.play.Screens.start;
import static sudoku.play.Screens.until;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.preference.Preference;

import app.dialog.ChangelogDialog;
import billing.BillingClientMonitor;
import sudoku.play.GameListFragment;
import sudoku.play.LevelSelectFragment;
import sudoku.play.SettingsFragment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    private static void toolbar(MainActivity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        // Runs posted work, so the fragment change or dialog started by the click is in place
        // before the caller looks.
        idle();
    }

    private static boolean restoreShown(MainActivity activity) {
        // Advances the main looper by 100 ms, so any delayed menu update has run before the item
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.buttonRestore).isVisible();
    }

    private static boolean changelogShown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof ChangelogDialog) return true;
        return false;
    }

    @Test
    public void startsOnTheMainScreen() {
        assertTrue(screen(start()) instanceof LevelSelectFragment);
    }

    @Test
    public void settingsOpenFromTheToolbarAreReadBackAndBackReturns() {
        MainActivity activity = start();
        // The timer starts enabled, so one click on show_timer turns it off, and the store shows
        // the change at once.
        assertTrue(activity.getSettingsStore().isTimerEnabled());
        toolbar(activity, R.id.buttonSettings);
        SettingsFragment settings = (SettingsFragment) screen(activity);
        Preference timer = settings.findPreference("show_timer");
        timer.performClick();
        assertFalse(activity.getSettingsStore().isTimerEnabled());
        toolbar(activity, R.id.buttonGoBack);
        assertTrue(screen(activity) instanceof LevelSelectFragment);
    }

    @Test
    public void navigatorOpensTheHistory() {
        MainActivity activity = start();
        toolbar(activity, R.id.buttonNavigator);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String history = activity.getString(R.string.history_solved_title);
        // Finds the history entry by its visible label, not by its position, and clicks it.
        for (int i = 0; i < items.getCount(); i++) {
            if (history.equals(items.getItemAtPosition(i).toString())) items.performItemClick(null, i, i);
        }
        until(() -> screen(activity) instanceof GameListFragment);
    }

    @Test
    public void changelogShowsOnceAfterAVersionChange() {
        Context context = RuntimeEnvironment.getApplication();
        // The installed package reports version 2 while the stored version is 1, which counts as a
        // version change.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 2;
        ((MainApplication) context).getSettingsStore().createPreferences().edit()
                .putInt(context.getString(R.string.versionPrefKey), 1).commit();
        assertTrue(changelogShown(start()));
        // The second start finds no change, so the changelog stays hidden.
        assertFalse(changelogShown(start()));
    }

    @Test
    public void thePlayersConnectivityProbeFollowsItsPortSetting() throws Exception {
        MainActivity activity = start();
        LiveData<Boolean> online = activity.getMainApplication().getConnectivityLiveData();
        // Port 0 picks a free port, and binding to loopback keeps the probe on this machine.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // The previous property value is kept so the finally block can restore it.
        String old = System.setProperty("network.probe.port", "" + server.getLocalPort());
        try {
            // Taps the size and level buttons, then waits for the shared connectivity LiveData to
            // report online.
            activity.findViewById(R.id.size4_button).performClick();
            activity.findViewById(R.id.level1_button).performClick();
            until(() -> Boolean.TRUE.equals(online.getValue()));

            // Closing the server and reporting every registered network callback as lost leads the
            // value to turn false.
            server.close();
            ConnectivityManager manager = activity.getMainApplication().getSystemService(ConnectivityManager.class);
            for (ConnectivityManager.NetworkCallback c : shadowOf(manager).getNetworkCallbacks()) c.onLost(manager.getActiveNetwork());
            until(() -> Boolean.FALSE.equals(online.getValue()));
        } finally {
            // Closing a ServerSocket twice does nothing, so this covers failures both before and
            // after the first close.
            server.close();
            if (old == null) System.clearProperty("network.probe.port"); else System.setProperty("network.probe.port", old);
        }
    }

    @Test
    public void restorePurchasesReportsUnpaidAndTheAdsStayOn() {
        MainActivity activity = start();
        toolbar(activity, R.id.buttonRestore);
        // With no purchase found, restore shows the billing error toast, the ads stay enabled and
        // the restore item stays visible.
        assertEquals(activity.getString(R.string.billing_error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getSettingsStore().isAdsDisabled());
        assertTrue(restoreShown(activity));
    }

    @Test
    public void aPurchaseTurnsTheAdsOff() {
        MainActivity activity = start();
        ((BillingClientMonitor) activity.getBillingManager()).setPurchasedForTest(true);
        assertTrue(activity.getSettingsStore().isAdsDisabled());
        assertTrue(activity.isExtraOptionHidden());
        assertFalse(restoreShown(activity));
    }
}
