/*
 * Feed section made of one ClickableItem whose view holder shows the recommendations bottom
 * buttons. Toggle observers are passed through a Listener to the FeedHost given at construction.
 * The lifecycle callbacks do nothing, apart from onShow and onHide, which run the TabsPresenter
 * defaults, and the section is its own controller.
 */
package unnamed;

import android.view.ViewGroup;

import android.webkit.ValueCallback;
import com.opera.mini.nativc.R;

import java.util.Collections;

public class RecommendationsBottomSection extends AdListWrapper implements TabsPresenter {
    public Listener dataSource;

    public static class ButtonsViewHolderFactory implements ViewHolderFactory {
        private ButtonsViewHolderFactory() {
        }

        @Override
        public SectionItemViewHolder createViewHolder(ViewGroup viewGroup, int i) {
            // Only the ClickableItem view type is handled; any other type yields null.
            if (i == ClickableItem.viewType) {
                return new BottomButtonsViewHolder(BuilderUtil.inflateLayout(viewGroup, R.layout.recommendations_bottom_buttons, viewGroup, false));
            }
            return null;
        }
    }

    public RecommendationsBottomSection(final FeedHost controller) {
        // The anonymous Listener ties the section only to the host's observeToggle.
        this(new Listener() {
            @Override
            public void observeToggle(ValueCallback<Boolean> callback) {
                controller.observeToggle(callback);
            }
        });
    }

    private RecommendationsBottomSection(Listener listener) {
        // The same listener goes to the item and to dataSource, so both reach the same host.
        super(Collections.singletonList(new ClickableItem(listener)), new ButtonsViewHolderFactory(), null);
        this.dataSource = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onShow() {
        TabsPresenter.super.onShow();
    }

    @Override
    public void onHide() {
        TabsPresenter.super.onHide();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    public void observeToggle(ValueCallback<Boolean> valueCallback) {
        this.dataSource.observeToggle(valueCallback);
    }

    @Override
    public TabsPresenter getController() {
        return this;
    }

    public interface Listener {
        void observeToggle(ValueCallback<Boolean> callback);
    }
}
