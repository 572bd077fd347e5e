package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup menu under a settings row that offers one value per item, the current one checked, and
 * hands the chosen value to the callback.
 */
public class CompressionModeMenu implements PopupMenu.OnMenuItemClickListener {

    public interface SettingsCallback {
        boolean onSettingSelected(Object value);

        void onStart();
    }

    public final Context context;
    public final SettingsCallback callback;
    public final View anchor;
    public final List<Integer> titles = new ArrayList<>();
    public final List<Object> values = new ArrayList<>();
    public int selectedTitle = -1;

    public CompressionModeMenu(Context context, SettingsCallback callback, View anchor) {
        this.context = context;
        this.callback = callback;
        this.anchor = anchor;
    }

    public void addItem(int titleId, Object value) {
        titles.add(titleId);
        values.add(value);
    }

    public void setSelectedTitle(int titleId) {
        selectedTitle = titleId;
    }

    public void show() {
        PopupMenu popup = new PopupMenu(context, anchor);
        for (int i = 0; i < titles.size(); i++) {
            popup.getMenu().add(0, i, i, titles.get(i)).setChecked(titles.get(i) == selectedTitle);
        }
        popup.getMenu().setGroupCheckable(0, true, true);
        popup.setOnMenuItemClickListener(this);
        callback.onStart();
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return callback.onSettingSelected(values.get(item.getItemId()));
    }
}
