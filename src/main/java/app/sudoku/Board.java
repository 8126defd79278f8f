package app.sudoku;

import android.os.Bundle;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import util.JsonIntArrays;

/**
 * The grid of one game: order^4 cells with values, candidate notes (bit v-1 is candidate v),
 * given cells and locked cells. The text form has one character per cell: '0' or a space for an
 * empty cell, '1'-'9' and then 'A' for 10 up to 'P' for 25; '|' and line breaks between rows are
 * skipped. Arrays handed out are copies, because the commands keep them as undo state.
 */
public class Board {

	/**
	 * Hears every change; index is the changed cell, or -1 when many cells changed.
	 */
	public interface BoardListener {
		void onBoardChanged(Board board, int index);
	}

	public final int cellCount;
	private final int order;
	private final int size;

	private final int[] values;
	private final int[] notes;
	private final int[] original;
	private final boolean[] locked;
	private int selectedIndex = -1;

	private final CopyOnWriteArrayList<BoardListener> listeners = new CopyOnWriteArrayList<>();

	private Board(int[] original, int[] values, int[] notes, boolean[] locked) {
		cellCount = values.length;
		order = (int) Math.round(Math.sqrt(Math.sqrt(cellCount)));
		if (order < 2 || order > 5 || order * order * order * order != cellCount)
			throw new IllegalArgumentException("Sudoku. Bad cell count: " + cellCount);
		size = order * order;
		this.original = original;
		this.values = values;
		this.notes = notes != null ? notes : new int[cellCount];
		this.locked = locked != null ? locked : new boolean[cellCount];
	}

	private Board(int[] original) {
		this(original, original.clone(), null, null);
	}

	/**
	 * Parses the text form; a wrong length or a symbol above the grid size throws
	 * IllegalArgumentException.
	 */
	public Board(String text) {
		this(parse(text));
	}

	public Board(Bundle b) {
		this(b.getIntArray("Original"), b.getIntArray("Values"), b.getIntArray("Notes"), b.getBooleanArray("Locked"));
	}

	public Board(JSONObject json) throws JSONException {
		this(JsonIntArrays.getIntArray(json, "Original"), JsonIntArrays.getIntArray(json, "Values"), JsonIntArrays.getIntArray(json, "Notes"), null);
	}

