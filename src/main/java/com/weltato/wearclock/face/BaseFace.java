/*
 * Base for watch faces: holds the background bitmaps, their paint and the resource-name prefix
 * that subclasses share. initializeBackground resolves day and night background mipmaps from the
 * prefix and the screen shape, then decodes them. drawBackground stretches one of them over the
 * canvas, and dispose recycles them. Subclasses supply the hands or digits, battery drawing and a
 * one-time scale step.
 */
package com.weltato.wearclock.face;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.weltato.wearclock.utils.AndroidUtils;
import com.weltato.wearclock.utils.ShapeWear;

public abstract class BaseFace {
	
	protected Paint mBackgroundPaint;
	
	protected Bitmap mBackgroundBitmap;
	protected Bitmap mBackgroundNightBitmap;
	
	/**
	 * Start of every mipmap name this face loads, e.g. "swiss" yields "swiss", "swiss_rect",
	 * "swiss_night" and "swiss_rect_night".
	 */
	protected String prefix;
	
	/**
	 * Factor from asset size to canvas size, computed by subclasses inside scale().
	 */
	protected float scale;
	
	/**
	 * Lets subclasses' scale() decode and size their assets only once.
	 */
	protected boolean isScaled;

	public BaseFace(String prefix) {
		this.prefix = prefix;
		mBackgroundPaint = createPaint();
	}
	
	protected Paint createPaint() {
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		return paint;
	}
	
	public abstract void drawFace(Context context, Canvas canvas, 
			int hours, int minutes, int seconds, boolean isAmbient);
	
	public abstract void drawBatteryLevel(Canvas canvas, int level);
	
	protected void drawBackground(Canvas canvas, boolean isAmbient) {
        // The whole bitmap is stretched to the full canvas; the source rectangle is taken from the
        // day bitmap and used for the night one as well.
        Rect canvasRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        final Rect backgroundBitmapRect = new Rect(0, 0, 
        		mBackgroundBitmap.getWidth(), mBackgroundBitmap.getHeight());
        if (isAmbient) {
        	canvas.drawBitmap(mBackgroundNightBitmap, backgroundBitmapRect, 
            		canvasRect, mBackgroundPaint);
        } else {
        	canvas.drawBitmap(mBackgroundBitmap, backgroundBitmapRect, 
            		canvasRect, mBackgroundPaint);
        }
    }
	
	public void drawDate(Canvas canvas) {}
	
	protected void initializeBackground(Context context) {
        // This lookup is outside any try, so the plain-prefix mipmap must resolve or the exception
        // reaches the caller.
        int defaultBackgrd = getBackgroundId(context, "");
        Log.i("TEST", ""+ defaultBackgrd);
        
        int idBackgrd;
        try {
        	// Square screens look for prefix + "_rect" and round ones use the plain prefix; if the
        	// lookup throws, the plain-prefix id is used instead.
        	idBackgrd = getBackgroundId(context, (ShapeWear.isRound) ? "" : "_rect");
        } catch (Exception E) {
        	idBackgrd = defaultBackgrd;
        }
        
        // night background falls back to the shape background, then to the default one
        int idnightBackgrd;
        try {
        	idnightBackgrd = getBackgroundId(context, (ShapeWear.isRound) ? "_night" : "_rect_night");
        } catch (Exception E) {
            try {
            	idnightBackgrd = getBackgroundId(context, (ShapeWear.isRound) ? "" : "_rect");
            } catch (Exception E1) {
            	idnightBackgrd = defaultBackgrd;
            }
        }
        
		final Resources resources = context.getResources();
		
		final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at the file's own pixel size, without density scaling.
        options.inScaled = false;
        
        mBackgroundBitmap = BitmapFactory.decodeResource(resources, idBackgrd, options);
        
        // Equal ids mean no separate night art was found, so both fields hold one bitmap object.
        if (idBackgrd != idnightBackgrd) {
        	mBackgroundNightBitmap = BitmapFactory.decodeResource(resources, idnightBackgrd, options);
        } else {
        	mBackgroundNightBitmap = mBackgroundBitmap;
        }
	}
	
	protected int getBackgroundId(Context context, String addon) {
		Log.i("TEST", prefix + addon);
		return AndroidUtils.getMipmapIdByName(context, prefix + addon);
	}
	
	protected abstract void scale(Context context, float height);
	
	/**
	 * Recycles the backgrounds and clears the fields; subclasses call this after releasing their
	 * own bitmaps.
	 */
	public void dispose() {
		if (mBackgroundBitmap != null) {
			mBackgroundBitmap.recycle();
			mBackgroundBitmap = null;
		}
		if (mBackgroundNightBitmap != null) {
			mBackgroundNightBitmap.recycle();
			mBackgroundNightBitmap = null;
		}
		System.gc();
	}
}
