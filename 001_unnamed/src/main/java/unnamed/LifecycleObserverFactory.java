/*
 * Turns any object into a GenericObserver. Objects implementing CompleteLifecycleObserver are
 * wrapped, and GenericObserver instances are returned as they are. For other objects,
 * resolveAdapterKind decides per class between generated adapter classes and a reflective
 * observer, caching the answer in adapterCounts and the adapter constructors in constructorCache.
 * Generated adapters are found by naming convention in the class's own package and can come from
 * the superclass and interfaces, in which case several are combined. The two static maps are
 * filled lazily and never cleared.
 */
package unnamed;

import androidx.lifecycle.CompositeGeneratedAdaptersObserver;
import androidx.lifecycle.FullLifecycleObserverAdapter;
import androidx.lifecycle.ReflectiveGenericLifecycleObserver;
import androidx.lifecycle.SingleGeneratedAdapterObserver;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifecycleObserverFactory {
    /**
     * Per class: 2 for generated adapters, 1 for reflection; each resolved class gets one entry.
     */
    public static Map<Class, Integer> adapterCounts = new HashMap();
    /**
     * Filled for exactly the classes resolved to 2, which createLifecycleObserver relies on when
     * it reads the list.
     */
    public static Map<Class, List<Constructor<? extends GeneratedLifecycleAdapter>>> constructorCache = new HashMap();

    public static String toAdapterName(String name) {
        // Dots become underscores: Outer.Inner gives Outer_Inner_LifecycleAdapter.
        return name.replace(".", "_") + "_LifecycleAdapter";
    }

    public static Constructor<? extends GeneratedLifecycleAdapter> findAdapterConstructor(Class<?> klass) {
        try {
            Package aPackage = klass.getPackage();
            String name = klass.getCanonicalName();
            final String fullPackage = aPackage != null ? aPackage.getName() : "";
            // The package prefix and its dot are stripped from the canonical name and added back
            // before the adapter name, so a.b.Outer.Inner maps to
            // a.b.Outer_Inner_LifecycleAdapter; a class in no package keeps its full name.
            String adapterName = toAdapterName(fullPackage.isEmpty() ? name : name.substring(fullPackage.length() + 1));
            String qualifiedName = adapterName;
            if (!fullPackage.isEmpty()) {
                qualifiedName = fullPackage + "." + adapterName;
            }

            Class<?> aClass = Class.forName(qualifiedName);
            // The adapter must declare a constructor that takes the observed class. An adapter
            // class without it raises a RuntimeException, while no adapter class at all gives
            // null.
            Constructor<? extends GeneratedLifecycleAdapter> constructor = (Constructor)aClass.getDeclaredConstructor(klass);
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }

            return constructor;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    public static GeneratedLifecycleAdapter createAdapter(Constructor<? extends GeneratedLifecycleAdapter> constructor, Object object) {
        try {
            return constructor.newInstance(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public static GenericObserver createLifecycleObserver(Object object) {
        // Checked first, so an object of both kinds is wrapped rather than returned directly.
        if (object instanceof CompleteLifecycleObserver) {
            return new FullLifecycleObserverAdapter((CompleteLifecycleObserver)object);
        } else if (object instanceof GenericObserver) {
            return (GenericObserver)object;
        } else {
            Class<?> klass = object.getClass();
            int type = resolveAdapterKind(klass);
            if (type == 2) {
                List<Constructor<? extends GeneratedLifecycleAdapter>> constructors = constructorCache.get(klass);
                // A single generated adapter is used directly; a class that inherits several gets
                // them all, superclass first and then interfaces.
                if (constructors.size() == 1) {
                    GeneratedLifecycleAdapter generatedAdapter = createAdapter(constructors.get(0), object);
                    return new SingleGeneratedAdapterObserver(generatedAdapter);
                } else {
                    GeneratedLifecycleAdapter[] adapters = new GeneratedLifecycleAdapter[constructors.size()];

                    for(int i = 0; i < constructors.size(); ++i) {
                        adapters[i] = createAdapter(constructors.get(i), object);
                    }

                    return new CompositeGeneratedAdaptersObserver(adapters);
                }
            } else {
                return new ReflectiveGenericLifecycleObserver(object);
            }
        }
    }

    // Returns 2 if generated adapters exist for the class, 1 if reflection must be used.
    public static int resolveAdapterKind(Class<?> klass) {
        if (adapterCounts.containsKey(klass)) {
            return (Integer)adapterCounts.get(klass);
        } else {
            String name = klass.getCanonicalName();
            // Classes without a canonical name, such as anonymous or local classes, stay at 1.
            int kind = 1;
            if (name != null) {
                Constructor<? extends GeneratedLifecycleAdapter> constructor = findAdapterConstructor(klass);
                if (constructor != null) {
                    constructorCache.put(klass, Collections.<Constructor<? extends GeneratedLifecycleAdapter>>singletonList(constructor));
                    kind = 2;
                } else if (ReflectionSupport.instance.hasLifecycleMethods(klass)) {
                    kind = 1;
                } else {
                    Class<?> superclass = klass.getSuperclass();
                    List<Constructor<? extends GeneratedLifecycleAdapter>> constructors = null;
                    if (isLifecycleObserverClass(superclass)) {
                        // Resolving the parent first puts its constructors in constructorCache
                        // whenever it resolves to 2; one parent that needs reflection makes the
                        // whole class use reflection.
                        if (resolveAdapterKind(superclass) == 1) {
                            adapterCounts.put(klass, kind);
                            return kind;
                        }

                        constructors = new ArrayList();
                        constructors.addAll(constructorCache.get(superclass));
                    }

                    Class[] interfaces = klass.getInterfaces();
                    int len = interfaces.length;

                    // For example, a class with no adapter of its own, a superclass with one
                    // adapter and one observer interface with one ends up with two constructors
                    // and kind 2.
                    for(int i = 0; i < len; ++i) {
                        Class<?> intfc = interfaces[i];
                        if (isLifecycleObserverClass(intfc)) {
                            if (resolveAdapterKind(intfc) == 1) {
                                adapterCounts.put(klass, kind);
                                return kind;
                            }

                            if (constructors == null) {
                                constructors = new ArrayList();
                            }

                            constructors.addAll(constructorCache.get(intfc));
                        }
                    }

                    // A class whose parents add no adapters falls back to reflection.
                    if (constructors != null) {
                        constructorCache.put(klass, constructors);
                        kind = 2;
                    } else {
                        kind = 1;
                    }
                }
            }

            adapterCounts.put(klass, kind);
            return kind;
        }
    }

    public static boolean isLifecycleObserverClass(Class<?> klass) {
        // Null-safe, since getSuperclass gives null for interfaces and for Object.
        return klass != null && LifecycleObserverBase.class.isAssignableFrom(klass);
    }
}
