/*
 * Sets up a ProtocolStrategy for news ads using the B theme overlays and one small and one big
 * layout per ad network. It also passes the shared media layouts, two true flags,
 * ViewConfig.NORMAL, a large source-icon dimension and a MediaViewIdProvider.
 */
package unnamed;

import com.opera.mini.nativc.R;

public class NewsAdThemeConfig extends ProtocolStrategy {
    public NewsAdThemeConfig() {
       // Layouts receives its resources by position, so this order must match its constructor. One
       // slot gets 0 instead of a layout resource.
       super(new Layouts(R.style.SmallAdThemeOverlayB, R.style.BigAdThemeOverlayB, R.layout.news_admob_small_ad, R.layout.news_admob_big_ad_b, R.layout.news_operagb_small_ad_b, R.layout.news_operagb_big_app_ad_b, R.layout.news_operagb_big_content_ad_b, 0, R.layout.news_facebook_small_ad_b, R.layout.news_facebook_big_ad_b, R.layout.news_mobvista_small_ad_b, R.layout.news_mobvista_big_ad_b, R.layout.news_yandex_small_ad, R.layout.news_yandex_big_ad_b, R.layout.news_mytarget_small_ad_b, R.layout.news_mytarget_big_ad_b, R.layout.news_adx_small_ad_b, R.layout.news_adx_big_ad_b, R.layout.news_adx_big_poll_survey_ad_b, R.layout.news_adx_big_leads_ad_b, R.layout.ad_image, R.layout.admob_media, R.layout.ad_facebook_media, R.layout.news_big_app_install_ad_mobvista_media_test, R.layout.news_big_app_install_ad_mytarget_media_test), true, true, ViewConfig.NORMAL, R.dimen.ad_source_icon_large, new MediaViewIdProvider());
    }
}
