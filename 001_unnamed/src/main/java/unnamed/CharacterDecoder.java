/*
 * Unescapes a string by walking it with a CharReader: at each step tryDecode is tried first, and
 * where it yields null the next raw character is copied unchanged.
 */
package unnamed;

public abstract class CharacterDecoder extends TokenizerBase<Character> {
    @Override
    public String unescape(String astr) {
        StringBuilder sb = new StringBuilder();
        CharReader s = new CharReader(astr);
        while (s.hasMore()) {
            Character c = tryDecode(s);
            if (c == null) {
                c = Character.valueOf(s.nextChar());
            }
            sb.append(c.charValue());
        }
        return sb.toString();
    }
}
