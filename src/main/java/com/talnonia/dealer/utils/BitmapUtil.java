/*
 * Turns a Base64 string into a Bitmap and returns null when decoding fails. Malformed or null
 * input throws and is caught, and BitmapFactory returns null for bytes that are not an image.
 */
package com.talnonia.dealer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtil {


    public static Bitmap decodeBase64ToBitmap(String base64) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return bitmap;
    }
}
