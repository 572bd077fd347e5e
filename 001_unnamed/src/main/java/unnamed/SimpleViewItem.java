/*
 * Base for list items backed by a single view with show and hide hooks; createAdItem wraps the
 * item in a SimpleViewItemWrapper and does not use the given AdListener.
 */
package unnamed;

import android.view.View;

public abstract class SimpleViewItem extends AdListenerSet implements ViewBackedItem {

    public SimpleViewItem(int viewType, AdListenerSet.ActionListener actionListener, CachedRequest cachedRequest) {
        super(actionListener, null, viewType, cachedRequest);
    }

    public abstract View getView();

    public abstract void onHide();

    public abstract void onShow();

    @Override
    public AdItemSizeBase createAdItem(AdRequestTarget adViewState, ActionEvent eventListener, AdRequestFactory adRequest, AdListener adListener) {
        return new SimpleViewItemWrapper(this, adViewState, eventListener, adRequest);
    }

}
