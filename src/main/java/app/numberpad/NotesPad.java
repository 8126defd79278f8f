/*
 * Builds and drives a sudoku number pad: a clear toggle, one toggle per digit, a notes/edit toggle
 * and an SN button, placed in a CellLayout by per-order tag arrays. Pad taps reach
 * onCheckedChanged, which picks the current number and the notes mode. Board-view events in
 * onCellClicked and onCellKey then write values or candidates through the GameView controller.
 * Board changes come back through onBoardChanged, and refreshControls redraws the checked,
 * completed, error and remaining-count state from the board. The current number, current value and
 * notes mode are written by onSaveState and read back in onRestoreState or onActivityCreated.
 */
package app.numberpad;

import sudoku.play.Constants;
import sudoku.play.IdResources;
import sudoku.play.LayoutIds;

import widget.AutoSizeToggle;
import widget.NumberButton;
import widget.NumberToggle;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import app.sudoku.Board;

import com.melvavik.msudoku.view.CellLayout;
import com.melvavik.msudoku.view.SudokuBoardView;

public class NotesPad extends PanelFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener 
{
	/**
	 * Set in createView; the pad buttons are added to it in tag order so the layout arrays can
	 * place them.
	 */
	private CellLayout cellLayout;

	// Buttons keyed by tag: 0..digitCount are numbers, then the notes toggle and the SN button
	private final SparseArray numberButtons = new SparseArray();

	/**
	 * True when cell clicks toggle candidates instead of setting values; refreshControls mirrors
	 * it on the notes toggle.
	 */
	private boolean notesMode = false;

	/**
	 * Tag of the selected pad toggle; 0 means the clear button, so edit-mode clicks then set cells
	 * to 0.
	 */
	private int currentNumber = 0;

	/**
	 * Value handed to the board view's setCurrentValue; usually equals currentNumber, but clicking
	 * a non-editable cell holding 7 sets it to 7 without changing the selected button.
	 */
	private int currentValue = 0;

	private boolean showRemaining = true;

	private boolean highlightCompleted = true;

	private boolean highlightErrors = true;

	private boolean autoAdvance = false;

	/**
	 * Passed unchanged as the last argument of every controller.setCell call.
	 */
	private int inputSource = 0;

	/**
	 * Forwarded to each number toggle in refreshControls.
	 */
	private int numbersMode = 0;

	/**
	 * Returns null for a tag with no button, for example before createView has run;
	 * refreshControls checks for that.
	 */
	private NumberToggle getNumberButton(int number) 
	{
		return (NumberToggle) numberButtons.get(number);
	}

	/**
	 * Tags follow createView: clear and the digits use 0..size, the notes toggle size + 1 and the
	 * SN button size + 2, so 10 and 11 on a 9-digit board.
	 */
	private boolean isNotesTag(int number) 
	{
		return (number == (controller.getBoard().getSize() + 1));
	}

	private boolean isNumberTag(int number) 
	{
		// Also true for 0, the clear button, so onCheckedChanged treats clear like a digit.
		return (number <= controller.getBoard().getSize());
	}

	private boolean isSnTag(int number) 
	{
		return (number == (controller.getBoard().getSize() + 2));
	}

	public void setInputSource(int inputSource) 
	{
		this.inputSource = inputSource;
	}

	/**
	 * Each setter stores its value and redraws only while started; otherwise the refresh in
	 * onActivityCreated applies it at the next start.
	 */
	public void setAutoAdvance(boolean autoAdvance) 
	{
		this.autoAdvance = autoAdvance;
		if (isStarted()) 
		{
			refreshControls();
		}
	}

	public void setNumbersMode(int numbersMode) 
	{
		this.numbersMode = numbersMode;
		if (isStarted()) 
		{
			refreshControls();
		}
	}

	public void setHighlightCompleted(boolean highlightCompleted) 
	{
		this.highlightCompleted = highlightCompleted;
		if (isStarted()) 
		{
			refreshControls();
		}
	}

	public void setHighlightErrors(boolean highlightErrors) 
	{
		this.highlightErrors = highlightErrors;
		if (isStarted()) 
		{
			refreshControls();
		}
	}

	public void setShowRemaining(boolean showRemaining) 
	{
		this.showRemaining = showRemaining;
		if (isStarted()) 
		{
			refreshControls();
		}
	}

