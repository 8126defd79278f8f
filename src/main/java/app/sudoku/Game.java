/*
 * Holds an untimed puzzle session made of a Board and a CommandStack that records edits so they
 * can be undone. A game can start as an empty grid, from another Board's original string, from a
 * database row, or from a Bundle. The first three lock every cell of the starting board and copy
 * its values into originalValues, which reset later restores. Every edit runs as a command on the
 * stack, and the board reports each change back through BoardListener. This object then forwards
 * the change to its GameListener. save stores the puzzle in the sudoku table with the data and
 * commands columns set to null.
 */
package app.sudoku;

import sudoku.play.StringRes;

import sudoku.command.ClearAllCommand;
import sudoku.command.Command;
import sudoku.command.CommandStack;
import sudoku.command.SetNoteCommand;
import sudoku.command.SetNotesCommand;
import sudoku.command.SetValueCommand;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.melvavik.msudoku.sql.SqlContentProvider;

public class Game implements Board.BoardListener, GameView {

	private long id;
	private long folderId;
	private String folderTitle;
	
	private long created;
	private String title;
	private String note;
	private long time;
	private long played;
	private int status;

	private Board board;
	private CommandStack commands;

	/**
	 * The starting grid string; writeValues does not use it and stores board.toString() instead.
	 */
	private String original;
	/**
	 * A snapshot of the board values taken right after the starting cells are locked; reset
	 * reapplies it.
	 */
	private int[] originalValues;
	
	private int orderFolder;
	private int levelFolder;
	/**
	 * A string resource id chosen from level_folder, or -1 when there is none.
	 */
	private int folderTitleId;
	
	private GameListener listener = null;
	
	private Game(int order, long folderId, String folderTitle) {
		id = -1;
		this.folderId = folderId;
		this.folderTitle = folderTitle;

		
		created = System.currentTimeMillis();
		title = null;
		note = null;
		time = 0;
		played = 0;
		status = 0;

		board = null;
		commands = null;

		orderFolder = -1;
		levelFolder = -1;
		folderTitleId = -1;
		
		// empty grid of order^4 cells
		StringBuilder template = new StringBuilder(order * order * order * order);
		// The loop stops at the capacity set above. The buffer never grows inside the loop, so the
		// bound stays fixed.
		for(int t = 0; t < template.capacity(); ++t) {
			template.append('0');
		}
		original = template.toString();

		setBoard(new Board(original));
		for(int t = 0; t < board.cellCount; t++) {
			board.setLocked(t, true);
		}
		originalValues = board.getValues();
	}

	private Game(int order, long folderId, String folderTitle, String original) {
		id = -1;
		this.folderId = folderId;
		this.folderTitle = folderTitle;
		
		created = System.currentTimeMillis();
		title = null;
		note = null;
		time = 0;
		played = 0;
		status = 0;
		
		board = null;
		commands = null;
		
		orderFolder = -1;
		levelFolder = -1;
		folderTitleId = -1;

		this.original = original;
		
		setBoard(new Board(this.original));
		for(int t = 0; t < board.cellCount; t++) {
			board.setLocked(t, true);
		}
		originalValues = board.getValues();
	}

