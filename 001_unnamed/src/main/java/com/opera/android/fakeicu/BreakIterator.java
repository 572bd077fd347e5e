/*
 * Gives native code word-boundary iteration built on java.text.BreakIterator, keeping one reusable
 * instance per thread. getInstance resets that thread's instance with new text. advance moves to
 * the next boundary, and pos and prev report the current span. returnInstance clears the text.
 */
package com.opera.android.fakeicu;

import org.chromium.base.annotations.CalledByNative;

public class BreakIterator {
	public enum BreakMode {
		BREAK_WORD,
		BREAK_LINE,
		BREAK_NEWLINE,
		BREAK_CHARACTER,
		RULE_BASED
	}

    public String text;
    public final java.text.BreakIterator wordIterator = java.text.BreakIterator.getWordInstance();
    public int currentPos, previousPos;

    public BreakIterator() {}

    public static final ThreadLocal<BreakIterator> threadLocalInstance =
			new ThreadLocal<BreakIterator>() {
				@Override public BreakIterator initialValue() {
					return new BreakIterator();
				}
	};

    @CalledByNative
    public static BreakIterator getInstance(String text, int breakMode) {
    	BreakIterator instance = threadLocalInstance.get();
		instance.reset(text, breakMode);
		return instance;
	}

	@CalledByNative
	public static void returnInstance(BreakIterator iterator) {
		iterator.text = null;
	}

	public final void reset(String text, int breakMode) {
		// The mode is an ordinal into BreakMode, so a value outside 0..4 throws
		// ArrayIndexOutOfBoundsException; only BREAK_WORD is handled, and any other mode throws.
		BreakMode breakModeEnum = BreakMode.values()[breakMode];
		this.text = text;

		switch (breakModeEnum) {
		   case BREAK_WORD:
			  wordIterator.setText(this.text);
			  currentPos = previousPos = wordIterator.first();
			  break;
		   default:
			  throw new RuntimeException("BreakIterator mode " + breakModeEnum.toString() + " not implemented!");
		}
	}

	@CalledByNative
	public boolean advance() {
		previousPos = currentPos;
		currentPos = wordIterator.next();

		return currentPos != java.text.BreakIterator.DONE;
	}

	@CalledByNative
	public boolean isWord() {
		// A span is a word only if it is non-empty and starts with a letter; in "hi there", span
		// 0..2 is a word but 2..3 (the space) is not.
		return currentPos > previousPos && Character.isLetter(text.charAt(previousPos));
	}

	@CalledByNative
	public int pos() {
		return currentPos;
	}

	@CalledByNative
	public int prev() {
		return previousPos;
	}
}
