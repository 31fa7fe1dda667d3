package com.dalrevex.sdk.base.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.bean.None;
import com.dalrevex.sdk.bean.UnionPay;
import com.dalrevex.sdk.bean.UnionShareData;
import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.common.interfaces.DispatcherManager;
import com.dalrevex.sdk.common.utils.AppExecutors;
import com.dalrevex.sdk.common.utils.LifecycleCallback;
import com.dalrevex.sdk.common.utils.ScreenshotUtils;
import com.dalrevex.sdk.common.utils.UriUtils;
import com.dalrevex.sdk.event.SDKEventBody;
import com.dalrevex.sdk.event.SDKSpecialEvent;
import com.dalrevex.sdk.views.ViewManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class PluginInstagram extends PluginBase {

    private static PluginInstagram INSTANCE;

    private PluginInstagram(Context context) {
        super(context);
    }

    /**
     * Built lazily from LifecycleCallback.CREATE's application context; every later call returns
     * the same object.
     */
    public static PluginInstagram getInstance() {
        if (INSTANCE == null) {
            synchronized (PluginInstagram.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PluginInstagram(LifecycleCallback.CREATE.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void initApplication(Application application, Activity activity, Dispatcher<JsonObject> dispatcher) {

    }

    @Override
    public void initActivity(Activity activity, SDKEventBody eventBody) {

    }

    @Override
    public void preLoad(Application application) {

    }

    @Override
    public void login(final Activity activity, final Dispatcher<JsonObject> dispatcher) {

    }

    @Override
    public void relationThirdId(Activity activity, String openId, String thirdId) {

    }

    @Override
    public void trackEvent(Context context, String eventName) {

    }

    @Override
    public void trackEvent(final Context context, final String eventName, final HashMap<String, Object> params) {
    }

    @Override
    public void trackPreRevenueEvent(Context context, String paymentType, double purchaseMoney, String currencyType, double rebateRatio, HashMap<String, Object> params) {

    }

    @Override
    public void trackRevenueEvent(Context context, String paymentType, UnionPay unionPay) {

    }

    @Override
    public void trackSpecialRevenueEvent(Context context, SDKSpecialEvent specialEventBody, HashMap<String, Object> params) {
    }

    @Override
    public boolean enable(Context application) {
        return super.enable(application);
    }

    @Override
    public void onActivityResult(Activity activity, final int requestCode, final int resultCode, final Intent data) {

    }

    public void share(final Activity activity, UnionShareData shareData, final Dispatcher<None> dispatcher) {
        // 1. 特殊处理截图这种新类型
        if (TextUtils.equals(shareData.getMediaType(), "screenshot")) {
            Logger.print(PluginInstagram.class.getSimpleName(), "Handling SCREENSHOT share.");

            // The loading view shown here is dismissed on both the success path and the failure
            // path of the screenshot callback.
            ViewManager.showLoading(activity);

            ScreenshotUtils.takeScreenshot(activity, new ScreenshotUtils.ScreenshotCallback() {
                @Override
                public void onScreenshotSuccess(Bitmap bitmap) {
                    // 在后台线程保存文件
                    AppExecutors.getInstance().diskIO().execute(() -> {
                        File screenshotFile = UriUtils.saveBitmapToTempFile(activity, bitmap, "screenshot_temp");
                        // The bitmap is freed right after it is written to disk because only the
                        // saved file is used from here on.
                        bitmap.recycle(); // 回收Bitmap资源

                        // 回到主线程进行分享操作
                        AppExecutors.getInstance().mainThread().execute(() -> {
                            ViewManager.dismissLoading();

                            if (screenshotFile != null) {
                                Uri uri = UriUtils.getUriForFile(activity, screenshotFile);
                                Logger.print(PluginInstagram.class.getSimpleName(), "Created sharable screenshot URI: " + uri.toString());
                                // The type is forced to "image" because transformIntentType would
                                // map "screenshot" to the bare wildcard "*".
                                doShare(activity, uri, transformIntentAction(shareData.getPlatformType()), transformIntentType("image"), dispatcher);
                            } else {
                                // This calls the callback's own failure method, which dismisses
                                // the loading view again and reports the error to the dispatcher.
                                onScreenshotFailure("Failed to save screenshot to a temporary file.");
                            }
                        });
                    });
                }

                @Override
                public void onScreenshotFailure(String error) {
                    ViewManager.dismissLoading();
                    Logger.print(PluginInstagram.class.getSimpleName(), "Screenshot failed: " + error);
                    DispatcherManager.getInstance().onFailure(dispatcher, -1, "Screenshot failed: " + error);
                }
            });
            return; // 处理完截图逻辑后直接返回，不执行后续代码
        }

        // 2. 处理空的媒体列表
        if (TextUtils.equals(shareData.getMediaType(), "image") && (shareData.getImages() == null || shareData.getImages().length == 0)) {
            Logger.print(PluginInstagram.class.getSimpleName(), "share", "图片为空: ");
            DispatcherManager.getInstance().onFailure(dispatcher, -1, "Images is empty.");
            return;
        }
        // Any media type other than "image" is checked against the videos array, so "video" or an
        // unrecognised type such as "gif" fails here when no videos are given.
        if (!TextUtils.equals(shareData.getMediaType(), "image") && (shareData.getVideos() == null || shareData.getVideos().length == 0)) {
            Logger.print(PluginInstagram.class.getSimpleName(), "share", "视频为空: ");
            DispatcherManager.getInstance().onFailure(dispatcher, -1, " Videos is empty.");
            return;
        }

        // 3. 获取首个媒体路径
        String mediaPath = "";
        // Only the first entry is shared; for example images {"a.jpg", "b.jpg"} shares just
        // "a.jpg".
        if (TextUtils.equals(shareData.getMediaType(), "image"))
            mediaPath = shareData.getImages()[0];
        else
            mediaPath = shareData.getVideos()[0];

        // 4. 按路径类型分别处理
        if (mediaPath.startsWith("http://") || mediaPath.startsWith("https://")) {
            ViewManager.showLoading(activity);
            // Glide is given the application context and asFile, so the result is a local file
            // that then gets a Uri from UriUtils.getUriForFile.
            Glide.with(activity.getApplicationContext()).asFile().load(mediaPath).into(new CustomTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    ViewManager.dismissLoading();
                    doShare(activity, UriUtils.getUriForFile(activity, resource), transformIntentAction(shareData.getPlatformType()), transformIntentType(shareData.getMediaType()), dispatcher);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Clearing the target only logs; it does not dismiss the loading view or
                    // notify the dispatcher.
                    Logger.print(PluginInstagram.class.getSimpleName(), "onLoadCleared", "");
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    ViewManager.dismissLoading();
                    super.onLoadFailed(errorDrawable);
                    DispatcherManager.getInstance().onFailure(dispatcher, -1, "File load failed");
                    Logger.print(PluginInstagram.class.getSimpleName(), "onLoadFailed");
                }
            });
        } else if (mediaPath.startsWith("content://") || mediaPath.startsWith("file://")) {
            final String contentUriString = mediaPath;
            Logger.print(PluginInstagram.class.getSimpleName(), "Handling content:// URI as String, creating temp copy: " + contentUriString);
            AppExecutors.getInstance().diskIO().execute(() -> {
                Uri originalUri = Uri.parse(contentUriString);
                // The copy is made on the disk executor; a null result means the copy failed and
                // leads to the failure branch below.
                File tempFile = UriUtils.createTempCopyOfUri(activity, originalUri, "share_temp");

                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (tempFile != null) {
                        Uri sharableUri = UriUtils.getUriForFile(activity, tempFile);
                        Logger.print(PluginInstagram.class.getSimpleName(), "Created sharable copy: " + sharableUri.toString());

                        doShare(activity, sharableUri,
                                transformIntentAction(shareData.getPlatformType()),
                                transformIntentType(shareData.getMediaType()),
                                dispatcher);
                    } else {
                        Logger.print(PluginInstagram.class.getSimpleName(), "Failed to create temp copy for URI: " + contentUriString);
                        DispatcherManager.getInstance().onFailure(dispatcher, -1, "Failed to process the shared file.");
                    }
                });
            });
        } else {
            // Any string without a recognised scheme, such as an absolute storage path, is
            // resolved to a Uri here; a null Uri is reported as a failure.
            final String filePath = mediaPath;
            AppExecutors.getInstance().diskIO().execute(() -> {
                // 后台线程只做耗时的 getUriFromPath
                Uri uri = UriUtils.getUriFromPath(activity, filePath);

                // 获取结果后，立刻跳回主线程更新 UI
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (uri != null) {
                        doShare(activity, uri, transformIntentAction(shareData.getPlatformType()), transformIntentType(shareData.getMediaType()), dispatcher);
                    } else {
                        Logger.print(PluginInstagram.class.getSimpleName(), "share", "无法为路径获取有效的URI: " + filePath);
                        DispatcherManager.getInstance().onFailure(dispatcher, -1, "Cannot get a valid URI for the file path.");
                    }
                });
            });
        }
    }

    /**
     * Maps the platform to an intent action: "instagram_feed" to the add-to-feed action,
     * "instagram_story" to the add-to-story action, and anything else, null included, to
     * ACTION_SEND.
     */
    public String transformIntentAction(String platformType) {
        String action = Intent.ACTION_SEND;
        if (TextUtils.equals(platformType, "instagram_feed")) {
            action = "com.instagram.share.ADD_TO_FEED";
        } else if (TextUtils.equals(platformType, "instagram_story")) {
            action = "com.instagram.share.ADD_TO_STORY";
        }
        return action;
    }

    public String transformIntentType(String mediaType) {
        String type = "*";
        if (TextUtils.equals(mediaType, "image")) {
            type = "image/*";
        } else if (TextUtils.equals(mediaType, "video")) {
            type = "video/*";
        }
        return type;
    }

    public void doShare(final Activity activity, Uri fileUri, String action, String type, Dispatcher<None> dispatcher) {
        Logger.print(PluginInstagram.class.getSimpleName(), "doShare");
        Intent shareIntent = new Intent(action);
        // ACTION_SEND carries the file only in EXTRA_STREAM, so just the type is set; the feed and
        // story actions also get the Uri as intent data together with the type.
        if (TextUtils.equals(action, Intent.ACTION_SEND)) {
            shareIntent.setType(type);
        } else {
            shareIntent.setDataAndType(fileUri, type);
        }
        // Naming the package limits resolution to the Instagram app, so no chooser appears and a
        // missing app raises ActivityNotFoundException.
        shareIntent.setPackage("com.instagram.android");

        try {
            // 通过 Intent Flags 授予 URI 读写权限
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // 自有 FileProvider 的 URI 需要显式授予权限
            String authority = fileUri.getAuthority();
            // The Uri comes from this app's own provider when its authority is the package name
            // plus ".sdk.fileprovider", for example "com.example.game.sdk.fileprovider"; each
            // matching Instagram activity is then granted access explicitly.
            if (TextUtils.equals(authority, activity.getPackageName() + ".sdk.fileprovider")) {
                Logger.print(PluginInstagram.class.getSimpleName(), "Granting permission for self-owned FileProvider URI.");
                // Because the package is already set on the intent, this query returns only
                // activities from the Instagram app.
                List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    activity.grantUriPermission(resolveInfo.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            } else {
                // 其他 URI 只依赖前面的 Intent Flags
                Logger.print(PluginInstagram.class.getSimpleName(), "Relying on Intent Flags for external provider URI: " + authority);
            }

            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

            activity.startActivity(shareIntent);
            // Success means startActivity returned without throwing; it does not confirm that the
            // user finished posting.
            DispatcherManager.getInstance().onSuccess(dispatcher, "Call system share success", new None());

        } catch (ActivityNotFoundException e) {
            Logger.print(PluginInstagram.class.getSimpleName(), "doShare", "ActivityNotFoundException", e);
            DispatcherManager.getInstance().onFailure(dispatcher, -1, "Instagram is not installed");
        } catch (Exception e) {
            Logger.print(PluginInstagram.class.getSimpleName(), "doShare", "Exception", e);
            // Other failures retry through ShareSend only when a feed or story action was used; a
            // failing ACTION_SEND reports the exception message directly.
            if (!TextUtils.equals(action, Intent.ACTION_SEND)) {
                try {
                    ShareSend(activity, fileUri, type, dispatcher);
                } catch (Exception sendException) {
                    DispatcherManager.getInstance().onFailure(dispatcher, -1, sendException.getMessage());
                }
            } else {
                DispatcherManager.getInstance().onFailure(dispatcher, -1, e.getMessage());
            }
        }
    }

    /**
     * 兼容方案：自定义 action 分享失败时，改用 Intent.ACTION_SEND 唤起 Instagram 进行分享
     */

    public void ShareSend(final Activity activity, Uri fileUri, String type, Dispatcher<None> dispatcher) {
        // Builds the same ACTION_SEND intent that doShare would build, with the same package
        // target and permission grants. Unlike doShare it catches nothing, so any exception goes
        // back to doShare's fallback handler, which turns it into a failure result.
        Logger.print(PluginInstagram.class.getSimpleName(), "doShare");
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.setPackage("com.instagram.android");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        String authority = fileUri.getAuthority();
        if (TextUtils.equals(authority, activity.getPackageName() + ".sdk.fileprovider")) {
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                activity.grantUriPermission(resolveInfo.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        //启动intent
        activity.startActivity(shareIntent);
        // Reached only when startActivity returns normally, so the dispatcher gets success from
        // here or a failure from the caller's catch, never both.
        DispatcherManager.getInstance().onSuccess(dispatcher, "Call system share success", new None());
    }
}
