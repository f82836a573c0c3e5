/*
 * Analog face using the "swiss" mipmaps; it draws no battery level.
 */
package com.weltato.wearclock.face.analog;

import android.graphics.Canvas;

public class SwissFace extends AnalogFace {

	public SwissFace() {
		super("swiss");
	}

	@Override
	public void drawBatteryLevel(Canvas canvas, int level) {
	}

}
