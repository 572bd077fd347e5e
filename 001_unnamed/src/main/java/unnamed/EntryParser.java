/*
 * Builds one typed rule from a comma-separated token record: a rule type number, an optional
 * label, a party flag number, an optional domain set and a data number, read in that order. create
 * returns null when the rule type or party flag is not recognized, so callers must expect null
 * results. newArray gives TypedRule arrays of the requested size.
 */
package unnamed;

import java.io.IOException;
import java.util.HashSet;

public final class EntryParser implements RuleLoader.RuleFactory {
    @Override
    public RuleLoader.BaseRule create(TokenReader reader) throws IOException, TokenReader.ParseException {
        int ruleType = reader.expectNumber();
        reader.expectSeparator(',');
        ByteString label = RuleLoader.readOptionalName(reader);
        reader.expectSeparator(',');
        int party = reader.expectNumber();
        reader.expectSeparator(',');
        HashSet domains = RuleLoader.readOptionalSet(reader);
        reader.expectSeparator(',');
        int data = reader.expectNumber();
        RuleLoader.RuleMatcher matcher = RuleLoader.matcherForType(ruleType);
        RuleLoader.PartyRule.PartyType partyType = RuleLoader.typeForFlag(party);
        return (matcher == null || partyType == null) ? null : new RuleLoader.TypedRule(label, matcher, partyType, domains, data);
    }

    @Override
    public RuleLoader.BaseRule[] newArray(int size) {
        return new RuleLoader.TypedRule[size];
    }
}
