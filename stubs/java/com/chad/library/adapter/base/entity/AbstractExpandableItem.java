// Stand-in for the BaseRecyclerViewAdapterHelper library (2.x API): only what the app calls.
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A row with sub rows; the adapter's expandAll() lists the sub rows right after it.
 */
public abstract class AbstractExpandableItem<T> {
    private boolean mExpanded;
    private final List<T> mSubItems = new ArrayList<>();

    public abstract int getLevel();

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public List<T> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(T subItem) {
        mSubItems.add(subItem);
    }
}
