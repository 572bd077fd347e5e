/*
 * List row showing a local-news city entry with its logo, title and a change button that opens the
 * subscription screen. onBind sets the title and asks the item for the city asynchronously.
 * attached is set in onBind and cleared in onUnbind, which stops a late answer from loading a logo
 * into a row that has been unbound. Unbinding clears the image and its load listener and restores
 * the default tint, which the constructor also applies.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.leanplum.fcm.R;
import com.opera.android.custom_views.AsyncImageView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.android.news.newsfeed.LocalNewsSubscriptionFragment;

public class SubscriptionViewHolder extends SectionItemViewHolder {
    public boolean attached;
    public AsyncImageView image;
    public TextView title;
    public StylingTextView changeButton;

    @Override
    public void onBind(ListItem item) {
        this.attached = true;
        ((FeedPlaceholderItem) item).observeCity(new ValueCallback<CityEntry>() {
            @Override
            public void onResult(CityEntry entry) {
                if (entry != null && SubscriptionViewHolder.this.attached) {
                    // A new ImageLoadListener for this holder is set before each load; onUnbind
                    // removes it again.
                    SubscriptionViewHolder.this.image.setLoadListener(new ImageLoadListener(SubscriptionViewHolder.this));
                    SubscriptionViewHolder.this.image.loadImage(entry.logoUrl);
                }
            }
        });
        this.title.setText(((FeedPlaceholderItem) item).getTitle());
    }

    @Override
    public void onUnbind() {
        this.attached = false;
        this.image.reset();
        this.image.setLoadListener((AsyncImageView.LoadListener) null);
        applyTint(false);
    }

    @Override
    public void onBoundsChanged(int oldLeft, int oldRight, int newRight, int newBottom) {
    }

    /**
     * true darkens the logo with a black_54 filter and makes the texts white. false removes the
     * filter and uses black_87 text. The change button gets the colour both as a plain colour and
     * as a single-colour state list.
     */
    public final void applyTint(boolean lightMode) {
        Context context = this.image.getContext();
        int textColor;
        if (lightMode) {
            this.image.setColorFilter(ContextCompat.getColor(context, com.opera.mini.nativc.R.color.black_54));
            textColor = ContextCompat.getColor(context, com.opera.mini.nativc.R.color.white);
        } else {
            this.image.clearColorFilter();
            textColor = ContextCompat.getColor(context, com.opera.mini.nativc.R.color.black_87);
        }
        this.title.setTextColor(textColor);
        this.changeButton.setTextColor(textColor);
        this.changeButton.setTextColor(ColorStateList.valueOf(textColor));
    }

    public SubscriptionViewHolder(View view) {
        super(view);
        this.image = (AsyncImageView) view.findViewById(R.id.image);
        this.title = (TextView) view.findViewById(R.id.title);
        this.changeButton = (StylingTextView) view.findViewById(com.opera.mini.nativc.R.id.change);
        this.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionViewHolder.this.openSubscriptions();
            }
        });
        applyTint(false);
    }

    /**
     * Opens the subscription fragment only when the feed's city config is loaded and lists at
     * least one city; otherwise the click does nothing.
     */
    public final void openSubscriptions() {
        CityList cities = AppServices.getSessionRegistry().getFeedManager().channelProvider.getConfig();
        if (cities != null) {
            if (!cities.cities.isEmpty()) {
                new LocalNewsSubscriptionFragment().joinQueue(this.image.getContext());
            }
        }
    }
}
