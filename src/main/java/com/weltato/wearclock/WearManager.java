/*
 * Keeps one process-wide face renderer and forwards each frame to it. getInstance builds the
 * single WearManager on its first call, turning the id into a FaceType through WearUtils and
 * creating the matching BaseFace. changeFace disposes the current face's bitmaps before it builds
 * the next one. drawFace passes the time, ambient flag and battery level to whichever face is
 * current.
 */
package com.weltato.wearclock;

import android.content.Context;
import android.graphics.Canvas;

import com.weltato.wearclock.face.BaseFace;
import com.weltato.wearclock.face.analog.MaterialFace;
import com.weltato.wearclock.face.analog.OldFace;
import com.weltato.wearclock.face.analog.SwissFace;
import com.weltato.wearclock.face.analog.UssrFace;
import com.weltato.wearclock.face.digital.LampFace;
import com.weltato.wearclock.face.digital.LedFace;
import com.weltato.wearclock.face.digital.SpeedFace;
import com.weltato.wearclock.utils.WearUtils;

public class WearManager {
	
	public enum FaceType {
		USSR,
		MATERIAL,
		LED,
		LAMP,
		SPEED,
		SWISS,
		OLD
	}
	
	
	private volatile static WearManager sInstance = null;
	
	private BaseFace mFace;
	private FaceType mFaceType;
	
	private WearManager(int faceId) {
		mFaceType = WearUtils.getFaceType(faceId);
		initializeFace();
	}
	
	/**
	 * Double-checked locking over the volatile field. The faceId is used only by the call that
	 * creates the instance; later calls return the existing one unchanged, so switching faces must
	 * go through changeFace.
	 */
	public static WearManager getInstance(int faceId) {
		WearManager wManager = sInstance;
        if (wManager == null) {
            synchronized (WearManager.class) {
                wManager = sInstance;
                if (wManager == null) {
                	sInstance = wManager = new WearManager(faceId);
                }
            }
        }
        return wManager;
	}
	
	private void initializeFace() {
		switch (mFaceType) {
			case OLD:
				mFace = new OldFace();
				break;
			case SWISS:
				mFace = new SwissFace();
				break;
			case MATERIAL:
				mFace = new MaterialFace();
				break;
			case SPEED:
				mFace = new SpeedFace();
				break;
			case LAMP:
				mFace = new LampFace();
				break;
			case LED:
				mFace = new LedFace();
				break;
			case USSR:
			// USSR is also the face for any type without its own case.
			default:
				mFace = new UssrFace();
				break;
		}
	}
	
	public void changeFace(int faceId) {
		if (mFace != null) {
			mFace.dispose();
			mFace = null;
		}
		mFaceType = WearUtils.getFaceType(faceId);
		initializeFace();
	}

	public void drawFace(Context context, Canvas canvas, 
			int hours, int minutes, int seconds,
			int batteryLevel, boolean isAmbient) {
		
		if (mFace != null) {
			mFace.drawFace(context, canvas, hours, minutes, seconds, isAmbient);
			mFace.drawBatteryLevel(canvas, batteryLevel);
			// Only date drawing is guarded: an exception there is printed and the frame keeps the
			// face and battery already drawn, while exceptions from the two calls above reach the
			// caller.
			try {
				mFace.drawDate(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}