	/**
	 * The stored status, time and played columns are not read; this object always starts with all
	 * three at 0.
	 */
	private Game(Cursor cursor) {
		id = cursor.getLong(cursor.getColumnIndex("_id"));
		folderId = cursor.getLong(cursor.getColumnIndex("folder_id"));
		folderTitle = cursor.getString(cursor.getColumnIndex("folder_title"));
		created = cursor.getLong(cursor.getColumnIndex("created"));
		title = cursor.getString(cursor.getColumnIndex("title"));
		note = cursor.getString(cursor.getColumnIndex("note"));
		status = 0;
		time = 0;
		played = 0;
		
		original = cursor.getString(cursor.getColumnIndex("original"));
		
		orderFolder = cursor.getInt(cursor.getColumnIndex("order_folder"));
		levelFolder = cursor.getInt(cursor.getColumnIndex("level_folder"));
		
		// Whether order_folder is null decides if a level title applies. Levels 1 to 6 map to a
		// resource, and any other level gives -1.
		if(cursor.isNull(cursor.getColumnIndex("order_folder"))) {
			folderTitleId = -1;
		} else {
			switch(levelFolder){
			case 1:
				folderTitleId = StringRes.folderLevel1;
				break;
			case 2:
				folderTitleId = StringRes.folderLevel2;
				break;
			case 3:
				folderTitleId = StringRes.folderLevel3;
				break;
			case 4:
				folderTitleId = StringRes.folderLevel4;
				break;
			case 5:
				folderTitleId = StringRes.folderLevel5;
				break;
			case 6:
				folderTitleId = StringRes.folderLevel6;
				break;
			default:
				folderTitleId = -1;
				break;
			}
		}
		
		setBoard(new Board(original));
		for(int t = 0; t < board.cellCount; t++) {
			board.setLocked(t, true);
		}
		originalValues = board.getValues();
	}

	/**
	 * All fields, including the board and the command history, come from loadState.
	 */
	private Game(Bundle b) {
		loadState(b);
	}

	/**
	 * Moves the listener registration from the old board to the new one and binds a fresh
	 * CommandStack to the new board, so any earlier history is dropped. Passing the current board
	 * returns early and keeps the history.
	 */
	private void setBoard(Board board) {
		if(this.board == board) return;
		if(this.board != null) {
			this.board.removeListener(this);
		}
		this.board = board;
		if(board != null) {
			commands = new CommandStack(board);
			this.board.addListener(this);
		} else {
			commands = null;
		}
	}

	private void apply(Command command) {
		commands.execute(command);
	}

	public static Game newGame(int order, long folderId, String folderTitle) {
		return new Game(order, folderId, folderTitle);
	}

	public static Game fromBoard(long folderId, String folderTitle, Board board) {
		// The new game takes the board's order and original string. It has no id, so the first
		// save inserts a row.
		return new Game(board.getOrder(), folderId, folderTitle, board.getOriginalString());
	}

	public static Game load(Context context, long rowId) {

		Cursor cursor = SqlContentProvider.queryById(context, SqlContentProvider.sudokuUri, rowId, null);
		try {
			cursor.moveToFirst();
			return new Game(cursor);
		} finally {
			cursor.close();
		}
	}

	public static Game fromBundle(Bundle data) {
		return new Game(data);
	}

	private void writeValues(ContentValues values) {
		// folder_id and created are written only on insert, so an update never moves the game to
		// another folder.
		if(isNew()) {
			values.put("folder_id", folderId);
			values.put("created", getCreated());
		}
		// Both columns are nulled on every save, so no board or undo state is kept in the database
		// for this untimed game.
		values.putNull("data");
		values.putNull("commands");

		values.put("original", board.toString());
		values.put("title", getTitle());
		values.put("note", getNote());
		values.put("time", getTime());
		values.put("played", getPlayed());
		values.put("status", getStatus());
		values.put("order_sudoku", board.getOrder());
	}

	/**
	 * The keys here must match those read in loadState. The board and the command stack go into
	 * nested bundles, and time and played are not written.
	 */
	public void saveState(Bundle b) {
		b.putLong("Id", id);
		b.putLong("FolderId", folderId);
		b.putString("FolderTitle", folderTitle);
		b.putString("Title", title);
		b.putString("Note", note);
		b.putLong("Created", created);
		b.putInt("Status", status);

		b.putIntArray("OriginalValues", originalValues);
		
		b.putInt("FolderTitleId", folderTitleId);
		b.putString("FolderTitle", folderTitle);
		b.putInt("LevelFolder", levelFolder);
		b.putInt("OrderFolder", orderFolder);
		
		Bundle sudoku = new Bundle();
		board.saveState(sudoku);
		b.putBundle("Sudoku", sudoku);

		Bundle commands = new Bundle();
		this.commands.saveToBundle(commands);
		b.putBundle("CommandStack", commands);
	}

