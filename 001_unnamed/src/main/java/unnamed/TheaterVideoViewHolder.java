package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.opera.mini.nativc.R;

/**
 * A video row of the video theater list: the video's title.
 */
public class TheaterVideoViewHolder extends ViewHolder2 {
    public final ActionHandler actionHandler;
    public final FragmentManager fragmentManager;
    public final VideoFragmentController.StateListener stateListener;
    public final NewsLoadListener loadListener;
    public final TextView titleView;

    public TheaterVideoViewHolder(View view, ActionHandler actionHandler, FragmentManager fragmentManager,
                                  VideoFragmentController.StateListener stateListener, NewsLoadListener loadListener) {
        super(view);
        this.actionHandler = actionHandler;
        this.fragmentManager = fragmentManager;
        this.stateListener = stateListener;
        this.loadListener = loadListener;
        this.titleView = (TextView) view.findViewById(R.id.headerTextView);
    }

    @Override
    public void onBind(ListItem item) {
        super.onBind(item);
        titleView.setText(((VideoItem) item).article.key);
    }
}
