package com.telnenor.analytics.error;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.telnenor.security.StringDecoder;

import java.text.DecimalFormat;

public class MemoryInfoCollectionOld {

    public static String getAvailableInternalMemorySize() {
        String path = Environment.getDataDirectory().getPath();
        String defaultSize = StringDecoder.decode("");
        if(path != null && !path.isEmpty()) {
            try {
                StatFs statFs = new StatFs(path);
                int sdkVersion = Build.VERSION.SDK_INT;
                String unit = StringDecoder.decode("");
                String pattern = StringDecoder.decode("");
                DecimalFormat format;
                if(sdkVersion >= 18) {
                    // bytes to megabytes
                    double size = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong() / 1048576.0D;
                    format = new DecimalFormat(pattern);
                    return format.format(size) + unit;
                } else {
                    double blockSize = (double)statFs.getBlockSize();
                    double blocks = (double)statFs.getAvailableBlocks();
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

    public static String getTotalInternalMemorySize() {
        String path = Environment.getDataDirectory().getPath();
        String defaultSize = StringDecoder.decode("");

        if(path != null && !path.isEmpty()) {
            try {
                StatFs statFs = new StatFs(path);
                int sdkVersion = Build.VERSION.SDK_INT;
                String unit = StringDecoder.decode("");
                String pattern = StringDecoder.decode("");
                DecimalFormat format;
                if(sdkVersion >= 18) {
                    long totalBytes = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
                    double bytes = (double)totalBytes;
                    double bytesPerMegabyte = 1048576.0D;
                    double size = bytes / bytesPerMegabyte;
                    format = new DecimalFormat(pattern);
                    return format.format(size) + unit;
                } else {
                    double blockSize = (double)statFs.getBlockSize();
                    double blocks = (double)statFs.getBlockCount();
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
