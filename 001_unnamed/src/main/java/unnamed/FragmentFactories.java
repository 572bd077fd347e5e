package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * Builds the app pages that show feed pages and feed items.
 */
public final class FragmentFactories {

    public static final class Builder {
        public final FragmentWrapper.Factory.Host host;

        Builder(FragmentWrapper.Factory.Host host) {
            this.host = host;
        }

        /**
         * Finishes adding the item page, so that a page shown next goes over it.
         */
        public void prepare() {
            host.getChildFragmentManager().executePendingTransactions();
        }

        public static BaseFragment build(BasePage page) {
            return FragmentWrapper.Factory.wrap(page);
        }

        public static BaseFragment build(final ItemRequest request) {
            ItemHost host = new ItemHost(request.callback);
            host.page = new ClipDetailFragment(request.item);
            host.page.childListener = host;
            return host;
        }
    }

    static final class ItemHost extends FragmentWrapper.Factory.Host {
        private FragmentFactoryCallback callback;

        ItemHost(FragmentFactoryCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (callback != null) {
                FragmentFactoryCallback pending = callback;
                callback = null;
                pending.onPageAdded(new Builder(this));
            }
        }
    }
}
