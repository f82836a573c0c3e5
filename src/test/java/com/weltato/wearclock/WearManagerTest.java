/*
 * Calls WearManager.drawFace directly with fixed times and battery levels on 480 by 480 bitmaps.
 * It then checks the colour at points where a given hand, digit, gauge or date should fall. It
 * also checks how WearUtils maps face numbers to types, and mipmap lookup by name. face() calls
 * changeFace after getInstance, so each check runs on the face it asks for.
 */
package com.weltato.wearclock;

import static com.weltato.wearclock.Pixels.colorOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.weltato.wear.faces.R;
import com.weltato.wearclock.utils.AndroidUtils;
import com.weltato.wearclock.utils.WearUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WearManagerTest {

	private static Bitmap draw(WearManager manager, int hours, int minutes, int seconds, int battery) {
		Bitmap bitmap = Bitmap.createBitmap(Pixels.SIZE, Pixels.SIZE, Bitmap.Config.ARGB_8888);
		manager.drawFace(Pixels.context(), new Canvas(bitmap), hours, minutes, seconds, battery, false);
		return bitmap;
	}

	private static WearManager face(int faceId) {
		WearManager manager = WearManager.getInstance(faceId);
		manager.changeFace(faceId);
		return manager;
	}

	@Test
	public void analogHandsPointAtTheTime() {
		int hour = colorOf("face_ussr_hand_hour");
		// At 3:00 the hour hand points right of the centre (240, 240), so x = 300 lies on it.
		assertEquals(hour, draw(face(0), 3, 0, 0, 50).getPixel(300, 240));

		// At 9:00:30 the hour hand points left to x = 180 and leaves x = 300 as background. The
		// minute hand points up near (235, 80), and the second hand points down to (240, 440).
		Bitmap nine = draw(face(0), 9, 0, 30, 50);
		assertEquals(hour, nine.getPixel(180, 240));
		assertEquals(colorOf("face_ussr"), nine.getPixel(300, 240));
		assertEquals(colorOf("face_ussr_hand_minute"), nine.getPixel(235, 80));
		assertEquals(colorOf("face_ussr_hand_second"), nine.getPixel(240, 440));
	}

	@Test
	public void digitalFacesDrawTheFourDigits() {
		// These are the left edges of the four digits on the LED face and the lamp face; each is
		// sampled 30 pixels further right. The time 13:45 gives digits 1, 3, 4, 5.
		int[][] digitX = {{65, 163, 260, 358}, {67, 154, 267, 358}};
		String[] prefix = {"digital_led", "digital_lamp"};
		int[] expected = {1, 3, 4, 5};
		for (int face = 0; face < 2; face++) {
			Bitmap frame = draw(face(3 + face), 13, 45, 0, 50);
			for (int i = 0; i < 4; i++) {
				assertEquals(prefix[face] + " digit " + i, colorOf(prefix[face] + "_" + expected[i]),
						frame.getPixel(digitX[face][i] + 30, 240));
			}
		}
	}

	@Test
	public void digitalSeparatorBlinksFromFrameToFrame() {
		WearManager led = face(3);
		int separator = colorOf("digital_led_second");
		// The separator shows at second 0 and is replaced by background at second 1.
		assertEquals(separator, draw(led, 10, 0, 0, 50).getPixel(246, 240));
		assertEquals(colorOf("digital_led"), draw(led, 10, 0, 1, 50).getPixel(246, 240));

		WearManager lamp = face(4);
		assertEquals(colorOf("digital_lamp_second"), draw(lamp, 10, 0, 0, 50).getPixel(229, 236));
		assertNotEquals(colorOf("digital_lamp_second"), draw(lamp, 10, 0, 1, 50).getPixel(229, 236));
	}

	@Test
	public void lampBatteryShowsOneSegmentPerFullTenPercent() {
		// 87 percent holds eight full tens, so eight of the ten segments are lit.
		Bitmap frame = draw(face(4), 10, 0, 0, 87);
		int segment = colorOf("digital_lamp_bat");
		int shown = 0;
		for (int i = 0; i < 10; i++) {
			if (frame.getPixel(226 + 6 * i, 65) == segment) {
				shown++;
			}
		}
		assertEquals(8, shown);
	}

	@Test
	public void speedFaceDrawsGaugesAndDate() {
		int arrow = colorOf("speed_bat_arrow");
		// The battery arrow sits at x = 135 when empty and at x = 345 when full, on row y = 20.
		Bitmap empty = draw(face(5), 9, 30, 0, 0);
		Bitmap full = draw(face(5), 9, 0, 0, 100);
		assertEquals(arrow, empty.getPixel(135, 20));
		assertEquals(arrow, full.getPixel(345, 20));
		assertNotEquals(arrow, full.getPixel(135, 20));

		// The minute hand stands upright at half past and leans left at the full hour.
		int minute = colorOf("speed_minute_arrow");
		assertEquals(minute, empty.getPixel(392, 257));
		assertEquals(minute, full.getPixel(351, 266));

		int dateBack = colorOf("speed_date_back");
		// Row y = 340 from x = 35 to 109 is scanned, and any pixel differing from the date
		// background counts as drawn text.
		assertEquals(dateBack, full.getPixel(15, 290));
		boolean text = false;
		for (int x = 35; x < 110; x++) {
			text |= full.getPixel(x, 340) != dateBack;
		}
		assertTrue("day of month drawn", text);
	}

	@Test
	public void faceNumbersMapToTypes() {
		WearManager.FaceType[] types = {WearManager.FaceType.OLD, WearManager.FaceType.SWISS,
				WearManager.FaceType.LED, WearManager.FaceType.LAMP, WearManager.FaceType.SPEED,
				WearManager.FaceType.MATERIAL};
		// Numbers 1 to 6 map in order to OLD through MATERIAL.
		for (int number = 1; number <= 6; number++) {
			assertEquals(types[number - 1], WearUtils.getFaceType(number));
		}
		assertEquals(WearManager.FaceType.USSR, WearUtils.getFaceType(0));
		// Both 0 and the out-of-range 9 give USSR.
		assertEquals(WearManager.FaceType.USSR, WearUtils.getFaceType(9));
	}

	@Test
	public void mipmapLookupByName() {
		// The padded name still resolves to R.mipmap.old, while a name with no mipmap throws
		// NotFoundException.
		assertEquals(R.mipmap.old, AndroidUtils.getMipmapIdByName(Pixels.context(), " old "));
		assertThrows(Resources.NotFoundException.class,
				() -> AndroidUtils.getMipmapIdByName(Pixels.context(), "old_night"));
	}
}
