package com.google.android.material.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public abstract class ViewUtils {

  public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(
        View view, WindowInsetsCompat insets, RelativePadding initialPadding);
  }

  // Padding of a view.
  public static class RelativePadding {
    public int start;
    public int top;
    public int end;
    public int bottom;

    public RelativePadding(int start, int top, int end, int bottom) {
      this.start = start;
      this.top = top;
      this.end = end;
      this.bottom = bottom;
    }

    public RelativePadding(@NonNull RelativePadding other) {
      this.start = other.start;
      this.top = other.top;
      this.end = other.end;
      this.bottom = other.bottom;
    }
  }

  /**
   * Records the padding as it is at call time, before any insets arrive, and passes the listener a fresh
   * copy on every dispatch. Each inset pass therefore starts from the recorded values, so repeated
   * passes don't pile up on padding the listener already changed.
   */
  public static void doOnApplyWindowInsets(
      View view, OnApplyWindowInsetsListener listener) {
    RelativePadding initialPadding =
        new RelativePadding(
            ViewCompat.getPaddingStart(view),
            view.getPaddingTop(),
            ViewCompat.getPaddingEnd(view),
            view.getPaddingBottom());
    ViewCompat.setOnApplyWindowInsetsListener(
        view,
        new androidx.core.view.OnApplyWindowInsetsListener() {
          @NonNull
          @Override
          public WindowInsetsCompat onApplyWindowInsets(
              @NonNull View view, @NonNull WindowInsetsCompat insets) {
            return listener.onApplyWindowInsets(
                view, insets, new RelativePadding(initialPadding));
          }
        });
    requestApplyInsetsWhenAttached(view);
  }

  /**
   * Converts dp to pixels with the display density. At density 2.0, dpToPx(context, 16) returns 32f.
   */
  public static float dpToPx(Context context, int dp) {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        context.getResources().getDisplayMetrics());
  }

  /**
   * Null when DrawableUtils.getColorStateListOrNull gives no ColorStateList for the background. Otherwise this is that list's
   * default color.
   */
  @Nullable
  public static Integer getBackgroundColor(@NonNull View view) {
    ColorStateList backgroundColorStateList =
        com.google.android.material.drawable.DrawableUtils.getColorStateListOrNull(view.getBackground());
    return backgroundColorStateList != null
        ? backgroundColorStateList.getDefaultColor()
        : null;
  }

  @Nullable
  private static InputMethodManager getInputMethodManager(@NonNull View view) {
    return ContextCompat.getSystemService(
        view.getContext(), InputMethodManager.class);
  }

  /**
   * Sums ViewCompat.getElevation over every ancestor, not counting the view itself, and stops at the first
   * parent that isn't a View. Ancestors at 4f and 2f give 6f, and a view with no parent gives 0.
   */
  public static float getParentAbsoluteElevation(
      @NonNull View view) {
    ViewParent currentParent = view.getParent();
    float translation = 0;
    while (currentParent instanceof View) {
      View currentView = (View) currentParent;
      translation += ViewCompat.getElevation(currentView);
      currentParent = currentView.getParent();
    }
    return translation;
  }

  /**
   * Uses the insets controller only when asked to and when one is returned. Otherwise it falls
   * back to the input method manager, and does nothing if that is absent.
   */
  public static void hideKeyboard(@NonNull View view, boolean useWindowInsetsController) {
    if (useWindowInsetsController) {
      WindowInsetsControllerCompat windowInsetsController =
          ViewCompat.getWindowInsetsController(view);
      if (windowInsetsController != null) {
        windowInsetsController.hide(WindowInsetsCompat.Type.ime());
        return;
      }
    }
    InputMethodManager imm = getInputMethodManager(view);
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  public static boolean isLayoutRtl(@NonNull View view) {
    return ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
  }

  private static void showKeyboardAfterFocus(View view, boolean useWindowInsetsController) {
    showKeyboard(view, useWindowInsetsController);
  }

  /**
   * Any value not listed returns defaultMode unchanged, so parseTintMode(0, SRC_IN) yields SRC_IN.
   */
  public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
    switch (value) {
      case 3:
        return PorterDuff.Mode.SRC_OVER;
      case 5:
        return PorterDuff.Mode.SRC_IN;
      case 9:
        return PorterDuff.Mode.SRC_ATOP;
      case 14:
        return PorterDuff.Mode.MULTIPLY;
      case 15:
        return PorterDuff.Mode.SCREEN;
      case 16:
        return PorterDuff.Mode.ADD;
      default:
        return defaultMode;
    }
  }

  /**
   * Calls requestApplyInsets at once when isAttachedToWindow holds, or else defers it to the first attach. The listener
   * removes itself, so the deferred call runs only once.
   */
  public static void requestApplyInsetsWhenAttached(
      @NonNull View view) {
    if (ViewCompat.isAttachedToWindow(view)) {
      ViewCompat.requestApplyInsets(view);
    } else {
      view.addOnAttachStateChangeListener(
          new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
              view.removeOnAttachStateChangeListener(this);
              ViewCompat.requestApplyInsets(view);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {}
          });
    }
  }

  /**
   * Focus is requested first and the show is posted, so it runs on a later message-loop pass,
   * after the focus request.
   */
  public static void requestFocusAndShowKeyboard(
      @NonNull View input, boolean useWindowInsetsController) {
    input.requestFocus();
    input.post(() -> showKeyboardAfterFocus(input, useWindowInsetsController));
  }

  public static void showKeyboard(@NonNull View view, boolean useWindowInsetsController) {
    if (useWindowInsetsController) {
      WindowInsetsControllerCompat windowInsetsController =
          ViewCompat.getWindowInsetsController(view);
      if (windowInsetsController != null) {
        windowInsetsController.show(WindowInsetsCompat.Type.ime());
        return;
      }
    }
    InputMethodManager imm = getInputMethodManager(view);
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }
}
