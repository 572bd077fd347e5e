/*
 * Reads a gzip-compressed rule text into per-list rule sets and decides whether a request,
 * described by a RequestInfo, matches them. The constructor inflates the bytes from RulesSource
 * and passes them to parseRules. parseRules reads "[section]" headers and, in the "default"
 * section, "NAME = value" entries whose values are nested parenthesised lists and maps read by the
 * readBraceList and readBracketMap helpers. Each known list becomes a UrlRuleSet in rulesByType,
 * and the EXCEPTIONS list becomes exceptionRules. Matching runs through RuleCheck classes and
 * static helpers that look rules up by domain keys and test each rule's RuleMatcher against a URL;
 * one RequestInfo is kept per thread.
 */
package unnamed;

import android.content.Context;
import android.util.LruCache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import unnamed.TokenReader.ParseException;
import unnamed.TokenReader.TokenType;

public class RuleLoader {
    public static final ByteString HOST_ONLY_KEY = new ByteString("HOST_ONLY");
    public static final ByteString HOST_PATH_KEY = new ByteString("HOST_PATH");
    public static final ByteString DIRECT_KEY = new ByteString("/DIRECT/");
    public static final ByteString FIRST_KEY = new ByteString("/FIRST/");
    public static final ByteString THIRD_KEY = new ByteString("/THIRD/");
    public static final ByteString DOMAIN_DIRECT_KEY = new ByteString("/DOMAIN_DIRECT/");
    public static final ByteString FIRST_FILTERS_KEY = new ByteString("/FIRST_FILTERS/");
    public static final ByteString THIRD_FILTERS_KEY = new ByteString("/THIRD_FILTERS/");
    public static final ByteString TYPE_FILTERS_KEY = new ByteString("/TYPE_FILTERS/");
    public static final ByteString DOMAIN_FILTERS_KEY = new ByteString("/DOMAIN_FILTERS/");
    /**
     * "*" serves as the catch-all key: readRuleSet and parseRules move the "*" entry of a nested
     * map into the wildcard bucket, and tokenizeUrl puts it into every set it builds.
     */
    public static final ByteString WILDCARD_KEY = new ByteString("*");
    /**
     * Matchers are stateless singletons shared by all rules; matcherForType maps the numeric type
     * codes 0 to 5 onto these six instances.
     */
    public static final RuleMatcher DOMAIN_MATCHER = new RuleMatcher() {
        @Override
        public boolean matches(ByteString pattern, ByteString value) {
            return DomainMatcher.isMatch(pattern, value);
        }
    };
    public static final RuleMatcher REGEX_MATCHER = new RuleMatcher() {
        // Keeps at most 10 compiled patterns keyed by their source text. On a miss, LruCache calls
        // create to compile the pattern and evicts the least recently used entry. A pattern with
        // invalid regex syntax makes Pattern.compile throw PatternSyntaxException from inside get.
        public final LruCache<ByteString, Pattern> patternCache = new LruCache<ByteString, Pattern>(10) {
            @Override
            public Pattern create(ByteString key) {
                return Pattern.compile(key.toString());
            }
        };

        @Override
        public boolean matches(ByteString pattern, ByteString value) {
            // matches() succeeds only when the regex covers the whole value, not a substring. Both
            // sides go through toString before matching.
            return patternCache.get(pattern).matcher(value.toString()).matches();
        }
    };
    public static final RuleMatcher EQUALS_MATCHER = new RuleMatcher() {
        @Override
        public boolean matches(ByteString pattern, ByteString value) {
            return value.equals(pattern);
        }
    };
    public static final RuleMatcher STARTS_WITH_MATCHER = new RuleMatcher() {
        @Override
        public boolean matches(ByteString pattern, ByteString value) {
            return value.startsWith(pattern);
        }
    };
    public static final RuleMatcher ENDS_WITH_MATCHER = new RuleMatcher() {
        @Override
        public boolean matches(ByteString pattern, ByteString value) {
            // Compares the pattern with the tail of the value. For example, a 3-byte pattern
            // tested on a 10-byte value is compared from offset 7.
            int length = value.bytes.length;
            byte[] patternBytes = pattern.bytes;
            return value.regionMatches(length - patternBytes.length, patternBytes, 0, patternBytes.length);
        }
    };
    public static final RuleMatcher CONTAINS_MATCHER = new RuleMatcher() {
        @Override
        public boolean matches(ByteString pattern, ByteString value) {
            return value.contains(pattern);
        }
    };
    /**
     * Reads and discards any value; it keeps no state, so one shared instance serves every skip.
     */
    public static final SkipReader SKIP_READER = new SkipReader();
    /**
     * Two 256-bit membership tables of eight 32-bit words each. tokenizeUrl tests byte b in word
     * (b & 255) >>> 5 at bit b & 31, so only words 0 to 3 (byte values below 128) have any bits
     * set.
     */
    public static final int[] DELIMITER_MASK = {0, 67043360, 134217726, 134217726, 0, 0, 0, 0};
    public static final int[] LABEL_MASK = {0, 67051552, -2013265922, 134217726, 0, 0, 0, 0};
    /**
     * Replaced each time parseRules reads a list flagged EXCEPTIONS. It stays null when no such
     * list was read or the last one held neither domains nor rules.
     */
    public ExceptionRuleSet exceptionRules;
    /**
     * One RuleCheck per list type. A later entry with the same label replaces an earlier one.
     */
    public final HashMap<RuleListType, RuleCheck> rulesByType = new HashMap<>();
    /**
     * Each thread lazily gets its own RequestInfo, so the mutable key sets inside it are never
     * shared between threads. The same object is reused for every request on that thread.
     */
    public final ThreadLocal<RequestInfo> perThreadState = new ThreadLocal<RequestInfo>() {
        @Override
        public RequestInfo initialValue() {
            return new RequestInfo();
        }
    };

