/*
 * Supplies the detail-page ad setup to ProtocolStrategy: two theme styles, a small and a big
 * layout for each ad source, extra big layouts for poll and leads ads, and media view layouts. It
 * also passes the caller's big-media flag, false, ViewConfig.NORMAL, the large source icon
 * dimension and a MediaViewIdProvider.
 */
package unnamed;

import com.opera.mini.nativc.R;

public class DetailPageAdConfig extends ProtocolStrategy {

    public DetailPageAdConfig(boolean isBigMediaAd) {
        // Config takes these resources by position and all of them are ints, so inserting or
        // reordering one silently shifts every later slot rather than failing to compile.
        super(new Config(
                R.style.SmallDetailAdThemeA,
                R.style.BigDetailAdThemeA,
                R.layout.detail_page_admob_small_ad_ac,
                R.layout.detail_page_admob_big_app_ad_ac,
                R.layout.detail_page_operagb_small_ad_ac,
                R.layout.detail_page_operagb_big_app_ad_ac,
                R.layout.detail_page_operagb_big_content_ad_ac,
                0,
                R.layout.detail_page_facebook_small_ad_ac,
                R.layout.detail_page_facebook_big_ad_ac,
                R.layout.detail_page_mobvista_small_ad_ac,
                R.layout.detail_page_mobvista_big_ad_ac,
                R.layout.detail_page_yandex_app_small_ad_ac,
                R.layout.detail_page_yandex_big_app_ad_ac,
                R.layout.detail_page_mytarget_small_ad_ac,
                R.layout.detail_page_mytarget_big_ad_ac,
                R.layout.detail_page_adx_small_ad_ac,
                R.layout.detail_page_adx_big_ad_ac,
                R.layout.detail_page_adx_big_poll_survey_ad_ac,
                R.layout.detail_page_adx_big_leads_ad_ac,
                R.layout.ad_image,
                R.layout.admob_media,
                R.layout.ad_facebook_media,
                R.layout.news_big_app_install_ad_mobvista_media_test,
                R.layout.news_big_app_install_ad_mytarget_media_test
        ),
                isBigMediaAd,
                false,
                ViewConfig.NORMAL,
                R.dimen.ad_source_icon_large,
                new MediaViewIdProvider());
    }
}
