/*
 * Copies a PNG image or an MP4 video from a local path into the device gallery, using the activity
 * returned by AndroidToUnity.GetActivity. Each kind of media has two methods. The _Q method
 * inserts a MediaStore row and writes through the content resolver. The other writes a file under
 * external storage and asks the media scanner to index it. All work runs on the UI thread. A
 * failed save removes what it created, a success shows the optional toast, and only the image
 * methods report the outcome to Unity through "OnSavePngToPhoto".
 */
package com.torbetro.abs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.unity3d.player.AndroidToUnity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class XTorbeTroMediaUtil {

    public static void SaveTorbeTroPngToPhoto_Q(final String srcPath, final String destPath, final String showStr)
    {
        final Activity activity = AndroidToUnity.GetActivity();
        // With no activity set, the method returns at once and Unity gets no callback.
        if(activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ContentValues contentValues = new ContentValues();
                // The display name is the text after the last slash. For example, "shots/a.png"
                // gives "a.png", and a path with no slash is used whole.
                int pos = destPath.lastIndexOf("/");
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, pos >= 0 ? destPath.substring(pos + 1) : destPath);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

                boolean success = true;

                Bitmap image = null;
                OutputStream fos = null;
                Uri uri = null;

                try {
                    // A missing or unreadable source makes decodeFile return null. The compress
                    // call below then throws, the catch marks the save as failed, and the inserted
                    // row is deleted.
                    image =BitmapFactory.decodeFile(srcPath);

                    // If insert returns no Uri, opening the stream throws and the same failure
                    // path runs. Since uri is still null, there is nothing to delete.
                    uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    fos = activity.getContentResolver().openOutputStream(uri);
                    // Quality 100 has no effect for PNG, which is lossless.
                    image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
                catch (Exception e)
                {
                    success = false;
                    e.printStackTrace();
                }

                // Closing happens outside the first try so that it also runs after a failure. A
                // failed close counts as a failed save, because closing is what pushes out any
                // buffered bytes.
                try {
                    if (fos != null)
                        fos.close();
                } catch (Exception e) {
                    success = false;
                    e.printStackTrace();
                }

                // A failed save removes the row it inserted, so no empty picture stays in the gallery.
                if (!success && uri != null)
                    activity.getContentResolver().delete(uri, null, null);

                // recycle frees the bitmap's pixel memory at once instead of waiting for the
                // garbage collector.
                if (image != null)
                    image.recycle();

                if(success)
                {
                    if(showStr != null && !showStr.isEmpty())
                    {
                        Toast.makeText(activity, showStr, Toast.LENGTH_SHORT).show();
                    }
                }

                // Unity gets "true" or "false" whether or not a toast was shown.
                AndroidToUnity.SendMessageToUnity("OnSavePngToPhoto", String.valueOf(success));
            }
        });
    }

    public static void SaveTorbeTroPngToPhoto(final String srcPath, final String destPath, final String showStr)
    {
        final Activity activity = AndroidToUnity.GetActivity();
        if(activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                Bitmap image = null;
                FileOutputStream fos = null;

                try {
                    image =BitmapFactory.decodeFile(srcPath);

                    // destPath is appended to the external storage root with no separator, so it
                    // needs a leading slash. For example, "/Pictures/a.png" becomes the storage
                    // root followed by /Pictures/a.png.
                    File destFile = new File(Environment.getExternalStorageDirectory()+destPath);
                    String parentPath = destFile.getParent();
                    File parentDir = new File(parentPath);
                    // Missing parent folders are created. The result of mkdirs is not checked, so
                    // a failure here shows up when the output stream is opened.
                    if(!parentDir.exists()) parentDir.mkdirs();

                    fos = new FileOutputStream(destFile);
                    image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }
                catch (Exception e)
                {
                    success = false;
                    e.printStackTrace();
                }

                try {
                    if (fos != null)
                        fos.close();
                } catch (Exception e) {
                    success = false;
                    e.printStackTrace();
                }

                // A failed save removes the file it opened, so no empty picture is left behind.
                if (!success)
                    new File(Environment.getExternalStorageDirectory()+destPath).delete();

                if (image != null)
                    image.recycle();

                // The scan request is sent after the success check and the deletion, so it also
                // goes out for a path whose file was removed.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory()+destPath)));

                if(success)
                {
                    if(showStr != null && !showStr.isEmpty())
                    {
                        Toast.makeText(activity, showStr, Toast.LENGTH_SHORT).show();
                    }
                }

                // This uses the same callback name as the _Q method, so Unity sees one result
                // event for either path.
                AndroidToUnity.SendMessageToUnity("OnSavePngToPhoto", String.valueOf(success));
            }
        });
    }

    public static void SaveTorbeTroVideoFile_Q(final String srcPath, final String destPath, final String showStr)
    {
        final Activity activity = AndroidToUnity.GetActivity();
        if(activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ContentValues contentValues = new ContentValues();
                int pos = destPath.lastIndexOf("/");
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, pos >= 0 ? destPath.substring(pos + 1) : destPath);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");

                boolean success = true;
                InputStream fis = null;
                OutputStream fos = null;
                Uri uri = null;

                try {
                    final File video = new File(srcPath);
                    // A source that is missing, not a file or unreadable returns here before any
                    // row is inserted. No toast is shown and no message is sent.
                    if (!video.exists() || !video.isFile() || !video.canRead()) {
                        return;
                    }

                    uri = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                    fos = activity.getContentResolver().openOutputStream(uri);
                    fis = new FileInputStream(srcPath);
                    // The video is copied in 1024-byte chunks, so it is never held in memory
                    // whole.
                    byte buf[] = new byte[1024];

                    int len = 0;
                    while ((len = fis.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }

                    fos.flush();
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
                catch (Exception e)
                {
                    success = false;
                    e.printStackTrace();
                }

                try {
                    // A failed input close does not change the result, since the copy has already
                    // finished. Only a failed output close marks the save as failed.
                    if (fis != null)
                        fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (fos != null)
                        fos.close();
                } catch (Exception e) {
                    success = false;
                    e.printStackTrace();
                }

                // A failed copy removes the row it inserted, so no broken video stays in the gallery.
                if (!success && uri != null)
                    activity.getContentResolver().delete(uri, null, null);

                if(success)
                {
                    if(showStr != null && !showStr.isEmpty())
                    {
                        Toast.makeText(activity, showStr, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public static void SaveTorbeTroVideoFile(final String srcPath, final String destPath, final String showStr)
    {
        final Activity activity = AndroidToUnity.GetActivity();
        if(activity == null) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(srcPath == null || srcPath.isEmpty()) return;
                if(destPath == null || destPath.isEmpty()) return;

                // Here destPath is appended to the public DCIM folder, again with no separator.
                // For example, "/Camera/v.mp4" lands under DCIM/Camera.
                String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
                if(dcimPath == null || dcimPath.isEmpty()) return;

                final File srcFile = new File(srcPath);
                final File destFile = new File(dcimPath + destPath);

                boolean success = true;

                FileOutputStream fos = null;
                InputStream fis = null;

                try {
                    // Returning here leaves nothing to clean up, because no stream has been opened
                    // yet.
                    if (!srcFile.exists() || !srcFile.isFile() || !srcFile.canRead()) return;

                    if(destFile.exists()) destFile.delete();

                    String parentPath = destFile.getParent();
                    File parentDir =new File(parentPath);
                    if(!parentDir.exists()) parentDir.mkdirs();

                    fis = new FileInputStream(srcPath);

                    fos = new FileOutputStream(destFile);
                    byte buf[] = new byte[1024];
                    int len = 0;

                    while ((len = fis.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }

                    fos.flush();
                    // The input is closed here and again in the cleanup below. Closing a
                    // FileInputStream a second time has no effect.
                    fis.close();
                }
                catch (Exception e)
                {
                    success = false;
                    e.printStackTrace();
                }

                try {
                    if (fis != null)
                        fis.close();
                    if (fos != null)
                        fos.close();

                    // A partly written destination is removed only after both streams are closed.
                    if(!success && destFile.exists()) destFile.delete();
                }
                catch (Exception e) {
                    success = false;
                    e.printStackTrace();
                }

                // The copied file is scanned, so it shows in the gallery.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));

                if(success)
                {
                    if(showStr != null && !showStr.isEmpty())
                    {
                        Toast.makeText(activity, showStr, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
