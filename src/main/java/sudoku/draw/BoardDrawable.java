/*
 * Renders one Sudoku cell as a Drawable: a background chosen from the odd and initial flags,
 * optional highlight fills and outline strokes, then either the cell's value or its pencil notes.
 * The owning view pushes state in through the setters and the framework calls draw. setBounds
 * reruns updateLayout only when the size changes, because draw adds bounds.left and bounds.top to
 * the cached offsets itself. Notes are an int bitmask split into order rows of order bits each.
 * Each row is drawn from a bitmap cached at construction for every nonzero bit pattern, scaled
 * into that row's strip. Colours, order, numbering mode and showNotes are read once from the view
 * and stay fixed afterwards.
 */
package sudoku.draw;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import app.sudoku.Board;
import com.melvavik.msudoku.view.SudokuBoardView;

/**
 * Draws a single Sudoku cell
 */
public class BoardDrawable extends Drawable {

	private int value = 0;
	/**
	 * Bitmask of pencil notes. Note k is bit k - 1, so row i of the cell's note grid owns bits i *
	 * order through i * order + order - 1.
	 */
	private int notes = 0;
	private boolean odd = false;
	private boolean initial = false;
	private boolean hasNotes;
	private boolean incorrect = false;
	private boolean lastMove = false;
	private boolean selected = false;
	private boolean highlighted = false;
	private boolean showNotes = false;
	/**
	 * One-based number of the note to ring with an oval; zero or below disables the oval.
	 */
	private int highlightedNote = -1;
	private boolean incorrectNote = false;
	private boolean highlightPlaces = false;
	private boolean highlightValues = false;

	private final Paint valuePaint = new Paint();
	private final Paint notePaint = new Paint();
	private final Paint fillPaint = new Paint();
	private final Paint strokePaint = new Paint();

	/**
	 * Text sizes are fractions of the cell height, and note sizes are further divided by order.
	 * The stroke ratio sets lineInset.
	 */
	private final float largeTextRatio = 0.75f;
	private final float noteTextRatio = 0.9375f;
	private final float smallTextRatio = 0.625f;
	private final float gridTextRatio = 0.75f;
	private final float strokeRatio = 0.125f;

	private int lastWidth = 0;
	private int lastHeight = 0;

	private final RectF ovalRect = new RectF();
	private final Rect noteRowRect = new Rect();

	private float textCenterX;
	private float textCenterY;
	private float noteOffsetY;
	private int lineInset;

	private final int initColor;
	private final int mainColor;
	private final int mainIncorrectColor;
	private final int noteColor;
	private final int backOddColor;
	private final int backInitOddColor;
	private final int backEvenColor;
	private final int backInitEvenColor;
	private final int backHighlightPlacesColor;
	private final int backHighlightValuesColor;
	private final int backHighlightNotesColor;
	private final int backHighlightNotesIncorrectColor;
	private final int selectColor;

	private final int numbersMode;
	private boolean boldInit;

	private final int lastMoveColor;

	private final int order;
	/**
	 * One bitmap per note row and per nonzero bit pattern of that row, indexed row * (2^order - 1)
	 * + pattern - 1. For order 3 that is 3 * 7 = 21 bitmaps. Entries stay null unless showNotes
	 * was set at construction.
	 */
	private final Bitmap[] noteBitmaps;

	/**
	 * Centres of the order * order note sub-cells, filled by updateLayout.
	 */
	private final float[] cellX;
	private final float[] cellY;

	public BoardDrawable(Context context, SudokuBoardView view) {
		initColor = view.getInitColor();
		mainColor = view.getMainColor();
		mainIncorrectColor = view.getMainIncorrectColor();
		noteColor = view.getNoteColor();
		backOddColor = view.getBackOddColor();
		backInitOddColor = view.getBackInitOddColor();
		backEvenColor = view.getBackEvenColor();
		backInitEvenColor = view.getBackInitEvenColor();
		backHighlightPlacesColor = view.getBackHighlightPlacesColor();
		backHighlightValuesColor = view.getBackHighlightValuesColor();
		backHighlightNotesColor = view.getBackHighlightNotesColor();
		backHighlightNotesIncorrectColor = view
				.getBackHighlightNotesIncorrectColor();
		selectColor = view.getSelectColor();
		showNotes = view.getShowNotes();
		numbersMode = view.getNumbersMode();
		boldInit = view.getBoldInit();
		lastMoveColor = view.getLastMoveColor();

		order = view.getOrder();
		noteBitmaps = new Bitmap[order * ((1 << order) - 1)];

		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Style.FILL);

