package unnamed;

/**
 * Glob matching of rule patterns against url bytes: '*' stands for any run of bytes, every other
 * byte matches itself.
 */
public final class DomainMatcher {
    private DomainMatcher() {
    }

    public static boolean isMatch(ByteString pattern, ByteString value) {
        byte[] p = pattern.bytes;
        byte[] v = value.bytes;
        int pi = 0;
        int vi = 0;
        int starP = -1;
        int starV = 0;
        while (vi < v.length) {
            if (pi < p.length && p[pi] == '*') {
                starP = pi++;
                starV = vi;
            } else if (pi < p.length && p[pi] == v[vi]) {
                pi++;
                vi++;
            } else if (starP >= 0) {
                // let the last '*' take one more byte and retry
                pi = starP + 1;
                vi = ++starV;
            } else {
                return false;
            }
        }
        while (pi < p.length && p[pi] == '*') {
            pi++;
        }
        return pi == p.length;
    }
}
