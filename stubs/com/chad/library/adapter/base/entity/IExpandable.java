package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * Small replacement for BaseRecyclerViewAdapterHelper 2.x: a row that BaseQuickAdapter can expand
 * into its sub-items. Rows of a lower level are the parents of rows of a higher one.
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
