/*
 * Runs the watch face the way a host would and saves one frame of the current time as a PNG. First
 * it sets the screen shape and a sticky battery broadcast from system properties. Then it creates
 * the engine, makes it visible, applies the requested taps and sets the ambient state. It draws
 * one last frame into a 480 by 480 bitmap and writes the file.
 */
package com.weltato.wearclock;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command: does the host's part and starts the watch face, then writes one frame of the
 * current time to target/watchface.png. Options: -Dround=true|false, -Dbattery=0..100, -Dtaps=N,
 * -Dambient=true|false.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceRun {

	@Test
	public void run() throws Exception {
		RuntimeEnvironment.setQualifiers(Boolean.getBoolean("round") ? "round" : "notround");
		// The scale is fixed at 100, so the level property is read directly as a percent; it
		// defaults to full.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("battery", 100))
				.putExtra(BatteryManager.EXTRA_SCALE, 100));

		WearFaceService service = Robolectric.setupService(WearFaceService.class);
		WearFaceService.FaceEngine engine = (WearFaceService.FaceEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		// Visibility starts the engine's own tick loop, as a host would.
		engine.onVisibilityChanged(true);
		// Each tap advances the face and stores it, exactly as a real tap does.
		for (int i = Integer.getInteger("taps", 0); i > 0; i--) {
			engine.onCommand(WallpaperManager.COMMAND_TAP, 240, 240, 0, null, false);
		}
		engine.onAmbientModeChanged(Boolean.getBoolean("ambient"), 0);

		Bitmap bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
		// The frame is drawn straight into an off-screen bitmap rather than through the engine's
		// surface.
		engine.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// directory does not exist.
		File file = new File("target/watchface.png");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Watch face frame written to " + file.getAbsolutePath());
	}
}
