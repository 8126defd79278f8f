/*
 * Undoable command that wipes every value and note on the board and clears the selection. It keeps
 * the previous arrays so undo can put them back, and so they can be saved to a Bundle or JSON and
 * restored with the rest of the history.
 */
package sudoku.command;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.sudoku.Board;
import util.JsonIntArrays;

public class ClearAllCommand extends Command {
	private int[] oldNotes = null;
	private int[] oldValues = null;

	@Override
	public boolean execute() {
		Board b = getBoard();
		oldNotes = b.getNotes();
		oldValues = b.getValues();
		b.clearNotes();
		b.clearValues();
		b.setSelectedIndex(-1);
		// Always reports a change, so the stack records it even when the board was already empty.
		return true;
	}

	@Override
	public String getName() {
		return "ClearAllCommand";
	}

	@Override
	public void loadFromBundle(Bundle inState) {
		super.loadFromBundle(inState);
		oldNotes = inState.getIntArray("OldNotes");
		oldValues = inState.getIntArray("OldValues");
	}

	@Override
	public void loadFromJson(JSONObject inState) throws JSONException {
		super.loadFromJson(inState);
		oldNotes = JsonIntArrays.getIntArray(inState, "OldNotes");
		oldValues = JsonIntArrays.getIntArray(inState, "OldValues");
	}

	@Override
	public void saveToBundle(Bundle outState) {
		super.saveToBundle(outState);
		// These keys must match the ones read back in loadFromBundle and loadFromJson.
		outState.putIntArray("OldNotes", oldNotes);
		outState.putIntArray("OldValues", oldValues);
	}

	@Override
	public void saveToJson(JSONObject outState) throws JSONException {
		super.saveToJson(outState);
		JsonIntArrays.putIntArray(outState, "OldNotes", oldNotes);
		JsonIntArrays.putIntArray(outState, "OldValues", oldValues);
	}

	@Override
	public void undo() {
		Board b = getBoard();
		b.setValues(oldValues);
		b.setNotes(oldNotes);
	}
}
