package unnamed;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.qualifier.Qualifier;

import java.util.HashSet;

/**
 * The bindings declared for one scope qualifier, merged from every module that declares it.
 */
public final class ScopeDefinition {
    public final Qualifier qualifier;
    public final HashSet<BeanDefinition<?>> bindings = new HashSet<>();

    public ScopeDefinition(Qualifier qualifier) {
        this.qualifier = qualifier;
    }
}
