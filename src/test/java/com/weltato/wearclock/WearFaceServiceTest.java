/*
 * Tests the engine end to end by comparing frame pixels with the solid colours of the placeholder
 * art. Before each test, WearManager's static sInstance is cleared by reflection to stand for a
 * fresh process. A saved face number must be written before start(), because the engine reads it
 * in onCreate.
 */
package com.weltato.wearclock;

import static com.weltato.wearclock.Pixels.colorOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WearFaceServiceTest {

	/** A new process: the host starts the watch face with no WearManager yet. */
	@Before
	public void newProcess() throws Exception {
		// The field is private, so it is opened and set to null by reflection.
		Field instance = WearManager.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * This mirrors the host's calls: creating the engine and then making it visible, which also
	 * draws once.
	 */
	private static WearFaceService.FaceEngine start() {
		WearFaceService service = Robolectric.setupService(WearFaceService.class);
		WearFaceService.FaceEngine engine = (WearFaceService.FaceEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		return engine;
	}

	private static Bitmap frame(WearFaceService.FaceEngine engine) {
		Bitmap bitmap = Bitmap.createBitmap(Pixels.SIZE, Pixels.SIZE, Bitmap.Config.ARGB_8888);
		engine.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void tap(WearFaceService.FaceEngine engine, int times) {
		for (int i = 0; i < times; i++) {
			engine.onCommand(WallpaperManager.COMMAND_TAP, 240, 240, 0, null, false);
		}
	}

	private static void saveFace(int faceId) {
		Pixels.context().getSharedPreferences(WearFaceService.PREFERENCES, Context.MODE_PRIVATE)
				.edit().putInt(WearFaceService.KEY_FACE, faceId).commit();
	}

	@Test
	public void startedEngineDrawsTheFace() {
		Bitmap frame = frame(start());
		// Pixel (2, 2) near the corner samples the background, which identifies the face.
		assertEquals(colorOf("face_ussr"), frame.getPixel(2, 2));
		assertTrue(Pixels.contains(frame, colorOf("face_ussr_hand_hour")));
		assertTrue(Pixels.contains(frame, colorOf("face_ussr_hand_minute")));
		assertTrue(Pixels.contains(frame, colorOf("face_ussr_hand_second")));
	}

	@Test
	public void ambientLeavesOutTheSecondHand() {
		WearFaceService.FaceEngine engine = start();
		int second = colorOf("face_ussr_hand_second");
		engine.onAmbientModeChanged(true, 0);
		Bitmap ambient = frame(engine);
		assertFalse(Pixels.contains(ambient, second));
		assertTrue(Pixels.contains(ambient, colorOf("face_ussr_hand_hour")));
		engine.onAmbientModeChanged(false, 0);
		assertTrue(Pixels.contains(frame(engine), second));
	}

	@Test
	public void tapMovesToTheNextFaceAndIsKept() throws Exception {
		WearFaceService.FaceEngine engine = start();
		tap(engine, 1);
		// One tap from face 0 gives face 1, whose background is the old art.
		assertEquals(colorOf("old"), frame(engine).getPixel(2, 2));

		newProcess();
		WearFaceService.FaceEngine restarted = start();
		// The restarted engine reads face 1 back from preferences.
		assertEquals(colorOf("old"), frame(restarted).getPixel(2, 2));
		// Six more taps give (1 + 6) % 7 = 0, back to the first face.
		tap(restarted, 6);
		assertEquals(colorOf("face_ussr"), frame(restarted).getPixel(2, 2));
	}

	@Test
	public void screenShapeChoosesTheBackground() throws Exception {
		// Face 4 is the lamp face, whose background depends on the screen shape.
		saveFace(4);
		// Qualifiers must be set before start(), because onCreate reads isScreenRound.
		RuntimeEnvironment.setQualifiers("notround");
		assertEquals(colorOf("digital_lamp_rect"), frame(start()).getPixel(2, 2));

		newProcess();
		RuntimeEnvironment.setQualifiers("round");
		assertEquals(colorOf("digital_lamp"), frame(start()).getPixel(2, 2));
	}

	@Test
	public void batteryLevelReachesTheGauge() {
		saveFace(4);
		// A level of 174 on a scale of 200 should reach the face as 87 percent.
		Pixels.context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 174).putExtra(BatteryManager.EXTRA_SCALE, 200));
		Bitmap frame = frame(start());
		int segment = colorOf("digital_lamp_bat");
		// Segments sit 6 pixels apart from x = 226. At 87 percent the segment at index 7 is lit
		// and the one at index 8 shows the empty background.
		assertEquals(segment, frame.getPixel(226 + 6 * 7, 65));
		assertEquals(colorOf("digital_lamp_bat_back"), frame.getPixel(226 + 6 * 8, 65));
	}
}
