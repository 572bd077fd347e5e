package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.opera.android.custom_views.AsyncImageView;

/**
 * Shows the images of one media entry of the feed, one under the other.
 */
public class MediaDetailsFragment extends BaseFragment {
    public MediaEntry entry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        // Opaque, over the page it opens from.
        scrollView.setBackgroundColor(Color.BLACK);
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(column);
        if (entry != null) {
            // The gallery's images (its card shows the first thumbnails and how many more).
            for (MediaEntry.ImageSpec spec : entry.thumbnails2) {
                if (spec.uri == null) {
                    continue;
                }
                AsyncImageView image = new AsyncImageView(inflater.getContext());
                image.setAdjustViewBounds(true);
                // As tall as the image is at the screen's width: an empty image view of no height
                // is never drawn, and so never loads.
                column.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DeviceUtils.getScreenWidth() * spec.height / spec.width));
                image.loadImage(spec.uri.toString());
            }
        }
        return scrollView;
    }
}
