/*
 * Sends content to Facebook's share dialog from either a UnionShareData request (link, image,
 * video or screenshot) or a SharePicture (link, local picture or window capture). Each entry point
 * stores the caller's ShareCallback in a shared field and turns the input into a ShareLinkContent,
 * SharePhotoContent or ShareVideoContent. It then hands that content to showShareDialog, which
 * registers a fresh CallbackManager and shows the dialog. Images and videos are loaded through
 * Glide or on AppExecutors' disk executor, and the result is posted back to the main thread before
 * the dialog opens. The host activity must forward onActivityResult so the pending CallbackManager
 * can deliver success, cancel or error to whichever callback the shared field holds at that
 * moment.
 */
package com.dalrevex.sdk.facebook.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.dalrevex.sdk.Logger;
import com.dalrevex.sdk.bean.UnionShareData;
import com.dalrevex.sdk.common.utils.AppExecutors;
import com.dalrevex.sdk.common.utils.BitmapUtils;
import com.dalrevex.sdk.common.utils.ScreenshotUtils;
import com.dalrevex.sdk.common.utils.Toaster;
import com.dalrevex.sdk.common.utils.UriUtils;
import com.dalrevex.sdk.share.ShareCallback;
import com.dalrevex.sdk.share.ShareLinkPicture;
import com.dalrevex.sdk.share.ShareLocalPicture;
import com.dalrevex.sdk.share.SharePicture;
import com.dalrevex.sdk.share.ShareScreenshotPicture;
import com.dalrevex.sdk.views.ViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FacebookShare {

    public static final int SHARE = 3685;

    /**
     * Single shared instance; every share request and the activity-result forwarding go through
     * it, so the fields below are shared by all requests.
     */
    private volatile static FacebookShare instance;

    /**
     * Callback of the most recent request. The dialog's FacebookCallback reads this field when the
     * result arrives, not the value it had when the dialog opened, so a newer share call redirects
     * an older dialog's outcome.
     */
    private ShareCallback callback;
    /**
     * Created for each dialog in showShareDialog and set to null once an outcome or a show failure
     * is reported; onActivityResult forwards only while it is non-null.
     */
    private CallbackManager callbackManager;

    private FacebookShare() {

    }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static FacebookShare getInstance() {
        if (instance == null) {
            instance = new FacebookShare();
        }
        return instance;
    }

    public void share(final Activity activity, UnionShareData unionShareData, ShareCallback shareCallback) {
        // Every outcome of this call, the dialog result included, goes to this request's callback.
        this.callback = shareCallback;
        // Dispatches on getMediaType() with a case-sensitive match. "link" builds content at once,
        // "image" and "video" load in the background, and "screenshot" captures the activity. Any
        // other value, null included, fails through the callback. Image or video requests with a
        // null or empty array return without calling the callback at all.
        if (TextUtils.equals(unionShareData.getMediaType(), "link")) {
            // 分享链接
            ShareLinkContent.Builder shareLinkContentBuilder = new ShareLinkContent.Builder();
            // A null or empty link leaves the content URL unset rather than parsing an empty Uri;
            // the quote is treated the same way.
            if (!TextUtils.isEmpty(unionShareData.getLink())) {
                shareLinkContentBuilder.setContentUrl(Uri.parse(unionShareData.getLink()));
            }
            if (!TextUtils.isEmpty(unionShareData.getContent())) {
                shareLinkContentBuilder.setQuote(unionShareData.getContent());
            }
            showShareDialog(activity, shareLinkContentBuilder.build());
        } else if (TextUtils.equals(unionShareData.getMediaType(), "image")) {
            if (unionShareData.getImages() != null && unionShareData.getImages().length > 0) {
                // 分享多张图片或单张图片
                loadMultipleImagesForSharing(activity, unionShareData, shareCallback);
            }
        } else if (TextUtils.equals(unionShareData.getMediaType(), "video")) {
            if (unionShareData.getVideos() != null && unionShareData.getVideos().length > 0) {
                // 分享单个视频
                loadVideoForSharing(activity, unionShareData, shareCallback);
            }
        } else if (TextUtils.equals(unionShareData.getMediaType(), "screenshot")) {
            // ScreenshotUtils reports through one of the two methods below, and only the success
            // path with a non-null bitmap reaches the dialog.
            ScreenshotUtils.takeScreenshot(activity, new ScreenshotUtils.ScreenshotCallback() {
                @Override
                public void onScreenshotSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        // The capture is marked user-generated, which the single-picture
                        // SharePicture path below does not do.
                        SharePhoto sharePhoto = new SharePhoto.Builder()
                                .setBitmap(bitmap)
                                .setUserGenerated(true)
                                .build();

                        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                                .addPhoto(sharePhoto)
                                .build();

                        showShareDialog(activity, photoContent);
                    } else {
                        // Bitmap为空，也走失败逻辑
                        onScreenshotFailure("Screenshot success but bitmap is null.");
                    }
                }

                @Override
                public void onScreenshotFailure(String errorMessage) {
                    // Logs, shows a toast, and then reports the failure to the captured
                    // shareCallback parameter rather than the shared field.
                    Logger.print("FacebookShare", "Screenshot failed: " + errorMessage);
                    Toaster.show(activity, "Failed to take screenshot.");

                    // 通过回调通知调用方分享失败
                    if (shareCallback != null) {
                        shareCallback.onFailure("Screenshot failed: " + errorMessage);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFailure("Media types are not currently supported.");
            }
        }
    }

    /**
     * 加载多个图片进行分享 (支持网络、本地文件路径和 content:// URI)
     *
     * @param activity      当前Activity
     * @param unionShareData 分享数据
     * @param shareCallback  分享回调
     */
    private void loadMultipleImagesForSharing(final Activity activity, UnionShareData unionShareData, final ShareCallback shareCallback) {
        final String[] imageUrls = unionShareData.getImages();
        final int totalImages = imageUrls.length;
        // Filled in completion order, not input order: for paths [a, b], if b finishes first the
        // dialog gets [b, a].
        final List<SharePhoto> sharePhotos = new ArrayList<>();
        // Atomic so the completion check in handlePhotoLoaded sees each finish exactly once.
        final AtomicInteger loadedCount = new AtomicInteger(0);

        // Shown once for the whole batch and dismissed only when the last load reports in.
        ViewManager.showLoading(activity);
        for (final String imagePath : imageUrls) {
            // 1. 处理网络图片
            if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                // Loading through the application context means the request is not bound to the
                // activity's lifecycle.
                Glide.with(activity.getApplicationContext())
                        .asBitmap()
                        .load(imagePath)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Network images are not marked user-generated, unlike the two
                                // local branches.
                                SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(resource).build();
                                handlePhotoLoaded(activity, sharePhoto, sharePhotos, loadedCount, totalImages, shareCallback);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // 某个网络图片加载失败，也计入已完成，但不添加到列表
                                handlePhotoLoaded(activity, null, sharePhotos, loadedCount, totalImages, shareCallback);
                                Logger.print("plugin-facebook", "Image loading failed: " + imagePath);
                            }

                            // No action here; the counter advances only in the two callbacks
                            // above.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }
            // 2. 处理 Uri
            else if (imagePath.startsWith("content://") || imagePath.startsWith("file://")) {
                // 在后台线程处理Uri
                AppExecutors.getInstance().diskIO().execute(() -> {
                    // Copying the content or file Uri to a temp file lets the decoder work from a
                    // plain path. A failed copy gives a null file and therefore a null bitmap,
                    // which counts as a failed image.
                    Uri uri = Uri.parse(imagePath);
                    File tempFile = UriUtils.createTempCopyOfUri(activity, uri, "share_temp");
                    final Bitmap bitmap = (tempFile != null) ? BitmapUtils.decodeBitmapFromFile(tempFile.getAbsolutePath()) : null;

                    // 切回主线程回调
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        // Built on the main thread from the bitmap decoded in the background; null
                        // is passed on when decoding failed.
                        SharePhoto sharePhoto = (bitmap != null) ? new SharePhoto.Builder().setBitmap(bitmap).setUserGenerated(true).build() : null;
                        handlePhotoLoaded(activity, sharePhoto, sharePhotos, loadedCount, totalImages, shareCallback);
                    });
                });
            }
            // 3. 处理本地文件路径
            else {
                // 在后台线程处理耗时的图片解码
                AppExecutors.getInstance().diskIO().execute(() -> {
                    // Decoding runs on the disk executor to keep file reads and bitmap decoding
                    // off the main thread.
                    final Bitmap localBitmap = BitmapUtils.decodeBitmapFromFile(imagePath);
                    // 切回主线程回调
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        // 根据解码结果包装 SharePhoto
                        SharePhoto sharePhoto = (localBitmap != null) ? new SharePhoto.Builder().setBitmap(localBitmap).setUserGenerated(true).build() : null;
                        // A path that cannot be decoded yields null and is counted as a failure,
                        // just like a failed download.
                        handlePhotoLoaded(activity, sharePhoto, sharePhotos, loadedCount, totalImages, shareCallback);
                    });
                });

            }
        }
    }

    /**
     * 将 SharePhoto 添加到列表中
     *
     * @param activity
     * @param photo          加载成功的 SharePhoto
     * @param sharePhotos    用于存放所有图片的列表
     * @param loadedCount    已加载数量
     * @param totalImages    总图片数量
     * @param shareCallback  分享回调
     */
    private void handlePhotoLoaded(final Activity activity, SharePhoto photo, final List<SharePhoto> sharePhotos, final AtomicInteger loadedCount, final int totalImages, final ShareCallback shareCallback) {
        // A null photo is dropped from the list but still counted below.
        if (photo != null) {
            sharePhotos.add(photo);
        }

        // 判断图片加载完毕
        if (loadedCount.incrementAndGet() == totalImages) {
            ViewManager.dismissLoading();
            if (!sharePhotos.isEmpty()) {
                // 使用本次请求的回调
                callback = shareCallback;
                SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhotos(sharePhotos).build();
                showShareDialog(activity, sharePhotoContent);
            } else {
                if (shareCallback != null) {
                    shareCallback.onFailure("All images failed to load.");
                }
            }
        }
    }

    private void loadVideoForSharing(final Activity activity, UnionShareData unionShareData, final ShareCallback shareCallback) {
        // Only the first entry of the video array is used; the rest are ignored.
        final String videoPath = unionShareData.getVideos()[0];

        if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
            if (!TextUtils.isEmpty(videoPath)) {
                ViewManager.showLoading(activity);
                // Glide's asFile downloads the video into a local File, which getUriForFile turns
                // into the Uri that ShareVideo needs.
                Glide.with(activity.getApplicationContext())
                        .asFile()
                        .load(videoPath)
                        .into(new CustomTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, Transition<? super File> transition) {
                                ViewManager.dismissLoading();
                                Uri fileUri = UriUtils.getUriForFile(activity, resource);
                                // 2. 创建 ShareVideo 对象
                                ShareVideo video = new ShareVideo.Builder()
                                        .setLocalUrl(fileUri)
                                        .build();

                                // 3. 创建 ShareVideoContent 对象
                                ShareVideoContent videoContent = new ShareVideoContent.Builder()
                                        .setVideo(video)
                                        .build();

                                // Set again just before showing, for the same reason as in
                                // handlePhotoLoaded.
                                callback = shareCallback;
                                showShareDialog(activity, videoContent);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                Logger.print("FacebookShare", "onLoadCleared");
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                ViewManager.dismissLoading();
                                super.onLoadFailed(errorDrawable);
                                // Reports through the shared field, which holds this request's
                                // callback unless another share call replaced it during the
                                // download.
                                if (callback != null) {
                                    callback.onFailure("Image loading failed");
                                }
                                Logger.print("FacebookShare", "onLoadFailed");
                            }
                        });
            }
        } else if (videoPath.startsWith("content://") || videoPath.startsWith("file://")) {
            // Set before the background work, so a later share call made during the copy takes
            // over the result.
            callback = shareCallback;

            AppExecutors.getInstance().diskIO().execute(() -> {
                // 2. 将视频复制到临时文件
                File tempVideo = UriUtils.createTempCopyOfUri(activity, Uri.parse(videoPath), "share_temp");
                final Uri videoUri = (tempVideo != null) ? UriUtils.getUriForFile(activity, tempVideo) : null;
                // 切回主线程处理结果
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (videoUri == null) {
                        Logger.print("FacebookShare", "share", "无法为路径获取有效的URI: " + videoPath);
                        if (callback != null) {
                            callback.onFailure("Cannot get a valid URI for the file path.");
                        }
                        return;
                    }
                    final ShareVideo shareVideo = new ShareVideo.Builder()
                            .setLocalUrl(videoUri)
                            .build();
                    final ShareVideoContent content = new ShareVideoContent.Builder()
                            .setVideo(shareVideo)
                            .build();

                    showShareDialog(activity, content);
                });
            });
        } else {
            callback = shareCallback;
            AppExecutors.getInstance().diskIO().execute(() -> {
                // Plain paths are resolved straight to a Uri on the disk executor; a null result
                // fails with the same message as the content/file branch.
                final Uri videoUri = UriUtils.getUriFromPath(activity, videoPath);
                AppExecutors.getInstance().mainThread().execute(() -> {
                    if (videoUri == null) {
                        Logger.print("FacebookShare", "share", "无法为路径获取有效的URI: " + videoPath);
                        if (callback != null) {
                            callback.onFailure("Cannot get a valid URI for the file path.");
                        }
                        return;
                    }

                    final ShareVideo shareVideo = new ShareVideo.Builder()
                            .setLocalUrl(videoUri)
                            .build();
                    final ShareVideoContent content = new ShareVideoContent.Builder()
                            .setVideo(shareVideo)
                            .build();

                    showShareDialog(activity, content);
                });
            });
        }
    }

    /**
     * 分享图文
     *
     * @param activity             分享的Activity
     * @param sharePicture         分享内容
     * @param callback             分享回调
     */
    public void share(Activity activity, SharePicture sharePicture, final ShareCallback callback) {
        // Stores the callback first. A ShareLinkPicture becomes link content, a ShareLocalPicture
        // supplies its own bitmap, and a ShareScreenshotPicture is read from the window's drawing
        // cache. Any other subtype leaves the bitmap null and fails synchronously.
        this.callback = callback;
        if (sharePicture instanceof ShareLinkPicture) {
            // 分享链接
            ShareLinkPicture shareLinkPicture = (ShareLinkPicture) sharePicture;
            ShareLinkContent.Builder shareLinkContentBuilder = new ShareLinkContent.Builder();
            // As in the UnionShareData path, empty strings leave the URL and quote unset.
            if (!TextUtils.isEmpty(shareLinkPicture.shareLinkUrl)) {
                shareLinkContentBuilder.setContentUrl(Uri.parse(shareLinkPicture.shareLinkUrl));
            }
            if (!TextUtils.isEmpty(shareLinkPicture.quote)) {
                shareLinkContentBuilder.setQuote(shareLinkPicture.quote);
            }
            showShareDialog(activity, shareLinkContentBuilder.build());
        } else {
            // 分享图片
            Bitmap bitmap = null;

            if (sharePicture instanceof ShareLocalPicture) {
                bitmap = ((ShareLocalPicture) sharePicture).toBitmap();
            } else if (sharePicture instanceof ShareScreenshotPicture) {
                // Enabling the drawing cache makes getDrawingCache return a bitmap of the decor
                // view as it currently appears; the cache stays enabled after this call.
                activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
                bitmap = activity.getWindow().getDecorView().getDrawingCache();
            }

            if (bitmap != null) {
                // Produces a one-photo SharePhotoContent, the same content type the multi-image
                // path builds.
                SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
                List<SharePhoto> list = new ArrayList<>();
                SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                list.add(photo);
                builder.addPhotos(list);
                showShareDialog(activity, builder.build());
            } else {
                callback.onFailure("SharePhotoContent is null");
            }
        }
    }

    /**
     * Builds a new ShareDialog and CallbackManager on every call. The new manager replaces any
     * earlier one, so onActivityResult forwards only to the latest dialog.
     */
    private void showShareDialog(final Activity activity, ShareContent shareContent) {
        final ShareDialog shareDialog = new ShareDialog(activity);

        callbackManager = CallbackManager.Factory.create();

        // All three outcomes clear callbackManager, so later activity results are ignored, and all
        // three report to the shared callback field.
        final FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("plugin-facebook", "onSuccess");
                callbackManager = null;

                if (result != null) {
                    // The post id is only logged; the caller always receives the fixed string
                    // "success".
                    Log.d("plugin-facebook", "postId:" + result.getPostId());
                }

                if (callback != null) {
                    callback.onSuccess("success");
                }
            }

            @Override
            public void onCancel() {
                Log.d("plugin-facebook", "onCancel");
                callbackManager = null;
                if (callback != null) {
                    // A cancel by the user reaches the caller as a failure with the message
                    // "Cancel".
                    callback.onFailure("Cancel");
                }
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("plugin-facebook", "onError");
                callbackManager = null;
                if (error != null) {
                    Log.d("plugin-facebook", "onError:" + error.getMessage());
                }
                if (callback != null) {
                    callback.onFailure(error != null ? error.getMessage() : "Share error");
                }
            }
        };

        // Registered before show so that the result coming back through onActivityResult finds
        // this callback.
        shareDialog.registerCallback(callbackManager, facebookCallback);

        // Only link content is checked with canShow before showing. Photo and video content go
        // straight to show, and any Throwable it throws is caught.
        if (shareContent instanceof ShareLinkContent) {
            // Check if sharing is possible, then share
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                try {
                    Logger.print("FacebookShare", "showShareDialog ShareLinkContent to share");
                    shareDialog.show(shareContent);
                } catch (Throwable throwable) {
                    Logger.print("FacebookShare", "showShareDialog ShareLinkContent catch Throwable");
                    Toaster.show(activity, "Facebook app is not installed");
                    callbackManager = null;
                    if (callback != null) {
                        callback.onFailure("Facebook app is not installed");
                    }
                }
            } else {
                callbackManager = null;
                if (callback != null) {
                    callback.onFailure("ShareDialog canShow false");
                }
            }
        } else if (shareContent instanceof SharePhotoContent) {
            try {
                Logger.print("FacebookShare", "showShareDialog SharePhotoContent to share");
                shareDialog.show(shareContent);
            } catch (Throwable throwable) {
                Logger.print("FacebookShare", "showShareDialog SharePhotoContent catch Throwable");
                Toaster.show(activity, "Facebook app is not installed");
                callbackManager = null;
                if (callback != null) {
                    callback.onFailure("ShareDialog canShow false");
                }
            }
        } else if (shareContent instanceof ShareVideoContent) {
            try {
                Logger.print("FacebookShare", "showShareDialog ShareVideoContent to share");
                shareDialog.show(shareContent);
            } catch (Throwable throwable) {
                Logger.print("FacebookShare", "showShareDialog ShareVideoContent catch Throwable");
                Toaster.show(activity, "Facebook app is not installed");
                callbackManager = null;
                if (callback != null) {
                    callback.onFailure("ShareDialog canShow false");
                }
            }
        } else {
            // Content of any other type is posted through ShareApi, reporting to the same
            // facebookCallback, but only when the current token carries publish_actions. Otherwise
            // a toast is posted to the UI thread and the failure is reported at once.
            if (hasPublishPermission()) {
                // Invoke share via the API, passing the constructed share content.
                ShareApi.share(shareContent, facebookCallback);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toaster.show(activity, "Facebook app is not installed");
                    }
                });
                callbackManager = null;
                if (callback != null) {
                    callback.onFailure("Facebook app is not installed and no publish_actions permission");
                }
            }
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // True only when a current access token exists and its permission set contains
        // "publish_actions"; with no logged-in token it returns false.
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * Must be called from the host activity's onActivityResult. It is ignored before any dialog
     * has been shown and after an outcome has cleared the manager. Request codes are not filtered
     * here; the CallbackManager decides which ones it handles.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            Logger.print("FacebookShare", "onActivityResult", requestCode, resultCode);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