	public void setNotes(int[] notes) {
		apply(new SetNotesCommand(notes));
	}

	/**
	 * The current status is sent at once so a newly attached listener starts in step.
	 */
	public void setListener(GameListener listener) {
		this.listener = listener;
		if(this.listener != null) {
			this.listener.onStatusChanged(this, getStatus());
		}
	}

	public void undo() {
		commands.undo();
	}

	public void undoToCheckpoint() {
		commands.undoToCheckpoint();
	}

	@Override
	public void setCell(int index, int value, int autoNoteMode) {
		apply(new SetValueCommand(index, value, autoNoteMode));
	}

	@Override
	public void setCandidate(int index, int note, boolean value) {
		apply(new SetNoteCommand(index, note, value));
	}

	@Override
	public Board getBoard() {
		return board;
	}

	@Override
	public void setAllCandidates(int index, boolean value) {
		apply(new SetNoteCommand(index, value));
	}

	public void clearValues() {
		apply(new ClearAllCommand());
	}

	public long getCreated() {
		return created;
	}

	public String getFolderTitle() {
		return folderTitle;
	}

	@Override
	public void onBoardChanged(Board source, int index) {
		if(listener != null) listener.onChanged(this);
		// Game has no paused state, so onSolved fires again on every change made while the board
		// stays solved.
		if(board.isSolved()) {
			if(listener != null) listener.onSolved(this);
		}
	}

	public int getFolderTitleId() {
		return folderTitleId;
	}
	
	public long getId() {
		return id;
	}

	public long getPlayed() {
		return played;
	}

	public String getNote() {
		return note;
	}

	public int getStatus() {
		return status;
	}

	public long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The game counts as modified whenever the command stack holds any history.
	 */
	public boolean isModified() {
		return commands.hasHistory();
	}

	public boolean isNew() {
		return id <= 0;
	}

	public boolean isCompleted() {
		return board.isSolved();
	}
	


	/**
	 * Clears the values and notes and then reapplies the starting snapshot. The history is cleared
	 * too, so undo cannot step back past the reset.
	 */
	public void reset() {
		board.clearValues();
		board.clearNotes();
		board.setValues(originalValues);
		commands.clear();
		
		if(listener != null) {
			listener.onStatusChanged(this, getStatus());
		}		
	}

	/**
	 * Both the Sudoku and CommandStack bundles are needed. setBoard must run first because it
	 * creates the CommandStack that restoreFromBundle fills.
	 */
	public void loadState(Bundle data) {
		id = data.getLong("Id");
		folderId = data.getLong("FolderId");
		folderTitle = data.getString("FolderTitle");
		title = data.getString("Title");
		note = data.getString("Note");
		created = data.getLong("Created");
		status = data.getInt("Status");
		
		originalValues = data.getIntArray("OriginalValues");
		
		folderTitleId = data.getInt("FolderTitleId");
		folderTitle = data.getString("FolderTitle");
		levelFolder = data.getInt("LevelFolder");
		orderFolder = data.getInt("OrderFolder");
		
		Bundle sudoku = data.getBundle("Sudoku");
		setBoard(new Board(sudoku));
		// The nested bundle is cleared once the Board has been built from it.
		sudoku.clear();
	
		Bundle commands = data.getBundle("CommandStack");
		this.commands.restoreFromBundle(commands);
	}

	/**
	 * An insert stores the new row id in id, so later saves update that same row.
	 */
	public void save(Context context) {
		ContentValues values = new ContentValues();
		writeValues(values);
		if(isNew()) {
			id = SqlContentProvider.insertRow(context, SqlContentProvider.sudokuUri, values);
		} else {
			SqlContentProvider.updateById(context, SqlContentProvider.sudokuUri, getId(), values);
		}
	}
}
