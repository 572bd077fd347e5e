/*
 * Casts its two arguments to a Koin Scope and ParametersHolder, gathers Gson's default excluder,
 * the default long policy, identity field naming and factory lists, and returns a new Gson on
 * every invoke.
 */
package unnamed;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Excluder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class OptionsFactory extends Lambda implements Function2 {
    /**
     * Holds no state, so one shared instance serves every call.
     */
    public static final OptionsFactory INSTANCE = new OptionsFactory();

    public OptionsFactory() {
        // Arity 2, which matches Function2.
        super(2);
    }

    @Override
    public Object invoke(Object object, Object u) {
        Scope create = (Scope) object;
        ParametersHolder parameters = (ParametersHolder) u;
        Excluder excluder = Excluder.DEFAULT;
        LongSerializationPolicy longPolicy = LongSerializationPolicy.DEFAULT;
        FieldNamingPolicy namingPolicy = FieldNamingPolicy.IDENTITY;
        HashMap instanceCreators = new HashMap<>();
        List<TypeAdapterFactory> factories = new ArrayList<>();
        List<TypeAdapterFactory> hierarchyFactories = new ArrayList<>();
        // The capacity is the two list sizes plus 3. Both lists start empty here, so it comes to
        // 3.
        int capacity = hierarchyFactories.size() + factories.size() + 3;
        List<TypeAdapterFactory> allFactories = new ArrayList<>(capacity);
        allFactories.addAll(factories);
        // Plain factories go first in reverse order, followed by the hierarchy factories, also
        // reversed.
        Collections.reverse(allFactories);
        List<TypeAdapterFactory> reversedHierarchyFactories = new ArrayList<>(hierarchyFactories);
        Collections.reverse(reversedHierarchyFactories);
        allFactories.addAll(reversedHierarchyFactories);
        // Every call builds a new Gson, with the defaults gathered above (the library's own
        // constructor that takes them is not public).
        return new Gson();
    }
}
