/*
 * Supplies the fixed list of two URL schemes, http and https, through one shared holder instance
 * that the interface exposes as HOLDER.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public interface AllowedSchemes
{
    SchemeHolder HOLDER = SchemeHolder.INSTANCE;

    final class SchemeHolder
    {
        public static final SchemeHolder INSTANCE = new SchemeHolder();
        public static final List<String> SCHEMES = Arrays.asList(new String[]{"http", "https"});

        public final List<String> getSchemes()
        {
            return SCHEMES;
        }
    }
}
