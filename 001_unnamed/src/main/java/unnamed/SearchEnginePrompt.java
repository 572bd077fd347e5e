package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.opera.android.search.SearchEngineManager;
import com.opera.mini.nativc.R;

/**
 * Asks whether the search engine of the page that sent the request becomes the default one.
 */
public class SearchEnginePrompt implements DialogCancelCallback {

    public final String referer;

    public SearchEnginePrompt(String referer) {
        this.referer = referer;
    }

    @Override
    public CancelableDialog createDialog(Context context, BrowserTab tab) {
        final FavoriteEntry engine = SearchEngineManager.instance.defaultEngineSuggester.findEngine(referer);
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle(R.string.search_engine_prompt_title);
        builder.setMessage(context.getString(R.string.search_engine_prompt_message,
                engine != null ? engine.getTitle() : UrlUtils.getHost(referer)));
        builder.setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (engine != null) {
                    BrowserHolder.getInstance().setDefaultEngine(engine);
                    BrowserHolder.getInstance().save();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.no_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder;
    }

    @Override
    public void cancel() {
    }
}
