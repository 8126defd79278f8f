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
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public abstract class v_2 {

  public interface c_2 {
    WindowInsetsCompat a(
        View view, WindowInsetsCompat insets, d_2 initialPadding);
  }

  // Padding of a view: a = start, b = top, c = end, d = bottom.
  public static class d_2 {
    public int a;
    public int b;
    public int c;
    public int d;

    public d_2(int start, int top, int end, int bottom) {
      this.a = start;
      this.b = top;
      this.c = end;
      this.d = bottom;
    }

    public d_2(@NonNull d_2 other) {
      this.a = other.a;
      this.b = other.b;
      this.c = other.c;
      this.d = other.d;
    }
  }

  /**
   * Records the padding as it is at call time, before any insets arrive, and passes c_2 a fresh
   * copy on every dispatch. Each inset pass therefore starts from the recorded values, so repeated
   * passes don't pile up on padding the listener already changed.
   */
  public static void b(
      View view, c_2 listener) {
    d_2 initialPadding =
        new d_2(
            ViewCompat.getPaddingStart(view),
            view.getPaddingTop(),
            ViewCompat.getPaddingEnd(view),
            view.getPaddingBottom());
    ViewCompat.setOnApplyWindowInsetsListener(
        view,
        new OnApplyWindowInsetsListener() {
          @NonNull
          @Override
          public WindowInsetsCompat onApplyWindowInsets(
              @NonNull View view, @NonNull WindowInsetsCompat insets) {
            return listener.a(
                view, insets, new d_2(initialPadding));
          }
        });
    k(view);
  }

  /**
   * Converts dp to pixels with the display density. At density 2.0, c(context, 16) returns 32f.
   */
  public static float c(Context context, int dp) {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        context.getResources().getDisplayMetrics());
  }

  /**
   * Null when f_2.f gives no ColorStateList for the background. Otherwise this is that list's
   * default color.
   */
  @Nullable
  public static Integer d(@NonNull View view) {
    ColorStateList backgroundColorStateList =
        com.google.android.material.drawable.DrawableUtils.getColorStateListOrNull(view.getBackground());
    return backgroundColorStateList != null
        ? backgroundColorStateList.getDefaultColor()
        : null;
  }

  @Nullable
  private static InputMethodManager e(@NonNull View view) {
    return ContextCompat.getSystemService(
        view.getContext(), InputMethodManager.class);
  }

  /**
   * Sums ViewCompat.y over every ancestor, not counting the view itself, and stops at the first
   * parent that isn't a View. Ancestors at 4f and 2f give 6f, and a view with no parent gives 0.
   */
  public static float f(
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
  public static void g(@NonNull View view, boolean useWindowInsetsController) {
    if (useWindowInsetsController) {
      WindowInsetsControllerCompat windowInsetsController =
          ViewCompat.getWindowInsetsController(view);
      if (windowInsetsController != null) {
        windowInsetsController.hide(WindowInsetsCompat.Type.ime());
        return;
      }
    }
    InputMethodManager imm = e(view);
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  public static boolean h(@NonNull View view) {
    return ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
  }

  private static void i(View view, boolean useWindowInsetsController) {
    m(view, useWindowInsetsController);
  }

  /**
   * Any value not listed returns defaultMode unchanged, so j(0, SRC_IN) yields SRC_IN.
   */
  public static PorterDuff.Mode j(int value, PorterDuff.Mode defaultMode) {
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
   * Calls q0 at once when ViewCompat.W holds, or else defers it to the first attach. The listener
   * removes itself, so the deferred call runs only once.
   */
  public static void k(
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
  public static void l(
      @NonNull View input, boolean useWindowInsetsController) {
    input.requestFocus();
    input.post(() -> i(input, useWindowInsetsController));
  }

  public static void m(@NonNull View view, boolean useWindowInsetsController) {
    if (useWindowInsetsController) {
      WindowInsetsControllerCompat windowInsetsController =
          ViewCompat.getWindowInsetsController(view);
      if (windowInsetsController != null) {
        windowInsetsController.show(WindowInsetsCompat.Type.ime());
        return;
      }
    }
    InputMethodManager imm = e(view);
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }
}
