/*
 * Binds an ad list item to its view and keeps a CardActionListener in step with the view's
 * lifecycle. onBind wires the ad view and a close handler and registers the listener on the item's
 * child adapter. onStart and onStop pass the ad data to the listener, and onUnbind removes the
 * listener and calls its unbind.
 */
package unnamed;

import android.view.View;

public class ViewPresenter extends BaseViewHolder {
    public final CardActionListener listener;

    public ViewPresenter(View view, final CardActionListener actionListener) {
        super(view);
        listener = actionListener;
    }

    /** Bind the data in item */
    @Override public void onBind(final BaseAction b) {
        super.onBind(b);

        final AdItem item = (AdItem) b;
        final AdData ad = item.host;

        if (ad != null) {
            // Closing hides the item, first marking it replaceable when it has no active host.
            final View.OnClickListener closeClickListener = view -> {
                if (!item.hasActiveHost()) {
                    item.markVisibleReplaceable();
                }
                item.hide();
            };

            listener.bindAdView(item, ad, item.parent2, closeClickListener);
        }

        b.getChildAdapter().addListener(listener);
    }

    @Override public void onStart() {
        super.onStart();
        AdItem adItem = (AdItem) item;
        if (adItem != null && adItem.host != null) {
            listener.bindAdData(adItem.host);
        }
    }

    @Override public void onStop() {
        AdItem adItem = (AdItem) item;
        if (adItem != null && adItem.host != null) {
            listener.bindRelatedAdData(adItem.host);
        }
    }

    /** Detach the listener from the item's adapter and release it */
    @Override public void onUnbind() {
        if (item != null) {
            item.childAdapter.listeners.remove(listener);
        }

        listener.unbind();
        super.onUnbind();
    }
}
