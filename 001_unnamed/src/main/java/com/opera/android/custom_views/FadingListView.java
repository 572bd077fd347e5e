/*
 * List view that paints dividers and top/bottom edge fades through helper objects after its
 * children, and can be told to keep its scrollbars hidden. While OperaThemeManager.isDarkTheme is
 * set, its drawable state carries a dark-theme attribute, and onThemeChanged rebuilds that state
 * so selectors can switch. A DebugLogger records each frame when debug logging is enabled.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

import com.opera.android.OperaThemeManager;
import com.opera.mini.nativc.R;

import unnamed.DividerDecoration;
import unnamed.DebugLogger;
import unnamed.EdgeFadeDrawer;

public class FadingListView extends ListView implements OperaThemeManager.ThemeListener {
  /**
   * Extra state merged into the drawable state in dark theme so state-list drawables can match it.
   */
  public final static int[] DARK_THEME_STATE_SET = {R.attr.dark_theme};

  /**
   * When true, all three awakenScrollBars overloads return false without showing scrollbars.
   */
  public boolean scrollBarsSuppressed;
  public EdgeFadeDrawer fadingEdgeHelper;
  public DividerDecoration overlayHelper;
  public DebugLogger renderTimer;

  public FadingListView(Context context) {
    super(context);
    initFadingEdges(context, null);
  }

  public FadingListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initFadingEdges(context, attrs);
  }

  public FadingListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initFadingEdges(context, attrs);
  }

  @Override
  public void onThemeChanged() {
    refreshDrawableState();
  }

  /**
   * Called from each constructor once the ListView is built; later methods null-check both helpers
   * before use.
   */
  public final void initFadingEdges(Context context, AttributeSet attrs) {
    fadingEdgeHelper = EdgeFadeDrawer.create(this, context, attrs);
    overlayHelper = DividerDecoration.fromAttributes(this, context, attrs);
  }

  @Override
  public boolean awakenScrollBars() {
    return !scrollBarsSuppressed && super.awakenScrollBars();
  }

  @Override
  public boolean awakenScrollBars(int startDelay) {
    return !scrollBarsSuppressed && super.awakenScrollBars(startDelay);
  }

  @Override
  public boolean awakenScrollBars(int startDelay, boolean invalidate) {
    return !scrollBarsSuppressed && super.awakenScrollBars(startDelay, invalidate);
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    if (DebugLogger.enabled) {
      // Created lazily on the first frame drawn with logging enabled.
      if (renderTimer == null) {
        renderTimer = new DebugLogger(getClass().getSimpleName(), this);
      }
      renderTimer.recordFrame();
    }
    // Dividers and fades are painted after the children so they lie on top of the rows.
    super.dispatchDraw(canvas);
    if (overlayHelper != null) {
      overlayHelper.drawDividers(canvas);
    }
    if (fadingEdgeHelper != null) {
      // Left and right strengths are passed as 0, so only the top and bottom edges fade.
      fadingEdgeHelper.drawFades(canvas, this,
          0.f, getTopFadingEdgeStrength(),
          0.f, getBottomFadingEdgeStrength());
    }
  }

  @Override
  public int getVerticalFadingEdgeLength() {
    if (fadingEdgeHelper == null)
      return super.getVerticalFadingEdgeLength();
    return fadingEdgeHelper.fadeLength;
  }

  @Override
  public int[] onCreateDrawableState(int extraSpace) {
    // extraSpace is raised before the base call so the returned array has room for
    // mergeDrawableStates to add the dark state.
    if (OperaThemeManager.isDarkTheme) extraSpace += DARK_THEME_STATE_SET.length;
    final int[] drawableState = super.onCreateDrawableState(extraSpace);
    if (OperaThemeManager.isDarkTheme) return mergeDrawableStates(drawableState, DARK_THEME_STATE_SET);
    return drawableState;
  }

  @Override
  public void setFadingEdgeLength(int length) {
    // The length lives in the helper only; the base setter is never called, and with no helper the
    // call does nothing.
    if (fadingEdgeHelper == null)
      return;
    fadingEdgeHelper.fadeLength = length;
  }
}
