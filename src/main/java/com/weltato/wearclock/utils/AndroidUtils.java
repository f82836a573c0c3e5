/*
 * Looks up a mipmap resource ID by name in the app's own package, throwing instead of returning an
 * unusable ID.
 */
package com.weltato.wearclock.utils;

import android.content.Context;
import android.content.res.Resources;

public class AndroidUtils {

    public static int getMipmapIdByName(Context context, String name) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(name.trim(), "mipmap", context.getPackageName());

        // getIdentifier reports an unknown name as 0, so 0 is turned into NotFoundException.
        if (resourceId == 0) {
            throw new Resources.NotFoundException();
        }else {
            return resourceId;
        }
    }
}
