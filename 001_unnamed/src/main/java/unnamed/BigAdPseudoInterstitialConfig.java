/*
 * Configures the pseudo-interstitial ad strategy by handing ProtocolStrategy one fixed Layouts
 * set: a theme overlay given twice, then small and big layout resources for each ad network in
 * turn. It holds no state of its own beyond what the superclass receives.
 */
package unnamed;

import com.opera.mini.nativc.R;

public class BigAdPseudoInterstitialConfig extends ProtocolStrategy {
    public BigAdPseudoInterstitialConfig() {
        // Layouts takes its arguments by position, so their order must match its parameters; the 0
        // after the operagb big content layout fills that slot with no resource id, and the
        // trailing false goes to ProtocolStrategy unchanged.
        super(new Layouts(
                R.style.BigAdThemeOverlay,
                R.style.BigAdThemeOverlay,
                R.layout.pseudo_interstitial_admob_small_app_ad,
                R.layout.pseudo_interstitial_admob_big_app_ad,
                R.layout.pseudo_interstitial_operagb_small_ad,
                R.layout.pseudo_interstitial_operagb_big_app_ad,
                R.layout.pseudo_interstitial_operagb_big_content_ad,
                0,
                R.layout.pseudo_interstitial_facebook_small_ad,
                R.layout.pseudo_interstitial_facebook_big_ad,
                R.layout.pseudo_interstitial_mobvista_small_ad,
                R.layout.pseudo_interstitial_mobvista_big_ad,
                R.layout.pseudo_interstitial_yandex_small_app_ad,
                R.layout.pseudo_interstitial_yandex_big_app_ad,
                R.layout.pseudo_interstitial_mytarget_small_ad,
                R.layout.pseudo_interstitial_mytarget_big_ad,
                R.layout.pseudo_interstitial_adx_small_ad,
                R.layout.pseudo_interstitial_adx_big_ad,
                R.layout.pseudo_interstitial_adx_big_poll_survey_ad,
                R.layout.pseudo_interstitial_adx_big_leads_ad
        ), false);
    }
}
