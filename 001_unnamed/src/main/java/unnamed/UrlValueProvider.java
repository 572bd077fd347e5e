package unnamed;

/** Provides the tab's URL, or an empty string when it has none. */
public class UrlValueProvider
  extends MainThreadUtils.BlockingTask {

  public final TabSource source;

  public UrlValueProvider(TabSource source) {
    this.source = source;
  }

  @Override
  public Object compute() {
    String u = source.tab.getUrl();
    if (u == null)
      u = "";
    return u;
  }
}
