package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UrlFilterList implements Serializable {
    public List items;
    public List pending = new LinkedList();

    public UrlFilterList() {
        this.items = new ArrayList();
    }

    public void addEntry(OptionItem urlFilterEntry) {
        this.items.add(urlFilterEntry);
    }

    /**
     * Dashes are stripped from the host first. It is then compared with each entry's item and
     * description, and the first match decides the result.
     */
    public boolean containsHost(String str) {
        List list = this.items;
        String stripDashes = CoroutineUtils.stripDashes(str);
        OptionItem optionItem = null;
        Iterator it = this.items.iterator();
        while (true) {
            if (it.hasNext()) {
                OptionItem candidate = (OptionItem) it.next();
                if (stripDashes.equals(candidate.item) || stripDashes.equals(candidate.description)) {
                    optionItem = candidate;
                    break;
                }
            } else {
                break;
            }
        }
        return list.contains(optionItem);
    }
}
