/*
 * Collects scope definitions keyed by their owner's string form and context data keyed by its own
 * key, both in concurrent maps. mergeEntries adds each scope's children to its owner's definition,
 * creating it on first sight; registerSource stores a source's root node, replacing any entry with
 * the same key.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class IndexRegistry {
    public final ConcurrentHashMap<String, ScopeDefinition> definitions = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, CoroutineContextData> contexts = new ConcurrentHashMap<>();

    public final void mergeEntries(Iterable<ScopeSource> sources) {
        Iterator<ScopeSource> iterator = sources.iterator();
        while (iterator.hasNext()) {
            for (ScopeSet scope : iterator.next().scopes) {
                // Owners match by toString, so owners with equal strings share one definition.
                ScopeDefinition definition = definitions.get(scope.getOwner().toString());
                if (definition == null) {
                    Map<String, ScopeDefinition> map = definitions;
                    String key = scope.getOwner().toString();
                    ScopeDefinition created = new ScopeDefinition(scope.getOwner());
                    created.bindings.addAll(scope.children);
                    map.put(key, created);
                } else {
                    definition.bindings.addAll(scope.children);
                }
            }
        }
    }

    public final void registerSource(TreeRoot source) {
        CoroutineContextData data = source.rootNode;
        contexts.put(data.getKey(), data);
    }
}
