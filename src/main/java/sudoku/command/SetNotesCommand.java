/*
 * Undoable command that replaces the notes of the whole board with a given array and keeps the
 * array it replaced for undo. Both arrays are saved to and loaded from a Bundle or JSON, so undo
 * still works after the history is restored.
 */
package sudoku.command;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.sudoku.Board;
import util.JsonIntArrays;

public class SetNotesCommand extends Command {
	private int[] oldNotes;
	private int[] notes;

	/**
	 * Used when rebuilding from saved state; both arrays then come from the load methods.
	 */
	public SetNotesCommand() {
		oldNotes = null;
		notes = null;
	}

	public SetNotesCommand(int[] notes) {
		oldNotes = null;
		this.notes = notes;
	}

	@Override
	public boolean execute() {
		Board b = getBoard();
		oldNotes = b.getNotes();
		b.setNotes(notes);
		// Always returns true, so the stack records it even if the notes were identical.
		return true;
	}

	@Override
	public String getName() {
		return "SetNotesCommand";
	}

	@Override
	public void loadFromBundle(Bundle inState) {
		super.loadFromBundle(inState);
		oldNotes = inState.getIntArray("OldNotes");
		notes = inState.getIntArray("Notes");
	}

	@Override
	public void loadFromJson(JSONObject inState) throws JSONException {
		super.loadFromJson(inState);
		oldNotes = JsonIntArrays.getIntArray(inState, "OldNotes");
		notes = JsonIntArrays.getIntArray(inState, "Notes");
	}

	@Override
	public void saveToBundle(Bundle outState) {
		super.saveToBundle(outState);
		outState.putIntArray("OldNotes", oldNotes);
		outState.putIntArray("Notes", notes);
	}

	@Override
	public void saveToJson(JSONObject outState) throws JSONException {
		super.saveToJson(outState);
		JsonIntArrays.putIntArray(outState, "OldNotes", oldNotes);
		JsonIntArrays.putIntArray(outState, "Notes", notes);
	}

	@Override
	public void undo() {
		getBoard().setNotes(oldNotes);
	}
}
