/*
 * Chooses a compression mode for each URL host from a rule set that RulesCache builds from a byte
 * stream. parseRules turns the stream into Rule objects and indexes their list positions in maps
 * keyed by one host label or by an IP address. getModeForUrl walks the host's dot-separated labels
 * and uses findRule to find rules whose patterns match the whole host. When more than one rule
 * matches, pickMode and lowestPriorityMode keep the rule read earliest. decode saves the current
 * setting before new rules are parsed, and onContentChanged posts RulesUpdatedEvent, reports the
 * change against that saved mode and then clears it.
 */
package com.opera.android.browser;

import android.text.TextUtils;

import com.opera.android.settings.SettingsManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.EventBus;
import unnamed.FilterSource;
import unnamed.PushChannel;
import unnamed.LeanplumManager;
import unnamed.StorageFiles;
import unnamed.BrowserUtils;
import unnamed.UrlUtils;
import unnamed.Warmup;

/**
 * Class responsible for app communication with Smart Compression.
 */
public class SmartCompressionManager {

    public static final SettingsManager.CompressionMode defaultCompressionMode = SettingsManager.CompressionMode.OBML;
    public static final PushChannel feature = PushChannel.SMART_COMPRESSION;

    /**
     * getModeForUrl reads its RuleSet from this cache on every call, so each lookup uses whichever
     * rule set the cache holds at that moment.
     */
    public final RulesCache rulesCache = (RulesCache) Warmup.getOrCreate(feature, () -> new RulesCache());
    public final FilterSource patternCompiler = new FilterSource();

    /**
     * Looks up the rule positions stored under key and returns the first rule, in stored order,
     * that has a pattern matching the full host. A key with no entry gives null, and so does a
     * rule with an empty pattern list. Both maps store indices into the same rules list, so an
     * index is only valid for the list it was built with.
     */
    public static Rule findRule(List<Rule> referenceList, Map<String, int[]> referenceMap,
            String key, String host) {
        int[] ruleIndices = referenceMap.get(key);
        if (ruleIndices == null) return null;
        for (int ruleIndex : ruleIndices) {
            Rule r = referenceList.get(ruleIndex);
            for (FilterSource.Pattern p : r.patterns) {
                if (p.matches(host)) return r;
            }
        }
        return null;
    }

    /**
     * Settles which rule wins once two label lookups have both matched. When dotIndex equals
     * host.length() no labels are left, so only the two candidates compete. Otherwise the labels
     * from dotIndex onward are looked up as in getModeForUrl, and each match joins the candidates.
     * Example: for host a.b.c with matches on a and b, this is called with dotIndex 4, so c is
     * checked as well.
     */
    public static SettingsManager.CompressionMode pickMode(RuleSet rules, Rule candidate1, Rule candidate2,
            String host, int dotIndex) {
        if (dotIndex == host.length()) {
            return lowestPriorityMode(Arrays.asList(candidate1, candidate2));
        } else {
            List<Rule> candidates = new ArrayList<>(2);
            candidates.add(candidate1);
            candidates.add(candidate2);
            while (true) {
                int nextDot = host.indexOf('.', dotIndex);
                if (nextDot < 0) {
                    String domainName = host.substring(dotIndex, host.length());
                    Rule r = findRule(rules.rules, rules.suffixRules, domainName, host);
                    if (r != null) candidates.add(r);
                    break;
                }
                if (dotIndex < nextDot) {
                    String domainName = host.substring(dotIndex, nextDot);
                    Rule r = findRule(rules.rules, rules.suffixRules, domainName, host);
                    if (r != null) candidates.add(r);
                }
                dotIndex = nextDot + 1;
            }
            return lowestPriorityMode(candidates);
        }
    }

    /**
     * Priority is the rule's position in the parsed stream, so the smallest value is the earliest
     * rule. The comparison is strict, so a tie keeps the earlier list entry. The list must not be
     * empty.
     */
    public static SettingsManager.CompressionMode lowestPriorityMode(List<Rule> list) {
        Rule rule = list.get(0);
        int lowestPriority = rule.priority;
        SettingsManager.CompressionMode matchedMode = rule.mode;
        for (int i = 1; i < list.size(); i++) {
            rule = list.get(i);

            if (rule.priority < lowestPriority) {
                lowestPriority = rule.priority;
                matchedMode = rule.mode;
            }
        }

        return matchedMode;
    }

