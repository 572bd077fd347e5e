/*
 * Base for popups that show a MenuBuilder as a list. Subclasses supply the anchor, offsets,
 * gravity and display options. This class provides helpers that size the popup to its widest item
 * and detect icons, presenter hooks that do nothing, and a click handler that performs the tapped
 * item through its own menu.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import androidx.appcompat.view.menu.MenuAdapter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.ShowableListMenu;

public abstract class MenuPopup implements ShowableListMenu , MenuPresenter , AdapterView.OnItemClickListener{
    public Rect epicenterBounds;
  /**
   * Measures every item without constraints and returns the widest width, capped at
   * maxAllowedWidth; an empty adapter gives 0.
   */
  public static int measureIndividualMenuWidth(ListAdapter adapter , ViewGroup parent , Context context , int maxAllowedWidth){
    int currentMaxWidth = 0;
    View itemView = null;
    int itemType = 0;
    final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0 , View.MeasureSpec.UNSPECIFIED);
    final int heightMeasureSpec =
        View.MeasureSpec.makeMeasureSpec(0 , View.MeasureSpec.UNSPECIFIED);
    final int numOfAdapterItems = adapter.getCount();
    for(int i = 0;i < numOfAdapterItems;i++) {
      final int positionType = adapter.getItemViewType(i);
      // A view is reused only for items of the same view type; when the type changes it is
      // dropped, so getView never receives a view of another type.
      if(positionType != itemType) {
        itemType = positionType;
        itemView = null;
      }
      // A FrameLayout is created once, on first need, so getView always has a parent to inflate
      // against.
      if(parent == null) {
        parent = new FrameLayout(context);
      }
      itemView = adapter.getView(i , itemView , parent);
      itemView.measure(widthMeasureSpec , heightMeasureSpec);
      final int itemWidth = itemView.getMeasuredWidth();
      // Stops early at the cap: with a cap of 300 and widths 120 then 310, it returns 300 without
      // measuring the rest.
      if(itemWidth >= maxAllowedWidth) {
        return maxAllowedWidth;
      } else if(itemWidth > currentMaxWidth) {
        currentMaxWidth = itemWidth;
      }
    }
    return currentMaxWidth;
  }
  /**
   * Only visible items count; a hidden item with an icon is ignored, and the scan stops at the
   * first match.
   */
  public static boolean hasIconItems(MenuBuilder menu){
    final int count = menu.size();
    boolean hasIcon = false;
    for(int i = 0;i < count;i++) {
      final MenuItem item = menu.getItem(i);
      if(item.isVisible() && item.getIcon() != null) {
        hasIcon = true;
        break;
      }
    }
    return hasIcon;
  }
  public abstract void setHorizontalOffset(final int offset);
  @Override
  public void initForMenu(final Context context , final MenuBuilder menu){
    return;
  }
  public abstract void setAnchorView(final View anchor);
  public abstract void setOnDismissListener(final PopupWindow.OnDismissListener listener);
  public abstract void addMenu(MenuBuilder rootMenu);
  @Override
  public boolean expandItemActionView(final MenuBuilder menuBuilder , final MenuItemImpl itemImpl){
    // This popup handles no action views, so expanding and collapsing both report false.
    return false;
  }
  public abstract void setVerticalOffset(final int offset);
  public abstract void setForceShowIcon(final boolean forceShow);
  @Override
  public boolean collapseItemActionView(final MenuBuilder menuBuilder , final MenuItemImpl itemImpl){
    return false;
  }
  public abstract void setGravity(final int gravity);
  public abstract void setShowTitle(final boolean showTitle);
  /**
   * Subclasses may override this; the result picks the flag passed in onItemClick.
   */
  public boolean isRightAligned(){
    return true;
  }
  public Rect getEpicenterBounds(){
    return epicenterBounds;
  }
  @Override
  public int getId(){
    // Every instance reports id 0.
    return 0;
  }
  @Override
  public void onItemClick(final AdapterView<?> parent , final View view , final int position , final long id){
    // When the list has header or footer views its adapter is a HeaderViewListAdapter, so it is
    // unwrapped to reach the MenuAdapter.
    final ListAdapter listAdapter = (ListAdapter) parent.getAdapter();
    MenuAdapter menuAdapter;
    if(listAdapter instanceof HeaderViewListAdapter) {
      menuAdapter = (MenuAdapter)((HeaderViewListAdapter)listAdapter).getWrappedAdapter();
      }else{
        menuAdapter = (MenuAdapter)listAdapter;
    }
    // The item is looked up on the outer adapter, whose positions match the clicked position; this
    // popup is passed as presenter, with flag 0 when right-aligned and 4 otherwise.
    menuAdapter.getAdapterMenu().performItemAction((MenuItem)listAdapter.getItem(position) , this , this.isRightAligned() ? 0 : 4);
  }
}
