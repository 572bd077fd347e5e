/*
 * Shows a camera viewfinder whose controls (a shutter circle, a camera-switch icon and a
 * flash-mode icon) are painted by a PhotoOverlayState shade, and turns touches on them into camera
 * actions. createShade builds the shade that the parent overlay draws, and most other methods
 * dereference overlayState, so it has to run first. drawShade recomputes each button's hitBounds
 * on every frame, and onTouchEvent tests touches against the bounds from the last frame drawn. A
 * shutter click dims the preview, shows the spinner and posts a request to CameraManager's worker
 * handler. The result comes back through onPictureReady, which passes the JPEG on and detaches, or
 * undoes the dimming when the data is null.
 */
package com.opera.android.custom_views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.opera.android.utilities.CameraManager;
import com.opera.android.utilities.CameraManager.JpegCallback;
import com.opera.mini.nativc.R;

import unnamed.CameraOpenCallback;
import unnamed.DeviceUtils;
import unnamed.GlyphDrawables;

public class PhotoView extends GenericCameraView implements CameraManager.JpegCallback {
    /**
     * Receives the finished JPEG; onPictureReady calls it without a null check, so it must be set
     * before a capture completes.
     */
    public JpegCallback cameraListener;
    public Spinner photoSpinner;
    public PhotoOverlayState overlayState;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public GenericCameraView.Overlay.Shade createShade(GenericCameraView.Overlay parent) {
        // The same instance is kept so that touch handling and camera callbacks change the state
        // this overlay draws.
        overlayState = new PhotoOverlayState(parent);
        return overlayState;
    }

    public void setCameraListener(CameraManager.JpegCallback listener) {
        cameraListener = listener;
    }

    @Override
    public void setCameraListener(CameraManager.OpenCallback listener) {
        // This overload does not store the listener; it opens the default camera and hands the
        // listener to CameraManager.
        CameraManager.openDefaultCamera(listener);
    }

    public void setCameraReady(boolean ready) {
    }

    @Override
    public void onPictureReady(byte[] jpegData, int orientation) {
        // Once the view has detached after a successful shot, late callbacks are dropped here.
        if (isDetached()) {
            return;
        }

        // error
        if (jpegData == null) {
            // The failure path hides the spinner and fades the dimming back to 0, so the user can
            // shoot again; the shutter branch also reuses it to reset the UI.
            photoSpinner.setVisibility(INVISIBLE);
            overlayState.setAnimationTarget(0);
            return;
        }

        cameraListener.onPictureReady(jpegData, orientation);
        // Detaching makes the isDetached check above ignore any later callback.
        detach();
    }

    @Override
    public void onPreviewReady() {
        // Until this flag is set, drawShade paints the whole overlay black; the first preview
        // frame reveals the controls.
        overlayState.visible = true;
        overlayState.overlay.invalidate();
        overlayState.switchButton.enabled = CameraManager.hasMultipleCameras();
        updateCameraSwitch();
    }

    public final void updateCameraSwitch() {
        // The flash button is offered only when the controller supports more than one mode, so a
        // camera whose only mode is Off shows no flash icon; the overlay is redrawn only when the
        // enabled state actually changes.
        boolean multiple = cameraManager.flashController.supportedModes.size() > 1;

        if (overlayState.flashButton.enabled != multiple) {
            overlayState.flashButton.enabled = multiple;
            overlayState.overlay.invalidate();
        }

        if (!overlayState.flashButton.enabled) {
            return;
        }

        updateFlashIcon();
    }

