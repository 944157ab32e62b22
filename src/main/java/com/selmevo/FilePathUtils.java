/*
 * Turns a content, document or file Uri into a filesystem path, or null when it cannot. On KitKat
 * and later, document Uris are sorted by provider authority into external storage, downloads and
 * media cases. The downloads and media cases are resolved by querying the _data column through
 * getDataColumn. Other content Uris are queried directly, and file Uris return their own path.
 */
package com.selmevo;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FilePathUtils {
public static String getFilePath(Context context, Uri uri){
    String realPath = null;
    final boolean isAboveKitKat = Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT;
    // Document Uris are only handled from KitKat on; on older versions they fall through to the
    // scheme checks below.
    if (isAboveKitKat&&DocumentsContract.isDocumentUri(context,uri)){
        if(isExternalStorageDocument(uri)){
            final String docId = DocumentsContract.getDocumentId(uri);
            // Expects ids like primary:Download/a.pdf, which gives
            // external-storage-root/Download/a.pdf; volumes other than primary give null.
            final String[] split = docId.split(":");
            final String type= split[0];
            if("primary".equalsIgnoreCase(type)){
                realPath= Environment.getExternalStorageDirectory()+ "/" +split[1];
            }
        }else if(isDownloadsDocument(uri)){
            final String id = DocumentsContract.getDocumentId(uri);
            try {
                // The document id must be a number to be appended as a row id; any other id throws
                // NumberFormatException and yields null.
                final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                realPath = getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                realPath = null;
            }
        }else if(isMediaDocument(uri)){
            final String docId = DocumentsContract.getDocumentId(uri);
            // An id such as image:42 picks the images table and queries the row with _id 42; types
            // other than image, video or audio leave contentUri null and the result null.
            final String[] split = docId.split(":");
            final String t = split[0];
            Uri contentUri = null;
            if ("image".equals(t)){
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            }else if ("video".equals(t)){
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }else if ("audio".equals(t)){
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            }
            final String selection = "_id=?";
            final String[] selectionArgs = new String[]{split[1]};
            if (contentUri != null) {
                realPath = getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
    }else if("content".equalsIgnoreCase(uri.getScheme())){
        realPath = getDataColumn(context, uri, null, null);
    }else if("file".equalsIgnoreCase(uri.getScheme())){
        realPath= uri.getPath();
    }
    return realPath;
}
    /**
     * Reads the _data column of the first row matching the selection. A null cursor or no rows
     * gives null, and finally closes the cursor on every path, including the early return.
     * getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks the column.
     */
    public static String getDataColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String columnName = MediaStore.MediaColumns.DATA;
        final String[] projection= {columnName};
        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            if(cursor == null){
                return null;
            }
            if (cursor.moveToFirst()){
                final int columnIndex = cursor.getColumnIndexOrThrow(columnName);
                return cursor.getString(columnIndex);
            }
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
