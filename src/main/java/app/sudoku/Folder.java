/*
 * Represents one puzzle folder row from the content provider, either read from a cursor row by
 * load or built in memory by createNew with no stored id. save writes the title, plus the creation
 * time for a new folder, and then either inserts the row and keeps the returned id or updates the
 * existing row by id. The counts of not-started, in-progress and solved puzzles come from optional
 * summary columns, and formatCounts turns them into a localized text. describeCursor uses the same
 * formatter straight on a list cursor, so no Folder object is needed.
 */
package app.sudoku;

import sudoku.play.StringRes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melvavik.msudoku.sql.SqlContentProvider;

public class Folder {
	
	/**
	 * Any value of zero or below means the folder is not stored yet; save replaces it with the id
	 * returned by the insert.
	 */
	private long rowId;
	private final long created;
	private String title;
	
	private final int countNotStarted;
	private final int countPlaying;
	private final int countSolved;

	/**
	 * The cursor must already be positioned on a row that has the _id, created and title columns.
	 */
	private Folder(Cursor cursor) {
		rowId = cursor.getLong(cursor.getColumnIndex("_id"));
		created = cursor.getLong(cursor.getColumnIndex("created"));
		title = cursor.getString(cursor.getColumnIndex("title"));
		
		// summary columns are optional, -1 marks a missing one
		int index = cursor.getColumnIndex("count_not_started");
		countNotStarted = index >= 0 ? cursor.getInt(index) : -1;
		index = cursor.getColumnIndex("count_playing");
		countPlaying = index >= 0 ? cursor.getInt(index) : -1;
		index = cursor.getColumnIndex("count_solved");
		countSolved = index >= 0 ? cursor.getInt(index) : -1;
	}

	private static String formatCounts(Context context, int countNotStarted, int countPlaying, int countSolved) {
		int count = countNotStarted + countPlaying + countSolved;
		// Subtracting the playing and solved counts from the total gives back countNotStarted. The
		// solved count shows only inside the total.
		int countInitial = count - countPlaying - countSolved;		
		if(count == 0) {
			return context.getString(StringRes.noPuzzles);
		} else {
			// Example: 2 not started, 1 playing and 3 solved gives "6", the puzzles text, then "
			// (1" with the in-progress text, ", 2" with the not-started text, and finally ")".
			String value = count + " " + context.getString(StringRes.puzzles);
			String separator = " (";
			if(countPlaying > 0) {
				value += separator + countPlaying + " " + context.getString(StringRes.inProgress);
				// The comma is used only after the in-progress part has been written, so a lone
				// not-started part follows the opening parenthesis directly.
				separator = ", ";
			}
			if(countInitial > 0) {
				value += separator + countInitial + " " + context.getString(StringRes.notStarted);
			}
			// The parenthesis is closed only when one of the two parts above opened it.
			if(countPlaying > 0 || countInitial > 0) {
				value = value + ")";
			}
			return value;
		}
	}

	/**
	 * Reads the three count columns from the cursor's current row, so the caller must position the
	 * cursor first and must include these columns in the query.
	 */
	public static String describeCursor(Context context, Cursor cursor) {
		int countNotStarted = cursor.getInt(cursor.getColumnIndex("count_not_started"));
		int countPlaying = cursor.getInt(cursor.getColumnIndex("count_playing"));
		int countSolved = cursor.getInt(cursor.getColumnIndex("count_solved"));
		
		return formatCounts(context, countNotStarted, countPlaying, countSolved);
	}

	public static Folder load(Context context, long folderId) {
		Cursor cursor = SqlContentProvider.queryById(context, SqlContentProvider.folderUri, folderId, null);
		try {
			// The cursor is closed in the finally block even if building the Folder throws.
			cursor.moveToFirst();
			return new Folder(cursor);
		} finally {
			cursor.close();
		}
	}

	public static Folder createNew(String title) {
		return new Folder(title);
	}

	/**
	 * A new folder has zero counts, so getSummary returns the no-puzzles text until it is reloaded
	 * from the provider.
	 */
	private Folder(String title) {
		rowId = -1;
		created = System.currentTimeMillis();
		this.title = title;

		countSolved = 0;
		countPlaying = 0;
		countNotStarted = 0;
	}

	private void fillValues(ContentValues values) {
		// The creation time is written only on insert, so an update never changes the stored
		// created value.
		if(isNew()) {
			values.put("created", getCreated());
		}
		values.put("title", getTitle());
	}

	public long getCreated() {
		return created;
	}

	public String getSummary(Context context) {
		return formatCounts(context, countNotStarted, countPlaying, countSolved);
	}
	
	public long getRowId() {
		return rowId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isNew() {
		return rowId <= 0;
	}

	public void save(Context context) {
		ContentValues values = new ContentValues();
		fillValues(values);
		if(isNew()) {
			rowId = SqlContentProvider.insertRow(context, SqlContentProvider.folderUri, values);
		} else {
			SqlContentProvider.updateById(context, SqlContentProvider.folderUri, getRowId(), values);
		}
	}

}
