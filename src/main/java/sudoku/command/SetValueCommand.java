/*
 * Undoable placement or removal of a value in one cell, optionally followed by an update of auto
 * notes in the cell's groups when autoNoteMode is nonzero. execute records the previous value and,
 * in auto-note mode, the previous group notes, and reports whether anything changed. undo writes
 * back the value and, if they were captured, those notes.
 */
package sudoku.command;

import android.os.Bundle;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.sudoku.Board;
import util.JsonIntArrays;

public class SetValueCommand extends Command {
	/**
	 * Zero turns auto notes off; any other value is passed through to computeAutoNotesGroups.
	 */
	private int autoNoteMode;

	private int index;

	/**
	 * Stays null when autoNoteMode is 0, which tells undo to leave the group notes alone.
	 */
	private int[] oldAutoNotesGroups;

	private int oldValue;
	private int value;

	public SetValueCommand() {}

	public SetValueCommand(int index, int value, int autoNoteMode) {
		this.index = index;
		this.value = value;
		this.autoNoteMode = autoNoteMode;
		oldAutoNotesGroups = null;
	}

	@Override
	public boolean execute() {
		boolean sameValue;
		Board b = getBoard();
		oldValue = b.getCellValue(index);
		sameValue = (oldValue == value);
		// For example, a cell holding 5 set to 5 with autoNoteMode 0 changes nothing, so the
		// command is not recorded.
		if (sameValue && autoNoteMode == 0)
			return false;

		if (autoNoteMode != 0)
			oldAutoNotesGroups = b.getAutoNotesGroups(index);
		b.setValue(index, value);

		if (autoNoteMode != 0) {
			// When clearing a cell, the notes are computed for the value that was removed
			int[] newAutoNotesGroups = b.computeAutoNotesGroups(index, value == 0 ? oldValue
					: value, autoNoteMode);
			// Re-entering the same value still counts as a change if it alters the auto notes;
			// only when neither value nor notes differ is the command dropped.
			if (sameValue && Arrays.equals(newAutoNotesGroups, oldAutoNotesGroups))
				return false;
			b.setAutoNotesGroups(index, newAutoNotesGroups);
		}
		return true;
	}

	@Override
	public String getName() {
		return "SetValueCommand";
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void loadFromBundle(Bundle inState) {
		super.loadFromBundle(inState);
		index = inState.getInt("Index");
		value = inState.getInt("Value");
		oldValue = inState.getInt("OldValue");
		autoNoteMode = inState.getInt("AutoNoteMode");
		// The groups array is only stored when auto notes were on, so it is only read back in that
		// case.
		if (autoNoteMode != 0) {
			oldAutoNotesGroups = inState.getIntArray("OldAutoNotesGroups");
		}
	}

	@Override
	public void loadFromJson(JSONObject inState) throws JSONException {
		super.loadFromJson(inState);
		index = inState.getInt("Index");
		value = inState.getInt("Value");
		oldValue = inState.getInt("OldValue");
		autoNoteMode = inState.getInt("AutoNoteMode");
		if (autoNoteMode != 0) {
			oldAutoNotesGroups = JsonIntArrays.getIntArray(inState, "OldAutoNotesGroups");
		}
	}

	@Override
	public void saveToBundle(Bundle outState) {
		super.saveToBundle(outState);
		outState.putInt("Index", index);
		outState.putInt("Value", value);
		outState.putInt("OldValue", oldValue);
		outState.putInt("AutoNoteMode", autoNoteMode);
		if (autoNoteMode != 0)
			outState.putIntArray("OldAutoNotesGroups", oldAutoNotesGroups);
	}

	@Override
	public void saveToJson(JSONObject outState) throws JSONException {
		super.saveToJson(outState);
		outState.put("Index", index);
		outState.put("Value", value);
		outState.put("OldValue", oldValue);
		outState.put("AutoNoteMode", autoNoteMode);
		if (autoNoteMode != 0)
			JsonIntArrays.putIntArray(outState, "OldAutoNotesGroups", oldAutoNotesGroups);
	}

	@Override
	public void undo() {
		Board b = getBoard();
		b.setValue(index, oldValue);
		if (oldAutoNotesGroups != null)
			b.setAutoNotesGroups(index, oldAutoNotesGroups);
	}
}
