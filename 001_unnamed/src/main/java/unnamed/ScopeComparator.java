package unnamed;

import com.google.android.gms.common.api.Scope;

import java.util.Comparator;

/**
 * A helper class called to compare two Scope objects.
 */
public final class ScopeComparator implements Comparator {
  @Override
  public final int compare(Object o1, Object o2) {
    Scope scope1 = (Scope) o1;
    Scope scope2 = (Scope) o2;
    return scope1.getScopeUri().compareTo(scope2.getScopeUri());
  }
}
