package com.dalrevex.sdk.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The SDK's single loading dialog. Both calls may come from any thread; the work is done on the
 * main thread.
 */
public class ViewManager {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Dialog loading;

    /**
     * Shows a non-cancellable spinner over the activity, unless one is already showing.
     */
    public static void showLoading(final Activity activity) {
        runOnMain(() -> {
            if (activity == null || activity.isFinishing() || (loading != null && loading.isShowing())) {
                return;
            }
            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(activity));
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.show();
            loading = dialog;
        });
    }

    /**
     * Dismisses the loading dialog if it is showing.
     */
    public static void dismissLoading() {
        runOnMain(() -> {
            Dialog dialog = loading;
            loading = null;
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // The activity's window is already gone.
                }
            }
        });
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }
}