	/**
	 * Each array lists every tag from 0 to size + 2 exactly once, with -1 in some slots; for order
	 * 2 that is tags 0..6 for a 4-digit board.
	 */
	private final int[] layoutSize2A = new int[] 
	{ 1, 2, 3, 4, 0, 5, 6 };

	private final int[] layoutSize2B = new int[] 
	{ 1, 2, 3, 5, 4, 0, -1, 6 };

	private final int[] layoutSize2C = new int[] 
	{ 1, 2, 5, 3, 4, -1, -1, 0, 6 };

	private final int[] layoutSize2D = new int[] 
	{ 1, 2, 3, 4, 0, -1, 5, 6 };

	private final int[] layoutSize2E = new int[] 
	{ 1, 2, 3, 4, 0, 5, 6 };

	private final int[] layoutSize3A = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 10, 11 };

	private final int[] layoutSize3B = new int[] 
	{ 1, 2, 3, 4, 5, 10, 6, 7, 8, 9, 0, 11 };

	private final int[] layoutSize3C = new int[] 
	{ 1, 2, 3, 10, 4, 5, 6, 11, 7, 8, 9, 0 };

	private final int[] layoutSize3D = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 10, 11 };

	private final int[] layoutSize3E = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 10, 11 };

	private final int[] layoutSize3F = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 10, 11 };

	private final int[] layoutSize4A = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 0, 17, 18 };

	private final int[] layoutSize4B = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 17, 10, 11, 12, 13, 14, 15, 16, 0, -1, 18 };

	private final int[] layoutSize4C = new int[] 
	{ 1, 2, 3, 4, 5, 6, 17, 7, 8, 9, 10, 11, 12, -1, 13, 14, 15, 16, 0, -1, 18 };

	private final int[] layoutSize4D = new int[] 
	{ 1, 2, 3, 4, 17, 5, 6, 7, 8, -1, 9, 10, 11, 12, 0, 13, 14, 15, 16, 18 };

	private final int[] layoutSize4E = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 0, -1, 17, 18 };

	private final int[] layoutSize4F = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 0, 17, -1, -1, 18 };

	private final int[] layoutSize4G = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 0, 17, -1, 18 };

	private final int[] layoutSize4H = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 0, 17, 18 };

	private final int[] layoutSize5A = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21,
			22, 23, 24, 25, 0, 26, 27 };

	private final int[] layoutSize5B = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 26, 14, 15, 16, 17, 18, 19,
			20, 21, 22, 23, 24, 25, 0, 27 };

	private final int[] layoutSize5C = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 26, 10, 11, 12, 13, 14, 15, 16, 17, 18, -1,
			19, 20, 21, 22, 23, 24, 25, 0, -1, 27 };

	private final int[] layoutSize5D = new int[] 
	{ 1, 2, 3, 4, 5, 6, 26, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
			20, 21, 22, 23, 24, 25, 0, 27 };

	private final int[] layoutSize5E = new int[] 
	{ 1, 2, 3, 4, 5, 26, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
			20, 21, 22, 23, 24, 25, 0, -1, -1, 27 };

	private final int[] layoutSize5F = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
			21, 22, 23, 24, 25, 0, -1, -1, 26, 27 };

	private final int[] layoutSize5G = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
			21, 22, 23, 24, 25, 0, 26, 27 };

	private final int[] layoutSize5H = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
			21, 22, 23, 24, 25, 0, 26, -1, -1, 27 };

	private final int[] layoutSize5I = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
			21, 22, 23, 24, 25, 0, 26, 27 };

	private final int[] layoutSize5J = new int[] 
	{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
			21, 22, 23, 24, 25, 0, 26, 27 };

	/**
	 * Registers the tag arrays for the board's order under the integer keys shown; an order
	 * outside 2 to 5 registers nothing. createView calls it before any cell is added.
	 */
	private void applyLayout(CellLayout cellLayout) 
	{
		switch (controller.getBoard().getOrder()) 
		{
		case 5:
			cellLayout.putMapping(1, layoutSize5A);
			cellLayout.putMapping(2, layoutSize5B);
			cellLayout.putMapping(3, layoutSize5C);
			cellLayout.putMapping(4, layoutSize5D);
			cellLayout.putMapping(5, layoutSize5E);
			cellLayout.putMapping(6, layoutSize5F);
			cellLayout.putMapping(7, layoutSize5G);
			cellLayout.putMapping(10, layoutSize5H);
			cellLayout.putMapping(14, layoutSize5I);
			cellLayout.putMapping(28, layoutSize5J);
			break;

		case 4:
			cellLayout.putMapping(1, layoutSize4A);
			cellLayout.putMapping(2, layoutSize4B);
			cellLayout.putMapping(3, layoutSize4C);
			cellLayout.putMapping(4, layoutSize4D);
			cellLayout.putMapping(5, layoutSize4E);
			cellLayout.putMapping(7, layoutSize4F);
			cellLayout.putMapping(10, layoutSize4G);
			cellLayout.putMapping(19, layoutSize4H);
			break;

		case 3:
			cellLayout.putMapping(1, layoutSize3A);
			cellLayout.putMapping(2, layoutSize3B);
			cellLayout.putMapping(3, layoutSize3C);
			cellLayout.putMapping(4, layoutSize3D);
			cellLayout.putMapping(6, layoutSize3E);
			cellLayout.putMapping(12, layoutSize3F);
			break;

		case 2:
			cellLayout.putMapping(1, layoutSize2A);
			cellLayout.putMapping(2, layoutSize2B);
			cellLayout.putMapping(3, layoutSize2C);
			cellLayout.putMapping(4, layoutSize2D);
			cellLayout.putMapping(7, layoutSize2E);
			break;
		}
	}

	/**
	 * Runs after every board change and setting change, so each control's state is recomputed from
	 * the board here rather than updated step by step.
	 */
	private void refreshControls() 
	{
		this.board.setCurrentValue(currentValue);

		ToggleButton b = getNotesToggle();
		if (b != null) 
		{
			b.setChecked(notesMode);
		}

		// The clear toggle is checked exactly when no digit is selected.
		CompoundButton clearButton = getNumberButton(0);
		if (clearButton != null) 
		{
			clearButton.setChecked(currentNumber == 0);
		}

		for (int n = 1; n <= controller.getBoard().getSize(); n++) 
		{
			NumberToggle t = getNumberButton(n);
			if (t != null) 
			{
				// total is how often n is placed; more than size placements marks the digit as an
				// error.
				int total = controller.getBoard().getValueCount(n);
				boolean checked = (n == currentNumber);
				boolean incorrected = (total > controller.getBoard()
						.getSize());
				boolean completed = (total == controller.getBoard()
						.getSize());
				boolean notEnoughSpaces = (total >= controller.getBoard()
						.getSize());

				t.setChecked(checked);

				t.setIncorrectedState(highlightErrors && incorrected);
				// With error highlighting on, only an exact count of size is completed; with it
				// off, any count at or above size is. On a 9-digit board a count of 10 shows as an
				// error in the first case and as completed in the second.
				t.setCompletedState((highlightCompleted && highlightErrors && completed)
						|| (highlightCompleted && !highlightErrors && notEnoughSpaces));

				t.setNumbersMode(numbersMode);
				// Shows how many of n are left to place, for example 9 - 7 = 2 on a 9-digit board;
				// otherwise 0 is passed.
				if (showRemaining) 
				{
					t.setTotal(controller.getBoard()
							.getSize() - total);
				} 
				else 
				{
					t.setTotal(0);
				}
			}
		}
	}

	/**
	 * The notes toggle sits at tag size + 1, matching isNotesTag.
	 */
	private ToggleButton getNotesToggle() 
	{
		return (ToggleButton) numberButtons.get(controller.getBoard()
				.getSize() + 1);
	}

	@Override
	public void onDetailModeChanged(SudokuBoardView boardView,
			boolean detailMode) 
	{
	}

	/**
	 * Returns false for keys it does not handle, so the event is not consumed; with Shift or Alt
	 * it edits candidates, otherwise it sets the cell value.
	 */
	@Override
	public boolean onCellKey(SudokuBoardView boardView, int position,
			int keycode, KeyEvent event) 
	{
		// 0, space and delete clear the cell; other keys map to a number
		int number = -1;
		switch (keycode) 
		{
		case KeyEvent.KEYCODE_DEL:
		case KeyEvent.KEYCODE_SPACE:
		case KeyEvent.KEYCODE_0:
			number = 0;
			break;
		}
		if (number < 0) 
		{
			// Digits and letters both map to numbers from 1, so letters reach past 9 on larger
			// boards: KEYCODE_C gives 3 and KEYCODE_Z gives 26.
			if (keycode >= KeyEvent.KEYCODE_1
					&& keycode <= KeyEvent.KEYCODE_9) 
			{
				number = keycode - KeyEvent.KEYCODE_1 + 1;
			} 
			else if (keycode >= KeyEvent.KEYCODE_A
					&& keycode <= KeyEvent.KEYCODE_Z) 
			{
				number = keycode - KeyEvent.KEYCODE_A + 1;
			} 
			else 
			{
				return false;
			}
		}
		// Shift or Alt edits candidates, and only on empty cells; a number above size, a negative
		// position or a non-editable cell returns false here.
		if (event.isShiftPressed() || event.isAltPressed()) 
		{
			if (number <= controller.getBoard().getSize()
					&& position >= 0
					&& controller.getBoard().isEditable(position)) 
			{
				if (controller.getBoard().getCellValue(position) == 0) 
				{
					if (number == 0) 
					{
						controller.setAllCandidates(position, false);
					} 
					else 
					{
						controller.setCandidate(position, number, !controller
								.getBoard().hasCandidate(position, number));
					}
				}
			} 
			else 
			{
				return false;
			}
		} 
		else 
		{
			// In this branch a number above size or a non-editable cell leaves the board alone but
			// still returns true and still auto-advances.
			if (number <= controller.getBoard().getSize()
					&& position >= 0
					&& controller.getBoard().isEditable(position)) 
			{
				int v = controller.getBoard().getCellValue(position);

				if (number == 0) 
				{
					controller.setCell(position, 0, inputSource);
				} 
				else 
				{
					// Pressing the digit already in the cell clears it, so a cell holding 5 and
					// key 5 gives 0.
					controller.setCell(position, (v != number) ? number : 0,
							inputSource);
				}
			}

			if (autoAdvance) 
			{
				board.selectNextCell();
			}
		}
		return true;
	}

	@Override
	public void onSelectionChanged(SudokuBoardView boardView, int position) 
	{
	}

	/**
	 * Non-editable cells only change the highlighted value; otherwise edit mode sets or clears the
	 * cell and notes mode toggles a candidate, both using currentNumber.
	 */
	@Override
	public void onCellClicked(SudokuBoardView boardView, int position) 
	{
		if (!controller.getBoard().isEditable(position)) 
		{
			currentValue = controller.getBoard().getCellValue(
					position);
			this.board.setCurrentValue(currentValue);
			return;
		}

		if (!notesMode) 
		{
			// Clicking a cell that already holds the selected number empties it; with clear
			// selected (0) the cell is set to 0 either way.
			if (controller.getBoard().getCellValue(position) == currentNumber) 
			{
				controller.setCell(position, 0, inputSource);
			} 
			else 
			{
				controller.setCell(position, currentNumber,
						inputSource);
			}

			this.currentValue = currentNumber;
			this.board.setCurrentValue(currentValue);
		} 
		else 
		{
			// Locked cells get no candidate change; the click only adopts their value for
			// highlighting.
			if (controller.getBoard().isLocked(position)) 
			{
				currentValue = controller.getBoard().getCellValue(
						position);
				this.board.setCurrentValue(currentValue);
				return;
			}

			if (currentNumber != 0) 
			{
				if (controller.getBoard().hasCandidate(position,
						currentNumber)) 
				{
					controller.setCandidate(position, currentNumber,
							false);
				} 
				else 
				{
					controller.setCandidate(position, currentNumber,
							true);
				}
			} 
			else 
			{
				// With the clear button selected, a notes-mode click calls
				// setAllCandidates(position, false) instead of touching a candidate.
				controller.setAllCandidates(position, false);
			}
			currentValue = currentNumber;
			this.board.setCurrentValue(currentValue);
		}
	}

	@Override
	public void onBoardChanged(Board board, int position) 
	{
		// Keeps counts and highlights in step with each board edit, including the edits this pad
		// makes through the controller.
		refreshControls();
	}

	@Override
	protected View createView() 
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false, so the returned view is not added to controlPanel
		// here.
		View rootView = inflater.inflate(LayoutIds.numberPad, controlPanel, false);
		cellLayout = (CellLayout) rootView
				.findViewById(IdResources.cellLayout);
		applyLayout(cellLayout);

		// Cleared so that a rebuilt view keeps no buttons from an earlier one under the same tags.
		numberButtons.clear();

		// Buttons are added in tag order 0, 1..size, notes, SN, the tags the layout arrays refer
		// to.
		NumberToggle b0 = new NumberToggle(context);
		b0.setOnCheckedChangeListener(this);
		b0.setTag(Integer.valueOf(0));
		b0.setValue(0);
		numberButtons.put(0, b0);
		cellLayout.addCell(b0);

		for (int n = 0; n < controller.getBoard().getSize(); n++) 
		{
			NumberToggle b = new NumberToggle(context);
			b.setOnCheckedChangeListener(this);
			b.setTag(Integer.valueOf(n + 1));
			b.setValue(n + 1);
			numberButtons.put(n + 1, b);
			cellLayout.addCell(b);
		}

		// The notes toggle reports through onCheckedChanged like the digits, while the SN button
		// below uses onClick.
		AutoSizeToggle notesToggle = new AutoSizeToggle(context);
		notesToggle.setId(IdResources.notesToggle);
		notesToggle.setOnCheckedChangeListener(this);
		notesToggle.setTextOn("Note");
		notesToggle.setTextOff("Edit");
		notesToggle.setContentDescription(context
				.getString(Constants.notesToggleDescription));
		notesToggle.setTag(Integer.valueOf(controller.getBoard()
				.getSize() + 1));
		numberButtons.put(controller.getBoard().getSize()
				+ 1, notesToggle);
		cellLayout.addCell(notesToggle);

		NumberButton sn = new NumberButton(context);
		sn.setId(IdResources.snButton);
		sn.setOnClickListener(this);
		sn.setText("SN");
		sn.setContentDescription(context
				.getString(Constants.snButtonDescription));
		sn.setTag(Integer.valueOf(controller.getBoard().getSize()
				+ 2));
		numberButtons.put(controller.getBoard().getSize()
				+ 2, sn);
		cellLayout.addCell(sn);

		return rootView;
	}

	/**
	 * Makes the pad toggles act as one choice: checking a new digit unchecks the old one, and
	 * unchecking the current one is undone.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		int n = (Integer) buttonView.getTag();
		if (isNotesTag(n)) 
		{
			if (notesMode != isChecked) 
			{
				notesMode = isChecked;
			}
		} 
		else if (isNumberTag(n)) 
		{
			if (isChecked && currentNumber != n) 
			{
				CompoundButton button = getNumberButton(currentNumber);
				// currentNumber changes before the old button is unchecked, so the callback fired
				// by setChecked(false) sees a different currentNumber and does nothing.
				currentNumber = n;
				currentValue = n;
				button.setChecked(false);
				this.board.setCurrentValue(currentNumber);
			} 
			else if (!isChecked && currentNumber == n) 
			{
				// keep the current number selected
				currentValue = n;
				// Re-checking fires this method again with isChecked true and currentNumber == n,
				// which matches neither branch.
				buttonView.setChecked(true);
				this.board.setCurrentValue(currentNumber);
			}
		}
	}

	@Override
	public void onClick(View v) 
	{
		int n = (Integer) v.getTag();
		if (isSnTag(n)) 
		{
			controlPanel.switchPanel();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		// Registered here and removed in onStopped, so board events reach the pad only between
		// onStart and onStop.
		controller.getBoard().addListener(this);
		if (savedInstanceState != null) 
		{
			// The keys are those that onSaveState writes; missing keys keep the current values.
			notesMode = savedInstanceState.getBoolean("NotesMode", notesMode);
			currentValue = savedInstanceState.getInt("CurrentValue", currentValue);
			currentNumber = savedInstanceState.getInt("CurrentNumber", currentNumber);
		}
		refreshControls();
	}

	@Override
	public void onStopped() 
	{
		controller.getBoard().removeListener(this);
	}

	@Override
	public void onRestoreState(Bundle savedInstanceState) 
	{
		super.onRestoreState(savedInstanceState);
		// Unlike onActivityCreated, missing keys here reset to 0 and false.
		currentValue = savedInstanceState.getInt("CurrentValue", 0);
		currentNumber = savedInstanceState.getInt("CurrentNumber", 0);
		notesMode = savedInstanceState.getBoolean("NotesMode", false);
		// When not started, the refresh in onActivityCreated shows the restored state at the next
		// start.
		if (isStarted()) 
		{
			refreshControls();
		}
	}

	@Override
	public void onSaveState(Bundle outState) 
	{
		super.onSaveState(outState);
		outState.putInt("CurrentValue", currentValue);
		outState.putInt("CurrentNumber", currentNumber);
		outState.putBoolean("NotesMode", notesMode);
	}
}
