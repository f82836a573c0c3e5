/*
 * Draws analog faces from per-face bitmaps of the hour, minute and second hands plus the inherited
 * background. The first drawFace call runs scale, which decodes the hand mipmaps named from the
 * prefix, sizes them so the second hand is as tall as the canvas, and loads the background. Later
 * frames only rotate and blit. Ambient mode uses the night hands, which fall back to the day hands
 * when absent, and skips the second hand. dispose frees the hand bitmaps before the base class
 * frees the backgrounds.
 */
package com.weltato.wearclock.face.analog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.weltato.wearclock.face.BaseFace;
import com.weltato.wearclock.utils.AndroidUtils;

public abstract class AnalogFace extends BaseFace {

	protected Bitmap mHourHandBitmap;
	protected Bitmap mMinuteHandBitmap;
	protected Bitmap mSecondHandBitmap;
	
	protected Bitmap mHourHandNightBitmap;
	protected Bitmap mMinuteHandNightBitmap;
	
	/**
	 * Shared by every hand draw; built by BaseFace.createPaint with bitmap filtering and
	 * anti-aliasing.
	 */
	protected Paint mHandPaint = createPaint();
	
	protected Matrix handsRotateMatrix = new Matrix();
	

	public AnalogFace(String prefix) {
		super(prefix);
	}

	@Override
	public void drawFace(Context context, Canvas canvas, 			
			int hours, int minutes, int seconds, boolean isAmbient) {
		
		// Lazy one-time setup that needs the canvas height, which is known only at draw time, so
		// no hand bitmap exists before the first frame.
		scale(context, canvas.getHeight());
					
        drawBackground(canvas, isAmbient);
        
        // Thirty degrees per hour plus half a degree per minute, e.g. 3:30 gives 90 + 15 = 105
        // degrees, and 15:30 gives 465, the same angle. Minutes and seconds move 6 degrees per
        // unit, so 45 gives 270.
        final float hourRotation = hours * 30.0F + minutes / 2.0F;
		final float minuteRotation = minutes * 6;
		final float secondsRotation = seconds * 6;
		// Recorded so the restoreToCount below pops every nested save made in either branch in one
		// step.
		final int saveCount = canvas.getSaveCount();
		
		if (!isAmbient) {				
			canvas.save();
			canvas.rotate(hourRotation, 
					canvas.getWidth() / 2, 
					canvas.getHeight() / 2);
			// The hand is drawn upright from the top edge and centred horizontally, then turned
			// into place by the canvas rotation about its centre.
			canvas.drawBitmap(mHourHandBitmap, 
					canvas.getWidth() / 2 - mHourHandBitmap.getWidth() / 2,
					0, mHandPaint);
			canvas.save();
			// Undoing the hour rotation first makes the minute angle absolute rather than added to
			// the hour angle; the seconds step does the same with the minute rotation.
			canvas.rotate(-hourRotation, 
					canvas.getWidth() / 2, 
					canvas.getHeight() / 2);
			canvas.rotate(minuteRotation, 
					canvas.getWidth() / 2, 
					canvas.getHeight() / 2);
			canvas.drawBitmap(mMinuteHandBitmap, 
					canvas.getWidth() / 2 - mMinuteHandBitmap.getWidth() / 2,
					0, mHandPaint);
			canvas.save();
			canvas.rotate(-minuteRotation, 
					canvas.getWidth() / 2, 
					canvas.getHeight() / 2);
			canvas.rotate(secondsRotation, 
					canvas.getWidth() / 2, 
					canvas.getHeight() / 2);
			canvas.drawBitmap(mSecondHandBitmap, 
					canvas.getWidth() / 2 - mSecondHandBitmap.getWidth() / 2,										
					0, mHandPaint);
		} else {
			canvas.save();
			canvas.rotate(hourRotation, 
					canvas.getWidth() / 2, 
					canvas.getHeight() / 2);
			// The offset uses the day bitmap's width; night bitmaps are cut to the day hand's
			// size, so the two match.
			canvas.drawBitmap(mHourHandNightBitmap, 
					canvas.getWidth() / 2 - mHourHandBitmap.getWidth() / 2,
					0, mHandPaint);
			
			canvas.save();
			canvas.rotate(-hourRotation, 
					canvas.getWidth() / 2, 
					canvas.getHeight() / 2);
			canvas.rotate(minuteRotation, 
					canvas.getWidth() / 2, 
					canvas.getHeight() / 2);
			canvas.drawBitmap(mMinuteHandNightBitmap, 
					canvas.getWidth() / 2 - mMinuteHandBitmap.getWidth() / 2,
					0, mHandPaint);
		}
		canvas.restoreToCount(saveCount);
	}
	
