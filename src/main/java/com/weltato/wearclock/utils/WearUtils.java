/*
 * Maps a face number to a WearManager.FaceType constant, with USSR as the fallback for any number
 * that is not mapped.
 */
package com.weltato.wearclock.utils;

import com.weltato.wearclock.WearManager;

public class WearUtils {

    public static WearManager.FaceType getFaceType(int number) {
        WearManager.FaceType type;

        switch (number) {
            case 1:
                type = WearManager.FaceType.OLD;
                break;
            case 2:
                type = WearManager.FaceType.SWISS;
                break;
            case 3:
                type = WearManager.FaceType.LED;
                break;
            case 4:
                type = WearManager.FaceType.LAMP;
                break;
            case 5:
                type = WearManager.FaceType.SPEED;
                break;
            case 6:
                type = WearManager.FaceType.MATERIAL;
                break;
            // Any other value, including 0, negatives or 7 and above, yields USSR, so the method
            // never throws or returns null; for example, 7 gives USSR.
            default:
                type = WearManager.FaceType.USSR;
                break;
        }

        return type;
    }
}
