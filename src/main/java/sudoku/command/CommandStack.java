/*
 * Keeps the undo history of board edits as a stack of commands bound to one board. execute runs a
 * command and records it only if it changed something; undo and undoToCheckpoint pop and revert
 * commands, and checkpoints mark positions to roll back to. Execute and both undo paths end by
 * reselecting a cell from the latest remaining value change. The history can be written to and
 * rebuilt from a Bundle or JSON without replaying the commands.
 */
package sudoku.command;

import android.os.Bundle;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

import app.sudoku.Board;

public class CommandStack {
	private final Board board;
	private final Stack<Command> commands;

	public CommandStack(Board inBoard) {
		commands = new Stack<Command>();
		board = inBoard;
	}

	private Command pop() {
		return commands.pop();
	}

	/**
	 * Binds the board without executing, so restored commands keep their saved old state instead
	 * of being replayed.
	 */
	private void push(Command command) {
		command.setBoard(board);
		commands.push(command);
	}

	public void clear() {
		commands.clear();
	}

	public void execute(Command command) {
		command.setBoard(board);
		if (command.execute()) {
			commands.push(command);
			updateSelection();
		}
	}

	/**
	 * Walks from the newest command down and returns the cell of the first value or note edit;
	 * with neither in the history it returns 0.
	 */
	public int getLastMoveIndex() {
		for (int i = commands.size() - 1; i >= 0; i--) {
			if (commands.get(i).getName().equals("SetValueCommand"))
				return ((SetValueCommand) commands.get(i)).getIndex();
			if (commands.get(i).getName().equals("SetNoteCommand")) {
				return ((SetNoteCommand) commands.get(i)).getIndex();
			}
		}
		return 0;
	}

	public boolean isAtCheckpoint() {
		boolean topAtCheckpoint;
		if (!commands.empty())
			topAtCheckpoint = commands.peek().isCheckpoint();
		else
			topAtCheckpoint = false;
		int checkpoints = 0;
		for (Command command : commands) {
			if (command.isCheckpoint())
				checkpoints++;
		}
		// True when some checkpoint exists, unless the top command is the only one
		return (!topAtCheckpoint || checkpoints != 1) && checkpoints != 0;
	}

	public boolean canUndo() {
		return !commands.empty();
	}

	public boolean hasHistory() {
		return !commands.empty();
	}

	public void restoreFromBundle(Bundle inState) {
		int size = inState.getInt("Size");
		// Any existing history is dropped first, and entries are read from index 0 upward so the
		// oldest command ends at the bottom as when it was saved.
		commands.clear();
		commands.ensureCapacity(size);
		for (int i = 0; i < size; i++) {
			Bundle commandInState = inState.getBundle("CommandStack." + i);
			Command command = Command.create(commandInState
					.getString("CommandClass"));
			command.loadFromBundle(commandInState);
			push(command);
		}
	}


	public void restoreFromJson(JSONObject inState) throws JSONException {
		int size = inState.getInt("Size");
		commands.clear();
		commands.ensureCapacity(size);
		for (int i = 0; i < size; i++) {
			JSONObject commandInState = inState.getJSONObject("CommandStack."
					+ i);
			Command command = Command.create(commandInState
					.getString("CommandClass"));
			command.loadFromJson(commandInState);
			push(command);
		}
	}

	public void saveToBundle(Bundle outState) {
		outState.putInt("Size", commands.size());
		// Index 0 is the bottom of the stack, so entries are written oldest first.
		for (int i = 0; i < commands.size(); i++) {
			Command command = commands.get(i);
			Bundle commandOutState = new Bundle();
			commandOutState.putString("CommandClass", command.getName());
			command.saveToBundle(commandOutState);
			outState.putBundle("CommandStack." + i, commandOutState);
		}
	}

	public void saveToJson(JSONObject outState) throws JSONException {
		outState.put("Size", commands.size());
		for (int i = 0; i < commands.size(); i++) {
			Command command = commands.get(i);
			JSONObject commandOutState = new JSONObject();
			commandOutState.put("CommandClass", command.getName());
			command.saveToJson(commandOutState);
			outState.put("CommandStack." + i, commandOutState);
		}
	}

	public void markCheckpoint() {
		if (!commands.empty())
			commands.peek().setCheckpoint(true);
	}

	// Selects the cell of the latest value change that can still be selected, else clears the selection
	public void updateSelection() {
		for (int i = commands.size() - 1; i >= 0; i--) {
			if (commands.get(i).getName().equals("SetValueCommand")) {
				int index = ((SetValueCommand) commands.get(i)).getIndex();
				// A value change on a cell that is no longer editable is passed over for the next
				// older one.
				if (!board.isEditable(index))
					continue;
				board.setSelectedIndex(index);
				return;
			}
		}
		board.setSelectedIndex(-1);
	}

	public void undo() {
		if (!commands.empty()) {
			Command command = pop();
			command.undo();
			updateSelection();
		}
	}

	/**
	 * If the top is itself a checkpoint it is reverted first, then commands are reverted until the
	 * top is a checkpoint or the stack is empty. For example, A(cp), B, C(cp) leaves A; A(cp), B,
	 * C(cp), D leaves A, B, C; with no checkpoints the whole history is undone.
	 */
	public void undoToCheckpoint() {
		if (!commands.empty() && commands.peek().isCheckpoint()) {
			Command command = pop();
			command.undo();
		}
		while (!commands.empty() && !commands.peek().isCheckpoint()) {
			Command command = pop();
			command.undo();
			if (!commands.empty() && commands.peek().isCheckpoint())
				break;
		}
		updateSelection();
	}
}
