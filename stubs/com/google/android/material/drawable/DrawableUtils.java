// Stands in for Material Components' com.google.android.material.drawable.DrawableUtils, which
// is not among this build's libraries; only the member that
// com.google.android.material.internal.ViewUtils calls.
package com.google.android.material.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ColorStateListDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class DrawableUtils {
  private DrawableUtils() {}

  /** The colours a plain colour drawable paints, or null for any other drawable. */
  public static ColorStateList getColorStateListOrNull(Drawable drawable) {
    if (drawable instanceof ColorDrawable) {
      return ColorStateList.valueOf(((ColorDrawable) drawable).getColor());
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && drawable instanceof ColorStateListDrawable) {
      return ((ColorStateListDrawable) drawable).getColorStateList();
    }
    return null;
  }
}
