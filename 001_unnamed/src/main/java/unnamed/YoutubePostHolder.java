/*
 * Board post holder for video posts that adds a cover image sized to the thumbnail's aspect and a
 * duration label. The skipDividers flag switches both decoration hooks from the superclass
 * dividers to a single top gap of sectionSpacing on every item but the first, and it hides the
 * menu layout; FACTORY builds holders with the flag off. bind fills the cover and duration after
 * the superclass binding. clearItem resets the cover before the superclass clears the rest.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.opera.android.news.social.widget.AspectRatioSocialImageView;
import com.opera.mini.nativc.R;

public class YoutubePostHolder extends BoardPostViewHolder
{
    public boolean skipDividers;
    public AspectRatioSocialImageView coverImage;
    public TextView durationView;

    /**
     * Inflates without attaching. Each holder gets skipDividers off, the posts divider dimension
     * and an emblem resource of 0.
     */
    public static final ItemViewHolder.ViewHolderFactory<YoutubePostHolder> FACTORY =
            (inflater, parent) -> new YoutubePostHolder(
                    inflater.inflate(R.layout.clip_holder_youtube_post, parent, false),
                    false, R.dimen.posts_item_divider, 0, false
            );

    public YoutubePostHolder(View view, boolean skipDividers, int dividerResource, int defaultEmblemResource, boolean unused)
    {
        super(view, dividerResource, defaultEmblemResource);
        this.skipDividers = skipDividers;
        coverImage = (AspectRatioSocialImageView) view.findViewById(R.id.video_cover);
        durationView = (TextView) view.findViewById(R.id.video_duration);
        // menuLayout comes from the superclass and may be null; it is hidden only in skip mode.
        if (skipDividers && menuLayout != null)
            menuLayout.setVisibility(View.GONE);
    }

    @Override
    public void drawDecoration(Rect outRect, Canvas canvas, RecyclerView parent, int position, int dividerTop, int dividerBottom)
    {
        // With skipDividers set, only a single top divider of sectionSpacing is drawn, and none is
        // drawn above the first item.
        if (skipDividers)
        {
            if (position == 0)
                return;
            // The rect's bottom is reset to its top plus sectionSpacing, filling the band that
            // applyItemOffsets reserves; a top of 200 with a spacing of 16 paints 200 to 216.
            outRect.bottom = outRect.top + sectionSpacing;
            canvas.drawRect(outRect, emptyPaint);
        }
        else
        {
            super.drawDecoration(outRect, canvas, parent, position, dividerTop, dividerBottom);
        }
    }

    @Override
    public void applyItemOffsets(Rect outRect, RecyclerView parent, RecyclerView.State state, int position, int dividerTop, int dividerBottom)
    {
        // Keep this in step with drawDecoration: position 0 gets no offset, and every other item
        // reserves sectionSpacing on top.
        if (skipDividers)
        {
            if (position == 0)
                return;
            outRect.set(0, sectionSpacing, 0, 0);
        }
        else
        {
            super.applyItemOffsets(outRect, parent, state, position, dividerTop, dividerBottom);
        }
    }

    @Override
    public void bind(FlaggedValue<Post> item, boolean payload)
    {
        FlaggedValue postItem = (FlaggedValue) item;
        super.bind(postItem, payload);
        // post.thumbnail and post.video must be non-null, since both are dereferenced below.
        Post post = (Post) postItem.getValue();
        Thumbnail thumbnail = post.thumbnail;
        coverImage.setAspectRatio(thumbnail.width, thumbnail.height, 0.75F);
        coverImage.loadImageWithFlags(post.thumbnail.url, 4096);
        // The video's duration is formatted by MediaPlayerUtils into the label text.
        durationView.setText(MediaPlayerUtils.format(post.video.duration));
    }

    @Override
    public void clearItem()
    {
        // The cover is reset before the superclass clears its own state.
        coverImage.reset();
        super.clearItem();
    }
}
