/*
 * Image button that shows the active search engine's icon and can draw a dropdown arrow over its
 * bottom corner at a variable alpha. It registers for search-engine changes while attached and
 * reloads the icon on each engine or theme change.
 */
package com.opera.android.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.opera.android.OperaThemeManager;
import com.opera.android.custom_views.StylingImageView;
import com.opera.android.search.SearchEngineManager;
import com.opera.mini.nativc.R;

import unnamed.DeviceUtils;
import unnamed.GlyphDrawables;
import unnamed.SearchEngine;

public class OmniSearchButton extends StylingImageView implements
        SearchEngineManager.ChangeListener {

    public float arrowAlpha;
    public final Drawable arrowDrawable = GlyphDrawables.loadDrawable(getContext(), R.string.glyph_arrow_dropdown);

    public OmniSearchButton(Context context) {
        super(context);
    }

    public OmniSearchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OmniSearchButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onThemeChanged()
    {
        refreshDrawableState();
        onChanged();
    }

    public void setArrowAlpha(float alpha)
    {
        // Repeating the current value skips the redraw.
        if(alpha == arrowAlpha)
        {
            return;
        } else
        {
            arrowAlpha = alpha;
            // Maps alpha from 0 to 1 onto 0 to 255, so 0.5 gives round(127.5) = 128; mutate keeps
            // the change from reaching other drawables that share the arrow's state.
            int drawableAlpha = Math.round(255F * alpha);
            arrowDrawable.mutate().setAlpha(drawableAlpha);
            invalidate();
            return;
        }
    }

    @Override
    public void onChanged() {
    	// A non-null active engine must be a SearchEngineBase, since it is cast without a check;
    	// with no engine the image is cleared.
    	SearchEngine engine = SearchEngineManager.instance.activeEngine;
		if (engine != null){
    	boolean glyph;
		if (OperaThemeManager.isDarkTheme){
			SearchEngineManager.SearchEngineBase engineBase = (SearchEngineManager.SearchEngineBase)engine;
			boolean hasSuggestUrl;
			if (engineBase.getSuggestUrl() != null){
				hasSuggestUrl = true;
			} else {
				hasSuggestUrl = false;
			}
			// In the dark theme, an engine with a suggest URL, or one without a search URL, gets
			// an icon file looked up by its suggest URL. The default glyph is used when none
			// loads, and every other case uses the engine's own icon.
			if ((hasSuggestUrl) || engineBase.getSearchUrl() == null) {
				glyph = true;
			} else {
				glyph = false;
			}
		} else {
			glyph = false;
		}

    	Drawable drawable;
    	if (glyph){
            Context context = getContext();
			SearchEngineManager.SearchEngineBase engineBase = (SearchEngineManager.SearchEngineBase)engine;
			String suggestURL = engineBase.getSuggestUrl();
			Drawable drawableIcon = SearchEngineManager.SearchEngineBase.loadIconFile(context, suggestURL);
			if (drawableIcon == null){
				drawableIcon = SearchEngineManager.SearchEngineBase.getDefaultGlyph(context, true);
			}
			drawable = drawableIcon;
    	} else {
    		drawable = ((SearchEngineManager.SearchEngineBase)engine).getIcon(getContext());
    	}
    	setImageDrawable(drawable);
    	} else {
    	setImageDrawable(null);
    	}
    }

    @Override
    public void drawableStateChanged()
    {
        super.drawableStateChanged();
        // Keeps the arrow's pressed and similar states in step with the button.
        arrowDrawable.setState(getDrawableState());
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        SearchEngineManager.instance.changeListeners.add(this);
        // Refreshes at once so an engine change made while detached is shown.
        onChanged();
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        SearchEngineManager.instance.changeListeners.remove(this);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Nothing is drawn at zero alpha; otherwise the arrow sits flush with the bottom, at the
        // right edge, or at the left edge when isSingleColumn is true.
        if(arrowAlpha == 0.0F)
        {
            return;
        } else
        {
            boolean singleColumn = DeviceUtils.isSingleColumn(this);
            canvas.save();
            float arrowX;
            float arrowY;
            if(!singleColumn)
            {
                arrowX = getWidth() - arrowDrawable.getIntrinsicWidth();
            } else
            {
                arrowX = 0.0F;
            }
            arrowY = getHeight() - arrowDrawable.getIntrinsicHeight();
            canvas.translate(arrowX, arrowY);
            arrowDrawable.draw(canvas);
            canvas.restore();
            return;
        }
    }
}
