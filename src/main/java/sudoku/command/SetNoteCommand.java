/*
 * Undoable edit of one cell's notes in three forms chosen by the constructor: replacing the whole
 * note value, setting or clearing one candidate bit, or setting or clearing every bit. execute
 * skips the edit and returns false when the board already matches, so no history entry is made.
 * Otherwise it records the cell's previous note, and undo writes that whole note back whatever the
 * form was.
 */
package sudoku.command;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.sudoku.Board;

public class SetNoteCommand extends Command {
	private int index;

	private int note;
	// 0: set the whole note value, 1: set a single note bit, 2: set all note bits
	private int type;

	private boolean noteBit;

	private int oldNote;

	/**
	 * Leaves type 0 and note 0; used by Command.create, after which the load methods fill every
	 * field.
	 */
	public SetNoteCommand() {}

	public SetNoteCommand(int index, int note, boolean noteBit) {
		type = 1;
		this.index = index;
		this.note = note;
		this.noteBit = noteBit;
	}

	/**
	 * Type 2 does not use note, which stays 0.
	 */
	public SetNoteCommand(int index, boolean noteBit) {
		type = 2;
		this.index = index;
		this.noteBit = noteBit;
	}

	@Override
	public boolean execute() {
		Board b = getBoard();
		// Captured before the checks, so undo restores the exact prior note for any of the three
		// forms.
		oldNote = b.getNote(index);

		if (type == 0) {
			if (oldNote == note)
				return false;
			b.setNote(index, note);
		} else if (type == 1) {
			// For example, asking to set candidate 3 when it is already set returns false, and the
			// stack drops the command.
			if (b.hasCandidate(index, note) == noteBit)
				return false;
			b.setNoteBit(index, note, noteBit);
		} else if (type == 2) {
			if (b.hasAllNoteBits(index, noteBit))
				return false;
			b.setAllNoteBits(index, noteBit);
		}
		return true;
	}

	@Override
	public String getName() {
		return "SetNoteCommand";
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void loadFromBundle(Bundle inState) {
		super.loadFromBundle(inState);
		index = inState.getInt("Index");
		type = inState.getInt("Type");
		note = inState.getInt("Note");
		noteBit = inState.getBoolean("NoteBit");
		oldNote = inState.getInt("OldNote");
	}

	@Override
	public void loadFromJson(JSONObject inState) throws JSONException {
		super.loadFromJson(inState);
		index = inState.getInt("Index");
		type = inState.getInt("Type");
		note = inState.getInt("Note");
		noteBit = inState.getBoolean("NoteBit");
		oldNote = inState.getInt("OldNote");
	}

	@Override
	public void saveToBundle(Bundle outState) {
		super.saveToBundle(outState);
		outState.putInt("Index", index);
		outState.putInt("Note", note);
		outState.putInt("Type", type);
		outState.putBoolean("NoteBit", noteBit);
		outState.putInt("OldNote", oldNote);
	}

	@Override
	public void saveToJson(JSONObject outState) throws JSONException {
		super.saveToJson(outState);
		outState.put("Index", index);
		outState.put("Note", note);
		outState.put("Type", type);
		outState.put("NoteBit", noteBit);
		outState.put("OldNote", oldNote);
	}

	@Override
	public void undo() {
		getBoard().setNote(index, oldNote);
	}
}