	private static int[] parse(String text) {
		int[] cells = new int[text.length()];
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '|' || c == '\n' || c == '\r') continue;
			int v = c == ' ' ? 0 : Character.digit(c, 36);
			if (v < 0) throw new IllegalArgumentException("Sudoku. Bad symbol: " + c);
			cells[count++] = v;
		}
		cells = Arrays.copyOf(cells, count);
		int side = (int) Math.round(Math.sqrt(count));
		for (int v : cells) {
			if (v > side) throw new IllegalArgumentException("Sudoku. Symbol out of range: " + v);
		}
		return cells;
	}

	/**
	 * A Bundle keeps arrays by reference until it is parcelled, so it gets copies.
	 */
	public void saveState(Bundle b) {
		b.putIntArray("Original", original.clone());
		b.putIntArray("Values", values.clone());
		b.putIntArray("Notes", notes.clone());
		b.putBooleanArray("Locked", locked.clone());
	}

	public void saveJson(JSONObject json) throws JSONException {
		JsonIntArrays.putIntArray(json, "Original", original);
		JsonIntArrays.putIntArray(json, "Values", values);
		JsonIntArrays.putIntArray(json, "Notes", notes);
	}

	public void addListener(BoardListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeListener(BoardListener listener) {
		listeners.remove(listener);
	}

	private void changed(int index) {
		for (BoardListener listener : listeners) {
			listener.onBoardChanged(this, index);
		}
	}

	// geometry: order is the box side, size the grid side and the number of symbols

	public int getOrder() {
		return order;
	}

	public int getSize() {
		return size;
	}

	public int getCellCount() {
		return cellCount;
	}

	// values

	public int getCellValue(int index) {
		return values[index];
	}

	public void setValue(int index, int value) {
		values[index] = value;
		changed(index);
	}

	public int[] getValues() {
		return values.clone();
	}

	public void setValues(int[] newValues) {
		System.arraycopy(newValues, 0, values, 0, cellCount);
		changed(-1);
	}

	/**
	 * Empties every cell that is not a given.
	 */
	public void clearValues() {
		System.arraycopy(original, 0, values, 0, cellCount);
		changed(-1);
	}

	public boolean isFilled(int index) {
		return values[index] != 0;
	}

	public int getValueCount(int value) {
		int count = 0;
		for (int v : values) {
			if (v == value) count++;
		}
		return count;
	}

	// notes

	public static boolean hasNote(int mask, int value) {
		return (mask & (1 << (value - 1))) != 0;
	}

	public int getNote(int index) {
		return notes[index];
	}

	public void setNote(int index, int note) {
		notes[index] = note;
		changed(index);
	}

	public boolean hasCandidate(int index, int value) {
		return hasNote(notes[index], value);
	}

	public void setNoteBit(int index, int value, boolean on) {
		notes[index] = on ? notes[index] | (1 << (value - 1)) : notes[index] & ~(1 << (value - 1));
		changed(index);
	}

	public boolean hasAllNoteBits(int index, boolean on) {
		return notes[index] == (on ? SudokuBits.fullMask(order) : 0);
	}

	public void setAllNoteBits(int index, boolean on) {
		notes[index] = on ? SudokuBits.fullMask(order) : 0;
		changed(index);
	}

	public int[] getNotes() {
		return notes.clone();
	}

	public void setNotes(int[] newNotes) {
		System.arraycopy(newNotes, 0, notes, 0, cellCount);
		changed(-1);
	}

	public void clearNotes() {
		Arrays.fill(notes, 0);
		changed(-1);
	}

	/**
	 * Gives every empty cell its candidates; with keepExisting, cells that have notes keep them.
	 */
	public void fillAllNotes(boolean keepExisting) {
		int[] candidates = SudokuBits.computeCandidates(values);
		for (int i = 0; i < cellCount; i++) {
			if (values[i] == 0 && !(keepExisting && notes[i] != 0)) notes[i] = candidates[i];
		}
		changed(-1);
	}

	// auto notes: the notes of the cells that share a row, column or box with a cell

	private int[] peers(int index) {
		int[] peers = new int[3 * size];
		int count = 0;
		for (int i = 0; i < cellCount; i++) {
			if (i != index && sharesUnit(i, index)) peers[count++] = i;
		}
		return Arrays.copyOf(peers, count);
	}

	public int[] getAutoNotesGroups(int index) {
		return notesOf(peers(index));
	}

	private int[] notesOf(int[] peers) {
		int[] group = new int[peers.length];
		for (int i = 0; i < peers.length; i++) group[i] = notes[peers[i]];
		return group;
	}

	public void setAutoNotesGroups(int index, int[] group) {
		int[] peers = peers(index);
		for (int i = 0; i < peers.length; i++) notes[peers[i]] = group[i];
		changed(index);
	}

	/**
	 * The peers' notes after value was placed at index (any nonzero mode): they lose that
	 * candidate. After the cell was cleared, value is the removed one, and empty peers with notes
	 * get it back where it fits again.
	 */
	public int[] computeAutoNotesGroups(int index, int value, int mode) {
		int[] peers = peers(index);
		int[] group = notesOf(peers);
		for (int i = 0; i < peers.length; i++) {
			if (value == 0) {
				break;
			} else if (values[index] != 0) {
				group[i] &= ~(1 << (value - 1));
			} else if (values[peers[i]] == 0 && group[i] != 0 && isValid(peers[i], value)) {
				group[i] |= 1 << (value - 1);
			}
		}
		return group;
	}

	// cell kinds

	public boolean isEditable(int index) {
		return original[index] == 0;
	}

	public boolean isInitial(int index) {
		return original[index] != 0;
	}

	public boolean isLocked(int index) {
		return locked[index];
	}

	public void setLocked(int index, boolean lock) {
		locked[index] = lock;
	}

	/**
	 * Boxes alternate like a chess board.
	 */
	public boolean isOdd(int index) {
		return ((index / size / order) + (index % size / order)) % 2 == 1;
	}

	public boolean isEven(int index) {
		return !isOdd(index);
	}

	// selection: the cell of the last move, -1 for none

	public int getSelectedCell() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	// checks

	public boolean sharesUnit(int a, int b) {
		int rowA = a / size, colA = a % size, rowB = b / size, colB = b % size;
		return rowA == rowB || colA == colB
				|| (rowA / order == rowB / order && colA / order == colB / order);
	}

	/**
	 * True when value clashes with no other cell of the row, column and box of index.
	 */
	public boolean isValid(int index, int value) {
		return canSwapValue(index, value, -1, 0);
	}

	/**
	 * Like isValid, with otherIndex taken as holding otherValue.
	 */
	public boolean canSwapValue(int index, int value, int otherIndex, int otherValue) {
		int row = index / size, col = index % size;
		int box = row / order * order * size + col / order * order;
		for (int d = 0; d < size; d++) {
			if (clashes(row * size + d, index, value, otherIndex, otherValue)
					|| clashes(d * size + col, index, value, otherIndex, otherValue)
					|| clashes(box + d / order * size + d % order, index, value, otherIndex, otherValue))
				return false;
		}
		return true;
	}

	private boolean clashes(int cell, int index, int value, int otherIndex, int otherValue) {
		return cell != index && (cell == otherIndex ? otherValue : values[cell]) == value;
	}

	/**
	 * An empty cell, or a value that no other cell of its units holds.
	 */
	public boolean isCorrect(int index) {
		return values[index] == 0 || isValid(index, values[index]);
	}

	/**
	 * Every cell filled and every row, column and box holding each symbol once.
	 */
	public boolean isSolved() {
		int[] rows = new int[size], cols = new int[size], boxes = new int[size];
		for (int i = 0; i < cellCount; i++) {
			if (values[i] == 0) return false;
			int bit = 1 << (values[i] - 1);
			int row = i / size, col = i % size, box = row / order * order + col / order;
			if ((rows[row] & bit) != 0 || (cols[col] & bit) != 0 || (boxes[box] & bit) != 0)
				return false;
			rows[row] |= bit;
			cols[col] |= bit;
			boxes[box] |= bit;
		}
		return true;
	}

	// text forms

	private String format(int[] cells, String rowSeparator) {
		StringBuilder text = new StringBuilder(cellCount + size * rowSeparator.length());
		for (int i = 0; i < cellCount; i++) {
			if (i > 0 && i % size == 0) text.append(rowSeparator);
			text.append(toHex(cells[i]));
		}
		return text.toString();
	}

	/**
	 * The current values in the text form.
	 */
	@Override
	public String toString() {
		return format(values, "");
	}

	/**
	 * The givens in the text form.
	 */
	public String getOriginalString() {
		return format(original, "");
	}

	/**
	 * The puzzle (its givens), one row a line, for sending; Board(String) reads it back.
	 */
	public String toExportString() {
		return format(original, "\n");
	}

	/**
	 * The current values, one row a line, for sending; Board(String) reads it back.
	 */
	public String toShareText() {
		return format(values, "\n");
	}

	// symbols

	public static String toDecimal(int value) {
		return Integer.toString(value);
	}

	private static final int[] ROMAN_VALUES = {10, 9, 5, 4, 1};
	private static final String[] ROMAN_SYMBOLS = {"X", "IX", "V", "IV", "I"};

	public static String toRoman(int value) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < ROMAN_VALUES.length; i++) {
			for (; value >= ROMAN_VALUES[i]; value -= ROMAN_VALUES[i]) text.append(ROMAN_SYMBOLS[i]);
		}
		return text.toString();
	}

	/**
	 * One symbol per value: 1-9, then A for 10 up to P for 25, as in the text form.
	 */
	public static String toHex(int value) {
		return String.valueOf(Character.toUpperCase(Character.forDigit(value, 36)));
	}
}