    /**
     * Each single label of the host is a lookup key, not a full suffix: for a.example.com the keys
     * a, example and com are tried from left to right. A rule only counts if one of its patterns
     * matches the whole host. A host that is null or empty, or that no rule matches, gets the
     * default rule's mode.
     */
    public SettingsManager.CompressionMode getModeForUrl(String url) {
        RuleSet rules = (RuleSet) rulesCache.getContentSafely();
        URL u = UrlUtils.parseUrl(url);
        String host = (u != null) ? u.getHost() : null;
        if (TextUtils.isEmpty(host)) return rules.defaultRule.mode;
        int dotIndex = 0;
        Rule presumedRule = null;
        do {
            int nextDot;
            // IP hosts are looked up whole in the map built from IP-address rules and are never
            // split into labels, so this check returns on the first pass.
            if (UrlUtils.isIpAddress(host)) {
                Rule r = findRule(rules.rules, rules.defaultMode, host, host);
                if (r == null) {
                    return rules.defaultRule.mode;
                } else {
                    return r.mode;
                }
            }
            nextDot = host.indexOf('.', dotIndex);
            // This is the last label. If an earlier label also matched, the two rules compete in
            // pickMode; a single match on either side decides on its own.
            if (nextDot < 0) {
                String domainName = host.substring(dotIndex, host.length());
                Rule r = findRule(rules.rules, rules.suffixRules, domainName, host);
                if (r != null) {
                    if (presumedRule != null) {
                        return pickMode(rules, presumedRule, r, host, host.length());
                    } else {
                        return r.mode;
                    }
                }
                if (presumedRule != null) return presumedRule.mode;
                break;
            }
            // Skips the empty label between two consecutive dots, as in a..b.
            if (dotIndex < nextDot) {
                String domainName = host.substring(dotIndex, nextDot);
                Rule r = findRule(rules.rules, rules.suffixRules, domainName, host);
                if (r != null) {
                    // The first match is only held and not returned yet, because a later label may
                    // match a rule with a lower priority.
                    if (presumedRule == null) {
                        presumedRule = r;
                    } else {
                        // A second match hands the rest of the scan, starting just after this
                        // label, to pickMode.
                        return pickMode(rules, presumedRule, r, host, nextDot + 1);
                    }
                }
            }
            dotIndex = nextDot + 1;
        } while (true);
        return rules.defaultRule.mode;
    }

    /**
     * Replaces the cached rules with a single wildcard rule. When read by parseRules, this stream
     * becomes a RuleSet whose fallback rule has priority 0 and gives NO_COMPRESSION to every host.
     * Any IOException is swallowed.
     */
    public void pushRules() {
        try {
            // A single "*" rule with no patterns and mode index 0.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0);
            out.write(1);
            BrowserUtils.writeUtf(out, "*");
            out.write(0);
            out.write(0);
            rulesCache.refreshFromBytes(out.toByteArray());
        } catch (IOException e) {}
    }

    public static class RulesUpdatedEvent {}

    public static class Rule {

        /**
         * The rule's position in the parsed stream; the lower value wins.
         */
        public final int priority;
        public final List<FilterSource.Pattern> patterns;
        public final SettingsManager.CompressionMode mode;

        public Rule(int priority, List<FilterSource.Pattern> patterns,
                SettingsManager.CompressionMode mode) {
            this.priority = priority;
            this.patterns = patterns;
            this.mode = mode;
        }
    }

    public static class RuleSet {

        /**
         * Holds every parsed rule in stream order, so for a parsed set a rule's index here equals
         * its priority.
         */
        public final List<Rule> rules;
        /**
         * Maps one host label to indices into rules.
         */
        public final Map<String, int[]> suffixRules;
        /**
         * Keyed by IP-address strings from the stream, mapping to indices into rules; only IP
         * hosts are looked up here.
         */
        public final Map<String, int[]> defaultMode;
        /**
         * The rule whose mode is used when no rule matches.
         */
        public final Rule defaultRule;

        public RuleSet(List<Rule> rules, Map<String, int[]> suffixRules,
                Map<String, int[]> defaultMode, Rule defaultRule) {
            // Wraps the given collections in read-only views without copying them.
            this.rules = Collections.unmodifiableList(rules);
            this.suffixRules = Collections.unmodifiableMap(suffixRules);
            this.defaultMode = Collections.unmodifiableMap(defaultMode);
            this.defaultRule = defaultRule;
        }

        public RuleSet(List<Rule> rules, Map<String, int[]> suffixRules,
                Map<String, int[]> defaultMode, SettingsManager.CompressionMode fallbackMode) {
            // Integer.MAX_VALUE ranks this synthetic rule after every parsed rule, and with no
            // patterns it can never match through findRule.
            this(rules, suffixRules, defaultMode, new Rule(Integer.MAX_VALUE,
                    Collections.<FilterSource.Pattern>emptyList(), fallbackMode));
        }
    }

    public class RulesCache extends Warmup {

        public SettingsManager.CompressionMode savedCompressionMode;

