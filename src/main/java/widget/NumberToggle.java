/*
 * A checkable number button with the same value formatting, total suffix, completed and
 * incorrected drawable states and themed colors, whose text grows when it is checked. The checked
 * and unchecked labels are always set to the same string, so toggling changes only the size and
 * the drawable state. onSizeChanged computes both sizes from the smaller side.
 * drawableStateChanged, which runs when the checked state changes, picks one of them.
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

import androidx.appcompat.widget.AppCompatToggleButton;

import app.sudoku.Board;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class NumberToggle extends AppCompatToggleButton {
    
    public NumberToggle(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        Resources.Theme theme = context.getTheme();
        TypedValue result = new TypedValue();
        theme.resolveAttribute(AttrIds.buttonTextColor, result, true);
        Resources res = getResources();
        // Parses the buttonTextColor resource as a color state list, choosing the overload by API
        // level; on a parse error the default colors remain.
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
        // Mode 2 is hex, 1 is Roman, and anything else is decimal.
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
        String text = value > 0 ? formatValue(value) : "0";
        if (total > 0) {
            text += "(" + total + ")";
        }
        // The same text is given for on and off; otherwise the toggle would replace the label with
        // its own on or off text when the checked state changes.
        this.setTextOn(text);
        this.setTextOff(text);
        this.setText(text);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Checked uses onTextSize and unchecked uses offTextSize; both stay 0 until the first
        // onSizeChanged.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, isChecked() ? onTextSize : offTextSize);
    }

    public boolean getCompletedState() {
        return completed;
    }
    
    public boolean getIncorrectedState() {
        return incorrected;
    }

    @Override
    protected int[] onCreateDrawableState(int n) {
        // Room for the two custom states is added before they are merged.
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
        // For 90 by 120 pixels, the smaller side of 90 gives 30 px unchecked and 45 px checked.
        w = Math.min(w, h);
        offTextSize = (int) (w * offSizeRatio);
        onTextSize = (int) (w * onSizeRatio);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, isChecked() ? onTextSize : offTextSize);
    }

    public void setCompletedState(boolean state) {
        completed = state;
        // Triggers onCreateDrawableState, so the completed state is added or dropped.
        refreshDrawableState();
    }
    
    public void setIncorrectedState(boolean state) {
        incorrected = state;
        refreshDrawableState();
    }

    
    public void setNumbersMode(int mode) {
        // Repeating the current mode leaves the text as it is.
        if (mode == numbersMode) {
            return;
        }
        numbersMode = mode;
        updateText();
    }
    
    public void setTotal(int n) {
        total = n;
        // The text is rebuilt here, so the total shows at once.
        updateText();
    }
    
    public void setValue(int value) {
        this.value = value;
        updateText();
    }

    private boolean completed = false;
    private boolean incorrected = false;
    private int offTextSize;
    private int onTextSize;
    private int total;
    private int value;
    private final float offSizeRatio = 0.33333334f;
    private final float onSizeRatio = 0.5f;
    private int numbersMode = 0;
    
    private static final int[] completedStateSet = new int[] { AttrIds.stateCompleted };
    private static final int[] incorrectedStateSet = new int[] { AttrIds.stateIncorrected };
}
