/*
 * Runs a dialog where the user types or picks a site to add to the speed dial. onCreate turns the
 * "urls" and "titles" bundle lists into history entries and builds a suggestion controller that
 * feeds a list adapter capped at ten rows. onViewCreated and every later edit of the input field
 * send the current text to that controller. Picking a suggestion, or pressing Done or Enter on
 * typed text, posts an AddToSpeedDialOperation on the event bus and closes the dialog. onDestroy
 * tears the controller down and resets the static active flag.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.opera.android.AddToSpeedDialOperation;
import com.opera.android.NativeMini;
import com.opera.android.autocomplete.Suggestion;
import com.opera.android.favorites.FavoriteManager;
import com.opera.android.search.SearchEngineManager;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AddFavoriteFragment extends ContainerDialogFragment implements TaskFragment, Suggestion.SuggestionListener {

    /**
     * Static, so all instances share it; onDestroy sets it back to false.
     */
    public static boolean active;
    public final FavoriteManager favoriteManager;
    public EditText matchInput;
    public SuggestionListAdapter suggestionAdapter;
    public SuggestionController suggestionManager;

    public AddFavoriteFragment() {
        super(R.layout.input_dialog_fragment_container, R.string.favorites_add_fragment_title, true);
        // Looked up here so that onCreate can hand it to the history and favorite providers.
        this.favoriteManager = AppServices.getFavoriteManager();
        this.animationHelper.refreshVisibility();
    }

    /**
     * A null or empty suggestion title becomes "", so the posted operation never carries a null
     * title; the suggestion text is used as the address.
     */
    @Override
    public void onSelected(Suggestion suggestion) {
        String title;
        if(TextUtils.isEmpty(suggestion.getTitle())) {
            title = "";
        } else {
            title = suggestion.getTitle();
        }

        EventBus.post(new AddToSpeedDialOperation(title, suggestion.getText(), "", false, AddToSpeedDialOperation.Origin.ADD_FAVORITE_FRAGMENT));
        this.close();
    }

    /**
     * Puts the suggestion's string back into the field for editing, with the caret at the end,
     * focus on the field and the soft keyboard shown; setText also fires QueryTextWatcher, so
     * suggestions refresh for the new text.
     */
    @Override
    public void onRemoved(Suggestion suggestion) {
        this.matchInput.setText(suggestion.getString());
        this.matchInput.setSelection(this.matchInput.getText().length());
        this.matchInput.requestFocus();
        ((InputMethodManager)this.matchInput.getContext().getSystemService("input_method")).showSoftInput(this.matchInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Results reach the adapter through a ResultCallback that the controller creates for this
     * query.
     */
    public final void requestSuggestions(String query) {
        SuggestionController controller = this.suggestionManager;
        controller.provider.query(query, false, controller.new ResultCallback(query, null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The favorite_add layout goes into the container that super.onCreateView prepared, so
        // super must run first.
        inflater.inflate(R.layout.favorite_add, this.containerView);
        this.matchInput = (EditText) this.containerView.findViewById(R.id.favorite_match_input);
        this.matchInput.addTextChangedListener(new QueryTextWatcher());
        this.matchInput.setOnEditorActionListener(new SubmitListener());
        ListView suggestionList = (ListView) this.containerView.findViewById(R.id.suggestion_list);
        // The adapter set below was created in onCreate, which the fragment lifecycle runs before
        // onCreateView; the empty view shows while the adapter has no rows.
        suggestionList.setEmptyView(this.containerView.findViewById(R.id.suggestion_empty));
        suggestionList.setAdapter(this.suggestionAdapter);
        return view;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Saved state, when present, takes priority over the original arguments.
        if(bundle == null) {
            bundle = this.getArguments();
        }

        ArrayList<String> urls = bundle.getStringArrayList("urls");
        ArrayList<String> titles = bundle.getStringArrayList("titles");
        List<HistorySuggestions.HistoryEntry> entries;
        if(urls != null && titles != null) {
            entries = new ArrayList<>();

            // titles is read at each url index, so it needs at least as many entries as urls; for
            // urls [a, b] and titles [A, B] the entries are (a, A) and (b, B).
            for(int i = 0; i < urls.size(); ++i) {
                entries.add(new HistorySuggestions.HistoryEntry(urls.get(i), titles.get(i)));
            }
        } else {
            // If either list is missing, the history provider gets no entries.
            entries = Collections.emptyList();
        }

        this.suggestionAdapter = new SuggestionListAdapter(this, null);
        this.suggestionAdapter.setMaxItems(10);
        SuggestionListAdapter adapter = this.suggestionAdapter;
        // All four providers are registered under the HISTORY type; the last two get the same
        // ten-item limit as the adapter.
        SuggestionController controller = new SuggestionController(adapter, NativeMini.nativeCreateEmptySuggestionManager());
        controller.addProvider(new HistorySuggestionProvider(), Suggestion.SuggestionType.HISTORY);
        controller.addProvider(new SearchSuggestionProvider(SearchEngineManager.instance), Suggestion.SuggestionType.HISTORY);
        controller.addProvider(new HistorySuggestions(10, this.favoriteManager, entries), Suggestion.SuggestionType.HISTORY);
        controller.addProvider(new FavoriteSuggestionProvider(10, this.favoriteManager), Suggestion.SuggestionType.HISTORY);
        this.suggestionManager = controller;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the suggestion controller together with the fragment.
        this.suggestionManager.destroy();
        active = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty query fills the list before the user types anything.
        this.requestSuggestions("");
    }

    public class QueryTextWatcher implements TextWatcher {

        public void afterTextChanged(Editable editable) {
            // Reads the whole field rather than the Editable passed in; both hold the same text.
            AddFavoriteFragment.this.requestSuggestions(AddFavoriteFragment.this.matchInput.getText().toString());
        }

        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }
    }

    public class SubmitListener implements TextView.OnEditorActionListener {

        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Handles only the Done action or an Enter key press; anything else returns false, so
            // the event passes on.
            if(actionId == EditorInfo.IME_ACTION_DONE || DeviceUtils.isEnterKeyDown(event)) {
                String input = view.getText().toString();
                // A read-only view over the adapter's current suggestions.
                Iterator iterator = Collections.unmodifiableList(AddFavoriteFragment.this.suggestionAdapter.suggestions).iterator();

                String title;
                while(true) {
                    // Reuse the title of a suggestion pointing to the same site, if any
                    if(iterator.hasNext()) {
                        Suggestion suggestion = (Suggestion)iterator.next();
                        // The first suggestion on the same site as the input supplies the title;
                        // with no match the title stays "".
                        if(!UrlUtils.isSameSite(suggestion.getText(), input)) {
                            continue;
                        }

                        title = suggestion.getTitle();
                    } else {
                        title = "";
                    }

                    // Empty input leaves the dialog open and the event unconsumed.
                    if(TextUtils.isEmpty(input)) {
                        return false;
                    }

                    // Text that looks like an address is posted as is; other text, such as "cats",
                    // becomes a search URL for the current engine. Either way, the raw text goes
                    // in the third argument.
                    if(UrlUtils.looksLikeUrl(input)) {
                        EventBus.post(new AddToSpeedDialOperation(title, input, input, false, AddToSpeedDialOperation.Origin.ADD_FAVORITE_FRAGMENT));
                    } else {
                        EventBus.post(new AddToSpeedDialOperation(title, AppUtils2.buildSearchUrl(input, SearchEngineManager.instance.getCurrentEngine()).toString(), input, false, AddToSpeedDialOperation.Origin.ADD_FAVORITE_FRAGMENT));
                    }

                    // Closing and returning true consumes the key event.
                    AddFavoriteFragment.this.close();
                    return true;
                }
            } else {
                return false;
            }
        }
    }
}
