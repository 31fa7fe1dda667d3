package com.dalrevex.sdk.share;

import android.graphics.Bitmap;

import com.dalrevex.sdk.common.utils.BitmapUtils;

/**
 * An image file on the device.
 */
public class ShareLocalPicture extends SharePicture {

    private final String path;

    public ShareLocalPicture(String path) {
        this.path = path;
    }

    /**
     * The decoded image, or null when the file is missing or no image.
     */
    public Bitmap toBitmap() {
        return BitmapUtils.decodeBitmapFromFile(path);
    }
}
