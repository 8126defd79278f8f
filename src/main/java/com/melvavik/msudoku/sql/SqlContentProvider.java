/*
 * Exposes the sudoku SQLite database through three content URIs, folder, sudoku and best, which
 * uriMatcher maps to codes 1, 2 and 3. Queries read from a view for each code with a default sort
 * order, while insert, update and delete write to that code's table. Each matched write then
 * notifies both folderUri and sudokuUri so registered cursors reload. Static helpers wrap
 * ContentResolver calls by row id or folder title, and getOrCreateFolderId builds on them;
 * deleting a folder also deletes its sudoku rows in one transaction.
 */
package com.melvavik.msudoku.sql;

import res.StringRes;

import app.sudoku2.SudokuDatabaseHelper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SqlContentProvider extends ContentProvider {
    public static final Uri folderUri = Uri.parse("content://com.melvavik.msudoku.sql/folder");
    public static final Uri sudokuUri = Uri.parse("content://com.melvavik.msudoku.sql/sudoku");
    public static final Uri bestUri = Uri.parse("content://com.melvavik.msudoku.sql/best");

    private SudokuDatabaseHelper dbHelper;
    /**
     * Codes from this matcher drive the switch helpers below. An unmatched URI gives NO_MATCH
     * (-1), which each helper sends to its default branch.
     */
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.melvavik.msudoku.sql", "folder", 1);
        uriMatcher.addURI("com.melvavik.msudoku.sql", "sudoku", 2);
        uriMatcher.addURI("com.melvavik.msudoku.sql", "best", 3);
    }

    //提供给CRUD函数们的，可以取类型和基类URL。可以支持2张表和3个view的基本功能，对用户屏蔽了一部分细节。
    private String viewName(int match) {
        switch (match) {
            case 1:
                return "folder_view";
            case 2:
                return "sudoku_view";
            case 3:
                return "best_view";
            default:
                return null;
        }
    }

    /**
     * Code 3 shares the default branch and gets no table name, while queries for best still use
     * best_view.
     */
    private String tableName(int match) {
        switch (match) {
            case 1:
                return "folder";
            case 2:
                return "sudoku";
            case 3:
            default:
                return null;
        }
    }

    private String mimeType(int match) {
        switch (match) {
            case 1:
                return "vnd.android.cursor.dir/vnd.com.melvavik.msudoku.sql.folder";
            case 2:
                return "vnd.android.cursor.dir/vnd.com.melvavik.msudoku.sql.sudoku";
            case 3:
                return "vnd.android.cursor.dir/vnd.com.melvavik.msudoku.sql.best";
            default:
                return null;
        }
    }

    /**
     * Best cursors register on sudokuUri, so they reload whenever a write calls notifyChanges.
     */
    private Uri baseUri(int match) {
        switch (match) {
            case 1:
                return folderUri;
            case 2:
            case 3:
                return sudokuUri;
            default:
                return null;
        }
    }

    //具体视图的默认排序
    private String sortOrder(int match) {
        switch (match) {
            case 1:
                return "created ASC";
            case 2:
                return "_id ASC";
            case 3:
                return "min_time ASC";
            default:
                return null;
        }
    }

    //下面封装了一些比较常用的ContentResolver操作
    public static long insertRow(Context context, Uri uri, ContentValues values) {
        Uri row = context.getContentResolver().insert(uri, values);
        // The provider returns the request URI with the new id appended, and parseId reads it
        // back. SQLiteDatabase.insert returns -1 on failure, so that also comes back as -1.
        return ContentUris.parseId(row);
    }

    public static int updateById(Context context, Uri uri, long rowId, ContentValues values) {
        return context.getContentResolver().update(uri, values, "_id = ?", new String[]{String.valueOf(rowId)});
    }

    public static int deleteById(Context context, Uri uri, long rowId) {
        return context.getContentResolver().delete(uri, "_id = ?", new String[]{String.valueOf(rowId)});
    }

    public static Cursor queryById(Context context, Uri uri, long rowId, String[] columns) {
        return context.getContentResolver().query(uri, columns, "_id = ?", new String[]{String.valueOf(rowId)}, null);
    }

    public static Cursor queryFolderByTitle(Context context, String title, String[] columns) {
        return context.getContentResolver().query(folderUri, columns, "title = ?", new String[]{title}, null);
    }


    //如果没有就创建一个，保证插入时的帮手
    public static long getOrCreateFolderId(Context context) {
        String title = context.getString(StringRes.sharedFolderTitle);
        long id = -1;
        // try-with-resources closes the cursor even when the insert throws, and a null cursor is
        // treated as no matching folder.
        try (Cursor cursor = SqlContentProvider.queryFolderByTitle(context, title, new String[]{"_id"})) {
            if (cursor == null || cursor.getCount() == 0) {
                ContentValues values = new ContentValues();
                values.put("title", title);
                values.putNull("order_folder");
                values.putNull("level_folder");
                id = SqlContentProvider.insertRow(context, SqlContentProvider.folderUri, values);
            } else {
                cursor.moveToFirst();
                // Column 0 is _id, the only column requested. With duplicate titles, the first row
                // in folder_view's default created ASC order wins, since queryFolderByTitle passes
                // no sort order.
                id = cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            // Any RuntimeException from the query or the insert maps to -1, which ShareActivity
            // checks for.
            id = -1;
        }
        return id;
    }


    //下面是生命周期函数
    @Override
    public boolean onCreate() {
        dbHelper = new SudokuDatabaseHelper(getContext(), "sudoku.db", 1);
        return true;
    }

    //CRUD参数为Uri，具体是什么视图让用户基本不需要考虑
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        String view = viewName(match);
        // A caller-supplied order takes precedence; null falls back to the per-view default, for
        // example min_time ASC for best.
        if (sortOrder == null)
            sortOrder = sortOrder(match);
        Uri baseUri = baseUri(match);
        Cursor cursor = dbHelper.getReadableDatabase().query(view, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering on the base URI ties this cursor to the notifyChange calls that writes make.
        cursor.setNotificationUri(getContext().getContentResolver(), baseUri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        return mimeType(match);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = uriMatcher.match(uri);
        String table = tableName(match);
        long rowId = dbHelper.getWritableDatabase().insert(table, null, values);
        notifyChanges(match);
        return ContentUris.withAppendedId(uri, rowId);
    }


    //删除时的游标通知用到了match，这里做了匹配。
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        String table = tableName(match);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (match == 1) {
            int rows;
            db.beginTransaction();
            try {
                // Sudoku rows go first, with "folder_id = ?" bound to the caller's selectionArgs.
                // A folder delete therefore expects exactly one argument holding the folder id, as
                // deleteById supplies, and the same arguments then feed the caller's selection for
                // the folder row.
                db.delete(tableName(2), "folder_id = ?", selectionArgs);
                rows = db.delete(table, selection, selectionArgs);
                // Without this mark, endTransaction rolls back both deletes, so an exception in
                // either leaves the folder and its sudokus in place.
                db.setTransactionSuccessful();
                notifyChanges(match);
            } finally {
                db.endTransaction();
            }
            return rows;
        } else {
            int rows = db.delete(table, selection, selectionArgs);
            notifyChanges(match);
            return rows;
        }
    }

    //数据变化时通知游标
    private void notifyChanges(int match) {
        // All three codes notify the same two URIs, so any write refreshes cursors on every view;
        // an unmatched code notifies nothing.
        switch (match) {
            case 1:
                getContext().getContentResolver().notifyChange(sudokuUri, null);
                getContext().getContentResolver().notifyChange(folderUri, null);
                break;
            case 2:
                getContext().getContentResolver().notifyChange(sudokuUri, null);
                getContext().getContentResolver().notifyChange(folderUri, null);
                break;
            case 3:
                getContext().getContentResolver().notifyChange(sudokuUri, null);
                getContext().getContentResolver().notifyChange(folderUri, null);
                break;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        String table = tableName(match);
        int count = dbHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
        notifyChanges(match);
        return count;
    }

}
