/*
 * Routes each keyed value from a token stream by its key: host-only values go to readDomainSet
 * with the shared set, host-path values are read as a bracketed map whose every entry becomes a
 * rule list in the shared map, and other values are skipped. Both collections belong to the caller
 * and are filled in place.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

public class ExceptionCollector implements RuleLoader.KeyValueReader {
    public final HashSet valueSet;
    public final HashMap valueMap;

    public ExceptionCollector(RuleLoader ruleLoader, HashSet set, HashMap map) {
        this.valueSet = set;
        this.valueMap = map;
    }

    @Override
    public void read(ByteString key, TokenReader reader) throws IOException, TokenReader.ParseException {
        if (RuleLoader.HOST_ONLY_KEY.equals(key)) {
            RuleLoader.readDomainSet(this.valueSet, reader);
        } else if (RuleLoader.HOST_PATH_KEY.equals(key)) {
            // One factory serves every entry of this map.
            final RuleLoader.RuleFactory factory = new PlainRuleFactory(false);
            RuleLoader.readBracketMap(reader, new RuleLoader.KeyValueReader(){

                @Override
                public void read(ByteString key, TokenReader reader) throws IOException, TokenReader.ParseException {
                    RuleLoader.readRuleList(valueMap, key, reader, factory);
                }
            });
        } else {
            RuleLoader.skipValue(reader);
        }
    }
}
