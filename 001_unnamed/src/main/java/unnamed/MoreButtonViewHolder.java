/*
 * View holder for a retry button in a section list. Binding attaches a click listener that the
 * bound item builds from two callbacks: one starts the spinner, the other stops it when a result
 * arrives. It also shows the try-again text.
 */
package unnamed;

import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.opera.android.custom_views.SpinnerContainer;
import com.opera.mini.nativc.R;

public class MoreButtonViewHolder extends SectionItemViewHolder {
    public final TextView contentView;
    public final SpinnerContainer moreButton;
    public final Runnable showSpinnerAction;
    public final ValueCallback<Boolean> retryCallback;
    public final String tryAgainText;

    public MoreButtonViewHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.more_button_content);
        moreButton = itemView.findViewById(R.id.more_button);
        showSpinnerAction = new Runnable() {
            @Override
            public void run() {
                moreButton.setSpinning(true);
            }
        };
        retryCallback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean success) {
                // The spinner stops whatever the reported outcome.
                moreButton.setSpinning(false);
            }
        };
        tryAgainText = itemView.getResources().getString(R.string.try_again);
    }

    @Override
    public void onBind(ListItem item) {
        // The bound item must be a ClickableItem, otherwise the cast throws.
        ClickableItem moreButton = (ClickableItem)item;
        this.moreButton.setOnClickListener(moreButton.createClickListener(showSpinnerAction, retryCallback));
        contentView.setText(tryAgainText);
    }

    @Override
    public void onUnbind() {
        // Clearing the listener stops a recycled view from acting on the previous item.
        moreButton.setOnClickListener(null);
    }
}
