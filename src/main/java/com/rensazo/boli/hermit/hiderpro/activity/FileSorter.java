/*
 * Orders File objects with directories before files, and otherwise by name, compared without
 * regard to case.
 */
package com.rensazo.boli.hermit.hiderpro.activity;

import android.annotation.SuppressLint;

import java.io.File;
import java.util.Comparator;

final class FileSorter implements Comparator<Object> {
	final MultiDirBrowser browser;
	
	FileSorter(MultiDirBrowser browser) {
		this.browser = browser;
	}

	@SuppressLint("DefaultLocale")
	@Override
    public final int compare(final Object o1, final Object o2) {
		File f1 = (File)o1;
		File f2 = (File)o2;
		if (f1.isDirectory() && !f2.isDirectory()) return -1;
		if (!f1.isDirectory() && f2.isDirectory()) return 1;
		// Example: a directory "zeta" sorts before a file "alpha", and files "b.txt" and "A.txt"
		// compare as "B.TXT" and "A.TXT", so "A.txt" comes first.
		return f1.getName().toUpperCase().compareTo(f2.getName().toUpperCase());
	}
}
