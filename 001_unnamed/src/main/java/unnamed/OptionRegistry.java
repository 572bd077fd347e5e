/*
 * Registry of OptionItem objects, looked up by name after CoroutineUtils.stripDashes. Every option
 * is stored under getName in shortOptions, and also under longName when one is set. Ordered
 * options keep their last-added position in optionOrder.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionRegistry implements Serializable {

    public Map shortOptions = new HashMap();
    public Map longOptions = new HashMap();
    public Map optionGroups = new HashMap();
    public List optionOrder = new ArrayList();

    public List getOptions() {
        // Lists every added option, since each one goes into shortOptions, in HashMap order rather
        // than optionOrder.
        return new ArrayList(shortOptions.values());
    }

    public OptionItem findOption(String s) {
        s = CoroutineUtils.stripDashes(s);

        // Short names win over long ones, and the result is null when neither map has the key.
        if (shortOptions.containsKey(s)) {
            return (OptionItem) shortOptions.get(s);
        }
        return (OptionItem) longOptions.get(s);
    }

    public OptionRegistry addOption(OptionItem opt) {
        String key = opt.getName();
        boolean hasLongName = opt.longName != null;

        if (hasLongName) {
            longOptions.put(opt.longName, opt);
        }

        if (opt.ordered) {
            // Re-adding an ordered key moves it to the end rather than listing it twice.
            if (this.optionOrder.contains(key)) {
                optionOrder.remove(optionOrder.indexOf(key));
            }
            optionOrder.add(key);
        }
        // A later option with the same name replaces the earlier one here.
        shortOptions.put(key, opt);

        return this;
    }

    public NamedEntryMap getOptionGroup(OptionItem optionItem) {
        return (NamedEntryMap) optionGroups.get(optionItem.getName());
    }

    public boolean hasOption(String str) {
        String stripped = CoroutineUtils.stripDashes(str);
        return shortOptions.containsKey(stripped) || longOptions.containsKey(stripped);
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("[ Options: ");

        buf.append("[ short ")
                .append(shortOptions.toString())
                .append(" ] ");

        // for long options
        buf.append("[ long ")
                .append(longOptions)
                .append(" ]");

        return buf.toString();
    }
}
