package unnamed;

import android.view.ViewGroup;

/**
 * Base of the news feed's item holder factories: keeps the click handler and the video attach
 * listener that the holders it builds are given.
 */
public class NewsFeedHolderFactory implements ViewHolderFactory {

    public final ViewBinding.ClickHandler actionHandler;
    public final AspectVideoViewHolder.VideoAttachListener attachListener;

    public NewsFeedHolderFactory(ViewBinding.ClickHandler actionHandler, AspectVideoViewHolder.VideoAttachListener attachListener) {
        this.actionHandler = actionHandler;
        this.attachListener = attachListener;
    }

    @Override
    public SectionItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType);
    }

    /**
     * Unknown view types yield null, which callers must handle.
     */
    public SectionItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
}
