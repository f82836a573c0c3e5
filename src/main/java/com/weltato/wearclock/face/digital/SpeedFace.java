/*
 * Face that draws the hour as text, the minute and second as needles swung about fixed pivots,
 * plus a battery gauge and a date box. It replaces the base scaling outright: scale() sets the
 * shared scale ratio, sizes the three text paints from it and loads seven overlay bitmaps, but
 * never fills the digit list. drawFace() runs scale() through the base call before painting;
 * drawBatteryLevel() and drawDate() read the bitmaps scale() loads, so it must have run before
 * them.
 */
package com.weltato.wearclock.face.digital;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.weltato.wear.faces.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class SpeedFace extends DigitalFace {
    private Bitmap frontBitmap;

    private Bitmap mBatteryBGBitmap;
    private Bitmap mBatteryArrowBitmap;
    protected Bitmap mMinuteHandBitmap;
    protected Bitmap mSecondHandBitmap;
    protected Bitmap mDateFrameBitmap;
    protected Bitmap mDateBackBitmap;

    /**
     * Hour text paint; its size is set in scaleText().
     */
    private Paint fontPaint = createPaint();
    protected Paint mHandPaint;
    private Paint datePaint;
    private Paint dayPaint;

    public SpeedFace() {
        super("speed");

        fontPaint.setColor(Color.DKGRAY);
        fontPaint.setStyle(Paint.Style.FILL);

        mHandPaint = createPaint();

        datePaint = createPaint();
        datePaint.setColor(Color.DKGRAY);
        datePaint.setStyle(Paint.Style.FILL);

        dayPaint = createPaint();
        dayPaint.setColor(Color.DKGRAY);
        dayPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawBatteryLevel(Canvas canvas, int batteryLevel) {
        // The gauge background is centred horizontally at the top edge; the arrow is centred on a
        // point 33 + 210 × level / 100 source pixels from the gauge's left edge, so 0 sits at 33,
        // 50 at 138 and 100 at 243, each times scale.
        canvas.drawBitmap(mBatteryBGBitmap, canvas.getWidth() / 2 - mBatteryBGBitmap.getWidth() / 2, 0, mBackgroundPaint);
        canvas.drawBitmap(mBatteryArrowBitmap, canvas.getWidth() / 2 - mBatteryBGBitmap.getWidth() / 2 + (33 + 210 * batteryLevel / 100f) * scale - mBatteryArrowBitmap.getWidth()  / 2, 10 * scale, mBackgroundPaint);
    }

    @Override
    public void drawDate(Canvas canvas) {
        // Short weekday names are indexed by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to
        // 7.
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
        String[] days = dfs.getShortWeekdays();

        String day = days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)];
        // Keeps the first two characters with the first upper-cased, e.g. "mon" becomes "Mo".
        day = day.substring(0, 1).toUpperCase() + day.substring(1, 2);

        int date = Calendar.getInstance().get(Calendar.DATE);

        canvas.drawBitmap(mDateBackBitmap, 8 * scale, 281 * scale, mBackgroundPaint);
        // Single-digit dates start at 52 source pixels instead of 35, further into the box.
        canvas.drawText("" + date, date < 10 ? 52 * scale : 35 * scale, 356 * scale, datePaint);
        canvas.drawText(day, 120 * scale, 348 * scale, dayPaint);
        // The frame is drawn after the text so it lies over the date box.
        canvas.drawBitmap(mDateFrameBitmap, 26 * scale, 296 * scale, mBackgroundPaint);
    }

    @Override
    public void drawFace(Context context, Canvas canvas, int hours, int minutes, int seconds, boolean ambient) {
        super.drawFace(context, canvas, hours, minutes, seconds, ambient);

        // The hour is not zero-padded; one-digit hours start at 85 source pixels instead of 62.
        canvas.drawText("" + hours, (hours < 10 ? 85f : 62f) * scale, 232 * scale, fontPaint);

        // Each needle sweeps a fixed arc: the minute from -26° at 0 to 25° at 60 (0.85° per
        // minute), the second from -27° to 25°; 30 minutes gives -0.5°.
        float minuteAngle = -26f + minutes * 51f / 60f;
        float secondAngle = -27f + seconds * 52f / 60f;

        // Each needle is drawn under a rotation about its own pivot, (392, 350) for the minute and
        // (392, 452) for the second, and the opposite rotation then turns the canvas back upright;
        // restoreToCount pops every later save back to this one.
        int saveCount = canvas.save();
        canvas.rotate(minuteAngle, 392*scale, 350*scale);
        canvas.drawBitmap(mMinuteHandBitmap, 380 * scale, 164*scale, mHandPaint);

        canvas.save();
        canvas.rotate(-minuteAngle, 392*scale, 350*scale);
        canvas.save();

        canvas.rotate(secondAngle, 392*scale, 452*scale);
        canvas.drawBitmap(mSecondHandBitmap, 382 * scale, 280*scale, mHandPaint);

        canvas.save();
        canvas.rotate(-secondAngle, 392*scale, 452*scale);

        // The front overlay is drawn unrotated, above both needles.
        canvas.drawBitmap(frontBitmap, 279*scale, 132*scale, mBackgroundPaint);
        canvas.restoreToCount(saveCount);
    }

    private void scaleText() {
        // Reference sizes times scale; at 0.5 the hour text is 40 px.
        fontPaint.setTextSize(80 * scale);
        datePaint.setTextSize(55 * scale);
        dayPaint.setTextSize(36 * scale);
    }

    @Override
    protected void scale(Context context, float height) {
        // This override does not call the base scale(), so the digit list stays empty for this
        // face.
        if(isScaled)
            return;

        initializeBackground(context);

        isScaled = true;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Target height over unscaled background height; it must be set before scaleText() and the
        // matrix below read it.
        scale = height / mBackgroundBitmap.getHeight();

        scaleText();

        Matrix matrix = new Matrix();
        Resources resources = context.getResources();

        Bitmap front = BitmapFactory.decodeResource(resources, R.mipmap.speed_top, options);
        Bitmap minuteHand = BitmapFactory.decodeResource(resources, R.mipmap.speed_minute_arrow, options);
        Bitmap secondHand = BitmapFactory.decodeResource(resources, R.mipmap.speed_second_arrow, options);
        Bitmap batteryBackground = BitmapFactory.decodeResource(resources, R.mipmap.speed_bat_bg, options);
        Bitmap batteryArrow = BitmapFactory.decodeResource(resources, R.mipmap.speed_bat_arrow, options);
        Bitmap dateFrame = BitmapFactory.decodeResource(resources, R.mipmap.speed_date_top, options);
        Bitmap dateBack = BitmapFactory.decodeResource(resources, R.mipmap.speed_date_back, options);


        matrix.preScale(scale, scale);

        frontBitmap = Bitmap.createBitmap(front, 0, 0,
                front.getWidth(), front.getHeight(), matrix, false);

        mMinuteHandBitmap = Bitmap.createBitmap(minuteHand, 0, 0,
                minuteHand.getWidth(), minuteHand.getHeight(), matrix, false);

        mSecondHandBitmap = Bitmap.createBitmap(secondHand, 0, 0,
                secondHand.getWidth(), secondHand.getHeight(), matrix, false);

        mBatteryBGBitmap = Bitmap.createBitmap(batteryBackground, 0, 0,
                batteryBackground.getWidth(), batteryBackground.getHeight(), matrix, false);

        mBatteryArrowBitmap = Bitmap.createBitmap(batteryArrow, 0, 0,
                batteryArrow.getWidth(), batteryArrow.getHeight(), matrix, false);

        mDateFrameBitmap = Bitmap.createBitmap(dateFrame, 0, 0,
                dateFrame.getWidth(), dateFrame.getHeight(), matrix, false);

        mDateBackBitmap = Bitmap.createBitmap(dateBack, 0, 0,
                dateBack.getWidth(), dateBack.getHeight(), matrix, false);

        // At scale 1 createBitmap hands back the decoded bitmap itself, which is kept.
        if (scale != 1) {
            front.recycle();
            minuteHand.recycle();
            secondHand.recycle();
            batteryBackground.recycle();
            batteryArrow.recycle();
            dateBack.recycle();
            dateFrame.recycle();
        }

        System.gc();
    }

    @Override
    public void dispose() {
        // Each bitmap is recycled and nulled only if set, so calling dispose() before scale() or
        // twice does nothing for these fields.
        if(frontBitmap != null){
            frontBitmap.recycle();
            frontBitmap = null;
        }

        if(mBatteryBGBitmap != null){
            mBatteryBGBitmap.recycle();
            mBatteryBGBitmap = null;
        }
        if(mBatteryArrowBitmap != null){
            mBatteryArrowBitmap.recycle();
            mBatteryArrowBitmap = null;
        }
        if(mMinuteHandBitmap != null){
            mMinuteHandBitmap.recycle();
            mMinuteHandBitmap = null;
        }
        if(mSecondHandBitmap != null){
            mSecondHandBitmap.recycle();
            mSecondHandBitmap = null;
        }
        if(mDateFrameBitmap != null){
            mDateFrameBitmap.recycle();
            mDateFrameBitmap = null;
        }
        if(mDateBackBitmap != null){
            mDateBackBitmap.recycle();
            mDateBackBitmap = null;
        }

        super.dispose();
    }

    @Override
    protected void initializeBackground(Context context) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inScaled = false;

        // Round and rectangular screens share this one background, and the night field points at
        // it too.
        mBackgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.speed, o);
        mBackgroundNightBitmap = mBackgroundBitmap;
    }
}
