package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.mini.nativc.R;

/**
 * Builds the view a list shows while it is empty: a glyph, an optional title and a text (id
 * listview_empty_icon, which the synced pages relabel while sync is pending).
 */
public class EmptyViewBuilder {
    public final int titleRes;
    public final int textRes;
    public final int glyphRes;
    public final View.OnClickListener clickListener;

    /**
     * @param titleRes title string, or 0 for none.
     * @param clickListener called when the view is clicked; null leaves it inert.
     */
    public EmptyViewBuilder(int titleRes, int textRes, int glyphRes, View.OnClickListener clickListener) {
        this.titleRes = titleRes;
        this.textRes = textRes;
        this.glyphRes = glyphRes;
        this.clickListener = clickListener;
    }

    public static EmptyViewBuilder create(int textRes, int glyphRes) {
        return new EmptyViewBuilder(0, textRes, glyphRes, null);
    }

    /**
     * Makes the view and adds it to parent, filling it: the callers show and hide it there (as a
     * list's empty view) and remove it from there.
     */
    public View build(View parent) {
        Context context = parent.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView glyph = new ImageView(context);
        glyph.setImageDrawable(GlyphDrawables.loadDrawable(context, glyphRes));
        layout.addView(glyph);
        if (titleRes != 0) {
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setText(titleRes);
            layout.addView(title);
        }
        TextView text = new TextView(context);
        text.setId(R.id.listview_empty_icon);
        text.setGravity(Gravity.CENTER);
        text.setText(textRes);
        layout.addView(text);
        if (clickListener != null) {
            layout.setOnClickListener(clickListener);
        }
        ((ViewGroup) parent).addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return layout;
    }
}
