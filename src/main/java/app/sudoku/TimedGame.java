/*
 * Holds a timed puzzle session whose status is 0 before the game starts, 1 while playing, and 2
 * after pause, which runs when the board becomes solved. Elapsed time builds up in time, and
 * clockStart holds the SystemClock uptime while the clock runs. Cell edits, undo and checkpoints
 * are ignored unless the clock is running, so resume or startClock must come first. For a stored
 * game, save writes the board and the command history as JSON. The lowest stored time for the
 * folder is loaded into bestTime so hasNewBest can compare against it.
 */
package app.sudoku;

import sudoku.play.StringRes;

import sudoku.command.Command;
import sudoku.command.CommandStack;
import sudoku.command.SetNoteCommand;
import sudoku.command.SetNotesCommand;
import sudoku.command.SetValueCommand;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;

import com.melvavik.msudoku.sql.SqlContentProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class TimedGame implements Board.BoardListener, GameView {

	private long id;
	private long folderId;
	private String folderTitle;

	private long created;
	private String title;
	private String note;
	private int status;
	private long time;
	/**
	 * Wall-clock milliseconds of the last stop of the clock; it is 0 after reset.
	 */
	private long lastPlay;
	
	private Board board;
	private CommandStack commands;
	

	/**
	 * Holds 0 when the clock is stopped and the SystemClock uptime at start while it runs.
	 */
	private long clockStart = 0;
	
	private int orderFolder;
	private int levelFolder;
	private int folderTitleId;

	private GameListener listener = null;
	/**
	 * Null when no best time could be read for this folder.
	 */
	private Long bestTime;
	
	private TimedGame(Context context, Cursor cursor) {
		id = cursor.getLong(cursor.getColumnIndex("_id"));
		folderId = cursor.getLong(cursor.getColumnIndex("folder_id"));
		folderTitle = cursor.getString(cursor.getColumnIndex("folder_title"));
		created = cursor.getLong(cursor.getColumnIndex("created"));
		title = cursor.getString(cursor.getColumnIndex("title"));
		note = cursor.getString(cursor.getColumnIndex("note"));
		
		status = cursor.getInt(cursor.getColumnIndex("status"));
		// A game that has not started always loads with zero time, whatever the stored column
		// holds.
		time = status == 0 ? 0 :  cursor.getLong(cursor.getColumnIndex("time"));
		lastPlay = cursor.getLong(cursor.getColumnIndex("played"));
		clockStart = 0;

		orderFolder = cursor.getInt(cursor.getColumnIndex("order_folder"));
		levelFolder = cursor.getInt(cursor.getColumnIndex("level_folder"));
				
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
		
		Board board = null;
		String data = cursor.getString(cursor.getColumnIndex("data"));
		if(data != null) {
			try {
				JSONObject json = new JSONObject(data);
				board = new Board(json);
			} catch (JSONException e) {
				throw new RuntimeException("Sudoku. Can not read Json.");
			}
			// A saved board for a game that has not started has its values and notes cleared, so
			// play begins from a blank state.
			if(status == 0) {
				board.clearValues();
				board.clearNotes();
			}

		} else {
			// Without a data column the board is built from the original string.
			board = new Board(cursor.getString(cursor.getColumnIndex("original")));
		}
		setBoard(board);

		String commands = cursor.getString(cursor.getColumnIndex("commands"));
		// Command history is restored only for a started game. A JSON error is ignored and leaves
		// the stack empty.
		if(commands != null && status != 0) {
			try {
				JSONObject json = new JSONObject(commands);
				this.commands.restoreFromJson(json);
			} catch (JSONException e) {
			}
		}
		updateSelection();
		
		loadBestTime(context);
	}

	private void writeValues(ContentValues values) {
		// A new row stores only the original string. Later saves store the full board and command
		// history as JSON instead.
		if(isNew()) {
			values.put("folder_id", folderId);
			values.put("created", getCreated());
			values.put("original", board.toString());
		} else {
			JSONObject sudoku = new JSONObject();
			try {
				board.saveJson(sudoku);
			} catch (JSONException e) {
			}
			
			values.put("data", sudoku.toString());
			JSONObject state = new JSONObject();
			try {
				commands.saveToJson(state);
			} catch (JSONException e) {
			}
			values.put("commands", state.toString());
		}
		values.put("title", getTitle());
		values.put("note", getNote());
		// getTime includes the segment still running, and getLastPlay gives the current wall time
		// while the clock runs.
		values.put("time", getTime());
		values.put("played", getLastPlay());
		values.put("status", getStatus());
		values.put("order_sudoku", board.getOrder());
	}

	private void loadBestTime(Context context) {
		try {
			// The results are sorted by ascending time, so the first row holds this folder's
			// lowest time.
			Cursor cursor = context.getContentResolver().query(SqlContentProvider.bestUri, null, "folder_id = " + folderId, null, "time ASC");
			try {
				cursor.moveToFirst();
				bestTime = cursor.getLong(cursor.getColumnIndex("time"));
			} finally {
				cursor.close();
			}
		} catch(RuntimeException e) {
			// no stored time for this folder
			bestTime = null;
		}		
	}

	private void updateSelection() {
		commands.updateSelection();
	}

	private void setLastPlay(long time) {
		this.lastPlay = time;
	}

	private void setStatus(int status) {
		this.status = status;
	}

	private void setBoard(Board board) {
		if(this.board == board) return;
		if(this.board != null) {
			this.board.removeListener(this);
		}
		this.board = board;
		if(board != null) {
			commands = new CommandStack(board);
			this.board.addListener(this);
			// A board that is already solved pauses at once, so a finished game loads with status
			// 2.
			if(this.board.isSolved()) {
				pause();
			}
		} else {
			commands = null;
		}
	}

	private void setTime(long uptime) {
		this.time = uptime;
	}
	
	/**
	 * Stops the clock before setting status 2. stopClock needs status 1 to add the running
	 * segment, so this order keeps that time.
	 */
	private void pause() {
		if(!isPaused()) {
			stopClock();
			setStatus(2);
		}
	}

	private void applyCommand(Command command) {
		// Edits made while the clock is stopped are dropped without any notice.
		if(!isClockRunning()) return;
		commands.execute(command);
	}

	public static TimedGame load(Context context, long rowId) {

		Cursor cursor = SqlContentProvider.queryById(context, SqlContentProvider.sudokuUri, rowId, null);
		try {
			cursor.moveToFirst();
			return new TimedGame(context, cursor);
		} finally {
			cursor.close();
		}
	}

	public static TimedGame fromBundle(Bundle data) {
		return new TimedGame(data);
	}

	private TimedGame(Bundle b) {
		loadState(b);
	}

	public boolean isClockRunning() {
		// Both conditions are needed, since a playing game restored from a Bundle keeps clockStart
		// at 0 until startClock runs.
		return clockStart != 0 && status == 1; 
	}
	
	public boolean isPaused() {
		return status == 2;
	}
	
	public void stopClock() {
		if(isClockRunning()) {
			// Example: a clock started at uptime 10,000 and stopped at 25,000 adds 15,000 ms to
			// time.
			time += SystemClock.uptimeMillis() - clockStart;
			clockStart = 0;
			setLastPlay(System.currentTimeMillis());
		}
	}

	public void reset() {
		// Does nothing for a game that has not started. Otherwise it clears values, notes, history
		// and time and sets status back to 0.
		if(isNotStarted()) return;
		
		board.clearValues();
		board.clearNotes();
		commands.clear();
		clockStart = 0;
		setTime(0);
		setLastPlay(0);
		setStatus(0);
		
		if(listener != null) {
			listener.onStatusChanged(this, getStatus());
		}		
	}

	public void restart() {
		// reset sets status 0, which lets resume pass its own check, set status 1 and start the
		// clock.
		reset();
		resume();
	}
	
	/**
	 * clockStart is not restored and stays at its initial 0, so the clock stays stopped until
	 * startClock is called.
	 */
	public void loadState(Bundle data) {
		id = data.getLong("Id");
		folderId = data.getLong("FolderId");
		folderTitle = data.getString("FolderTitle");
		title = data.getString("Title");
		note = data.getString("Note");
		created = data.getLong("Created");
		status = data.getInt("Status");
		time = data.getLong("Time");
		lastPlay = data.getLong("LastPlay");
		
		folderTitleId = data.getInt("FolderTitleId");
		folderTitle = data.getString("FolderTitle");
		levelFolder = data.getInt("LevelFolder");
		orderFolder = data.getInt("OrderFolder");
		
		// BestTime is present only when saveState had a non-null best time to write.
		bestTime = data.containsKey("BestTime") ? data.getLong("BestTime") : null;
		
		Bundle sudoku = data.getBundle("Sudoku");
		setBoard(new Board(sudoku));
		sudoku.clear();
	
		Bundle commands = data.getBundle("CommandStack");
		this.commands.restoreFromBundle(commands);
		updateSelection();
	}

	public void startClock() {
		// Runs only while status is 1 and the clock is stopped, so a second call does not restart
		// the running segment.
		if(!canStart()) return;
		clockStart = SystemClock.uptimeMillis();
	}

	public void save(Context context) {
		ContentValues values = new ContentValues();
		writeValues(values);
		if(isNew()) {
			id = SqlContentProvider.insertRow(context, SqlContentProvider.sudokuUri, values);
		} else {
			SqlContentProvider.updateById(context, SqlContentProvider.sudokuUri, getId(), values);
		}
	}

	public void saveState(Bundle b) {
		b.putLong("Id", id);
		b.putLong("FolderId", folderId);
		b.putString("FolderTitle", folderTitle);
		b.putString("Title", title);
		b.putString("Note", note);
		b.putLong("Created", created);
		b.putInt("Status", status);
		b.putLong("Time", time);
		b.putLong("LastPlay", lastPlay);
		
		b.putInt("FolderTitleId", folderTitleId);
		b.putString("FolderTitle", folderTitle);
		b.putInt("LevelFolder", levelFolder);
		b.putInt("OrderFolder", orderFolder);
		
		if(bestTime != null) b.putLong("BestTime", bestTime);
		
		Bundle sudoku = new Bundle();
		board.saveState(sudoku);
		b.putBundle("Sudoku", sudoku);

		Bundle commands = new Bundle();
		this.commands.saveToBundle(commands);
		b.putBundle("CommandStack", commands);
	}

	public void markCheckpoint() {
		if(!isClockRunning()) return;
		
		commands.markCheckpoint();		
	}

	public void setNotes(int[] notes) {
		applyCommand(new SetNotesCommand(notes));
	}

	public void setListener(GameListener listener) {
		this.listener = listener;
		if(this.listener != null) {
			this.listener.onStatusChanged(this, getStatus());
		}
	}

	/**
	 * Only a game that has not started can resume. Setting clockStart to 0 first makes canStart
	 * true for the startClock call.
	 */
	public void resume() {
		if(!isNotStarted()) return;
		
		setStatus(1);
		clockStart = 0;
		startClock();
		
		if(listener != null) {
			listener.onStatusChanged(this, getStatus());
		}		
	}

	public void undo() {
		if(!isClockRunning()) return;
		
		commands.undo();
	}

	public void undoToCheckpoint() {
		if(!isClockRunning()) return;
		
		commands.undoToCheckpoint();
	}

	@Override
	public void setCell(int index, int value, int autoNoteMode) {
		applyCommand(new SetValueCommand(index, value, autoNoteMode));
	}

	@Override
	public void setCandidate(int index, int note, boolean value) {
		applyCommand(new SetNoteCommand(index, note, value));
	}

	@Override
	public Board getBoard() {
		return board;
	}

	@Override
	public void setAllCandidates(int index, boolean value) {
		applyCommand(new SetNoteCommand(index, value));
	}

	public long getCreated() {
		return created;
	}

	public String getFolderTitle() {
		return folderTitle;
	}

	public int getFolderTitleId() {
		return folderTitleId;
	}
	
	@Override
	public void onBoardChanged(Board source, int index) {
		if(listener != null) listener.onChanged(this);
		// The isPaused check makes onSolved fire only once per solve, because pause sets status 2
		// and later changes skip this branch.
		if(board.isSolved() && !isPaused()) {
			pause();
			
			if(listener != null) listener.onSolved(this);
		}
	}

	public long getId() {
		return id;
	}

	public long getLastPlay() {
		return isClockRunning() ? System.currentTimeMillis() : lastPlay;
	}

	public int getLastMoveIndex() {
		return commands.getLastMoveIndex();
	}

	public String getNote() {
		return note;
	}

	public int getStatus() {
		return status;
	}

	public long getTime() {
		// Example: 60,000 ms stored and 5,000 ms in the running segment gives 65,000.
		return isClockRunning() ? time + (SystemClock.uptimeMillis() - clockStart) : time;
	}

	public String getTitle() {
		return title;
	}

	public boolean canUndoToCheckpoint() {
		return commands.isAtCheckpoint() && isClockRunning();
	}

	public boolean canMarkCheckpoint() {
		return commands.canUndo() && isClockRunning();
	}

	public boolean canUndo() {
		return commands.hasHistory() && isClockRunning();
	}

	public boolean isNew() {
		return id <= 0;
	}

	public boolean isNotStarted() {
		return status == 0;
	}
	 
	public boolean canStart() {
		return clockStart == 0 && status == 1;
	}
	
	public boolean isPlaying() {
		return status == 1;
	}

	public boolean hasNewBest() {
		// Compares the stored time field, which leaves out any running segment. A null best time
		// always counts as a new best.
		return bestTime == null || bestTime > time;
	}
}
