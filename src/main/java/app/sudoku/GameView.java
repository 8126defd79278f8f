/*
 * Shared interface that the two game classes use to edit cells and candidates, plus the listener
 * callbacks they fire when the board changes.
 */
package app.sudoku;

public interface GameView {

	void setCell(int cell, int value, int autoNoteMode);

	void setCandidate(int index, int note, boolean value);

	Board getBoard();

	void setAllCandidates(int index, boolean value);

	public interface GameListener {

		void onSolved(GameView game);

		void onChanged(GameView game);

		void onStatusChanged(GameView game, int status);

	}

}
