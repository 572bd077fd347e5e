package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Reads the sections of one url rule list into its UrlRuleSet; plain host rules go into the maps
 * the loader turns into the set's hostRules. Unknown sections are skipped.
 */
public class RuleCollector implements RuleLoader.KeyValueReader {
    public final RuleLoader loader;
    public final boolean isGlob;
    public final RuleLoader.UrlRuleSet ruleList;
    public final HashMap<ByteString, RuleLoader.PlainRule[]> rules;
    public final PlainRuleFactory factory;
    public final HashMap<ByteString, HashMap<ByteString, RuleLoader.PlainRule[]>> hostRules;

    public RuleCollector(RuleLoader loader, boolean isGlob, RuleLoader.UrlRuleSet ruleList,
            HashMap<ByteString, RuleLoader.PlainRule[]> rules, PlainRuleFactory factory,
            HashMap<ByteString, HashMap<ByteString, RuleLoader.PlainRule[]>> hostRules) {
        this.loader = loader;
        this.isGlob = isGlob;
        this.ruleList = ruleList;
        this.rules = rules;
        this.factory = factory;
        this.hostRules = hostRules;
    }

    @Override
    public void read(ByteString key, TokenReader reader) throws IOException, TokenReader.ParseException {
        if (RuleLoader.DIRECT_KEY.equals(key)) {
            ruleList.directDomains = RuleLoader.readDomainList(reader);
        } else if (RuleLoader.FIRST_KEY.equals(key)) {
            ruleList.firstPartyDomains = RuleLoader.readDomainList(reader);
        } else if (RuleLoader.THIRD_KEY.equals(key)) {
            ruleList.thirdPartyDomains = RuleLoader.readDomainList(reader);
        } else if (RuleLoader.DOMAIN_DIRECT_KEY.equals(key)) {
            RuleLoader.readRuleMaps(rules, hostRules, reader, factory);
        } else if (RuleLoader.FIRST_FILTERS_KEY.equals(key)) {
            ruleList.firstPartyRules = RuleLoader.readRuleSet(reader, isGlob);
        } else if (RuleLoader.THIRD_FILTERS_KEY.equals(key)) {
            ruleList.thirdPartyRules = RuleLoader.readRuleSet(reader, isGlob);
        } else if (RuleLoader.TYPE_FILTERS_KEY.equals(key)) {
            HashMap<ByteString, RuleLoader.TypedRule[]> typed = new HashMap<>();
            HashMap<ByteString, HashMap<ByteString, RuleLoader.TypedRule[]>> nested = new HashMap<>();
            RuleLoader.readRuleMaps(typed, nested, reader, new PartyRuleFactory<>(true));
            RuleLoader.normalizeRuleMaps(typed, nested);
            if (!typed.isEmpty() || !nested.isEmpty()) {
                ruleList.typeFilters = new RuleLoader.TypeFilterRules(typed, nested, nested.remove(RuleLoader.WILDCARD_KEY));
            }
        } else if (RuleLoader.HOST_PATH_KEY.equals(key)) {
            HashMap<ByteString, RuleLoader.PartyRule[]> party = new HashMap<>();
            HashMap<ByteString, HashMap<ByteString, RuleLoader.PartyRule[]>> nested = new HashMap<>();
            RuleLoader.readRuleMaps(party, nested, reader, new PartyRuleFactory<>(false));
            RuleLoader.normalizeRuleMaps(party, nested);
            if (!party.isEmpty() || !nested.isEmpty()) {
                ruleList.filters = new RuleLoader.FilterRules(party, nested, nested.remove(RuleLoader.WILDCARD_KEY));
            }
        } else if (RuleLoader.DOMAIN_FILTERS_KEY.equals(key)) {
            final HashMap<ByteString, HashSet<ByteString>> domains = new HashMap<>();
            RuleLoader.readBracketMap(reader, (domain, r) -> {
                HashSet<ByteString> set = RuleLoader.readSet(r);
                if (!set.isEmpty()) {
                    domains.put(domain, set);
                }
            });
            HashSet<ByteString> wildcard = domains.remove(RuleLoader.WILDCARD_KEY);
            if (!domains.isEmpty() || wildcard != null) {
                ruleList.domainFilters = new RuleLoader.DomainFilterSet(domains, wildcard);
            }
        } else {
            RuleLoader.skipValue(reader);
        }
    }

    /**
     * Reads "({ type, pattern or 0, party, domains or 0 })", with a trailing type mask for typed
     * rules.
     */
    public static class PartyRuleFactory<T extends RuleLoader.PartyRule> implements RuleLoader.RuleFactory<T> {
        public final boolean typed;

        public PartyRuleFactory(boolean typed) {
            this.typed = typed;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T create(TokenReader reader) throws IOException, TokenReader.ParseException {
            RuleLoader.expectRuleStart(reader);
            int type = reader.expectNumber();
            reader.expectSeparator(',');
            ByteString pattern = RuleLoader.readOptionalName(reader);
            reader.expectSeparator(',');
            int party = reader.expectNumber();
            reader.expectSeparator(',');
            HashSet<ByteString> domains = RuleLoader.readOptionalSet(reader);
            int typeMask = 0;
            if (typed) {
                reader.expectSeparator(',');
                typeMask = reader.expectNumber();
            }
            RuleLoader.endObject(reader);
            RuleLoader.RuleMatcher matcher = RuleLoader.matcherForType(type);
            RuleLoader.PartyRule.PartyType partyType = RuleLoader.typeForFlag(party);
            if (matcher == null || partyType == null) {
                throw new TokenReader.ParseException("Unknown rule type " + type + "/" + party);
            }
            return (T) (typed
                    ? new RuleLoader.TypedRule(pattern, matcher, partyType, domains, typeMask)
                    : new RuleLoader.PartyRule(pattern, matcher, partyType, domains));
        }

        @Override
        @SuppressWarnings("unchecked")
        public T[] newArray(int size) {
            return (T[]) (typed ? new RuleLoader.TypedRule[size] : new RuleLoader.PartyRule[size]);
        }
    }
}
