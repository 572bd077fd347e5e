package unnamed;

import android.content.Context;
import android.view.View;

/**
 * A plain area filled with one colour.
 */
public class SwatchView extends View {
    public SwatchView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        setBackgroundColor(color);
    }
}
