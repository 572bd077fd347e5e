/*
 * Builds the interstitial ad strategy from one theme overlay, used for both theme slots, and a
 * small and a big layout per ad provider. It also adds extra big layouts for content, poll survey
 * and leads ads.
 */
package unnamed;

import com.opera.mini.nativc.R;

public class InterstitialAdConfig extends ProtocolStrategy {
	public InterstitialAdConfig() {
		// Passes 0 in the slot after the big content layout, so no layout resource is given there.
		// The trailing false goes to ProtocolStrategy.
		super(new Config(
				R.style.BigAdThemeOverlay, R.style.BigAdThemeOverlay,
				R.layout.pseudo_interstitial_admob_small_app_ad_b,
				R.layout.pseudo_interstitial_admob_big_app_ad_b,
				R.layout.pseudo_interstitial_operagb_small_ad_b,
				R.layout.pseudo_interstitial_operagb_big_app_ad_b,
				R.layout.pseudo_interstitial_operagb_big_content_ad_b, 0,
				R.layout.pseudo_interstitial_facebook_small_ad_b,
				R.layout.pseudo_interstitial_facebook_big_ad_b,
				R.layout.pseudo_interstitial_mobvista_small_ad_b,
				R.layout.pseudo_interstitial_mobvista_big_ad_b,
				R.layout.pseudo_interstitial_yandex_small_app_ad_b,
				R.layout.pseudo_interstitial_yandex_big_app_ad_b,
				R.layout.pseudo_interstitial_mytarget_small_ad_b,
				R.layout.pseudo_interstitial_mytarget_big_ad_b,
				R.layout.pseudo_interstitial_adx_small_ad_b,
				R.layout.pseudo_interstitial_adx_big_ad_b,
				R.layout.pseudo_interstitial_adx_big_poll_survey_ad_b,
				R.layout.pseudo_interstitial_adx_big_leads_ad_b),
				false);
	}
}
