package com.calladex.meta.view.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Extends the {@link ListAdapter} interface for adapters working with
 * {@link StickyListHeadersListView}.
 * 
 * Users must implement this interface to display headers in the
 * {@link StickyListHeadersListView} for each list item
 * 
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Builds the header view shown for the item at position, in the same manner as getView();
     * convertView may be an earlier header handed back for reuse.
     */
    public View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Returns an id that represents the header of the item at the specified
     * position. Every item assigned to the same header must have the same header id.
     * This method is used to determine when a new header should be presented.
     * <p/>
     * This must work for every position from 0 to {@link #getCount()}
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return     The id of the header of the item at the specified position.
     */
    public long getHeaderId(int position);

}
