/*
 * Callback for a tapped list cell, given the clicked view and its adapter position.
 */
package com.DrasaZa.HD.wallpaper;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);

}
