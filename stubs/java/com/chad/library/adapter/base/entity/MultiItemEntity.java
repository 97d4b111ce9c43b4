// Stand-in for the BaseRecyclerViewAdapterHelper library (2.x API): only what the app calls.
package com.chad.library.adapter.base.entity;

/**
 * A row of a multi-type adapter: its type picks the row layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
