/*
 * Analog face using the "face_ussr" mipmaps; it draws no battery level.
 */
package com.weltato.wearclock.face.analog;

import android.graphics.Canvas;

public class UssrFace extends AnalogFace {

	public UssrFace() {
		super("face_ussr");
	}

	@Override
	public void drawBatteryLevel(Canvas canvas, int level) {
	}

}