		valuePaint.setAntiAlias(true);
		valuePaint.setTextAlign(Align.CENTER);
		valuePaint.setStyle(Style.FILL);
		valuePaint.setStrokeWidth(0);

		notePaint.setAntiAlias(true);
		notePaint.setTextAlign(Align.CENTER);
		notePaint.setStyle(Style.FILL);
		notePaint.setStrokeWidth(0);
		notePaint.setFakeBoldText(false);
		notePaint.setColor(noteColor);

		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.MITER);
		strokePaint.setStrokeCap(Cap.SQUARE);
		strokePaint.setStrokeWidth(2 * lineInset);

		final Resources.Theme theme = context.getTheme();
		final TypedValue value = new TypedValue();
		if (theme.resolveAttribute(android.R.attr.textAppearance, value, true)) {
			// The text appearance's textStyle picks the typeface style.
			final TypedArray appearance = context.obtainStyledAttributes(value.resourceId,
					new int[] { android.R.attr.textStyle });
			final int textStyle = appearance.getInt(0, Typeface.NORMAL);
			appearance.recycle();
			valuePaint.setTypeface(Typeface.defaultFromStyle(textStyle));
			notePaint.setTypeface(Typeface.defaultFromStyle(textStyle));
		}

		cellX = new float[order * order];
		cellY = new float[order * order];

		// Drawable bounds start empty, so this only seeds the paints; setBounds recomputes the
		// layout once a real size arrives.
		updateLayout(getBounds(), true);

		// Note bitmaps are sized to one cell of a board across the shorter screen side, with a floor
		// of 18 px per note row. For example, 1080 and order 3 give 120, against a minimum of 54.
		final int size = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels) / (order * order);
		final int min = 18 * order;
		final Rect noteBounds = new Rect(0, 0, Math.max(size, min),	Math.max(size, min));
		// The bitmaps are built only when notes are shown. draw reads them under the same fixed
		// flag, so the null entries are never indexed otherwise.
		if (showNotes) {
			buildNoteBitmaps(noteBounds);
		}
	}

	private void updateLayout(Rect bounds, boolean sizeChanged) {
		if (!sizeChanged) return;

		// The outline is drawn on a rectangle lineInset inside the bounds, and the stroke is
		// centred on that path. A width of 2 * lineInset therefore keeps the outline inside the
		// cell. A width of 80 gives an inset of 5 and a stroke of 10.
		lineInset = (int) (strokeRatio * bounds.width() / 2);
		strokePaint.setStrokeWidth(2 * lineInset);

		// Roman and hex numbering, or boards of order 3 or less, get the larger text ratios.
		boolean largeText = numbersMode == 1 || numbersMode == 2
				|| order <= 3;
		float textSize = bounds.height()
				* (largeText ? largeTextRatio : smallTextRatio);
		valuePaint.setTextSize(textSize);

		// ascent is negative, so shifting the baseline by half of descent + ascent centres the
		// glyphs vertically instead of resting them on the midline.
		final float vOffset = (valuePaint.descent() + valuePaint.ascent()) / 2.0f;
		textCenterX = bounds.width() / 2.0f;
		textCenterY = (bounds.height() / 2.0f) - vOffset;

		// Note text is scaled to one sub-row. A 120 px height at order 3 with large text gives
		// 0.9375 * 120 / 3 = 37.5.
		textSize = bounds.height()
				* (largeText ? noteTextRatio : gridTextRatio) / order;
		notePaint.setTextSize(textSize);

		noteOffsetY =(notePaint.descent() + notePaint.ascent()) / 2.0f;
		for (int i = 0; i < order * order; ++i) {
			final int x = i % order;
			final int y = i / order;
			// Sub-cell i sits at column i % order and row i / order. Its centre adds half a
			// sub-cell, and subtracting noteOffsetY centres the text the same way as for values.
			cellX[i] = bounds.left + bounds.width() / (2.0f * order) + x * bounds.width() / order;
			cellY[i] = bounds.top + bounds.height() / (2.0f * order) + y * bounds.height() / order - noteOffsetY;
		}

		// Recording the size lets setBounds skip this work when only the position changes.
		lastWidth = bounds.width();
		lastHeight = bounds.height();
	}

	private void buildNoteBitmaps(Rect noteBounds) {
		if (noteBounds.isEmpty()) return;

		/**
		 * Cache notes in bitmaps.
		 */
		// Each bitmap holds one row of notes
		final Rect rowBounds = new Rect(	0,
								0,
								noteBounds.width(),
								Math.max(noteBounds.height() / order, 1));
		// Sizes the note paint for noteBounds before any text is drawn. This also leaves lastWidth
		// and lastHeight at the note size, so a later setBounds with a different size recomputes
		// the layout for the cell.
		updateLayout(noteBounds, true);

		final float[] x = new float[order];
		final float[] y = new float[order];

		final float noteOffsetY = (notePaint.descent() + notePaint.ascent()) / 2.0f;
		for (int i =0; i < order; ++i) {
			// Column centres within a row. For a 120 px row at order 3, the integer part gives 0,
			// 40 and 80, and the half column adds 20, giving 20, 60 and 100.
			x[i] = rowBounds.width() * i / order + rowBounds.width() / (2.0f * order);
			y[i] = (rowBounds.height() / (2.0f)) - noteOffsetY;
		}

		// draw looks up row pattern p at index p - 1, which is why hasNote is asked about note +
		// 1. Pattern 0 needs no bitmap because draw skips empty rows.
		final int limit = (1 << order) - 1;
		for (int row = 0; row < order; ++row) {
			for (int note = 0; note < limit; ++note) {
				noteBitmaps[row * limit + note] = Bitmap.createBitmap(
						rowBounds.width(), rowBounds.height(),
						Bitmap.Config.ARGB_8888);
				final Canvas noteCanvas = new Canvas(
						noteBitmaps[row * limit + note]);
				noteCanvas.drawARGB(0, 0, 0, 0);
				for (int n = 0; n < order; ++n) {
					if (Board.hasNote(note + 1, n + 1)) {
						// This row holds the labels row * order + 1 through (row + 1) *
						// order. For order 3, row 1 holds 4..6.
						noteCanvas.drawText(formatNumber(n + order * row + 1),
								x[n], y[n], notePaint);
					}
				}
			}
		}

		final Bitmap gridBitmap = Bitmap.createBitmap(noteBounds.width(), noteBounds.height(),
				Bitmap.Config.ARGB_8888);
		final Canvas gridCanvas =  new Canvas(gridBitmap);
		gridCanvas.drawARGB(0, 0, 0, 0);

		// side is the edge length of one sub-cell. Each square covers the middle third of its sub-cell.
		final float side = noteBounds.height() / order;
		for (int i = 0; i < order; ++i)
			for (int j = 0; j < order; ++j) {
				gridCanvas.drawRect(j * side + side / 3, i * side	+ side / 3,
						j * side + 2 * side / 3, i * side + 2 * side / 3,
						notePaint);
			}
	}

	private String formatNumber(int i) {
		// numbersMode 1 selects Roman numerals and 2 hexadecimal, both through Board; any other
		// value falls back to decimal.
		return numbersMode == 1 ? Board.toRoman(i)
				: numbersMode == 2 ? Board.toHex(i) : Board.toDecimal(i);
	}

	public void setBoldInit(boolean boldInit) {
		this.boldInit = boldInit;
	}

	@Override
	public void draw(Canvas canvas) {
		final Rect bounds = getBounds();
		// Initial cells use a separate odd/even background pair.
		if (initial) {
			fillPaint.setColor(odd ? backInitOddColor : backInitEvenColor);
			canvas.drawRect(bounds, fillPaint);
		} else {
			fillPaint.setColor(odd ? backOddColor : backEvenColor);
			canvas.drawRect(bounds, fillPaint);
		}

		// Both highlights fill the whole cell over the background, and value highlighting wins
		// when both flags are set.
		if (highlightValues) {
			fillPaint.setColor(backHighlightValuesColor);
			canvas.drawRect(bounds, fillPaint);
		} else if (highlightPlaces) {
			fillPaint.setColor(backHighlightPlacesColor);
			canvas.drawRect(bounds, fillPaint);
		}

		// Both outlines use the same inset rectangle. When the cell is also selected or
		// highlighted, the select colour is painted over the last-move colour.
		if (lastMove) {
			strokePaint.setColor(lastMoveColor);
			canvas.drawRect(
					bounds.left + lineInset, bounds.top + lineInset,
					bounds.right - lineInset, bounds.bottom - lineInset,
					strokePaint);
		}

		if (selected || highlighted) {
			strokePaint.setColor(selectColor);
			canvas.drawRect(bounds.left + lineInset, bounds.top + lineInset,
					bounds.right - lineInset, bounds.bottom - lineInset,
					strokePaint);
		}

		// A nonzero value hides the notes. The incorrect colour applies only to non-initial cells,
		// and bold is faked only for initial cells when boldInit is on.
		if (value != 0) {
			valuePaint.setFakeBoldText(boldInit && initial);
			valuePaint.setColor(incorrect && !initial ? mainIncorrectColor :
																	initial ? initColor : mainColor);
			canvas.drawText(formatNumber(value), bounds.left + textCenterX,
					bounds.top + textCenterY, valuePaint);
		} else if (showNotes && notes > 0 && hasNotes) {
			// Notes are drawn only when showNotes, a positive mask and hasNotes are all set.
			final int limit = (1 << order) - 1;
			int left = bounds.left;
			int right = bounds.right;
			int top = bounds.top;
			float rowHeight = bounds.height() * 1f / order;
			float columnWidth = bounds.width() * 1f / order;
			// The oval appears only if the highlighted note is present in the mask. Note 5 at
			// order 3 is bit 4, at column (5 - 1) % 3 = 1 and row 1, which is the centre sub-cell.
			// It is drawn before the note bitmaps so the digits stay on top.
			if (highlightedNote > 0 && (notes & (1 << highlightedNote - 1)) != 0) {
			final int x = (highlightedNote -1) % order;
			final int y = (highlightedNote -1) /order;
			fillPaint.setColor(incorrectNote ? backHighlightNotesIncorrectColor
											: backHighlightNotesColor);
			ovalRect.set(left + x * columnWidth,	top + y * rowHeight, left + (x+1) * columnWidth, top + (y+1) * rowHeight);
			canvas.drawOval(ovalRect, fillPaint);
			}
			for (int i = 0; i < order; ++i) {
				// Extracts row i's bits. For order 3, a mask with bits 0, 2, 7 and 8 set gives
				// pattern 5 for row 0, 0 for row 1 and 6 for row 2. Those patterns draw bitmaps 4
				// and 2 * 7 + 5 = 19.
				final int cellNote = (notes & (limit << i * order)) >> (i * order);
				if (cellNote > 0) {
					final float rowTop = top + i * rowHeight;
					// With a null source rect, the whole cached bitmap is scaled into this strip,
					// so the cache size need not match the cell.
					noteRowRect.set(left, (int) rowTop, right, (int) (rowTop + rowHeight));
					canvas.drawBitmap(noteBitmaps[i * limit
								+ cellNote - 1], null,
							noteRowRect, null);
				}
			}
		}
	}

	public void setHasNotes(boolean hasNotes) {
		this.hasNotes = hasNotes;
	}

	public void setHighlightPlaces(boolean highlight) {
		this.highlightPlaces = highlight;
	}

	public void setHighlightValues(boolean highlight) {
		this.highlightValues = highlight;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public void setHighlightedNote(int highlightedNote) {
		this.highlightedNote = highlightedNote;
	}

	public void setIncorrect(boolean incorrect) {
		this.incorrect = incorrect;
	}

	public void setIncorrectNote(boolean incorrect) {
		this.incorrectNote = incorrect;
	}

	public void setLastMove(boolean lastMove) {
		this.lastMove = lastMove;	
	}

	public void setInitial(boolean initial) {
		this.initial = initial;
	}

	public void setNotes(int notes) {
		this.notes = notes;
	}

	public void setOdd(boolean odd) {
		this.odd = odd;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setHighlighted(boolean highlight) {
		this.highlighted = highlight;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public void setAlpha(int i) {
		valuePaint.setAlpha(i);
		notePaint.setAlpha(i);
		fillPaint.setAlpha(i);
		strokePaint.setAlpha(i);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		updateLayout(getBounds(), lastWidth != right - left ||
				lastHeight != bottom - top);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		valuePaint.setColorFilter(cf);
		notePaint.setColorFilter(cf);
		fillPaint.setColorFilter(cf);
		strokePaint.setColorFilter(cf);
	}
}
