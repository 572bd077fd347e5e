package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The arrow popup of a popup menu; a tap on one of its items goes to itemClickListener.
 */
public class PopupMenuView extends PopupBase {
    public OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        boolean onItemClick(View view);
    }

    public PopupMenuView(Context context) {
        super(context);
    }
}
