/*
 * Static extension checks that sort a File into picture, video, music, document or APK, plus a
 * size test for big files; each kind check lowercases the extension and looks it up in a fixed
 * list.
 */
package com.velmedex.loveclear.preview;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Sorts files into kinds by their extension, in any case.
 */
public final class MimeTypes {

    /**
     * Files over 10 MB count as big files.
     */
    private static final long BIG_FILE_SIZE = 10 * 1024 * 1024;

    /**
     * The lists hold lowercase entries only, matching what getExtension returns.
     */
    private static final List<String> PICTURE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "rm", "mpg", "mpeg", "m4v", "webm");
    private static final List<String> MUSIC = Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "ogg", "flac", "wma", "mid", "midi");
    // The document types FileAsyncTask queries from MediaStore.
    private static final List<String> DOC = Arrays.asList("txt", "pdf", "doc", "docx", "dotx", "xls", "xlsx", "xltx", "ppt", "pptx", "potx", "ppsx");

    private MimeTypes() {
    }

    public static boolean isPicture(File file) {
        return PICTURE.contains(getExtension(file));
    }

    public static boolean isVideo(File file) {
        return VIDEO.contains(getExtension(file));
    }

    public static boolean isMusic(File file) {
        return MUSIC.contains(getExtension(file));
    }

    public static boolean isDoc(File file) {
        return DOC.contains(getExtension(file));
    }

    public static boolean isApk(File file) {
        return "apk".equals(getExtension(file));
    }

    /**
     * Strictly greater, so a file of exactly 10485760 bytes is not big; File.length() gives 0 for
     * a missing file, which is never big.
     */
    public static boolean isBigFile(File file) {
        return file.length() > BIG_FILE_SIZE;
    }

    private static String getExtension(File file) {
        // Locale.ROOT keeps lowercasing independent of the device language, so "JPG" always
        // becomes "jpg".
        return FileUtils.getFileExtension(file).toLowerCase(Locale.ROOT);
    }
}
