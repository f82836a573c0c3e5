/*
 * Base for faces that show the time as digit bitmaps: scale() decodes ten digit images fitted to
 * the canvas height, and drawFace() runs it before painting the background, so subclasses can then
 * pick digits from numbers by value. The isScaled flag stops repeat calls from loading them again.
 */
package com.weltato.wearclock.face.digital;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.weltato.wearclock.face.BaseFace;
import com.weltato.wearclock.utils.AndroidUtils;

import java.util.ArrayList;

public abstract class DigitalFace extends BaseFace {
    Paint mNumberPaint = createPaint();
    protected ArrayList<Bitmap> numbers = new ArrayList<>();

    public DigitalFace(String prefix) {
        super(prefix);
    }

    @Override
    protected void scale(Context context, float height) {
        if (isScaled)
            return;
        initializeBackground(context);

        isScaled = true;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Target height over the unscaled background height, e.g. a 320 px canvas over a 480 px
        // background gives about 0.667.
        scale = height / mBackgroundBitmap.getHeight();

        Matrix matrix = new Matrix();
        Resources resources = context.getResources();

        for(int i = 0 ; i < 10 ; i ++) {
            // Digit i comes from the resource prefix_i, so numbers.get(i) is the bitmap for digit
            // i.
            Bitmap tmp = BitmapFactory.decodeResource(resources, AndroidUtils.getMipmapIdByName(context, prefix + "_" + i), options);

            if (scale != 1) {
                matrix.reset();
                matrix.preScale(scale, scale);

                Bitmap scaled = Bitmap.createBitmap(tmp, 0, 0,
                        tmp.getWidth(), tmp.getHeight(), matrix, false);

                numbers.add(scaled);
                // The original is recycled only once its scaled copy exists; at ratio 1 it is kept
                // as decoded.
                tmp.recycle();
            } else numbers.add(tmp);

        }

        System.gc();
    }

    @Override
    public void drawFace(Context context, Canvas canvas, int hours, int minutes, int seconds, boolean ambient) {
        scale(context, canvas.getHeight());
        drawBackground(canvas, ambient);
    }

    protected int getNumber(Context context, int id){
        return AndroidUtils.getMipmapIdByName(context, prefix + id);
    }

    @Override
    public void dispose() {
       for(int i = 0 ; i < numbers.size() ; i ++)
           numbers.get(i).recycle();
        // Clearing after recycling keeps the list from holding unusable bitmaps.
        numbers.clear();

        super.dispose();
    }
}
