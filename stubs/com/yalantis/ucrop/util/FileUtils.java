// Stand-in for uCrop's com.yalantis.ucrop.util.FileUtils (com.yalantis:ucrop, not served): only
// copyFile, which the app calls.
package com.yalantis.ucrop.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {
    private FileUtils() {
    }

    /** Copies pathFrom onto pathTo; copying a file onto itself does nothing. */
    public static void copyFile(String pathFrom, String pathTo) throws IOException {
        if (pathFrom.equalsIgnoreCase(pathTo)) {
            return;
        }
        try (FileChannel in = new FileInputStream(pathFrom).getChannel();
             FileChannel out = new FileOutputStream(pathTo).getChannel()) {
            in.transferTo(0, in.size(), out);
        }
    }
}
