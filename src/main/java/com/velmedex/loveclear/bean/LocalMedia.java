/*
 * Bean for one media file in a folder list: path, size, MIME type, time and selection state, with
 * fileToType to derive the MIME type from a file and getItemType to pick the row layout from it.
 */
package com.velmedex.loveclear.bean;

import android.webkit.MimeTypeMap;

import com.velmedex.loveclear.constant.Constants;
import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;
import java.util.Locale;

/**
 * One media file under a LocalMediaFolder. Pictures and videos are shown as grid tiles, everything
 * else as list rows.
 */
public class LocalMedia implements MultiItemEntity {
    private String path;
    private long size;
    private String displayName;
    private String pictureType;//MIME类型
    private long time;//修改时间，毫秒
    private long duration;
    /**
     * Text form of the size, kept separately: setSize does not update it, so the two can differ if
     * only one is set.
     */
    private String formatSize;
    private int icon;
    private String thumbnailsPath;
    private boolean checked;

    /**
     * The MIME type from the file name's extension, or "" when the extension is unknown.
     */
    public static String fileToType(File file) {
        // The extension is lowercased with Locale.ROOT before lookup, so "Clip.MP4" looks up "mp4"
        // and gets "video/mp4"; an unknown extension makes MimeTypeMap return null, which becomes
        // "".
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(file).toLowerCase(Locale.ROOT));
        return type == null ? "" : type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFormatSize() {
        return formatSize;
    }

    public void setFormatSize(String formatSize) {
        this.formatSize = formatSize;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        this.thumbnailsPath = thumbnailsPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * A null type, as on a bean whose setPictureType was never called, counts as not a video.
     */
    public boolean isVideo() {
        return pictureType != null && pictureType.startsWith("video/");
    }

    @Override
    public int getItemType() {
        // image/* and video/* are grid tiles (item_media_grid), the rest list rows (item_media).
        if (pictureType != null && (pictureType.startsWith("image/") || pictureType.startsWith("video/"))) {
            // For example "image/png" gives the grid tile, while "application/pdf", "" or null
            // fall to the list row.
            return Constants.MEDIA_CHILD_GRID;
        }
        return Constants.MEDIA_CHILD;
    }
}
