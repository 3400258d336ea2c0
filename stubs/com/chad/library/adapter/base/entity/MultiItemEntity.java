package com.chad.library.adapter.base.entity;

/**
 * Small replacement for BaseRecyclerViewAdapterHelper 2.x: a row whose view type
 * BaseMultiItemQuickAdapter takes from {@link #getItemType()}.
 */
public interface MultiItemEntity {
    int getItemType();
}
