/*
 * Runs a full-screen camera preview in a window of its own, with an overlay that shades everything
 * outside the preview. attach adds the view through a WindowManager, registers a screen-off
 * handler and hands a camera-open callback to the subclass. onCameraOpened then stores the
 * manager, installs the shade and shows the surface. When the surface exists the preview starts,
 * and after the first frame onPreviewReady is posted to the subclass. A non-null windowManager
 * marks the attached state, and detach tears down the callback, camera, window and event
 * registration in that order.
 */
package com.opera.android.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.opera.android.ScreenOffReceiver;
import com.opera.android.utilities.CameraManager;
import com.opera.mini.nativc.R;

import java.io.IOException;

import unnamed.DeviceUtils;
import unnamed.EventBus;
import unnamed.Timed;

/** Shows a camera preview in its own window, covered by an {@link Overlay}. */
public abstract class GenericCameraView extends FrameLayout implements SurfaceHolder.Callback {
	/** Draws a shade around a cutout rect. */
	public static class Overlay extends View {
		/** Draws a shade on a {@link Canvas} around a rect. */
		public static abstract class Shade {
			/**
			 * Scratch objects reused on every draw, so drawing allocates nothing.
			 */
			public final Rect scratchRect = new Rect();
			public final Paint maskPaint = new Paint();
			public final Rect spareRect = new Rect();

			/** Draws a mask on a canvas around a rect. */
			public void drawMask(Canvas canvas, int x, int y, int width, int height, Rect rect, int maskColor) {
		        // Here width and height are right and bottom edges; they become sizes after the
		        // translate below.
		        int saveCount = canvas.save();
		        try {
		            // The clip and translate put rect in coordinates relative to (x, y); the saved
		            // state is restored in finally even if a draw throws.
		            canvas.clipRect(x, y, width, height);
		            canvas.translate(x, y); // sub clip
			        width -= x;
			        height -= y;
		            maskPaint.setColor(maskColor);
		            // Four bands around rect. For a 100x200 area with rect (20,50,80,150), top is
		            // 0..100×0..50, left is 0..20×50..150, right is 80..100×50..150 and bottom is
		            // 0..100×150..200.
		            scratchRect.set(0, 0, width, rect.top);
		            canvas.drawRect(scratchRect, maskPaint); // top
		            scratchRect.set(rect);
		            scratchRect.left = 0;
		            scratchRect.right = rect.left;
		            canvas.drawRect(scratchRect, maskPaint); // left
		            scratchRect.left = rect.right;
		            scratchRect.right = width;
		            canvas.drawRect(scratchRect, maskPaint); // right
		            scratchRect.set(0, rect.bottom, width, height);
		            canvas.drawRect(scratchRect, maskPaint); // bottom
		        } finally {
		            canvas.restoreToCount(saveCount);
		        }
			}

			/** Draws a shade. Use {@link #drawMask}. */
			public abstract void drawShade(Canvas canvas, Rect rect);
		}

		/**
		 * Set by onLayout to the bounds of the centered preview.
		 */
		public final Rect cutout = new Rect();
		public Shade shade;

		public Overlay(Context context) {
			super(context);
		}

		public Overlay(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public Overlay(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
		}

		public void setCutout(int left, int top, int right, int bottom) {
			cutout.set(left, top, right, bottom);
			invalidate();
		}

		public void setShade(Shade shade) {
			this.shade = shade;
		}

		@Override
		public void onDraw(Canvas canvas) {
			// Before a shade is installed, which happens once the camera opens, the whole overlay
			// is solid black.
			if (shade == null) {
				canvas.drawARGB(0xFF, 0, 0, 0);
			} else {
				// An opaque black mask covers everything outside the cutout, and the subclass then
				// draws its shade on top.
				shade.drawMask(canvas, 0, 0, getWidth(), getHeight(), cutout, 0xFF000000);
				shade.drawShade(canvas, cutout);
			}
		}
	}

	/** Closes the {@link GenericCameraView} on "screen off". */
	public class ScreenOffHandler {
		@Timed
		public void onScreenOff(ScreenOffReceiver.Event ignore) {
			detach();
		}
	}

	/**
	 * Stays null until the camera opens, and is set back to null on release; many callbacks return
	 * early when it is null.
	 */
	public CameraManager cameraManager;
	public Overlay overlay;
	public SurfaceView surfaceView;
	public WindowManager windowManager;
	public OrientationEventListener orientationListener;
	public ScreenOffHandler screenOffHandler;
	
	public GenericCameraView(Context context) {
		super(context);
	}

	public GenericCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GenericCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public abstract Overlay.Shade createShade(Overlay overlay);

	/** Adjusts camera view aspect to match a camera preview, if needed. */
	public void updateLayout() {
		// The view size is adjusted to the preview aspect with the same 0.1 value onLayout uses; a
		// layout is requested only when the surface would change size.
		Point size = new Point(getWidth(), getHeight());
		cameraManager.adjustToPreviewAspect(size, 0.1f);
		if (surfaceView.getWidth() != size.x || surfaceView.getHeight() != size.y) {
			requestLayout();
		}
	}

	/**
	 * Starts at -1 so the first real rotation is always forwarded to the camera.
	 */
	public int lastOrientation = -1;

	public final void setOrientation(int orientation) {
		if (orientation != lastOrientation) {
			lastOrientation = orientation;
			cameraManager.setDisplayRotation(orientation);
		}
	}

	/**
	 * Shows the init text only if the camera has still not opened when it runs; onCameraOpened
	 * removes it.
	 */
	public final Runnable initTextTask = new Runnable() {
		@Override
		public void run() {
			if (cameraManager == null) {
				findViewById(R.id.init_text).setVisibility(View.VISIBLE);
			}
		}
	};

