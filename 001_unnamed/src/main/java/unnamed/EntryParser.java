package unnamed;

import java.io.IOException;
import java.util.HashSet;

public final class EntryParser implements RuleLoader.RuleFactory {
    @Override
    public RuleLoader.BaseRule parseItem(TokenReader reader) throws IOException, TokenReader.ParseException {
        int ruleType = reader.readInt();
        reader.expect(',');
        RuleName label = RuleLoader.readOptionalName(reader);
        reader.expect(',');
        int party = reader.readInt();
        reader.expect(',');
        HashSet domains = RuleLoader.readOptionalSet(reader);
        reader.expect(',');
        int data = reader.readInt();
        RuleLoader.Matcher matcher = RuleLoader.matcherForType(ruleType);
        RuleLoader.PartyRule.PartyType partyType = RuleLoader.typeForFlag(party);
        // Returns null, not an exception, when the rule type or party flag is unknown, so callers
        // must skip null rules.
        return (matcher == null || partyType == null) ? null : new RuleLoader.FlaggedRule(label, matcher, partyType, domains, data);
    }

    @Override
    public RuleLoader.BaseRule[] newArray(int size) {
        // The array element type matches the rules this factory builds.
        return new RuleLoader.FlaggedRule[size];
    }
}
