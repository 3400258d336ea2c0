package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for BaseRecyclerViewAdapterHelper 2.x: an expandable row holding its own
 * sub-items. getSubItems() is null until the first addSubItem.
 */
public abstract class AbstractExpandableItem<T> implements IExpandable<T> {

    private boolean mExpanded;
    private List<T> mSubItems;

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<T> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(T subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }
}
