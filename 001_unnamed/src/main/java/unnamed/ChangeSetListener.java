/*
 * Callback contract with a no-argument reset and an apply that receives a set of PublisherInfo
 * values.
 */
package unnamed;

import java.util.Set;

public interface ChangeSetListener {

    void reset();

    void apply(Set<PublisherInfo> set);

}
