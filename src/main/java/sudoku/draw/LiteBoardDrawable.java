/*
 * Renders one cell of the lighter board: a background chosen from the odd and initial flags, then
 * the value, if nonzero, centred in the view's numbering style. Colours, order and numbering mode
 * are read once from the view. The owning view sets value, initial and odd. setBounds reruns
 * updateLayout only on a size change, because draw adds bounds.left and bounds.top to the cached
 * offsets.
 */
package sudoku.draw;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import app.sudoku.Board;
import com.melvavik.msudoku.view.SudokuBoardViewLite;

/**
 * Draws a single Sudoku cell
 */
public class LiteBoardDrawable extends Drawable {

	private int value = 0;
	private boolean initial = false;
	private boolean odd = false;

	private final Paint valuePaint = new Paint();
	private final Paint fillPaint = new Paint();

	/**
	 * Value text height as a fraction of the cell height. The large ratio applies to Roman or hex
	 * numbering, or to boards of order 3 or less.
	 */
	private final float largeTextRatio = 0.75f;
	private final float smallTextRatio = 0.625f;

	private float textCenterX;
	private float textOffsetY;

	private int lastWidth = 0;
	private int lastHeight = 0;

	private final int initColor;
	private final int mainColor;
	private final int backOddColor;
	private final int backInitOddColor;
	private final int backEvenColor;
	private final int backInitEvenColor;

	private final int numbersMode;

	private final int order;

	public LiteBoardDrawable(Context context, SudokuBoardViewLite liteView) {
		initColor = liteView.getInitColor();
		mainColor = liteView.getMainColor();
		backOddColor = liteView.getBackOddColor();
		backInitOddColor = liteView.getBackInitOddColor();
		backEvenColor = liteView.getBackEvenColor();
		backInitEvenColor = liteView.getBackInitEvenColor();

		numbersMode = liteView.getNumbersMode();

		order = liteView.getOrder();

		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Style.FILL);

		valuePaint.setAntiAlias(true);
		valuePaint.setTextAlign(Align.CENTER);
		valuePaint.setStyle(Style.FILL);
		valuePaint.setStrokeWidth(0);
		valuePaint.setFakeBoldText(false);

		final Resources.Theme theme = context.getTheme();
		final TypedValue value = new TypedValue();
		if (theme.resolveAttribute(android.R.attr.textAppearance, value,
				true)) {
			// The text appearance's textStyle picks the typeface style.
			final TypedArray appearance = context.obtainStyledAttributes(value.resourceId,
					new int[] { android.R.attr.textStyle });
			final int textStyle = appearance.getInt(0, Typeface.NORMAL);
			appearance.recycle();
			valuePaint.setTypeface(Typeface.defaultFromStyle(textStyle));
		}

		// Bounds are still empty here, which gives a zero text size until setBounds supplies a
		// real size.
		updateLayout(getBounds(), true);
	}

	private void updateLayout(Rect bounds, boolean sizeChanged) {
		if (!sizeChanged)
			return;

		boolean largeText = numbersMode == 1
				|| numbersMode == 2
				|| order <= 3;
		float textSize = bounds.height()
				* (largeText ? largeTextRatio : smallTextRatio);
		valuePaint.setTextSize(textSize);
		// ascent is negative, so subtracting half of descent + ascent from the midline centres the
		// glyphs vertically. With a 100 px cell and large text, the size is 75.
		final float vOffset = (valuePaint.descent() + valuePaint.ascent()) / 2.0f;
		textCenterX = bounds.width() / 2.0f;
		textOffsetY = (bounds.height() / 2.0f) - vOffset;

		// Stored so setBounds can tell a resize from a move.
		lastWidth = bounds.width();
		lastHeight = bounds.height();
	}

	/**
	 * numbersMode 1 gives Roman numerals and 2 hexadecimal; anything else is decimal, all
	 * formatted by Board.
	 */
	private String formatNumber(int i) {
		return numbersMode == 1 ? Board.toRoman(i)
				: numbersMode == 2 ? Board.toHex(i) : Board.toDecimal(i);
	}

	public void setInitial(boolean initial) {
		this.initial = initial;
	}

	public void setOdd(boolean odd) {
		this.odd = odd;
	}

	@Override
	public void draw(Canvas canvas) {
		final Rect bounds = getBounds();
		// Initial cells use their own odd/even background colours. The fill covers the whole
		// bounds first so the value text sits on top.
		if (odd) {
			fillPaint.setColor(initial ? backInitOddColor : backOddColor);
			canvas.drawRect(bounds, fillPaint);
		} else {
			fillPaint.setColor(initial ? backInitEvenColor : backEvenColor);
			canvas.drawRect(bounds, fillPaint);
		}

		// Zero marks an empty cell and draws no text.
		if (value != 0) {
			valuePaint.setColor(initial ? initColor : mainColor);
			canvas.drawText(formatNumber(value), bounds.left + textCenterX,
					bounds.top + textOffsetY, valuePaint);
		}
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int i) {
		valuePaint.setAlpha(i);
		fillPaint.setAlpha(i);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// A move reuses the cached offsets; only a new width or height recomputes the text size.
		updateLayout(getBounds(), lastWidth != right - left || lastHeight != bottom - top);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		valuePaint.setColorFilter(cf);
		fillPaint.setColorFilter(cf);
	}
}
