/*
 * Content provider that serves app assets as JPEG content. Each URI's path, minus its leading
 * slash, names an asset. Both open methods return its descriptor from the AssetManager cached in
 * onCreate, and query reports name, size and type. Insert, update and delete change nothing.
 */
package com.mivorio.dev697128.app774147;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    /**
     * Fills the URI into a string resource to build the message for FileNotFoundException.
     */
    private static String getErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, new Object[]{uri});
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the asset holds.
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public boolean onCreate() {
        // The open and query methods use this cached manager, so they depend on onCreate having
        // run.
        this.assetManager = this.getContext().getAssets();
        return true;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // A URI path of /photos/a.jpg names the asset photos/a.jpg. Any IOException from openFd,
        // such as a missing asset, comes back as FileNotFoundException.
        String assetName = uri.getPath().substring(1);
        if (assetName == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        } else {
            try {
                return this.assetManager.openFd(assetName);
            } catch (IOException e) {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        }
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetName = uri.getPath().substring(1);
        if (assetName == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        } else {
            try {
                return this.assetManager.openFd(assetName);
            } catch (IOException e) {
                throw new FileNotFoundException(getErrorMessage(uri));
            }
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor matrixCursor;
        String assetName = uri.getPath().substring(1);
        long fileSize = 0;

        if (assetName != null) {
            try {
                // The descriptor is opened only to read the length and is closed at once; on
                // IOException the size stays 0.
                AssetFileDescriptor afd = this.assetManager.openFd(assetName);
                if (afd != null) {
                    fileSize = afd.getLength();
                    afd.close();
                }
            } catch (IOException ignored) {

            }
        }

        // A size of 0 drops the _size column instead of reporting zero, so the column set depends
        // on whether the asset opened.
        if (fileSize == 0) {
            matrixCursor = new MatrixCursor(new String[]{"_display_name", "mime_type", "_data"});
        } else {
            matrixCursor = new MatrixCursor(new String[]{"_display_name", "_size", "mime_type", "_data"});
        }

        if (fileSize == 0) {
            // The last path segment is used both as the display name and as the _data value.
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
        }

        return matrixCursor;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
