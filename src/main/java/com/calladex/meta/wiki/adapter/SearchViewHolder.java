/*
 * Caches the keyword TextView of one search row, kept as that row's view tag.
 */
package com.calladex.meta.wiki.adapter;

import android.widget.TextView;

class SearchViewHolder {
    TextView mtitle;
}
