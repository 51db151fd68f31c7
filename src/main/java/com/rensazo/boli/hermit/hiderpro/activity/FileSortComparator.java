/*
 * Orders Files for the browser listings: folders before files, then names compared in upper case
 * so that letter case does not split the order.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.annotation.SuppressLint;

import java.io.File;
import java.util.Comparator;

final class FileSortComparator
        implements Comparator
{
    final DirBrowser browser;

    FileSortComparator(DirBrowser dirBrowser)
    {
        browser = dirBrowser;
    }

    // Directories first, then case-insensitive by name.
    @Override
    @SuppressLint("DefaultLocale")
    public final int compare(Object paramObject1, Object paramObject2)
    {
        File f1 = (File) paramObject1;
        File f2 = (File) paramObject2;
        if ((f1.isDirectory()) && (!f2.isDirectory()))
            return -1;
        if ((!f1.isDirectory()) && (f2.isDirectory()))
            return 1;
        // Example: "notes.txt" and "Apps" compare as "NOTES.TXT" against "APPS", so Apps sorts
        // first. toUpperCase uses the default locale, which is what the lint suppression covers.
        return f1.getName().toUpperCase().compareTo(f2.getName().toUpperCase());
    }
}
