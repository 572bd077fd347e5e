/*
 * Maps a URL's host to an integer bucket using a table stored in a file; readContent and decode
 * both parse it through readData. Entries that contain a dot become suffix rules matched against
 * the host's trailing labels. Entries without a dot are exact keys for the label just left of the
 * host's registrable domain. getTimingBucket tries the suffix rules in table order first, then the
 * exact keys, and returns -1 when neither matches.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ErrorCodeMap extends Warmup {

  public static final PushChannel TYPE = PushChannel.PAGE_LOAD_STATS;

  public ErrorCodeMap() {
    super(TYPE, StorageFiles.StorageType.GENERAL, "pls", 1);
  }

  /**
   * Returns the timing bucket based on the url, or -1 if the url is not listed in the file.
   */
  public int getTimingBucket(String url) {
    String host = DeviceUtils.getHost2(url);
    if (TextUtils.isEmpty(host)) {
      return -1;
    }

    StatsTable table = (StatsTable) getContentSafely();
    // Lower-casing with Locale.US keeps matching independent of the device locale.
    host = host.toLowerCase(Locale.US);

    if (!table.suffixMatches.isEmpty()) {
      // A rule matches when its labels equal the trailing labels of the host.
      List<String> pathElements = CoroutineUtils.split(host, '.', false);
      for (SuffixRule rule : table.suffixMatches) {
        // Example: the host m.news.example.com splits into m, news, example, com. A rule example,
        // com compares com, then example, and matches once ruleIndex drops below 0. A rule longer
        // than the host is skipped without comparing.
        int labelsIndex = pathElements.size() - 1;
        int ruleIndex = rule.labels.size() - 1;
        boolean matches = false;
        if (ruleIndex <= labelsIndex) {
          while (pathElements.get(labelsIndex--).equals(rule.labels.get(ruleIndex--))) {
            if (ruleIndex < 0) {
              matches = true;
              break;
            }
          }
        }
        if (matches) {
          return rule.value;
        }
      }
    }

    if (!table.exactMatches.isEmpty()) {
      String domain = DomainSuffixes.getRegistrableDomain(AppServices.appContext, host);
      if (TextUtils.isEmpty(domain)) {
        return -1;
      }
      // Example: if the host is m.news.example.com and its registrable domain is example.com,
      // lastDot is 18 - 11 - 1 = 6 and prevLastDot is 1. The key looked up is then
      // host.substring(2, 6), which is news.
      int lastDot = host.length() - domain.length() - 1;
      int prevLastDot = host.lastIndexOf('.', lastDot - 1);
      host = host.substring(prevLastDot + 1, lastDot);
      Integer value = table.exactMatches.get(host);
      if (value != null) {
        return value;
      }
    }

    return -1;
  }

  @Override public StatsTable createDefault() {
    return new StatsTable(Collections.<String, Integer>emptyMap(), Collections.<SuffixRule>emptyList());
  }

  @Override public StatsTable readContent(InputStream in, int version, int size) throws IOException {
    return readData(in);
  }

  public StatsTable readData(InputStream in) throws IOException {
    // Layout: an unsigned 16-bit entry count, then for each entry a 24-bit unsigned value followed
    // by a string.
    int num = BrowserUtils.readUnsignedShort(in);
    Map<String, Integer> exactMatches = new HashMap<>();
    ArrayList<SuffixRule> suffixMatches = new ArrayList<>();
    while (num-- > 0) {
      int value = BrowserUtils.readUnsigned24(in);
      String path = BrowserUtils.readString(in);
      if (path.indexOf('.') >= 0) {
        List<String> elements = CoroutineUtils.split(path, '.', false);
        // A path whose split gives no labels adds no rule.
        if (!elements.isEmpty()) {
          suffixMatches.add(new SuffixRule(elements, value));
        }
      } else {
        exactMatches.put(path, value);
      }
    }
    suffixMatches.trimToSize();
    return new StatsTable(exactMatches, suffixMatches);
  }

  @Override public StatsTable decode(byte[] bytes) throws IOException {
    ByteArrayInputStream in = new ByteArrayInputStream(bytes);
    int length = bytes.length;
    return readData(in);
  }

  public static class StatsTable {
    public final Map<String, Integer> exactMatches;
    public final List<SuffixRule> suffixMatches;

    public StatsTable(Map<String, Integer> exactMatches, List<SuffixRule> suffixMatches) {
      // Both tables are read-only views, so the table cannot be changed through getContentSafely.
      this.exactMatches = Collections.unmodifiableMap(exactMatches);
      this.suffixMatches = Collections.unmodifiableList(suffixMatches);
    }
  }

  public static class SuffixRule {
    public final List<String> labels;
    public final int value;

    public SuffixRule(List<String> labels, int value) {
      this.labels = labels;
      this.value = value;
    }
  }
}
