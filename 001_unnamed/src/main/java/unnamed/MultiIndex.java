package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Inverted word index from tokens to items. It remembers each item's original key so that remove
 * can find every token set the item was placed in.
 */
public class MultiIndex<E> {

    public static class Node<E> {

        public E value;

        public Node(E value, List<WordTokenizer.Token> terms)
        {
            this.value = value;
        }
    }

    public final SortedMap<String, Set<E>> index = new TreeMap<>();
    /**
     * Stores the raw key for each item, and remove re-tokenizes it, so the tokenizer must give the
     * same tokens for the same key.
     */
    public final Map<E, String> keysByItem = new HashMap<>();

    public final WordTokenizer tokenizer = new WordTokenizer();

    /**
     * A null or empty key yields no tokens, so such an item is recorded but indexed under nothing.
     */
    public final List<String> tokenize(String key)
    {
        return TextUtils.isEmpty(key) ? new ArrayList<String>() : tokenizer.tokenizeToStrings(key);
    }

    /**
     * If the key yields tokens a and b, the item leaves the sets for a and b. A set left empty is
     * removed from the index.
     */
    public void remove(E item)
    {
        List<String> remove = tokenize(keysByItem.get(item));
        keysByItem.remove(item);
        for (String key : remove)
        {
            Set<E> values = index.get(key);
            if (values == null) continue;
            values.remove(item);
            if (values.isEmpty()) index.remove(key);
        }
    }

    /**
     * Each token's set is created the first time the token appears. Sets are HashSets, so adding
     * an item twice under one token stores it once.
     */
    public void add(String key, E item)
    {
        List<String> tokens = tokenize(key);
        keysByItem.put(item, key);
        for (String s : tokens)
        {
            Set<E> values = index.get(s);
            if (values == null)
            {
                values = new HashSet<>();
                index.put(s, values);
            }

            values.add(item);
        }
    }
}
