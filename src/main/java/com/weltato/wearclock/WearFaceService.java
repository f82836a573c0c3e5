/*
 * Runs the watch face as a wallpaper service whose engine redraws once per second while visible,
 * and also at once on an ambient change or a tap. The face number is read from private shared
 * preferences when the engine is created. Each tap moves it forward modulo seven and writes it
 * back, so a later engine resumes on the last face. Every frame goes through
 * WearManager.getInstance with the current face number, passing hour, minute, second, battery
 * percent and the ambient flag to drawFace.
 */
package com.weltato.wearclock;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.weltato.wearclock.utils.ShapeWear;

import java.util.Calendar;

/**
 * The watch face as the host starts it: a wallpaper service whose engine draws a frame each
 * second through WearManager, and moves to the next face on a tap.
 */
public class WearFaceService extends WallpaperService {

	static final String PREFERENCES = "wear_face";
	static final String KEY_FACE = "face";
	/**
	 * Tapping cycles through faces 0 to 6, and a tap on face 6 wraps back to 0.
	 */
	private static final int FACE_COUNT = 7;

	@Override
	public Engine onCreateEngine() {
		return new FaceEngine();
	}

	class FaceEngine extends Engine {
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		/**
		 * The runnable reposts itself after each drawing, so one start keeps a one-second loop
		 * going until removeCallbacks stops it.
		 */
		private final Runnable mTick = new Runnable() {
			@Override
			public void run() {
				drawFrame();
				mHandler.postDelayed(this, 1000);
			}
		};

		private boolean mAmbient;
		private int mFaceId;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// This is static state read by drawing code, so it is set before this engine's first
			// WearManager call, and the most recently created engine decides it.
			ShapeWear.isRound = getResources().getConfiguration().isScreenRound();
			mFaceId = getSharedPreferences(PREFERENCES, MODE_PRIVATE).getInt(KEY_FACE, 0);
			WearManager.getInstance(mFaceId);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// Removing pending ticks first keeps a second visible report from starting a second
			// loop.
			mHandler.removeCallbacks(mTick);
			if (visible) {
				mTick.run();
			}
		}

		@Override
		public void onDestroy() {
			mHandler.removeCallbacks(mTick);
			super.onDestroy();
		}

		@Override
		public void onAmbientModeChanged(boolean inAmbientMode, long animationDuration) {
			super.onAmbientModeChanged(inAmbientMode, animationDuration);
			mAmbient = inAmbientMode;
			drawFrame();
		}

		@Override
		public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
			if (WallpaperManager.COMMAND_TAP.equals(action)) {
				// For example, face 6 becomes (6 + 1) % 7 = 0.
				mFaceId = (mFaceId + 1) % FACE_COUNT;
				SharedPreferences.Editor editor = getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit();
				editor.putInt(KEY_FACE, mFaceId).apply();
				// The manager is told the new face through changeFace as well as being fetched
				// with it.
				WearManager.getInstance(mFaceId).changeFace(mFaceId);
				drawFrame();
			}
			return super.onCommand(action, x, y, z, extras, resultRequested);
		}

		private void drawFrame() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = holder.lockCanvas();
			// lockCanvas gives null when the surface is not ready, so that frame is skipped.
			if (canvas == null) {
				return;
			}
			try {
				draw(canvas);
			} finally {
				// Unlocking in finally releases the surface even if drawing throws.
				holder.unlockCanvasAndPost(canvas);
			}
		}

		void draw(Canvas canvas) {
			Calendar now = Calendar.getInstance();
			// A null receiver only returns the last sticky battery intent and registers nothing.
			Intent status = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			// Level 174 on scale 200 gives 17400 / 200 = 87; integer division drops any fraction,
			// and a missing intent counts as 0.
			int battery = status == null ? 0 : status.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
					/ status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			WearManager.getInstance(mFaceId).drawFace(WearFaceService.this, canvas,
					now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND),
					battery, mAmbient);
		}
	}
}
