/*
 * Protocol strategy configured with a fixed set of theme and layout resources for
 * pseudo-interstitial ads: one small and one big layout for most ad sources, extra big variants
 * for some of them, and the flag passed as false.
 */
package unnamed;

import com.opera.mini.nativc.R;

public class PseudoInterstitialConfig extends ProtocolStrategy {
    public PseudoInterstitialConfig() {
        // The arguments are positional, so their order must match the LayoutSet constructor; both
        // theme slots use the same overlay, and one layout slot is given 0 instead of a resource.
        super(new ProtocolStrategy.LayoutSet(
                R.style.BigAdThemeOverlay, R.style.BigAdThemeOverlay, R.layout.pseudo_interstitial_admob_small_app_ad_c,
                R.layout.pseudo_interstitial_admob_big_app_ad_c, R.layout.pseudo_interstitial_operagb_small_ad_c,
                R.layout.pseudo_interstitial_operagb_big_app_ad_c, R.layout.pseudo_interstitial_operagb_big_content_ad_c, 0,
                R.layout.pseudo_interstitial_facebook_small_ad_c, R.layout.pseudo_interstitial_facebook_big_ad_c,
                R.layout.pseudo_interstitial_mobvista_small_ad_c, R.layout.pseudo_interstitial_mobvista_big_ad_c,
                R.layout.pseudo_interstitial_yandex_small_app_ad_c, R.layout.pseudo_interstitial_yandex_big_app_ad_c,
                R.layout.pseudo_interstitial_mytarget_small_ad_c, R.layout.pseudo_interstitial_mytarget_big_ad_c,
                R.layout.pseudo_interstitial_adx_small_ad_c, R.layout.pseudo_interstitial_adx_big_ad_c,
                R.layout.pseudo_interstitial_adx_big_poll_survey_ad_c, R.layout.pseudo_interstitial_adx_big_leads_ad_c), false);
    }
}
