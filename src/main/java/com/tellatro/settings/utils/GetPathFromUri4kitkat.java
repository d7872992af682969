package com.tellatro.settings.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.telnenor.security.StringDecoder;

/**
 * Turns a content, document or file Uri into a filesystem path string, or returns null when no
 * branch below matches the Uri.
 */
public class GetPathFromUri4kitkat {

    /**
     * Reads the single projected column from the first row returned for the Uri.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Declared outside the try so the finally block can close it on every exit, including when
        // getColumnIndexOrThrow throws.
        Cursor cursor = null;
        String column = StringDecoder.decode("}{p\u007f");
        String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);

            // A null cursor or an empty result gives null; only the first row is ever read.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Get a file path from a Uri.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     */
    @SuppressLint("NewApi")
    public static String getPath(final Context context, final Uri uri) {

        // DocumentsContract exists only from KITKAT on. Below it, document checks are skipped and
        // only the scheme checks apply, which is what the NewApi suppression relies on.
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            // External storage document
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // The document id must contain the separator; otherwise split[1] throws
                // ArrayIndexOutOfBoundsException.
                final String[] split = docId.split(StringDecoder.decode("~x{"));
                final String type = split[0];

                // Only this one type is resolved. Any other type leaves the whole chain and
                // reaches the final null return.
                if (StringDecoder.decode("}{px").equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + StringDecoder.decode("}{py") + split[1];
                }
            }
            // Downloads document
            else if (isDownloadsDocument(uri)) {

                final String id = DocumentsContract.getDocumentId(uri);
                // Recent versions give ids with a non-numeric prefix, which are no row id here.
                if (!TextUtils.isDigitsOnly(id)) {
                    return null;
                }
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse(StringDecoder.decode("}{pz")), Long.valueOf(id));

                return getDataColumn(context, contentUri, null, null);
            }
            // Media document
            else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(StringDecoder.decode("~x{"));
                final String type = split[0];

                Uri contentUri = null;
                if (StringDecoder.decode("}{p{").equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode("}{pt").equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode("}{pu").equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // Any other type has no table to query.
                if (contentUri == null) {
                    return null;
                }

                // split[1] is supplied as a selection argument rather than joined into the
                // selection text.
                final String selection = StringDecoder.decode("}{q|");
                final String[] selectionArgs = new String[]{
                        split[1]
                };

                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        // Non-document Uris, resolved by scheme
        else if (StringDecoder.decode("}{q}").equalsIgnoreCase(uri.getScheme()) && uri.toString().contains(StringDecoder.decode("}{q~"))) {
            return uri.getPath();
        } else if (StringDecoder.decode("}{q}").equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if (StringDecoder.decode("}{q\u007f").equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri is an external storage document.
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        // Exact, case-sensitive match; a null authority gives false.
        return StringDecoder.decode("}{qy").equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri is a downloads document.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return StringDecoder.decode("}{qx").equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri is a media document.
     */
    private static boolean isMediaDocument(Uri uri) {
        return StringDecoder.decode("}{qz").equals(uri.getAuthority());
    }
}
