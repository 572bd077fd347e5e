/*
 * Binds an ADX native ad to a news-feed ad card and reshapes the card by the ad's creative type.
 * bindAdView first lets the base class bind. It then picks one of four paths by creative ordinal:
 * a fixed 300 by 250 dp media box, a full-width media-only card styled differently in Discover
 * feed mode, the interactive types that go straight to the base bind, or the standard card with a
 * resource-sized image. bindAdData hands the card's views to the ad object. For poll, leads and
 * survey creatives it also builds a submit view around a shared inflated layout, which the media
 * view then shows. bindRelatedAdData releases the ad from its media view and flags it as
 * destroyed.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.graphics.ColorUtils;

import androidx.core.content.ContextCompat;
import com.opera.ad.MediaView;
import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.LayoutDirectionLinearLayout;
import com.opera.android.custom_views.LayoutDirectionRelativeLayout;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import java.util.ArrayList;
import java.util.Arrays;

public class AdxMediaViewHolder extends NativeAdCardViewHolder {
    /**
     * Corner radius in whole pixels, read from news_image_corners; only the non-Discover path for
     * creative ordinals 9 and 10 copies it onto the ad.
     */
    public final float imageCorners;
    /**
     * Pixel width from news_feed_item_image_width, passed to setAdPosition in that same
     * non-Discover path.
     */
    public int imageWidth;
    public final MediaView mediaView;
    /**
     * The ViewConfig given at construction; when it is CAROUSEL_RELATED, bindAdView skips all
     * per-creative layout and only calls bind.
     */
    public final ViewConfig placement;
    /**
     * Set by bindAdData for the interactive creative ordinals; for any other ad that method leaves
     * it as it was.
     */
    public AdSubmitView submitView;

    /**
     * The layout id ad_adx_media goes to the base constructor; both dimensions come through
     * getDimensionPixelSize, so they are rounded pixel counts.
     */
    public AdxMediaViewHolder(View v, ViewConfig config) {
        super(v, config, R.layout.ad_adx_media);
        this.mediaView = (MediaView) v.findViewById(R.id.ad_image);
        this.placement = config;
        Resources r = this.cardView.getContext().getResources();
        this.imageCorners = (float) r.getDimensionPixelSize(R.dimen.news_image_corners);
        this.imageWidth = r.getDimensionPixelSize(R.dimen.news_feed_item_image_width);
    }

    /**
     * Centers horizontally for three parameter types: RelativeLayout gets rule 14 with value -1
     * (CENTER_HORIZONTAL set to TRUE), while FrameLayout and LinearLayout get gravity 1
     * (Gravity.CENTER_HORIZONTAL). Any other parameter type passes through unchanged.
     */
    public final void centerHorizontally(ViewGroup.LayoutParams params) {
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).addRule(14, -1);
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = 1;
        } else if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = 1;
        }
    }

    /**
     * adInfo must be an AdItemWrapper; when its nativeAd is null nothing is touched. Otherwise the
     * card's views are attached to the ad and the ad is set on a media view. For the interactive
     * creatives a submit view is also built and wired in.
     */
    @Override
    public void bindAdData(AdView adInfo) {
        AdxNativeAd nativeAdData = ((AdItemWrapper) adInfo).nativeAd;
        if (nativeAdData != null) {
            nativeAdData.containerView = this.cardView;
            // Only the source icon, headline and body are registered as clickable; the CTA button
            // is stored on its own as ctaView.
            View[] clickableViews = {this.sourceIconView, this.headlineView, this.bodyView};
            nativeAdData.clickableViews = new ArrayList<>(clickableViews.length);
            nativeAdData.clickableViews.addAll(Arrays.asList(clickableViews));
            nativeAdData.ctaView = this.ctaButton;
            MediaView adMediaView = this.mediaView;
            // When the card layout has no ad_image view, a FallbackMediaView built from the ad's
            // context is used, so setAd below always has a target.
            nativeAdData.mediaView = adMediaView == null ? new FallbackMediaView(nativeAdData.context) : adMediaView;
            nativeAdData.mediaView.setAd(nativeAdData, nativeAdData.creativeType);
            CreativeType creativeType = nativeAdData.creativeType;
            if (creativeType == CreativeType.POLL || creativeType == CreativeType.LEADS || creativeType == CreativeType.SURVEY_SINGLE_CHOICE || creativeType == CreativeType.SURVEY_MULTIPLE_CHOICE || creativeType == CreativeType.SURVEY_FEW_QUESTIONS) {
            	Context context = this.cardView.getContext();
            	int ordinal = nativeAdData.creativeType.ordinal();
            	// Ordinal 6 builds a NewsAdLeadsCard; 11 to 14 build PollView,
            	// SingleChoiceSurveyView, MultipleChoiceSurveyView and SurveyAdView in that order;
            	// any other ordinal assigns nothing.
            	if (ordinal != 6) {
            		switch (ordinal) {
			            case 11:
		                    this.submitView = new PollView(context, nativeAdData, this.cardView, this.bodyView, this.ctaButton);
		                    break;
			            case 12:
		                    this.submitView = new SingleChoiceSurveyView(context, nativeAdData, this.cardView, this.bodyView, this.ctaButton);
		                    break;
			            case 13:
		                    this.submitView = new MultipleChoiceSurveyView(context, nativeAdData, this.cardView, this.bodyView, this.ctaButton);
		                    break;
			            case 14:
		                    this.submitView = new SurveyAdView(context, nativeAdData, this.cardView, this.bodyView, this.ctaButton);
		                    break;
			            default:
		                    break;
            		}
            	} else {
                    this.submitView = new NewsAdLeadsCard(context, nativeAdData, this.cardView, this.bodyView, this.ctaButton);
            	}
	            if (this.submitView != null) {
					AdSubmitView masterAdView = this.submitView;
					MediaView adxImageView = nativeAdData.mediaView;
					// Inflated without a parent, so nothing is attached here; the media view
					// receives this tree through setAdContentView after the choices are added.
					ViewGroup adxView = (ViewGroup) masterAdView.inflater.inflate(R.layout.ad_adx_new_creative_common, null);
					// The common layout's views are stored on the submit view before its choice
					// and footer steps run; footerText in particular is written further down.
					masterAdView.primaryContainer = (LayoutDirectionLinearLayout) adxView.findViewById(R.id.adx_new_creative_common_tips_container);
					masterAdView.titleText = (StylingTextView) adxView.findViewById(R.id.adx_new_creative_common_choices_tips);
					masterAdView.descriptionText = (StylingTextView) adxView.findViewById(R.id.adx_new_creative_common_choices_paging);
					masterAdView.choicesContainer = (LayoutDirectionLinearLayout) adxView.findViewById(R.id.adx_new_creative_common_choices_group);
					masterAdView.ctaContainer = (LayoutDirectionRelativeLayout) adxView.findViewById(R.id.adx_new_creative_common_cta_container);
					masterAdView.footerText = (StylingTextView) adxView.findViewById(R.id.adx_new_creative_common_cta_description);
					if (masterAdView.getChoiceCount() > 0) {
						// One choice view per index, built from getChoiceText(i) and added through
						// addContent; a count of zero adds none, and getChoiceCount is called
						// again on each pass.
						for (int i = 0; i < masterAdView.getChoiceCount(); i++) {
							masterAdView.addContent(masterAdView.createChoiceView(i, masterAdView.getChoiceText(i)));
						}
					}
					adxImageView.setAdContentView(nativeAdData, adxView);
					masterAdView = this.submitView;
					// Footer rules: an empty question hides the footer (8 is GONE). Without video,
					// or with an empty videoUrl, the question is shown alone. Otherwise the video
					// URL is appended as a tappable link.
					String descriptionText = masterAdView.adListener.getQuestion();
					String sourceText = masterAdView.adListener.videoUrl;
					if (TextUtils.isEmpty(descriptionText)) {
						masterAdView.footerText.setVisibility(8);
					} else if (!masterAdView.adListener.hasVideo) {
						masterAdView.footerText.setText(descriptionText);
					} else if (TextUtils.isEmpty(sourceText)) {
						masterAdView.footerText.setText(descriptionText);
					} else {
						String positiveText = BuilderUtil.concatStrStrStr(descriptionText, "  ", sourceText);
						// The link spans start after the question and its two spaces. Example: a
						// 5-character question and a 4-character URL give an 11-character string,
						// with both spans over indices 7 to 11.
						int textStart = descriptionText.length() + 2;
						int textEnd = positiveText.length();
						Spannable spannable = new SpannableString(positiveText);
						spannable.setSpan(new DescriptionLinkSpan(masterAdView), textStart, textEnd, 34);
						spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(masterAdView.context, R.color.android_nearby_accent)), textStart, textEnd, 34);
						masterAdView.footerText.setText(spannable);
						// Without LinkMovementMethod the TextView would not pass touches to
						// clickable spans, so the link would not react.
						masterAdView.footerText.setMovementMethod(LinkMovementMethod.getInstance());
					}
					// The close button is hidden, then onShown and onHidden are called one right
					// after the other.
					masterAdView.closeButton.setVisibility(8);
					masterAdView.onShown();
					masterAdView.onHidden();
					// Makes the header VISIBLE only when it exists and is not already visible (0).
					if (!(masterAdView.headerText == null || masterAdView.headerText.getVisibility() == 0)) {
						masterAdView.headerText.setVisibility(View.VISIBLE);
					}
					// The themed background is applied even though the close button was hidden
					// above.
					DeviceUtils.applyButtonBackground(masterAdView.closeButton, OperaThemeManager.colorFlatButton);
	            }
            }
        }
    }

    /**
     * Calls the base bindAdView first. CAROUSEL_RELATED placement and a null nativeAd both fall
     * back to a plain bind; otherwise the creative ordinal chooses the layout. The paths for
     * ordinals 2, 9 and 10 return without calling bind.
     */
    @Override
    public void bindAdView(ViewController listener, AdView adInfo, AdRequestTarget state, View.OnClickListener clickListener) {
        super.bindAdView(listener, adInfo, state, clickListener);
        if (this.placement == ViewConfig.CAROUSEL_RELATED) {
            bind(adInfo, state, clickListener, null, null);
            return;
        }
        AdxNativeAd nativeAdData = ((AdItemWrapper) adInfo).nativeAd;
        if (nativeAdData == null) {
            bind(adInfo, state, clickListener, null, null);
            return;
        }
        LayoutDirectionLinearLayout adInfoLayout = (LayoutDirectionLinearLayout) this.cardView.findViewById(R.id.ad_info);
        int ordinal = nativeAdData.creativeType.ordinal();
        // Ordinal 2 breaks out to the fixed-size box after the switch; 9 and 10 build a media-only
        // card; 6 and 11 to 14 bind directly, since bindAdData builds their content; every other
        // ordinal gets the standard card.
        switch (ordinal) {
            case 2:
                break;
            case 9:
		     case 10:
                // In this case the listener must be an ItemSizeProvider or the cast fails.
                ItemSizeProvider sizeProvider = (ItemSizeProvider) listener;
                // Discover mode uses the smaller style (sizes 12 and 14, spacing 8, margin 15, no
                // padding), turns debug mode off, and calls setVisible(false) and setMuted(false)
                // on the ad.
                if ((sizeProvider.feedState.getMode() == FeedMode.Discover ? 1 : 0) != 0) {
                    int adLinkColor = ContextCompat.getColor(this.cardView.getContext(), R.color.white);
                    int adDescriptionColor = ContextCompat.getColor(this.cardView.getContext(), R.color.grey400);
                    int adTitleColor = ContextCompat.getColor(this.cardView.getContext(), R.color.black_87);
                    MiniAdStyle.Builder style = MiniAdStyle.builder();
                    style.ctaTextSize(12);
                    style.ctaTextColor(adLinkColor);
                    style.titleSize(14);
                    style.titleColor(adTitleColor);
                    style.bodySize(12);
                    style.bodyColor(adDescriptionColor);
                    style.captionSize(12);
                    style.captionColor(adDescriptionColor);
                    style.spacing(8);
                    style.padding(0);
                    style.margin(15);
                    nativeAdData.setListener(style.build());
                    nativeAdData.setDebugMode(false);
                    int cardWidth = NewsCardView.cardWidth;
                    // A card width of 0 skips setAdPosition, leaving the ad's position as it was.
                    if (cardWidth != 0) {
                        nativeAdData.setAdPosition(cardWidth);
                    }
                    nativeAdData.setVisible(false);
                    nativeAdData.setMuted(false);
                } else {
                    // Other modes use the larger style (sizes 15 and 17, spacing 4, padding 8),
                    // take debug mode from isSingleColumn, and make the ad visible with
                    // imageCorners as its corner radius. Muting follows the layout: compact gives
                    // setMuted(false), non-compact gives setMuted(true).
                    boolean useCompactLayout = sizeProvider.feedState.isCompactLayout();
                    int adLinkColor = ContextCompat.getColor(this.cardView.getContext(), R.color.white);
                    int adDescriptionColor = ContextCompat.getColor(this.cardView.getContext(), R.color.grey400);
                    int adTitleColor = ContextCompat.getColor(this.cardView.getContext(), R.color.black_87);
                    MiniAdStyle.Builder style = MiniAdStyle.builder();
                    style.ctaTextSize(15);
                    style.ctaTextColor(adLinkColor);
                    style.titleSize(17);
                    style.titleColor(adTitleColor);
                    style.bodySize(12);
                    style.bodyColor(adDescriptionColor);
                    style.captionSize(12);
                    style.captionColor(adDescriptionColor);
                    style.spacing(4);
                    style.padding(8);
                    style.margin(0);
                    nativeAdData.setListener(style.build());
                    nativeAdData.setDebugMode(DeviceUtils.isSingleColumn(this.cardView));
                    nativeAdData.setVisible(true);
                    nativeAdData.imageCornerRadius = this.imageCorners;
                    nativeAdData.setMuted(!useCompactLayout);
                    nativeAdData.setAdPosition(this.imageWidth);
                }
                if (adInfoLayout != null) {
                    adInfoLayout.setVisibility(8);
                }
                if (this.bodyView != null) {
                    this.bodyView.setVisibility(8);
                }
                this.ctaButton.setVisibility(8);
                // The media view fills the width (-1, MATCH_PARENT), wraps its content height (-2,
                // WRAP_CONTENT) and is centered.
                ViewGroup.LayoutParams lp = this.mediaView.getLayoutParams();
                lp.width = -1;
                lp.height = -2;
                centerHorizontally(lp);
                this.mediaView.setLayoutParams(lp);
                // Zero padding lets the media run to the card's edges.
                this.cardView.setPadding(0, 0, 0, 0);
                // Every child of ad_common_root other than the media view is set to GONE, so the
                // card shows only the ad media.
                ViewGroup cardCommonRoot = (ViewGroup) this.cardView.findViewById(R.id.ad_common_root);
                if (cardCommonRoot != null) {
                    for (int ind = 0; ind < cardCommonRoot.getChildCount(); ind++) {
                        View child = cardCommonRoot.getChildAt(ind);
                        if (child != this.mediaView) {
                            child.setVisibility(8);
                        }
                    }
                }
                return;
		     case 6:
		     case 11:
		     case 12:
		     case 13:
		     case 14:
                bind(adInfo, state, clickListener, null, null);
                return;
		     // Standard card: the info row and body are made VISIBLE (0), and the CTA shows only
		     // for ads with video.
		     default:
                if (adInfoLayout != null) {
                    adInfoLayout.setVisibility(0);
                }
                if (this.bodyView != null) {
                    this.bodyView.setVisibility(0);
                }
                if (!nativeAdData.hasVideo) {
                    this.ctaButton.setVisibility(8);
                } else {
                    this.ctaButton.setVisibility(0);
                }
                ViewGroup.LayoutParams layoutParams = this.mediaView.getLayoutParams();
                layoutParams.width = -1;
                // Width fills the parent; height is the fixed news_ad_image_height resource in
                // pixels.
                layoutParams.height = this.cardView.getContext().getResources().getDimensionPixelSize(R.dimen.news_ad_image_height);
                this.mediaView.setLayoutParams(layoutParams);
                bind(adInfo, state, clickListener, null, null);
                return;
        }
        // Reached only for ordinal 2: text views and CTA are hidden and the media view gets a
        // centered 300 by 250 dp box, with no bind call.
        if (adInfoLayout != null) {
            adInfoLayout.setVisibility(8);
        }
        if (this.bodyView != null) {
            this.bodyView.setVisibility(8);
        }
        this.ctaButton.setVisibility(8);
        ViewGroup.LayoutParams lp2 = this.mediaView.getLayoutParams();
        // dpToPx results are truncated to int.
        lp2.width = (int) DeviceUtils.dpToPx(300.0f);
        lp2.height = (int) DeviceUtils.dpToPx(250.0f);
        centerHorizontally(lp2);
        this.mediaView.setLayoutParams(lp2);
    }

    /**
     * Releases the ad: its media view, if any, destroys it, and destroyed is set to true whether
     * or not a media view existed; a null nativeAd is ignored.
     */
    @Override
    public void bindRelatedAdData(AdView adInfo) {
        AdxNativeAd nativeAd = ((AdItemWrapper) adInfo).nativeAd;
        if (nativeAd != null) {
            MediaView mediaView = nativeAd.mediaView;
            if (mediaView != null) {
				mediaView.destroyAd(nativeAd);
            }
            nativeAd.destroyed = true;
        }
    }
}
