package unnamed;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads "domain: rule list" pairs into the given map.
 */
public class RuleMapReader implements RuleLoader.KeyValueReader {
    public final HashMap rules;
    public final RuleLoader.RuleFactory factory;

    public RuleMapReader(HashMap rules, RuleLoader.RuleFactory factory) {
        this.rules = rules;
        this.factory = factory;
    }

    @Override
    public void read(ByteString key, TokenReader reader) throws IOException, TokenReader.ParseException {
        RuleLoader.readRuleList(rules, key, reader, factory);
    }
}