    public final void updateFlashIcon() {
        // flashIcons is indexed by FlashMode ordinal and is filled for Off, Auto and On in the
        // PhotoOverlayState constructor.
        overlayState.flashDrawable = overlayState.flashIcons[cameraManager.flashController.mode.ordinal()];
        overlayState.overlay.invalidate();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        photoSpinner = (Spinner) findViewById(R.id.spinner);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored while no manager is attached (the camera-switch case clears it) or
        // while a capture is running.
        if (cameraManager == null || cameraManager.capturing) {
            return false;
        }

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        boolean handled = false;

        // Buttons are tracked independently, in the order shutter, switch, flash; disabled ones
        // neither press nor hit.
        for (ButtonState button : new ButtonState[]{overlayState.shutterButton, overlayState.switchButton, overlayState.flashButton}) {
            if (!button.enabled) {
                continue;
            }

            boolean hit = button.hitBounds.contains(x, y);

            if (action == MotionEvent.ACTION_DOWN) {
                // The press is latched only on DOWN, so a gesture that starts outside a button
                // never activates it, even if the finger later moves onto it.
                button.pressed = hit;
            }

            if (!button.pressed) {
                // next button..
                continue;
            }

            boolean finished = action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP;
            // clicked is the highlight state. Example: DOWN inside sets pressed and clicked true;
            // a MOVE outside turns clicked false and redraws; moving back sets it true again; UP
            // inside turns it false, which is a change, so the action below runs.
            boolean clicked = hit && !finished;

            if (finished) {
                button.pressed = false;
            }

            // An UP that does not change the highlight (it was already off) fires no action.
            if (button.clicked == clicked) {
                // no state change..
                continue;
            }

            button.clicked = clicked;

            overlayState.overlay.invalidate();

            // Only an UP inside the button's bounds triggers its action; every other highlight
            // change just redraws.
            if (!hit || action != MotionEvent.ACTION_UP) {
                // not clicked..
                continue;
            }

            handled = true;

            int buttonId = button.buttonId;
            // This is a local snapshot, because the camera-switch case clears the field before
            // releasing the manager.
            CameraManager cm = cameraManager;

            if (cm == null) {
                continue;
            }

            switch (buttonId) {
                case R.id.shutter:
                    if (overlayState.shutterPending) {
                        overlayState.shutterPending = false;
                        overlayState.overlay.invalidate();
                    }

                    // Fades the preview to fully black and shows the spinner for the duration of
                    // the capture.
                    overlayState.setAnimationTarget(1);
                    photoSpinner.setVisibility(VISIBLE);

                    // With a capture already running, this posts worker message 2 with the manager
                    // and resets the UI through the null-data path of onPictureReady. Otherwise it
                    // posts message 5 with a PhotoRequest that names this view as the callback, so
                    // the result arrives in onPictureReady.
                    if (cameraManager.capturing) {
                        CameraManager.workerHandler.obtainMessage(2, cm).sendToTarget();
                        onPictureReady(null, 0);
                    } else {
                        CameraManager.workerHandler.obtainMessage(5, new CameraManager.PhotoRequest(this, cm)).sendToTarget();
                    }

                    break;

                case R.id.cam_switch:
                    // Clearing the field first makes onTouchEvent ignore input while the old
                    // camera is released and the next one opens.
                    cameraManager = null;
                    CameraOpenCallback openCallback = new CameraOpenCallback(this);
                    int cameraId = cm.cameraId;
                    CameraManager.release(cm);
                    // Cycles through camera ids and wraps around: with 2 cameras, id 1 goes to (1
                    // + 1) % 2 = 0.
                    int nextCameraId = (cameraId + 1) % Camera.getNumberOfCameras();
                    CameraManager.openCamera(openCallback, nextCameraId, true);
                    break;

                case R.id.flash:
                    CameraManager.FlashController flashController = cm.flashController;
                    CameraManager.FlashMode currentFlashMode = flashController.mode;
                    // This steps to the next supported mode and wraps around. The step is based on
                    // the mode's position in supportedModes.
                    int index = (flashController.supportedModes.indexOf(currentFlashMode) + 1) % flashController.supportedModes.size();
                    // Example: supportedModes [Off, On] with On current gives index (1 + 1) % 2 =
                    // 0, so Off; updateFlashIcon then swaps in the matching drawable.
                    flashController.setMode(flashController.supportedModes.get(index));
                    updateFlashIcon();
                    break;
            }
        }

        // True only when an UP inside a button completed a click; the event is not reported as
        // consumed otherwise.
        return handled;
    }

    /**
     * Touch state of one overlay button.
     */
    public static class ButtonState {
        /**
         * Filled by drawShade and padded outward by buttonPadding; it stays empty until the first
         * draw, so an empty RectF matches no touch.
         */
        public final RectF hitBounds = new RectF();
        public final int buttonId;
        public boolean enabled = true;
        /**
         * pressed means the current gesture started on this button; clicked means it is
         * highlighted right now.
         */
        public boolean pressed;
        public boolean clicked;

        public ButtonState(int buttonId) {
            this.buttonId = buttonId;
        }
    }

    public static class ShowEvent {
        public final JpegCallback listener;
        public final boolean visible;

        public ShowEvent(JpegCallback listener, boolean visible) {
            this.listener = listener;
            this.visible = visible;
        }
    }

    /**
     * Re-evaluates the flash button's availability and icon for the given view.
     */
    public static void refreshControls(PhotoView parent) {
        parent.updateCameraSwitch();
    }

