/*
 * Caches the five views of one log_detail_row, stored as the row's tag by
 * DetailFragment$LogAdapter to skip repeated lookups.
 */
package cz.seltevex.callistics.fragment;

import android.widget.ImageView;
import android.widget.TextView;

// Holds the views of one log row
class DetailFragment$ViewHolder {

    public TextView typeTextView, dateTextView, durationTextView, simTextView;
    public ImageView iconImageView;

    final DetailFragment fragment;

    DetailFragment$ViewHolder(DetailFragment fragment) {
        this.fragment = fragment;
    }
}
