/*
 * Checks the provider's seeded database and its shared-folder lookup. The first test queries the
 * folder table and the sudoku table with the same order and level filter for every seeded pair. It
 * then parses the first puzzle into a Board to check its size and that it is unsolved. The second
 * test calls getOrCreateFolderId twice and expects the same id back.
 */
package com.melvavik.msudoku.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import app.sudoku.Board;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqlContentProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void databaseIsCreatedAndSeededForEverySizeAndLevel() {
        // Each pair is {order, level}. Order 2 is seeded with levels 1 to 4, order 3 with levels 1
        // to 6, and orders 4 and 5 with levels 2 to 4 only.
        int[][] folders = {{2, 1}, {2, 2}, {2, 3}, {2, 4}, {3, 1}, {3, 2}, {3, 3}, {3, 4}, {3, 5}, {3, 6},
                {4, 2}, {4, 3}, {4, 4}, {5, 2}, {5, 3}, {5, 4}};
        for (int[] f : folders) {
            String[] args = {String.valueOf(f[0]), String.valueOf(f[1])};
            try (Cursor folder = context.getContentResolver().query(SqlContentProvider.folderUri, null,
                    "order_folder = ? AND level_folder = ?", args, null);
                 Cursor puzzles = context.getContentResolver().query(SqlContentProvider.sudokuUri, null,
                    "order_folder = ? AND level_folder = ?", args, null)) {
                assertTrue(folder.moveToFirst());
                // In a fresh database every puzzle in a folder is unstarted, so the folder's
                // count_not_started must equal the number of its puzzles.
                assertEquals(puzzles.getCount(), folder.getInt(folder.getColumnIndex("count_not_started")));
                // Fails if a size and level pair was seeded with a folder but no puzzles.
                assertTrue(puzzles.moveToFirst());
                Board board = new Board(puzzles.getString(puzzles.getColumnIndex("original")));
                // The stored string must parse to the folder's order, for example order 3 for a
                // 9x9 grid.
                assertEquals(f[0], board.getOrder());
                assertFalse(board.isSolved());
            }
        }
        // the folder without level holds one empty 9x9 grid
        try (Cursor puzzles = context.getContentResolver().query(SqlContentProvider.sudokuUri, null,
                "order_folder is null", null, null)) {
            assertEquals(1, puzzles.getCount());
            puzzles.moveToFirst();
            // getValueCount(0) counts the cells holding 0, so 81 means all 81 cells of the grid
            // are empty.
            assertEquals(81, new Board(puzzles.getString(puzzles.getColumnIndex("original"))).getValueCount(0));
        }
    }

    @Test
    public void sharedFolderIsFoundAgain() {
        // ShareActivityTest creates the folder; a second share must find it
        long folderId = SqlContentProvider.getOrCreateFolderId(context);
        // A second call must return the existing id instead of inserting another folder with the
        // same title.
        assertEquals(folderId, SqlContentProvider.getOrCreateFolderId(context));
    }
}
