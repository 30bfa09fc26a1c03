/*
 * Crops a bitmap to a circle.
 */
package com.zalnelin.baicaogarden.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class Utils {

    /**
     * The largest circle of bitmap, on a square as wide as its shorter side.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, Uri uri) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Glide's BitmapPoolAdapter keeps no bitmaps, so the circle is drawn on a newly allocated
        // bitmap; for example, a 200×120 bitmap becomes a 120×120 circle.
        return TransformationUtils.circleCrop(new BitmapPoolAdapter(), bitmap, size, size);
    }
}
