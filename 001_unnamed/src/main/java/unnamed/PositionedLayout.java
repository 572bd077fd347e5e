/*
 * A subtitle Cue that also carries start and end offsets, plus a reusable Builder that collects
 * fields and then constructs it. Builder fields use MIN_VALUE sentinels for unset values and reach
 * the Cue constructor by position, not by name: spacingMultiplier becomes line, maxLines lineType,
 * width lineAnchor, lineSpacing position, alignmentIndex positionAnchor and spacingExtra size.
 */
package unnamed;

import com.google.android.exoplayer2.text.Cue;

import android.text.Layout;
import android.text.SpannableStringBuilder;

public final class PositionedLayout extends Cue {

    /**
     * Stored as given; nothing in this class reads them.
     */
    public final long startOffset;
    public final long endOffset;

    public PositionedLayout(long startOffset, long endOffset, CharSequence text, Layout.Alignment textAlignment, float line, int lineType, int lineAnchor, float position, int positionAnchor, float size) {
        super(text, textAlignment, line, lineType, lineAnchor, position, positionAnchor, size);
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public static final class Builder {

        public long startOffset;
        public long endOffset;
        public SpannableStringBuilder text;
        public Layout.Alignment alignment;
        public float spacingMultiplier;
        public int maxLines;
        public int width;
        public float lineSpacing;
        public int alignmentIndex;
        public float spacingExtra;

        public Builder() {
            // Resetting here makes every field start at its unset value.
            this.reset();
        }

        /**
         * Returns every field to unset: zero offsets, null text and alignment, and Float.MIN_VALUE
         * or Integer.MIN_VALUE for the numeric cue fields, which build uses to tell unset from
         * set.
         */
        public void reset() {
            this.startOffset = 0L;
            this.endOffset = 0L;
            this.text = null;
            this.alignment = null;
            this.spacingMultiplier = Float.MIN_VALUE;
            this.maxLines = Integer.MIN_VALUE;
            this.width = Integer.MIN_VALUE;
            this.lineSpacing = Float.MIN_VALUE;
            this.alignmentIndex = Integer.MIN_VALUE;
            this.spacingExtra = Float.MIN_VALUE;
        }

        /**
         * Stores into width, which is passed to the cue as its line anchor.
         */
        public PositionedLayout.Builder setLineAnchor(int lineAnchor) {
            this.width = lineAnchor;
            return this;
        }

        public PositionedLayout.Builder setSpacingMultiplier(float multiplier) {
            this.spacingMultiplier = multiplier;
            return this;
        }

        public PositionedLayout.Builder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        /**
         * Stores into lineSpacing, which is passed to the cue as its position.
         */
        public PositionedLayout.Builder setPosition(float position) {
            this.lineSpacing = position;
            return this;
        }

        public PositionedLayout build() {
            // When a position is set but no position anchor is, the anchor is derived from the
            // text alignment: center gives 1, opposite 2, normal 0, and a null alignment leaves it
            // unset. Example: setPosition(0.5f) with ALIGN_CENTER and no anchor yields a cue whose
            // position anchor is 1.
            if (this.lineSpacing != Float.MIN_VALUE && this.alignmentIndex == Integer.MIN_VALUE) {
                if (this.alignment == null) {
                    this.alignmentIndex = Integer.MIN_VALUE;
                } else {
                    switch (this.alignment) {
                        case ALIGN_CENTER:
                            this.alignmentIndex = 1;
                            break;
                        case ALIGN_OPPOSITE:
                            this.alignmentIndex = 2;
                            break;
                        case ALIGN_NORMAL:
                            this.alignmentIndex = 0;
                            break;
                        default:
                            // Any other alignment value falls back to anchor 0.
                            StringUtil.builder("Unrecognized alignment: ").append(this.alignment).toString();
                            this.alignmentIndex = 0;
                    }
                }
            }

            // Builds without resetting, so a derived anchor stays stored and a later build keeps
            // it even if the alignment changes; call reset to start a fresh cue.
            return new PositionedLayout(this.startOffset, this.endOffset, this.text, this.alignment, this.spacingMultiplier, this.maxLines, this.width, this.lineSpacing, this.alignmentIndex, this.spacingExtra);
        }
    }
}
