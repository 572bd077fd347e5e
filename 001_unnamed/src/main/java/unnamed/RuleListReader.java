package unnamed;

import java.io.IOException;
import java.util.List;

/**
 * Adds each rule of a "({ ... })" list to the given list.
 */
public class RuleListReader implements RuleLoader.ValueReader {
    public final RuleLoader.RuleFactory factory;
    public final List rules;

    public RuleListReader(RuleLoader.RuleFactory factory, List rules) {
        this.factory = factory;
        this.rules = rules;
    }

    @Override
    public void read(TokenReader reader) throws IOException, TokenReader.ParseException {
        rules.add(factory.create(reader));
    }
}
