/*
 * Sets up ad rendering for the carousel-related placement by giving the base strategy a fixed
 * table of two theme overlays and per-network layout resources. Entries of 0 are not valid
 * resource IDs, so those slots get no layout.
 */
package unnamed;

import com.opera.mini.nativc.R;

public class CarouselRelatedAdConfig extends ProtocolStrategy {
    public CarouselRelatedAdConfig() {
        super(new Params(R.style.SmallAdThemeOverlay, R.style.CarouselRelatedAdThemeOverlay,
                0, R.layout.news_admob_carousel_ad_container, 0,
                R.layout.news_operagb_big_carousel_ad, R.layout.news_operagb_big_carousel_ad,
                0, 0, R.layout.news_facebook_big_carousel_ad,
                0, R.layout.news_mobvista_big_carousel_ad, 0,
                R.layout.news_yandex_big_carousel_ad, 0, R.layout.news_mytarget_big_carousel_ad,
                0, R.layout.news_adx_big_carousel_ad, R.layout.news_adx_big_poll_survey_ad,
                R.layout.news_adx_big_leads_ad), true, false, ViewConfig.CAROUSEL_RELATED);
    }
}
