/*
 * Describes a news tab by name, with extra text and persistent and enabled flags. Kind checks test
 * name prefixes, identity rests on the name alone, and a lazily computed sub-page is cut from
 * top-news names by a regular expression.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents a news tab.
 */
public class NewsTab {

    /**
     * The only tab shown whose isMain returns true.
     */
    public static final NewsTab FAKE_MAIN_TAB = new NewsTab("_fake_main_", "", true, true) {
        @Override
        public boolean isMain() {
            return true;
        }
    };
    public static final NewsTab FAKE_CACHE_TAB = new NewsTab("_fake_cache_", "", true, true);
    public static final NewsTab TOP_NEWS_TAB = new NewsTab("top_news#tab", "", false, true);

    /**
     * Expands to top_news(_)?(.+?)(#sub_page)?; because matches() needs the whole name, the lazy
     * group stops before a trailing #sub_page, so top_news_sports#sub_page gives group 2 as
     * sports.
     */
    public static final Pattern TAB_PATTERN = Pattern.compile(String.format("%s(_)?(.+?)(%s)?", "top_news", "#sub_page"));

    public final String tabName;
    public final String tabExtra;
    public final boolean persistent;
    public final boolean enabled;
    public final LazyTask<String> subPage = new LazyTask<String>() {
        @Override
        public String compute() {
            String result = null;
            // Without this check, top_news#tab would yield #tab as its sub-page; since equals
            // compares names, any tab with that name is excluded.
            if (NewsTab.this.isTopNews() && !NewsTab.this.equals(TOP_NEWS_TAB)) {
                final Matcher matcher = TAB_PATTERN.matcher(tabName);
                if (matcher.matches() && matcher.groupCount() > 2) {
                    result = matcher.group(2);
                }
            }
            return result;
        }
    };

    public NewsTab(final String aTabName, final String aTabExtra, final boolean aPersistent, final boolean aEnabled) {
        tabName = aTabName;
        tabExtra = aTabExtra;
        persistent = aPersistent;
        enabled = aEnabled;
    }

    public static boolean isCityTab(final String tabName) {
        return tabName.startsWith("city_");
    }

    public boolean isCity() {
        return isCityTab(tabName);
    }

    public boolean isMain() {
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isClip() {
        return tabName.startsWith("clip_");
    }

    public boolean isTopNews() {
        return tabName.startsWith("top_news");
    }

    /**
     * Only tabName counts, so FAKE_MAIN_TAB equals any tab named _fake_main_ whatever its flags or
     * class.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NewsTab)) {
            return false;
        }
        return tabName.equals(((NewsTab) o).tabName);
    }

    @Override
    public int hashCode() {
        return tabName.hashCode();
    }
}
