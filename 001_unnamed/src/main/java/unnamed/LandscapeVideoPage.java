package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A clip shown full screen in landscape, opened when the device turns while a clip page is shown.
 * Leaving it (back) calls its exit callback, or closes it when it has none.
 */
public class LandscapeVideoPage extends BasePage {
    public interface ExitCallback {
        void onExit(BasePage page);
    }

    public final ItemModel item;
    public final ExitCallback exitCallback;

    public LandscapeVideoPage(ItemModel item) {
        this(item, null);
    }

    public LandscapeVideoPage(ItemModel item, ExitCallback exitCallback) {
        this.item = item;
        this.exitCallback = exitCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The landscape player is not in the tree: the page is a black frame.
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setBackgroundColor(Color.BLACK);
        return frame;
    }

    @Override
    public void onShow() {
        super.onShow();
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public boolean handleBack(boolean fromUser) {
        if (exitCallback != null) {
            exitCallback.onExit(this);
        } else {
            close();
        }
        return true;
    }
}
