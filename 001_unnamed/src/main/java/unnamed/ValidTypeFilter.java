/*
 * Singleton hc1 that accepts a type only when c91.b.a returns non-null for it.
 */
package unnamed;

public final class ValidTypeFilter implements hc1 {
    public final static hc1 INSTANCE = new ValidTypeFilter();

    @Override
    public final boolean a(int type) {
        return c91.b.a(type) != null;
    }
}
