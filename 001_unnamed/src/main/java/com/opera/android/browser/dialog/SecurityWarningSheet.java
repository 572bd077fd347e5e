/*
 * Bottom sheet warning about a WebView SSL error. It lets the user proceed, cancel, or expand the
 * certificate details. CertificateBinder fills in the error rows and certificate fields when the
 * sheet attaches and makes the sheet its own click handler. onClick routes button taps to the
 * WarningListener, or animates the height of the details panel. Dismissing or cancelling calls
 * listener.cancel, and proceeding calls listener.proceed after the sheet is hidden.
 */
package com.opera.android.browser.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.android.Dimmer;
import com.opera.android.browser.webview.WebviewBrowserView;
import com.opera.android.custom_views.StylingTextView;
import com.opera.mini.nativc.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.CertificateUpdateListener;
import unnamed.GlyphDrawables;
import unnamed.Interpolators;
import unnamed.SecurityWarningAnimationListener;
import unnamed.SlideInPopup;
import unnamed.SlideInSheet;

public class SecurityWarningSheet extends SlideInSheet implements View.OnClickListener {
    public SslError sslError;
    public StylingTextView toggleCertificateView;
    public WarningListener listener;
    /**
     * While this is non-null, further detail toggles are ignored.
     */
    public ValueAnimator detailsAnimator;

    public static class CertificateBinder implements SlideInPopup.SheetHolder.SheetListener {
        public final WarningListener listener;
        public final SslError sslError;

        public CertificateBinder(WarningListener listener, SslError sslError) {
            this.listener = listener;
            this.sslError = sslError;
        }

