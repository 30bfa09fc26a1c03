/*
 * Turns a bitmap into Base64 text of its PNG encoding.
 */
package com.zalnelin.baicaogarden.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /**
     * The bitmap as a PNG file in Base64 text.
     */
    public static String bitmapToString2(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; Base64.DEFAULT also breaks the
        // text into lines.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
