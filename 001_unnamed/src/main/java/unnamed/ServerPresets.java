/*
 * Holds a fixed list of named server presets, each address normalised once by AppUtils.fixupUrl
 * when the class loads. It also has a static isEnabled switch, read through isEnabled().
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class ServerPresets {
    public static final List<Pair<String, String>> servers;

    public static boolean isEnabled = false;

    static {
        Collection<Pair<String, String>> collection = Arrays.asList(new Pair[]{
                Pair.create("Turbo Proxy", "turbo.proxy"),
                Pair.create("Debug", "debug:"),
                Pair.create("Campaign", "campaign:/"),
                Pair.create("Echo primary", "echo.example"),
                Pair.create("Echo redirector", "redirector.example/echo"),
                Pair.create("Pikachu server", "server:pikachu"),
                Pair.create("Cluster switch  server", "server:cs"),
                Pair.create("Mini5 echo", "mini5.example/echo")});
        // The list keeps the preset order. Each Pair keeps its display name as first and the
        // fixed-up URL string as second.
        ArrayList<Pair<String, String>> list = new ArrayList(collection.size());
        for (Pair<String, String> pair : collection) {
            list.add(encodeServer(pair));
        }
        servers = list;
    }

    public static Pair<String, String> encodeServer(Pair<String, String> pair) {
        return Pair.create(pair.first, AppUtils.fixupUrl(pair.second).toString());
    }

    public static boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Matches when the item's search text equals the normalised address in second, so the item
     * must hold the fixed-up form.
     */
    public static boolean matchesServer(Pair<String, String> pair, FavoriteItem item) {
        return item.getSearchText().equals(pair.second);
    }

    public static boolean containsServer(List list, FavoriteItem item) {
        return list.contains(item.getSearchText());
    }
}
