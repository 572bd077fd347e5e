package unnamed;

import com.opera.android.search.SearchEngineManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The bundled search engines that BrowserHolder builds its defaults from. open fills the list;
 * with nothing bundled, the owner adds its built-in engine.
 */
public class EngineConfigStore implements BrowserHolder.EngineAdapter {
    /**
     * One bundled engine: its name, search URL (title), suggest URL (url) and icon, whether it is
     * the default and whether it is kept read-only (hidden).
     */
    public static class EngineConfig implements BrowserHolder.EngineItem {
        public final FavIconSource favIcon;
        public final String title;
        public final String url;
        public final boolean isDefault;
        public final boolean hidden;
        public final String name;
        public final String description;

        public EngineConfig(FavIconSource favIcon, String title, String url, boolean isDefault,
                boolean hidden, String name, String description) {
            this.favIcon = favIcon;
            this.title = title;
            this.url = url;
            this.isDefault = isDefault;
            this.hidden = hidden;
            this.name = name;
            this.description = description;
        }
    }

    public final SearchEngineManager.EngineListener owner;
    public final List<EngineConfig> entries = new ArrayList<>();

    public EngineConfigStore(SearchEngineManager.EngineListener owner) {
        this.owner = owner;
    }

    public void open() {
        if (entries.isEmpty() && owner != null) {
            owner.addGoogleEngine();
        }
    }

    @Override
    public BrowserHolder.EngineItem getItem(int i) {
        return entries.get(i);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public void onDataChanged() {
    }
}
