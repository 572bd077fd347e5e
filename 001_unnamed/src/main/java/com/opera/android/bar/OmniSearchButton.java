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

/**
 * Search engine icon with a dropdown arrow drawn over it at a set alpha.
 */
public class OmniSearchButton extends StylingImageView implements
        SearchEngineManager.ChangeListener {

    public float arrowAlpha;
    public final Drawable arrowDrawable = GlyphDrawables.loadDrawable(getContext(), R.string.glyph_arrow_dropdown);

    public OmniSearchButton(Context context) {
        super(context);
    }

    public OmniSearchButton(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public OmniSearchButton(Context context, AttributeSet attributeset, int i1)
    {
        super(context, attributeset, i1);
    }

    @Override
    public void onThemeChanged()
    {
        refreshDrawableState();
        onChanged();
    }

    public void setArrowAlpha(float f1)
    {
        // Equal alpha returns early to spare a mutate and redraw.
        if(f1 == arrowAlpha)
        {
            return;
        } else
        {
            arrowAlpha = f1;
            int i1 = Math.round(255F * f1);
            Drawable drawable = arrowDrawable;
            // mutate() keeps the alpha change off other users of the same drawable.
            drawable.mutate().setAlpha(i1);
            invalidate();
            return;
        }
    }

    @Override
    public void onChanged() {
    	SearchEngine searchengine = SearchEngineManager.instance.activeEngine;
		if (searchengine != null){
    	boolean glyph;
		// In the dark theme an engine with a suggest URL, or one without a search URL, is drawn
		// from an icon file named by its suggest URL, falling back to the default glyph.
		if (OperaThemeManager.isDarkTheme){
			SearchEngineManager.SearchEngineBase searchenginebase = (SearchEngineManager.SearchEngineBase)searchengine;
			boolean flag;
			if (searchenginebase.getSuggestUrl() != null){
				flag = true;
			} else {
				flag = false;
			}
			if ((flag) || searchenginebase.getSearchUrl() == null) {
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
			SearchEngineManager.SearchEngineBase searchenginebase1 = (SearchEngineManager.SearchEngineBase)searchengine;
			String suggestURL = searchenginebase1.getSuggestUrl();
			Drawable drawableIcon = SearchEngineManager.SearchEngineBase.loadIconFile(context, suggestURL);
			if (drawableIcon == null){
				drawableIcon = SearchEngineManager.SearchEngineBase.getDefaultGlyph(context, true);
			}
			drawable = drawableIcon;
    	} else {
    		drawable = ((SearchEngineManager.SearchEngineBase)searchengine).getIcon(getContext());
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
        Drawable drawable = arrowDrawable;
        int ai[] = getDrawableState();
        drawable.setState(ai);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Listens only while attached; onChanged syncs with any engine change missed while
        // detached.
        SearchEngineManager.instance.changeListeners.add(this);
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
        // Zero alpha skips drawing the arrow.
        if(arrowAlpha == 0.0F)
        {
            return;
        } else
        {
            boolean flag = DeviceUtils.isSingleColumn(this);
            canvas.save();
            float f1;
            float f2;
            Canvas canvas1;
            if(!flag)
            {
                // The arrow goes to the bottom-right corner, or bottom-left in single-column
                // layout.
                f1 = getWidth() - arrowDrawable.getIntrinsicWidth();
            } else
            {
                f1 = 0.0F;
            }
            f2 = getHeight() - arrowDrawable.getIntrinsicHeight();
            canvas1 = canvas;
            canvas1.translate(f1, f2);
            arrowDrawable.draw(canvas);
            canvas.restore();
            return;
        }
    }
}