	/** Adds this view to the given window and starts opening the camera. */
	public void attach(WindowManager windowManager) {
		// Setting windowManager marks the view as attached; detach and the open callback both test
		// it.
		this.windowManager = windowManager;
		// Add layout
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				0, PixelFormat.OPAQUE);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		this.windowManager.addView(this, params);
		// Setup listeners
		EventBus.register(screenOffHandler = new ScreenOffHandler());
		// The children are looked up only after addView, and the code expects them in this view's
		// own layout under these ids.
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		overlay = (Overlay) findViewById(R.id.overlay);
		surfaceView.getHolder().addCallback(this);
		// This is deprecated, but still needed for Android < 3.0
		//noinspection deprecation
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Prepare camera
		postDelayed(initTextTask, 500);
		// Created disabled and enabled only in onCameraOpened; it forwards the display rotation,
		// not the raw sensor angle.
		orientationListener = new OrientationEventListener(getContext()) {
			@Override
			public void onOrientationChanged(int orientation) {
				if (cameraManager == null) return; // ignore
				setOrientation(DeviceUtils.getRotationDegrees());
			}
		};
		orientationListener.disable();
		setCameraListener(new CameraManager.OpenCallback() {
			@Override
			public void onOpenFailed() {
				GenericCameraView.this.detach();
			}

			@Override
			public void onOpened(CameraManager cameraManager) {
				// The open may finish after detach, and then the camera is released at once so it
				// is not left held.
				if (GenericCameraView.this.windowManager == null) { // detached in the meantime
					CameraManager.release(cameraManager);
				} else {
					onCameraOpened(cameraManager);
				}
			}
		});
	}

	public abstract void setCameraListener(CameraManager.OpenCallback listener);

	/**
	 * The surface is made visible only here, which triggers surfaceCreated and, from there,
	 * startPreview.
	 */
	public void onCameraOpened(CameraManager cameraManager) {
		removeCallbacks(initTextTask);
		findViewById(R.id.init_text).setVisibility(View.GONE);
		this.cameraManager = cameraManager;
		overlay.setShade(createShade(overlay));
		surfaceView.setVisibility(View.VISIBLE);
		orientationListener.enable();
	}

	/** Closes the {@link GenericCameraView}. */
	public void detach() {
		// Returns without doing anything when already detached, so repeated calls from Back,
		// screen-off, open failure and surface loss cause no harm.
		if (isDetached()) {
			// Camera view already detached
		} else {
			// The surface callback is removed first so that removing the view does not call
			// surfaceDestroyed during teardown.
			surfaceView.getHolder().removeCallback(this);
			releaseCamera();
			windowManager.removeView(GenericCameraView.this);
			windowManager = null;
			EventBus.unregister(screenOffHandler);
			screenOffHandler = null;
		}
	}

	public boolean isDetached() {
		return windowManager == null;
	}

	/**
	 * Returns false if the surface cannot be bound to the camera; the caller then closes the view.
	 */
	public boolean startPreview() {
		try {
			cameraManager.camera.setPreviewDisplay(surfaceView.getHolder());
		} catch (IOException e) {
			return false;
		}
		cameraManager.startPreview();
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on key up and closes the view.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			detach();
			return true;
		} else {
			// Other keys are reported as unhandled and are not passed on to super.
			return false;
		}
	}

	public abstract void onPreviewReady();

	/**
	 * Also disables and drops the orientation listener, so nothing forwards rotations after
	 * release. The one-shot preview callback is cleared before the camera is released.
	 */
	public void releaseCamera() {
		if (orientationListener != null) {
			orientationListener.disable();
			orientationListener = null;
		}
		if (cameraManager == null) {
			return;
		}
		cameraManager.camera.setOneShotPreviewCallback(null);
		CameraManager.release(cameraManager);
		cameraManager = null;
	}

	public final Point previewSize = new Point();

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The surface size is left alone until the surface is shown and a camera is present.
		if (surfaceView.getVisibility() == View.GONE) return;
		if (cameraManager == null) return;
		// Adjust camera orientation
		int orientation = DeviceUtils.getRotationDegrees();
		if (orientation != lastOrientation) {
			lastOrientation = orientation;
			cameraManager.setDisplayRotation(orientation);
		}
		// Adjust surface-view size
		int width = right - left;
		int height = bottom - top;
		previewSize.set(width, height);
		cameraManager.adjustToPreviewAspect(previewSize, 0.1f);
		// The preview is centered, and the overlay cutout matches it exactly. For example,
		// 1080x1920 adjusted to 1080x1440 gives x=0 and y=240.
		final int x = (width - previewSize.x) / 2;
		final int y = (height - previewSize.y) / 2;
		surfaceView.layout(x, y, x + previewSize.x, y + previewSize.y);
		overlay.setCutout(x, y, x + previewSize.x, y + previewSize.y);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// If the preview cannot start, the whole view closes.
		if (!startPreview()) {
			detach();
		} else {
			// Notify once the first preview frame has been captured
			cameraManager.camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					// post moves the notification onto the view's thread. The check runs again
					// because the camera may have been released before the posted task runs.
					final Runnable scan = new Runnable() {
						@Override
						public void run() {
							if (cameraManager == null) return;
							onPreviewReady();
						}
					};
					GenericCameraView.this.post(scan);
				}
			});
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { /* ignore */ }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Losing the surface while a camera is open closes the whole view.
		if (cameraManager == null) return;
		detach();
	}
}
