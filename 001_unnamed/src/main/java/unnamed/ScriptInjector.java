package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the content scripts of a page once the page has loaded; reset before the next page.
 */
public class ScriptInjector {
    public interface Callbacks {
        ScriptTarget getWebView();

        void showInfo(CertificateInfo info);

        void postOnTouch(Runnable runnable);

        void cancelTouch();
    }

    public final Callbacks callbacks;
    public final List<String> scripts = new ArrayList<>();
    public final Object eventSubscriber = new Object();
    public String injectedUrl;

    public ScriptInjector(Callbacks callbacks) {
        this.callbacks = callbacks;
        EventBus.register(eventSubscriber);
    }

    public void inject(String url) {
        if (url.equals(injectedUrl)) {
            return;
        }
        injectedUrl = url;
        for (String script : scripts) {
            callbacks.getWebView().evaluate(script);
        }
    }

    public void reset() {
        injectedUrl = null;
        callbacks.cancelTouch();
    }
}
