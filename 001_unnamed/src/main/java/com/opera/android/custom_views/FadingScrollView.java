/*
 * Nested scroll view that paints edge fades through EdgeFadeDrawer.drawForScrollView after its
 * children. While OperaThemeManager.isDarkTheme is set, its drawable state carries a dark-theme
 * attribute, and onThemeChanged rebuilds it. A DebugLogger records each frame when debug logging
 * is enabled.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.DebugLogger;
import unnamed.EdgeFadeDrawer;

public class FadingScrollView extends NestedScrollView implements OperaThemeManager.ThemeListener {
  /**
   * Extra drawable state merged in dark theme so state-list drawables can match it.
   */
  public final static int[] DARK_THEME_STATE_SET = {R.attr.dark_theme};

  public EdgeFadeDrawer fadingEdgeHelper;
  public DebugLogger renderTimer;

  public FadingScrollView(Context context) {
    super(context);
    initFadingEdges(context, null);
  }

  public FadingScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initFadingEdges(context, attrs);
  }

  public FadingScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initFadingEdges(context, attrs);
  }

  @Override
  public void onThemeChanged() {
    refreshDrawableState();
  }

  /**
   * Hook for subclasses that follow the vertical scroll position.
   */
  public void onScrollPositionChanged(int pos) {
  }

  /**
   * Called by every constructor after the NestedScrollView constructor; dispatchDraw null-checks
   * the helper.
   */
  public final void initFadingEdges(Context context, AttributeSet attrs) {
    fadingEdgeHelper = EdgeFadeDrawer.create(this, context, attrs);
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    if (DebugLogger.enabled) {
      // Created lazily on the first frame drawn while logging is enabled.
      if (renderTimer == null) {
        renderTimer = new DebugLogger(getClass().getSimpleName(), this);
      }
      renderTimer.recordFrame();
    }
    super.dispatchDraw(canvas);
    if (fadingEdgeHelper != null) {
      // Drawn after the children so the fades cover the scrolled content.
      fadingEdgeHelper.drawForScrollView(canvas, this);
    }
  }

  @Override
  public int[] onCreateDrawableState(int extraSpace) {
    // Space is reserved before the base call so mergeDrawableStates has room for the dark state.
    if (OperaThemeManager.isDarkTheme) extraSpace += DARK_THEME_STATE_SET.length;
    final int[] drawableState = super.onCreateDrawableState(extraSpace);
    if (OperaThemeManager.isDarkTheme) return mergeDrawableStates(drawableState, DARK_THEME_STATE_SET);
    return drawableState;
  }
}
