/*
 * Digital face that reuses the base background and ten digit bitmaps and adds one scaled second
 * bitmap. It draws four digits plus that bitmap at positions measured on the unscaled background
 * and multiplied by the canvas ratio. The second bitmap's alpha is toggled on non-ambient draws,
 * and no battery indicator is drawn.
 */
package com.weltato.wearclock.face.digital;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.weltato.wear.faces.R;

public class LedFace extends DigitalFace {
    private Paint mSecondPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mSecondBitmap;

    private int secondsCounter;
    private int lastSecond;

    public LedFace() {
        super("digital_led");
        mSecondPaint.setAntiAlias(true);
        mSecondPaint.setFilterBitmap(true);
    }

    /**
     * Left empty, so this face shows no battery level.
     */
    @Override
    public void drawBatteryLevel(Canvas canvas, int batteryLevel) {

    }

    @Override
    protected void initializeBackground(Context context) {
        super.initializeBackground(context);
    }

    @Override
    protected void scale(Context context, float height) {
        // Base scaling runs first so the background is loaded before its height sets the ratio.
        super.scale(context, height);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoded at resource pixel size like the background, so the scale by s alone fits it.
        o.inScaled = false;
        Bitmap second = BitmapFactory.decodeResource(context.getResources(), R.mipmap.digital_led_second, o);
        float s = height / mBackgroundBitmap.getHeight();

        Matrix matrix = new Matrix();

        matrix.postScale(s,s);

        if (s != 1) {
            mSecondBitmap = Bitmap.createBitmap(second, 0, 0,
                    second.getWidth(), second.getHeight(), matrix, false);
            second.recycle();

            System.gc();
        } else {
            mSecondBitmap = second;
        }
    }

    @Override
    public void drawFace(Context context, Canvas canvas, int hours, int minutes, int seconds, boolean ambient) {
        super.drawFace(context, canvas, hours, minutes, seconds, ambient);

        String hour = "" + hours;
        String minute = "" + minutes;

        if(minute.length() < 2)
            minute = "0" + minute;

        if(hour.length() < 2)
            hour = "0" + hour;

        float s = (float) canvas.getHeight() / mBackgroundBitmap.getHeight();

        // Hour tens come from the value, the rest from the zero-padded strings, e.g. 14:09 gives
        // 1, 4, 0, 9.
        Bitmap hourTens = numbers.get(hours > 19 ? 2 : hours > 9 ? 1 : 0);
        Bitmap hourUnits = numbers.get(Integer.parseInt(hour.substring(1)));
        Bitmap minuteTens = numbers.get(Integer.parseInt(minute.substring(0, 1)));
        Bitmap minuteUnits = numbers.get(Integer.parseInt(minute.substring(1)));

        canvas.drawBitmap(hourTens, 65*s, 179*s, mNumberPaint);
        canvas.drawBitmap(hourUnits, 163*s, 179*s, mNumberPaint);
        canvas.drawBitmap(minuteTens, 260*s, 177*s, mNumberPaint);
        canvas.drawBitmap(minuteUnits, 358*s, 176*s, mNumberPaint);

        // The counter advances on every draw, ambient too, but alpha changes only outside ambient
        // mode: count 1 keeps 255, count 2 resets the counter to 0 and sets alpha 0.
        secondsCounter += 1;
        if(!ambient) {
            int alpha = 255;

            if(secondsCounter % 2 == 0) {
                secondsCounter = 0;
                alpha = 0;
            }

            mSecondPaint.setAlpha(alpha);
        }
        // Drawn in every mode; in ambient mode the paint keeps whatever alpha the last non-ambient
        // draw set.
        canvas.drawBitmap(mSecondBitmap, 240*s, 222*s, mSecondPaint);
    }

}
