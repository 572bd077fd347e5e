/*
 * Receives a bitmap result for a tab view. A non-null bitmap is stored on the view, retained and
 * reported to the view's listener; null runs the view's missing-bitmap handler.
 */
package unnamed;

public class PresenterCallback implements OnResultCallback {
    public final TabView owner;


    public PresenterCallback(TabView owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object obj) {
        BitmapHandle bitmap = (BitmapHandle) obj;
        if (bitmap != null) {
            TabView.setBitmap(this.owner, bitmap);
            bitmap.retain();
            TabView.Listener listener = TabView.getListener(this.owner);
            TabView view = this.owner;
            ((TabPresenter.TabViewListener) listener).onBitmapReady(view);
        } else {
            this.owner.missingBitmapHandler.handle();
        }


    }
}
