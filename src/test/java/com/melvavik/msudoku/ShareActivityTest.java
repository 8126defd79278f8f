/*
 * Checks that text shared into the app with a plain-text send intent is imported into the shared
 * folder, or refused if it is not a puzzle. Each test starts the activity with that intent, counts
 * the sudoku rows whose folder_title matches the shared-folder string, and reads the latest toast
 * to tell success from failure.
 */
package com.melvavik.msudoku;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;


import com.melvavik.msudoku.sql.SqlContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void share(String text) {
        // The assertions read the database right after setup() returns, so they rely on the import
        // finishing within the lifecycle calls that setup() drives.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        Robolectric.buildActivity(ShareActivity.class, intent).setup();
    }

    private int sharedPuzzles() {
        // Rows are matched by folder title rather than by id, and only _id is projected because
        // only the row count matters.
        try (Cursor c = context.getContentResolver().query(SqlContentProvider.sudokuUri, new String[]{"_id"},
                "folder_title = ?", new String[]{context.getString(R.string.sharedFolderTitle)}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aSharedPuzzleLandsInTheSharedFolder() {
        // 81 digits give one character per cell of a 9x9 grid.
        share("530070000600195000098000060800060003400803001700020006060000280000419005000080079");
        assertEquals(1, sharedPuzzles());
        assertEquals(context.getString(R.string.importSucceeded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTextThatIsNoPuzzleIsRefused() {
        share("not a puzzle!");
        assertEquals(0, sharedPuzzles());
        assertEquals(context.getString(R.string.importFailed), ShadowToast.getTextOfLatestToast());
    }
}
