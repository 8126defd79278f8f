/*
 * A button that shows a number in decimal, Roman or hex notation, optionally followed by a count
 * in parentheses, and exposes two custom drawable states, completed and incorrected. Theme
 * attributes supply its text colors and background at construction. Each setter stores its field
 * and then either rebuilds the text or refreshes the drawable state. The text size is kept at a
 * third of the smaller side.
 */
package widget;

import sudoku.play.AttrIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.sudoku.Board;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class NumberButton extends AppCompatButton {
    
    public NumberButton(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        Resources.Theme theme = context.getTheme();
        TypedValue result = new TypedValue();
        theme.resolveAttribute(AttrIds.buttonTextColor, result, true);
        Resources res = getResources();
        // Text colors come from the color-state-list XML named by the buttonTextColor attribute;
        // parse errors leave the default colors in place.
        XmlResourceParser parser = res.getXml(result.resourceId);
        ColorStateList colorStateList = null;
        try {
            if (Build.VERSION.SDK_INT < 23) {
                colorStateList = ColorStateList.createFromXml(res, parser);
            } else {
                colorStateList = ColorStateList.createFromXml(res, parser, null);
            }
        } catch (XmlPullParserException | IOException e) {
        }
        parser.close();
        if (colorStateList != null) {
            this.setTextColor(colorStateList);
        }
        theme.resolveAttribute(AttrIds.buttonBackground, result, true);
        this.setBackgroundResource(result.resourceId);
     }
    
    private String formatValue(int value) {
        // Mode 2 selects hex, 1 selects Roman, and any other value, including the default 0,
        // selects decimal.
        switch (numbersMode) {
        case 2:
            return Board.toHex(value);
        case 1:
            return Board.toRoman(value);
        default:
            return Board.toDecimal(value);
        }
    }
    
    protected void updateText() {
        // A value of 0 or below shows a literal "0" without formatting. A positive total is
        // appended, so value 5 with total 3 shows the formatted 5 followed by "(3)".
        String text = value > 0 ? formatValue(value) : "0";
        if (total > 0) {
            text += "(" + total + ")";
        }
        this.setText(text);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public boolean getCompletedState() {
        return completed;
    }
    
    public boolean getIncorrectedState() {
        return incorrected;
    }

    @Override
    protected int[] onCreateDrawableState(int n) {
        // Two extra slots are requested so both custom states can be merged into the array without
        // overflowing it.
        int[] drawableState = super.onCreateDrawableState(n + 2);
        if (completed) {
            View.mergeDrawableStates(drawableState, completedStateSet);
        }
        if (incorrected) {
            View.mergeDrawableStates(drawableState, incorrectedStateSet);
        }
        return drawableState;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The text size in pixels is a third of the smaller side, truncated; drawableStateChanged
        // reapplies this stored size.
        textSize = (int) (Math.min(h, w) * sizeRatio);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setCompletedState(boolean state) {
        completed = state;
        // refreshDrawableState leads to onCreateDrawableState, which adds or omits the completed
        // state according to this flag.
        refreshDrawableState();
    }
    
    public void setIncorrectedState(boolean state) {
        incorrected = state;
        refreshDrawableState();
    }

    
    public void setNumbersMode(int mode) {
        // An unchanged mode skips the text rebuild.
        if (mode == numbersMode) {
            return;
        }
        numbersMode = mode;
        updateText();
    }
    
    public void setTotal(int n) {
        total = n;
        // The text is rebuilt, so the new total shows at once.
        updateText();
    }
    
    public void setValue(int value) {
        this.value = value;
        updateText();
    }

    private boolean completed = false;
    private boolean incorrected = false;
    private int textSize;
    private final float sizeRatio = 0.33333334f;
    private int total;
    private int value;
    private int numbersMode = 0;
    
    private static final int[] completedStateSet = new int[] { AttrIds.stateCompleted };
    private static final int[] incorrectedStateSet = new int[] { AttrIds.stateIncorrected };
}
