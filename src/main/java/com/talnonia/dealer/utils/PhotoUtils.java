/*
 * Handles photo capture and album selection, sharing the photo directory
 * BaseApplication.storagePath and the static file name BaseApplication.dataPath with the calling
 * Activity. takePhoto creates a new IMG_ file name, gives the camera a Uri for it and starts the
 * camera. openAlbum starts a picker, and getImagePath later turns the returned Uri into a readable
 * file path. It tries the file scheme, then document providers, then a media query, and last
 * copies the bytes into the photo directory. clearCache removes every IMG_ file, which covers both
 * camera shots and album copies.
 */
package com.talnonia.dealer.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.talnonia.dealer.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照(请求码10000)与相册选图(请求码20000)。拍照的照片存到
 * new File(BaseApplication.storagePath, BaseApplication.dataPath)，onActivityResult从那里读取。
 */
public class PhotoUtils {

    public static final int REQUEST_CAMERA = 10000;
    public static final int REQUEST_ALBUM = 20000;
    /**
     * Must match the authority of the FileProvider registered for the app, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.talnonia.dealer.fileProvider";
    /**
     * Camera files and album copies both use this prefix, which is how clearCache finds them.
     */
    private static final String PHOTO_PREFIX = "IMG_";

    /** 准备照片目录 */
    public static void init() {
        File dir = new File(BaseApplication.storagePath);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories; its result is not checked, so a
            // failure only shows later when the file is written.
            dir.mkdirs();
        }
    }

    /** 删除之前拍照和选图留下的照片文件 */
    public static void clearCache() {
        File[] files = new File(BaseApplication.storagePath).listFiles();
        // listFiles returns null when the directory does not exist or cannot be read, and then
        // there is nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(PHOTO_PREFIX)) {
                file.delete();
            }
        }
    }

    /**
     * 打开相机。每次拍照用新文件名记入BaseApplication.dataPath；传入的file是调用方上一张照片，
     * 不作为输出位置。
     */
    public static void takePhoto(File file, Activity activity) {
        init();
        // dataPath is shared static state: calling takePhoto again before the result arrives
        // replaces the name, and onActivityResult then reads the newer file.
        BaseApplication.dataPath = PHOTO_PREFIX + System.currentTimeMillis() + ".jpg";
        File output = new File(BaseApplication.storagePath, BaseApplication.dataPath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, AUTHORITY, output);
        } else {
            uri = Uri.fromFile(output);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** 打开相册选图 */
    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType sets the data and the type together, because calling setData and setType
        // separately would clear each other.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 相册返回的图片路径。取不到文件路径时(如Android 10及以上)把图片复制到照片目录并返回副本路径。
     */
    public static String getImagePath(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        String path = null;
        // The order of checks matters: a file Uri already carries a path, a document Uri needs its
        // provider-specific id, and any other content Uri is queried directly for the data column.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            path = getDocumentPath(context, uri);
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            path = queryDataColumn(context, uri, null, null);
        }
        // A path that is missing or unreadable falls back to copying the content, so the result is
        // null only when there was no Uri or the copy failed.
        if (path == null || !new File(path).canRead()) {
            path = copyToStorage(context, uri);
        }
        return path;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getDocumentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Media document ids have the form type:number, for example "image:42", which selects
            // the row with _ID 42 in external images.
            String id = docId.split(":")[1];
            return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{id});
        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
            try {
                // Download ids must be numeric; a non-numeric id throws NumberFormatException and
                // gives null, which leaves the caller to copy the content.
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                return queryDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // Only the first row is read; getColumnIndex returns -1 when the column is absent,
                // and that gives null.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            // Any query failure, such as a SecurityException, gives null, and finally still closes
            // the cursor.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToStorage(Context context, Uri uri) {
        init();
        File copy = new File(BaseApplication.storagePath, PHOTO_PREFIX + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the stream, and each write copies only the len bytes
            // just read.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // Removes the partial copy so that no broken IMG_ file is left behind.
            copy.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
