/*
 * Undoable command that removes all notes while leaving values alone. It keeps the board's
 * previous notes array, which undo hands back to the board and which survives saving to a Bundle
 * or JSON.
 */
package sudoku.command;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.sudoku.Board;
import util.JsonIntArrays;

public class ClearAllNotesCommand extends Command {
	private int[] oldNotes = null;

	@Override
	public boolean execute() {
		Board b = getBoard();
		oldNotes = b.getNotes();
		b.clearNotes();
		// Returns true unconditionally, so a stack entry is pushed even if there were no notes.
		return true;
	}

	@Override
	public String getName() {
		return "ClearAllNotesCommand";
	}

	@Override
	public void loadFromBundle(Bundle inState) {
		super.loadFromBundle(inState);
		oldNotes = inState.getIntArray("OldNotes");
	}

	@Override
	public void loadFromJson(JSONObject inState) throws JSONException {
		super.loadFromJson(inState);
		oldNotes = JsonIntArrays.getIntArray(inState, "OldNotes");
	}

	@Override
	public void saveToBundle(Bundle outState) {
		super.saveToBundle(outState);
		outState.putIntArray("OldNotes", oldNotes);
	}

	@Override
	public void saveToJson(JSONObject outState) throws JSONException {
		super.saveToJson(outState);
		JsonIntArrays.putIntArray(outState, "OldNotes", oldNotes);
	}

	@Override
	public void undo() {
		getBoard().setNotes(oldNotes);
	}
}
