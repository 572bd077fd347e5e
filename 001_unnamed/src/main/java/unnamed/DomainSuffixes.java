/*
 * Finds the registrable suffix of a host from a rule list read lazily, once, from the app's
 * assets. Each rule names a top-level label and the second-level labels allowed under it. A host
 * yields either its last label or, when the label before it is allowed, its last two labels.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class DomainSuffixes {
  /**
   * Keyed by top-level label in file order; this shared static map also serves as the loading
   * lock.
   */
  public static final LinkedHashMap<String, SuffixRule> rules = new LinkedHashMap<>();
  /**
   * Volatile so that threads which skip the lock see loaded only after the map has been filled.
   */
  public static volatile boolean loaded;

  public static String getRegistrableDomain(Context context, String host) {
    if (!loaded) {
      synchronized (rules) {
        if (!loaded) {
          try {
            InputStream inputStream = context.getAssets().open("mini_suffix_list.txt");
            BufferedReader reader = null;
            try {
              reader = new BufferedReader(new InputStreamReader(inputStream));
              loadSuffixList(reader);
            } finally {
              if (reader != null) {
                reader.close();
              }
            }
          } catch (IOException e) {
            /* ignored: lookups use whatever rules were loaded */
          }
          // Set even after an IOException, so a failed read is never retried.
          loaded = true;
        }
      }
    }

    final int tldSeparator = host.lastIndexOf('.');
    if (tldSeparator == -1) {
      return null;
    }
    final String tld = host.substring(tldSeparator + 1);
    final SuffixRule suffixRule = rules.get(tld);
    if (suffixRule != null) {
      // A host such as ".uk" has nothing before its last dot, so the second search is skipped.
      if (tldSeparator > 0) {
        final int domainSeparator = host.lastIndexOf('.', tldSeparator - 1);
        /* Only allow if the second-level label is listed for this TLD */
        if (domainSeparator != -1 &&
            suffixRule.allowedSubLabels.contains(host.substring(domainSeparator + 1, tldSeparator))) {
          return host.substring(domainSeparator + 1);
        }
      }
      return tld;
    }
    return null;
  }

  public static void loadSuffixList(BufferedReader buffer) throws IOException {
    String line = buffer.readLine();
    while (line != null) {
      // Each line is a top-level label followed by its allowed sub-labels, separated by single
      // spaces.
      String[] parts = line.split(" ");
      // Only a line made of spaces alone splits to nothing and stops loading early.
      if (parts.length == 0) {
        break;
      }
      final SuffixRule rule = new SuffixRule(parts[0]);
      for (int i = 1; i < parts.length; i++) {
        rule.allowedSubLabels.add(parts[i]);
      }
      // A later line with the same label replaces the earlier rule instead of merging its
      // sub-labels.
      rules.put(parts[0], rule);
      line = buffer.readLine();
    }
  }

  public static class SuffixRule {
    public final Set<String> allowedSubLabels = new HashSet<>();
    public final String label;

    /**
     * Private, so rules are only created while the list is loading.
     */
    private SuffixRule(String label) {
      this.label = label;
    }

    @Override
    public String toString() {
      // Rebuilds the rule in the file's line format, with sub-labels sorted so output is stable.
      StringBuilder ret = new StringBuilder();
      ret.append(label);
      if (!allowedSubLabels.isEmpty()) {
        List<String> subLabels = new ArrayList<>(allowedSubLabels);
        Collections.sort(subLabels);
        for (String subLabel : subLabels) {
          ret.append(" ").append(subLabel);
        }
      }
      return ret.toString();
    }
  }
}
