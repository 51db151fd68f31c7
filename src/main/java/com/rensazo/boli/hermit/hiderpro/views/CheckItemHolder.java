/*
 * Plain mutable holder that bundles one list row's icon, label and check box with its position,
 * state and file path.
 */
package com.rensazo.boli.hermit.hiderpro.views;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class CheckItemHolder {
    public ImageView icon;
    public TextView label;
    public CheckBox checkBox;
    public int position;
    public int state;
    public String filePath;
}
