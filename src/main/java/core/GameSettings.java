/*
 * Wraps the PreferenceStore get and put calls with fixed keys and defaults, so that every screen
 * reads the same file that the settings screen edits. Getter and setter pairs must use identical
 * keys; a mismatch silently falls back to the default. List-type options go through getListValue,
 * while booleans and remembered state are read directly, and each read hits the stored preferences
 * at call time rather than a cached copy.
 */
package core;

import app.sudoku.PuzzleFilter;

import prefs.PreferenceStore;

import sudoku.play.StyleIds;

import android.content.Context;

/**
 * The app's settings and remembered state in one SharedPreferences file. The option keys are those
 * of res/xml/preferences.xml, whose defaults MainApplication applies; list options are stored as
 * strings.
 */
public class GameSettings extends PreferenceStore {

    public GameSettings(Context context) {
        super(context);
    }

    @Override
    public String getPreferencesName() {
        // The package name plus "_preferences" is the file name that androidx PreferenceManager
        // uses by default. SettingsFragment copies this name, so both sides share one file.
        return getContext().getPackageName() + "_preferences";
    }

    @Override
    public int getPreferencesMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * A ListPreference stores its choice as text. A missing key yields the default as text, which
     * parses back unchanged. For example, "2" gives 2, while a non-numeric value falls back to
     * defaultValue instead of throwing.
     */
    private int getListValue(String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(key, Integer.toString(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    // State kept between runs

    public int getBoardSize() {
        // Defaults to 3 when nothing has been stored.
        return getInt("board_size", 3);
    }

    public void setBoardSize(int size) {
        putInt("board_size", size);
    }

    public long getCurrentPuzzleId() {
        // -1 means no game is stored. Navigator hides the game entry whenever this is negative.
        return getLong("last_game_id", -1);
    }

    public void setLastGameId(long id) {
        // The same "last_game_id" key that getCurrentPuzzleId reads.
        putLong("last_game_id", id);
    }

    public boolean isShowingPlayed() {
        return getBoolean("showing_played", true);
    }

    public void setShowingPlayed(boolean showingPlayed) {
        putBoolean("showing_played", showingPlayed);
    }

    public PuzzleFilter getListFilter() {
        // The argument order must match the PuzzleFilter constructor's parameter order. Every flag
        // defaults to true, so a fresh install filters nothing out.
        return new PuzzleFilter(getBoolean("filter_not_started", true), getBoolean("filter_playing", true),
                getBoolean("filter_solved", true), getBoolean("filter_order2", true),
                getBoolean("filter_order3", true), getBoolean("filter_order4", true),
                getBoolean("filter_order5", true));
    }

    public void setListFilter(PuzzleFilter filter) {
        putBoolean("filter_not_started", filter.showNotStarted);
        putBoolean("filter_playing", filter.showPlaying);
        putBoolean("filter_solved", filter.showSolved);
        putBoolean("filter_order2", filter.showOrder2);
        putBoolean("filter_order3", filter.showOrder3);
        putBoolean("filter_order4", filter.showOrder4);
        putBoolean("filter_order5", filter.showOrder5);
    }

    public void setActiveMethodIndex(int index) {
        putInt("active_method", index);
    }

    /**
     * The input method last used, which the control panel selects again.
     */
    public int getActiveMethodIndex() {
        // Defaults to 0, the first input method in ControlPanelView, which ignores indexes outside
        // its array.
        return getInt("active_method", 0);
    }

    public boolean isAdsDisabled() {
        // Defaults to false, so BaseActivity shows the restore item until this is set.
        return getBoolean("ads_disabled", false);
    }

    public void setAdsDisabled(boolean disabled) {
        putBoolean("ads_disabled", disabled);
    }

    // Options of the settings screen

    public boolean isTimerEnabled() {
        return getBoolean("show_timer", true);
    }

    public boolean isCheckButtonShown() {
        return getBoolean("show_check_button", true);
    }

    public int getNumberPadMode() {
        // Unlike the other list options, this one defaults to 1 rather than 0.
        return getListValue("number_pad_mode", 1);
    }

    public int getNotesPadMode() {
        return getListValue("notes_pad_mode", 0);
    }

    public int getNumbersMode() {
        return getListValue("numbers_mode", 0);
    }

    public int getBoardTheme() {
        // Returns a fixed style id and reads no stored value.
        return StyleIds.defaultBoard;
    }

    public boolean isShowNumberTotals() {
        return getBoolean("show_number_totals", true);
    }

    public boolean isHighlightCompletedValues() {
        return getBoolean("highlight_completed_values", true);
    }

    public boolean isBidirectionalSelection() {
        return getBoolean("bidirectional_selection", true);
    }

    public boolean isHighlightSimilar() {
        return getBoolean("highlight_similar", true);
    }

    public boolean isMoveCellOnInput() {
        return getBoolean("move_cell_on_input", false);
    }

    public boolean isShowCompletedDigits() {
        return getBoolean("show_completed_digits", true);
    }

    public boolean isAutoAdvance() {
        return getBoolean("auto_advance", false);
    }

    public boolean isHighlightSelectedDigit() {
        return getBoolean("highlight_selected_digit", true);
    }

    public boolean isShowDigitCounts() {
        return getBoolean("show_digit_counts", true);
    }

    public boolean isAutoNotes() {
        return getBoolean("auto_notes", false);
    }

    public boolean isBoldInit() {
        return getBoolean("bold_init", true);
    }

    public boolean isHighlightEmptySpaces() {
        return getBoolean("highlight_empty_spaces", false);
    }

    public boolean isHighlightGroupSpaces() {
        return getBoolean("highlight_group_spaces", true);
    }

    public boolean isHighlightValues() {
        return getBoolean("highlight_values", true);
    }

    public boolean isHighlightNotes() {
        return getBoolean("highlight_notes", true);
    }

    public boolean isHighlightNotesIncorrect() {
        return getBoolean("highlight_notes_incorrect", false);
    }

    public boolean isHighlightLastMove() {
        return getBoolean("highlight_last_move", true);
    }

    public boolean isShowValuesIncorrect() {
        return getBoolean("show_values_incorrect", true);
    }

    public boolean isKeepScreenOn() {
        return getBoolean("keep_screen_on", false);
    }
}
