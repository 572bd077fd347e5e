/*
 * Splits text into lowercase word tokens with a BreakIterator and matches them against query
 * trees. parseTree builds the tree: plain words become WordElement leaves, quoted runs become
 * phrase groups, and runs of ideographic characters become groups of one-character leaves.
 * findMatches tokenizes the text the same way, requires every top-level clause to match, and
 * returns sorted character ranges of the hits. The BreakIterator field and the static word matcher
 * keep state between calls.
 */
package unnamed;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordTokenizer {
    public static final Pattern WORD_PATTERN = Pattern.compile("\\w+");
    /**
     * Shared by every instance and reset on each isWord call.
     */
    public static Matcher wordMatcher = null;
    public final BreakIterator breakIterator = BreakIterator.getWordInstance();

    public enum MatchMode {
        EXACT,
        PARTIAL_IF_LONG_ENOUGH,
        PARTIAL
    }

    public static class Token {
        public final String text;
        /**
         * Character offset of the token in the lowercased text it was cut from.
         */
        public final int start;

        public Token(String text, int start) {
            this.text = text;
            this.start = start;
        }
    }

    public static class ElementGroup implements Element {

        /**
         * Within a query tree, a group's children form a phrase that is matched word by word, in
         * order.
         */
        public final List<Element> children;

        public ElementGroup() {
            this.children = new ArrayList();
        }

        @Override
        public void collectInto(List<String> list) {
            for (Element child : this.children) {
                child.collectInto(list);
            }
        }

        @Override
        public boolean isLeaf() {
            return false;
        }

        @Override
        public boolean matches(String token, MatchMode mode) {
            return false;
        }

        @Override
        public boolean findIn(List<Token> tokens, List<TextRange> results, MatchMode mode) {
            // A phrase longer than the token list cannot match.
            if (tokens.size() < this.children.size()) {
                return false;
            }
            // Number of window starts; e.g. 4 tokens and 2 children give starts 0, 1 and 2.
            int startCount = tokens.size() - this.children.size() + 1;
            int i = 0;
            while (i < startCount) {
                boolean allMatch = true;
                for (int j = 0; j < this.children.size(); j++) {
                    // Phrase words always compare EXACT, whatever mode was passed in, and a child
                    // that is itself a group never matches, since ElementGroup.matches returns
                    // false.
                    if (!this.children.get(j).matches(tokens.get(i + j).text, MatchMode.EXACT)) {
                        allMatch = false;
                        break;
                    }
                }
                // Only the first matching window is recorded; e.g. children new and york against
                // tokens i@0, love@2, new@7, york@11 match at start 2 and add the range 7 to 15.
                if (allMatch) {
                    Token lastMatch = tokens.get((this.children.size() + i) - 1);
                    results.add(new TextRange(tokens.get(i).start, lastMatch.start + lastMatch.text.length()));
                    return true;
                }
                i++;
            }
            return false;
        }

        /**
         * Recursively removes child groups left with no children, deepest first, so a group that
         * holds only empty groups is removed too.
         */
        public void pruneEmpty() {
            Iterator<Element> iter = this.children.iterator();
            while (iter.hasNext()) {
                Element child = iter.next();
                if (!child.isLeaf()) {
                    ElementGroup group = (ElementGroup) child;
                    group.pruneEmpty();
                    if (group.children.isEmpty()) {
                        iter.remove();
                    }
                }
            }
        }
    }

    public static class WordElement implements Element {
        public final String word;

        public WordElement(String word) {
            this.word = word;
        }

        @Override
        public void collectInto(List<String> list) {
            list.add(this.word);
        }

        @Override
        public boolean isLeaf() {
            return true;
        }

        @Override
        public boolean matches(String token, MatchMode mode) {
            // EXACT needs equality, PARTIAL allows a prefix, and PARTIAL_IF_LONG_ENOUGH allows a
            // prefix only when the word passes hasMinLength; so ca must equal the token, while cat
            // also matches cats.
            if (mode != MatchMode.EXACT && (mode != MatchMode.PARTIAL_IF_LONG_ENOUGH || WordTokenizer.hasMinLength(this.word))) {
                return token.length() >= this.word.length()
                        && this.word.equals(token.substring(0, this.word.length()));
            }
            return token.equals(this.word);
        }

        @Override
        public boolean findIn(List<Token> tokens, List<TextRange> occurrences, MatchMode mode) {
            boolean found = false;
            for (Token t : tokens) {
                if (matches(t.text, mode)) {
                    found = true;
                    // The range spans the query word's length, not the token's: cat matching cats
                    // at 10 gives 10 to 13.
                    occurrences.add(new TextRange(t.start, t.start + this.word.length()));
                }
            }
            return found;
        }
    }

    public interface Element {
        void collectInto(List<String> list);

        boolean findIn(List<Token> tokens, List<TextRange> results, MatchMode mode);

        boolean isLeaf();

        boolean matches(String token, MatchMode mode);
    }

    // Hangul syllables and CJK ideographs need fewer characters before a prefix match is allowed.
    public static boolean hasMinLength(String text) {
        int numCharsNeeded;
        // The text must be non-empty, as codePointAt(0) throws otherwise; only the first code
        // point picks the threshold.
        int ch = text.codePointAt(0);
        if ((44032 > ch || ch > 55203) && (19968 > ch || ch > 40908)) {
            numCharsNeeded = 3;
        } else {
            numCharsNeeded = 2;
        }
        if (text.length() >= numCharsNeeded) {
            return true;
        }
        return false;
    }

    public List<TextRange> findMatches(String text, List<Element> clauses) {
        // Null, not an empty list, signals no clauses, no word tokens, or a clause that found
        // nothing.
        if (clauses.isEmpty()) {
            return null;
        }
        List<Token> tokens;
        // The trees from getTokens are lowercased too, so matching ignores case.
        text = text.toLowerCase();
        List<Token> words = new ArrayList();
        this.breakIterator.setText(text);
        BreakIterator iter = this.breakIterator;
        int start = iter.first();
        int i = iter.next();
        while (i != -1) {
            String w = text.substring(start, i);
            if (isWord(w)) {
                // An ideographic word is split into single-character tokens, so each character can
                // match a one-character leaf from parseTree; e.g. a three-character word at offset
                // 5 yields tokens at 5, 6 and 7.
                if (Character.isIdeographic(w.charAt(0))) {
                    for (int k = 0; k < w.length(); k++) {
                        words.add(new Token(String.valueOf(w.charAt(k)), start + k));
                    }
                } else {
                    words.add(new Token(w, start));
                }
            }
            start = i;
            i = iter.next();
        }
        if (words.isEmpty()) {
            tokens = null;
        } else {
            tokens = words;
        }
        if (tokens == null) {
            return null;
        }
        List<TextRange> results = new ArrayList();
        // Every clause adds its ranges to one shared list, and any clause that finds nothing makes
        // the whole search fail.
        for (Element clause : clauses) {
            if (!clause.findIn(words, results, MatchMode.PARTIAL_IF_LONG_ENOUGH)) {
                return null;
            }
        }
        Collections.sort(results, new TextRange.RangeComparator());
        // After sorting, each range's end is stretched over the following ranges that overlap it;
        // e.g. 2 to 5 followed by 4 to 8 makes the first 2 to 8, and the later ranges stay in the
        // list.
        for (int k = 0; k < results.size(); k++) {
            TextRange range = results.get(k);
            int l = k + 1;
            while (l < results.size()) {
                TextRange other = results.get(l);
                boolean overlaps = other.end > range.start && range.end > other.start;
                if (!overlaps) {
                    break;
                }
                range.end = Math.max(range.end, results.get(l).end);
                l++;
            }
        }
        return results;
    }

    public final boolean isWord(String w) {
        // A single space is rejected before the regex; any other string counts as a word only if
        // the whole string matches the word pattern.
        if (w.equals(" ")) {
            return false;
        }
        if (wordMatcher == null) {
            wordMatcher = WORD_PATTERN.matcher(w);
        } else {
            wordMatcher.reset(w);
        }
        return wordMatcher.matches();
    }

    public final ElementGroup parseTree(String text) {
        // inQuote tracks an open quoted phrase and inNonLatinWord an open group of ideographic
        // characters; whichever group is open sits on top of treeStack.
        boolean inQuote = false;
        boolean inNonLatinWord = false;
        ElementGroup root = new ElementGroup();
        this.breakIterator.setText(text);
        BreakIterator iter = this.breakIterator;
        Stack<ElementGroup> treeStack = new Stack();
        treeStack.push(root);
        int start = iter.first();
        int i = iter.next();
        while (i != -1) {
            boolean isQuote;
            String w = text.substring(start, i);
            if (isWord(w)) {
                // The first character decides, and consecutive ideographic words share one group
                // until a non-ideographic piece closes it.
                if (Character.isIdeographic(text.charAt(start))) {
                    if (!inNonLatinWord) {
                        ElementGroup group = new ElementGroup();
                        treeStack.peek().children.add(group);
                        treeStack.push(group);
                        inNonLatinWord = true;
                    }
                    for (int k = 0; k < w.length(); k++) {
                        treeStack.peek().children.add(new WordElement(String.valueOf(w.charAt(k))));
                    }
                } else {
                    if (inNonLatinWord) {
                        treeStack.pop();
                        inNonLatinWord = false;
                    }
                    treeStack.peek().children.add(new WordElement(w));
                }
            } else {
                // The ideographic group is popped before quote handling, so a closing quote pops
                // the phrase and not that group.
                if (inNonLatinWord) {
                    treeStack.pop();
                    inNonLatinWord = false;
                }
                char c = text.charAt(start);
                // Only the first character of a non-word piece is checked. Straight, curly,
                // guillemet and low quotation marks all toggle phrases, and any one of them can
                // close a phrase opened by another.
                if (c == '\"' || c == '\u201c' || c == '\u201d' || c == '\u00ab' || c == '\u00bb' || c == '\u201e') {
                    isQuote = true;
                } else {
                    isQuote = false;
                }
                if (isQuote) {
                    if (inQuote) {
                        treeStack.pop();
                        inQuote = false;
                    } else {
                        ElementGroup phrase = new ElementGroup();
                        treeStack.peek().children.add(phrase);
                        treeStack.push(phrase);
                        inQuote = true;
                    }
                }
                // Non-word pieces of two or more characters become leaves, while single characters
                // such as one space or a quote mark are dropped.
                if (w.length() > 1) {
                    treeStack.peek().children.add(new WordElement(w));
                }
            }
            start = i;
            i = iter.next();
        }
        // An unclosed quote leaves its group in the tree; pruning then removes groups that ended
        // up empty, such as an empty pair of quotes.
        root.pruneEmpty();
        return root;
    }

    public List<Element> getTokens(String part) {
        // Returns the root's children, so each top-level word, phrase or ideographic group becomes
        // one clause for findMatches.
        return parseTree(part.toLowerCase()).children;
    }

    public List<String> tokenizeToStrings(String text) {
        // Flattens the tree into its words in text order, dropping the grouping.
        ElementGroup ast = parseTree(text.toLowerCase());
        List<String> result = new ArrayList(ast.children.size());
        ast.collectInto(result);
        return result;
    }
}
