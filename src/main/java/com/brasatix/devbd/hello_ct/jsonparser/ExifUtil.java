/*
 * Undoes a photo's EXIF orientation so it shows upright: rotateBitmap reads the tag from the file,
 * builds a matrix for each non-normal orientation and draws a new bitmap through it.
 */
package com.brasatix.devbd.hello_ct.jsonparser;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtil {

    /**
     * Returns the bitmap turned and flipped as the EXIF orientation of the file at path says, or
     * the bitmap itself when the orientation needs nothing or can't be read.
     */
    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                // A scale of -1 on x mirrors left to right.
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                // postScale applies after the rotation, so the image is turned 90 degrees and then
                // mirrored.
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            // Normal, undefined and unknown values need no change and hand back the caller's
            // bitmap untouched.
            default:
                return bitmap;
        }
        // A 90-degree turn swaps the sides, so 1200x600 comes out 600x1200; filtering smooths the
        // result.
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled once turned, so callers must use only the returned bitmap
        // afterwards; on the paths that return early the input stays usable.
        bitmap.recycle();
        return turned;
    }
}
