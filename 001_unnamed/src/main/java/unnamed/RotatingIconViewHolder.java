/*
 * Header row whose tap spins its icon without end and asks the feed held in the bound item's
 * config to reload. The feed's result callback, or unbinding, stops the spin, and taps made before
 * any bind do nothing.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.opera.mini.nativc.R;

public class RotatingIconViewHolder extends SectionItemViewHolder implements OnResultCallback<Boolean> {
    public final ObjectAnimator rotationAnimator;
    public RecyclerItem headerData;
    public View iconView;

    public RotatingIconViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.headerIconView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (headerData != null) {
                    // Cancel and then start restart the spin from 0 degrees.
                    rotationAnimator.cancel();
                    rotationAnimator.start();
                    ((PublisherRecommendationFeed) headerData.config).requestData(true, RotatingIconViewHolder.this);
                }
            }
        });
        // The click listener reads this field only when tapped, which cannot happen before the
        // constructor finishes.
        rotationAnimator = ObjectAnimator.ofFloat(iconView, "rotation", 0f, 360f);
        rotationAnimator.setDuration(800);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        // Repeats one full turn every 800 ms indefinitely, so only cancel stops it.
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    @Override
    public void onBoundsChanged(int left, int top, int right, int bottom) {
        // Adds 7 to each incoming bound before applying it as a margin, so 0 becomes 7.
        AppViewUtils.setMargins(itemView, left + 7, top + 7, right + 7, bottom + 7);
    }

    @Override
    public void onBind(ListItem b) {
        headerData = (RecyclerItem) b;
    }

    @Override
    public void onResult(Boolean object) {
        rotationAnimator.cancel();
    }

    @Override
    public void onUnbind() {
        rotationAnimator.cancel();
    }
}
