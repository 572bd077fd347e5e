/*
 * Formats and parses colon-separated tokens.
 */
package unnamed;

import java.io.Serializable;
import java.util.Random;

public class StartRequest {
    public final Random random = new Random();

    public String format(StartRequest.Token token) {
        // Joins the device name and the token value with a colon; namespace and name are left out.
        return DeviceInfo.deviceName + ":" + token.value;
    }

    public static class Token implements Serializable {
        public final String namespace, name, value;

        public Token(
                String namespace, String name, String value
        ) {
            this.namespace = namespace;
            this.name = name;
            this.value = value;
        }

        /**
         * Splits on colons: a:b:c gives namespace a, name b and value c. Null gives null, and
         * fewer than three parts throws ArrayIndexOutOfBoundsException. Parts after the third are
         * dropped, so only fields without colons survive a round trip through toString.
         */
        public static StartRequest.Token parse(String s) {
            if (s == null)
                return null;
            String[] parts = s.split(":");
            return new StartRequest.Token(parts[0], parts[1], parts[2]);
        }

        @Override
        public String toString() {
            return namespace + ":" + name + ":" + value;
        }
    }
}
