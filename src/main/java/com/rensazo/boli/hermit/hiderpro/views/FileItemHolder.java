/*
 * Plain mutable holder that bundles a row's icon, label and lock icon with its state, position and
 * file path.
 */
package com.rensazo.boli.hermit.hiderpro.views;

import android.widget.ImageView;
import android.widget.TextView;

public final class FileItemHolder {
    public ImageView icon;
    public TextView label;
    public ImageView lockIcon;
    public int state;
    public int position;
    public String filePath;
}
