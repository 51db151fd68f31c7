/*
 * Plain mutable holder that bundles a row's icon, label, toggle button and lock icon with its
 * state, position and file path.
 */
package com.rensazo.boli.hermit.hiderpro.views;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

public final class ToggleItemHolder {
    public ImageView icon;
    public TextView label;
    public ToggleButton toggle;
    public ImageView lockIcon;
    public int state;
    public int position;
    public String filePath;
}
