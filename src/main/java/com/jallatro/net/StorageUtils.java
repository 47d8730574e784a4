package com.jallatro.net;

import android.os.Environment;

import java.io.File;

/**
 * StorageUtils -- SD card path resolution and directory creation.
 */
public final class StorageUtils {

    /** Returns the external storage root with a trailing separator, or null when it is not mounted. */
    public static String getSdCardPath() {
        boolean sdCardExist;
        Environment.getRootDirectory();
        // A read-only mount still counts for reading.
        if (Environment.getExternalStorageState().equals("mounted")) {
            sdCardExist = true;
        } else {
            sdCardExist = Environment.getExternalStorageState().equals("mounted_ro");
        }
        if (sdCardExist) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }
        return null;
    }

    /** Creates the directory under external storage; true only when it was newly created. */
    public static boolean createDir(String dirPath) {
        boolean success = false;
        String sdPath = getSdCardPath();
        if (sdPath != null) {
            boolean sdCardExist = Environment.getExternalStorageState().equals("mounted");
            if (sdCardExist) {
                // For example "game" becomes root + "game" + separator.
                if (!dirPath.startsWith(sdPath)) {
                    dirPath = sdPath + dirPath;
                }
                if (!dirPath.endsWith(File.separator)) {
                    dirPath += File.separator;
                }
                try {
                    File dir = new File(dirPath);
                    if (!dir.exists()) {
                        // An existing directory leaves success false.
                        success = dir.mkdir();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }
}