        @Override
        public void onSheetAttached(SlideInPopup popup) {
            SecurityWarningSheet sheet = (SecurityWarningSheet) popup;
            WarningListener listener = this.listener;
            SslError sslError = this.sslError;

            sheet.listener = listener;
            sheet.sslError = sslError;

            // Cached so onClick can update its text and icon.
            sheet.toggleCertificateView = sheet.findViewById(R.id.toggle_certificate);

            sheet.findViewById(R.id.proceed).setOnClickListener(sheet);
            sheet.findViewById(R.id.cancel).setOnClickListener(sheet);
            sheet.findViewById(R.id.toggle_certificate_container).setOnClickListener(sheet);
            ViewGroup errorLayout = sheet.findViewById(R.id.error_layout);
            LayoutInflater inflater = LayoutInflater.from(sheet.getContext());

            // Each flag set on the error adds one row, in this fixed order. For example, untrusted
            // plus expired gives two rows.
            if (sheet.sslError != null) {
                if (sheet.sslError.hasError(SslError.SSL_UNTRUSTED))
                    addErrorRow(inflater, errorLayout, R.string.security_warning_dialog_untrusted);

                if (sheet.sslError.hasError(SslError.SSL_IDMISMATCH))
                    addErrorRow(inflater, errorLayout, R.string.security_warning_dialog_mismatch);

                if (sheet.sslError.hasError(SslError.SSL_EXPIRED))
                    addErrorRow(inflater, errorLayout, R.string.security_warning_dialog_expired);

                if (sheet.sslError.hasError(SslError.SSL_NOTYETVALID))
                    addErrorRow(inflater, errorLayout, R.string.security_warning_dialog_not_yet_valid);

                if (sheet.sslError.hasError(SslError.SSL_DATE_INVALID))
                    addErrorRow(inflater, errorLayout, R.string.security_warning_dialog_date_invalid);

                if (sheet.sslError.hasError(SslError.SSL_INVALID))
                    addErrorRow(inflater, errorLayout, R.string.security_warning_dialog_invalid);

                // Adds the unknown-error row when no known flag matched, assuming the layout
                // started empty.
                if (errorLayout.getChildCount() == 0)
                    addErrorRow(inflater, errorLayout, R.string.security_warning_dialog_unknown);
            }

            SslCertificate certificate = sheet.sslError.getCertificate();

            ViewGroup info = sheet.findViewById(R.id.certificate_info);
            final Resources resources = sheet.getResources();

            // If the name is null, the text view keeps its layout text.
            final SslCertificate.DName issuedTo = certificate.getIssuedTo();
            if (issuedTo != null) {
                ((TextView) info.findViewById(R.id.show_certificate_dialog_issued_to)).setText(resources
                        .getString(
                                R.string.certificate_dialog_organization_template,
                                issuedTo.getCName(),
                                issuedTo.getOName(),
                                issuedTo.getUName()));
            }

            final SslCertificate.DName issuedBy = certificate.getIssuedBy();
            if (issuedBy != null) {
                ((TextView) info.findViewById(R.id.show_certificate_dialog_issued_by)).setText(resources
                        .getString(
                                R.string.certificate_dialog_organization_template,
                                issuedBy.getCName(),
                                issuedBy.getOName(),
                                issuedBy.getUName()));
            }

            Date expiryDate = certificate.getValidNotAfterDate();
            Date issueDate = certificate.getValidNotBeforeDate();

            TextView validityView = info.findViewById(R.id.show_certificate_dialog_validity);

            // Both dates use the year-month-day pattern, with the issue date placed first in the
            // template.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            validityView.setText(resources.getString(
                    R.string.certificate_dialog_validity_template,
                    dateFormat.format(issueDate),
                    dateFormat.format(expiryDate)));
        }

        @Override
        public void onDismissed() {
            // Dismissing the sheet counts as cancelling the load.
            listener.cancel();
        }
    }

    public static SlideInPopup.SheetHolder create(WarningListener listener, SslError sslError) {
        return new SlideInPopup.SheetHolder(R.layout.security_warning_sheet, new CertificateBinder(listener, sslError));
    }

    @Override
    public void applyDimmer(Dimmer dimmer) {

    }

    @Override
    public void onCancel() {
        // The listener is told before the sheet hides.
        listener.cancel();
        hideSheet();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.proceed:
                // The sheet hides before the listener proceeds.
                hideSheet();
                listener.proceed();
                break;
            case R.id.cancel:
                onCancel();
                break;
            case R.id.toggle_certificate_container:
                if (detailsAnimator != null) {
                    return;
                }

                final View shadow = findViewById(R.id.certificate_shadow);
                final View certificateView = findViewById(R.id.certificate_scroll_view);

                // The direction comes from the current visibility: a hidden panel opens, a visible
                // one closes.
                final boolean opening = certificateView.getVisibility() != View.VISIBLE;
                toggleCertificateView.setText(opening ?
                        R.string.security_warning_dialog_details_button_hide :
                        R.string.security_warning_dialog_details_button);
                final Drawable opImage = GlyphDrawables.loadDrawable(getContext(), opening
                        ? R.string.glyph_certificate_collapse
                        : R.string.glyph_certificate_expand);
                toggleCertificateView.setStartEndDrawables(null, opImage);

                final int startHeight;
                final int endHeight;
                // The panel is made visible before the root is measured at its current exact size,
                // so getMeasuredHeight gives the expanded target height.
                if (opening) {
                    shadow.setVisibility(View.VISIBLE);
                    certificateView.setVisibility(View.VISIBLE);
                    startHeight = 0;
                    final View root = (View) contentView.getParent();
                    root.measure(
                            View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
                    endHeight = certificateView.getMeasuredHeight();
                } else {
                    // When closing, the animation starts from the last measured height.
                    startHeight = certificateView.getMeasuredHeight();
                    endHeight = 0;
                }
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) certificateView.getLayoutParams();
                params.height = startHeight;
                // Pinning the height and clearing the weight lets the animation drive the height
                // directly.
                params.weight = 0;
                certificateView.setLayoutParams(params);

                // Runs from 0 to 1 over 200 ms. The listeners receive both heights, the layout
                // params and the opening flag.
                detailsAnimator = ValueAnimator.ofFloat(0, 1);
                detailsAnimator.setInterpolator(opening ? Interpolators.EXPAND : Interpolators.COLLAPSE);
                detailsAnimator.setDuration(200);
                detailsAnimator.addUpdateListener(new CertificateUpdateListener(this, startHeight, endHeight, params, certificateView, shadow, opening));
                detailsAnimator.addListener(new SecurityWarningAnimationListener(this, params, certificateView, opening, shadow));
                detailsAnimator.start();
        }
    }

    public static void addErrorRow(LayoutInflater inflater, ViewGroup layout, int errorResId) {
        // The row is inflated without attaching so it takes the parent's layout params, then added
        // explicitly.
        TextView row = (TextView) inflater.inflate(R.layout.security_warning_sheet_error_info, layout, false);
        row.setText(errorResId);
        layout.addView(row);
    }

    /**
     * The shorter constructors chain to the three-argument one.
     */
    public SecurityWarningSheet(Context context) {
        this(context, null);
    }

    public SecurityWarningSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityWarningSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Answers the WebView's SSL error: proceed despite it, or cancel the load.
     */
    public interface WarningListener {
        void proceed();

        void cancel();
    }
}
