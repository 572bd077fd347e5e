/*
 * Splits a URL's host into a subdomain, a main name and a suffix. An IP host is returned whole as
 * the domain. Otherwise the suffix comes from DomainSuffixes. When no usable suffix is found, the
 * longest leading or inner label of the host is taken as the name.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.Arrays;

public class DomainParts {
    public final String domain;
    public final String subdomain;
    public final String suffix;

    public DomainParts(String domain, String subdomain, String suffix) {
        this.domain = domain;
        this.subdomain = subdomain;
        this.suffix = suffix;
    }

    public static DomainParts parse(Context context, String url) {
        String host = UrlUtils.getHost(url);

        // An IP host is returned whole as the domain. matches() requires the whole host to be an address.
        boolean isIp = !TextUtils.isEmpty(host) && Patterns.IP_ADDRESS.matcher(host).matches();
        if (isIp) {
            return new DomainParts(host, "", "");
        }

        String tld = DomainSuffixes.getRegistrableDomain(context, host);

        if (tld != null) {
            // The search for the dot before the name starts two characters left of the suffix,
            // which skips the dot that joins them. Example: "a.b.example.co.uk" with suffix
            // "co.uk" has length 17; the search starts at 10, finds the dot at 3, and yields
            // domain "example" and subdomain "a.b".
            int indexStart = host.lastIndexOf('.', host.length() - tld.length() - 2);
            indexStart = indexStart == -1 ? 0 : indexStart + 1;
            String domain = host.substring(indexStart, host.length() - tld.length() - 1);
            if (domain.length() > 0) {
                String subdomain = indexStart != 0 ? host.substring(0, indexStart - 1) : "";
                return new DomainParts(domain, subdomain, tld);
            }
        }
        String[] parts = host.split("[.]");
        int domainIndex = 0;
        for (int i = 1; i < parts.length - 1; ++i) {
            if (parts[i].length() > parts[domainIndex].length()) {
                domainIndex = i;
            }
        }
        if (parts[domainIndex].length() > 0) {
            String domain = parts[domainIndex];
            String subdomain = TextUtils.join(".", Arrays.copyOfRange(parts, 0, domainIndex));
            String suffix =
                    TextUtils.join(".", Arrays.copyOfRange(parts, domainIndex + 1, parts.length));
            return new DomainParts(domain, subdomain, suffix);
        }
        // Reached when the chosen label is empty, as with an empty host, which splits into one
        // empty part. The original URL is then returned unchanged as the domain.
        return new DomainParts(url, "", "");
    }
}