	@Override
	protected void scale(Context context, float height) {
		
		// The flag is set first, so loading is attempted only once even if a later step throws.
		if (!isScaled) {
			isScaled = true;
			
			//decode with options to set ARGB_8888
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
	        options.inDither = false;
	        options.inScaled = false;
	        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        final Resources resources = context.getResources();
			Bitmap hourHand = BitmapFactory.decodeResource(resources, 
					AndroidUtils.getMipmapIdByName(context, prefix + "_hand_hour"), options);
					
			Bitmap secondHand = BitmapFactory.decodeResource(resources, 
        		AndroidUtils.getMipmapIdByName(context, prefix + "_hand_second"), options);
			
			Bitmap minuteHand = BitmapFactory.decodeResource(resources, 
					AndroidUtils.getMipmapIdByName(context, prefix + "_hand_minute"), options);
			
			Bitmap minuteNightHand = null;
			// Night hands are optional: a failing lookup leaves the local null, and the day hand
			// is reused below.
			try {
				minuteNightHand = BitmapFactory.decodeResource(resources, 
						AndroidUtils.getMipmapIdByName(context, prefix + "_hand_minute_night"), options);
			} catch (Exception e) {}
			
			Bitmap hourNightHand = null;
			try {
				hourNightHand = BitmapFactory.decodeResource(resources, 
						AndroidUtils.getMipmapIdByName(context, prefix + "_hand_hour_night"), options);
			} catch (Exception e) {}
			
			
        	// Every hand gets the factor that makes the second hand exactly the canvas height,
        	// e.g. a 400 px second hand on a 320 px canvas gives 0.8.
        	scale = height / secondHand.getHeight();
        	initializeBackground(context);
        	
        	Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			
			mHourHandBitmap = Bitmap.createBitmap(hourHand, 
        			0, 0, 
        			hourHand.getWidth(), 
        			hourHand.getHeight(), 
        			matrix, false);
			
			mSecondHandBitmap = Bitmap.createBitmap(secondHand, 
        			0, 0, 
        			secondHand.getWidth(), 
        			secondHand.getHeight(), 
        			matrix, false);

			mMinuteHandBitmap = Bitmap.createBitmap(minuteHand, 
        			0, 0, 
        			minuteHand.getWidth(), 
        			minuteHand.getHeight(), 
        			matrix, false);
			
			if (minuteNightHand != null) {
				// Crops with the day hand's size, so a night image must be at least as large as
				// the day one.
				mMinuteHandNightBitmap = Bitmap.createBitmap(minuteNightHand, 
	        			0, 0, 
	        			minuteHand.getWidth(), 
	        			minuteHand.getHeight(), 
	        			matrix, false);
				if (scale != 1)
					minuteNightHand.recycle();
			} else {
				mMinuteHandNightBitmap = mMinuteHandBitmap;
			}
			
			if (hourNightHand != null) {
				mHourHandNightBitmap = Bitmap.createBitmap(hourNightHand, 
						0, 0, 
	        			hourHand.getWidth(), 
	        			hourHand.getHeight(), 
	        			matrix, false);
				if (scale != 1)
					hourNightHand.recycle();
			} else {
				mHourHandNightBitmap = mHourHandBitmap;
			}
        	
        	// Only the scaled copies are kept; the decoded originals are released. At scale 1
        	// createBitmap hands back the original itself, which is kept.
        	if (scale != 1) {
        		secondHand.recycle();
        		hourHand.recycle();
        		minuteHand.recycle();
        	}
        	System.gc();
		}
	}
	
	@Override
	public void dispose() {
		if (mHourHandBitmap != null) {
			mHourHandBitmap.recycle();
			mHourHandBitmap = null;
		}
		if (mHourHandNightBitmap != null) {
			mHourHandNightBitmap.recycle();
			mHourHandNightBitmap = null;
		}
		if (mMinuteHandBitmap != null) {
			mMinuteHandBitmap.recycle();
			mMinuteHandBitmap = null;
		}
		if (mMinuteHandNightBitmap != null) {
			mMinuteHandNightBitmap.recycle();
			mMinuteHandNightBitmap = null;
		}
		if (mSecondHandBitmap != null) {
			mSecondHandBitmap.recycle();
			mSecondHandBitmap = null;
		}
		// Backgrounds are released last, through the base class, which also requests a garbage
		// collection.
		super.dispose();
	}
}
