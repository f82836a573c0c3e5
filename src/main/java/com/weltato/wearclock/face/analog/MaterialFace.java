/*
 * Analog face using the "face_material" mipmaps; it draws no battery level.
 */
package com.weltato.wearclock.face.analog;

import android.graphics.Canvas;

public class MaterialFace extends AnalogFace {

	public MaterialFace() {
		super("face_material");
	}

	@Override
	public void drawBatteryLevel(Canvas canvas, int level) {
	}

}