        public RulesCache() {
            super(feature, StorageFiles.StorageType.GENERAL, "smart_comp", 1);
        }

        /**
         * Before any rules are stored, every host resolves to OBML through the fallback rule.
         */
        @Override public Object createDefault() {
            return new RuleSet(Collections.emptyList(), Collections.emptyMap(), Collections.emptyMap(),
                    defaultCompressionMode);
        }

        @Override public Object readContent(InputStream in, int version, int createVersion)
                throws IOException {
            return parseRules(in);
        }

        /**
         * Appends the rule to the list and records its index under the key; a repeated key grows
         * its index array in insertion order. Example: key example added at index 3 and then at 7
         * gives [3, 7]. newRuleIndex must equal the position where the rule lands in the list.
         */
        public final void addRule(List<Rule> rulesRef, Map<String, int[]> map, int newRuleIndex, String host,
                Rule rule) {
            rulesRef.add(rule);
            int[] oldValue = map.put(host, new int[]{newRuleIndex});
            if (oldValue != null) {
                int[] newValue = Arrays.copyOf(oldValue, oldValue.length + 1);
                newValue[newValue.length - 1] = newRuleIndex;
                map.put(host, newValue);
            }
        }

        /**
         * The stream holds an unsigned short rule count, then for each rule a suffix string, an
         * unsigned byte pattern count, that many pattern strings and one mode byte. The loop index
         * becomes the priority, and every branch appends to the list, which keeps index and list
         * position equal.
         */
        public RuleSet parseRules(InputStream stream) throws IOException {
            int numRules = BrowserUtils.readUnsignedShort(stream);
            List<Rule> rulz = new ArrayList<>(numRules);
            Map<String, int[]> suffixMap = new HashMap<>(numRules);
            Map<String, int[]> defaultModeMap = new HashMap<>();

            Rule zeroPriorityRule = null;
            for (int i = 0; i < numRules; i++) {
                String primarySuffix = BrowserUtils.readString(stream);
                int numPatterns = BrowserUtils.readUnsignedByte(stream);
                List<FilterSource.Pattern> patterns = new ArrayList<>(numPatterns);
                while (numPatterns-- > 0) {
                    patterns.add(patternCompiler.getPattern(BrowserUtils.readString(stream)));
                }
                // Only the low two bits count: 1 gives OBML, 2 gives TURBO, and 0 or 3 leave
                // NO_COMPRESSION.
                int modeIndex = BrowserUtils.readByte(stream) & 3;
                SettingsManager.CompressionMode mode;
                mode = SettingsManager.CompressionMode.NO_COMPRESSION;
                if (modeIndex != 0) {
                    switch (modeIndex) {
                        case 1: {
                            mode = SettingsManager.CompressionMode.OBML;
                            break;
                        }
                        case 2: {
                            mode = SettingsManager.CompressionMode.TURBO;
                            break;
                        }
                    }
                }
                Rule rule = new Rule(i, patterns, mode);
                // A * rule goes into the list but into no map, so findRule never reaches it. It
                // serves only as the fallback, and if there are several the last one read wins.
                if (primarySuffix.equals("*")) {
                    rulz.add(rule);
                    zeroPriorityRule = rule;
                } else if (primarySuffix.isEmpty() || !UrlUtils.isIpAddress(primarySuffix)) {
                    addRule(rulz, suffixMap, i, primarySuffix, rule);
                } else {
                    addRule(rulz, defaultModeMap, i, primarySuffix, rule);
                }
            }

            if (zeroPriorityRule != null) {
                return new RuleSet(rulz, suffixMap, defaultModeMap, zeroPriorityRule);
            } else {
                // With no * rule in the stream, unmatched hosts fall back to TURBO.
                return new RuleSet(rulz, suffixMap, defaultModeMap, SettingsManager.CompressionMode.TURBO);
            }
        }

        @Override
        public Object decode(byte[] data) throws IOException {
            SettingsManager settingsManager = LeanplumManager.getSettingsManager();
            // Records the setting before the new rules apply, so onContentChanged can report the change
            // against it.
            savedCompressionMode = settingsManager.getCompressionMode();
            return parseRules(new ByteArrayInputStream(data));
        }

        /**
         * Posts RulesUpdatedEvent before notifying settings, then clears the saved mode.
         * savedCompressionMode is only set in decode, so it holds a value here only after a
         * decode.
         */
        @Override public void onContentChanged(Object value) {
            SettingsManager settingsManager = LeanplumManager.getSettingsManager();
            EventBus.post(new RulesUpdatedEvent());
            settingsManager.notifyCompressionChanged(savedCompressionMode);
            savedCompressionMode = null;
        }
    }
}
