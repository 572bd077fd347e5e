package unnamed;

import java.util.ArrayList;

/**
 * A module of the dependency container, as far as the scopes it declares.
 */
public final class ScopeSource {
    public final ArrayList<ScopeSet> scopes = new ArrayList<>();
}
