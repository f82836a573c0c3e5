package com.weltato.wearclock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weltato.wearclock.utils.AndroidUtils;

import org.robolectric.RuntimeEnvironment;

/**
 * Reads the placeholder art's colours, so that tests tell which piece was drawn where.
 */
final class Pixels {
	static final int SIZE = 480;

	private Pixels() {
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The colour of the one solid shape in a mipmap. */
	static int colorOf(String name) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap art = BitmapFactory.decodeResource(context().getResources(),
				AndroidUtils.getMipmapIdByName(context(), name), options);
		for (int y = 0; y < art.getHeight(); y++) {
			for (int x = 0; x < art.getWidth(); x++) {
				if (art.getPixel(x, y) >>> 24 == 0xFF) {
					return art.getPixel(x, y);
				}
			}
		}
		throw new AssertionError(name + " has no solid pixel");
	}

	static boolean contains(Bitmap bitmap, int color) {
		int[] pixels = new int[SIZE * SIZE];
		bitmap.getPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
		for (int pixel : pixels) {
			if (pixel == color) {
				return true;
			}
		}
		return false;
	}
}
