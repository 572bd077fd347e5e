/*
 * Builds a string key from a set of scope parts once, in the constructor, and pairs it with a
 * scope registry.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

public class ScopeKey implements KeyProvider {


    public ScopeKey(Set<ScopePart> scopes, ScopeRegistry scope) {


        this.key = buildKey(scopes);

        this.scope = scope;

    }


    /**
     * Joins each part as localName/path, separated by single spaces, in the set's iteration order;
     * parts must be ScopePartValue instances. Parts (a, x) and (b, y) give "a/x b/y", and an empty
     * set gives an empty string.
     */
    public static String buildKey(Set<ScopePart> scopes) {

        StringBuilder scopeBuilder = new StringBuilder();

        for (Iterator<ScopePart> i = scopes.iterator(); i.hasNext();) {

            ScopePart scope = i.next();

            scopeBuilder.append(((ScopePartValue) scope).localName).append('/')

                    .append(((ScopePartValue) scope).path);

            if (i.hasNext()) {

                scopeBuilder.append(' ');

            }

        }

        return scopeBuilder.toString();

    }
    public final String key;
    public final ScopeRegistry scope;
}
