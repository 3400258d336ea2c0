/*
 * Formats a byte count with two decimals in the largest binary unit it reaches, using the default
 * locale's number style.
 */
package com.velmedex.loveclear.utils;

import java.util.Locale;

public final class FormatUtil {

    private FormatUtil() {
    }

    /**
     * 文件大小格式化，如 "1.50 GB"
     */
    public static String formatFileSize(long size) {
        if (size >= 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2f GB", size / (1024f * 1024 * 1024));
        } else if (size >= 1024L * 1024) {
            return String.format(Locale.getDefault(), "%.2f MB", size / (1024f * 1024));
        } else if (size >= 1024L) {
            return String.format(Locale.getDefault(), "%.2f KB", size / 1024f);
        } else {
            // Anything below 1024, negatives included, is shown whole with no decimals, e.g. "512
            // B".
            return size + " B";
        }
    }
}
