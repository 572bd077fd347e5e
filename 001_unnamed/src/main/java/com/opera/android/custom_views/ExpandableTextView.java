package com.opera.android.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;


import unnamed.BuilderUtil;
import unnamed.AppViewUtils;

/**
 * The View which displays a part of text which can be expanded or collapsed.
 */
public class ExpandableTextView extends StylingTextView {
	public interface ExpandListener {
        boolean onBeforeExpand(ExpandableTextView textView);
		boolean onBeforeCollapse(ExpandableTextView textView);
	}

	public ExpandListener expandListener;
	public int textWidth;
	/**
	 * True only when suffixText is exactly "\n". The "more" text then goes on its own line, so its
	 * length is not taken from the last line's budget.
	 */
	public boolean useNewlineSeparator;

	/**
	 * The settings of this TextView.
	 */
	public class ExpandSettings {
		/** The maximum number of lines which will be shown in collapsed state. */
		public int collapsedLines;
		/** The text which is used as ellipsis in collapsed state. */
		public String ellipsisText;
		/** The clickable text appended in collapsed state. */
		public String moreText;
		/** The text placed between the ellipsis and moreText in collapsed state. */
		public String suffixText;
		/** The text placed between the full text and lessText in expanded state. */
		public String separatorText;
		/** The clickable text appended in expanded state. */
		public String lessText;
		/** Whether clicking the view toggles the state. */
		public boolean toggleOnClick;
		/** The flag which indicates visibility of suffixText and moreText. */
		public boolean showSuffix;
		/** Whether lessText is shown in expanded state. */
		public boolean allowCollapse;
		public int linkColor;
		public int textColor;
		/** The current state: 0 is collapsed, 1 is expanded. */
		public int expandState;
	}

	/** The instance of settings. */
	public final ExpandSettings settings = new ExpandSettings();
	/** The instance of ToggleSpan for clicking on the "more"/"less" part in text. */
	public final ToggleSpan toggleSpan = new ToggleSpan();
	/** The view width from the last call of onLayout method of View class. */
	public int lastLayoutWidth;
	/**
	 * The variable which is used for temporary store value from setText() of TextView class.
	 */
	public BufferType bufferType = BufferType.NORMAL;
	/** The variable which is used to store the full text which was passed to setText(). */
	public CharSequence fullText = "";

	/** Constructor */
	public ExpandableTextView(Context context) {
		super(context);
		initView();
	}

