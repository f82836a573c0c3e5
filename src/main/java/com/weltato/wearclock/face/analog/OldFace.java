/*
 * Analog face using the "old" mipmaps; it draws no battery level.
 */
package com.weltato.wearclock.face.analog;

import android.graphics.Canvas;

public class OldFace extends AnalogFace {

	public OldFace() {
		super("old");
	}

	@Override
	public void drawBatteryLevel(Canvas canvas, int level) {
	}

}
