/*
 * Decides once per launch whether to show a what's-new dialog, then builds it. createForUpdate
 * compares the installed version code with the one saved in the preferences. It overwrites the
 * saved value at once and returns either null or a fragment whose arguments carry both versions
 * and the resource ids. onCreateDialog later reads those arguments back and shows either the
 * first-start message or a list of the non-empty change texts between the two versions. The inner
 * adapter renders that list from version/changes pairs.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ChangelogDialog extends DialogFragment {
    /**
     * Returns null when the package is not found, when the saved version is not older, or on first
     * start without a message. Example: saved 0, current 7, message 0 gives null; saved 4, current
     * 7 gives a change-list dialog.
     */
    public static ChangelogDialog createForUpdate(Context context, int firstStartMessage, int versionArray, int changesArray, SharedPreferences preferences) {
        String versionPrefKey = context.getString(StringIds.versionPrefKey);
        int currentVersion;
        PackageInfo packageInfo;
        int sdkInt;

        try {
            sdkInt = Build.VERSION.SDK_INT;
            // API 33 added the PackageInfoFlags overload; older devices take the int-flag call.
            if (sdkInt >= 33) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0L));
            } else {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Nothing has been stored yet at this point, so the next call compares against the old
            // saved value again.
            return null;
        }
        //noinspection deprecation,RedundantSuppression
        currentVersion = sdkInt < 28 ?
                    packageInfo.versionCode
                    : (int) (packageInfo.getLongVersionCode() & 0xffffffffL);

        // currentVersion keeps only the low 32 bits of the long version code, e.g. 0x100000005
        // becomes 5. A missing or non-int preference reads as 0, which counts as first start.
        int savedVersion = getStoredVersion(preferences, versionPrefKey, 0);
        // Stored before the comparisons, so the current version is saved even when no dialog
        // results; a second call on the same install then returns null.
        storeVersion(preferences, versionPrefKey, currentVersion);
        // Also covers a downgrade, where the saved code is larger than the installed one.
        if (savedVersion >= currentVersion) return null;
        if (savedVersion == 0) { // first start
            if (firstStartMessage <= 0) return null; // no message -> no dialog
        } else { // upgrade from an existing version
            // On an upgrade the first-start message is cleared, so onCreateDialog shows the change list
            // instead.
            firstStartMessage = 0;
        }

        // onCreateDialog reads these keys back; renaming one needs the same change there.
        Bundle args = new Bundle();
        args.putInt("last_version", savedVersion);
        args.putInt("current_version", currentVersion);
        args.putInt("array_version_res_id", versionArray);
        args.putInt("array_changes_res_id", changesArray);
        args.putInt("first_start_res_id", firstStartMessage);

        ChangelogDialog dialog = new ChangelogDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Passes no first-start message, so a fresh install only records its version and gets no
     * dialog; only upgrades show changes.
     */
    public static ChangelogDialog createForUpgrade(Context context, int versionArray, int changesArray, SharedPreferences preferences) {
        return createForUpdate(context, 0, versionArray, changesArray, preferences);
    }

    /**
     * A value stored under the key with another type throws ClassCastException, which is turned
     * into the default here.
     */
    private static int getStoredVersion(SharedPreferences preferences, String versionPrefKey, int defValue) {
        try {
            return preferences.getInt(versionPrefKey, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    private static void storeVersion(SharedPreferences preferences, String versionPrefKey, int versionCode) {
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // value when it returns.
        preferences.edit().putInt(versionPrefKey, versionCode).apply();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        int savedVersion = args.getInt("last_version");
        int currentVersion = args.getInt("current_version");
        int versionArray = args.getInt("array_version_res_id");
        int changesArray = args.getInt("array_changes_res_id");
        int firstStartMessage = args.getInt("first_start_res_id");

        // Only set on first start, since createForUpdate zeroes it on upgrades; the change arrays
        // are then never read.
        if (firstStartMessage > 0) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(null)
                    .setMessage(firstStartMessage)
			        .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        ChangelogAdapter adapter = new ChangelogAdapter(getActivity(), LayoutIds.changelogItemLayout);

        String[] versionNames = getResources().getStringArray(versionArray);
        String[] changesArrayContent = getResources().getStringArray(changesArray);
        // Index i holds version i+1, so entries savedVersion to currentVersion-1 are shown, newest
        // first. With saved 3 and stored 5, indices 4 and 3 appear. The checks keep both bounds
        // inside equally long arrays.
        if (versionNames.length == changesArrayContent.length
                && versionNames.length >= currentVersion
                && versionNames.length >= savedVersion
                && savedVersion >= 1
                && currentVersion >= 1
                && currentVersion > savedVersion) {
            for (int i = currentVersion - 1; i >= savedVersion; i--) {
                // Blank change strings are skipped, so a version can be left out of the list by
                // leaving its entry empty.
                if (!TextUtils.isEmpty(changesArrayContent[i])) {
                    adapter.add(new ChangelogItem(versionNames[i], changesArrayContent[i]));
                }
            }
        } else {
            // Reached when the arrays are of different lengths or shorter than the stored version;
            // the dialog is still built below.
            dismiss();
        }
        if (adapter.isEmpty()) dismiss();

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(StringIds.changelogTitle)
                .setPositiveButton(android.R.string.ok, null)
                .setAdapter(adapter, null)
                .create();

        // A transparent selector keeps rows from highlighting on touch; the adapter was set with a
        // null click listener, so rows are display only.
        dialog.getListView()
                .setSelector(android.R.color.transparent);
        return dialog;
    }

    /**
     * Raw ArrayAdapter holding ChangelogItem objects; each row shows one version name and its
     * change text.
     */
    private class ChangelogAdapter extends ArrayAdapter {
        private final LayoutInflater inflater;
        private final int layoutId;

        public ChangelogAdapter(Context context, int layoutId) {
            super(context, layoutId);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutId = layoutId;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused as they are; only a null convertView inflates a new row
            // from layoutId.
            if(convertView == null) {
                convertView = inflater.inflate(layoutId, parent, false);
            }
            ((TextView)convertView.findViewById(ViewIds.versionView)).setText(((ChangelogItem) getItem(position)).version);
            ((TextView)convertView.findViewById(ViewIds.changesView)).setText(((ChangelogItem) getItem(position)).changes);

            return convertView;
        }
    }

    /**
     * Immutable pair of one version name and its change text.
     */
    private static class ChangelogItem {
        public final String version;
        public final String changes;
        public ChangelogItem(String v, String c) {
            version = v;
            changes = c;
        }
    }
}
