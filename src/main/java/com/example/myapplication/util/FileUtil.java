package com.example.myapplication.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    private static final String SHARE_DIR_NAME = "share_images";

    public static Uri cacheBitmap(Context ctx, Bitmap bmp) {
        //we need to save the image into cache folder with proper file name
        //and get its uri after that
        Uri outUri = null;

        // Returns null if the directory can't be created or the file can't be opened.
        File outFile = getCachePictureFile(ctx);
        if (outFile != null) {
            try (FileOutputStream out = new FileOutputStream(outFile)) {
                // Quality 90 JPEG, flushed and closed before the file is shared.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                outUri = getSharableCacheFileUri(ctx, outFile);
            } catch (IOException e) {
                Log.e("blabla", "Failed to compress bitmap", e);
            }
        }

        return outUri;
    }

    public static File getCachePictureFile(Context context) {
        File result = null;

        File rootFolder = new File(context.getCacheDir(), SHARE_DIR_NAME);

        //create necessary directory if it does not exist
        //1st case may fail if directory already exists
        if (rootFolder.exists() || rootFolder.mkdirs() ) {
            // Fixed name, so each call overwrites the previous image.
            result = new File(rootFolder, "MyChart.jpeg");
        } else {
            Log.e("blabla", "Failed to create directory!");
        }

        return result;
    }

    private static Uri getSharableCacheFileUri(Context context, File f) {
        //in order to share file outside the app we must provide its URI to other apps using FileProvider
        String authority = context.getPackageName() + ".cacheProvider";
        return FileProvider.getUriForFile(context, authority, f);
    }
}
