/*
 * Lets a list report a tapped item's position and view to its owner.
 */
package com.solterio.unireminders.listeners;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(int position, View view);
}
