package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.recommendations.views.SizeNotifyingImageView;
import com.opera.mini.nativc.R;

/**
 * Card holder of the news feed: finds the card's content, title, source, main image and badge,
 * shows the article's title and source, passes a tap on the card to its handler and loads the
 * main image at the size the card is bound with.
 */
public abstract class ViewBinding extends SectionItemViewHolder {

    public interface ClickHandler {
        void onClick(RecyclerView view, ListItem item);
    }

    public final ClickHandler clickHandler;
    public final boolean check;
    public final View contentView;
    public final SizeNotifyingImageView mainImage;
    public final TextView badgeView;
    public final TextView titleView;
    public final TextView sourceView;
    public final SizeNotifyingImageView.SizeListener sizeListener;
    public int boundWidth;
    public int boundHeight;

    public ViewBinding(final View itemView, final ClickHandler clickHandler, final boolean check) {
        super(itemView);
        this.clickHandler = clickHandler;
        this.check = check;
        View content = itemView.findViewById(R.id.content);
        contentView = content != null ? content : itemView;
        mainImage = (SizeNotifyingImageView) itemView.findViewById(R.id.recommendation_image);
        // no layout gives the card a badge view yet
        badgeView = null;
        titleView = itemView.findViewById(R.id.title);
        sourceView = itemView.findViewById(R.id.source_name);
        contentView.setOnClickListener(view -> onClick2());
        sizeListener = new SizeNotifyingImageView.SizeListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                // The first layout pass gives the images their size: the item's images load at it.
                if (boundWidth == 0 && item instanceof RecommendationItem) {
                    bind((RecommendationItem) item, width, height);
                }
            }
        };
        if (mainImage != null) {
            mainImage.setSizeListener(sizeListener);
        }
    }

    public int getFlags() {
        return 0;
    }

    public String getLabel() {
        return null;
    }

    public String getText(final RecommendationItem item, final int packHeight, final int packWidth) {
        return null;
    }

    @Override
    public void onBind(final ListItem item) {
        bind((FeedListItem) item);
    }

    public void bind(final FeedListItem item) {
        if (item instanceof FeedArticle) {
            FeedArticle article = (FeedArticle) item;
            if (titleView != null) {
                titleView.setText(article.getKey());
            }
            if (sourceView != null) {
                sourceView.setText(article.getItemKey());
            }
        }
        // A holder bound again keeps its size, so no layout pass may come to load the new image.
        if (boundWidth > 0 && item instanceof RecommendationItem) {
            bind((RecommendationItem) item, boundWidth, boundHeight);
        }
    }

    public void bind(final RecommendationItem item, final int width, final int height) {
        bindWithSize(item, width, height);
    }

    public void bindWithSize(final RecommendationItem item, final int width, final int height) {
        boundWidth = width;
        boundHeight = height;
        String url = getText(item, height, width);
        if (mainImage != null && url != null) {
            prepareLoad();
            mainImage.loadImageSizedWithFlags(url, width, height, getFlags());
        }
    }

    public void prepareLoad() {
    }

    public void setMargins(final int left, final int top, final int right, final int bottom) {
    }

    public void recycle() {
        onUnbind();
    }

    public void onClick2() {
        if (clickHandler != null) {
            clickHandler.onClick(recyclerView, item);
        }
    }
}
