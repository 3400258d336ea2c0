/*
 * Each constant of this enum supplies its own file comparator; NAME orders names alphabetically
 * and ignores case.
 */
package com.velmedex.loveclear.utils;

import java.io.File;
import java.util.Comparator;

/**
 * 文件排序方式
 */
public enum OrderType {
    NAME {
        @Override
        public Comparator<File> getComparator() {
            return (file1, file2) -> file1.getName().compareToIgnoreCase(file2.getName());
        }
    };

    public abstract Comparator<File> getComparator();
}
