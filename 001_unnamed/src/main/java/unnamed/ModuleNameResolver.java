package unnamed;

import java.lang.reflect.Method;

import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

/** Extracts module name for a class at runtime if it is running on JVM >= 9 with Jigsaw support */
public final class ModuleNameResolver {

  public static final ModuleNameResolver INSTANCE = new ModuleNameResolver();

  public static final ModuleMethods NONE = new ModuleMethods(null, null, null);

  /**
   * This is null until the first lookup. NONE records a failed lookup, which is then never
   * retried.
   */
  public static ModuleMethods cachedMethods;

  /**
   * Returns the name of the {@code java.lang.Module} where the given object's class is declared,
   * if the JVM supports modules (i.e. run with JDK 9+), and `null` otherwise
   *
   * @param instance any instance of an application or library type
   */
  public final String getModuleName(BaseContinuationImpl instance) {
    try {
      ModuleMethods mtd = cachedMethods;
      if (mtd == null) {
        try {
          // getModule exists only on Java 9 and later. On older runtimes the lookup fails and NONE
          // is cached.
          Method getModuleMethod = Class.class.getDeclaredMethod("getModule");
          // A null class loader throws NullPointerException here, which is also caught and caches
          // NONE.
          Method getDescriptorMethod = instance.getClass().getClassLoader()
                  .loadClass("java.lang.Module")
                  .getDeclaredMethod("getDescriptor");
          Method getNameMethod = instance.getClass().getClassLoader()
                  .loadClass("java.lang.module.ModuleDescriptor")
                  .getDeclaredMethod("name");
          mtd = cachedMethods = new ModuleMethods(getModuleMethod, getDescriptorMethod, getNameMethod);
        } catch (Exception ignored) {
          mtd = NONE;
          cachedMethods = mtd;
        }
      }
      // This is an identity check against the sentinel, not an equals comparison.
      if (mtd == NONE) {
        return null;
      }
      if (mtd.getModuleMethod == null) {
        return null;
      }
      Object module = mtd.getModuleMethod.invoke(instance.getClass());
      if (module == null) {
        return null;
      }
      if (mtd.getDescriptorMethod == null) {
        return null;
      }
      Object descriptor = mtd.getDescriptorMethod.invoke(module);
      if (descriptor == null) {
        return null;
      }
      Object result = mtd.getNameMethod == null ? null : mtd.getNameMethod.invoke(descriptor);
      // Any result that is not a String is returned as null.
      return (String) (result instanceof String ? result : null);
    } catch (Throwable thrown) {
      // Throwables from the reflective calls are rethrown unwrapped and undeclared.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions from the reflective calls without wrapping them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The return type lets callers write "throw sneakyThrow(...)". The method never returns
    // normally.
    throw (T) thrown;
  }

  public static final class ModuleMethods {

    public final Method getModuleMethod;

    public final Method getDescriptorMethod;

    public final Method getNameMethod;

    public ModuleMethods(Method getModuleMethod,
                         Method getDescriptorMethod,
                         Method getNameMethod) {
      this.getModuleMethod = getModuleMethod;
      this.getDescriptorMethod = getDescriptorMethod;
      this.getNameMethod = getNameMethod;
    }

  }
}
