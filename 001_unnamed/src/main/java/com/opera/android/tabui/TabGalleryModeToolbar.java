/*
 * Keeps a two-button normal/private mode switch in step with the tab gallery and lets the user
 * jump between the two tab groups. onFinishInflate finds and wires the buttons, and init must then
 * supply the listener and gallery, because onTabChosen and onClick use both. When a tab is chosen,
 * the selected button and the spoken position description are refreshed. A click on the other
 * mode's button moves the gallery to the edge between the groups, first asking for a normal tab if
 * none exists.
 */
package com.opera.android.tabui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.opera.android.browser.Browser;
import com.opera.android.custom_views.LayoutDirectionFrameLayout;
import com.opera.mini.nativc.R;

import unnamed.BrowserTab;
import unnamed.TabGalleryView;
import unnamed.TabModel;

public class TabGalleryModeToolbar extends LayoutDirectionFrameLayout implements View.OnClickListener, TabGalleryView.TabListener {

  public TabGalleryContainer.TabGalleryListener listener;
  public TabGalleryView galleryView;

  public View normalButton;
  public View privateButton;

  public TabGalleryModeToolbar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public TabGalleryModeToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TabGalleryModeToolbar(Context context) {
    super(context);
  }

  public void init(TabGalleryContainer.TabGalleryListener listener, TabGalleryView galleryView) {
    this.listener = listener;
    this.galleryView = galleryView;
  }

  @Override
  public void onTabChosen(BrowserTab tab) {
    // Button state follows the gallery's selected tab: a Default-mode tab selects the normal
    // button, and any other mode selects the private one.
    boolean normalTab = galleryView.getSelectedTab().getMode() == Browser.Mode.Default;
    normalButton.setSelected(normalTab);
    privateButton.setSelected(!normalTab);

    TabModel model = galleryView.tabModel;
    int totalCount = model.getTotalCount();
    // Private tabs follow the normal tabs in the model.
    boolean privateMode = galleryView.getCurrentIndex() >= model.getPrivateStartIndex();
    int groupCount =
        privateMode ? model.getPrivateCount() : model.getNormalCount();
    // The index is rebased within its group. For example, with private start 3 and current index
    // 4, privateMode is true and groupIndex is 1.
    int groupIndex =
        privateMode ? galleryView.getCurrentIndex() - model.getPrivateStartIndex() : galleryView.getCurrentIndex();

    String description = galleryView.glView.getContext().getResources().getString(
            R.string.tooltip_tab_bar, groupIndex + 1, groupCount, totalCount);
    setContentDescription(description);
  }

  public void clear() {
    listener = null;
  }

  @Override
  public void onClick(View v) {
    TabGalleryView galleryView = this.galleryView;
    // Clicks are ignored while the gallery is scrolling.
    if (galleryView.isScrolling()) {
      return;
    }

    TabModel tabModel = galleryView.tabModel;
    boolean isNormalTab = galleryView.getSelectedTab().getMode() == Browser.Mode.Default;
    if (v.getId() == R.id.tab_gallery_mode_normal && !isNormalTab) {
      galleryView.privateMode = false;
      // A private start index of 0 means the normal group is empty, so a Default-mode tab is
      // requested before moving.
      if (tabModel.getPrivateStartIndex() == 0) {
        listener.getOrCreateTab(Browser.Mode.Default, tabModel.createTab());
      }
      // The last normal tab sits just before the private group; for example, start index 4 leads
      // to index 3.
      galleryView.animateToIndex(tabModel.getPrivateStartIndex() - 1);
    } else if (v.getId() == R.id.tab_gallery_mode_private && isNormalTab) {
      galleryView.privateMode = true;
      galleryView.animateToIndex(tabModel.getPrivateStartIndex());
    }
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // The buttons only exist after inflation, so onTabChosen depends on this having run.
    normalButton = findViewById(R.id.tab_gallery_mode_normal);
    normalButton.setOnClickListener(this);
    privateButton = findViewById(R.id.tab_gallery_mode_private);
    privateButton.setOnClickListener(this);
  }
}