    public static class PhotoOverlayState extends GenericCameraView.Overlay.Shade {
        /**
         * Drives the dimming alpha between 0 (controls shown) and 1 (fully black).
         */
        public final ValueAnimator animator = new ValueAnimator();
        public final RectF arcBounds = new RectF();
        public final RectF overlayBounds = new RectF();
        public final RectF inputRect = new RectF();
        public final ButtonState shutterButton = new ButtonState(R.id.shutter);
        public final ButtonState flashButton = new ButtonState(R.id.flash);
        public final ButtonState switchButton = new ButtonState(R.id.cam_switch);
        public final Drawable[] flashIcons = new Drawable[CameraManager.FlashMode.values().length];
        /**
         * The widest flash icon is used for layout and hit bounds, so the flash button's spot and
         * touch area stay fixed when its icon changes.
         */
        public final int flashIconWidth;
        public final Drawable switchIcon;
        public final float maxRadius;
        public final int buttonPadding;
        public final GenericCameraView.Overlay overlay;
        public boolean visible;
        public boolean shutterPending;
        public Drawable flashDrawable;
        /**
         * Last requested dimming target; it starts at 0, matching the animator's seeded value.
         */
        public float targetAlpha;

        public PhotoOverlayState(GenericCameraView.Overlay overlay) {
            this.overlay = overlay;
            maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // Seeding the animator with a single float 0 and cancelling it gives getAnimatedAlpha
            // a Float to read before any animation runs.
            animator.setFloatValues(0);
            animator.cancel();

            Context context = overlay.getContext();
            flashIcons[CameraManager.FlashMode.Off.ordinal()] = GlyphDrawables.loadDrawable(context, R.string.glyph_flash_off);
            flashIcons[CameraManager.FlashMode.Auto.ordinal()] = GlyphDrawables.loadDrawable(context, R.string.glyph_flash_auto);
            flashIcons[CameraManager.FlashMode.On.ordinal()] = GlyphDrawables.loadDrawable(context, R.string.glyph_flash_on);
            int maxWidth = 0;

            for (Drawable icon : flashIcons) {
                // Takes the widest of the three loaded flash icons.
                maxWidth = Math.max(maxWidth, icon.getIntrinsicWidth());
            }

            flashIconWidth = maxWidth;
            switchIcon = GlyphDrawables.loadDrawable(context, R.string.glyph_switch_camera);
            buttonPadding = this.overlay.getResources().getDimensionPixelSize(R.dimen.camera_button_padding);
            // Caps the shutter circle radius at three quarters of the action bar height, e.g. 56
            // px gives 42 px.
            maxRadius = context.getResources().getDimension(R.dimen.fragment_action_bar_height) * 0.75f;
        }

        public final float getAnimatedAlpha() {
            return ((Float) animator.getAnimatedValue()).floatValue();
        }

        public void setAnimationTarget(final float alpha) {
            // The same target is ignored, so repeated calls do not restart the fade.
            if (alpha == targetAlpha) {
                return;
            }

            // retarget animation at current position..
            targetAlpha = alpha;
            // Starting from the current animated value lets a reversal continue smoothly. Duration
            // scales with distance: a full 0 to 1 fade takes 150 ms, and reversing at 0.4 back to
            // 0 takes 60 ms.
            float current = getAnimatedAlpha();
            animator.cancel();
            animator.setFloatValues(current, targetAlpha);

            float diff = Math.abs(targetAlpha - current);
            animator.setDuration((long)(diff * 150));
            animator.start();
            overlay.invalidate();
        }

