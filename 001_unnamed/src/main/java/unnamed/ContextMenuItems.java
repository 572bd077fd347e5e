package unnamed;

import android.content.Context;

import com.opera.android.ShareDialog;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserContextMenuInfo;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.mini.nativc.R;

import java.util.List;

/**
 * Acts on the option chosen in a page's long-press menu: opening the link or image, in a private
 * tab too, copying the link, saving the link or image through the page's view, and sharing the
 * image.
 */
public class ContextMenuItems implements ContextMenuSpec.SelectionListener {
    public final ContentTab tab;
    public final BrowserContextMenuInfo info;
    public final Context context;

    public ContextMenuItems(ContentTab tab, BrowserContextMenuInfo info, Context context) {
        this.tab = tab;
        this.info = info;
        this.context = context;
    }

    public static void addItem(List<ContextMenuSpec.ContextMenuOption> options, int label, int id) {
        options.add(new ContextMenuSpec.ContextMenuOption(id, label));
    }

    @Override
    public boolean onItemSelected(int id) {
        if (id == R.id.context_menu_open_in_new_tab) {
            open(info.getLinkUrl(), BrowserGotoOperation.TargetMode.SAME_AS_LAST_ACTIVE);
        } else if (id == R.id.context_menu_open_in_private_tab) {
            open(info.getLinkUrl(), BrowserGotoOperation.TargetMode.PRIVATE);
        } else if (id == R.id.context_menu_open_image) {
            open(info.getImageUrl(), BrowserGotoOperation.TargetMode.SAME_AS_LAST_ACTIVE);
        } else if (id == R.id.context_menu_copy_link) {
            DeviceUtils.copyToClipboard(info.getLinkUrl());
        } else if (id == R.id.context_menu_save_link) {
            tab.view.saveURL(info.getLinkUrl(), null, tab.getUrl());
        } else if (id == R.id.context_menu_save_url) {
            tab.view.saveURL(info.getImageUrl(), null, tab.getUrl());
        } else if (id == R.id.context_menu_share_image) {
            new ShareDialog(context, tab.getTitle(), info.getImageUrl(), info.getImageUrl()).show();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Opens the url in a new tab beside this one, with this page as referrer.
     */
    public void open(String url, BrowserGotoOperation.TargetMode targetMode) {
        BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(url);
        builder.reason = Browser.NavigationReason.Link;
        builder.targetMode = targetMode;
        builder.setReloadMode(true);
        builder.referrer = tab.getUrl();
        builder.go();
    }

    @Override
    public void onDismissed(BaseContextMenu menu) {
        info.close();
    }
}
