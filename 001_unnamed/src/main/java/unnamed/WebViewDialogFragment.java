/*
 * Policy dialog that hosts a WebPageFragment for the URL passed in its arguments and sets the page
 * type from that URL. The fragment's attach state and a closed flag gate both the back handling in
 * canDrag and the close request sent to the activity.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.opera.mini.nativc.R;

public class WebViewDialogFragment
extends PolicyDialogFragment
implements WebPageFragment.Listener,
ListenerRegistry.StateListener {
    public boolean closed;
    public WebPageFragment webFragment;

    @Override
    public boolean canDrag() {
        // When detached, not added, being removed or already closed this reports false; otherwise
        // it forwards to the page's back handling and reports true.
        if (this.isDetached() || !this.isAdded() || this.isRemoving()) {
            return false;
        }
        if (this.closed) {
            return false;
        }
        this.webFragment.handleBackPressed();
        return true;
    }

    @Override
    public boolean canDrop() {
        return true;
    }

    @Override
    public void onClose() {
        if (this.isDetached() || !this.isAdded() || this.isRemoving()) {
            return;
        }
        if (this.closed) {
            return;
        }
        // Setting closed before notifying means the activity's onCloseRequested runs at most once;
        // the activity must implement CloseListener or the cast fails.
        this.closed = true;
        ((CloseListener)this.getActivity()).onCloseRequested();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.base_webview_fragment_container, viewGroup, false);
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            // Without arguments there is no URL, so the error is reported and no view is returned.
            ErrorReporter.reportError("Bundle shouldn't be null!");
            return null;
        }
        // Only the privacy-policy and mobile EULA addresses set a page type; any other URL leaves
        // it unchanged.
        switch (arguments.getString("url")) {
            default: {
                break;
            }
            case "https://www.opera.com/privacy": {
                this.pageType = PolicyDialogFragment.PageType.PRIVACY;
                break;
            }
            case "https://www.opera.com/eula/mobile": {
                this.pageType = PolicyDialogFragment.PageType.EULA;
            }
        }
        WebPageFragment webPageFragment = new WebPageFragment();
        // The page fragment shares this dialog's arguments bundle.
        webPageFragment.setArguments(arguments);
        this.webFragment = webPageFragment;
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        WebPageFragment fragment = this.webFragment;
        // The page fragment replaces whatever is in the container of the inflated layout.
        transaction.replace(R.id.fragment_container, fragment, null);
        transaction.commit();
        return view;
    }

    public static interface CloseListener {
        public void onCloseRequested();
    }

}
