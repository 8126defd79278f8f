/*
 * Builds and drives a number pad for a sudoku board: a clear button, one button per value, a notes
 * toggle and a panel switch, all kept in a sparse array keyed by their integer tag. Clicks and
 * hardware keys become controller calls that either set a cell or toggle its candidates, depending
 * on notes mode or Shift/Alt and on whether the target cell is editable. While active, the
 * fragment listens to the board, and each board change re-counts every value to update remaining
 * totals and completed or incorrect highlights. Notes mode and the current value are saved and
 * restored under shared bundle keys.
 */
package app.numberpad;

import sudoku.play.Constants;
import sudoku.play.IdResources;
import sudoku.play.LayoutIds;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import app.sudoku.Board;
import widget.AutoSizeToggle;
import widget.NumberButton;

import com.melvavik.msudoku.view.CellLayout;
import com.melvavik.msudoku.view.SudokuBoardView;

public class NotesPadView extends PanelFragment
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Keyed by button tag: 0 is the clear button, 1..size are the values, size+1 is the notes
	 * toggle and size+2 is the panel switch; createView fills it and every lookup here goes
	 * through the same tags.
	 */
	private final SparseArray         buttons            = new SparseArray();
	private       CellLayout          boardLayout;
	private       boolean             notesMode          = false;
	/**
	 * -1 means no cell is selected; the click handler checks for a non-negative index before
	 * touching the board.
	 */
	private       int                 selectedCell       = -1;
	/**
	 * Value shown as current on the board view; 0 when the selected cell is empty or the clear
	 * button was pressed.
	 */
	private       int                 selectedValue      = 0;
	private       boolean             showRemaining      = true;
	private       boolean             highlightCompleted = true;
	private       boolean             highlightIncorrect = true;
	private       boolean             closeAfterEntry    = false;

	/**
	 * Passed unchanged to every controller.setCell call; changing it does not refresh the pad.
	 */
	private int   inputMode = 0;
	private int numbersMode = 0;

	// Button slot orders handed to the cell layout; chosen by box size in setupLayout, -1 leaves a slot empty
	private final int[] sizeTwoSlotOrderA   = new int[]{ 1, 2, 3, 4, 0, 5, 6 };
	private final int[] sizeTwoSlotOrderB   = new int[]{ 1, 2, 3, 5, 4, 0, -1, 6 };
	private final int[] sizeTwoSlotOrderC   = new int[]{ 1, 2, 5, 3, 4, -1, -1, 0, 6 };
	private final int[] sizeTwoSlotOrderD   = new int[]{ 1, 2, 3, 4, 0, -1, 5, 6 };
	private final int[] sizeTwoSlotOrderE   = new int[]{ 1, 2, 3, 4, 0, 5, 6 };

	/**
	 * For a 9-value board the tags run 0 to 11, so 10 is the notes toggle and 11 the panel switch.
	 */
	private final int[] sizeThreeSlotOrderA = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 10, 11 };
	private final int[] sizeThreeSlotOrderB = new int[]{ 1, 2, 3, 4, 5, 10, 6, 7, 8, 9, 0, 11 };
	private final int[] sizeThreeSlotOrderC = new int[]{ 1, 2, 3, 10, 4, 5, 6, 11, 7, 8, 9, 0 };

	private final int[] sizeFourSlotOrderA = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 10, 11 };
	private final int[] sizeFourSlotOrderB = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 10, 11 };
	private final int[] sizeFourSlotOrderC = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 10, 11 };
	/**
	 * For 16 values the tags run 0 to 18, so 17 is the notes toggle and 18 the panel switch.
	 */
	private final int[] sizeFourSlotOrderD = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 0,
			17, 18 };
	private final int[] sizeFourSlotOrderE = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 17, 10, 11, 12, 13, 14, 15, 16, 0,
			-1, 18 };
	private final int[] sizeFourSlotOrderF = new int[]{ 1, 2, 3, 4, 5, 6, 17, 7, 8, 9, 10, 11, 12, -1, 13, 14, 15, 16, 0,
			-1, 18 };
	private final int[] sizeFourSlotOrderG = new int[]{ 1, 2, 3, 4, 17, 5, 6, 7, 8, -1, 9, 10, 11, 12, 0, 13, 14, 15,
			16, 18 };
	private final int[] sizeFourSlotOrderH = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 0,
			-1, 17, 18 };
	private final int[] sizeFourSlotOrderI = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 0,
			17, -1, -1, 18 };
	private final int[] sizeFourSlotOrderJ = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 0,
			17, -1, 18 };
	private final int[] sizeFourSlotOrderK = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 0,
			17, 18 };

	/**
	 * For 25 values the tags run 0 to 27, so 26 is the notes toggle and 27 the panel switch.
	 */
	private final int[] sizeNineSlotOrderA = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
			19, 20, 21, 22, 23, 24, 25, 0, 26, 27 };
	private final int[] sizeNineSlotOrderB = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 26, 14, 15, 16, 17,
			18, 19, 20, 21, 22, 23, 24, 25, 0, 27 };
	private final int[] sizeNineSlotOrderC = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 26, 10, 11, 12, 13, 14, 15, 16, 17,
			18, -1, 19, 20, 21, 22, 23, 24, 25, 0, -1, 27 };
	private final int[] sizeNineSlotOrderD = new int[]{ 1, 2, 3, 4, 5, 6, 26, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
			18, 19, 20, 21, 22, 23, 24, 25, 0, 27 };
	private final int[] sizeNineSlotOrderE = new int[]{ 1, 2, 3, 4, 5, 26, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
			18, 19, 20, 21, 22, 23, 24, 25, 0, -1, -1, 27 };
	private final int[] sizeNineSlotOrderF = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
			19, 20, 21, 22, 23, 24, 25, 0, -1, -1, 26, 27 };
	private final int[] sizeNineSlotOrderG = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
			19, 20, 21, 22, 23, 24, 25, 0, 26, 27 };
	private final int[] sizeNineSlotOrderH = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
			19, 20, 21, 22, 23, 24, 25, 0, 26, -1, -1, 27 };
	private final int[] sizeNineSlotOrderI = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
			19, 20, 21, 22, 23, 24, 25, 0, 26, 27 };
	private final int[] sizeNineSlotOrderJ = new int[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
			19, 20, 21, 22, 23, 24, 25, 0, 26, 27 };

	private NumberButton getButton(final int value)
	{
		return (NumberButton) buttons.get(value);
	}

	private boolean isNoteToggleId(final int value)
	{
		return value == controller.getBoard().getSize() + 1;
	}

	private boolean isNumberId(final int value)
	{
		// Also true for 0, so the clear button goes down the same path as the value buttons in
		// onClick.
		return value <= controller.getBoard().getSize();
	}

	private boolean isActionButtonId(final int value)
	{
		return value == controller.getBoard().getSize() + 2;
	}

	/**
	 * Registers slot orders under integer keys that only the cell layout interprets; a board order
	 * other than 2 to 5 registers nothing. Order 3 reuses the sizeFour A–C arrays, whose tags 0 to
	 * 11 fit a 9-value board.
	 */
	private void setupLayout(final CellLayout layout)
	{
		switch (controller.getBoard().getOrder())
		{
			case 5:
				layout.putMapping(1, sizeNineSlotOrderA);
				layout.putMapping(2, sizeNineSlotOrderB);
				layout.putMapping(3, sizeNineSlotOrderC);
				layout.putMapping(4, sizeNineSlotOrderD);
				layout.putMapping(5, sizeNineSlotOrderE);
				layout.putMapping(6, sizeNineSlotOrderF);
				layout.putMapping(7, sizeNineSlotOrderG);
				layout.putMapping(10, sizeNineSlotOrderH);
				layout.putMapping(14, sizeNineSlotOrderI);
				layout.putMapping(28, sizeNineSlotOrderJ);
				break;
			case 4:
				layout.putMapping(1, sizeFourSlotOrderD);
				layout.putMapping(2, sizeFourSlotOrderE);
				layout.putMapping(3, sizeFourSlotOrderF);
				layout.putMapping(4, sizeFourSlotOrderG);
				layout.putMapping(5, sizeFourSlotOrderH);
				layout.putMapping(7, sizeFourSlotOrderI);
				layout.putMapping(10, sizeFourSlotOrderJ);
				layout.putMapping(19, sizeFourSlotOrderK);
				break;
			case 3:
				layout.putMapping(1, sizeThreeSlotOrderA);
				layout.putMapping(2, sizeThreeSlotOrderB);
				layout.putMapping(3, sizeThreeSlotOrderC);
				layout.putMapping(4, sizeFourSlotOrderA);
				layout.putMapping(6, sizeFourSlotOrderB);
				layout.putMapping(12, sizeFourSlotOrderC);
				break;
			case 2:
				layout.putMapping(1, sizeTwoSlotOrderA);
				layout.putMapping(2, sizeTwoSlotOrderB);
				layout.putMapping(3, sizeTwoSlotOrderC);
				layout.putMapping(4, sizeTwoSlotOrderD);
				layout.putMapping(7, sizeTwoSlotOrderE);
				break;
		}
	}

	/**
	 * Recomputes every value button from the board's counts, so it must run after any board change
	 * or display setting change to keep the pad in step.
	 */
	private void refreshButtons()
	{
		board.setCurrentValue(this.selectedValue);

		final ToggleButton t = getNoteToggle();
		if (t != null)
		{
			t.setChecked(this.notesMode);
		}

		for (int value = 1; value <= controller.getBoard().getSize(); value++)
		{
			final NumberButton b = getButton(value);
			if (b != null)
			{
				int count = controller.getBoard().getValueCount(value);
				boolean isBad = count > controller.getBoard().getSize();
				boolean isComplete = count == controller.getBoard().getSize();
				// With a 9-value board, a count of 9 is complete and exceeded, while a count of 10
				// is bad and exceeded.
				boolean isExceeded = count >= controller.getBoard().getSize();
				b.setIncorrectedState(highlightIncorrect && isBad);
				// When incorrect highlighting is on, only an exact count is marked complete,
				// because an over-count is shown as incorrect instead; with it off, any count at
				// or above size is marked complete.
				b.setCompletedState((highlightCompleted && highlightIncorrect && isComplete)
						|| (highlightCompleted && !highlightIncorrect && isExceeded));
				b.setNumbersMode(numbersMode);
				b.setValue(value);
				if (showRemaining)
				{
					// Shows how many of this value are still to place, e.g. size 9 with 7 placed
					// shows 2.
					b.setTotal(controller.getBoard().getSize() - count);
				}
				else
				{
					b.setTotal(0);
				}
			}
		}
	}

	@Override
	public void onDetailModeChanged(SudokuBoardView boardView, boolean detail)
	{
	}

	@Override
	public boolean onCellKey(SudokuBoardView boardView, int position, int keyCode, KeyEvent event)
	{
		// 0, space and delete clear the cell; other key codes map to values
		int value;
		if (keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_SPACE)
		{
			value = 0;
		}
		else if (keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_9)
		{
			// Digits 1–9 give values 1–9; letters A–Z give 1–26, which reach values above 9 on
			// larger boards.
			value = keyCode - KeyEvent.KEYCODE_1 + 1;
		}
		else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
		{
			value = keyCode - KeyEvent.KEYCODE_A + 1;
		}
		else
		{
			return false;
		}

		// With Shift or Alt the key edits notes, and only on an empty cell. Value 0 clears the
		// candidates; any other value toggles that candidate.
		if (event.isShiftPressed() || event.isAltPressed())
		{
			// A negative cell index is refused.
			if (value > controller.getBoard().getSize() || position < 0 || !controller.getBoard().isEditable(position))
			{
				return false;
			}
			// Filled cells are skipped, yet the key still counts as handled.
			if (controller.getBoard().getCellValue(position) == 0)
			{
				if (value == 0)
				{
					controller.setAllCandidates(position, false);
				}
				else if (controller.getBoard().hasCandidate(position, value))
				{
					controller.setCandidate(position, value, false);
				}
				else
				{
					controller.setCandidate(position, value, true);
				}
			}
		}
		else
		{
			// Out-of-range or locked targets are skipped silently, but the key is still reported
			// as handled and may still advance the selection.
			if (value <= controller.getBoard().getSize() && position >= 0 && controller.getBoard().isEditable(position))
			{
				final int matching = controller.getBoard().getCellValue(position);
				if (value == 0)
				{
					controller.setCell(position, 0, inputMode);
				}
				else
				{
					// Typing the value already in the cell clears it, so the same key toggles the
					// entry.
					controller.setCell(position, matching == value ? 0 : value, inputMode);
				}
			}
			// Runs even when the entry was refused above.
			if (this.closeAfterEntry)
			{
				this.board.selectNextCell();
			}
		}

		return true;
	}

	public void setInputMode(int inputMode)
	{
		this.inputMode = inputMode;
	}

	public void setDismissAfterEntry(boolean dismissAfterEntry)
	{
		this.closeAfterEntry = dismissAfterEntry;
		if (isStarted())
		{
			refreshButtons();
		}
	}

	public void setNumbersMode(int numbersMode)
	{
		this.numbersMode = numbersMode;
		// Refreshing before the view exists would touch buttons that have not been created yet, so
		// each display setter waits until the fragment is started.
		if (isStarted())
		{
			refreshButtons();
		}
	}

	public void setHighlightCompleted(boolean highlightCompleted)
	{
		this.highlightCompleted = highlightCompleted;
		if (isStarted())
		{
			refreshButtons();
		}
	}

	public void setHighlightIncorrect(boolean highlightIncorrect)
	{
		this.highlightIncorrect = highlightIncorrect;
		if (isStarted())
		{
			refreshButtons();
		}
	}

	public void setShowRemaining(boolean showRemaining)
	{
		this.showRemaining = showRemaining;
		if (isStarted())
		{
			refreshButtons();
		}
	}

	/**
	 * Tracks the target for later clicks and highlights the value already in that cell.
	 */
	@Override
	public void onSelectionChanged(SudokuBoardView boardView, int selectedIndex)
	{
		selectedCell = selectedIndex;
		selectedValue = controller.getBoard().getCellValue(selectedCell);
		board.setCurrentValue(selectedValue);
	}

	@Override
	public void onCellClicked(SudokuBoardView boardView, int cell)
	{
	}

	@Override
	public void onBoardChanged(Board sender, int mask)
	{
		// Every board change, whatever its mask, re-counts all values.
		refreshButtons();
	}

	@Override
	protected View createView()
	{
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rootView = inflater.inflate(LayoutIds.numberPanel, controlPanel, false);
		boardLayout = (CellLayout) rootView.findViewById(IdResources.cellLayout);
		setupLayout(boardLayout);

		// Cleared so a recreated view does not keep buttons from a previous inflation under the
		// same tags.
		buttons.clear();

		// The clear button gets tag 0, which isNumberId accepts, so pressing it sets the cell to 0
		// or clears candidates.
		NumberButton b = new NumberButton(this.context);
		b.setOnClickListener(this);
		b.setTag(0);
		b.setValue(0);
		buttons.put(0, b);
		boardLayout.addCell(b);

		// Values are added in ascending order after the clear button, so each tag is the value it
		// enters.
		for (int value = 0; value < controller.getBoard().getSize(); value++)
		{
			b = new NumberButton(this.context);
			b.setOnClickListener(this);
			b.setTag(value + 1);
			b.setValue(value + 1);
			buttons.put(value + 1, b);
			boardLayout.addCell(b);
		}

		AutoSizeToggle t = new AutoSizeToggle(this.context);
		t.setId(IdResources.notesToggle);
		t.setOnCheckedChangeListener(this);
		t.setTextOn("Note");
		t.setTextOff("Edit");
		t.setContentDescription(this.context.getString(Constants.notesToggleDescription));
		// This tag is the only thing onCheckedChanged and getNoteToggle use to recognise the
		// toggle.
		t.setTag(controller.getBoard().getSize() + 1);
		buttons.put(controller.getBoard().getSize() + 1, t);
		boardLayout.addCell(t);

		b = new NumberButton(this.context);
		b.setId(IdResources.panelSwitchButton);
		b.setOnClickListener(this);
		b.setText("NP");
		b.setContentDescription(this.context.getString(Constants.panelSwitchDescription));
		// Tag size+2 routes clicks on this button to the panel switch instead of the board.
		b.setTag(controller.getBoard().getSize() + 2);
		buttons.put(controller.getBoard().getSize() + 2, b);
		boardLayout.addCell(b);

		return rootView;
	}

	@Override
	public void onCheckedChanged(CompoundButton b, boolean checked)
	{
		// Only the notes toggle calls this listener, but the tag is checked anyway; the pad is not
		// refreshed here because the toggle already shows the new state.
		final int tag = (int) b.getTag();
		if (isNoteToggleId(tag))
		{
			if (notesMode != checked)
			{
				notesMode = checked;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		final int value = (int) v.getTag();

		// Checked before isNumberId, whose test value <= size would be false for this tag anyway.
		if (isActionButtonId(value))
		{
			controlPanel.switchPanel();
		}
		else if (isNumberId(value))
		{
			// The pressed value becomes current in both modes, even when no cell can be changed.
			selectedValue = value;
			board.setCurrentValue(selectedValue);
			if (notesMode)
			{
				// Notes change only on an editable cell that is not filled. The clear button
				// removes all candidates instead of one.
				if (selectedCell >= 0 && controller.getBoard().isEditable(selectedCell) && !controller.getBoard().isFilled(selectedCell))
				{
					if (value != 0)
					{
						if (controller.getBoard().hasCandidate(selectedCell, value))
						{
							controller.setCandidate(selectedCell, value, false);
						}
						else
						{
							controller.setCandidate(selectedCell, value, true);
						}
					}
					else
					{
						controller.setAllCandidates(selectedCell, false);
					}
				}
			}
			else
			{
				if (selectedCell >= 0 && controller.getBoard().isEditable(selectedCell))
				{
					final int matching = controller.getBoard().getCellValue(selectedCell);
					if (matching == value)
					{
						// Pressing the value already in the cell clears it, matching the hardware
						// key toggle.
						controller.setCell(selectedCell, 0, inputMode);
					}
					else
					{
						controller.setCell(selectedCell, value, inputMode);
					}
				}
				// Advances the selection even when the selected cell was locked or none was
				// selected.
				if (closeAfterEntry)
				{
					board.selectNextCell();
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Paired with removeListener in onStopped so board changes reach the pad only while it is
		// active.
		controller.getBoard().addListener(this);
		if (savedInstanceState != null)
		{
			// Missing keys keep the current field values, unlike onRestoreState, which falls back
			// to off and 0.
			notesMode = savedInstanceState.getBoolean("NotesMode", notesMode);
			selectedValue = savedInstanceState.getInt("CurrentValue", selectedValue);
		}
		// Read from the board view because no onSelectionChanged call may have arrived yet.
		selectedCell = board.getSelectedIndex();
		refreshButtons();
	}

	@Override
	public void onStopped()
	{
		controller.getBoard().removeListener(this);
	}

	@Override
	public void onRestoreState(Bundle savedState)
	{
		super.onRestoreState(savedState);
		// Uses the same keys that onSaveState writes.
		notesMode = savedState.getBoolean("NotesMode", false);
		selectedValue = savedState.getInt("CurrentValue", 0);

		if (isStarted())
		{
			refreshButtons();
		}
	}

	@Override
	public void onSaveState(Bundle outState)
	{
		super.onSaveState(outState);
		outState.putBoolean("NotesMode", notesMode);
		outState.putInt("CurrentValue", selectedValue);
	}

	/**
	 * Looked up by tag size+1; returns null when the view has not been created, which
	 * refreshButtons checks for.
	 */
	private ToggleButton getNoteToggle()
	{
		return (ToggleButton) buttons.get(controller.getBoard().getSize() + 1);
	}
}