        @Override
        public void drawShade(Canvas canvas, Rect inputBounds) {
            int w = overlay.getWidth();
            int h = overlay.getHeight();

            // Before the first preview frame, the whole overlay is black.
            if (!visible) {
                maskPaint.setColor(Color.BLACK);
                canvas.drawRect(0, 0, w, h, maskPaint);
                return;
            }

            float animatedAlpha = getAnimatedAlpha();

            // Controls are drawn only when fully undimmed and idle; otherwise the dimming layer
            // below is painted.
            if (!(animatedAlpha > 0) && !animator.isRunning()) {
                overlayBounds.set(0, 0, w, h);
                inputRect.set(inputBounds);
                float overlayWidth = overlayBounds.width();
                float overlayHeight = overlayBounds.height();
                final int iconHeight = switchIcon.getIntrinsicHeight();

                // The bar height is the icon height plus padding above and below, e.g. 24 + 12 +
                // 12 = 48 px.
                int upperBarHeight = buttonPadding + iconHeight + buttonPadding;

                // The translucent top bar is drawn only if at least one top button is shown.
                if (switchButton.enabled || flashButton.enabled) {
                    maskPaint.setColor(0x80000000);

                    canvas.drawRect(
                            overlayBounds.left,
                            overlayBounds.top,
                            overlayBounds.right,
                            overlayBounds.top + upperBarHeight,
                            maskPaint);

                    boolean singleColumn = DeviceUtils.isSingleColumn(overlay);

                    int x;
                    int r;
                    float y;

                    // buttons are laid out from the start edge inwards
                    if (singleColumn) {
                        x = (int) overlayBounds.left;
                        r = -1;
                    } else {
                        x = (int) overlayBounds.right;
                        r = 1;
                    }

                    // Vertical centre of the top bar; both icons are centred on it.
                    y = overlayBounds.top + upperBarHeight / 2f;

                    if (switchButton.enabled) {
                        int iconWidth = switchIcon.getIntrinsicWidth();
                        int switchIconHeight = switchIcon.getIntrinsicHeight();
                        // Traced with padding 12 and icon width 48: on a 1080 px wide overlay (r =
                        // 1), the switch icon's left is 1080 - 12 - 48 = 1020, x becomes 1008, and
                        // the flash icon's left is 1008 - 12 - 48 = 948. In single-column layout
                        // (r = -1), the switch icon's left is 12, x becomes 72, and the flash
                        // icon's left is 84.
                        int left = x + r * (0 - buttonPadding);

                        if (!singleColumn) {
                            left -= r * iconWidth;
                        }

                        int top = (int) (y - switchIconHeight / 2f);
                        switchIcon.setBounds(left, top, left + iconWidth, top + switchIconHeight);
                        // Advances x past the switch icon and its padding, so the flash icon is
                        // placed beyond it.
                        x = singleColumn ? left - r * iconWidth : left;
                        x += r * (0 - buttonPadding);
                        switchIcon.draw(canvas);
                        switchButton.hitBounds.set(switchIcon.getBounds());
                        // A negative inset grows the touch area by buttonPadding on every side.
                        switchButton.hitBounds.inset(-buttonPadding, -buttonPadding);
                    }

                    if (flashButton.enabled) {
                        int iconWidth = flashDrawable.getIntrinsicWidth();
                        int flashDrawableHeight = flashDrawable.getIntrinsicHeight();
                        int top = (int) (y - flashDrawableHeight / 2f);
                        int left = x + r * (0 - buttonPadding);

                        if (!singleColumn) {
                            left -= r * flashIconWidth;
                        }

                        flashDrawable.setBounds(left, top, left + iconWidth, top + flashDrawableHeight);
                        flashDrawable.draw(canvas);
                        // The hit bounds use flashIconWidth rather than the current icon's width,
                        // so the touch area does not change with the mode.
                        flashButton.hitBounds.set(left, top, left + flashIconWidth, top + flashDrawableHeight);
                        flashButton.hitBounds.inset(-buttonPadding, -buttonPadding);
                    }
                }

                // The radius is the smaller of maxRadius and the overlay's shorter side / 12, e.g.
                // 1080x1920 gives 90, which is capped to 42.
                float captureSize = Math.min(maxRadius,
                        Math.min(overlayWidth, overlayHeight) / 12f);

                float cx = overlayBounds.left + overlayWidth / 2f;
                // The circle's centre sits two radii above the bottom of the input bounds.
                float cy = inputRect.bottom - captureSize * 2;

                arcBounds.set(cx - captureSize, cy - captureSize, cx + captureSize, cy + captureSize);
                // A translucent disc, turned grey while the shutter is highlighted, with a white
                // ring drawn on top.
                maskPaint.setColor(shutterButton.clicked ? 0x80808080 : 0x80000000);
                canvas.drawArc(arcBounds, 0, 360, false, maskPaint);
                maskPaint.setColor(0xffffffff);
                maskPaint.setStyle(Paint.Style.STROKE);
                // The ring is an eighth of the radius thick, but never thinner than 2 px.
                maskPaint.setStrokeWidth(Math.max(2, captureSize / 8));
                canvas.drawArc(arcBounds, 0, 360, false, maskPaint);
                // The shared paint is set back to FILL, because the other draws here rely on
                // filled shapes.
                maskPaint.setStyle(Paint.Style.FILL);
                // The touch target is the circle's box grown by two radii on each side, a square
                // six radii wide (252 px for a radius of 42).
                arcBounds.inset(-captureSize * 2, -captureSize * 2);
                shutterButton.hitBounds.set(arcBounds);
                return;
            }

            if (animatedAlpha > 0) {
                // The dimming layer is black with alpha proportional to the animated value, e.g.
                // 0.5 gives 127.
                maskPaint.setColor(Color.argb((int) (255 * animatedAlpha), 0, 0, 0));
                canvas.drawRect(0, 0, w, h, maskPaint);
            }

            if (animator.isRunning()) {
                // Keeps requesting frames while the fade runs, since nothing else redraws the
                // overlay during it.
                overlay.invalidate();
            }
        }
    }
}
