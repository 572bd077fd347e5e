package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// OperaMiniApplication is not in the compile set yet: a plain Application stands for it here.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ComponentRegistryTest {
    interface Clock {
    }

    interface Reporter {
    }

    interface Plugin {
    }

    static final Executor DIRECT = Runnable::run;

    static <T> ComponentDefinition<T> component(Class<T> type, boolean singleton, ComponentProvider factory,
                                                DependencyRequirement... needs) {
        return new ComponentDefinition<T>(new HashSet<Class<? super T>>(Collections.singleton(type)),
            new HashSet<>(Arrays.asList(needs)), singleton, factory);
    }

    /** A component gets the singleton it declared as required, built once and only when asked. */
    @Test
    public void buildsComponentsLazilyWithTheirDependencies() {
        final Clock clock = new Clock() { };
        final int[] built = {0};
        ComponentRegistry registry = new ComponentRegistry(DIRECT, Collections.<ComponentRegistrar>emptyList(),
            ComponentDefinition.of(clock, Clock.class),
            component(Reporter.class, true, locator -> {
                built[0]++;
                assertSame(clock, locator.get(Clock.class));
                return new Reporter() { };
            }, new DependencyRequirement(Clock.class, 1, 0)));

        assertEquals(0, built[0]);
        Reporter first = registry.get(Reporter.class);
        assertSame(first, registry.get(Reporter.class));
        assertEquals(1, built[0]);
        assertSame(clock, registry.get(Clock.class));
    }

    /** Non-singleton components are gathered per interface into one set. */
    @Test
    public void gathersNonSingletonsIntoSets() {
        final Plugin a = new Plugin() { };
        final Plugin b = new Plugin() { };
        ComponentRegistry registry = new ComponentRegistry(DIRECT, Collections.<ComponentRegistrar>emptyList(),
            component(Plugin.class, false, locator -> a),
            component(Plugin.class, false, locator -> b));

        Set<Plugin> plugins = registry.setOf(Plugin.class);
        assertEquals(new HashSet<>(Arrays.asList(a, b)), plugins);
        assertTrue(registry.setOf(Reporter.class).isEmpty());
    }

    /** Two components that need each other can never be built: the registry refuses them. */
    @Test
    public void rejectsADependencyCycle() {
        try {
            new ComponentRegistry(DIRECT, Collections.<ComponentRegistrar>emptyList(),
                component(Clock.class, true, locator -> null, new DependencyRequirement(Reporter.class, 1, 0)),
                component(Reporter.class, true, locator -> null, new DependencyRequirement(Clock.class, 1, 0)));
            fail();
        } catch (DependencyCycleException expected) {
        }
    }

    /** A required interface that no singleton provides is reported when the registry is made. */
    @Test
    public void rejectsAMissingRequiredDependency() {
        try {
            new ComponentRegistry(DIRECT, Collections.<ComponentRegistrar>emptyList(),
                component(Reporter.class, true, locator -> null, new DependencyRequirement(Clock.class, 1, 0)));
            fail();
        } catch (MissingDependencyException expected) {
        }
    }

    /** A factory sees only what its component declared. */
    @Test
    public void hidesUndeclaredDependencies() {
        final Clock clock = new Clock() { };
        ComponentRegistry registry = new ComponentRegistry(DIRECT, Collections.<ComponentRegistrar>emptyList(),
            ComponentDefinition.of(clock, Clock.class),
            component(Reporter.class, true, locator -> {
                locator.get(Clock.class);
                return new Reporter() { };
            }));
        try {
            registry.get(Reporter.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
