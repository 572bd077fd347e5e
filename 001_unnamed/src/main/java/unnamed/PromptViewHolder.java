package unnamed;

import android.view.View;

import com.opera.android.ShowFragmentOperation;

/**
 * The news settings suggestion card. A tap opens the news settings, and the card is not offered
 * again.
 */
public class PromptViewHolder extends SectionItemViewHolder implements View.OnClickListener {

    public PromptViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AppServices.getPreferences(PrefCategory.GENERAL).edit()
                .putBoolean("news_settings_suggestion_card_clicked", true).apply();
        EventBus.post(ShowFragmentOperation.builderFor(new NewsSettingsFragment()).build());
    }
}
