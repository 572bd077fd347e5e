// Stands in for the native library's suggestion manager: it keeps the providers added to each
// manager, asks every one of them on a query, and hands back their suggestions merged, best score
// first, one suggestion a string.
package com.opera.android.autocomplete;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(NativeSuggestionManager.class)
public class ShadowNativeSuggestionManager {

    static final class Registered {
        final NativeSuggestionProvider provider;
        final String categories;

        Registered(NativeSuggestionProvider provider, String categories) {
            this.provider = provider;
            this.categories = categories;
        }
    }

    /** One query: the answers so far, and how many providers have not answered yet. */
    static final class Query {
        final NativeSuggestionManager.QueryCallback callback;
        final boolean allowPartial;
        final Map<Registered, Suggestion[]> answers = new HashMap<>();
        int waiting;
        boolean cancelled;

        Query(NativeSuggestionManager.QueryCallback callback, boolean allowPartial, int waiting) {
            this.callback = callback;
            this.allowPartial = allowPartial;
            this.waiting = waiting;
        }
    }

    static final class Manager {
        final List<Registered> providers = new ArrayList<>();
        boolean allowPartial;
        Query current;
    }

    static final Map<Long, Manager> managers = new HashMap<>();

    static Manager manager(long p) {
        Manager m = managers.get(p);
        if (m == null) {
            m = new Manager();
            managers.put(p, m);
        }
        return m;
    }

    @Resetter
    public static void reset() {
        managers.clear();
    }

    @Implementation
    protected static void nativeAddProvider(long p, NativeSuggestionProvider provider, String categories) {
        manager(p).providers.add(new Registered(provider, categories));
    }

    /**
     * A new query ends the one before it: answers that still come for the old one are dropped.
     * With partial results allowed the callback runs after each answer, else once all providers
     * answered.
     */
    @Implementation
    protected static void nativeQuery(long p, String text, boolean allowPartial,
            NativeSuggestionManager.QueryCallback callback) {
        Manager m = manager(p);
        if (m.current != null) {
            m.current.cancelled = true;
        }
        final List<Registered> providers = new ArrayList<>(m.providers);
        final Query query = new Query(callback, allowPartial || m.allowPartial, providers.size());
        m.current = query;
        if (providers.isEmpty()) {
            callback.run(new Suggestion[0]);
            return;
        }
        for (final Registered registered : providers) {
            registered.provider.query(text, allowPartial, registered.categories, suggestions -> {
                if (query.cancelled || query.answers.containsKey(registered)) {
                    return;
                }
                query.answers.put(registered, suggestions == null ? new Suggestion[0] : suggestions);
                query.waiting--;
                if (query.waiting == 0 || query.allowPartial) {
                    query.callback.run(merge(providers, query.answers));
                }
            });
        }
    }

    static Suggestion[] merge(List<Registered> order, Map<Registered, Suggestion[]> answers) {
        List<Suggestion> all = new ArrayList<>();
        for (Registered registered : order) {
            Suggestion[] answer = answers.get(registered);
            if (answer != null) {
                all.addAll(Arrays.asList(answer));
            }
        }
        Collections.sort(all);
        Set<String> seen = new HashSet<>();
        List<Suggestion> merged = new ArrayList<>();
        for (Suggestion suggestion : all) {
            if (seen.add(suggestion.getString())) {
                merged.add(suggestion);
            }
        }
        return merged.toArray(new Suggestion[0]);
    }

    @Implementation
    protected static void nativeSetAllowPartialResult(long p, boolean allow) {
        manager(p).allowPartial = allow;
    }

    @Implementation
    protected static void nativeCancel(long p) {
        Manager m = manager(p);
        if (m.current != null) {
            m.current.cancelled = true;
            m.current = null;
            for (Registered registered : m.providers) {
                registered.provider.cancel();
            }
        }
    }

    @Implementation
    protected static void nativeDestroy(long p) {
        managers.remove(p);
    }
}
