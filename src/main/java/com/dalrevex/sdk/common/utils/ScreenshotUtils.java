package com.dalrevex.sdk.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Captures what an activity's window shows.
 */
public class ScreenshotUtils {

    /**
     * Told once whether the capture worked.
     */
    public interface ScreenshotCallback {
        void onScreenshotSuccess(Bitmap bitmap);

        void onScreenshotFailure(String error);
    }

    private ScreenshotUtils() {
    }

    /**
     * Draws the window's decor view into a new bitmap, on the calling thread (the main thread, as
     * drawing a view requires). A view not laid out yet, or any error, is reported as a failure.
     */
    public static void takeScreenshot(Activity activity, ScreenshotCallback callback) {
        Bitmap bitmap;
        try {
            View view = activity.getWindow().getDecorView();
            int width = view.getWidth();
            int height = view.getHeight();
            if (width <= 0 || height <= 0) {
                callback.onScreenshotFailure("The window has no size yet (" + width + "x" + height + ").");
                return;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (Exception | OutOfMemoryError e) {
            callback.onScreenshotFailure(e.getClass().getSimpleName() + ": " + e.getMessage());
            return;
        }
        // Outside the try, so an exception thrown by the success handler is not reported as a
        // failed capture.
        callback.onScreenshotSuccess(bitmap);
    }
}