    /**
     * Builds the rule sets once, at construction. A parse failure is swallowed, so the object is
     * still created and simply matches fewer or no rules.
     */
    public RuleLoader() {
        MainThreadUtils.reset();
        byte[] rulesData = RulesSource.getInstance().getData().bytes;
        // Without data nothing is parsed: rulesByType stays empty and exceptionRules stays null.
        if (rulesData != null) {
            InputStream input = null;
            try {
                // The stored bytes are gzip data; GZIPInputStream inflates them as the TokenReader
                // pulls tokens, and corrupt data surfaces as an IOException.
                input = new GZIPInputStream(new ByteArrayInputStream(rulesData));
                parseRules(input);
            } catch (IOException | ParseException e) {
                // unreadable rule data leaves the rule sets empty
            } finally {
                // Closing happens in finally so the stream is released on success and on either
                // failure.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
        }
    }

    /**
     * Cuts a host label down to its registrable domain plus one more label. For example,
     * "a.b.example.com" (15 chars) with domain "example.com" (11) searches backward for '.' from
     * index 15-11-2 = 2, finds it at 1 and returns "b.example.com". A label equal to its domain,
     * or with no domain found, is returned whole.
     */
    public static String shortenLabel(Context context, String label) {
        String domain = DomainSuffixes.getRegistrableDomain(context, label);
        if (domain != null && domain.length() + 1 < label.length()) {
            // If no earlier dot exists, lastIndexOf returns -1 and substring(0) keeps the whole
            // label, e.g. "b.example.com" stays unchanged.
            return label.substring(label.lastIndexOf(46, (label.length() - domain.length()) - 2) + 1);
        }
        return label;
    }

    /**
     * An empty brace list yields null rather than an empty rule, so callers can skip the check
     * entirely.
     */
    public static DomainSetRule readDomainList(TokenReader jr) throws IOException, ParseException {
        HashSet<ByteString> names = readSet(jr);
        return names.isEmpty() ? null : new DomainSetRule(names);
    }

    /**
     * Codes outside 0 to 5 give null, which leaves the caller to handle a rule without a matcher.
     */
    public static RuleMatcher matcherForType(int type) {
        switch (type) {
            case 0:
                return DOMAIN_MATCHER;
            case 1:
                return EQUALS_MATCHER;
            case 2:
                return STARTS_WITH_MATCHER;
            case 3:
                return ENDS_WITH_MATCHER;
            case 4:
                return CONTAINS_MATCHER;
            case 5:
                return REGEX_MATCHER;
            default:
                return null;
        }
    }

    /**
     * Reads one "( [ key : ( { N , value } ) ... ] )" map of plain rules. isGlob is passed to
     * PlainRuleFactory, which decides how each rule is built. Returns null when nothing was
     * stored.
     */
    public static HostRuleSet readRuleSet(TokenReader jr, boolean isGlob) throws IOException, ParseException {
        HashMap<ByteString, PlainRule[]> ruleMap = new HashMap<>();
        HashMap<ByteString, HashMap<ByteString, PlainRule[]>> nestedRuleMap = new HashMap<>();
        readRuleMaps(ruleMap, nestedRuleMap, jr, new PlainRuleFactory(isGlob));
        if (ruleMap.isEmpty() && nestedRuleMap.isEmpty()) {
            return null;
        }
        // Arguments are evaluated left to right, so the "*" entry is removed from nestedRuleMap
        // before the constructor runs. The stored nested map therefore never contains "*", and
        // that entry becomes the wildcard bucket.
        return new HostRuleSet(ruleMap, nestedRuleMap, nestedRuleMap.remove(WILDCARD_KEY));
    }

    /**
     * Expects the syntax "( { v1 , v2 , ... } )"; each value is handed to reader.read in order.
     */
    public static void readBraceList(TokenReader jr, ValueReader reader) throws IOException, ParseException {
        jr.expectSeparator('(');
        jr.expectSeparator('{');
        readBraceListBody(jr, reader);
    }

    /**
     * Expects the syntax "( [ \"key\" : value , ... ] )"; each key is read as a string token
     * before its value is handed to reader.
     */
    public static void readBracketMap(TokenReader jr, KeyValueReader reader) throws IOException, ParseException {
        jr.expectSeparator('(');
        jr.expectSeparator('[');
        readBracketMapBody(jr, reader);
    }

    /**
     * Walks every rule array and adds "*" to each rule's domain set whose entries are all negated
     * with '~'.
     */
    public static <T extends PartyRule> void normalizeRules(HashMap<ByteString, T[]> ruleMap) {
        for (T[] rules : ruleMap.values()) {
            for (T rule : rules) {
                if (rule.excludedDomains != null) {
                    addWildcardIfAllNegated(rule.excludedDomains);
                }
            }
        }
    }

    /**
     * Applies normalizeRules to the top-level map and to every per-host map under hostRules.
     */
    public static <T extends PartyRule> void normalizeRuleMaps(HashMap<ByteString, T[]> globalRules, HashMap<ByteString, HashMap<ByteString, T[]>> hostRules) {
        normalizeRules(globalRules);
        for (HashMap<ByteString, T[]> ruleMap : hostRules.values()) {
            normalizeRules(ruleMap);
        }
    }

    /**
     * Each map value is "( { N , payload } )" with an optional trailing comma before '}'. N=1
     * means the payload is a rule list stored under the key in globalRules. N=2 means it is a
     * nested map stored in hostRules. Any other number means the payload is skipped, so unknown
     * kinds do not break parsing.
     */
    public static <T extends BaseRule> void readRuleMaps(final HashMap<ByteString, T[]> globalRules, final HashMap<ByteString, HashMap<ByteString, T[]>> hostRules, TokenReader jr, final RuleFactory<T> factory) throws IOException, ParseException {
        readBracketMap(jr, new KeyValueReader() {
            @Override
            public void read(ByteString domain, TokenReader reader) throws IOException, ParseException {
                RuleLoader.expectRuleStart(reader);
                switch (reader.expectNumber()) {
                    case 1:
                        reader.expectSeparator(',');
                        // A rule list under "*" is read past and dropped; wildcard rules only
                        // arrive through the N=2 nested form.
                        if (!RuleLoader.WILDCARD_KEY.equals(domain)) {
                            RuleLoader.readRuleList(globalRules, domain, reader, factory);
                            break;
                        }
                        RuleLoader.skipValue(reader);
                        break;
                    case 2:
                        reader.expectSeparator(',');
                        RuleLoader.readRuleMap(hostRules, domain, reader, factory);
                        break;
                    default:
                        reader.expectSeparator(',');
                        RuleLoader.skipValue(reader);
                        break;
                }
                // Consumes the optional ',' and the closing "})" of the entry, whatever branch
                // ran.
                RuleLoader.endObject(reader);
            }
        });
    }

    /**
     * Raw types let one method serve every rule class; the value type put into rules is whatever
     * the factory builds. An empty list stores nothing, so a key is present only when it has at
     * least one rule.
     */
    public static void readRuleList(HashMap rules, ByteString domain, TokenReader jr, RuleFactory factory) throws IOException, ParseException {
        ArrayList ruleList = new ArrayList<>();
        readBraceList(jr, new RuleListReader(factory, ruleList));
        if (!ruleList.isEmpty()) {
            // factory.newArray supplies a correctly typed array, because Java cannot create an
            // array of a generic type T directly.
            rules.put(domain, ruleList.toArray(factory.newArray(ruleList.size())));
        }
    }

    /**
     * Reads a nested "( [ ... ] )" map through RuleMapReader. As with lists, an empty result
     * leaves hostRules without the key.
     */
    public static void readRuleMap(HashMap hostRules, ByteString domain, TokenReader jr, RuleFactory factory) throws IOException, ParseException {
        HashMap ruleMap = new HashMap<>();
        readBracketMap(jr, new RuleMapReader(ruleMap, factory));
        if (!ruleMap.isEmpty()) {
            hostRules.put(domain, ruleMap);
        }
    }

    /**
     * Reads values until '}', with a ',' between them. A trailing comma before '}' is accepted,
     * and "{}" reads nothing. The opening "({" must already have been consumed.
     */
    public static void readBraceListBody(TokenReader jr, ValueReader reader) throws IOException, ParseException {
        boolean first = true;
        while (!jr.isSeparator('}')) {
            if (first) {
                first = false;
            } else {
                jr.expectSeparator(',');
                if (jr.isSeparator('}')) {
                    break;
                }
            }
            reader.read(jr);
        }
        // The loop stops while '}' is still the current token; advance consumes it before the
        // closing ')' is required.
        jr.advance();
        jr.expectSeparator(')');
    }

    /**
     * Same loop as readBraceListBody but for "key : value" pairs closed by ']', again accepting a
     * trailing comma.
     */
    public static void readBracketMapBody(TokenReader jr, KeyValueReader reader) throws IOException, ParseException {
        boolean first = true;
        while (!jr.isSeparator(']')) {
            if (first) {
                first = false;
            } else {
                jr.expectSeparator(',');
                if (jr.isSeparator(']')) {
                    break;
                }
            }
            // Keys must be string tokens; a number or separator here makes expectString fail and
            // aborts the whole parse.
            ByteString key = jr.expectString();
            jr.expectSeparator(':');
            reader.read(key, jr);
        }
        jr.advance();
        jr.expectSeparator(')');
    }

    /**
     * Closes an object opened by expectRuleStart, allowing one trailing ',' before "})".
     */
    public static void endObject(TokenReader jr) throws IOException, ParseException {
        if (jr.isSeparator(',')) {
            jr.advance();
        }
        jr.expectSeparator('}');
        jr.expectSeparator(')');
    }

    /**
     * Adds "*" when every entry starts with '~' (byte 126); for example, {"~a.com"} becomes
     * {"~a.com", "*"}. An empty set also gets "*", because the loop never returns early. Each
     * entry must have at least one byte, since bytes[0] is read.
     */
    public static void addWildcardIfAllNegated(HashSet<ByteString> set) {
        for (ByteString s : set) {
            if (s.bytes[0] != (byte) 126) {
                return;
            }
        }
        set.add(WILDCARD_KEY);
    }

    /** True when every domain entry is negated ('~') or a wildcard ('*'). */
    public static boolean hasNoPositiveDomains(HashSet<ByteString> set) {
        // An empty set counts as having positive domains, so strict mode does not exclude it here.
        if (set.isEmpty()) {
            return false;
        }
        for (ByteString domain : set) {
            byte c = domain.bytes[0];
            if (c != (byte) 126 && c != (byte) 42) {
                return false;
            }
        }
        return true;
    }

    /**
     * Iterates the first set and probes the second, returning on the first shared key.
     */
    public static boolean containsAny(HashSet<ByteString> rules, HashSet<ByteString> domains) {
        for (ByteString key : rules) {
            if (domains.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when some key in includedDomains is in rules, unless some key in excludedDomains
     * is also in rules and is not shorter than the included one. Only the first hit in each set is compared,
     * and HashSet iteration order decides which hit that is.
     */
    public static boolean matchesDomains(HashSet<ByteString> rules, HashSet<ByteString> includedDomains, HashSet<ByteString> excludedDomains) {
        ByteString included = null;
        for (ByteString s : includedDomains) {
            if (rules.contains(s)) {
                included = s;
                break;
            }
        }
        if (included == null) {
            return false;
        }
        // The final comparison is included length >= excluded length. With a 5-byte included hit,
        // a 5-byte excluded hit still gives true, while a 6-byte excluded hit gives false.
        ByteString excluded = null;
        for (ByteString s : excludedDomains) {
            if (rules.contains(s)) {
                excluded = s;
                break;
            }
        }
        if (excluded == null) {
            return true;
        }
        // the more specific of the two entries wins
        return included.bytes.length > excluded.bytes.length - 1;
    }

    /**
     * Decodes the numeric party flag; values other than 0, 1 and 2 give null.
     */
    public static PartyRule.PartyType typeForFlag(int partyFlag) {
        switch (partyFlag) {
            case 0:
                return PartyRule.PartyType.DEFAULT;
            case 1:
                return PartyRule.PartyType.FIRST;
            case 2:
                return PartyRule.PartyType.THIRD;
            default:
                return null;
        }
    }

    /**
     * For each key in parentDomainsPlusOne, the top-level rules under that key are tried on
     * parentUrl first. If none match, the nested map under that key is tried with every key of
     * parentDomains. Only after all keys fail is the wildcard bucket consulted, keyed by
     * bucketParts and tested on fullUrl instead of parentUrl.
     */
    public static boolean matchesPlainRules(HashMap rules, HashMap hostRules, HashMap bucketRuleMap, ByteString fullUrl, ByteString parentUrl, HashSet<ByteString> bucketParts, HashSet<ByteString> parentDomains, HashSet<ByteString> parentDomainsPlusOne) {
        for (ByteString requestHost : parentDomainsPlusOne) {
            PlainRule[] globalRules = (PlainRule[]) rules.get(requestHost);
            // A global hit returns at once; otherwise the nested per-host map is searched, so one
            // key can match either way.
            if (globalRules == null || !anyPlainRuleMatches(parentUrl, globalRules)) {
                HashMap urlRuleMap = (HashMap) hostRules.get(requestHost);
                if (urlRuleMap != null) {
                    for (ByteString part : parentDomains) {
                        PlainRule[] domainRules = (PlainRule[]) urlRuleMap.get(part);
                        if (domainRules != null && anyPlainRuleMatches(parentUrl, domainRules)) {
                            return true;
                        }
                    }
                }
            } else {
                return true;
            }
        }
        // The wildcard bucket applies only when parentDomainsPlusOne itself holds "*"; a null
        // bucket means no wildcard rules were read.
        if (bucketRuleMap == null || !parentDomainsPlusOne.contains(WILDCARD_KEY)) {
            return false;
        }
        for (ByteString b : bucketParts) {
            PlainRule[] ruleList = (PlainRule[]) bucketRuleMap.get(b);
            if (ruleList != null && anyPlainRuleMatches(fullUrl, ruleList)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup order as matchesPlainRules, but each PartyRule also receives the party,
     * request-type, domain-key and strict-mode inputs, so a pattern hit alone is not enough.
     */
    public static boolean matchesPartyRules(HashMap rules, HashMap hostRules, HashMap bucketRuleMap, ByteString fullUrl, ByteString parentUrl, HashSet<ByteString> bucketParts, HashSet<ByteString> parentDomains, HashSet<ByteString> parentDomainsPlusOne, HashSet<ByteString> filterKeys, HashSet<ByteString> filteredParentDomains, boolean thirdParty, int requestType, boolean strictDomains) {
        for (ByteString requestHost : parentDomainsPlusOne) {
            PartyRule[] globalRules = (PartyRule[]) rules.get(requestHost);
            if (globalRules == null || !anyPartyRuleMatches(parentUrl, globalRules, filterKeys, filteredParentDomains, thirdParty, requestType, strictDomains)) {
                HashMap urlRules = (HashMap) hostRules.get(requestHost);
                if (urlRules != null) {
                    for (ByteString part : parentDomains) {
                        PartyRule[] filteredRules = (PartyRule[]) urlRules.get(part);
                        if (filteredRules != null && anyPartyRuleMatches(parentUrl, filteredRules, filterKeys, filteredParentDomains, thirdParty, requestType, strictDomains)) {
                            return true;
                        }
                    }
                }
            } else {
                return true;
            }
        }
        if (bucketRuleMap == null || !parentDomainsPlusOne.contains(WILDCARD_KEY)) {
            return false;
        }
        for (ByteString b : bucketParts) {
            PartyRule[] urlBucketRules = (PartyRule[]) bucketRuleMap.get(b);
            if (urlBucketRules != null && anyPartyRuleMatches(fullUrl, urlBucketRules, filterKeys, filteredParentDomains, thirdParty, requestType, strictDomains)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each key in parentDomainsPlusOne, the domain set stored under it is checked with
     * matchesDomains against filterKeys and filteredParentDomains. The wildcard set is checked
     * last, and only when parentDomainsPlusOne contains "*".
     */
    public static boolean matchesDomainFilters(HashMap<ByteString, HashSet<ByteString>> ruleMap, HashSet<ByteString> wildcardDomains, HashSet<ByteString> parentDomainsPlusOne, HashSet<ByteString> filterKeys, HashSet<ByteString> filteredParentDomains, boolean strictDomains) {
        for (ByteString requestHost : parentDomainsPlusOne) {
            HashSet<ByteString> set = ruleMap.get(requestHost);
            // In strict mode a set made only of '~' and '*' entries is passed over, because it
            // names no domain of its own.
            if (set != null && (!strictDomains || !hasNoPositiveDomains(set))) {
                if (matchesDomains(set, filterKeys, filteredParentDomains)) {
                    return true;
                }
            }
        }
        if (wildcardDomains == null || !parentDomainsPlusOne.contains(WILDCARD_KEY)) {
            return false;
        }
        // The same strict-mode rule applies to the wildcard set; when it is skipped the result is
        // false.
        if (!(strictDomains && hasNoPositiveDomains(wildcardDomains))) {
            return matchesDomains(wildcardDomains, filterKeys, filteredParentDomains);
        }
        return false;
    }

    /**
     * Returns on the first rule that matches; rule order affects only speed, not the result.
     */
    public static <T extends PartyRule> boolean anyPartyRuleMatches(ByteString url, T[] filterArray, HashSet<ByteString> filterKeys, HashSet<ByteString> filterValues, boolean thirdParty, int requestType, boolean strictDomains) {
        for (T item : filterArray) {
            if (item.matches(url, filterKeys, filterValues, thirdParty, requestType, strictDomains)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A plain rule matches on its pattern alone, with no party or domain conditions.
     */
    public static boolean anyPlainRuleMatches(ByteString url, PlainRule[] filterArray) {
        int i = 0;
        int length = filterArray.length;
        while (i < length) {
            BaseRule item = filterArray[i];
            if (!item.matcher.matches(item.pattern, url)) {
                i++;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills outSet with "*" plus lookup tokens cut from a lower-cased copy of url. A url shorter
     * than 3 bytes yields only "*". The set is cleared first, so it can be reused between calls.
     */
    public static void tokenizeUrl(HashSet<ByteString> outSet, ByteString url) {
        outSet.clear();
        outSet.add(WILDCARD_KEY);
        if (url.bytes.length < 3) {
            return;
        }
        // lower-case the upper-case ASCII letters, copying only when one is present
        int i = 0;
        // Finds the first upper-case byte; if none exists, url is used as it is and no copy is
        // made.
        while (i < url.bytes.length && !ByteString.isUpperCase(url.bytes[i])) {
            i++;
        }
        if (i < url.bytes.length) {
            // Builds the lower-cased copy by copying each unchanged stretch with arraycopy and
            // writing each upper-case byte converted.
            byte[] newBuffer = new byte[url.bytes.length];
            int copyStart = 0;
            while (true) {
                System.arraycopy(url.bytes, copyStart, newBuffer, copyStart, i - copyStart);
                if (i == url.bytes.length) {
                    url = new ByteString(newBuffer);
                    break;
                }
                // OR-ing with 32 sets bit 5, which turns ASCII 'A' to 'Z' into 'a' to 'z'; for
                // example, 'Q' (81) becomes 'q' (113).
                newBuffer[i] = (byte) (url.bytes[i] | 32);
                copyStart = i + 1;
                i = copyStart;
                while (i < url.bytes.length && !ByteString.isUpperCase(url.bytes[i])) {
                    i++;
                }
            }
        }
        // the lengths start negative so the leading token is never collected
        int length = url.bytes.length;
        int tokenLength = Integer.MIN_VALUE;
        int wordLength = Integer.MIN_VALUE;
        // A token is a run of bytes in LABEL_MASK, and a word is a run of bytes in both masks. A
        // run is added when a later byte ends it and its length is at least 3. For example, 4
        // label bytes followed by a byte outside LABEL_MASK add substring(position-4, position). A
        // run still open when the loop ends is never added.
        for (int position = 0; position < length; position++) {
            byte b = url.bytes[position];
            int maskIndex = (b & 255) >>> 5;
            int bit = 1 << (b & 31);
            if ((LABEL_MASK[maskIndex] & bit) != 0) {
                tokenLength++;
                // A byte in both masks extends the current word; continue skips the wordLength
                // reset at the bottom.
                if ((DELIMITER_MASK[maskIndex] & bit) != 0) {
                    wordLength++;
                    continue;
                }
                // A label byte outside DELIMITER_MASK ends the word but not the token, so only the
                // word is collected here.
                if (wordLength >= 3) {
                    outSet.add(url.substring(position - wordLength, position));
                }
            } else {
                // A byte outside LABEL_MASK ends the token, and with it any word ending at the
                // same position; both restart from 0.
                if (tokenLength >= 3) {
                    outSet.add(url.substring(position - tokenLength, position));
                    if (wordLength >= 3) {
                        outSet.add(url.substring(position - wordLength, position));
                    }
                }
                tokenLength = 0;
            }
            wordLength = 0;
        }
    }

    /**
     * Fills outputSet with the host and every suffix after each dot; unless noSplit is set, it
     * also adds each prefix up to and including a dot. For example, "a.b.com" gives {"a.b.com",
     * "b.com", "com", "a.", "a.b."}, or only the first three with noSplit. The set is cleared
     * first.
     */
    public static void splitDomain(HashSet<ByteString> outputSet, ByteString parentUrl, boolean noSplit) {
        outputSet.clear();
        if (parentUrl.bytes.length == 0) {
            return;
        }
        // A single leading '.' (byte 46) is dropped, and a lone "." yields an empty set.
        if (parentUrl.bytes[0] == (byte) 46) {
            if (parentUrl.bytes.length == 1) {
                return;
            }
            parentUrl = parentUrl.substring(1);
        }
        outputSet.add(parentUrl);
        int i = 0;
        while (true) {
            while (i < parentUrl.bytes.length && parentUrl.bytes[i] != (byte) 46) {
                i++;
            }
            if (i >= parentUrl.bytes.length) {
                return;
            }
            i++;
            if (!noSplit) {
                outputSet.add(parentUrl.substring(0, i));
            }
            outputSet.add(parentUrl.substring(i));
        }
    }

    /**
     * A number token 0 stands for null; anything else must be a string token.
     */
    public static ByteString readOptionalName(TokenReader jr) throws IOException, ParseException {
        if (readNullToken(jr)) {
            return null;
        }
        return jr.expectString();
    }

    /**
     * Same null convention as readOptionalName, applied to a brace list of strings.
     */
    public static HashSet readOptionalSet(TokenReader jr) throws IOException, ParseException {
        if (!readNullToken(jr)) {
            return readSet(jr);
        }
        return null;
    }

    /**
     * Consumes the token only when it is the number 0. A non-zero number throws, and a non-number
     * token is left unread with false returned.
     */
    public static boolean readNullToken(TokenReader jr) throws IOException, ParseException {
        Integer val = null;
        if (jr.tokenType == TokenType.NUMBER) {
            val = jr.number;
        }
        if (val != null) {
            if (val.intValue() != 0) {
                throw new ParseException("Expected 0 as null");
            }
            jr.advance();
            return true;
        }
        return false;
    }

    /**
     * Duplicate names in the list collapse, because they go into a HashSet.
     */
    public static HashSet<ByteString> readSet(TokenReader jr) throws IOException, ParseException {
        HashSet<ByteString> names = new HashSet<>();
        readDomainSet(names, jr);
        return names;
    }

    /**
     * Every element must be a string token; the whole list is read into names before returning.
     */
    public static void readDomainSet(final HashSet<ByteString> names, TokenReader jr) throws IOException, ParseException {
        readBraceList(jr, new ValueReader() {
            @Override
            public void read(TokenReader reader) throws IOException, ParseException {
                names.add(reader.expectString());
            }
        });
    }

    /**
     * Skips one value of any shape: "([" maps and "({" lists recursively through SKIP_READER, a
     * string token, or a number. Any other token makes expectNumber throw ParseException.
     */
    public static void skipValue(TokenReader jr) throws IOException, ParseException {
        if (jr.isSeparator('(')) {
            jr.advance();
            if (jr.isSeparator('[')) {
                jr.advance();
                readBracketMapBody(jr, SKIP_READER);
                return;
            }
            jr.expectSeparator('{');
            readBraceListBody(jr, SKIP_READER);
        } else if ((jr.tokenType == TokenType.STRING ? jr.token : null) != null) {
            jr.advance();
        } else {
            jr.expectNumber();
        }
    }

    /**
     * Opens a rule object "({"; endObject closes it.
     */
    public static void expectRuleStart(TokenReader jr) throws IOException, ParseException {
        jr.expectSeparator('(');
        jr.expectSeparator('{');
    }

    /**
     * Reads sections until end of input. Each "[name]" header must be an identifier in brackets,
     * and only "default" is interpreted. Within it, entries run until the next '[' or the end, and
     * each entry's value must be fully consumed so the next identifier lines up.
     */
    public final void parseRules(InputStream input) throws IOException, ParseException {
        TokenReader jr = new TokenReader(input);
        while (!jr.isAtEnd()) {
            jr.expectSeparator('[');
            ByteString sectionName = jr.expectIdentifier();
            jr.expectSeparator(']');
            if (sectionName.toString().equals("default")) {
                while (!jr.isAtEnd() && !jr.isSeparator('[')) {
                    RuleListType listType = null;
                    // Joins dotted identifiers, e.g. BLACK . PLAIN becomes "BLACK.PLAIN", to
                    // compare with RuleListType labels.
                    StringBuilder fullSection = new StringBuilder(jr.expectIdentifier().toString());
                    while (jr.isSeparator('.')) {
                        jr.advance();
                        fullSection.append('.');
                        fullSection.append(jr.expectIdentifier().toString());
                    }
                    String ruleName = fullSection.toString();
                    // A linear scan over the five list types; the first label equal to the name
                    // wins.
                    for (RuleListType type : RuleListType.values()) {
                        if (type.label.equals(ruleName)) {
                            listType = type;
                            break;
                        }
                    }
                    jr.expectSeparator('=');
                    // Unknown names are still followed by '=', and their value is skipped so later
                    // entries parse normally.
                    if (listType == null) {
                        skipValue(jr);
                    } else if (listType.flags.contains(RuleFlag.EXCEPTIONS)) {
                        HashSet<ByteString> exceptDomains = new HashSet<>();
                        HashMap<ByteString, PlainRule[]> exceptRules = new HashMap<>();
                        ExceptionCollector exceptionCollector = new ExceptionCollector(this, exceptDomains, exceptRules);
                        jr.expectSeparator('(');
                        jr.expectSeparator('[');
                        readBracketMapBody(jr, exceptionCollector);
                        // Empty parts become null so ExceptionRuleSet.matches skips them with a
                        // null check.
                        if (exceptDomains.isEmpty() && exceptRules.isEmpty()) {
                            this.exceptionRules = null;
                        } else {
                            this.exceptionRules = new ExceptionRuleSet(exceptDomains.isEmpty() ? null : exceptDomains, exceptRules.isEmpty() ? null : exceptRules);
                        }
                    } else {
                        // Both the collector and the factory receive isGlob, so every rule in this
                        // list is built the same way.
                        boolean isGlob = listType.flags.contains(RuleFlag.GLOB);
                        UrlRuleSet ruleList = new UrlRuleSet();
                        HashMap<ByteString, PlainRule[]> rules = new HashMap<>();
                        HashMap<ByteString, HashMap<ByteString, PlainRule[]>> hostRules = new HashMap<>();
                        PlainRuleFactory factory = new PlainRuleFactory(isGlob);
                        RuleCollector collector = new RuleCollector(this, isGlob, ruleList, rules, factory, hostRules);
                        jr.expectSeparator('(');
                        jr.expectSeparator('[');
                        readBracketMapBody(jr, collector);
                        if (!rules.isEmpty() || !hostRules.isEmpty()) {
                            // The "*" entry is removed from hostRules before the constructor
                            // stores the map, so it survives only as the wildcard bucket.
                            // hostRules stays null when no host rules were read.
                            ruleList.hostRules = new HostRuleSet(rules, hostRules, hostRules.remove(WILDCARD_KEY));
                        }
                        // Stored even when nothing was collected, so the list type is always
                        // present after its entry parses.
                        this.rulesByType.put(listType, ruleList);
                    }
                }
            } else {
                // skip an unknown section up to the next section header
                while (!jr.isAtEnd()) {
                    // An opening "(" is consumed together with a following "[" so a map value
                    // inside the skipped section is not mistaken for the next section header. A
                    // bare "[" ends the skip.
                    if (jr.isSeparator('(')) {
                        jr.advance();
                        if (jr.isSeparator('[')) {
                            jr.advance();
                        }
                    } else if (jr.isSeparator('[')) {
                        break;
                    } else {
                        jr.advance();
                    }
                }
            }
        }
    }

    /**
     * Serves as both ValueReader and KeyValueReader so one instance can skip list elements and map
     * values.
     */
    public static class SkipReader implements KeyValueReader, ValueReader {
        public SkipReader() {}

        @Override
        public void read(TokenReader reader) throws IOException, ParseException {
            RuleLoader.skipValue(reader);
        }

        @Override
        public void read(ByteString key, TokenReader reader) throws IOException, ParseException {
            RuleLoader.skipValue(reader);
        }
    }

    /**
     * Called once per list element with the reader on the element's first token; it must consume
     * the whole element.
     */
    public interface ValueReader {
        void read(TokenReader reader) throws IOException, ParseException;
    }

    /**
     * Called once per map entry after the key and ':' are read; it must consume the whole value.
     */
    public interface KeyValueReader {
        void read(ByteString key, TokenReader reader) throws IOException, ParseException;
    }

    /**
     * create reads one rule from the token stream; newArray supplies a typed array for storing the
     * collected rules.
     */
    public interface RuleFactory<T extends BaseRule> {
        T create(TokenReader reader) throws IOException, ParseException;

        T[] newArray(int size);
    }

    /**
     * Combines the parts of one rule list; a part left null is skipped. The type filters run only
     * for a non-zero request type. The domain filters always run. With strictDomains, the direct,
     * party-specific and host parts are skipped entirely. The general filters are tried last.
     */
    public static class UrlRuleSet implements RuleCheck {
        public DomainSetRule directDomains;
        public DomainSetRule firstPartyDomains;
        public DomainSetRule thirdPartyDomains;
        public DomainFilterSet domainFilters;
        public HostRuleSet firstPartyRules;
        public HostRuleSet thirdPartyRules;
        public TypeFilterRules typeFilters;
        public FilterRules filters;
        public HostRuleSet hostRules;

        public UrlRuleSet() {}

        @Override
        public boolean matches(RequestInfo info) {
            if (typeFilters != null && info.requestType != 0 && typeFilters.matches(info)) {
                return true;
            }
            if (domainFilters != null && domainFilters.matches(info)) {
                return true;
            }
            if (!info.strictDomains) {
                if (directDomains != null && RuleLoader.containsAny(directDomains.domains, info.parentDomainsPlusOne)) {
                    return true;
                }
                // First-party requests consult only the first-party parts and third-party requests
                // only the third-party parts.
                if (!info.thirdParty) {
                    if (firstPartyDomains != null && RuleLoader.containsAny(firstPartyDomains.domains, info.parentDomainsPlusOne)) {
                        return true;
                    }
                    if (firstPartyRules != null && firstPartyRules.matches(info)) {
                        return true;
                    }
                } else {
                    if (thirdPartyDomains != null && RuleLoader.containsAny(thirdPartyDomains.domains, info.parentDomainsPlusOne)) {
                        return true;
                    }
                    if (thirdPartyRules != null && thirdPartyRules.matches(info)) {
                        return true;
                    }
                }
                if (hostRules != null && hostRules.matches(info)) {
                    return true;
                }
            }
            // Reached when no earlier part matched; a null filters field means no match.
            return filters != null && filters.matches(info);
        }
    }

    /**
     * Same three-map layout as HostRuleSet, but holding TypedRule arrays checked with the request
     * type.
     */
    public static class TypeFilterRules implements RuleCheck {
        public final HashMap<ByteString, TypedRule[]> rules;
        public final HashMap<ByteString, HashMap<ByteString, TypedRule[]>> nestedRules;
        public final HashMap<ByteString, TypedRule[]> wildcardRules;

        public TypeFilterRules(HashMap<ByteString, TypedRule[]> rules, HashMap<ByteString, HashMap<ByteString, TypedRule[]>> nestedRules, HashMap<ByteString, TypedRule[]> wildcardRules) {
            this.rules = rules;
            this.nestedRules = nestedRules;
            this.wildcardRules = wildcardRules;
        }

        @Override
        public boolean matches(RequestInfo info) {
            return RuleLoader.matchesPartyRules(rules, nestedRules, wildcardRules, info.fullUrl, info.parentUrl, info.bucketParts, info.parentDomains, info.parentDomainsPlusOne, info.filterKeys, info.filteredParentDomains, info.thirdParty, info.requestType, info.strictDomains);
        }
    }

    /**
     * Passes a request type of 0, so a TypedRule inside these maps never matches, since 0 &
     * typeMask is 0.
     */
    public static class FilterRules implements RuleCheck {
        public final HashMap<ByteString, PartyRule[]> rules;
        public final HashMap<ByteString, HashMap<ByteString, PartyRule[]>> nestedRules;
        public final HashMap<ByteString, PartyRule[]> wildcardRules;

        public FilterRules(HashMap<ByteString, PartyRule[]> rules, HashMap<ByteString, HashMap<ByteString, PartyRule[]>> nestedRules, HashMap<ByteString, PartyRule[]> wildcardRules) {
            this.rules = rules;
            this.nestedRules = nestedRules;
            this.wildcardRules = wildcardRules;
        }

        @Override
        public boolean matches(RequestInfo info) {
            return RuleLoader.matchesPartyRules(rules, nestedRules, wildcardRules, info.fullUrl, info.parentUrl, info.bucketParts, info.parentDomains, info.parentDomainsPlusOne, info.filterKeys, info.filteredParentDomains, info.thirdParty, 0, info.strictDomains);
        }
    }

    /**
     * Adds a bit mask of request types to a PartyRule.
     */
    public static class TypedRule extends PartyRule {
        public final int typeMask;

        public TypedRule(ByteString pattern, RuleMatcher matcher, PartyRule.PartyType partyType, HashSet<ByteString> domains, int typeMask) {
            super(pattern, matcher, partyType, domains);
            this.typeMask = typeMask;
        }

        @Override
        public boolean matchesRequest(ByteString url, HashSet<ByteString> filterKeys, HashSet<ByteString> filteredParentDomains, boolean thirdParty, int requestType) {
            // The request must share at least one bit with typeMask; for example, mask 6 and type
            // 4 pass, while type 1 fails. The rest of the check then runs as a plain PartyRule.
            return (requestType & typeMask) != 0 && super.matchesRequest(url, filterKeys, filteredParentDomains, thirdParty, 0);
        }
    }

    /**
     * A rule with a party restriction and an optional domain set that, when present, must accept
     * the request through matchesDomains before the pattern is tested.
     */
    public static class PartyRule extends BaseRule {
        public final PartyType partyType;
        public final HashSet<ByteString> excludedDomains;

        public PartyRule(ByteString pattern, RuleMatcher matcher, PartyType partyType, HashSet<ByteString> excludedDomains) {
            super(pattern, matcher);
            this.partyType = partyType;
            this.excludedDomains = excludedDomains;
        }

        public boolean matchesRequest(ByteString url, HashSet<ByteString> filterKeys, HashSet<ByteString> filteredParentDomains, boolean thirdParty, int requestType) {
            // Third-party requests reject FIRST-only rules and first-party requests reject
            // THIRD-only rules; DEFAULT rules apply to both.
            PartyType skippedParty = thirdParty ? PartyType.FIRST : PartyType.THIRD;
            if (partyType == skippedParty) {
                return false;
            }
            if (excludedDomains != null && !RuleLoader.matchesDomains(excludedDomains, filterKeys, filteredParentDomains)) {
                return false;
            }
            // A null pattern matches any URL, leaving the decision to the party and domain checks.
            return pattern == null || matcher.matches(pattern, url);
        }

        /**
         * Adds the strict-mode gate in front of matchesRequest.
         */
        public boolean matches(ByteString url, HashSet<ByteString> filterKeys, HashSet<ByteString> filteredParentDomains, boolean thirdParty, int requestType, boolean strictDomains) {
            // with strict domains only rules naming a positive domain apply
            boolean applicable;
            if (strictDomains) {
                // In strict mode a rule needs a domain set with at least one entry that is neither
                // '~'-prefixed nor '*'.
                applicable = excludedDomains != null && !RuleLoader.hasNoPositiveDomains(excludedDomains);
            } else {
                applicable = true;
            }
            return applicable && matchesRequest(url, filterKeys, filteredParentDomains, thirdParty, requestType);
        }

        public enum PartyType {
            DEFAULT,
            FIRST,
            THIRD
        }
    }

    /**
     * Holds top-level rules keyed by domain, per-host maps of rules keyed by domain, and the
     * wildcard bucket moved out of the nested map under "*".
     */
    public static class HostRuleSet implements RuleCheck {
        public final HashMap<ByteString, PlainRule[]> rules;
        public final HashMap<ByteString, HashMap<ByteString, PlainRule[]>> nestedRules;
        public final HashMap<ByteString, PlainRule[]> wildcardRules;

        public HostRuleSet(HashMap<ByteString, PlainRule[]> rules, HashMap<ByteString, HashMap<ByteString, PlainRule[]>> nestedRules, HashMap<ByteString, PlainRule[]> wildcardRules) {
            this.rules = rules;
            this.nestedRules = nestedRules;
            this.wildcardRules = wildcardRules;
        }

        @Override
        public boolean matches(RequestInfo info) {
            return RuleLoader.matchesPlainRules(rules, nestedRules, wildcardRules, info.fullUrl, info.parentUrl, info.bucketParts, info.parentDomains, info.parentDomainsPlusOne);
        }
    }

    /**
     * A rule whose match depends only on its pattern and matcher.
     */
    public static class PlainRule extends BaseRule {
        public PlainRule(ByteString pattern, RuleMatcher matcher) {
            super(pattern, matcher);
        }
    }

    /**
     * Pairs a pattern with the matcher that interprets it; subclasses add conditions on top.
     */
    public static class BaseRule {
        public final ByteString pattern;
        public final RuleMatcher matcher;

        public BaseRule(ByteString pattern, RuleMatcher matcher) {
            this.pattern = pattern;
            this.matcher = matcher;
        }

        @Override
        public String toString() {
            // Shows the class name, the matcher's class and the pattern, which makes rules
            // readable in logs. pattern must not be null here.
            return getClass().getSimpleName() + ": " + String.valueOf(matcher.getClass()) + ": " + pattern.toString();
        }
    }

    /**
     * Implementations receive the rule's pattern first and the request value second.
     */
    public interface RuleMatcher {
        boolean matches(ByteString pattern, ByteString value);
    }

    /**
     * Domain sets keyed by domain plus an optional wildcard set, checked through
     * matchesDomainFilters.
     */
    public static class DomainFilterSet implements RuleCheck {
        public final HashMap<ByteString, HashSet<ByteString>> domainMap;
        public final HashSet<ByteString> wildcardDomains;

        public DomainFilterSet(HashMap<ByteString, HashSet<ByteString>> domainMap, HashSet<ByteString> wildcardDomains) {
            this.domainMap = domainMap;
            this.wildcardDomains = wildcardDomains;
        }

        @Override
        public boolean matches(RequestInfo info) {
            return RuleLoader.matchesDomainFilters(domainMap, wildcardDomains, info.parentDomainsPlusOne, info.filterKeys, info.filteredParentDomains, info.strictDomains);
        }
    }

    /**
     * Matches when any listed domain appears among the request's parentDomainsPlusOne keys.
     */
    public static class DomainSetRule implements RuleCheck {
        public final HashSet<ByteString> domains;

        public DomainSetRule(HashSet<ByteString> domains) {
            this.domains = domains;
        }

        @Override
        public boolean matches(RequestInfo info) {
            return RuleLoader.containsAny(domains, info.parentDomainsPlusOne);
        }
    }

    /**
     * Either part may be null, as parseRules stores empty parts that way.
     */
    public static class ExceptionRuleSet implements RuleCheck {
        public final HashSet<ByteString> domains;
        public final HashMap<ByteString, PlainRule[]> rules;

        public ExceptionRuleSet(HashSet<ByteString> domains, HashMap<ByteString, PlainRule[]> rules) {
            this.domains = domains;
            this.rules = rules;
        }

        @Override
        public boolean matches(RequestInfo info) {
            // Bare domains are compared against exceptionKeys, not against the domain keys the
            // rule lists use.
            if (domains != null && RuleLoader.containsAny(domains, info.exceptionKeys)) {
                return true;
            }
            if (rules != null) {
                // Per-domain exception rules are looked up by each key in parentDomainsPlusOne and
                // tested on parentUrl only; there are no nested or wildcard maps here.
                for (ByteString domain : info.parentDomainsPlusOne) {
                    PlainRule[] domainRules = rules.get(domain);
                    if (domainRules != null && RuleLoader.anyPlainRuleMatches(info.parentUrl, domainRules)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * The single check every rule container implements, so rulesByType can hold any of them.
     */
    public interface RuleCheck {
        boolean matches(RequestInfo info);
    }

    /**
     * Mutable per-request inputs read by every RuleCheck. The sets are final and reused, so each
     * must be refilled for every request; tokenizeUrl and splitDomain clear the set they fill.
     */
    public static class RequestInfo {
        public boolean thirdParty;
        public int requestType;
        public boolean strictDomains;
        public ByteString fullUrl = new ByteString();
        public ByteString parentUrl = new ByteString();
        public final HashSet<ByteString> parentDomainsPlusOne = new HashSet<>();
        public final HashSet<ByteString> bucketParts = new HashSet<>();
        public final HashSet<ByteString> parentDomains = new HashSet<>();
        public final HashSet<ByteString> filterKeys = new HashSet<>();
        public final HashSet<ByteString> filteredParentDomains = new HashSet<>();
        public final HashSet<ByteString> exceptionKeys = new HashSet<>();
    }

    /**
     * Each label is the dotted name parseRules expects in the "default" section. Flags choose the
     * parsing path: EXCEPTIONS builds exceptionRules, and GLOB sets the isGlob argument for a
     * UrlRuleSet.
     */
    public enum RuleListType {
        GENERICBLOCK("GENERICBLOCK", EnumSet.of(RuleFlag.EXCEPTIONS)),
        BLACK_PLAIN("BLACK.PLAIN", EnumSet.noneOf(RuleFlag.class)),
        BLACK_GLOB("BLACK.GLOB", EnumSet.of(RuleFlag.GLOB)),
        WHITE_PLAIN("WHITE.PLAIN", EnumSet.noneOf(RuleFlag.class)),
        WHITE_GLOB("WHITE.GLOB", EnumSet.of(RuleFlag.GLOB));

        public final String label;
        public final EnumSet<RuleFlag> flags;

        RuleListType(String label, EnumSet<RuleFlag> flags) {
            this.label = label;
            this.flags = flags;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Flags that choose how parseRules reads a list.
     */
    public enum RuleFlag {
        EXCEPTIONS,
        GLOB
    }
}
