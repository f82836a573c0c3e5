/*
 * Digital face that adds five overlays to the base digits: a second bitmap shown on alternate
 * non-ambient draws, a front frame and three battery layers. Each overlay is placed at coordinates
 * measured on the unscaled background, multiplied by the canvas-to-background ratio. drawFace()
 * first lets the base class load and paint the background, then picks four digits from the padded
 * hour and minute, toggles the second bitmap and lays the frame over the digits.
 */
package com.weltato.wearclock.face.digital;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.weltato.wear.faces.R;
import com.weltato.wearclock.utils.AndroidUtils;
import com.weltato.wearclock.utils.ShapeWear;

public class LampFace extends DigitalFace {
    private Paint mSecondPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    int secondsCounter;

    private Bitmap mSecondBitmap;
    private Bitmap mFrontBitmap;
    private Bitmap mBatteryBg;
    private Bitmap mBatteryFront;
    private Bitmap mBatteryLevel;

    public LampFace() {
        super("digital_lamp");

        mSecondPaint.setAntiAlias(true);
        mSecondPaint.setFilterBitmap(true);
    }

    @Override
    public void drawBatteryLevel(Canvas canvas, int batteryLevel) {
        // Integer tenths, so 87 gives 8 segments and anything under 10 gives none.
        int level = batteryLevel / 10;

        float scale = (float) canvas.getHeight() / mBackgroundBitmap.getHeight();
        canvas.drawBitmap(mBatteryBg, 198 * scale, 24 * scale, mNumberPaint);

        // Segment pitch is 6 source pixels rounded to whole pixels; at a ratio of 0.5 each segment
        // sits 3 px right of the last, starting at 225 times the ratio.
        int step = Math.round(6 * scale);

        for (int i = 0; i < level; i++) {
            canvas.drawBitmap(mBatteryLevel, 225 * scale + step * i, 58 * scale, mNumberPaint);
        }

        // The front layer is drawn last so it lies over both the battery background and the
        // segments.
        canvas.drawBitmap(mBatteryFront, 198 * scale, 24 * scale, mNumberPaint);
    }

    @Override
    public void drawFace(Context context, Canvas canvas, int hours, int minutes, int seconds, boolean isAmbient) {
        super.drawFace(context, canvas, hours, minutes, seconds, isAmbient);

        String hour = "" + hours;
        String minute = "" + minutes;

        if (minute.length() < 2)
            minute = "0" + minute;

        if (hour.length() < 2)
            hour = "0" + hour;

        float s = (float) canvas.getHeight() / mBackgroundBitmap.getHeight();

        // Hour tens come straight from the value (20 and up give 2, 10 to 19 give 1); the other
        // digits are read from the zero-padded strings, so 7:05 gives hour 0 and 7, minute 0 and
        // 5.
        Bitmap hourTens = numbers.get(hours > 19 ? 2 : hours > 9 ? 1 : 0);
        Bitmap hourUnits = numbers.get(Integer.parseInt(hour.substring(1)));
        Bitmap minuteTens = numbers.get(Integer.parseInt(minute.substring(0, 1)));
        Bitmap minuteUnits = numbers.get(Integer.parseInt(minute.substring(1)));

        canvas.drawBitmap(hourTens, 67 * s, 186 * s, mNumberPaint);
        canvas.drawBitmap(hourUnits, 154 * s, 186 * s, mNumberPaint);
        canvas.drawBitmap(minuteTens, 267 * s, 186 * s, mNumberPaint);
        canvas.drawBitmap(minuteUnits, 358 * s, 186 * s, mNumberPaint);


        if (!isAmbient) {
            // The counter advances only on non-ambient draws: count 1 keeps alpha 255, count 2
            // resets it to 0 and sets alpha 0, so the second bitmap alternates between shown and
            // hidden on each such draw.
            secondsCounter += 1;

            int alpha = 255;

            if (secondsCounter % 2 == 0) {
                secondsCounter = 0;
                alpha = 0;
            }

            mSecondPaint.setAlpha(alpha);

            canvas.drawBitmap(mSecondBitmap, 223*s, 216*s, mSecondPaint);
        }

        // The front overlay goes last so it sits above the digits and the second bitmap.
        canvas.drawBitmap(mFrontBitmap, 50*s, 168*s, mBackgroundPaint);
    }

    @Override
    protected void scale(Context context, float height) {
        // The base call runs first because the ratio below is taken from the background it loads.
        super.scale(context, height);

        //Second, battery
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoded at resource pixel size like the background, so the scale by s alone fits them.
        o.inScaled = false;
        Bitmap bitmapSecond = BitmapFactory.decodeResource(context.getResources(), R.mipmap.digital_lamp_second, o);
        Bitmap bitmapFront = BitmapFactory.decodeResource(context.getResources(), R.mipmap.digital_lamp_front, o);
        Bitmap bitmapBatteryBack = BitmapFactory.decodeResource(context.getResources(), R.mipmap.digital_lamp_bat_back, o);
        Bitmap bitmapBatteryFront = BitmapFactory.decodeResource(context.getResources(), R.mipmap.digital_lamp_bat_front, o);
        Bitmap bitmapBatteryLevel = BitmapFactory.decodeResource(context.getResources(), R.mipmap.digital_lamp_bat, o);

        float s = height / mBackgroundBitmap.getHeight();

        Matrix matrix = new Matrix();

        matrix.postScale(s, s);

        // Scaled copies replace the decoded originals, which are then recycled; at ratio 1 the
        // decoded bitmaps are kept directly.
        if (s != 1) {
            mSecondBitmap = Bitmap.createBitmap(bitmapSecond, 0, 0,
                    bitmapSecond.getWidth(), bitmapSecond.getHeight(), matrix, false);
            bitmapSecond.recycle();

            mFrontBitmap = Bitmap.createBitmap(bitmapFront, 0, 0,
                    bitmapFront.getWidth(), bitmapFront.getHeight(), matrix, false);
            bitmapFront.recycle();

            mBatteryBg = Bitmap.createBitmap(bitmapBatteryBack, 0, 0,
                    bitmapBatteryBack.getWidth(), bitmapBatteryBack.getHeight(), matrix, false);
            bitmapBatteryBack.recycle();

            mBatteryFront = Bitmap.createBitmap(bitmapBatteryFront, 0, 0,
                    bitmapBatteryFront.getWidth(), bitmapBatteryFront.getHeight(), matrix, false);
            bitmapBatteryFront.recycle();

            mBatteryLevel = Bitmap.createBitmap(bitmapBatteryLevel, 0, 0,
                    bitmapBatteryLevel.getWidth(), bitmapBatteryLevel.getHeight(), matrix, false);
            bitmapBatteryLevel.recycle();

        } else {
            mSecondBitmap = bitmapSecond;
            mFrontBitmap = bitmapFront;
            mBatteryBg = bitmapBatteryBack;
            mBatteryFront = bitmapBatteryFront;
            mBatteryLevel = bitmapBatteryLevel;
        }

        System.gc();
    }


    @Override
    protected void initializeBackground(Context context) {
        int id = 0;

        // Non-round screens use the resource named prefix plus _rect, round ones the bare prefix.
        if (!ShapeWear.isRound) {
            id = AndroidUtils.getMipmapIdByName(context, prefix + "_rect");
        } else {
            id = AndroidUtils.getMipmapIdByName(context, prefix);
        }

        Resources resources = context.getResources();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inScaled = false;


        mBackgroundBitmap = BitmapFactory.decodeResource(resources, id, o);
        // Night and day fields point at the same bitmap, so no separate night image is decoded.
        mBackgroundNightBitmap = mBackgroundBitmap;
    }

}
