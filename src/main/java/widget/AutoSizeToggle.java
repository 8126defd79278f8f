/*
 * A toggle button that takes its text colors and background from theme attributes and sizes its
 * text to a third of its smaller side.
 */
package widget;

import sudoku.play.AttrIds;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatToggleButton;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class AutoSizeToggle extends AppCompatToggleButton {
    
    public AutoSizeToggle(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context) {
        Resources.Theme theme = context.getTheme();
        TypedValue result = new TypedValue();
        theme.resolveAttribute(AttrIds.buttonTextColor, result, true);
        Resources res = getResources();
        // The attribute's resource id is parsed as color-state-list XML; from API 23 on, the
        // overload that takes a theme is used, with null passed.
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
        // A parse failure is swallowed and leaves colorStateList null, so the default text colors
        // stay; the parser is closed either way.
        parser.close();
        if (colorStateList != null) {
            this.setTextColor(colorStateList);
        }
        theme.resolveAttribute(AttrIds.buttonBackground, result, true);
        this.setBackgroundResource(result.resourceId);
     }
    
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Reapplies the pixel size after each state change; textSize is 0 until onSizeChanged
        // first runs.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, 90 by 120 pixels gives 90 * 0.33333334, truncated to 30 px.
        textSize = (int) (Math.min(h, w) * sizeRatio);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
    
    private int textSize;
    private final float sizeRatio = 0.33333334f;
}
