/*
 * A file filter that rejects every file or folder whose name begins with a dot.
 */
package com.velmedex.loveclear.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * 过滤隐藏文件（名称以"."开头）
 */
public class HiddenFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return !file.getName().startsWith(".");
    }
}
