/*
 * Holds a path of keys in which * matches any single key and ** matches any run of keys, and
 * matches names against it depth by depth while a tree is walked. addKey and resolve return copies
 * and leave the receiver unchanged; resolve attaches the element that a match reached. matches,
 * matchesAt, continuesAt and incrementDepthBy decide at each depth whether a key ends a match,
 * fits the path, may lead deeper, and how far to advance. A __container key passes through without
 * using up any depth.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyPath {
	public final List<String> keys;
	public ActionDispatcher resolvedKeyPath;

	public KeyPath(KeyPath keyPath) {
		// The copy is an ArrayList, so addKey can append to it.
		keys = new ArrayList<>(keyPath.keys);
		resolvedKeyPath = keyPath.resolvedKeyPath;
	}

	public KeyPath(String... keys) {
		// Arrays.asList gives a fixed-size list, so add only works on copies made by the other
		// constructor.
		this.keys = Arrays.asList(keys);
	}

	public KeyPath addKey(String key) {
		KeyPath newKeyPath = new KeyPath(this);
		newKeyPath.keys.add(key);
		return newKeyPath;
	}

	public KeyPath resolve(ActionDispatcher resolvedElement) {
		KeyPath newKeyPath = new KeyPath(this);
		newKeyPath.resolvedKeyPath = resolvedElement;
		return newKeyPath;
	}

	public final boolean endsWithGlobstar() {
		// An empty path throws, because get(-1) is out of range.
		return keys.get(keys.size() - 1).equals("**");
	}

	public boolean matches(String key, int depth) {
		if (depth >= keys.size()) {
			return false;
		}

		boolean isLastDepth = depth == keys.size() - 1;
		String targetKey = keys.get(depth);
		boolean isGlobstar = targetKey.equals("**");
		if (!isGlobstar) {
			boolean matches = targetKey.equals(key) || targetKey.equals("*");
			// A plain key or * is a full match only at the last entry, or at the second-to-last
			// when the path ends in **. For example, keys [a, **] match a at depth 0.
			return (isLastDepth || (depth == keys.size() - 2 && endsWithGlobstar())) && matches;
		} else {
			// For **, a key equal to the next entry ends the match if that entry is the last one,
			// or the second-to-last before a trailing **.
			boolean nextMatches = !isLastDepth && keys.get(depth + 1).equals(key);
			if (nextMatches) {
				return depth == keys.size() - 2 || (depth == keys.size() - 3 && endsWithGlobstar());
			}

			if (isLastDepth) {
				// A trailing ** matches any key.
				return true;
			} else if (depth + 1 < keys.size() - 1) {
				return false;
			} else {
				return keys.get(depth + 1).equals(key);
			}
		}
	}

	public int incrementDepthBy(String key, int currentPartialKeyPathDepth) {
		if (key.equals("__container")) {
			// A container does not use up a key, so the depth does not move.
			return 0;
		}
		if (keys.get(currentPartialKeyPathDepth).equals("**")) {
			if (currentPartialKeyPathDepth == keys.size() - 1) {
				return 0;
			}
			boolean nextMatches = keys.get(currentPartialKeyPathDepth + 1).equals(key);
			if (nextMatches) {
				// Returns 2 to step over both the ** and the entry it just matched. For example,
				// [**, b] at depth 0 with key b advances to depth 2.
				return 2;
			}
			// The ** stays in place while keys fail to match the entry after it.
			return 0;
		}
		return 1;
	}

	public boolean matchesAt(String key, int depth) {
		if (key.equals("__container")) {
			return true;
		}

		if (depth >= keys.size()) {
			return false;
		}

		return keys.get(depth).equals(key) || keys.get(depth).equals("**") || keys.get(depth).equals("*");
	}

	public boolean continuesAt(String key, int depth) {
		if (key.equals("__container")) {
			return true;
		}

		// Past the second-to-last entry, nothing deeper can match unless the entry here is **.
		if (depth >= keys.size() - 1 && !keys.get(depth).equals("**")) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		return "KeyPath{" + "keys=" + keys + ",resolved=" + (resolvedKeyPath != null) + '}';
	}
}
