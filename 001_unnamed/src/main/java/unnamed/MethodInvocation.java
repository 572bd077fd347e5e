/*
 * Records a reflected method together with the arguments it was called with. toString prints them
 * as the declaring class, the method name and the argument list.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public final class MethodInvocation {
  public final Method method;
  public final List<?> args;

  public MethodInvocation(Method method, List<?> args) {
    this.method = method;
    // A read-only view: changes made later to the list passed in still show through it.
    this.args = Collections.unmodifiableList(args);
  }

  @Override
  public String toString() {
    return String.format(
        "%s.%s() %s", method.getDeclaringClass().getName(), method.getName(), args);
  }
}
