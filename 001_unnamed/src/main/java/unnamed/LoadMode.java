package unnamed;

/**
 * Pairs each load mode with the LoadPolicy of the same name, which is read through flag.
 */
public enum LoadMode {
  REGULAR(LoadPolicy.REGULAR),
  DEFERRED(LoadPolicy.DEFERRED);

  public final LoadPolicy flag;
  LoadMode(LoadPolicy policy) {
    this.flag = policy;
  }
}