	/** Constructor */
	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes must be read before initView, which depends on ellipsisText, toggleOnClick
		// and suffixText. The one-argument constructor leaves collapsedLines at 0 and
		// toggleOnClick off.
		readAttributes(context, attrs);
		initView();
	}

	/** Constructor */
	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initView();
	}

	/**
	 * The method which performs reading of custom attributes of the class.
	 * @param context The application context.
	 * @param attrs The set of attributes.
	 */
	public final void readAttributes(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}

		TypedArray a = context.obtainStyledAttributes(attrs, com.opera.android.R.styleable.ExpandableTextView);
		// Defaults: 3 lines, toggle on click, suffix shown, collapse allowed, and the collapsed
		// state.
		settings.collapsedLines = a.getInteger(com.opera.android.R.styleable.ExpandableTextView_expandableTextView_settingsCollapsedLines, 3);
		settings.ellipsisText = a.getString(com.opera.android.R.styleable.ExpandableTextView_expandableTextView_settingsEllipsisText);
		settings.moreText = a.getString(com.opera.android.R.styleable.ExpandableTextView_expandableTextView_settingsMoreText);
		settings.lessText = a.getString(com.opera.android.R.styleable.ExpandableTextView_expandableTextView_settingsLessText);
		settings.toggleOnClick = a.getBoolean(com.opera.android.R.styleable.ExpandableTextView_expandableTextView_settingsToggleOnClick, true);
		settings.showSuffix = a.getBoolean(com.opera.android.R.styleable.ExpandableTextView_expandableTextView_settingsShowSuffix, true);
		settings.allowCollapse = a.getBoolean(com.opera.android.R.styleable.ExpandableTextView_expandableTextView_settingsAllowCollapse, true);

		settings.linkColor = a.getInteger(com.opera.android.R.styleable.ExpandableTextView_expandableTextView_settingsLinkColor, 0xFF3498DB);
		settings.textColor = a.getInteger(com.opera.android.R.styleable.ExpandableTextView_expandableTextView_settingsTextColor, 0xFFE74C3C);
		settings.expandState =
				a.getInteger(com.opera.android.R.styleable.ExpandableTextView_expandableTextView_settingsExpandState, 0);
		settings.suffixText = a.getString(com.opera.android.R.styleable.ExpandableTextView_expandableTextView_settingsSuffixText);
		settings.separatorText = a.getString(com.opera.android.R.styleable.ExpandableTextView_expandableTextView_settingsSeparatorText);
		a.recycle();
	}

	/**
	 * The method which sets ExpandCollapseListener.
	 * @param expandListener The event listener.
	 */
	public void setExpandListener(ExpandListener expandListener) {
		this.expandListener = expandListener;
	}

	/**
	 * The method which sets maximum number of lines in the TextView in collapsed state.
	 * @param lines The number of lines.
	 */
	public void setCollapsedLineCount(int lines) {
		if (settings.collapsedLines != lines) {
			settings.collapsedLines = lines;
			// The text is rebuilt only when the count actually changes.
			super.setText(buildDisplayText(), bufferType);
		}
	}

	/**
	 * The method which expands text if this one is in collapse state.
	 */
	public void expand() {
		// Does nothing unless collapsed. A listener returning true cancels the expand.
		if (settings.expandState == 0) {
			if (expandListener != null) {
				if (expandListener.onBeforeExpand(this)) {
					return;
				}
			}
			settings.expandState = 1;
			super.setText(buildDisplayText(), bufferType);
		}
	}

	/**
	 * The method which constructs the text for expanded or collapsed state.
	 * @return The text which correctly represents expanded or collapsed state.
	 */
	public final CharSequence buildDisplayText() {
		if (TextUtils.isEmpty(fullText)) {
			return fullText;
		}

		// Determine the width available for text
		Layout layout = getLayout();
		if (layout != null) {
			// Without a layout, textWidth keeps its value from an earlier call.
			textWidth = layout.getWidth();
		}

		// If there is no layout width yet, derive it from the view width.
		if (textWidth <= 0) {

			// Without a view width, show the full text
			if (getWidth() == 0) {
				return fullText;
			}
            textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		}

		Layout textLayout;
		TextPaint textPaint = getPaint();
		// Both branches build the same layout: normal alignment, spacing 1x plus 0, and no font
		// padding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			textLayout = DynamicLayout.Builder.obtain(fullText, textPaint, textWidth)
					.setLineSpacing(0, 1)
					.setAlignment(Layout.Alignment.ALIGN_NORMAL)
					.setIncludePad(false)
					.build();
		} else {
			textLayout = new DynamicLayout(fullText, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		}

		int totalLinesCount = textLayout.getLineCount();
		switch (settings.expandState) {
			case 0:
				// Not need to do anything
				if (totalLinesCount <= settings.collapsedLines) {
					return fullText;
				}

				// Get "sane" offsets
				int lineEndIndex = textLayout.getLineEnd(settings.collapsedLines - 1);
				int lineStartIndex = textLayout.getLineStart(settings.collapsedLines - 1);

				// First estimate: one character is removed for each character of the ellipsis, and
				// of moreText and suffixText when they share the line. For example, an end of 120
				// with "...", " More" and " " gives 111.
				int adjustedLineEndIndex = lineEndIndex
						- textLength(settings.ellipsisText);
				if (settings.showSuffix && !useNewlineSeparator) {
					adjustedLineEndIndex -=
							textLength(settings.moreText) + textLength(this.settings.suffixText);
				}

				// No ellipsis is added when the estimate reaches back to or before the start of
				// the last visible line.
				if (adjustedLineEndIndex <= 0) {
					return fullText.subSequence(0, lineEndIndex);
				} else if (adjustedLineEndIndex <= lineStartIndex) {
					return fullText.subSequence(0, lineEndIndex);
				}

				// The free pixels left on the last line after the estimated cut, rounded. For
				// example, a width of 600 minus 452.4 gives 148.
				int diffWidth = textLayout.getWidth() - (int) (0.5
						+ textPaint.measureText(fullText.subSequence(lineStartIndex, adjustedLineEndIndex).toString()));
				String ellipsizeText = settings.ellipsisText != null ? settings.ellipsisText : "";
				if (settings.showSuffix) {
					StringBuilder sbEllipsis = BuilderUtil.newBuilderStr(ellipsizeText);
					sbEllipsis.append(settings.moreText != null ? settings.moreText : "");
					sbEllipsis.append(settings.suffixText != null ? settings.suffixText : "");
					ellipsizeText = sbEllipsis.toString();
				}

				float ellipsizeTextWidth = textPaint.measureText(ellipsizeText);
				// Characters are added while the ellipsis still fits. The final -1 drops the
				// character that broke the fit, and the loop stops at the end of the text.
				if (diffWidth > ellipsizeTextWidth) {
					// Extend the cut position while the ellipsis still fits.
					int diffIndex = 0;
					int extraWidth = 0;
					while (diffWidth > extraWidth + ellipsizeTextWidth) {
						diffIndex++;
						int endIndex = adjustedLineEndIndex + diffIndex;
						if (endIndex > fullText.length()) {
							break;
						}
						extraWidth = (int) (0.5
								+ textPaint.measureText(fullText.subSequence(adjustedLineEndIndex, endIndex).toString()));
					}

					adjustedLineEndIndex = adjustedLineEndIndex + diffIndex - 1;
				} else {
					// Move the cut position back until the ellipsis fits.
					int diffIndex = 0;
					int removedWidth = 0;
					while (removedWidth + diffWidth < ellipsizeTextWidth) {
						diffIndex++;
						int startIndex = adjustedLineEndIndex - diffIndex;
						if (startIndex <= lineStartIndex) {
							break;
						}
						removedWidth = (int) (0.5
								+ textPaint.measureText(fullText.subSequence(startIndex, adjustedLineEndIndex).toString()));
					}

					adjustedLineEndIndex = adjustedLineEndIndex - diffIndex;
				}

				// ellipsisText is non-null here because initView replaces an empty one with "...".
				SpannableStringBuilder trimmedFullText = new SpannableStringBuilder(
						fullText, 0, adjustedLineEndIndex).append(settings.ellipsisText);
				// The width was measured as ellipsis, more and suffix, but the text is appended as
				// ellipsis, suffix and more. The total width is the same. The span covers only the
				// trailing moreText.
				if (settings.showSuffix) {
					trimmedFullText.append(
							settings.suffixText != null ? settings.suffixText : "");
					trimmedFullText.append(
							settings.moreText != null ? settings.moreText : "");
					trimmedFullText.setSpan(toggleSpan,
                                            trimmedFullText.length()
                                                    - textLength(settings.moreText), trimmedFullText.length(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				return trimmedFullText;
			case 1:
				// "less" is added only when collapsing is allowed and the text is longer than the
				// collapsed line count.
				if (!settings.allowCollapse) {
					return fullText;
				}
				if (totalLinesCount <= settings.collapsedLines) {
					return fullText;
				}
				SpannableStringBuilder finalFullText = new SpannableStringBuilder(fullText);
				if (!TextUtils.isEmpty(settings.lessText)) {
                    finalFullText.append(settings.separatorText != null ? settings.separatorText : "").append(settings.lessText);
                    finalFullText.setSpan(toggleSpan,
                                          finalFullText.length() - textLength(settings.lessText), finalFullText.length(),
                                          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
				return finalFullText;
			default:
				return fullText;
		}
	}

	public final int textLength(String text) {
		return text == null ? 0 : text.length();
	}

	/**
	 * The method which performs initialization of the view.
	 */
	public final void initView() {
		// One movement method instance is shared by all views, so taps on the spans are handled.
		if (AppViewUtils.SpanClickMovementMethod.instance == null) {
			AppViewUtils.SpanClickMovementMethod.instance = new AppViewUtils.SpanClickMovementMethod();
		}
		setMovementMethod(AppViewUtils.SpanClickMovementMethod.instance);

		// setOnClickListener below makes the view clickable again when toggleOnClick is set.
		setFocusable(false);
		setClickable(false);
		setLongClickable(false);

		if (TextUtils.isEmpty(settings.ellipsisText)) {
			settings.ellipsisText = "...";
		}

		if (settings.toggleOnClick) {
			setOnClickListener(new ToggleClickListener());
		}
		// Evaluated once. Changing suffixText later does not update this flag.
		useNewlineSeparator = TextUtils.equals(settings.suffixText, "\n");
	}

	/**
	 * The method which collapses text if this one is in open state.
	 */
	public void collapse() {
		if (settings.expandState == 1) {
			if (expandListener != null) {
				if (expandListener.onBeforeCollapse(this)) {
					return;
				}
			}
			settings.expandState = 0;
			super.setText(buildDisplayText(), bufferType);
		}
	}

	/**
	 * Toggle text. It will collapse or expand depending on current expand state.
	 */
	public static void toggle(ExpandableTextView textView) {
		// A listener returning true cancels the change. A state other than 0 or 1 only rebuilds
		// the text.
		if (textView.settings.expandState == 0) {
			if (textView.expandListener != null) {
				if (textView.expandListener.onBeforeExpand(textView)) {
					return;
				}
			}
			textView.settings.expandState = 1;
		} else if (textView.settings.expandState == 1) {
			if (textView.expandListener != null) {
				if (textView.expandListener.onBeforeCollapse(textView)) {
					return;
				}
			}
			textView.settings.expandState = 0;
		}
        // Goes through setDisplayText, because setText would overwrite fullText with the trimmed
        // text.
        textView.setDisplayText(textView.buildDisplayText(), textView.bufferType);
	}

	/**
	 * The Span class which is used for displaying "more" and "less".
	 */
	public class ToggleSpan extends ClickableSpan {
		/** Constructor. */
		public ToggleSpan() {
			super();
		}

        @SuppressWarnings("NullableProblems")
		@Override
		public void onClick(View widget) {
			// When the view has a click listener, toggling is left to it, so a single tap toggles
			// only once.
			if (!hasOnClickListeners()) {
				toggle(ExpandableTextView.this);
			}
		}

        @SuppressWarnings("NullableProblems")
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// The link keeps its colour but is drawn without an underline.
			ds.setUnderlineText(false);
		}
	}

	/**
	 * The listener which toggles the text when the view is clicked.
	 */
	public class ToggleClickListener implements OnClickListener {
		/** Constructor. */
		public ToggleClickListener() {
			super();
		}

		/**
		 * The callback for determining that the user click.
		 * @param view The clicked view.
		 */
		@Override
		public void onClick(View view) {
			ExpandableTextView.toggle(ExpandableTextView.this);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int width = right - left;
		// The text is rebuilt only for a new, nonzero width, which keeps repeated layouts from
		// rebuilding it.
		if (width > 0 && width != lastLayoutWidth) {
			lastLayoutWidth = width;
			super.setText(buildDisplayText(), bufferType);

			// Request another layout pass with the rebuilt text.
			this.post(this::requestLayout);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Stored as a plain String, so spans in the given text are dropped. null becomes "".
		fullText = text == null ? "" : text.toString();
		bufferType = type;
		super.setText(buildDisplayText(), type);
	}

	/** Sets the displayed text without replacing the stored full text. */
	private void setDisplayText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}
}
