/*
 * Custom-drawn news card: a title block takes most of the width, a bottom row holds source, badge,
 * date and time labels, and a square share button sits at the right edge. The view is assembled by
 * NewsCardBuilder, which creates the labels and registers the card as their invalidate callback
 * when build() is called. onMeasure must run first to size the children against the card height;
 * onDraw uses those sizes and returns early while the card is unmeasured. Two text styles are
 * created lazily, held statically, and shared by all cards.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.graphics.ColorUtils;
import com.opera.mini.nativc.R;

public class NewsCardView extends CanvasWidget implements InvalidateCallback {
    @SuppressLint("StaticFieldLeak")
    public static final NewsCardView EMPTY = new NewsCardView(EMPTY_CONTEXT);
    
    // last height computed when no height was given
    public static int cachedHeight = 0;
    
    public final int badgeSpacing;
    public final int buttonMarginStart;
    public final int edgePadding;
    public final int sourceOffset;
    public TextLabel dateLabel;
    
    public ShareButtonStyle badge;
    public TextLabel source;
    public TextLabel timeLabel;
    public ViewSizer leadingSpacer;
    public ViewSizer trailingSpacer;
    public ShareButtonStyle shareButton;
    public TextLabel title;
    public String imageUrl;
    public int imageSize;
    public CardCallback callback;
    
    public NewsCardView(final Context ctx) {
        super(ctx);
        badge = shareButton = ShareButtonStyle.EMPTY;
        dateLabel = source = timeLabel = title = TextLabel.emptyLabel;
        leadingSpacer = trailingSpacer = ViewSizer.EMPTY;
        // Spacings are converted from dp once per card, so the pixel values follow screen density.
        edgePadding = (int) DeviceUtils.dpToPx(8f);
        sourceOffset = (int) DeviceUtils.dpToPx(2f);
        badgeSpacing = (int) DeviceUtils.dpToPx(4f);
        // The placeholder context skips the resource lookup, so the margin is 0 for it.
        buttonMarginStart = ctx != EMPTY_CONTEXT
                ? ctx.getResources()
                        .getDimensionPixelSize(R.dimen.article_feedback_button_margin_start)
                : 0;
    }
    
    /**
     * Static setters return the assigned value so they can be used inside expressions.
     */
    public static TextLabel setDateLabel(NewsCardView card, TextLabel label) {
        card.dateLabel = label;
        return label;
    }
    
    public static NewsCardBuilder builder(Context ctx, boolean limitTo2Lines) {
        return new NewsCardBuilder(ctx, limitTo2Lines);
    }
    
    public static ShareButtonStyle setBadge(NewsCardView card, ShareButtonStyle badge) {
        card.badge = badge;
        return badge;
    }
    
    @Override
    public void onMeasure(int width, int height) {
        // A height of -1 means no height was given, and the card derives one: for title lineHeight
        // 20, edgePadding 8 and date/time lineHeights 14/16, it is 20*3 + 8 + 16 = 84.
        if (height == -1) {
            height = title.lineHeight * 3 + edgePadding
                    + Math.max(dateLabel.lineHeight, timeLabel.lineHeight);
            cachedHeight = height;
        }
        measuredWidth = width;
        measuredHeight = height;
        // the text block gets the width left beside the square slot on the right
        int textBlockWidth = Math.max(0, width - height - edgePadding);
        timeLabel.measure(-1, timeLabel.lineHeight);
        dateLabel.measure(-1, dateLabel.lineHeight);
        badge.measure(dateLabel.lineHeight, dateLabel.lineHeight);
        leadingSpacer.measure(-1, -1);
        trailingSpacer.measure(-1, -1);
        
        // The source label gets whatever the other bottom-row items leave: for a 308 block with
        // time 50, date 60, padding 8, spacers 4 + 4 and button margin 12, it gets 170.
        int sourceMaxWidth = textBlockWidth - timeLabel.measuredWidth - dateLabel.measuredWidth
                - edgePadding - leadingSpacer.measuredWidth - trailingSpacer.measuredWidth
                - buttonMarginStart;
        // Badge width and its spacing are reserved only when the badge actually takes space, so an
        // empty badge leaves no gap.
        if (badge.measuredWidth > 0) {
            sourceMaxWidth = sourceMaxWidth - (badge.measuredWidth + badgeSpacing);
        }
        sourceMaxWidth = Math.max(0, sourceMaxWidth);
        source.measure(sourceMaxWidth, source.lineHeight);
        
        title.measure(textBlockWidth, title.lineHeight * 3);
        
        // The share button is square, with the card height as its side.
        shareButton.measure(height, height);
    }
    
    @Override
    public void onDraw(int x, int y, Canvas canvas, int[] state) {
        // -2 is the unmeasured marker; drawing before onMeasure would use invalid sizes.
        if (measuredWidth == -2 || measuredHeight == -2) {
            // not measured yet
            return;
        }
        
        // Text is prepared only when drawing to the shared bitmap canvas.
        if (canvas == BitmapUtil.sharedCanvas) {
            source.prepare();
            timeLabel.prepare();
            title.prepare();
        }
        
        // center the title vertically within at least two lines
        TextLabel.LineMetrics titleMetrics = title.getLineMetrics();
        int titleLines = titleMetrics.getLineCount();
        if (titleLines > 0) {
            int titleBlockHeight = title.measuredHeight;
            // A one-line title is centered as if it had two lines: block height 60, lineHeight 20
            // gives a y offset of (60 - 2*20)/2 = 10.
            titleLines = Math.max(2, titleLines);
            title.draw(x, y + (titleBlockHeight - titleLines * title.lineHeight)/2, canvas, state);
        }
        
        // The bottom row's baseline is the card's bottom edge, and its right end stops at the left
        // of the square slot.
        int spacingStart = measuredHeight;
        int spacingEnd = measuredWidth - measuredHeight - edgePadding;
        int textPadding = leadingSpacer.measuredWidth;
        int textStartX = x + textPadding;
        int textEndX = x + spacingEnd;
        int textBaseline = y + spacingStart;
        int buttonY;
        
        source.draw(textStartX, textBaseline - source.measuredHeight - sourceOffset, canvas, state);
        // Labels are placed right to left: time first, after leaving room for the trailing spacer,
        // then the date to its left.
        textEndX -= timeLabel.measuredWidth + trailingSpacer.measuredWidth;
        timeLabel.draw(textEndX, textBaseline - timeLabel.measuredHeight, canvas, state);
        textEndX -= dateLabel.measuredWidth;
        dateLabel.draw(textEndX, textBaseline - dateLabel.measuredHeight, canvas, state);
        
        // Badge is aligned in relation to the date label
        buttonY = textBaseline - badge.measuredHeight;
        TextLabel.LineMetrics badgeMetrics = dateLabel.getLineMetrics();
        if (badgeMetrics.getLineCount() > 0) {
            int baseline = badgeMetrics.getBaseline(0);
            // Lines up the badge's baseline with the date's first-line baseline when the date has
            // text; otherwise the badge sits flush with the bottom.
            buttonY += baseline - badge.getBaselineOffset();
        }
        badge.draw(textEndX - (badge.measuredWidth + badgeSpacing), buttonY, canvas, state);
        
        // The share button is pinned to the card's top-right corner.
        shareButton.draw(x + measuredWidth - shareButton.measuredWidth, y, canvas, state);
    }
    
    @Override
    public boolean isLocked() {
        return this == EMPTY;
    }
    
    /**
     * Flags both the card and its leading spacer, so the spacer is laid out again as well.
     */
    public void markForLayout() {
        needsLayout = true;
        leadingSpacer.needsLayout = true;
    }
    
    /**
     * Single-use builder: each setter edits the card it holds, and build() hands that card out and
     * drops it.
     */
    public static final class NewsCardBuilder {
        public final boolean ellipsize;
        public final Context context;
        public NewsCardView card;
        
        public NewsCardBuilder(Context ctx, boolean limitTo2Lines) {
            card = new NewsCardView(ctx);
            context = ctx;
            ellipsize = limitTo2Lines;
        }
        
        /**
         * After build() the card reference is null, so any further setter call fails here.
         */
        public final NewsCardView getCard() {
            NewsCardView card = this.card;
            if (card != null) {
                return card;
            }
            throw new IllegalStateException("Builder can't be reused");
        }
        
        public NewsCardBuilder setTitle(String text) {
            NewsCardView card = getCard();
            TextLabel title;
            if (text == null) {
                title = TextLabel.emptyLabel;
            } else {
                Context ctx = context;
                // The title style is created only on the first call and kept statically, so later
                // cards reuse it even when built from another context.
                if (TextStyle.largeStyle == null) {
                    Resources res = ctx.getResources();
                    int textSize = res.getDimensionPixelSize(R.dimen.news_regular_font_size);
                    int lineSpacing = res.getDimensionPixelSize(R.dimen.news_title_line_spacing);
                    
                    ColorStateList color = ContextCompat.getColorStateList(ctx, R.color.theme_text_primary);
                    // The medium sans-serif family is used only on Lollipop and above; older
                    // versions get plain sans-serif.
                    Typeface typeface = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                            ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.SANS_SERIF;
                    
                    TextStyle.largeStyle = new TextStyle(textSize, color, typeface, lineSpacing);
                }
                // The title is limited to 3 lines, which matches the 3-line height used in
                // onMeasure.
                title = TextLabel.create(ctx, text, TextStyle.largeStyle, 3, ellipsize);
            }
            card.title = title;
            return this;
        }
        
        public NewsCardBuilder setImage(String url, int size) {
            NewsCardView card = getCard();
            card.imageUrl = url;
            card.imageSize = size;
            return this;
        }

        public NewsCardBuilder setCallback(CardCallback callback) {
            getCard().callback = callback;
            return this;
        }

        public NewsCardBuilder setSource(String name, Uri url) {
            Context ctx = context;
            if (TextStyle.mediumStyle == null) {
                int textSize = ctx.getResources().getDimensionPixelSize(R.dimen.news_small_font_size);
                ColorStateList color = ContextCompat.getColorStateList(ctx, R.color.theme_text_source);
                
                TextStyle.mediumStyle = new TextStyle(textSize, color, Typeface.SANS_SERIF, 0);
            }
            TextStyle mediumStyle = TextStyle.mediumStyle;
            // Uses the name if it is non-empty, otherwise the URL path, and otherwise gives the
            // source an empty label.
            String displayName = !TextUtils.isEmpty(name) ? name
                        : url != null && !TextUtils.isEmpty(url.getPath()) ? url.getPath() : null;
            if (displayName != null) {
                getCard().source = TextLabel.create(ctx, displayName,
                        mediumStyle, ellipsize);
            } else {
                getCard().source = TextLabel.emptyLabel;
            }
            return this;
        }
        
        public NewsCardBuilder setShareButton(ShareInfo info) {
            NewsCardView card = getCard();
            // A null ShareInfo gives the shared empty button style.
            card.shareButton = info != null ? new ShareButtonStyle(card.context, info)
                    : ShareButtonStyle.EMPTY;
            return this;
        }
        
        /**
         * Links the card's parts to the card and ends this builder.
         */
        public NewsCardView build() {
            NewsCardView card = getCard();
            // Locked parts are the shared empty instances; they get no callback, because one
            // card's callback on them would affect every card.
            if (!card.title.isLocked()) {
                card.title.invalidateCallback = card;
            }
            if (!card.timeLabel.isLocked()) {
                card.timeLabel.invalidateCallback = card;
            }
            if (!card.dateLabel.isLocked()) {
                card.dateLabel.invalidateCallback = card;
            }
            if (!card.badge.isLocked()) {
                card.badge.invalidateCallback = card;
            }
            if (!card.source.isLocked()) {
                card.source.invalidateCallback = card;
            }
            if (!card.shareButton.isLocked()) {
                card.shareButton.invalidateCallback = card;
            }
            // Clearing the reference makes this builder unusable from now on.
            this.card = null;
            return card;
        }
    }
}
