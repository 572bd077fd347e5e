/*
 * Describes the look of a mini native ad as one mutable Style holding sizes, colour resource ids
 * and spacing. A Builder starts from the Style defaults, and each setter overwrites one field and
 * returns the builder for chaining. builder() wraps that same Style object in a new MiniAdStyle
 * without copying it, so setter calls made afterwards also change styles already built.
 */
package unnamed;

import com.opera.ad.R;

/**
 * The visual style of the mini native ad.
 */
public class MiniAdStyle {

    /**
     * Public and mutable, and it is the very object held by the Builder that created it.
     */
    public Style style;

    private MiniAdStyle(Style style) {
        this.style = style;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Style style = new Style();

        public Builder iconSize(int iconSize) {
            style.iconSize = iconSize;
            return this;
        }

        public Builder titleSize(int titleSize) {
            style.titleSize = titleSize;
            return this;
        }

        public Builder bodySize(int bodySize) {
            style.bodySize = bodySize;
            return this;
        }

        public Builder captionSize(int captionSize) {
            style.captionSize = captionSize;
            return this;
        }

        public Builder textColor(int textColor) {
            style.textColor = textColor;
            return this;
        }

        public Builder ctaColor(int ctaBackColor) {
            style.ctaColor = ctaBackColor;
            return this;
        }

        public Builder iconColor(int iconBackColor) {
            style.iconColor = iconBackColor;
            return this;
        }

        public Builder padding(int padding) {
            style.padding = padding;
            return this;
        }

        public Builder margin(int margin) {
            style.margin = margin;
            return this;
        }

        public Builder cornerRadius(int radius) {
            style.cornerRadius = radius;
            return this;
        }

        public Builder spacing(int spacing) {
            style.spacing = spacing;
            return this;
        }

        /**
         * Despite its name this is the build step; it passes the builder's Style through without
         * copying.
         */
        public MiniAdStyle builder() {
            return new MiniAdStyle(style);
        }
    }

    public static class Style {
        public int iconSize;
        public int titleSize;
        public int bodySize ;
        public int captionSize;

        public int textColor ;
        public int ctaColor;
        public int iconColor;

        public int padding;
        public int margin;
        public int cornerRadius;
        public int spacing;

        /**
         * Defaults to text sizes of 12 for title and caption and 14 for body, an icon size of 12,
         * a corner radius of 8 and spacing of 15. The colour fields hold R.color resource ids
         * rather than ARGB values, and margin is not assigned, so it keeps Java's default of 0.
         */
        public Style() {
            titleSize    =  12;
            ctaColor     = R.color.mini_ad_cta_btn;
            bodySize     =  14;
            textColor    = R.color.mini_ad_text;
            captionSize  =  12;
            iconColor    = R.color.mini_ad_icon;
            iconSize     =  12;
            // Padding is a size, like margin, and defaults to none.
            padding      =  0;
            cornerRadius =  8;
            spacing      =  15;
        }
    }
}
