/*
 * Supplies the NFC push message when a peer device comes in range. The active tab's URL is sent as
 * a single absolute-URI record, and returning null sends no message at all.
 */
package unnamed;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

public final class NfcUrlShareCallback implements NfcAdapter.CreateNdefMessageCallback {
    public final TabHost tab;

    public NfcUrlShareCallback(final TabHost tab) {
        this.tab = tab;
    }

    @Override
    public NdefMessage createNdefMessage(final NfcEvent nfcEvent) {
        // The held TabHost must be a BrowserTabHost, or this cast throws.
        final String urlString = ((BrowserTabHost) tab).getActiveTab().getUrl();
        // A null URL and internal operaui pages are never shared; null tells the NFC stack there
        // is nothing to send.
        if (urlString == null || UrlUtils.isOperauiPageUrl(urlString)) {
            return null;
        }
        // An absolute URI record, with no type or id bytes.
        final NdefRecord record = new NdefRecord(NdefRecord.TNF_ABSOLUTE_URI, urlString.getBytes(), null, null);
        return new NdefMessage(new NdefRecord[]{ record });
    }
}
