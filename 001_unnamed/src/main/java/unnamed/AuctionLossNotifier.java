/*
 * Runnable that fills the auction-loss placeholder in a URL and pings the result through the
 * shared UrlPinger.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public final class AuctionLossNotifier implements Runnable {
    public final String url;
    public final Context context;

    public AuctionLossNotifier(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void run() {
        // A null URL means there is nothing to report, so the run ends without a ping.
        if (url == null) {
            return;
        }
        String url = this.url.replace("${AUCTION_LOSS}", "102");

        UrlPinger.getInstance(context).ping(url, (Map) null);
    }
}
