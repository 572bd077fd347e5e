package unnamed;

import com.opera.android.bar.TopToolbarContainer;

/**
 * What the top toolbar works on while a page is shown: the page's toolbar controller, told of the
 * toolbar's height when the page is attached to the toolbar.
 */
public class ToolbarFlagContainer implements FlagContainer {
    public ToolbarController toolbarController;
    public TopToolbarContainer toolbar;
    public boolean attached;

    public void setAttached(boolean attached) {
        this.attached = attached;
        if (attached && toolbar != null && toolbarController != null) {
            toolbarController.setToolbarHeight(toolbar.getToolbarHeight());
        }
    }
}
