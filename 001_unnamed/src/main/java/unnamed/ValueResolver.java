/*
 * Provider that resolves each request by passing it straight to the inherited compute method.
 */
package unnamed;

public final class ValueResolver<T> extends BaseProvider<T> {

  public ValueResolver(ResultSource<T> source) {
    super(source);
  }

  @Override public <T> T resolve(ResolveRequest request) {
    return compute(request);
  }
}
