package unnamed;

import java.io.IOException;

/**
 * Reads plain rules, each "({ type, pattern })". Glob lists match every pattern as a glob;
 * other lists take the matcher the type number names.
 */
public class PlainRuleFactory implements RuleLoader.RuleFactory<RuleLoader.PlainRule> {
    public final boolean isGlob;

    public PlainRuleFactory(boolean isGlob) {
        this.isGlob = isGlob;
    }

    @Override
    public RuleLoader.PlainRule create(TokenReader reader) throws IOException, TokenReader.ParseException {
        RuleLoader.expectRuleStart(reader);
        int type = reader.expectNumber();
        reader.expectSeparator(',');
        ByteString pattern = reader.expectString();
        RuleLoader.endObject(reader);
        RuleLoader.RuleMatcher matcher = isGlob ? RuleLoader.DOMAIN_MATCHER : RuleLoader.matcherForType(type);
        if (matcher == null) {
            throw new TokenReader.ParseException("Unknown rule type " + type);
        }
        return new RuleLoader.PlainRule(pattern, matcher);
    }

    @Override
    public RuleLoader.PlainRule[] newArray(int size) {
        return new RuleLoader.PlainRule[size];
    }
}
