/*
 * Plain View that holds a label, an icon drawable and a badge count as public fields, with no
 * drawing or measuring of its own.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class IconLabelView extends View {
    public CharSequence label;
    public Drawable icon;
    public int badgeCount;

    public IconLabelView(Context context) {
        super(context);
    }
}
