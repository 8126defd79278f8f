/*
 * Base of the undoable sudoku edits: each subclass applies a change in execute, reverts it in undo
 * and saves its own fields after the shared checkpoint flag. The factory rebuilds a command from
 * the name getName returns, which is how CommandStack restores saved history.
 */
package sudoku.command;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.sudoku.Board;

public abstract class Command {
	/**
	 * Each name here must equal the getName of its class, or restoring saved history throws for
	 * that command.
	 */
	public static Command create(String commandName) {
		switch (commandName) {
		case "ClearAllCommand":
			return new ClearAllCommand();
		case "ClearAllNotesCommand":
			return new ClearAllNotesCommand();
		case "FillAllNotesCommand":
			return new FillAllNotesCommand();
		case "SetNoteCommand":
			return new SetNoteCommand();
		case "SetNotesCommand":
			return new SetNotesCommand();
		case "SetValueCommand":
			return new SetValueCommand();
		}
		throw new RuntimeException("Sudoku. Unknown command class: "
                + commandName);
	}
	
	private boolean checkpoint;

	private Board board;

	/**
	 * Returns false when nothing changed, in which case CommandStack does not record the command.
	 */
	public abstract boolean execute();

	protected Board getBoard() {
		return board;
	}

	public abstract String getName();

	public boolean isCheckpoint() {
		return checkpoint;
	}

	public void loadFromBundle(Bundle inState) {
		checkpoint = inState.getBoolean("isCheckpoint");
	}

	public void loadFromJson(JSONObject inState) throws JSONException {
		checkpoint = inState.getBoolean("isCheckpoint");
	}
	public void saveToBundle(Bundle outState) {
		outState.putBoolean("isCheckpoint", checkpoint);
	}

	public void saveToJson(JSONObject outState) throws JSONException {
		outState.put("isCheckpoint", checkpoint);
	}

	public void setCheckpoint(boolean checkpoint) {
		this.checkpoint = checkpoint;
	}

	protected void setBoard(Board board) {
		this.board = board;
	}

	public abstract void undo();
}
