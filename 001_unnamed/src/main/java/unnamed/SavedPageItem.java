package unnamed;

import android.net.Uri;

import com.opera.android.browser.Browser;
import com.opera.android.favorites.NativeSavedPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A saved page of the saved pages folder. Its file holds the page; the subclass says which engine
 * opens it.
 */
public abstract class SavedPageItem extends NativeFavoriteItem {
    public final NativeSavedPage savedPage;
    public StatusStream<PageThumbnail> statusStream;
    public SubscriptionHandle statusSubscription;
    public final List<StatusStreamListener> statusListeners = new ArrayList<>();
    public PageThumbnail status;

    public SavedPageItem(NativeSavedPage savedPage) {
        super(savedPage);
        this.savedPage = savedPage;
    }

    public abstract Browser.Engine getEngine();

    /**
     * The address the page was saved from.
     */
    public String getOriginalUrl() {
        return savedPage.getUrl();
    }

    public String getPageTitle() {
        return savedPage.getTitle();
    }

    /**
     * The path of the file that holds the page.
     */
    public String getFileName() {
        return savedPage.getFile();
    }

    /**
     * The file: address that opens the stored page.
     */
    public String getFileUrl() {
        return Uri.fromFile(new File(getFileName())).toString();
    }

    public void setStoredFile(File file) {
        savedPage.setFile(file.getPath());
    }

    /**
     * Keeps the latest load status of the thumbnail and tells the views to redraw it.
     */
    public void updateStatus(PageThumbnail status) {
        this.status = status;
        notifyListeners(this, FavoriteItem.FavoriteChange.THUMBNAIL_CHANGED);
    }
}
