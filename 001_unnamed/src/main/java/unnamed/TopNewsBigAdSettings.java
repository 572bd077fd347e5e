/*
 * Supplies the top-news big-ad configuration to ProtocolStrategy. It passes a LayoutSet with the
 * TopNewsBigAdThemeA style and per-network layout resources, two true flags, ViewConfig.NORMAL,
 * the large ad source icon dimension and a MediaViewIdProvider.
 */
package unnamed;

import com.opera.mini.nativc.R;

public class TopNewsBigAdSettings extends ProtocolStrategy {

    public TopNewsBigAdSettings() {
        // Positions holding 0 name no resource. The arguments must follow LayoutSet's parameter
        // order, because a layout moved by one position would be applied under a different slot.
        super(
                new ProtocolStrategy.LayoutSet(0, R.style.TopNewsBigAdThemeA,
                        0, R.layout.news_admob_big_ad_topnews_ac,
                        0, R.layout.news_operagb_big_app_ad_topnews_ac,
                        R.layout.news_operagb_big_content_ad_topnews_ac,
                        0, 0,
                        R.layout.news_facebook_big_ad_topnews_ac,
                        0, R.layout.news_mobvista_big_ad_topnews_ac,
                        0, R.layout.news_yandex_big_ad_topnews_ac,
                        0, R.layout.news_mytarget_big_ad_topnews_ac,
                        0, R.layout.news_adx_big_ad_topnews_ac,
                        R.layout.news_adx_big_poll_survey_ad_topnews_ac,
                        R.layout.news_adx_big_leads_ad_topnews_ac,
                        R.layout.ad_image,
                        R.layout.admob_media,
                        R.layout.ad_facebook_media,
                        R.layout.news_big_app_install_ad_mobvista_media_test,
                        R.layout.news_big_app_install_ad_mytarget_media_test
                ),
                true,
                true,
                ViewConfig.NORMAL,
                R.dimen.ad_source_icon_large,
                new MediaViewIdProvider()
        );
    }
}
