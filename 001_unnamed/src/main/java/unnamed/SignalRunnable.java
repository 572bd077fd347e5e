/*
 * Runnable that closes the given popup's panel through LanguageSwitchPopup.closePanel.
 */
package unnamed;

public class SignalRunnable implements Runnable {
	public final LanguageSwitchPopup languageSwitchPopup;

	public SignalRunnable(LanguageSwitchPopup languageSwitchPopup) {
		this.languageSwitchPopup = languageSwitchPopup;
	}

	@Override
	public void run() {
		LanguageSwitchPopup.closePanel(languageSwitchPopup);
	}
}
