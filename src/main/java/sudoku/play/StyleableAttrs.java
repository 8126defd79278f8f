/*
 * Gathers the styleable data for the two board views. The int[] fields list attribute ids to pass
 * to obtainStyledAttributes, and each int field is a position within one of those arrays, used to
 * read a value from the returned TypedArray. The names mirror the styleable entries: unprefixed
 * fields belong to board, and boardViewLite_ fields belong to boardViewLite.
 */
package sudoku.play;

import com.melvavik.msudoku.R;

/**
 * Attributes of the board views.
 */
public abstract class StyleableAttrs {
    /**
     * Indexes into the board array. For example, mainColor is the position of mainColor within
     * that array, not an attribute id.
     */
    public static int backEvenColor = R.styleable.board_backEvenColor;
    public static int backHighlightNotesColor = R.styleable.board_backHighlightNotesColor;
    public static int backHighlightNotesIncorrectColor = R.styleable.board_backHighlightNotesIncorrectColor;
    public static int backHighlightPlacesColor = R.styleable.board_backHighlightPlacesColor;
    public static int backHighlightValuesColor = R.styleable.board_backHighlightValuesColor;
    public static int backInitEvenColor = R.styleable.board_backInitEvenColor;
    public static int backInitOddColor = R.styleable.board_backInitOddColor;
    public static int backOddColor = R.styleable.board_backOddColor;
    /**
     * These are the arrays to pass to obtainStyledAttributes. Each index field is valid only
     * against a TypedArray obtained from its own array.
     */
    public static int[] board = R.styleable.board;
    public static int[] boardViewLite = R.styleable.boardViewLite;
    /**
     * Each array numbers its attributes separately, so a boardViewLite_ index read against a
     * TypedArray from board can pick a different attribute.
     */
    public static int boardViewLite_backEvenColor = R.styleable.boardViewLite_backEvenColor;
    public static int boardViewLite_backInitEvenColor = R.styleable.boardViewLite_backInitEvenColor;
    public static int boardViewLite_backInitOddColor = R.styleable.boardViewLite_backInitOddColor;
    public static int boardViewLite_backOddColor = R.styleable.boardViewLite_backOddColor;
    public static int boardViewLite_initColor = R.styleable.boardViewLite_initColor;
    public static int boardViewLite_mainColor = R.styleable.boardViewLite_mainColor;
    public static int boardViewLite_thickLineColor = R.styleable.boardViewLite_thickLineColor;
    public static int boardViewLite_thinLineColor = R.styleable.boardViewLite_thinLineColor;
    public static int initColor = R.styleable.board_initColor;
    public static int lastMoveColor = R.styleable.board_lastMoveColor;
    public static int mainColor = R.styleable.board_mainColor;
    public static int mainIncorrectColor = R.styleable.board_mainIncorrectColor;
    public static int noteColor = R.styleable.board_noteColor;
    public static int selectColor = R.styleable.board_selectColor;
    /**
     * showNotes sits among the color indexes but is read from the same board TypedArray.
     */
    public static int showNotes = R.styleable.board_showNotes;
    public static int thickLineColor = R.styleable.board_thickLineColor;
    public static int thinLineColor = R.styleable.board_thinLineColor;
}
