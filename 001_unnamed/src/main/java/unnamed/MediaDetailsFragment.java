package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.opera.android.custom_views.AsyncImageView;

/**
 * Shows the images of one media entry of the feed, one under the other.
 */
public class MediaDetailsFragment extends Fragment {
    public MediaEntry entry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(column);
        if (entry != null) {
            for (Uri uri : entry.uris) {
                AsyncImageView image = new AsyncImageView(inflater.getContext());
                image.setAdjustViewBounds(true);
                column.addView(image, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                image.loadImage(uri.toString());
            }
        }
        return scrollView;
    }
}
