// Stand-in for the speech evaluation SDK's file helper.
package com.lanvatia.cube.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class FileHelper {
    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * Copies asset name into the files dir once, if the app has that asset, and returns that file
     * either way.
     */
    public static File extractProvisionOnce(Context context, String name) {
        File file = new File(getFilesDir(context), name);
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open(name)) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                // no such asset: nothing to extract
            }
        }
        return file;
    }
}
