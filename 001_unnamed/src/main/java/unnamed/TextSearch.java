/*
 * Search helpers over CharSequence: find a char or a substring, check containment, strip a prefix
 * and take the text after a delimiter. Each mask argument holds bits that, when set, replace one
 * argument with its default. A case-sensitive search in a String goes straight to String.indexOf.
 * Other searches compare a char or a region at each position, through CoroutineUtils.charsEqual
 * and regionMatchesAt, over a range clamped to the text.
 */
package unnamed;

import java.util.NoSuchElementException;

public class TextSearch extends TextSearchBase {

	public static int indexOfChar(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask) {
		// Mask bit 2 resets startIndex to 0 and bit 4 resets ignoreCase to false.
		startIndex = (mask & 2) != 0 ? 0 : startIndex;
		ignoreCase = (mask & 4) != 0 ? false : ignoreCase;
		if (!ignoreCase && text instanceof String) {
			return ((String) text).indexOf(ch, startIndex);
		} else {
			char[] chars = new char[]{ch};
			if (ignoreCase || chars.length != 1 || !(text instanceof String)) {
				// A negative start is clamped to 0 and a start past the end returns -1 before any
				// charAt; each position is then compared until a match or the last index.
				startIndex = Math.max(startIndex, 0);
				int lastIndex = text.length() - 1;
				if (startIndex > lastIndex) {
					return -1;
				}
				while (true) {
					char current = text.charAt(startIndex);
					boolean matched = false;
					int index = 0;
					int length = chars.length;
					while (true) {
						if (index >= length) {
							break;
						}
						char element = chars[index];
						if (CoroutineUtils.charsEqual(element, current, ignoreCase)) {
							matched = true;
							break;
						}
						++index;
					}
					if (matched) {
						return startIndex;
					} else if (startIndex == lastIndex) {
						return -1;
					} else {
						++startIndex;
					}
				}
			} else {
				int length = chars.length;
				if (length == 0) {
					throw new NoSuchElementException("Array is empty.");
				}
				if (length != 1) {
					throw new IllegalArgumentException("Array has more than one element.");
				}
				char singleChar = chars[0];
				return ((String) text).indexOf(singleChar, startIndex);
			}
		}
	}

	public static final int indexOfCharSequence(CharSequence text, CharSequence other, int startIndex, int endIndex, boolean ignoreCase, boolean last) {
		// A forward search tries positions from max(start, 0) up to min(end, length); a backward
		// one (last) goes from min(start, length - 1) down to max(end, 0) in steps of -1.
		IntRangeBase indices;
		if (!last) {
			int length = text.length();
			indices = new IndexRange(
					Math.max(startIndex, 0),
					Math.min(endIndex, length)
			);
		} else {
			indices = IntRangeBase.factory
					.create(Math.min(startIndex, text.length() - 1),
							Math.max(endIndex, 0), -1);
		}
		if (text instanceof String && other instanceof String) {
			int first = indices.first;
			int lastValue = indices.last;
			int step = indices.step;
			// An empty range returns -1 without comparing.
			if (step < 0
					? first < lastValue
					: first > lastValue) {
				return -1;
			}
			int index = first;
			while (!CoroutineUtils.regionMatches((String) other, 0,
					(String) text, index, other.length(), ignoreCase)) {
				if (index == lastValue) {
					return -1;
				}
				index += step;
			}
			return index;
		} else {
			int first = indices.first;
			int lastValue = indices.last;
			int step = indices.step;
			if (step < 0
					? first < lastValue
					: first > lastValue) {
				return -1;
			}
			int index = first;
			// Both bounds are inclusive, since -1 comes only after lastValue has been tested.
			// Example: text "abcabc" and other "bc" match at 1 going forward from 0. Going
			// backward from 5, position 5 fails because the region would pass the end, and 4
			// matches.
			while (!regionMatchesAt(other, 0,
					text, index, other.length(), ignoreCase)) {
				if (index == lastValue) {
					return -1;
				}
				index += step;
			}
			return index;
		}
	}

	public static int indexOfCharSequenceDefault(CharSequence text,
			CharSequence other, int startIndex,
			int endIndex, boolean ignoreCase,
			boolean last, int mask) {
		// Bit 16 forces a forward search.
		boolean last2 = (mask & 16) != 0 ? false : last;
		return indexOfCharSequence(text, other, startIndex, endIndex, ignoreCase, last2);
	}

	public static int indexOfString(CharSequence text,
			String string, int startIndex,
			boolean ignoreCase, int mask) {
		startIndex = (mask & 2) != 0 ? 0 : startIndex;
		ignoreCase = (mask & 4) != 0 ? false : ignoreCase;
		// Otherwise the search runs forward from startIndex to the end of the text.
		return !ignoreCase && text instanceof String ?
				((String) text).indexOf(string, startIndex)
				: indexOfCharSequenceDefault(text,
						string, startIndex, text.length(),
						ignoreCase, false, 16);

	}

	public final static String removePrefix(String text, CharSequence prefix) {
		boolean startsWith;
		if (text instanceof String && prefix instanceof String) {
			startsWith = CoroutineUtils.startsWith(text, (String)prefix, false, 2);
		} else {
			startsWith = regionMatchesAt(text, 0, prefix, 0, prefix.length(), false);
		}

		// Example: "foobar" with prefix "foo" gives "bar"; text without the prefix is returned
		// unchanged.
		if (startsWith) {
			String substring = text.substring(prefix.length());
			NullSafeEquality.checkNotNull(substring, "(this as java.lang.String).substring(startIndex)");
			return substring;
		} else {
			return text;
		}
	}

	public static String substringAfter(String text,
			String delimiter, String missingDelimiterValue,
			int mask) {
		// Bit 2 makes the text itself the result when the delimiter is missing.
		missingDelimiterValue = ((mask & 2) != 0 ? text : missingDelimiterValue);
		// Mask 6 forces start 0 and case-sensitive matching, so the first exact occurrence is
		// used: "a=b=c" after "=" gives "b=c".
		int index = TextSearch.indexOfString(text, delimiter, 0, false, 6);
		if (index != -1) {
			String substring = text.substring(index + delimiter.length(), text.length());
			NullSafeEquality.checkNotNull(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
			return substring;
		} else {
			return missingDelimiterValue;
		}
	}

	public final static boolean regionMatchesAt(CharSequence text,
			int thisOffset, CharSequence other, int otherOffset,
			int length, boolean ignoreCase) {
		// A negative offset, or a region running past either sequence, returns false. Example:
		// length 2 at offset 5 of a 6-character text fails since 5 > 6 - 2, while length 0 at
		// valid offsets returns true.
		if (otherOffset < 0 || thisOffset < 0
				|| thisOffset > text.length() - length
				|| otherOffset > other.length() - length) {
			return false;
		}
		for (int index = 0; index < length; ++index) {
			if (!CoroutineUtils.charsEqual(text.charAt(thisOffset + index),
					other.charAt(otherOffset + index), ignoreCase)) {
				return false;
			}
		}
		return true;
	}

	public static boolean containsText(CharSequence text,
			CharSequence other, boolean ignoreCase, int mask) {
		// Bit 2 forces case-sensitive matching. A String needle goes through indexOfString from
		// position 0, other sequences through a forward search, and either way a non-negative
		// index means found.
		ignoreCase = (mask & 2) != 0 ? false : ignoreCase;
		return other instanceof String ?
				TextSearch.indexOfString(text, (String) other,
						0, ignoreCase, 2) >= 0
				: TextSearch.indexOfCharSequenceDefault(text,
						other, 0, text.length(),
						ignoreCase, false, 16) >= 0;
	}

}
