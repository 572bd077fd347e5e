/*
 * Holds a list of domain entries loaded as a Warmup channel, and reports site visits to Leanplum
 * when a URL's host falls under one of them. readDomainMap builds the map from a stream or byte
 * array, createDefault supplies an empty map, and trackDomain reads the current content through
 * getContentSafely. Each entry name is sent at most once per instance, and trackedDomains records
 * the names already sent.
 */
package unnamed;

import android.text.TextUtils;

import com.leanplum.Leanplum;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class InAppDomainMap extends Warmup {
    public static final PushChannel DOMAIN_MAP_TYPE = PushChannel.INAPP_DOMAIN_MAP;
    public final List<String> trackedDomains = new ArrayList<>();

    /**
     * Pairs the dot-separated labels of a domain with the name sent to Leanplum. The field domain
     * holds the second constructor argument, name, while labels are split from the first.
     */
    public static class DomainEntry {
        public final List<String> labels;
        public final String domain;

        public DomainEntry(final String domain, final String name) {
            labels = CoroutineUtils.split(domain,'.', false);
            this.domain = name;
        }
    }

    public static class DomainMap {
        public final List<DomainEntry> entries;

        public DomainMap(final List<DomainEntry> entries) {
            this.entries = new ArrayList<>(entries);
        }
    }

    /**
     * Get singleton instance of this class
     */
    public static InAppDomainMap getInstance() {
        // The instance is whatever object the INAPP_DOMAIN_MAP channel holds, cast to this class.
        return (InAppDomainMap) DOMAIN_MAP_TYPE.getChannel();
    }

    public InAppDomainMap() {
        super(DOMAIN_MAP_TYPE, StorageFiles.StorageType.GENERAL, "inAppDomainMap", 0);
    }


    @Override
    public Object createDefault() {
        // With an empty map, trackDomain returns false for every URL.
        return new DomainMap(Collections.<DomainEntry>emptyList());
    }

    @Override
    public Object readContent(InputStream in, int version, int integrityCheckCode) throws IOException {
        return readDomainMap(in);
    }

    /**
     * @param url URL of the site
     * @return true if some domain was tracked
     */
    public boolean trackDomain(final String url) {
        // check if domain is in tracking list, and if so, send Leanplum track request
        final String host = DeviceUtils.getHost2(url);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // The host is lowercased with Locale.US so matching ignores case in the host whatever the
        // device locale is; entry labels are compared exactly as stored.
        final String domain = host.toLowerCase(Locale.US);

        final DomainMap map = (DomainMap) getContentSafely();
        if (!map.entries.isEmpty()) {
            List<String> domainLabels = CoroutineUtils.split(domain, '.', false);

            for (final DomainEntry entry : map.entries) {
                // don't track duplicate domains
                if (trackedDomains.contains(entry.domain)) {
                    continue;
                }

                final List<String> entryLabels = entry.labels;

                boolean matches = false;
                for (int entryIndex = entryLabels.size() - 1, hostIndex = domainLabels.size() - 1; entryIndex <= hostIndex; --entryIndex, --hostIndex) {
                    if (!domainLabels.get(hostIndex).equals(entryLabels.get(entryIndex))) {
                        matches = false;
                        break;
                    } else if (entryIndex == 0) {
                        matches = true;
                        break;
                    }
                }

                if (matches) {
                    Leanplum.track(entry.domain);
                    trackedDomains.add(entry.domain);
                    // Only the first newly matched entry is tracked per call; the remaining
                    // entries are not checked.
                    return true;
                }
            }
        }
        return false;
    }

    public DomainMap readDomainMap(InputStream in) throws IOException{
        // The stream holds an unsigned 16-bit count, then for each entry the name string followed
        // by the domain string, both read with BrowserUtils.readString.
        int numDomains = BrowserUtils.readUnsignedShort(in);

        final List<DomainEntry> map = new ArrayList<>();
        while (numDomains-- > 0) {
            final String name = BrowserUtils.readString(in);
            final String domain = BrowserUtils.readString(in);
            // The domain is passed first and the name second, which is the order the DomainEntry
            // constructor takes.
            map.add(new DomainEntry(domain, name));
        }

        return new DomainMap(map);
    }

    /**
     * Decodes the domain map from raw bytes.
     */
    @Override
    public Object decode(final byte[] data) throws IOException {
        // Wrapping the bytes in a stream lets decode use the same parser as readContent.
        return readDomainMap(new ByteArrayInputStream(data));
    }
}
