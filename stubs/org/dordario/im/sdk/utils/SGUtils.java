package org.dordario.im.sdk.utils;

import java.io.File;

/**
 * Stand-in for the SG SDK's file helper.
 */
public class SGUtils {

    /**
     * @return the file's size in bytes, 0 when there is no such file
     */
    public static long getFileSize(String path) {
        return new File(path).length();
    }
}
