package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.opera.mini.nativc.R;

/**
 * A dialog page's layout and its action bar: setup makes the bar (title, click owner, whether the
 * icon takes clicks) and inflate binds it to the inflated layout's actionbar view.
 */
public class LayoutHelper {
    public final int layoutRes;
    public ActionBarController actionBar;
    public View.OnClickListener owner;

    public LayoutHelper(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setup(int titleRes, View.OnClickListener owner, boolean useIconClick) {
        this.owner = owner;
        actionBar = new ActionBarController(titleRes, owner, useIconClick, R.id.actionbar);
    }

    public View inflate(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(layoutRes, container, false);
        actionBar.bind(view, inflater);
        return view;
    }
}
