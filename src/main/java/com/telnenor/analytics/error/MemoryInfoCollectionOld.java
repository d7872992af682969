/*
 * Reports the free and total space of the device's data partition as formatted megabyte strings,
 * using StatFs on the path from Environment.getDataDirectory(). Both static methods use the
 * long-returning StatFs getters on API 18 (JELLY_BEAN_MR2) and later, and the int-returning
 * getters below that. They then format the size with a DecimalFormat built from a decoded pattern
 * and append a decoded unit suffix. An empty path or any exception returns a decoded default
 * string instead.
 */
package com.telnenor.analytics.error;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.telnenor.security.StringDecoder;

import java.text.DecimalFormat;

public class MemoryInfoCollectionOld {

    /**
     * Free space is block size times available blocks, divided by 1048576 to give megabytes. For
     * example, 4096-byte blocks with 262144 free blocks give 1073741824 bytes, which is 1024.0
     * before formatting.
     */
    public static String getAvailableInternalMemorySize() {
        String path = Environment.getDataDirectory().getPath();
        String defaultSize = StringDecoder.decode("");
        if(path != null && !path.isEmpty()) {
            try {
                StatFs statFs = new StatFs(path);
                String unit = StringDecoder.decode("");
                String pattern = StringDecoder.decode("");
                DecimalFormat format;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // bytes to megabytes
                    double size = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong() / 1048576.0D;
                    format = new DecimalFormat(pattern);
                    return format.format(size) + unit;
                } else {
                    // On older releases the int getters are widened to double before multiplying,
                    // so the product is computed in floating point.
                    double blockSize = statFs.getBlockSize();
                    double blocks = statFs.getAvailableBlocks();
                    double bytesPerMegabyte = 1048576.0D;
                    double size = blocks * blockSize / bytesPerMegabyte;
                    format = new DecimalFormat(pattern);
                    return format.format(size) + unit;
                }
            } catch (Exception e) {
                // A StatFs constructor failure or a bad format pattern lands here, so the caller
                // gets the default string rather than an exception.
                return defaultSize;
            }
        } else {
            return defaultSize;
        }
    }

    public static String getTotalInternalMemorySize() {
        String path = Environment.getDataDirectory().getPath();
        String defaultSize = StringDecoder.decode("");

        if(path != null && !path.isEmpty()) {
            try {
                StatFs statFs = new StatFs(path);
                String unit = StringDecoder.decode("");
                String pattern = StringDecoder.decode("");
                DecimalFormat format;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Total space uses the block count instead of available blocks. The product is
                    // computed in long arithmetic and only the division by 1048576.0 is done in
                    // floating point.
                    long totalBytes = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
                    double bytesPerMegabyte = 1048576.0D;
                    double size = totalBytes / bytesPerMegabyte;
                    format = new DecimalFormat(pattern);
                    return format.format(size) + unit;
                } else {
                    double blockSize = statFs.getBlockSize();
                    double blocks = statFs.getBlockCount();
                    double bytesPerMegabyte = 1048576.0D;
                    double size = blocks * blockSize / bytesPerMegabyte;
                    format = new DecimalFormat(pattern);
                    return format.format(size) + unit;
                }
            } catch (Exception e) {
                return defaultSize;
            }
        } else {
            return defaultSize;
        }
    }

}
