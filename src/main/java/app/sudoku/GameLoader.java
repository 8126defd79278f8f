package app.sudoku;

import android.content.Context;

/**
 * Loads a stored puzzle as an untimed game.
 */
public final class GameLoader {

	private GameLoader() {}

	public static Game load(Context context, long id) {
		return Game.load(context, id);
	}
}
