/*
 * Shows one view per search engine from SearchEngineManager. While attached to a window, the
 * layout listens for manager changes and rebuilds its children from the engine list, tagging each
 * view with its engine. A tap makes that engine active and posts a menu CLOSE event. Hidden
 * engines also get a touch handler where a rightward drag past half the view's width toggles the
 * engine instead. The Back and Menu keys also close the menu.
 */
package com.opera.android.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opera.android.OperaThemeManager;
import com.opera.android.SearchEngineMenuOperation;
import com.opera.android.custom_views.LayoutDirectionLinearLayout;
import com.opera.android.settings.SettingsManager;
import com.opera.mini.nativc.R;

import java.util.List;

import unnamed.BuilderUtil;
import unnamed.EventBus;
import unnamed.SearchEngine;

public class SearchEngineLayout extends LayoutDirectionLinearLayout implements
    View.OnClickListener, View.OnTouchListener, SearchEngineManager.ChangeListener {

  /**
   * Inflates a titled view for one engine and marks it selected when it is the manager's active
   * engine. The suggest icon is used only under the dark theme, and only when the engine has a
   * suggest URL or lacks a search URL. The icon is sized to the search_engine_icon_size dimension.
   */
  public static class EngineViewFactory {
    public View createView(SearchEngine engine, ViewGroup parent) {
      View view = BuilderUtil.inflateLayout(parent, R.layout.search_engine_view, parent, false);
      TextView tv = (TextView) view.findViewById(R.id.search_engine_title);
      SearchEngineManager.ManagedEngine managedEngine = (SearchEngineManager.ManagedEngine) engine;

      tv.setText(managedEngine.getShortName());

      if (managedEngine == SearchEngineManager.instance.activeEngine) {
        view.setSelected(true);
      } else {
        view.setSelected(false);
      }

      Context context = view.getContext();
      Resources res = context.getResources();
      boolean hasSuggestions = OperaThemeManager.isDarkTheme
          && (managedEngine.hasSuggestUrl() || !managedEngine.hasSearchUrl());

      Drawable icon = (hasSuggestions ? managedEngine.getSuggestIcon(context)
          : managedEngine.getIcon(context));
      int iconSize = res.getDimensionPixelSize(R.dimen.search_engine_icon_size);
      icon.setBounds(0, 0, iconSize, iconSize);
      tv.setCompoundDrawables(icon, null, null, null);

      return view;
    }
  }

  /**
   * The view being dragged; while it is set, touches on any other view are swallowed. touchDownX
   * holds the raw screen X at press.
   */
  public View draggedView;
  public float touchDownX;

  /**
   * Stays 0 until onFinishInflate reads it from resources.
   */
  public float dragThreshold;

  public EngineViewFactory viewFactory;

  {
    // Instance initializers run before each constructor body, so the factory exists whichever
    // constructor is used.
    initViewFactory();
  }

  public SearchEngineLayout(Context context) {
    super(context);
  }

  public SearchEngineLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SearchEngineLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Only a change of engine makes it active. If both a Google and a Yandex engine are tracked and
   * the chosen engine is one of them, that choice is also stored as the overridden default. The
   * menu closes either way.
   */
  public final void selectEngine(SearchEngine engine) {
    SearchEngineManager manager = SearchEngineManager.instance;
    if (engine != manager.activeEngine) {
      manager.setActiveEngine(engine);
      SearchEngine primaryEngine = manager.browserApi.getPrimaryEngine();
      SearchEngine supportedEngine = manager.browserApi.getSupportedEngine();
      if (primaryEngine != null && supportedEngine != null) {
        if (primaryEngine == engine) {
          manager.applyOverriddenEngine(SettingsManager.OverriddenDefaultSearchEngine.GOOGLE);
        } else if (supportedEngine == engine){
          manager.applyOverriddenEngine(SettingsManager.OverriddenDefaultSearchEngine.YANDEX);
        }
      }
    }
    EventBus.post(new SearchEngineMenuOperation(SearchEngineMenuOperation.Action.CLOSE));
  }

  @Override
  public void onChanged() {
    List<SearchEngine> engines = SearchEngineManager.instance.engines;
    removeAllViews();
    for (SearchEngineManager.ManagedEngine engine : (List<SearchEngineManager.ManagedEngine>) (List) engines) {
      if (engine.isEnabled()) continue;
      View view = viewFactory.createView(engine, this);
      // The default engine is inserted at index 0 so it leads, and the others are appended in list
      // order.
      addView(view, engine.isDefault() ? 0 : getChildCount());
      view.setOnClickListener(this);
      // The tag lets the click and touch handlers recover the engine from the view.
      view.setTag(engine);
      if (engine.isHidden()) {
        view.setOnTouchListener(this);
      }
    }
  }

  public void initViewFactory() {
    viewFactory = new EngineViewFactory();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    SearchEngineManager.instance.changeListeners.add(this);
    // Rebuilds at once so the views reflect changes made while the layout was detached.
    onChanged();
  }

  @Override
  public void onClick(View v) {
    SearchEngine engine = (SearchEngine) v.getTag();
    selectEngine(engine);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // Removing the listener stops a detached layout from being rebuilt or held by the manager's
    // list.
    SearchEngineManager.instance.changeListeners.remove(this);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    dragThreshold = getResources().getDimension(R.dimen.search_engine_drag_threshold);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
      case KeyEvent.KEYCODE_MENU:
        EventBus.post(new SearchEngineMenuOperation(SearchEngineMenuOperation.Action.CLOSE));
        return true;
    }

    return super.onKeyUp(keyCode, event);
  }

  // Dragging an engine view more than half its width to the right toggles that engine.
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (draggedView != null && draggedView != v) {
      return true;
    }

    // The parent is needed below for requestDisallowInterceptTouchEvent.
    if (v.getParent() == null) {
      return true;
    }

    int action = event.getAction();
    float x = event.getRawX();

    switch (action) {
    case MotionEvent.ACTION_DOWN: {
      touchDownX = x;
      v.setPressed(true);
    }
    break;
    case MotionEvent.ACTION_MOVE: {
      // A drag starts only after moving farther than dragThreshold in either direction; the parent
      // is then told not to intercept the rest of the gesture.
      if (draggedView == null && Math.abs(x - touchDownX) > dragThreshold) {
        draggedView = v;
        v.getParent().requestDisallowInterceptTouchEvent(true);
      }

      if (draggedView != null) {
        // Offsets are relative, so subtracting getLeft places the view at an absolute left of
        // max(0, dx): a 30px leftward move keeps it at 0, and a 50px rightward move puts it at 50.
        v.offsetLeftAndRight((int) (Math.max(0, x - touchDownX) - v.getLeft()));
        v.invalidate();
      }
    }
    break;
    case MotionEvent.ACTION_CANCEL: {
      v.setPressed(false);
      if (draggedView != null) {
        draggedView = null;
        v.offsetLeftAndRight(0 - v.getLeft());
        v.invalidate();
      }
    }
    break;
    case MotionEvent.ACTION_UP: {
      v.setPressed(false);
      if (draggedView != null) {
        draggedView = null;
        int dx = (int) (x - touchDownX);
        // For example, a 300px-wide view needs dx above 150 to toggle; otherwise it snaps back to
        // left 0.
        int qwidth = v.getWidth() / 2;
        if (dx > qwidth) {
          SearchEngineManager.instance.toggleEngine((SearchEngine) v.getTag());
        } else {
          v.offsetLeftAndRight(0 - v.getLeft());
          v.invalidate();
        }
      } else {
        // No drag took place, so the release acts as a tap.
        SearchEngine engine = (SearchEngine) v.getTag();
        selectEngine(engine);
      }
    }
    }
    return true;
  }
}
