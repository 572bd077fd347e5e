/*
 * Row holder for a music section that shows the selected country. Tapping the choice view opens
 * country selection. Tapping the logo or title opens the country's page in the browser. Binding
 * refreshes the country display and attaches one state listener to each newly seen child adapter,
 * posting a tab impression event on state 100.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.opera.android.ShowFragmentOperation;
import com.opera.android.browser.Browser;
import com.opera.android.browser.BrowserGotoOperation;
import com.opera.android.freemusic.statistics.FreeMusicStatsEvent;
import com.opera.mini.nativc.R;

public class CountryViewHolder extends SectionItemViewHolder {
    public final View choiceView;
    public final TextView countryName;
    /**
     * Read at click time by the logo and title listener, so clicks use whichever code was bound
     * last.
     */
    public String countryCode = "";
    public final MusicItem countryPresenter;
    private Object listenedAdapter;

    public CountryViewHolder(View itemView, MusicItem presenter) {
        super(itemView);
        this.countryPresenter = presenter;
        this.countryName = (TextView) itemView.findViewById(R.id.country);
        this.choiceView = itemView.findViewById(R.id.country_choice);
        // Opening the selection fragment goes through the event bus, not a direct fragment
        // transaction.
        this.choiceView.setOnClickListener((clickedView) -> {
            EventBus.post(ShowFragmentOperation.builderFor(new CountrySelectFragment()).build());
        });
        View.OnClickListener physicalButtonClickListener = (v) -> {
            BrowserGotoOperation.Builder builder = BrowserGotoOperation.builder(MusicItem.buildCountryUrl(this.countryPresenter, this.countryCode));
            // Marks the navigation as coming from a UI link before the operation is posted.
            builder.reason = Browser.NavigationReason.UiLink;
            EventBus.post(builder.build());
        };
        itemView.findViewById(R.id.mdundo_logo).setOnClickListener(physicalButtonClickListener);
        itemView.findViewById(R.id.mdundo_title).setOnClickListener(physicalButtonClickListener);
    }

    @Override
    public void onBind(ListItem item) {
        super.onBind(item);
        this.countryCode = ((CountryItem)item).countryCode;
        if (!TextUtils.isEmpty(this.countryCode)) {
            CoroutineUtils.showCountry(this.countryName, this.countryCode);
            // 0 is View.VISIBLE and 8 is View.GONE; the choice view is hidden when no country code
            // is bound.
            this.choiceView.setVisibility(0);
        } else {
            this.choiceView.setVisibility(8);
        }

        // A state listener is added only when the bound adapter changes, so rebinding the same
        // adapter does not add repeated listeners.
        if (item.getChildAdapter() == this.listenedAdapter) {
            return;
        }
        this.listenedAdapter = item.getChildAdapter();
        item.getChildAdapter().addStateListener((ItemListAdapter.StateListener) (source, pos) -> {
            // Only state value 100 from the child adapter posts a tab impression event; other
            // values are ignored.
            if (pos == 100) {
                EventBus.post(new FreeMusicStatsEvent(FreeMusicStatsEvent.EventType.TAB_IMPRESSION));
            }

        });
    }
}
