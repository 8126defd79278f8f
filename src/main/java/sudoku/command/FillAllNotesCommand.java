/*
 * Undoable command that asks the board to fill in notes for every cell, passing false to
 * fillAllNotes. It stores the previous notes so undo, and a later restore from a Bundle or JSON,
 * can put them back.
 */
package sudoku.command;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.sudoku.Board;
import util.JsonIntArrays;

public class FillAllNotesCommand extends Command {
	private int[] oldNotes = null;

	@Override
	public boolean execute() {
		Board b = getBoard();
		oldNotes = b.getNotes();
		b.fillAllNotes(false);
		// Always returns true, so the command is recorded even if no note changed.
		return true;
	}

	@Override
	public String getName() {
		return "FillAllNotesCommand";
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
