/*
 * Creates and fills the puzzle database, which holds a folder table, a sudoku table, three views
 * and an index. Seeding reads puzzle lines from app assets into level folders. onCreate runs
 * createSchema and then seedDatabase, while onUpgrade and onDowngrade drop everything first. Any
 * version change therefore discards stored puzzles and progress and rebuilds them from the assets.
 * Each path runs in one transaction, and seeding compiles two insert statements once and reuses
 * them for every row.
 */
package app.sudoku2;

import sudoku.play.Constants;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SudokuDatabaseHelper extends SQLiteOpenHelper {
  private final Context context;

  public SudokuDatabaseHelper(Context context, String name, int version) {
    super(context, name, null, version);
    this.context = context;
  }

  /**
   * Must run after createSchema, because the statements compiled here name the folder and sudoku
   * tables.
   */
  private void seedDatabase(SQLiteDatabase db) {
      long folderId;

     AssetManager am = this.context.getAssets();
     // Status is fixed at 0 in the SQL, so every seeded puzzle counts as not started in
     // folder_view.
     SQLiteStatement insertSudokuStatement = db.compileStatement("INSERT INTO sudoku (folder_id, order_sudoku, original, status) VALUES (?, ?, ?, 0)");
     // Both statements are reused for every row; all parameters are bound again before each
     // insert, so no value carries over from the previous row.
     SQLiteStatement insertFolderStatement = db.compileStatement("INSERT INTO folder (title, order_folder, level_folder) VALUES (?, ?, ?)");

    // Order 2 folders, levels 1 to 4
    importPuzzles(am, insertFolderStatement, insertSudokuStatement, context.getString(Constants.FOLDER_2_1), 2, 1,
        "21.txt");

  	importPuzzles(am, insertFolderStatement, insertSudokuStatement, context.getString(Constants.FOLDER_2_2), 2, 2,
         "22.txt");
  
    importPuzzles(am, insertFolderStatement, insertSudokuStatement, context.getString(Constants.FOLDER_2_3), 2, 3,
         "23.txt");
  
    importPuzzles(am, insertFolderStatement, insertSudokuStatement, context.getString(Constants.FOLDER_2_4), 2, 4,
         "24.txt");
          
    // Order 3 folders, levels 1 to 6
    importPuzzles(am, insertFolderStatement, insertSudokuStatement, context.getString(Constants.FOLDER_3_1), 3, 1,
         "31n.txt");
    
    importPuzzles(am, insertFolderStatement, insertSudokuStatement, context.getString(Constants.FOLDER_3_2), 3, 2,
         "32n.txt");
    
    importPuzzles(am, insertFolderStatement, insertSudokuStatement, context.getString(Constants.FOLDER_3_3), 3, 3,
         "33n.txt");
    
    importPuzzles(am, insertFolderStatement, insertSudokuStatement, context.getString(Constants.FOLDER_3_4), 3, 4,
         "34n.txt");
      
    importPuzzles(am, insertFolderStatement, insertSudokuStatement, context.getString(Constants.FOLDER_3_5), 3, 5,
         "35n.txt");

    importPuzzles(am, insertFolderStatement, insertSudokuStatement, context.getString(Constants.FOLDER_3_6), 3, 6,
         "36n.txt");
    
    // Order 4 folders, levels 2 to 4
    importPuzzles(am, insertFolderStatement, insertSudokuStatement, context.getString(Constants.FOLDER_4_2), 4, 2,
          "41.txt",
          "41_2.txt"
    );

    // Several files feed one folder in the order listed; a file that fails to open or read stops
    // the remaining files of this folder only.
    importPuzzles(am, insertFolderStatement, insertSudokuStatement, context.getString(Constants.FOLDER_4_3), 4, 3,
          "42.txt",
          "43.txt",
          "42_2.txt"
    );

    importPuzzles(am, insertFolderStatement, insertSudokuStatement, context.getString(Constants.FOLDER_4_4), 4, 4,
          "44.txt",
          "43_2.txt"
    );
    
    // Order 5 folders, levels 2 to 4
  	importPuzzles(am, insertFolderStatement, insertSudokuStatement, context.getString(Constants.FOLDER_5_2), 5, 2,
         "51.txt",
         "51a.txt",
         "51s.txt"
     );
    
    importPuzzles(am, insertFolderStatement, insertSudokuStatement, context.getString(Constants.FOLDER_5_3), 5, 3,
            "52.txt",
            "53.txt",
            "52a.txt",
            "52s.txt"
        );
    
      importPuzzles(am, insertFolderStatement, insertSudokuStatement, context.getString(Constants.FOLDER_5_4), 5, 4,
              "54.txt",
              "53a.txt",
              "51s.txt"
          );
      
    // Folder without order and level, holding one empty order 3 grid
    folderId = insertFolderRow(db, context.getString(Constants.FOLDER_NO_LEVEL), null, null);
    // A failed folder insert returns -1, and the grid is then skipped.
    if (folderId != -1) {
        // This grid bypasses the length check in importPuzzles: nine runs of nine spaces joined by
        // '|' make 89 characters, and 89 is not a square, so that check would drop it.
        insertSudokuRow(insertSudokuStatement, folderId, 3, "         |         |         |         |         |         |         |         |         ");
    }
    insertSudokuStatement.close();
    insertFolderStatement.close();
  }
  
  /**
   * Loads file by file and tries to parse each line as sudoku.
   * An unreadable file ends the import of the remaining files.
   */
  private void importPuzzles(AssetManager am, SQLiteStatement insertFolderStatement, SQLiteStatement insertSudokuStatement, String folderTitle, int folderOrder, int folderLevel, String... fileNames) {
	  // The folder row is inserted before any line is read, so it exists even if no line
	  // qualifies; folder_view then lists it with zero counts.
	  long folderId = insertLevelFolder(insertFolderStatement, folderTitle, folderOrder, folderLevel);
	  // With no valid folder_id, no puzzles are read for this folder.
	  if (folderId == -1) {
	    return;
	  }

	  String line;
	  try {
	    for (int i = 0; i < fileNames.length; i++) {
          InputStreamReader is = new InputStreamReader(am.open(fileNames[i]));
          BufferedReader reader = new BufferedReader(is);

          // A line is kept only if its length is order^4 for an order from 2 to 5
          while((line = reader.readLine()) != null) {
            int length = line.length();
            // Example: length 81 gives reduced 9 and order 3, both squares match, and the line is
            // kept as order 3; length 80 gives reduced 8 and order 2, but 8*8 is 64, so the line
            // is dropped.
            int reduced = (int)Math.sqrt(length);
            int order = (int)Math.sqrt(reduced);
            // The square checks undo the rounding down of the sqrt casts, and the bounds allow
            // only lines of 16, 81, 256 or 625 characters.
            if (order >= 2
              && order <= 5
              && reduced * reduced == length
              && order * order == reduced
            ) {
         	  // The order comes from the line rather than the folder, so a file may hold grids of
         	  // another order than its folder; a failed insert only skips this line.
         	  insertSudokuRow(insertSudokuStatement, folderId, order, line);
            }
          }
          reader.close();
	    }
	  } catch (IOException e) {
	    // Ignored: the folder keeps the puzzles read so far
	  }
  }
   
  /**
   * Returns the new _id, or -1 when the insert fails; SQLiteDatabase.insert reports failure as -1,
   * and a runtime exception is mapped to the same value.
   */
  private long insertFolderRow(SQLiteDatabase db, String title, Integer folderOrder, Integer folderLevel) {
    try {
      ContentValues v = new ContentValues();
      v.put("title", title);
      // A null Integer is stored as SQL NULL, which is how the folder without order and level is
      // written.
      v.put("order_folder", folderOrder);
      v.put("level_folder", folderLevel);
      return db.insert("folder", null, v);
    } catch (RuntimeException e) {
      return -1;
    }
  }

  /**
   * Binds all three parameters on every call, overwriting the previous folder's values, and
   * returns the new _id or -1 if executeInsert throws.
   */
  private long insertLevelFolder(SQLiteStatement insertFolderStatement, String title, int folderOrder, int folderLevel) {
    try {
      insertFolderStatement.bindString(1, title);
      insertFolderStatement.bindLong(2, folderOrder);
      insertFolderStatement.bindLong(3, folderLevel);
      return insertFolderStatement.executeInsert();
    } catch (RuntimeException e) {
    	return -1;
    }
  }

  /**
   * Callers ignore the returned id, so a failed insert drops only that one puzzle.
   */
  private long insertSudokuRow(SQLiteStatement insertSudokuStatement, long folderId, int order, String original) {
    try {
      insertSudokuStatement.bindLong(1, folderId);
      insertSudokuStatement.bindLong(2, order);
      insertSudokuStatement.bindString(3, original);
      return insertSudokuStatement.executeInsert();
    } catch (RuntimeException e) {
      return -1;
    }
  }

  private void createSchema(SQLiteDatabase db) {
      String query;

      query = "create table folder("
        + "_id integer primary key autoincrement not null, "
        + "created integer, "
        + "title text, "
        + "order_folder integer, "
        + "level_folder integer, "
        + "order_items integer"
        + ");";
      db.execSQL(query);

      // status, order_sudoku and original are NOT NULL and the seeding insert supplies all three;
      // time, data and commands stay NULL after seeding.
      query = "create table sudoku("
        + "_id integer primary key autoincrement not null, "
        + "folder_id integer not null, "
        + "created integer, "
        + "title text, "
        + "note text, "
        + "status integer not null, "
        + "time integer, "
        + "played integer, "
        + "order_sudoku integer not null, "
        + "original text not null, "
        + "data text, "
        + "commands text, "
        + "order_items integer"
        + ");";
      db.execSQL(query);

      // Status 0: not started, 1: playing, 2: solved
      query = "create view folder_view as select folder.*, "
        + "count(case when sudoku.order_sudoku = 2 and sudoku.status = 0 then 1 else null end) as count_2_not_started, "
        + "count(case when sudoku.order_sudoku = 2 and sudoku.status = 1 then 1 else null end) as count_2_playing, "
        + "count(case when sudoku.order_sudoku = 2 and sudoku.status = 2 then 1 else null end) as count_2_solved, "
        + "count(case when sudoku.order_sudoku = 3 and sudoku.status = 0 then 1 else null end) as count_3_not_started, "
        + "count(case when sudoku.order_sudoku = 3 and sudoku.status = 1 then 1 else null end) as count_3_playing, "
        + "count(case when sudoku.order_sudoku = 3 and sudoku.status = 2 then 1 else null end) as count_3_solved, "
        + "count(case when sudoku.order_sudoku = 4 and sudoku.status = 0 then 1 else null end) as count_4_not_started, "
        + "count(case when sudoku.order_sudoku = 4 and sudoku.status = 1 then 1 else null end) as count_4_playing, "
        + "count(case when sudoku.order_sudoku = 4 and sudoku.status = 2 then 1 else null end) as count_4_solved, "
        + "count(case when sudoku.order_sudoku = 5 and sudoku.status = 0 then 1 else null end) as count_5_not_started, "
        + "count(case when sudoku.order_sudoku = 5 and sudoku.status = 1 then 1 else null end) as count_5_playing, "
        + "count(case when sudoku.order_sudoku = 5 and sudoku.status = 2 then 1 else null end) as count_5_solved, "
        + "count(case when sudoku.status = 0 then 1 else null end) as count_not_started, "
        + "count(case when sudoku.status = 1 then 1 else null end) as count_playing, "
        + "count(case when sudoku.status = 2 then 1 else null end) as count_solved "
        + "from folder "
        + "left join sudoku on folder._id = sudoku.folder_id "
        + "group by folder._id;";
      // The left join keeps folders that have no puzzles, and count skips the NULL each case
      // yields for rows that don't match. Example: a folder with one order 3 puzzle not started
      // and one solved gets count_3_not_started 1, count_3_solved 1 and zero in every other order
      // column.
      db.execSQL(query);

      query = "create view sudoku_view as select folder.title as folder_title, folder.order_folder, folder.level_folder, sudoku.*  "
        + "from sudoku "
        + "left outer join folder on (folder._id = sudoku.folder_id);";
      db.execSQL(query);

      query = "create view best_view as select *, min(time) as min_time "
        + "from sudoku_view "
        + "where status = 2 "
        + "group by folder_id;";
      // With a single min() aggregate, SQLite takes the other columns from the row with the
      // smallest time, so each folder yields its fastest solved puzzle; folders with nothing
      // solved give no row.
      db.execSQL(query);

      query = "create index sudoku_folder_index on sudoku (folder_id);";
      db.execSQL(query);
  }

   /**
    * Drops the index and the views before the tables, best_view before the sudoku_view it reads;
    * "if exists" lets this run on a database that lacks any of them.
    */
   private void dropSchema(SQLiteDatabase db) {
      db.execSQL("drop index if exists sudoku_folder_index;");
      db.execSQL("drop view if exists best_view;");
      db.execSQL("drop view if exists sudoku_view;");
      db.execSQL("drop view if exists folder_view;");
      db.execSQL("drop table if exists sudoku;");
      db.execSQL("drop table if exists folder;");
  }

  /**
   * If seeding throws, endTransaction runs without setTransactionSuccessful, so the whole creation
   * rolls back.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    db.beginTransaction();
    try {
      createSchema(db);
      seedDatabase(db);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * The same full rebuild runs for every version pair, discarding all folders, puzzles and play
   * state.
   */
  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.beginTransaction();
    try {
      dropSchema(db);
      createSchema(db);
      seedDatabase(db);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.beginTransaction();
    try {
      dropSchema(db);
      createSchema(db);
      seedDatabase(db);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
