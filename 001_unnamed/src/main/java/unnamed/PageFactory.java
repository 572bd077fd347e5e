package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Makes the fragment that shows a web page (the legal texts, help) from its WebViewArguments.
 */
public interface PageFactory {
    static Fragment createFragment(Bundle arguments) {
        WebPageFragment fragment = new WebPageFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
